package anl.dias.coa;

import anl.dias.simulation.EventHandlerMethod;
import anl.dias.simulation.EventManager;
import anl.dias.simulation.SimEvent;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;
import anl.util.system.ExecutionBlockClosure;
import anl.util.time.TimeInterval;

import java.util.Iterator;

/** This is the base class for all steps that actually do work.
 * <p>
 * #PerformStep is not instantiated directly.
 * Subclasses of #PerformStep are the step implementations at runtime
 * and must implement #duration.
 * </p>
 */
public abstract class PerformStep extends Step
{
    /** The handler which is called when the COAStepFinished event is received. */
    private EventHandlerMethod finishEventHandlerMethod;

    /** Current status of the step. One of INITIAL, ACTIVE, WAITING or FINISHED. */
    private int status;

    /** A possible value for <tt>status</tt>. */
    protected static final int INITIAL = 0;

    /** A possible value for <tt>status</tt>. */
    protected static final int ACTIVE = 1;

    /** A possible value for <tt>status</tt>. */
    protected static final int WAITING = 2;

    /** A possible value for <tt>status</tt>. */
    protected static final int FINISHED = 3;

    /** The most recent scheduled step timeout event.
     * If there is none this value is <tt>null</tt>.
     */
    private SimEvent stepTimeoutEvent;

    /** The most recent scheduled step finished event.
     * If there is none this value is <tt>null</tt>.
     */
    private SimEvent stepFinishedEvent;

    /** Amount of time this step will take. */
    private TimeInterval duration;


    /** Constructs a perform step.
     * @param stepTemplate an associated step template instance
     * @param coa the associated course of action
     */
    public PerformStep(StepTemplate stepTemplate, CourseOfAction coa)
    {
    	super(stepTemplate, coa);
    	// The handler is looked up once per step and is the one passed when registering for
    	// COAStepFinished, so it has to resolve to the public finish(SimEvent) method below.
    	finishEventHandlerMethod = EventManager.lookupEventHandler(PerformStep.class, "finish");
    	setStatus(INITIAL);
    }

	/** Try and start the step. This implementation only marks the
	 * step as waiting.
	 * <p>
	 * #attemptStart is called at the end of the #enable method.
	 * </p>
     */
    void attemptStart()
    {
    	setStatus(WAITING);
    }

	/** Determines the next step to be taken for
	 * this step and reports that next step information to
     * this steps #CourseOfAction.
	 */
	void determineNextStep()
	{
    	// A null next template means the course of action has no further step, and its current
    	// step is set to null.
    	StepTemplate nextStepTemplate =  nextStepTemplate();
    	Step nextStep = (nextStepTemplate == null ? null : nextStepTemplate.instantiateCOAStep(coa));
    	coa.setCurrentStep(nextStep);
	}

    /**
     * Returns the duration of this step. The return value is expressed as a
     * #TimeInterval. This method must be implemented by all extenders
     * of #PerformStep.
     * @return the duration of this step
     */
    protected abstract TimeInterval duration();

	/** Enable the step: prepare it for activation.
     * The #finish method for the step is registered
     * for the #COAStepFinished event,
     * the status of the step is set to #INITIAL,
     * the ready time for this step is saved and then
     * the #attemptStart method is called.
	 */
	void enable()
	{
		// Registration comes before attemptStart, so a subclass that starts at once and posts its
		// finished event already has a handler in place.
		registerForCOAStepFinishedEvent();
		// The status goes back to INITIAL on every enable, whatever it held before.
		setStatus(INITIAL);
		// The ready time is the simulation time at which the step was enabled, not the time it
		// started.
		setReadyTime(SimulationUtilities.getSimulationManager().getCurrentTime());
		attemptStart();
	}

    /** This is the event handler method that is registered
     * for the COA step. It is called when the step is complete
     * and finishes the step (see #finishStep).
	 * @param event the triggering event
     */
    public void finish(SimEvent event)
    {
    	finishStep();
    }

	/** This method is called from the registered finish method
	 * call-back. It unregisters for events for this
     * step, determines the next step to be performed
     * and then enables that step as the next step for
     * the course of action.
     * Finally, the step sets itself to be finished.
	 */
	void finishStep()
	{
		// Unregistering comes before the next step is enabled, so this step stops receiving
		// COAStepFinished while the next step registers and starts.
		unregisterForEvents();
		determineNextStep();
		enableNextStep();
		// The status becomes FINISHED only after the next step is enabled; until then this step
		// still reports its earlier status.
		setStatus(FINISHED);
	}

	/** Return the step finished event.
	 * @return a SimEvent representing the step finished event
	 */
	protected SimEvent getStepFinishedEvent()
	{
		return stepFinishedEvent;
	}

	/** Return the step timeout event.
	 * @return a SimEvent representing the step timeout event
	 */
	protected SimEvent getStepTimeoutEvent()
	{
		return stepTimeoutEvent;
	}

	/** Return whether or not the step is active, based on
	 * the status of the step.
	 * @return a boolean whether or not the step is active
	 */
	boolean isActive()
	{
		// Only ACTIVE counts as active; a WAITING step that has not started is not.
		if (status == ACTIVE)
			return true;
		else
			return false;
	}

	/** Special case for for each loop using a single parameter. */
	protected void participantsDo(ExecutionBlockClosure aBlock)
	{
		participantsDo(aBlock, null);
	}

	/** Special implementation of for each loop for a given step.
	 * The code supplied is only executed for participants which
	 * are in this step. If a participant is not in this step
	 * it is skipped.
	 * @param aBlock the code to execute; it receives an array holding
	 * the participant and the user supplied object
	 * @param userArgs a user supplied object
	 */
	protected void participantsDo(ExecutionBlockClosure aBlock, Object userArgs)
	{
		Iterator pi = coa.getParticipants();
		// One array is reused for every participant and slot 0 is overwritten on each call, so the
		// block must not keep the array; slot 1 is null for the single-argument form.
		Object[] args = new Object[2];
		args[1] = userArgs;
		while (pi.hasNext())
		{
			StepParticipant part = (StepParticipant) pi.next();
			if (part.isInThisStep())
			{
				args[0] = part;
				aBlock.execute(args);
			}
		}
	}

	/** Perform the work for this step by having the course of action
	 * invoke the perform method of the step template.
	 */
	void performStep()
	{
		// The cast requires this step's template to be a PerformStepTemplate.
		getCOA().performCOAMethod(this, ((PerformStepTemplate) stepTemplate).getPerformMethod());
	}

	/** Post step finished event.
	 * Unschedules any pending step timeout event and posts the
	 * step finished event onto the event queue, offset by the
	 * duration of this step.
	 */
	void postFinishedEvent()
	{
		SimulationManager simMgr = SimulationUtilities.getSimulationManager();
		// A pending timeout is unscheduled so it cannot fire once the finish is on the queue; the
		// field keeps its old value.
		if (stepTimeoutEvent != null)
			simMgr.unscheduleEvent(stepTimeoutEvent);
		// The duration is recomputed on every post and cached, so setCOAStepTemplateArguments
		// reports the value last used, or null before any post.
		duration = duration();
		// The finish falls at the current time offset by the duration, e.g. a 15-unit step posted
		// at time 100 finishes at 115.
		stepFinishedEvent = simMgr.scheduleEvent("COAStepFinished", this, duration.offset(simMgr.getCurrentTime()));
	}

    /** Registers the finish handler of this step
     * for the COAStepFinished event.
     */
    void registerForCOAStepFinishedEvent()
    {
    	SimulationManager simMgr = SimulationUtilities.getSimulationManager();
    	simMgr.registerForEvent(this, "COAStepFinished", finishEventHandlerMethod, this);
    }

	/** Set the status of this class to be the given value.
	 * @param status an integer representing either INITIAL,
	 * ACTIVE, WAITING, or FINISHED
	 */
	protected void setStatus(int status)
	{
		this.status = status;
	}

	/** Set the step finished event.
	 * @param newStepFinishedEvent
     * a SimEvent representing the step finished event
	 */
	protected void setStepFinishedEvent(SimEvent newStepFinishedEvent)
	{
		stepFinishedEvent = newStepFinishedEvent;
	}
	/** Set the step timeout event.
	 * @param newStepTimeoutEvent a SimEvent representing
     * the step timeout event
	 */
	protected void setStepTimeoutEvent(SimEvent newStepTimeoutEvent)
	{
		stepTimeoutEvent = newStepTimeoutEvent;
	}

	/** Sets the status to active and posts the finished event.
	 */
	protected void start()
	{
		// Status turns ACTIVE before the finished event is posted.
		setStatus(ACTIVE);
		postFinishedEvent();
	}

	/** Unregister for the COAStepFinished event for this handler object.
	 */
	void unregisterForEvents()
	{
		SimulationManager simMgr = SimulationUtilities.getSimulationManager();
		simMgr.unregisterForEvent(this, "COAStepFinished", this);
	}

	/** Posts the arguments of the COA step to the template.
	 * The superclass arguments are added first, followed by
	 * the duration of this step.
	 */
	void setCOAStepTemplateArguments()
	{
		super.setCOAStepTemplateArguments();
		// Holds null if no finished event has been posted yet.
		stepTemplate.addArgument("thisStepDuration", duration);
	}
}
