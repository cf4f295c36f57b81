/*
 * Disjunction of two sub-expressions: an entry matches when either child matches it.
 */
package fr.lorrafen.lgtools.text.properties;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;

public class OrExpr extends Expr {
	private final Expr expr1;
	private final Expr expr2;

	public OrExpr( Expr expr1, Expr expr2 ) {
		this.expr1 = expr1;
		this.expr2 = expr2;
	}

	@Override
	public boolean eval( LexicalEntry e ) {
		// || short-circuits, so the second expression is skipped once the first matches.
		if( getExpr1().eval( e ) || getExpr2().eval( e ) )
			return true;
		return false;
	}

	public Expr getExpr1() {
		return expr1;
	}

	public Expr getExpr2() {
		return expr2;
	}
}
