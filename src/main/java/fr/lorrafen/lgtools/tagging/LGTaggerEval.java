/*
 * Command-line tool that scores an automatically tagged corpus against a gold corpus and prints
 * the score to standard error. Both files are read as UTF-8 with StandardTagParser, and an
 * optional known-word list is passed along to Utils.eval.
 */
package fr.lorrafen.lgtools.tagging;

import fr.lorrafen.lgtools.tagging.impl.Utils;
import fr.lorrafen.lgtools.tagging.lex.StandardTagParser;
import fr.lorrafen.lgtools.tagging.lex.UndefinedFlexibleTagset;
import fr.lorrafen.lgtools.tagging.nlp.MultiAnnotationScore;
import fr.lorrafen.lgtools.text.FullTaggedText;
import fr.lorrafen.lgtools.text.TaggedText;
import fr.lorrafen.lgtools.utils.FileUtilities;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Class to evaluate a text annotated by the tagger
 */
public class LGTaggerEval {
	
	public static void main (String[] args) throws IOException {
		// Anything other than exactly three arguments prints usage and exits with status 1.
		if (args.length != 3) {
			System.err.print("Usage: ");
			System.err.print("java " + LGTaggerEval.class.getCanonicalName()+" ");
			System.err.println("<tagged corpus> <gold tagged corpus> <known word list>");
			System.err.println("<tagged corpus> : automatically tagged corpus path (one-word\ttag-pair-per-line-format)");
			System.err.println("<gold tagged corpus> : reference tagged corpus path");
			System.err.println("<known word list> : path of list of known words");			
			System.exit(1);
		}
		// A single tagset instance is given to both readers.
		UndefinedFlexibleTagset tagset = new UndefinedFlexibleTagset();
		TaggedText test = new FullTaggedText(args[0],"UTF-8", tagset, new StandardTagParser(),0);
		TaggedText gold = new FullTaggedText(args[1],"UTF-8", tagset, new StandardTagParser(),0);
		Set<String>knownWords = new HashSet<String>();
		// The literal "none" skips loading, and an empty set is passed to the evaluation.
		if (!(args[2].equals("none"))) {
			knownWords = new HashSet<String>(FileUtilities.loadList(args[2]));
		}
		MultiAnnotationScore sc = Utils.eval(test,gold,knownWords);				
		System.err.println(sc);
	}
	
}
