package anl.dias.simulation;

import anl.dias.core.Model;
import anl.util.system.Log;
import anl.util.system.ReadOnlyIterator;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Instances of this class represent simulations for {@link ContextBuilder}s.  They are created by the <code>ContextBuilder</code> 
 * prior to being filled out with the <code>Frame</code> using the
 * {@link ContextBuilder#buildContext(String, String, List, RegionDefinition)} method.
 */
public class Context implements Serializable {
	private static final long serialVersionUID = 1L;


	/** <code>ContextData</code> to store data about the simulation managed for delayed creation of 
	 * the <code>Context</code> instance */
	private ContextData contextData;
	/**
	 * The Context stores these collaborators as references and never copies them.
	 */
	private ContextBuilder builder;
	Frame frame;
	private Date startTime;
	private Date endTime;
	private SimulationManagerImpl simulationManager;
	private ApplicationData applicationData;
	/**
	 * Keyed by model class. It stays null until ContextBuilder calls setModelInstances, and
	 * buildContext skips that call when its model list is null. In that case getModel and
	 * getModelInstances throw NullPointerException.
	 */
	private Map modelInsts;
	/**
	 * Set once by createExecutionThread and never cleared here, so a Context can run at most one
	 * thread in its lifetime.
	 */
	SimulationManagerThread thread;
	
/**
 * Construct the context and set up the basic fields.
 * @param contextData ContextData instance to hositng the simulation name and description.
 * @param frame Frame in which simulations will be stored upon building.
 * @param builder Builder used for building the contexts and simulation models.
 */
public Context(ContextData contextData, FrameImpl frame, ContextBuilder builder) {
	this.contextData = contextData;
	this.frame = frame;
	this.builder = builder;
}
	/**
	 * Create the execution thread for operation and return it to the calleer.
	 * @param monitor SimulationManagerListener instance implementing the stateChange() and dateChange() callback methods.
	 * @param log - Log instance to use while simulating.
	 * @return SimulationManagerThread created for this context.
	 */
	public SimulationManagerThread createExecutionThread(SimulationManagerListener monitor, Log log) {
		// A second call throws, even if the first thread has already finished. To run the
		// simulation again, build a new Context.
		if (thread != null) {
			throw new IllegalArgumentException(
				"A SimulationManagerThread was already created for this Context");
		}
		thread = new SimulationManagerThread(this, log);
		// With a null monitor no listener is added. The listener is added before the thread is
		// returned, so it is in place before the caller can start the thread.
		if (monitor != null) {
			thread.getSimulationManager().addListener(monitor);
		}
		return thread;
	}
	/**
	 * Create the execution thread for operation and return it to the calleer.
	 * @param log - Log instance to use while simulating.
	 * @return SimulationManagerThread created for this context.
	 */
	public SimulationManagerThread createExecutionThread(Log log) {
		// Same as the two-argument form with no listener.
		return createExecutionThread(null, log);
	}
	/**
	 * Return the <code>ApplicationData</code> instance that was instantiated for stored in the context.
	 * @return ApplicationData Instance.
	 */
	public ApplicationData getApplicationData() {
		return applicationData;
	}
	/** 
	 * Return ContextBuilder (or a subclass of the type) which was used to create the Context.
	 * @return ContextBuilder Instance used.
	 */
	public ContextBuilder getBuilder() {
		return builder;
	}
	/**
	 * Return the <code>Context</code> description.
	 * @return Context description.
	 */
	public String getDescription() {
		return contextData.getDescription();
	}
	/**
	 * Return the end time of simulation. 
	 * @see #setEndTime(Date)
	 * @return Date holding time at which the simulation should cease.
	 * @see #setEndTime 
	 */
	public Date getEndTime() {
		return endTime;
	}
	/**
	 * Return the <code>Frame</code> instance hosting the Context's entities.
	 * @return Frame instance.
	 * @see Frame
	 */
	public Frame getFrame() {
		return frame;
	}
	/**
	 * Gets an instantiated model for the given model class that is
	 * to be used while simulating for the context.
	 * @return The Model associated with the modelClass parameter
	 */
	public Model getModel(Class modelClass)
	{
		// Returns null for a model class that was not registered.
		return (Model) modelInsts.get(modelClass);
	}
	/**
	 * Get an iterator containing all of the models scheduled to 
	 * be used in the simulation.
	 * @return Iterator containing all the <code>Model</code>s created, one for each
	 * model class registered when the context was created in {@link ContextBuilder#buildContext(String, String, List, RegionDefinition)}.
	 */
	Iterator getModelInstances() {
		// Wrapped so callers cannot remove models. remove() fails with the message given here.
		return new ReadOnlyIterator(
			modelInsts.values().iterator(),
			"Cannot remove from this iterator");
	}
	/**
	 * Return the <code>Context</code> name.
	 * @return Simulation name.
	 */
	public String getName() {
		return contextData.getName();
	}
	/**
	 * Return the start time of simulation. 
	 * @see #setStartTime(Date)
	 * @return Date holding time at which the simulation should start.
	 * @see #setStartTime 
	 */
	public Date getStartTime() {
		return startTime;
	}
	/**
	 * Set the <code>ApplicationData</code> instance for the context.
	 * @param appData <code>ApplicationData</code> instance.
	 */
	public void setApplicationData(ApplicationData appData) {
		applicationData = appData;
	}
	/**
	 * Set the end time of simulation. 
	 * @see #getEndTime()
	 * @param date Date holding time at which the simulation should cease.
	 * @see #getEndTime 
	 */
	public void setEndTime(Date date) {
		// Stores the caller's Date as is, without copying it or checking that it falls after the
		// start time. Mutating that Date later changes this context's end time.
		endTime = date;
	}
	/**
	 * Set the map of model instances to be used in the
	 * current context.
	 *@param modelInstances - Map of the model instances, keyed by model class.
	 */
	void setModelInstances(Map modelInstances) {
		modelInsts = modelInstances;
	}
	/**
	 * Set the <code>Context</code> name.
	 * @param newName Simulation name.
	 */
	public void setName(String newName) {
		contextData.setName(newName);
	}
	/**
	 * Set the start time of simulation. 
	 * @see #getStartTime()
	 * @param date Date holding time at which the simulation should start.
	 * @see #getStartTime 
	 */
	public void setStartTime(Date date) {
		// Stores the caller's Date as is, so later changes to that Date object also change this
		// context's start time.
		startTime = date;
	}
}
