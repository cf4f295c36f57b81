package fr.lorrafen.lgtools.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a generic implementation of a sentence as a sequence of linguitic elements
 * @see Text
 */
public class Sentence<T> implements Iterable<T> {

	/**
	 * 0.0 until setWeight is called.
	 */
	private double weight;
	private final List<T> sequence;
	
	public Sentence() {
		sequence = new ArrayList<T>();
	}
	
	public Sentence(List<T> sequence) {
		// The list is kept, not copied, so changes made through getSequence or the caller's list
		// are shared.
		this.sequence = sequence;
	}

	/**
	 * Returns an iterator over elements of type {@code T}.
	 *
	 * @return an Iterator.
	 */
	@Override
	public Iterator<T> iterator() {
		return new Iterator<T>() {
			
			private final Iterator<T> iterator;
			{
				iterator=sequence.iterator();
			}

			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public T next() {
				return iterator.next();
			}

			@Override
			public void remove() {
				// Removes from the backing list. It fails if that list does not support removal.
				iterator.remove();
			}
		};
	}
	
	public void add(T e) {
		sequence.add(e);
	}
	

	public void addFirst(T e) {
		// On an ArrayList-backed sentence this shifts every element, so it is linear in the
		// sentence length.
		sequence.add(0, e);
	}
	
	public List<T> getSequence() {
		return sequence;
	}
	
	public T get(int pos) {
		return sequence.get(pos);
	}
	
	public int size() {
		return sequence.size();
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
	
}
