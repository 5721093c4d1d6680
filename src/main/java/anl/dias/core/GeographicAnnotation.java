package anl.dias.core;

import anl.spatial.geometry.Geometry;

import java.io.Serializable;

/** 
 * Class to describe a geographic annotation including a name and geometry.
 */

public class GeographicAnnotation implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * There is no equals override, so two instances with the same name are distinct map keys.
   */
  private String name;
  private Geometry geometry;
  /** 
   * Create a new <code>GeographicAnnotation</code> with a given name and geometry.
   */

  public GeographicAnnotation(String nm, Geometry geom)
  {
    name = nm;
    geometry = geom;
  }

  /**
   * Return the geometry for this geographic annotation
   */
  public Geometry getGeometry()
  {
    return geometry;
  }

  /**
   * Return the name for this geographic annotation
   */
  public String getName()
  {
    return name;
  }

  /**
   * Return a string representative of this geographic annotation.  For now,
   * only the name is returned.
   */
  public String toString()
  {
    // As an annotation key, this name is what appears in the annotation exception messages.
    return name;
  }
}
