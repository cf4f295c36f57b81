/*
 * Base for recognizers that need a gold treebank. It holds a tagset and a wrapped recognizer, and
 * makes text-only apply throw, so callers must pass a treebank.
 */
package fr.lorrafen.lgtools.parsing.mwe;

import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.RawText;

public abstract class GoldMWERecognizer extends MweRecognizer {
	protected final Tagset tagset;
	protected final MweRecognizer recognizer;
	
	protected GoldMWERecognizer(Tagset tagset, MweRecognizer recognizer) {
		this.tagset = tagset;
		this.recognizer = recognizer;
	}
	
	@Override
	public TextItems apply(RawText text) throws Exception {
		throw new RuntimeException("Method apply(text) is not implemented in a gold MWE recognizer!");
	}

}
