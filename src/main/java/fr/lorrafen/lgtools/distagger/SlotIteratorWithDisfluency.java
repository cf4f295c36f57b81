/*
 * Walks a slot's tags but returns a disfluency sequence in place of the tag where it starts, then
 * moves the position to where the limit says iteration resumes for that sequence. The
 * position-to-sequence list is built once in the constructor, so sequences added to the slot later
 * are not seen.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.List;

public class SlotIteratorWithDisfluency extends DefaultSlotIterator {

	private final List<DisfluencySeq> invDisfluencies;
	private final DisfluencyLimit limit;
	
	public SlotIteratorWithDisfluency(Slot slot, DisfluencyLimit limit) {
		super(slot);
		invDisfluencies = slot.getInvertedDisfluencies();
		this.limit = limit;
	}
	
	public SlotIteratorWithDisfluency(Slot slot) {
		this(slot, DisfluencyLimit.ENTIRE);
	}
	
	public AnneTag next() {
		if (invDisfluencies.get(count) == null)
			return slot.get(count++);
		DisfluencySeq disfluency = invDisfluencies.get(count);
		// The limit decides how far past the sequence iteration jumps.
		count = limit.getLimit(disfluency);
		return disfluency;
	}

}
