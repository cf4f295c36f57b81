/*
 * Evaluates a property query against a single hand-built lexical entry and prints the result. The
 * entry has word and lemma pomme, and its tag has categories NC and Conc from a tagset file. The
 * query mixes an and-group with a nested or-group of inequality tests.
 */
package fr.lorrafen.lgtools.test;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;
import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.properties.PropertyQueryParser;

import java.io.IOException;

public class MyTest {
	public static void main(String[] args) throws IOException {
		String constraint = "and[ word=pomme or[ OTHER!=Conc POS!=V ] ]";
		PropertyQueryParser parser = new PropertyQueryParser(constraint);
		Tagset tagset = new Tagset("/home/ladl/jdoe/research2/dev/LGTools/French/lex/default.tgt"); 
		Tag t = new Tag(tagset);
		t.addCat("NC");
		t.addCat("Conc");
		LexicalEntry e = new LexicalEntry("pomme", "pomme", t);
		System.err.println(parser.eval(e));
	}
}
