/*
 * Command-line driver: loads a tab-separated edge file named by the first argument, finds all
 * shortest paths from the node named by the second, and prints them sorted by node id. The static
 * nodes map keeps one StringNode per id, which matters because the search matches the start node
 * by identity and StringNode does not override equals.
 */
package anl.graph;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class GraphTest {
	/**
	 * Ordering by id is what lets the TreeSet in main print destinations alphabetically.
	 */
	static class StringNode implements Comparable {
		StringNode(String id) {
			this.nodeId = id;
		}
		
		String nodeId;
		
		public String toString() {
			return nodeId;
		}
		
		/* Comparable */
		
		public int compareTo(Object that) {
			return this.nodeId.compareTo(((StringNode)that).nodeId);
		}
	}
	
	private static Map createNodes() {
		Map nodes = new HashMap();
		String[] nodeIDs = new String[] {
			"a",
			"b",
			"c",
			"d",
			"e",
			"f",
			"g",
			"h",
			"i",
			"j"
		};
		
		for (int i=0; i<nodeIDs.length; i++) {
			nodes.put(nodeIDs[i],new StringNode(nodeIDs[i]));
		}
		
		return nodes;
	}
	
	private static void ensureNodeExists(String id) {
		if (!nodes.containsKey(id)) {
			nodes.put(id, new StringNode(id));
		}
	}
	
	private static Object getNode(String id) {
		return nodes.get(id);
	}
	
	/**
	 * Each line holds from, to and length, plus an optional fourth field where "T" in any case
	 * makes the edge two-way. A read error prints the trace and exits with status 0.
	 */
	private static Graph loadGraph(String filename) {
		Graph g = new Graph();
		BufferedReader r;
		String from, to, is2wayS;
		double len;
		boolean is2way;
		
		try {
			r = new BufferedReader(new FileReader(filename));
			while (r.ready()) {
				StringTokenizer st = new StringTokenizer(r.readLine(),"\t");
				from = st.nextToken();
				to = st.nextToken();
				len = Double.parseDouble(st.nextToken());
				if (st.hasMoreTokens()) {
					is2wayS = st.nextToken();
					is2way = is2wayS==null?false:is2wayS.equalsIgnoreCase("T");
				}
				else {
					is2way = false;
				}
				ensureNodeExists(from);
				ensureNodeExists(to);
					
				g.addEdge(getNode(from),getNode(to),len,is2way);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			System.exit(0);
		}

		return g;
	}
	
	private static Map nodes;
	
	public static void main(String[] args) {
		// Must be set before loading, since ensureNodeExists and getNode use it.
		nodes = new HashMap();
		Graph g = loadGraph(args[0]);
		Map allSPs = g.allShortestPaths(getNode(args[1]));
		TreeSet destNodes = new TreeSet(allSPs.keySet());
		Iterator i = destNodes.iterator();
		while (i.hasNext()) {
			StringNode node = (StringNode)i.next();
			System.out.println("["+getNode(args[1])+"->"+node+"]: "+allSPs.get(node));
		}
	}
}
