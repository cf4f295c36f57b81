package fr.lorrafen.lgtools.wfst;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An acyclic weighted finite-state transducer whose states are created on demand from their ids.
 * Parallel transitions are all kept.
 */
public class WFST<T> {

	private final Map<Integer, State> states = new HashMap<Integer, State>();
	private final Map<State, List<Transition<T>>> transitions = new HashMap<State, List<Transition<T>>>();

	public State getState(int id) {
		State s = states.get(id);
		if (s == null) {
			s = new State(id);
			states.put(id, s);
			transitions.put(s, new ArrayList<Transition<T>>());
		}
		return s;
	}

	public void addTransition(int srcId, int destId, T input, String output, double weight) {
		State src = getState(srcId);
		transitions.get(src).add(new Transition<T>(src, getState(destId), input, output, weight));
	}

	/**
	 * The outgoing transitions of s, in the order they were added.
	 */
	public List<Transition<T>> getTransitions(State s) {
		List<Transition<T>> res = transitions.get(s);
		return res == null ? Collections.<Transition<T>>emptyList() : res;
	}

	/**
	 * The path of least total weight from the initial state to a final state. The states are
	 * relaxed in topological order, so negative weights are allowed.
	 */
	public Path<T> getShortestPath() {
		Map<State, Double> distance = new HashMap<State, Double>();
		Map<State, Transition<T>> best = new HashMap<State, Transition<T>>();
		State end = null;
		for (State s : topologicalOrder()) {
			if (s.isInitial())
				distance.put(s, 0.0);
			Double d = distance.get(s);
			if (d == null)
				continue;
			if (s.isFinal() && (end == null || d < distance.get(end)))
				end = s;
			for (Transition<T> t : getTransitions(s)) {
				Double old = distance.get(t.getDest());
				if (old == null || d + t.getWeight() < old) {
					distance.put(t.getDest(), d + t.getWeight());
					best.put(t.getDest(), t);
				}
			}
		}
		Path<T> path = new Path<T>();
		for (State s = end; s != null && !s.isInitial(); s = best.get(s).getSrc())
			path.addFirst(best.get(s));
		return path;
	}

	private List<State> topologicalOrder() {
		Map<State, Integer> incoming = new HashMap<State, Integer>();
		for (State s : states.values())
			for (Transition<T> t : getTransitions(s))
				incoming.merge(t.getDest(), 1, Integer::sum);
		LinkedList<State> ready = new LinkedList<State>();
		for (State s : states.values())
			if (!incoming.containsKey(s))
				ready.add(s);
		List<State> order = new ArrayList<State>();
		while (!ready.isEmpty()) {
			State s = ready.removeFirst();
			order.add(s);
			for (Transition<T> t : getTransitions(s))
				if (incoming.merge(t.getDest(), -1, Integer::sum) == 0)
					ready.add(t.getDest());
		}
		return order;
	}
}
