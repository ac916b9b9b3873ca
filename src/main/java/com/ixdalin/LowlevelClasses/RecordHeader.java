/*
 * Reads a record descriptor at a given offset: a count byte, then a flags byte, a version byte of
 * 1, 2 or 3, and a four-byte little-endian data size, after which the data begins. parse must
 * succeed before the getters hold meaningful values, and PageSearcher.search uses the version,
 * flags, data offset and size to drive its binary search.
 */
package com.ixdalin.LowlevelClasses;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class RecordHeader {

	private RandomAccessFile file;
	private int entryIndex;
	private long offset;

	private byte flags;
	private byte version;
	private long dataOffset;
	private int dataSize;

	public RecordHeader(RandomAccessFile pfile, long offset) {
		if (pfile != null)
			this.file = pfile;
		this.offset = offset;
	}

	private int readFlags(long current) {
		try {
			file.seek(current);
			flags = file.readByte();
		} catch (IOException ex) {
			ex.printStackTrace();
			return 1061;
		}

		return 1;
	}

	private int readVersion(long current) {
		try {
			file.seek(current);
			version = file.readByte();
		} catch (IOException ex) {
			ex.printStackTrace();
			return 1062;
		}

		if (version != 1 & version != 2 & version != 3)
			return 1062;

		return 1;
	}

	/**
	 * 
	 * Reads size of data.
	 */
	private int readSize(long current) {
		byte[] dataBuffer = new byte[4];
		try {
			file.seek(current);
			file.read(dataBuffer, 0, 4);
			dataSize = ByteUtils.readInt32(dataBuffer);
		} catch (IOException ex) {
			ex.printStackTrace();
			return 1063;
		}

		if (dataSize <= 0)
			return 1063;

		return 1;
	}

	public final int getFlags() {
		return flags;
	}
	/**
	 * 
	 * Parses a record by reading version, flags information from a record.
	 */
	public final int parse() {
		byte[] dataBuffer = new byte[4];

		entryIndex = 1;

		long current = offset;

		try {
			int index;

			current++;
			file.seek(offset);
			index = file.readByte();

			// entryIndex is fixed at 1, so the skip loop never runs and parse fails with 1058 only
			// when the count byte, read signed, is below 1; values 128 to 255 read as negative.
			if (entryIndex > index)
				return 1058;

			// Each skipped entry spans 2 bytes, a four-byte count and count four-byte values.
			for (int i = 1; i < entryIndex; i++) {
				current += 2;
				file.seek(current);
				file.read(dataBuffer, 0, 4);
				current += 4;

				int n = (int) ByteUtils.readUInt32(dataBuffer);
				n *= 4;
				current += n;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return 1058;
		}

		int result = readFlags(current);

		if (result == 1) {
			current++;
			result = readVersion(current);
			if (result == 1) {
				current++;
				result = readSize(current);
				if (result == 1) {
					current += 4;
					// With the count byte at offset, the data starts at offset + 7.
					dataOffset = current;
					return 1;
				}
			}
		}
		return result;
	}

	public final byte getVersion() {
		return version;
	}

	public final long getDataOffset() {
		return dataOffset;
	}

	public final int getDataSize() {
		return dataSize;
	}

}
