package fr.lorrafen.lgtools.tagging.lex;

import java.util.Collection;

/**
 * 
 * A ConfigurableTransformRule implements an easy configurable transformation between one Tagset into another annotation scheme.
 * 
 * For instance a rule is defined as follows:
 * ARTDEF+Fp+Def = DET,det:art+fem+sg 
 * which says that a MULTEXT tag **ARTDEF+Fp+Def** will be converted into a TIGER tag **DET,det:art+fem+sg**
 */
public class ConfigurableTransformRule {
	
	/** Contain the tag to match. */ 
	private final Tag source;
	
	/** Contain the list of tags to valid. */
	private final Collection<Tag> destination;
	
	/** Indicate that the tag at left of this sign should be converted into the list of tags at right of this sign. */
	private static final String IS_CONVERTED_IN = "=";
	
	/**
	 * Constructor. Rules are formatted like:
	 * ARTDEF+Fp+Def = DET,det:art+fem+sg  
	 * 
	 * @param rule the rule to be parsed.
	 * @param sourceTagset the source tagset in which we have tags.
	 * @param destinationTagset the tagset in which we want to have tags.
	 * @param sourceParser the source tag parser.
	 * @param destParser the destination tag parser.
	 */
	public ConfigurableTransformRule(String rule, final Tagset sourceTagset, 
			final Tagset destinationTagset, final TagParser sourceParser, final TagParser destParser) {
		// The line must contain exactly one '='. With none or with a second one, the split length
		// differs from 2 and this throws.
		final String[] tab = rule.split(IS_CONVERTED_IN);
		if (tab.length != 2)
			throw new RuntimeException(
					"Error: line " + rule
							+ " has wrong format in transform configuration file!");
		source = TagFactory.createTag(tab[0], sourceTagset, sourceParser);
		// The right side may hold several destination tags separated by '_', each parsed on its
		// own; for example, "A_B" gives two tags.
		destination = TagFactory.createTags(tab[1], destinationTagset, "_", destParser);
	}
	
	/**
	 * If the provided tag match the source tag in the rule, then the returned collection 
	 * of tag will contain the list of validated tags.
	 * 
	 * Parameter tag cannot be null.
	 * @param tag the tag to match.
	 * @return a collection of tag if the given tag match the source tag into this rule.
	 */
	public Collection<Tag> apply(final Tag tag) {
		// A match only needs the tag to hold every source category, so a rule with fewer
		// categories matches more tags. The same destination collection is returned on every
		// match.
		return tag.contains(source) ? destination : null;
	}
}
