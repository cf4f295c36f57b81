/*
 * Parses sentences with a Berkeley parser grammar trained on treebanks where each MWE span is
 * wrapped in a temporary node labelled *preterminal*. Parser output then has those nodes removed.
 * learn marks the train, validation and test treebanks into one directory, trains a grammar from
 * it and loads it. parse runs that grammar, can keep the marked tree, then flattens it.
 */
package fr.lorrafen.lgtools.parsing.impl;

import edu.berkeley.nlp.syntax.Tree;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.ParsingConfig;
import fr.lorrafen.lgtools.parsing.PreprocessedItem;
import fr.lorrafen.lgtools.parsing.SentenceItems;
import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.parsing.mwe.AutomaticMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.FilteredGoldMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.MweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.SimpleMweRecognizer;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.Sentence;
import fr.lorrafen.lgtools.utils.FileUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Simple mwe parser based in BKY parser
 */
public class SimpleMweMatParser extends MatParser {

	private static final String MODIFIED_FTB2_DIR = "mft2";
	private static final String MODIFIED_FTB2 = MODIFIED_FTB2_DIR
			+ File.separator + "mftb2";
	private static final String GRAMMAR = "tmpGrammar";
	private static final String SPECIAL_CHARACTER = "*";
	/**
	 * Null until a grammar exists: the constructor loads outDir/tmpGrammar.gr only when that file
	 * is present, and learn sets it after training. parse needs it set.
	 */
	private BKYParser parser = null;

	public SimpleMweMatParser(ParsingConfig config, int iterLearn) {
		this(config, false, iterLearn);
	}

	public SimpleMweMatParser(ParsingConfig config) {
		this(config, false, -1);
	}

	public SimpleMweMatParser(ParsingConfig config, boolean withMweAnnotation) {
		this(config, withMweAnnotation, -1);
	}

	public SimpleMweMatParser(ParsingConfig config, boolean withMweAnnotation,
			int iterLearn) {
		super(config, iterLearn, withMweAnnotation);
		String grammarPath = config.getOutputDir() + File.separator + GRAMMAR
				+ ".gr";
		if (new File(grammarPath).exists()) {
			parser = new BKYParser(grammarPath);
		}
	}

	/**
	 * Wraps the span's nodes, the children of the first common ancestor covering start..end, in
	 * one new node placed where the first of them was. For example, children [A, B, C, D] with
	 * nodes [B, C] become [A, *X*, D], with *X* holding B and C. nodes must be non-empty, or
	 * get(0) throws.
	 */
	private void preprocess(ParseTree tree, PreprocessedItem item) {
		int start = item.getStartPosition();
		int end = item.getEndPosition();
		List<Tree<String>> nodes = tree.getAncestorsInFirstCommonAncestorChildren(start, end);
		Tree<String> parent = tree.getFirstCommonAncestor(start, end);
		List<Tree<String>> children = new LinkedList<Tree<String>>(parent.getChildren());
		int index = children.indexOf(nodes.get(0));
		children.removeAll(nodes);
		Tree<String> tempNode = new Tree<String>(SPECIAL_CHARACTER
				+ item.getPreterminal() + SPECIAL_CHARACTER);
		tempNode.setChildren(nodes);
		children.add(index, tempNode);
		parent.setChildren(children);
	}

	private void preprocess(ParseTree tree, SentenceItems items) {
		for (PreprocessedItem item : items) {
			preprocess(tree, item);
		}
	}

	/**
	 * Items come from the treebank itself, one per tree in order. The writer is closed in finally
	 * even when preprocessing fails.
	 */
	private void preprocess(Treebank treebank, String section)
			throws Exception {
		AutomaticMweRecognizer simpleMweRecognizer = new SimpleMweRecognizer(
				getConfig());
		MweRecognizer goldRecognizer = new FilteredGoldMweRecognizer(
				getConfig().getLgtaggerConfig().getTagset(),
				simpleMweRecognizer);
		TextItems items = goldRecognizer.apply(treebank);
		Iterator<SentenceItems> it = items.iterator();
		FileUtilities.createDir(getConfig().getOutputDir() + File.separator
				+ MODIFIED_FTB2_DIR);
		String mftb = getConfig().getOutputDir() + File.separator
				+ MODIFIED_FTB2 + "_" + section + ".mrg";
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(
				mftb), "UTF-8");
		try {
			for (ParseTree tree : treebank) {
				preprocess(tree, it.next());
				// write tree
				Treebank.writeParseTree(tree, out);
			}
		} finally {
			out.close();
		}
	}

	@Override
	public void learn(Treebank trainTreebank, Treebank validtreebank,
			Treebank testtreebank) throws Exception {
		// All three files must be written before training, because grammarTrain reads the whole
		// mft2 directory.
		preprocess(trainTreebank, "1");
		preprocess(validtreebank, "2");
		preprocess(testtreebank, "3");
		// Then learn
		System.err.println("Learning grammar....");
		BKYParserWrapper parser = new BKYParserWrapper(getConfig()
				.getOutputDir() + File.separator + GRAMMAR);
		parser.grammarTrain(getConfig().getOutputDir() + File.separator
				+ MODIFIED_FTB2_DIR, getIterNumber());
		// The wrapper got the path without extension; the trained grammar is loaded from that path
		// plus .gr.
		this.parser = new BKYParser(getConfig().getOutputDir() + File.separator + GRAMMAR + ".gr");
	}

	private static boolean isTmpNode(Tree<String> node) {
		if (node.getLabel().startsWith(SPECIAL_CHARACTER)
				&& node.getLabel().endsWith(SPECIAL_CHARACTER)) {
			return true;
		}
		return false;
	}

	/**
	 * Recursively splices out every temporary node into the nearest non-temporary ancestor at the
	 * same position, so nesting flattens fully: P[A, *X*[B, *Y*[C]], D] becomes P[A, B, C, D].
	 * Each call edits a fresh copy of the list, so the caller's loop over its own copy is not
	 * disturbed.
	 */
	private void modifyTree(Tree<String> parent, Tree<String> node) {
		/*
		 * Give parent and node mutable children lists; a temporary node is
		 * removed from its parent and replaced in place by its children.
		 */
		List<Tree<String>> pchildren = new LinkedList<Tree<String>>(parent
				.getChildren());
		parent.setChildren(pchildren);
		List<Tree<String>> children = new LinkedList<Tree<String>>(
				node.getChildren());
		node.setChildren(children);
		Tree<String> newParent = node;
		if (isTmpNode(node)) {
			int index = pchildren.indexOf(node);
			pchildren.remove(index);
			int i = index;
			for (Tree<String> c : children) {
				pchildren.add(i, c);
				i++;
			}
			newParent = parent;
		}
		for (Tree<String> c : children) {
			modifyTree(newParent, c);
		}
	}

	private ParseTree postprocess(ParseTree tree) {
		if (tree == null) {
			return null;
		}
		Tree<String> root = tree.getTree();
		// Only the root's first child subtree is walked, and the root itself is never tested as a
		// temporary node.
		modifyTree(root, root.getChildren().get(0));
		return new ParseTree(root);
	}

	@Override
	public ParseTree parse(Sentence<String> sentence, SentenceItems items) {
		ParseTree tree = parser.parse(sentence);
		if (isWithMweAnnotation()) {
			// The copy is taken before postprocess edits the nodes in place, so the stored parse
			// keeps its temporary nodes. A null parse is stored as null.
			addIntermediateParse(tree == null ? null : tree.createCopy());
		}
		return postprocess(tree);
	}

	public Treebank parse(RawText text) {
		return parse(text, null);
	}

}
