package fr.lorrafen.lgtools.distagger;

import java.util.Iterator;

/**
 * Default iterator of a Slot.
 * Final users should not use this class.
 * Each tag of the slot is returned in the writing order.
 * 
 */
public class DefaultSlotIterator implements Iterator<AnneTag> {

	/**
	 * Index of the next tag; it counts up to the size of the slot's tag list.
	 */
	protected int count = 0;
	protected final Slot slot;
	
	public DefaultSlotIterator(Slot slot) {
		this.slot = slot;
	}

	@Override
	public boolean hasNext() {
		if (count < slot.getTags().size())
			return true;
		
		return false;
	}

	@Override
	public AnneTag next() {
		return slot.get(count++);
	}

	@Override
	public void remove() {
	}
}
