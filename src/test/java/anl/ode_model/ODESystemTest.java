/*
 * Builds a one-equation model, dy/dt = -k c(t) y, from a list holding one anonymous term, then
 * solves it across a break in the time series. The test reads odeSystem straight after
 * construction, so building the equations must happen while the object is created. It checks that
 * the break at t = 1 is reported and that the solution at t = 2 matches the closed form.
 */
package anl.ode_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ODESystemTest {

	/**
	 * dy/dt = -k c(t) y, with k constant and c a step series: 1 before t = 1, 2 from then on.
	 */
	static class Decay extends ODESystem {
		Decay() {
			super(22);
		}

		protected void buildEquations() {
			List terms = new ArrayList();
			terms.add(new DifferentialEquationTerm() {
				private ODEConstantParameter k = new ODEConstantParameter("k", "1/s", 0.5);
				// LastValue keeps c at 1 on [0, 1) and at 2 from t = 1 to 10.
				private ODETimeSeriesParameter c = new ODETimeSeriesParameter("c", "", "LastValue",
					new double[] { 0, 1, 10 }, new double[] { 1, 2, 2 });

				protected double evaluateTerm(double[] y, double t) {
					return -k.getValue(t) * c.getValue(t) * y[0];
				}

				public String getName() {
					return "decay";
				}
			});
			List eqs = new ArrayList();
			eqs.add(new DifferentialEquation(terms, "y"));
			setODESystem(eqs);
		}

		protected int getML() {
			return 0;
		}

		protected int getMU() {
			return 0;
		}

		protected void setDependentVariableValues(double[] y, double t) {
		}
	}

	@Test
	public void decayMatchesTheAnalyticAnswerAndStopsAtTheSeriesBreaks() {
		Decay d = new Decay();
		Set times = new HashSet();
		((DifferentialEquation) d.odeSystem.get(0)).addParameterChangeTimes(times, 0, 2);
		// Over the window [0, 2], the point 0 sits on the start and 10 lies outside, so only the
		// break at 1 is collected.
		assertEquals(new HashSet(Arrays.asList(new Object[] { new Double(1) })), times);
		d.setDependentVariable(0, 1.0);
		// The tolerance must be set before the first solve, as it is in the plain solver.
		d.setTolerance(1e-9, 1e-12);
		// a first solve at the start time returns at once
		assertTrue(d.solve(0.0));
		assertEquals(1.0, d.getDependentVariables()[0], 0);
		assertTrue(d.solve(2.0));
		// With k = 0.5, the rate is 0.5 on [0, 1) and 1.0 on [1, 2], so ln y = -(0.5·1 + 1.0·1) =
		// -1.5.
		assertEquals(Math.exp(-0.5 - 1.0), d.getDependentVariables()[0], 1e-7);
	}
}
