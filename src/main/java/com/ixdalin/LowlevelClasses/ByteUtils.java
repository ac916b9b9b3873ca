package com.ixdalin.LowlevelClasses;

import java.util.regex.Pattern;

public final class ByteUtils {

	/**
	 * Matches a run of digits or a run of non-digits.
	 */
	static Pattern numberPattern;

	static {
		numberPattern = Pattern.compile("(\\d+|\\D+)");
	}
	/**
	 * Converts a signed value to unsigned value.
	 */
	public static int toUnsigned(byte value) {
		// For example, byte -1 (0xFF) gives 255.
		return (int) (value) & 0xff;
	}
	/**
	 * Reads an unsigned 32 bit integer
	 */
	public static final long readUInt32(byte[] buffer) {
		// Little-endian. Returning a long keeps values at or above 2^31 positive, so FF FF FF FF
		// gives 4294967295.
		return (((long) buffer[0] & 0xff | ((long) buffer[1] & 0xff) << 8
				| ((long) buffer[2] & 0xff) << 16 | ((long) buffer[3] & 0xff) << 24) & 0xffffffffL);
	}

	/**
	 * Replaces each decimal digit with its entry in the digit table.
	 */
	public static String convertDigits(String text) {
		int len = text.length();
		String ltext = "";
		for (int i = 0; i < len; i++) {
			if (!Character.isDigit(text.charAt(i))) {
				ltext += text.charAt(i);
				continue;
			}
			// Character.isDigit also accepts non-ASCII digits. parseInt turns these into 0 to 9 as
			// well, so the table index stays in range.
			ltext += ArabicUtils.arabicDigits[Integer.parseInt(String.valueOf(text.charAt(i)))];
		}

		return ltext;
	}

	/**
	 * Converts unsigned byte array into int array
	 */
	public static final int[] toUnsignedArray(byte[] bytes, int len) {
		int array[] = new int[len];
		// Only the first len bytes are converted, and a len longer than bytes throws.
		for (int i = 0; i <= len - 1; i++)
			array[i] = (int) bytes[i] & 0xff;

		return array;
	}
	/**
	 * Reads a signed 32 bit integer
	 */
	public static final int readInt32(byte[] buffer) {
		// Little-endian and signed, so FF FF FF FF gives -1.
		return ((int) buffer[0] & 0xff | ((int) buffer[1] & 0xff) << 8 | ((int) buffer[2] & 0xff) << 16 | ((int) buffer[3] & 0xff) << 24);
	}
	/**
	 * Reads a signed 16 bit integer
	 */
	public static final short readInt16(byte[] buffer) {
		// Little-endian: FF 7F gives 32767, and 00 80 gives -32768.
		return (short) ((buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8));
	}

}
