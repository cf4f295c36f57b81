/*
 * Walks the parent slot's tags from the sequence's first position up to, but not including, its
 * repair start, i.e. the words before the repair.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.Iterator;

public class DisfluencySeqIterator implements Iterator<AnneTag> {
	private final DisfluencySeq disfluency;
	private int count;

	public DisfluencySeqIterator(DisfluencySeq d) {
		disfluency = d;
		count = d.getPos();
	}

	@Override
	public boolean hasNext() {
		if (count < disfluency.getRrStartingPos())
			return true;
		else
			return false;
	}

	@Override
	public AnneTag next() {
		return disfluency.getParentSlot().get(count++);
	}

	@Override
	public void remove() {
	}

}
