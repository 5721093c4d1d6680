/*
 * A single-method callback that takes a parameter array and returns nothing.
 */
package anl.util.system;

public interface ExecutionBlockClosure
{
	public void execute(Object[] parameters);
}
