package anl.dias.simulation;

import java.util.HashMap;
import java.util.Map;

/**
 * RegionManager is meant to control adding, updating, or
 * removing regions within the SimulationManager sphere.
 */
public class RegionManager {

private Map regionData = new HashMap();

 /**
  * Default constructor.
  */
 public RegionManager() {
 	super();
 }

  /**
   * Add a region into the simulation sphere.
   * Currently this method does nothing.
   */
 public void addRegion(RegionDefinition regionDef) {
   
 }

 /**
  * Delete a region from the simulation sphere.
  * Currently this method does nothing.
  */
 public void deleteRegion(RegionDefinition regionDef) {
 }

 
 /**
  * Delete a region from the simulation sphere.
  * Currently this method does nothing.
  */
 public void deleteRegion(String regionName) {
 }
 
}
