/*
 * Reports that a receiver is already registered for a named event, optionally naming the sender.
 */
package anl.dias.simulation;

import anl.dias.util.DIASRuntimeException;

public class DuplicateEventRegistrationException extends DIASRuntimeException
{
Object receiver;
String eventName;
Object sender;	
public DuplicateEventRegistrationException(Object receiver,String eventName,Object sender)
{
this.receiver = receiver;
this.eventName = eventName;
this.sender = sender;
}
public String getMessage()
{
String msg = new StringBuffer("Object {").append(receiver).append( 
"} is already registered (or will already receive) the event: ").append(eventName).toString();
// The sender clause is added only when a sender was given, and the message is rebuilt on every
// call.
if (sender != null) {
	msg = new StringBuffer(String.valueOf(msg)).append(" sent by Object {").append(sender).append(
		"}").toString();
}
return msg;
}
}
