package anl.util.io;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Unlike java.util.StringTokenizer, only one delimiter is skipped between tokens, so repeated,
 * leading or trailing delimiters give empty tokens: "a,,b" gives "a", "", "b", and ",a," gives "",
 * "a", "".
 */
public class ANLStringTokenizer implements Enumeration {
    private String str;
    private int currentPosition = 0;
    private int maxPosition;
    private String delimiters;
    private boolean retTokens;
    private boolean first;
    
    /**
     * Constructs a string tokenizer for the specified string. The
     * characters in the delim argument are the delimiters for
     * separating tokens. Delimiter characters themselves will not
     * be treated as tokens
     *
     * @param str    A String to be parsed
     * @param delim  A set of delimiter characters which separate tokens.
     */
    public ANLStringTokenizer(String str, String delim) {
	this(str, delim, false);
    }
    
    /**
     * Constructs a string tokenizer for the specified string. The
     * characters in the delim argument are the delimiters for
     * separating tokens. Delimiter characters can be returned as
     * tokens if returnTokens = true.
     *
     * @param str    A String to be parsed
     * @param delim  A set of delimiter characters which separate tokens.
     * @param returnTokens The flag to indicate tokens should be captured.
     */
    public ANLStringTokenizer(String str, String delim, boolean returnTokens) {
	this.str = str;
	maxPosition = str.length();
	delimiters = delim;
	retTokens = returnTokens;
	first=true;
    }
    
    /**
     * Constructs a string tokenizer for the specified string. The
     * tokenizer uses the default delimiter set, " \t\n\r", and
     * returnTokens is false.
     *
     * @param str  A String to be parsed
     *
     */
    public ANLStringTokenizer(String str) {
        this(str, " \t\n\r", false);
    }
    
    //------------------------------------------------------------------------
    
    /**
     * countTokens(): Returns the number of tokens in the string
     *
     */
    public int countTokens() {
	int count=0;     
	// Works on a local copy of the position, so counting consumes no tokens.
	int currpos = currentPosition;      

	while (currpos < maxPosition) {
	    //Step 1, skip delimiters, if need be
	    if (currpos != 0 && !retTokens){
		if (currpos<maxPosition && delimiters.indexOf(str.charAt(currpos))>=0){
		    ++currpos;
		}
	    }

	    //Step 1a: If the currentPosition == maxPosition, there are no tokens left
	    //  But if there was a delimiter just before max, add an extra 
	    //  token for it...
	    if (currpos == maxPosition){
		if (delimiters.indexOf(str.charAt(currpos-1))>=0){
		    ++currpos;
		    count++;
		}
		break;
	    }
	    
	    if (currpos>= maxPosition) break;
	    
	    //Step 2, find characters until the next delimiter
	    int start=currpos;
	    while (currpos<maxPosition && delimiters.indexOf(str.charAt(currpos))<0){
		currpos++;
	    }
	    
	    //Step 3, a delimiter counts as a token of its own when retTokens is set
	    if (retTokens){
		if (start == currpos && 
		    delimiters.indexOf(str.charAt(currpos))>=0){
		    ++currpos;
		}
	    }
	    
	    //A position still at 0 here means the string starts with a
	    //delimiter; step past it
	    if (currpos == 0){
		currpos=1;
	    }
	    count++;
	}
	return count;
    }

    //------------------------------------------------------------------------
    
    public boolean hasMoreElements() {
	return hasMoreTokens();
    }
    
    public boolean hasMoreTokens() {
	if (currentPosition < maxPosition) return true;
	else return false;
    }
    
    public Object nextElement() {
	return nextToken();
    }

    public String nextToken() {
	//Step 1, skip delimiters, if need be
	if (currentPosition != 0) skipDelimiters();
	
	//Step 1a: If the currentPosition == maxPosition, there are no tokens left
	//  But if there was a delimiter just before max, add an extra 
	//  token for it...
	if (currentPosition == maxPosition){
	    if (delimiters.indexOf(str.charAt(currentPosition-1))>=0){
		// Moving one past maxPosition returns the trailing empty token only once and makes
		// hasMoreTokens false.
		++currentPosition;
		return "";
	    }
	}
	// Reached once the trailing empty token, if any, has been returned.
	if (currentPosition >= maxPosition) throw new NoSuchElementException();
	
	//Step 2, find characters until the next delimiter
	int start=currentPosition;
	while (currentPosition<maxPosition && delimiters.indexOf(str.charAt(currentPosition))<0){
	    currentPosition++;
	}
	
	//Step 3, return the string between start & currentPos
	if (retTokens){
	    // With retTokens, skipDelimiters does nothing, so a delimiter at the token start comes
	    // back as a one-character token.
	    if (start == currentPosition && 
		delimiters.indexOf(str.charAt(currentPosition))>=0){
		++currentPosition;
	    }
	}

	//A position still at 0 here means the string starts with a
	//delimiter; the first call returns an empty token for it
	if (currentPosition == 0){
	    currentPosition=1;
	    start=1;
	    if (first) {
		first=false;
		return "";
	    }
	}

	first=false;
	
        return str.substring(start, currentPosition);
    }
    
    /**
     * nextToken(): Switches the delimiter set to delim and returns
     * the next token from this string tokenizer.
     *
     */
    public String nextToken(String delim) {
	// The new delimiter set stays in effect for later calls.
	delimiters = delim;
	return nextToken();
    }

    private void skipDelimiters(){
	if (!retTokens 
	    && currentPosition<maxPosition
	    && delimiters.indexOf(str.charAt(currentPosition))>=0){
	    currentPosition++;
	}
    }
}
