/*
 * Runs two simulations built by separate TestContextBuilder instances and checks that they share
 * no objects and run at overlapping wall-clock times. setUp builds both contexts through the
 * inherited setUp(int). testConcurrency first checks that contexts, application data, frames,
 * entities, processes and models are distinct, then starts both threads via executeSimulation,
 * joins them and compares their wall-clock intervals. The inherited constructor sizes its arrays
 * from getNumberOfSimulations, which returns 2 here, so 0 and 1 are the only valid indexes.
 */
package anl.dias.simulation;

import anl.util.system.ExecutionBlockClosure;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;
import junit.textui.TestRunner;

public class DIASConcurrencyTest extends DIASSimulationTest {

	public DIASConcurrencyTest(String name) {
		super(name);
	}
	/**
	 * Reads each thread's wall-clock start and stop times; testConcurrency calls it only after
	 * joining both threads.
	 */
	private void assertConcurrency() {
		// get the start and stop times of each thread
		// and verify that the interverals overlap

		Date start1 = super.simThreads[0].getStartTimeWallClock();
		Date start2 = super.simThreads[1].getStartTimeWallClock();
		Date stop1 = super.simThreads[0].getStopTimeWallClock();
		Date stop2 = super.simThreads[1].getStopTimeWallClock();

		Assert.assertTrue(
			"simulation intervals do not overlap",
			intervalsOverlap(
				start1.getTime(),
				stop1.getTime(),
				start2.getTime(),
				stop2.getTime()));
	}
	/**
	 * Contexts, application data and frames are compared by identity with !=, while the entity,
	 * process and model checks use List.contains, which compares with equals.
	 */
	public void assertIndependence() {
		Context context1 = super.contexts[0];
		Context context2 = super.contexts[1];

		Assert.assertTrue(
			"Contexts are identical instances",
			context1 != context2);

		ApplicationData appData1 = context1.getApplicationData();
		ApplicationData appData2 = context2.getApplicationData();

		// Application data is compared only when both contexts have one; a null on either side
		// skips this check.
		if (appData1 != null && appData2 != null) {
			Assert.assertTrue(
				"Application data are identical instances",
				appData1 != appData2);
		}

		FrameImpl frame1 = (FrameImpl) context1.getFrame();
		FrameImpl frame2 = (FrameImpl) context2.getFrame();

		Assert.assertTrue(
			"Frames are identical instances",
			frame1 != frame2);

		List entityList = makeList(frame1.getEntities());
		Iterator i = frame2.getEntities();
		while (i.hasNext()) {
			Object ent = i.next();
			Assert.assertTrue(
				new StringBuffer("Entity: ").append(ent).append(
					" exists in both contexts").toString(),
				!entityList.contains(ent));
		}

		List processList = new ArrayList();
		// The list goes through allProcessesDo and the closure reads it as args[1], with the
		// process as args[0]; the first pass collects every process of frame1, and the second
		// asserts that none of frame2's processes is among them.
		frame1.allProcessesDo(processList, new ExecutionBlockClosure() {
			public void execute(Object[] args)
			{
				List pList = (List) args[1];
				pList.add(args[0]);
			}
		});
		frame2.allProcessesDo(processList, new ExecutionBlockClosure() {
			public void execute(Object[] args)
			{
				List pList = (List) args[1];
				Assert.assertTrue(
					new StringBuffer("Process: ").append(args[0]).append(
						" exists in both contexts").toString(),
					!pList.contains(args[0]));
			}
		});

		List modelsList = makeList(context1.getModelInstances());
		i = context2.getModelInstances();
		while (i.hasNext()) {
			Object model = i.next();
			Assert.assertTrue(
				new StringBuffer("Model: ").append(model).append(
					" exists in both contexts").toString(),
				!modelsList.contains(model));
		}

	}
	public synchronized void dateChange(Date newDate, float pctDone) {
	}
	protected int getNumberOfSimulations() {
		return 2;
	}
	/**
	 * Returns true when an endpoint of one interval lies inside the other; for example, starts 100
	 * and 200 with stops 300 and 400 pass the second test, since 200 > 100 and 200 <= 300.
	 */
	private boolean intervalsOverlap(long start1, long stop1, long start2, long stop2) {
		if (start1 > start2 && start1 <= stop2) {
			return true;
		}
		if (start2 > start1 && start2 <= stop1) {
			return true;
		}
		if (stop1 > start2 && stop1 <= stop2) {
			return true;
		}
		if (stop2 > start1 && stop2 <= stop1) {
			return true;
		}
		return false;
	}
	/**
	 * The class object is looked up by name once, kept in the static cachedClass, and then handed
	 * to the text TestRunner.
	 */
	public static void main(String[] args) {
		Class cls = cachedClass;
		if(cls==null) {
			try {
				cls = Class.forName("anl.dias.simulation.DIASConcurrencyTest");
			}catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = cls;
		}
		TestRunner.run(cls);
	}
	private List makeList(Iterator i) {
		List list = new ArrayList();
		while (i.hasNext()) {
			list.add(i.next());
		}
		return list;
	}
	/**
	 * Builds context 0 and then context 1, each with its own builder and log.
	 */
	protected void setUp() {
		super.setUp(0);
		super.setUp(1);
	}
	private void setupContext(Context ctxt) {
		GregorianCalendar cal = new GregorianCalendar(2000, 0, 1);
		ctxt.setStartTime(cal.getTime());
		cal.add(GregorianCalendar.MONTH, 3);
		ctxt.setEndTime(cal.getTime());
		SimulationUtilities.setGlobalLogControl(true, false);
	}
	public void testConcurrency() {
		assertIndependence();
		super.executeSimulation(0);
		super.executeSimulation(1);
		// An interruption while joining is ignored, so assertConcurrency can run before that
		// thread has finished.
		try {
			super.simThreads[0].join();
		} catch (InterruptedException e) {
		}
		try {
			super.simThreads[1].join();
		} catch (InterruptedException e) {
		}
		assertConcurrency();
	}
	/*
	 * Cached class of this test
	 */
	 static Class cachedClass;
}
