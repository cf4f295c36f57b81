package fr.lorrafen.lgtools.text.properties;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;

/**
 * Abstract class for expressions to check against {@link LexicalEntry} object.
 */
public abstract class Expr {

	/**
	 * Evaluation of a given lexical entry object
	 * 
	 * @param e
	 *          a {@link LexicalEntry} object
	 * @return true if the lexical entry object matched the expression
	 */
	public abstract boolean eval( LexicalEntry e );
}
