/*
 * Walks the parent slot from the disfluency's position up to, but not including, the repair start.
 * It yields slot tags rather than the rm list.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.Iterator;

public class DisfluencyIterator implements Iterator<AnneTag> {

	private final Disfluency disfluency;
	private int count; 
	
	public DisfluencyIterator(Disfluency d) {
		this.disfluency = d;
		// Example: position 2 with the repair starting at 5 yields slot tags 2, 3 and 4.
		this.count = d.getPos();
	}
	
	@Override
	public boolean hasNext() {
		// Stops at the start of the repair
		if (count < disfluency.getRrStartingPos())
			return true;

		return false;
	}

	@Override
	public AnneTag next() {
		return disfluency.getParentSlot().get(count++);
	}

	@Override
	public void remove() {
		// Not supported
	}

}
