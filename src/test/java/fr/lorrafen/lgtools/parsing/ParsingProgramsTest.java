/*
 * Runs the parsing programs end to end in one class-wide temporary folder. setUp runs once before
 * all tests: it compresses the tagger dictionary, writes the tagger and pipeline configurations
 * and trains a Berkeley grammar named grammar, whose grammar.gr file later tests open. path and
 * write resolve names inside that shared folder, and step puts the -c option and the pipeline
 * configuration in front of each ParsingProcesses call. The first test reads outputs written by
 * its own earlier steps, so those steps must keep their order.
 */
package fr.lorrafen.lgtools.parsing;

import static fr.lorrafen.lgtools.TestFiles.read;
import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.lorrafen.lgtools.TestFiles;
import fr.lorrafen.lgtools.app.JlisPostProcessor;
import fr.lorrafen.lgtools.parsing.impl.BKYParser;
import fr.lorrafen.lgtools.parsing.impl.BKYParserWrapper;
import fr.lorrafen.lgtools.parsing.impl.ParsingProcesses;
import fr.lorrafen.lgtools.reranker.FeatureExtractorMain;
import fr.lorrafen.lgtools.tagging.LGTaggerMain;
import fr.lorrafen.lgtools.tagging.LGTaggerTrain;
import fr.lorrafen.lgtools.tagging.impl.Utils;

/**
 * The parsing programs on a small treebank (parsing/ftb_1, _2, _3: train, dev, test) whose multiword
 * units are in the tagger dictionary.
 */
public class ParsingProgramsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static String dir;
	/**
	 * The expected first tree of the final output. It ends with the newline the written files use,
	 * and two tests compare against it.
	 */
	static final String TEST_1 = "( (SENT (NP (DET le) (MWNC (NC pomme) (P de) (NC terre))) (VN (V voit)) (PP (P dans) (NP (DET une) (NC enfant))) (PONCT .)) )\n";

	static String path(String name) {
		return new File(dir, name).getPath();
	}

	static void write(String name, String content) throws Exception {
		Files.write(new File(dir, name).toPath(), content.getBytes("UTF-8"));
	}

	@BeforeClass
	public static void setUp() throws Exception {
		dir = tmp.getRoot().getPath();
		Files.copy(new File(resource("tagger/dict.dic")).toPath(), new File(dir, "dict.dic").toPath());
		// Compression yields dict.bin next to dict.dic, and the mwe configuration names that file
		// as its resource.
		Utils.createUnitexProcess().compress(path("dict.dic"));
		// Tagger configuration in sections headed by NAME: lines. LGTAGGER in parsing.txt points
		// at the same mwe base name.
		write("mwe.cfg", "LANG:\nFrench\nTAGSET:\n" + resource("corpus/tagset.tgt") + "\nRESOURCES:\n" + path("dict.bin")
				+ "\nTEMPLATES:\nw(-1)\nw(0)\nw(1)\nAC(0)\nMWE(POS)(0)\nPROJECTIONS:\nNC\n");
		new File(dir, "out").mkdir();
		// The pipeline configuration uses KEY=value lines, unlike the sectioned tagger
		// configuration.
		write("parsing.txt", "LANG=French\nOUTPUT_DIR=" + path("out") + "\nLGTAGGER=" + path("mwe") + "\n");
		new BKYParserWrapper(path("grammar")).grammarTrain(resource("parsing"), -1);
	}

	static void step(String... args) throws Exception {
		// Two extra slots hold -c and the configuration path ahead of the caller's arguments.
		String[] command = new String[args.length + 2];
		command[0] = "-c";
		command[1] = path("parsing.txt");
		System.arraycopy(args, 0, command, 2, args.length);
		ParsingProcesses.main(command);
	}

	@Test
	public void parsingProcessesRunEveryStepOfThePipeline() throws Exception {
		String out = path("out") + "/";
		// tcrf trains the tagger model into the output folder. tpre then preprocesses each of the
		// three treebank sections into files named ftb_1 to ftb_3.
		step("-p", "tcrf", "-i", resource("parsing/ftb_1.mrg"));
		assertTrue(new File(out + "lgtagger-model.wap").exists());
		for (int i = 1; i <= 3; i++)
			step("-p", "tpre", "-i", resource("parsing/ftb_" + i + ".mrg"), "-o", "ftb_" + i);
		// Both units of a sentence are collapsed where they stand.
		assertTrue(read(out + "mftb/ftb_1.mrg").contains("(NP (DET un) (MWNC (NC pomme_de_terre))) (VN (V cuit)) (NP (DET une) (MWNC (NC chaise_longue)))"));
		// The mwes output holds each unit as its own tree, with NC at its root.
		assertTrue(read(out + "mwes/ftb_1.mrg").startsWith("( (NC (NC pomme) (P de) (NC terre)) )\n"));
		// Two grammars are learnt: one from the collapsed treebank and one from the unit trees.
		step("-p", "tpcfg", "-i", "mftb", "-o", "grammar");
		step("-p", "tpcfg", "-i", "mwes", "-o", "mwes");
		// One more test sentence, holding a unit, that the grammar cannot parse.
		write("test.mrg", read(resource("parsing/ftb_3.mrg")) + "( (SENT (PONCT .) (NP (DET le) (MWNC (NC pomme) (P de) (NC terre)))) )\n");
		// mrg2txt writes one token per line.
		step("-p", "mrg2txt", "-i", path("test.mrg"), "-o", "test");
		assertTrue(read(out + "test.txt").startsWith("le\npomme\nde\nterre\nvoit\n"));
		// The run with -m is written as gold and the run without it as crf; the loop below expects
		// both to give the same items.
		step("-p", "ppre", "-m", "-t", out + "test.txt", "-i", path("test.mrg"), "-o", "gold");
		step("-p", "ppre", "-t", out + "test.txt", "-i", path("test.mrg"), "-o", "crf");
		for (String recognizer : new String[] { "gold", "crf" }) {
			String items = read(out + recognizer + ".items");
			// Each item line reads start#end#tag#joined form#tag, with inclusive token positions.
			// pomme de terre sits at 1 to 3 in the first sentence and at 2 to 4 in the added one,
			// after the period and le.
			assertTrue(items.startsWith("1#3#NC#pomme_de_terre#NC\n"));
			assertTrue(items.endsWith("\n2#4#NC#pomme_de_terre#NC\n"));
			assertTrue(read(out + recognizer + ".txt").startsWith("le pomme_de_terre voit dans une enfant .\n"));
			step("-p", "parse", "-g", "grammar", "-t", out + recognizer, "-o", recognizer + "-parsed");
		}
		step("-p", "ppost", "-s", "-i", "gold-parsed", "-t", out + "test.txt", "-o", "final-gold");
		step("-p", "ppost", "-i", "crf-parsed", "-t", out + "test.txt", "-o", "final-crf");
		for (String recognizer : new String[] { "gold", "crf" }) {
			String[] trees = read(out + "final-" + recognizer + ".mrg").split("\n");
			// Postprocessing splits the joined unit back into words, so the first tree matches
			// TEST_1 exactly.
			assertEquals(TEST_1, trees[0] + "\n");
			assertTrue(trees[7].contains("(DET une) (NC pomme) (P de) (NC terre)"));
			// Index 8 is the added sentence, which the grammar cannot parse; the output keeps its
			// place with the empty tree (()).
			assertEquals("(())", trees[8]);
		}
	}

	@Test
	public void parsingDemoLearnsAndParsesItsTestSection() throws Exception {
		// Builds a root holding French/config plus links to the project's scripts, target and
		// stubbed unitex folders, then runs the demo in a separate JVM from that root.
		Path root = tmp.newFolder("lgtagger").toPath();
		Files.createDirectories(root.resolve("French/config"));
		Files.createSymbolicLink(root.resolve("scripts"), new File("scripts").getAbsoluteFile().toPath());
		Files.createSymbolicLink(root.resolve("target"), new File("target").getAbsoluteFile().toPath());
		Files.createSymbolicLink(root.resolve("unitex"), new File("stubs/unitex").getAbsoluteFile().toPath());
		Files.write(root.resolve("French/config/configParsing.txt"), ("LANG=French\nOUTPUT_DIR=" + tmp.newFolder("demo")
				+ "\nLGTAGGER=" + path("mwe") + "\n").getBytes("UTF-8"));
		Path ftb = new File("/home/jdoe/research/experiments/parsing/Pypparsing/src/FTB").toPath();
		Files.createDirectories(ftb);
		Files.copy(new File(resource("parsing/ftb_1.mrg")).toPath(), ftb.resolve("ftb6_2t.mrg"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File(resource("parsing/ftb_3.mrg")).toPath(), ftb.resolve("ftb6_3.mrg"), StandardCopyOption.REPLACE_EXISTING);
		// The result file is deleted first, so output left by an earlier run cannot satisfy the
		// checks.
		new File("/tmp/res.txt").delete();
		String[] run = TestFiles.java(root.toString(), new File("."), ParsingDemo.class.getName());
		// run[2] is shown as the failure message if the exit status is not 0.
		assertEquals(run[2], "0", run[0]);
		String res = read("/tmp/res.txt");
		assertTrue(res.startsWith(TEST_1));
		// ftb_3 holds eight trees, as the first test shows by finding the added sentence at index
		// 8.
		assertEquals(8, res.split("\n").length);
	}

	@Test
	public void taggerFeaturesCanComeFromTheSimpleParser() throws Exception {
		// SIMPLE_PARSER points at the grammar trained in setUp, so training runs that parser on
		// the corpus.
		write("parse.cfg", "LANG:\nFrench\nTAGSET:\n" + resource("corpus/tagset.tgt")
				+ "\nTEMPLATES:\nw(0)\nPRE(0)\nSYN(-1)(0)\nCHUNK(0)\nSIMPLE_PARSER:\n" + path("grammar") + "\n");
		LGTaggerTrain.main(new String[] { "-m", path("pm"), "-c", path("parse.cfg"), "-i", resource("tagger/train.tt") });
		// The parser's preterminals are a column of the training features.
		assertTrue(read("/tmp/couscous").startsWith("la\tDET\t"));
		write("tokens.txt", "il\nmange\nune\npomme\n.\n\nle\nchat\ndort\n.\n");
		String out = TestFiles.stdout(() -> LGTaggerMain.main(new String[] { "-m", path("pm"), "-t", path("tokens.txt") }));
		// Five plus four tokens give nine tagged lines plus one blank line per sentence, 11
		// newlines in all. split with -1 keeps the trailing empty piece, hence the subtraction of
		// 1.
		assertEquals(11, out.split("\n", -1).length - 1);
		assertTrue(out.startsWith("il\tCLS\nmange\tV\n"));
	}

	@Test
	public void bkyParserGivesTheKBestParsesOfASentence() throws Exception {
		// Asks for at most three parses, and fewer may come back.
		List<ParseTree> parses = new BKYParser(path("grammar.gr")).parse("il mange une pomme .", 3);
		assertTrue(parses.size() >= 1 && parses.size() <= 3);
		assertEquals("[il, mange, une, pomme, .]", parses.get(0).getTerminalSymbols().toString());
		assertEquals("[CLS, V, DET, NC, PONCT]", parses.get(0).getPreTerminalSymbols().toString());
	}

	@Test
	public void rerankerFeaturesAndTheChosenParses() throws Exception {
		BKYParser parser = new BKYParser(path("grammar.gr"));
		Treebank kbest = new Treebank();
		StringBuilder weights = new StringBuilder();
		// One weight line is appended for each parse actually returned, so the k-best file and the
		// weights file stay line for line.
		for (String sentence : new String[] { "il mange une pomme .", "le chat dort ." })
			for (ParseTree t : parser.parse(sentence, 2)) {
				kbest.addTree(t);
				weights.append("-1.5\n");
			}
		kbest.save(path("kbest.mrg"));
		write("weights.txt", weights.toString());
		write("gold.mrg", "( (SENT (VN (CLS il) (V mange)) (NP (DET une) (NC pomme)) (PONCT .)) )\n"
				+ "( (SENT (NP (DET le) (NC chat)) (VN (V dort)) (PONCT .)) )\n");
		FeatureExtractorMain.main(new String[] { "-i", path("kbest.mrg"), "-g", path("gold.mrg"), "-w", path("weights.txt"),
				"-t", resource("corpus/tagset.tgt"), "-o", path("features.txt") });
		String[] features = read(path("features.txt")).split("\n");
		assertTrue(features[0].matches("[12] ID_\\d+_0"));
		assertTrue(features[1].matches("100\\.0 ID_\\d+_0_0"));
		assertTrue(features[2].startsWith("W -1.5\t"));
		assertTrue(features[2].contains("\tRULE:VN->#CLS#V 1.0"));
		assertTrue(features[2].contains("\tWORD:2#pomme#NC#NP 1.0"));

		// Chooses parse 0 for each sentence. The chosen file must then equal the gold trees, so
		// the first parse of each sentence matches gold.
		write("results.txt", "0\n0\n");
		JlisPostProcessor.main(new String[] { "-i", path("kbest.mrg"), "-o", path("chosen.mrg"), "-t", resource("corpus/tagset.tgt"),
				"-r", path("results.txt") });
		assertEquals(read(path("gold.mrg")), read(path("chosen.mrg")));
	}
}
