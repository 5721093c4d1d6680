/*
 * Application data that drives the day cycle. On simulationStarted it schedules the first newDay
 * at the current time, and each newDay then schedules the next one and forwards the event to an
 * optional test object.
 */
package anl.dias.simulation.test;

import anl.dias.simulation.ApplicationData;
import anl.dias.simulation.DIASSimulationTest;
import anl.dias.simulation.SimEvent;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;

public class TestApplicationData extends ApplicationData
{
    DIASSimulationTest testObject;   
public TestApplicationData()
{
    super();
}
public void newDay(SimEvent parms)
{
    // Reschedule the next day before notifying the test object
    SimulationManager simMgr = SimulationUtilities.getSimulationManager();
    simMgr.scheduleEvent("newDay", this, simMgr.offsetCurrentTime(5, 1));

    // Without a test object the days still reschedule; only the forwarding is skipped.
    if (testObject != null)
    {
        testObject.newDay(parms);
    }
}
public void registerForEvents(SimulationManager simMgr)
{
    simMgr.registerForEvent(this, "simulationStarted");
    simMgr.registerForEvent(this, "newDay");
}
public void setTestObject(DIASSimulationTest testObject)
{
    this.testObject = testObject;
}
public void simulationStarted(SimEvent parms)
{
    SimulationManager simMgr = SimulationUtilities.getSimulationManager();
    simMgr.scheduleEvent("newDay", this, simMgr.getCurrentTime());
}
}
