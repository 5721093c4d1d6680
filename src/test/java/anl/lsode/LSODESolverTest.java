/*
 * Drives the solver on dy/dt = -y. A subclass supplies odeFunction and jacobianMatrixFunction and
 * sets the initial value. setTolerance must come before solve, and solve can be called again to
 * continue to a later output time. The tests check the exp(-t) answer for two method flags, a tiny
 * step cap, the error raised when no tolerance was set, and an exception thrown from the function.
 */
package anl.lsode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LSODESolverTest {

	/**
	 * dy/dt = -y, y(0) = 1.
	 */
	static class Decay extends LSODESolver {
		int evaluations;

		Decay(int mf) {
			super(mf, 1);
			setY(0, 1.0);
		}

		/**
		 * In LSODE, method flags 10 and 22 ask for no user-supplied Jacobian, so this body can
		 * stay empty.
		 */
		protected void jacobianMatrixFunction(LSODEJacobianMatrixFunctionData jmfd) {
		}

		protected void odeFunction(LSODEFunctionData fd) {
			evaluations++;
			fd.getYdot()[0] = -fd.getY()[0];
		}
	}

	@Test
	public void adamsAndBdfFollowTheExponential() throws Exception {
		int[] mfs = { 10, 22 };
		for (int i = 0; i < mfs.length; i++) {
			Decay d = new Decay(mfs[i]);
			d.setTolerance(1e-8, 1e-10);
			// The second call carries on from the state left at t = 1, so the value at t = 2 must
			// be exp(-2) ≈ 0.1353.
			d.solve(1.0);
			d.solve(2.0);
			assertEquals(2.0, d.getTOUT(), 0);
			assertEquals(Math.exp(-2), d.getDependentVariables()[0], 1e-6);
			assertTrue(d.getNumberOfSteps() > 0 && d.getNumberOfFunctionEvals() >= d.getNumberOfSteps());
		}
	}

	@Test
	public void aSmallStepLimitStillReachesTout() throws Exception {
		Decay d = new Decay(10);
		d.setTolerance(1e-10, 1e-12);
		// Five steps cannot cover 0 to 5 at this tolerance. The test still requires solve to end
		// at t = 5 with the exact answer.
		d.setMaxSteps(5);
		d.solve(5.0);
		assertEquals(5.0, d.getTOUT(), 0);
		assertEquals(Math.exp(-5), d.getDependentVariables()[0], 1e-8);
	}

	@Test
	public void noToleranceIsIllegalInput() {
		try {
			new Decay(10).solve(1.0);
			fail();
		} catch (LSODEException e) {
			// -3 is LSODE's illegal-input state, and the solver reports it as the exception
			// message.
			assertEquals("ISTATE = -3", e.getMessage());
		}
	}

	@Test
	public void anExceptionInTheFunctionComesOutOfSolve() throws Exception {
		Decay d = new Decay(22) {
			protected void odeFunction(LSODEFunctionData fd) {
				// The test requires this exception to leave solve as it is, not wrapped in an
				// LSODEException.
				throw new IllegalStateException("from odeFunction");
			}
		};
		d.setTolerance(1e-6, 1e-6);
		try {
			d.solve(1.0);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("from odeFunction", e.getMessage());
		}
	}
}
