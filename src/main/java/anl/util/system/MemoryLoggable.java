/*
 * Extra columns that MemoryLogger appends after its header and each data row.
 */
package anl.util.system;

import java.io.PrintStream;

public interface MemoryLoggable {
    void printData(PrintStream ps);
    void printHeader(PrintStream ps);
}
