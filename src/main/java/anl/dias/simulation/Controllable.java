package anl.dias.simulation;

import anl.dias.simulation.distributed.ServerMonitor;

import java.util.Date;

/**
 * Interface used to interact with a <code>SimulationManagerThread</code>
 * or a comparable object.  This provides transperent access to all methods needed
 * for control of simulations.
 */
public interface Controllable extends java.rmi.Remote {
/**
 * Just like {@link SimulationManagerThread#isDone()}
 * @return true if simulation is concluded, false otherwise.
 */
boolean isDone() throws Exception;
/**
 * Just like {@link SimulationManagerThread#isInInitialState()}
 * @return true if simulation current state is initial, false otherwise.
 */
boolean isInInitialState() throws Exception;
/**
 * Just like {@link SimulationManagerThread#isInitializing()}
 * @return true if simulationis initializing, false otherwise.
 */
boolean isInitializing() throws Exception;
/**
 * Just like {@link SimulationManagerThread#isPaused()}
 * @return true if simulation is paused, false otherwise.
 */
boolean isPaused() throws Exception;
/**
 * Just like {@link SimulationManagerThread#isRunning()}
 * @return true if simulation is running, false otherwise.
 */
boolean isRunning() throws Exception;
/**
 * Just like {@link SimulationManagerThread#pauseSimulation()}
 */
 void pauseSimulation() throws Exception;
/**
 * Just like {@link SimulationManagerThread#resumeSimulation()}
 */
void resumeSimulation() throws Exception;
/**
 * Just like {@link SimulationManagerThread#schedulePauseSimulation(Date)}
 */
void schedulePauseSimulation(Date pauseTime) throws Exception;
/**
 * Just like {@link SimulationManagerThread#startSimulation(ServerMonitor)}
 */
 void startSimulation(ServerMonitor monitor) throws Exception;
/**
 * Just like {@link SimulationManagerThread#terminateSimulation()}
 */
void terminateSimulation() throws Exception;

}
