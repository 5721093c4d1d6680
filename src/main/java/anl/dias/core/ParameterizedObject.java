/*
 * Abstract base for objects that keep named parameter values per instance and parameter metadata
 * per class. Class metadata lives in the static metaParameters variable: one map per class from
 * name to MetaParameter or SDSMetaParameter, searched up the superclass chain. Instance values
 * live in the parameters store. Every accessor finds a Parameter by name, and optionally by
 * annotation, through Parameters.parameterAt, and spatial accessors cast it to SDSParameter. The
 * required order is initializeParameterMetaData for a class, then addMetaParameter for that class,
 * then instantiateParameter on an instance, then reads and writes.
 */
package anl.dias.core;

import anl.dias.sds.Interpolator;
import anl.dias.sds.Topology;
import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;
import anl.util.system.ClassInstanceVariable;
import anl.util.system.ExecutionBlockClosure;
import anl.util.system.Log;
import anl.util.system.MissingRequiredMethodException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class ParameterizedObject implements Serializable {
		
	private static final long serialVersionUID = 1L;
	/**
	 * Per-instance store of instantiated parameters; it is serialized with the object, while the
	 * class metadata is static and is not.
	 */
	private Parameters parameters = new Parameters();
	/**
	 * Holds one metadata map per class, keyed by the Class passed to getValue and setValue, and
	 * created with ParameterizedObject as its class.
	 */
	private static ClassInstanceVariable metaParameters;
	
	public static final int LOG_PARAMETERIZED_OBJECT_USER_START = 1;
    /**
     * Lazily filled holder for the ParameterizedObject Class, read by the static initializer and
     * by getSDSMetaParameter.
     */
    static Class objectClassCache;
    
	static {
		// Resolves the class by name and caches it before metaParameters is built, so the
		// per-class variable exists before any static method here runs.
		Class objectClass = objectClassCache;
		if (objectClass == null) {
			try {
				objectClass = Class.forName("anl.dias.core.ParameterizedObject");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			objectClassCache = objectClass;
		}
		metaParameters = new ClassInstanceVariable(objectClass);
	}

	public static void addMetaParameter(Class cls, String paramName) {
		addMetaParameter(cls, paramName,null);
	}
	
	public static void addMetaParameter(Class cls, String paramName, String units) {
		// Lookup succeeding means the name is already declared on cls or an ancestor, so
		// redeclaring it in a subclass is rejected as well.
		try {
			getMetaParameter(cls, paramName);
			throw new IllegalStateException("MetaParameter " + paramName + " already exists for class " + cls);
		} catch (NoSuchParameterException e) {
			// Needs the map that initializeParameterMetaData installed for cls; otherwise
			// metaParametersFor returns no map to put into.
			Map parms = metaParametersFor(cls);
			parms.put(paramName, new MetaParameter(paramName,units));
		}
	}
	
	public static void addSDSMetaParameter(Class cls, String paramName) {
		addSDSMetaParameter(cls, paramName,null);
	}
	
	/**
	 * Same duplicate check as addMetaParameter, but stores an SDSMetaParameter so the name can
	 * later be bound to a SpatialDataSet.
	 */
	public static void addSDSMetaParameter(Class cls, String paramName, String units) {
		try {
			getMetaParameter(cls, paramName);
			throw new IllegalStateException("SDSMetaParameter " + paramName + " already exists for class " + cls);
		} catch (NoSuchParameterException e) {
			Map parms = metaParametersFor(cls);
			parms.put(paramName, new SDSMetaParameter(paramName,units));
		}
	}
	
	/**
	 * Binding is done by the SpatialDataSet, which is handed this object as the owner of the named
	 * parameter.
	 */
	public void associateSDSToParameter(String paramName, SpatialDataSet sds){
		sds.associateParameter(paramName,this);
	}
	
	public void associateSDSToParameter(String paramName, Object annotation, 
			SpatialDataSet sds)
	{
		sds.associateParameter(paramName,annotation,this);
	}

	public Iterator getAnnotations(String paramName) {
		return parameters.getAnnotations(paramName,this);
	}
	
	public CoordinateSystem getCoordinateSystem(String paramName){
		SDSParameter parm;
		
		try {
			// A parameter that is not spatial makes the cast fail, and the ClassCastException is
			// reported as IllegalArgumentException; the other spatial accessors below follow the
			// same pattern.
			parm = (SDSParameter)parameters.parameterAt(paramName,this);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		return parm.getSpatialDataSet().getCoordinateSystem();
	}
	
	public CoordinateSystem getCoordinateSystem(String paramName,Object annotation){
		SDSParameter parm;
		
		try {
			// Passes false as the add flag, so reads never create a per-annotation parameter.
			parm = (SDSParameter)parameters.parameterAt(paramName,this,annotation,false);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		return parm.getSpatialDataSet().getCoordinateSystem();
	}
	
	
	public Iterator getHistoricalKeys(String parmName){
		Parameter parm;
		
		parm = parameters.parameterAt(parmName,this);
		// Keys come from the unannotated parameter; use the annotation overload for annotated
		// parameters.
		return parm.getHistoricalKeys();
	}
	public Iterator getHistoricalKeys(String parmName,Object annotation){
		Parameter parm;
		
		parm = parameters.parameterAt(parmName,this,annotation,false);
		return parm.getHistoricalKeys();
	}
	
	public Object getHistoricalValue(String paramName, Location loc, 
			CoordinateSystem lcs, Object historicalKey)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		// Unlike getValue, this reads the value stored under historicalKey, evaluated at loc given
		// in lcs.
		return parm.getHistoricalValue(historicalKey,loc, lcs);

	}
	
	public Object getHistoricalValue(String paramName, Location loc, 
			CoordinateSystem lcs, Object annotation, Object historicalKey)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this,annotation,false);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		return parm.getHistoricalValue(historicalKey,loc,lcs);

	}
	
	public Object getHistoricalValue(String paramName,
			Object annotation, Location loc, CoordinateSystem lcs, 
			String interpName, Object historicalKey)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this,annotation,false);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		// Resolves the interpolator by name from the parameter's own spatial data set before
		// reading the historical value.
		Interpolator interp = parm.getSpatialDataSet().getInterpolator(interpName);
		return parm.getHistoricalValue(historicalKey,loc,lcs,interp);
	}
	
	public Object getHistoricalValue(String paramName,
			Object annotation, Location loc, CoordinateSystem lcs, 
			Interpolator interp, Object historicalKey)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this,annotation,false);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		return parm.getHistoricalValue(historicalKey,loc,lcs,interp);
	}
	
	public Object getHistoricalValue(String paramName, Location loc, 
			CoordinateSystem lcs, String interpName, Object historicalKey)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		Interpolator interp = parm.getSpatialDataSet().getInterpolator(interpName);
		return parm.getHistoricalValue(historicalKey,loc,lcs,interp);
	}
	
	public Object getHistoricalValue(String paramName, Location loc, 
			CoordinateSystem lcs, Interpolator interp, Object historicalKey)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		return parm.getHistoricalValue(historicalKey,loc,lcs,interp);
	}
	
	public Object getHistoricalValue(String paramName,
			Object historicalKey)
	{
		Parameter parm;
		
		parm = parameters.parameterAt(paramName,this);
		return parm.getHistoricalValue(historicalKey);
	}
	
	public Object getHistoricalValue(String paramName, Object annotation,
			Object historicalKey)
	{
		Parameter parm;
		
		parm = parameters.parameterAt(paramName,this,annotation,false);
		return parm.getHistoricalValue(historicalKey);
	}
	
	/**
	 * Checks cls's own map first, then recurses to the superclass. The search ends with
	 * NoSuchParameterException when the superclass is the root class of metaParameters, so that
	 * class's own map is never consulted. A class with no installed map is skipped rather than
	 * failing.
	 */
	public static MetaParameter getMetaParameter(Class cls, String paramName) {
		Map parms = metaParametersFor(cls);
		if (parms != null && parms.containsKey(paramName)) {
			return (MetaParameter) parms.get(paramName);
		} else if (cls.getSuperclass() == metaParameters.getRootClass()) {
			throw new NoSuchParameterException(paramName);
		} else {
			return getMetaParameter(cls.getSuperclass(), paramName);
		}
	}
	
	public Iterator getParameterNames(){
		return parameters.getParameterNames();
	}
	
	/**
	 * Same upward search as getMetaParameter, but a name found in cls's own map must be an
	 * SDSMetaParameter, otherwise IllegalArgumentException. Names found in superclasses are
	 * resolved by getMetaParameter.
	 */
	public static MetaParameter getSDSMetaParameter(Class cls, String paramName) {
		Map parms = metaParametersFor(cls);
		if (parms != null && parms.containsKey(paramName)) {
			try {
				return (SDSMetaParameter) parms.get(paramName);
			} catch (ClassCastException cce){
				throw new IllegalArgumentException(paramName +
						" is not an SDSMetaParameter.");
			}
		} else {
			Class superclass = cls.getSuperclass();
			// Re-resolves the root class if the cache is empty and stops the search when the
			// superclass reaches it.
			Class objectClass = objectClassCache;
			if (objectClass == null) {
				try {
					objectClass = Class.forName("anl.dias.core.ParameterizedObject");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				objectClassCache = objectClass;
			}
			if (superclass == objectClass) {
				throw new NoSuchParameterException(paramName);
			} else {
				return getMetaParameter(cls.getSuperclass(), paramName);
			}
		}
	}
	
	/**
	 * Fails with ParameterNotInstantiatedException if the name is declared but not instantiated,
	 * and with NoSuchParameterException if it is unknown; both come from Parameters.
	 */
	public Object getValue(String paramName){
		Parameter parm = parameters.parameterAt(paramName,this);
		return parm.getCurrentValue();
	}
	
	public Object getValue(String paramName, Location loc, 
			CoordinateSystem coordSys)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		return parm.getCurrentValue(loc, coordSys);
	}
	
	public Object getValue(String paramName, Location loc, CoordinateSystem coordSys,
			Interpolator interp)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		return parm.getCurrentValue(loc,coordSys,interp);
	}
	
	public Object getValue(String paramName, Location loc, CoordinateSystem coordSys,
			String interp)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		// The interpolator is looked up by name in the parameter's spatial data set and then
		// passed to getCurrentValue.
		Interpolator interpolator = 
			parm.getSpatialDataSet().getInterpolator(interp);
		return parm.getCurrentValue(loc,coordSys,interpolator);
	}
	
	public Object getValue(String paramName,Object annotation){
		Parameter parm = parameters.parameterAt(paramName,this,annotation,false);
		return parm.getCurrentValue();
	}
	
	public Object getValue(String paramName, Object annotation,
			Location loc, CoordinateSystem coordSys)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this,annotation,false);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		return parm.getCurrentValue(loc, coordSys);
	}
	
	public Object getValue(String paramName, Object annotation, Location loc, CoordinateSystem coordSys,
			Interpolator interp)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this,annotation,false);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		return parm.getCurrentValue(loc,coordSys,interp);
	}
	
	public Object getValue(String paramName, Object annotation, Location loc, CoordinateSystem coordSys,
			String interp)
	{
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this,annotation,false);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		Interpolator interpolator = 
			parm.getSpatialDataSet().getInterpolator(interp);
		return parm.getCurrentValue(loc,coordSys,interpolator);
	}
	
	/**
	 * Returns the value under the greatest historical key not greater than key, or null when every
	 * key is greater or none exist. For example, with keys 10, 20 and 30: key 25 gives the value
	 * at 20, key 20 gives 20, key 40 gives 30, and key 5 gives null.
	 */
	public Object getValueAsOf(String parmName, Comparable key){
		Iterator knowns;
		
		knowns = getHistoricalKeys(parmName);
		
		// Copies the keys into a TreeSet so they are visited in natural order. Duplicates
		// collapse, and every key must be mutually Comparable with the others.
		SortedSet set = new TreeSet();
		while (knowns.hasNext()){
			set.add(knowns.next());
		}
		knowns = set.iterator();
		Comparable prevKey = null;
		while (knowns.hasNext()){
			Comparable curKey = (Comparable)knowns.next();
			// Stops at the first key strictly greater than the requested one, so an exact match is
			// kept as prevKey.
			if (curKey.compareTo(key)>0)
			  return (prevKey==null) ? null : getHistoricalValue(parmName,prevKey);
			else
			  prevKey = curKey;
		}
		return (prevKey==null) ? null : getHistoricalValue(parmName,prevKey);
	}
	/**
	 * Same floor search as the unannotated overload, restricted to the parameter stored for this
	 * annotation.
	 */
	public Object getValueAsOf(String parmName, Object annotation, Comparable key){
		Iterator knowns;
		
		knowns = getHistoricalKeys(parmName,annotation);
		
		SortedSet set = new TreeSet();
		while (knowns.hasNext()){
			set.add(knowns.next());
		}
		knowns = set.iterator();
		Comparable prevKey = null;
		while (knowns.hasNext()){
			Comparable curKey = (Comparable)knowns.next();
			if (curKey.compareTo(key)>0)
			  return (prevKey==null) ? null : getHistoricalValue(parmName,annotation,prevKey);
			else
			  prevKey = curKey;
		}
		return (prevKey==null) ? null : getHistoricalValue(parmName,annotation,prevKey);
	}

	/**
	 * Only looks at the map for this object's own runtime class, not its superclasses. Parameters
	 * uses this to choose between ParameterNotInstantiatedException and NoSuchParameterException.
	 */
	public boolean hasMetaParameter(String name) {
		return metaParametersFor(this.getClass()).containsKey(name);
	}

	/**
	 * Assigns any meta-data related to the given class' parameters.
	 * Invokes the initializeMetaParameters() method of that class.
	 *
	 */
	public static void initializeParameterMetaData(Class parameterizedObjectClass) {
		try {
			// Replaces the class's map with an empty one first, so the initializer starts fresh
			// and any earlier declarations for the class are dropped.
			metaParameters.setValue(parameterizedObjectClass,new HashMap());
			ClassInstanceVariable.invokeInitializer(parameterizedObjectClass,
					"initializeMetaParameters", true);
		} catch (MissingRequiredMethodException mrme) {
			// Failures are logged and not rethrown, leaving the class with an empty map.
			Log.getLog().printStackTrace(mrme);
		} catch (IllegalStateException ise) {
			Log.getLog().printStackTrace(ise);
		}
	}
	
	public abstract void initializeParametersToDefaults(); //must be implemented in subclass

	public void instantiateParameter(String paramName){
		instantiateParameter(paramName,false);
	}

	public void instantiateParameter(String paramName, boolean isAnnotated) {
		parameters.instantiateParameter(paramName, isAnnotated, this);
	}

	public boolean parameterInstantiated(String paramName) {
		return parameters.parameterInstantiated(paramName);
	}
	
	/**
	 * Calls aBlock once per meta parameter name, with the name in a one-element array. Names of
	 * the given class come first, then those of each superclass, stopping at the root class.
	 * Classes without a map are skipped.
	 */
	public static void metaParametersDo(Class parameterizedObjectClass, ExecutionBlockClosure aBlock) {
		if (parameterizedObjectClass == metaParameters.getRootClass()) {
			return;
		}
		// The same array is reused for every call, so the block must not keep a reference to it.
		Object [] args = new Object[1];
		Map parameters = metaParametersFor(parameterizedObjectClass);
		if (parameters != null) {
			Iterator pi = parameters.values().iterator();
			while (pi.hasNext()) {
				MetaParameter metaParm = (MetaParameter) pi.next();
				args[0] = metaParm.getParameterName();
				aBlock.execute(args);
			}
		}
		metaParametersDo(parameterizedObjectClass.getSuperclass(),aBlock);
	}
	
	public static Map metaParametersFor(Class cls) {
		return (Map) metaParameters.getValue(cls);
	}
	
	/**
	 * Package-level lookup for other classes in this package; it throws the same exceptions as
	 * getValue.
	 */
	Parameter parameterAt(String pName){
		return parameters.parameterAt(pName,this);
	}
	
	Parameter parameterAt(String pName,Object annotationObject){
		return parameters.parameterAt(pName,this,annotationObject,false);
	}
	
	/* Should this be able to throw an InvalidAnnotationException
	 * or other similar exception based on the previous values?
	 */
	public void removeAnnotation(String paramName,Object annotation){
		parameters.removeAnnotation(paramName,this,annotation);
	}
	
	public void removeHistoricalKey(String paramName, Object historicalKey){
		// A null annotation selects the unannotated parameter.
		removeHistoricalKey(paramName,null,historicalKey);
	}
	
	public void removeHistoricalKey(String paramName, Object annotation,
			Object historicalKey)
	{
		parameters.removeHistoricalKey(paramName,this, annotation, historicalKey);
	}
	
	public void setHistoricalKeySource(String paramName, HistoricalKeySource source){
		Parameter parm;
		
		parm = parameters.parameterAt(paramName,this);
		parm.setHistoricalDataKeySource(source);
	}
	
	public void setHistoricalKeySource(String paramName, Object annotation, HistoricalKeySource source){
		Parameter parm;
		
		parm = parameters.parameterAt(paramName,this,annotation,false);
		parm.setHistoricalDataKeySource(source);
	}
	
	public void setHistoricalValue(String paramName, Object historicalKey, Object value){
		// Passes true as the add flag so an annotated write can create the entry for a new
		// annotation. With a null annotation the flag has no effect.
		Parameter parm = parameters.parameterAt(paramName,this,null,true);
		parm.setData(value,historicalKey);
	}
	
	public void setHistoricalValue(String paramName, Object annotation, Object historicalKey,
			Object value)
	{
		Parameter parm = parameters.parameterAt(paramName,this,annotation,true);
		// Stores value under historicalKey, leaving the current value to the parameter's own
		// rules.
		parm.setData(value,historicalKey);
	}
	
	public void setValue(String paramName, Object value){
		Parameter parm = parameters.parameterAt(paramName,this,null,true);
		parm.setData(value);
	}
	
	public void setValue(String paramName, Object annotation, Object value){
		Parameter parm = parameters.parameterAt(paramName,this,annotation,true);
		parm.setData(value);
	}

	public void annotateParameter(String paramName, Object annotation) {
		// Performs only the creating lookup, so the annotation gets its own parameter without a
		// value being written.
		parameters.parameterAt(paramName,this,annotation,true);
	}
	
	public Topology getSDSTopology(String paramName, Object annotation){
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this,annotation,false);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}		
		// A spatial parameter with no data set yet yields null here, while the unannotated
		// overload below does not check for this.
		if (parm.getSpatialDataSet() == null) {
			return null;
		}
		return parm.getSpatialDataSet().getTopology();
	}
	
	public Topology getSDSTopology(String paramName){
		SDSParameter parm;
		
		try {
			parm = (SDSParameter)parameters.parameterAt(paramName,this);
		} catch (ClassCastException cce){
			throw new IllegalArgumentException("The parameter " +
					paramName + " is not a spatial parameter!");
		}
		return parm.getSpatialDataSet().getTopology();
	}
	
}
