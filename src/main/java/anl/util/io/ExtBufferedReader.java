/*
 * Reads text lines, skipping those that start with '%': readNonPercentLine returns the first other
 * line, null at end of input, or an empty string after an IOException.
 */
package anl.util.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ExtBufferedReader extends BufferedReader{

    public ExtBufferedReader(FileReader fr, int buffersize){
	super(fr, buffersize);
    }

    public String readNonPercentLine(){
	String line;
	try {
	    line = readLine();
	    if (line == null) return line;
	    // An empty line ends the loop and is returned, because charAt(0) is checked only when the
	    // length is positive.
	    while (line.length()>0 && line.charAt(0)=='%'){
		line = readLine();
		if (line == null) return line;
	    } 
	} catch (IOException e) { 
	    System.out.println("==================>File Error, " +
			       "is it end?");
	    System.out.println("==================>e=<"+e+">");
	    System.out.println("==================>File Error, " +
			       "is it end?");
	    line="";
	}

	return line;
    }
}
