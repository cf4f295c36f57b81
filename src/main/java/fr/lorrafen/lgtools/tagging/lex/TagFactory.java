package fr.lorrafen.lgtools.tagging.lex;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Creates tags from their string values, based on provided tagset and tag parser.
 */
public class TagFactory {
	
	/**
	 * Creates a tag from a string representing one. 
	 * 
	 * @param text the tag string value.
	 * @param tagset the associated tagset.
	 * @param parser the tag parser.
	 *
	 * @return the parsed tag.
	 */
	public static Tag createTag(final String text, final Tagset tagset,
			final TagParser parser) {
		return parser.parse(text, tagset);
	}
	
	/**
	 * Creates a collection of tag. Same as above but with a collection of tags.
	 * 
	 * @param text the collection of tags (string representation).
	 * @param tagset the associated tagset.
	 * @param tagSep the separator of tags.
	 * @param parser the tag parser.
	 *
	 * @return the collection of parsed tag.
	 */
	public static Collection<Tag> createTags(final String text,
			final Tagset tagset, final String tagSep,
			final TagParser parser) {

		final Collection<Tag> tags = new LinkedList<Tag>();		
		// The separator is a regular expression, so special characters such as '+' must be
		// escaped; "A_B" split on "_" gives two tags. Each part is parsed separately with the
		// given parser.
		for (String tagValue : text.split(tagSep)) {
			tags.add(createTag(tagValue, tagset, parser));
		}
		return tags;
	}
}
