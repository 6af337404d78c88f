/*
 * open reads the whole file into memory, picks a charset, makes all line ends \n and optionally
 * joins wrapped lines. split then builds parallel arrays of chapter starts, ends and titles over
 * that one string, so every position here is a char index into it. setDefaultPrg must be called
 * before open for the joining to apply, and close drops the text and arrays. The single instance
 * registers itself as the type 2 source when first created.
 */
package com.fenneLin.batchdownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The open plain text book: the whole file decoded, its chapters found by their title lines.
 * The charset is taken from a byte order mark, else from the stored encoding, else guessed:
 * UTF-8 when the bytes are valid UTF-8, GB2312 or BIG5 by their byte ranges, GBK otherwise.
 */
public final class ReaderSource implements BookTextSource {
	/** Code types: the bytes' family. */
	public static final int CODE_ANSI = 0;
	public static final int CODE_UTF8 = 1;
	public static final int CODE_UTF16LE = 2;
	public static final int CODE_UTF16BE = 3;

	/** A book without title lines is cut into parts of about this many characters. */
	static final int PART_SIZE = 8000;

	/** A line that is a chapter title. */
	public static final Pattern TITLE = Pattern.compile(
			"^[ \\t\\u3000]*(第[0-9\\uff10-\\uff19零〇一二两三四五六七八九十百千万]{1,9}[章节回卷集部篇][^\\n]{0,30}"
					+ "|(?:序章|序言|楔子|引子|前言|后记|尾声|番外)[^\\n]{0,30}"
					+ "|(?:Chapter|CHAPTER)[ \\t]+[0-9IVXLCivxlc]+[^\\n]{0,40})[ \\t\\u3000]*$",
			Pattern.MULTILINE);

	private static ReaderSource instance;

	private String path;
	private String charsetName = "";
	private int codeType;
	/**
	 * The whole decoded book with \n line ends; every offset in this class indexes it.
	 */
	private String text = "";
	/** Start of each chapter's text (after its title line). */
	private int[] starts = new int[0];
	/** End of each chapter's text (where the next title line begins). */
	private int[] ends = new int[0];
	private String[] titles = new String[0];
	/**
	 * Set by seekTo, always clamped to the text, and reset to 0 by open.
	 */
	private long position;
	/** 0 keeps the file's lines as paragraphs, 1 joins lines broken inside a sentence. */
	private int defaultPrg;

	private ReaderSource() {
		BookTextSources.register(2, this);
	}

	public static synchronized ReaderSource getInstance() {
		if (instance == null)
			instance = new ReaderSource();
		return instance;
	}

	/**
	 * Read only during open, so a change applies to the next open.
	 */
	public void setDefaultPrg(int prg) {
		defaultPrg = prg;
	}

	/** Reads and splits the file; encoding null or empty to detect it. False if unreadable. */
	public synchronized boolean open(String path, String encoding) {
		// A read failure returns before any field changes, so the previous book stays open.
		byte[] data;
		try {
			data = readFile(new File(path));
		} catch (IOException e) {
			return false;
		}
		this.path = path;
		int skip = 0;
		// A byte order mark wins over the stored encoding and is skipped in decoding; an
		// unsupported stored name falls through to detection instead of failing.
		if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF) {
			charsetName = "UTF-8";
			skip = 3;
		} else if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE) {
			charsetName = "UTF-16LE";
			skip = 2;
		} else if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF) {
			charsetName = "UTF-16BE";
			skip = 2;
		} else if (encoding != null && encoding.length() > 0 && Charset.isSupported(encoding)) {
			charsetName = encoding;
		} else {
			charsetName = detect(data);
		}
		codeType = codeTypeOf(charsetName);
		// GB2312 text is decoded with its superset GBK, so bytes outside GB2312 still decode,
		// while charsetName still reports GB2312.
		String decodeAs = "GB2312".equalsIgnoreCase(charsetName) ? "GBK" : charsetName;
		String s = new String(data, skip, data.length - skip, Charset.forName(decodeAs));
		// CRLF is replaced before a lone CR, so a\r\nb gives one break, not two.
		s = s.replace("\r\n", "\n").replace('\r', '\n');
		if (defaultPrg == 1)
			s = joinBrokenLines(s);
		text = s;
		split();
		position = 0;
		return true;
	}

	private static byte[] readFile(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			// The whole file goes into one array; if fewer bytes arrive than the size first
			// reported, the array is trimmed to those read.
			byte[] data = new byte[(int) f.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0)
					break;
				n += r;
			}
			if (n < data.length) {
				byte[] b = new byte[n];
				System.arraycopy(data, 0, b, 0, n);
				data = b;
			}
			return data;
		} finally {
			in.close();
		}
	}

	/**
	 * UTF-8 is tried first. The scan then looks at byte pairs led by a byte of 0x81 or above and
	 * always steps over the second byte. Example: B0 A1 B0 A2 is not UTF-8, counts two GB pairs
	 * and no BIG5, and passes allGb2312, so it gives GB2312.
	 */
	static String detect(byte[] b) {
		if (isUtf8(b))
			return "UTF-8";
		// double-byte sequences: GB2312 keeps both bytes in A1..FE, BIG5 uses 40..7E and A1..FE
		// for its second byte
		int gb = 0, big5 = 0, n = b.length;
		for (int i = 0; i + 1 < n; i++) {
			int c = b[i] & 0xff;
			if (c < 0x81)
				continue;
			int d = b[i + 1] & 0xff;
			if (c >= 0xA1 && c <= 0xF7 && d >= 0xA1 && d <= 0xFE)
				gb++;
			else if (c >= 0xA1 && c <= 0xF9 && d >= 0x40 && d <= 0x7E)
				big5++;
			i++;
		}
		// BIG5 wins once it is more than a quarter of gb: 3 BIG5 pairs against 10 GB pairs gives
		// 12 > 10.
		if (big5 > 0 && big5 * 4 > gb)
			return "BIG5";
		// Any BIG5 pair or any high byte outside GB2312's ranges falls back to GBK.
		return big5 == 0 && gb > 0 && allGb2312(b) ? "GB2312" : "GBK";
	}

	/**
	 * Every byte from 0x80 must lead with A1..F7 and be followed by a byte of at least A1; a high
	 * byte in last place fails.
	 */
	private static boolean allGb2312(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			int c = b[i] & 0xff;
			if (c < 0x80)
				continue;
			if (i + 1 >= b.length || c < 0xA1 || c > 0xF7 || (b[i + 1] & 0xff) < 0xA1)
				return false;
			i++;
		}
		return true;
	}

	/** Every byte above 0x7F is part of a well formed UTF-8 sequence (a cut one at the end too). */
	static boolean isUtf8(byte[] b) {
		int n = b.length;
		for (int i = 0; i < n;) {
			int c = b[i] & 0xff;
			int extra = c < 0x80 ? 0 : c >= 0xC2 && c <= 0xDF ? 1 : c >= 0xE0 && c <= 0xEF ? 2 : c >= 0xF0 && c <= 0xF4 ? 3 : -1;
			if (extra < 0)
				return false;
			for (int k = 1; k <= extra && i + k < n; k++) {
				if ((b[i + k] & 0xC0) != 0x80)
					return false;
			}
			i += extra + 1;
		}
		return true;
	}

	/**
	 * UTF-16 without a byte order suffix is counted as big-endian.
	 */
	static int codeTypeOf(String charset) {
		if ("UTF-8".equalsIgnoreCase(charset))
			return CODE_UTF8;
		if ("UTF-16LE".equalsIgnoreCase(charset))
			return CODE_UTF16LE;
		if ("UTF-16BE".equalsIgnoreCase(charset) || "UTF-16".equalsIgnoreCase(charset))
			return CODE_UTF16BE;
		return CODE_ANSI;
	}

	// a line break not after a sentence end, inside a paragraph wrapped to a fixed width
	private static String joinBrokenLines(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c == '\n' && i > 0 && i + 1 < len) {
				char p = s.charAt(i - 1), q = s.charAt(i + 1);
				boolean end = "。！？…”」』.!?\"".indexOf(p) >= 0 || p == '\n';
				boolean start = q == '\n' || q == ' ' || q == '\u3000' || q == '\t';
				if (!end && !start) {
					// lines of words other than CJK text are joined with a space
					if (p < '\u2E80' && q < '\u2E80')
						sb.append(' ');
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Each title match closes the previous part at the title line's start and opens a new one just
	 * past that line's newline. Example: intro, Chapter 1, body, Chapter 2, more, one per line,
	 * gives parts [0,6) with the fixed preface heading because intro is not blank, [16,21) and
	 * [31,35).
	 */
	private void split() {
		List<int[]> parts = new ArrayList<int[]>();
		List<String> ti = new ArrayList<String>();
		Matcher m = TITLE.matcher(text);
		while (m.find()) {
			if (parts.isEmpty() && text.substring(0, m.start()).trim().length() > 0) {
				parts.add(new int[]{0, 0});
				ti.add("前言");
			}
			if (!parts.isEmpty())
				parts.get(parts.size() - 1)[1] = m.start();
			parts.add(new int[]{Math.min(text.length(), m.end() + 1), text.length()});
			ti.add(m.group(1).trim());
		}
		if (parts.isEmpty()) {
			// no title lines: parts of PART_SIZE characters, cut at a line end, named by their first
			// line
			int s = 0, len = text.length();
			while (s < len) {
				int e = Math.min(len, s + PART_SIZE);
				// The cut moves forward to just past the first newline at or after s+PART_SIZE, so
				// no line is split. Example: 20000 chars whose only newlines are at 8010 and 16050
				// give [0,8011), [8011,16051) and [16051,20000).
				int nl = e >= len ? -1 : text.indexOf('\n', e);
				e = nl < 0 ? len : nl + 1;
				parts.add(new int[]{s, e});
				ti.add(firstLine(s));
				s = e;
			}
			// Empty text still gets one empty chapter, so after open the arrays are never empty.
			if (parts.isEmpty()) {
				parts.add(new int[]{0, 0});
				ti.add("");
			}
		}
		starts = new int[parts.size()];
		ends = new int[parts.size()];
		titles = new String[parts.size()];
		for (int i = 0; i < starts.length; i++) {
			starts[i] = parts.get(i)[0];
			// Clamped so an end never precedes its start; such a chapter reads as empty.
			ends[i] = Math.max(starts[i], parts.get(i)[1]);
			titles[i] = ti.get(i);
		}
	}

	/**
	 * Skips leading whitespace including blank lines, and a line over 20 chars is cut to 20 plus
	 * an ellipsis.
	 */
	private String firstLine(int s) {
		int len = text.length();
		while (s < len && Character.isWhitespace(text.charAt(s)))
			s++;
		int e = text.indexOf('\n', s);
		if (e < 0)
			e = len;
		String t = text.substring(s, e).trim();
		return t.length() > 20 ? t.substring(0, 20) + "…" : t;
	}

	/**
	 * Length in chars of the decoded text, not bytes of the file.
	 */
	public synchronized long getTotalLength() {
		return text.length();
	}

	public int getCodeType() {
		return codeType;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public String getPath() {
		return path;
	}

	/** Moves to the character at pos of the whole text. */
	public synchronized void seekTo(long pos) {
		position = Math.max(0, Math.min(pos, text.length()));
	}

	public synchronized long getPosition() {
		return position;
	}

	/** Chapter that holds the character at pos of the whole text. */
	public synchronized int chapterAt(long pos) {
		int lo = 0, hi = starts.length - 1;
		while (lo < hi) {
			int mid = (lo + hi + 1) / 2;
			if (starts[mid] <= pos)
				lo = mid;
			else
				hi = mid - 1;
		}
		return lo;
	}

	/** Place of the chapter's first character in the whole text. */
	public synchronized int getChapterStart(int index) {
		// Out-of-range indexes give the text length, the end of the book.
		return index >= 0 && index < starts.length ? starts[index] : text.length();
	}

	@Override
	public synchronized int getChapterCount() {
		return starts.length;
	}

	@Override
	public synchronized String getChapterTitle(int index) {
		return index >= 0 && index < titles.length ? titles[index] : "";
	}

	@Override
	public synchronized String getChapterText(int index) {
		// Null only for a bad index; an empty chapter gives an empty string.
		if (index < 0 || index >= starts.length)
			return null;
		int s = starts[index], e = ends[index];
		return s < e ? text.substring(s, e) : "";
	}

	/**
	 * position and the charset fields are left as they are; afterwards getChapterText returns null
	 * for every index.
	 */
	public synchronized void close() {
		text = "";
		starts = new int[0];
		ends = new int[0];
		titles = new String[0];
		path = null;
	}
}
