/*
 * Checks the TreebankTransformer modes and AnnotatedCorpusToTreebank on the small French treebank
 * resource. transform runs one mode and returns its output file, which is named after the mode
 * inside the test's temporary folder. Later conversions therefore read earlier outputs by that
 * name (tb2ttc, tb2tbc, tb2tbn, tb2tbm, ttc2ttbi), so the order of calls in the first test must be
 * kept. chunksToTreebank writes its own tagset and chunk file for mode tt2tbch.
 */
package fr.lorrafen.lgtools.app;

import static fr.lorrafen.lgtools.TestFiles.read;
import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.lorrafen.lgtools.TestFiles;
import fr.lorrafen.lgtools.tagging.LGTaggerTrain;

public class TreebankProgramsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This second sentence has no multiword unit, so several modes must leave it unchanged.
	 */
	static final String SENTENCE2 = "( (SENT (VN (CLS il) (V mange)) (NP (DET la) (NC pomme)) (PONCT .)) )\n";

	/**
	 * Options follow the common arguments. A second call with the same mode overwrites the same
	 * file.
	 */
	String transform(String mode, String input, String... options) throws Exception {
		String out = new File(tmp.getRoot(), mode).getPath();
		String[] args = { "-m", mode, "-t", resource("corpus/tagset.tgt"), "-i", input, "-o", out };
		TreebankTransformer.main(CorpusProgramsTest.concat(args, options));
		return read(out);
	}

	@Test
	public void treebankTransformerConvertsInEveryMode() throws Exception {
		String tb = resource("corpus/treebank.mrg");
		assertTrue(transform("tb2tt", tb).startsWith("la\tDET\npomme\tNC\nde\tP\nterre\tNC\ncuit\tV\n.\tPONCT\n\nil\tCLS\n"));
		// The tb2ttc output path is taken here so that later modes can read it as input.
		String ttc = new File(tmp.getRoot(), "tb2ttc").getPath();
		assertTrue(transform("tb2ttc", tb).startsWith("la\tDET\npomme_de_terre\tNC\ncuit\tV\n"));
		assertEquals("la pomme de terre cuit .\nil mange la pomme .\n", transform("tb2rt", tb));
		assertEquals("la pomme_de_terre cuit .\nil mange la pomme .\n", transform("tb2rtc", tb));
		String tbc = new File(tmp.getRoot(), "tb2tbc").getPath();
		assertEquals("( (SENT (NP (DET la) (NC pomme_de_terre)) (VN (V cuit)) (PONCT .)) )\n" + SENTENCE2, transform("tb2tbc", tb));
		// tb2tbe replaces the tags of words outside units with $EMPTY$ and keeps the tags of the
		// words inside a unit.
		assertTrue(transform("tb2tbe", tb).startsWith("( (SENT (NP ($EMPTY$ la) (MWNC (NC pomme) (P de) (NC terre))) (VN ($EMPTY$ cuit))"));
		// The n modes mark the words of a unit with XX plus their own category; nn makes the first
		// word YY, and nnn leaves the first word's tag as it is. The m modes use the unit's
		// category NC for every word.
		assertTrue(transform("tb2tbn", tb).startsWith("( (SENT (NP (DET la) (MWNC (XXNC pomme) (XXP de) (XXNC terre)))"));
		assertTrue(transform("tb2tbnn", tb).startsWith("( (SENT (NP (DET la) (MWNC (YYNC pomme) (XXP de) (XXNC terre)))"));
		assertTrue(transform("tb2tbnnn", tb).startsWith("( (SENT (NP (DET la) (MWNC (NC pomme) (XXP de) (XXNC terre)))"));
		assertTrue(transform("tb2tbm", tb).startsWith("( (SENT (NP (DET la) (MWNC (XXNC pomme) (XXNC de) (XXNC terre)))"));
		assertTrue(transform("tb2tbmm", tb).startsWith("( (SENT (NP (DET la) (MWNC (YYNC pomme) (XXNC de) (XXNC terre)))"));
		// tb2tbf appends ##MWE to each word tag of a unit except the last.
		assertTrue(transform("tb2tbf", tb).startsWith("( (SENT (NP (DET la) (MWNC (NC##MWE pomme) (P##MWE de) (NC terre)))"));
		// tb2tbch lifts the unit out of its phrase up to the sentence level.
		assertTrue(transform("tb2tbch", tb).startsWith("( (SENT (NP (DET la)) (MWNC (NC pomme) (P de) (NC terre)) (VN (V cuit))"));
		// Reversing tb2tbn restores the original word tags, while tbm2tb and tbc2tb can only give
		// each word the unit's category NC.
		assertEquals("( (SENT (NP (DET la) (MWNC (NC pomme) (P de) (NC terre))) (VN (V cuit)) (PONCT .)) )\n" + SENTENCE2, transform("tbn2tb", new File(tmp.getRoot(), "tb2tbn").getPath()));
		assertTrue(transform("tbm2tb", new File(tmp.getRoot(), "tb2tbm").getPath()).startsWith("( (SENT (NP (DET la) (MWNC (NC pomme) (NC de) (NC terre)))"));
		assertTrue(transform("tbc2tb", tbc).startsWith("( (SENT (NP (DET la) (MWNC (NC pomme) (NC de) (NC terre))) (VN (V cuit))"));

		// ttc2tb has no phrases to rebuild, so words and units sit directly under SENT.
		assertEquals("( (SENT (DET la) (MWNC (NC pomme) (NC de) (NC terre)) (V cuit) (PONCT .)) )\n"
				+ "( (SENT (CLS il) (V mange) (DET la) (NC pomme) (PONCT .)) )\n", transform("ttc2tb", ttc));
		assertEquals("la/DET pomme_de_terre/NC cuit/V ./PONCT\nil/CLS mange/V la/DET pomme/NC ./PONCT\n", transform("tt2tt", ttc));
		String ttbi = new File(tmp.getRoot(), "ttc2ttbi").getPath();
		// ttc2ttbi gives the first word of a unit @B@ and the rest @I@, all with the unit's tag.
		// ttbi2ttc must give back the ttc file exactly.
		assertTrue(transform("ttc2ttbi", ttc).startsWith("la\t@B@+DET\npomme\t@B@+NC\nde\t@I@+NC\nterre\t@I@+NC\ncuit\t@B@+V\n"));
		assertEquals(read(ttc), transform("ttbi2ttc", ttbi));
		// With -w, each raw sentence starts with its weight, 0.0 here.
		assertEquals("#0.0 la pomme_de_terre cuit .\n#0.0 il mange la pomme .\n", transform("tt2rt", ttc, "-w"));
		// Format MULTI puts one token per line, with a blank line between sentences.
		assertTrue(transform("tt2rt", ttc, "-f", "MULTI").startsWith("la\npomme_de_terre\ncuit\n.\n\nil\n"));
		// Without a model every word of a chunk takes the chunk's name.
		assertEquals("( (SENT (VN (VN il) (VN mange)) (NP (NP la) (NP pomme)) (PONCT (PONCT .))) )\n", chunksToTreebank());
	}

	String chunksToTreebank(String... options) throws Exception {
		File tagset = tmp.newFile();
		Files.write(tagset.toPath(), "POS:yes\nNP\nVN\nPONCT\n".getBytes("UTF-8"));
		File chunks = tmp.newFile();
		Files.write(chunks.toPath(), "il\tVN+@B@\nmange\tVN+@I@\nla\tNP+@B@\npomme\tNP+@I@\n.\tPONCT+@B@\n\n".getBytes("UTF-8"));
		String out = new File(tmp.getRoot(), "tt2tbch").getPath();
		String[] args = { "-m", "tt2tbch", "-t", tagset.getPath(), "-i", chunks.getPath(), "-o", out };
		TreebankTransformer.main(CorpusProgramsTest.concat(args, options));
		return read(out);
	}

	@Test
	public void treebankTransformerTagsTheWordsOfUnitsWithAModel() throws Exception {
		// A model trained on the tagger resource lets tbc2tb and tt2tbch choose word tags instead
		// of copying the unit's tag.
		String dir = tmp.getRoot().getPath();
		Files.write(new File(dir, "tagger.cfg").toPath(), ("LANG:\nFrench\nTAGSET:\n" + resource("corpus/tagset.tgt")
				+ "\nTEMPLATES:\nw(-1)\nw(0)\nw(1)\n").getBytes("UTF-8"));
		LGTaggerTrain.main(new String[] { "-m", dir + "/model", "-c", dir + "/tagger.cfg", "-i", resource("tagger/train.tt") });
		String tbc = transform("tb2tbc", resource("corpus/treebank.mrg"));
		Files.write(new File(dir, "tbc.mrg").toPath(), tbc.getBytes("UTF-8"));
		String tagged = transform("tbc2tb", dir + "/tbc.mrg", "-l", dir + "/model");
		// Without a model every word of a unit takes the unit's tag.
		assertTrue(tagged.matches("(?s).*\\(MWNC \\(\\S+ pomme\\) \\(\\S+ de\\) \\(\\S+ terre\\)\\).*"));
		assertTrue(!tagged.contains("(MWNC (NC pomme) (NC de) (NC terre))"));
		// With a model the words of a chunk take the model's tags.
		String chunked = chunksToTreebank("-l", dir + "/model");
		assertTrue(chunked.startsWith("( (SENT (VN (") && !chunked.contains("(VN (VN il)"));
	}

	@Test
	public void annotatedCorpusToTreebankMarksTheCorpusUnits() throws Exception {
		// AnnotatedCorpusToTreebank takes no arguments and reads fixed files, so the treebank, the
		// tagset and the projected corpus are placed there first.
		Path dir = new File("/home/jdoe/research/dev/LGTools").toPath();
		Files.createDirectories(dir.resolve("data"));
		Files.createDirectories(dir.resolve("French/lex"));
		Files.copy(new File(resource("corpus/treebank.mrg")).toPath(), dir.resolve("data/ftb_2.mrg"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File(resource("corpus/tagset.tgt")).toPath(), dir.resolve("French/lex/default.tgt"), StandardCopyOption.REPLACE_EXISTING);
		// In this projected corpus la_pomme is one unit, and pomme de terre is not.
		Files.write(dir.resolve("data/ftbc_2-projected.lst"),
				"la\tDET\npomme\tNC\nde\tP\nterre\tNC\ncuit\tV\n.\tPONCT\n\nil\tCLS\nmange\tV\nla_pomme\tNC\n.\tPONCT\n\n".getBytes("UTF-8"));
		AnnotatedCorpusToTreebank.main(new String[0]);
		// The treebank unit that the corpus does not have is dissolved; the corpus unit is marked.
		assertEquals("( (SENT (NP (DET la) (NC pomme) (P de) (NC terre)) (VN (V cuit)) (PONCT .)) )\n"
				+ "( (SENT (VN (CLS il) (V mange)) (NP (NC la_pomme)) (PONCT .)) )\n", read("/tmp/xxx.mrg"));
	}
}
