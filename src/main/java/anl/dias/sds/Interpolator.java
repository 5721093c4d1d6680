package anl.dias.sds;

import anl.spatial.location.Location;

/**
 * Abstract superclass for interpolation methods.
 * 
 */
public abstract class Interpolator {

  /**
   * Interpolate a value for a given location from the given data and topology.
   * 
   * @param data
   *          the values from which to interpolate
   * @param location
   *          the location for which to determine the value
   * @param topology
   *          the Topology with respect to which the value should be interpolated
   * @return the interpolated value
   */
  public abstract Object interpolateValue(Object data, Location location, Topology topology);

}
