/*
 * Merges each group of n alternative segmentations of one sentence into a word lattice and writes
 * it out. main reads the input sentence by sentence, and every n consecutive sentences share one
 * map. Its keys are arc strings "src dest word", with positions counted in underscore-separated
 * parts, and its values are tag sets filled according to the tags option. At the end of a group
 * filterTags removes two tags, findBestPath optionally cuts the lattice down to the path closest
 * to the next gold sentence, and printLattice writes the arcs sorted by source position, followed
 * by an empty line.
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
import fr.lorrafen.lgtools.wfst.Transition;
import fr.lorrafen.lgtools.wfst.WFST;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Application generating the input lattice for joint segmentation and PoS tagging models.
 */
public class LatticeCreator {

	private static final String NBEST_OPT = "nbest";
	private static final String TAGS_OPT = "tags";
	private static final String	TAGSET_OPT = "tagset";
	private static final String	INPUT_OPT = "inputFile";
	private static final String	OUTPUT_OPT = "outputFile";
	private static final String	FORMAT_OPT = "format";
	private static final String	GOLD_OPT = "gold";

	private enum TAG {
		ALL,
		MWE,
		NONE, 
		XXMWE
	};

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

		opt = new FlaggedOption(TAGS_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('l')
		.setLongFlag(TAGS_OPT);
		opt.setHelp("indicates whether POS tags are taken into account: NONE (no), MWE (yes but solely MWE ones), ALL (yes)");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(TAGSET_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('t')
		.setLongFlag(TAGSET_OPT);
		opt.setHelp("path of tagset");
		jsap.registerParameter(opt);
		
		opt = new FlaggedOption(GOLD_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(false)
		.setShortFlag('g')
		.setLongFlag(GOLD_OPT);
		opt.setHelp("path of gold tagged text (used to compute Oracle)");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(INPUT_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('i')
		.setLongFlag(INPUT_OPT);
		opt.setHelp("Path of input file");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(OUTPUT_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(true)
		.setShortFlag('o')
		.setLongFlag(OUTPUT_OPT);
		opt.setHelp("Path of output file");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(FORMAT_OPT)
		.setStringParser(JSAP.STRING_PARSER)
		.setRequired(false)
		.setDefault("yg")
		.setShortFlag('f')
		.setLongFlag(FORMAT_OPT);
		opt.setHelp("Format of output file ('yg': Karl Norden's format) or 'jl' : Pieter Valk's format. Default: 'yg'.");
		jsap.registerParameter(opt);

		return jsap;
	}

	// textual description of the parameters used in the command line
	private static void usage(JSAP jsap) {
		System.err.print("Usage: ");
		System.err.print("java " + LatticeCreator.class.getCanonicalName() + " ");
		System.err.println(jsap.getUsage());
		System.err.print(jsap.getHelp());
		System.exit(1);
	}

	/**
	 * Prints one line per (arc, tag) pair and one bare line for an arc with no tags, or with
	 * $EMPTY$ as its only tag.
	 */
	private static void printWithYGFormat(String arc, HashSet<String> set, OutputStreamWriter out) throws IOException {
		// Example: arc "0 2 pomme_de" with tags {NC, $EMPTY$} prints only "0 2 pomme_de NC"; with
		// {$EMPTY$} alone it prints the bare line "0 2 pomme_de".
		if (set.isEmpty() || (set.size() == 1 && set.contains("$EMPTY$"))) {
			out.append(arc+"\n");
		}
		for (String pos : set) {
			if (!pos.equals("$EMPTY$")) {
				out.append(arc+" "+pos+"\n");
			}
		}
	}

	/**
	 * Writes the arc and its tags on one line, e.g. "0 1 le ( DET PRO )", or the arc alone when no
	 * tag is left; tag order follows HashSet iteration. Removing $EMPTY$ changes the caller's set
	 * itself, which lives in the lattice map.
	 */
	private static void printWithJLFormat(String arc, HashSet<String> set, OutputStreamWriter out) throws IOException {
		out.append(arc);
		set.remove("$EMPTY$");
		if (!set.isEmpty()) {
			out.append(" (");
			for (String pos : set) {
				out.append(" "+pos);
			}
			out.append(" )");
		}
		out.append("\n");
	}

	private static void printLattice(HashMap<String, HashSet<String>> map, OutputStreamWriter out, boolean isYGFormat) throws IOException {
		List<String> list = new LinkedList<String>(map.keySet());
		// Sorting compares only the source position, the first field of the key; Collections.sort
		// is stable, so arcs with the same source keep the hash-based order of the key set copy.
		Collections.sort(list, new Comparator<String>() {
			public int compare(String o1, String o2) {
				String[] t1 = o1.split(" ");
				String[] t2 = o2.split(" ");
				int i1 = Integer.parseInt(t1[0]);
				int i2 = Integer.parseInt(t2[0]);
				return Integer.compare(i1, i2);
			}
		});
		for (String arc : list) {
			HashSet<String> set = map.get(arc);
			if (isYGFormat) {
				printWithYGFormat(arc, set, out);
			}
			else {
				printWithJLFormat(arc, set, out);	
			}
		}
		out.write("\n");
	}

	/**
	 * Removes the tags XXP+PRO and YYP+PRO from every arc. Matches are gathered in a list and
	 * removed after the inner loop, because removing from a HashSet while iterating it would throw
	 * ConcurrentModificationException.
	 */
	private static void filterTags(HashMap<String, HashSet<String>> map, boolean isFlexible) {
		for (String arc : map.keySet()) {
			LinkedList<String> l = new LinkedList<String>();
			for (String t : map.get(arc)) {
				if (t.equals("XXP+PRO")) {
					l.add(t);
				}
				if (t.equals("YYP+PRO")) {
					l.add(t);
				}
			}
			map.get(arc).removeAll(l);
		}
	}
	
	/**
	 * Matches on both end positions, the word and the tag exactly; an arc with no tag (null) matches
	 * on its positions and word alone.
	 */
	private static boolean isInGoldWfst(WFST<String> fst, int src, int dest, String w, String t) {
		for (Transition<String> tr : fst.getTransitions(fst.getState(src))) {
			if (tr.getSrc().getId() == src && tr.getDest().getId() == dest && tr.getInput().equals(w) && (t == null || tr.getOutput().equals(t))) {
				return true;
			}
		}
		return false;
	}
	
	// find the path of the lattice that best matches the gold sentence
	private static HashMap<String, HashSet<String>> findBestPath(HashMap<String, HashSet<String>> map, Sentence<TaggedElement> goldSentence) {

		// The gold sentence becomes a chain WFST whose positions count underscore-separated parts,
		// like the lattice keys. It is only queried by isInGoldWfst, so its weight of 10 never
		// enters the search.
		WFST<String> wfst = new WFST<String>();
		WFST<String> goldWfst = new WFST<String>();
		HashMap<String, HashSet<String>> m = new HashMap<String, HashSet<String>>();
		int id = 0;
		int d = 0;
		for (TaggedElement te : goldSentence) {
			String w = te.getLexicalValue();
			String t = te.getTag().getValue();
			// Example: "pomme_de_terre" starting at position 3 gives d = 6, matching the arc "3 6
			// pomme_de_terre" that main builds.
			d = id + w.split("_").length;
			goldWfst.addTransition(id, d, w, t, 10.);
			id = d;
		}
		
		for (String tr : map.keySet()) {
			String[] tab = tr.split(" ");
			int src = Integer.parseInt(tab[0]);
			int dest = Integer.parseInt(tab[1]);
			String w = tab[2];
			// An arc with no tag still takes part in the search, as one $EMPTY$ transition.
			for (String t : map.get(tr).isEmpty() ? Collections.singleton((String) null) : map.get(tr)) {
				int weight = 0;
				if (isInGoldWfst(goldWfst, src, dest, w, t)) {
					// A transition that agrees with the gold in positions, word and tag costs -10
					// instead of 0, so a path through more gold arcs has a lower total weight.
					weight = -10;
				}
				wfst.addTransition(src, dest, w, t == null ? "$EMPTY$" : t, weight);
			}
		}
		wfst.getState(0).setInitial(true);
		// The final state is the gold sentence's part count, so only paths covering as many parts
		// as the gold end there.
		wfst.getState(id).setFinal(true);
		
		// The returned map keeps only arcs of the chosen path. $EMPTY$ is dropped again, so
		// untagged arcs come back with empty sets, as printLattice expects.
		for (Transition<String> tr : wfst.getShortestPath().getTransitions()) {
			String t = tr.getSrc().getId()+" "+tr.getDest().getId()+" "+tr.getInput();
			HashSet<String> list = m.get(t);
			if (list == null) {
				list = new HashSet<String>();
				m.put(t, list);
			}
			if (!tr.getOutput().equals("$EMPTY$")) {
				list.add(tr.getOutput());
			}
		}
		return m;
	}

	public static void main(String[] args) throws JSAPException, IOException {

		JSAP jsap = createJSAP();

		JSAPResult config = jsap.parse(args);
		if (!config.success()) {
			usage(jsap);
		}

		String outputPath = config.getString(OUTPUT_OPT);
		String inputPath = config.getString(INPUT_OPT);
		String tag = config.getString(TAGS_OPT);
		String format = config.getString(FORMAT_OPT);
		String goldPath = config.getString(GOLD_OPT);
		
		Tagset tagset = new InternalTagset(new Tagset(config.getString(TAGSET_OPT)));
		int n = config.getInt(NBEST_OPT);

		TaggedText gold = null;
		// Gold is optional and has no default, so the path is null when -g is absent; an empty
		// path is treated the same way.
		if (goldPath != null && !goldPath.isEmpty()) {
			gold = new FullTaggedText(goldPath, "UTF-8", tagset, new StandardTagParser(), 0);
		}
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(outputPath), "UTF-8");
		TaggedText tt = new FullTaggedText(inputPath, "UTF-8", tagset, new StandardTagParser(), 0);
		int cnt = 0;
		
		// Without gold the iterator stays null and no best-path search happens. With gold, one
		// gold sentence is taken per group of n, so the gold file must hold one sentence per
		// group.
		Iterator<Sentence<TaggedElement>> it = (gold == null ? null : gold.iterator());
		
		HashMap<String, HashSet<String>> map = new HashMap<String, HashSet<String>>();
		Sentence<TaggedElement> gs = null;
		for (Sentence<TaggedElement> s : tt) {
			// cnt % n == 0 marks the first sentence of a group, so the lattice restarts. With n =
			// 3, sentences 0 to 2 share one map, which is printed when cnt is 2; an n of zero
			// makes the modulo throw ArithmeticException.
			if (cnt % n == 0) {
				map = new HashMap<String, HashSet<String>>();
				gs = (it == null ? null : it.next());
			}
			int pos = 0;

			for (TaggedElement e : s) {
				String w = e.getLexicalValue();
				int prev = pos;
				// Positions advance by the number of underscore-separated parts, so "de_la" at
				// position 4 yields arc "4 6 de_la". The same arc from another segmentation of the
				// group reuses and extends its tag set.
				pos += w.split("_").length;
				String arc = prev + " " + pos + " " + w;
				HashSet<String> set = map.get(arc);
				if (set == null) {
					set = new HashSet<String>();
					map.put(arc, set);
				}
				// Only ALL, XXMWE and MWE add the element's tag, MWE only for a multiword element. Any
				// other value leaves the arc's tag set empty.
				if (!tag.equals("NONE")) {
					if (tag.equals("ALL") || tag.equals("XXMWE")) {
						set.add(e.getTag().getValue());
					}
					if (tag.equals("MWE") && pos - prev > 1) {
						set.add(e.getTag().getValue());
					}
				}
			}

			// This is the last sentence of a group; trailing sentences that do not fill a whole
			// group are never printed.
			if (cnt % n == n - 1) {
				filterTags(map, true);
				if (gs != null) {
					map = findBestPath(map, gs);
				}
				// Only the exact value "yg" selects the one-line-per-tag layout; any other format
				// value gives the parenthesised layout.
				printLattice(map, out, format.equals("yg"));
			}
			cnt++;
		}
		out.close();

	}
}
