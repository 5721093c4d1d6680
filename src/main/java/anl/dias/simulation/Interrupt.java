package anl.dias.simulation;

/**
 * Interrupt object that is sent to illicit behavior in processes that
 * are in a suspended state; for example, when in a wait or hold state.
 * This base class does nothing. To get the desired behavior in processes,
 * subclass this class.
 */
public class Interrupt {
	/**
	 * Package-private, so a direct subclass must be declared in this package.
	 */
	Interrupt() {}
}
