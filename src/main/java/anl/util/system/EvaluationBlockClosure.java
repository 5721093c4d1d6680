/*
 * A single-method callback that takes a parameter array and returns a result.
 */
package anl.util.system;

public interface EvaluationBlockClosure
{
	public Object evaluate(Object[] parameters);
}
