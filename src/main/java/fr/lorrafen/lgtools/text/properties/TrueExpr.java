/*
 * Matches every lexical entry; the parser uses it for empty queries.
 */
package fr.lorrafen.lgtools.text.properties;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;

public class TrueExpr extends Expr {

	@Override
	public boolean eval( LexicalEntry e ) {
		return true;
	}

}
