package fr.lorrafen.lgtools.parsing.impl;

import fr.lorrafen.lgtools.parsing.ParsingConstants;
import fr.lorrafen.lgtools.utils.LGToolsProcess;

import java.io.IOException;
import java.util.Arrays;

/**
 * Java Wrapper class of the original SHELL front-end of the Berkeley parser.
 */
public class BKYParserWrapper {

	private final String grammarPath;
	
	/**
	 * Constructs a BKYParserWrapper for the parsing model located at the given path
	 * (the GR file is expected at this path followed by ".gr").
	 * @param grammarPath the path of the parsing model.
	 */
	public BKYParserWrapper(final String grammarPath) {
		this.grammarPath = grammarPath;
	}

	/**
	 * Learns a parsing model from a treebank and stores it at the given grammar path.
	 * @param treebankPath the treebank path.
	 * @param cycleCount the cycle count.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public void grammarTrain(final String treebankPath, final int cycleCount) throws IOException, InterruptedException{
		// Training receives the base path without ".gr", and the cycle count is passed as a string
		// argument to the script.
		final String[] command = {"sh", ParsingConstants.BKY_GRAMMAR_TRAINER , grammarPath, treebankPath, cycleCount + ""};
		System.err.println(Arrays.asList(command));
		LGToolsProcess.exec(command);
	}
	
	/**
	 * Parses the sentences given in a file.
	 * @param inputFile the input file containing the sentences.
	 * @param outputFile the path where the parsed sentences will be saved.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public void parse(final String inputFile, final String outputFile) throws IOException, InterruptedException{
		// Parsing appends ".gr" to the base path. For example, "out/grammar" becomes
		// "out/grammar.gr", so the constructor always takes the path without the extension.
		final String[] command = {"sh", ParsingConstants.BKY_PARSER,  grammarPath + ".gr", inputFile, outputFile};
		System.err.println(Arrays.asList(command));
		LGToolsProcess.exec(command);
	}

	
	

}
