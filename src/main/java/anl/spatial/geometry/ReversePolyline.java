package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;
import anl.util.system.ReverseIterator;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presents a wrapped Polyline last point first. Apart from points(), nothing is copied, so changes
 * to the wrapped polyline show through.
 */
class ReversePolyline
   extends DirectionalPolyline
{

   private static final long serialVersionUID = 1;

   /**
    * Creates a new instance of this class with no data.
    */
   protected ReversePolyline()
   {
      super();
   }

   /**
    * Creates a new instance of this object with the specified
    * polyline, traversed in reverse.
    *
    * @param polyline The polyline upon which operations are based on
    */
   ReversePolyline(Polyline polyline)
   {
      super(polyline);
   }

   /**
    * Returns the last point of the wrapped polyline as the first point.
    */
   Location first()
   {
      return getPolyline().last();
   }

   /**
    * Returns an iterator which moves in the opposite direction as the
    * wrapped polyline's iterator.
    *
    * @return An Iterator the returns the vertices of this Polyline in the
    * opposite direction of the wrapped polyline.
    */
   Iterator iterator()
   {
      // Reverse order comes from ReverseIterator over the wrapped list's ListIterator.
      return new ReverseIterator(getPolyline().points().listIterator());
   }

   /**
    * Returns the first point of the wrapped polyline as the last point.
    */
   Location last()
   {
      return getPolyline().first();
   }

   /**
    * Returns the points of the wrapped polyline in reverse order.
    */
   List points()
   {
      // Builds a new list on each call. Later changes to the wrapped polyline do not show in a
      // list already returned.
      List pts = new ArrayList();
      Iterator pi = iterator();
      while (pi.hasNext())
      {
         pts.add(pi.next());
      }
      return pts;
   }

   /**
    * Prints the debug data of the wrapped polyline to the PrintStream specified.
    *
    * @param out the target PrintStream
    */
   void printDebugData(PrintStream out)
   {
      // Always prints the non-verbose form.
      getPolyline().printDebugData(out,false);
   }

   public DirectionalPolyline transform(CoordinateSystem fromCoordSys,
                                        CoordinateSystem toCoordSys)
   {
      // The wrapped polyline is transformed and then rewrapped, so the result stays reversed. The
      // cast requires that transform return a Polyline.
      return new ReversePolyline((Polyline)getPolyline().transform(fromCoordSys,
         toCoordSys));
   }

}
