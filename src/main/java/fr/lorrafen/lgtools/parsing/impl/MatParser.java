package fr.lorrafen.lgtools.parsing.impl;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.ParsingConfig;
import fr.lorrafen.lgtools.parsing.SentenceItems;
import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.Sentence;

import java.util.Iterator;

/**
 * Super class with utility methods for Mwe-aware parsers.
 */
public abstract class MatParser {
	
	private final ParsingConfig config;
	/**
	 * This stays null until parse runs with MWE annotation or instanciateIntermediateParses is
	 * called. addIntermediateParse requires it to be set.
	 */
	private Treebank currentIntermediateParses = null;
	private final boolean withMweAnnotation;
	private final int iterLearn;

	/**
	 * Constructs a MatParser with a given configuration and desired number
	 * of learning iterations and adaptation to annotated treebanks.
	 * @param config the configuration of the system.
	 * @param iterLearn the number of learning iterations.
	 * @param withMweAnnotation true if the treebank are MWE-annotated.
	 */
	protected MatParser(final ParsingConfig config, final int iterLearn, final boolean withMweAnnotation){
		this.config = config;
		this.withMweAnnotation = withMweAnnotation;
		this.iterLearn = iterLearn;
	}
	
	/**
	 * Same constructor as MatParser(ParsingConfig, int, boolean) with treebanks assumed not to be MWE-annotated.
	 * @param config the configuration of the system.
	 * @param iterLearn the number of learning iterations.
	 */
	protected MatParser(final ParsingConfig config, final int iterLearn){
		this(config, iterLearn, false);
	}
	
	/**
	 * Same constructor as MatParser(ParsingConfig, int, boolean) with not-adapted treebanks and the number of learning iterations set to -1.
	 * @param config the configuration of the system.
	 */
	protected MatParser(final ParsingConfig config){
		this(config, -1, false);
	}
	
	/**
	 * Same constructor as MatParser(ParsingConfig, int, boolean) with the number of learning iterations set to -1.
	 * @param config the configuration of the system.
	 * @param withMweAnnotation true if the treebank are MWE-annotated.
	 */
	protected MatParser(final ParsingConfig config, final boolean withMweAnnotation){
		this(config, -1, withMweAnnotation);
	}
	
	/**
	 * Learns from the given MWE-annotated treebanks.
	 * @param trainTreebank the treebank used for training.
	 * @param validTreebank the treebank used for validation.
	 * @param testTreebank the treebank used for testing.
	 * @throws Exception
	 */
	public abstract void learn(final Treebank trainTreebank,
			final Treebank validTreebank, final Treebank testTreebank) throws Exception;

	/**
	 * Parses the given sequence of words. The sequence of words may be given with SentenceItems
	 * that describes some MWEs. During parsing, MWSEs are substituted by the given preterminal
	 * symbols.
	 * @param sentence the sentence to parse.
	 * @param items the items to parse.
	 * @return the parse tree of the given input.
	 */
	public abstract ParseTree parse(final Sentence<String> sentence, final SentenceItems items);
	
	/**
	 * Returns the desired number of learning iterations.
	 * @return the desired number of learning iterations.
	 */
	protected int getIterNumber(){
		return iterLearn;
	}
	

	/**
	 * Returns true if the parser has been trained on MWE-annotated treebank.
	 * @return true if the parser has been trained on MWE-annotated treebank.
	 */
	protected boolean isWithMweAnnotation() {
		return withMweAnnotation;
	}
	

	/**
	 * Parses a rawtext to a set of parse trees. During parsing, the given TextItems
	 * is used to parse MWEs. Typically, these items correspond to intermediate representation
	 * of MWE-annotated text and disambiguated MWE.
	 * @param text the rawtext to be parsed.
	 * @param items the items given to the parser.
	 * @return the set of parse trees.
	 */
	public Treebank parse(final RawText text, final TextItems items) {
		// When items are given, one SentenceItems is taken per sentence, in order. They must line
		// up one-to-one with the sentences of the text.
		final Iterator<SentenceItems> sitems = items == null ? null : items.iterator();
		final Treebank treebank = new Treebank();

		// With annotation, each call starts a fresh set of intermediate parses, so earlier calls'
		// parses are dropped.
		if(withMweAnnotation){
			currentIntermediateParses = new Treebank();
		}
		int cnt = 0;
		for(final Sentence<String> sentence : text){
			// Progress is printed after 100, 200, ... sentences. The first sentence is skipped by
			// cnt != 0.
			if(cnt%100 == 0 && cnt != 0){
				System.err.println((cnt) + " sentences parsed.");
			}
			// Whatever the subclass returns, including null, is added to the treebank.
			treebank.addTree(parse(sentence, sitems == null ? null : sitems.next()));
			cnt++;
		}
		return treebank;
	}
	
	/**
	 * Returnd the configuration of the system.
	 * @return the configuration of the system.
	 */
	public ParsingConfig getConfig() {
		return config;
	}
	

	/**
	 * Returns the current intermediate parses of sentences in a treebank.
	 * @return the current intermediate parses of sentences in a treebank.
	 */
	public Treebank getIntermediateParses(){
		return currentIntermediateParses;
	}

	/**
	 * Initialises the set of intermediate parses.
	 */
	public void instanciateIntermediateParses(){
		currentIntermediateParses = new Treebank();
	}
	
	/**
 * Adds a new tree to the set of intermediate parses.
 * @param tree the tree to add.
 */
protected void addIntermediateParse(final ParseTree tree){
		// This requires the intermediate parses to have been initialised first.
		currentIntermediateParses.addTree(tree);
	}
	

}
