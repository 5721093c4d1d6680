package anl.dias.sds;

import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.Geo2DLocation;
import anl.spatial.location.Location;

/**
 * Interpolator that uses bilinear interpolation to determine a value from a 2D quad grid (regular or irregular) at a
 * particular location. Note that this only operates on topologies of type {@link QuadEqualGrid2D} and
 * QuadGrid2D.
 * 
 */
public class BilinearInterpolator extends Interpolator {

  /**
   * Only QuadEqualGrid2D and QuadGrid2D topologies are accepted, and any other type throws
   * IllegalArgumentException. Returns null when no grid cell contains the location.
   */
  public Object interpolateValue(Object data, Location location, Topology topology) {
    Object[] cellData;
    if (topology instanceof QuadEqualGrid2D) {
      cellData = ((QuadEqualGrid2D) topology).valuesAndCellContaining(location, data);
    }
    else if (topology instanceof QuadGrid2D) {
      cellData = ((QuadGrid2D) topology).valuesAndCellContaining(location, data);
    }
    else {
      throw new IllegalArgumentException(
          new StringBuffer("BilinearInterpolator cannot operate on topology type: ").append(topology.getClass())
              .toString());
    }
    if (cellData == null) return null;
    // Corner values come in the order bottom left, bottom right, top left, top right. The box
    // holds the bottom left and top right corners.
    double[] dataVals = (double[]) cellData[0];
    Location[] gridBox = (Location[]) cellData[1];
    // The subtraction is applied to a copy, not to the caller's location.
    Location delta = location.copy().subtract(gridBox[0]);
    double bl = dataVals[0]; // bottom left value
    double br = dataVals[1]; // bottom right value
    double tl = dataVals[2]; // top left value
    double tr = dataVals[3]; // top right value
    double blX, blY; // bottom left location x and y
    double trX, trY; // top right location x and y
    double dx, dy; // difference between desired location and bottom left location
    // Any location that is not a Cart2DLocation is cast to Geo2DLocation, with longitude as x and
    // latitude as y.
    if (location instanceof Cart2DLocation) {
      blX = ((Cart2DLocation) gridBox[0]).getXDouble();
      blY = ((Cart2DLocation) gridBox[0]).getYDouble();
      trX = ((Cart2DLocation) gridBox[1]).getXDouble();
      trY = ((Cart2DLocation) gridBox[1]).getYDouble();
      dx = ((Cart2DLocation) delta).getXDouble();
      dy = ((Cart2DLocation) delta).getYDouble();
    }
    else {
      blX = ((Geo2DLocation) gridBox[0]).getLon();
      blY = ((Geo2DLocation) gridBox[0]).getLat();
      trX = ((Geo2DLocation) gridBox[1]).getLon();
      trY = ((Geo2DLocation) gridBox[1]).getLat();
      dx = ((Geo2DLocation) delta).getLon();
      dy = ((Geo2DLocation) delta).getLat();
      // Longitude differences are taken modulo 360, into [-180, 180), so a cell across the 180th
      // meridian keeps its width.
      trX -= 360 * Math.floor((trX - blX + 180) / 360);
      dx -= 360 * Math.floor((dx + 180) / 360);
    }
    // fractional position within the cell, horizontally and vertically
    double wRatio = dx / (trX - blX);
    double hRatio = dy / (trY - blY);
    // For example, with ratios 0.25 and 0.5 and corners bl=0, br=4, tl=8, tr=12, z1 is 1, z2 is 9
    // and z is 5.
    double z1 = bl * (1 - wRatio) + br * wRatio;
    double z2 = tl * (1 - wRatio) + tr * wRatio;
    double z = z1 * (1 - hRatio) + z2 * hRatio;
    return new Double(z);
  }

}
