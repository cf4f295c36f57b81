package fr.lorrafen.lgtools.parsing.impl;

import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.LGTaggerConstants;
import fr.lorrafen.lgtools.text.RawText;

import java.io.File;
import java.util.Date;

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
		// Temporary file names are keyed by the current time in milliseconds.
		final long id = new Date().getTime();
		final String INPUT  = "/tmp/input-"  +  id + ".txt";
		text.saveSegmented(INPUT);
		final String OUT   = "/tmp/parsed-" + id + ".mrg";
		final BKYParserWrapper parser = new BKYParserWrapper(grammarPath);
		parser.parse(INPUT, OUT);
		// Deletion is deferred to JVM exit, so the output file is still readable when the Treebank
		// is built below.
		new File(INPUT).deleteOnExit();
		new File(OUT).deleteOnExit();
		return new Treebank(OUT);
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
