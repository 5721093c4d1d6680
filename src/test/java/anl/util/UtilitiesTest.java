/*
 * Runs small, independent checks on the utility classes. They cover lookup tables and their edge
 * rules, the redo stack's capacity and discard rules, tokenizing and FORTRAN record framing,
 * property references, time units, serialization, seeded random numbers, a thread that calls a
 * method by name, a blocking resource list, image files and output redirection. Tests that touch
 * files create temporary ones and delete them, and the redirection test checks that System.out is
 * restored.
 */
package anl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import anl.util.collections.PointInterpolationTable;
import anl.util.collections.RangeTable;
import anl.util.collections.RangeTableClosedClosed;
import anl.util.collections.RangeTableClosedOpen;
import anl.util.collections.RangeTableOpenClosed;
import anl.util.collections.RangeTableOpenOpen;
import anl.util.collections.RedoStack;
import anl.util.collections.ValueOutOfRangeException;
import anl.util.io.ANLStringTokenizer;
import anl.util.io.FORTRANDataInputStream;
import anl.util.io.IORedirector;
import anl.util.media.SaveImageHelper;
import anl.util.random.RandomNormal;
import anl.util.random.RandomUniform;
import anl.util.system.BlockClosure;
import anl.util.system.PropertiesUtils;
import anl.util.system.ResourceList;
import anl.util.system.SerializeUtilities;
import anl.util.time.TimeInterval;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Test;

public class UtilitiesTest {

	@Test
	public void interpolationTables() {
		double[] x = { 0, 10, 20 }, y = { 0, 100, 50 };
		// 15 lies between 10 and 20. LastValue keeps y at x = 10, which is 100. Linear gives 100 +
		// (50 - 100) × 0.5 = 75.
		assertEquals(100, PointInterpolationTable.newPointInterpolationTable("LastValue", x, y).get(15), 0);
		assertEquals(75, PointInterpolationTable.newPointInterpolationTable("Linear", x, y).get(15), 1e-9);
		PointInterpolationTable closest = PointInterpolationTable.newPointInterpolationTable("ClosestValue", x, y);
		// ClosestValue takes the nearer x: 16 is nearer 20, giving 50, and 13 is nearer 10, giving
		// 100.
		assertEquals(50, closest.get(16), 0);
		assertEquals(100, closest.get(13), 0);
		// (20, 20) yields nothing while (5, 20) yields 10 and 20, so the top bound is included and
		// an equal pair gives an empty array.
		assertEquals(0, closest.getXValuesBetween(20, 20).length);
		assertArrayEquals(new double[] { 10, 20 }, closest.getXValuesBetween(5, 20), 0);
		try {
			// 21 lies beyond the last x, 20, so get throws.
			closest.get(21);
			fail();
		} catch (ValueOutOfRangeException e) {
		}
	}

	/**
	 * Turns the IllegalArgumentException thrown for an uncovered value into null so one assertion
	 * covers it.
	 */
	static Object lookup(RangeTable t, double v) {
		try {
			return t.get(v);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Test
	public void rangeTablesHonourTheirBoundaryKinds() {
		// Three boundaries make two ranges, low on 0 to 10 and high on 10 to 20, and each table
		// class decides which range owns the shared 10.
		double[] r = { 0, 10, 20 };
		Object[] v = { "low", "high" };
		RangeTable co = new RangeTableClosedOpen(r, v), oc = new RangeTableOpenClosed(r, v);
		RangeTable oo = new RangeTableOpenOpen(r, v);
		RangeTable cc = new RangeTableClosedClosed(new double[] { 0, 10 }, new Object[] { "only" });
		assertEquals("low", lookup(co, 0));
		// Closed-open puts 10 into high, and the top boundary 20 is still accepted as high.
		assertEquals("high", lookup(co, 10));
		assertEquals("high", lookup(co, 20));
		assertEquals("low", lookup(oc, 0));
		// Open-closed puts 10 into low, yet the bottom boundary 0 is still accepted as low.
		assertEquals("low", lookup(oc, 10));
		assertEquals("high", lookup(oc, 20));
		// a value on an open minimum, met first in the middle of the search
		RangeTable oc3 = new RangeTableOpenClosed(new double[] { 0, 5, 10, 20 }, new Object[] { "A", "B", "C" });
		assertEquals("A", lookup(oc3, 5));
		// Open-open gives the shared boundary 10 to neither range.
		assertNull(lookup(oo, 10));
		assertEquals("high", lookup(oo, 15));
		assertEquals("only", lookup(cc, 0));
		assertEquals("only", lookup(cc, 10));
		// 10.5 lies above the single closed range 0 to 10.
		assertNull(lookup(cc, 10.5));
	}

	@Test
	public void redoStackPopsAndUnpops() {
		// Capacity 2 means that after a, b and c only b and c are kept.
		RedoStack s = new RedoStack(2);
		s.push("a");
		s.push("b");
		s.push("c");
		// pop steps back from the newest entry and returns the one it lands on. a was dropped, so
		// there is nowhere further back to go.
		assertEquals("b", s.pop());
		assertFalse(s.canPop());
		assertEquals("c", s.unpop());
		assertEquals("b", s.pop());
		// Pushing after a pop discards c, the entry unpop would have returned.
		s.push("d");
		assertFalse(s.canUnpop());
		assertEquals("d", s.last());
		// a push after two pops drops both popped entries
		s = new RedoStack();
		s.push("a");
		s.push("b");
		s.push("c");
		s.pop();
		s.pop();
		s.push("d");
		assertFalse(s.canUnpop());
	}

	@Test
	public void tokenizerGivesEmptyTokens() {
		// Delimiters are not merged: the leading comma and the doubled comma each yield an empty
		// token, four tokens in all.
		ANLStringTokenizer t = new ANLStringTokenizer(",a,,b", ",");
		List l = new ArrayList();
		while (t.hasMoreTokens()) {
			l.add(t.nextToken());
		}
		assertEquals(Arrays.asList(new Object[] { "", "a", "", "b" }), l);
		assertEquals(4, new ANLStringTokenizer(",a,,b", ",").countTokens());
	}

	@Test
	public void fortranRecordOfFloatsAndInts() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Each unformatted record is framed by its byte length before and after. The first record
		// holds 8 bytes of two ints and is skipped whole. The second holds 16 bytes, two floats
		// and two ints, read field by field between the header and trailer.
		out.writeInt(8);
		out.writeInt(99);
		out.writeInt(99);
		out.writeInt(8);
		out.writeInt(16);
		out.writeFloat(1.5f);
		out.writeFloat(-2f);
		out.writeInt(7);
		out.writeInt(-3);
		out.writeInt(16);
		FORTRANDataInputStream in = new FORTRANDataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		in.skipRecord();
		in.skipRecordHeader();
		assertArrayEquals(new float[] { 1.5f, -2f }, in.readFloatArray(2), 0);
		assertArrayEquals(new int[] { 7, -3 }, in.readIntArray(2));
		in.skipRecordTrailer();
		in.close();
	}

	@Test(timeout = 10000)
	public void propertiesResolveReferences() throws Exception {
		File f = File.createTempFile("props", ".properties");
		FileWriter w = new FileWriter(f);
		// {name} is replaced from this file or from the outer Properties, and {{x}} yields a
		// literal {x}. path names itself and must resolve to the outer value /p.
		w.write("base=/opt/anl\ndata={base}/data\nlit={{x}}\next={ext.home}/y\npath={path}:/x\n");
		w.close();
		Properties outer = new Properties();
		outer.setProperty("ext.home", "/e");
		outer.setProperty("path", "/p");
		Properties p = PropertiesUtils.loadProperties(outer, f.getPath());
		assertEquals("/opt/anl/data", p.getProperty("data"));
		assertEquals("{x}", p.getProperty("lit"));
		assertEquals("/e/y", p.getProperty("ext"));
		assertEquals("/p:/x", p.getProperty("path"));
		f.delete();
	}

	@Test
	public void timeIntervalsConvertAndOffset() {
		assertEquals(1.5, TimeInterval.minutes(90).convert(TimeInterval.HOURS), 1e-12);
		assertEquals(2880, TimeInterval.days(2).convert(TimeInterval.MINUTES), 0);
		// a month is taken as 4 weeks
		assertEquals(12 * 28 * 86400000.0, TimeInterval.years(1).convert(TimeInterval.MILLISECONDS), 0);
		// One month is 4 × 7 = 28 days, and a year is 12 such months, 336 days.
		assertEquals(28 * 86400000.0, TimeInterval.months(1).convert(TimeInterval.MILLISECONDS), 0);
		// offset adds the interval to a Date, giving 3 hours after the epoch.
		assertEquals(new Date(3 * 3600 * 1000L), TimeInterval.hours(3).offset(new Date(0)));
	}

	@Test
	public void serializationRoundTripsPlainAndCompressed() throws Exception {
		List l = new ArrayList(Arrays.asList(new Object[] { "a", new Integer(2) }));
		assertEquals(l, SerializeUtilities.deserialize(SerializeUtilities.serialize(l)));
		// The call with 9 produces the compressed form, and deserialize must read both forms back
		// to an equal list.
		assertEquals(l, SerializeUtilities.deserialize(SerializeUtilities.serialize(l, 9)));
	}

	@Test
	public void randomNumbers() {
		// Two generators with the same seed must give the same sequence, with every value strictly
		// between 0 and 1.
		RandomUniform a = new RandomUniform(42), b = new RandomUniform(42);
		for (int i = 0; i < 100; i++) {
			float x = a.next();
			assertEquals(x, b.next(), 0);
			assertTrue(x > 0 && x < 1);
		}
		RandomNormal n = new RandomNormal(7);
		double sum = 0, sq = 0;
		int count = 20000;
		for (int i = 0; i < count; i++) {
			double x = n.next(5, 2);
			sum += x;
			sq += x * x;
		}
		double mean = sum / count;
		assertEquals(5, mean, 0.1);
		// next(5, 2) draws with mean 5 and standard deviation 2. Over 20000 draws, the sample mean
		// and sqrt(E[x²] - mean²) must each land within 0.1.
		assertEquals(2, Math.sqrt(sq / count - mean * mean), 0.1);
	}

	public List called = new ArrayList();

	public void record(String s) {
		called.add(s);
	}

	@Test
	public void blockClosureAndResourceList() throws Exception {
		// Given this object, the name record and the argument, the started thread calls
		// record("hello"), and join waits for that call to finish.
		BlockClosure c = new BlockClosure(this, "record", new Object[] { "hello" });
		c.start();
		c.join();
		assertEquals(Arrays.asList(new Object[] { "hello" }), called);

		// The list holds one resource. The first getResource takes it, so the second thread's call
		// blocks, shown by the thread still being alive after 200 ms, until freeResource hands it
		// back.
		final ResourceList rl = new ResourceList();
		rl.addResource("r");
		final Object first = rl.getResource();
		final Object[] second = new Object[1];
		Thread t = new Thread() {
			public void run() {
				second[0] = rl.getResource();
			}
		};
		t.start();
		t.join(200);
		assertTrue(t.isAlive());
		rl.freeResource(first);
		t.join(5000);
		assertEquals("r", second[0]);
	}

	@Test
	public void savesPngAndJpegWithoutADialog() throws Exception {
		BufferedImage img = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, 0xff0000);
		File png = File.createTempFile("img", ".png"), jpg = File.createTempFile("img", ".jpg");
		assertTrue(SaveImageHelper.saveImage(img, png.getPath(), "png"));
		assertTrue(SaveImageHelper.saveImage(img, jpg.getPath(), "jpeg"));
		// PNG is lossless, so the red pixel reads back exactly. JPEG is lossy, so only its width
		// is checked.
		assertEquals(0xff0000, ImageIO.read(png).getRGB(1, 1) & 0xffffff);
		assertEquals(8, ImageIO.read(jpg).getWidth());
		png.delete();
		jpg.delete();
	}

	@Test
	public void ioRedirectorTeesOutputIntoTheLog() throws Exception {
		PrintStream out = System.out;
		File log = File.createTempFile("iolog", ".log");
		// The line printed while redirected must reach the log, and resetToSystemDefaults must
		// restore the very PrintStream saved beforehand.
		IORedirector.redirectOutErr(log.getPath(), false);
		System.out.println("to both");
		IORedirector.resetToSystemDefaults();
		assertTrue(out == System.out);
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("to both"));
		log.delete();
	}
}
