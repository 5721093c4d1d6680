/*
 * Keeps a pool of simulation servers and lends them to clients, either as a local singleton in
 * this process or as an RMI object that other processes reach by URL. The static initialize must
 * run first. Its flags decide whether getSimulationServerManager looks the manager up remotely or
 * builds the local singleton. They also decide whether the constructor creates one local server
 * from the configured class or starts a monitor thread for remote servers. Servers enter through
 * addSimulationServer, are lent by requestSimulationServer, and leave through
 * releaseSimulationServer or removeSimulationServer; every step is announced to the update
 * listeners while the listener list is locked.
 */
package anl.dias.simulation.distributed;

import anl.util.system.ResourceList;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimulationServerManagerImpl implements SimulationServerManager {

  /**
   * Class built through its public no-argument constructor when servers are local.
   */
  private static Class simulationServerClass;

  /**
   * When true, getSimulationServerManager looks the manager up by URL instead of using the local
   * singleton.
   */
  private static boolean svrMgrRemote;

  /**
   * When true, servers are remote objects watched by the monitor thread; when false, one local
   * server is created at construction.
   */
  private static boolean simSvrRemote;

  /**
   * RMI URL used for lookup, bind and unbind alike.
   */
  private static String serverManagerLookup;

  private static SimulationServerManagerImpl singleton;

  private ResourceList servers;

  /**
   * Per-name count of servers added so far, used to number each new server.
   */
  private Map serversByName;

  /**
   * Also the lock held for every listener notification and for adding or removing listeners, so
   * changes to the list wait until a notification round ends.
   */
  private List updateListeners;

  /**
   * Created and started only when servers are remote; stays null otherwise.
   */
  private ServerClientMonitorThread monitorThread;

  public SimulationServerManagerImpl() {
    // Reads the static flags, so the static initialize must have been called before any instance
    // is made.
    initialize();
  }

  public void addSimulationServer(SimulationServer server) throws RemoteException {
    String serverName = server.getName();

    // Numbering per name: the first server named X gets 1 and a second X gets 2. Removal never
    // decrements the count, so numbers are not reused.
    if (!serversByName.containsKey(serverName)) {
      serversByName.put(serverName, new Integer(0));
    }
    int serverNum = ((Integer) serversByName.get(serverName)).intValue() + 1;
    serversByName.put(serverName, new Integer(serverNum));

    server.setServerNumber(serverNum);

    // The name is read again after numbering, so listeners receive whatever getName returns once
    // the number is set.
    serverName = server.getName();

    servers.addResource(server);

    // Only remote servers are watched, and the monitor thread exists only in that mode.
    if (simSvrRemote) {
      monitorThread.addServer(server);
    } // end-if

    // Listeners are told only after the server is already in the pool.
    synchronized (updateListeners) {
      Iterator i = updateListeners.iterator();
      while (i.hasNext()) {
        ((ServerManagerUpdateListener) i.next()).serverAdded(server, serverName);
      } // end-while
    } // end-synchronization
  } // addSimulationServer

  public void addUpdateListener(ServerManagerUpdateListener listener) {
    synchronized (updateListeners) {
      updateListeners.add(listener);
    } // end-synchronize
  }

  /**
   * Only a RemoteException counts as dead; a runtime exception from ping propagates to the caller.
   */
  public boolean clientIsAlive(SimulationClient client) {
    try {
      client.ping();
      return true;
    } catch (RemoteException re) {
      return false;
    }
  } // clientIsAlive

  /**
   * In local mode the singleton is created on the first call and reused after that. If the lookup
   * fails, the cause is printed and null is returned.
   */
  public static SimulationServerManager getSimulationServerManager() {
    SimulationServerManager mgr = null;
    try {
      if (svrMgrRemote) {
        mgr = (SimulationServerManager) Naming.lookup(serverManagerLookup);
      } else {
        if (singleton == null) {
          singleton = new SimulationServerManagerImpl();
        }
        mgr = singleton;
      }
      return mgr;
    } catch (RemoteException e) {
      System.out.println();
      System.out.println("Unable to obtain reference to server manager: ");
      System.out.println(serverManagerLookup);
      System.out.println();
      e.printStackTrace();
    } catch (NotBoundException e) {
      System.out.println();
      System.out.println("Unable to obtain reference to server manager (not bound): ");
      System.out.println(serverManagerLookup);
      System.out.println();
    } catch (MalformedURLException e) {
      System.out.println();
      System.out.println("Unable to obtain reference to server manager: ");
      System.out.println(serverManagerLookup);
      System.out.println();
      e.printStackTrace();
    }
    return null;
  } // getSimulationServerManager

  /**
   * Makes this object reachable on the given port and binds it at the lookup URL, replacing any
   * earlier binding. False means a step failed and its trace was printed.
   */
  public boolean export(int portNum) {
    try {
      UnicastRemoteObject.exportObject(this, portNum);
      java.rmi.Naming.rebind(serverManagerLookup, this);
      System.out.println("IOP Server Manager bound");
      return true;
    } catch (java.rmi.RemoteException e) {
      e.printStackTrace();
    } catch (java.net.MalformedURLException e) {
      e.printStackTrace();
    }
    return false;
  }

  private void initialize() {
    servers = new ResourceList();

    serversByName = new HashMap();

    updateListeners = new ArrayList();

    // Local mode: the pool starts with the single server built by reflection.
    if (!simSvrRemote) {
      try {
        addSimulationServer(newSimulationServerImpl());
      } catch (RemoteException e) {
        // local call - NOP
      } // end-try
    } else {
      // Remote mode: the monitor thread started here is interrupted in unexport.
      monitorThread = new ServerClientMonitorThread("ServerClientMonitorThread", this);
      monitorThread.start();
    } // end-if
  } // initialize

  /**
   * Initialize the SimulationServerManager
   */
  public static void initialize(boolean smremote, boolean ssremote, Class simSvrClass, String svrMgrURL) {
    // Only sets static configuration; a manager that already exists keeps the mode it was
    // constructed with.
    svrMgrRemote = smremote;
    simSvrRemote = ssremote;
    simulationServerClass = simSvrClass;
    serverManagerLookup = svrMgrURL;
  } // initialize

  /**
   * Returns null after printing a diagnosis if the class has no public no-argument constructor, is
   * abstract, cannot be accessed, or its constructor throws.
   */
  private SimulationServer newSimulationServerImpl() {
    try {
      Constructor constructor = simulationServerClass.getConstructor();
      SimulationServer server = (SimulationServer) constructor.newInstance();
      return server;
    } catch (NoSuchMethodException e) {
      System.out.println("No valid constructor for class: " + simulationServerClass);
      e.printStackTrace(System.out);
    } catch (InstantiationException e) {
      System.out.println("Class: " + simulationServerClass + " is either an abstract class or an interface");
      e.printStackTrace(System.out);
    } catch (InvocationTargetException e) {
      Throwable exc = e.getTargetException();
      System.out.println();
      System.out.println("***--- Exception ----------------------------------------------***");
      // Only a runtime exception from the constructor is reported by itself; any other target
      // takes the second branch, which prints the full trace.
      if (exc != null && exc instanceof RuntimeException) {
        // handle run-time exception
        System.out.println("The runtime exception:");
        System.out.println("  " + exc);
        System.out.println("has occurred while attempting to instantiate the simulation server:");
        System.out.println("  " + simulationServerClass);
      } else {
        System.out.println("InvocationTargetException with null target exception!");
        e.printStackTrace(System.out);
      } // end-if
      System.out.println("***------------------------------------------------------------***");
      System.out.println();
    } catch (IllegalAccessException e) {
      System.out.println("The exception:");
      System.out.println("  " + e);
      System.out.println("has occurred while attempting to instantiate the simulation server:");
      System.out.println("  " + simulationServerClass);
    } // end-try
    return null;
  }

  /**
   * Does nothing. A call that returns normally shows the manager is reachable, and the stub turns
   * an unreachable manager into a RemoteException.
   */
  public void ping() throws RemoteException {

  } // ping

  public void releaseSimulationServer(SimulationServer server) throws RemoteException {
    // The server goes back to the free set; it stays in the pool and keeps its number.
    servers.freeResource(server);

    synchronized (updateListeners) {
      Iterator i = updateListeners.iterator();
      while (i.hasNext()) {
        ((ServerManagerUpdateListener) i.next()).serverReleased(server);
      } // end-while
    } // end-synchronization
  } // releaseSimulationServer

  public void removeSimulationServer(SimulationServer server) throws RemoteException {
    // Deletes the server from the pool entirely; requestSimulationServer uses this for servers
    // that no longer answer.
    servers.deleteResource(server);

    if (simSvrRemote) {
      monitorThread.removeServer(server);
    } // end-if

    synchronized (updateListeners) {
      Iterator i = updateListeners.iterator();
      while (i.hasNext()) {
        ((ServerManagerUpdateListener) i.next()).serverRemoved(server);
      } // end-while
    } // end-synchronization
  } // removeSimulationServer

  public void removeUpdateListener(ServerManagerUpdateListener listener) {
    synchronized (updateListeners) {
      updateListeners.remove(listener);
    } // end-synchronize
  }

  /**
   * Listeners see serverRequested, and serverObtained once the server has obtained a live client;
   * a dead client gets null.
   */
  public SimulationServer requestSimulationServer(SimulationClient client) throws RemoteException {
    SimulationServer svr = null;

    synchronized (updateListeners) {
      Iterator i = updateListeners.iterator();
      while (i.hasNext()) {
        ((ServerManagerUpdateListener) i.next()).serverRequested(client);
      } // end-while
    } // end-synchronization

    // Takes a server from the pool. A server that fails ping is deleted and the next one is taken,
    // until a live one is found.
    svr = (SimulationServer) servers.getResource();

    while (!serverIsAlive(svr)) {
      removeSimulationServer(svr);
      svr = (SimulationServer) servers.getResource();
    } // end-while

    if (clientIsAlive(client)) {
      // The server is told its client before the listeners are told.
      svr.obtained(client);
      // Told after obtained, so a listener asking the server for its client finds it.
      synchronized (updateListeners) {
        Iterator i = updateListeners.iterator();
        while (i.hasNext()) {
          ((ServerManagerUpdateListener) i.next()).serverObtained(client, svr);
        } // end-while
      } // end-synchronization
    } else {
      // Only the client failed, so the server is freed rather than removed and stays available for
      // the next request.
      servers.freeResource(svr);
      svr = null;
    } // end-if
    return svr;
  } // requestSimulationServer

  /**
   * Any RemoteException from ping marks the server as dead.
   */
  public boolean serverIsAlive(SimulationServer svr) {
    try {
      svr.ping();
      return true;
    } catch (RemoteException re) {
      return false;
    } // end-try
  } // serverIsAlive

  public boolean unexport() {
    try {
      System.out.println("Unbinding SimulationServerManager and exiting...");
      // A forced unexport drops calls still in progress.
      UnicastRemoteObject.unexportObject(this, true);
      // If the URL is not bound, the method prints that and returns false without interrupting the
      // monitor thread.
      java.rmi.Naming.unbind(serverManagerLookup);
      // the monitor thread only exists when simulation servers are remote
      if (monitorThread != null) {
        monitorThread.interrupt();
      }
      return true;
    } catch (java.rmi.NotBoundException e) {
      System.out.println("Not bound - OK");
    } catch (java.rmi.RemoteException e) {
      e.printStackTrace();
    } catch (java.net.MalformedURLException e) {
      e.printStackTrace();
    }
    return false;
  } // end-unexport
} // SimulationServerManagerImpl
