/*
 * Computes one named string feature for a token position in a sentence context.
 */
package fr.lorrafen.lgtools.text;

public interface PropertyExtractor {

	String getPropertyName();
	
	public String perform(SentenceProcessingContext sContext, int pos);
	
}
