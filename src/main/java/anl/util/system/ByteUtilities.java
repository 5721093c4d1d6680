/*
 * Packs up to four bytes into an int. bytesToInt reads them big-endian (first byte most
 * significant) and reverseBytesToInt little-endian; the char versions use only the low 8 bits of
 * each char.
 */
package anl.util.system;

public final class ByteUtilities
{
	public static int bytesToInt (byte[] data, int startPos, int nBytes)
	{
		int result = 0;
		int shift = 0;
		int i, endPos;
		// Masking each element with 0xFF stops negative bytes from sign-extending into higher
		// bits; an nBytes of 0 returns 0.
		for (i = startPos, shift = 8*(nBytes-1), endPos = startPos + nBytes; i < endPos; i++, shift -= 8)
			result = result | ((data[i] & 0x000000FF) << shift);

		return result;
	}

	public static int bytesToInt (char[] data, int startPos, int nBytes)
	{
		int result = 0;
		int shift = 0;
		int i, endPos;
		for (i = startPos, shift = 8*(nBytes-1), endPos = startPos + nBytes; i < endPos; i++, shift -= 8)
			result = result | ((data[i] & 0x000000FF) << shift);

		return result;
	}

	public static void main (String[] args)
	{
		// {1,0,0,0} prints 16777216 (1 shifted left 24) big-endian and 1 little-endian.
		byte[] b = { 1, 0, 0, 0 };
		System.out.println ("bytesToInt: " + bytesToInt (b, 0, 4));
		System.out.println ("reverseBytesToInt: " + reverseBytesToInt (b, 0, 4));
	}

	public static int reverseBytesToInt (byte[] data, int startPos, int nBytes)
	{
		int result = 0;
		int i, shift;
		for (i = startPos + nBytes - 1, shift = 8*(nBytes-1); i >= startPos; i--, shift -= 8)
			result = result | ((data[i] & 0x000000FF) << shift);

		return result;
	}

	public static int reverseBytesToInt (char[] data, int startPos, int nBytes)
	{
		int result = 0;
		int i, shift;
		for (i = startPos + nBytes - 1, shift = 8*(nBytes-1); i >= startPos; i--, shift -= 8)
			result = result | ((data[i] & 0x000000FF) << shift);

		return result;
	}
}
