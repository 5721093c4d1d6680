/*
 * Drives a test simulation through stop, pause, scheduled pause and resume calls, and checks how
 * each run ends. newThread builds a fresh context and replaces the builder field, so later
 * assertions see only the latest thread's outcome. RecordingBuilder captures the
 * normal-termination flag, Recorder counts monitor callbacks, and waitFor polls until the thread
 * is paused or running.
 */
package anl.dias.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anl.dias.simulation.distributed.ServerMonitor;
import anl.dias.simulation.test.TestApplicationData;
import anl.dias.simulation.test.TestContextBuilder;
import anl.util.system.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

public class SimulationControlTest {

	/**
	 * Records the normalTermination given to simulationDone.
	 */
	static class RecordingBuilder extends TestContextBuilder {
		/**
		 * Stays null until simulationDone runs, so a missing call shows up as null rather than as
		 * true or false.
		 */
		Boolean normalTermination;

		RecordingBuilder(RegionDefinition rd) {
			super(rd);
		}

		public ApplicationData createApplicationData(Frame frame, Context context) {
			return new TestApplicationData() {
				public void simulationDone(Context c, boolean normal) {
					normalTermination = new Boolean(normal);
				}
			};
		}
	}

	static class Recorder implements ServerMonitor {
		List states = new ArrayList();
		int dates;

		/**
		 * Synchronized because the simulation thread delivers these callbacks.
		 */
		public synchronized void stateChange(String s) {
			states.add(s);
		}

		public synchronized void dateChange(Date d, float pct) {
			dates++;
		}

		public void nameChanged(String name) {
		}

		public void statusChanged(String status) {
		}
	}

	RecordingBuilder builder;

	/**
	 * The run spans the given number of years, so 0 makes the start time equal to the end time.
	 */
	SimulationManagerThread newThread(int years) {
		RegionDefinition rd = new RegionDefinition("TestRegion", "Test Region for DIAS Test");
		builder = new RecordingBuilder(rd);
		Context ctxt = builder.buildContext("Test", "A Test", builder.getModelsForRegionAsList(rd), rd);
		GregorianCalendar cal = new GregorianCalendar(2000, 0, 1);
		ctxt.setStartTime(cal.getTime());
		cal.add(GregorianCalendar.YEAR, years);
		ctxt.setEndTime(cal.getTime());
		SimulationUtilities.setGlobalLogControl(false, false);
		return ctxt.createExecutionThread(Log.getLog());
	}

	static void waitFor(SimulationManagerThread t, boolean paused) throws Exception {
		// Polls at most 1000 times every 10 ms, about 10 s, and returns silently on timeout, so
		// callers assert the state afterwards.
		for (int i = 0; i < 1000 && (paused ? !t.isPaused() : !t.isRunning()); i++) {
			Thread.sleep(10);
		}
	}

	@Test(timeout = 60000)
	public void stopReturnsWhileRunningWhilePausedAndAfterTheEnd() throws Exception {
		SimulationManagerThread t = newThread(100);
		Recorder r = new Recorder();
		t.startSimulation(r);
		waitFor(t, false);
		// Waits for at least two date changes, so the stop comes while the run is under way.
		while (r.dates < 2) {
			Thread.sleep(1);
		}
		// Passing false is expected to reach simulationDone with normal set to false.
		t.terminateSimulation(false);
		t.join(20000);
		assertTrue(t.isDone());
		assertEquals(Boolean.FALSE, builder.normalTermination);
		assertTrue(r.states.contains("Running") && r.states.contains("Done"));
		assertTrue(r.dates > 0);

		t = newThread(100);
		t.start();
		waitFor(t, false);
		t.pauseSimulation();
		t.terminateSimulation(false);
		t.join(20000);
		assertTrue(t.isDone());

		// A zero-length run ends by itself with normal termination; stopping it afterwards must
		// still return.
		t = newThread(0);
		t.start();
		t.join(20000);
		assertEquals(Boolean.TRUE, builder.normalTermination);
		t.terminateSimulation(false);
	}

	@Test(timeout = 60000)
	public void scheduledPauseStopsAtItsDateAndResumeRunsToTheEnd() throws Exception {
		final SimulationManagerThread t = newThread(1);
		final Date pauseDate = new GregorianCalendar(2000, 2, 1).getTime();
		t.getSimulationManager().addListener(new Recorder() {
			public void stateChange(String s) {
				// Acts only on the first "Running", so the pause is scheduled once, from the
				// simulation's own callback.
				if (s.equals("Running") && states.isEmpty()) {
					states.add(s);
					try {
						t.schedulePauseSimulation(pauseDate);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		});
		t.start();
		waitFor(t, true);
		assertTrue(t.isPaused());
		// Waits so that a run that had not really held would move past the pause date.
		Thread.sleep(200);
		assertEquals(pauseDate, t.getSimulationManager().getCurrentTime());
		t.resumeSimulation();
		t.join(20000);
		assertTrue(t.isDone());
		assertEquals(Boolean.TRUE, builder.normalTermination);
	}

	@Test(timeout = 60000)
	public void pauseOnOneThreadAndResumeOnAnother() throws Exception {
		final SimulationManagerThread t = newThread(3);
		t.start();
		waitFor(t, false);
		// Pauses from a separate thread to check that a pause need not be requested on the
		// simulation thread.
		Thread pauser = new Thread() {
			public void run() {
				t.pauseSimulation();
			}
		};
		pauser.start();
		pauser.join();
		assertTrue(t.isPaused());
		Date d = t.getSimulationManager().getCurrentTime();
		Thread.sleep(200);
		assertEquals(d, t.getSimulationManager().getCurrentTime());
		t.resumeSimulation();
		t.join(30000);
		assertTrue(t.isDone());
		assertFalse(t.isAlive());
	}

	@Test(timeout = 120000)
	public void stopWhileAScheduledPauseHoldsEndsTheRunAndThePause() throws Exception {
		// Repeats 40 times with scheduled pauses 5 to 11 days ahead, since i % 7 runs from 0 to 6.
		for (int i = 0; i < 40; i++) {
			SimulationManagerThread t = newThread(100);
			t.start();
			waitFor(t, false);
			t.pauseSimulation();
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(t.getSimulationManager().getCurrentTime());
			cal.add(GregorianCalendar.DAY_OF_MONTH, 5 + i % 7);
			t.schedulePauseSimulation(cal.getTime());
			t.resumeSimulation();
			waitFor(t, true);
			t.terminateSimulation(false);
			t.join(20000);
			// Gives the stopped threads a moment to unwind before their stacks are scanned.
			Thread.sleep(20);
			assertTrue(t.isDone());
			assertEquals(Boolean.FALSE, builder.normalTermination);
			// No thread may still be inside pauseSimulationInternal, which shows that the stop
			// also released the held pause.
			for (java.util.Iterator it = Thread.getAllStackTraces().values().iterator(); it.hasNext();) {
				StackTraceElement[] st = (StackTraceElement[]) it.next();
				for (int j = 0; j < st.length; j++) {
					assertFalse(st[j].getMethodName().equals("pauseSimulationInternal"));
				}
			}
		}
	}
}
