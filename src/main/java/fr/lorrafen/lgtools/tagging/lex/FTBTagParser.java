package fr.lorrafen.lgtools.tagging.lex;

/**
 * This class implements the parsing of a French Treebank tag value.
 */
public class FTBTagParser implements TagParser {

	/** Toggle to indicate if IOB tags are to be considered during parsing. */
	private final boolean withIOB;

	/**
	 * Constructor.
	 * 
	 * @param withIOB indicates if IOB tags are to be considered.
	 */
	public FTBTagParser(boolean withIOB) {
		this.withIOB = withIOB;
	}
	
	@Override	
	public Tag parse(String value, Tagset tagset) {
		final Tag tag = new Tag(tagset);
		if (withIOB) {
			// the last character holds the IOB mark, preceded by a one-character separator
			String iob = value.substring(value.length() - 1);
			if ("I".equals(iob)) {
				iob = "M";
			}
			tag.addCat(iob);
			value = value.substring(0, value.length() - 2);
		}				
		tag.addCat(value);
		return tag;		
	}
}
