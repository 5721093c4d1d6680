package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;
import anl.util.system.ReverseIterator;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Line which combines other polylines either in forward or reverse
 * order to make a compound line. Other lines may either be PackedLines
 * (or any other concrete polyline) or other CompositeLines. However,
 * no checks are done for loops.
 */
public class ComponentPolyline extends AbstractPolyline {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds only DirectionalPolyline wrappers, since every add method wraps its line. List order
	 * is traversal order: first() reads index 0 and last() reads the final entry.
	 */
	private List lines = new ArrayList();

	/**
	 * Adds another line to the composite line to be traversed
	 * in the forward direction.
	 */
	public void addForwardLine(Polyline line)
	{
        // Nothing stops a composite from being added to itself, directly or through another
        // composite; numPoints() and points() would then recurse without end.
        lines.add(new ForwardPolyline(line));
	}

	/**
	 * Adds a line specified by an array of Locations to be
	 * traversed in the forward direction.
	 */
	public void addForwardPoints(Location [] points)
	{
		lines.add(new ForwardPolyline(new PackedPolyline(points)));
	}

	/**
	 * Adds a line specified by a List of Location objects.
	 * Points must be specified in the forward direction.
	 */
	public void addForwardPoints(List points)
	{
		lines.add(new ForwardPolyline (new PackedPolyline(points)));
	}

	/**
	 * Adds another line to the composite line to be traversed
	 * in the reverse direction.
	 */
	public void addReverseLine(Polyline line)
	{
        lines.add(new ReversePolyline(line));
	}

	/**
	 * Adds a line specified by an array of Locations to be
	 * traversed in the reverse direction.
	 */
	public void addReversePoints(Location [] points)
	{
		lines.add(new ReversePolyline(new PackedPolyline(points)));
	}

	/**
	 * Adds a line specified by a List of Location objects.
	 * Points must be specified in the reverse direction.
	 */
	public void addReversePoints(List points)
	{
		lines.add(new ReversePolyline (new PackedPolyline(points)));
	}

	/**
	 * Returns a new line in the same direction as the current
	 * composite line.
	 */
	public ForwardPolyline asForwardPolyline()
	{
		return new ForwardPolyline(this);
	}

	/**
	 * Returns a new line in the opposite direction as the current
	 * composite line.
	 */
	public ReversePolyline asReversePolyline()
	{
		return new ReversePolyline(this);
	}

	/**
	 * Returns the first point in the composite line.
	 */
	public Location first()
	{
		// An empty composite has no endpoints, so first() and last() return null rather than
		// throwing.
		if (lines.size() == 0)
		{
			return null;
		}

        // Takes whatever the first component's wrapper reports as its first point, so a reversed
        // component supplies its own directed start.
        DirectionalPolyline line =(DirectionalPolyline) lines.get(0);
		return line.first();
	}

    /**
     * Returns the last point in the composite line.
     */
    public Location last()
    {
        if (lines.size() == 0)
        {
            return null;
        }

        DirectionalPolyline line =(DirectionalPolyline) lines.get(lines.size() - 1);
        return line.last();
    }

	/**
	 * Returns the total number of points contained in the
	 * composite line.
	 */
	public int numPoints()
	{
		// Plain sum of component counts. Points shared at joins are counted once per component, so
		// two joined 3-point lines give 6.
		int nPts = 0;
        List pointList = new ArrayList();
        Iterator li = lines.iterator();
        while (li.hasNext())
        {
           nPts += ((DirectionalPolyline)li.next()).numPoints();
        }

		return nPts;
	}

    /**
     * Indicates if the points along the line can include points at the
     * beginning of the line or can be only interior points.
     */
    public boolean pointOnLine()
    {
        return false;
    }

	/**
	 * Returns a list containing all the points in the composite
	 * line.
	 */
	public List points()
	{
		// Concatenates each component's points in list order, using that component's own iterator.
		// Points repeated at joins are kept.
		List points = new ArrayList();

        Iterator li = lines.iterator();
        while (li.hasNext())
        {
           Iterator pi = ((DirectionalPolyline)li.next()).iterator();
           while (pi.hasNext())
           {
               points.add(pi.next());
           }
        }

		return points;
	}
    /**
     * Prints out the points of the complex line.
     */
    public void printDebugData(PrintStream str, boolean forward)
    {
        str.println();
        Iterator li;
        if (forward)
        {
            li = lines.iterator();
        }
        else
        {
            // Reverses only the order of the components. Each component still prints in its own
            // direction.
            li = new ReverseIterator(lines.listIterator());
        }
        while (li.hasNext())
        {
           ((DirectionalPolyline)li.next()).printDebugData(str);
        }
    }
    /**
	 * Converts the composite line to another coordinate system.
	 * @param fromCoordSys The coordinate system to transform from.
	 * @param toCoordSys The coordinate system to transform too.
     * @return A new composite line in the second
	 * coordinate system will be returned.
	 */
    public Geometry transform(
        CoordinateSystem fromCoordSys,
        CoordinateSystem toCoordSys)
    {
        ComponentPolyline newLine = new ComponentPolyline();

        Iterator li = lines.iterator();
        while (li.hasNext())
        {
            // Added directly to the list because transform already returns a DirectionalPolyline.
            // Going through addForwardLine would wrap it a second time.
            newLine.lines.add(
                ((DirectionalPolyline) li.next()).transform(fromCoordSys, toCoordSys));
        }
		return newLine;
    }
	/**
	 * Converts the points of the composite line to another
	 * coordinate system.
	 * @param oldCoordSys The coordinate system to transform from.
	 * @param newCoordSys The coordinate system to transform too.
     * @return The transformed Location array.
	 */
	public Location [] transformLocations(
		CoordinateSystem oldCoordSys,
		CoordinateSystem newCoordSys)
	{
        // Flattens to points() first, so the result is a single array with join points repeated,
        // and component boundaries are lost.
        return newCoordSys.transform(
            (Location []) points().toArray(new Location [0]), oldCoordSys);
	}
	/**
	 * Converts the points of the composite line to another
	 * coordinate system, using the result point array specified.
	 * @param oldCoordSys The coordinate system to transform from.
	 * @param newCoordSys The coordinate system to transform too.
     * @param outPts The resultant location objects.
     * @return The transformed Location array.
	 */
	public Location [] transformLocations(
		CoordinateSystem oldCoordSys,
		CoordinateSystem newCoordSys,
        Location [] outPts)
	{
        return newCoordSys.transform(
            (Location []) points().toArray(new Location [0]), outPts, oldCoordSys);
	}

	/**
	 * Returns this line itself instead of a copy.
	 */
	public Geometry deepCopy()
	{
		// The caller gets the same object back, so adding lines through either reference changes
		// both.
		return this;
	}

	
	/**
	 * Indicates that this object is not editable and therefore does
	 * not provide any editing functionality.
	 */
	public boolean isEditable()
	{
		return false;
	}
	
	/**
	 * Gives callin classes a chance to indicate that they do not
	 * provide editing functionality.
	 */
	protected boolean applyEdit0(Geometry editSpec)
	{
		// Edits are always refused; this matches isEditable() returning false.
		return false;
	}
	
	public boolean canEditGeometry(int type)
	{
		return false;
	}
	
	public	boolean editGeometry(Geometry.EditData editData, CoordinateSystem coordSys)
	{
		return false;
	}
	

}
