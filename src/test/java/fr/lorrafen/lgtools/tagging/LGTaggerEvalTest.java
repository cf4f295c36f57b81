/*
 * Runs the evaluation program in a separate JVM and checks its exit status in run[0] and its
 * printed scores in run[2]. Scores are percentages with two decimals, or NaN where a ratio divides
 * by zero.
 */
package fr.lorrafen.lgtools.tagging;

import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import fr.lorrafen.lgtools.TestFiles;

public class LGTaggerEvalTest {

	@Test
	public void scoresUnitsByTheirSpanAndTag() throws Exception {
		String[] run = TestFiles.java(new File("."), LGTaggerEval.class.getName(), resource("corpus/test.tt"),
				resource("corpus/gold.tt"), resource("corpus/known.txt"));
		assertEquals("0", run[0]);
		// Gold units: la, pomme_de_terre, cuit, il, mange; the test splits the multiword unit and
		// mistags mange.
		assertTrue(run[2].contains("segmentation:p=57.14;r=80.00;f=66.67;gsize=5;tsize=7\n"));
		assertTrue(run[2].contains("tagging:p=42.86;r=60.00;f=50.00;gsize=5;tsize=7\n"));
		// No multiword unit is in the test output, so precision is 0/0, printed as NaN, and recall
		// is 0/1.
		assertTrue(run[2].contains("MWE segmentation:p=NaN;r=00.00;f=NaN;gsize=1;tsize=0\n"));
		assertTrue(run[2].contains("known words tagging:p=75.00;r=75.00;f=75.00;gsize=4;tsize=4\n"));
		// With p and r both 0, the F measure divides by zero and prints NaN.
		assertTrue(run[2].contains("unknown words tagging:p=00.00;r=00.00;f=NaN;gsize=1;tsize=1\n"));
	}

	@Test
	public void wrongArgumentCountPrintsUsageAndFails() throws Exception {
		String[] run = TestFiles.java(new File("."), LGTaggerEval.class.getName(), "only-one");
		assertEquals("1", run[0]);
		assertTrue(run[2].startsWith("Usage: "));
	}
}
