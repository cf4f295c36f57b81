package fr.lorrafen.lgtools.parsing.impl;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.ParsingConfig;
import fr.lorrafen.lgtools.parsing.SentenceItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.Sentence;
import fr.lorrafen.lgtools.utils.FileUtilities;

import java.io.File;

/**
 * Parser implementing a basic parsing system based on the Berkeley parser.
 */
public class BaselineParser extends MatParser{
	
	private static final String FTB = "ftb";
	private static final String GRAMMAR = "basegrammar";
	
	/**
	 * This stays null while outputDir/basegrammar.gr does not exist, so learn must run before
	 * parse can use it.
	 */
	private BKYParser parser;

	/**
	 * Constructs a baseline parser.
	 * @param config the configuration of the system.
	 * @param iterLearn the number of learning iterations.
	 */
	public BaselineParser(final ParsingConfig config, final int iterLearn) {
		super(config, iterLearn);
		loadParser();
	}


	/**
	 * Constructs a baseline parser with the number of learning iterations set to -1.
	 * @param config the configuration of the system.
	 */
	public BaselineParser(final ParsingConfig config) {
		this(config, -1);
	}
	
	/**
	 * Loads a parser from the existing a grammar model.
	 */
	private void loadParser(){
		// This is the same base path that learn trains into, with ".gr" added.
		final String grammarPath = getConfig().getOutputDir() + File.separator + GRAMMAR + ".gr";
		if (new File(grammarPath).exists()){
			parser = new BKYParser(grammarPath);
		}
	}

	@Override
	public void learn(final Treebank trainTreebank, final Treebank validtreebank,
			final Treebank testtreebank) throws Exception{
		final String dirpath = getConfig().getOutputDir() + File.separator + FTB;
		FileUtilities.createDir(dirpath);

		// The three sections are written as ftb/ftb_1.mrg, ftb_2.mrg and ftb_3.mrg (train,
		// validation, test), and the trainer is given the directory.
		String path = dirpath + File.separator + FTB;
		trainTreebank.save(path+"_1.mrg");
		validtreebank.save(path+"_2.mrg");
		testtreebank.save(path+"_3.mrg");
		final BKYParserWrapper pw = new BKYParserWrapper(getConfig().getOutputDir() + File.separator + GRAMMAR);
		// Training uses a fixed 2 cycles. The iteration count given to the constructor is not used
		// here.
		pw.grammarTrain(dirpath, 2);
		// The grammar is reloaded so parse uses the model just trained.
		loadParser();
	}
	

	@Override
	public ParseTree parse(final Sentence<String> sentence, final SentenceItems items) {
		return parser.parse(sentence);
	}
	
	
	/**
	 * Parses a rawtext to a set of parse trees.
	 * @param text the input rawtext.
	 * @return the set of parse trees.
	 */
	public Treebank parse(final RawText text){
		// Null items mean each sentence is parsed as-is, with no MWE substitution.
		return parse(text, null);
	}


}
