package anl.dias.simulation;

import java.io.Serializable;

import org.omg.CORBA.ORB;

/**
 * Data storage for the application on top of the modeling and simulation engine.  An instance of <code>ApplicationData</code>
 * is instantiate for each <code>Context</code> created during model building.  It serves as a container for any application
 * specific data stored at the Context level </p>
 *
 */


public abstract class ApplicationData implements Serializable {
	/**
	 * Every callback has an empty default, so a subclass overrides only the ones it needs. By
	 * default aboutToSaveScenario returns null, which means scenarioSaved is not called, and
	 * initializeCORBA returns null rather than an ORB. Context keeps its ApplicationData in a
	 * non-transient field. Serializing a Context therefore serializes this object too, so every
	 * field a subclass adds must itself be serializable or be marked transient. Keep this UID
	 * fixed unless the serialized form changes on purpose: changing it makes instances written
	 * earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/*****  callback methods */
	
	
	/**
	 * Note that the following {@link Context} methods are safe to call in this method even if contexts
	 * are executing other (running) simulations or are building:<br>
	 * <dir><ul>
	 * <li> getFrame()
	 * <li> getBuilder()
	 * </ul></dir><p>
	 * ApplicationData subclasses should be sure that any other Context state that is
	 * being depended upon can be changed while the Context is executing without affecting
	 * this method.
	 * @param context Context which is about to execute.
	 */
	public void aboutToExecute(Context context) {}
	/**
	 * Note that the following {@link Context} methods are safe to call in this method even if contexts
	 * are executing other (running) simulations or are building:<br>
	 * <dir><ul>
	 * <li> getFrame()
	 * <li> getBuilder()
	 * </ul></dir><p>
	 * ApplicationData subclasses should be sure that any other Context state that is
	 * being depended upon can be changed while the Context is executing without affecting
	 * this method.
	 * @return Object  State object to have scenarioSaved() called with, or null to elide calling of scenarioSaved()
	 * passed.  Note that an actual null can't be passed, but a null object can be nested.    
	 */
	public Object aboutToSaveScenario() {return null;}
	/**
	 * Initialize CORBA options for accessing remote orb servers.
	 * @return Fully initialized org.omg.CORBA.ORB object.
	 */
	public ORB initializeCORBA() {return null;}
	/**
	 * Called during building of a {@link Context} using it's {@link Frame}.  At this point in time,
	 * the Context has been fully built and should be ready <i>modulo the SimulationManager events
	 * undergoing processing while the build operation is active</i> to simulate.
	 * This method is intended to allow the <code>ApplicationData</code> to create event listeners and then
	 * register for various events with the <code>SimulationManager</code> passed in as a parameter.
	 */ 
	public void registerForEvents(SimulationManager simMgr) {}
	/**
	 * Complement to {@link #aboutToSaveScenario()}. Called after scenario is successfully saved.  Note that not being called
	 * only implies that {@link #aboutToSaveScenario()} returned null
	 * if no exception was called <code>saveContextAsScenario()</code>.
	 * @param state - State object as passed by <code>saveScenarioStart()</code>.  This may be the object returned by {@link #aboutToSaveScenario()} or another object
	 * set by the modeler.
	 */
	public void scenarioSaved(Object state) {}
	/**
	 * Inform the application the simulation has concluded with the <code>normalTermination</code>
	 * parameter indicating how the termination occurred.  If <code>normalTermination</code> is 
	 * <code>true</code>, the simulation thread has terminated the simulation at the 
	 * end time level.  If <code>normalTermination</code> is <code>false</code>, a request to terminate
	 * the simulation was made via a call to {@link SimulationManagerThread#terminateSimulation(boolean)}
	 * with a <code>normalTermination</code> parameter of <code>false</code>.  Such a call implies the 
	 * simulation was terminated early.
	 * <p>
	 * Note that the following {@link Context} methods are safe to call in this method even if contexts
	 * are executing other (running) simulations or are building:<br>
	 * <dir><ul>
	 * <li> getFrame()
	 * <li> getBuilder()
	 * </ul></dir>
	 * @param normalTermination - Boolean indicating whether simulation terminate method was called before end time or not.
	 */
	public void simulationDone(Context simContext, boolean normalTermination) {}
	/**
	 * Called during building of a {@link Context} using it's {@link Frame}.  At this point in time,
	 * the Context has been fully built and should be ready (modulo the SimulationManager events
	 * undergoing processing while the build operation is active) to simulate.
	 * This method is intended to allow the <code>ApplicationData</code> to unregister
	 * from all events with the <code>SimulationManager</code> passed in as a parameter.
	 */ 
	public void unregisterForEvents(SimulationManager simMgr) {}
}
