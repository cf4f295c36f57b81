/*
 * Stores one immutable weighted arc. WFST.addTransition builds it, and getShortestPath adds up
 * these weights and walks back through getSrc from the final state.
 */
package fr.lorrafen.lgtools.wfst;

/**
 * A weighted arc from src to dest, reading input and writing output.
 */
public class Transition<T> {

	private final State src;
	private final State dest;
	private final T input;
	/**
	 * SentenceFst always passes null here.
	 */
	private final String output;
	private final double weight;

	Transition(State src, State dest, T input, String output, double weight) {
		this.src = src;
		this.dest = dest;
		this.input = input;
		this.output = output;
		this.weight = weight;
	}

	public State getSrc() {
		return src;
	}

	public State getDest() {
		return dest;
	}

	public T getInput() {
		return input;
	}

	public String getOutput() {
		return output;
	}

	public double getWeight() {
		return weight;
	}
}
