package anl.graph;

/* Could have subclasses to do linestrings, and provide additional services
 * Maybe Edge should implement JTS geometry?
 */
class Edge {
	/**
	 * Directed: only the from node lists this edge, so a two-way link is stored as two edges.
	 */
	Edge(Object from, Object to, double length){
		this.from = from;
		this.to = to;
		this.length = length;
	}
	
	Object getEndNode() {return this.to;}
	
	double getLength() {return this.length;}
	
	public String toString() {
		return "[" + this.from +"->"+this.to+ "]: " + this.length;
	}
	
	private Object from, to;
	private double length;
}
