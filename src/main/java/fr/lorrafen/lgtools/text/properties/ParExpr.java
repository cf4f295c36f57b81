/*
 * Wraps one sub-expression and delegates evaluation to it unchanged, matching exactly what the
 * inner expression matches.
 */
package fr.lorrafen.lgtools.text.properties;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;

public class ParExpr extends Expr {

	private final Expr expr;

	public ParExpr( Expr expr ) {
		this.expr = expr;
	}

	public Expr getExpr() {
		return expr;
	}

	@Override
	public boolean eval( LexicalEntry e ) {
		return getExpr().eval( e );
	}

}
