package anl.dias.simulation;

import anl.dias.util.DIASRuntimeException;

/**
 * Thrown when there is an attempt to remove an object at any registration level but it
 * was not previously registered.
 */
public class ObjectNotRegisteredException extends DIASRuntimeException {
    Object receiver;
    String eventName;
    Object sender;

    public ObjectNotRegisteredException(Object receiver, String eventName, Object sender) {
        this.receiver = receiver;
        this.eventName = eventName;
        this.sender = sender;
    }
    
    /**
     * The message is built when requested. The "sent by" part is left out when sender is null.
     */
    public String getMessage() {
    	String msg =
    	  "Object {"+receiver+"} is not registered to receive the event: "+eventName;
        if (sender != null)
        	msg += " sent by Object {"+sender+"}";
    	return msg;
    }
}
