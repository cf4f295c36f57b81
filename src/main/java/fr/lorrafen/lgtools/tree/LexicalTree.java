package fr.lorrafen.lgtools.tree;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;
import fr.lorrafen.lgtools.tagging.lex.LookupMatch;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract data type that stores a set of strings as a <em>trie</em>.
 * 
 * It is not thread-safe.
 */
public class LexicalTree {

	private final char TOKEN_SEPARATOR = '_';

	/**
	 * The root of the trie.
	 */
	private LexicalNode root = new LexicalNode( '\u0000' );

	/**
	 * Adds a word in the <code>trie</code>.
	 * 
	 * @param wordTokens
	 *          the list of word's tokens to append
	 * @param tag
	 *          the tag attached to the word to append
	 */
	public void addLexicalEntry( List<String> wordTokens, LexicalEntry tag ) {
		String unit = normalize( wordTokens );
		LexicalNode node = getRoot();
		for( char c : unit.toCharArray() )
			node = node.findNode( c, true );
		node.addTag( tag );
	}

	/**
	 * Returns the list of {@link LookupMatch} containing the tags for each
	 * matching word starting from the token at <code>position</code>.
	 * 
	 * @param position
	 *          the starting position to lookup
	 * @param tokens
	 *          the list of tokens to lookup
	 * @param maxLength
	 *          the maximum length to lookup -1 is for all lengths
	 * @return a list of {@link LookupMatch} for every matching word
	 */
	public List<LookupMatch> lookup( int position, List<String> tokens, int maxLength ) {
		LexicalNode node = getRoot();
		int cnt = 0;
		List<LookupMatch> results = new LinkedList<>();
		for( String tok : tokens.subList( position, tokens.size() ) )
			for( char c : ( tok + TOKEN_SEPARATOR ).toCharArray() ) {
				node = node.findNode( c, false );
				if( node == null )
					return results;
				if( c == TOKEN_SEPARATOR ) {
					if( node.getTags() != null )
						results.add( new LookupMatch( position, position + cnt, node.getTags() ) );
					cnt++;
					if( maxLength != -1 && cnt >= maxLength )
						return results;
				}
			}
		return results;
	}

	/**
	 * Normalize a list of tokens in the characters of a String.
	 * 
	 * @param wordTokens
	 *          the list of tokens
	 * @return a String containing every token followed by a token separator
	 */
	private String normalize( List<String> wordTokens ) {
		String s = "";
		for( String tok : wordTokens )
			s += tok + TOKEN_SEPARATOR;
		return s;
	}

	/**
	 * Gets the root of the trie.
	 * 
	 * @return the root of the trie
	 */
	public LexicalNode getRoot() {
		return root;
	}

}
