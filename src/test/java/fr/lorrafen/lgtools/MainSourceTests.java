package fr.lorrafen.lgtools;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

import fr.lorrafen.lgtools.test.FourOpTest;

/**
 * Runs the tests that live with the main sources (test.FourOpTest), which Surefire does not scan.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses(FourOpTest.class)
public class MainSourceTests {
}
