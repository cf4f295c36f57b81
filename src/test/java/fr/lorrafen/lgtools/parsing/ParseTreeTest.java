/*
 * Tests the ParseTree wrapper over Berkeley parser trees, each built by parse from a bracketed
 * Penn string. Spans are inclusive terminal indices counted from 0, so in the shared tree la is 0,
 * pomme 1, de 2, terre 3 and cuit 4. The file also covers saving and reloading a Treebank that
 * holds a null entry, and filtering preprocessed multiword items against gold trees.
 */
package fr.lorrafen.lgtools.parsing;

import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import edu.berkeley.nlp.syntax.Tree;
import edu.berkeley.nlp.syntax.Trees;

public class ParseTreeTest {

	static ParseTree parse(String penn) {
		return new ParseTree(new Trees.PennTreeReader(new StringReader(penn)).next());
	}

	/**
	 * Joins node labels with single spaces; trim removes the trailing space, and an empty list
	 * gives an empty string.
	 */
	static String labels(List<Tree<String>> nodes) {
		StringBuilder sb = new StringBuilder();
		for (Tree<String> n : nodes)
			sb.append(n.getLabel()).append(' ');
		return sb.toString().trim();
	}

	/**
	 * The outer bracket with an empty label makes SENT a child of the root, so the root itself is
	 * not SENT.
	 */
	private final ParseTree tree = parse("( (SENT (NP (DET la) (MWNC (NC pomme) (P de) (NC terre))) (VN (V cuit)) (PONCT .)))");

	@Test
	public void commonAncestorsAndTheirChildrenAcrossASpan() {
		// Span 1 to 3 covers pomme de terre, all inside MWNC. Extending it to 4 adds cuit from VN,
		// so the first shared ancestor rises to SENT.
		assertEquals("MWNC", tree.getFirstCommonAncestor(1, 3).getLabel());
		assertEquals("SENT", tree.getFirstCommonAncestor(1, 4).getLabel());
		// One terminal: its preterminal.
		assertEquals("P", tree.getFirstCommonAncestor(2, 2).getLabel());
		// For span 1 to 4, the children of SENT that lead to the span ends are NP, which holds
		// pomme, and VN, which holds cuit.
		assertEquals("NP VN", labels(tree.getAncestorsInFirstCommonAncestorChildren(1, 4)));
		assertEquals("DET MWNC", labels(tree.getAncestorsInFirstCommonAncestorChildren(0, 1)));
		assertEquals("[DET, NC, P, NC, V, PONCT]", tree.getPreTerminalSymbols().toString());
	}

	@Test
	public void parentsAreFoundByReferenceNotByContent() {
		// Two identical leaves under identical A nodes. A lookup by equality could return the
		// first A, so assertSame checks that the second leaf's parent is the second A.
		ParseTree twins = parse("(ROOT (X (A de) (A de)))");
		Tree<String> secondLeaf = twins.getTerminals().get(1);
		Tree<String> secondA = twins.getTree().getChildren().get(0).getChildren().get(1);
		assertSame(secondA, twins.getParent(secondLeaf));
		// The root has no parent. A new tree equal in content to a leaf is not found, because it
		// is not a node of this tree.
		assertNull(twins.getParent(twins.getTree()));
		assertNull(twins.getParent(new Tree<String>("de")));
	}

	@Test
	public void editsGoThroughTheWrappedTreeAndNotIntoCopies() {
		// The copy is taken before the edit and must keep the original terminals.
		ParseTree copy = tree.createCopy();
		Tree<String> np = tree.getTree().getChildren().get(0).getChildren().get(0);
		// Replaces the NP's children with MWNC alone, which drops la, then inserts an ADV holding
		// bien at position 0 of the NP.
		np.setChildren(Arrays.asList(np.getChildren().get(1)));
		tree.addNodesAt(np, 0, Collections.singletonList(new Tree<String>("ADV", Arrays.asList(new Tree<String>("bien")))));
		assertEquals("[bien, pomme, de, terre, cuit, .]", tree.getTerminalSymbols().toString());
		assertEquals("[la, pomme, de, terre, cuit, .]", copy.getTerminalSymbols().toString());
	}

	@Test
	public void fscoreCountsLabelledBrackets() {
		assertEquals(100.0, tree.fscore(tree.createCopy()), 1e-9);
		// Same words, but MWNC is flattened into NP, so one bracket is missing and the score falls
		// below 100 while the rest still match.
		ParseTree flat = parse("( (SENT (NP (DET la) (NC pomme) (P de) (NC terre)) (VN (V cuit)) (PONCT .)))");
		double f = flat.fscore(tree);
		assertTrue(f > 50 && f < 100);
	}

	@Test
	public void failedParsesAreReadAsNullTreesAndTheTreesAfterThemAreKept() throws Exception {
		// The trees are saved and reloaded in order, so the null tree must keep its place between
		// the other two.
		File file = File.createTempFile("treebank", ".mrg");
		Treebank treebank = new Treebank();
		treebank.addTree(parse("( (A x) )"));
		treebank.addTree(null);
		treebank.addTree(parse("( (B y) )"));
		treebank.save(file.getPath());
		List<String> labels = new ArrayList<String>();
		for (ParseTree t : new Treebank(file.getPath()))
			labels.add(t == null ? null : t.getTree().getChildren().get(0).getLabel());
		assertEquals("[A, null, B]", labels.toString());
	}

	@Test
	public void itemFilterKeepsOnlyGoldUnitsOfAllowedCategories() throws Exception {
		Treebank gold = new Treebank(resource("corpus/treebank.mrg"));
		// A null category set admits every category.
		ItemFilter all = new ItemFilter(null, gold);
		// Span 1 to 3 labelled MWNC matches the gold unit over pomme de terre. The same span
		// labelled MWP, or span 0 to 1, does not match, and a set holding only P rejects this
		// unit.
		PreprocessedItem unit = new PreprocessedItem(1, 3, "pomme_de_terre", "MWNC", "NC");
		assertNotNull(all.apply(unit, tree));
		assertNull(all.apply(new PreprocessedItem(1, 3, "pomme_de_terre", "MWP", "P"), tree));
		assertNull(all.apply(new PreprocessedItem(0, 1, "la_pomme", "MWNC", "NC"), tree));
		assertNull(new ItemFilter(Collections.singleton("P"), gold).apply(unit, tree));
	}
}
