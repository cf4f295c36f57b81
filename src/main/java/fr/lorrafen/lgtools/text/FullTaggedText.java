package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.lex.TagParser;
import fr.lorrafen.lgtools.tagging.lex.Tagset;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * Représente un texte étiqueté en mémoire vive.
 */
public class FullTaggedText extends TaggedText {

	/**
	 * Values of the format argument. Any other value loads nothing and leaves the text empty.
	 */
	public static final int ONE_WORD_PER_LINE = 0;
	public static final int ONE_SENTENCE_PER_LINE = 1;

	/**
	 * Crée un texte vide.
	 */
	public FullTaggedText(Tagset tagset) {
		super(tagset);
	}

	/**
	 * Charge les phrases et mots d'un texte étiqueté, du format correspondant a
	 * la valeur de 'format'.
	 * 
	 * @param filename
	 *            le nom du fichier contenant le texte
	 * @param encoding
	 *            l'encodage du fichier
	 * @param format
	 *            le format (0 : un mot par ligne, 1 : une phrase par ligne)
	 * @throws IOException
	 *             si le fichier n'a pas pu être lu
	 */
	public FullTaggedText(String filename, String encoding, Tagset tagset,
			TagParser parser, int format) throws IOException {
		super(tagset, filename);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(filename), encoding));

		try {
			if (format == ONE_WORD_PER_LINE) {
				// Two columns: the word is in the first and the tag in the second.
				loadOneWordPerLineText(filename, reader, tagset, parser, 2);
			}
			if (format == ONE_SENTENCE_PER_LINE) {
				loadOneSentencePerLineText(filename, reader, tagset, parser);
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Charge les phrases et mots d'un texte étiqueté à un mot par ligne, dont
	 * la première colonne contient le mot et la dernière le tag ; les phrases
	 * sont délimitées par les lignes vides.
	 * 
	 * @param filename
	 *            le nom du fichier contenant le texte
	 * @param columns
	 *            le nombre de colonnes dans le fichier
	 * @param encoding
	 *            l'encodage du fichier
	 * @throws IOException
	 *             si le fichier n'a pas pu être lu
	 */
	public FullTaggedText(String filename, int columns, String encoding, Tagset tagset,
			TagParser parser) throws IOException {
		super(tagset, filename);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(filename), encoding));

		try {
			loadOneWordPerLineText(filename, reader, tagset, parser, columns);
		} finally {
			reader.close();
		}
	}

	/**
	 * A weight line has exactly three space-separated fields, the second an integer and the third
	 * a number. "# 3 0.75" gives 0.75; anything else gives null.
	 */
	private static Double getWeight(String line) {
		String[] tab = line.split(" ");
		if (tab.length != 3) {
			return null;
		}
		try {
			Integer.parseInt(tab[1]);
			return Double.parseDouble(tab[2]);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * A line starting with # is still a token unless it parses as a weight line, so "#\tPONCT" is
	 * read as a token.
	 */
	private static boolean isNormalLine(String line) {
		if (!line.startsWith("#")) {
			return true;
		}
		return getWeight(line) == null;
	}

	private void loadOneWordPerLineText(String filename, BufferedReader reader,
			Tagset tagset, TagParser parser, int columns) throws IOException {
		String line;
		Sentence<TaggedElement> sentence = new Sentence<TaggedElement>();
		boolean inSentence = false;
		while ((line = reader.readLine()) != null) {
			// A blank line closes the sentence being read. Consecutive blank lines add empty
			// sentences.
			if (line.isEmpty()) {
				addSentence(sentence);
				inSentence = false;
				sentence = new Sentence<TaggedElement>();
			} else {
				String[] tab = line.split("\t");
				if (isNormalLine(line)) {
					// Fields are split on tabs. The tag is read from column columns-1, and extra
					// fields after it are ignored. The message says two fields whatever columns
					// is.
					if (tab.length < columns) {
						throw new RuntimeException(
								"Error in Tagged Text ("
										+ filename
										+ "): line "
										+ line
										+ " should have two fields: word and tag!");
					}
					sentence.add(new TaggedElement(tab[0], parser.parse(tab[columns - 1],
							tagset)));
				} else {
					// The weight is set on the sentence being read. A block holding only a weight
					// line still adds a sentence.
					sentence.setWeight(getWeight(line));
				}
				inSentence = true;
			}
		}
		if (inSentence) {
			addSentence(sentence);
		}
	}

	private void loadOneSentencePerLineText(String filename,
			BufferedReader reader, Tagset tagset, TagParser parser)
			throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			// Unlike the one-word-per-line format, blank lines are skipped here and never make
			// empty sentences.
			if (line.equals("")) {
				continue;
			}
			Sentence<TaggedElement> sentence = new Sentence<TaggedElement>();
			String[] tab = line.split(" ");
			for (String item : tab) {
				// Only the last slash separates word from tag; earlier slashes become '#'. For
				// "1/2/NUM" the count is 2, one slash is replaced, and the word is "1#2" with tag
				// NUM. An item with no slash, or an empty item from two spaces in a row, fails the
				// check below.
				int count = item.length() - item.replaceAll("/", "").length();
				for (int k = 1; k < count; k++) {
					item = item.replaceFirst("/", "#");
				}
				String[] tab2 = item.split("/");
				if (tab2.length != 2) {
					// sentenceCount() is the number of sentences loaded so far. It is not the file
					// line number, because blank lines are skipped.
					throw new RuntimeException(filename
							+ " not in good format (line " + sentenceCount()
							+ "):" + Arrays.asList(tab2) + "\n" + line);
				}
				sentence.add(new TaggedElement(tab2[0].trim(), parser.parse(
						tab2[1], tagset)));
			}
			addSentence(sentence);
		}
	}

}
