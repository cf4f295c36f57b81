/*
 * Builds a temporary language tree that holds spoken-language lists, a compressed dictionary, a
 * config and a trained model. It then runs Jadt2012 in a separate JVM pointed at that tree, and
 * checks the exit status, the statistics on standard error and the result file. The steps must run
 * in this order: the config names the compressed dictionary, and the run needs the trained model.
 */
package fr.lorrafen.lgtools.app;

import static fr.lorrafen.lgtools.TestFiles.read;
import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.lorrafen.lgtools.TestFiles;
import fr.lorrafen.lgtools.tagging.LGTaggerTrain;
import fr.lorrafen.lgtools.tagging.impl.Utils;

/**
 * Jadt2012 with its language data under an LGTAGGER_PATH of its own.
 */
public class SpokenProgramsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void jadt2012TagsATranscriptionAndCountsDisfluenciesAroundUnits() throws Exception {
		Path root = tmp.getRoot().toPath();
		Path french = root.resolve("French");
		for (String d : new String[] { "spoken", "config", "models", "lex" })
			Files.createDirectories(french.resolve(d));
		// The unitex and crfpp entries link to the project's stubs folders, so those tools resolve
		// under the temporary root.
		Files.createSymbolicLink(root.resolve("unitex"), new File("stubs/unitex").getAbsoluteFile().toPath());
		Files.createSymbolicLink(root.resolve("crfpp"), new File("stubs/crfpp").getAbsoluteFile().toPath());
		// Each pair is a resource name and its name under spoken; two of the files are renamed.
		String[][] spoken = { { "classes.txt", "autocorrections.txt" }, { "euh.txt", "euh.txt" },
				{ "inserts.txt", "insertions.txt" }, { "meta.txt", "meta.txt" } };
		for (String[] f : spoken)
			Files.copy(new File(resource("distagger/" + f[0])).toPath(), french.resolve("spoken/" + f[1]));
		Files.copy(new File(resource("tagger/dict.dic")).toPath(), french.resolve("lex/dict.dic"));
		// The config below names lex/dict.bin as its resource, so the dictionary is compressed
		// before it is written.
		Utils.createUnitexProcess().compress(french.resolve("lex/dict.dic").toString());
		Path config = french.resolve("config/default-mwe.cfg");
		Files.write(config, ("LANG:\nFrench\nTAGSET:\n" + resource("corpus/tagset.tgt") + "\nRESOURCES:\n"
				+ french.resolve("lex/dict.bin") + "\nTEMPLATES:\nw(-1)\nw(0)\nw(1)\n").getBytes("UTF-8"));
		// The training text is first converted into the @B@/@I@ form by mode ttc2ttbi.
		String decomposed = root.resolve("train-iob.tt").toString();
		TreebankTransformer.main(new String[] { "-m", "ttc2ttbi", "-t", resource("corpus/tagset.tgt"), "-i",
				resource("tagger/train.tt"), "-o", decomposed });
		LGTaggerTrain.main(new String[] { "-s", "-d", "-m", french.resolve("models/oral-mwe").toString(), "-c",
				config.toString(), "-i", decomposed });
		File transcription = new File("/home/ladl/jdoe/data/refs/corpus/oral/corpusADok-corr.txt");
		transcription.getParentFile().mkdirs();
		Files.write(transcription.toPath(), ("<deb id=\"t1\">\nL1 le le chat mange euh une pomme de terre /\n"
				+ "L2 elle dort dans la la maison //\n<fin id=\"t1\">\n").getBytes("UTF-8"));

		// run holds the exit status, standard output and standard error. Standard error is the
		// assertion message, so a failing run shows its errors.
		String[] run = TestFiles.java(root.toString(), new File("."), Jadt2012.class.getName());
		assertEquals(run[2], "0", run[0]);
		assertTrue(run[2].contains("STD DIST:euh(33.33333333333333%):rep(66.66666666666666%)\n"));
		assertTrue(run[2].contains("dic mwe length:3(100.0%)\n"));
		assertTrue(read("/tmp/result.txt").startsWith("!\nEMPTY(rep)\nle\nchat\nmange\nEMPTY(euh)\nune\n*pomme_*de_*terre\n\n"));
	}
}
