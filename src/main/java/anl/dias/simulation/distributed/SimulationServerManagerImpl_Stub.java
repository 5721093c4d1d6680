/*
 * Client-side proxy for a remote SimulationServerManager: each call is forwarded through the
 * RemoteRef given at construction to the exported manager. A static initializer first resolves the
 * Method objects for the five forwarded operations by reflection. It caches the interface Class
 * objects in static fields, so each is loaded by name only once. Every method passes its arguments
 * and a fixed long identifier to RemoteRef.invoke and handles failures the same way: runtime and
 * remote exceptions pass through unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package anl.dias.simulation.distributed;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class SimulationServerManagerImpl_Stub extends RemoteStub implements SimulationServerManager {
	private static final long serialVersionUID = 2L;
/**
 * Resolved once in the static initializer and shared by every stub instance.
 */
private static Method addSimulationServerMethod;
  private static Method pingMethod;
  private static Method releaseSimulationServerMethod;
  private static Method removeSimulationServerMethod;
  private static Method requestSimulationServerMethod;
  
  /**
   * Cached Class objects; each is loaded by name the first time it is needed and reused
   * afterwards.
   */
  static Class managerClass;
  static Class serverClass;
  static Class clientClass;
  
  static {
  	try {
    	Class managerType = managerClass;
    	if (managerType == null) {
        try {
          // A missing interface class becomes NoClassDefFoundError, so initialization of this stub
          // class fails.
          managerType = Class.forName("anl.dias.simulation.distributed.SimulationServerManager");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        managerClass = managerType;
      }
    	// Parameter list for addSimulationServer: one SimulationServer.
    	Class[] createTypes0 = new Class[1];
    	Class serverType=serverClass;
    	if (serverType==null) {
    		try {
    			serverType=Class.forName("anl.dias.simulation.distributed.SimulationServer");
    		} catch (ClassNotFoundException e) {
    			throw new NoClassDefFoundError(e.getMessage());
    		}
    		serverClass=serverType;
    	}
      createTypes0[0] = serverType;
      addSimulationServerMethod = managerType.getMethod("addSimulationServer", createTypes0);
      
      // Each lookup repeats the null check, but after the first load the cached class is used.
      managerType = managerClass;
    	if (managerType == null) {
        try {
          managerType = Class.forName("anl.dias.simulation.distributed.SimulationServerManager");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        managerClass = managerType;
      }
      // An empty parameter list matches the no-argument ping.
      Class[] createTypes1 = new Class[0];
      pingMethod = managerType.getMethod("ping", createTypes1);
      
      managerType = managerClass;
    	if (managerType == null) {
        try {
          managerType = Class.forName("anl.dias.simulation.distributed.SimulationServerManager");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        managerClass = managerType;
      }
    	Class[] createTypes2 = new Class[1];
    	serverType=serverClass;
    	if (serverType==null) {
    		try {
    			serverType=Class.forName("anl.dias.simulation.distributed.SimulationServer");
    		} catch (ClassNotFoundException e) {
    			throw new NoClassDefFoundError(e.getMessage());
    		}
    		serverClass=serverType;
    	}
      createTypes2[0] = serverType;
      releaseSimulationServerMethod = managerType.getMethod("releaseSimulationServer", createTypes2);
      
      managerType = managerClass;
    	if (managerType == null) {
        try {
          managerType = Class.forName("anl.dias.simulation.distributed.SimulationServerManager");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        managerClass = managerType;
      }
    	Class[] createTypes3 = new Class[1];
    	serverType=serverClass;
    	if (serverType==null) {
    		try {
    			serverType=Class.forName("anl.dias.simulation.distributed.SimulationServer");
    		} catch (ClassNotFoundException e) {
    			throw new NoClassDefFoundError(e.getMessage());
    		}
    		serverClass=serverType;
    	}
      createTypes3[0] = serverType;
      removeSimulationServerMethod = managerType.getMethod("removeSimulationServer", createTypes3);
      
      managerType = managerClass;
    	if (managerType == null) {
        try {
          managerType = Class.forName("anl.dias.simulation.distributed.SimulationServerManager");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        managerClass = managerType;
      }
    	// requestSimulationServer takes a SimulationClient instead of a server, so the third
    	// cached class is loaded here.
    	Class[] createTypes4 = new Class[1];
    	Class clientType=clientClass;
    	if (clientType==null) {
    		try {
    			clientType=Class.forName("anl.dias.simulation.distributed.SimulationClient");
    		} catch (ClassNotFoundException e) {
    			throw new NoClassDefFoundError(e.getMessage());
    		}
    		clientClass=clientType;
    	}
      createTypes4[0] = clientType;
      requestSimulationServerMethod = managerType.getMethod("requestSimulationServer", createTypes4);
  	}
	catch (NoSuchMethodException er) {
  		// A method missing from the interface makes stub initialization fail with
  		// NoSuchMethodError, and no stub instance can then be used.
  		throw new NoSuchMethodError("stub class initialization failed");
  	}
  }
  
  /**
   * The reference carries the endpoint of the exported manager; every call goes through it.
   */
  public SimulationServerManagerImpl_Stub(RemoteRef ref) {
    super(ref);
  }
  
  public void addSimulationServer(SimulationServer server) throws RemoteException {
    try {
      // The array carries the single argument. The long constant identifies this operation to the
      // remote reference, and each method uses its own value.
      ref.invoke(this, addSimulationServerMethod, new Object[] {server}, 1726517920077514458L);
      return;
    } catch (RuntimeException re) {
      throw re;
    } catch (RemoteException re) {
      throw re;
    } catch (Exception e) {
      // Checked exceptions other than RemoteException are not declared by the interface, so they
      // are wrapped before being rethrown.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void ping() throws RemoteException {
    try {
      // The method takes no arguments, so null is passed instead of an array.
      ref.invoke(this, pingMethod, null, 5866401369815527589L);
      return;
    } catch (RuntimeException re) {
      throw re;
    } catch (RemoteException re) {
      throw re;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void releaseSimulationServer(SimulationServer server)
    throws RemoteException {
    try {
      // Same pattern as addSimulationServer, with its own operation identifier.
      ref.invoke(this, releaseSimulationServerMethod, new Object[] {server}, 1770920941810847337L);
      return;
    } catch (RuntimeException re) {
      throw re;
    } catch (RemoteException re) {
      throw re;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void removeSimulationServer(SimulationServer server) throws RemoteException {
    try {
      // Same pattern again; the remote manager deletes the server from its pool.
      ref.invoke(this, removeSimulationServerMethod, new Object[] {server}, -5081182945861824594L);
      return;
    } catch (RuntimeException re) {
      throw re;
    } catch (RemoteException re) {
      throw re;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public SimulationServer requestSimulationServer(SimulationClient client)
    throws RemoteException {
    try {
      Object result = ref.invoke(this, requestSimulationServerMethod,
          new Object[] {client}, 3351531501767165373L);
      // The result is the server lent by the remote manager. It is null when that manager found
      // the client dead.
      return (SimulationServer) result;
    } catch (RuntimeException re) {
      throw re;
    } catch (RemoteException re) {
      throw re;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
}
