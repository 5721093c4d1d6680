package anl.dias.simulation;

import java.util.Date;

/**
  * This interface defines the behavior required by objects that can
  * interact with the Simulation Manager.  The Simulation Manager
  * does a number of things, such as providing the actual time 
  * evolution of the simulation.
  * <p>
  * Notification of new times and states is implemented as a call
  * back to an object which is registered with the Simulation Manager.
  * This interface provides a specification of the call back methods.
  *
  * @see		SimulationManager
  */
public interface SimulationManagerListener {

	/**
	 * percentComplete is (current - start) / (end - start), e.g. 0.25 a quarter through; called
	 * only when the time actually changes.
	 */
	void dateChange(Date newDate,float percentComplete);
	void stateChange(String newState);

} // end interface SimulationManagerListener
