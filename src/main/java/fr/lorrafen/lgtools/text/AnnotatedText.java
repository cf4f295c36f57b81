package fr.lorrafen.lgtools.text;

/**
 * Contient des méthodes communes aux textes annotés (segmentés et taggés).
 * 
 * @param <T>
 *            le type d'unité linguistique (TaggedElement, ou String)
 */
public abstract class AnnotatedText<T extends LinguisticElement> extends
		Text<T> {
	/**
	 * An empty path is used for texts that are not read from a file.
	 */
	protected AnnotatedText() {
		super("");
	}

	protected AnnotatedText(String textPath) {
		super(textPath);
	}

	/**
	 * Transforms a tagged sentence into a raw sentence. It just copies the
	 * lexical value of each element.
	 * 
	 * @param sentence
	 */
	@SuppressWarnings("rawtypes")
	public static<T extends LinguisticElement> Sentence<String> taggedToRawSentence(Sentence<T> sentence) {
		// The result has one lexical value per element, in the same order. Tags are dropped, and
		// an empty sentence gives an empty sentence.
		Sentence<String> res = new Sentence<String>();
		
		for (T e : sentence) {
			res.add(e.getLexicalValue());
		}
		
		return res;
	}
}
