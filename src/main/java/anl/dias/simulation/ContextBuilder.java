package anl.dias.simulation;

import anl.dias.core.Entity;
import anl.dias.core.InconsistentParameterUsageException;
import anl.dias.core.ParameterizedObject;
import anl.util.system.ExecutionBlockClosure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <code>ContextBuilder</code> is responsible for creating new contexts.  It creates the frame, the
 * <code>ApplicationData</code> and the initial entities of a context, and connects the processes of the
 * selected models to the entities.
 */
public abstract class ContextBuilder implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Maps each entity to a List of its ProcessConnections. It is filled by
	 * addProcessConnectionsForEntity and never cleared in this class.
	 */
	private Map processes = new HashMap();
	/**
	 * Maps an entity class to a Map from aspect name to ProcessInformation.
	 * createMetaProcessConnections replaces it on every build.
	 */
	private Map models = new HashMap();
	/**
	 * Maps a class to a Map from parameter name to its Boolean annotated flag. It is null until
	 * the first buildContext, so hasParameters and instantiateParameters throw
	 * NullPointerException if called before that.
	 */
	private Map parameterMap;
	private RegionDefinition regionDef;
	private int simulationState;
	
	private static final int CONTEXT = 0;

/**
 * This constructor leaves regionDef null.
 */
public ContextBuilder() {}/**
 * Create a builder for the given region.
 * @param regionDef RegionDefinition for which the builder is to create Models for.
 */
public ContextBuilder(RegionDefinition regionDef) {
	this();
	this.regionDef = regionDef;
}
/**
 * Register an entity class and parameter name tuple as a parameter of the model being built.
 * @param paramName String holding the parameter name to register.
 * @param objectClass Class implementing the ParameterizableObject implementation which the parameter is defined in.
 * @param annotated Boolean indicating whether the parameter in question is to be annotated or not.
 */
protected void addParameterDependency(String paramName, Class objectClass, Boolean annotated) {
	addParameterToMap(paramName, objectClass, annotated);

}
/**
 * Add an entity class and parameter name tuple into the map of registered parameters (implicitly this
 * command also allows for ensuring registered parametes are not duplicated between entity/model pairs).
 * @param paramName Parameter name to be added to map.
 * @param objectClass Class of entity that has parameter.
 * @param annotated - Flag indicating whether the parameter is to be annotated.
 */
private void addParameterToMap(
	String paramName,
	Class objectClass,
	Boolean annotated) {
		
		
	// The first registration of a name sets its flag. Registering it again with the same flag has
	// no effect, and a different flag throws. A null flag throws NullPointerException at the
	// equals check below.
	Map entityParms = getParametersForEntity(objectClass);
	if (!entityParms.containsKey(paramName))
	{
		entityParms.put(paramName, annotated);
	}
	// if the parameter was already added to the map with a different
	// annotation flag, throw an exception
	
	if (!entityParms.get(paramName).equals(annotated))
	{
		throw new InconsistentParameterUsageException(paramName);
	}
}
private void addProcessConnectionsForEntites(Iterator entities) {
while(entities.hasNext()) {
	addProcessConnectionsForEntity((Entity)entities.next());
}
}
/**
 * Adds the process connections for a given entity based on the entity's class.
 * For each aspect registered for the class that should be connected, a new process
 * instance is created and added to the entity's list of process connections.
 * @param entity Entity to add the process connections for.
 ***/
protected void addProcessConnectionsForEntity(Entity entity) {
	// The lookup uses the entity's exact class. A subclass of a registered entity class gets no
	// connections unless it is registered itself.
	if (!models.containsKey(entity.getClass()))
	{
		return;
	}
	Iterator mi = ((Map) models.get(entity.getClass())).entrySet().iterator();
	while (mi.hasNext()) {
		Map.Entry me = (Map.Entry) mi.next();
		String aspect = (String)me.getKey();
		if (shouldBeConnected(entity, aspect)) {
			ProcessInformation pi = (ProcessInformation) me.getValue(); 
			// Each call appends new connections. Calling this twice for the same entity gives it
			// duplicate ProcessConnections.
			if (!processes.containsKey(entity)) {
				processes.put(entity, new ArrayList());
			}
			List procConns = (List) processes.get(entity);
			procConns.add(
				new ProcessConnection(
					entity,
					aspect,
					pi.newProcessInstance(),
					pi.getModel()));
		}
	}
}

/**
 * Add the realized process (as given by the ProcessMetaConnection) to the 
 * Process Map
 * @param processMetaConn ProcessMetaConnection used to specify the process.
 * @param modelInsts Map of model instances, keyed by model class.
 */
private void addProcessInfo(ProcessMetaConnection processMetaConn, Map modelInsts)
{
	Class entityClass = processMetaConn.getEntityClass();
	// At most one process per entity class and aspect. A second meta connection for the same pair,
	// from any model, throws IllegalStateException.
	if (!models.containsKey(entityClass)) {
		models.put(entityClass, new HashMap());
	}
	Map entMap = (Map) models.get(entityClass);
	String aspect = processMetaConn.getAspect();
	if (entMap.containsKey(aspect)) {
		throw new IllegalStateException(new StringBuffer("The Aspect (")
			.append(aspect)
			.append(") of entity class (")
			.append(entityClass.getName())
			.append(") already has a process class assigned").toString());
	}
	// modelInsts is the one map shared by every meta connection of a single build.
	ProcessInformation pi =
		new ProcessInformation(processMetaConn.getModelInstance(modelInsts),
			processMetaConn.getProcessClass());

	entMap.put(aspect, pi);
}
/**
 * Register a class, aspect and process tuple.
 * @param theProcesses Map of all process connections.
 * @param category String holding category for the process connection being registered.
 * @param modelName String holding name of the model within the category.
 * @param entityClass Class of Entity that should have process hooked up
 * @param aspect String of aspect to hook the process up to
 * @param processClass Class of Process to be hooked up.
 * @param modelClass Class instantiating model for process.
 */
protected void addProcessToModelCategoryMap(
	Map theProcesses,
	String category,
	String modelName,
	Class entityClass,
	String aspect,
	Class processClass,
	Class modelClass) {
	// Category maps and model lists are created on first use. Later calls with the same category
	// and model name append to the existing list.
	if (!theProcesses.containsKey(category)) {
		theProcesses.put(category, new HashMap());
	}
	Map mMap = (Map) theProcesses.get(category);
	if (!mMap.containsKey(modelName)) {
		mMap.put(modelName, new ArrayList());
	}

	((List) mMap.get(modelName)).add(
		new ProcessMetaConnection(
			entityClass,
			aspect,
			processClass,
			modelClass));
}
/**
 * Build a new <code>Context</code> with a <code>Frame</code> for the given region.
 * The selected models are registered, the <code>ApplicationData</code> and the initial
 * entities are created, then the process connections are added and connected for each
 * entity and the entity parameters are initialized to their defaults.
 * @param contextName String holding name of simulation to build.
 * @param contextDescription String holding description (may be null) of simulation to build.
 * @param models List containing specifications of models.  These are <code>ProcessMetaConnection</code> objects which are created by
 * the method {@link #createProcessConnection(Class, String, Class, Class)}.
 * @param regionDef <code>RegionDefinition</code> of the region to build.     
 * @return the built Context.
 * @see anl.dias.core.Model
 */
public Context buildContext(
	String contextName,
	String contextDescription,
	List models,
	RegionDefinition regionDef) {
	
	// The order matters. setModelsToUse fills parameterMap and models before the ApplicationData
	// and the initial entities are created, so hooks such as instantiateParameters already find
	// them.
	FrameImpl frame = new FrameImpl(regionDef);
	Context context =
		new Context(new ContextData(contextName, contextDescription), frame, this);
	setModelsToUse(models, context);

	ApplicationData appData;
	context.setApplicationData(appData = createApplicationData(frame, context));
	createInitialEntities(frame, appData, context);
	
	// getEntities is called three times because each loop uses up its iterator. Every entity gets
	// its connections before any connection is made, and parameter defaults come last.
	addProcessConnectionsForEntites(frame.getEntities());
	connectProcessesForEntities(frame.getEntities());
	initializeParametersForEntities(frame.getEntities());
	return context;
}
/**
 * Build the map of parameters used by the processes of the given models,
 * keyed by the class that defines them.
 * @param modelsToUse List of modelsToUse specified (all model instances for all types).
 */
private void buildEntityClassToParameterMapping(List modelsToUse) {
	// Reset on every build. A null list leaves it empty rather than null.
	parameterMap = new HashMap();
	if (modelsToUse == null) {
		return;
	}
	ExecutionBlockClosure parmBlock =	new ExecutionBlockClosure() {
		public void execute(Object[] args) {
			// args[1], args[2] and args[3] are read as parameter name, defining class and
			// annotated flag. args[0] is not used.
			addParameterToMap(
				(String) args[1],
				(Class) args[2],
				(Boolean) args[3]);
		}
	};
  	for (Iterator mtui = modelsToUse.iterator(); mtui.hasNext();) {
  		ProcessMetaConnection procConn = (ProcessMetaConnection)mtui.next();
		// Input and output parameters go into the same map. A name used as both must carry the
		// same annotated flag on both, or addParameterToMap throws.
		anl.dias.core.Process.metaInputParametersDo(procConn.getProcessClass(),parmBlock);
		anl.dias.core.Process.metaOutputParametersDo(procConn.getProcessClass(),parmBlock);
	}
}
void connectProcessesForEntities(Iterator entities) {
	while(entities.hasNext()) {
		connectProcessesForEntity((Entity)entities.next());
	}
}
private void connectProcessesForEntity(Entity entity) {
	// Entities that received no connections are skipped.
	if (!processes.containsKey(entity)) {
		return;
	}
	Iterator pci = ((List) processes.get(entity)).iterator();
	while (pci.hasNext()) {
		((ProcessConnection) pci.next()).connect();
	}
}
/**
 * Opportunity for the concrete class to create subclass of <code>ApplicationData</code>.
 * 
 * @param frame Frame to place the application data in.
 * @param context Context instance that the application data is built for.
 * @return ApplicationData properly created <code>ApplicationData</code> instance.
 */ 
public abstract ApplicationData createApplicationData(Frame frame, Context context);
/**
 * Create all of the initial entities for the context (note this method does NOT
 * create processes, nor does it link entities to processes; that is done afterwards
 * by {@link #buildContext(String, String, List, RegionDefinition)}).
 * @param frame Frame to add the created entities to.
 * @param appData ApplicationData instance for the simulation.
 * @param context Context instance to use in creating the initial population.
 * @see Context
 * @see Entity
 */ 
public abstract void createInitialEntities(
	Frame frame,
	ApplicationData appData, 
	Context context);
/**
* Create initial model objects and initial process
* connections.
* @param theMetaProcesses List of all process meta connections to use for building simulation connections
* @param context Context instance being built.
*/
private void createMetaProcessConnections(List theMetaProcesses, Context context) {
	// Cleared even when the list is null, so no process registrations carry over from an earlier
	// build.
	models = new HashMap();
	if (theMetaProcesses == null) {
		return;
	}
	Map modelInsts = new HashMap();    
	for (Iterator mtui = theMetaProcesses.iterator();mtui.hasNext();) {
		ProcessMetaConnection procConn = (ProcessMetaConnection)mtui.next();
		addProcessInfo(procConn, modelInsts);
	}	
	// Only reached for a non-null list. Otherwise the context's model map stays unset.
	context.setModelInstances(modelInsts);
}
/**
 * Create a process connection object to be used to provide needed information to the
 * {@link #buildContext(String, String, List, RegionDefinition)} method concerning how to create and hook up processes to entities.
 * Note we return it as an object since the caller outside of the package should
 * be oblivious to the nature of the ProcessMetaConnection object.
 * @param entityClass Class object for the entity the process should be "hookup" to.
 * @param aspect String mapping to an aspect in the entity.  
 * @param processClass Class of the process to hook up to the entites aspect.
 * @param thisModelClass Model class to be instantiated for imlpementation of this process.
 * @return Object implementatoin instance (see above caveat).
 */
protected Object createProcessConnection(
	Class entityClass,
	String aspect,
	Class processClass,
	Class thisModelClass) {
	return new ProcessMetaConnection(
		entityClass,
		aspect,
		processClass,
		thisModelClass);
}
/**
 * This method must be overriden by the concrete class to create the Map containing
 * the models for the given region.  The map should have an entry for each model category.
 * Each category entry should be a map, with a key mapped to each model defined for that category.
 * This entry should be a list of ProcessMetaConnections, one for each process aspect
 * of each entity class that belongs to the model.
 * @param region RegionDefinition to construct models for
 * @return Map of all model categories with maps for all model names within the category and lists of ProcessMetaConnections.  
 */
public abstract Map getModelsForRegion(RegionDefinition region);
/**
 * This is a convenience method that gets all model process connections in one list (it calls 
 * getModelsForRegion() and then flattens the hierarchy 
 * of the map passed back into the list).
 * @return List containing all model processes connections
 */
public List getModelsForRegionAsList(RegionDefinition region) {
	Map modelsCatMap = getModelsForRegion(region);
	List modelsSelected = new ArrayList();
	// The flattened order follows the iteration order of the maps returned by getModelsForRegion.
	for (Iterator mi = modelsCatMap.keySet().iterator();
		mi.hasNext();
		)
		{
		Map modelsMap = (Map)modelsCatMap.get(mi.next());
		for (Iterator mmi = modelsMap.keySet().iterator();
			mmi.hasNext();
			) {
			String modelName = (String)mmi.next();
			modelsSelected.addAll((List)modelsMap.get(modelName));
		}
	}
	return modelsSelected;
}
/**
 * Gets the map of registered parameters (name to annotation flag) for the given class,
 * creating an empty one if none exists yet.
 *
 * @return Map of the parameters registered for the class
 */
private Map getParametersForEntity(Class entityClass) {
	if (!parameterMap.containsKey(entityClass))
	{
		parameterMap.put(entityClass, new HashMap());
	}
	return (Map) parameterMap.get(entityClass);
}
public RegionDefinition getRegionDefinition() {
	return regionDef;
}
private void initializeParametersForEntities(Iterator entities) {
	while(entities.hasNext()) {
		initializeParametersForEntity((Entity)entities.next());
	}
}
/*
 * Default version is to intialize all parameters to their default values.
 */
private void initializeParametersForEntity(Entity entity) {
	entity.initializeParametersToDefaults();
}
/**
 * Instantiate the registered parameters for the given ParameterizedObject,
 * for its class and each superclass that is still a ParameterizedObject.
 * @param po ParameterizedObject in which to instantiate the
 * parameters for.
 */
protected void instantiateParameters(ParameterizedObject po) {
	// Walks from the object's class up through its superclasses, for as long as each is still a
	// ParameterizedObject, and instantiates the parameters registered for each level. Only
	// exact-class entries in parameterMap are used at each step.
	Class poClass = po.getClass();
	while(true) {
		// cachedClass is static and is set without locking. Concurrent first calls may each do the
		// lookup and store the result.
		Class paramClass = cachedClass;
	   	if(paramClass==null) {
	   		try {
	   			paramClass = Class.forName("anl.dias.core.ParameterizedObject");
	   		} catch(ClassNotFoundException e) {
	   			// A missing ParameterizedObject class is reported as an Error, not as a checked
	   			// exception.
	   			throw new NoClassDefFoundError(e.getMessage());
	   		}
	   		cachedClass = paramClass;
	   	}
	   	if(!paramClass.isAssignableFrom(poClass)) break;
		if (parameterMap.containsKey(poClass)) {
			Map entityParms = (Map)parameterMap.get(poClass);
			Iterator pmi = entityParms.entrySet().iterator();
			while(pmi.hasNext()) {
				Map.Entry entry = (Map.Entry) pmi.next();
				po.instantiateParameter(
					(String)entry.getKey(),
					((Boolean)entry.getValue()).booleanValue());
			}
		}
		poClass = poClass.getSuperclass();
	}
}

protected void instantiateParametersForEntities(Iterator entities) {
	while(entities.hasNext()) {
		instantiateParametersForEntity((Entity)entities.next());
	}
}
/*
 * Default version is to instantiate all registered parameters of the entity.  Subclasses
 * may override this to instantiate them at some other time.
 */
protected void instantiateParametersForEntity(Entity entity)
{
	instantiateParameters(entity);
}
/**
 * This follows buildContext's order for one entity added after the build: instantiate parameters,
 * add and connect processes, then set defaults, processes first and the entity last.
 */
protected void newEntityAfterBuild(Entity entity) {
	instantiateParametersForEntity(entity);
	addProcessConnectionsForEntity(entity);
	connectProcessesForEntity(entity);
	entity.allProcessesDo(new ExecutionBlockClosure() {
		public void execute(Object[] args)
		{
			((anl.dias.core.Process)args[0]).initializeParametersToDefaults();
		}
	});
	entity.initializeParametersToDefaults();
}
/**
 * During a build only the parameters are instantiated here. buildContext's own loops add and
 * connect the processes afterwards.
 */
protected void newEntityDuringBuild(Entity entity) {
	instantiateParametersForEntity(entity);
}
/**
 * No parameters are instantiated and no connections are added here. Only the existing processes
 * are wired up before the entity is initialized for simulation.
 */
protected void newEntityDuringSimulation(Entity entity) {
	entity.allProcessesDo(new ExecutionBlockClosure() {
		public void execute(Object[] args)
		{
			((anl.dias.core.Process)args[0]).connectInputAndOutputParameters();
		}
	});
	entity.initializeForSimulation();
}
/**
 * Notification that a new ParameterizedObject has been created during build
 * operations; instantiates its registered parameters.
 * @param o ParameterizedObject that was just created.
 */
protected void newParameterizedObjectDuringBuild(ParameterizedObject o) {
	instantiateParameters(o);
}
/**
 * Notification that a new ParameterizedObject has been created during
 * simulation; instantiates its registered parameters.
 * @param o ParameterizedObject that was just created.
 */
protected void newParameterizedObjectDuringSimulation(ParameterizedObject o) {
	instantiateParameters(o);
}
void registerForEvents(SimulationManager simMgr) {
}
private void setModelsToUse(List modelsToUse, Context context) {
	// Both steps read the same list. The parameter map is built first.
	buildEntityClassToParameterMapping(modelsToUse);
	createMetaProcessConnections(modelsToUse,context);
}
/**
 * For the given entity, determine whether the given aspectName may have a process
 * connection hooked up to it.
 *
 * @param entity Entity to potentially hookup to.
 * @param aspectName Aspect name to hookup to.
 * @return boolean true if the connction is legal for the given entity class and its aspects.
 */
protected boolean shouldBeConnected(Entity entity, String aspectName) {
	// Default: every registered aspect is connected. Override this to filter by entity.
	return true;
}
public boolean hasParameters(Class cls) {
	// Looks up the exact class only, not its superclasses. Throws NullPointerException before the
	// first build.
	return parameterMap.containsKey(cls);
}

/*
 * Cached ParameterizedObject class
 */
	 static Class cachedClass;
}
