/*
 * Stores a directed graph as a set of nodes plus, for each node with outgoing edges, a list of its
 * Edge objects. Shortest-path queries go to DijkstraShortestPath, which reads the graph back
 * through getNodes and getEdges. Node lookup follows the nodes' own equals and hashCode.
 */
package anl.graph;

import anl.util.system.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* Could have subclasses to do linestrings, and provide additional services
 * JTS geometry
 */
public class Graph {
	/**
	 * Both ends join the node set, but only the source gets an edge list; repeating a call adds a
	 * parallel edge rather than replacing one.
	 */
	private void addEdge(Object from, Object to, double length) {
		Edge edge = new Edge(from,to,length);
		
		nodes.add(from);
		nodes.add(to);
		
		if (!nodeToEdges.containsKey(from)) {
			nodeToEdges.put(from,new ArrayList());
		}
		
		List edges = (List)nodeToEdges.get(from);
		edges.add(edge);
	}
	
	public void addEdge(Object from, Object to, double length, boolean twoWay) {
		this.addEdge(from,to,length);
		// A two-way edge is stored as a second, reversed edge with the same length.
		if (twoWay) {
			this.addEdge(to,from,length);
		}
	}
	

	/**
	 * 
	 * @param startNode
	 * @return A map of <end node>:<java.util.List of nodes forming the path>[length] pairs
	 */
	public Map allShortestPaths(Object startNode) {
		DijkstraShortestPath sp = new DijkstraShortestPath();
		return sp.computeShortestPaths(this,startNode);
	}
	
	Iterator getEdges(Object fromNode) {
		List nodeEdges = (List)nodeToEdges.get(fromNode);
		// nodes that are only edge targets have no outgoing edges
		if (nodeEdges == null) {
			nodeEdges = new ArrayList();
		}
		return new ReadOnlyIterator(nodeEdges.iterator(),"Edges cannot be reomved from this iterator");
	}
	
	Iterator getNodes() {
		return new ReadOnlyIterator(this.nodes.iterator(),"Nodes cannot be removed from the graph this way"); 
	}
	
	public void printAllShortestPaths(Map allSPs, Object start) {
		Set destNodes = allSPs.keySet();
		Iterator i = destNodes.iterator();
		while (i.hasNext()) {
			Object node = i.next();
			System.out.println("["+start+"->"+node+"]: "+allSPs.get(node));
		}
	}

	/**
	 * Runs the full search on every call; returns null when endNode is the start node itself or
	 * not in the graph.
	 */
	public Path shortestPath(Object startNode, Object endNode) {
		Map allSPs = this.allShortestPaths(startNode);
		return (Path)allSPs.get(endNode);
	}

	private Set nodes;
	private Map nodeToEdges;
	
	{
		this.nodes = new HashSet();
		this.nodeToEdges = new HashMap();
	}
}
