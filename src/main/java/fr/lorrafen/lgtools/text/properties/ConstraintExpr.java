/*
 * Tests one attribute of a lexical entry against a fixed value, parsed from a string of the form
 * att=val or att!=val.
 */
package fr.lorrafen.lgtools.text.properties;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;

public class ConstraintExpr extends Expr {

	private final String att;

	private final String val;

	private final boolean isEqual;

	public ConstraintExpr( String constraint ) {
		if( constraint.contains( "!=" ) ) {
			isEqual = false;
			// Dropping the '!' turns "x!=y" into "x=y", so the split below sees a single '='.
			constraint = constraint.replace( "!", "" );
		} else
			isEqual = true;
		String[] tab = constraint.split( "=" );
		// "x" (no '='), "x=y=z" and "x=" (split drops the trailing empty part) all give a length
		// other than 2 and are rejected.
		if( tab.length != 2 )
			throw new RuntimeException( "The constraint " + constraint + " in configuration file has bad format !" );
		att = tab[ 0 ];
		val = tab[ 1 ];
	}

	@Override
	public boolean eval( LexicalEntry e ) {
		String value = "";
		// lemma and word are read from the entry itself; any other name is looked up in the
		// entry's tag.
		if( att.equals( "lemma" ) )
			value = e.getLemma();
		else if( att.equals( "word" ) )
			value = e.getWord();
		else
			value = e.getTag().getValue( att );
		return isEqual ? value.equals( val ) : !value.equals( val );
	}

}
