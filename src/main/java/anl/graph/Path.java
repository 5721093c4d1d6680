/*
 * Pairs an ordered node list with its total cost; toString renders, for example, "path: {a,b,c}
 * cost: 3.0".
 */
package anl.graph;

import java.util.Iterator;
import java.util.List;

public class Path {
	public Path(List path, double cost) {
		// The list is kept as passed, not copied.
		this.path = path;
		this.cost = cost;
	}
	
	public double getCost() {return this.cost;}
	public List getPath() {return path;}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("path: {");
		String comma = "";
		Iterator i = this.path.iterator();
		while (i.hasNext()) {
			sb.append(comma).append(i.next());
			comma = ",";
		}
		sb.append("} cost: "+this.cost);
		return sb.toString();
	}
	
	private List path;
	private double cost;
}
