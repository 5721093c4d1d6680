/*
 * Checks a float-backed list: 2.5 stored is read back as Float 2.5 and as int 2, and a deep copy
 * changes without touching the original.
 */
package anl.util.collections;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PrimitiveListTest {

	@Test
	public void setGetAndDeepCopyShareNothing() {
		PrimitiveList l = PrimitiveList.newPrimitiveList(Float.TYPE, 3);
		l.set(1, 2.5);
		assertEquals(new Float(2.5f), l.get(1));
		assertEquals(2, l.getInteger(1));
		PrimitiveList c = l.deepCopy();
		c.set(1, 7);
		assertEquals(2.5, l.getDouble(1), 0);
		assertEquals(7.0, c.getDouble(1), 0);
		assertEquals(3, c.size());
	}
}
