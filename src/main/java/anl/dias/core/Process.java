/*
 * Runs one step of a simulation against a model, reading inputs from and writing outputs to
 * parameters of other parameterized objects. Each subclass registers meta input and output
 * parameters in per-class maps, and lookups walk up the superclass chain. Instances connect those
 * names to real objects. When execution is requested or an input changes, every input is checked
 * for readiness; if all pass, an "executeProcess" event is scheduled at the current time. Running
 * it fills the shared ModelState, calls startProcess, and processDone unpacks outputs and returns
 * to idle. Only call initializeProcess after setModel, and run it before any execution, since it
 * sets up modelState.
 */
package anl.dias.core;

import anl.dias.simulation.Interrupt;
import anl.dias.simulation.Interruptible;
import anl.dias.simulation.SimEvent;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;
import anl.util.system.ClassInstanceVariable;
import anl.util.system.ExecutionBlockClosure;
import anl.util.system.Log;
import anl.util.system.MissingRequiredMethodException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Process extends ParameterizedObject implements Interruptible, Serializable {

	/**
	 * Log category codes passed to Log.println for this class.
	 */
	public static final int LOG_PROCESS_EXECUTION = 1;
	public static final int LOG_PROCESS_ABNORMAL_TERMINATION = 2;
	public static final int LOG_PROCESS_USER_START = 3;

	private static final long serialVersionUID = 1;

	/**
	 * Per-class maps of meta parameters, keyed by process class; the root class of each variable
	 * ends superclass walks.
	 */
	private static ClassInstanceVariable metaInputParameters;
	private static ClassInstanceVariable metaOutputParameters;

	private static ClassInstanceVariable aspectsAddressed;

	/**
	 * Status moves IDLE to EXECUTION_REQUESTED in requestExecution, to EXECUTING once all inputs
	 * are ready and the event is posted, and back to IDLE in processDone.
	 */
	private static final int STATUS_EXECUTION_REQUESTED = 0;
	private static final int STATUS_EXECUTING = 1;
	private static final int STATUS_IDLE = 2;

	private int status = STATUS_IDLE;

	private Entity entity;
	private Map inputParameters = new HashMap(); // key = localParameterName, value = ProcessInputParameter object.  If the input parameter has an annotation associated with it, then value = Map, key = annotation, value = ProcessInputParameter
	private Map outputParameters = new HashMap(); // key = localParameterName, value = ProcessOutputParameter obect
	private Model model;
	/**
	 * State shared with the model's other processes; it is null before initializeProcess and after
	 * terminateProcess.
	 */
	private ModelState modelState;

	/**
	 * The pending scheduled event. It is cleared when the event fires or is unscheduled, so
	 * termination only cancels events that are still pending.
	 */
	private SimEvent executionEvent;

	private Interrupt interrupt;

	static {
		metaInputParameters = new ClassInstanceVariable(Process.class);
		metaOutputParameters = new ClassInstanceVariable(Process.class);
		aspectsAddressed = new ClassInstanceVariable(Process.class);
	}

	/**
	 * Creates parameter instances for every meta parameter of the concrete class and sets that
	 * class's log flags to 0; model and modelState come later from setModel and initializeProcess.
	 */
	public Process(Model model) {
		instantiateParameters();
		status = STATUS_IDLE;

		Log.getLog().setLogFlagsByClass(getClass(), 0);
	}

	/**
	 * This overload and the two below default annotated and optional to false where they are not
	 * given.
	 */
	protected static void addMetaInputParameter(String localName, Class processClass, String name, Class parameterizedObjectClass, String parameterReadyMethodName) {
		addMetaInputParameter(localName, processClass, name, parameterizedObjectClass, false, parameterReadyMethodName, false);
	}

	protected static void addMetaInputParameter(String localName, Class processClass, String name, Class parameterizedObjectClass, String parameterReadyMethodName, boolean optional) {
		addMetaInputParameter(localName, processClass, name, parameterizedObjectClass, false, parameterReadyMethodName, optional);
	}

	protected static void addMetaInputParameter(String localName, Class processClass, String name, Class parameterizedObjectClass, boolean annotated, String parameterReadyMethodName) {
		addMetaInputParameter(localName, processClass, name, parameterizedObjectClass, annotated, parameterReadyMethodName, false);
	}

	/**
	 * Only the first registration of a local name in processClass's own map counts; later ones are
	 * silently ignored. initializeProcessMetaData must have created the map first, or parmMap is
	 * null.
	 */
	protected static void addMetaInputParameter(String localName, Class processClass, String name, Class parameterizedObjectClass, boolean annotated, String parameterReadyMethodName, boolean optional) {
		Map parmMap = Process.metaInputParametersFor(processClass);

		if (!parmMap.containsKey(localName)) {
			parmMap.put(localName, new MetaInputParameter(localName, name, parameterizedObjectClass, annotated, parameterReadyMethodName, processClass, optional));
		}
	}

	protected static void addMetaOutputParameter(String localName, Class processClass, String name, Class parameterizedObjectClass) {
		addMetaOutputParameter(localName, processClass, name, parameterizedObjectClass, false);
	}

	protected static void addMetaOutputParameter(String localName, Class processClass, String name, Class parameterizedObjectClass, boolean annotated) {
		Map parmMap = Process.metaOutputParametersFor(processClass);

		if (!parmMap.containsKey(localName)) {
			parmMap.put(localName, new MetaOutputParameter(localName, name, parameterizedObjectClass, annotated));
		}
	}

	/**
	 * Returns true only if every connected input reports ready; annotated inputs are checked once
	 * per annotation. With no inputs connected, it returns true.
	 */
	private boolean allParametersCurrent() {
		Iterator ipi = inputParameters.values().iterator();

		while (ipi.hasNext()) {
			Object value = ipi.next();

			if (value instanceof ProcessInputParameter) {
				ProcessInputParameter ip = (ProcessInputParameter)value;

				if (!ip.isReady(this, null))
					return false;
			} else {
				Iterator anni = ((Map)value).entrySet().iterator();

				while (anni.hasNext()) {
					Map.Entry e = (Map.Entry)anni.next();

					Object ann = e.getKey();
					ProcessInputParameter ip = (ProcessInputParameter)e.getValue();

					if (!ip.isReady(this, ann))
						return false;
				}
			}
		}

		return true;
	}

	/**
	 * Status becomes EXECUTING when the event is posted, not when it runs; if inputs are not
	 * ready, status is left as it was.
	 */
	private void attemptExecution() {
		if (allParametersCurrent()) {
			status = STATUS_EXECUTING;

			postExecutionEvent();
		}
	}

	/**
	 * The returned object is stored as the model state's input data just before startProcess.
	 */
	protected abstract Object buildProcessInputData();

	public abstract void connectInputAndOutputParameters();

	/**
	 * Checks the object's type, refuses a local name already used with annotations, and links the
	 * parameter to this process. A repeat plain connection replaces the earlier one.
	 */
	protected void connectInputParameter(String localParamName, ParameterizedObject obj) {
		MetaInputParameter mParm = Process.getMetaInputParameterNamed(getClass(), localParamName);

		if (!mParm.getObjectClass().isAssignableFrom(obj.getClass()))
			throw new IllegalStateException("object is not a subclass of previously specified type");

		if (inputParameters.containsKey(localParamName) && !(inputParameters.get(localParamName) instanceof ProcessInputParameter)) {
			throw new IllegalArgumentException("The input parameter with local name: " + localParamName + " has already been connected with an annotation");
		}

		Parameter parm = obj.parameterAt(mParm.getParameterName());

		ProcessInputParameter pip = new ProcessInputParameter(mParm, parm, obj);

		parm.addInputToProcess(this);

		inputParameters.put(pip.getLocalName(), pip);
	}

	@SuppressWarnings("unchecked")
	protected void connectInputParameter(String localParamName, ParameterizedObject obj, Object annotationObject) {
		MetaInputParameter mParm = Process.getMetaInputParameterNamed(getClass(), localParamName);

		if (!mParm.getObjectClass().isAssignableFrom(obj.getClass()))
			throw new IllegalStateException("object is not a subclass of previously specified type");

		obj.annotateParameter(mParm.getParameterName(), annotationObject);

		Parameter parm = obj.parameterAt(mParm.getParameterName(), annotationObject);

		if (!inputParameters.containsKey(localParamName)) {
			inputParameters.put(localParamName, new HashMap());
		}

		// After the put above, a value that is not a Map can only be an earlier plain connection.
		if (!(inputParameters.get(localParamName) instanceof Map)) {
			throw new IllegalArgumentException("The input parameter with local name: " + localParamName + " has already been connected without an annotation");
		}

		Map parmMap = (Map)inputParameters.get(localParamName);

		ProcessInputParameter pip = new ProcessInputParameter(mParm, parm, obj);

		parm.addInputToProcess(this);

		parmMap.put(annotationObject, pip);
	}

	/**
	 * Outputs are keyed by local name; a repeat connection replaces the earlier one, and unlike
	 * inputs nothing is linked back to this process.
	 */
	protected void connectOutputParameter(String localParamName, ParameterizedObject obj) {
		MetaOutputParameter mParm = Process.getMetaOutputParameterNamed(getClass(), localParamName);

		if (!mParm.getObjectClass().isAssignableFrom(obj.getClass()))
			throw new IllegalStateException("object is not a subclass of previously specified type");

		Parameter parm = obj.parameterAt(mParm.getParameterName());

		ProcessOutputParameter pop = new ProcessOutputParameter(mParm, parm, obj);

		outputParameters.put(pop.getLocalName(), pop);
	}

	/**
	 * Stored under the local name only, so a second annotation for the same name replaces the
	 * first.
	 */
	protected void connectOutputParameter(String localParamName, ParameterizedObject obj, Object annotationObject) {
		MetaOutputParameter mParm = Process.getMetaOutputParameterNamed(getClass(), localParamName);

		if (!mParm.getObjectClass().isAssignableFrom(obj.getClass()))
			throw new IllegalStateException("object is not a subclass of previously specified type");

		obj.annotateParameter(mParm.getParameterName(), annotationObject);

		Parameter parm = obj.parameterAt(mParm.getParameterName(), annotationObject);

		ProcessOutputParameter pop = new ProcessOutputParameter(mParm, parm, obj);

		outputParameters.put(pop.getLocalName(), pop);
	}

	/**
	 * Sets the current process before building input data. A synchronous process finishes here; an
	 * asynchronous one must call processDone itself later.
	 */
	private void execute() {
		modelState.setCurrentProcess(this);
		modelState.setInputData(buildProcessInputData());

		Log.getLog().println(this, LOG_PROCESS_EXECUTION, "Executing process " + getName());

		startProcess(modelState);

		if (isSynchronous())
			processDone(modelState);
	}

	/**
	 * Called when the scheduled event fires; clearing executionEvent first keeps terminateProcess
	 * from unscheduling an event that has already run.
	 */
	public final void executeProcess(SimEvent event) {
		executionEvent = null;
		execute();
	}

	/**
	 * Override to change the priority of the scheduled execution event.
	 */
	protected int executionEventPriority() {
		return SimulationUtilities.getDefaultPriority();
	}

	public Entity getEntity() {
		return entity;
	}

	/**
	 * Works only for plain inputs: an annotated input's value is a Map, so the cast throws
	 * ClassCastException. An unknown name throws IllegalStateException.
	 */
	public Object getInputParameterValue(String localParamName) {
		ProcessInputParameter ip = (ProcessInputParameter)inputParameters.get(localParamName);

		if (ip == null)
			throw new IllegalStateException("parameter doesn't exist: [" + localParamName + "]");

		return ip.getParameterValue();
	}
	/**
	 * Searches the class's own map, then recurses to the superclass. Example: for C extends B, a
	 * name missing in C is looked up in B; if B's superclass is the root class and B lacks it too,
	 * NoSuchInputParameterException is thrown.
	 */
	public static MetaInputParameter getMetaInputParameterNamed(Class processClass, String localParmName) {
		Map parmMap = Process.metaInputParametersFor(processClass);

		MetaInputParameter mParm = null;

		if ((parmMap != null) && parmMap.containsKey(localParmName))
			mParm = (MetaInputParameter)parmMap.get(localParmName);
		else {
			if (processClass.getSuperclass() == metaInputParameters.getRootClass())
				throw new NoSuchInputParameterException(localParmName);
			else
				return Process.getMetaInputParameterNamed(processClass.getSuperclass(), localParmName);
		}

		return mParm;
	}

	/**
	 * The same search as for inputs, over the output maps.
	 */
	public static MetaOutputParameter getMetaOutputParameterNamed(Class processClass, String localParmName) {
		Map parmMap = Process.metaOutputParametersFor(processClass);

		MetaOutputParameter mParm = null;

		if ((parmMap != null) && parmMap.containsKey(localParmName))
			mParm = (MetaOutputParameter)parmMap.get(localParmName);
		else {
			if (processClass.getSuperclass() == metaOutputParameters.getRootClass())
				throw new NoSuchOutputParameterException(localParmName);
			else
				return Process.getMetaOutputParameterNamed(processClass.getSuperclass(), localParmName);
		}

		return mParm;
	}

	protected Model getModel() {
		return model;
	}

	protected ModelState getModelState() {
		return modelState;
	}

	public abstract String getName();

	protected abstract boolean initializeAtSimulationStart();

	@SuppressWarnings("unchecked")
	void initializeProcess() {
		if (modelState == null) {
			registerForEvents();

			modelState = model.getModelState(this);

			if (modelState == null)
				modelState = model.addModelState(this);

			modelState.addProcess(this);
		}
	}

	/**
	 * Call once per subclass. Each call resets that class's maps to empty before reflectively
	 * running initializeInputParameters and initializeOutputParameters, so a second call discards
	 * earlier registrations. A missing method or an IllegalStateException is logged, not thrown.
	 */
	protected static void initializeProcessMetaData(Class processClass) {
		ParameterizedObject.initializeParameterMetaData(processClass);

		try {
			metaInputParameters.setValue(processClass,
					new HashMap());
			ClassInstanceVariable.invokeInitializer(processClass, "initializeInputParameters", true);

			metaOutputParameters.setValue(processClass,
					new HashMap());
			ClassInstanceVariable.invokeInitializer(processClass, "initializeOutputParameters", true);
		} catch (MissingRequiredMethodException mrme) {
			Log.getLog().printStackTrace(mrme);
		} catch (IllegalStateException ise) {
			Log.getLog().printStackTrace(ise);
		}
	}

	/**
	 * Idle processes that do not auto-launch, and executing ones, ignore input changes;
	 * auto-launchable processes try again in any status.
	 */
	public void inputParameterChanged(Parameter parameter) {
		if (isAutoLaunchable() || isWaitingForExecution()) {
			attemptExecution();
		}
	}

	/**
	 * The block gets each meta parameter's name in args[0].
	 */
	private void instantiateParameters() {
		ExecutionBlockClosure block = new ExecutionBlockClosure() {
			public void execute(Object[] args) {
				Process.this.instantiateParameter((String)args[0]);
			}
		};

		ParameterizedObject.metaParametersDo(getClass(), block);
	}

	/**
	 * Records the interrupt and passes it to the model; status is not changed here.
	 */
	public void interrupt(Interrupt interrupt) {
		Log.getLog().println(this, LOG_PROCESS_ABNORMAL_TERMINATION, "Interrupting " + getName());

		this.interrupt = interrupt;
		model.interrupt(interrupt);
	}

	/**
	 * Override to return true to launch on every input change without a request.
	 */
	protected boolean isAutoLaunchable() {
		return false;
	}

	boolean isExecuting() {
		if (status == STATUS_EXECUTING)
			return true;
		else
			return false;
	}

	boolean isIdle() {
		if (status == STATUS_IDLE)
			return true;
		else
			return false;
	}

	/**
	 * Asynchronous subclasses return false and must call processDone exactly once when finished.
	 */
	protected boolean isSynchronous() {
		return true;
	}

	boolean isWaitingForExecution() {
		if (status == STATUS_EXECUTION_REQUESTED)
			return true;
		else
			return false;
	}

	/**
	 * Visits the subclass's entries before its superclasses', stopping at the root class, so a
	 * name defined at two levels is visited twice. One args array is reused for every call (local
	 * name, parameter name, object class, annotated, optional), so the block must copy anything it
	 * keeps.
	 */
	public static void metaInputParametersDo(Class processClass, ExecutionBlockClosure aBlock) {
		if (processClass == metaInputParameters.getRootClass())
			return;

		Object[] args = new Object[5];

		Map inputParameters = Process.metaInputParametersFor(processClass);

		if (inputParameters != null) {
			Iterator ipi = inputParameters.values().iterator();

			while (ipi.hasNext()) {
				MetaInputParameter metaInpParm = (MetaInputParameter)ipi.next();

				args[0] = metaInpParm.getLocalName();
				args[1] = metaInpParm.getParameterName();
				args[2] = metaInpParm.getObjectClass();
				args[3] = metaInpParm.isAnnotated();
				args[4] = metaInpParm.isOptional();

				aBlock.execute(args);
			}
		}

		Process.metaInputParametersDo(processClass.getSuperclass(), aBlock);
	}

	/**
	 * Returns null for a class whose metadata was never initialized.
	 */
	public static Map metaInputParametersFor(Class processClass) {
		return (Map)metaInputParameters.getValue(processClass);
	}

	/**
	 * The same walk as for inputs, with four args and no optional flag.
	 */
	public static void metaOutputParametersDo(Class processClass, ExecutionBlockClosure aBlock) {
		if (processClass == metaOutputParameters.getRootClass())
			return;

		Object[] args = new Object[4];

		Map outputParameters = Process.metaOutputParametersFor(processClass);

		if (outputParameters != null) {
			Iterator opi = outputParameters.values().iterator();

			while (opi.hasNext()) {
				MetaOutputParameter metaOutParm = (MetaOutputParameter)opi.next();

				args[0] = metaOutParm.getLocalName();
				args[1] = metaOutParm.getParameterName();
				args[2] = metaOutParm.getObjectClass();
				args[3] = metaOutParm.isAnnotated();

				aBlock.execute(args);
			}
		}

		Process.metaOutputParametersDo(processClass.getSuperclass(), aBlock);
	}

	public static Map metaOutputParametersFor(Class processClass) {
		return (Map)metaOutputParameters.getValue(processClass);
	}

	/**
	 * Ready predicates that addMetaInputParameter can name through parameterReadyMethodName.
	 */
	public boolean parameterAlwaysReady(ParameterReadyData prd) {
		return true;
	}

	public boolean parameterReadyIfNotNull(ParameterReadyData prd) {
		if (prd.getParmValue() != null)
			return true;
		else
			return false;
	}

	public boolean parameterReadyIfNull(ParameterReadyData prd) {
		if (prd.getParmValue() == null)
			return true;
		else
			return false;
	}

	/**
	 * Scheduled at the current simulation time; the event is kept so it can be unscheduled.
	 */
	private void postExecutionEvent() {
		SimulationManager simMgr = SimulationUtilities.getSimulationManager();

		executionEvent = simMgr.scheduleEvent("executeProcess", this, simMgr.getCurrentTime(), executionEventPriority());
	}

	/**
	 * Throws unless executing, so a second call fails. Input data is cleared before outputs are
	 * unpacked; output data is read and passed on before it is cleared.
	 */
	protected void processDone(ModelState modelState) {
		if (!isExecuting())
			throw new IllegalStateException("Attempting to call processDone() on a non-executing process.  Check to see that processDone() can only be called once");

		status = STATUS_IDLE;

		modelState.setInputData(null);
		unpackageProcessOutputData(modelState.getOutputData());
		modelState.setOutputData(null);

		modelState.setCurrentProcess(null);

		if (terminateAfterExecution()) {
			terminateProcess();
		}
	}

	/**
	 * Hook run at the start of terminateProcess while modelState is still attached.
	 */
	protected void processTerminating() {
	}

	public void registerForEvents() {
		SimulationManager simMgr = SimulationUtilities.getSimulationManager();

		simMgr.registerForEvent(this, "executeProcess", "executeProcess", this);
	}

	/**
	 * If inputs are not ready, status stays EXECUTION_REQUESTED, so a later input change tries
	 * again.
	 */
	void requestExecution() {
		status = STATUS_EXECUTION_REQUESTED;

		attemptExecution();
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	protected abstract void startProcess(ModelState modelState);

	protected abstract boolean terminateAfterExecution();

	/**
	 * Does nothing without a model state. If this is the state's last process, it shuts down the
	 * model state and removes it, keyed by the current process set just before. It then leaves the
	 * state, cancels any pending event and unregisters; status is left unchanged.
	 */
	void terminateProcess() {
		if (modelState != null) {
			processTerminating();

			modelState.setCurrentProcess(this);

			if (modelState.numProcesses() == 1) {
				model.shutdownModel(modelState);

				model.removeModelState(modelState.getCurrentProcess());
			}

			modelState.setCurrentProcess(null);

			modelState.removeProcess(this);

			if (executionEvent != null) {
				SimulationManager simMgr = SimulationUtilities.getSimulationManager();

				simMgr.unscheduleEvent(executionEvent);

				executionEvent = null;
			}

			modelState = null;

			unregisterForEvents();
		}
	}

	/**
	 * Cancels a pending execution without touching status, then terminates if the subclass asks
	 * for it.
	 */
	protected void terminateProcessExecution() {
		if (executionEvent != null) {
			SimulationManager simMgr = SimulationUtilities.getSimulationManager();

			simMgr.unscheduleEvent(executionEvent);

			executionEvent = null;
		}

		if (terminateAfterExecution()) {
			terminateProcess();
		}
	}

	/**
	 * Uses the simple class name, so a class a.b.Foo prints as "Foo -- " followed by the entity
	 * and " --".
	 */
	public String toString() {
		String fullName = getClass().getName();

		return fullName.substring(fullName.lastIndexOf('.') + 1, fullName.length()) + " -- " + getEntity() + " --";
	}

	protected abstract void unpackageProcessOutputData(Object outputData);

	protected void unregisterForEvents() {
		SimulationManager simMgr = SimulationUtilities.getSimulationManager();

		simMgr.unregisterForEvent(this, "executeProcess", this);
	}
}
