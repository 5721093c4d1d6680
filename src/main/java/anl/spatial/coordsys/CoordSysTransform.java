package anl.spatial.coordsys;

import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.Cart3DLocation;
import anl.spatial.location.Location;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Represents a list of transformations needed to apply a transform parameter of a coordinate system
 */

public class CoordSysTransform implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Transform3D objects, in the order that transform() applies them.
	 */
	private List transforms;

	public CoordSysTransform()
	{
		transforms = new ArrayList();
	}
	
	/**
	 * Create the transforms from clauses of the form OP:x,y,z, where OP is
	 * ROTATE, SCALE or TRANSLATE and x, y and z are doubles.
	 * Clauses with an unknown operation are ignored.
	 */
	public CoordSysTransform(String[] transformStrings)
	{
		this();
		for (int i = 0; i < transformStrings.length; i++)
		{
			// Both ':' and ',' split tokens, so "ROTATE:0,0,1.5" gives four. Empty fields
			// collapse, so "SCALE:1,,2,3" also gives four.
			StringTokenizer op = new StringTokenizer(transformStrings[i],":,");
			int nTokens = op.countTokens();
			if (!(nTokens==4))
			{
				throw new IllegalArgumentException("Invalid Transform clause: "+transformStrings[i]);
			}
			String opName = op.nextToken().toUpperCase();
			// A non-numeric value throws NumberFormatException.
			double x = Double.parseDouble(op.nextToken());
			double y = Double.parseDouble(op.nextToken());
			double z = Double.parseDouble(op.nextToken());
			if (opName.equals("ROTATE"))
			{
				addRotation(x,y,z);
			}
			else if (opName.equals("SCALE"))
			{
				addScale(x,y,z);
			}
			else if (opName.equals("TRANSLATE"))
			{
				addTranslation(x,y,z);
			}
			
		}
	}

	public CoordSysTransform(List transforms)
	{
		// The list is copied so that later addTransform calls do not change the caller's list.
		this.transforms = new ArrayList(transforms);
	}

	/**
	 * Add a rotation, where x is the x axis, y is the yaxis etc.
	 */
	private void addRotation(double x, double y, double z)
	{
		//rotX/rotY/rotZ replace the matrix, so combine them: x is applied first, then y, then z
		Transform3D transform = new Transform3D();
		transform.rotZ(z);
		Transform3D rotation = new Transform3D();
		rotation.rotY(y);
		transform.mul(rotation);
		rotation.rotX(x);
		transform.mul(rotation);
		addTransform(transform);
	}
	
	/**
	 * Add a scaling, where x is the x axis, y is the yaxis etc.
	 */
	private void addScale(double x, double y, double z)
	{
		Transform3D transform = new Transform3D();
		Vector3d scale = new Vector3d(x,y,z);
		transform.setScale(scale);
		addTransform(transform);
	}

	/**
	 * Add a transform to the end of the list of transforms.
	 */
	public void addTransform(Transform3D transform)
	{
		transforms.add(transform);
	}

	/**
	 * Add a translation, where x is the x axis, y is the yaxis etc.
	 */
	private void addTranslation(double x, double y, double z)
	{
		Transform3D transform = new Transform3D();
		Vector3d translation = new Vector3d(x,y,z);
		transform.setTranslation(translation);
		addTransform(transform);
	}
	
	public boolean equals(Object that)
	{
		CoordSysTransform other = (CoordSysTransform) that;
		if (!(transforms.size() == other.transforms.size()))
		{
			return false;
		}
		for (int i = 0; i < transforms.size(); i++)
		{
			if (!(transforms.get(i).equals(other.transforms.get(i))))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Inverse transform the location and return a cartesian location with its value only
	 */
	public Location inverseTransform(Location inLocation)
	{
		return inverseTransform(inLocation,null);
	}
	
	/**
	 * Inverse transform the location and returns the result
	 */
	public Location inverseTransform(Location inLocation, Location outLocation)
	{
		// With no outLocation, a copy of the input is filled, which leaves the input unchanged.
		Cart2DLocation outLoc = (Cart2DLocation)((outLocation == null)?inLocation.copy():outLocation);
		double x = ((Cart2DLocation)inLocation).getXDouble();
		double y = ((Cart2DLocation)inLocation).getYDouble();
		double z;
		try
		{
			// A location without z is treated as having z = 0.
			z = ((Cart3DLocation)inLocation).getZDouble();
		}
		catch (ClassCastException ex)
		{
			z = 0;
		}
		Point3d pt = new Point3d (x,y,z);
		//apply the inverse of each transform, last transform first
		Transform3D inverseTrans = new Transform3D();
		// The forward direction applies transforms[0] first, so the inverse must undo the last one
		// first. For example, translate-then-scale is undone by unscale-then-untranslate.
		for (int i = transforms.size()-1; i >=0; i--)
		{
			inverseTrans.invert((Transform3D)transforms.get(i));
			inverseTrans.transform(pt);
		}
		((Cart2DLocation)outLoc).setX(pt.x);
		((Cart2DLocation)outLoc).setY(pt.y);
		// Only a 3D output keeps z. A 2D output drops it.
		try
		{
			((Cart3DLocation)outLoc).setZ(pt.z);
		}
		catch (ClassCastException ex)
		{
			//Don't set Z
		}

		return (Location)outLoc;
	}
	
	/**
	 * Print out the contents of the transforms
	 */
	public void printParameters(PrintStream out)
	{
		for(int ti = 0; ti < transforms.size(); ti++)
		{
			Transform3D t = (Transform3D)transforms.get(ti);
			double[] mat = new double[16];
			// Each transform prints as four lines of four tab-separated values. Nothing separates
			// one transform from the next.
			t.get(mat);
			for (int i = 0; i < 16; i++)
			{
				out.print(mat[i]);
				if (((i+1)%4) == 0)
					out.println();
				else
					out.print("\t");
			}
		}
	}
	/**
	 * Transform the location and return a cartesian location with its value only
	 */
	public Location transform(Location inLocation)
	{
		return transform(inLocation,null);
	}
	
	/**
	 * Transform the location and returns the result
	 */
	public Location transform(Location inLocation, Location outLocation)
	{
		Cart2DLocation outLoc = (Cart2DLocation)((outLocation == null)?inLocation.copy():outLocation);
		double x = ((Cart2DLocation)inLocation).getXDouble();
		double y = ((Cart2DLocation)inLocation).getYDouble();
		double z;
		try
		{
			z = ((Cart3DLocation)inLocation).getZDouble();
		}
		catch (ClassCastException ex)
		{
			z = 0;
		}
		Point3d pt = new Point3d (x,y,z);
		// Transforms are applied in list order, and each one updates pt in place.
		for (int i = 0; i < transforms.size(); i++)
		{
			Transform3D t = (Transform3D)transforms.get(i);
			t.transform(pt);
		}
		((Cart2DLocation)outLoc).setX(pt.x);
		((Cart2DLocation)outLoc).setY(pt.y);
		try
		{
			((Cart3DLocation)outLoc).setZ(pt.z);
		}
		catch (ClassCastException ex)
		{
			//Don't set z
		}
		return (Location)outLoc;
	}

	public String asPropertiesString()
	{
		throw new UnsupportedOperationException("This is not yet supported");
	}
}
