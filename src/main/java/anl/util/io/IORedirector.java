/*
 * Copies everything written to System.out and System.err into one shared log file, optionally
 * keeping it off the console. redirectOutErr opens the log into a static field and wraps both
 * system streams. Each write goes to the console unless logfileOnly is set, then to the log.
 * resetToSystemDefaults closes the log and restores the wrapped streams.
 */
package anl.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

public class IORedirector extends PrintStream {
    /**
     * Static, so one setting governs both wrapped streams.
     */
    private static boolean logfileOnly;
    private static PrintStream logStream;
    PrintStream systemStream;
    
    private IORedirector(PrintStream systemStream) {
	super(systemStream);
	this.systemStream = systemStream;
    }
    
    public void close() {
	super.close();
	if (logStream == null)
	    return;
	synchronized(logStream) {
	    if (logStream == null)
		return;
	    logStream.close();
	    logStream = null;
	}
    }
    
    public void flush() {
	super.flush();
	// A local copy means the null check and the flush use the same stream even if a reset clears
	// the field in between.
	PrintStream log = logStream;
	if (log != null)
	    log.flush();
    }

    public static void redirectOutErr(String logfile, boolean _logfileOnly) {
	redirectOutErr(logfile, _logfileOnly, false);
    }			  
	
    public static void redirectOutErr(String logfile, 
				      boolean _logfileOnly,
				      boolean append) {
	logfileOnly = _logfileOnly;
	
	//-- Make parent dirs as needed
	File parent = new File(logfile).getParentFile();
	if (parent != null)
	    parent.mkdirs();

	// Closes any earlier log and restores the original streams first, so the new wrappers never
	// wrap an earlier IORedirector.
	resetToSystemDefaults();
	try {
	    logStream = new PrintStream(new FileOutputStream(logfile,
							     append));
	    logStream.println("File created: "+new Date());
	} catch (IOException e) {
	    System.out.println("unable to open log file: " + logfile);
	    System.out.println("IO Redirection is not initialied");
	    return;
	}
	System.setErr(new IORedirector(System.err));
	System.setOut(new IORedirector(System.out));
    }
    
    public static void resetToSystemDefaults() {
	if (logStream != null) {
	    synchronized (logStream) {
		logStream.close();
		// The casts hold only while a non-null logStream means both streams were wrapped by
		// redirectOutErr.
		System.setErr(((IORedirector) System.err).systemStream);
		System.setOut(((IORedirector) System.out).systemStream);
		logStream = null;
	    }
	}
    }
    
    public void write(byte[] buf, int off, int len) {
	if (!logfileOnly)
	    super.write(buf, off, len);
	PrintStream log = logStream;
	if (log != null)
	    log.write(buf, off, len); 
    }
}
