/*
 * Rebuilds a single treebank by choosing one parse per sentence from a k-best parse corpus.
 * loadResults reads the results file into a list of parse indices, one per line, or all zeros
 * under the baseline switch. main then walks the corpus's per-sentence treebanks and that list in
 * step, decomposes each treebank with the tagset and keeps the tree at the matching index. The
 * results file must therefore hold at least one line per corpus sentence, and the kept trees are
 * saved in corpus order.
 */
package fr.lorrafen.lgtools.app;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Switch;

import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.reranker.MultiParseCorpus;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.utils.TextTransform;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class JlisPostProcessor {

	private static final String CORPUS_OPT = "corpus";
	private static final String	TAGSET_OPT = "tagset";
	private static final String	OUTPUT_OPT = "output";
	private static final String	RESULTS_OPT = "results";
	private static final String	BASELINE_OPT = "baseline";

	/**
	 * Each line yields one entry, so entry i selects the parse for the i-th sentence; a line that
	 * is not a plain integer, blank lines included, makes parseInt throw. Under baseline the file
	 * is still read so that the list length matches its line count, but every entry is 0.
	 */
	private static List<Integer> loadResults(String filename, boolean baseline) throws IOException {
		List<Integer> results = new LinkedList<Integer>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				if (!baseline) {
					results.add(Integer.parseInt(line));
				}
				else {
					results.add(0);
				}
			}
		} finally {
			// Closing in finally releases the file even when parseInt throws midway through.
			reader.close();
		}
		return results;
	}

	// creating the arguments for the command line
	private static JSAP createJSAP() throws JSAPException {
		JSAP jsap = new JSAP() ;

		FlaggedOption opt = new FlaggedOption(CORPUS_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('i')
		.setLongFlag(CORPUS_OPT);
		opt.setHelp("k-best parses file");
		jsap.registerParameter(opt);
		
		opt = new FlaggedOption(OUTPUT_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('o')
		.setLongFlag(OUTPUT_OPT);
		opt.setHelp("output file");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(TAGSET_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('t')
		.setLongFlag(TAGSET_OPT);
		opt.setHelp("path of tagset");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(RESULTS_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('r')
		.setLongFlag(RESULTS_OPT);
		opt.setHelp("path of JLIS reranking results");
		jsap.registerParameter(opt);
		
		Switch sw = new Switch(BASELINE_OPT)
        .setShortFlag('b')
        .setLongFlag(BASELINE_OPT);
		sw.setHelp("use baseline (first parse)");
        jsap.registerParameter(sw);

		return jsap;
	}

	// textual description of the parameters used in the command line
	private static void usage(JSAP jsap) {
		System.err.print("Usage: ");
		System.err.print("java " + JlisPostProcessor.class.getCanonicalName() + " ");
		System.err.println(jsap.getUsage());
		System.err.print(jsap.getHelp());
		System.exit(1);
	}


	public static void main(String[] args) throws Exception {

		JSAP jsap = createJSAP();

		// On a parse failure usage prints help and exits with status 1, so the lines below only
		// see a complete configuration.
		JSAPResult config = jsap.parse(args);
		if (!config.success()) {
			usage(jsap);
		}

		String inputPath = config.getString(CORPUS_OPT);
		String outputPath = config.getString(OUTPUT_OPT);
		String resultsPath = config.getString(RESULTS_OPT);
		boolean baseline = config.getBoolean(BASELINE_OPT);
		Tagset tagset = new InternalTagset(new Tagset(config.getString(TAGSET_OPT)));
		
		MultiParseCorpus corpus = new MultiParseCorpus(inputPath);
		
		List<Integer> results = JlisPostProcessor.loadResults(resultsPath, baseline);
		
		Treebank result = new Treebank();
		Iterator<Integer> it = results.iterator();
		for (Treebank tb : corpus.getParses()) {
			// Indices refer to trees of the decomposed treebank, not the raw one, so decomposition
			// must come before the lookup.
			Treebank tb2 = TextTransform.constructDecomposedTreebank(tb, null, tagset);
			result.addTree(tb2.getTrees().get(it.next()));
		}
		result.save(outputPath);

	}
}
