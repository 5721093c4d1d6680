package anl.dias.sds;

import anl.spatial.location.Location;

/**
 * Interpolator that picks the value associated with the point closest to a given location. Note that this will operate
 * properly on any topology.
 * 
 * @see Topology#nearestIndexToLocation(Location)
 */
public class NearestNeighborInterpolator extends Interpolator {

  public Object interpolateValue(Object data, Location location, Topology topology) {
    Object cellIndex = topology.nearestIndexToLocation(location);
    // A null index means no match was found, so null is returned without looking up any data.
    return cellIndex == null ? null : topology.dataAtIndex(data, cellIndex);
  }

}
