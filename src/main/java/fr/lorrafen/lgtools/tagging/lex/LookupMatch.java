/*
 * Records one dictionary lookup hit: the span of token positions it covers and the lexical entries
 * found for that span, all set once by the constructor.
 */
package fr.lorrafen.lgtools.tagging.lex;

import java.util.Set;

/**
 * Contains the result of a match of a lookup operation inside a dictionary.
 */
public class LookupMatch {	
	private final int startPosition;
	private final int endPosition;
	
	/**
	 * Holds whole lexical entries with word, lemma and tag, not bare tags.
	 */
	private final Set<LexicalEntry> tags;
	
	public LookupMatch(final int startPosition, final int endPosition, final Set<LexicalEntry> tags) {
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.tags = tags;
	}
	
	public int getStartPosition() {
		return startPosition;
	}
	
	public int getEndPosition() {
		return endPosition;
	}
	
	public Set<LexicalEntry> getTags() {
		return tags;
	}
	
	@Override
	public String toString() {
		return "TreeLookupResult [endPosition=" + endPosition
				+ ", startPosition=" + startPosition + ", tags=" + tags + "]";
	}
}
