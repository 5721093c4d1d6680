package anl.dias.simulation;

import anl.dias.util.DIASRuntimeException;

/*
 * Exception thrown when an event manager method is called with a method name
 * rather than a Method object. It means that there is no method with the given
 * name in either the entity or any of the superclasses of the entity.
 */
public class EventHandlerNameNotFoundException extends DIASRuntimeException {

}
