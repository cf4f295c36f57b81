package fr.lorrafen.lgtools.text;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Base class for raw (untagged) texts, whose sentences are sequences of
 * tokens.
 * 
 * @see Text
 * 
 */
public abstract class RawText extends Text<String> {

	protected RawText(String textPath) {
		super(textPath);
	}

	/**
	 * For texts not backed by a file.
	 */
	protected RawText() {
		super("");
	}

	/**
	 * Recomposes a text from a list of tokens
	 * 
	 * @param tokens
	 *            the list of tokens
	 * @return a reconstructed text where words are separated by white spaces
	 */
	public static String tokens2string(List<String> tokens) {
		// Underscores become spaces, then spaces around punctuation are removed. E.g. [l', homme,
		// a, 3, ",", 5, kg, .] gives "l'homme a 3,5 kg.". Any comma followed by a space and a
		// digit is joined the same way.
		String s = "";
		for (String token : tokens) {
			token = token.replaceAll("_", " ");
			s += " " + token;
		}

		s = s.trim();
		s = s.replaceAll(" - ", "-");
		s = s.replaceAll(" \\.", ".");
		s = s.replaceAll(" ,", ",");
		s = s.replaceAll(", ([0-9])", ",$1");
		s = s.replaceAll("' ", "'");

		return s;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Sentence<String> sentence : this) {
			for (String w : sentence.getSequence()) {
				// One token per line with a blank line after each sentence, the same layout as
				// saveAsIs.
				sb.append(w + "\n");
			}
			sb.append("\n");
		}

		return sb.toString();
	}

	@Override
	public void save(String filename, String encoding) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(filename), encoding));
		try {
			for (Sentence<String> sentence : this) {
				// One recomposed sentence per line. Underscores and the original spacing cannot be
				// recovered from this output.
				writer.append(tokens2string(sentence.getSequence()));
				writer.newLine();
			}
		} finally {
			writer.close();
		}
	}

	/**
	 * Save the text as it is, by using the default output files encoding
	 * (UTF-8)
	 * 
	 * @see #saveAsIs(String, String)
	 */
	public void saveAsIs(String filename) throws IOException {
		saveAsIs(filename, "UTF-8");
	}

	/**
	 * Save the text as it is, with one token per line and one sentence separated
	 * by a white line
	 * 
	 * @see #saveAsIs(String)
	 */
	public void saveAsIs(String filename, String encoding) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(filename), encoding));
		try {
			for (Sentence<String> sentence : this) {
				for (String w : sentence) {
					writer.append(w);
					writer.newLine();
				}
				writer.newLine();
			}
		} finally {
			writer.close();
		}

	}

	public void saveSegmented(String filename) throws IOException {
		saveSegmented(filename, "UTF-8", false);
	}

	public void saveSegmented(String filename, boolean withWeight)
			throws IOException {
		saveSegmented(filename, "UTF-8", withWeight);
	}

	public void saveSegmented(String filename, String encoding,
			boolean withWeight) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(filename), encoding));
		try {
			for (Sentence<String> sentence : this) {
				// The weight is written first as "#" plus its value, e.g. weight 0.5 with tokens a, b
				// gives "#0.5 a b".
				String s = withWeight ? " #" + sentence.getWeight() : "";
				for (String w : sentence) {
					s += " " + w;
				}

				// Drops the leading space. An empty sentence without weight still writes an empty
				// line.
				if (!s.isEmpty()) {
					s = s.substring(1);
				}

				writer.write(s);
				writer.newLine();

			}
		} finally {
			writer.close();
		}

	}

	/**
	 * Save the text to disk for Unitex: one sentence per line, each ended by
	 * the "{S}" sentence delimiter
	 * 
	 */
	public void saveForUnitex(String filename, String encoding)
			throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(filename), encoding));
		try {
			for (Sentence<String> sentence : this) {
				writer.append(tokens2string(sentence.getSequence()));
				// The "{S}" delimiter follows the last token with no space.
				writer.append("{S}");
				writer.newLine();
			}
		} finally {
			writer.close();
		}
	}
}
