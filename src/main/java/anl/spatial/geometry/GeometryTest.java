/*
 * Exercises the polygon and polyline classes by building small shapes on a Cartesian grid and
 * printing their vertices, perimeter, area and centroid, or length for polylines.
 * getTestClippingPoints supplies point runs, getTestClippingPolygons turns them into four
 * ComponentPolygon and four PackedPolygon objects of the same geometry, and the test methods run
 * subtract, union, intersect, xor, unionAll and point-in-polygon checks on them. Results are only
 * printed to standard output; nothing is asserted. main runs its own shape checks and then the
 * clipping, point-in-polygon and unionAll tests in that order.
 */
package anl.spatial.geometry;

import anl.spatial.location.CartLocation;
import anl.spatial.location.Geo2DLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;
import anl.spatial.projections.UTMProjection;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeometryTest {

  /**
   * Returns six point lists, and getTestClippingPolygons reads them by index, so their order must
   * not change. List 0 is the rectangle x 2..7, y 4..6 (area 10). List 1 is a thin C-shaped band.
   * List 2 is the rectangle x 1..15, y 1..10 (area 14 * 9 = 126). Lists 0 to 2 repeat their first
   * point at the end.
   */
  static List getTestClippingPoints(){
	ArrayList ptsList = new ArrayList();
	List pts;

	pts = new ArrayList();
	pts.add(Location.newCartLocation(2,4));
	pts.add(Location.newCartLocation(2,6));
	pts.add(Location.newCartLocation(7,6));
	pts.add(Location.newCartLocation(7,4));
	pts.add(Location.newCartLocation(2,4));

	ptsList.add(pts);

	pts = new ArrayList();
	pts.add(Location.newCartLocation(14,2));
	pts.add(Location.newCartLocation(6,2));
	pts.add(Location.newCartLocation(6,8));
	pts.add(Location.newCartLocation(11,8));

	pts.add(Location.newCartLocation(11,6));
	pts.add(Location.newCartLocation(10,6));
	pts.add(Location.newCartLocation(10,7));
	pts.add(Location.newCartLocation(8,7));

	pts.add(Location.newCartLocation(8,3));
	pts.add(Location.newCartLocation(13,3));
	pts.add(Location.newCartLocation(13,4));
	pts.add(Location.newCartLocation(14,4));

	pts.add(Location.newCartLocation(14,2));
	ptsList.add(pts);

	pts = new ArrayList();
	pts.add(Location.newCartLocation(1,1));
	pts.add(Location.newCartLocation(1,10));
	pts.add(Location.newCartLocation(15,10));
	pts.add(Location.newCartLocation(15,1));
	pts.add(Location.newCartLocation(1,1));

	ptsList.add(pts);

	// Lists 3 to 5 split ring 1 into pieces. Read back to front, list 4 is ring 1's run (10,6),
	// (10,7), (8,7), (8,3), (13,3). So list 3, list 4 reversed and list 5 give ring 1's vertices
	// in order.
	pts = new ArrayList();
	pts.add(Location.newCartLocation(14,2));
	pts.add(Location.newCartLocation(6,2));
	pts.add(Location.newCartLocation(6,8));
	pts.add(Location.newCartLocation(11,8));
	pts.add(Location.newCartLocation(11,6));
	ptsList.add(pts);

	pts = new ArrayList();
	pts.add(Location.newCartLocation(13,3));
	pts.add(Location.newCartLocation(8,3));
	pts.add(Location.newCartLocation(8,7));
	pts.add(Location.newCartLocation(10,7));
	pts.add(Location.newCartLocation(10,6));
	ptsList.add(pts);

	pts = new ArrayList();
	pts.add(Location.newCartLocation(13,4));
	pts.add(Location.newCartLocation(14,4));
	pts.add(Location.newCartLocation(14,2));
	ptsList.add(pts);

	return ptsList;
  }

  /**
   * Fills indices 0 to 3 with ComponentPolygon and 4 to 7 with PackedPolygon built from the same
   * point lists, so each shape exists in both forms. testClipping, testPointInPoly and
   * testUnionAll cast by these positions.
   */
  static List getTestClippingPolygons(){
	List ptsList = GeometryTest.getTestClippingPoints();
	List polyList = new ArrayList();
	AbstractPolygon p;

	p = new ComponentPolygon();
	p.addForwardPoints((List)ptsList.get(0));
	polyList.add(p);

	p = new ComponentPolygon();
	p.addForwardPoints((List)ptsList.get(1));
	polyList.add(p);

	p = new ComponentPolygon();
	p.addForwardPoints((List)ptsList.get(2));
	polyList.add(p);

	// Builds ring 1 again from its three pieces, with the middle piece added through
	// addReversePoints. Its results can then be compared with polygon 1.
	p = new ComponentPolygon();
	p.addForwardPoints((List)ptsList.get(3));
	p.addReversePoints((List)ptsList.get(4));
	p.addForwardPoints((List)ptsList.get(5));
	polyList.add(p);


	p = new PackedPolygon();
	p.addForwardPoints((List)ptsList.get(0));
	polyList.add(p);

	p = new PackedPolygon();
	p.addForwardPoints((List)ptsList.get(1));
	polyList.add(p);

	p = new PackedPolygon();
	p.addForwardPoints((List)ptsList.get(2));
	polyList.add(p);

	p = new PackedPolygon();
	p.addForwardPoints((List)ptsList.get(3));
	p.addReversePoints((List)ptsList.get(4));
	p.addForwardPoints((List)ptsList.get(5));
	polyList.add(p);

	return polyList;
  }

  public static void main(String[] args){

    // The single ring repeats (2,2) and (4,0) back to back and does not close on its first point.
    // Its distinct vertices bound a 2 by 2 square, area 4.
    Location[][] polys = new Location[1][];
    polys[0] = new Location[6];
    polys[0][0] = Location.newCartLocation(2,0);
    polys[0][1] = Location.newCartLocation(2,2);
    polys[0][2] = Location.newCartLocation(2,2);
    polys[0][3] = Location.newCartLocation(4,2);
    polys[0][4] = Location.newCartLocation(4,0);
    polys[0][5] = Location.newCartLocation(4,0);

    Polygon p = new PackedPolygon(polys);
    printPolygonStats(p, "TestPoly1");

	// pts1 ends at (5,10) where pts2 starts, pts2 ends at (8,8) where pts3 starts, and pts3 ends
	// at (2,1) where pts1 starts, so the three runs chain into one ring. pts4 is pts2 back to
	// front.
	List pts1 = new ArrayList();
	pts1.add(Location.newCartLocation(2,1));
	pts1.add(Location.newCartLocation(2,7));
	pts1.add(Location.newCartLocation(5,10));

	List pts2 = new ArrayList();
	pts2.add(Location.newCartLocation(5,10));
	pts2.add(Location.newCartLocation(10,10));
	pts2.add(Location.newCartLocation(10,8));
	pts2.add(Location.newCartLocation(8,8));

	List pts4 = new ArrayList();
	pts4.add(Location.newCartLocation(8,8));
	pts4.add(Location.newCartLocation(10,8));
	pts4.add(Location.newCartLocation(10,10));
	pts4.add(Location.newCartLocation(5,10));

	List pts3 = new ArrayList();
	pts3.add(Location.newCartLocation(8,8));
	pts3.add(Location.newCartLocation(6,4));
	pts3.add(Location.newCartLocation(6,1));
	pts3.add(Location.newCartLocation(2,1));

	Polyline polyline = new PackedPolyline();
	polyline.addForwardPoints(pts2);
	printPolylineStats(polyline, "Polyline #1");

	PackedPolyline ppolyline = new PackedPolyline();
	ppolyline.addForwardPoints(pts2);
	printPolylineStats(ppolyline, "PackedPolyline #1");

	PackedPolygon ppolygon = new PackedPolygon();
	ppolygon.addForwardPoints(pts1);
	ppolygon.addForwardPoints(pts2);
	ppolygon.addForwardPoints(pts3);
	printPolygonStats(ppolygon, "PackedPolygon #1");

	// Uses pts4 through addReversePoints in place of pts2, so this ring should match PackedPolygon
	// #1.
	ppolygon = new PackedPolygon();
	ppolygon.addForwardPoints(pts1);
	ppolygon.addReversePoints(pts4);
	ppolygon.addForwardPoints(pts3);
	printPolygonStats(ppolygon, "PackedPolygon #2");

    Polygon polygon = new PackedPolygon();
	polygon.addForwardPoints(pts1);
	polygon.addForwardPoints(pts2);
	polygon.addForwardPoints(pts3);
	printPolygonStats(polygon, "Polygon #1");

    polygon = new PackedPolygon();
	polygon.addForwardPoints(pts1);
	polygon.addReversePoints(pts4);
	polygon.addForwardPoints(pts3);
	printPolygonStats(polygon, "Polygon #2");

	testClipping();
	testPointInPoly();
	testUnionAll();
  }

  /**
   * Subtraction is run in both directions because it is not symmetric. Each result goes through
   * printPolygonStats, which also handles a null result. For poly1 and poly2_1 the shapes share
   * only x 6..7, y 4..6, so their intersection should have area 2.
   */
  static void performTests(AbstractPolygon p1, AbstractPolygon p2, String p1desc, String p2desc){

  	System.out.println("********************************************************************************");
	System.out.println("Performing clipping test for polygons: "+p1desc+" & "+p2desc);

	printPolygonStats(p1, p1desc);
	printPolygonStats(p2, p2desc);
	Polygon result;

	System.out.println("------Performing test: "+p1desc+ " - "+p2desc);
	result = p1.subtract(p2);
	printPolygonStats(result, p1desc+" - "+p2desc);

	System.out.println("------Performing test: "+p2desc+ " - "+p1desc);
	result = p2.subtract(p1);
	printPolygonStats(result, p2desc+" - "+p1desc);

	System.out.println("------Performing test: "+p1desc+ " union "+p2desc);
	result = p1.union(p2);
	printPolygonStats(result, p1desc+" union "+p2desc);

	System.out.println("------Performing test: "+p1desc+ " intersect "+p2desc);
	result = p1.intersect(p2);
	printPolygonStats(result, p1desc+" intersect "+p2desc);

	System.out.println("------Performing test: "+p1desc+ " xor "+p2desc);
	result = p1.xor(p2);
	printPolygonStats(result, p1desc+" xor "+p2desc);

	}

  /**
   * The cast means poly must be an AbstractPolygon, or a ClassCastException is thrown. A null poly
   * prints "null result" instead.
   */
  public static void printPolygonStats(Polygon poly, String msg){
	System.out.println();
	System.out.println("Stats for "+msg);
	if(poly == null){
	  System.out.println("null result");
	}
	else{
	  ((AbstractPolygon)poly).printDebugData(System.out);
	  System.out.println();
	  System.out.println("perimiter = "+poly.perimiter());
	  System.out.println("area = "+poly.area());

	  System.out.println("centroid = "+poly.centroid());
	  System.out.println();
	}

  }
    public static void printPolylineStats(Polyline poly, String msg){
    System.out.println();
	System.out.println("Stats for "+msg);
	System.out.println();
	System.out.println("points:");
	Iterator pi = poly.pointsIterator();
	while(pi.hasNext()){
	  System.out.println(pi.next());
	}
	System.out.println();
	System.out.println("length = "+poly.length());

  }

  /**
   * Writes one block per radius and angle step pair, here one radius and four steps. Each block is
   * an N line naming the pair, a G line, a P line with the vertex count, one lat and lon line per
   * vertex, then X. Vertices are built in the UTM plane around the projected base point and
   * unprojected back to geographic coordinates before writing.
   */
  public static void testCircleCreation(){

	BufferedWriter writer = null;
	try{
	  writer = new BufferedWriter(new FileWriter("c:\\DXFTranslator\\circles.gis"));
	}
	catch(FileNotFoundException fnfe){
	  fnfe.printStackTrace();
	}
	catch(IOException ioe){
	  ioe.printStackTrace();
	}

	UTMProjection proj = new UTMProjection("WGS84",(short)16);
	GeoLocation baseGeoPoint = Location.newGeoLocation(41.6347, -88.2282);
	CartLocation basePt = proj.project(baseGeoPoint);
	double[] circleRadii = {11.890243902439025};
	double[] angleSteps = {7.5, 5.0, 2.5, 1.0};
	try{
	  for(int radiusIndex=0; radiusIndex<circleRadii.length; radiusIndex++){
		for(int angleIndex=0; angleIndex<angleSteps.length; angleIndex++){
		  List pts = PackedPolygon.createCirclePolygon(
			  circleRadii[radiusIndex], basePt, angleSteps[angleIndex]).points();
		  Iterator ipts = pts.iterator();
		  writer.write("N\t4\tR_"+circleRadii[radiusIndex]+"A_"+angleSteps[angleIndex]+"\t\n");
		  writer.write("G\t2\n");
		  writer.write("P\t"+pts.size()+"\n");
		  while(ipts.hasNext()){
			Geo2DLocation loc = (Geo2DLocation)
				proj.unproject((CartLocation)ipts.next());
			writer.write(loc.getLat()+"\t"+loc.getLon()+"\n");
		  }
		  writer.write("X\n");
		}
	  }
	  writer.close();
	}
	catch(IOException ioe){
	  ioe.printStackTrace();
	}
  }


  /**
   * Performs clipping tests (subtract, union, intersect, xor)
   * on basic polygon types
   */
  static void testClipping(){
	// Covers five shape pairs, each with all four ComponentPolygon and PackedPolygon combinations,
	// giving 20 performTests calls. Differing results within a group of four point to a difference
	// between the two representations.
	List polyList = getTestClippingPolygons();

	ComponentPolygon poly1 = (ComponentPolygon)polyList.get(0);
	ComponentPolygon poly2_1 = (ComponentPolygon)polyList.get(1);
	ComponentPolygon poly3 = (ComponentPolygon)polyList.get(2);
	ComponentPolygon poly2_2 = (ComponentPolygon)polyList.get(3);
	PackedPolygon ppoly1 = (PackedPolygon)polyList.get(4);
	PackedPolygon ppoly2_1 = (PackedPolygon)polyList.get(5);
	PackedPolygon ppoly3 = (PackedPolygon)polyList.get(6);
	PackedPolygon ppoly2_2 = (PackedPolygon)polyList.get(7);

	System.out.println("Performing Clipping Tests ****************************************");
	performTests(poly1, poly2_1, "poly1", "poly2_1");
	performTests(poly1, ppoly2_1, "poly1", "ppoly2_1");
	performTests(ppoly1, poly2_1, "ppoly1", "poly2_1");
	performTests(ppoly1, ppoly2_1, "ppoly1", "ppoly2_1");
	performTests(poly1, poly2_2, "poly1", "poly2_2");
	performTests(poly1, ppoly2_2, "poly1", "ppoly2_2");
	performTests(ppoly1, poly2_2, "ppoly1", "poly2_2");
	performTests(ppoly1, ppoly2_2, "ppoly1", "ppoly2_2");
	performTests(poly1, poly3, "poly1", "poly3");
	performTests(poly1, ppoly3, "poly1", "ppoly3");
	performTests(ppoly1, poly3, "ppoly1", "poly3");
	performTests(ppoly1, ppoly3, "ppoly1", "ppoly3");
	performTests(poly2_1, poly3, "poly2_1", "poly3");
	performTests(poly2_1, ppoly3, "poly2_1", "ppoly3");
	performTests(ppoly2_1, poly3, "ppoly2_1", "poly3");
	performTests(ppoly2_1, ppoly3, "ppoly2_1", "ppoly3");
	performTests(poly2_2, poly3, "poly2_2", "poly3");
	performTests(poly2_2, ppoly3, "poly2_2", "ppoly3");
	performTests(ppoly2_2, poly3, "ppoly2_2", "poly3");
	performTests(ppoly2_2, ppoly3, "ppoly2_2", "ppoly3");

  }

  /**
   * test PackedPolygon point in polygon tests.
   */
  static void testPointInPoly(){
	List polyList = getTestClippingPolygons();

	Polygon ppoly1 = (AbstractPolygon)polyList.get(4);
	Polygon ppoly2 = (AbstractPolygon)polyList.get(5);
	Polygon ppoly3 = (AbstractPolygon)polyList.get(6);

	// Polygon 4 is the large rectangle with the small rectangle (x 2..7, y 4..6) removed.
	Polygon ppoly4 = ppoly3.subtract(ppoly1);

	// Point (5,5) lies inside the small rectangle and (2,8) lies outside it but inside the large
	// one. (2,5) and (6,6) lie on edges, and (7,3) lies inside the C-shaped band. The output
	// depends on how containsLocation treats boundaries.
	List pts = new ArrayList();
	pts.add(Location.newCartLocation(2,8));
	pts.add(Location.newCartLocation(2,5));
	pts.add(Location.newCartLocation(5,5));
	pts.add(Location.newCartLocation(6,6));
	pts.add(Location.newCartLocation(7,3));

	printPolygonStats(ppoly1, "Polygon 1");
	printPolygonStats(ppoly2, "Polygon 2");
	printPolygonStats(ppoly3, "Polygon 3");
	printPolygonStats(ppoly4, "Polygon 4");

	System.out.println("Performing PointInPolygon Tests ****************************************");
	Iterator pi = pts.iterator();
	int i=1;
	while(pi.hasNext()){
	  Location pt = (Location)pi.next();
	  System.out.println();
	  System.out.println("Point "+i+" in polygon 1: "+ppoly1.containsLocation(pt));
	  System.out.println("Point "+i+" in polygon 2: "+ppoly2.containsLocation(pt));
	  System.out.println("Point "+i+" in polygon 3: "+ppoly3.containsLocation(pt));
	  System.out.println("Point "+i+" in polygon 4: "+ppoly4.containsLocation(pt));
	  i++;
	}
  }

  /**
   * Unions the same two packed polygons by the pairwise union and by unionAll, and prints both
   * areas so the two paths can be compared.
   */
  static void testUnionAll(){
	List polyList = getTestClippingPolygons();

	Polygon ppoly1 = (Polygon)polyList.get(4);
	Polygon ppoly2 = (Polygon)polyList.get(5);

	System.out.println("Performing UnionAll Tests ****************************************");
	Polygon unionAll1 = ppoly1.union(ppoly2);
	List polys = new ArrayList();
	polys.add(ppoly1);
	polys.add(ppoly2);
	Polygon unionAll2 = PackedPolygon.unionAll(polys, 2);

	unionAll1.printDebugData(System.out);
	System.out.println("area: "+unionAll1.area());

	unionAll2.printDebugData(System.out);
	System.out.println("area: "+unionAll2.area());

  }

  /**
   * Returns the wall-clock milliseconds of each unionAll run in its own slot; the union results
   * are discarded. A numIters of zero returns an empty array.
   */
  static long[] timeUnionAll(List polys, int numSubPolys, int numIters){

    long times[] = new long[numIters];
    for(int i=0; i<numIters; i++){
      long t0 = System.currentTimeMillis();
      PackedPolygon.unionAll(polys, numSubPolys);
      long t1 = System.currentTimeMillis();
      times[i] = (t1-t0);
    }

    return times;
  }
  
}
