/*
 * Stand-in for the QuadtreeIndexable interface of the maker's map viewer library, which no
 * registry serves: only what anl.dias.sds.CellCollection2D calls, written from its callers.
 */
package anl.jeoviewer.quadtree;

import anl.jeoviewer.geometry.SpatialBBox;
import anl.spatial.coordsys.CoordinateSystem;

/**
 * An object that a QuadtreeIndex can hold.
 */
public interface QuadtreeIndexable {

	SpatialBBox getBBox();

	CoordinateSystem getCoordSys();
}
