/*
 * Grants the flag in ticket order. Each caller takes the next ticket and waits until the flag is
 * free and its ticket is the one being served; taking the flag moves serving on to the next
 * ticket.
 */
package anl.util.system;

/**
 * A flag that one holder at a time can take. Any thread may free it, so a flag taken on one
 * thread can be freed on another; freeing a free flag does nothing. Waiting threads get the
 * flag in the order they asked for it.
 */
public class BusyFlag {

	private boolean busy = false;
	private long nextTicket = 0;
	private long serving = 0;

	/**
	 * Blocks until the flag is free, then takes it.
	 */
	public synchronized void getBusyFlag() {
		long ticket = nextTicket++;
		boolean interrupted = false;
		while (busy || ticket != serving) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt does not abandon the ticket, which would stall every later ticket;
				// it is remembered and restored once the flag is taken.
				interrupted = true;
			}
		}
		serving++;
		busy = true;
		notifyAll();
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Frees the flag.
	 */
	public synchronized void freeBusyFlag() {
		busy = false;
		notifyAll();
	}
}
