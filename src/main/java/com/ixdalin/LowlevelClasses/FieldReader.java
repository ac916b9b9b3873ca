package com.ixdalin.LowlevelClasses;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the rows of a book at base. The row table at base + index offset holds a 32-bit
 * little-endian offset for each of the rows 0 to count - 1, relative to base. A row is a count byte
 * n, then fields 1 to n, each a 16-bit little-endian length and that many codes for ArabicCodec.
 * Row 0 has no fields. Empty fields, fields past n and rows out of range read as null.
 */
public final class FieldReader {
	private RandomAccessFile file;
	private long base;
	private BookHeader header;

	private int count;
	private String value;
	private byte[] buffer = new byte[4];

	public FieldReader(RandomAccessFile file, long base, BookHeader header) {
		this.file = file;
		this.base = base;
		this.header = header;
		this.count = (int) header.getRecordCount();
	}

	/**
	 * Returns the number of rows, row 0 included.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Selects field (1-based) of row; readValue() gives it.
	 */
	public void selectField(int row, int field) {
		value = null;
		long offset = rowOffset(row);
		if (offset >= 0)
			readKeyAt(field, offset);
	}

	/**
	 * Selects field flags of the row at the absolute file offset; readValue() gives it.
	 */
	public void readKeyAt(int flags, long offset) {
		value = null;
		try {
			file.seek(offset);
			int n = file.readUnsignedByte();
			if (flags < 1 || flags > n)
				return;
			// Skip the fields before the wanted one.
			for (int i = 1; i < flags; i++)
				file.skipBytes(readLength());
			value = readText();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public String readValue() {
		return value;
	}

	/**
	 * Fills out[1..] with the fields of row, null where a field is empty or missing.
	 */
	public void readRow(int row, String[] out) {
		for (int i = 0; i < out.length; i++)
			out[i] = null;
		long offset = rowOffset(row);
		if (offset < 0)
			return;
		try {
			file.seek(offset);
			int n = file.readUnsignedByte();
			for (int i = 1; i <= n && i < out.length; i++)
				out[i] = readText();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/* Absolute offset of a data row, or -1 for row 0 and rows out of range */
	private long rowOffset(int row) {
		if (row < 1 || row >= count)
			return -1;
		try {
			file.seek(base + header.getIndexOffset() + 4L * row);
			file.readFully(buffer, 0, 4);
			return base + ByteUtils.readUInt32(buffer);
		} catch (IOException ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	private int readLength() throws IOException {
		file.readFully(buffer, 0, 2);
		return ByteUtils.readInt16(buffer) & 0xffff;
	}

	/* Reads a field at the file pointer: its length, then its codes, decoded up to a zero char */
	private String readText() throws IOException {
		int len = readLength();
		if (len == 0)
			return null;
		byte[] codes = new byte[len];
		file.readFully(codes);
		// A shadda pair code writes two chars.
		char[] text = new char[2 * len];
		ArabicCodec.decode(ByteUtils.toUnsignedArray(codes, len), text);
		String s = new String(text);
		int end = s.indexOf('\0');
		return end < 0 ? s : s.substring(0, end);
	}
}
