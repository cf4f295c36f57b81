/*
 * Presents a raw text as a sequence of SentenceFst objects built lazily. Each call to next wraps
 * the next raw sentence with the shared tagset and weights. Sentence and word counts come from the
 * raw text rather than from the built graphs.
 */
package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.ManualWeight;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;

import java.util.Iterator;

public class DefaultTextFst extends TextFst {

	private final RawText text;
	private final InternalTagset tagset;
	private final ManualWeight weights;
	
	public DefaultTextFst(RawText text, InternalTagset tagset,
			ManualWeight weights) {
		super();
		this.text = text;
		this.weights = weights;
		this.tagset = tagset;
	}

	@Override
	public Iterator<SentenceFst> iterator() {
		return new Iterator<SentenceFst>() {
			Iterator<Sentence<String>> it;

			{
				// The raw iterator is taken when this iterator is created, so every call to
				// iterator() walks the text from its first sentence.
				it = DefaultTextFst.this.text.iterator();
			}
			
			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public SentenceFst next() {
				Sentence<String> s = it.next();
				return new SentenceFst(tagset, s, weights);
			}

			@Override
			public void remove() { }
			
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
