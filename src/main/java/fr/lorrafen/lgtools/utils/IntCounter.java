/*
 * Mutable int counter starting at zero or a given value, incremented by one.
 */
package fr.lorrafen.lgtools.utils;

public class IntCounter {

	private int cnt = 0;

	public IntCounter() {
		cnt = 0;
	}

	public IntCounter( int init ) {
		cnt = init;
	}

	public void increment() {
		cnt++;
	}

	public int get() {
		return cnt;
	}

}
