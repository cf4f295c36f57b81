package fr.lorrafen.lgtools.text;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides a light memory view of a tagged text as raw/untagged
 * text. Each sentence is rebuilt on the fly from the lexical values of the
 * tagged elements, and keeps the weight of the tagged sentence.
 * 
 * @see TaggedText
 */
public class LightRawText extends RawText {

	/**
	 * Size and sentence count are read once in the constructor, so size() and sentenceCount() do
	 * not see later changes to the tagged text.
	 */
	final TaggedText text;
	final int size;
	final int sentenceCnt;

	public LightRawText(TaggedText text) {
		super(text.getTextFilePath());
		this.text = text;
		this.size = text.size();
		this.sentenceCnt = text.sentenceCount();
	}

	@Override
	public Iterator<Sentence<String>> iterator() {
		return new Iterator<Sentence<String>>() {

			Iterator<Sentence<TaggedElement>> it;

			{
				it = text.iterator();
			}

			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public Sentence<String> next() {
				// Each call builds a new token list, so edits to the returned sentence never reach
				// the tagged text. Only the weight is carried over.
				Sentence<TaggedElement> s = it.next();
				List<String> sequence = new LinkedList<String>();
				for (TaggedElement te : s) {
					sequence.add(te.getLexicalValue());
				}

				Sentence<String> sentence = new Sentence<String>(sequence);
				sentence.setWeight(s.getWeight());
				return sentence;
			}

			@Override
			public void remove() {
			}
		};
	}

	@Override
	public int sentenceCount() {
		return sentenceCnt;
	}

	@Override
	public int size() {
		return size;
	}
}
