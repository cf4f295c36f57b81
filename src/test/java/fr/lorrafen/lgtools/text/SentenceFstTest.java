package fr.lorrafen.lgtools.text;

import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import fr.lorrafen.lgtools.tagging.ManualWeight;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;
import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.wfst.Transition;

public class SentenceFstTest {

	/** One sentence block of a Unitex text automaton: "une pomme de terre." with three analyses. */
	static final String BLOCK = "$1\nune pomme de terre.\n0/3 1/1 2/5 1/1 3/2 1/1 4/5 5/1\n0_0\n"
			+ ": 1 1\n: 2 2 3 4\n: 4 3\n: 5 4\n: 6 5\nt\nf\n@<E>\n.\n"
			+ "@STD\n@{une,un.DET}\n@0.0.0-0.2.0\n.\n@STD\n@{pomme,.NC}\n@2.0.0-2.4.0\n.\n"
			+ "@STD\n@{pomme de terre,.NC}\n@2.0.0-6.4.0\n.\n@STD\n@de\n@4.0.0-4.1.0\n.\n"
			+ "@STD\n@terre\n@6.0.0-6.4.0\n.\n@STD\n@.\n@7.0.0-7.0.0\n.\nf\n";

	static SentenceFst read(ManualWeight weights) throws Exception {
		InternalTagset tagset = new InternalTagset(new Tagset(resource("corpus/tagset.tgt")));
		Sentence<String> sentence = new Sentence<String>(Arrays.asList("une", "pomme", "de", "terre", "."));
		return new SentenceFst(new BufferedReader(new StringReader(BLOCK)), tagset, sentence, weights);
	}

	static String path(SentenceFst fst) {
		List<String> res = new ArrayList<String>();
		for (Transition<LexicalEntry> t : fst.getShortestPath().getTransitions())
			res.add(t.getInput().getWord() + "/" + t.getInput().getTag());
		return res.toString();
	}

	@Test
	public void multiwordAnalysesBecomeOneTransitionPerToken() throws Exception {
		SentenceFst fst = read(new ManualWeight());
		List<String> de = new ArrayList<String>();
		for (Transition<LexicalEntry> t : fst.getAllTokenTransitions(2))
			de.add(t.getInput().getWord() + "/" + t.getInput().getTag());
		// "de" has no simple analysis: an unknown transition, and its piece of the multiword unit.
		assertEquals("[de/@I@+@IN@+NC, de/null]", de.toString());
		assertEquals("un", fst.getAllTokenTransitions(0).get(0).getInput().getLemma());
		assertNull(fst.getAllTokenTransitions(4).get(0).getInput().getTag());
		// Each unit costs the default weight 1, so the multiword unit wins.
		assertEquals("[une/@B@+DET, pomme/@B@+@IN@+NC, de/@I@+@IN@+NC, terre/@I@+@IN@+NC, ./null]", path(fst));
	}

	@Test
	public void weightsChooseTheSegmentation() throws Exception {
		ManualWeight weights = new ManualWeight();
		// A negative weight for each unit: the path with the most units wins.
		weights.setDefault(-1);
		assertEquals("[une/@B@+DET, pomme/@B@+NC, de/null, terre/null, ./null]", path(read(weights)));
	}
}
