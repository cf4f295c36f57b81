package fr.lorrafen.lgtools.parsing;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Stores a list of preprocessed items found in a sentence.
 * 
 *
 */
public class SentenceItems implements Iterable<PreprocessedItem>{

	/**
	 * The list of preprocessed items found in a sentence.
	 */
	private final List<PreprocessedItem> items = new LinkedList<PreprocessedItem>();
	
	/**
	 * Add an item to the items list.
	 * @param item the item to be added
	 */
	public void addItem(PreprocessedItem item) {
		items.add(item);
	}
	
	/**
	 * Sort the items stored by this class according to their start position (in ascending order).
	 */
	public void sort() {
		// Collections.sort is stable, so items with equal start positions keep their insertion
		// order.
		Collections.sort(items, new Comparator<PreprocessedItem>() {

			@Override
			public int compare(PreprocessedItem o1, PreprocessedItem o2) {
				// Subtraction gives a correct ordering while positions are non-negative, since the
				// difference then stays within int range.
				return o1.getStartPosition() - o2.getStartPosition();
			}
			
		});
	}
	
	/**
	 * Sort the items stored by this class according to their start position (in descending order).
	 */
	public void sortReverse() {
		Collections.sort(items, new Comparator<PreprocessedItem>() {

			@Override
			public int compare(PreprocessedItem o1, PreprocessedItem o2) {
				// This is the ascending comparator with its sign flipped. The same non-negative
				// range condition applies.
				return -o1.getStartPosition() + o2.getStartPosition();
			}
			
		});
	}
	
	@Override
	public Iterator<PreprocessedItem> iterator() {
		return items.iterator();
	}

	public int size() {
		return items.size();
	}
	
	
}
