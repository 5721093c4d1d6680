package anl.dias.simulation;

import org.omg.CORBA.ORB;

/**
 *	This class provides access to most of the global state available to aSimulationthread.
 *	Each simulation thread (<code>SimulationManagerThread</code>) has a unique <code>SimulationManager</code>.
 *	Each <code>SimulationManager</code> has its own instance of a <code>Context</code>.
 *	Each <code>SimulationManagerThread</code> has a priority that is inherited by threads created by the simulation thread's simulation manager.
 *<p>
 *	Provides utility functions for system resources, threads, logs, and Context creation.
 */
final public class SimulationUtilities {

	public static final int MaxUserPriority = 95;		
	public static final int MinUserPriority = 5;		
	public static final int DefaultPriority = 50;	
	public static final Integer NORMAL_TERMINATION       = SimulationManagerImpl.NORMAL_TERMINATION;
	public static final Integer ABNORMAL_TERMINATION     = SimulationManagerImpl.ABNORMAL_TERMINATION;
	public static final int TERMINATE_SIMULATION = 1;
	public static final int CONTINUE_SIMULATION = 2;

/**
 * This method returns the global <code>Context</code> for the execution thread.
 *
 * @return The global <code>Context</code> 
 */
public static Context getContext() {
	// Outside a SimulationManagerThread the manager lookup returns null, so this call then fails
	// with a NullPointerException. The cast also assumes the manager is a SimulationManagerImpl.
	return ((SimulationManagerImpl)getSimulationManager()).getContext();
}
/**
 * This method returns the default priority for the execution thread.
 *
 * @return int - the default priority
 */
public static int getDefaultPriority() {
	return SimulationManagerImpl.getDefaultPriority();
}
/**
 * This method returns the <code>Frame</code> associated with the global <code>Context</code>.
 * @see #getContext
 *
 * @return the global <code>Frame</code> 
 */
public static Frame getFrame() {
	return getContext().getFrame();
}
/*
 * Returns the ORB for the current thread.
 * This method must be called by a simulation thread.
 *
 * @return the <code>ORB</code> 
 */
public static ORB getORB() {
	// Unlike getSimulationManager there is no instanceof check, so any other calling thread gets a
	// ClassCastException.
	return ((SimulationManagerThread)Thread.currentThread()).getORB(); 
}
/**
 * This method returns the global <code>SimulationManager</code> for this thread.
 *
 * @return The global <code>SimulationManager</code> 
 */
public static SimulationManager getSimulationManager() {
	Thread t = Thread.currentThread();
	// Non-simulation threads get null rather than an exception; callers must handle that.
	if (t instanceof SimulationManagerThread)
		return ((SimulationManagerThread)t).getSimulationManager(); 
	else
		return null;
}
/** 
 * Sets the global log control flags.
 * If both console and file flags are <code>true</code> then all messages are output.
 * If only the console is set to <code>true</code>, then all console messages are output.
 * If only the file is set to <code>true</code>, then all errors and warnings are output.
 * If both flags are <code>false</code>, then only error messages are output to the console.
 */
public static void setGlobalLogControl(boolean writeToConsole,boolean writeToFile ) {
	SimulationManagerImpl.setLogControl( writeToConsole, writeToFile);
	// Both managers receive the same pair of flags. Setting only one would leave the two outputs
	// following different rules.
	EventManager.setLogControl( writeToConsole, writeToFile);
}



}
