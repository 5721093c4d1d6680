package anl.dias.core;

import anl.dias.simulation.Interrupt;
import anl.dias.simulation.Interruptible;
import anl.util.system.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Model is the abstract class that all models must extend.
 * In brief, this just defines what methods must be perforned by the Model
 * 
 */
public abstract class Model implements Interruptible, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by the process's entity, so processes for the same entity share one slot.
	 */
	private Map modelStates = new HashMap(); // maps each process's entity to its corresponding model state
	public static final int LOG_MODEL_EXECUTION = 1;
	public static final int LOG_MODEL_USER_START = 2;
	private Interrupt interrupt;

	public Model() {
		// Each concrete model starts with log flags 0 for its own class. LOG_MODEL_EXECUTION and
		// LOG_MODEL_USER_START are the flags checked later.
		Log.getLog().setLogFlagsByClass(getClass(), 0);
	}

	/**
	 * newModelState must not return null, or IllegalStateException is thrown. A state already
	 * stored for the same entity is replaced.
	 */
	ModelState addModelState(Process process) {
		ModelState modelState = newModelState(process);
		if (modelState == null) throw new IllegalStateException("ModelState returned from newModelState is null");
		modelStates.put(process.getEntity(), modelState);
		return modelState;
	}

	/**
	 * Returns the Interrupt object used to interrupt this model
	 */
	protected Interrupt getInterrupt() {
		return interrupt;
	}

	/**
	 * Returns the ModelState object corresponding to the process
	 */
	ModelState getModelState(Process process) {
		return (ModelState) modelStates.get(process.getEntity());
	}

	protected abstract String getName();

	/**
	 * Only stores the interrupt; getInterrupt() returns null until this is called.
	 */
	public void interrupt(Interrupt inter) {
		this.interrupt = inter;
	}

    /**
     * Creates a ModelState object, which tracks the information
     * about a specific data being simulated.  The returned ModelState object
     * will be passed to the other methods in this class to provide all
     * information necessary to carry out all model functions.
     * 
     * @param process the Process object that is triggering this method.
     */
	protected abstract ModelState newModelState(Process process);
	

	void removeModelState(Process process) {
		modelStates.remove(process.getEntity());
	}

	/**
	 * ms must have a current process set, since its entity is dereferenced for the log line.
	 */
	protected void shutdownModel(ModelState ms) {
		Log.getLog().println(this, LOG_MODEL_EXECUTION, "Shutting down model: " + getName() + " for " + ms.getCurrentProcess().getEntity());
	}

	public void initializeForSimulation() { }

}
