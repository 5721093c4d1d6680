package anl.dias.coa;

import anl.dias.core.Model;
import anl.dias.core.ModelState;
import anl.dias.simulation.SimulationUtilities;

import java.util.Date;

public abstract class CourseOfActionProcess extends anl.dias.core.Process {

	/**
	 * Set in startProcess and read in processDone. startProcess must run first, or coaCompleted
	 * receives a null start time.
	 */
	private Date startTime;
	
public CourseOfActionProcess(Model model) {
	super(model);
}

/**
 * Return false, so the Process has nothing to do at the start 
 * of the simulation run.
 */
protected boolean initializeAtSimulationStart() {
	return false;
}
/**
 * Determines if the STep instances of the Process yield while
 * the STep is performed by the Participants.
 */
protected boolean isSynchronous() { return false; }
/**
 * When the Process is done, records the COA's completion with
 * the model and finishes the Process.
 */
protected void processDone(ModelState modelState) {
	// Both times come from the simulation clock, so the recorded COA duration is in simulated
	// time.
	Date finishTime = SimulationUtilities.getSimulationManager().getCurrentTime();
	((CourseOfActionModel)getModel()).coaCompleted(startTime,finishTime);
	super.processDone(modelState);
}

/** 
 * Starts execution of the Model for the ModelState.
 */
protected void startProcess(ModelState modelState) {
	startTime = SimulationUtilities.getSimulationManager().getCurrentTime();
	((CourseOfActionModel)getModel()).startCOA((CourseOfAction)modelState);
}
/** 
 * Return true, since the Process does not need to exist after
 * the ModelState Instance is complete.
 */
protected boolean terminateAfterExecution() { return true; }
}
