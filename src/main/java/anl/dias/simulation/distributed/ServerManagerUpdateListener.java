package anl.dias.simulation.distributed;

/*
 * This interface defines the methods that must be defined 
 * by an object that can register itself with a 
 * SimulationServerManmager to be notified whenever any of 
 * the following TCP/IP calls is made:
 *
 *	SimulationServerManager.requestSimulationServer
 *	SimulationServerManager.releaseSimulationServer
 *	SimulationServerManager.addSimulationServer
 *	SimulationServerManager.removeSimulationServer
 *
 */
public interface ServerManagerUpdateListener {

	/*
	 * This method is call after the server manager receives a 
	 * request for a simulation server.
	 * 
	 * @param client the client that made the request
	 */
	public void serverRequested(SimulationClient client);

	/*
	 * This method is called after the a simulation server
	 * is assigned to the client
	 *
	 * @param client the client that requested the server
	 * @param server the server assigned to the client
	 * 
	 */
	public void serverObtained(SimulationClient client, SimulationServer server);

	/*
	 * This method is called after the a simulation server
	 * is returned to the manager by a client.
	 *
	 * @param server - the server returned
	 */
	public void serverReleased(SimulationServer server);

	/*
	 * This method is called after the a simulation server
	 * is added to the manager by a server.
	 *
	 * @param server - the server added
	 * @param name - the server's name
	 */
	public void serverAdded(SimulationServer server, String name);

	/*
	 * This method is called after the a simulation server
	 * is removed to the manager by a server.
	 *
	 * @param server - the server removed
	 */
	public void serverRemoved(SimulationServer server);

}
