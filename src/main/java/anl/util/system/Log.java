/*
 * Sends text to up to two print streams per log, chosen per message by an optional LogControl, and
 * filters flagged messages by bit masks kept per object and per class. The static map ties logs to
 * threads, so setLog, getLog and removeLog act only on the calling thread, and every access to the
 * map synchronizes on it. Instance methods synchronize on the log, so one message from a thread
 * sharing a log is never split by another's.
 */
package anl.util.system;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A log writing to a console stream, a file, or both. Each thread has its own log (getLog);
 * a thread that has set none writes to a default log on System.out.
 *
 * Messages can be tied to logging flags: a message given with an object and a flag is printed
 * only when all bits of the flag are set in that object's mask, which is the mask set for the
 * object itself or, failing that, the mask set for its class.
 */
public class Log {

	/**
	 * Maps each thread to the log it has set.
	 */
	private static Map logs = new HashMap();
	/**
	 * Shared by every thread that has set no log; console only, with no file.
	 */
	private static Log defaultLog = new Log(System.out, null);

	private PrintStream console;
	private PrintStream file;
	/**
	 * Keyed by identity, so equal but distinct objects keep separate masks.
	 */
	private Map instanceFlags = new IdentityHashMap();
	/**
	 * Keyed by exact class: isLogFlagSet looks up getClass() only, so a subclass does not inherit
	 * its superclass's mask.
	 */
	private Map classFlags = new HashMap();

	private Log(PrintStream console, PrintStream file) {
		this.console = console;
		this.file = file;
	}

	/**
	 * Creates a log.
	 *
	 * @param console   the console stream, or null for a file-only log
	 * @param fileName  the file to write to
	 * @param append    true to append to the file
	 */
	public static Log newLog(PrintStream console, String fileName, boolean append) throws IOException {
		// The file stream flushes on every println, so the file stays current without an explicit
		// flush.
		return new Log(console, new PrintStream(new FileOutputStream(fileName, append), true));
	}

	/**
	 * Returns the log of the calling thread, or the default log if it has set none.
	 */
	public static Log getLog() {
		synchronized (logs) {
			Log log = (Log) logs.get(Thread.currentThread());
			return log != null ? log : defaultLog;
		}
	}

	/**
	 * Sets the log of the calling thread.
	 */
	public static void setLog(Log log) {
		synchronized (logs) {
			// A thread's entry stays until that same thread calls removeLog.
			logs.put(Thread.currentThread(), log);
		}
	}

	/**
	 * Removes the calling thread's log from the map.
	 */
	public static void removeLog() {
		synchronized (logs) {
			logs.remove(Thread.currentThread());
		}
	}

	/**
	 * Prints the thread-to-log map to the calling thread's log.
	 */
	public static void printLogs() {
		String s;
		synchronized (logs) {
			// The text is built under the map lock and printed after releasing it, so printing
			// never holds the map lock while taking a log's lock.
			s = "Logs: " + logs;
		}
		getLog().println(s);
	}

	public synchronized void println(LogControl ctl, String s) {
		// A null control writes to every open stream; otherwise each stream needs its own switch
		// in the control.
		if (console != null && (ctl == null || ctl.writeToConsole)) {
			console.println(s);
		}
		if (file != null && (ctl == null || ctl.writeToFile)) {
			file.println(s);
		}
	}

	public void println() {
		println((LogControl) null, "");
	}

	public void println(String s) {
		println((LogControl) null, s);
	}

	public void println(LogControl ctl) {
		println(ctl, "");
	}

	public void println(Object obj, int flag, String s) {
		println(null, obj, flag, s);
	}

	public void println(LogControl ctl, Object obj, int flag) {
		println(ctl, obj, flag, "");
	}

	public void println(LogControl ctl, Object obj, int flag, String s) {
		if (isLogFlagSet(obj, flag)) {
			println(ctl, s);
		}
	}

	public void printStackTrace(Throwable t) {
		printStackTrace(null, t);
	}

	public synchronized void printStackTrace(LogControl ctl, Throwable t) {
		if (console != null && (ctl == null || ctl.writeToConsole)) {
			t.printStackTrace(console);
		}
		if (file != null && (ctl == null || ctl.writeToFile)) {
			t.printStackTrace(file);
		}
	}

	/**
	 * Replaces the flag mask of one object.
	 */
	public synchronized void setLogFlagsByInstance(Object obj, int flags) {
		instanceFlags.put(obj, new Integer(flags));
	}

	/**
	 * Adds flags to the mask of one object.
	 */
	public synchronized void updateLogFlagsByInstance(Object obj, int flags) {
		Integer old = (Integer) instanceFlags.get(obj);
		// ORs into the current mask: 0b0101 updated with 0b0010 gives 0b0111. An object with no
		// mask starts from 0, not from its class's mask.
		instanceFlags.put(obj, new Integer(flags | (old == null ? 0 : old.intValue())));
	}

	/**
	 * Sets the flag mask of the objects of exactly this class.
	 */
	public synchronized void setLogFlagsByClass(Class cls, int flags) {
		classFlags.put(cls, new Integer(flags));
	}

	/**
	 * True when all bits of flag are set in obj's mask.
	 */
	public synchronized boolean isLogFlagSet(Object obj, int flag) {
		Integer mask = (Integer) instanceFlags.get(obj);
		// The class mask counts only when the object has no mask of its own, so an instance mask
		// of 0 silences an object whose class mask is set.
		if (mask == null && obj != null) {
			mask = (Integer) classFlags.get(obj.getClass());
		}
		// Every bit must match: mask 0b0110 passes flag 0b0100 but not 0b0101. A flag of 0 always
		// passes, even with no mask at all.
		return ((mask == null ? 0 : mask.intValue()) & flag) == flag;
	}

	/**
	 * Closes the log file; the console stream stays open. Later messages go to the console only.
	 */
	public synchronized void close() throws IOException {
		if (file != null) {
			file.close();
			// With the field nulled, later writes skip the file instead of hitting a closed
			// stream.
			file = null;
		}
	}
}
