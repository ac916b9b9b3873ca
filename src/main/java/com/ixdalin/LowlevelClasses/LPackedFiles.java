/*
 * Opens a read-only container file laid out as the four-byte signature PACK, a two-byte
 * little-endian entry count at byte 4, and one four-byte little-endian offset per entry from byte
 * 6. The constructor only opens the file; load must then check the signature, read the count and
 * fill the offset table before getOffset returns anything but -1. Each step returns 1 on success
 * or its own numeric status code, and load stops at the first code that is not 1.
 */
package com.ixdalin.LowlevelClasses;

import android.app.Activity;

import java.io.IOException;
import java.io.RandomAccessFile;

public class LPackedFiles extends Activity {
	private long[] offsets;
	private int count;
	private byte[] buffer = new byte[4];
	private String path;

	private RandomAccessFile file = null;

	public int status;

	public LPackedFiles(String path) {
		if (path == null)
			status = 1617;
		else {
			status = 1;
			this.path = path;
		}

		if (status == 1)
			if ((status = openFile()) == 1)
				status = 1;
	}

	private int openFile() {
		try {
			if (file != null) {
				file.close();
				file = null;
			}
			file = new RandomAccessFile(path, "r");
			return 1;
		} catch (IOException ex) {
			return 1618;
		}
	}

	private int readCount() {
		try {
			byte buf[] = new byte[2];
			file.seek(4);
			file.read(buf, 0, 2);
			// A count of zero is rejected with 1615, so after a successful load the offset table
			// holds at least one entry.
			int count = (buf[1] & 0xFF) << 8 | buf[0] & 0xFF;
			if (count != 0) {
				this.count = count;
				return 1;
			}
		} catch (IOException ex) {
			return 1615;
		}
		return 1615;
	}

	private int checkSignature() {
		try {
			file.seek(0);
			file.read(buffer, 0, 4);
			if (!new String(buffer).equals("PACK")) {
				return 1613;
			}
			return 1;

		} catch (IOException ex) {
			return 1614;
		}
	}

	private int readOffsets() {
		byte buffer[] = new byte[count * 4];
		try {

			offsets = new long[count];

			file.seek(6);
			file.read(buffer, 0, count * 4);

			int i = 0;
			int n = 0;
			while (i < buffer.length) {
				// The top byte is widened to long before shifting, so values up to 0xFFFFFFFF stay
				// positive; bytes 10 00 00 00 give 16.
				offsets[n] = (buffer[i + 3] & 0xFFL) << 24
						| (buffer[i + 2] & 0xFF) << 16
						| (buffer[i + 1] & 0xFF) << 8 | buffer[i] & 0xFF;
				i += 4;
				n++;
			}

			return 1;
		} catch (IOException ex) {
			return 1616;
		}
	}

	public final long getOffset(int index) {
		return index < count ? offsets[index] : -1;
	}

	public final RandomAccessFile getFile() {
		return file;
	}

	public final int load() {
		int result = 0;
		if (file == null)
			return result;
		else {
			result = checkSignature();
			if (result == 1) {
				result = readCount();
				if (result == 1) {
					result = readOffsets();
					if (result == 1) {
						result = count;
						return 1;
					}
				}
			}
			return result;
		}
	}

	public final void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = null;
		}
	}
}
