/*
 * parse reads the whole file into memory, walks its segments and blocks, then inflates and joins
 * the text blocks and records where chapters start. Only a successful parse replaces the book held
 * here. The getters serve the reader through BookTextSource. Every public method is synchronized
 * on the single instance, so no reader sees a book that is only half replaced.
 */
package com.fenneLin.umd;

import com.fenneLin.batchdownload.BookTextSource;
import com.fenneLin.batchdownload.BookTextSources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads a UMD book. The file is a run of segments ('#', id, flag, length, data) and of data
 * blocks ('$', check, length, data): segment 1 tells text (1) or cartoon (2), 2 and 3 the title
 * and author, 0x83 and 0x84 are followed by the blocks of the chapter offsets and titles, 0x81 by
 * the list of the text blocks (deflated, UTF-16LE), 0x82 by the cover; a cartoon's pictures are
 * its other blocks. The last book parsed is also the reader's text source for UMD books.
 */
public final class UmdParser implements BookTextSource {
	private static UmdParser instance;

	/** 1 text, 2 cartoon, 0 before a book was parsed. */
	public int contentType;
	public String title = "";
	public String author = "";
	private String path;
	private String text = "";
	private int[] chapterStarts = new int[0];
	private String[] chapterTitles = new String[0];
	/** Pictures of a cartoon, in the order of the file. */
	private final List<byte[]> images = new ArrayList<byte[]>();

	private UmdParser() {
		// Registration happens only once, when getInstance first builds the instance.
		BookTextSources.register(0, this);
	}

	public static synchronized UmdParser getInstance() {
		if (instance == null)
			instance = new UmdParser();
		return instance;
	}

	/** Parses the file: 0 when it is a UMD book, -1 when it can't be read as one. */
	public synchronized int parse(String path) {
		byte[] d;
		try {
			RandomAccessFile f = new RandomAccessFile(new File(path), "r");
			try {
				// The whole file is read into one array, which the rest of parse walks by index.
				d = new byte[(int) f.length()];
				f.readFully(d);
			} finally {
				f.close();
			}
		} catch (IOException e) {
			return -1;
		}
		// The first four bytes must match the UMD signature and the file must hold at least nine
		// bytes; anything else fails as not a UMD book.
		if (d.length < 9 || (d[0] & 0xff) != 0x89 || (d[1] & 0xff) != 0x9B || (d[2] & 0xff) != 0x9A || (d[3] & 0xff) != 0xDE)
			return -1;
		int type = 0;
		String t = "", a = "";
		int[] offsets = null;
		List<String> titles = new ArrayList<String>();
		List<Long> order = new ArrayList<Long>();
		Map<Long, byte[]> blocks = new HashMap<Long, byte[]>();
		List<byte[]> pictures = new ArrayList<byte[]>();
		List<byte[]> inOrder = new ArrayList<byte[]>();
		int lastSegment = 0;
		// Parsing starts right after the four signature bytes.
		int p = 4;
		try {
			while (p < d.length) {
				if (d[p] == '#') {
					if (p + 5 > d.length)
						break;
					// The id is a 16-bit little-endian value at bytes 1 and 2. Byte 3, the flag,
					// is not read, and byte 4 is the length of the whole segment including its
					// five header bytes.
					int id = (d[p + 1] & 0xff) | ((d[p + 2] & 0xff) << 8);
					int len = d[p + 4] & 0xff;
					// A length under 5 would not move p past the header, so the walk stops here
					// instead of looping.
					if (len < 5)
						break;
					// n is the data length clamped to the end of the file: len 20 gives 15 data
					// bytes unless fewer remain.
					int s = p + 5, n = Math.min(len - 5, d.length - s);
					switch (id) {
						case 1:
							type = n > 0 ? d[s] & 0xff : 0;
							break;
						case 2:
							t = utf16(d, s, n);
							break;
						case 3:
							a = utf16(d, s, n);
							break;
						default:
							break;
					}
					// The id is remembered so that the block that follows knows what it holds.
					lastSegment = id;
					p += len;
				} else if (d[p] == '$') {
					if (p + 9 > d.length)
						break;
					// A block has a nine-byte header: '$', a 32-bit check value, then a 32-bit
					// length that includes the header.
					long check = u32(d, p + 1);
					int len = (int) u32(d, p + 5);
					// This test also stops on lengths that turned negative in the int cast.
					if (len < 9)
						break;
					int s = p + 9, n = Math.min(len - 9, d.length - s);
					byte[] data = new byte[n];
					System.arraycopy(d, s, data, 0, n);
					if (lastSegment == 0x83) {
						offsets = new int[n / 4];
						for (int i = 0; i < offsets.length; i++)
							offsets[i] = (int) u32(data, i * 4);
					} else if (lastSegment == 0x84) {
						// Each title is one length byte followed by that many bytes of UTF-16LE,
						// and a last title that runs short is cut at the block's end.
						for (int i = 0; i < n;) {
							int tl = data[i] & 0xff;
							titles.add(utf16(data, i + 1, Math.min(tl, n - i - 1)));
							i += 1 + tl;
						}
					} else if (lastSegment == 0x81) {
						// The list holds the check values of the text blocks in reading order,
						// four bytes each.
						for (int i = 0; i + 4 <= n; i += 4)
							order.add(u32(data, i));
					} else if (lastSegment != 0x82) {
						// Other blocks are stored by check value for the 0x81 list, where a
						// repeated check keeps the later block. They are also kept in file order
						// as a fallback, and those that start with a picture signature go to
						// pictures as well.
						blocks.put(check, data);
						inOrder.add(data);
						if (isPicture(data))
							pictures.add(data);
					}
					// a segment of 0x81-0x84 is followed by one block only
					lastSegment = 0;
					p += len;
				} else {
					// Bytes that start neither a segment nor a block are skipped one at a time.
					p++;
				}
			}
		} catch (RuntimeException e) {
			return -1;
		}
		// Only types 1 and 2 are accepted, so a file without segment 1 fails here.
		if (type != 1 && type != 2)
			return -1;
		StringBuilder sb = new StringBuilder();
		if (type == 1) {
			List<byte[]> parts = new ArrayList<byte[]>();
			for (Long c : order) {
				if (blocks.get(c) != null)
					parts.add(blocks.get(c));
			}
			// When no listed check matches a stored block, every block is inflated in file order
			// instead.
			if (parts.isEmpty())
				parts = inOrder;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (byte[] part : parts) {
				// Blocks are inflated one by one and joined, and a block that is not valid deflate
				// data is skipped.
				byte[] u = inflate(part);
				if (u != null)
					raw.write(u, 0, u.length);
			}
			byte[] all = raw.toByteArray();
			// U+2029, the Unicode paragraph separator, becomes a newline.
			sb.append(utf16(all, 0, all.length).replace('\u2029', '\n'));
		}
		// The fields change only here, after every check has passed, so a failed parse keeps the
		// previous book.
		this.path = path;
		contentType = type;
		title = t;
		author = a;
		text = sb.toString();
		images.clear();
		if (type == 2)
			images.addAll(pictures);
		// chapter offsets count bytes of the UTF-16 text
		int count = offsets == null ? 0 : offsets.length;
		// Without offsets, the whole text is one chapter titled with the book's title.
		if (count == 0) {
			chapterStarts = new int[]{0};
			chapterTitles = new String[]{title};
		} else {
			chapterStarts = new int[count];
			chapterTitles = new String[count];
			for (int i = 0; i < count; i++) {
				// Offsets are halved and clamped to the text: offset 2000 gives index 1000, and
				// one past the end gives text.length().
				chapterStarts[i] = Math.max(0, Math.min(text.length(), offsets[i] / 2));
				// A chapter without a title gets a numbered default built from i + 1, so the first
				// chapter becomes "第1章".
				chapterTitles[i] = i < titles.size() ? titles.get(i) : "第" + (i + 1) + "章";
			}
		}
		return 0;
	}

	private static boolean isPicture(byte[] b) {
		// The leading bytes identify JPEG (FF D8), PNG, BMP and GIF data.
		return b.length > 4 && (((b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) || ((b[0] & 0xff) == 0x89 && b[1] == 'P')
				|| (b[0] == 'B' && b[1] == 'M') || (b[0] == 'G' && b[1] == 'I'));
	}

	private static byte[] inflate(byte[] data) {
		Inflater inf = new Inflater();
		try {
			inf.setInput(data);
			// The capacity is only a starting size, and the stream grows as needed.
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
			byte[] buf = new byte[32768];
			while (!inf.finished()) {
				int n = inf.inflate(buf);
				// An inflate call that returns nothing while waiting for input or a dictionary
				// ends the loop, and the output so far is returned, so cut-off data can't loop
				// forever.
				if (n == 0 && (inf.needsInput() || inf.needsDictionary()))
					break;
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (DataFormatException e) {
			return null;
		} finally {
			inf.end();
		}
	}

	private static String utf16(byte[] d, int s, int n) {
		if (n <= 0)
			return "";
		try {
			// An odd trailing byte is dropped so that only whole UTF-16 units are decoded.
			return new String(d, s, n - (n & 1), "UTF-16LE");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static long u32(byte[] d, int p) {
		// Four bytes read as an unsigned little-endian 32-bit value, kept in a long so that values
		// above the int range stay positive.
		return (d[p] & 0xffL) | ((d[p + 1] & 0xffL) << 8) | ((d[p + 2] & 0xffL) << 16) | ((d[p + 3] & 0xffL) << 24);
	}

	public synchronized String getPath() {
		return path;
	}

	public synchronized int getImageCount() {
		return images.size();
	}

	/** Bytes of picture index of a cartoon (JPEG, PNG, GIF or BMP). */
	public synchronized byte[] getImage(int index) {
		return index >= 0 && index < images.size() ? images.get(index) : null;
	}

	@Override
	public synchronized int getChapterCount() {
		// A cartoon reports no chapters, whatever starts were recorded.
		return contentType == 1 ? chapterStarts.length : 0;
	}

	@Override
	public synchronized String getChapterTitle(int index) {
		return index >= 0 && index < chapterTitles.length ? chapterTitles[index] : "";
	}

	@Override
	public synchronized String getChapterText(int index) {
		if (contentType != 1 || index < 0 || index >= chapterStarts.length)
			return null;
		int s = chapterStarts[index];
		// A chapter ends where the next one starts, but never before its own start, and the last
		// chapter runs to the end of the text.
		int e = index + 1 < chapterStarts.length ? Math.max(s, chapterStarts[index + 1]) : text.length();
		// "\r\n" and lone "\r" line endings both become "\n".
		String c = text.substring(s, e).replace("\r\n", "\n").replace('\r', '\n');
		// the chapter's title line, when the text repeats it, is drawn as the title only
		String first = c.trim();
		// With the title "Chapter 1" and the text "Chapter 1\nIt began", the result is "It began";
		// the first line must equal the title after trimming.
		if (first.startsWith(chapterTitles[index]) && chapterTitles[index].length() > 0) {
			int nl = c.indexOf('\n');
			if (nl >= 0 && c.substring(0, nl).trim().equals(chapterTitles[index].trim()))
				c = c.substring(nl + 1);
		}
		return c;
	}
}
