/*
 * Looks up and holds the remote model controller for one model run. lookupModelController installs
 * an RMI security manager if none is set, then fetches the controller stub from the naming service
 * by URI. RMIExternalModel calls the lookup before reaching the controller through
 * getModelController. Lookup failures are only logged, so mc keeps its earlier value, null if
 * never set.
 */
package anl.dias.core.rmi;

import anl.dias.core.Model;
import anl.dias.core.ModelState;
import anl.util.system.Log;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;

/**
 * 
 * This class defines additional information and methods needed by a ModelState
 * for an external code being controlled as an RMI client.
 * 
 */
public class RMIModelState extends ModelState 
{
  /**
   * Remote stub, filled by lookupModelController or setModelController; the two overwrite each
   * other.
   */
  private RMIModelController mc;
  
  public RMIModelState(Model model) {
    super(model);
  }

  /**
   * This returns the instance of RMIModelController associated with this model
   * state.
   */
  RMIModelController getModelController() {
    return mc;
  }
  
  void setModelController(RMIModelController mc) {
    this.mc = mc;
  }
  
  void lookupModelController(String mcURI) {
    Log log = Log.getLog();
    log.println("Attempting to lookup Model Controller... ");
    // Only installs a manager when none exists, so one set elsewhere is kept.
    if (System.getSecurityManager() == null) {
      System.setSecurityManager(new RMISecurityManager());
    }
    try {
      // The cast is not guarded: an object bound under this URI that is not an RMIModelController
      // raises ClassCastException, which none of these catches handle.
      mc = (RMIModelController)Naming.lookup(mcURI);
    } catch(RemoteException re) {
      log.println();
      log.println("Unable to obtain reference to model controller: ");
      log.println(mcURI);
      log.println();
      re.printStackTrace();
    } catch(NotBoundException nbe) {
      log.println();
      log.println("Unable to obtain reference to model controller (not bound): ");
      log.println(mcURI);
      log.println();
      nbe.printStackTrace();
    } catch(MalformedURLException mue) {
      log.println();
      log.println("Unable to obtain reference to model controller: ");
      log.println(mcURI);
      log.println();
      mue.printStackTrace();
    }
  }
  
}
