/*
 * Stand-in for the QuadtreeIndex class of the maker's map viewer library, which no registry
 * serves: only what anl.dias.sds.CellCollection2D calls, written from its callers. It scans its
 * objects in insertion order instead of keeping a quadtree.
 */
package anl.jeoviewer.quadtree;

import anl.jeoviewer.geometry.SpatialBBox;
import anl.spatial.coordsys.CoordinateSystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Objects stored by layer, found by the boxes they meet.
 */
public class QuadtreeIndex implements Serializable {

	private static final long serialVersionUID = 1L;
	private List objects = new ArrayList();
	private List layers = new ArrayList();

	public void insertObject(QuadtreeIndexable obj, String layer) {
		objects.add(obj);
		layers.add(layer);
	}

	/**
	 * The objects of the given layers whose boxes meet the query box; the query box is in the
	 * objects' own coordinate system.
	 */
	public Iterator iterator(SpatialBBox box, CoordinateSystem coordSys, String[] layerCodes) {
		List wanted = Arrays.asList(layerCodes);
		List found = new ArrayList();
		for (int i = 0; i < objects.size(); i++) {
			QuadtreeIndexable obj = (QuadtreeIndexable) objects.get(i);
			if (wanted.contains(layers.get(i)) && obj.getBBox().meets(box)) {
				found.add(obj);
			}
		}
		return found.iterator();
	}
}
