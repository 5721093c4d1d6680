package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * A QuadGridGeometry represents geometry on a curvilinear quadrilateral grid.
 * Each vertex is connected to its neighbor points along its row and column.
 * <br>
 * All intersection and query methods assume the edge cells define a boundary to the grid: the boundary
 * and the points inside the polygon formed by the perimeterPolygonList method are part of the
 * grid, all points outside of the polygon are not a part of the grid.
 * <br>
 * Points are stored as <tt>points[i][j]</tt>, where <tt>i</tt> is the row
 * and <tt>j</tt> is the column.
 */
public class QuadGridGeometry extends GridGeometry {

	/**
	 * Serializable; the points array is part of the serialized state.
	 */
	private static final long serialVersionUID = 1;

	/**
	 * Stores the points that this grid represents.
	 */
	private final Location[][] points;

	/**
	 * Creates a new QuadGridGeometry with the specified number of rows and columns and
	 * the specified points.
	 *
	 * @param _numRows
	 *            The number of rows.
	 * @param _numColumns
	 *            The number of columns.
	 * @param _points
	 *            The array of points that define the GridGeometry.
	 */
	public QuadGridGeometry(int _numRows, int _numColumns, Location[][] _points)
	{
		super(_numRows, _numColumns);
		// The array is stored without copying. getPoints returns it as is, so outside changes
		// reach this grid.
		points = _points;
	}

	/**
	 * Creates a new instance of this object from the specified Object. Used to
	 * implement deepCopy() functionality.
	 *
	 * @param g
	 *            The original instance to copy.
	 */
	public QuadGridGeometry(QuadGridGeometry g)
	{
		super(g);
		// Deep copy, so the new grid shares no Location with g.
		points = Location.deepCopy2DArray(g.points);
	}

	/**
	 * Returns each index that bounds the specified Location.
	 *
	 * @param loc
	 *            The <tt>Location</tt> object to find.
	 * @return On success, a List containing the 4 corner <tt>GridIndex</tt> values of the cell. On failure, null
	 */
	public List cellIndices(Location loc)
	{
		GridIndex idx = findCell(loc);
		if (idx == null) return null;

		ArrayList l = new ArrayList();
		// Corners come in loop order. For example, cell (2,3) gives (2,3), (2,4), (3,4), (3,3),
		// the same order as cellPolygonList without the closing repeat.
		l.add(idx);
		l.add(new GridIndex(idx.row, idx.column + 1));
		l.add(new GridIndex(idx.row + 1, idx.column + 1));
		l.add(new GridIndex(idx.row + 1, idx.column));

		return l;
	}
	
	/**
	 * Returns a Polygon object that represents the cell defined
	 * by the location loc.
	 *
	 * @param loc The location that defines the cell's extent.
	 * @return The PackedPolygon, or null if loc lies in no cell
	 */
	public Polygon cellPolygon(Location loc) 
	{
		GridIndex idx = findCell(loc);
		if (idx == null) return null;
		// A one-element Object[] holding a single vertex array, so the result is one ring.
		return new PackedPolygon(new Object[]{cellPolygonList(idx.row, idx.column).toArray(new Location[0])});
	}

	/**
	 * Creates a List containing the closed vertex loop of the cell defined by row,col.
	 * @return The List of corner Locations, the first one repeated at the end.
	 * Returns null if the parameters lie out of bounds.
	 */
	List cellPolygonList(int row, int col)
	{
		if (row < 0 || row >= getNumRows() - 1 ||
		    col < 0 || col >= getNumColumns() - 1)
			return null;
		// Closed loop of 5 entries: the first corner is repeated at the end.
		ArrayList l = new ArrayList();
		l.add(points[row][col]);
		l.add(points[row][col+1]);
		l.add(points[row+1][col+1]);
		l.add(points[row+1][col]);
		l.add(points[row][col]);
		return l;
	}

	/**
	 * Finds a GridIndex that bounds the specified location. If the
	 * location does not intersect with this grid, a null value is returned.
	 *
	 * @param loc
	 *            The location of interest.
	 * @return A GridIndex that bounds the position of interest.
	 */
	public GridIndex findCell(Location loc)
	{
		// Locations outside the grid boundary are rejected before any search.
		if (!containsLocation(loc)) return null;
		// Start from the center row,column, then check the
		// surrounding cells for a polygon that contains loc
		GridIndex idx = findCell(loc,getNumRows()/2,getNumColumns()/2);
		// The cell indexed by the nearest vertex is tried first; a vertex of the last row or
		// column indexes no cell.
		List cell = cellPolygonList(idx.row,idx.column);
		if (cell != null && GeometryUtils.polygonContains(loc,cell))
			return idx;
		for (int i = idx.column - 1; i <= idx.column + 1; i++)
		{
			if (i < 0 || i >= getNumColumns() - 1) continue;
			for (int j = idx.row - 1; j <= idx.row + 1; j++)
			{
				// Only the seed cell itself is skipped; its eight neighbours are tried.
				if (i == idx.column && j == idx.row ||
					j < 0 || j >= getNumRows() - 1)
					continue;
				if (GeometryUtils.polygonContains(loc, cellPolygonList(j,i)))
					return new GridIndex(j,i);
			}
		}
		// Null can come back here even after containsLocation passed, when none of the tried cells
		// holds loc.
		return null;
	}

	/**
	 * Support function that finds the grid point nearest to a location,
	 * starting from the given point.
	 *
	 * @param loc
	 *            The Location of interest.
	 * @param iRow
	 *            The starting row.
	 * @param iCol
	 *            The starting column.
	 * @return The GridIndex of the nearest point found.
	 */
	private GridIndex findCell(Location loc, int iRow, int iCol)
	{
		// iterate outward from the center cell until
		// the min distance to loc is found
		int minRow = iRow;
		int minCol = iCol;
		double mind = loc.distanceTo(points[minRow][minCol]);
		boolean done = false;
		// Repeats until a whole pass over the current best vertex's neighbours changes nothing.
		while (!done)
		{
			int col=minCol, row=minRow;
			done = true;
			for (int i = col - 1; i <= col + 1; i++)
			{
				if (i < 0 || i >= getNumColumns()) continue;
				for (int j = row - 1; j <= row + 1; j++)
				{
					// Same neighbour rule as in findCell(Location).
					if (i == col && j == row ||
						j < 0 || j >= getNumRows())
						continue;
					double d = loc.distanceTo(points[j][i]);
					if (d < mind)
					{
						mind = d;
						done = false;
						minRow = j;
						minCol = i;
					}
				}
			}
		}

		// Keeps the result no greater than the last row and column index.
		minRow = Math.min(minRow,getNumRows() - 1);
		minCol = Math.min(minCol,getNumColumns() - 1);
		return new GridIndex(minRow, minCol);
	}

	/**
	 * Retrieves the Location array that this grid represents. The
	 * value returned by this method should not be altered in any way.
	 *
	 * @return The Location array stored in this grid.
	 */
	public final Location[][] getPoints()
	{
		// This is the internal array, not a copy.
		return points;
	}

	/**
	 * Returns a vertex list that is the bounding Polygon for this object.
	 *
	 * @return Copies of the points along the edges of the grid.
	 */
	public List perimeterPolygonList()
	{
		// Walks the top row left to right, the right column downward, the bottom row right to
		// left, then the left column upward. Each corner is added once by each adjoining edge. For
		// example, a 2 x 3 grid gives 3+2+3+2 = 10 copies, ending back at (0,0).
		ArrayList l = new ArrayList();
		for (int i = 0; i < getNumColumns(); i++)
			l.add(points[0][i].copy());
		for (int i = 0; i < getNumRows(); i++)
			l.add(points[i][getNumColumns() - 1].copy());
		for (int i = getNumColumns() - 1; i >= 0; i--)
			l.add(points[getNumRows() - 1][i].copy());
		for (int i = getNumRows() - 1; i >= 0; i--)
			l.add(points[i][0].copy());
		return l;
	}
	
	/**
	 * @inheritDoc
	 */
	public Location[] pointsArray() 
	{
		// Row-major order: index = row * numColumns + col. With 3 columns, (1,2) lands at 5. The
		// Locations are shared, not copied.
		final Location[] locs = new Location[getNumRows() * getNumColumns()];
		int i = 0;
		for (int row = 0; row < getNumRows(); row++)
		{
			for (int col = 0; col < getNumColumns(); col++)
			{
				locs[i] = points[row][col];
				i++;	
			}
		}
		return locs;
	}

	/**
	 * Queries the position represented by the (row ,col) pair and
	 * returns the location that it represents.
	 *
	 * @param row
	 *            The specified row.
	 * @param col
	 *            The specified column.
	 * @return A copy of the Location that this index corresponds to.
	 */
	public Location query(int row, int col) {
		// Unlike cellPolygonList, which returns null, out-of-range indices throw here.
		if (row < 0 || row >= getNumRows())
			throw new IllegalArgumentException("row out of bounds");
		if (col < 0 || col >= getNumColumns())
			throw new IllegalArgumentException("column out of bounds");
		return points[row][col].copy();
	}

	/**
	 * Finds the cell that contains loc.
	 *
	 * @param loc The location of interest.
	 * @return The GridIndex of the containing cell, or null if there is none.
	 */
	public GridIndex query(Location loc) {
		return findCell(loc);
	}

	/**
	 * @inheritDoc
	 */
	public Geometry transform(CoordinateSystem fromCoordSys,
	                          CoordinateSystem toCoordSys) {
		Location[][] newLocations = new Location[getNumRows()][getNumColumns()];
		for (int row = 0; row < getNumRows(); row++)
		{
			for (int col = 0; col < getNumColumns(); col++)
			{
				// Every vertex is transformed into a new array, so this grid is unchanged.
				newLocations[row][col] = toCoordSys.transform(points[row][col],fromCoordSys);
			}
		}
		QuadGridGeometry newGrid = new QuadGridGeometry(getNumRows(),getNumColumns(),newLocations);
		return newGrid;
	}

	/**
	 * Creates a deep copy of this instance.
	 *
	 * @return The deep copy.
	 */
	public Geometry deepCopy()
	{
		return new QuadGridGeometry(this);
	}

	/**
	 * Edit methods are unsupported.
	 */
	public boolean isEditable()
	{
		// Every edit hook refuses: it returns false, or null for the snapshot.
		return false;
	}

	protected boolean applyEdit0(Geometry geom)
	{
		return false;
	}

	public boolean applyEditSnapshot(Object obj)
	{
		return false;
	}

	public boolean canEditGeometry(int type)
	{
		return false;
	}

	public boolean editGeometry(EditData data, CoordinateSystem coordSys)
	{
		return false;
	}

	public Object generateEditSnapshot()
	{
		return null;
	}
}
