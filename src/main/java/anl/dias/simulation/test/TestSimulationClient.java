/*
 * Runs one simulation remotely from the command line. main connects to the manager at the given
 * URL and exports this client so it can be called remotely. It then obtains a server for the
 * client, sets a three-month period and executes, prints the server's log, and releases the server
 * both directly and through the manager before exiting. The client object holds only its name;
 * getType and ping answer the remote side.
 */
package anl.dias.simulation.test;

import anl.dias.simulation.distributed.SimulationClient;
import anl.dias.simulation.distributed.SimulationServer;
import anl.dias.simulation.distributed.SimulationServerImpl;
import anl.dias.simulation.distributed.SimulationServerManagerImpl;
import anl.dias.simulation.distributed.gui.ServerManagementConsole;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A client of the simulation server manager: it asks for a server, runs the test simulation
 * on it and prints the run's log.
 */
public class TestSimulationClient implements SimulationClient {

	/**
	 * Fixed at construction; main passes the second argument or a default name.
	 */
	private String name;

	public TestSimulationClient(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return "TestSimulation";
	}

	/**
	 * Empty on purpose: a call that returns normally is the whole reply.
	 */
	public void ping() {
	}

	/**
	 * Runs January to March 2000 on a server of the manager at the URL given as the first
	 * argument (see ServerManagementConsole.managerURL); the second names the client.
	 */
	public static void main(String[] args) throws RemoteException {
		String url = ServerManagementConsole.managerURL(args);
		SimulationServerManagerImpl.initialize(true, true, null, url);
		TestSimulationClient client = new TestSimulationClient(args.length > 1 ? args[1] : "TestSimulationClient");
		// Exported on any free port (0) before being passed to getSimServer, so the object handed
		// over can already be called remotely.
		UnicastRemoteObject.exportObject(client, 0);
		SimulationServer server = SimulationServerImpl.getSimServer(client);
		if (server == null) {
			System.out.println("No simulation server obtained from " + url);
			// Exits with status 1 so the calls on server below never run against null.
			System.exit(1);
		}
		GregorianCalendar cal = new GregorianCalendar(2000, 0, 1);
		java.util.Date start = cal.getTime();
		// Month index 0 is January, so adding 3 months puts the end at the first day of the fourth
		// month.
		cal.add(Calendar.MONTH, 3);
		server.setTimePeriod(start, cal.getTime());
		server.execute();
		System.out.println(server.getLogData());
		server.release();
		// The server is released on itself and then handed back to the manager, both before the
		// process exits.
		SimulationServerManagerImpl.getSimulationServerManager().releaseSimulationServer(server);
		// Explicit exit, since an exported RMI object keeps the JVM running otherwise.
		System.exit(0);
	}
}
