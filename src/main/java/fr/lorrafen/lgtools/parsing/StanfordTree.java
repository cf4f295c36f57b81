/*
 * Copies a Berkeley tree into a Stanford Tree by rebuilding each node recursively, with a string
 * label and its converted children kept in order.
 */
package fr.lorrafen.lgtools.parsing;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.ling.StringLabelFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * Use to transform Berkeley Parser's Tree to Stanford Tree class.
 *
 */
public class StanfordTree extends Tree{

	private static final long serialVersionUID = 1L;

	private final List<Tree> children = new LinkedList<Tree>();
	
	/**
	 * The label of this node.
	 */
	private final Label label;
	
	
	public StanfordTree(edu.berkeley.nlp.syntax.Tree<String> tree) {
		super();
		StringLabelFactory f = new StringLabelFactory();
		this.label = f.newLabel(tree.getLabel());
		for (edu.berkeley.nlp.syntax.Tree<String> t : tree.getChildren()) {
			children.add(new StanfordTree(t));
		}
	}
	
	@Override
	public Tree[] children() {
		// Leaves return the shared empty array. Otherwise each call fills a new array from the
		// list, so writing into that array leaves the stored children unchanged.
		if (children.isEmpty()) return EMPTY_TREE_ARRAY;
		Tree[] res = new StanfordTree[this.children.size()];
		int i=0;
		for (Tree t : this.children) {
			res[i] = t;
			i++;
		}
		return res;
	}

	@Override
	public Label label() {
		return this.label;
	}

	@Override
	public TreeFactory treeFactory() {
		// Returns no factory, so any Tree method that needs one gets null.
		return null;
	}

}
