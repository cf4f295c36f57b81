package fr.lorrafen.lgtools.distagger;

import java.util.Iterator;

/**
 * It gives every slot.
 * Final users should not use this class.
 * Each slot will be returned in the writing order.
 * 
 */
public class DefaultTranscriptionIterator implements Iterator<Slot> {
	
	private final Transcription transcription;
	/**
	 * Index of the next slot; it counts from 0 up to size() - 1.
	 */
	private int count = 0;
	
	public DefaultTranscriptionIterator(Transcription transcription) {
		this.transcription = transcription; 
	}

	@Override
	public boolean hasNext() {
		if (count < transcription.size())
			return true;
		
		return false;
	}

	@Override
	public Slot next() {
		return transcription.getSlot(count++);
	}

	@Override
	public void remove() {
	}

}
