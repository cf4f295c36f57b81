package fr.lorrafen.lgtools.parsing;

import fr.lorrafen.lgtools.text.Sentence;

import java.util.List;

/**
 * Contains the result of the preprocessing of a sentence.
 * 
 *
 */
public class SentencePreprocessingResult {

	/**
	 * Parse tree of the sentence with a preprocessed item replaced with a symbol.
	 */
	private final ParseTree modifiedTree;
		
	/**
	 * Preprocessed items found in the sentence.
	 */
	private final List<PreprocessedItem> items;
	
	/**
	 * Parse trees of the preprocessed items.
	 */
	private final List<ParseTree> itemTrees;
	
	/**
	 * Modified version of the raw sentence. 
	 */
	private final Sentence<String> modifiedRawSentence;
	
	/**
	 * Create a new SentencePreprocessingResult.
	 * 
	 * @param modifiedTree the modified parse tree
	 * @param items preprocessed items found in the sentence
	 * @param itemTrees parse trees of the preprocessed items
	 * @param modifiedRawSentence the modified raw sentence
	 */
	public SentencePreprocessingResult(ParseTree modifiedTree, List<PreprocessedItem> items,
			List<ParseTree> itemTrees, Sentence<String> modifiedRawSentence) {
		// The lists are stored as given, not copied. The getters return the same objects, so later
		// changes by the caller are visible through this result.
		this.modifiedTree = modifiedTree;
		this.items = items;
		this.itemTrees = itemTrees;
		this.modifiedRawSentence = modifiedRawSentence;
	}

	/**
	 * Get the modified tree.
	 * @return the modified tree
	 */
	public ParseTree getModifiedTree() {
		// This is the sentence tree with a preprocessed item replaced by a symbol. The item's own
		// tree is in getItemTrees.
		return modifiedTree;
	}

	/**
	 * Get the preprocessed items found in this sentence.
	 * @return the preprocessed items found in this sentence
	 */
	public List<PreprocessedItem> getItems() {
		return items;
	}

	/**
	 * Get the parse trees of the preprocessed items of this sentence.
	 * @return the parse trees of the preprocessed items of this sentence
	 */
	public List<ParseTree> getItemTrees() {
		return itemTrees;
	}

	/**
	 * Get the modified raw sentence.
	 * @return the modified raw sentence
	 */
	public Sentence<String> getModifiedRawSentence() {
		return modifiedRawSentence;
	}
}
