/*
 * Streams sentence automata from a tfst file read as UTF-16LE, pairing each with the next sentence
 * of a raw text. The file opens on the first next call, and every SentenceFst is then built from
 * the same reader. Sentences must therefore be taken in order, each construction leaving the
 * reader where the next one starts. The sentence and word counts come from the raw text.
 */
package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.ManualWeight;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

public class LightTextFst extends TextFst {

	private final String tfstPath;
	private final RawText text;
	private final InternalTagset tagset;
	private final ManualWeight weights;

	/**
	 * Constructs a light tfst representation of a segmented text.
	 */
	public LightTextFst(String tfstPath, InternalTagset tagset, RawText text,
			ManualWeight weights) throws IOException {
		this.tfstPath = tfstPath;
		this.text = text;
		this.tagset = tagset;
		this.weights = weights;
	}

	@Override
	public Iterator<SentenceFst> iterator() {
		return new Iterator<SentenceFst>() {

			Iterator<Sentence<String>> it;
			BufferedReader r;

			{
				it = text.iterator();
				r = null;
			}

			@Override
			public void remove() {
			}

			@Override
			public SentenceFst next() {
				try {
					if (r == null) {
						r = new BufferedReader(new InputStreamReader(
								new FileInputStream(tfstPath), "UTF-16LE"));
						// skip the first character and the header line
						r.read();
						// The header line must parse as an integer or a NumberFormatException is
						// thrown; its value is discarded.
						Integer.parseInt(r.readLine());
					}

					Sentence<String> s = it.next();
					// Any empty raw sentence aborts iteration with a RuntimeException.
					if (s.size() == 0) {
						throw new RuntimeException(
								"There is an empty sentence!!");
					}

					return new SentenceFst(r, tagset, s, weights);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public boolean hasNext() {
				// The reader is closed and cleared once the raw text is exhausted, so a loop that
				// runs hasNext to the end releases the file.
				if (!it.hasNext() && r != null) {
					try {
						r.close();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
					r = null;
				}

				return it.hasNext();
			}

		};
	}

	@Override
	int getSentenceCount() {
		return text.sentenceCount();
	}

	@Override
	int getWordCount() {
		return text.size();
	}

}
