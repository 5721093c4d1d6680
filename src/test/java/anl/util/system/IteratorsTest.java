/*
 * Checks two iterator wrappers. ReadOnlyIterator passes elements through but throws
 * RemovalNotAllowedException on remove. ReverseIterator, handed a list iterator positioned at the
 * start, still yields the elements from last to first.
 */
package anl.util.system;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class IteratorsTest {

	@Test(expected = RemovalNotAllowedException.class)
	public void readOnlyIteratorRefusesRemove() {
		Iterator it = new ReadOnlyIterator(Arrays.asList(new Object[] { "a" }).iterator(), "no");
		assertEquals("a", it.next());
		it.remove();
	}

	@Test
	public void reverseIteratorWalksBackFromTheEnd() {
		List l = Arrays.asList(new Object[] { "a", "b", "c" });
		List out = new ArrayList();
		for (Iterator it = new ReverseIterator(l.listIterator()); it.hasNext();) {
			out.add(it.next());
		}
		assertEquals(Arrays.asList(new Object[] { "c", "b", "a" }), out);
	}
}
