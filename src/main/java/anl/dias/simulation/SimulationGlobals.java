package anl.dias.simulation;

import org.omg.CORBA.ORB;

/**
 *  Contains global or static convenience methods.
 *
 * 
 */
public final class SimulationGlobals {

  /** Return the Context associated with the SimulationManager.
   */
  public static Context getContext()
  {
    // Off a SimulationManagerThread, getSimulationManager returns null, so this throws
    // NullPointerException.
    return ((SimulationManagerImpl)getSimulationManager()).getContext();
  }

  public static int getDefaultPriority()
    { return SimulationManagerImpl.getDefaultPriority(); }

  /** Return the Frame associated with the SimulationManager.
   */
  public static Frame getFrame()
  {
    return getContext().getFrame();
  }

  /**
   * Return the ORB.
   */
  public static ORB getORB() {
      // Throws ClassCastException when called from a thread that is not a SimulationManagerThread.
      SimulationManagerThread smt = (SimulationManagerThread) Thread.currentThread();
      return smt.getORB();
  }

  /**
   * Return the SimulationManager managing the current Thread, or null if this
   * is not a SimulationManagerThread. See SimulationManagerThread.
   */
  public static SimulationManager getSimulationManager()
  {
    Thread t = Thread.currentThread();
    if (t instanceof SimulationManagerThread)
      return ((SimulationManagerThread) t).getSimulationManager();
    else
      return null;
  }

  /**
   * Set the log output control of the SimulationManagerImpl and the EventManager.
   */
  public static void setGlobalLogControl(boolean writeToConsole, boolean writeToFile)
  {
    SimulationManagerImpl.setLogControl(writeToConsole, writeToFile);
    EventManager.setLogControl(writeToConsole, writeToFile);
  }

  /**
   * Bounds and default for user priorities; the default of 50 lies midway between 5 and 95.
   */
  public static final int MaxUserPriority = 95;

  public static final int MinUserPriority = 5;

  public static final int DefaultPriority = 50;
  
}
