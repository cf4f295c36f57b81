package fr.lorrafen.lgtools.tagging.lex;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * This class implements a configurable TagsetTransform. The projection of a source tagset into a destination tagset is defined by rules read from an external text file.
 * For instance a rule is defined as follow:
 * ARTDEF+Fp+Def = DET,det:art+fem+sg 
 * which says that a MULTEXT tag **ARTDEF+Fp+Def** will be converted into a TIGER tag **DET,det:art+fem+sg**
 * The file can also contain a KEEP command like following to indicate which annotation will be directly copied from source to dest:
 * __KEEP__=INTERN,IN
 */
public class ConfigurableTransform implements TagsetTransform {
	
	/**
	 * Rules are tried in file order and the first one whose source matches wins, so more specific
	 * rules must come before broader ones.
	 */
	private final List<ConfigurableTransformRule> rules = new LinkedList<ConfigurableTransformRule>();
	
	/** Indicate annotation that must be kept as is between source and dest inside the configuration file */
	private final String KEEP = "__KEEP__";
	
	/**
	 * These are names of category types that are copied from the source tag onto every converted
	 * tag. A later KEEP line replaces an earlier one.
	 */
	private List<String> keep;
	
	/** If the flexible behaviour is on, a tag that no rule converts is reported and skipped instead of raising an error */
	private final boolean isFlexible;
	
	/**
	 * Constructor.
	 * 
	 * @param filename the configuration file
	 * @param sourceTagset the source tagset in which we have tags
	 * @param destinationTagset the tagset in which we want to have tags
	 * @param sourceParser the source tag parser
	 * @param destParser the destination tag parser
	 * @param isFlexible indicate if this transform is flexible
	 * @throws IOException
	 */
	public ConfigurableTransform(final String filename, final Tagset sourceTagset, 
			final Tagset destinationTagset, final TagParser sourceParser, final TagParser destParser, final boolean isFlexible) throws IOException {

	BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
		
	try {
		keep = new LinkedList<String>();
		this.isFlexible = isFlexible;
		
		String line;
		
		while ((line = reader.readLine()) != null) {
			
			line = line.trim();
			if (! (line.equals("") || line.startsWith("#"))) {
				// Blank lines and lines starting with '#' have already been skipped. A KEEP line must
				// contain exactly one '='; for example, "__KEEP__=INTERN,IN" keeps two types, INTERN
				// and IN.
				if (line.startsWith(KEEP)) {
			
					final String[] tab = line.split("=");
					if (tab.length != 2)
						throw new RuntimeException(KEEP+" not in good format in configurable transform file");
					
					keep = Arrays.asList(tab[1].split(","));
				
				} else
					rules.add(new ConfigurableTransformRule(line, sourceTagset, destinationTagset, sourceParser, destParser));
			}
		}
	} finally {
		reader.close();
	}
	}

	/**
	 * Project a tag into another tag using the transformation rules defined in 
	 * the transformation configuration file. Parameter tag cannot be null
	 */
	@Override
	public Collection<Tag> convert(final Tag tag) {
		
	for (ConfigurableTransformRule rule : rules) {
		final Collection<Tag> res = new LinkedList<Tag>();
		
		final Collection<Tag> list = rule.apply(tag);
		if (list != null) {
			for (Tag t : list) {
				// The rule returns its own shared collection, so each tag is copied before keep
				// categories are added. Otherwise the rule's destination tags would gather
				// categories across calls.
				final Tag t1 = new Tag(t);
					
				res.add(t1);
				for (String type : keep) {
					// Kept categories are added in strict mode, so each one must also exist in the
					// destination tagset or this throws.
					t1.addCats(tag.getCategories(type));
				}
			}
			return res;
		}
	}
	// Reached only when no rule matched. Strict mode throws; flexible mode logs and returns an
	// empty collection.
	String msg = "Tag "+tag+" cannot be converted by transformation!"; 
	if (!isFlexible) {
		throw new RuntimeException(msg);
	} else {
		System.err.println(msg);
		return new LinkedList<Tag>();
	}
	}
}
