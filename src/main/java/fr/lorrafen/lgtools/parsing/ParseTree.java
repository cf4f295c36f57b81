package fr.lorrafen.lgtools.parsing;

import edu.berkeley.nlp.syntax.Tree;
import edu.stanford.nlp.parser.metrics.Evalb;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A parse tree, navigated by terminal positions. It wraps the Berkeley tree it is given without
 * copying it: callers edit that tree in place and read it again through this object, so nothing
 * is cached. Nodes are found by reference, and two ParseTree objects are equal only when they are
 * the same object.
 */
public class ParseTree {

	private final Tree<String> tree;

	public ParseTree(Tree<String> tree) {
		this.tree = tree;
	}

	public Tree<String> getTree() {
		return tree;
	}

	/**
	 * The leaves, left to right: index i is terminal position i.
	 */
	public List<Tree<String>> getTerminals() {
		return tree.getTerminals();
	}

	public List<String> getTerminalSymbols() {
		List<String> res = new ArrayList<String>();
		for (Tree<String> t : getTerminals())
			res.add(t.getLabel());
		return res;
	}

	/**
	 * One tag per terminal: the label of its parent.
	 */
	public List<String> getPreTerminalSymbols() {
		List<String> res = new ArrayList<String>();
		for (Tree<String> t : getTerminals())
			res.add(getParent(t).getLabel());
		return res;
	}

	public List<Tree<String>> getLeafs(Tree<String> node) {
		return node.getTerminals();
	}

	/**
	 * The parent of node in this tree, or null at the root or for a node outside the tree.
	 */
	public Tree<String> getParent(Tree<String> node) {
		List<Tree<String>> path = pathTo(tree, node);
		return path == null || path.size() < 2 ? null : path.get(path.size() - 2);
	}

	/**
	 * The lowest node above every terminal from start to end (inclusive); for one terminal, its
	 * preterminal.
	 */
	public Tree<String> getFirstCommonAncestor(int start, int end) {
		List<Tree<String>> first = terminalPath(start);
		return first.get(commonAncestorDepth(first, terminalPath(end)));
	}

	/**
	 * The children of the first common ancestor of terminals start to end, from the one that holds
	 * start to the one that holds end, in a new list.
	 */
	public List<Tree<String>> getAncestorsInFirstCommonAncestorChildren(int start, int end) {
		List<Tree<String>> first = terminalPath(start);
		List<Tree<String>> last = terminalPath(end);
		int depth = commonAncestorDepth(first, last);
		List<Tree<String>> children = first.get(depth).getChildren();
		return new LinkedList<Tree<String>>(children.subList(
				indexOf(children, first.get(depth + 1)), indexOf(children, last.get(depth + 1)) + 1));
	}

	/**
	 * Inserts nodes, in order, among the children of parent from position index on.
	 */
	public void addNodesAt(Tree<String> parent, int index, List<Tree<String>> nodes) {
		List<Tree<String>> children = new ArrayList<Tree<String>>(parent.getChildren());
		children.addAll(index, nodes);
		parent.setChildren(children);
	}

	/**
	 * A deep copy: later edits of either tree leave the other as it is.
	 */
	public ParseTree createCopy() {
		return new ParseTree(tree.shallowClone());
	}

	/**
	 * The labelled-bracket F-score of this tree against the gold one, in percent (Evalb).
	 */
	public double fscore(ParseTree gold) {
		Evalb evalb = new Evalb("fscore", false);
		evalb.evaluate(new StanfordTree(tree), new StanfordTree(gold.getTree()), null);
		return evalb.getLastF1();
	}

	private List<Tree<String>> terminalPath(int pos) {
		return pathTo(tree, getTerminals().get(pos));
	}

	/**
	 * The depth of the last node the two root-to-terminal paths share, the terminals excluded.
	 */
	private static int commonAncestorDepth(List<Tree<String>> first, List<Tree<String>> last) {
		int depth = 0;
		while (depth + 2 < first.size() && depth + 2 < last.size() && first.get(depth + 1) == last.get(depth + 1))
			depth++;
		return depth;
	}

	private static int indexOf(List<Tree<String>> nodes, Tree<String> node) {
		for (int i = 0; i < nodes.size(); i++)
			if (nodes.get(i) == node)
				return i;
		return -1;
	}

	/**
	 * The nodes from root down to node, found by reference, or null when node is not under root.
	 */
	private static List<Tree<String>> pathTo(Tree<String> root, Tree<String> node) {
		if (root == node) {
			List<Tree<String>> path = new ArrayList<Tree<String>>();
			path.add(root);
			return path;
		}
		for (Tree<String> child : root.getChildren()) {
			List<Tree<String>> path = pathTo(child, node);
			if (path != null) {
				path.add(0, root);
				return path;
			}
		}
		return null;
	}
}
