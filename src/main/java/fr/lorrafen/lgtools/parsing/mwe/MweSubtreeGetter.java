/*
 * Builds a subtree for a multiword expression by parsing its words, first with the MWE grammar,
 * then with the standard parser, and otherwise as a flat NP of NPP nodes. From the parses, it
 * returns the first node under a root whose label matches the request, or else the first parse's
 * node.
 */
package fr.lorrafen.lgtools.parsing.mwe;

import edu.berkeley.nlp.syntax.Tree;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.impl.BKYParser;
import fr.lorrafen.lgtools.text.Sentence;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MweSubtreeGetter extends SubtreeGetter {
	private final BKYParser parser;
	private final BKYParser standardParser;


	public MweSubtreeGetter(BKYParser parser, BKYParser standardParser) {
		this.parser = parser;
		this.standardParser = standardParser;
	}
	
	/**
	 * For example, [pomme, de, terre] gives (NP (NPP pomme) (NPP de) (NPP terre)).
	 */
	private static ParseTree createDefaultTree(List<String> item) {
		Tree<String> root = new Tree<String>("NP");
		List<Tree<String>> children = new LinkedList<Tree<String>>();
		root.setChildren(children);
		for (String w : item) {
			Tree<String> c = new Tree<String>("NPP");
			children.add(c);
			c.setChildren(Arrays.asList(new Tree<String>(w)));
		}
		return new ParseTree(root);
	}
	
	@Override
	public ParseTree get(List<String> item, String nodeLabel) {
		List<ParseTree> trees = parser.parse(new Sentence<String>(item), 10);
		if (trees.isEmpty()) {
			System.err.println("** Warning: item " + item + " has not been recognized by MWE grammar trying to "
					+ "guess its syntatic structure...");
			trees = standardParser.parse(new Sentence<String>(item), 10);
			if (trees.isEmpty()) {
				return createDefaultTree(item);
			}
		}
		for (ParseTree tree : trees) {
			// Each parse has a wrapper root; the node below it is compared with nodeLabel and
			// returned without the wrapper.
			Tree<String> t = tree.getTree().getChildren().get(0);
			if (t.getLabel().equals(nodeLabel)) {
				return new ParseTree(t);
			}
		}
		return new ParseTree(trees.get(0).getTree().getChildren().get(0));
	}


}
