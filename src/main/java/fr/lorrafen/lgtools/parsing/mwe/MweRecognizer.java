/*
 * Contract for multiword-expression recognizers: each produces TextItems from raw text or a
 * treebank. The text-plus-gold variant throws unless overridden.
 */
package fr.lorrafen.lgtools.parsing.mwe;

import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.text.RawText;

public abstract class MweRecognizer {
	public TextItems apply(RawText text, Treebank goldTreebank) throws Exception {
		throw new RuntimeException("This method is not implemented !!!");
	}
	public abstract TextItems apply(RawText text) throws Exception;
	public abstract TextItems apply(Treebank treebank) throws Exception;
}
