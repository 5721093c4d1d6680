package anl.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the Dijkstra shortest path algorithm for
 * 	functions using juist the Java standard library.
 *
 */
class DijkstraShortestPath {
	/**
	 * Wraps a graph node with its best known distance and the vertex it was reached from; ordering
	 * uses distance alone.
	 */
	class DSPVertex implements Comparable {
		public String toString() {
			return node.toString() + " distance: " + distance;
		}
		
		DSPVertex(Object node) {
			this.node = node;
			this.distance = Double.POSITIVE_INFINITY;
			this.predecessor = null;
		}
		
		void setDistance(double newDist) {
			this.distance = newDist;
		}
		
		double getDistance() {
			return distance;
		}
		
		void setPredecessor(DSPVertex predecessor) {
			this.predecessor = predecessor;
		}
		
		Object getNode() {return node;}
		DSPVertex getPredecessor() {return predecessor; }
		
		/**
		 * Recurses up the predecessor chain before appending, so the earliest ancestor comes
		 * first; for a->b->c, calling this on c appends a, then b.
		 */
		private void addPredecessor(List path) {
			if (this.predecessor != null) {
				this.predecessor.addPredecessor(path);
				path.add(this.predecessor.getNode());
			}
		}
		
		/**
		 * An unreached vertex has no predecessor, so its path holds only itself.
		 */
		List getPath() {
			List path = new ArrayList();
			addPredecessor(path);
			path.add(this.node);
			return path;
		}
		
		/**
		 * Ascending by distance: a nearer vertex sorts first, and equal distances compare as 0.
		 */
		public int compareTo(Object that) {
			DSPVertex thatV = (DSPVertex)that;
			if (thatV.distance < distance) {
				return 1;
			}
			else if (thatV.distance > distance) {
				return -1;
			}
			return 0;
		}
		

		DSPVertex predecessor;
		
		Object node;
		double distance;
	}
	

	/* helper functions */
	private void addVertexToDo(DSPVertex v) {
		int idx = getInsertIdx(v);
		toDo.add(idx, v);
	}
	
	/**
	 * This is the master function for computing the shortest
	 * 	paths.
	 * 
	 * @return A map of <end node>:<java.util.List of nodes forming the path>[length] pairs
	 */
	Map computeShortestPaths(Graph g, Object n) {
		DSPVertex u,v;
		initialize(g,n);
		while(hasMoreVerticesToDo()) {
			u = nextVertexToDo();
			completed.add(u);
			Iterator ei = g.getEdges(u.getNode());
			while (ei.hasNext()) {
				Edge e = (Edge)ei.next();
				v = getVertex(e.getEndNode());
				relax(u,v,e.getLength());
			}
		}
		Map shortestPaths = new HashMap();
		Iterator vi = this.completed.iterator();
		while (vi.hasNext()) {
			v = (DSPVertex)vi.next();
			// The start node is matched by identity and left out; nodes never reached still
			// appear, with Infinity cost and a path of only themselves.
			if (v.getNode() != n) {
				shortestPaths.put(v.getNode(),new Path(v.getPath(),v.getDistance()));
			}
		}
		return shortestPaths;
	}
	
	/**
	 * Binary search for the slot after every entry whose distance is not greater than obj's, so
	 * ties go behind existing entries; inserting Infinity into [0, Infinity, Infinity] checks
	 * index 1, then 2, and returns 3.
	 */
	private int getInsertIdx(Comparable obj) {
		int low = 0;
		int high = toDo.size()-1;
		int index;
		boolean found = false;
		DSPVertex v;
		while (low<=high && !found) {
			index = (low+high)/2;
			v = (DSPVertex)toDo.get(index);
			if (v.compareTo(obj)>0) {
				high = index-1;
			}
			else {
				low = index+1;
			}
		}
		return low;
	}
	
	private DSPVertex getVertex(Object n) {
		return (DSPVertex)nodeToVertex.get(n);
	}
	
	
	private boolean hasMoreVerticesToDo() {
		if (toDo.size()>0) {
			return true;
		}
		return false;
	}

	/**
	 * @return The start vertex
	 */
	DSPVertex initialize(Graph g, Object startNode) {
		this.nodeToVertex = new HashMap();
		DSPVertex startVertex = null;
		this.completed = new HashSet();
		this.toDo = new LinkedList();		
		Iterator i = g.getNodes();
		while (i.hasNext()) {
			Object n = i.next();
			DSPVertex v = new DSPVertex(n);
			// Identity comparison: if the start node is not held in the graph, every distance
			// stays Infinity and null is returned.
			if (n == startNode) {
				startVertex = v;
				v.setDistance(0.0);
			}

			addVertexToDo(v);
			nodeToVertex.put(n,v);
		}
		return startVertex;
	}
	
	private DSPVertex nextVertexToDo() {
		return (DSPVertex)this.toDo.remove(0);
	}
	
	/**
	 * v leaves the list before its distance changes, because its place depends on that distance,
	 * and is then reinserted; when u is at Infinity the sum stays Infinity and nothing changes.
	 */
	private void relax(DSPVertex u, DSPVertex v, double dist) {
		double newDist = u.getDistance()+dist;
		if (v.getDistance()>newDist) {
			this.removeVertexToDo(v);
			v.setDistance(newDist);
			v.setPredecessor(u);
			addVertexToDo(v);
		}
	}
	
	private void removeVertexToDo(DSPVertex v) {
		this.toDo.remove(v);
	}
	
	private Set completed;
	private List toDo;		/* kept sorted by distance */
	private Map nodeToVertex;		/* mapping between nodes and vertices for quick lookup */
}
