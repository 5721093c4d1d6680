package anl.dias.simulation;

import anl.dias.core.Entity;
import anl.dias.core.Model;

import java.io.Serializable;

/**
 * When an ProcessConnection is connected, its Process object becomes
 * the aspect for its Entity.
 * Connection objects cause Processes to become connected between Entities
 * and their values.
 * 
 */
public class ProcessConnection implements Serializable {
    private static final long serialVersionUID = 1L;
 	Entity entity;
	String aspect;
	anl.dias.core.Process process;
	Model model;

/**
 * Empty constructor.
 */
public ProcessConnection() {}

/**
 * Create a connection between the entity and process and aspect.
 * When connected, the entity will point there to this process object
 * with the associated aspect.  The entity will not "own" or
 * contain the process object.
 */
public ProcessConnection(Entity entity, String aspect, 
					 	anl.dias.core.Process process, Model model) {
  // All four parts are required. connect and disconnect dereference entity and process without
  // further checks.
  if (entity == null) throw new IllegalArgumentException("Entity cannot be null");
  if (aspect == null) throw new IllegalArgumentException("Aspect cannot be null");
  if (process == null) throw new IllegalArgumentException("Process cannot be null");
  if (model == null) throw new IllegalArgumentException("Model cannot be null");
  this.entity = entity;
  this.aspect = aspect;
  this.process = process;
  this.model = model;
}

/**
 * Connect the connection.
 */
public void connect() {
  // Skipped when the aspect already has a process, so a second connect does not replace it. Model
  // and entity are set on the process before the entity is pointed at it.
  if (!entity.hasConnectedAspect(aspect)) { 
    process.setModel(model);
    process.setEntity(entity);
    entity.connectAspectToProcess(aspect, process);
    }
    }
    
/**
 * Disconnect the connection.
 */
public void disconnect() {
  if (entity.hasConnectedAspect(aspect)) {
  	// Only the model is cleared here; the process keeps its entity.
  	process.setModel(null);
    entity.disconnectAspect(aspect); 
    }
   }

/**
 * Return the entity.
 */
public Entity getEntity() {
  return entity;
}

/**
 * Return the process
 */
public anl.dias.core.Process getProcess() {
  return process;
}

} // end of class
