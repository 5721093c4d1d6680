package anl.dias.simulation.distributed;

import anl.dias.simulation.Controllable;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * This interface defines the services provided by a 
 * simulation execution server. Instances of this interface are created
 * when a program (GUI, command line) instantiates the <code>SimulationServerImpl</code> class. 
 * The execution server presents the interface to the SimulationManagement System
 * so that one or more remote clients
 * can call the server to execute a particular application. The subclasses of the SimulationServerImpl
 * implement this interface and provide services that are specific to the 
 * application.
 */
public interface SimulationServer extends Remote, Serializable, Controllable {
	/**
	 * Start the simulation.
	 */
	public void execute() throws RemoteException;
	/**
	 * Get the client
	 *
	 * @return client -The server's client
	 */
	public SimulationClient getClient() throws RemoteException;
	/**
	 * Get the server's log data (all output associated with this custom application
	 * server).
	 *
	 * @return logdata - the server's log data
	 */
	public String getLogData() throws RemoteException;
	/**
	 * Get the name of the server
	 *
	 * @return name - the server's name
	 */
	public String getName() throws RemoteException;
	/**
	 * Simulation Clients use this method to notify the server that it is
	 * in use by a client. 
	 * 
	 * @param client - the client using the server
	 */
	public void obtained(SimulationClient client) throws RemoteException;
	/**
	 * This method simply returns.  It is used 
	 * by clients and or the server to verify that their counterpart is 
	 * still live.
	 */
	public void ping() throws RemoteException;
	/**
	 * Releases the current simulation server so that it is available
	 * for use by a different client. This method causes the server
	 * to terminate the simulation thread, clear all Dates and the client,
	 * and report that this simulation server is available once again.
	 */
	public void release() throws RemoteException;
	/**
	 * This method is used to set a unique number for this simulation server
	 * if there are potentially many simulation servers on the same remote computer.
	 *
	 * @param num - the unique number for this server.
	 */
	public void setServerNumber(int num) throws RemoteException;
	/**
	 * Sets the start and end dates of the simulation period.
	 *
	 * @param startDate - the start of the period
	 * @param endDate - the end of the period
	 */
	public void setTimePeriod(Date startDate, Date endDate) throws RemoteException;

}
