/*
 * Keeps a frame's entities in a hash set and lets callers add, test, iterate, filter by class and
 * remove them. Iterators handed out are read-only, so removal goes through removeEntity, which
 * drops the entity from the set and then tells the entity it has left this frame. The visitor
 * methods pass each entity, or each entity's processes, to a closure.
 */
package anl.dias.simulation;

import anl.dias.core.Entity;
import anl.spatial.coordsys.CoordinateSystem;
import anl.util.system.ExecutionBlockClosure;
import anl.util.system.ReadOnlyIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Container for entities.
 */
class FrameImpl implements Frame, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * A hash set, so adding an entity that is already present keeps one copy, and iteration order
     * is not defined.
     */
    Set entities = new HashSet();
    CoordinateSystem coordSys;

    /**
     * The region definition is currently not used.
     */
	public FrameImpl(RegionDefinition regionDef) {
	}
	
    public Entity addEntity(Entity e) {
    	entities.add(e);
		return e;
    }

	/**
	 * One argument array is reused for every call, so the block finds the current entity in
	 * args[0] and must not keep a reference to the array.
	 */
	void allEntitiesDo(ExecutionBlockClosure block) {
		Object []args = new Object [1];
	    for (Iterator ei = entities.iterator(); ei.hasNext(); ) {
	       args[0] = ei.next();
	       block.execute(args);
	    }
	}

	void allProcessesDo(ExecutionBlockClosure block) {
		Object []args = new Object [1];
	    for (Iterator ei = entities.iterator(); ei.hasNext(); ) {
	       Entity e = (Entity) ei.next();
	       e.allProcessesDo(block);
	    }
	}
	
   void allProcessesDo(Object userArgs, ExecutionBlockClosure block) {
		Object []args = new Object [1];
	    for (Iterator ei = entities.iterator(); ei.hasNext(); ) {
	       Entity e = (Entity) ei.next();
	       e.allProcessesDo(userArgs, block);
	    }
   }

	public boolean containsEntity(Entity e) {
		return entities.contains(e);
	}

	public CoordinateSystem getCoordinateSystem() {
		return coordSys;
	}

	public Iterator getEntities() {
		return new ReadOnlyIterator(entities.iterator(), 
			  "To remove entities from the frame use Frame>>removeEntity(Entity)");
	}

	/**
	 * Matching entities are copied into a list first, so the returned iterator is a snapshot;
	 * instances of subclasses or implementers of entClass match too.
	 */
	public Iterator getEntitiesOfType(Class entClass) {
	 	Iterator ei = getEntities();
	 	List ents = new ArrayList();
		while (ei.hasNext()) {
	    	Entity e = (Entity) ei.next();
	    	if (entClass.isAssignableFrom(e.getClass())) {
	    		ents.add(e);
	    	}
	 	}
	 	return entities == null ? null
	 		: new ReadOnlyIterator (ents.iterator(), 
	 		  "To remove entities from the frame use Frame.removeEntity(Entity)");
	}

	/**
	 * An entity in no frame is ignored, but one that belongs to another frame throws; the set
	 * entry is removed before the entity is told.
	 */
	public void removeEntity(Entity e) {
		// Entities that don't belong to a frame are ignored.
		if (!e.belongsToAFrame()) return;
	    if(containsEntity(e)) {
	    	entities.remove(e);
	    	e.removeEntityFromFrame(this);
	    }
		else throw new IllegalArgumentException("entity "+e+" does not exist in the frame.");
	}

}
