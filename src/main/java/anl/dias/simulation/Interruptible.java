package anl.dias.simulation;

/**
 * Interface for an object which can receive interrupts.
 */
public interface Interruptible {
	/**
	 * Delivers intr; the interrupt's subclass decides the resulting behavior.
	 */
	public void interrupt(Interrupt intr);
}
