package anl.dias.coa;

import anl.util.system.ExecutionBlockClosure;
import anl.util.time.TimeInterval;

public class ExceptionStep extends PerformStep {

public ExceptionStep(
		StepTemplate stepTemplate,
		CourseOfAction coa
	) {
	super(stepTemplate,coa);
}

/**
 * Start the exception immediately once the start has been attempted.
 */
void attemptStart() {
	// start follows the base attempt immediately, so an exception step never waits before running.
	super.attemptStart();
	start();
}
/**
 * No time is deemed to explicitly take place in an exception.
 */
protected TimeInterval duration() {
	return TimeInterval.milliseconds(0);
}
/**
 * performs end of step activity to free any participants, etc.
 */
protected void finishStep() {
	// The perform method runs before participants are released. The base finishStep comes last.
	performStep();

	// make sure we signal any participants that we are not here anymore
	//
	ExecutionBlockClosure block = new ExecutionBlockClosure() {
		// participantsDo passes each participant as args[0].
		public void execute(Object[] args) {
			((StepParticipant)args[0]).setInThisStep(false);
		}
	};
	participantsDo(block);

	super.finishStep();
}
/**
 * returns true to signal that the STep is an exception handler.
 */
boolean isException() { return true; }
}
