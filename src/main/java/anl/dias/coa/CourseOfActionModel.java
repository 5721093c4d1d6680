package anl.dias.coa;

import anl.dias.core.Model;
import anl.dias.core.ModelState;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;
import anl.util.system.Log;
import anl.util.time.TimeInterval;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is the model type whose instances represent an stemplate
 * abstract Course of Action definition. This type is intended as an
 * abstract class.  Actual Course of Actions are defined by creating
 * concrete subclasses which define the STeps of the Course of Action,
 * the STeps  that are allowed to follow
 * each Step type, and the methods to be performed by each Step type.
 */
public abstract class CourseOfActionModel extends Model {

	/**
	 * Step templates keyed by step name. addStep rejects a second template with the same name, and
	 * getStepTemplate throws for names never added.
	 */
	private Map steps = new HashMap();
	private StepTemplate entryStep = null;
	private Map localVariables = new HashMap();
	private Map preemptiveEvents;
	/**
	 * Shared by every COA model class and filled by the static block below. This declaration must
	 * stay above that block: static initializers run in text order, so the "= null" would
	 * otherwise wipe the default handlers.
	 */
	private static Map PreemptiveEvents = null;
	private COAStats stats;


	static {
		// Runs once at class load. Calling it again would throw
		// DuplicatePreemptiveEventHandlerException, since the three event names are already
		// registered.
		initializeDefaultPreemptiveEventHandlers();
	}


/**
 * adds a global exception handler step for a particular preemptive event.
 * Package-private, as the only use for this method is to initialize the class
 * with the default handlers.
 */
static void addGlobalPreemptiveEventHandler(
	String eventName,
	ExceptionStepTemplate exceptionStep
) {
	if (PreemptiveEvents == null) {
		PreemptiveEvents = new HashMap();
	}
	// Each event name may have only one global handler.
	if (PreemptiveEvents.containsKey(eventName)) {
		throw new DuplicatePreemptiveEventHandlerException(eventName);
	}
	PreemptiveEvents.put(eventName,exceptionStep);
}
/**
 * enters all the predefined event handlers into this COA's
 * set of preemptive events to handle.
 */
static void addGlobalPreemptiveEvents(Map preemptiveEventsMap) {
	// putAll replaces entries with the same event name. The order of this call and
	// addPreemptiveEvents therefore decides which handler wins.
	preemptiveEventsMap.putAll(PreemptiveEvents);
}
/**
 * adds a localVariable name with an initial value of null.
 * Normally called from the subclass-defined initializeLocalVariables method.
 */
protected void addLocalVariable(String varName) {
	this.addLocalVariable(varName,null);
}
/**
 * adds a localVariable name with an initial value.
 * Normally called from the subclass-defined initializeLocalVariables method.
 */
protected void addLocalVariable(
	String varName,
	Object initialValue
) {
	if (localVariables.containsKey(varName)) {
		throw new IllegalArgumentException(
			"A Local Variable with the name: " + varName + " already exists"
		);
	}
	localVariables.put(varName,initialValue);
}
/**
 * Adds a preemptive event type and handler STep to this model
 * (should reflect the COA behavior)
 */
public void addPreemptiveEventHandler(
	String eventName,
	ExceptionStepTemplate exceptionStep
) {
	// Created lazily. A model with no handlers of its own keeps null here, and addPreemptiveEvents
	// then adds nothing.
	if (preemptiveEvents == null) {
		preemptiveEvents = new HashMap();
	}
	// Duplicates are checked only within this model, not against the global handler names.
	if (preemptiveEvents.containsKey(eventName)) {
		throw new DuplicatePreemptiveEventHandlerException(eventName);
	}
	preemptiveEvents.put(eventName,exceptionStep);
}
/**
 * enter all the predefined event handlers into this COA's
 * set of preemptive events to handle.
 */
void addPreemptiveEvents(Map preemptiveEventsMap) {
	if (preemptiveEvents != null) {
		preemptiveEventsMap.putAll(preemptiveEvents);
	}
}
/**
 * add a STep to this model.
 */
protected void addStep(StepTemplate step) {
	if (steps.containsKey(step.getName())) {
		throw new IllegalArgumentException(
			"A step named: " + step.getName() + " already exists"
		);
	}
	steps.put(step.getName(),step);
}
/**
 * Executes the specified nextStep (routine) for the
 * specified local variables and arguments set, and returns the
 * resulting name of the next STep to perform.
 */
String determineNextStep(Method nextStepMethod, Map localVariables, Map arguments) {

	Object[] args;
	Object rv;
	int nArgs;

	// Any non-zero parameter count gets the (localVariables, arguments) pair. lookupCOAMethod only
	// returns 0-argument or (Map, Map) methods.
	nArgs = nextStepMethod.getParameterTypes().length;
	if (nArgs == 0) {
		args = new Object[] {};
	} else {
		args = new Object[2];
		args[0] = localVariables;
		args[1] = arguments;
	}

	try {
		rv = nextStepMethod.invoke(
			this,
			args
		);

		// A non-String return would throw ClassCastException here, and it is not caught.
		return (String)rv;

	} catch (IllegalAccessException e) {
		Log.getLog().printStackTrace(e);

	} catch (InvocationTargetException e) {
		Throwable exc;
		Log log;

		exc = e.getTargetException();
		log = Log.getLog();
		log.println();
		log.println("***--- Exception ----------------------------------------------***");
		// Runtime exceptions get a short report naming the method. Anything else gets a full stack
		// trace.
		if ((exc != null) && (exc instanceof RuntimeException)) {
			log.println("The runtime exception:");
			log.println("  " + exc);
			log.println("has occurred in the  method :");
			log.println("  " + this.getClass().getName() + ">>" + nextStepMethod.getName());
		} else {
			log.println("InvocationTargetException with null target exception!");
			log.printStackTrace(e);
		}
		log.println("***------------------------------------------------------------***");
		log.println();
	}
	// After a logged failure the result is null, the same value noNextStep returns.
	return null;
}
/**
 * get the template for the entry STep for this Model.
 */
StepTemplate getEntryStep() {
	return entryStep;
}
/**
 * get the template for the local variables for this Model.
 */
Map getLocalVariables() {
	return localVariables;
}
/**
 * get the STep stemplate registered for the name.
 */
protected StepTemplate getStepTemplate(String nextStepName) {

	if (steps.containsKey(nextStepName)) {
		return (StepTemplate)steps.get(nextStepName);
	} else {
		throw new IllegalArgumentException(
			"Step: " + nextStepName + " does not exist"
		);
	}
}
/**
 * establishes the default preemptive events and exception handler steps:
 * one for a STep timeout, one for a resource that is gone, and one
 * for a resource that is no longer available.
 */
static void initializeDefaultPreemptiveEventHandlers() {

	ExceptionStepTemplate exception;

	// Global handlers belong to no model. They name the no-op noNextStep and nothingToPerform
	// methods of this class.
	exception = new ExceptionStepTemplate(
		"defaultStepTimeout",
		null, // no model
		"noNextStep",
		"nothingToPerform"
	);
	addGlobalPreemptiveEventHandler("COAStepTimeout",exception);

	exception = new ExceptionStepTemplate(
		"ResourceGone",
		null, // no model
		"noNextStep",
		"nothingToPerform"
	);
	addGlobalPreemptiveEventHandler("resourceGone",exception);

	exception = new ExceptionStepTemplate(
		"ResourceNoLongerAvailable",
		null, // no model
		"noNextStep",
		"nothingToPerform"
	);
	addGlobalPreemptiveEventHandler("resourceNoLongerAvailable",exception);

}
/**
 * returns an instantiation of the entry STep for this model.
 */
Step instantiateEntryStep(CourseOfAction coa) {
	// entryStep is null until setEntryStep has run.
	return entryStep.instantiateCOAStep(coa);
}
/**
 * returns null (used to signal that there is no timeout)
 */
public Object neverTimeout() { return null; }
/**
 * Creates a new Model State of the type required by this Model,
 * assigning it to be part of the specified Process instance.
 */
protected ModelState newModelState(anl.dias.core.Process process) {
	// The process argument is not used. The state is tied only to this model.
	return new CourseOfAction(this);
}
/**
 * returns a TimeInterval of 0 length.
 */
public TimeInterval noDuration() {
	return TimeInterval.milliseconds(0);
}
/**
 * returns null for the next step name.
 */
public String noNextStep() { return null; }
/**
 * no-op for the perform method.
 */
public void nothingToPerform() { }
/**
 * execute the specified STep's method in the context of the COA
 * and return the results.
 */
Object performMethod(Step step, CourseOfAction coa, Method m) {

	Object rv = null;
	Object[] args;
	int nArgs;

	nArgs = m.getParameterTypes().length;
	if (nArgs == 2) {
		// Step arguments exist only for the call and are removed below. Both catch blocks fall
		// through, so removal also happens after a failed call.
		step.setCOAStepTemplateArguments();
		args = new Object[] {
			coa.getLocalVariables(),
			step.getArguments()
		};
	} else {
		args = new Object[] {};
	}

	try {
		// A void method leaves rv null.
		if (m.getReturnType().equals(void.class)) {
			m.invoke(
				this,
				args
			);
		} else {
			rv = m.invoke(this,args);
		}

	} catch (IllegalAccessException e) {
		Log.getLog().printStackTrace(e);

	} catch (InvocationTargetException e) {
		Throwable exc;
		Log log;

		exc = e.getTargetException();
		log = Log.getLog();
		log.println();
		log.println("***--- Exception ----------------------------------------------***");
		if ((exc != null) && (exc instanceof RuntimeException)) {
			log.println("The runtime exception:");
			log.println("  " + exc);
			log.println("has occurred in the  method :");
			log.println("  " + this.getClass().getName() + ">>" + m.getName());
		} else {
			log.println("InvocationTargetException with null target exception!");
			log.printStackTrace(e);
		}
		log.println("***------------------------------------------------------------***");
		log.println();
	}

	// reset arguments to STep template
	//
	if (nArgs == 2) {
		step.removeCOAStepTemplateArguments();
	}
	return rv;
}
/**
 * Set the entry STep to the specified STep templates.
 */
protected void setEntryStep(String stepName) {
	// The step must already have been added with addStep, or this throws IllegalArgumentException.
	// Call addStep first.
	this.entryStep = getStepTemplate(stepName);
}
/**
 * Starts execution of the specified COA 
 */
void startCOA(CourseOfAction aCOA) {
	// Initialize the COA's local variables fron the COA Model.
	// This is done here rather than in the newModelState method
	// in order to maintain the isolation fo the Model and State objects.
	//
	aCOA.initializeLocalVariables(this.localVariables);
	// Allow the Model  to update the variable values
	// given its current information.  Information such
	// as current time is valid at this point.
	//
	aCOA.updateLocalVariables();
	// Start by scheduling the Entry STep as a STep for this COA.
	//
	aCOA.setEntryStep(
		getEntryStep(
			aCOA.getLocalVariables()
		).instantiateCOAStep(aCOA)
	);
	// Get rollin'.
	//
	aCOA.activate();
}
/**
 * Returns the entry STep template for the COA given the specified
 * set of local variables. Subclasses may override this to choose
 * the COA's initial STep from the local variables.
 */
protected StepTemplate getEntryStep(Map localVars) {
	// The default ignores localVars and returns the template chosen by setEntryStep.
	return entryStep;
}
/**
	Return the COA method to execute for the given STep name,
	for the receiver class, checking that its return type is
	compatible with the expected one.
*/
static Method lookupCOAMethod(Class receiverClass, String methodName, String errString, Class returnType) {
	Method noArgMethod;
	Method mapArgMethod;
	String errStringHdr;

	errStringHdr = "\n\n" + errString + " method: " + receiverClass.getName() + ">>" + methodName;

	try {
		noArgMethod = receiverClass.getMethod(methodName,new Class[] {});
	} catch (NoSuchMethodException e) {
		noArgMethod = null;
	}
	try {
		mapArgMethod = receiverClass.getMethod(methodName,new Class[] {Map.class,Map.class});
	} catch (NoSuchMethodException e) {
		mapArgMethod = null;
	}

	// Both forms are rejected because callers choose the argument list by parameter count alone.
	if ((mapArgMethod != null) && (noArgMethod != null)) {
		// Both 0 arg and 2 arg forms are ambiguous
		throw new IllegalArgumentException(errStringHdr + ".  Having both 0 and 2 argument forms is ambiguous");

	} else if ((mapArgMethod == null) && (noArgMethod == null)) {
	   	// method does not exist

		Class cls = receiverClass;
		List names = new ArrayList();

		while(true) {
			// The walk stops at the first class outside the CourseOfActionModel hierarchy.
			// getMethod sees only public methods with exactly these signatures, so any same-named
			// declaration found here has the wrong access or parameters.
			if (CourseOfActionModel.class.isAssignableFrom(cls) == false) {
				break;
			}
			// Check that it is not a local method in this class
			//
			Method[] methods = cls.getDeclaredMethods();
			for (int i=0;i<methods.length;i++) {
				if (methods[i].getName().equals(methodName)) {
					throw new IllegalArgumentException(
						errStringHdr + " may not be declared correctly\n"
					);
				}
			}
			cls = cls.getSuperclass();
		}
		throw new IllegalArgumentException(
			errStringHdr + " does not exist"
		);
	}

	Method rv = null;

	// At most one of the two is non-null at this point.
	rv = noArgMethod != null ? noArgMethod : mapArgMethod;

	// make sure the return type is assignable to the required type
	//
	if (((noArgMethod != null) && returnType.isAssignableFrom(noArgMethod.getReturnType()) == false) ||
	    ((mapArgMethod != null) && returnType.isAssignableFrom(mapArgMethod.getReturnType()) == false)) {

		throw new IllegalArgumentException(
			"\n\n" + errString + " method: \"" + rv + "\"\n is not compatible with the expected return type: " + returnType
		);
	}

	return rv;
}
public COAStats getStats() {
	return stats;
}
public void resetStats() {
	stats.reset();
}
private void initializeStats() {

	// When keepStats is false, stats stays null. getStats then returns null, and the step and
	// completion hooks below do nothing.
	if (keepStats() == false) {
		return;
	}

	// Each call builds a fresh COAStats, replacing any earlier one.
	stats = new COAStats(this.getName(),getDurationUnits());

	Iterator si = steps.values().iterator();
	StepTemplate s;
	while(si.hasNext()) {
		s = (StepTemplate)si.next();
		stats.addStep(s, this);
	}
	// announce the new stats through a scheduled simulation event
	SimulationManager mgr = SimulationUtilities.getSimulationManager();
	// Announced at the current simulation time, with the stats object as the event payload.
	mgr.scheduleEvent("newCOAStats",mgr.getCurrentTime(),stats);
	
}

protected boolean keepStats() {
	return false;
}

protected int getWaitTimeUnits(String stepName) {
	return 13;
}
protected int getDurationUnits(String stepName) {
	return 13;
}
protected int getDurationUnits() {
	return 13;
}

//execute some initialization code for the simulation
public void initializeForSimulation() {
	initializeStats();
}
void coaCompleted(Date startTime, Date finishTime) {
	// Null when keepStats is false or initializeForSimulation has not run.
	if (stats == null)  {
		return;
	}

	stats.coaCompleted(startTime, finishTime);
}

void stepStarted(String stepName, Date readyTime, Date startTime, Map commitTimes) {

	if (stats == null) {
		return;
	}
	stats.getStepStats(stepName).stepStarted(startTime,readyTime,commitTimes);
}

void stepCompleted(String stepName, Date startTime, Date finishTime) {
	if (stats == null) {
		return;
	}
	stats.getStepStats(stepName).stepCompleted(startTime,finishTime);
}

void stepPreempted(String stepName) {
	if (stats == null) {
		return;
	}
	stats.getStepStats(stepName).stepPreempted();
}
}
