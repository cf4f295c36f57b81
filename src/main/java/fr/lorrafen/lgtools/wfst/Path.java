package fr.lorrafen.lgtools.wfst;

import java.util.LinkedList;
import java.util.List;

/**
 * A sequence of transitions, from the initial state on. Empty when there is no path.
 */
public class Path<T> {

	private final List<Transition<T>> transitions = new LinkedList<Transition<T>>();

	void addFirst(Transition<T> t) {
		transitions.add(0, t);
	}

	public List<Transition<T>> getTransitions() {
		return transitions;
	}
}
