/*
 * Serves test simulations to remote clients. main builds the server with its window as monitor,
 * exports it and starts the thread that watches the manager. For each run, initializeExecution
 * points the calling thread's log at a new temporary file, and buildContext assembles the test
 * region's context bounded by the server's start and end dates. getLogData reads that file back
 * whole for the client. logFile is the only state carried between runs and is replaced each run.
 */
package anl.dias.simulation.test;

import anl.dias.simulation.Context;
import anl.dias.simulation.RegionDefinition;
import anl.dias.simulation.distributed.ServerMonitor;
import anl.dias.simulation.distributed.SimulationServerImpl;
import anl.dias.simulation.distributed.gui.ServerManagementConsole;
import anl.dias.simulation.distributed.gui.SimulationServerWindow;
import anl.util.system.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A simulation server for the test application: each run builds the test context, as
 * TestSimulation does, for the period its client sets, and keeps the run's log for the client.
 */
public class TestSimulationServer extends SimulationServerImpl {

	/**
	 * Null until the first initializeExecution; each run replaces it, so getLogData only ever
	 * returns the latest run's log.
	 */
	private File logFile;

	public TestSimulationServer(ServerMonitor monitor) {
		super(monitor);
	}

	protected Context buildContext() {
		RegionDefinition rd = new RegionDefinition("TestRegion", "Test Region for DIAS Test");
		TestContextBuilder bldr = new TestContextBuilder(rd);
		Context ctxt = bldr.buildContext("Test", "A Test", bldr.getModelsForRegionAsList(rd), rd);
		// Bounds the context by the server's start and end dates, so the run covers exactly the
		// client's period.
		ctxt.setStartTime(getStartDate());
		ctxt.setEndTime(getEndDate());
		return ctxt;
	}

	protected void executionDone(Context c) {
	}

	/**
	 * The text of the last run's log.
	 */
	public String getLogData() throws RemoteException {
		// Before any run there is no file, so the client gets an empty string.
		if (logFile == null)
			return "";
		try {
			// One buffer sized to the file's current length; readFully throws an IOException if
			// the file holds fewer bytes than that when read.
			byte[] data = new byte[(int) logFile.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(logFile));
			in.readFully(data);
			in.close();
			// Decoded with the platform default charset.
			return new String(data);
		} catch (IOException e) {
			// Read failures reach the remote caller as a RemoteException carrying the cause.
			throw new RemoteException("Cannot read the log of the run", e);
		}
	}

	/**
	 * Each run logs to the console and to a file of its own.
	 */
	protected void initializeExecution() {
		try {
			logFile = File.createTempFile("simulation", ".log");
			// Removed when the JVM exits, so run logs do not pile up across server lifetimes.
			logFile.deleteOnExit();
			// setLog binds the log to the calling thread only; messages from this thread go to
			// System.out and to the new file, which is truncated because append is false.
			Log.setLog(Log.newLog(System.out, logFile.getPath(), false));
		} catch (IOException e) {
			// If the file cannot be created, the run is aborted with an unchecked exception.
			throw new IllegalStateException("Cannot create the log of the run: " + e);
		}
	}

	public void releaseData() {
	}

	protected void updateSystemProperties() {
	}

	/**
	 * Starts a server with its window and registers it with the manager at the URL given as
	 * the first argument (see ServerManagementConsole.managerURL).
	 */
	public static void main(String[] args) throws RemoteException {
		SimulationServerWindow window = new SimulationServerWindow();
		TestSimulationServer server = new TestSimulationServer(window);
		// Exported before the window appears and before the monitor thread registers with the
		// manager, so the server can be called as soon as the manager can know of it.
		UnicastRemoteObject.exportObject(server, 0);
		window.setVisible(true);
		server.startManagerMonitorThread(ServerManagementConsole.managerURL(args));
	}
}
