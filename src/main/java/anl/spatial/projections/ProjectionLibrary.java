package anl.spatial.projections;

import anl.util.system.LibraryLoader;

import java.util.HashMap;
import java.util.Map;

public class ProjectionLibrary extends LibraryLoader
{
  /**
   * Maps each projection class to its lock object. Entries are created on first request and never
   * removed.
   */
  private static Map locks = new HashMap();

  /**
   * Constructor.
   * 
   * @param argName
   *          library name
   */
  public ProjectionLibrary(String argName)
  {
    super(argName);
  }

  static Object getLock(GCTPProjection argProj)
  {
    // The key is the runtime class, so every instance of one projection class shares one lock.
    return getLock(argProj.getClass());
  }

  // one lock object per projection class
  static synchronized Object getLock(Class argClass)
  {
    // The method is synchronized, so two threads can never create two different locks for the same
    // class.
    if (!locks.containsKey(argClass)) locks.put(argClass, new Object());
    return locks.get(argClass);
  }

  // fixed list of prerequisite libraries
  protected String[] getPrerequisites()
  {
    return new String[] { "ANLUtils", "GeomUtils" };
  }

  // fixed list of prerequisite libraries
  protected String[] getPrerequisites(String argPath)
  {
    // The path is ignored, and this overload returns the same list as the other.
    return new String[] { "ANLUtils", "GeomUtils" };
  }

}
