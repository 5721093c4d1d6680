package anl.dias.core.rmi;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * 
 * This class implements much of SDK side of the java.rmi.Remote interfaces
 * needed to support an external model.
 * 
 */
public abstract class AbstractRMIModelController extends UnicastRemoteObject
  implements RMIModelController
{

  public AbstractRMIModelController() throws RemoteException
  {
    // The UnicastRemoteObject constructor exports this object, which is why a RemoteException can
    // occur here.
    super();
  }

  /**
   * This method should be called from within a subclasses constructor if that
   * subclass requires the setup performed by this method.
   */
  public void initialize()
  {
    // Create and install a security manager
    if (System.getSecurityManager() == null) {
      System.setSecurityManager(new RMISecurityManager());
    }
    registerInNamingService();
  }

  /**
   * Rebinds this object in the registry with the value returned from
   * getLookupName()
   */
  public void registerInNamingService()
  {
    String lookupName = getLookupName();
    // Registration errors are printed but not rethrown, so the caller carries on.
    try {
      // rebind replaces whatever is already bound under this name.
      Naming.rebind(lookupName, this);
    } catch (RemoteException e) { // general RMI exception
      System.err.println();
      System.err.println("Unable to register model controller: " + lookupName);
      System.err.println();
      e.printStackTrace();
    } catch (MalformedURLException mue) {
      System.err.println();
      System.err.println("MalformedURL: " + lookupName);
      System.err.println();
      mue.printStackTrace();
    }

    System.out.println(getClass().getName() +
                       " registered as " +
                       lookupName +
                       "... waiting for connections.");
  }

  /**
   * This method returns the name (usually a full URL) for the location of this
   * object in a naming service. This method must be implemented by a subclass
   * since it is always specific to the location at which the object is
   * registered.
   */
  public abstract String getLookupName();

}
