/*
 * Exercises the disfluency tagger end to end. Each test writes a configuration file into a
 * temporary folder, loads it, runs the preprocessor on a transcription and checks the tagged
 * sentence file and the normalised text file it writes. loadedConfiguration must run before
 * preprocess, because preprocess takes its output folder from the loaded configuration. Both
 * helpers rely on the temporary folder rule, which gives each test its own fresh folder.
 */
package fr.lorrafen.lgtools.distagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DistaggerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Resolves against the working directory, so the tests expect to run from the project root.
	 */
	private static File resource(String name) {
		return new File("src/test/resources/distagger", name);
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Builds one KEY;value line per resource, then a final TEXTS line listing every given text, so
	 * two texts give TEXTS;a;b. newFolder("out") and newFile("anne.cfg") fail if the same name is
	 * created twice in one folder, so this helper can run only once per test.
	 */
	private AnneConfiguration loadedConfiguration(File... texts) throws Exception {
		File out = tmp.newFolder("out");
		StringBuilder cfg = new StringBuilder();
		cfg.append("EUH;").append(resource("euh.txt").getAbsolutePath()).append('\n');
		cfg.append("CLASSES;").append(resource("classes.txt").getAbsolutePath()).append('\n');
		cfg.append("INSERTS;").append(resource("inserts.txt").getAbsolutePath()).append('\n');
		cfg.append("META;").append(resource("meta.txt").getAbsolutePath()).append('\n');
		cfg.append("OUT;").append(out.getAbsolutePath()).append('\n');
		cfg.append("TEXTS");
		for (File t : texts)
			cfg.append(';').append(t.getAbsolutePath());
		File file = tmp.newFile("anne.cfg");
		// The trailing newline ends the TEXTS line the way the other lines end.
		Files.write(file.toPath(), (cfg + "\n").getBytes(StandardCharsets.UTF_8));
		AnneConfiguration config = new AnneConfiguration();
		config.load(file.getAbsolutePath());
		return config;
	}

	/**
	 * preprocess must come before write. write produces two files from one base name, which are
	 * read back as index 0 (the .snt file) and index 1 (the .txt file).
	 */
	private String[] preprocess(AnneConfiguration config, File text) throws Exception {
		Preprocessor preprocessor = new Preprocessor(config);
		preprocessor.preprocess(text);
		String base = config.getOutDir().getAbsolutePath() + "/talk_norm";
		preprocessor.write(base);
		return new String[] { read(new File(base + ".snt")), read(new File(base + ".txt")) };
	}

	@Test
	public void loadAndSaveConfiguration() throws Exception {
		AnneConfiguration config = loadedConfiguration(resource("talk.txt"), resource("talk.trs"));
		// getAbsoluteFile makes the expected value comparable with the absolute paths written into
		// the configuration.
		assertEquals(resource("euh.txt").getAbsoluteFile(), config.getEuh());
		assertEquals(resource("meta.txt").getAbsoluteFile(), config.getMeta());
		assertEquals(2, config.getTexts().size());

		File saved = new File(tmp.getRoot(), "saved.cfg");
		// Removing the first text before saving checks that the saved file reflects the edited
		// list, so one text is reloaded.
		config.remove(0);
		config.save(saved.getAbsolutePath());
		AnneConfiguration reloaded = new AnneConfiguration();
		reloaded.load(saved.getAbsolutePath());
		assertEquals(config.getClasses(), reloaded.getClasses());
		assertEquals(config.getInserts(), reloaded.getInserts());
		assertEquals(config.getOutDir(), reloaded.getOutDir());
		assertEquals(config.getTexts(), reloaded.getTexts());
	}

	@Test
	public void preprocessValibelText() throws Exception {
		AnneConfiguration config = loadedConfiguration(resource("talk.txt"));
		String[] out = preprocess(config, resource("talk.txt"));
		assertTrue(out[0].contains("{S}{#0,.IGN+slot} {L1,.IGN+speaker} {je,.IGN+REP} je veux {euh,.IGN+EUH} une pomme"
				+ " {/,.IGN+Pause} {le,.IGN+CORR} la maison {//,.IGN+Pause} {S}\n"));
		// An overlap within one line refers to no slot; one that runs onto the next line refers to it.
		assertTrue(out[0].contains("{pro/,.IGN+FRAGREP} probable {(rire),.IGN+Rire} {|-,.IGN+over} oui {-|,.IGN+overEnd} bon"));
		assertTrue(out[0].contains("{S}{#3,.IGN+slot} {L1,.IGN+speaker} et alors {|-@4,.IGN+over} voilà {S}\n"));
		// The .txt output replaces each tagged disfluency with a marker such as null$rep or
		// @$Pause and keeps the plain words.
		assertTrue(out[1].startsWith("null$rep je veux null$euh une pomme @$Pause null$corr la maison \n@$Pause\n"
				+ "c' est null$FRAG+rep probable @$Rire @$rover oui @$eover bon\n@$brover mm @$eover\n"));
	}

	@Test
	public void preprocessMarksTheDisfluenciesAndOverlapsOfEachTranscription() throws Exception {
		File text = new File(tmp.getRoot(), "talk.txt");
		// Two transcriptions delimited by deb and fin markers, each with two speaker lines, so
		// slot numbering can be seen to restart at the second.
		Files.write(text.toPath(), ("<deb id=\"a\">\nL1 le chat la le chat la\n  L2 a |- b <L1> c -||- d <L1> e -| f\n<fin id=\"a\">\n"
				+ "<deb id=\"b\">\nL1 et alors |- voilà\nL2 je -| je veux\n<fin id=\"b\">\n").getBytes(StandardCharsets.UTF_8));
		String snt = preprocess(loadedConfiguration(text), text)[0];
		// An exact repetition after a failed attempt that began with equivalent words.
		assertTrue(snt.contains("{#0,.IGN+slot} {L1,.IGN+speaker} {le chat la,.IGN+REP} le chat la {S}\n"));
		// Spaces before the speaker; an overlap in the middle of the line that ends right before the next one.
		assertTrue(snt.contains("{#1,.IGN+slot} {L2,.IGN+speaker} a {|-,.IGN+over} b {-|,.IGN+overEnd} {|-,.IGN+over} d {-|,.IGN+overEnd} f {S}\n"));
		// Slot ids and references start again in each transcription; an overlap end inside a repetition.
		assertTrue(snt.contains("{#0,.IGN+slot} {L1,.IGN+speaker} et alors {|-@1,.IGN+over} voilà {S}\n"
				+ "{S}{#1,.IGN+slot} {L2,.IGN+speaker} {je -|,.IGN+REP} je veux {S}\n"));
	}

	@Test
	public void preprocessTranscriberFileWithDoctype() throws Exception {
		// The Transcriber file is copied into the temporary folder, and the configuration and
		// preprocessor are given that copy.
		File trs = new File(tmp.getRoot(), "talk.trs");
		Files.copy(resource("talk.trs").toPath(), trs.toPath(), StandardCopyOption.REPLACE_EXISTING);
		AnneConfiguration config = loadedConfiguration(trs);
		String[] out = preprocess(config, trs);
		assertTrue(out[0].contains("{S}{#1,.IGN+slot} {spk2,.IGN+speaker} oui bon {S}\n"));
		// The whole .txt output is compared, so it must hold exactly the two spoken lines and
		// nothing else.
		assertEquals("null$rep je veux null$euh une pomme\noui bon\n", out[1]);
	}
}
