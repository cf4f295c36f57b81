package fr.lorrafen.lgtools.tagging.lex;

import java.util.HashSet;
import java.util.Set;

/**
 * Internal information concerning dictionary content are directly contained
 * into the Tagset. To enable such feature, we encode their annotation directly
 * into the Tagset. 
 * 
 * The following annotations are possible:
 * <pre>
 * {@code
 * 1. @B@|@I@|@O@ B is for Beginning, I for Inside and O for outside in case of Multi-Word Unit Token
 * }
 * 
 * 2. @INTERN@ indicates a LG internal annotation
 * 
 * 3. @COLL@x where x is an integer score from 0 to 1000 for collocations
 * 
 * 4. @BGRAM@x and @TGRAM@x where x is an integer score from 0 to 1000 for bigrams and trigrams
 * </pre>
 */
public class InternalTagset extends Tagset {

	public static final String EMPTY = "$EMPTY$";

	public static final String B = "@B@";
	public static final String I = "@I@";
	public static final String O = "@O@";
	public static final String IOB = "@IOB@";

	/**
	 * Type names (INT, INSIDE, IOB and the *_TYPE constants) are the keys of the map; the @-marked
	 * strings are the categories registered under them.
	 */
	public static final String INT = "LGINTERNAL";
	public static final String INTERN = "@INTERN@";

	public static final String INSIDE = "INSIDE";
	public static final String IN = "@IN@";

	public static final String COLLOCATION_TYPE = "COLLOCATION";
	public static final String COLL = "@COLL@";

	private static final int MAX_COLL_SCORE = 1000;

	public static final String BIGRAM_TYPE = "BIGRAM";
	public static final String BGRAM = "@BGRAM@";

	public static final String TRIGRAM_TYPE = "TRIGRAM";
	public static final String TGRAM = "@TGRAM@";
	
	private static final int MAX_NGRAM_SCORE = 1000;
	
	/**
	 * Creates a new internal tagset based on provided tagset {@code tagset}
	 * @param tagset the Tagset on which internal tagset will be based
	 */
	public InternalTagset(final Tagset tagset) {
		
		// This starts from the base tagset's entries and then adds the internal types on top.
		map.putAll(tagset.map);
		cats.putAll(tagset.cats);
		mandatories.putAll(tagset.mandatories);
		mandatoryTypes.addAll(tagset.mandatoryTypes);
		print.putAll(tagset.print);

		// The base tagset must define a POS type; EMPTY is added to it as a POS category.
		Set<String> set = map.get("POS");
		set.add(EMPTY);
		cats.put(EMPTY, "POS");

		set = new HashSet<String>();
		set.add(I);
		set.add(O);
		set.add(B);

		cats.put(I, IOB);
		cats.put(O, IOB);
		cats.put(B, IOB);

		// All internal types are registered as non-mandatory, so isConform never requires them on
		// a tag.
		mandatories.put(IOB, false);
		map.put(IOB, set);

		set = new HashSet<String>();
		set.add(INTERN);
		cats.put(INTERN, INT);
		mandatories.put(INT, false);
		map.put(INT, set);

		set = new HashSet<String>();
		set.add(IN);
		cats.put(IN, INSIDE);
		mandatories.put(INSIDE, false);
		map.put(INSIDE, set);

		set = new HashSet<String>();
		// Scores are inclusive, giving 1001 categories from "@COLL@0" to "@COLL@1000". A score
		// outside this range is not a category, and adding it to a strict tag throws.
		for (int i = 0; i <= MAX_COLL_SCORE; i++) {
			String cat = COLL + i;
			set.add(cat);
			cats.put(cat, COLLOCATION_TYPE);
		}

		mandatories.put(COLLOCATION_TYPE, false);
		map.put(COLLOCATION_TYPE, set);
		
		set = new HashSet<String>();
		// Bigram and trigram scores use the same inclusive range of 0 to 1000, each under its own
		// type.
		for (int i = 0; i <= MAX_NGRAM_SCORE; i++) {
			String cat = BGRAM + i;
			set.add(cat);
			cats.put(cat, BIGRAM_TYPE);
		}
		mandatories.put(BIGRAM_TYPE, false);
		map.put(BIGRAM_TYPE, set);
		
		set = new HashSet<String>();
		for (int i = 0; i <= MAX_NGRAM_SCORE; i++) {
			String cat = TGRAM + i;
			set.add(cat);
			cats.put(cat, TRIGRAM_TYPE);
		}
		mandatories.put(TRIGRAM_TYPE, false);
		map.put(TRIGRAM_TYPE, set);
	}
}
