/*
 * Trains two models once for the whole class in a shared temporary folder: a tagger model from
 * tagger.cfg, and, with -s, a multiword segmentation model from mwe.cfg, whose resource is the
 * compressed dictionary. The tests then run LGTaggerMain on tokenized or raw text and capture its
 * standard output through tag, or launch programs in a separate JVM to check exit status and
 * printed scores. Every test reads files that train writes, so train must succeed first.
 */
package fr.lorrafen.lgtools.tagging;

import static fr.lorrafen.lgtools.TestFiles.read;
import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.lorrafen.lgtools.TestFiles;
import fr.lorrafen.lgtools.tagging.impl.Utils;

/**
 * Trains a tagger and a multiword segmentation model on a small corpus, then tags with them.
 */
public class TaggerProgramsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static String dir;

	static String path(String name) {
		return new File(dir, name).getPath();
	}

	static void write(String name, String content) throws Exception {
		Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Builds a sectioned configuration; an empty resources string leaves an empty line under
	 * RESOURCES.
	 */
	static String config(String resources, String templates) {
		return "LANG:\nFrench\nTAGSET:\n" + resource("corpus/tagset.tgt") + "\nRESOURCES:\n" + resources + "\nTEMPLATES:\n" + templates;
	}

	static String tag(String... args) throws Exception {
		return TestFiles.stdout(() -> LGTaggerMain.main(args));
	}

	@BeforeClass
	public static void train() throws Exception {
		dir = tmp.getRoot().getPath();
		Files.copy(new File(resource("tagger/dict.dic")).toPath(), new File(dir, "dict.dic").toPath());
		Utils.createUnitexProcess().compress(path("dict.dic"));
		write("tagger.cfg", config("", "w(-1)\nw(0)\nw(1)\nw(-1)/w(0)\nsuffix(2)(0)\n"));
		write("mwe.cfg", config(path("dict.bin"), "w(-1)\nw(0)\nw(1)\nAC(0)\nAC(-1)/AC(0)\nBPOS(0)\n"));
		// Tokenized input has one token per line and an empty line between sentences.
		write("tokens.txt", "le\nchat\nmange\nune\npomme\n.\n\nelle\ndort\ndans\nla\nmaison\n.\n");
		write("raw.txt", "Le chat mange une pomme de terre. Elle dort dans la maison.\n");
		LGTaggerTrain.main(new String[] { "-m", path("model"), "-c", path("tagger.cfg"), "-i", resource("tagger/train.tt") });
		// -s trains the segmentation model, written under the mwe base name.
		LGTaggerTrain.main(new String[] { "-s", "-m", path("mwe"), "-c", path("mwe.cfg"), "-i", resource("tagger/train.tt") });
	}

	@Test
	public void trainingWritesTheModelItsConfigurationAndItsLexicon() throws Exception {
		for (String ext : new String[] { ".wap", ".cfg", ".bin" })
			assertTrue(new File(path("model" + ext)).exists());
		// The training lexicon holds the corpus's multiword units.
		assertTrue(read(path("mwe.bin")).contains("pomme de terre,.NC+@INTERN@"));
	}

	@Test
	public void tagsTokenizedTextAsTheTrainingCorpusDoes() throws Exception {
		assertEquals("le\tDET\nchat\tNC\nmange\tV\nune\tDET\npomme\tNC\n.\tPONCT\n\n"
				+ "elle\tCLS\ndort\tV\ndans\tP\nla\tDET\nmaison\tNC\n.\tPONCT\n\n", tag("-m", path("model"), "-t", path("tokens.txt")));
	}

	@Test
	public void nbestPrintsRankedAnalyses() throws Exception {
		// -n 2 asks for two analyses per sentence, each headed by a # line with its rank. Two
		// sentences give four headers, so splitting on a newline followed by # yields four pieces.
		String out = tag("-m", path("model"), "-t", "-n", "2", path("tokens.txt"));
		assertTrue(out.startsWith("# 0 "));
		assertTrue(out.contains("\nle\tDET\nchat\tNC\nmange\tV\nune\tDET\npomme\tNC\n.\tPONCT\n\n# 1 "));
		assertEquals(4, out.split("\n# ").length);
	}

	@Test
	public void lemmasComeFromTheDictionaryAnalysisOfTheTaggedPos() throws Exception {
		// -l adds a lemma column between the word and the tag, taken from the dictionary given
		// with -r.
		String out = tag("-m", path("model"), "-l", "-r", path("dict.bin"), path("raw.txt"));
		assertTrue(out.contains("chat\tchat\tNC\nmange\tmanger\tV\n"));
		assertTrue(out.contains("dort\tdormir\tV\n"));
	}

	@Test
	public void rawTextIsSplitIntoSentencesAndTokens() throws Exception {
		String out = tag("-m", path("model"), path("raw.txt"));
		// Raw text keeps its capitals, and the final period becomes a token of its own.
		assertTrue(out.startsWith("Le\tDET\nchat\tNC\nmange\tV\nune\tDET\npomme\t"));
		assertTrue(out.contains(".\tPONCT\n\nElle\t"));
	}

	@Test
	public void multiwordSegmentationFindsTheDictionaryUnit() throws Exception {
		String single = tag("-s", "-m", path("mwe"), path("raw.txt"));
		// Three ways to segment: the mwe model alone; the double mode, which adds the tagger model
		// given with -2; and the baseline mode, which uses the tagger model with the training
		// lexicon. All three must join pomme de terre.
		String twoModels = tag("-s", "-M", "double", "-m", path("mwe"), "-2", path("model"), path("raw.txt"));
		String baseline = tag("-s", "-M", "baseline", "-m", path("model"), "-r", path("mwe.bin"), path("raw.txt"));
		for (String out : new String[] { single, twoModels, baseline })
			assertTrue(out, out.contains("une\tDET\npomme_de_terre\tNC\n.\tPONCT\n"));
	}

	@Test
	public void evaluationAgainstGoldCorpusAndTreebankPrintsScores() throws Exception {
		// -e evaluates against a gold tagged corpus, with -k giving the list of known words; the
		// second run adds -b and gives a treebank as the gold.
		String[] run = TestFiles.java(new File("."), LGTaggerMain.class.getName(), "-e", "-k", resource("corpus/known.txt"),
				"-m", path("model"), resource("tagger/gold.tt"));
		assertTrue(run[2].contains("tagging:p=100.00;r=100.00;f=100.00;gsize=45;tsize=45"));
		run = TestFiles.java(new File("."), LGTaggerMain.class.getName(), "-e", "-b", "-m", path("model"), resource("corpus/treebank.mrg"));
		assertTrue(run[2].contains("segmentation:p=100.00;r=100.00;f=100.00;gsize=11;tsize=11"));
	}

	@Test
	public void trainsFromATreebank() throws Exception {
		// -b reads the training corpus as a treebank.
		LGTaggerTrain.main(new String[] { "-b", "-m", path("tb"), "-c", path("tagger.cfg"), "-i", resource("corpus/treebank.mrg") });
		assertEquals("il\tCLS\nmange\tV\nla\tDET\npomme\tNC\n.\tPONCT\n\n",
				tag("-m", path("tb"), "-t", resource("corpus/treebank.tokens")));
	}

	@Test
	public void projectLexiconProjectsTheDictionaryUnitsOntoTheTreebank() throws Exception {
		fr.lorrafen.lgtools.app.ProjectLexicon.main(new String[] { path("mwe.cfg"), resource("corpus/treebank.mrg"), path("projected.mrg") });
		assertTrue(read(path("projected.mrg")).startsWith("( (SENT (NP (DET la) (MWNC (NC pomme_de_terre))) (VN (V cuit)) (PONCT .)) )\n"));
	}

	@Test
	public void badArgumentsPrintTheUsage() throws Exception {
		// Given -m without -c and -i, the trainer prints its usage and exits with status 1.
		String[] run = TestFiles.java(new File("."), LGTaggerTrain.class.getName(), "-m", path("x"));
		assertEquals("1", run[0]);
		assertTrue(run[2].startsWith("Usage: java fr.lorrafen.lgtools.tagging.LGTaggerTrain "));
	}

	@Test
	public void acl2012TagsItsInputWithTheBaselineTagger() throws Exception {
		File models = new File("/home/ladl/jdoe/research2/dev/LGTools/French/models");
		File lex = new File("/home/ladl/jdoe/research2/dev/LGTools/French/lex");
		models.mkdirs();
		lex.mkdirs();
		// Copies trained files to the fixed locations the called program reads, under the target
		// name given in each pair.
		for (String[] copy : new String[][] { { "model.wap", models + "/stf1.wap" }, { "model.cfg", models + "/stf1.cfg" },
				{ "mwe.bin", models + "/stf1-base-mwe.bin" }, { "dict.bin", lex + "/lefff-stfd.bin" },
				{ "dict.bin", lex + "/dela-fr-public-ftb-stfd.bin" }, { "tokens.txt", "/tmp/dev_stf.txt" } })
			Files.copy(new File(path(copy[0])).toPath(), new File(copy[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
		fr.lorrafen.lgtools.test.Acl2012.main(new String[0]);
		assertTrue(read("/tmp/base.txt").startsWith("le\tDET\nchat\tNC\nmange\tV\n"));
	}
}
