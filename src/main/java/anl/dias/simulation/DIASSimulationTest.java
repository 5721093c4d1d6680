/*
 * Shared JUnit base that builds simulation contexts with a TestContextBuilder and runs each one on
 * its own SimulationManagerThread, with the test itself registered as listener. Subclasses call
 * setUp(int) for each simulation, then executeSimulation, and afterwards read the recorded state
 * changes and events.
 */
package anl.dias.simulation;

import anl.dias.simulation.test.TestApplicationData;
import anl.dias.simulation.test.TestContextBuilder;
import anl.util.system.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import junit.framework.TestCase;

public abstract class DIASSimulationTest
	extends TestCase
	implements SimulationManagerListener {
	Log thisLog;
	Context[] contexts;
	SimulationManagerThread[] simThreads;
	Log[] logs;
	List simulationStateChanges = new ArrayList();
	List events = new ArrayList();
	class StateChangeData {
		SimulationManagerThread thread;
		String state;
		long time;
		StateChangeData(SimulationManagerThread thr, String st) {
			thread = thr;
			state = st;
			time = System.currentTimeMillis();
		}
	}
	public DIASSimulationTest(String name) {
		super(name);
		// getNumberOfSimulations is called from this constructor before subclass fields are set,
		// so overrides must not depend on instance state.
		int nSims = getNumberOfSimulations();
		logs = new Log[nSims];
		contexts = new Context[nSims];
		simThreads = new SimulationManagerThread[nSims];
		try {
			thisLog = Log.newLog(System.out, "logifle.txt", true);
			Log.setLog(thisLog);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	public synchronized void dateChange(Date newDate, float pctDone) {
	}
	protected void executeSimulation(int simNumber) {
		setupContext(contexts[simNumber]);
		// Passing this registers the test as listener; a second call for the same context throws,
		// because its thread already exists. The cast requires the builder to have created a
		// TestApplicationData.
		simThreads[simNumber] =
			contexts[simNumber].createExecutionThread(this, logs[simNumber]);
		((TestApplicationData) simThreads[simNumber]
			.getContext()
			.getApplicationData())
			.setTestObject(
			this);
		simThreads[simNumber].start();
	}
	protected abstract int getNumberOfSimulations();
	public void newDay(SimEvent event) {
		events.add(event);
	}
	protected void setUp(int simNumber) {
		RegionDefinition rd =
			new RegionDefinition("TestRegion", "Test Region for DIAS Test");
		TestContextBuilder bldr = new TestContextBuilder(rd);
		List modelsSelected = bldr.getModelsForRegionAsList(rd);
		try {
			logs[simNumber] = Log.newLog(null, "sim_logifle.txt", true);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			System.exit(0);
		}
		// The per-simulation log is the global Log only while buildContext runs; thisLog is
		// restored afterwards.
		Log.setLog(logs[simNumber]);
		contexts[simNumber] =
			bldr.buildContext("Test1", "A Test1", modelsSelected, rd);
		Log.setLog(thisLog);
	}
	private void setupContext(Context ctxt) {
		GregorianCalendar cal = new GregorianCalendar(2000, 0, 1);
		ctxt.setStartTime(cal.getTime());
		// The simulation runs from 1 January 2000 to 1 January 2001.
		cal.add(GregorianCalendar.MONTH, 12);
		ctxt.setEndTime(cal.getTime());
		SimulationUtilities.setGlobalLogControl(true, false);
	}
	public synchronized void stateChange(String newState) {
		// Every state except Initial is recorded. The cast assumes the caller runs on a
		// SimulationManagerThread, and notifyAll wakes any thread waiting on this test.
		if (!newState.equals("Initial")) {
			simulationStateChanges.add(
				new StateChangeData(
					(SimulationManagerThread) Thread.currentThread(),
					newState));
		}
		notifyAll();
	}
}
