/*
 * Holds the running state of one course of action: its current and entry steps, participants keyed
 * by local name, local variables, specific inputs, and a call stack for expansions. setCurrentStep
 * is the central routine. Entering an expansion step saves the caller's state (saveState),
 * rebuilds the tables for the called model (updateState) and moves to that model's entry step.
 * Passing null while the stack is not empty pops the caller (restoreState) and moves to the step
 * after the expansion. Step statistics are passed to the model by step name, and dismiss requires
 * an empty call stack.
 */
package anl.dias.coa;

import anl.dias.core.Entity;
import anl.dias.core.Model;
import anl.dias.core.ModelState;
import anl.util.system.ExecutionBlockClosure;
import anl.util.system.ReadOnlyIterator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CourseOfAction extends ModelState {
	private PerformStep currentStep;
	private Step entryStep;
	private Map participants = new HashMap();
	private Map localVariables;
	private List callStack; //the most recent caller is first on the stack.
	private Map specificInputs;
protected CourseOfAction(Model model) {
	super(model);
}
void actionStepDone() {
	//remove all participants of this step that are dismissed after it, unless they
	//are assigned to the ActionStep that follows.
	Iterator pi = new HashSet(participants.entrySet()).iterator();
	while (pi.hasNext()) {
		Map.Entry e = (Map.Entry)pi.next();
		StepParticipant part = (StepParticipant)e.getValue();
		if (part.isInThisStep()) {
			// isParticipantInNextStep checks against whatever currentStep holds when this runs, so
			// a dismissed participant survives only if that step names it.
			if (part.dismissAfterCurrentStep() && !isParticipantInNextStep(part)) {
				participants.remove(e.getKey());
			}
		}
	}
}
void activate() {
	
	setCurrentStep(entryStep);
	// Input data must be a Map; it is copied into a new HashMap before use.
	specificInputs = new HashMap((Map)getInputData());
	currentStep.enable();
}
void addParticipant(StepParticipant part) {
	participants.put(part.getLocalName(), part);
}
//adds a participant for each of the step's participant templates not yet present in this COA.
void addParticipantsForStep(ActionStep step) {
	// The closure reads the template from args[0] and the two user arguments from args[1] and
	// args[2], so participantTemplatesDo must pass the template ahead of userArgs.
	ExecutionBlockClosure block = new ExecutionBlockClosure() {
		public void execute(Object[] args) {
			StepParticipantTemplate partTemplate = (StepParticipantTemplate)args[0];
			CourseOfAction coa = (CourseOfAction)args[1];
			ActionStep step = (ActionStep)args[2];
			String localName = partTemplate.getLocalName();
			// Participants already present, for example carried over from an earlier step, are
			// kept rather than created again.
			if(!coa.hasParticipant(localName)) {
				StepParticipant part = partTemplate.newStepParticipant(coa.getEntity(), coa, step);
				coa.addParticipant(part);
			}				
		}
	};
	Object[] userArgs = new Object[2]; userArgs[0] = this; userArgs[1] = step;
	step.participantTemplatesDo(block, userArgs);
}
void dismiss() {
	participants = null;
	// Dismissal is allowed only at the outermost level, because a non-empty stack means a caller
	// is still waiting.
	if (callStack != null && callStack.size() > 0) {
		throw(new IllegalStateException("COA is attempting dismissal and the call stack is not empty"));
	}
	((CourseOfActionProcess)getCurrentProcess()).processDone(this);
}
public PerformStep getCurrentStep() {
	return currentStep;
}
Entity getEntity() {
	return getCurrentProcess().getEntity();
}
public Map getLocalVariables() {
	return localVariables;
}
public Iterator getParticipants() {
	return new  ReadOnlyIterator(participants.values().iterator(),
	"To remove participants, use CourseOfAction>>removeParticipan(String)");
}
Object getVarValue(String varName){
	return (Object)localVariables.get(varName);
}
boolean hasParticipant(String participantName) {
	return participants.containsKey(participantName);
}
void initializeLocalVariables(Map localVars) {
	localVariables = new HashMap(localVars);
}
void initializeStep(ActionStep step) {
	Iterator pi = participants.values().iterator();
	while (pi.hasNext()) {
		StepParticipant part = (StepParticipant)pi.next();
		// Marks each participant as in or out of the step by local name; actionStepDone,
		// tacitlyInviteParticipants and CallStackEntry rely on this flag.
		part.setInThisStep(step.hasParticipantNamed(part.getLocalName()));
	}
}
Object instanceAt(String localName) {
	// Lookup order is local variables, then specific inputs, then the resource provided by a
	// participant, so a local variable hides an input or participant with the same name; an
	// unknown name gives null.
	if (isLocalVar(localName)) {
		return getVarValue(localName);
	}
	else if (specificInputs.containsKey(localName)) {
		return specificInputs.get(localName);
	}
	else if (participants.containsKey(localName)) {
		return ((StepParticipant)participants.get(localName)).getResourceProvided();
	}
	else return null;
}
boolean isExpansion() {
	if (callStack != null && callStack.size() > 0) {
		return true;
	}
	else return false;
}
boolean isLocalVar(String varName) {
	return (localVariables.containsKey(varName));
}
boolean isParticipantInNextStep(StepParticipant part) {
	Step step = getCurrentStep();
	// With no current step, or one that is not an action step, nobody counts as in the next step,
	// so actionStepDone removes every dismissed participant.
	if (step == null) return false;
	else if (!(step instanceof ActionStep)) return false;
	return ((ActionStep)step).hasParticipantNamed(part.getLocalName());
}
Object performCOAMethod(Step step, Method m) {
	return ((CourseOfActionModel)getModel()).performMethod(step, this, m);
}
void pushState(CallStackEntry state) {
	if (callStack == null) {
		callStack = new ArrayList();		
	}
	// The newest caller goes to index 0 and restoreState removes index 0, so returns unwind in
	// last-in, first-out order.
	callStack.add(0, state);
}
StepParticipant removeParticipant(String participantName) {
	return (StepParticipant)participants.remove(participantName);
}
/**
 * The current step must be an ActionStep or the cast fails.
 */
void resourceCommitted(AgendaItem item) {
	((ActionStep)getCurrentStep()).resourceCommitted(item);
}
ExpansionStep restoreState() {
	// Reached through setCurrentStep only when isExpansion reports a non-empty stack.
	if (callStack.size() == 0) throw(new IllegalStateException("Attempting to restore a COA state that doesn't exist"));
	CallStackEntry callStackEntry = (CallStackEntry)(callStack.remove(0));
	// The caller's variables and inputs are restored first, while the expansion's participants are
	// still installed.
	callStackEntry.updateCourseOfAction(this);
	entryStep = callStackEntry.getEntryStep();
	callStackEntry.updateParticipantTable(this);
	
	return callStackEntry.getExpansionStep();


}
CallStackEntry saveState(ExpansionStep expansionStep) {
	//entering an expansion step: save the calling COA's state first.

	CallStackEntry callStackEntry = 
		new CallStackEntry(entryStep, expansionStep, participants, specificInputs, localVariables);
	pushState(callStackEntry);
	return callStackEntry;
}
void setCurrentStep(Step newStep) {
	//if returning from an expansion
	if (newStep == null && isExpansion()) {
		// Remembered so the exception check below looks at how the expansion ended, not at the
		// caller's step.
		Step lastStepInExpansion = currentStep;
		ExpansionStep callingCOACurrentStep
			 = restoreState();	//this sets entry step by itself.
		Step aStep;
		// After an exception the caller gets no next step, and the recursive null call pops again
		// while the stack is non-empty. For example, an exception two levels deep unwinds both
		// levels and leaves currentStep null at the top.
		if (lastStepInExpansion.isException()) {
			aStep = null;
		}
		else if (callingCOACurrentStep!= null) {
			StepTemplate nextStep = callingCOACurrentStep.nextStepTemplate();
			if (nextStep == null) {
				aStep = null;
			}
			else {
				// The caller's next step may itself be an expansion, which the recursive call
				// handles.
				aStep =  nextStep.instantiateCOAStep(this); 
			}
		}
		else {
			aStep = null;
		}
		setCurrentStep(aStep);
	}
	else if (newStep != null && newStep.isExpansion()) {
		//going into a called COA (an expansion)
		//update entry state
		CallStackEntry oldState = saveState((ExpansionStep)newStep);
		updateState(oldState, ((ExpansionStep)newStep).getExpansionCOAModel(), ((ExpansionStep)newStep).getLocalNameMap());
		// The expansion's entry step may be another expansion, which pushes a further stack entry.
		setCurrentStep(entryStep);

	}
	else {
		// Any step that is not an expansion must be a PerformStep, and null is stored as is at the
		// outermost level.
		currentStep = (PerformStep)newStep;
	}
}
void setEntryStep(Step newStep) {
	entryStep = newStep;
}
void setLocalVariables(Map newLocalVariables) {
	localVariables = newLocalVariables;
}
void setParticipants(Map newParticipants) {
	participants = newParticipants;
}
void setSpecificInputs(Map newSpecificInputs) {
	specificInputs = newSpecificInputs;
}
Object setVarValue(String varName, Object val){
	return localVariables.put(varName, val);
}
void tacitlyInviteParticipants(ActionStep step) {
	Iterator pi = participants.values().iterator();
	while (pi.hasNext()) {
		StepParticipant participant = (StepParticipant)pi.next();
		boolean carryover = false;
		if (participant.isInThisStep()) {
			StepParticipantTemplate partTemplate = step.getParticipantTemplateNamed(participant.getLocalName());
			// Carryover is true only for a participant in this step whose template exists here and
			// is not dismissed after it; all others are reset to false.
			carryover = partTemplate != null && !partTemplate.dismissAfterCurrentStep();
		}
		participant.setCarryover(carryover);
	}
}
void updateState(CallStackEntry oldState, CourseOfActionModel coaModel, Map localNameMap ) {
	// The called model starts from its own local variables, not the caller's.
	initializeLocalVariables(coaModel.getLocalVariables());
	
	participants = new HashMap();
	specificInputs = new HashMap();
	
	Map oldParts = oldState.getParticipants();
	Iterator ni = localNameMap.entrySet().iterator();
	while (ni.hasNext()){
		Map.Entry entry = (Map.Entry)ni.next();
		String localName = (String)entry.getKey();
		String expansionName = (String)entry.getValue();
		Object parm;
		// For example, with the map {"truck" -> "vehicle"}, the caller's participant "truck" is
		// removed from its table and appears here as "vehicle".
		if (oldParts.containsKey(localName)) {
			StepParticipant part = (StepParticipant)oldParts.remove(localName);
			part.setLocalName(expansionName);
			participants.put(part.getLocalName(), part);
		}
		else {
			if(oldState.hasLocalVariable(localName)) {
				parm = oldState.getLocalVariable(localName);
			}
			else if (oldState.hasSpecificInput(localName)) {
				parm = oldState.getSpecificInput(localName);
			}
			else parm = null;
			// A null value, or a name found nowhere in the caller, is not passed as a specific
			// input.
			if (parm != null) specificInputs.put(expansionName, parm);
		}
	}
	//initialize entryStep using an Initialize step method, and then have initializeStep
	//finish any initialization on the entry.
	entryStep = coaModel.instantiateEntryStep(this);
}

//copies input data into the local variables that already exist in this COA.
public void updateLocalVariables()
{
	// Input data must be a Map and localVariables must already be initialized.
	Map map = (Map) getInputData();
	Iterator iter = map.keySet().iterator();
	
	while(iter.hasNext())
	{
		Object key = iter.next();
		if(localVariables.containsKey(key))
			localVariables.put(key, map.get(key));
	}
}

CourseOfActionModel getCOAModel() {
	return (CourseOfActionModel)getModel();
}

public void stepStarted(String stepName, Date readyTime, Date startTime, Map commitTimes)
{
	// The model does the recording; this object only supplies the step name and times.
	CourseOfActionModel m = (CourseOfActionModel)getModel();
	m.stepStarted(stepName, readyTime, startTime, commitTimes);
}

public void stepCompleted(String stepName, Date startTime, Date finishTime)
{
	CourseOfActionModel m = (CourseOfActionModel)getModel();
	m.stepCompleted(stepName, startTime, finishTime);
}

public void stepPreempted(String stepName)
{
	CourseOfActionModel m = (CourseOfActionModel)getModel();
	m.stepPreempted(stepName);
}
}
