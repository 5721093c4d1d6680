/*
 * Checks that a simulation stopped early through terminateSimulation(false) records no event at or
 * after the context end time. Each test sets the static Model1.iterations, starts simulation 0,
 * sleeps, terminates and joins the thread, then compares the time of the last recorded event with
 * the end time.
 */
package anl.dias.simulation;

import anl.dias.simulation.test.Model1;
import anl.util.system.ThreadUtilities;

import java.util.Date;

import junit.framework.Assert;
import junit.textui.TestRunner;

public class DIASTerminationTest extends DIASSimulationTest {

public DIASTerminationTest(String name) {
	super(name);
}
private void assertEarlyTermination()
{
	Date simEndTime = super.contexts[0].getEndTime();
	// If no event was recorded before termination, get(-1) throws an index exception.
	Date lastEventTime = ((SimEvent)super.events.get(super.events.size()-1)).getTime();
	Assert.assertTrue("last event time is not less than simulation end time",
	lastEventTime.compareTo(simEndTime)<0);	
}
protected int getNumberOfSimulations() {
	return 1;
}
public static void main(String[] args) {
	Class cls = cachedClass;
	if(cls==null) {
		try {
			cls = Class.forName("anl.dias.simulation.DIASTerminationTest");
		}catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		cachedClass = cls;
	}
	TestRunner.run(cls);
}
protected void setUp() {
	super.setUp(0);
}
public void terminateSimulation()
{
	super.simThreads[0].terminateSimulation(false);
	try
	{
		super.simThreads[0].join();
	} catch (InterruptedException e) {}
}
public void testTerminationByTestingInterrupt()
{		
// Model1.iterations is static, so each test sets it before starting rather than relying on the
// value left by the other test.
Model1.iterations = 100000000;
super.executeSimulation(0);
try
{
	ThreadUtilities.sleep(3000L);
} catch (InterruptedException e) {}
terminateSimulation();
assertEarlyTermination();
}
public void testTerminationWithCatchingInterruptedException()
{
	Model1.iterations = 10;
super.executeSimulation(0);
try
{
	ThreadUtilities.sleep(1000L);
} catch (InterruptedException e) {}
terminateSimulation();
assertEarlyTermination();
}
	/*
	 * Cached class of this test
	 */
	 static Class cachedClass;
}
