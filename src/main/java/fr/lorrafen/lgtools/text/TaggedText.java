package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.lex.Tagset;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Un texte étiqueté : une séquence de phrases de <code>TaggedElement</code>.
 */
public abstract class TaggedText extends AnnotatedText<TaggedElement> {

	protected final Tagset tagset;

	protected TaggedText(Tagset tagset) {
		this.tagset = tagset;
	}

	protected TaggedText(Tagset tagset, String textPath) {
		super(textPath);
		this.tagset = tagset;
	}

	public Tagset getTagset() {
		return tagset;
	}

	/**
	 * One "word TAB tag" line per element and a blank line after each sentence, the format that
	 * FullTaggedText reads with ONE_WORD_PER_LINE.
	 */
	@Override
	public void save(String filename, String encoding) throws IOException {
		Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), encoding));
		write(writer, 1);
		writer.close();
	}

	/**
	 * One sentence per line, "word/tag" items separated by spaces (FullTaggedText's
	 * ONE_SENTENCE_PER_LINE).
	 */
	public void saveWithOneSentencePerLine(String filename, String encoding) throws IOException {
		Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), encoding));
		for (Sentence<TaggedElement> sentence : this) {
			String sep = "";
			for (TaggedElement e : sentence) {
				writer.write(sep + e.getLexicalValue() + "/" + tagValue(e));
				sep = " ";
			}
			writer.write("\n");
		}
		writer.close();
	}

	/**
	 * Prints the text on the standard output. The sentences come in groups of nbest analyses,
	 * each after a "# rank weight" line when there is more than one.
	 */
	public void dump(int nbest) throws IOException {
		Writer writer = new OutputStreamWriter(System.out, "UTF-8");
		write(writer, nbest);
		writer.flush();
	}

	public void dump() throws IOException {
		dump(1);
	}

	private void write(Writer writer, int nbest) throws IOException {
		int i = 0;
		for (Sentence<TaggedElement> sentence : this) {
			if (nbest > 1) {
				writer.write("# " + (i++ % nbest) + " " + sentence.getWeight() + "\n");
			}
			for (TaggedElement e : sentence) {
				writer.write(e.getLexicalValue() + "\t" + tagValue(e) + "\n");
			}
			writer.write("\n");
		}
	}

	private static String tagValue(TaggedElement e) {
		return e.getTag() == null ? "" : e.getTag().toString();
	}
}
