/*
 * Checks WFST.getShortestPath in two cases. A negative weight can make a path whose first step
 * looks costlier win. An automaton whose final state cannot be reached yields a path with no
 * transitions.
 */
package fr.lorrafen.lgtools.wfst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WFSTTest {

	static String inputs(Path<String> path) {
		StringBuilder sb = new StringBuilder();
		for (Transition<String> t : path.getTransitions())
			sb.append(t.getInput()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void shortestPathTakesNegativeWeightsIntoAccount() {
		WFST<String> fst = new WFST<String>();
		fst.addTransition(0, 1, "a", "A", 1);
		fst.addTransition(1, 2, "b", "B", 1);
		fst.addTransition(0, 3, "x", "X", 5);
		fst.addTransition(3, 2, "y", "Y", -10);
		fst.getState(0).setInitial(true);
		fst.getState(2).setFinal(true);
		// a then b costs 1+1=2, x then y costs 5-10=-5, so the lower total wins.
		assertEquals("x y", inputs(fst.getShortestPath()));
	}

	@Test
	public void noPathGivesAnEmptyPath() {
		WFST<String> fst = new WFST<String>();
		fst.addTransition(0, 1, "a", "A", 1);
		fst.getState(0).setInitial(true);
		fst.getState(5).setFinal(true);
		// No transition leads from state 0 to state 5, so there is no path.
		assertTrue(fst.getShortestPath().getTransitions().isEmpty());
		// State 7 was never given a transition.
		assertTrue(fst.getTransitions(fst.getState(7)).isEmpty());
	}
}
