package com.fenneLin.book;

import com.fenneLin.application.MyApplication;
import com.fenneLin.batchdownload.ReaderSource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a MOBI or AZW book (a PalmDOC database: uncompressed or PalmDOC-compressed text
 * records; HUFF/CDIC compression and DRM are not read). The book's HTML is turned into plain
 * text, cut into pages of about PAGE_SIZE characters, and its contents taken from the heading
 * tags (else from the title lines of the text). The parsed book is kept in the cache folder, so
 * the next open of an unchanged file needs no parsing.
 */
public final class BookLoader {
	static final int PAGE_SIZE = 2000;

	private static final Pattern HEADING = Pattern.compile("<h([1-3])[^>]*>(.*?)</h\\1>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final String MARK = "\u0001";

	private final String filePath;
	private BookData book;
	private Thread worker;

	public BookLoader(String filePath) {
		this.filePath = filePath;
	}

	private File indexFile() {
		File f = new File(filePath);
		File dir = new File(MyApplication.getInstance().getCacheDir(), "bookindex");
		return new File(dir, Integer.toHexString(f.getAbsolutePath().hashCode()) + "_" + f.length() + "_"
				+ f.lastModified() + ".idx");
	}

	/** The book was parsed before and is kept in the cache. */
	public boolean hasIndex() {
		return indexFile().isFile();
	}

	/** Fills book from the cache, or by parsing the file. False when the file can't be read. */
	public boolean load(BookData book) {
		this.book = book;
		if (hasIndex() && readIndex(book))
			return true;
		book.pages.clear();
		book.chapters.clear();
		if (!parse(book))
			return false;
		writeIndex(book);
		return true;
	}

	/** Parses in the background and tells listener when done. False if the file is missing. */
	public boolean loadAsync(BookData book, BookLoadListener listener) {
		if (!new File(filePath).isFile())
			return false;
		this.book = book;
		worker = new Thread(new BookParseTask(this, book, listener), "BookLoader");
		worker.start();
		return true;
	}

	/** Text of the page, or null when the book is not loaded. */
	public String readPage(PageItem page) {
		BookData b = book;
		if (b == null || page == null)
			return null;
		synchronized (b) {
			int s = (int) page.startOffset, e = Math.min(b.text.length(), s + page.length);
			return s <= e ? b.text.substring(s, e) : null;
		}
	}

	public void close() {
		if (worker != null)
			worker.interrupt();
		worker = null;
		book = null;
	}

	// ------------------------------------------------------------------ parsing

	boolean parse(BookData book) {
		byte[] data;
		try {
			data = readAll(new File(filePath));
		} catch (IOException e) {
			return false;
		}
		if (data.length < 78 + 8)
			return false;
		int records = u16(data, 76);
		int[] offs = new int[records + 1];
		for (int i = 0; i < records; i++)
			offs[i] = (int) u32(data, 78 + i * 8);
		offs[records] = data.length;
		int r0 = offs[0];
		int compression = u16(data, r0);
		int textRecords = u16(data, r0 + 8);
		if (compression != 1 && compression != 2)
			return false;
		String encoding = "windows-1252";
		int extraFlags = 0;
		String name = new String(data, 0, 32).trim().replace('_', ' ');
		String author = "", summary = "";
		if (r0 + 20 < data.length && "MOBI".equals(new String(data, r0 + 16, 4))) {
			int headerLen = (int) u32(data, r0 + 20);
			if (u32(data, r0 + 28) == 65001)
				encoding = "UTF-8";
			int nameOff = (int) u32(data, r0 + 84), nameLen = (int) u32(data, r0 + 88);
			if (nameLen > 0 && r0 + nameOff + nameLen <= data.length)
				name = str(data, r0 + nameOff, nameLen, encoding);
			if (headerLen >= 0xE4)
				extraFlags = u16(data, r0 + 16 + 0xE2);
			if ((u32(data, r0 + 128) & 0x40) != 0) {
				int ex = r0 + 16 + headerLen;
				if (ex + 12 <= data.length && "EXTH".equals(new String(data, ex, 4))) {
					int count = (int) u32(data, ex + 8), p = ex + 12;
					for (int i = 0; i < count && p + 8 <= data.length; i++) {
						int type = (int) u32(data, p), len = (int) u32(data, p + 4);
						if (len < 8 || p + len > data.length)
							break;
						String v = str(data, p + 8, len - 8, encoding);
						if (type == 100)
							author = v;
						else if (type == 103)
							summary = v;
						else if (type == 503)
							name = v;
						p += len;
					}
				}
			}
		}
		ByteArrayOutputStream html = new ByteArrayOutputStream();
		for (int i = 1; i <= textRecords && i < records; i++) {
			int s = offs[i], e = offs[i + 1];
			e -= trailingSize(data, s, e, extraFlags);
			if (e <= s)
				continue;
			if (compression == 2)
				unpack(data, s, e, html);
			else
				html.write(data, s, e - s);
		}
		String h = str(html.toByteArray(), 0, html.size(), encoding);
		book.name = name;
		book.author = htmlToText(author).trim();
		book.summary = htmlToText(summary).trim();
		// headings are marked before the tags go, so their place in the text is known
		Matcher m = HEADING.matcher(h);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement("\n" + MARK + m.group(1) + htmlToText(m.group(2)).trim() + "\n"));
		m.appendTail(sb);
		String text = htmlToText(sb.toString());
		StringBuilder out = new StringBuilder(text.length());
		java.util.List<int[]> heads = new java.util.ArrayList<int[]>();
		java.util.List<String> headNames = new java.util.ArrayList<String>();
		for (String line : text.split("\n")) {
			String t = line.trim();
			if (t.length() == 0)
				continue;
			if (t.startsWith(MARK) && t.length() > 2) {
				heads.add(new int[]{out.length(), t.charAt(1) - '1'});
				t = t.substring(2).trim();
				headNames.add(t);
			}
			out.append(t).append('\n');
		}
		String body = out.toString();
		if (heads.isEmpty()) {
			Matcher tm = ReaderSource.TITLE.matcher(body);
			while (tm.find()) {
				heads.add(new int[]{tm.start(), 0});
				headNames.add(tm.group(1).trim());
			}
		}
		synchronized (book) {
			book.text = body;
			cutPages(book);
			for (int i = 0; i < heads.size(); i++)
				addChapter(book, heads.get(i)[0], headNames.get(i), heads.get(i)[1]);
			if (book.chapters.isEmpty() || book.chapters.get(0).position > 0 || book.chapters.get(0).offset > 0)
				book.chapters.add(0, new TocEntry(0, 0, book.name.length() > 0 ? book.name : "开始", 0));
		}
		return true;
	}

	private static void cutPages(BookData book) {
		String t = book.text;
		int s = 0, len = t.length();
		while (s < len) {
			int e = Math.min(len, s + PAGE_SIZE);
			int nl = e >= len ? -1 : t.indexOf('\n', e);
			e = nl < 0 ? len : nl + 1;
			PageItem p = new PageItem();
			p.startOffset = s;
			p.length = e - s;
			book.pages.add(p);
			s = e;
		}
	}

	private static void addChapter(BookData book, int at, String name, int level) {
		int lo = 0, hi = book.pages.size() - 1;
		while (lo < hi) {
			int mid = (lo + hi + 1) / 2;
			if (book.pages.get(mid).startOffset <= at)
				lo = mid;
			else
				hi = mid - 1;
		}
		int offset = book.pages.isEmpty() ? 0 : at - (int) book.pages.get(lo).startOffset;
		book.chapters.add(new TocEntry(lo, offset, name, level));
	}

	// PalmDOC LZ77
	static void unpack(byte[] d, int s, int e, ByteArrayOutputStream out) {
		byte[] buf = new byte[8192];
		int n = 0;
		for (int i = s; i < e;) {
			int c = d[i++] & 0xff;
			if (n + 12 > buf.length) {
				byte[] b = new byte[buf.length * 2];
				System.arraycopy(buf, 0, b, 0, n);
				buf = b;
			}
			if (c >= 1 && c <= 8) {
				for (int k = 0; k < c && i < e; k++)
					buf[n++] = d[i++];
			} else if (c < 0x80) {
				buf[n++] = (byte) c;
			} else if (c >= 0xC0) {
				buf[n++] = ' ';
				buf[n++] = (byte) (c ^ 0x80);
			} else if (i < e) {
				int pair = (c << 8) | (d[i++] & 0xff);
				int dist = (pair >> 3) & 0x7FF, len = (pair & 7) + 3;
				if (dist <= 0 || dist > n)
					continue;
				if (n + len > buf.length) {
					byte[] b = new byte[buf.length * 2 + len];
					System.arraycopy(buf, 0, b, 0, n);
					buf = b;
				}
				for (int k = 0; k < len; k++, n++)
					buf[n] = buf[n - dist];
			}
		}
		out.write(buf, 0, n);
	}

	// bytes of trailing entries at the end of a text record (MOBI extra data flags)
	static int trailingSize(byte[] d, int s, int e, int flags) {
		int size = 0;
		for (int bit = 15; bit > 0; bit--) {
			if ((flags & (1 << bit)) == 0)
				continue;
			int v = 0, shift = 0;
			for (int p = e - size - 1; p >= s && shift < 28; p--) {
				int b = d[p] & 0xff;
				v |= (b & 0x7F) << shift;
				shift += 7;
				if ((b & 0x80) != 0)
					break;
			}
			size += v;
		}
		if ((flags & 1) != 0 && e - size - 1 >= s)
			size += (d[e - size - 1] & 3) + 1;
		return size;
	}

	static String htmlToText(String h) {
		String t = h.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
		t = t.replaceAll("(?i)<(br|p|div|li|tr|mbp:pagebreak)\\b[^>]*>", "\n");
		t = t.replaceAll("(?i)</(p|div|li|tr)>", "\n");
		t = t.replaceAll("<[^>]*>", "");
		t = t.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'");
		Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(t);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int cp;
			try {
				cp = Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10);
			} catch (NumberFormatException e) {
				cp = '?';
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(Character.isValidCodePoint(cp) ? cp : '?'))));
		}
		m.appendTail(sb);
		return sb.toString().replace("&amp;", "&");
	}

	private static String str(byte[] d, int s, int len, String enc) {
		try {
			return new String(d, s, len, enc);
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(d, s, len);
		}
	}

	private static int u16(byte[] d, int p) {
		return p + 2 <= d.length ? ((d[p] & 0xff) << 8) | (d[p + 1] & 0xff) : 0;
	}

	private static long u32(byte[] d, int p) {
		return p + 4 <= d.length ? ((long) (d[p] & 0xff) << 24) | ((d[p + 1] & 0xff) << 16) | ((d[p + 2] & 0xff) << 8) | (d[p + 3] & 0xff) : 0;
	}

	private static byte[] readAll(File f) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		try {
			byte[] b = new byte[(int) raf.length()];
			raf.readFully(b);
			return b;
		} finally {
			raf.close();
		}
	}

	// ------------------------------------------------------------------ cache

	private boolean readIndex(BookData book) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(indexFile())));
			try {
				synchronized (book) {
					book.pages.clear();
					book.chapters.clear();
					book.name = in.readUTF();
					book.author = in.readUTF();
					book.summary = in.readUTF();
					int n = in.readInt();
					char[] c = new char[n];
					for (int i = 0; i < n; i++)
						c[i] = in.readChar();
					book.text = new String(c);
					cutPages(book);
					int toc = in.readInt();
					for (int i = 0; i < toc; i++)
						book.chapters.add(new TocEntry(in.readInt(), in.readInt(), in.readUTF(), in.readInt()));
				}
				return true;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	void writeIndex(BookData book) {
		File f = indexFile();
		f.getParentFile().mkdirs();
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
			try {
				synchronized (book) {
					out.writeUTF(book.name);
					out.writeUTF(book.author);
					out.writeUTF(book.summary.length() > 20000 ? book.summary.substring(0, 20000) : book.summary);
					out.writeInt(book.text.length());
					out.writeChars(book.text);
					out.writeInt(book.chapters.size());
					for (TocEntry t : book.chapters) {
						out.writeInt(t.position);
						out.writeInt(t.offset);
						out.writeUTF(t.name);
						out.writeInt(t.level);
					}
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			f.delete();
		}
	}
}
