package anl.dias.sds;

import anl.util.collections.PrimitiveByteList;
import anl.util.collections.PrimitiveDoubleList;
import anl.util.collections.PrimitiveFloatList;
import anl.util.collections.PrimitiveIntegerList;
import anl.util.collections.PrimitiveLongList;
import anl.util.collections.PrimitiveShortList;

import java.util.List;

/**
 * Base class for collections of unconnected 2D geometries such as {@linkplain PointCollection2D points} or
 * {@linkplain CellCollection2D cells}.
 * 
 */
public abstract class Collection2D extends Topology {
  
  private static final long serialVersionUID = 1L;

  /**
   * Determine and return the proper size for a given collection's data. <em>This should be overridden by each
   * subclass</em>.
   */
  protected abstract int collectionSize();

  /**
   * Data values may be stored either in a {@link List} or in an object array. This implementation provides access to
   * either form.
   */
  public Object dataAtIndex(Object data, Object index) {
    // Any Number is accepted, and intValue drops a fractional part. An index outside the data
    // throws from the list or array access.
    int idx = ((Number) index).intValue();
    if (data instanceof List) {
      return ((List) data).get(idx);
    }
    if (data instanceof Object[]) {
      return ((Object[]) data)[idx];
    }
    throw new IllegalArgumentException("data is of the wrong form: it should be either a List or Object[]");
  }

  /**
   * Make a collection data structure (for parameterized values) of the appropriate size for this collection.
   * 
   * @param dataType
   *          Class object representing the type of data that should be stored
   * @return a Collection of appropriate size/type
   */
  public Object parameterData(Class dataType) {
    // Attempt to use optimized type-safe primitive lists
    if (dataType == Float.TYPE) {
      // Only primitive class objects such as Float.TYPE match these checks. A wrapper class such
      // as Float.class falls through to the generic method. Each list is sized by collectionSize,
      // so the subclass's points or polygons must already be set.
      return new PrimitiveFloatList(collectionSize());
    }
    if (dataType == Double.TYPE) {
      return new PrimitiveDoubleList(collectionSize());
    }
    if (dataType == Byte.TYPE) {
      return new PrimitiveByteList(collectionSize());
    }
    if (dataType == Integer.TYPE) {
      return new PrimitiveIntegerList(collectionSize());
    }
    if (dataType == Short.TYPE) {
      return new PrimitiveShortList(collectionSize());
    }
    if (dataType == Long.TYPE) {
      return new PrimitiveLongList(collectionSize());
    }
    // If it is not a primitive type, use Topology's
    // generic method
    return parameterData(dataType, collectionSize());
  }

}
