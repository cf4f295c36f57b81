package fr.lorrafen.lgtools.parsing.mwe;

import fr.lorrafen.lgtools.tagging.lex.Tag;

/**
 * Immutable span of token positions with its tag.
 */
public class MWE {
 /**
  * The actual start position of the MWE in the sentence
  */
	private final int startPosition;
	/**
	 * The actual end position of the MWE in the sentence
	 */
	private final int endPosition;
	/** 
	 * The tag of the MWE.
	 */
	private final Tag tag;

	public MWE(int startPosition, int endPosition, Tag tag) {
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.tag = tag;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public Tag getTag() {
		return tag;
	}
}
