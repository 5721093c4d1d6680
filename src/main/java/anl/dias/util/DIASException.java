/*
 * Checked exception with only a no-argument constructor, so it carries no message.
 */
package anl.dias.util;

public class DIASException extends Exception {
  
  /**
   * Constructs a <code>DIASException</code>.
   */
  public DIASException() {
    super();
  }
}
