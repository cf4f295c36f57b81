package fr.lorrafen.lgtools.tagging.lex;

/**
 * This class encapsulates lexical information of one token. An example of such information
 * is for instance the word itself ("quick" or "quickly"), its lemma ("quick"), its tag (adj)
 * or (adverb). 
 * 
 * In some case, token can be a Multi-Word Unit (MWU) like for instance "a priori".
 */
public class LexicalEntry implements Comparable<LexicalEntry> {
	private final String word;
	private final String lemma;
	private final Tag tag;
	
	public LexicalEntry(final String word, final String lemma, final Tag tag) {
		this.word  = word;
		this.lemma = lemma;
		this.tag = tag;
	}
	
	public Tag getTag() {
		return tag;
	}
	
	public String getLemma() {
		return lemma;
	}
	
	public String getWord() {
		return word;
	}
	
	/**
	 * The tag is copied so that features added to the copy do not reach the original entry.
	 */
	public LexicalEntry copy() {
		final Tag tag = getTag().copy();
		return new LexicalEntry(getWord(), getLemma(), tag);
	}
	
	/**
	 * This changes the tag object itself; the constructor stores the tag without copying it.
	 */
	public void addTagFeature(final String cat) {
		tag.addCat(cat);
	}
	
	@Override
	public String toString() {
		StringBuilder res = new StringBuilder();
		res.append(word+",");
		res.append(lemma+".");
		res.append(tag);
		return res.toString();
	}

	@Override
	public int compareTo(final LexicalEntry o) {
		// Entries are ordered by word only, so entries with the same word but a different lemma or
		// tag compare as equal.
		return getWord().compareTo(o.getWord());
	}
}
