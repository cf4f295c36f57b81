package fr.lorrafen.lgtools.parsing.impl;

import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.LGTaggerConstants;
import fr.lorrafen.lgtools.text.RawText;

import java.io.File;
import java.nio.file.Files;

/**
 * Parser running the shell front-end of the Berkeley parser on a grammar model.
 * The text is saved segmented to a temporary file before being parsed.
 */


public class DefaultParser extends LGParser {

	final String grammarPath;
	
	/**
	 * Constructs a default parser using the provided grammar.
	 * 
	 * @param grammarPath : The path to a parsing grammar model.
	 */
	public DefaultParser(final String grammarPath){
		this.grammarPath = grammarPath;
	}
	
	public DefaultParser(final String grammarName, final String lang){
		// The model base path is LGTAGGER_PATH/lang/pcfg/grammarName, without ".gr".
		this(LGTaggerConstants.LGTAGGER_PATH + File.separator + lang + File.separator + "pcfg" + File.separator + grammarName);
	}

	/* (non-Javadoc)
	 * @see fr.lorrafen.lgtools.parsing.impl.LGParser#parse(fr.lorrafen.lgtools.text.RawText)
	 */
	@Override
	public Treebank parse(final RawText text) throws Exception {
		// Each call gets temporary files of its own.
		final String inputPath = Files.createTempFile("input-", ".txt").toString();
		text.saveSegmented(inputPath);
		final String outputPath = Files.createTempFile("parsed-", ".mrg").toString();
		final BKYParserWrapper parser = new BKYParserWrapper(grammarPath);
		// The Treebank reads the whole output file, so both files are deleted once it is built.
		try {
			parser.parse(inputPath, outputPath);
			return new Treebank(outputPath);
		} finally {
			new File(inputPath).delete();
			new File(outputPath).delete();
		}
	}
 
	/* (non-Javadoc)
	 * @see fr.lorrafen.lgtools.parsing.impl.LGParser#train(java.lang.String)
	 */
	@Override
	public void train(final String treebankDirPath) throws Exception {
		final BKYParserWrapper parser = new BKYParserWrapper(grammarPath);
		// The default model is trained with 6 cycles.
		parser.grammarTrain(treebankDirPath, 6);
	}

}
