package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.LGTaggerConstants;
import fr.lorrafen.lgtools.tagging.nlp.Tokenizer;
import fr.lorrafen.lgtools.tagging.nlp.UnitexProcess;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

/**
 * Représente un texte brut en mémoire vive.
 */
public class FullRawText extends RawText {

	/**
	 * Creates an empty text with no path. Sentences are added later.
	 */
	public FullRawText() {
	}
	
	/**
	 * Charge les phrases et tokens d'un fichier texte brut.
	 * 
	 * @param textFilename
	 *            le chemin du fichier contenant le texte
	 * @param encoding
	 *            l'encodage du fichier
	 * @param lang
	 *            la langue du texte
	 * @param withSegmentation
	 *            vrai si le texte n'est pas déjà segmenté en mots et en
	 *            phrases, faux sinon
	 * @throws InterruptedException
	 *             si on n'a pas réussi à charger le texte
	 * @throws IOException
	 *             si on n'a pas trouvé le fichier texte brut
	 */
	public FullRawText(String textFilename, String encoding, String lang, boolean withSegmentation) throws IOException,
			InterruptedException {
		super(textFilename);
		if (withSegmentation) {
			loadTextWithSegmentation(textFilename, encoding, lang);
		} else {
			loadTextAlreadySegmented(textFilename, encoding);
		}
	}

	/**
	 * Charge le fichier brut, le segmente en phrases avec UNITEX puis
	 * chaque phrase en tokens ; les phrases vides sont ignorées.
	 * 
	 * @param textFilename le chemin du fichier contenant le texte
	 * @param encoding l'encodage du fichier
	 * @param lang la langue du texte
	 * @throws IOException si le fichier n'a pas été trouvé
	 * @throws InterruptedException si UNITEX n'a pas réussi à traiter le fichier
	 */
	private void loadTextWithSegmentation(String textFilename, String encoding,
			String lang) throws IOException, InterruptedException {
		Tokenizer tokenizer = new Tokenizer(lang);
		UnitexProcess unitex = new UnitexProcess(LGTaggerConstants.LGTAGGER_UNITEX_PATH);
		// UNITEX marks the sentence boundaries. Each sentence is then tokenized, and a sentence
		// with no tokens is not added.
		for (String sentence : loadSentences(unitex.sentenceSegmenter(textFilename, encoding, lang))) {
			List<String> s = tokenizer.perform(sentence);
			if (s.size() != 0) {
				addSentence(new Sentence<String>(s));	
			}
		}
	}

	/**
	 * Charge un fichier déjà segmenté où 
	 * chaque ligne contient une unité linguistique, et
	 * chaque séquence non vide de ligne est une phrase, séparées par une ligne vide.
	 * 
	 * @param textFilename
	 *            le chemin du fichier
	 * @param encoding
	 *            l'encodage du fichier
	 * @throws IOException
	 *             si le fichier n'a pas été trouvé
	 */
	private void loadTextAlreadySegmented(String textFilename, String encoding)
			throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(textFilename), encoding));
		String line;
		List<String> currentSentence = new LinkedList<String>();
		// inside is true while there are lines not yet closed by a blank line. This way a file
		// that does not end with a blank line still adds its last sentence.
		boolean inside = false;
		while ((line = reader.readLine()) != null) {
			// Every blank line closes a sentence, even an empty one. So a leading blank line, or
			// two blank lines in a row, adds an empty sentence.
			if (line.isEmpty()) {
				addSentence(new Sentence<String>(currentSentence));
				currentSentence = new LinkedList<String>();
				inside = false;
			} else {
				currentSentence.add(line);
				inside = true;
			}
		}
		if (inside) {
			addSentence(new Sentence<String>(currentSentence));
		}
		reader.close();

	}
	
	/**
	 * Segmente et lit un texte en phrases à partir du résultat de UNITEX.
	 * 
	 * @param reader le lecteur du texte
	 * @return la liste des phrases
	 * @throws IOException si le fichier n'a pas été trouvé
	 */
	private List<String> loadSentences(Reader reader) throws IOException {
		List<String> list = new LinkedList<String>();
		BufferedReader breader = new BufferedReader(reader);
		String line;
		while ((line = breader.readLine()) != null) {
			// "{S}" separates sentences in the UNITEX output; the braces are escaped because split
			// takes a regex. "Le chat.{S}Il dort." gives "Le chat." and "Il dort.". A sentence
			// that runs over two lines gives two entries.
			String[] sent = line.split("\\{S\\}");
			for (String s : sent) {
				// The emptiness check comes before trim, so a piece made only of spaces is kept,
				// as an empty string.
				if (!s.isEmpty()) {
					list.add(s.trim());
				}
			}
		}
		breader.close();
		return list;
	}

	
}
