package anl.spatial.coordsys;

import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.Cart3DLocation;
import anl.spatial.location.Location;

import java.io.PrintStream;
import java.io.Serializable;

import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 *  Spatial package interface class for Transform3D.  This class provides some consistency with the other
 *  type of object transforms in the spatial package (specifically, the CoordSysTransform
 *  interface), and also provides implementation to help
 *  simplify the use of javax.media.j3d.Transform3D (Transform3D).
 *
 * @see anl.spatial.coordsys.CartesianCoordSys
 * @see anl.spatial.coordsys.CartesianTransformedCoordSys
 * @see anl.spatial.coordsys.CartesianProjectedTransformedCoordSys
 */

public class Transform3D extends javax.media.j3d.Transform3D implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   *  Default constructor.
   */
  public Transform3D() {
    super();
  }

  /**
   *  This constructor takes an array of String.  Currently this constructor is unsupported because no
   *  properties format is defined for it.
   *
   * @param  args  Not specified, but ideally a properties representation of Transform3D.
   */
  public Transform3D(String[] args) {
    // Always throws, so no Transform3D can be built from configuration tokens.
    throw new UnsupportedOperationException("Transform3D(String[]) is not currentlySupported");
  }


  /**
   *  Constructs and initializes a <code>Transform3D</code> from the rotation
   *  matrix (m1), translation vector (t1), and scale factor.
   *
   * @param  m1  The matrix (rotation values)
   * @param  t1  The vector (translation to apply)
   * @param  s   The scaling factor
   */
  public Transform3D(Matrix3d m1, Vector3d t1, double s) {
    super(m1, t1, s);
  }

  /**
   *  Utility method that prints the 4x4 transform matrix, one row per line.
   *
   * @param  str  Where to print the parameters.
   */
  public void printParameters(final PrintStream str) {
    double[] mat = new double[16];
    // Fills the 16 values in row-major order, so each group of four printed values is one matrix
    // row.
    this.get(mat);
    for (int i = 0; i < 16; i++) {
      str.print(mat[i]);
      if ((i + 1) % 4 == 0)
        str.println();
      else
        str.print("\t");
    }
  }

  /**
   * @see CoordSysTransform#transform(Location)
   */
  public Location transform(final Location inLocation) {
    // Inputs must be Cart2DLocation. A location that is not also a Cart3DLocation is treated as
    // having z = 0.
    double x = ((Cart2DLocation) inLocation).getXDouble();
    double y = ((Cart2DLocation) inLocation).getYDouble();
    double z;
    try {
      z = ((Cart3DLocation) inLocation).getZDouble();
    }
    catch (ClassCastException cce) {
      z = 0;
    }
    Point3d pt = new Point3d(x, y, z);
    // Applies the full affine transform, including rotation, scale and translation, to the point.
    super.transform(pt);
    // Works on a copy, so the input location is left unchanged.
    Cart2DLocation outLoc = (Cart2DLocation) inLocation.copy();
    outLoc.setX(pt.x);
    outLoc.setY(pt.y);
    // The z result is written only when the copy is 3D; for 2D locations it is dropped.
    try {
      ((Cart3DLocation) outLoc).setZ(pt.z);
    }
    catch (ClassCastException cce) {
    }
    return (Location) outLoc;
  }

  /**
   * @see CoordSysTransform#transform(Location, Location)
   */
  public Location transform(final Location inLocation, Location outLocation) {
    // A null outLocation gets a copy of the input. All three coordinates are read before any
    // setter runs, so outLocation may be inLocation itself.
    Location outLoc = outLocation;
    if (outLoc == null)
      outLoc = (Location) inLocation.copy();
    double x = ((Cart2DLocation) inLocation).getXDouble();
    double y = ((Cart2DLocation) inLocation).getYDouble();
    double z;
    try {
      z = ((Cart3DLocation) inLocation).getZDouble();
    }
    catch (ClassCastException cce) {
      z = 0;
    }
    Point3d pt = new Point3d(x, y, z);
    super.transform(pt);
    ((Cart2DLocation) outLoc).setX(pt.x);
    ((Cart2DLocation) outLoc).setY(pt.y);
    // If outLoc is only 2D, the transformed z is discarded.
    try {
      ((Cart3DLocation) outLoc).setZ(pt.z);
    }
    catch (ClassCastException cce) {
    }
    return outLoc;
  }


}
