package fr.lorrafen.lgtools.parsing.mwe;

import fr.lorrafen.lgtools.parsing.ParseTree;

import java.util.List;

/**
 * Class for fabricate a parse subtree from a list of words according to a label.
 */
public abstract class SubtreeGetter
{
	/**
	 * @param words
	 *            the words covered by the subtree
	 * @param label
	 *            the label of the subtree
	 * @return the subtree
	 */
	public abstract ParseTree get( List<String> words, String label );
}
