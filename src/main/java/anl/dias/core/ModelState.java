package anl.dias.core;

import java.util.ArrayList;
import java.util.List;

/**
 * ModelState corresponds to the processing that goes on within a process instance.
 * Features may be derived and that information "lives" here.  When the process terminates,
 * all of the information within the ModelState will be forgotten.
 * 
 */
public class ModelState {
	private Model model; // the model this state is associated with
    /**
     * A list, so the same process can be added twice; removeProcess then removes one occurrence.
     */
    private List processes; // the list of processes for which this Model State has been created
    private Process currentProcess;
    private Object inputData;
    private Object outputData;


	public ModelState(Model model) {
		this.model = model;
		processes = new ArrayList();
	}
	
	/**
	 * Add a process to the list of processing processes underway for this instance of a model
	 */
	void addProcess(Process process) {
		processes.add(process);
	}
	
	/**
	 * Return the process for which this ModelState object is associated
	 */
	public Process getCurrentProcess() {
		return currentProcess;
	}
	
	public Object getInputData() {
		return inputData;
	}
	
    protected Model getModel() {
		return model;
	}

    Object getOutputData() {
    	return outputData;
    }

    /**
     * Returns the number of processes currently associated with this state
     */
    int numProcesses() {
    	return processes.size();
    }

    /**
     * Remove a process from this ModelState
     */
    void removeProcess(Process process) {
    	// An unknown process throws rather than being ignored.
    	if (!processes.contains(process)) {
    		throw new IllegalArgumentException("The model state does not contain the specified process");
    	}
    	// Does not clear currentProcess, even when the removed process is the current one.
    	processes.remove(process);
    }

    /**
     * null clears the current process. A non-null process must already have been added through
     * addProcess.
     */
    void setCurrentProcess(Process process) {
        if (process != null && !processes.contains(process))
            throw new IllegalArgumentException("The model state does not contain the specified process");
		this.currentProcess = process;
	}

	void setInputData(Object inputData) {
		this.inputData = inputData;
	}

    public void setOutputData(Object outputData) {
    	this.outputData = outputData;
    }
}
