package anl.dias.core.rmi;

import anl.dias.core.ExternalModel;
import anl.dias.core.ModelState;
import anl.dias.util.DIASRuntimeException;
import anl.util.system.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 
 * This class defines an ExternalModel implemented as a RMI java client 
 * (i.e. where the model controller is an RMI server).
 * <p>
 * The details of executing the model must be carried out by the instance of
 * RMIModelController. This class simply facilitates communication to that
 * object and other similar tasks.
 * </p>
 * <p>
 * Constants are defined below which allow control of the logging of
 * model execution events. Note that only those subclasses which make use
 * of them must honor these debugging levels.
 * </p>
 * 
 */
public abstract class RMIExternalModel extends ExternalModel 
{
  
  /** Constant for use in debugging routine execution. Model messages */
  public static final int LOG_MODEL_RMI = 2;
  
  /** Constant for use in debugging routine execution. Detailed model messages */
  public static final int LOG_MODEL_RMI_DETAILED = 4;
  
  /** Constant for use in debugging routine execution. Messages at start of user model */
  public static final int LOG_MODEL_RMI_USER_START = 8;
  
  /**
   * This instance variable is the address of the host on which this 
   * RMIExternalModel is running.
   */
  private String hostName = "Unknown";
  
  
  /**
   * Creates the model and records the address of the local host.
   */
  public RMIExternalModel() {
    // If the local address cannot be determined, hostName keeps "Unknown".
    super();
    try {
      InetAddress ip = InetAddress.getLocalHost();
      hostName = ip.getHostAddress();
    }
    catch(UnknownHostException e) {
      e.printStackTrace();
    }
  }
  
  private void initializeModel(anl.dias.core.Process process, RMIModelState modelState
                                ) throws IllegalAccessException,
            InvocationTargetException {
    Log log = Log.getLog();
    log.println(getName() + ": about to initialize model");
    Object data = modelInitializationData(process);
    // The controller's initialization method receives exactly one argument: the data from
    // modelInitializationData.
    Object[] params = new Object[1];
    params[0] = data;
    RMIModelController mc = modelState.getModelController();
    Class controllerClass = mc.getClass();
    Class c;
    // Resolved once and cached in objectClassCache. It is passed to getInitializeModelMethod
    // together with the controller class.
    if ((c = objectClassCache) == null) {
      try {
        c = Class.forName("java.lang.Object");
      } catch(ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      objectClassCache = c;                    
    }
    Method call = getInitializeModelMethod(controllerClass, c);
    // Reflection errors propagate to newModelState, which logs them and wraps them.
    Object output = call.invoke(mc, params);
    // The hook receives whatever the remote initialization returned.
    setInitializationOutputData(output);
  }
  
  static Class         objectClassCache;
  
  /**
   * By default the initialization output is ignored. Subclasses override this to keep it.
   */
  protected void setInitializationOutputData(Object output) {}
  
  /**
   * Sends the state's input data to the controller and stores the result back on the same state.
   * Failures are logged and rethrown as DIASRuntimeException, with only the message text kept.
   */
  protected void executeModel(RMIModelState modelState) {
    Log log = Log.getLog();
    try {
      Object[] params = new Object[1];
      params[0] = modelState.getInputData();
      RMIModelController mc = modelState.getModelController();
      Method call = getExecutionModelMethod(mc.getClass());
      Object output = call.invoke(mc, params);
      modelState.setOutputData(output);
    }
    catch(IllegalAccessException e) {
      String msg = "An exception has occurred while trying to execute the external model: "
                                                                + getName();
      log.println("***--- Exception ----------------------------------------------***");
      log.println(msg);
      log.printStackTrace(e);
      log.println("***------------------------------------------------------------***");
      throw new DIASRuntimeException(msg);
    }
    catch(InvocationTargetException e) {
      String msg = "An exception has occurred while trying to execute the external model: "
                                                                + getName();
      log.println("***--- Exception ----------------------------------------------***");
      log.println(msg);
      // The remote exception's message is logged when present, because the wrapped cause is not
      // passed on to DIASRuntimeException.
      if (e.getCause() != null) {
        log.println(e.getCause().getMessage());
      }
      log.printStackTrace(e);
      log.println("***------------------------------------------------------------***");
      throw new DIASRuntimeException(msg);
    }
  }
  
  protected abstract RMIModelState newRMIModelState();
  
  protected abstract Object modelInitializationData(anl.dias.core.Process process);
  
  protected ModelState newModelState(anl.dias.core.Process process) {
    RMIModelState modelState = newRMIModelState();
    Log log = Log.getLog();
    try {
      // The controller must be looked up before initializeModel, which calls methods on it.
      modelState.lookupModelController(modelControllerURI());
      initializeModel(process, modelState);
    }
    catch(IllegalAccessException e) {
      String msg = "An exception has occurred while trying to initialize the external model: "
                                                                 + getName();
      log.println("***--- Exception ----------------------------------------------***");
      log.println(msg);
      log.printStackTrace(e);
      log.println("***------------------------------------------------------------***");
      throw new DIASRuntimeException(msg);
    }
    catch(InvocationTargetException e) {
      String msg = "An exception has occurred while trying to initialize the external model: "
                                                               + getName();
      log.println("***--- Exception ----------------------------------------------***");
      log.println(msg);
      if (e.getCause() != null) {
        log.println(e.getCause().getMessage());
      }
      log.printStackTrace(e);
      log.println("***------------------------------------------------------------***");
      throw new DIASRuntimeException(msg);
    }
    return modelState;
  }

  /**
   * The return value of this method is used to obtain the remote object
   * which represents the ModelController.
   */
  protected abstract String modelControllerURI();
  
  protected void shutdownModel(ModelState modelState) {
    // The superclass shutdown runs before the remote termination call.
    super.shutdownModel(modelState);
    // Requires a state created by newModelState.
    RMIModelState ms = (RMIModelState) modelState;
    Log log = Log.getLog();
    try {
      terminateModel(ms);
    }
    catch(IllegalAccessException e) {
      String msg = "An exception has occurred while trying to terminate the external model: "
                                                                + getName();
      log.println("***--- Exception ----------------------------------------------***");
      log.println(msg);
      log.printStackTrace(e);
      log.println("***------------------------------------------------------------***");
      throw new DIASRuntimeException(msg);
    }
    catch(InvocationTargetException e) {
      String msg = "An exception has occurred while trying to terminate the external model: "
                                                                + getName();
      log.println("***--- Exception ----------------------------------------------***");
      log.println(msg);
      if (e.getCause() != null) {
        log.println(e.getCause().getMessage());
      }
      log.printStackTrace(e);
      log.println("***------------------------------------------------------------***");
      throw new DIASRuntimeException(msg);
    }
  }
  
  private void terminateModel(RMIModelState modelState)
                                 throws IllegalAccessException,
                                        InvocationTargetException {
    Log log = Log.getLog();
    log.println(getName() + ": about to terminate model");
    RMIModelController mc = modelState.getModelController();
    Method call = getTerminateModelMethod(mc.getClass());
    // A null argument array invokes a method that takes no parameters.
    call.invoke(mc, null);
  }
  
  /**
   * Retrieves the address of the local host, or "Unknown" if it could not be
   * determined.
   */
  protected String getHostName() {
	  return hostName;
  }
}
