package anl.util.collections;

/**
 * Unchecked, so callers need not declare or catch it.
 */
public class ValueOutOfRangeException
extends RuntimeException {
    public ValueOutOfRangeException () {
	super ();
    }
    
    public ValueOutOfRangeException (String message) {
	super (message);
    }
}
