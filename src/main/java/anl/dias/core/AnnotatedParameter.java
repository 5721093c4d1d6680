package anl.dias.core;

import anl.util.system.ReadOnlyIterator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class to handle meta parameters having annotations of one or more types
 */
class AnnotatedParameter implements Serializable
{
  /**
   * Uses the default version; bump it only when the serialized fields change incompatibly.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Maps each annotation object to its Parameter by the key's equals/hashCode. A key is never
   * replaced: adding an existing one throws.
   */
  private Map parms;
  private MetaParameter metaParameter;

  /**
   *  Create a new <code>AnnotatedParameter</code>.
   */

  AnnotatedParameter(MetaParameter metaParm)
  {
    this.metaParameter = metaParm;
    parms = new HashMap();
  }

  /**
   * Add an annotation for this parameter, creating a new parameter for it
   */

  void addAnnotation(Object annotationObject)
  {
    if (parms.containsKey(annotationObject))
    {
      throw new AnnotationAlreadyExistsException(annotationObject.toString());
    }
    else
    {
      // The parameter is built before insertion, so if newParameter fails the map is left
      // unchanged.
      Parameter parm = metaParameter.newParameter(annotationObject);
      parms.put(annotationObject,parm);
    }
  }

  /** 
   * Associate an SDSParameter with its annotation. 
   */
  void addParameter(SDSParameter sdsParm)
  {
    if (parms.containsKey(sdsParm.getAnnotation()))
    {
      throw new AnnotationAlreadyExistsException(sdsParm.getAnnotation().toString());
    }
    else
    {
      parms.put(sdsParm.getAnnotation(),sdsParm);
    }
  }

  /**
   * Return an iterator over this parameter's annotations
   */

  public Iterator getAnnotations()
  {
    return new ReadOnlyIterator(parms.keySet().iterator(),"To remove annotations, use ParameterizedObject>>removeAnnotation(String,Object)");
  }

  /**
   * Return the boolean indicating if this parameter includes the given parameter
   */

  boolean includesParameter(SDSParameter parm)
  {
    if (parms.containsKey(parm.getAnnotation()))
    {
      // Compares by identity, so an equal but distinct SDSParameter under the same annotation is
      // not included.
      if (parms.get(parm.getAnnotation()) == parm)
        return true;
      else
        return false;
    }
    else
    {
      return false;
    }
  }

  /** 
   * Gets the parameter with the given annotation. If "add" is true, the parameter is added. 
   */
  public Parameter parameterForAnnotation(Object annotationObject,
                                          boolean add)
  {
    if (annotationObject == null)
    {
       // Null is rejected even when add is true, so this path never stores a null key.
       throw new AnnotationRequiredException(new StringBuffer("Annotation required for parameter: ").append(metaParameter.name).toString());
    }
    else if (!parms.containsKey(annotationObject))
    {
      if (!add)
        throw new AnnotationNotFoundException(new StringBuffer(String.valueOf(metaParameter.name)).append(" / ").append(annotationObject).toString());
      else
      {
        addAnnotation(annotationObject);
      }
    }
    // With add true a missing entry has just been created; with add false a missing annotation has
    // already thrown.
    return (Parameter) parms.get(annotationObject);
  }

  /**
   * Remove all annotations from this parameter
   */

  void removeAllAnnotations()
  {
    // Replaces the map, so iterators already returned by getAnnotations keep walking the old key
    // set.
    parms = new HashMap();
  }

  /**
   * Remove annotation from this parameter
   */

  void removeAnnotation(Object annotationObject)
  {
    if (parms.containsKey(annotationObject))
    {
      parms.remove(annotationObject);
    }
    else
    {
      throw new AnnotationNotFoundException(new StringBuffer(String.valueOf(metaParameter.name)).append(" / ").append(annotationObject).toString());
    }
  }

}
