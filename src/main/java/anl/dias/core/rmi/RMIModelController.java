package anl.dias.core.rmi;

import java.rmi.Remote;

/**
 * 
 * A marker interface for more specialized interface which
 * is implemented by RMI model controllers.
 * 
 */
public interface RMIModelController extends Remote
{  
}
