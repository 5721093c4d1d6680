/*
 * Stand-in for the SpatialBBox type of the maker's map viewer library, which no registry serves:
 * only what anl.dias.sds.CellCollection2D calls, written from its callers.
 */
package anl.jeoviewer.geometry;

import anl.spatial.location.Location;

/**
 * An axis-aligned box: x/y for Cartesian locations, lon/lat for geographic ones.
 */
public interface SpatialBBox {

	/**
	 * True when loc lies in the box, edges included.
	 */
	boolean contains(Location loc);

	/**
	 * True when this box and that one share at least one point.
	 */
	boolean meets(SpatialBBox that);
}
