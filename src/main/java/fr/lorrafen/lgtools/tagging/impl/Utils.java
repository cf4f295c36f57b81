package fr.lorrafen.lgtools.tagging.impl;

import fr.lorrafen.lgtools.tagging.LGTaggerConstants;
import fr.lorrafen.lgtools.tagging.nlp.AnnotationScore;
import fr.lorrafen.lgtools.tagging.nlp.MultiAnnotationScore;
import fr.lorrafen.lgtools.tagging.nlp.UnitexProcess;
import fr.lorrafen.lgtools.text.FullRawText;
import fr.lorrafen.lgtools.text.PropertyExtractor;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.Sentence;
import fr.lorrafen.lgtools.text.TaggedElement;
import fr.lorrafen.lgtools.text.TaggedText;
import fr.lorrafen.lgtools.utils.FileUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers of the tagger: evaluation, paths under LGTAGGER_PATH, lexicons and feature values.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * Scores a tagged text against the gold one, sentence by sentence. A unit is the span of
	 * simple tokens of an element ("_" joins the tokens of a multiword unit) and its tag, which is
	 * compared as a whole: segmentation (same span), tagging (same span and tag), the same two on
	 * multiword units only, and tagging on the known and the unknown gold words.
	 */
	public static MultiAnnotationScore eval(TaggedText test, TaggedText gold, Set<String> knownWords) {
		String[] names = { "segmentation", "tagging", "MWE segmentation", "MWE tagging", "known words tagging",
				"unknown words tagging" };
		AnnotationScore[] scores = new AnnotationScore[names.length];
		for (int i = 0; i < scores.length; i++)
			scores[i] = new AnnotationScore();
		Iterator<Sentence<TaggedElement>> goldIt = gold.iterator();
		for (Sentence<TaggedElement> testSentence : test) {
			Map<String, String> testUnits = units(testSentence);
			for (String unit : testUnits.values()) {
				for (int i = 0; i < (unit.split("\t")[0].contains("_") ? 4 : 2); i++)
					scores[i].incrementTest();
			}
			for (Map.Entry<String, String> unit : units(goldIt.next()).entrySet()) {
				String word = unit.getValue().split("\t")[0];
				boolean sameSpan = testUnits.containsKey(unit.getKey());
				boolean sameTag = unit.getValue().equals(testUnits.get(unit.getKey()));
				for (int i = 0; i < (word.contains("_") ? 4 : 2); i++)
					countGold(scores[i], i % 2 == 0 ? sameSpan : sameTag);
				AnnotationScore known = scores[knownWords.contains(word) ? 4 : 5];
				known.incrementTest();
				countGold(known, sameTag);
			}
		}
		MultiAnnotationScore res = new MultiAnnotationScore();
		for (int i = 0; i < names.length; i++)
			res.addScore(names[i], scores[i]);
		return res;
	}

	private static void countGold(AnnotationScore score, boolean correct) {
		score.incrementGold();
		if (correct)
			score.incrementCorrect();
	}

	/**
	 * The units of a sentence: "start-end" token span to "word TAB tag".
	 */
	private static Map<String, String> units(Sentence<TaggedElement> sentence) {
		Map<String, String> res = new HashMap<String, String>();
		int pos = 0;
		for (TaggedElement e : sentence) {
			int size = wordSize(e.getLexicalValue());
			res.put(pos + "-" + (pos + size), e.getLexicalValue() + "\t" + e.getTag());
			pos += size;
		}
		return res;
	}

	/**
	 * The text with its multiword units split into their simple tokens.
	 */
	public static RawText getDecomposedRawText(TaggedText t) {
		RawText res = new FullRawText();
		for (Sentence<TaggedElement> s : t) {
			Sentence<String> sentence = new Sentence<String>();
			for (TaggedElement e : s)
				for (String token : e.getLexicalValue().split("_"))
					sentence.add(token);
			sentence.setWeight(s.getWeight());
			res.addSentence(sentence);
		}
		return res;
	}

	/**
	 * Whether an extractor reads the tagged sentence (TAG, STAG).
	 */
	public static boolean taggerIsRequired(List<PropertyExtractor> extractors) {
		for (PropertyExtractor e : extractors)
			if (e.getPropertyName().equals("TAG") || e.getPropertyName().equals("STAG"))
				return true;
		return false;
	}

	/**
	 * Whether an extractor reads the parse tree (PRE, CHUNK, CHUNK_IOB, ANC, SYN, CANC).
	 */
	public static boolean parserIsRequired(List<PropertyExtractor> extractors) {
		for (PropertyExtractor e : extractors) {
			String name = e.getPropertyName();
			if (Arrays.asList("PRE", "CHUNK", "CHUNK_IOB").contains(name) || name.startsWith("ANC(")
					|| name.startsWith("SYN(") || name.startsWith("CANC("))
				return true;
		}
		return false;
	}

	public static void copy(String src, String dest) throws IOException {
		FileUtilities.copy(src, dest);
	}

	public static UnitexProcess createUnitexProcess() {
		return new UnitexProcess(LGTaggerConstants.LGTAGGER_UNITEX_PATH);
	}

	public static List<String> formatResourcePaths(List<String> names, String lang) {
		List<String> res = new LinkedList<String>();
		for (String name : names)
			res.add(getAbsolutePathForLex(name, lang));
		return res;
	}

	public static String getAbsolutePathForLex(String name, String lang) {
		return getAbsolutePath(name, lang, "lex");
	}

	/**
	 * LGTAGGER_PATH/lang/subdir/name, or name itself when it is an absolute path.
	 */
	public static String getAbsolutePath(String name, String lang, String subdir) {
		if (new File(name).isAbsolute())
			return name;
		return LGTaggerConstants.LGTAGGER_PATH + File.separator + lang + File.separator + subdir + File.separator + name;
	}

	/**
	 * Writes the units of the text as a DELAF dictionary, one "word,.TAG" + tagSuffix line per
	 * distinct unit (only the multiword ones when onlyMultiwordUnits), in outPrefix.dic, and
	 * compiles it into outPrefix.bin.
	 */
	public static void constructLexiconFromTaggedText(TaggedText text, String tagSuffix, UnitexProcess unitex,
			String outPrefix, boolean onlyMultiwordUnits) throws IOException, InterruptedException {
		Set<String> entries = new LinkedHashSet<String>();
		for (Sentence<TaggedElement> s : text)
			for (TaggedElement e : s)
				if (e.getTag() != null && (!onlyMultiwordUnits || wordSize(e.getLexicalValue()) > 1))
					entries.add(e.getLexicalValue().replace('_', ' ').replace(",", "\\,") + ",." + e.getTag() + tagSuffix);
		String dic = outPrefix + ".dic";
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dic), "UTF-16LE"));
		writer.write('\uFEFF');
		for (String entry : entries) {
			writer.write(entry);
			writer.newLine();
		}
		writer.close();
		unitex.compress(dic);
	}

	public static boolean containsOnlyLetters(String s) {
		for (char c : s.toCharArray())
			if (!Character.isLetter(c))
				return false;
		return true;
	}

	/**
	 * A dictionary lemma as a feature value: no white space.
	 */
	public static String normalizeWord(String lemma, String lang) {
		return lemma.replaceAll("\\s+", "_");
	}

	/**
	 * Tag values joined by "|" in sorted order, so that the same set gives the same feature value.
	 */
	public static String listOfTags2String(List<String> tags) {
		Collections.sort(tags);
		return String.join("|", tags);
	}

	/**
	 * The number of simple tokens of a unit whose tokens are joined by "_".
	 */
	public static int wordSize(String w) {
		return w.split("_").length;
	}
}
