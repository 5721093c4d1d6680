package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.io.Serializable;
import java.util.List;

public abstract class Geometry implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Edit type codes. 1 to 3 act on the whole object; 10 to 13 act on single points.
     */
    public static final short EDIT_TYPE_UNKNOWN = 0;
    public static final short EDIT_TYPE_MOVE_OBJECT = 1;
    public static final short EDIT_TYPE_ROTATE_OBJECT = 2;
    public static final short EDIT_TYPE_SCALE_OBJECT = 3;

    public static final short EDIT_TYPE_MOVE_POINT = 10;
    public static final short EDIT_TYPE_DELETE_POINT = 11;
    public static final short EDIT_TYPE_ADD_POINT = 12;
    public static final short EDIT_TYPE_ADD_END_POINT = 13;

    /**
     * Constructor
     *
     */
    protected Geometry() {
    }

    /**
     * True iff this location is within (contained by) the geometry
     * does NOT include the boundary... see "within()"
     *
     */
    public abstract boolean containsLocation( Location loc );

    /**
     * True iff two polygons intersect  -- incoming one could be different type...
     *
     */
    public abstract boolean intersects( AbstractPolygon otherPoly );

    /**
     * True iff two geometries intersect...
     *
     */
    public abstract boolean intersects( AbstractPolyline line );

    /**
     * True iff two geometries intersect ...
     *
     */
    public abstract boolean intersects( Ellipse ell );

    /**
     * True iff two geometries intersect ...
     *
     */
    public boolean intersects( Geometry geom ) {
        // Dispatch goes by instanceof, in this order. A null or unlisted geometry reaches the
        // IllegalArgumentException.
        if( geom instanceof AbstractPolygon ) {
            return intersects( (AbstractPolygon) geom );
        }
        else if( geom instanceof AbstractPolyline ) {
            return intersects( (AbstractPolyline) geom );
        }
        else if( geom instanceof Point ) {
            return intersects( (Point) geom );
        }
        else if( geom instanceof GridGeometry ) {
            return intersects( (GridGeometry) geom );
        }
        else if( geom instanceof Ellipse ) {
            return intersects( (Ellipse) geom );
        }
        else {
            throw new IllegalArgumentException( "Invalid geometry class" );
        }
    }

    /**
     * True iff two geometries intersect ...
     *
     */
    public abstract boolean intersects( GridGeometry grid );

    /**
     * True iff two geometries intersect ...
     *
     */
    public abstract boolean intersects( Point point );

    /**
     * True iff an instance of Arc or a subclass of it
     *
     */
    public boolean isArc() {
        return false;
    }

    /**
     * True iff an instance of ellipse or a subclass of it
     *
     */
    public boolean isEllipse() {
        return false;
    }

    /**
     * True iff an instance of GridGeometry or a subclass of it
     *
     */
    public boolean isGrid() {
        return false;
    }

    /**
     * True iff an instance of MultiPolygon class
     * Note even if true, it may be empty...
     *
     */
    public boolean isMultiPolygon() {
        return false;
    }

    /**
     * True iff an instance of Point or a subclass of it
     *
     */
    public boolean isPoint() {
        return false;
    }

    /**
     * True iff an instance of Polygon or a subclass of it
     *
     */
    public boolean isPolygon() {
        return false;
    }

    /**
     * True iff an instance of Polyline or a subclass of it
     *
     */
    public boolean isPolyline() {
        return false;
    }

    /**
     * Transform the geometry from one coordinate system to another
     *
     */
    public abstract Geometry transform( CoordinateSystem fromCoordSys, CoordinateSystem toCoordSys );

    /**
     * Return the locations for the geometry in another coordinate system
     *
     */
    public abstract Location[] transformLocations( CoordinateSystem fromCoordSys, CoordinateSystem toCoordSys );

    /**
     * Return the locations for the geometry in another coordinate system
     *
     */
    public abstract Location[] transformLocations( CoordinateSystem fromCoordSys, CoordinateSystem toCoordSys,
                                                   Location[] retArray );

    /**
     * True iff this geometry is within (perhaps on the boundary of) the other geometry
     * Note if BOTH geoms are the same type, then "within" is boundary inclusive - otherwise, the other geom
     * is inflated by max accuracy before doing the computation...
     *
     */
    public abstract boolean within( AbstractPolygon otherPoly );

    /**
     * True iff this geometry is within (perhaps on the boundary of) the other geometry
     * Note if BOTH geoms are the same type, then "within" is boundary inclusive - otherwise, the other geom
     * is inflated by max accuracy before doing the computation...
     *
     */
    public abstract boolean within( AbstractPolyline line );

    /**
     * True iff this geometry is within (perhaps on the boundary of) the other geometry
     * Note if BOTH geoms are the same type, then "within" is boundary inclusive - otherwise, the other geom
     * is inflated by max accuracy before doing the computation...
     *
     */
    public abstract boolean within( Ellipse ell );

    /**
     * True iff this geometry is within (perhaps on the boundary of) the other geometry
     * Note if BOTH geoms are the same type, then "within" is boundary inclusive - otherwise, the other geom
     * is inflated by max accuracy before doing the computation...
     *
     */
    public boolean within( Geometry geom ) {
        // Same dispatch order as intersects(Geometry). A null geometry also throws
        // IllegalArgumentException.
        if( geom instanceof AbstractPolygon ) {
            return within( (AbstractPolygon) geom );
        }
        else if( geom instanceof AbstractPolyline ) {
            return within( (AbstractPolyline) geom );
        }
        else if( geom instanceof Point ) {
            return within( (Point) geom );
        }
        else if( geom instanceof GridGeometry ) {
            return within( (GridGeometry) geom );
        }
        else if( geom instanceof Ellipse ) {
            return within( (Ellipse) geom );
        }
        else {
            throw new IllegalArgumentException( "Invalid geometry class" );
        }
    }

    /**
     * True iff this geometry is within (perhaps on the boundary of) the other geometry
     * Note if BOTH geoms are the same type, then "within" is boundary inclusive - otherwise, the other geom
     * is inflated by max accuracy before doing the computation...
     *
     */
    public abstract boolean within( GridGeometry gridGeom );

    /**
     * True iff this geometry is within (perhaps on the boundary of) the other geometry
     * Note if BOTH geoms are the same type, then "within" is boundary inclusive - otherwise, the other geom
     * is inflated by max accuracy before doing the computation...
     *
     */
    public abstract boolean within( Point point );

    // ******************************* EDIT STUFF *****************************************

    /**
     * True iff this geometry is editable
     */
    public abstract boolean isEditable();

    /**
     * Returns true iff the editType can be applied to this instance... False means DON'T call editGeometry...
     *
     */
    public abstract boolean canEditGeometry( int editType );

    /**
     * Edit the geometry with the edit data passed - true if edit occurred
     *
     * @return true if an edit operation was successful
     */
    public abstract boolean editGeometry( EditData editData, CoordinateSystem dataCS );

    /**
     * Specific implementation of applyEdit for individual Geometry instances...
     * "top" is set to "this" in this instance...
     *
     */
    protected abstract boolean applyEdit0( Geometry geom );

    /**
     * This class defines edit data that can be used by a Geometry instance to perform an edit...
     */
    public static class EditData {
        private short editType;
        private double maxDist;
        private CoordinateSystem coordSystem;

        protected EditData( short _editType, CoordinateSystem _coordSystem, double _maxDist ) {
            this.editType = _editType;
            this.maxDist = _maxDist;
            this.coordSystem = _coordSystem;
        }

        /**
         * Return the type of edit
         *
         */
        public short getEditType() {
            return editType;
        }

        /**
         * Is the edit relative ... describes how to perform the edit...
         *
         */
        public boolean isRelative() {
            // Both flags are false in this base class. The point edit subclasses override one of
            // them.
            return false;
        }

        /**
         * Is the edit absolute...
         *
         */
        public boolean isAbsolute() {
            return false;
        }

        /**
         * offset the point passed by the "delta" defined in this edit event in the coord system passed...
         * return false if delta doesn't/can't apply here (also return false for nonmove data...)
         *
         */
        public boolean offsetPoint( Location pt, CoordinateSystem coordSys ) {
            // The base class never moves the point.
            return false;
        }

        /**
         * Maximum distance for the edit
         *
         */
        public double getMaxDist() {
            return maxDist;
        }

        /**
         * Return coordinate system this edit operates in...
         *
         */
        public CoordinateSystem getCoordSystem() {
            return coordSystem;
        }
    }

    /**
     * This class defines relative move operation
     */
    public static class RelativePointEditData extends EditData {
        private Location fromPoint;
        private Location toPoint;
        private Object data;

        public RelativePointEditData( short editType, Location fromPoint, Location toPoint,
                                      CoordinateSystem coordSystem ) {
            // This constructor stores -1.0 as the maximum distance and null as the data.
            super( editType, coordSystem, -1.0 );
            this.fromPoint = fromPoint;
            this.toPoint = toPoint;
            this.data = null;
        }

        public RelativePointEditData( short editType, Location fromPoint, Location toPoint,
                                      CoordinateSystem coordSystem, double maxDistance, Object data ) {
            super( editType, coordSystem, maxDistance );
            this.fromPoint = fromPoint;
            this.toPoint = toPoint;
            this.data = data;
        }

        /**
         * to point
         *
         */
        public Location getToPoint() {
            return toPoint;
        }

        /**
         * from point
         *
         */
        public Location getFromPoint() {
            return fromPoint;
        }

        public boolean isRelative() {
            return true;
        }

        public Location calcDelta( CoordinateSystem toCoordSys ) {
            // Returns null when no target system is given.
            if( (toCoordSys == null) || !isRelative() ) {
                return null;
            }
            // Both endpoints are moved from the edit's coordinate system into the target system
            // before subtracting, so the delta is in target units.
            Location fromPoint = toCoordSys.transform( getFromPoint(), getCoordSystem() );
            Location toPoint = toCoordSys.transform( getToPoint(), getCoordSystem() );
            Location delta = toPoint.subtract( fromPoint );
            return delta;
        }

        // see interface...
        public boolean offsetPoint( Location pt, CoordinateSystem coordSys ) {
            Location delta = calcDelta( coordSys );
            if( delta == null ) {
                return false;
            }
            else {
                // Shifts the caller's location in place. No new location is returned.
                pt.offset( delta );
            }
            return true;
        }

        public Object getData() {
            return data;
        }

        public void setData( Object object ) {
            data = object;
        }

    }

    /**
     * This class defines absolute point operation
     */
    public static class AbsolutePointEditData extends EditData {
        private Location aPoint;

        public AbsolutePointEditData( short editType, Location aPoint, CoordinateSystem coordSystem, double maxDist ) {
            super( editType, coordSystem, maxDist );
            this.aPoint = aPoint;
        }

        /**
         * point to set the point to...
         *
         */
        public Location getAPoint() {
            return aPoint;
        }

        public boolean isAbsolute() {
            return true;
        }
    }

    /**
     * Copy edits back to this geometry...
     * Note, top is assumed "this" instance...
     *
     */
    public boolean applyEdit( Geometry topGeom ) {
        // Needs an exact class match. A subclass or superclass instance is refused without calling
        // applyEdit0.
        if( !topGeom.getClass().equals( this.getClass() ) ) {
            return false;
        }
        return applyEdit0( topGeom );
    }

    /**
     * Copy the state of another geometry into this geometry...
     * This should never throw a class cast exception -- just return false if not the same stuff...
     *
     */
    public abstract boolean applyEditSnapshot( Object snapshot );

    /**
     * Create the state snapshot for the geom from above package methods...
     *
     */
    public abstract Object generateEditSnapshot();

    /**
     * Make a completely identical copy of this geometry
     *
     */
    public abstract Geometry deepCopy();

    /**
     * A (fairly inaccurate) distance from the point to this geometry...
     *
     */
    public abstract double distanceToInKMGreatCircle( GeoLocation pt, CoordinateSystem cs );

    /*
    * Calculate the distance to a set of locations (dealing with if point is
    * before the first point or after the last point)...
    */
    protected double distanceToInKMGreatCircle( GeoLocation gpt, List gpts ) {
        // An empty list gives Double.MAX_VALUE. All entries must be GeoLocation, or the casts
        // throw.
        double minDist = Double.MAX_VALUE;

        // anything to calc distance to...
        if( gpts.isEmpty() ) {
            return minDist;
        }

        // Get the first point and its distance to the search point
        GeoLocation gpt1 = (GeoLocation) gpts.get( 0 );
        minDist = gpt.distanceInKMGreatCircle( gpt1 );

        // If this is also the last point, we're done.
        if( gpts.size() == 1 ) {
            return minDist;
        }

        // Consider the line segments between that point and max
        for( int i = 1; i < gpts.size(); i++ ) {
            GeoLocation gpt2 = (GeoLocation) gpts.get( i );

            // Determine the closest point on the segment
            GeoLocation cgpt = GeometryUtils.closestPointOnLineSegment( gpt, gpt1, gpt2, false );

            // If the search point is within the segment, return
            // the distance to the segment.  (Use distance of 0
            // as signal that we're done)
            if( cgpt != null ) {
                double dist = gpt.distanceInKMGreatCircle( cgpt );
                // An exact zero cannot be beaten, so the scan stops early.
                if( dist == 0d ) {
                    return 0d;
                }
                if( dist < minDist ) {
                    minDist = dist;
                }
            }

            // Check the distance to this point as well
            double dist = gpt.distanceInKMGreatCircle( gpt2 );
            if( dist == 0d ) {
                return 0d;
            }
            if( dist < minDist ) {
                minDist = dist;
            }
            // The next segment starts at this vertex.
            gpt1 = gpt2;
        }
        return minDist;
    }

}
