/*
 * Holds a state's fixed id and the initial and final flags that WFST.getShortestPath reads to
 * start its search and to choose where it ends.
 */
package fr.lorrafen.lgtools.wfst;

/**
 * A state of a WFST, known by its id.
 */
public class State {

	private final int id;
	private boolean initial;
	private boolean isFinal;

	/**
	 * Package-private, so states come from WFST.getState, which keeps at most one per id.
	 */
	State(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public boolean isInitial() {
		return initial;
	}

	public void setInitial(boolean initial) {
		this.initial = initial;
	}

	public boolean isFinal() {
		return isFinal;
	}

	public void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}
}
