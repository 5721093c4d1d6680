package anl.dias.simulation.distributed;

import anl.util.system.ThreadUtilities;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ServerClientMonitorThread is a monitor thread. 
 * ServerClientMonitorThread pings, every five seconds, the clients of the
 * servers it monitors and releases servers whose client no longer responds.
 */
public class ServerClientMonitorThread extends Thread {
	
	private SimulationServerManagerImpl manager;
	
	private boolean running;
	
	@SuppressWarnings("unchecked")
	private List servers;
	
	public ServerClientMonitorThread(String name, SimulationServerManagerImpl _manager){
		super(name);
		manager = _manager;
		servers = new ArrayList();
		running = true;
	}
	
	public void addServer(SimulationServer server){
		synchronized(servers){
			servers.add(server);
		}
	}
	
	/**
	 * Remove a server from the client monitor thread.
	 * @param server - the server to remove
	 */
	void removeServer(SimulationServer server){
		synchronized(servers){
			servers.remove(server);
		}
	}
	
	/**
	 * This thread checks the servers every five seconds. Servers that
	 * are assigned a client have that client pinged. If the ping fails,
	 * the server is released and returned to the server manager.
	 */
	@SuppressWarnings("unchecked")
    public void run(){
		// Ends once an interrupt arrives, either seen here or thrown from the sleep below.
		while(running && !interrupted()){
			// The lock is held for the whole sweep, so addServer and removeServer block until
			// every remote ping has returned.
			synchronized(servers){
				Iterator i = servers.iterator();
				while(i.hasNext()){
					SimulationServer server = (SimulationServer)i.next();
					try{
						SimulationClient client = server.getClient();
						if(client != null){
							try{
								client.ping();
							} catch(RemoteException re){
								// the client is unavailable...
								// release the server from the client
								server.release();
								// The server is cleared with release() before the manager gets it
								// back, so the manager never receives a server still tied to a
								// dead client.
								manager.releaseSimulationServer(server);
							}
						}
					} catch(RemoteException e){
						/**
						 * Sever is unavailable. In this case, the server monitor
						 * should also report an exception
						 */
					}
				}
			}
			// The sleep is outside the lock, so servers can be added or removed between sweeps.
			try{
			   ThreadUtilities.sleep(5000L);
			} catch(InterruptedException e){
				running = false;
			}
		}
	}
	
}
