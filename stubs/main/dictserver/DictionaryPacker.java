// Stand-in: builds the dictionary files that the real dictionary server would serve, the pack
// AMDEA.PK and the search index AMDEASRH.CMP, from a plain-text list of entries (the layout is
// the one the readers in com.ixdalin.LowlevelClasses read), so what is served is computed from
// its input.
//
// Input: UTF-8 text, one item a line.
//   # ...                  a comment
//   @title-ar<TAB>text     the Arabic title
//   @title-en<TAB>text     the English title
//   any other non-empty line is an entry: up to 23 TAB-separated fields in the data book's order
//   (1 headword, 2 word class, 3 part of speech, 4 explanation, 5 meanings, 6 pronunciation,
//   7 unused, 8 inflection, 9 synonyms, 10 antonyms, 11 var, 12 or, 13 also, 14 see, 15 image name,
//   16 voice name, 17 plural, 18 idioms, 19 phrasal verbs, 20 derivatives, 21 note, 22 detail,
//   23 form). Missing fields are empty; the headword is required. A backslash followed by n
//   inside a field stands for a line break.
// Every char must be one that ArabicCodec decodes from a single code.
//
// Usage: java dictserver.DictionaryPacker <entries.txt> <out dir>
package dictserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DictionaryPacker {
    private static final int FIELDS = 23;
    private static final String DICT_ID = "19";
    /** For each char, the code that ArabicCodec.decode turns into it. */
    private static final Map<Character, Integer> codes = codeTable();

    private DictionaryPacker() {
    }

    /** Writes outDir/AMDEA.PK and outDir/AMDEASRH.CMP from the entries in entriesTxt. */
    public static void pack(File entriesTxt, File outDir) throws IOException {
        String titleAr = "";
        String titleEn = "";
        List<String[]> entries = new ArrayList<>();
        for (String line : Files.readAllLines(entriesTxt.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("\uFEFF"))
                line = line.substring(1);
            if (line.startsWith("#") || line.trim().isEmpty())
                continue;
            if (line.startsWith("@title-ar\t")) {
                titleAr = line.substring(10);
            } else if (line.startsWith("@title-en\t")) {
                titleEn = line.substring(10);
            } else if (line.startsWith("@")) {
                throw new IllegalArgumentException("unknown line: " + line);
            } else {
                String[] f = line.split("\t", -1);
                if (f.length > FIELDS)
                    throw new IllegalArgumentException("more than " + FIELDS + " fields: " + line);
                if (f[0].isEmpty())
                    throw new IllegalArgumentException("entry without headword: " + line);
                String[] entry = new String[FIELDS];
                Arrays.fill(entry, "");
                for (int i = 0; i < f.length; i++)
                    entry[i] = f[i].replace("\\n", "\n");
                entries.add(entry);
            }
        }

        // Book 1: the entries with a voice name, keyed by a running id; book 2 lists the ids.
        List<String[]> voiced = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (String[] e : entries) {
            if (e[15].isEmpty())
                continue;
            if (voiced.size() + 1 >= 100) // the app keeps them in a DictEntry[100]
                throw new IllegalArgumentException("more than 99 entries with a voice name");
            String id = String.valueOf(voiced.size() + 1);
            voiced.add(new String[] { id, e[0], e[15] });
            ids.add(id);
        }

        // Search index: rows sorted by headword ignoring case; List.sort is stable.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++)
            order.add(i);
        order.sort((a, b) -> entries.get(a)[0].compareToIgnoreCase(entries.get(b)[0]));
        List<String[]> index = new ArrayList<>();
        for (int i : order) {
            String word = entries.get(i)[0];
            index.add(new String[] { String.valueOf(i + 1), word, word });
        }

        byte[][] books = {
                book("AMDEA", "TITLES", List.of(new String[][] { { DICT_ID, titleAr, titleEn } }), 0, 0),
                book("AMDEA", "ENTRIES", voiced, 1, 1),
                book("AMDEA", "LIST", List.of(new String[][] { { "", String.join(";", ids) } }), 0, 0),
                book("AMDEA", "DATA", entries, 0, 0) };
        int size = 6 + 4 * books.length;
        for (byte[] b : books)
            size += b.length;
        ByteBuffer pack = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        pack.put("PACK".getBytes(StandardCharsets.US_ASCII)).putShort((short) books.length);
        int at = 6 + 4 * books.length;
        for (byte[] b : books) {
            pack.putInt(at);
            at += b.length;
        }
        for (byte[] b : books)
            pack.put(b);

        outDir.mkdirs();
        Files.write(new File(outDir, "AMDEA.PK").toPath(), pack.array());
        Files.write(new File(outDir, "AMDEASRH.CMP").toPath(), book("AMDEASRH", "INDEX", index, 2, 2));
    }

    /**
     * A book: header, two names, the row table, the key record (when flags > 0), then rows 0 to
     * R-1. Offsets are relative to the book's start. Slot s of the key record is data row s.
     */
    private static byte[] book(String name, String role, List<String[]> rows, int flags, int version) {
        int count = rows.size() + 1;
        if (count > 0xFFFF)
            throw new IllegalArgumentException("too many rows in " + role);
        List<byte[]> data = new ArrayList<>();
        data.add(new byte[1]); // row 0: no fields
        int rowBytes = 1;
        for (String[] f : rows) {
            data.add(row(f));
            rowBytes += data.get(data.size() - 1).length;
        }
        byte[] n1 = name.getBytes(StandardCharsets.US_ASCII);
        byte[] n2 = role.getBytes(StandardCharsets.US_ASCII);
        int names = 2 + n1.length + n2.length;
        int table = 4 * count;
        int key = flags > 0 ? 7 + 4 * (count - 1) : 0;
        boolean small = 12 + names + table + key + rowBytes <= 0xFFFF; // BN, else BL
        int head = small ? 12 : 14; // the fixed fields and one byte that BookHeader skips

        ByteBuffer b = ByteBuffer.allocate(head + names + table + key + rowBytes)
                .order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) (small ? 'N' : 'L')).put((byte) 0).putShort((short) count);
        b.putShort((short) (head + names)).putShort((short) (flags > 0 ? head + names + table : 0));
        if (small)
            b.putShort((short) b.capacity());
        else
            b.putInt(b.capacity());
        b.put((byte) 0).put((byte) n1.length).put(n1).put((byte) n2.length).put(n2);
        int[] offsets = new int[count];
        int at = head + names + table + key;
        for (int r = 0; r < count; r++) {
            offsets[r] = at;
            b.putInt(at);
            at += data.get(r).length;
        }
        if (flags > 0) {
            b.put((byte) 1).put((byte) flags).put((byte) version).putInt(count - 1);
            for (int s = 1; s < count; s++)
                b.putInt(offsets[s]);
        }
        for (byte[] d : data)
            b.put(d);
        return b.array();
    }

    /** A row: the field count, then each field as a u16 length and its codes. */
    private static byte[] row(String[] fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(fields.length);
        for (String f : fields) {
            byte[] c = encode(f);
            if (c.length > 0xFFFF)
                throw new IllegalArgumentException("field too long: " + f);
            out.write(c.length);
            out.write(c.length >> 8);
            out.write(c, 0, c.length);
        }
        return out.toByteArray();
    }

    private static byte[] encode(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            Integer code = codes.get(s.charAt(i));
            if (code == null)
                throw new IllegalArgumentException(
                        String.format("no code for U+%04X in \"%s\"", (int) s.charAt(i), s));
            b[i] = (byte) (int) code;
        }
        return b;
    }

    /** Decodes each single code 1..0xFF; a code giving one char is that char's code. */
    private static Map<Character, Integer> codeTable() {
        try {
            // ArabicCodec is package-private, so its decode is reached by reflection.
            Method decode = Class.forName("com.ixdalin.LowlevelClasses.ArabicCodec")
                    .getDeclaredMethod("decode", int[].class, char[].class);
            decode.setAccessible(true);
            Map<Character, Integer> table = new HashMap<>();
            for (int code = 1; code <= 0xFF; code++) {
                char[] text = new char[2];
                decode.invoke(null, new int[] { code }, text);
                if (text[0] != 0 && text[1] == 0)
                    table.putIfAbsent(text[0], code);
            }
            return table;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: DictionaryPacker <entries.txt> <out dir>");
            System.exit(2);
        }
        pack(new File(args[0]), new File(args[1]));
        System.out.println("wrote " + new File(args[1], "AMDEA.PK") + " and AMDEASRH.CMP");
    }
}
