/*
 * Checks shortest paths on a small weighted graph; the edge added with true can also be walked
 * backward, from b to a at cost 4.
 */
package anl.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class GraphShortestPathTest {

	@Test
	public void shortestPathsAndAnUnreachableNode() {
		Graph g = new Graph();
		g.addEdge("a", "b", 4, true);
		g.addEdge("a", "c", 1, false);
		g.addEdge("c", "b", 2, false);
		g.addEdge("b", "d", 5, false);
		g.addEdge("e", "a", 1, false);
		Path p = g.shortestPath("a", "d");
		// a-c-b-d costs 1 + 2 + 5 = 8, which beats a-b-d at 4 + 5 = 9.
		assertEquals(8, p.getCost(), 0);
		assertEquals(Arrays.asList(new Object[] { "a", "c", "b", "d" }), p.getPath());
		assertEquals(4, g.shortestPath("b", "a").getCost(), 0);
		// Only e leads into a and nothing leads from a to e, so the cost comes back infinite
		// rather than as an error.
		assertTrue(Double.isInfinite(g.shortestPath("a", "e").getCost()));
	}
}
