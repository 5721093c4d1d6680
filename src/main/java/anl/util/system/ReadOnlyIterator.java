/*
 * Passes hasNext and next straight to the wrapped iterator and refuses remove, so a caller can
 * walk the elements without changing them through this iterator.
 */
package anl.util.system;

import java.util.Iterator;

/**
 * Wraps an iterator so that its elements can be read but not removed.
 */
public class ReadOnlyIterator implements Iterator {

	private Iterator it;
	private String message;

	/**
	 * @param it       the iterator to read from
	 * @param message  the message of the RemovalNotAllowedException thrown by remove()
	 */
	public ReadOnlyIterator(Iterator it, String message) {
		this.it = it;
		this.message = message;
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public Object next() {
		return it.next();
	}

	public void remove() {
		// Thrown on every call, whatever the iterator's position.
		throw new RemovalNotAllowedException(message);
	}
}
