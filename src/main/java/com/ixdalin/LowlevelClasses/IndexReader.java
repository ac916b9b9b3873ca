package com.ixdalin.LowlevelClasses;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads one of two index lists stored back to back at base. Each list is a length byte followed by
 * that many one-byte entries.
 */
public final class IndexReader {
	private RandomAccessFile file;
	private long base;

	private int count;
	private int[] entries;

	public IndexReader(RandomAccessFile file, long base) {
		this.file = file;
		this.base = base;
	}

	private int readCount(long current) {
		try {
			// read length of index
			file.seek(current);
			count = ByteUtils.toUnsigned(file.readByte());
		} catch (IOException ex) {
			return 1610;
		}

		// The count is one unsigned byte, so it is always between 0 and 255. Only counts up to 100
		// are accepted.
		if (count >= 0 && count <= 100)
			return 1;
		else
			return 1610;
	}

	/**
	 * 
	 * Reads index entries.
	 */
	private int readEntries(long current) {
		entries = new int[count];
		if (entries != null)
			try {
				for (int i = 0; i < count; i++) {
					file.seek(current);
					entries[i] = ByteUtils.toUnsigned(file.readByte());
					current++;
				}
				return 1;
			} catch (IOException ex) {
			}

		return 1611;
	}

	public final int readIndex(int indexType) {
		// Set position to the start of the indexes
		long c = base;
		int result = readCount(c);

		if (result == 1) {
			if (indexType == 2) {
				// For example, a first count of 5 at base 100 puts the second length byte at 106.
				c += count + 1; // Skip index 1 and its length byte
				result = readCount(c);
				if (result != 1)
					return result;
			}
			// Read the entries of the selected index, which follow its length byte.
			result = readEntries(c + 1);
			if (result == 1)
				return 1;
		}

		return result;
	}

}
