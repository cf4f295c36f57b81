/*
 * Parses a prefix-notation query once, in the constructor, into an Expr tree, then evaluates
 * entries against it. Tokens are separated by whitespace or '#'; "or[" and "and[" take the next
 * two expressions as operands, and any other token becomes a ConstraintExpr.
 */
package fr.lorrafen.lgtools.text.properties;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;

import java.util.StringTokenizer;

public class PropertyQueryParser {

	private String lookahead;

	private final StringTokenizer tokenizer;

	private final Expr tree;

	public PropertyQueryParser( String seq ) {
		seq = seq.replaceAll( "#", " " );
		// An empty query, or one of separators only, matches every entry.
		if( seq.trim().isEmpty() ) {
			tokenizer = null;
			// "@END@" marks that no tokens remain; read sets it again when the tokenizer is
			// exhausted.
			lookahead = "@END@";
			tree = new TrueExpr();
		} else {
			tokenizer = new StringTokenizer( seq );
			lookahead = tokenizer.nextToken();
			tree = readExpr();
		}
	}

	private void read( String token ) {
		if( !token.equals( lookahead ) )
			throw new RuntimeException( "Expected " + lookahead + " instead of " + token );
		if( tokenizer.hasMoreElements() )
			lookahead = tokenizer.nextToken();
		else
			lookahead = "@END@";
	}

	private Expr readExpr() {
		if( lookahead.equals( "or[" ) ) {
			read( "or[" );
			// Java evaluates arguments left to right, so the first operand consumes its tokens
			// before the second is read.
			return new OrExpr( readExpr(), readExpr() );
		} else if( lookahead.equals( "and[" ) ) {
			read( "and[" );
			return new AndExpr( readExpr(), readExpr() );
		} else {
			String token = lookahead;
			read( token );
			return new ConstraintExpr( token );
		}
	}

	public boolean eval( LexicalEntry e ) {
		return tree.eval( e );
	}

}
