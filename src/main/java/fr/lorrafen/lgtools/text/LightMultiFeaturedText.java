/*
 * Holds either a raw text or a tagged text, plus a text context and the extractors, and builds
 * each multi-feature sentence only when its iterator reaches it. The sentence and word counts are
 * copied from the source text at construction, so sentenceCount and size need no pass over it.
 */
package fr.lorrafen.lgtools.text;

import java.util.Collection;
import java.util.Iterator;

/**
 * Texte à features multiples calculées à la volée, phrase par phrase,
 * à partir du texte sous-jacent, sans les conserver en mémoire.
 */
public class LightMultiFeaturedText extends MultiFeaturedText {

	/**
	 * Each constructor sets exactly one of text and ttext and leaves the other null. Which one is
	 * set decides the path taken in next().
	 */
	private final RawText text;
	private final TaggedText ttext;
	private final TextProcessingContext tContext;
	private final int size;
	private final int sentenceCnt;
	private final Collection<PropertyExtractor> propertyExtractors;
	
	public LightMultiFeaturedText(RawText t, TextProcessingContext tContext, Collection<PropertyExtractor> propertyExtractors) {
		addFeatureNames(propertyExtractors);
		this.text = t;
		this.tContext = tContext;
		this.ttext = null;
		sentenceCnt = t.sentenceCount();
		size = t.size();
		this.propertyExtractors = propertyExtractors;
	}

	public LightMultiFeaturedText(TaggedText t, TextProcessingContext tContext, Collection<PropertyExtractor> propertyExtractors) {
		addFeatureNames(propertyExtractors);
		this.text = null;
		this.tContext = tContext;
		this.ttext = t;
		sentenceCnt = t.sentenceCount();
		size = t.size();
		this.propertyExtractors = propertyExtractors;
	}
	
	@Override
	public Iterator<Sentence<MultiFeaturedElement>> iterator() {
		return new Iterator<Sentence<MultiFeaturedElement>>() {
			// Each call to iterator() starts fresh iterators over the context and the source.
			// hasNext follows the context alone, so the source must have at least as many
			// sentences as the context.
			Iterator<SentenceProcessingContext> iterator = tContext.iterator();
			Iterator<Sentence<String>> rit = text == null ? null : text.iterator();
			Iterator<Sentence<TaggedElement>> tit = ttext == null ? null : ttext.iterator();
			
			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public Sentence<MultiFeaturedElement> next() {
				SentenceProcessingContext sContext = iterator.next();
				// A null tagged iterator means this instance was built from a raw text.
				if (tit == null) {
					Sentence<String> sentence = rit.next();
					return computeRawSentence(sentence, sContext, propertyExtractors);
				} else {
					Sentence<TaggedElement> sentence = tit.next();
					return computeTaggedSentence(sentence, sContext, propertyExtractors);
				}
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
