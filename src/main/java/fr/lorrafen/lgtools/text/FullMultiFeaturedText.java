/*
 * Computes the multi-feature form of every sentence of a raw or tagged text at construction and
 * keeps all of them. Each sentence is paired with the processing context at the same position in
 * the text context.
 */
package fr.lorrafen.lgtools.text;

import java.util.Collection;
import java.util.Iterator;

/**
 * Système de features multiples en mémoire vive, pour les tagger supportant un tel modèle.
 */
public class FullMultiFeaturedText extends MultiFeaturedText {

	
	public FullMultiFeaturedText(RawText t, TextProcessingContext tContext, Collection<PropertyExtractor> propertyExtractors) {
		addFeatureNames(propertyExtractors);
		Iterator<SentenceProcessingContext> iterator = tContext.iterator();
		// The context iterator advances once per sentence, so the context must hold at least as
		// many sentences as the text. Any extra contexts are ignored.
		for (Sentence<String> sentence : t) {
			SentenceProcessingContext sContext = iterator.next();
			addSentence(computeRawSentence(sentence, sContext, propertyExtractors));
		}
		
	}

	public FullMultiFeaturedText(TaggedText t, TextProcessingContext tContext, Collection<PropertyExtractor> propertyExtractors) {
		addFeatureNames(propertyExtractors);
		Iterator<SentenceProcessingContext> iterator = tContext.iterator();
		for (Sentence<TaggedElement> sentence : t) {
			SentenceProcessingContext sContext = iterator.next();
			addSentence(computeTaggedSentence(sentence, sContext, propertyExtractors));
		}
	}

	public void addTags(TaggedText taggedText) {
	}

}
