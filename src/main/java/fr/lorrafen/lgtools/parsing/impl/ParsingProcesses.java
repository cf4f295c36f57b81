/*
 * Command-line entry point that loads a parsing configuration and runs the processing step named
 * by -p. The steps chain through files. ppre writes a prefix.txt text and a prefix.items file.
 * parse reads tinput.txt with a grammar from the output directory, writes output.mrg and copies
 * tinput.items beside it. ppost reads that .mrg/.items pair together with the original raw text.
 * tcrf, tpre and tpcfg read a treebank; mrg2txt turns a treebank into text.
 */
package fr.lorrafen.lgtools.parsing.impl;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Switch;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.ParsingConfig;
import fr.lorrafen.lgtools.parsing.SentenceItems;
import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.parsing.mwe.AutomaticMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.CrfMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.FilteredGoldMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.MweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.SimpleMweRecognizer;
import fr.lorrafen.lgtools.text.FullRawText;
import fr.lorrafen.lgtools.text.LightRawText;
import fr.lorrafen.lgtools.text.LightTaggedText;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.Sentence;
import fr.lorrafen.lgtools.utils.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class ParsingProcesses {

	/**
	 * Each key is both the JSAP parameter ID that main reads results by and the long flag, so
	 * renaming one also changes the command-line spelling.
	 */
	private static String OUTPUT = "output";
	private static String PROCESS_TYPE = "type";
	private static String CONFIG = "config";
	private static String INPUT_TREEBANK_PATH_OR_NAME = "input_treebank";
	private static String INPUT_TEXT_PATH = "input_text";
	private static String MWE_ANNOTATION = "mwe_annotation";
	private static String GOLD_MWE_RECOGNITION = "gold_recognition";
	private static String GOLD_SUBTREES = "gold";
	private static String FORCE_PRETERMINALS = "force";
	private static String GRAMMAR = "grammar";

	/**
	 * Only -p and -c are required at parse time; which other options a process needs depends on
	 * the process, so main checks that after parsing.
	 */
	private static JSAP createJSAP() throws JSAPException {
		JSAP jsap = new JSAP();
		FlaggedOption opt = new FlaggedOption(PROCESS_TYPE).setStringParser(
				JSAP.STRING_PARSER).setRequired(true).setShortFlag('p')
				.setLongFlag(PROCESS_TYPE);
		opt.setHelp("Type of process: tcrf (train CRF model), tpre (preprocess at learning stage), tpcfg (train PCFG), ppre (preprocess at parsing stage), parse (parse text), ppost (postprocess at parsing stage)");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(CONFIG).setStringParser(JSAP.STRING_PARSER)
				.setShortFlag('c').setRequired(true).setLongFlag(CONFIG);
		opt.setHelp("Parsing configuration file path");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(INPUT_TREEBANK_PATH_OR_NAME).setStringParser(
				JSAP.STRING_PARSER).setShortFlag('i').setLongFlag(
				INPUT_TREEBANK_PATH_OR_NAME);
		opt.setHelp("Path of input treebank");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(OUTPUT).setStringParser(JSAP.STRING_PARSER)
				.setShortFlag('o').setLongFlag(OUTPUT);
		opt.setRequired(false);
		opt.setHelp("Name of output");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(INPUT_TEXT_PATH).setStringParser(
				JSAP.STRING_PARSER).setShortFlag('t').setLongFlag(
				INPUT_TEXT_PATH);
		opt.setHelp("Input raw text path");
		opt.setRequired(false);
		jsap.registerParameter(opt);

		opt = new FlaggedOption(GRAMMAR).setStringParser(JSAP.STRING_PARSER)
				.setShortFlag('g').setLongFlag(GRAMMAR);
		opt.setHelp("Grammar name");
		opt.setRequired(false);
		jsap.registerParameter(opt);

		Switch sw = new Switch(GOLD_SUBTREES).setShortFlag('s').setLongFlag(
				GOLD_SUBTREES);
		sw.setHelp("Retrieves gold mwe subtrees in crf mode");
		jsap.registerParameter(sw);

		sw = new Switch(FORCE_PRETERMINALS).setShortFlag('f').setLongFlag(
				FORCE_PRETERMINALS);
		sw.setHelp("force mwe preterminals in crf mode");
		jsap.registerParameter(sw);

		sw = new Switch(GOLD_MWE_RECOGNITION).setShortFlag('m').setLongFlag(
				GOLD_MWE_RECOGNITION);
		sw.setHelp("use gold mwe recognition");
		jsap.registerParameter(sw);

		sw = new Switch(MWE_ANNOTATION).setShortFlag('a').setLongFlag(
				MWE_ANNOTATION);
		sw.setHelp("also print parses with MWE annotations");
		jsap.registerParameter(sw);

		return jsap;
	}

	/**
	 * Ends the JVM with status 1, so a call in main never returns and the code after it runs only
	 * when the check passed.
	 */
	private static void usage(JSAP jsap) {
		System.err.print("Usage: ");
		System.err.print("java "
				+ ParsingProcesses.class.getCanonicalName() + " ");
		System.err.println(jsap.getUsage());
		System.err.print(jsap.getHelp());
		System.exit(1);
	}

	/**
	 * Walks three sources in lockstep: trees from the treebank, sentences from the reference text
	 * and per-sentence items. All must list the same sentences in the same order; a source shorter
	 * than the treebank makes next() throw NoSuchElementException. The result is saved only after
	 * the loop, so a failing sentence leaves no output file.
	 */
	private static void parsingPostProcessing(ParsingConfig config,
			String referenceRawTextPath, String treebankPath, String itemsPath,
			String outputTreebankPath, boolean forcePreterminal,
			boolean goldSubtrees) throws IOException, InterruptedException {
		MweMatParser parser = new MweMatParser(config, true, forcePreterminal,
				goldSubtrees);
		parser.instanciateIntermediateParses();

		Treebank treebank = new Treebank(treebankPath);
		RawText text = new FullRawText(referenceRawTextPath, "UTF-8",config.getLang(), false);
		TextItems items = new TextItems(itemsPath);

		Iterator<SentenceItems> it = items.iterator();
		Iterator<Sentence<String>> textIterator = text.iterator();
		Treebank res = new Treebank();
		for (ParseTree tree : treebank) {
			res.addTree(parser.postprocess(textIterator.next(), tree, it.next()));
		}
		
		res.save(outputTreebankPath);
	}

	/**
	 * With isGold false the CRF recognizer finds MWEs and gold stays null; with isGold true the
	 * gold treebank is loaded and filtered, so goldCorpusPath is read only then. Items are
	 * consumed one per sentence in text order, and the prefix.items and prefix.txt pair written at
	 * the end is what the parse process reads.
	 */
	private static void parsingPreprocessing(ParsingConfig config,
			String textPath, String goldCorpusPath, boolean isGold,
			String outputPrefix) throws Exception {
		Treebank gold = null;
		RawText text = new FullRawText(textPath, "UTF-8", config.getLang(), false);
		SimpleMweRecognizer smwer = new SimpleMweRecognizer(config);
		MweRecognizer mwer;
		if (!isGold) {
			mwer = new CrfMweRecognizer(config, smwer);
		} else {
			gold = new Treebank(goldCorpusPath);
			mwer = new FilteredGoldMweRecognizer(config.getLgtaggerConfig()
					.getTagset(), smwer);
		}
		MweMatParser parser = new MweMatParser(config, false, false, false);

		TextItems items = mwer.apply(text, gold);
		Iterator<SentenceItems> it = items.iterator();
		FullRawText res = new FullRawText();
		for (Sentence<String> sentence : text) {
			res.addSentence(parser.preprocess(sentence, it.next()));
		}
		items.save(outputPrefix + ".items");
		res.saveSegmented(outputPrefix + ".txt");
	}

	/**
	 * Items come from the training treebank itself through the filtered gold recognizer. The trees
	 * preprocess returns for each sentence all go into mwes. Both treebanks are saved as
	 * outputName.mrg, in the mftb and mwes subfolders of the output directory, which are created
	 * when absent.
	 */
	private static void trainingPreprocessing(ParsingConfig config,
			String trainingCorpusPath, String outputName) throws Exception {
		Treebank treebank = new Treebank(trainingCorpusPath);
		MweMatParser parser = new MweMatParser(config, 1);
		AutomaticMweRecognizer simpleMweRecognizer = new SimpleMweRecognizer(
				parser.getConfig());
		MweRecognizer goldRecognizer = new FilteredGoldMweRecognizer(parser
				.getConfig().getLgtaggerConfig().getTagset(),
				simpleMweRecognizer);
		TextItems items = goldRecognizer.apply(treebank);
		Iterator<SentenceItems> it = items.iterator();
		Treebank mwes = new Treebank();
		for (ParseTree tree : treebank) {
			mwes.addTrees(parser.preprocess(tree, it.next()));
		}

		String dir = config.getOutputDir() + File.separator + "mftb";
		if (!(new File(dir).exists())) {
			new File(dir).mkdirs();
		}
		treebank.save(dir + File.separator + outputName + ".mrg");
		dir = config.getOutputDir() + File.separator + "mwes";
		if (!(new File(dir).exists())) {
			new File(dir).mkdirs();
		}
		mwes.save(dir + File.separator + outputName + ".mrg");

	}

	/**
	 * The parser is used here only to supply the configuration for both recognizers.
	 */
	private static void learnCRFModel(ParsingConfig config,
			String trainingCorpusPath) throws Exception {
		MweMatParser parser = new MweMatParser(config, 1);
		Treebank trainTreebank = new Treebank(trainingCorpusPath);
		SimpleMweRecognizer mwer = new SimpleMweRecognizer(parser.getConfig());
		CrfMweRecognizer crfRecognizer = new CrfMweRecognizer(
				parser.getConfig(), mwer);
		crfRecognizer.learnModel(false, trainTreebank);
	}

	/**
	 * Unlike getPath, this always prefixes the output directory: output "dev" gives outDir/dev. A
	 * null name prints a message and exits with status 1.
	 */
	private static String getOutput(String output, ParsingConfig config) {
		if (output == null) {
			System.err.println("Output name is required");
			System.exit(1);
		}
		return config.getOutputDir() + File.separator + output;
	}

	/**
	 * Returns the name unchanged when a file of exactly that name exists, else resolves it under
	 * the output directory. The check uses the bare name: in ppost, input "dev" with no file "dev"
	 * yields outDir/dev.mrg even if dev.mrg exists in the working directory.
	 */
	private static String getPath(String filename, ParsingConfig config) {
		if (filename == null) {
			System.err.println("Filename is required");
			System.exit(1);
		}
		if (new File(filename).exists()) {
			return filename;
		}
		return config.getOutputDir() + File.separator + filename;
	}

	public static void main(String[] args) throws Exception {
		JSAP jsap = createJSAP();
		JSAPResult arguments = jsap.parse(args);
		if (!arguments.success()) {
			usage(jsap);
		}
		String configPath = arguments.getString(CONFIG);
		ParsingConfig config = new ParsingConfig(configPath);
		String process = arguments.getString(PROCESS_TYPE);
		String input = arguments.getString(INPUT_TREEBANK_PATH_OR_NAME);
		String tinput = arguments.getString(INPUT_TEXT_PATH);
		String output = arguments.getString(OUTPUT);
		String grammar = arguments.getString(GRAMMAR);
		boolean goldMWER = arguments.getBoolean(GOLD_MWE_RECOGNITION);
		boolean forcePreterminals = arguments.getBoolean(FORCE_PRETERMINALS);
		boolean goldSubtrees = arguments.getBoolean(GOLD_SUBTREES);
		// The process checks are separate if statements, not an else-if chain. Control continues
		// past each block, and an unknown name runs nothing beyond the input check.
		if (process.equals("parse")) {
			if (grammar == null) {
				System.err.println("There should be a grammar name");
				usage(jsap);
			}
			// output goes through getPath here, so a missing -o ends the program there.
			BKYParserWrapper bkyparser = new BKYParserWrapper(
					config.getOutputDir() + File.separator + grammar);
			bkyparser.parse(tinput + ".txt",
					getPath(output, config) + ".mrg");
			// Puts the items from ppre under the same name as the new parses, where ppost looks
			// for both.
			FileUtilities.copy(tinput + ".items",
					getPath(output, config) + ".items");
		}
		// Every process but parse reads an input treebank.
		if (input == null && !process.equals("parse")) {
			System.err.println("There should be an input treebank");
			usage(jsap);
		}
		if (process.equals("tcrf")) {
			learnCRFModel(config, input);
		}
		if (process.equals("tpre")) {
			if (output == null) {
				System.err.println("Output name is required");
				usage(jsap);
			}
			trainingPreprocessing(config, input, output);
		}
		if (process.equals("tpcfg")) {
			BKYParserWrapper bkyparser = new BKYParserWrapper(
					getOutput(output, config));
			bkyparser.grammarTrain(getPath(input, config), 5);
		}
		// Builds text from the treebank through a tagged-text view using the tagger tagset and
		// saves it as output.txt.
		if (process.equals("mrg2txt")) {
			Treebank ftb = new Treebank(input);
			RawText text = new LightRawText(new LightTaggedText(config
					.getLgtaggerConfig().getTagset(), ftb));
			text.saveAsIs(getPath(output, config) + ".txt");
		}
		// -m selects gold MWE recognition, and only then is the -i treebank read as gold.
		if (process.equals("ppre")) {
			parsingPreprocessing(config, tinput, input, goldMWER,
					getOutput(output, config));
		}
		if (process.equals("ppost")) {
			if (tinput == null) {
				System.err
						.println("There should be the initial raw text in the arguments (-t)");
				usage(jsap);
			}

			// The -i name is the one parse wrote its .mrg and .items under; the result goes to
			// output.mrg in the output directory.
			parsingPostProcessing(config, getPath(tinput, config),
					getPath(input, config) + ".mrg", getPath(input, config)
							+ ".items",
					getOutput(output, config) + ".mrg", forcePreterminals,
					goldSubtrees);
		}
	}

}
