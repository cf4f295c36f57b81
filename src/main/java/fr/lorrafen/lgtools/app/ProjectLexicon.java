/*
 * Takes exactly three arguments, in the order config, input treebank and output treebank.
 * projectLexicon changes the treebank in place before it is saved.
 */
package fr.lorrafen.lgtools.app;

import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.LGTaggerConfig;
import fr.lorrafen.lgtools.utils.TextTransform;

/**
 * Projects the lexicon of a tagger configuration onto a treebank and saves the result.
 */
public class ProjectLexicon {
	public static void main(String[] argv) throws Exception {
		// A wrong argument count prints usage and returns normally, so the process still exits
		// with status 0.
		if (argv.length!=3) {
			System.err.println(ProjectLexicon.class.getName()+" should have 3 arguments!");
			System.err.println("usage: java "+ProjectLexicon.class.getName()+" <config> <input treebank path> <output treebank path>");
			return;
		}

		Treebank tb = new Treebank(argv[1]);

		LGTaggerConfig config = new LGTaggerConfig(argv[0],true);
		TextTransform.projectLexicon(tb,config);
		tb.save(argv[2]);
	}
}
