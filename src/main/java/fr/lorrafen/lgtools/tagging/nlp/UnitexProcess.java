package fr.lorrafen.lgtools.tagging.nlp;

import fr.lorrafen.lgtools.tagging.lex.Dico;
import fr.lorrafen.lgtools.tagging.lex.LexicalEntryParser;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.tagging.lex.TreeDico;
import fr.lorrafen.lgtools.utils.FileUtilities;
import fr.lorrafen.lgtools.utils.LGToolsProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the Unitex programs (UnitexToolLogger and its commands) of a Unitex installation, whose
 * language data is in unitexPath/lang. Each text is worked on in a new folder, as text.txt in
 * UTF-16LE, Unitex's own encoding.
 */
public class UnitexProcess {

	private final String unitexPath;

	public UnitexProcess(String unitexPath) {
		this.unitexPath = unitexPath;
	}

	private void run(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>(Arrays.asList(args));
		command.add(0, unitexPath + File.separator + "UnitexToolLogger");
		LGToolsProcess.exec(command.toArray(new String[0]));
	}

	private String alphabet(String lang) {
		return "-a" + unitexPath + File.separator + lang + File.separator + "Alphabet.txt";
	}

	/**
	 * Copies the text into a new folder and normalizes it; returns the path of text.snt.
	 */
	private String normalize(String textFile, String encoding) throws IOException, InterruptedException {
		File dir = Files.createTempDirectory("unitex").toFile();
		String text = new String(Files.readAllBytes(new File(textFile).toPath()), encoding);
		File txt = new File(dir, "text.txt");
		Files.write(txt.toPath(), ("\uFEFF" + text).getBytes(StandardCharsets.UTF_16LE));
		run("Normalize", txt.getPath());
		new File(dir, "text_snt").mkdir();
		return new File(dir, "text.snt").getPath();
	}

	private static String sntDir(String snt) {
		return snt.substring(0, snt.length() - ".snt".length()) + "_snt";
	}

	/**
	 * Tokenizes the normalized text and applies the dictionaries (.bin) to it: the simple and
	 * compound words found go to the dlf and dlc files of its folder.
	 */
	private void applyDictionaries(String snt, String lang, List<String> resources) throws IOException, InterruptedException {
		run("Tokenize", snt, alphabet(lang));
		List<String> dico = new ArrayList<String>(Arrays.asList("Dico", "-t" + snt, alphabet(lang)));
		dico.addAll(resources);
		run(dico.toArray(new String[0]));
	}

	/**
	 * The text with "{S}" between its sentences, as the language's sentence graph marks them.
	 */
	public Reader sentenceSegmenter(String textFile, String encoding, String lang) throws IOException, InterruptedException {
		String snt = normalize(textFile, encoding);
		String graph = unitexPath + File.separator + lang + File.separator
				+ "Graphs/Preprocessing/Sentence/Sentence.fst2";
		run("Fst2Txt", "-t" + snt, graph, alphabet(lang), "-M");
		Reader reader = new InputStreamReader(new FileInputStream(snt), StandardCharsets.UTF_16LE);
		reader.read(); // the byte order mark
		return reader;
	}

	/**
	 * Re-encodes the file in place; Unitex names UTF-16LE "LITTLE-ENDIAN".
	 */
	public void convert(String file, String srcEncoding, String destEncoding) throws IOException, InterruptedException {
		run("Convert", "-s" + srcEncoding, "-d" + destEncoding, file);
	}

	/**
	 * Compiles a DELAF dictionary (.dic) into the .bin beside it.
	 */
	public void compress(String dicFile) throws IOException, InterruptedException {
		run("Compress", dicFile);
	}

	/**
	 * Writes in tfstOut the text automaton of the text, whose sentences are already ended by "{S}",
	 * with the analyses that the dictionaries give.
	 */
	public void lookup(String textFile, String encoding, String lang, List<String> resources, String tfstOut)
			throws IOException, InterruptedException {
		String snt = normalize(textFile, encoding);
		applyDictionaries(snt, lang, resources);
		run("Txt2Tfst", snt, alphabet(lang));
		FileUtilities.copy(sntDir(snt) + File.separator + "text.tfst", tfstOut);
	}

	/**
	 * The dictionary of the given kind ("dlf" simple words, "dlc" compound words) that the
	 * dictionaries give for the text.
	 */
	public Dico getTextDico(String textFile, String lang, List<String> resources, String dicKind, String encoding,
			Tagset tagset) throws IOException, InterruptedException {
		String snt = normalize(textFile, encoding);
		applyDictionaries(snt, lang, resources);
		return new TreeDico(sntDir(snt) + File.separator + dicKind, tagset,
				LexicalEntryParser.FLEXIBLE_UNITEX_LEXICAL_ENTRY_PARSER, lang, true);
	}
}
