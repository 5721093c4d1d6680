/*
 * Converts objects to and from Java serialization bytes, optionally deflate-compressed. serialize
 * chooses compression from its level argument and deserialize detects it from the first two bytes,
 * so the two stay compatible without a separate flag.
 */
package anl.util.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class SerializeUtilities
{
	public static Object deserialize(byte [] data) throws IOException, ClassNotFoundException
	{
		Object obj = null;
		// data is read as deflate-compressed unless it starts with the serialization stream magic
		// number 0xACED, as serialize without compression writes it
		InputStream is = new ByteArrayInputStream(data);
		if (data.length < 2 || data[0] != (byte) 0xAC || data[1] != (byte) 0xED)
			is = new InflaterInputStream(is, new Inflater(), 1 << 10);
		ObjectInputStream ois = new ObjectInputStream(is);
		obj = ois.readObject();
		ois.close();
		return obj;
	}
	
	/**
	 * Serializes object into a byte array without compression.
	 */
	public static byte[] serialize(Object o)
	{
		// -2 lies below Deflater.DEFAULT_COMPRESSION (-1), so the range test in serialize(Object,
		// int) selects the uncompressed path.
		return serialize(o, -2);
	}

	/**
	 * Serializes object into a byte array using Deflater compression when
	 * level is a valid Deflater level, otherwise without compression.
	 */
	public static byte[] serialize(Object o, int level)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			OutputStream os = null;
			// Accepts -1 (the default level) through 9; level 0 still produces deflate format,
			// just without shrinking the data.
			boolean isCompressing = (level >= Deflater.DEFAULT_COMPRESSION &&
				 level <= Deflater.BEST_COMPRESSION);
			if (isCompressing)
			{
		    	os = new DeflaterOutputStream(baos, new Deflater(level), 1 << 10);
			} else
			{
				os = baos;
			}
			
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(o);
			
			if (isCompressing)
			{
				((DeflaterOutputStream)os).finish();
			}
			os.flush();
			os.close();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw new RuntimeException(ioe);
		}
		return baos.toByteArray();
	}
}
