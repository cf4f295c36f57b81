/*
 * Checks how tagged texts are read, written and printed. A text is loaded from an n-best tagged
 * corpus and saved both one word per line and one sentence per line, and each saved file read back
 * must give the same words and tags. The dump of the two best analyses and a treebank read as
 * tagged text are checked too. wordsAndTags flattens each sentence to "word/tag" pairs, so texts
 * from different sources compare as plain lists of strings.
 */
package fr.lorrafen.lgtools.text;

import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.lorrafen.lgtools.TestFiles;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.lex.StandardTagParser;
import fr.lorrafen.lgtools.tagging.lex.Tagset;

public class TaggedTextTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One string per sentence, e.g. "la/DET pomme_de_terre/NC cuit/V"; trimming drops the space
	 * appended after the last element.
	 */
	static List<String> wordsAndTags(TaggedText text) {
		List<String> res = new ArrayList<String>();
		for (Sentence<TaggedElement> s : text) {
			StringBuilder sb = new StringBuilder();
			for (TaggedElement e : s)
				sb.append(e.getLexicalValue()).append('/').append(e.getTag()).append(' ');
			res.add(sb.toString().trim());
		}
		return res;
	}

	@Test
	public void taggedCorpusSavedInBothFormatsReadsBackTheSame() throws Exception {
		Tagset tagset = new Tagset(resource("corpus/tagset.tgt"));
		TaggedText text = new FullTaggedText(resource("corpus/nbest.tt"), "UTF-8", tagset, new StandardTagParser(), 0);
		String oneWordPerLine = new File(tmp.getRoot(), "a.tt").getPath();
		String oneSentencePerLine = new File(tmp.getRoot(), "b.tt").getPath();
		text.save(oneWordPerLine);
		text.saveWithOneSentencePerLine(oneSentencePerLine, "UTF-8");

		// The compound stays a single element, its words joined with underscores.
		assertEquals("la/DET pomme_de_terre/NC cuit/V", wordsAndTags(text).get(0));
		assertEquals(wordsAndTags(text), wordsAndTags(new FullTaggedText(oneWordPerLine, "UTF-8", tagset, new StandardTagParser(), 0)));
		// The file saved one sentence per line is read with 1 as the last constructor argument,
		// the one-word-per-line file with 0.
		assertEquals(wordsAndTags(text), wordsAndTags(new FullTaggedText(oneSentencePerLine, "UTF-8", tagset, new StandardTagParser(), 1)));
	}

	@Test
	public void nbestDumpPrintsRankAndWeightBeforeEachAnalysis() throws Exception {
		Tagset tagset = new Tagset(resource("corpus/tagset.tgt"));
		final TaggedText text = new FullTaggedText(resource("corpus/nbest.tt"), "UTF-8", tagset, new StandardTagParser(), 0);
		String out = TestFiles.stdout(() -> text.dump(2));
		// Each analysis is preceded by a "# rank weight" line and ends with a blank line.
		assertTrue(out.startsWith("# 0 0.75\nla\tDET\npomme_de_terre\tNC\ncuit\tV\n\n# 1 0.0\nla\tDET\n"));
		// Splitting on "# " gives one more piece than there are headers, the extra one being the
		// empty piece before the first header; 5 pieces means 4 analyses.
		assertEquals(4, out.split("# ").length - 1);
	}

	@Test
	public void treebankReadAsTaggedTextGivesWordsAndPreterminals() throws Exception {
		Tagset tagset = new Tagset(resource("corpus/tagset.tgt"));
		// Words are the leaves and tags the preterminals, so "pomme de terre" gives three elements
		// here.
		TaggedText text = new LightTaggedText(tagset, new Treebank(resource("corpus/treebank.mrg")));
		List<String> sentences = wordsAndTags(text);
		assertEquals("la/DET pomme/NC de/P terre/NC cuit/V ./PONCT", sentences.get(0));
		assertEquals("il/CLS mange/V la/DET pomme/NC ./PONCT", sentences.get(1));
	}
}
