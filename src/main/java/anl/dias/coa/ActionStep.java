package anl.dias.coa;

import anl.dias.simulation.EventHandlerMethod;
import anl.dias.simulation.EventManager;
import anl.dias.simulation.SimEvent;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;
import anl.util.system.ExecutionBlockClosure;
import anl.util.system.Log;
import anl.util.time.TimeInterval;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An action step of a course of action. It waits until every participant in the step has
 * committed, or the template has no participants, and then runs for its duration unless a
 * preemptive event or the step timeout interrupts it.
 */
public class ActionStep extends PerformStep {
  private static EventHandlerMethod preemptiveEventHandler;
  private ExceptionStepTemplate exceptionStep;
  private Map commitTimes;
  static Class actionStepClass;
  
  static {
	Class stepClass;
	stepClass = actionStepClass;
	if (stepClass == null) {
		try {
				stepClass = actionStepClass = Class.forName("anl.dias.coa.ActionStep");
		}
		catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}
    // Every preemptive event and the step timeout reach preemptiveEvent through this one handler.
    preemptiveEventHandler = EventManager.lookupEventHandler(stepClass, "preemptiveEvent");
  }
public ActionStep(StepTemplate stepTemplate, CourseOfAction coa) {
  super(stepTemplate, coa);
  addParticipants();
  // Commit times are keyed by participant local name and handed to the COA when the step starts. A
  // repeated name keeps only its latest time.
  commitTimes = new HashMap();
}
private void addParticipants() {
  coa.addParticipantsForStep(this);
  coa.tacitlyInviteParticipants(this);
}
/**
 * Returns true if all participants committed.
 */
protected boolean allParticipantsCommitted() {
// returns false if we find a missing commit.
Iterator pi =  coa.getParticipants();
while (pi.hasNext()){
	StepParticipant participant = (StepParticipant)pi.next();
	// Only participants in this step count. With no such participants this returns true.
	if (participant.isInThisStep() && !participant.isCommitted())
		return false;
}
return true;
}
void attemptStart() {
// Called when a participant commits; a step that has already started is not started again.
  if (isActive())
	  return;
  super.attemptStart();
  // A step whose template has no participants starts on the first attempt.
  if (allParticipantsCommitted() || hasZeroParticipants()) {
	  start();
	  // The start time is read after start(). It is passed along with the commit times so the COA
	  // can work out how long each participant waited.
	  setStartTime(SimulationUtilities.getSimulationManager().getCurrentTime());
	  getCOA().stepStarted(getName(), getReadyTime(), getStartTime(), commitTimes);
  }
}
void determineNextStep() {
super.determineNextStep();
releaseParticipants();
coa.actionStepDone();
}
/**
  * duration of an action step is determined by the template.
  * This may be a static value, or a method may be invoked that
  * computes a TimeInterval.
  */
protected TimeInterval duration() {
	return ((ActionStepTemplate)stepTemplate).duration(this, coa);
}
void enable() {
  // The timeout registration, the preemptive registrations, the model's initializeStep and the
  // timeout event all come before participants are invited.
  registerForCOAStepTimeoutEvent();
  registerForPreemptiveEventsFrom(coa);
  coa.initializeStep(this); // Allow model to pre-process this step
  postStepTimeoutEvent();
  super.enable();
  inviteParticipants();
}
/**
  * If normal completion of this step.  If step was preempted, do not
  * execute its normal completion method.
  */
void finishStep() {
// exceptionStep is set only while preemptiveEvent runs. While it is set, the perform method and
// the completion statistics are skipped.
if (exceptionStep == null) {
	performStep();
	Date finishTime = SimulationUtilities.getSimulationManager().getCurrentTime();
	getCOA().stepCompleted(getName(), getStartTime(), finishTime);
	}
super.finishStep();	
}
/**
  *
  * @return anl.dias.coa.StepParticipantTemplate with name partName.
  */
StepParticipantTemplate getParticipantTemplateNamed(String partName) {
	return ((ActionStepTemplate)stepTemplate).getParticipantTemplateNamed(partName);
}
/**
  * Returns true if this step defines a participant named partName.
  */
boolean hasParticipantNamed(String partName) {
	if (((ActionStepTemplate)stepTemplate).getParticipantTemplateNamed(partName) != null)
		return true;
	else
		return false;
}
/**
 * returns true if participant templates is empty.
 */
protected boolean hasZeroParticipants() {
	return ((ActionStepTemplate)stepTemplate).hasZeroParticipants();
}
/**
  * send "invite" message to each participant in the step.
  */
void inviteParticipants() {
ExecutionBlockClosure block = new ExecutionBlockClosure() {
	public void execute(Object[] args) {
		((StepParticipant)args[0]).invite();
	}
};
participantsDo(block);
}
protected boolean isAction() {
return true;
}
/**
  * If preempted occured, return the ExceptionStepTemplate.
  * Otherwise, find the next step from the template.
  */
protected StepTemplate nextStepTemplate() {
StepTemplate next;
if (exceptionStep == null)
	next = super.nextStepTemplate();
else next = exceptionStep;
// When no step follows, carryover is cleared on every participant, so none keeps its resource for
// a later step.
if (next == null) {
	// no further steps.
	// Give up our work.
	ExecutionBlockClosure block = new ExecutionBlockClosure() {
		public void execute(Object[] args) {
			((StepParticipant)args[0]).setCarryover(false);
		}
	};
	participantsDo(block);
}
return next;
}
/**
  * Invokes aBlock.execute with all participant templates in this step as the first
  * argument, followed by the args in userArgs.
  *
  */
protected void participantTemplatesDo(ExecutionBlockClosure aBlock, Object[] userArgs) {
	Iterator pi =  ((ActionStepTemplate)stepTemplate).getParticipantTemplates();
	// increase user args by 1.
	Object[] args = new Object[1 + userArgs.length];
	for (int i = 0; i < userArgs.length; i++) args[1 + i]  = userArgs[i];
	while (pi.hasNext()) {
		StepParticipantTemplate part = (StepParticipantTemplate)pi.next();
		args[0] = part; // the local template.
		aBlock.execute(args);
	}
}
void postStepTimeoutEvent() {
	TimeInterval timeoutInterval = timeoutInterval();
	// With a null timeout, no timeout event is posted and the recorded timeout event is set to
	// null.
	if (timeoutInterval != null) {
		SimulationManager simMgr = SimulationUtilities.getSimulationManager();
		setStepTimeoutEvent(simMgr.scheduleEvent("COAStepTimeout", this, 
		timeoutInterval.offset(simMgr.getCurrentTime())));
	}
	else setStepTimeoutEvent(null); 
}
/**
 * This method is registered for all preemptive events defined
 * in the model and course of action.
 */
public void preemptiveEvent(SimEvent event) {
	// The exception step is chosen by the event's name. The step timeout arrives here under the
	// name "COAStepTimeout".
	getCOA().stepPreempted(getName());
	// interrupt this step by selecting an appropriate
	// preemptive step.
	exceptionStep = ((ActionStepTemplate)stepTemplate).exceptionStepForPreemptiveEvent(event.getName());
	SimulationManager simMgr = SimulationUtilities.getSimulationManager();
	SimEvent obsEvent;
	// The pending finish event is withdrawn so the normal completion cannot fire after the
	// interruption.
	if ((obsEvent = getStepFinishedEvent()) != null) 
		simMgr.unscheduleEvent(obsEvent);
	Log log = Log.getLog();
	log.println();
	log.println("----------------");
	log.println("Pre-emptive event interrupted step: " + getCOA().getCurrentStep() + ".");
	log.println("  event: " + event);
	
	log.println("  handled by exception step: " + (exceptionStep == null ? null : exceptionStep.getName()));
	ExecutionBlockClosure block = new ExecutionBlockClosure() {
		public void execute(Object[] args) {
			StepParticipant part = (StepParticipant)args[0];
			Log log = (Log)args[1];
			log.println("    " + part.getLocalName() + " " + part.getResourceProvided() + " " + part.isCommitted());
		}
	};
	log.println("  Participants:");
	participantsDo(block, log);
	log.println("----------------");
	log.println();
	
	
	// exceptionStep stays set through finishStep. This skips the normal completion and makes
	// nextStepTemplate return the exception step. It is cleared only afterwards.
	finishStep();
	exceptionStep = null;
}

void registerForCOAStepTimeoutEvent() {
	SimulationManager simMgr = SimulationUtilities.getSimulationManager();
	// The timeout is handled as a preemptive event raised by this step itself.
	simMgr.registerForEvent(this, "COAStepTimeout", preemptiveEventHandler, this);
}
void registerForPreemptiveEventsFrom(Object obj) {
((ActionStepTemplate)stepTemplate).registerForPreemptiveEventsFrom(this, preemptiveEventHandler, obj);
}
/**
  * The participants sends out release messages to the participants' resource
  * providers.
  */
void releaseParticipants() {
ExecutionBlockClosure block = new ExecutionBlockClosure() {
	public void execute(Object[] args) {
		((StepParticipant)args[0]).release();
	}
};
participantsDo(block);
}
void resourceCommitted(AgendaItem itemToDo) {
commitTimes.put(itemToDo.getStepParticipant().getLocalName(),
 SimulationUtilities.getSimulationManager().getCurrentTime());
// From here on, preemptive events from the committing participant's owner also interrupt this
// step.
registerForPreemptiveEventsFrom(itemToDo.getParticipant().getOwner());
attemptStart();
}
protected void setCOAStepTemplateArguments() {
// now set participant results.
super.setCOAStepTemplateArguments();
Map templateArgs = stepTemplate.getArguments();
ExecutionBlockClosure block = new ExecutionBlockClosure() {
	public void execute(Object[] args) {
		StepParticipant part = (StepParticipant)args[0];
		Map templateArgs = (Map)args[1];
		// Only committed participants are written, keyed by local name, with the resource they
		// provide as the value.
		if (part.isCommitted())
			templateArgs.put(part.getLocalName(), part.getResourceProvided());
	}
};
// invoke block with each participant with templateArgs as the second argument;
participantsDo(block, templateArgs);
}
protected TimeInterval timeoutInterval() {
	return ((ActionStepTemplate)stepTemplate).timeoutInterval(this, coa);
}
void unregisterForEvents() {
SimulationManager simMgr = SimulationUtilities.getSimulationManager();
super.unregisterForEvents();
simMgr.unregisterForEvent(this, "COAStepTimeout", this);
ExecutionBlockClosure block = new ExecutionBlockClosure() {
	public void execute(Object[] args) {
		StepParticipant part = (StepParticipant)args[0];
		Object res = part.getResourceProvided(); // may be a list;
		if (res != null) {
			// A list of resources is unregistered one element at a time.
			if (res instanceof List) {
				Iterator ri = ((List)res).iterator();
				while (ri.hasNext())
					ActionStep.this.unregisterForPreemptiveEventsFrom(ri.next());
				return;
			}
			ActionStep.this.unregisterForPreemptiveEventsFrom(res);
		}
	}
};
participantsDo(block);
// The registration on the COA made in enable is removed last.
unregisterForPreemptiveEventsFrom(coa);
}
void unregisterForPreemptiveEventsFrom(Object obj) {
	((ActionStepTemplate)stepTemplate).unregisterForPreemptiveEventsFrom(this, obj);
}
}
