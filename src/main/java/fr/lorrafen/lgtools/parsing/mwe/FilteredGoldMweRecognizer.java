/*
 * Runs another recognizer on the text and keeps only the multiword-expression items an ItemFilter
 * accepts against the matching gold parse tree. The gold treebank is walked in step with the
 * recognizer's sentences, so both must list the same sentences in the same order. A non-empty
 * allowed-category set is passed to the filter; otherwise null is passed.
 */
package fr.lorrafen.lgtools.parsing.mwe;

import fr.lorrafen.lgtools.parsing.ItemFilter;
import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.PreprocessedItem;
import fr.lorrafen.lgtools.parsing.SentenceItems;
import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.LightRawText;
import fr.lorrafen.lgtools.text.LightTaggedText;
import fr.lorrafen.lgtools.text.RawText;

import java.util.Iterator;
import java.util.Set;

public class FilteredGoldMweRecognizer extends GoldMWERecognizer {

	private final Set<String> allowedCats;
	public FilteredGoldMweRecognizer(Tagset tagset, AutomaticMweRecognizer recognizer) {
		super(tagset, recognizer);
		allowedCats=null;
	}
	
	public FilteredGoldMweRecognizer(Tagset tagset, AutomaticMweRecognizer recognizer, Set<String> allowedCats) {
		super(tagset, recognizer);
		this.allowedCats = allowedCats;
	}
		
	/**
	 * Builds a new list in input order. The filter's return value replaces the item, and a null
	 * return drops it.
	 */
	static public SentenceItems filterItems(SentenceItems items, ParseTree tree, ItemFilter filter) {
		SentenceItems res = new SentenceItems();
		for (PreprocessedItem item : items) {
			item = filter.apply(item, tree);
			if (item!=null) {
				res.addItem(item);
			}
		}
		return res;
	}
	
	@Override
	public TextItems apply(RawText text, Treebank goldTreebank) throws Exception {
		// A missing or empty category set becomes null.
		ItemFilter filter = new ItemFilter(allowedCats == null || allowedCats.isEmpty() ? null:allowedCats, goldTreebank);
		TextItems list = recognizer.apply(text);
		TextItems res = new TextItems();
		Iterator<ParseTree> it = goldTreebank.iterator();
		for (SentenceItems items : list) {
			// One gold tree is consumed per recognized sentence; if the treebank has fewer trees,
			// it.next() throws.
			res.addSentence(filterItems(items, it.next(), filter));
		}
		return res;
	}
	
	@Override
	public TextItems apply(Treebank treebank) throws Exception {
		// The same treebank serves as both the input text and the gold reference.
		return apply(new LightRawText(new LightTaggedText(tagset, treebank)), treebank);
	}

}
