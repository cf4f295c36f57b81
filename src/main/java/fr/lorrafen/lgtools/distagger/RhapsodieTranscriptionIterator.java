/*
 * Walks a transcription's slots by index but jumps over slots reached through non-internal overlap
 * references. After a slot is returned, the next index is one past the largest external ref it
 * holds, or one past its own id if it has none.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.Iterator;

public class RhapsodieTranscriptionIterator implements Iterator<Slot>{

	private final Transcription transcription;
	private int count = 0;
	
	public RhapsodieTranscriptionIterator(Transcription t) {
		transcription = t;
	}
	@Override
	public boolean hasNext() {
		if(count<transcription.size()) {
			return true;
		}
		return false;
	}

	private int getNextCount(Slot slot) {
		int max = -1;
		// A fresh DefaultSlotIterator is set before the for-each, so the tags are read through it.
		slot.setIterator(new DefaultSlotIterator(slot));
		for(AnneTag t: slot) {
			if (t instanceof RefOverlapping) {
				RefOverlapping over = (RefOverlapping)t;
				if(over.isInternal()) {
					continue;
				}
				for(Integer ref: over.getRefs()) {
					max = ref>max ? ref:max;
				}
			}
		}
		// A slot with id 2 and external refs 4 and 5 makes the next index 6, and with no refs it
		// makes 3.
		return (max!=-1 ? max:slot.getId())+1;
	}

	@Override
	public Slot next() {
		Slot slot = transcription.getSlot(count);
		count = getNextCount(slot);
		return slot;
	}

	/**
	 * remove is a no-op.
	 */
	@Override
	public void remove() {
	}

}
