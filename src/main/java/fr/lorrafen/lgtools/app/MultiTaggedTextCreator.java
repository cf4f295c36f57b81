/*
 * Builds one line for each group of n alternative segmentations, listing every simple token with
 * its candidate tags, and writes it to standard output. main reads the segmentations and a
 * reference tagged text in step, taking one reference sentence per group. Across the group token
 * positions are shared, so tags from all segmentations accumulate in one set per position. Tokens
 * inside a multiword element are marked and tagged "XX" plus the reference tag at that position.
 * At the end of the group, marked tokens and tokens missing from the known-word list print their
 * tags, and the others print an empty "( )".
 */
package fr.lorrafen.lgtools.app;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;

import fr.lorrafen.lgtools.tagging.lex.InternalTagset;
import fr.lorrafen.lgtools.tagging.lex.StandardTagParser;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.FullTaggedText;
import fr.lorrafen.lgtools.text.Sentence;
import fr.lorrafen.lgtools.text.TaggedElement;
import fr.lorrafen.lgtools.text.TaggedText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Application generating the extended gold sentence for semi-CRF.
 */
public class MultiTaggedTextCreator {

	private static final String NBEST_OPT = "nbest";
	private static final String	KNOWN_OPT = "known";
	private static final String	TAGSET_OPT = "tagset";
	private static final String	INPUT_OPT = "inputFile";
	private static final String	TAGGED_OPT = "taggedFile";
	private static final String	OUTPUT_OPT = "outputFile";

	// creating the arguments for the command line
	private static JSAP createJSAP() throws JSAPException {
		JSAP jsap = new JSAP() ;

		FlaggedOption opt = new FlaggedOption(NBEST_OPT)
		.setStringParser(JSAP.INTEGER_PARSER)
		.setRequired(true)
		.setShortFlag('n')
		.setLongFlag(NBEST_OPT);
		opt.setHelp("n-best segmentations");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(TAGSET_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('t')
		.setLongFlag(TAGSET_OPT);
		opt.setHelp("path of tagset");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(INPUT_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('i')
		.setLongFlag(INPUT_OPT);
		opt.setHelp("Path of input file");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(TAGGED_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('l')
		.setLongFlag(TAGGED_OPT);
		opt.setHelp("Path of tagged text file");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(KNOWN_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('k')
		.setLongFlag(KNOWN_OPT);
		opt.setHelp("Path of known word file");
		jsap.registerParameter(opt);

		return jsap;
	}

	// textual description of the parameters used in the command line
	private static void usage(JSAP jsap) {
		System.err.print("Usage: ");
		System.err.print("java " + MultiTaggedTextCreator.class.getCanonicalName() + " ");
		System.err.println(jsap.getUsage());
		System.err.print(jsap.getHelp());
		System.exit(1);
	}

	/**
	 * Reads one known word per line in UTF-8; lines are kept exactly as read, and duplicates
	 * collapse in the set.
	 */
	private static Set<String> loadKnownWords(String filename) throws IOException {
		Set<String> set = new HashSet<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			set.add(line);
		}
		reader.close();
		return set;
	}

	public static void main(String[] args) throws IOException, JSAPException {

		JSAP jsap = createJSAP();

		JSAPResult config = jsap.parse(args);
		if (!config.success()) {
			usage(jsap);
		}

		String inputPath = config.getString(INPUT_OPT);
		String knownPath = config.getString(KNOWN_OPT);
		String taggedPath = config.getString(TAGGED_OPT);
		Tagset tagset = new InternalTagset(new Tagset(config.getString(TAGSET_OPT)));
		int n = config.getInt(NBEST_OPT);

		Set<String> knowns = loadKnownWords(knownPath);
		TaggedText ttc = new FullTaggedText(inputPath, "UTF-8", tagset, new StandardTagParser(), 0);
		TaggedText tt = new FullTaggedText(taggedPath, "UTF-8", tagset, new StandardTagParser(), 0);

		OutputStreamWriter writer = new OutputStreamWriter(System.out, "UTF-8");

		int cnt = 0;
		List<Set<String>> tags = new ArrayList<Set<String>>();
		List<Boolean> marks = new ArrayList<Boolean>();
		List<String> tokens = new ArrayList<String>();
		List<TaggedElement> taggedTokens = new ArrayList<TaggedElement>();

		Iterator<Sentence<TaggedElement>> it = tt.iterator();
		for (Sentence<TaggedElement> sc : ttc) {
			if (cnt % n == 0) {
				tags = new ArrayList<Set<String>>();
				marks = new ArrayList<Boolean>();
				tokens = new ArrayList<String>();
				// The reference sentence is indexed by simple-token position below, so it needs at
				// least as many elements as the group's segmentations have tokens.
				Sentence<TaggedElement> s = it.next();
				taggedTokens = s.getSequence();
			}
			int pos = 0;
			for (TaggedElement e : sc) {
				String w = e.getLexicalValue();
				String t = e.getTag().getValue();
				for (String word : w.split("_")) {	
					// The first segmentation to reach a position creates its entry, so the token
					// text stored there comes from that segmentation.
					if (marks.size() <= pos) {
						marks.add(false);
						tokens.add(word);
						tags.add(new HashSet<String>());
					}
					if (w.split("_").length > 1) {
						marks.set(pos, true);
						// t is replaced for each part, so every part of a multiword gets its own
						// reference tag: "pomme_de_terre" at positions 2 to 4 with reference tags
						// NC, P, NC adds XXNC, XXP and XXNC.
						t = "XX"+taggedTokens.get(pos).getTag().getValue();
					}
					tags.get(pos).add(t);
					pos++;
				}
			}
			
			if (cnt % n == n - 1) {
				for (int i = 0; i < tokens.size(); i++) {
					Set<String> tg = tags.get(i);
					String output = "";
					// Example: a marked "terre" with tags {NC, XXNC} prints "terre ( NC XXNC )",
					// in HashSet iteration order, while an unmarked known "le" prints "le ( )".
					if (marks.get(i) || !knowns.contains(tokens.get(i))) {
						output = "( ";
						for (String o : tg) {
							output += o + " ";
						}
						output += ")";
					}
					else {
						output = "( )";
					}
					writer.write(tokens.get(i) + " " + output);
					if (i != tokens.size() - 1) {
						writer.write(" ");
					}
				}
				// One line is written per complete group; an incomplete trailing group is dropped.
				writer.write("\n");
			}
			cnt++;
		}
		// Closing the writer also closes System.out beneath it.
		writer.close();
	}

}
