package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.lex.Tag;

/**
 * A word with its tag. The tag may be null when the word is not analysed.
 */
public class TaggedElement implements LinguisticElement {

	private final String lexicalValue;
	private final Tag tag;

	public TaggedElement(String lexicalValue, Tag tag) {
		this.lexicalValue = lexicalValue;
		this.tag = tag;
	}

	@Override
	public String getLexicalValue() {
		return lexicalValue;
	}

	@Override
	public Tag getTag() {
		return tag;
	}
}
