package anl.dias.simulation.distributed;

import anl.dias.simulation.distributed.gui.SimulationServerWindow;
import anl.util.system.ThreadUtilities;

import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

/**
 * This thread is spawned by a Simulation server to 
 *	monitor the Simulation server manager.
 */
class ServerManagerMonitorThread extends Thread {
	
	private SimulationServerImpl  server; 
	private SimulationServerWindow win;
	private String serverManagerURL;

	private boolean running;
	
	public ServerManagerMonitorThread(SimulationServerImpl svr, SimulationServerWindow _win, String url){
		super("SimulationManagerMonitor");
		server           = svr;
		serverManagerURL = url;
		win = _win;
	}
	
	
	/*
	 * Gets a connection to a SimulationServerManager from the "registry"
	 * @return A connection to the SimulationServerManager or 
	 *         null if connection wasn't successful. As a side effect, 
	 *         shows the error in the window if no connection could 
	 *         be established.
	 */
	protected SimulationServerManager getManagerFromNamingService(){
		// Returns null on any lookup failure. When a window is present, the reason goes both to
		// stderr and to the window.
		SimulationServerManager mgr = null; // obtain from naming service
		String mgrString = null;
		try{
	  		mgr = (SimulationServerManager)Naming.lookup(serverManagerURL);
		} catch (NotBoundException e) {
	   		// Both unbound and unexpected failures are treated as a manager that has not started
	   		// yet; the run loop retries in 5 seconds.
	   		mgrString = "Manager not bound - waiting";
        } catch (UnexpectedException e){
	   		mgrString = "Manager not bound - waiting";
  		} catch (MalformedURLException e){
	   		mgrString = e.toString();
	   		e.printStackTrace();
		} catch (RemoteException e) {
	   		mgrString = e.toString();
	   		System.out.println("RemoteException while doing lookup ");
	   		e.printStackTrace();
		}
		if (mgrString != null) {
			System.err.println(mgrString);
			if (win != null) {
				win.updateManager(mgrString);
			}
		}  
		return mgr;
	}
	
	/*
	 * Tests to see if the SimulationServerManager is available
	 * @param A connection to the SimulationServerManager to be tested
	 * @return true, if the SimulationServerManager is ready to start
	 *		a simulation, or
	 *		false, if the SimulationServerManager is not responding
	 */
	protected boolean managerIsAlive(SimulationServerManager mgr){
		try {
			// Any RemoteException counts as not alive; there is no retry here.
			mgr.ping();
			return true;
		} catch (RemoteException e){
			return false;
		} 
	}
	
	/*
	 * Register the simulation server with the SimulationServerManager
	 * @param A connection to the SimulationServerManager
	 * @return true, if registration was successful, or 
	 *   	false, if registration was not successful
	 */
	protected boolean registerWithManager(SimulationServerManager mgr){
		try {
			// Status becomes "Available" only after the manager has accepted the server.
			mgr.addSimulationServer(server);
			server.statusChanged("Available");
			System.out.println("added server to manager");
			return true;			
		} catch (ConnectException e){
			System.err.println("Unable to add server to manager - ConnectException");
			System.err.println("\tMost likely a stale server in the registry");
			System.err.println("\tTry restarting the manager");
			return false;
		} catch (RemoteException e){
			e.printStackTrace();
			return false;
		}
	}

	/*
	 * Remove the simulation server from the SimulationServerManager
	 * @param A connection to the SimulationServerManager
	 * @return true, if the removal was successful, or 
	 *   	false, if the removal was not successful
	 */
	protected boolean removeFromManager(SimulationServerManager mgr){
		try {
			mgr.removeSimulationServer(server);
			server.statusChanged("Unavailable");
			System.out.println("removed server from manager");
			return true;			
		} catch (ConnectException e){
			System.err.println("Unable to remove server from manager - ConnectException");
			System.err.println("\tMost likely a stale server in the registry");
			return false;
		} catch (RemoteException e){
			e.printStackTrace();
			return false;
		}

	}

	/*
	 * Every 5 seconds the monitor will  attempt to obtain the 
	 * server manager from the naming service. Assuming it is available, 
	 * the monitor will try to register with the manager. If registration
	 * is successful, the monitor continues to ping the manager. If anything 
	 * goes wrong, the monitor goes back to trying to reacquire the manager.
	 */
	public void run(){
		boolean registered = false;
		SimulationServerManager mgr = null;

		// The constructor never sets running, so it is true only once run has begun.
		running = true;
		while(running && !Thread.interrupted()){
			if ((mgr = getManagerFromNamingService()) != null) {
				if ( managerIsAlive(mgr) ) {
					// Registration happens once per live manager. Any failed lookup or ping clears
					// registered, so a restarted manager gets this server added again.
					if (!registered) {
						// A failed registration leaves registered false, and the next 5-second
						// pass tries again.
						registered = registerWithManager(mgr);
						if (win != null) {
							win.updateManager(serverManagerURL);
						}
					}
				} else {
					if (win != null) {
						win.updateManager("manager is not alive - waiting...");
					}
					System.err.println("manager is not alive - waiting...");
					registered = false;
				}
			} else {  // could'nt get SimulationServerManager
				if (win != null) {
					win.updateManager("manager is not in naming service - waiting...");
				}
				System.err.println("manager is not in naming service - waiting...");
				registered = false;
			}
			try{
			   ThreadUtilities.sleep(5000L);
			} catch(InterruptedException e){
				running = false;
			}
		}
		// On exit the server deregisters only if the last manager found still answers a ping and
		// registration had succeeded.
		if ((mgr != null) && managerIsAlive(mgr) && registered) {
			removeFromManager(mgr);
		}
		// Wakes terminate(), which waits on this object until deregistration is finished.
		synchronized(this) {
			notifyAll();
		}
			
	}

	/* 
	 *	Safely terminate and cleanup the Server
	 */
	public void terminate() {
		// The interrupt breaks the 5-second sleep, so the loop exits without waiting out the
		// interval.
		running = false; // allow next check for running to end our run method
		this.interrupt();
		// wait for run method to finish - uses a notifyall call for synchronize
		synchronized(this) {
			try {
				// Blocks the caller until run has finished, including the final removeFromManager
				// call.
				while (isAlive()) this.wait();
			} catch( InterruptedException e) {
				// nothing 
			}
		}
	}

}
