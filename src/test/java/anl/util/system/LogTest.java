/*
 * Checks Log flag masks and per-thread lookup. A message prints only when every bit of its flag is
 * in the mask for the object, and an instance mask replaces its class mask. Closing twice is
 * allowed and later prints are dropped. Each thread gets its own Log.
 */
package anl.util.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LogTest {

	@Test
	public void flagsNeedAllBitsAndInstanceMasksWinOverClassMasks() throws Exception {
		File f = File.createTempFile("log", ".txt");
		Log log = Log.newLog(null, f.getPath(), false);
		Object a = new Object(), b = new Object();
		log.setLogFlagsByClass(Object.class, 1);
		assertTrue(log.isLogFlagSet(a, 1));
		// The class mask 1 lacks bit 2, so flag 3 fails.
		assertFalse(log.isLogFlagSet(a, 3));
		log.setLogFlagsByInstance(b, 2);
		// b's own mask 2 replaces the class mask 1.
		assertFalse(log.isLogFlagSet(b, 1));
		log.updateLogFlagsByInstance(b, 1);
		// The update adds bit 1 to the existing 2, so flag 3 now passes.
		assertTrue(log.isLogFlagSet(b, 3));
		assertFalse(log.isLogFlagSet("a string", 1));
		log.println(a, 1, "shown");
		log.println(a, 2, "hidden");
		log.println(new LogControl(true, false), "console only");
		log.close();
		log.close();
		log.println("after close");
		// Only shown reaches the file: hidden carries flag 2, the LogControl message is kept out
		// of the file, and the line after close is dropped.
		assertTrue(new String(Files.readAllBytes(f.toPath())).equals("shown" + System.lineSeparator()));
		f.delete();
	}

	@Test
	public void eachThreadHasItsOwnLog() throws Exception {
		final Log[] seen = new Log[1];
		File f = File.createTempFile("log", ".txt");
		Log mine = Log.newLog(System.out, f.getPath(), false);
		Log.setLog(mine);
		Thread t = new Thread() {
			public void run() {
				seen[0] = Log.getLog();
			}
		};
		t.start();
		t.join();
		assertSame(mine, Log.getLog());
		assertNotSame(mine, seen[0]);
		Log.removeLog();
		// After removeLog, this thread gets the same Log the other thread was given.
		assertSame(seen[0], Log.getLog());
		mine.close();
		f.delete();
	}
}
