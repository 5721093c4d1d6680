/*
 * Runs as a thread that writes a tab-separated memory log: a creation line, one header line, then
 * one timestamped row per interval. The constructor either opens the file, appending or
 * truncating, or deletes any old file and leaves output null, which makes run return at once. Each
 * row holds the time, the memory status from SystemUtilities, then the optional MemoryLoggable's
 * columns; run never ends on its own, flushing after each row and sleeping updateInterval
 * milliseconds.
 */
package anl.util.system;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class MemoryLogger extends Thread {
    MemoryLoggable loggable;
    PrintStream output;
    int updateInterval;

    public MemoryLogger(String filename, int updateInterval, boolean log) {
        this(filename, false, updateInterval, log, null);
    }

    public MemoryLogger(String filename, int updateInterval, boolean log, MemoryLoggable loggable) {
        this(filename, false, updateInterval, log, loggable);
    }

    public MemoryLogger(String filename, boolean append, int updateInterval, boolean log, MemoryLoggable loggable) {
        super("MemoryLogger");
        this.loggable = loggable;
        if(log) {
            // open logging file
            this.output = openMemoryLogFile(filename, append);
            output.println(new StringBuffer("File created: ").append(new Date()).toString());
            // updateInterval is set only when logging; otherwise it stays 0, which run never
            // reaches because output is null.
            this.updateInterval = updateInterval;
        }
        else {
            // delete old memory log file
            deleteMemoryLogFile(filename);
            this.output = null;
        }
    }

    private void deleteMemoryLogFile(String fn){
        File f = new File(fn);
        if(f.exists())
            f.delete();
    }

    private PrintStream openMemoryLogFile(String fn, boolean append){
        try {
            return new PrintStream(new FileOutputStream(fn, append));
        }
        catch(Exception e) {
            e.printStackTrace();
            // If the file can't be opened the log goes to standard output, so output is never null
            // when log is true.
            return System.out;
        }
    }

    protected void printData(PrintStream ps) {
        ps.print(new Date(System.currentTimeMillis())); 
        ps.print("\t");
    }
    protected void printHeader(PrintStream ps) {
        ps.print("Time\t");
    }

    public void run() {
        if(output == null)
            return;
        printHeader(output);
        SystemUtilities.printMemoryStatusHeader(output);
        if(loggable != null)
            loggable.printHeader(output);
        output.println();
        while(true) {
            printData(output);
            SystemUtilities.printMemoryStatus(output);
            if(loggable != null)
                loggable.printData(output);
            output.println();
            output.flush();

            ThreadUtilities.sleepNoException(updateInterval);
        }
    }
}
