package fr.lorrafen.lgtools.tagging.impl;

import fr.lorrafen.lgtools.tagging.nlp.MultiAnnotationScore;
import fr.lorrafen.lgtools.text.LightRawText;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.TaggedText;
import fr.lorrafen.lgtools.text.TaggedTextFactory;

import java.util.Set;

/**
 * Base class for all taggers. Subclasses supply only perform; the evaluation below is shared.
 */
public abstract class LGTagger {
	/**
	 * Tags a raw text
	 * @param text raw text
	 * @return tagged text
	 * @throws Exception
	 */
	public abstract TaggedText perform(RawText text) throws Exception;
	
	/**
	 * Tags the text of a gold tagged text and computes evaluation scores between
	 * the result and the gold tagged text
	 * 
	 * @param gold gold tagged text
	 * @param withSeg true if we want to segmentate the text, false otherwise.
	 * @param verbose
	 * @param isAlreadyDecomposed
	 * @param knownWords
	 * @return evaluation score
	 * @throws Exception
	 */
	public MultiAnnotationScore performAndEvaluate(TaggedText gold, boolean withSeg, boolean verbose, boolean isAlreadyDecomposed, Set<String> knownWords) throws Exception {
		RawText text;
		// Multiword units are split again only when segmenting and the gold is not already
		// decomposed. Otherwise the gold tokens are used as they are.
		if (withSeg && !isAlreadyDecomposed) {
			text = Utils.getDecomposedRawText(gold);
		} else {
			text = new LightRawText(gold);
		}
		text.setTextFilePath(gold.getTextFilePath());

		TaggedText res = perform(text);

		// Both the result and the gold are recomposed, so scores compare the same unit boundaries.
		if (isAlreadyDecomposed) {
			res = TaggedTextFactory.recomposeTaggedText(res, true);
			gold = TaggedTextFactory.recomposeTaggedText(gold, true);
		}
		
		res.save("/tmp/t2.txt");

		System.err.println("***** EVALUATION *******");
		MultiAnnotationScore score = Utils.eval(res, gold, knownWords);
		System.err.println(score);
		System.err.println("************************");
		return score;
	}
}
