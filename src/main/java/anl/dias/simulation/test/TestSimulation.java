/*
 * Runs a short test of the test region: builds a context from all the builder's models, sets a
 * three-month span starting 1 January 2000, starts the execution thread, waits one second, then
 * terminates it.
 */
package anl.dias.simulation.test;

import anl.dias.simulation.Context;
import anl.dias.simulation.RegionDefinition;
import anl.dias.simulation.SimulationManagerThread;
import anl.dias.simulation.SimulationUtilities;
import anl.util.system.Log;
import anl.util.system.ThreadUtilities;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TestSimulation {
    
  /** Creates a new instance of TestSimulation */
  public TestSimulation() {
  }
  
  public static void main(String[] args) {
    // create and set Log
    try {
      // If the log cannot be created, the stack trace is printed and setup continues without
      // setting a log.
      Log.setLog(Log.newLog(System.out, "logifle.txt", true));
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    // create RegionDefinition
    RegionDefinition rd = new RegionDefinition("TestRegion", "Test Region for DIAS Test");
    // create ContextBuilder
    TestContextBuilder bldr = new TestContextBuilder(rd);
    List modelsSelected = bldr.getModelsForRegionAsList(rd);
    Context ctxt = bldr.buildContext("Test", "A Test", modelsSelected, rd);
    GregorianCalendar cal = new GregorianCalendar(2000,0,1);
    ctxt.setStartTime(cal.getTime());
    // The calendar month is zero-based, so the end is 1 January plus three months, which is 1
    // April 2000.
    cal.add(Calendar.MONTH, 3);
    ctxt.setEndTime(cal.getTime());
      
    SimulationUtilities.setGlobalLogControl(true, false);
    SimulationManagerThread thread = ctxt.createExecutionThread(Log.getLog());
    thread.start();
    try {
      // An interrupted sleep only cuts the wait short.
      ThreadUtilities.sleep(1000L);
    } catch (java.lang.InterruptedException ie) {
    }
    thread.terminateSimulation(true);
  }
  
}
