/*
 * Builds a treebank from the SP constituents found directly below the first child of each tree's
 * root, then saves it.
 */
package fr.lorrafen.lgtools.app;

import edu.berkeley.nlp.syntax.Tree;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.Treebank;

import java.io.IOException;
import java.util.Arrays;

/**
 * Extracts the SP subtrees of a treebank into a new treebank, each one relabelled SENT under a ROOT node.
 */
public class EaclHybrid2012 {
    public static void main(String argv[]) throws IOException {
        Treebank t = new Treebank("/home/ladl/jdoe/data/gen/corpus/english/susanne/all.mrg");
        Treebank res = new Treebank();
        for (ParseTree p : t) {
            Tree<String> r = p.getTree();
            // Only this one level is scanned, so an SP nested deeper or under another root child
            // is not collected.
            for (Tree<String> sr : r.getChildren().get(0).getChildren()) {
                if (sr.getLabel().equals("SP")) {
                    Tree<String> r2 = new Tree<String>("ROOT");
                    // The SP node itself, not a copy, is relabelled and placed under the new ROOT,
                    // so the source tree changes as well.
                    sr.setLabel("SENT");
                    r2.setChildren(Arrays.asList(sr));
                    res.addTree(new ParseTree(r2));
                }
            }
        }
        res.save("/tmp/out.txt");
        
    }

}
