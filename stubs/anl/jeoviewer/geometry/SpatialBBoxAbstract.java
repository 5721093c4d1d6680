/*
 * Stand-in for the SpatialBBoxAbstract class of the maker's map viewer library, which no registry
 * serves: only what anl.dias.sds.CellCollection2D calls, written from its callers.
 */
package anl.jeoviewer.geometry;

import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.io.Serializable;

/**
 * A box kept as its low and high x (or lon) and y (or lat).
 */
public abstract class SpatialBBoxAbstract implements SpatialBBox, Serializable {

	private static final long serialVersionUID = 1L;
	double minX, minY, maxX, maxY;

	SpatialBBoxAbstract(double x1, double y1, double x2, double y2) {
		minX = Math.min(x1, x2);
		maxX = Math.max(x1, x2);
		minY = Math.min(y1, y2);
		maxY = Math.max(y1, y2);
	}

	/**
	 * The box of two opposite corners, in either order.
	 */
	public static SpatialBBox newGeoBBox(GeoLocation c1, GeoLocation c2) {
		return new SpatialBBoxAbstract(c1.getLon(), c1.getLat(), c2.getLon(), c2.getLat()) {};
	}

	/**
	 * The box of two opposite corners, in either order.
	 */
	public static SpatialBBox newCartBBox(CartLocation c1, CartLocation c2) {
		return new SpatialBBoxAbstract(c1.getXDouble(), c1.getYDouble(), c2.getXDouble(), c2.getYDouble()) {};
	}

	static double x(Location loc) {
		return loc instanceof GeoLocation ? ((GeoLocation) loc).getLon() : ((Cart2DLocation) loc).getXDouble();
	}

	static double y(Location loc) {
		return loc instanceof GeoLocation ? ((GeoLocation) loc).getLat() : ((Cart2DLocation) loc).getYDouble();
	}

	public boolean contains(Location loc) {
		double x = x(loc), y = y(loc);
		return x >= minX && x <= maxX && y >= minY && y <= maxY;
	}

	public boolean meets(SpatialBBox box) {
		SpatialBBoxAbstract that = (SpatialBBoxAbstract) box;
		return minX <= that.maxX && that.minX <= maxX && minY <= that.maxY && that.minY <= maxY;
	}
}
