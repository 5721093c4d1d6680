package anl.dias.core;

import anl.dias.sds.Interpolator;
import anl.dias.sds.Topology;
import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;
import anl.util.system.ClassInstanceVariable;
import anl.util.system.Log;
import anl.util.system.MissingRequiredMethodException;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class is meant to support and facilitate access to one or more external
 * spatial data sets. It contains methods which allow the external data to be
 * associated with a Topology, CoordinateSystem, parameters and parameter
 * values.
 * 
 */
public abstract class SpatialDataSet implements Serializable
{
  private static final long     serialVersionUID     = 1;

  protected Parameters          parameters;

  protected Topology            topology;

  protected CoordinateSystem    coordinateSystem;

  /**
   * Transient, so it is null after deserialization; getInterpolaters recreates it on first use.
   * Every access goes through that method for this reason.
   */
  private transient Map         interpolaters;

  protected static ClassInstanceVariable interpolationMethods;

  static Class                  sdsClassCache;
  static {
    Class sdsClass;
    if ((sdsClass = sdsClassCache) == null) {
      try {
        sdsClass = Class.forName("anl.dias.core.SpatialDataSet");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      sdsClassCache = sdsClass;
    }
    // Holds one map per SpatialDataSet subclass, from interpolation method name to a public
    // no-argument Constructor. SpatialDataSet is the root class, which ends the superclass search
    // in getInterpolatorNamed.
    interpolationMethods = new ClassInstanceVariable(sdsClass);
  }

  /**
   * Creates a SpatialDataSet that uses the given CoordinateSystem, with an
   * empty set of parameters and no interpolators yet instantiated.
   */
  public SpatialDataSet(CoordinateSystem coordSys)
  {
    coordinateSystem = coordSys;
    parameters = new Parameters();
    interpolaters = new HashMap();
  }

  /**
   * Registers a constructor, not an instance. A second registration under the same name replaces
   * the first. The map is created by initializeInterpolationMethods, so that must run for sdsClass
   * before names are added.
   */
  public static void addInterpolator(Class sdsClass, String name,
      Class interpClass)
  {
    // Looked up before touching the map, so a class without a public no-argument constructor is
    // rejected here rather than at first use.
    Constructor con = getInterpolatorConstructor(interpClass);
    Map interps = getInterpolatorsFor(sdsClass);
    interps.put(name, con);
  }

  void associateParameter(String parmName, ParameterizedObject obj)
  {
    associateParameter(parmName, null, obj);
  }

  /**
   * If the parameter at parameterName is an instance of SDSParameter find the
   * parameter and make sure that it's not already associated with another SDS
   * and add it.
   */
  void associateParameter(String parameterName, Object annotation,
      ParameterizedObject obj)
  {
    SDSParameter parm;
    try {
      // Any parameter that is not an SDSParameter becomes an IllegalArgumentException.
      parm = (SDSParameter) obj.parameterAt(parameterName, annotation);
    } catch (ClassCastException cce) {
      throw new IllegalArgumentException(
          "The parameter: " +
          parameterName +
          " is NOT an " +
          "instance of SDSParameter");
    }
    // An unclaimed parameter is claimed and added once. One already claimed by this SDS is left
    // alone, so repeat calls add no duplicate. One claimed by another SDS is rejected.
    if (parm.getSpatialDataSet() == null) {
      parm.setSpatialDataSet(this);
      parameters.addParameter(parm);
    } else if (parm.getSpatialDataSet() != this) {
      throw new IllegalArgumentException(
          "The parameter: " +
          parameterName +
          " is already" +
          " associated with another SDS");
    }
  }

  /**
   * Get the name of the default interpolator.
   */
  protected abstract String defaultInterpolatorName();

  /**
   * Get the coordinate system being used by this SDS.
   */
  CoordinateSystem getCoordinateSystem()
  {
    return this.coordinateSystem;
  }

  /**
   * Get the global current value of a parameter at a well known location using
   * the default interpolation method.
   */
  Object getCurrentValue(SDSParameter parm, Location loc,
      CoordinateSystem coordSys)
  {
    return getCurrentValue(parm, loc, coordSys, getDefualtInterpolator());
  }

  /**
   * Get the global current value of a parameter at a well known location using
   * the given interpolation method.
   */
  Object getCurrentValue(SDSParameter parm, Location loc,
      CoordinateSystem coordSys, Interpolator interp)
  {
    // Only parameters associated with this SDS can be read through it.
    if (!parameters.includes(parm)) {
      throw new IllegalArgumentException("The parameter " +
                                         parm +
                                         " is not " +
                                         "conbtained in this SDS");
    }
    // The location is converted into this SDS's own coordinates before the topology interpolates
    // at it.
    Location localLocation = transformLocation(loc, coordSys);
    Object data = parm.getCurrentValue();
    return topology.getInterpolatedValue(data, localLocation, interp);
  }

  /**
   * Get the default inteprolator instance.
   */
  Interpolator getDefualtInterpolator()
  {
    return getInterpolator(defaultInterpolatorName());
  }

  /**
   * Get the historical value of a parameter for the given key at a well known
   * location using the default interpolation method.
   */
  Object getHistoricalValue(SDSParameter parm, Location loc,
      CoordinateSystem coordSys, Object histKey)
  {
    return getHistoricalValue(parm, loc, coordSys, histKey,
        getDefualtInterpolator());
  }

  /**
   * Get the historical value of a parameter for the given key at a well known
   * location using the given interpolation method.
   */
  Object getHistoricalValue(SDSParameter parm, Location loc,
      CoordinateSystem coordSys, Object histKey, Interpolator interp)
  {
    if (!parameters.includes(parm)) {
      throw new IllegalArgumentException("The parameter " +
                                         parm +
                                         " is not " +
                                         "conbtained in this SDS");
    }
    Location localLocation = transformLocation(loc, coordSys);
    Object data = parm.getHistoricalValue(histKey);
    return topology.getInterpolatedValue(data, localLocation, interp);
  }

  /**
   * Given the name of an interpolation method return an inteprolator instance.
   */
  Interpolator getInterpolator(String name)
  {
    // Each instance keeps one interpolator per name. It is created on the first request and reused
    // afterwards.
    if (!getInterpolaters().containsKey(name)) {
      getInterpolaters().put(name,
          instantiateInterpolator(getInterpolatorNamed(getClass(), name)));
    }
    return (Interpolator) getInterpolaters().get(name);
  }

  /**
   * Return the map of interpolator instances keyed by interpolation method
   * name, creating it if needed.
   */
  private Map getInterpolaters()
  {
    if (interpolaters == null)
      interpolaters = new HashMap();
    return interpolaters;
  }

  /**
   * getConstructor finds only public constructors, so a non-public no-argument constructor also
   * fails here.
   */
  protected static Constructor getInterpolatorConstructor(Class interpClass)
  {
    try {
      Constructor constructor =
          interpClass.getConstructor(new Class[] {});
      return constructor;
    } catch (NoSuchMethodException nsme) {
      throw new IllegalArgumentException(
          "\nA constructor of the form " +
              "'public" +
              "  " +
              interpClass.getName() +
              "()' is needed.");
    }
  }

  /**
   * Walks up the superclass chain, so a subclass entry hides an ancestor entry with the same name.
   * A class with no map is skipped. The search stops after checking the direct subclass of the
   * root, so the root's own map is never consulted.
   */
  public static Constructor getInterpolatorNamed(Class cls, String interpName)
  {
    Map interp = getInterpolatorsFor(cls);
    if (interp != null && interp.containsKey(interpName))
      return (Constructor) interp.get(interpName);
    else if (cls.getSuperclass() == interpolationMethods.getRootClass())
      throw new NoSuchInterpolatorException(interpName);
    else
      return getInterpolatorNamed(cls.getSuperclass(), interpName);
  }

  public static Map getInterpolatorsFor(Class cls)
  {
    return (Map) interpolationMethods.getValue(cls);
  }

  public static void initializeInterpolationMethods(Class sdsClass)
  {
    try {
      // Replaces any earlier map with an empty one, so calling this again drops earlier
      // registrations. addInterpolationMethods then refills it.
      interpolationMethods.setValue(sdsClass, new HashMap());
      ClassInstanceVariable.invokeInitializer(sdsClass,
          "addInterpolationMethods", true);
    } catch (MissingRequiredMethodException mrme) {
      // Initializer failures are logged, not rethrown.
      Log.getLog().printStackTrace(mrme);
    } catch (IllegalStateException ise) {
      Log.getLog().printStackTrace(ise);
    }
  }

  /**
   * Returns null when construction fails. Causes are only written to the log.
   */
  protected static Interpolator instantiateInterpolator(
      Constructor interpCon)
  {
    try {
      return (Interpolator) interpCon.newInstance(new Object[] {});
    } catch (IllegalAccessException iae) {
      // Do nothing the constructor is known to be public
    } catch (InstantiationException ie) {
      Log.getLog().printStackTrace(ie);
    } catch (InvocationTargetException ite) {
      // constructor threw an exception
      Throwable exc = ite.getTargetException();
      Log log = Log.getLog();
      log.println();
      log.println("***--- Exception ----------------------------------------------***");
      if (exc != null && exc instanceof RuntimeException) {
        log.println("The runtime exception:");
        log.println("  " + exc);
        log.println("has occurred in the constructor for the class: " +
                    interpCon.getDeclaringClass().getName());
        log.printStackTrace(exc);
      } else {
        log.println("InvocationTargetException with null target exception!");
        log.printStackTrace(ite);
      }
      log.println("***------------------------------------------------------------***");
      log.println();
    }
    return null;
  }

  /**
   * Returns the parameter data of the given type held by the topology of this
   * SDS.
   */
  public Object parameterData(Class dataType)
  {
    return topology.parameterData(dataType);
  }

  /**
   * Transform a Location in one coordinate system into the 'native'
   * coordinates of this SDS. Used internally to convert an arbitrary
   * Coordinate system to be in the frame of reference of the SDS.
   */
  Location transformLocation(Location loc, CoordinateSystem coordSys)
  {
    // Converts from coordSys into this SDS's coordinate system.
    return coordinateSystem.transform(loc, coordSys);
  }

  public Topology getTopology()
  {
    return topology;
  }

}
