/*
 * Stand-in for the SpatialSimpleGeometry class of the maker's map viewer library, which no
 * registry serves: only what anl.dias.sds.CellCollection2D calls, written from its callers.
 */
package anl.jeoviewer.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.geometry.SimpleGeometry;
import anl.spatial.location.Location;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A geometry with its coordinate system and bounding box.
 */
public class SpatialSimpleGeometry implements Serializable {

	private static final long serialVersionUID = 1L;
	private SimpleGeometry geometry;
	private CoordinateSystem coordSys;
	private SpatialBBox bbox;

	public SpatialSimpleGeometry(SimpleGeometry geometry, CoordinateSystem coordSys) {
		this.geometry = geometry;
		this.coordSys = coordSys;
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (Iterator i = geometry.points().iterator(); i.hasNext();) {
			Location loc = (Location) i.next();
			minX = Math.min(minX, SpatialBBoxAbstract.x(loc));
			maxX = Math.max(maxX, SpatialBBoxAbstract.x(loc));
			minY = Math.min(minY, SpatialBBoxAbstract.y(loc));
			maxY = Math.max(maxY, SpatialBBoxAbstract.y(loc));
		}
		bbox = new SpatialBBoxAbstract(minX, minY, maxX, maxY) {};
	}

	public SpatialBBox getBBox() {
		return bbox;
	}

	public CoordinateSystem getCoordSys() {
		return coordSys;
	}

	public SimpleGeometry getGeometry() {
		return geometry;
	}
}
