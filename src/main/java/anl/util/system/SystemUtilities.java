/*
 * Reports the process ID through a native method and prints Java heap figures in megabytes.
 * printMemoryStatus formats into one shared buffer, locked while it is filled and printed. It
 * prints no line terminator, like printMemoryStatusHeader, so a caller can print the header and
 * the values as tab-separated columns.
 */
package anl.util.system;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.FieldPosition;

/**
 * Utilities to get information about the current process, etc.
 */
public class SystemUtilities
{
	public static synchronized native int getProcessID();

	static
	{
		LibraryLoader.loadLibrary("ANLUtils");
	}

	public static void main(String [] args)
	{
		printMemoryStatus(System.out);
	}

	public static void printMemoryStatus()
	{
		printMemoryStatus(System.out);
	}

	private static StringBuffer stringBuffer = new StringBuffer();
	private static DecimalFormat memoryFormat;
	/**
	 * Only a required argument to DecimalFormat.format here; the position it records is never
	 * read.
	 */
	private static FieldPosition fldPos = new FieldPosition(0);

	public static DecimalFormat getMemFormat()
	{
		if(memoryFormat == null)
		{
			memoryFormat = new DecimalFormat("0.00");
		}
		return memoryFormat;
	}

	/**
	 * Prints the heap size, used and free memory of the java heap in MB,
	 * separated by tabs.
	 */
	public static void printMemoryStatus(PrintStream ps)
	{
		Runtime rt = Runtime.getRuntime();

		synchronized(stringBuffer)
		{
			stringBuffer.setLength(0);

			// Converts bytes to megabytes shown with two decimals; a 268435456-byte heap with
			// 67108864 bytes free prints 256.00, 192.00 and 64.00.
			float heap = rt.totalMemory() / 1024f / 1024f;
			float free = rt.freeMemory() / 1024f / 1024f;
			float used = heap - free;

			DecimalFormat memFormat = getMemFormat();
			memFormat.format(heap,stringBuffer,fldPos).append("\t");
			memFormat.format(used,stringBuffer,fldPos).append("\t");
			memFormat.format(free,stringBuffer,fldPos);
			ps.print(stringBuffer.toString());
		}
	}

	public static void printMemoryStatusHeader()
	{
		printMemoryStatusHeader(System.out);
	}

	public static void printMemoryStatusHeader(PrintStream ps)
	{
		ps.print("Heap\tused\tfree");
	}
}
