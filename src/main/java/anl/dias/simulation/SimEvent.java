package anl.dias.simulation;

import java.util.Date;

/**
 * This interface provides the caller access to information about an event instance that
 * has occurred or is ready to occur.
 * 
 */
public interface SimEvent 
{

  /**
   * get the data object of the event instance.
   */
  public Object getData();

  /**
   * get the event name of this event instance.
   */
  public String getName();

  /**
   * Return a user assigned priority level for the event.
   */
  public int getPriority();

  /**
   * get the event firing object from the event instance.
   */
  public Object getSender();

  /**
   * get the time from the event instance.
   */
  public Date getTime();
  
  /**
   * Required for user friendly output - see standard Object.toString doc.
   */
  public String toString();
  
  /**
   * Required for user friendly output - see standard Object.toString doc.
   */
  public String toValuesString();
  
}
