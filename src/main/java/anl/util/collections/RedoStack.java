/*
 * Keeps an undo/redo history in one list, where idx counts the entries up to and including the
 * current one, so entries at idx and above form the redo part. push records a new current entry
 * and discards the redo part. pop steps back and returns the entry that becomes current, and unpop
 * steps forward again. trimStack drops the oldest entries once the list grows past max.
 */
package anl.util.collections;

import java.util.ArrayList;

public class RedoStack {
    
    private static final long serialVersionUID = 1L;
    private ArrayList stack;
    /**
     * One past the current entry; it is 0 only while the list is empty, since push raises it and
     * pop and trimStack keep it at 1 or more.
     */
    private int idx;
    private int max;
    
    //main(): Used in testing only
    public static void main(String[] args){
	RedoStack s=new RedoStack(5);
	for(int i=0; i<3; i++) s.push(Integer.toString(i));
	s.push("end");
	System.out.println("Popping");
	while(s.canPop()) System.out.println(s.pop());
	System.out.println("Unpopping");
	while(s.canUnpop()) System.out.println(s.unpop());
	s.pop();s.pop();
	s.push("hello");
	for(int i=10; i<13; i++) s.push(Integer.toString(i));
	System.out.println("Popping");
	while(s.canPop()) System.out.println(s.pop());
	System.out.println("Unpopping");
	while(s.canUnpop()) System.out.println(s.unpop());
    }

    public RedoStack() {
	this(Integer.MAX_VALUE);
    }
    
    public RedoStack(int max) {
	this.clear();
	this.max=max;
    }

    public int getMax() {
	return max;
    }
    
    public void setMax(int newMax) {
	max=newMax;
    }

    private void trimStack() {
        // Removes from the bottom and shifts idx down with it; with max 5, a sixth push gives size
        // 6 and idx 6, so the oldest entry goes and idx becomes 5.
        while(idx>0 && stack.size()>max) {
            stack.remove(0);
            idx--;
        }           
    }
    
    public void clear() {
	stack = new ArrayList();
	idx=0;
    }
	
    public Object pop() {
	Object anObject=null;
	// idx>1 keeps the oldest entry as a floor; for [a,b,c] with idx 3, pop leaves idx 2 and
	// returns b, not c.
	if (!stack.isEmpty() && idx>1 && idx<=stack.size()) {
	    idx--;
	    anObject = stack.get(idx-1);
	}
	return anObject;
    }
    
    /**
     * Overwrites the slot at idx when earlier pops left entries above it, and drops those above
     * it.
     */
    public void push(Object anObject) {
        if (idx==stack.size()) stack.add(anObject);
        else stack.set(idx, anObject);
	idx++;
	// Everything above the new idx is redo history, so after a push unpop has nothing to return.
	stack.subList(idx, stack.size()).clear();
	trimStack();
    }
    
    public Object unpop() {
    	Object anObject=null;
    	if (!stack.isEmpty() && idx>=0 && idx<stack.size()) {
    	    idx++;
	    anObject = stack.get(idx-1);
	    // unpop leaves the size unchanged, so this trims only if setMax lowered max below the
	    // current size.
	    trimStack();
    	}
    	return anObject;
    }
    
    public boolean canUnpop() {
    	if (idx<stack.size()) return true;
    	else return false;
    }

    public boolean canPop() {
    	if (idx>1) return true;
    	else return false;
    }

    /**
     * Returns the current entry without moving idx, or null when the list is empty.
     */
    public Object last() {
	Object anObject=null;
	if (!stack.isEmpty() && idx>0 && idx<=stack.size()){
	    anObject = stack.get(idx-1);
	}
	return anObject;
    }
}
