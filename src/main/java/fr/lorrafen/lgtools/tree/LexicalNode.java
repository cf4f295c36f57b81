package fr.lorrafen.lgtools.tree;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A node representing a character in a trie for lexical data.
 */
public class LexicalNode {

	/**
	 * The character represented by the node.
	 */
	private final char value;

	/**
	 * The children of the node represents next characters of the longest string.
	 */
	private final List<LexicalNode> children = new LinkedList<>();

	/**
	 * Set of tags for every word finished on this node.
	 */
	private Set<LexicalEntry> tags;

	/**
	 * Inits a node.
	 * 
	 * @param value
	 *          the character represented by the node
	 */
	public LexicalNode( char value ) {
		this.value = value;
	}

	/**
	 * Returns the character represented by the node.
	 * 
	 * @return the character represented by the node
	 */
	public char getValue() {
		return value;
	}

	/**
	 * Returns the children of the node.
	 * 
	 * @return the children of the node
	 */
	public List<LexicalNode> getChildren() {
		// The live list is returned, so changes to it alter the trie.
		return children;
	}

	/**
	 * Returns the tags of the node.
	 * 
	 * @return the tags of the node or null if not any tag stored on this node
	 */
	public Set<LexicalEntry> getTags() {
		return tags;
	}

	/**
	 * Adds the node <code>n</code> as child.
	 * 
	 * @param n
	 *          the node to add as child
	 */
	private void addChild( LexicalNode n ) {
		children.add( n );
	}

	/**
	 * Tries to find, given <code>c</code>, the node children which represents c
	 * or its lowercase variant. Return such a node or null if not found and
	 * <code>construct</code> to false. Otherwise, it constructs and adds the node
	 * as child and returns it.
	 * 
	 * @param c
	 *          a Java character that could be found or added as child node
	 * @param construct
	 *          true to construct the node if not found
	 * @return the node matching with <code>c</code> or its lower case
	 *         variant or null when there is not such a character as child and
	 *         <code>construct</code> to false
	 */
	public LexicalNode findNode( char c, boolean construct ) {
		// Children are scanned linearly and the first match wins. A child matches c itself or its
		// lowercase form. So 'A' finds a child 'a', but 'a' never finds 'A'. If both 'A' and 'a'
		// exist, the one added first is returned.
		for( LexicalNode n : getChildren() )
			if( ( n.getValue() == c ) || ( n.getValue() == Character.toLowerCase( c ) ) )
				return n;
		// A new node keeps c with its case unchanged. With construct false, callers must handle
		// null.
		if( construct ) {
			LexicalNode n = new LexicalNode( c );
			addChild( n );
			return n;
		}
		return null;
	}

	/**
	 * Adds a tag for a word finished on this node.
	 * 
	 * @param tag
	 *          the tag for this word
	 */
	public void addTag( LexicalEntry tag ) {
		// Created lazily, so nodes that end no word keep null. An entry equal to one already
		// stored is kept once.
		if( tags == null )
			tags = new HashSet<>();
		tags.add( tag );
	}

}
