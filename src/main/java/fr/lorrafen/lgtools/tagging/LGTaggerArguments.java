/*
 * Reads the command line of a training or a tagging run through a JSAP parser and stores it with
 * the inherited parameter setters. The options shared by both runs are registered first, then only
 * those of the chosen mode. Values are copied into the setters only after a successful parse, and
 * each getter read there names an option registered for that mode.
 */
package fr.lorrafen.lgtools.tagging;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Parameter;
import com.martiansoftware.jsap.Switch;
import com.martiansoftware.jsap.UnflaggedOption;

/**
 * The parameters of LGTaggerTrain (isTraining) or LGTaggerMain, read from the command line. Bad
 * arguments print the usage and end the program with status 1.
 */
public class LGTaggerArguments extends LGTaggerParameters {

	/**
	 * All ids and flags registered in one run differ: the common set uses m, s, d, b and r, and
	 * neither per-mode set reuses them or each other's letters within a run.
	 */
	public LGTaggerArguments(boolean isTraining, String[] args) throws JSAPException {
		JSAP jsap = new JSAP();
		jsap.registerParameter(option("model", 'm', true, "model path, without extension"));
		register(jsap, new Switch("seg").setShortFlag('s').setLongFlag("seg"), "tagging with multiword segmentation");
		register(jsap, new Switch("decomposed").setShortFlag('d').setLongFlag("decomposed"), "decomposed (IOB) text and model");
		register(jsap, new Switch("treebank").setShortFlag('b').setLongFlag("treebank"), "corpora are treebanks");
		jsap.registerParameter(option("resources", 'r', false, "additional dictionaries (.bin), separated by ':'"));
		if (isTraining) {
			jsap.registerParameter(option("config", 'c', true, "configuration file"));
			jsap.registerParameter(option("ref", 'i', true, "reference (training) corpus"));
			jsap.registerParameter(option("dev", 'v', false, "development corpus"));
			jsap.registerParameter(option("add", 'a', false, "additional training corpus"));
			// Without -A the training algorithm is the RPROP constant.
			jsap.registerParameter(option("algo", 'A', false, "training algorithm").setDefault(LGTaggerConstants.RPROP_ALGO));
			// Defaults are given as strings and go through the DOUBLE and INTEGER parsers, so
			// getDouble and getInt later yield 0.5 for l1 and 1 for threads or nbest when the
			// options are absent.
			jsap.registerParameter(option("l1", 'L', false, "l1 penalty").setStringParser(JSAP.DOUBLE_PARSER).setDefault("0.5"));
			jsap.registerParameter(option("threads", 'p', false, "number of threads").setStringParser(JSAP.INTEGER_PARSER).setDefault("1"));
			register(jsap, new Switch("projection").setShortFlag('j').setLongFlag("projection"), "projection of the lexicon's multiword units (with treebanks)");
		} else {
			jsap.registerParameter(option("method", 'M', false, "single, double or baseline").setDefault(LGTaggerConstants.SINGLE_MODEL_METHOD));
			jsap.registerParameter(option("model2", '2', false, "second model (method double)"));
			register(jsap, new Switch("eval").setShortFlag('e').setLongFlag("eval"), "the texts are gold corpora to evaluate on");
			jsap.registerParameter(option("known", 'k', false, "known words list, or none (evaluation)"));
			register(jsap, new Switch("lemma").setShortFlag('l').setLongFlag("lemma"), "prints the lemmas");
			jsap.registerParameter(option("nbest", 'n', false, "number of analyses").setStringParser(JSAP.INTEGER_PARSER).setDefault("1"));
			register(jsap, new Switch("tokenized").setShortFlag('t').setLongFlag("tokenized"), "texts with one token per line and a blank line between sentences");
			// Greedy: every remaining unflagged argument becomes a text, and at least one is
			// required, so a tagging run with no text fails the parse.
			register(jsap, new UnflaggedOption("texts").setStringParser(JSAP.STRING_PARSER).setRequired(true).setGreedy(true), "texts");
		}
		JSAPResult config = jsap.parse(args);
		if (!config.success()) {
			// The usage line names the main class of the mode in use, LGTaggerTrain or
			// LGTaggerMain.
			System.err.print("Usage: java " + (isTraining ? LGTaggerTrain.class : LGTaggerMain.class).getCanonicalName() + " ");
			System.err.println(jsap.getUsage());
			System.err.print(jsap.getHelp());
			System.exit(1);
		}
		// Reached only after a successful parse, since a failure exits above; the mode flag is
		// stored first, then the shared options, then those of the mode.
		setTraining(isTraining);
		setModel(config.getString("model"));
		setTaggingWithMWSegmentation(config.getBoolean("seg"));
		setDecomposedText(config.getBoolean("decomposed"));
		setTreebank(config.getBoolean("treebank"));
		setAdditionalResources(config.getString("resources"));
		if (isTraining) {
			setConfig(config.getString("config"));
			setRef(config.getString("ref"));
			setDevPath(config.getString("dev"));
			setAdditionalCorpusPath(config.getString("add"));
			setAlgo(config.getString("algo"));
			setL1(config.getDouble("l1"));
			setNthreads(config.getInt("threads"));
			setWithProjection(config.getBoolean("projection"));
		} else {
			setMethod(config.getString("method"));
			setModel2(config.getString("model2"));
			setEval(config.getBoolean("eval"));
			setKnownWordPath(config.getString("known"));
			setWithLemma(config.getBoolean("lemma"));
			setNbest(config.getInt("nbest"));
			// The switch is inverted: without -t the texts count as segmented, so isSegmented is
			// true; with -t they are one token per line and isSegmented is false.
			setSegmented(!config.getBoolean("tokenized"));
			setTexts(config.getStringArray("texts"));
		}
	}

	/**
	 * Every flagged option takes its id as its long flag and a string parser; callers swap the
	 * parser when they need numbers.
	 */
	private static FlaggedOption option(String name, char shortFlag, boolean required, String help) {
		FlaggedOption opt = new FlaggedOption(name).setStringParser(JSAP.STRING_PARSER).setRequired(required)
				.setShortFlag(shortFlag).setLongFlag(name);
		// The help is set on its own line and the FlaggedOption itself is returned, so callers can
		// still chain setDefault and setStringParser.
		opt.setHelp(help);
		return opt;
	}

	/**
	 * Used for the switches and the unflagged texts, which get their help the same way before
	 * registration.
	 */
	private static void register(JSAP jsap, Parameter p, String help) throws JSAPException {
		p.setHelp(help);
		jsap.registerParameter(p);
	}
}
