/*
 * Turns a tag string into a Tag; the default adds the whole string as one category.
 */
package fr.lorrafen.lgtools.tagging.lex;

public interface TagParser {
	
	TagParser DEFAULT_TAG_PARSER = new TagParser() {
		@Override
		public Tag parse(final String value, final Tagset tagset) {
			return new Tag(value, tagset);
		}
	};
	
	Tag parse(final String value, final Tagset tagset);
}
