/*
 * Locates keys in a sorted table of four-byte pointers, each of which plus the base offset
 * addresses a key decoded by a FieldReader. The constructor parses the BookHeader once, and every
 * FieldReader made later shares that header and file. search runs a binary search and stores a
 * one-based result in position; findIndex and findFirstMatch adjust an index by prefix or by equal
 * neighbours.
 */
package com.ixdalin.LowlevelClasses;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class PageSearcher {
	private RandomAccessFile file;
	private long base;

	private BookHeader header;
	private FieldReader reader;

	int limit;

	private long position = 0;

	public PageSearcher(RandomAccessFile stream, long offset) {
		header = null;
		reader = null;
		limit = 500;
		base = offset;
		this.file = stream;
		header = new BookHeader(stream, offset);
		header.parse();
	}

	/**
	 * Mode 2 compares text ignoring case, mode 1 compares parsed integers, and any other mode
	 * treats all keys as equal; the result is reduced to -1, 0 or 1.
	 */
	private static int compare(String s1, String s2, int mode) {
		int result = 0;
		if (mode == 2)
			result = s1.compareToIgnoreCase(s2);
		else if (mode == 1)
			result = Integer.parseInt(s1) - Integer.parseInt(s2);
		else
			result = 0;
		return result != 0 ? result <= 0 ? -1 : 1 : 0;
	}

	/**
	 * Set the position of the record.
	 */
	private void clampPosition(long offset) {
		position = (offset > reader.getCount() - 1) ? reader.getCount() - 1 : offset;
	}

	/**
	 * Prefers the key at currentPosition, then the next key, then the previous one, accepting a
	 * key only if it is longer than findKey and starts with it; the previous key is tried only
	 * when the next key is missing or no longer than findKey.
	 */
	public final int findIndex(long currentPosition, String findKey) {
		String last;
		String current;

		// Create a key reader.
		FieldReader reader;
		long offset = currentPosition;
		String tempKey;
		reader = new FieldReader(file, base, header);

		// Get current position key
		reader.selectField((int) offset, 2);
		current = reader.readValue();
		if (current != null && findKey.length() < current.length()
				&& current.startsWith(findKey))
			return (int) currentPosition;

		// Get previous position key
		if (offset - 1 >= 0) {
			reader.selectField((int) offset - 1, 2);
			last = reader.readValue();
		} else
			last = null;

		// Get next position key
		if (offset + 1 <= reader.getCount() - 1) {
			reader.selectField((int) (offset + 1), 2);
			tempKey = reader.readValue();
		} else
			tempKey = null;

		if (tempKey != null && findKey.length() < tempKey.length()) {
			if (tempKey.startsWith(findKey))
				return (int) currentPosition + 1;
		} else {
			if (last != null && findKey.length() < last.length()
					&& last.startsWith(findKey))
				return (int) currentPosition - 1;
		}

		return (int) currentPosition;
	}


	/**
	 * 
	 * Does search by word. Receives a RecordHeader to get position, word index
	 * for search.
	 */
	public final int search(RecordHeader recHeader, String key) {
		long offset;
		int found;
		int sortOrder;
		byte[] dataBuffer = new byte[4];
		reader = null;

		// Create a key reader.
		reader = new FieldReader(file, base, header);

		if (recHeader == null || key == null)
			return 0;

		offset = 0; // Reference position of data section.
		offset += recHeader.getDataOffset();
		// Calculating upper and lower position range of data.
		long lower = offset;
		// upper is the byte address of the last pointer: a data size of 11 with data at 100 gives
		// 140.
		long upper = lower + (recHeader.getDataSize() - 1) * 4;

		found = 0;

		long current = 0;

		// Comparing and searching for key.
		if (recHeader.getVersion() == 3) {
			sortOrder = 2;
		} else
			sortOrder = recHeader.getVersion();

		while (lower <= upper && found != 1) {
			// For lower 100 and upper 140 the probe is 40/4/2 - 1 = 4 entries in, at byte 116.
			long mid = (upper - lower) / 4 / 2;
			if (mid > 0)
				mid -= 1;

			current = (mid) * 4 + lower;
			try {
				file.seek(current);
				file.read(dataBuffer, 0, 4);
				long entryOffset = ByteUtils.readUInt32(dataBuffer) + base;
				reader.readKeyAt(recHeader.getFlags(), entryOffset);

				int cmpResult = compare(key, reader.readValue(), sortOrder);

				// Key above the probe: if it is below the next entry, position becomes that
				// entry's one-based index and 100 is returned; otherwise the search resumes from
				// that next entry.
				if (cmpResult == 1) {
					if (current == upper) {
						clampPosition((int) ((current - offset) / 4 + 1));
						return 100;
					} else {
						current += 4;
						clampPosition(current);

						file.seek(current);
						file.read(dataBuffer, 0, 4);
						entryOffset = ByteUtils.readUInt32(dataBuffer) + base;
						reader.readKeyAt(recHeader
								.getFlags(), entryOffset);

						cmpResult = compare(key, reader.readValue(), sortOrder);

						if (cmpResult == -1) {
							clampPosition((current - offset) / 4 + 1);

							return 100;
						} else if (cmpResult == 0) {
							found = 1;
							break;
						} else {
							current -= 4;
							lower = current + 4;
							continue;
						}
					}
				}

				// Key below the probe: if it is above the previous entry, position becomes the
				// probe's one-based index and 100 is returned; otherwise the search ends at that
				// previous entry.
				if (cmpResult == -1) {
					if (current == offset) {
						clampPosition((int) ((current - offset) / 4 + 1));
						return 100;
					} else {

						current -= 4;
						clampPosition(current);

						file.seek(current);
						file.read(dataBuffer, 0, 4);
						entryOffset = ByteUtils.readUInt32(dataBuffer) + base;
						reader.readKeyAt(recHeader
								.getFlags(), entryOffset);

						cmpResult = compare(key, reader.readValue(), sortOrder);
						if (cmpResult == 1) {
							position = (current - offset) / 4 + 2;

							return 100;
						} else if (cmpResult == 0) {
							found = 1;
							break;
						} else {
							current += 4;
							upper = current - 4;
							continue;
						}
					}
				}
				if (cmpResult != 0)
					continue;
				found = 1;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// An exact hit and an exhausted search both return 1; position is the hit's one-based
		// index or 1.
		if (found == 1) {
			position = (current - offset) / 4 + 1;
			return 1;
		} else {
			position = 1;
			return 1;
		}
	}
	/**
	 * Gets the position of the key.
	 */
	public final long getPosition() {
		return position;
	}

	/**
	 * Walks back from the entry before currentKeyIndex while keys equal key ignoring case; with
	 * matches at 5, 6 and 7, a call with 7 reads 6, 5 and 4 and returns 5.
	 */
	public final int findFirstMatch(long currentKeyIndex, String key) {
		FieldReader keyReader = new FieldReader(file, base, header);
		int index;

		index = (int) currentKeyIndex;
		boolean notMatch = false;
		String currentKey;
		while (!notMatch) {
			index--;
			keyReader.selectField(index, 2);
			currentKey = keyReader.readValue();

			if (!key.equalsIgnoreCase(currentKey))
				notMatch = true;
		}

		return (index + 1);
	}

}
