package anl.dias.simulation;

import anl.dias.util.DIASRuntimeException;

/**
 * Thrown when an event handling method does not have the proper parameter(s).
 * Such a method must accept as a first argument, a single object of type
 * SimEvent or one of its subclasses.  In addition, when an event handling 
 * method is indicated, there must be a method in the receiving class 
 * of the proper name and parameters.
 * 
 */
public class InvalidEventHandlerArgumentException extends DIASRuntimeException {
}
