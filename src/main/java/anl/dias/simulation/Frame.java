/*
 * Declares a container of Entity objects with a CoordinateSystem: add, test, iterate, filter by
 * type and remove entities.
 */
package anl.dias.simulation;

import anl.dias.core.Entity;
import anl.spatial.coordsys.CoordinateSystem;

import java.util.Iterator;

public interface Frame {

    Entity addEntity(Entity e);

    boolean containsEntity(Entity e);

    CoordinateSystem getCoordinateSystem();

    Iterator getEntities();

    Iterator getEntitiesOfType(Class type);

    void removeEntity(Entity e);
}
