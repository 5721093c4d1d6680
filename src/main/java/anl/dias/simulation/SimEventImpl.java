package anl.dias.simulation;

import java.util.Date;

/**
 * Default implementation of SimEvent.
 */
class SimEventImpl implements SimEvent 
{

  /** The event name */
  String name;

  /** The event firing time */
  Date time;
  
  /** The userdefined object for additional event data parameters */
  Object data;

  /** A userdefined priority */
  int priority;

  /** The sender of the event */
  Object sender;
  
  /**
   * Starts false. Once markObsolete sets it, nothing in this class clears it, and the getters
   * ignore it.
   */
  boolean obsolete;

  /** Constructor */
  SimEventImpl(String name, Object data, Date time, Object sender, int priority)
  {
    // No argument is checked, so a null name or time is stored and printed as "null".
    this.name = name;
    this.data = data;
    this.time = time;
    this.sender = sender;
    this.priority = priority;
    this.obsolete = false;
  }

  /**
   * get the data object of the event instance.
   */
  public Object getData()
  {
    return data;
  }

  /**
   * get the event name of this event instance.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Return a user assigned priority level for the event.
   */
  public int getPriority()
  {
    return priority;
  }

  /** Return the sender of the event.
   */
  public Object getSender()
  {
    return sender;
  }

  /** Return the time of the event.
   */
  public Date getTime()
  {
    return time;
  }

  void markObsolete() {
  	obsolete = true;
  }
  
  /**
   * Uses the runtime class name and always shows the obsolete flag. toValuesString shows
   * "OBSOLETE" only when the flag is set. Neither form includes data.
   */
  public String toString() {
  	return getClass().getName() + "("+name + " / " + time + " / " + sender + 
  	  " / " + priority + " / " + obsolete +")";
  }
  
  public String toValuesString() {
  	return "SimEvent (" 
  	  +(obsolete ? " OBSOLETE " : "")
  	  + name + " / " + time
  	  + " / " + sender + " / " + priority + ")";
  }
} // EOF public class SimEventImpl
