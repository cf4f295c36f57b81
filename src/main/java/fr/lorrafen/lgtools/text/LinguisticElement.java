package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.lex.Tag;

/**
 * This inteface is implemented by the various lexical elements composing a text.
 * 
 * @see TaggedElement
 */
public interface LinguisticElement {
	
	/**
	 * May return null; MultiFeaturedElement does until setTag is called.
	 */
	public Tag getTag();
	
	public String getLexicalValue();
	
}
