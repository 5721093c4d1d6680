package anl.dias.sds;

import anl.spatial.location.Location;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 *
 * Represent the relationship between indices of the data and the spatial coordinates.
 *
 * @see anl.dias.sds.QuadEqualGrid2D
 * @see anl.dias.sds.QuadGrid2D
 */
public abstract class Topology implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Given an index into the data structure, return the corresponding object. Primarily used to abstract the structure
     * of the data holder.
     *
     * @param data The data structure as valid for this topology.
     * @param index The index into the data. For most 2-d datasets, this is just a Cart2DLocation.
     * @return The element of data pointed at by the index.
     */
    public abstract Object dataAtIndex(Object data, Object index);

    /**
     * Return the interpolated value at the given location, using the given interpolation method. A simple call to
     *
     * <code>interp.interpolateValue(data, loc, this);</code>
     *
     * @param data An opaque data item. what this means is related to the type of topology.
     * @param loc The location for which we'd like the data value.
     * @param interp The interpolation method to use to generate the value.
     * @return The value at the given location interpolated using the given interpolation method.
     */
    public Object getInterpolatedValue(Object data, Location loc, Interpolator interp) {
	// A null interp throws NullPointerException.
	return interp.interpolateValue(data, loc, this);
    }

    /**
     * Return the nearest index to the given location.
     * @param loc The location which we want to map
     * @return The nearest index.
     */
    public abstract Object nearestIndexToLocation(Location loc);

    /**
     * Return an instance of the data structure appropriate to the dimensionality of the topology and the requested
     * data type.
     *
     * @param dataType The data type, i.e. float.class or Object.  The object will have array elements of this type.
     *
     * @return The appropriately-dimensioned data structure. For example, for QuadEqualGrid2D,
     * this is a primitive 2-d list for primitive types and otherwise a <code>[numRows][numCols]</code> array.
     */
    public abstract Object parameterData(Class dataType);

    /**
     * This builds a one-dimensional array of length size. A primitive class gives a primitive
     * array, and a negative size throws NegativeArraySizeException.
     */
    protected Object parameterData(Class dataType, int size) {
        return Array.newInstance(dataType, size);
    }

    /**
     * numX is the outer index. The grids pass numRows first, so the array is [row][column].
     */
    protected Object parameterData(Class dataType, int numX, int numY) {
	int[] dims = new int[]{numX, numY};
        return Array.newInstance(dataType, dims);
    }

    public boolean equals(Object obj) {
	// Equality is left to this object's equals0. Symmetry holds only if each subclass rejects
	// other Topology types, as both grids do.
	if ( this == obj ) return true;
	if ( obj instanceof Topology ) {
	    Topology that = (Topology)obj;
	    return this.equals0(that);
	}
	return false;
    }

    public int hashCode() {
	// Subclasses must return equal hashes for topologies that equals0 finds equal.
	return hashCode0();
    }

    protected abstract int hashCode0();

    protected abstract boolean equals0(Topology other);
    
}
