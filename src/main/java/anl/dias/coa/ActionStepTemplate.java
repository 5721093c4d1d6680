/*
 * Describes one action step. It holds the step's participant templates, a timeout and a duration
 * that may each be a fixed TimeInterval or a course-of-action method returning one, and a map from
 * preemptive event names to exception steps. ActionStep instances, created by instantiateCOAStep,
 * ask it for durations, timeouts and exception steps, and use it to register and unregister their
 * handler for every preemptive event name. Those names come from a cache that merges global, model
 * and step-level handlers on first use.
 */
package anl.dias.coa;

import anl.dias.simulation.EventHandlerMethod;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;
import anl.util.system.ReadOnlyIterator;
import anl.util.time.TimeInterval;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * TIMEOUTS:
 * getTimeoutTime method caveats:
 * target is the course of action.
 * method is invoked using performCOAMethod(goalStep, timeoutMethod).
 * That is, it is invoked as if it were a normal coa method.
 */
public class ActionStepTemplate extends PerformStepTemplate {
 /**
  * A HashSet, so iteration order is unspecified and templates that are equal collapse to one
  * entry.
  */
 private Set participants; // set of StepParticipantTemplates
 // both timeout and duration may each be methods or time intervals.
 private Object timeoutIntervalMethodOrValue; // either TimeInterval or Method
 /**
  * Holds a TimeInterval, a Method found by lookupMethod, or null when a null TimeInterval was
  * passed in.
  */
 private Object durationMethodOrValue;
 private Map preemptiveEvents;
 /**
  * Stays null until the first lookup builds it, so a handler added through
  * addPreemptiveEventHandler after that first lookup is not seen by
  * exceptionStepForPreemptiveEvent or by registration.
  */
 private Map allPreemptiveEvents; // includes model and individual steps;
/**
 * Filled lazily by whichever constructor first needs it and then shared by all instances, so the
 * Class.forName lookup runs at most once once it succeeds.
 */
static Class timeIntervalClass;
public ActionStepTemplate(String stepName, CourseOfActionModel model, String nextStepMethodName,
	String performMethodName, TimeInterval timeoutValue, TimeInterval durationValue) {
	super(stepName, model, nextStepMethodName, performMethodName);
	timeoutIntervalMethodOrValue = timeoutValue;
	durationMethodOrValue = durationValue;
	// participants have to be added by name after this.
	initialize();
}
public ActionStepTemplate(String stepName, CourseOfActionModel model, String nextStepMethodName,
	String performMethodName, TimeInterval timeoutValue, String durationMethodName) {
	super(stepName, model, nextStepMethodName, performMethodName);
	timeoutIntervalMethodOrValue = timeoutValue;
	Class typeClass = timeIntervalClass;
	if (typeClass == null) {
		try {
			typeClass = timeIntervalClass = Class.forName("anl.util.time.TimeInterval");
		}
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
	// The TimeInterval class is passed to lookupMethod as the return type the named method is
	// checked against.
	durationMethodOrValue = lookupMethod(durationMethodName, "durationMethod", typeClass);
	initialize();
}
public ActionStepTemplate(String stepName, CourseOfActionModel model, String nextStepMethodName,
	String performMethodName, String timeoutMethodName, TimeInterval durationValue) {
	super(stepName, model, nextStepMethodName, performMethodName);
	
	Class typeClass = timeIntervalClass;
	if (typeClass == null) {
		try {
			typeClass = timeIntervalClass = Class.forName("anl.util.time.TimeInterval");
		}
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
	timeoutIntervalMethodOrValue = lookupMethod(timeoutMethodName, "timeoutMethod", typeClass);
	durationMethodOrValue = durationValue;
	initialize();
}
public ActionStepTemplate(String stepName, CourseOfActionModel model, String nextStepMethodName,
	String performMethodName, String timeoutMethodName, String durationMethodName) {
	super(stepName, model, nextStepMethodName, performMethodName);
	Class typeClass = timeIntervalClass;
	if (typeClass == null) {
		try {
			typeClass = timeIntervalClass = Class.forName("anl.util.time.TimeInterval");
		}
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
	timeoutIntervalMethodOrValue = lookupMethod(timeoutMethodName, "timeoutMethod", typeClass);
	Class durationTypeClass = timeIntervalClass;
	if (durationTypeClass == null) {
		try {
			durationTypeClass = timeIntervalClass = Class.forName("anl.util.time.TimeInterval");
		}
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
	// initialize is called last in every constructor because it replaces the participant set with
	// a new empty one, so participants can only be added after construction.
	durationMethodOrValue = lookupMethod(durationMethodName, "durationMethod", durationTypeClass);
	initialize();
}
public void addParticipant(StepParticipantTemplate partTemplate) {
participants.add(partTemplate);
}
public void addPreemptiveEventHandler(String eventName, ExceptionStepTemplate exceptionStep) {
if (preemptiveEvents == null)
	preemptiveEvents = new HashMap();
// Only this template's own map is checked, so reusing a name that a model-level or global handler
// already uses does not throw here.
if (preemptiveEvents.containsKey(eventName))
	throw new DuplicatePreemptiveEventHandlerException(eventName);
preemptiveEvents.put(eventName, exceptionStep);
}
void addPreemptiveEvents(Map preemptiveEventsMap) {
	// Copies this step's handlers into the caller's map; putAll overwrites any entry already there
	// under the same event name.
	if (preemptiveEvents != null)
		preemptiveEventsMap.putAll(preemptiveEvents);
}
TimeInterval duration(ActionStep step, CourseOfAction coa) {
TimeInterval rv = null;
// A fixed value is returned as is; when the field is neither a TimeInterval nor a Method, for
// example null, the result is null.
if (durationMethodOrValue instanceof TimeInterval)
	rv = (TimeInterval)durationMethodOrValue;
else if (durationMethodOrValue instanceof Method) {
	try {
		// The method runs through performCOAMethod as an ordinary course-of-action method, and a
		// non-TimeInterval result is turned into an IllegalArgumentException.
		rv = (TimeInterval)coa.performCOAMethod(step, (Method)durationMethodOrValue);
	}
	catch (ClassCastException e)
	{
		throw new IllegalArgumentException("duration method: "
			+ durationMethodOrValue + " Must have a return type if TimeInterval");
	}
}	
return rv;
}
ExceptionStepTemplate exceptionStepForPreemptiveEvent(String eventName) {
if (allPreemptiveEvents==null) resetAllPreemptiveEvents();
return (ExceptionStepTemplate)allPreemptiveEvents.get(eventName);
}
public Map getAllPreemptiveEvents(){
if (allPreemptiveEvents==null) resetAllPreemptiveEvents();
return allPreemptiveEvents;
}
/**
  * Returns null is no participant exists with this name.
  */
StepParticipantTemplate getParticipantTemplateNamed(String partName){
	StepParticipantTemplate partTemplate;
	Iterator pi = participants.iterator();
	while (pi.hasNext()) {
		partTemplate = (StepParticipantTemplate)pi.next();
		// Returns the first template whose local name matches, so with two templates of the same
		// name the one returned depends on HashSet order.
		if (partTemplate.getLocalName().equals(partName))
			return partTemplate;
	}
	return null;
}
Iterator getParticipantTemplates() {
	// Wrapping the iterator keeps callers such as ActionStep.participantTemplatesDo from removing
	// templates.
	return new ReadOnlyIterator(participants.iterator(), "");
}
/**
 * returns true if participant templates is empty.
 */
boolean hasZeroParticipants() {
	if (participants.size() == 0)
		return true;
	else
		return false;
}
void initialize() {
	super.initialize();
	participants = new HashSet();
}
Step instantiateCOAStep(CourseOfAction coa) {
 return new ActionStep(this, coa);
}
void registerForPreemptiveEventsFrom(ActionStep step, EventHandlerMethod preemptiveEventHandler, Object obj) {
SimulationManager simMgr = SimulationUtilities.getSimulationManager();
// Registers the same handler on step once for each merged event name, with obj as the event
// source.
Iterator i = getAllPreemptiveEvents().keySet().iterator();
while (i.hasNext())
	simMgr.registerForEvent(step, (String)i.next(), preemptiveEventHandler, obj);
}
// cache these events.
private void resetAllPreemptiveEvents() {
// Merging runs global, then model, then step, so if the later puts overwrite, a step handler wins
// over a model or global one with the same event name.
allPreemptiveEvents = new HashMap();
// add global preemptive events.
CourseOfActionModel.addGlobalPreemptiveEvents(allPreemptiveEvents);
getModel().addPreemptiveEvents(allPreemptiveEvents);
addPreemptiveEvents(allPreemptiveEvents);	
}
/**
  * Returns the timeout value, or the result of invoking the timeout method,
  * assumig it returns a value of type TimeInterval.  Otherwise returns null.
  */
TimeInterval timeoutInterval(ActionStep step, CourseOfAction coa) {
TimeInterval rv = null;
// A null result means no timeout, and ActionStep.postStepTimeoutEvent then schedules no
// COAStepTimeout event.
if (timeoutIntervalMethodOrValue instanceof TimeInterval)
	rv = (TimeInterval)timeoutIntervalMethodOrValue;
else if (timeoutIntervalMethodOrValue instanceof Method) 
	rv = (TimeInterval)coa.performCOAMethod(step, (Method)timeoutIntervalMethodOrValue);
return rv;
}
void unregisterForPreemptiveEventsFrom(ActionStep step, Object obj) {
SimulationManager simMgr = SimulationUtilities.getSimulationManager();
Iterator i = getAllPreemptiveEvents().keySet().iterator();
while (i.hasNext())
	simMgr.unregisterForEvent(step, (String)i.next(), obj);
}
}
