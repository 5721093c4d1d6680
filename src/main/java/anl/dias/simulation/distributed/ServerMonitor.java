package anl.dias.simulation.distributed;

import anl.dias.simulation.SimulationManagerListener;

/**
 * This is a callback interface that is implemented by a class that is 
 * interested in receiving simulation date, state, and status information from a distributed
 * SimulationServer. 
 *
 */
public interface ServerMonitor extends SimulationManagerListener {

	/**
	 * This method is called if the name of the 
	 * SimulationServer has changed. This is relevant when an existing
	 * server is assigned to a client. In this case, the server's name 
	 * is changed to be unique to the client to which the server is assigned. 
	 *
	 * @param name - the name of the server (the machine to which it is assigned)
	 */
	public void nameChanged(String name);

	/**
	 * This method is called if the status of the 
	 * SimulationServer has changed. Valid status events include:
	 * <table border="0" width="100%">
	 * <tr><td width="5%" valign="top">&nbsp;</td><td valign="top">Available</td>
	 * <td>Server is available for assignment</td></tr>
	 * <tr><td>&nbsp;</td><td valign="top">In Use</td>
	 * <td>Server has been assigned to a client</td></tr>
	 * <tr><td>&nbsp;</td><td valign="top">Initializing</td>
	 * <td>The servers periods of execution are being determined by the user</td></tr>
	 * <tr><td>&nbsp;</td><td valign="top">Executing</td>
	 * <td>The server has been asked to execute and its simulation thread is in the process of initializing</td></tr>
	 * <tr><td>&nbsp;</td><td valign="top">Done</td>
	 * <td>The server has finished execution and is ready to transfer logs, date, etc. and then be released</td></tr>
	 * </table>
	 * @param status - one of the status constants defined above
	 */
	public void statusChanged(String status);

}
