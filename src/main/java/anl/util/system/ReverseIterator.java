/*
 * Turns a ListIterator into a backward Iterator: the constructor winds it past the last element,
 * then hasNext and next map to hasPrevious and previous.
 */
package anl.util.system;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Iterates over a list from its last element to its first.
 */
public class ReverseIterator implements Iterator {

	private ListIterator it;

	/**
	 * @param it  an iterator over the list at any position; it is wound to the end first
	 */
	public ReverseIterator(ListIterator it) {
		this.it = it;
		while (it.hasNext()) {
			it.next();
		}
	}

	public boolean hasNext() {
		return it.hasPrevious();
	}

	public Object next() {
		return it.previous();
	}

	public void remove() {
		// Removes the element last returned by next, since that is the one ListIterator.previous
		// returned.
		it.remove();
	}
}
