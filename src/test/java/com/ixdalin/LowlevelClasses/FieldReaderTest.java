package com.ixdalin.LowlevelClasses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdalin.AMD_EA_Dictionary.DictionaryConfig;
import com.ixdalin.AMD_EA_Dictionary.DictionaryData;

import dictserver.DictionaryPacker;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Packs a small list with DictionaryPacker and reads it back through the app's readers.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldReaderTest {
	private static final String TITLE_AR = "القامُوس العَرَبِيّ الحَدِيث";
	private static final String TITLE_EN = "Arabic Modern Dictionary of English-Arabic";
	// Letters, harakat, shadda pairs, ASCII digits and punctuation, two lines
	private static final String MEANINGS = "ماء; مِياه?\nمُدَرِّس, مُعَلِّم 50%";

	// Entry 1 fills all 23 fields; index 0 is unused, as in readRow.
	private static final String[] FULL = new String[24];
	static {
		for (int i = 1; i <= 23; i++)
			FULL[i] = "field " + i;
		FULL[1] = "water";
		FULL[4] = "a clear liquid (formula: H2O)";
		FULL[5] = MEANINGS;
		FULL[16] = "1001";
	}
	// Headwords in list order; "go" (entry 4) also has a voice name.
	// Sorted ignoring case: abacus Bangle bank Bank colour go happy teacher water
	private static final String[] WORDS = { "water", "bank", "abacus", "go", "Bank",
			"colour", "Bangle", "teacher", "happy" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void pack(File outDir) throws IOException {
		StringBuilder s = new StringBuilder("# test list\n@title-ar\t" + TITLE_AR
				+ "\n@title-en\t" + TITLE_EN + "\n\n");
		s.append(String.join("\t", Arrays.copyOfRange(FULL, 1, 24)).replace("\n", "\\n"));
		for (int i = 1; i < WORDS.length; i++)
			s.append('\n').append(WORDS[i]).append(i == 3 ? "\t".repeat(15) + "3003" : "");
		File list = tmp.newFile();
		Files.write(list.toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
		DictionaryPacker.pack(list, outDir);
	}

	@Test
	public void opensDictionaryAndReadsRows() throws IOException {
		DictionaryData d = new DictionaryData(19);
		assertEquals(DictionaryConfig.atlasDir + "Dict/AMDEA.PK", d.getLocalPath());
		pack(new File(DictionaryConfig.atlasDir, "Dict"));
		d.open();
		d.loadLabels();
		assertEquals(TITLE_EN, d.getEnglishTitle());
		assertEquals(TITLE_AR, d.getArabicTitle());
		assertTrue(d.loadEntries());
		d.openData();
		FieldReader r = d.getDictionaryData();
		assertEquals(WORDS.length + 1, r.getCount());

		String[] row = new String[25];
		r.readRow(1, row);
		assertArrayEquals(Arrays.copyOf(FULL, 25), row);
		r.readRow(4, row);
		String[] go = new String[25];
		go[1] = "go";
		go[16] = "3003";
		assertArrayEquals(go, row);
		// Only out[1..length-1] is filled; the rest is cleared.
		String[] small = { "x", "x", "x" };
		r.readRow(2, small);
		assertArrayEquals(new String[] { null, "bank", null }, small);
		r.readRow(0, row);
		assertArrayEquals(new String[25], row);
		r.readRow(WORDS.length + 1, row);
		assertArrayEquals(new String[25], row);

		r.selectField(1, 5);
		assertEquals(MEANINGS, r.readValue());
		r.selectField(1, 24);
		assertNull(r.readValue());
		r.selectField(3, 2);
		assertNull(r.readValue());
		r.selectField(-1, 1);
		assertNull(r.readValue());
		d.close();
	}

	/* As the search screen finds a word: the index row, the first of equal words on a match */
	private static int find(RandomAccessFile f, String word) {
		BookHeader h = new BookHeader(f, 0);
		h.parse();
		RecordHeader r = new RecordHeader(f, h.getKeyOffset());
		r.parse();
		PageSearcher p = new PageSearcher(f, 0);
		p.search(r, word);
		long pos = p.getPosition();
		FieldReader index = new FieldReader(f, 0, h);
		index.selectField((int) pos, 2);
		return word.equalsIgnoreCase(index.readValue()) ? p.findFirstMatch(pos, word) : (int) pos;
	}

	@Test
	public void findsWordsInSearchIndex() throws IOException {
		pack(tmp.getRoot());
		try (RandomAccessFile f = new RandomAccessFile(new File(tmp.getRoot(), "AMDEASRH.CMP"), "r")) {
			assertEquals(3, find(f, "BANK"));
			assertEquals(9, find(f, "water"));
			assertEquals(2, find(f, "ban"));
			assertEquals(6, find(f, "g"));
			assertEquals(9, find(f, "zebra"));
			assertEquals(1, find(f, "aa"));

			BookHeader h = new BookHeader(f, 0);
			h.parse();
			FieldReader index = new FieldReader(f, 0, h);
			// Equal words keep list order: the first "bank" is data row 2.
			index.selectField(3, 1);
			assertEquals("2", index.readValue());
			index.selectField(4, 1);
			assertEquals("5", index.readValue());
			index.selectField(4, 3);
			assertEquals("Bank", index.readValue());
		}
	}

	@Test
	public void readsTheSecondIndexListAndRefusesAnUnknownBook() throws IOException {
		File f = tmp.newFile();
		// At 2: list 1 holds 200, list 2 holds 7, 8 and 9.
		Files.write(f.toPath(), new byte[] { 'X', 'X', 1, (byte) 200, 3, 7, 8, 9 });
		try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
			assertEquals(1604, new BookHeader(r, 0).parse());
			assertEquals(1, new IndexReader(r, 2).readIndex(2));
		}
	}

	private static String decode(int... codes) {
		char[] text = new char[2 * codes.length];
		ArabicCodec.decode(codes, text);
		return new String(text);
	}

	@Test
	public void decodesCodes() {
		// Shadda pairs take two chars and leave the next code its own slot.
		assertEquals("\u0628\u0651\u064E\u0628\0\0", decode(0xAC, 0x9A, 0xAC));
		assertEquals("\u0651\u064B\u0651\u064F\u0651\u064C\u0651\u0650\u0651\u064D\u0651\u0652\0\0",
				decode(0x9C, 0x9E, 0xA0, 0xA2, 0xA4, 0x98, 0x97));
		assertEquals("\u200E\u200F\0\0", decode(0xAE, 0xAF));
		assertEquals("a9;?%\n\0\0\0\0\0\0", decode('a', '9', ';', '?', '%', '\n'));
		// Decoding stops after a zero code.
		assertEquals("a\0\0\0\0\0", decode('a', 0, 'b'));
	}
}
