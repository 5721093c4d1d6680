package anl.dias.core;

import java.io.Serializable;

/**
** Class to describe the meta data of an Aspect of an Entity class.
**/

class MetaAspect implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Entity stores this MetaAspect under this name in its per-class map. Aspect's getName and
   * getDescription return these fields.
   */
  String name;
  String description;
    
 /** Create a new MetaAspect. **/

 MetaAspect(String nm, String desc)
{
  name = nm;
  description = desc;
}

/** Return the description of this Aspect of an Entity class. **/

  String getDescription()
  {
     return description;
  }

/** Return the name of this Aspect of an Entity class. **/

  String getName()
  {
     return name;
  }

}
