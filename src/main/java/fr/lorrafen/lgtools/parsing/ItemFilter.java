package fr.lorrafen.lgtools.parsing;

import edu.berkeley.nlp.syntax.Tree;

import java.util.Set;

/**
 * Keeps the recognized items that the gold tree marks as a multiword unit at the same position
 * with the same part of speech: a node labelled "MW" + POS whose leaves are exactly the item's
 * span. With allowed categories, the item's POS must also be one of them.
 */
public class ItemFilter {

	/**
	 * null when every category is allowed.
	 */
	private final Set<String> allowedCats;

	/**
	 * The trees to filter against are given to apply, one per sentence of goldTreebank.
	 */
	public ItemFilter(Set<String> allowedCats, Treebank goldTreebank) {
		this.allowedCats = allowedCats;
	}

	/**
	 * Returns the item to keep, or null to drop it.
	 */
	public PreprocessedItem apply(PreprocessedItem item, ParseTree goldTree) {
		String pos = item.getPartOfSpeech();
		if (allowedCats != null && !allowedCats.contains(pos))
			return null;
		Tree<String> node = goldTree.getFirstCommonAncestor(item.getStartPosition(), item.getEndPosition());
		boolean isGoldUnit = node.getLabel().equals("MW" + pos)
				&& node.getTerminals().size() == item.getEndPosition() - item.getStartPosition() + 1;
		return isGoldUnit ? item : null;
	}
}
