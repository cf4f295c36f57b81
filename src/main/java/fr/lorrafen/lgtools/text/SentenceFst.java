package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.ManualWeight;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;
import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;
import fr.lorrafen.lgtools.tagging.lex.LexicalEntryParser;
import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.wfst.Path;
import fr.lorrafen.lgtools.wfst.Transition;
import fr.lorrafen.lgtools.wfst.WFST;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lexical analyses of one raw sentence. State i is the boundary before token i, and every
 * transition reads exactly one raw token, so every path has one transition per token. A simple
 * word analysis gets the category @B@; a multiword analysis of tokens i..j becomes one transition
 * per token over states of its own, tagged @IN@ and @B@ then @I@, and weighs on its first
 * transition. A token with no simple analysis gets a transition with a null tag.
 */
public class SentenceFst extends WFST<LexicalEntry> {

	private final Sentence<String> sentence;
	private final InternalTagset tagset;
	private final ManualWeight weights;
	private final List<List<Transition<LexicalEntry>>> tokenTransitions = new ArrayList<List<Transition<LexicalEntry>>>();
	private int stateCount;
	private Path<LexicalEntry> path;

	/**
	 * A sentence with no dictionary analysis.
	 */
	public SentenceFst(InternalTagset tagset, Sentence<String> sentence, ManualWeight weights) {
		this.sentence = sentence;
		this.tagset = tagset;
		this.weights = weights;
		init();
		addUnknownTokens();
	}

	/**
	 * Reads the next sentence block of a Unitex text automaton (.tfst). Only the tags of the block
	 * are used: each is an analysis of the Unitex tokens it spans, which are matched with the raw
	 * tokens through their characters other than spaces and '_'.
	 */
	public SentenceFst(BufferedReader reader, InternalTagset tagset, Sentence<String> sentence,
			ManualWeight weights) throws IOException {
		this.sentence = sentence;
		this.tagset = tagset;
		this.weights = weights;
		init();
		reader.readLine(); // $<sentence number>
		String text = reader.readLine();
		String[] tokens = reader.readLine().trim().split(" ");
		reader.readLine(); // offsets
		// Where each Unitex token starts and ends among the non-space characters of the sentence.
		int[] starts = new int[tokens.length];
		int[] ends = new int[tokens.length];
		int offset = 0;
		int chars = 0;
		for (int i = 0; i < tokens.length; i++) {
			int len = Integer.parseInt(tokens[i].split("/")[1]);
			starts[i] = chars;
			chars += text.substring(offset, offset + len).replaceAll("\\s", "").length();
			ends[i] = chars;
			offset += len;
		}
		// The raw tokens that start and end at each such position.
		Map<Integer, Integer> rawStarts = new HashMap<Integer, Integer>();
		Map<Integer, Integer> rawEnds = new HashMap<Integer, Integer>();
		chars = 0;
		for (int i = 0; i < sentence.size(); i++) {
			rawStarts.put(chars, i);
			chars += sentence.get(i).replaceAll("[\\s_]", "").length();
			rawEnds.put(chars, i);
		}
		while (!reader.readLine().equals("f")) {
			// the states, up to their closing "f": only the tags are used
		}
		String line;
		while (!(line = reader.readLine()).equals("f")) {
			if (!line.equals("@STD"))
				continue;
			String content = reader.readLine().substring(1);
			String[] bounds = reader.readLine().substring(1).split("-");
			Integer first = rawStarts.get(starts[Integer.parseInt(bounds[0].split("\\.")[0])]);
			Integer last = rawEnds.get(ends[Integer.parseInt(bounds[1].split("\\.")[0])]);
			if (first != null && last != null && content.startsWith("{") && content.contains(",")) {
				for (LexicalEntry e : LexicalEntryParser.FLEXIBLE_UNITEX_LEXICAL_ENTRY_PARSER
						.parse(content.substring(1, content.length() - 1), tagset)) {
					addAnalysis(first, last, e);
				}
			}
		}
		addUnknownTokens();
	}

	private void init() {
		stateCount = sentence.size() + 1;
		for (int i = 0; i < sentence.size(); i++)
			tokenTransitions.add(new ArrayList<Transition<LexicalEntry>>());
		getState(0).setInitial(true);
		getState(sentence.size()).setFinal(true);
	}

	private void addAnalysis(int first, int last, LexicalEntry e) {
		double weight = weights.getWeight(e.getTag());
		int src = first;
		for (int i = first; i <= last; i++) {
			Tag tag = e.getTag().copy();
			if (first < last)
				tag.addCat(InternalTagset.IN);
			tag.addCat(i == first ? InternalTagset.B : InternalTagset.I);
			int dest = i == last ? last + 1 : stateCount++;
			addTokenTransition(src, dest, i, new LexicalEntry(sentence.get(i), e.getLemma(), tag), i == first ? weight : 0);
			src = dest;
		}
	}

	private void addUnknownTokens() {
		for (int i = 0; i < sentence.size(); i++) {
			boolean known = false;
			for (Transition<LexicalEntry> t : getTransitions(getState(i)))
				known |= t.getDest().getId() == i + 1;
			if (!known)
				addTokenTransition(i, i + 1, i, new LexicalEntry(sentence.get(i), sentence.get(i), null), weights.getWeight(null));
		}
	}

	private void addTokenTransition(int src, int dest, int pos, LexicalEntry input, double weight) {
		addTransition(src, dest, input, null, weight);
		List<Transition<LexicalEntry>> out = getTransitions(getState(src));
		tokenTransitions.get(pos).add(out.get(out.size() - 1));
	}

	public Sentence<String> getSentence() {
		return sentence;
	}

	public List<String> getTokens() {
		return sentence.getSequence();
	}

	/**
	 * The shortest path, computed once.
	 */
	public Path<LexicalEntry> getPath() {
		if (path == null)
			path = getShortestPath();
		return path;
	}

	/**
	 * Every analysis of token pos: its simple analyses and its pieces of multiword analyses.
	 */
	public List<Transition<LexicalEntry>> getAllTokenTransitions(int pos) {
		return tokenTransitions.get(pos);
	}
}
