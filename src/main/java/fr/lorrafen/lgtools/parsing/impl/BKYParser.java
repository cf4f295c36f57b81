package fr.lorrafen.lgtools.parsing.impl;

import edu.berkeley.nlp.PCFGLA.BerkeleyParser;
import edu.berkeley.nlp.PCFGLA.CoarseToFineMaxRuleParser;
import edu.berkeley.nlp.PCFGLA.CoarseToFineNBestParser;
import edu.berkeley.nlp.PCFGLA.Grammar;
import edu.berkeley.nlp.PCFGLA.Lexicon;
import edu.berkeley.nlp.PCFGLA.ParserData;
import edu.berkeley.nlp.syntax.Tree;
import edu.berkeley.nlp.util.Numberer;
import edu.berkeley.nlp.PCFGLA.OptionParser;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.text.Sentence;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * In-process wrapper around a Berkeley parser loaded from a grammar file.
 */

public class BKYParser {

	private final String grammarPath;
	private final CoarseToFineMaxRuleParser parser;
	
	/**
	 * Loads a parser from the given grammar path.
	 * @param grammarPath the grammar path.
	 */
	public BKYParser(String grammarPath) {
		this.grammarPath = grammarPath;
		parser = loadParser();
	}

	/**
	 * Loads a BKY parser from a grammar path.
	 * @return a BKY parser from a grammar path.
	 */
	private CoarseToFineMaxRuleParser loadParser() {
		// ----------------------------------------------------------------------------------------------------- //
		// Initialisations
		final String[] args = new String[]{"-gr", grammarPath};

		
		// The Berkeley option parser is reused so the grammar path goes through the same option
		// handling as the parser's command line, with only "-gr" set.
		final OptionParser optParser = new OptionParser(BerkeleyParser.Options.class);
    	final BerkeleyParser.Options opts = (BerkeleyParser.Options) optParser.parse(args, true); // input "-gr bin/eng_sm1.gr";

		// Loading up the parser 
    	final String inFileName = opts.grFileName;
    	final ParserData pData = ParserData.Load(inFileName);
    	// A grammar that cannot be loaded ends the whole JVM with status 1, so callers never get
    	// an exception to catch.
    	if (pData == null) {
    		System.out.println("Failed to load grammar from file" + inFileName + ".");
    		System.exit(1);
    	}
    	final Grammar grammar = pData.getGrammar();
    	final Lexicon lexicon = pData.getLexicon();
    	
    	// This is a static call, so it replaces label numberers shared by every parser in the JVM.
    	// The last grammar loaded sets them.
    	Numberer.setNumberers(pData.getNumbs());
    	
    	// An n-best parser is built so that parse(sentence, kbest) can return several trees. It is
    	// a subtype of the field's declared type.
    	return new CoarseToFineNBestParser(grammar, lexicon, 5, 1.0, -1, 
            opts.viterbi, opts.substates, opts.scores, opts.accurate, false, false,true);
	}
	
	/**
	 * Parses the given sequence of words and returns a list of parse trees.
	 * @param sentence the sequence of words to parse.
	 * @param kbest the number of trees to produce at maximum.
	 * @return a list of parse trees that correspond to the given sequence of words.
	 */
    public List<ParseTree> parse(final Sentence<String> sentence , final int kbest) {
    	final List<ParseTree> trees = new LinkedList<ParseTree>();
    	
    	// kbest is an upper bound, so the list may hold fewer trees or none. No constraints are
    	// passed.
    	for (Tree<String> t : parser.getKBestConstrainedParses(sentence.getSequence(), null, kbest)){
    		trees.add(new ParseTree(t));
		}
    	
    	return trees;
	}
	

	/**
	 * Parses a given sequence of word and returns a most probable parse tree
	 * or null if the given sequence does not correspond to a sentence.
	 * @param sentence the sequence word to parse.
	 * @return the mose probable parse tree of the given sequence of words.
	 */
	public ParseTree parse(final Sentence<String> sentence){
		final List<ParseTree> parses = parse(sentence, 1);
		// An empty result, meaning no parse was found, is returned as null.
		return parses.isEmpty() ? null : parses.get(0);
	}
	
	/**
	 * Parses the given sentence and returns a list of parse trees.
	 * @param sentence the sentence to parse.
	 * @param kbest the maximum number of parses.
	 * @return a list of parse trees for the given sentence.
	 */
    public List<ParseTree> parse(final String sentence , final int kbest) {
        	// Tokens are split on single spaces. "a  b" gives ["a", "", "b"], so repeated spaces
        	// yield empty words.
        	return parse(new Sentence<String>(Arrays.asList(sentence.split(" "))), kbest);
	}
    
    /**
	 * Parses a given sentence and returns a most probable parse tree
	 * or null if the given sequence does not correspond to a sentence.
	 * @param sentence the sentence to parse.
	 * @return the mose probable parse tree of the sentence.
	 */
	public ParseTree parse(final String sentence){
		final List<ParseTree> parses = parse(sentence, 1);
		return parses.isEmpty() ? null : parses.get(0);
	}

}
