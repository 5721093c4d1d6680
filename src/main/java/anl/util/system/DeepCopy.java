/*
 * Declares a single deepCopy method that returns an Object.
 */
package anl.util.system;

public interface DeepCopy
{
	public Object deepCopy();
}
