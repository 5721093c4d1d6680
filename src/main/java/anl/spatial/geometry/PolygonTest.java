/*
 * Standalone driver that loads three polygon files from fixed Windows paths as PackedPolygons and
 * writes each one as a GIS file. All three use a single coordinate system built from a UTM
 * projection and one identity transform.
 */
package anl.spatial.geometry;

import anl.spatial.coordsys.CartesianProjectedTransformedCoordSys;
import anl.spatial.coordsys.CoordSysTransform;
import anl.spatial.coordsys.Transform3D;
import anl.spatial.projections.UTMProjection;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public class PolygonTest {

  public static void main(String[] args)
  {
     Polygon poly = new PackedPolygon("C:\\work\\max.gpc");
     UTMProjection proj = new UTMProjection("GRS80",(short)16);
     // The identity matrix and zero vector leave the projected coordinates unrotated and
     // unshifted.
     Matrix3d m = new Matrix3d();
     m.setIdentity();
     Transform3D transform = new Transform3D(m,new Vector3d(0,0,0),1);
     List transforms = new ArrayList();
     transforms.add(transform);
     CartesianProjectedTransformedCoordSys coordSys = new CartesianProjectedTransformedCoordSys(proj,new CoordSysTransform(transforms));
     poly.writeGISFile("C:\\work\\max.gis",coordSys,"polys","max");
     // The same coordSys is reused for every file.
     poly = new PackedPolygon("C:\\work\\min.gpc");
     poly.writeGISFile("C:\\work\\min.gis",coordSys,"polys","min");
     poly = new PackedPolygon("C:\\work\\allTerritories.gpc");
     poly.writeGISFile("C:\\work\\allTerritories.gis",coordSys,"polys","territories");

  }

}
