/*
 * Walks the parent slot's tags from the sequence's repair start through its repair end inclusive;
 * without a repair the start lies past the end, so nothing is returned.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.Iterator;

public class DisfluencyRrIterator implements Iterator<AnneTag> {

	private final DisfluencySeq disfluency;
	private int count;

	public DisfluencyRrIterator(DisfluencySeq d) {
		disfluency = d;
		count = d.getRrStartingPos();
	}

	@Override
	public boolean hasNext() {
		if (count < disfluency.getRrEndingPos() + 1)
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
