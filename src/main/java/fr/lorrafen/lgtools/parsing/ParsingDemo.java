/*
 * Runs the parsing pipeline end to end: it loads train, dev and test treebanks and trains a parser
 * from them under a parsing config. It then finds MWE items in the test treebank, turns that
 * treebank into raw text, parses the text with those items and saves the resulting trees.
 */
package fr.lorrafen.lgtools.parsing;

import fr.lorrafen.lgtools.parsing.impl.SimpleMweMatParser;
import fr.lorrafen.lgtools.parsing.mwe.FilteredGoldMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.MweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.SimpleMweRecognizer;
import fr.lorrafen.lgtools.tagging.LGTaggerConstants;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.RawText;

public class ParsingDemo {

	public static void main(String[] args) throws Exception{
		
		Treebank trainTreebank = new Treebank("/home/jdoe/research/experiments/parsing/Pypparsing/src/FTB/ftb6_2t.mrg");
		Treebank devTreebank = new Treebank("/home/jdoe/research/experiments/parsing/Pypparsing/src/FTB/ftb6_3.mrg");
		Treebank testTreebank = new Treebank("/home/jdoe/research/experiments/parsing/Pypparsing/src/FTB/ftb6_3.mrg");
	
		// The file must set LGTAGGER and OUTPUT_DIR, or the ParsingConfig constructor throws.
		String configPath = LGTaggerConstants.LGTAGGER_PATH+"/French/config/configParsing.txt";
		ParsingConfig config = new ParsingConfig(configPath); 
		
		SimpleMweMatParser parser = new SimpleMweMatParser(config);
		
		parser.learn(trainTreebank, devTreebank, testTreebank);
		
		// Reads the test file again, so item recognition works on a fresh object rather than the
		// one passed to learn.
		testTreebank = new Treebank("/home/jdoe/research/experiments/parsing/Pypparsing/src/FTB/ftb6_3.mrg");
		Tagset tagset = config.getLgtaggerConfig().getTagset();
		
		
		SimpleMweRecognizer smwer = new SimpleMweRecognizer(config);
		
		MweRecognizer mwer = new FilteredGoldMweRecognizer(tagset, smwer);
		
		TextItems items = mwer.apply(testTreebank);
		
		RawText t =  testTreebank.toRawText(tagset);
		Treebank res = parser.parse(t, items);
		res.save("/tmp/res.txt");
		
	}
	
}
