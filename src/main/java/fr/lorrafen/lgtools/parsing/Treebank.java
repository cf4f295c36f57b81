package fr.lorrafen.lgtools.parsing;

import edu.berkeley.nlp.PCFGLA.TreeAnnotations;
import edu.berkeley.nlp.syntax.Tree;
import edu.berkeley.nlp.syntax.Trees;

import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.LightRawText;
import fr.lorrafen.lgtools.text.LightTaggedText;
import fr.lorrafen.lgtools.text.RawText;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

/**
 * Stores a list of parsed trees.
 * 
 *
 */
public class Treebank implements Iterable<ParseTree> {

	/**
	 * The list is package-visible and is also returned as-is by getTrees, so callers share it.
	 */
	final List<ParseTree> trees = new LinkedList<ParseTree>();
	
	/**
	 * The path to the treebank from which the treebank loaded into this object comes from. 
	 */
	private final String textPath;

	public Treebank() {
		// Trees built in memory have no source file, so the path is the empty string.
		textPath = "";
	}

	/**
	 * Open the treebank at the given path.
	 * 
	 * @param treebankPath path to a treebank storing full fledged trees (including the preterminal layer, also known as POS tags)
	 * @throws UnsupportedEncodingException the file encoding is not known 
	 * @throws FileNotFoundException the file path is not known
	 */
	public Treebank(String treebankPath) throws UnsupportedEncodingException, FileNotFoundException {
		textPath = treebankPath;
		// The whole file is read eagerly, and each tree is wrapped in a ParseTree in file order. A
		// "(())" line (a failed parse, or a null tree as writeParseTree writes it), which the Penn
		// reader cannot read past, is read as a null tree.
		Scanner lines = new Scanner(new FileInputStream(treebankPath), "UTF-8");
		StringBuilder chunk = new StringBuilder();
		while (lines.hasNextLine()) {
			String line = lines.nextLine();
			if (line.trim().equals("(())")) {
				addPennTrees(chunk.toString());
				trees.add(null);
				chunk = new StringBuilder();
			} else {
				chunk.append(line).append('\n');
			}
		}
		lines.close();
		addPennTrees(chunk.toString());
	}

	private void addPennTrees(String penn) {
		Trees.PennTreeReader reader = new Trees.PennTreeReader(new StringReader(penn));
		while (reader.hasNext()) {
			trees.add(new ParseTree(reader.next()));
		}
	}

	public void addTree(ParseTree tree) {
		trees.add(tree);
	}

	public void addTrees(List<ParseTree> trees) {
		this.trees.addAll(trees);
	}

	public Iterator<ParseTree> iterator() {
		return trees.iterator();
	}

	public RawText toRawText(Tagset tagset) {
		return new LightRawText(new LightTaggedText(tagset, this));
	}

	public void save(String filename) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"));
		for (ParseTree tree : trees) {
			writeParseTree(tree, writer);
		}
		writer.close();
	}

	public Treebank copy() {
		Treebank res = new Treebank();
		for (ParseTree t : this) {
			// Adds createCopy of each tree, in the same order.
			res.addTree(t.createCopy());
		}
		return res;
	}

	public static void writeParseTree(ParseTree tree, Writer writer) throws IOException {
		if (tree == null) {
			// A null tree still produces one line, "(())", so output lines stay aligned with input
			// sentences.
			writer.write("(())\n");
			return;
		}
		// Annotations are removed before writing. Only the root's first child is printed, wrapped
		// in "( ... )", so the root label is not written.
		Tree<String> node = TreeAnnotations.unAnnotateTree(tree.getTree(), false);
		writer.write("( " + node.getChildren().get(0) + " )\n");
	}


	/**
	 * Return the path to the original treebank.
	 * @return the path to the original treebank
	 */
	public String getTextPath() {
		return textPath;
	}


	public int size() {
		return trees.size();
	}


	public List<ParseTree> getTrees() {
		return trees;
	}


}
