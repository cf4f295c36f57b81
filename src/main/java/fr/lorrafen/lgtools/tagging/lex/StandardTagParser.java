package fr.lorrafen.lgtools.tagging.lex;

/**
 * This class implements the parsing of a standard tag value.
 */
public class StandardTagParser implements TagParser {
	
	/**
	 * String.split takes a regular expression, so '+' is escaped; "noun+fem+sg" gives three
	 * categories.
	 */
	private final String SEP = "\\+";
	
	@Override	
	public Tag parse(final String value, final Tagset tagset) {
		final String[] values = value.split(SEP);
		final Tag tag = new Tag(tagset);
		for (String v : values) {
			tag.addCat(v);
		}
		return tag;		
	}
}
