package fr.lorrafen.lgtools.app;

import edu.berkeley.nlp.syntax.Tree;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.PreprocessedItem;
import fr.lorrafen.lgtools.parsing.SentenceItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.impl.Utils;
import fr.lorrafen.lgtools.tagging.lex.StandardTagParser;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.FullTaggedText;
import fr.lorrafen.lgtools.text.Sentence;
import fr.lorrafen.lgtools.text.TaggedElement;
import fr.lorrafen.lgtools.text.TaggedText;
import fr.lorrafen.lgtools.utils.TextTransform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class maps an MWE annotated tagged text to a Treebank containing the syntactic analysis of the corresponding text.
 * It is highly specific.
 */
public class AnnotatedCorpusToTreebank {
	
	/**
	 * @return the Mwe root if the node is a part of a MWE, null otherwise.
	 */
	private static Tree<String> getMWERoot(ParseTree tree, Tree<String> node) {
		// Goes two levels up, from the terminal through its preterminal. Every terminal of one MWE
		// therefore yields the same node, and a match is any label starting with "MW".
		Tree<String> n = tree.getParent(node);
		n = tree.getParent(n); /* the MWE node sits above the terminal's own parent */
		if (n.getLabel().startsWith("MW")) {
			return n;
		}
		return null;
	}
	
	
	/* true if the i-th terminal already belongs to an MWE node */
	private static boolean alreadyEncoded(ParseTree tree, int i) {
		// i is a terminal index in left-to-right order. This is the same two-level test as
		// getMWERoot, except that a missing grandparent counts as "not encoded".
		Tree<String> term = tree.getTerminals().get(i);
		Tree<String> s = tree.getParent(term);
		s = tree.getParent(s);
		if (s != null && s.getLabel().startsWith("MW")) {
			return true;
		}
		return false;
	}
	
	/**
	 * i counts tree terminals and advances by each element's word count, so each element maps to
	 * terminals i..i+n-1, both ends included. For example, elements of sizes 1, 3 and 1 give the
	 * spans 0, 1..3 and 4.
	 */
	private static void MWEAdd(ParseTree tree, Sentence<TaggedElement> sentence) {
		SentenceItems items = new SentenceItems();
		int i = 0;
		for (TaggedElement e : sentence) {
			int n = Utils.wordSize(e.getLexicalValue());
			// A span whose first terminal already sits under an MW node is skipped, so an existing
			// MWE node is not wrapped a second time.
			if (n > 1 && !alreadyEncoded(tree,i)) {
				items.addItem(new PreprocessedItem(i,i+n-1,e.getLexicalValue(),e.getTag().getValue(),e.getTag().getValue()));
			}
			i = i + n;
		}
		items.sortReverse();
		for (PreprocessedItem item : items) {
			TextTransform.modifyParseTree(tree,item);
		}
 	}
	
	/**
	 * Each MWE root is stored once, at the index of the first terminal it covers; the set keeps
	 * the later terminals from storing it again. An MWE whose first terminal is not covered by a
	 * multiword element of the sentence is then dissolved, and its children are spliced back into
	 * the parent at its place.
	 */
	private static void MWERemoval(ParseTree tree, Sentence<TaggedElement> sentence) {
		@SuppressWarnings("unchecked")
		Tree<String> original[] = new Tree[tree.getTerminals().size()]; /* may be too large */
		boolean[] inMWE = new boolean[tree.getTerminals().size()];
		/* collect the MWE roots found above the terminals */
		HashSet<Tree<String>> set = new HashSet<Tree<String>>();
		int i = 0;
		for (Tree<String> n : tree.getTerminals()) {
			Tree<String> r = getMWERoot(tree,n);
			if (r != null && !set.contains(r)) {
				original[i] = r;
				set.add(r);
			}
			i++;
		}
		/* mark the positions covered by MWEs of the annotated sentence */
		i = 0;
		for (TaggedElement e : sentence) {
			int n = Utils.wordSize(e.getLexicalValue());
			if (n > 1) {
				for (int j = 0; j < n; j++) {
					// The sentence must not cover more words than the tree has terminals, or i+j
					// runs past the end of inMWE.
					inMWE[i+j] = true;
				}
			}
			i = i + n;
		}
		/* now, remove garbage if any */
		for (i = 0; i < inMWE.length; i++) {
			if (!inMWE[i] && original[i] != null) { /* this one must be removed */
				Tree<String> mwe = original[i];
				Tree<String> p = tree.getParent(mwe);
				int index = p.getChildren().indexOf(mwe);
				p.getChildren().remove(index);
				/* re-add mwe children in the tree, by replacing the node to remove with its children (in reversed order) */
                ArrayList<Tree<String>> list = new ArrayList<Tree<String>>(mwe.getChildren());
                // Inserting each child at the same index puts it in front of the previous one, so
                // reversing first keeps the original order. For example, children A,B,C are
                // inserted as C, B, A, which leaves A,B,C.
                Collections.reverse(list);
                for (Tree<String> c : list) {
                    p.getChildren().add(index,c);
                }
			}
		}
	}
	
	
	private static String RESEARCH_DIR = "/home/jdoe/research";
    public static void main(String args[]) throws IOException {
    	Treebank trees = new Treebank(RESEARCH_DIR+"/dev/LGTools/data/ftb_2.mrg");
    	Tagset tagset = new Tagset(RESEARCH_DIR+"/dev/LGTools/French/lex/default.tgt");
    	TaggedText tt = new FullTaggedText(RESEARCH_DIR+"/dev/LGTools/data/ftbc_2-projected.lst","UTF-8",tagset,new StandardTagParser(),0);
    	Iterator<Sentence<TaggedElement>> it = tt.iterator();
    	// The trees and the tagged sentences are read in step, one sentence per tree. Removal runs
    	// before addition, so a dissolved MWE's terminals can be re-encoded by MWEAdd.
    	for (ParseTree t : trees) {
    		Sentence<TaggedElement> s = it.next();
    		MWERemoval(t,s);
    		MWEAdd(t,s);
    	}
    	trees.save("/tmp/xxx.mrg");
    }
}
