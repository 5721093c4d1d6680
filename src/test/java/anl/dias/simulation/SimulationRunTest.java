/*
 * Runs the standard test context over a span of days and checks the two parameters that the test
 * models compute on Entity1.
 */
package anl.dias.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anl.dias.simulation.test.Entity1;
import anl.dias.simulation.test.TestContextBuilder;
import anl.util.system.Log;

import java.util.GregorianCalendar;
import java.util.Iterator;

import org.junit.Test;

public class SimulationRunTest {

	/**
	 * Builds the test context as TestSimulation does, for the given period in January 2000.
	 */
	static Context buildTestContext(int firstDay, int lastDay) {
		RegionDefinition rd = new RegionDefinition("TestRegion", "Test Region for DIAS Test");
		TestContextBuilder bldr = new TestContextBuilder(rd);
		Context ctxt = bldr.buildContext("Test", "A Test", bldr.getModelsForRegionAsList(rd), rd);
		// firstDay and lastDay are days of the month; with 1 and 11 the run covers ten days.
		ctxt.setStartTime(new GregorianCalendar(2000, 0, firstDay).getTime());
		ctxt.setEndTime(new GregorianCalendar(2000, 0, lastDay).getTime());
		SimulationUtilities.setGlobalLogControl(false, false);
		return ctxt;
	}

	@Test
	public void testContextRunsItsDays() throws Exception {
		Context ctxt = buildTestContext(1, 11);
		SimulationManagerThread thread = ctxt.createExecutionThread(Log.getLog());
		thread.start();
		thread.join(30000);
		assertTrue(thread.isDone());
		Iterator it = ctxt.getFrame().getEntitiesOfType(Entity1.class);
		Entity1 e1 = (Entity1) it.next();
		// Demand starts at 15 and Model2 raises it by half a percent a day; Model1 turns 4 % of
		// the demand into byproduct.
		float demand = ((Number) e1.getValue("parameter1-1")).floatValue();
		float byproduct = ((Number) e1.getValue("parameter1-2")).floatValue();
		// Starting from 15 and rising 0.5 % a day, ten days give about 15 × 1.051 = 15.77, inside
		// the bounds.
		assertTrue("demand " + demand, demand > 15.5f && demand < 16f);
		// The expected byproduct is 4 % of the demand one day earlier, which is why the demand is
		// divided by one day's growth factor of 1.005.
		assertEquals(0.04f * demand / 1.005f, byproduct, 0.01f);
	}
}
