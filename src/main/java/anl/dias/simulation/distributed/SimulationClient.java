package anl.dias.simulation.distributed;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface defines the functionality of simulation clients.
 * A simulation client corresponds to a running GUI (of the application)
 * that has connected to the Simulation Management System grid for the purpose
 * of running a simulation. The client is responsible for communicating with the SimulationServerManager in order 
 * to obtain a server, request execution of the simulation on the server, 
 * update a GUI frame with the current simulation date and state as well as 
 * instruct the server to perform certain tasks like Pause and Resume. 
 * The client has access to all the servers which it has requested by virtue
 * of the remote object stub  which it associates with the server and which interface  
 * forwards calls on the stub to the actual server on the remote machine.
 * Moreover, the client can be configured to view logging messages from the 
 * Simulation Management system
 */
public interface SimulationClient extends Remote, Serializable {
	/**
	 * Each call is a remote invocation and may throw RemoteException if the client's process is
	 * gone.
	 */
	public String getName() throws RemoteException;
	public String getType() throws RemoteException;
	/**
	 * Servers and the client monitor treat a RemoteException from this call as the client being
	 * gone, and then release the server it holds.
	 */
	public void ping() throws RemoteException;
}
