/*
 * Parses a small binary header at a given file offset: a two-letter signature picks one of three
 * layouts, and little-endian fields for encoding, record count, index offset, key offset and size
 * are then decoded from one fixed-size read. parse must run before the getters for record count,
 * index offset and key offset return anything but zero. A length-prefixed name area after the
 * header is also walked to capture a name length.
 */
package com.ixdalin.LowlevelClasses;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class BookHeader {
	private static final String bnSignature = "BN";
	private static final String blSignature = "BL";
	private static final String buSignature = "BU";

	private RandomAccessFile file;

	public int type;
	private byte[] buffer = new byte[2];

	private long baseOffset = 0;

	/**
	 * Field positions relative to the header start: signature 0–1, encoding 2, record count 3–4,
	 * index offset 5–6, key offset 7–8, size from 9.
	 */
	private int headerStart = 0;
	private int encodingOffset = headerStart + 2;
	private int recordCountOffset = encodingOffset + 1;
	private int indexOffsetField = recordCountOffset + 2;
	private int keyOffsetField = indexOffsetField + 2;
	private int sizeOffset = keyOffsetField + 2;

	private int encoding;
	private long recordCount;
	private long indexOffset;
	private long keyOffset;
	private long size;
	private int nameLength;

	public BookHeader(RandomAccessFile file, long startOffset) {
		this.file = file;
		this.baseOffset = startOffset;
	}

	private int readSignature(long startOffset) {
		try {
			file.seek(startOffset);
			file.read(buffer, 0, 2);
			return 1;
		} catch (IOException ex) {
			ex.printStackTrace();
			return 1604;
		}
	}

	/**
	 * Returns 1 once a known signature is seen and 1604 if the signature is unknown or cannot be
	 * read; the signature match ignores case.
	 */
	public final int parse() {
		byte buffer2[];
		int res = readSignature(headerStart + baseOffset);
		if (res == 1) {
			String s1 = new String(buffer);
			if (s1.equalsIgnoreCase(bnSignature))
				type = 1;
			else if (s1.equalsIgnoreCase(blSignature))
				type = 2;
			else if (s1.equalsIgnoreCase(buSignature))
				type = 3;

			if (type == 1)
				buffer2 = new byte[12];
			else if (type == 2)
				buffer2 = new byte[14];
			else if (type == 3)
				buffer2 = new byte[14];
			else
				return 1604; // no known signature

			try {
				file.seek(baseOffset);
				file.read(buffer2, 0, buffer2.length);
				encoding = ByteUtils.toUnsigned(buffer2[encodingOffset]);
				// Each two-byte field is little-endian: bytes 0x34, 0x12 give 0x1234.
				recordCount = ((buffer2[recordCountOffset + 1] & 255) << 8)
						| buffer2[recordCountOffset] & 255;
				indexOffset = ((buffer2[indexOffsetField + 1] & 255) << 8)
						| buffer2[indexOffsetField] & 255;
				keyOffset = ((buffer2[keyOffsetField + 1] & 255) << 8)
						| buffer2[keyOffsetField] & 255;
				int offset;
				// Type 1 stores size in two bytes within a 12-byte header; types 2 and 3 store it
				// in four bytes within 14 bytes.
				if (type == 1) {
					size = ((buffer2[sizeOffset + 1] & 255) << 8)
							| buffer2[sizeOffset] & 255;
					offset = sizeOffset + 3; // the names follow the 12-byte header
				} else {
					size = (((buffer2[sizeOffset + 3] & 255) << 24)
							| ((buffer2[sizeOffset + 2] & 255) << 16)
							| ((buffer2[sizeOffset + 1] & 255) << 8) | buffer2[sizeOffset] & 255);
					offset = sizeOffset + 5; // the names follow the 14-byte header
				}
				long firstNameLengthOffset = offset + baseOffset;
				file.seek(firstNameLengthOffset);

				byte bytesLength = file.readByte();
				// Skips the first length-prefixed name: a length byte of 5 at header+12 puts the
				// second length byte at header+18.
				long firstNameOffset = firstNameLengthOffset + (bytesLength & 255) + 1;
				file.seek(firstNameOffset);
				bytesLength = file.readByte();
				nameLength = bytesLength & 255;

			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return 1;
		}
		return res;
	}

	public final long getIndexOffset() {
		return indexOffset;
	}

	public final long getKeyOffset() {
		return keyOffset;
	}

	public final long getRecordCount() {
		return recordCount;
	}

}
