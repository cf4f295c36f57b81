/*
 * Keeps parallel lists of names and AnnotationScores, one pair per label type, in insertion order.
 * updateScore merges another instance position by position, and toString prints one "name:score"
 * line per pair.
 */
package fr.lorrafen.lgtools.tagging.nlp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class allows to compute scores for different label types
 */
public class MultiAnnotationScore {

	private final List<AnnotationScore> scores;
	private final List<String> names;

	public MultiAnnotationScore() {
		scores = new ArrayList<AnnotationScore>();
		names = new ArrayList<String>();
	}

	public void addScore(final String name, final AnnotationScore score) {
		this.scores.add(score);
		this.names.add(name);
	}

	/**
	 * Pairs scores by position only and never compares names. When this instance is non-empty and
	 * msc holds more scores, it.next() throws NoSuchElementException.
	 */
	public void updateScore(final MultiAnnotationScore msc) {
		// Only the first merge into an empty instance copies msc's names.
		if (this.names.isEmpty()) {
			this.names.addAll(msc.names);
			// start from empty scores so that msc's counts are added once
			for (int i = 0; i < msc.scores.size(); i++) {
				this.scores.add(new AnnotationScore());
			}
		}
		Iterator<AnnotationScore> it = this.scores.iterator();
		for (AnnotationScore sc : msc.scores) {
			AnnotationScore sc1 = it.next();
			sc1.updateScore(sc);
		}
	}

	@Override
	public String toString() {
		final StringBuilder res = new StringBuilder();
		Iterator<String> nameIt = names.iterator();
		for (final AnnotationScore sc : scores) {
			final String name = nameIt.next();
			res.append(name + ":");
			res.append(sc);
			res.append("\n");
		}
		return res.toString();
	}
}
