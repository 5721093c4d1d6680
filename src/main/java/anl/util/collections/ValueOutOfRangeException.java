package anl.util.collections;

/**
 * Unchecked, so callers need not declare or catch it. An IllegalArgumentException, as the ODE
 * parameters that read interpolation tables expect.
 */
public class ValueOutOfRangeException
extends IllegalArgumentException {
    public ValueOutOfRangeException () {
	super ();
    }
    
    public ValueOutOfRangeException (String message) {
	super (message);
    }
}
