/*
 * Presents a TextFst as raw text, one sentence per sentence automaton. The words and tags of the
 * path from getShortestPath become tagged elements. These go through
 * TaggedTextFactory.recomposeTaggedTextSentence with the tagset, and their lexical values form the
 * output tokens. Counts come straight from the TextFst rather than from the tokens produced here.
 */
package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.wfst.Path;
import fr.lorrafen.lgtools.wfst.Transition;

import java.util.Iterator;
import java.util.LinkedList;

public class LightRawTextFromTFST extends RawText {

	final TextFst text;
	final Tagset tagset;

	public LightRawTextFromTFST(TextFst text, Tagset tagset) {
		this.text = text;
		this.tagset = tagset;
	}

	@Override
	public Iterator<Sentence<String>> iterator() {
		return new Iterator<Sentence<String>>() {

			Iterator<SentenceFst> it;

			{
				it = text.iterator();
			}

			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public Sentence<String> next() {
				SentenceFst sfst = it.next();
				Path<LexicalEntry> p = sfst.getShortestPath();
				LinkedList<TaggedElement> sequence = new LinkedList<TaggedElement>();
				// Sentence keeps the given list by reference, so the loop below fills this
				// sentence.
				Sentence<TaggedElement> sentence = new Sentence<TaggedElement>(
						sequence);
				for (Transition<LexicalEntry> t : p.getTransitions()) {
					sequence
							.add(new TaggedElement(t.getInput().getWord(), t
									.getInput().getTag()));
				}

				// The recomposed sentence replaces the built one, and its elements give the
				// tokens. No weight is copied, so each output sentence keeps the default weight of
				// zero.
				sentence = TaggedTextFactory.recomposeTaggedTextSentence(
						sentence, tagset, false, false);

				LinkedList<String> seq = new LinkedList<String>();
				for (TaggedElement e : sentence) {
					seq.add(e.getLexicalValue());
				}

				return new Sentence<String>(seq);
			}

			@Override
			public void remove() {
			}

		};
	}

	@Override
	public int sentenceCount() {
		return text.getSentenceCount();
	}

	@Override
	public int size() {
		return text.getWordCount();
	}

}
