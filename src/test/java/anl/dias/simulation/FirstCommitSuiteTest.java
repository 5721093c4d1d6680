/*
 * Collects DIASConcurrencyTest and DIASTerminationTest into one JUnit 3 suite, which the JUnit 4
 * AllTests runner executes through suite().
 */
package anl.dias.simulation;

import junit.framework.TestSuite;

import org.junit.runner.RunWith;
import org.junit.runners.AllTests;

/**
 * Runs the first commit's own JUnit 3 simulation tests.
 */
@RunWith(AllTests.class)
public class FirstCommitSuiteTest {

	public static junit.framework.Test suite() {
		TestSuite suite = new TestSuite();
		suite.addTestSuite(DIASConcurrencyTest.class);
		suite.addTestSuite(DIASTerminationTest.class);
		return suite;
	}
}
