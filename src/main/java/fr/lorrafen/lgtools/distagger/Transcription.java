/*
 * A named, ordered list of slots whose for-each iteration goes through a replaceable iterator,
 * which starts as a `DefaultTranscriptionIterator` built on this object.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Transcription implements Iterable<Slot> {
	private List<Slot> slots;
	private String id;
	private Iterator<Slot> iterator;

	public Transcription(String id) {
		this.slots = new ArrayList<Slot>();
		this.id = id;
		this.iterator = new DefaultTranscriptionIterator(this);
	}

	public String getId() {
		return id;
	}

	public List<Slot> getSlots() {
		return slots;
	}

	public Slot getSlot(int i) {
		return slots.get(i);
	}

	public boolean add(Slot e) {
		return slots.add(e);
	}

	public int size() {
		return slots.size();
	}

	public void setIterator(Iterator<Slot> iterator) {
		this.iterator = iterator;
	}

	/**
	 * Returns the same stored iterator object on every call, not a fresh one; a caller that needs
	 * a particular walk installs it with `setIterator` first.
	 */
	@Override
	public Iterator<Slot> iterator() {
		return iterator;
	}
}
