package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.coordsys.GeocentricCoordSys;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;
import anl.util.system.ReadOnlyIterator;

import java.util.Iterator;
import java.util.List;

/**
 * Base for geometries described by a single vertex list.
 */
public abstract class SimpleGeometry
   extends Geometry
{

   private static final long serialVersionUID = 1;

   /**
    * Creates a new instance of this object.
    */
   protected SimpleGeometry()
   {
      super();
   }

   /**
    * Returns the neumber of points that make up the geometry. In the case of a
    * polygon this is the number of points that makeup the outer boundary. Note
    * that although some polygon representations (such as the GPC library)
    * include a duplicate for the first or last points, these points should be
    * omitted.
    *
    * @return The number of points in this geometry.
    */
   public abstract int numPoints();

   /**
    * Returns a list of the vertex points that make up the geometry. In the case
    * of a polygon this is the polygon vertex loop. Note that although some
    * polygon representations (such as the GPC library) include a duplicate for
    * the first or last points, these points should be omitted.
    *
    * @return All of the points in this geometry.
    */
   public abstract List points();

   /**
    * Returns the vertex points that make up the geometry in a fixed sized array.
    * In the case of a polygon this is the polygon vertex loop. Note that although
    * some polygon representations (such as the GPC library) include a duplicate for
    * the first or last points, these points should be omitted.
    *
    * @return All of the points in this geometry.
    */
   public abstract Location[] pointsArray();

   /**
    * Returns an iterator over the points in the internal ordering of the
    * geometry.
    *
    * @return An iterator over these points, elements of class <code>Location</code>.
    */
   public Iterator pointsIterator()
   {
      // Use the iterator over the list view
      return new ReadOnlyIterator(points().iterator(),"");
   }

   /**
    * Does nothing if this object's class does not equal the passed snapshot's
    * class.
    *
    * @param snapshot The Object to apply.
    * @return true if this object was edited; false otherwise
    */
   public boolean applyEditSnapshot(Object snapshot)
   {
      // snapshot must be non-null, since getClass on null throws. The class must match exactly, so
      // subclass snapshots are refused.
      if (snapshot.getClass().equals(getClass()))
      {
         // Applies a deep copy, so the snapshot stays reusable and shares no Location with this
         // geometry.
         return applyEdit0(((Geometry)snapshot).deepCopy());
      }
      else
      {
         return false;
      }
   }

   /**
    * Generation of a snapshot is functionaly the same as deepCopy.
    * @inheritDoc
    */
   public Object generateEditSnapshot()
   {
      // The snapshot is a deep copy, so later edits to this geometry leave it unchanged.
      return deepCopy();
   }

   /**
    * @inheritDoc
    */
   public double distanceToInKMGreatCircle(GeoLocation gpt,CoordinateSystem fromCoordSys) {
      // Skips the transform when the input is already geocentric and the point lies inside.
      if (fromCoordSys.isGeoCentric() && containsLocation(gpt))
         return 0;
      // The great-circle distance is computed on the geocentric form.
      SimpleGeometry xformed =
         (SimpleGeometry)transform(fromCoordSys,new GeocentricCoordSys());
      // For Cartesian input, containment is checked on the transformed geometry.
      if (fromCoordSys.isCartesian() && xformed.containsLocation(gpt))
         return 0;
      // Otherwise the distance is measured against the transformed vertex list.
      return distanceToInKMGreatCircle(gpt,xformed.points());
   }

}
