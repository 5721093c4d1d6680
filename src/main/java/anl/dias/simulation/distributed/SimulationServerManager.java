package anl.dias.simulation.distributed;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface defines the functionality of the simulation server manager.
 * This is a server that
 * keeps track of DIAS simulation servers that are accessible through TCP/IP and
 * assigns an available server to client request.  
 */
public interface SimulationServerManager extends Remote {
	/**
	 * This method allows a SimulationServer to add itself to 
	 * the pool of available servers.
	 * 
     * @param server - the server that is added to the manager
	 */
	public void addSimulationServer(SimulationServer server) throws RemoteException;
    /**
     * This method is used to verify that the server is alive.
     */
    public void ping() throws RemoteException;
    /**
     * This method allows a SimulationServer to be returned
     * to the pool of available servers
     * by a client. 
     *
     * @param server - the server to be released
     */
    public void releaseSimulationServer(SimulationServer server) throws RemoteException;
	/**
	 * This method is called by a SimulationServer to remove itself
	 * from the pool of servers managed by the simulation server manager.
	 *
	 * @param server - the server to be removed from the manager.
	 */
	public void removeSimulationServer( SimulationServer server) throws RemoteException;
	/**
     * This method is called by a client to request a simulation server.
     */
    public SimulationServer requestSimulationServer(SimulationClient client) throws RemoteException;

}
