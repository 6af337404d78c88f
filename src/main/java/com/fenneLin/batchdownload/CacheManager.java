/*
 * Opening walks the EPUB container in a fixed order: container.xml gives the package document, the
 * package gives the manifest, the spine and the toc id, and the toc gives titles keyed by resolved
 * zip entry name. Each kept chapter is stored as a zip entry name. Chapter text is not kept in
 * memory: every request reopens the zip, reads one entry as UTF-8 and strips it with the regex
 * patterns. Missing titles are filled lazily and cached. The single instance registers itself as
 * the type 3 source when first created, and every public method locks on it.
 */
package com.fenneLin.batchdownload;

import android.util.Xml;

import com.fenneLin.util.FileUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The open EPUB book (the reader's bookType2 3), which is also the reader's text source for
 * EPUB books. The chapters are the documents of the book's spine (META-INF/container.xml names
 * the package document), titled by the table of contents (toc.ncx); a chapter's text is its
 * XHTML without the markup, one paragraph a line.
 */
public final class CacheManager implements BookTextSource {
	/**
	 * Drops head, script and style elements with their content; the backreference pairs each with
	 * its own closing tag, so their text never reaches the reader.
	 */
	private static final Pattern TAGS_DROPPED = Pattern.compile(
			"(?is)<(head|script|style)[^>]*>.*?</\\1\\s*>");
	/**
	 * Line breaks and block element ends become newlines, which is what yields one paragraph a
	 * line once the other tags go.
	 */
	private static final Pattern BLOCK_END = Pattern.compile(
			"(?i)<br\\s*/?>|</(p|div|h[1-6]|li|tr|blockquote|section)\\s*>");
	private static final Pattern TAG = Pattern.compile("(?s)<[^>]*>");
	/**
	 * Decimal, hex and named references; decode handles only a few names and leaves the rest as
	 * written.
	 */
	private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);");
	/**
	 * Used only as a fallback for chapters the table of contents did not title.
	 */
	private static final Pattern TITLE = Pattern.compile("(?is)<title[^>]*>(.*?)</title\\s*>");

	private static CacheManager instance;

	/**
	 * The open book's file, reopened by chapterHtml for each chapter; null before the first open.
	 */
	private String path;
	private String bookName = "";
	/** Zip entry names of the chapters, in reading order. */
	private final List<String> chapters = new ArrayList<String>();
	/**
	 * Parallel to chapters; an entry is null until getChapterTitle looks it up.
	 */
	private final List<String> titles = new ArrayList<String>();

	private CacheManager() {
		BookTextSources.register(3, this);
	}

	public static synchronized CacheManager getInstance() {
		if (instance == null)
			instance = new CacheManager();
		return instance;
	}

	/**
	 * Opens the book; an unreadable file leaves it without chapters and throws. alias is the
	 * shelf's key of an encrypted book; a plain EPUB file needs none.
	 */
	public synchronized void open(String filePath, String alias) throws IOException {
		// State is reset before anything is read, so a failed open leaves an empty book rather
		// than the previous book's chapters.
		this.path = filePath;
		bookName = "";
		chapters.clear();
		titles.clear();
		ZipFile zip = new ZipFile(filePath);
		try {
			String opf = rootFile(zip);
			// Hrefs in the package document are relative to its folder: for OEBPS/content.opf the
			// base is OEBPS/, and for a file at the zip root it is empty.
			String base = opf.lastIndexOf('/') >= 0 ? opf.substring(0, opf.lastIndexOf('/') + 1) : "";
			Map<String, String> manifest = new HashMap<String, String>();
			List<String> spine = new ArrayList<String>();
			// One-element array so readPackage can hand back the spine's toc id alongside the
			// manifest and spine.
			String[] toc = new String[1];
			readPackage(read(zip, opf), manifest, spine, toc);
			Map<String, String> tocTitles = new HashMap<String, String>();
			// A missing or unknown toc id just leaves every title to be found later from the
			// documents.
			if (toc[0] != null && manifest.containsKey(toc[0])) {
				String ncx = resolve(base, manifest.get(toc[0]));
				// The table's own links are relative to the ncx file's folder, not to the
				// package's.
				readToc(read(zip, ncx), ncx.lastIndexOf('/') >= 0 ? ncx.substring(0, ncx.lastIndexOf('/') + 1) : "",
						tocTitles);
			}
			// Spine order is reading order; idrefs absent from the manifest or naming files absent
			// from the zip are skipped, so chapter indexes can differ from spine positions.
			for (String idref : spine) {
				String href = manifest.get(idref);
				if (href == null)
					continue;
				String entry = resolve(base, href);
				if (zip.getEntry(entry) == null)
					continue;
				chapters.add(entry);
				// Keyed by resolved entry name, so a table entry pointing at a.xhtml#part2 still
				// titles a.xhtml; null when the table has nothing for it.
				titles.add(tocTitles.get(entry));
			}
		} finally {
			zip.close();
		}
		// Parse errors throw before any chapter is added, so every failure leaves chapters empty.
		if (chapters.isEmpty())
			throw new IOException("no chapters in " + filePath);
	}

	public synchronized String getBookName() {
		return bookName;
	}

	/** Index of the chapter whose document is href (as a link of the book names it), or -1. */
	public synchronized int indexOf(String href) {
		String name = href;
		while (name.startsWith("../"))
			name = name.substring(3);
		if (name.startsWith("./"))
			name = name.substring(2);
		for (int i = 0; i < chapters.size(); i++) {
			String c = chapters.get(i);
			if (c.equals(name) || c.endsWith("/" + name))
				return i;
		}
		return -1;
	}

	@Override
	public synchronized int getChapterCount() {
		return chapters.size();
	}

	@Override
	public synchronized String getChapterTitle(int index) {
		if (index < 0 || index >= chapters.size())
			return "";
		String t = titles.get(index);
		// The lookup runs once per chapter: the document's title text with tags removed and
		// entities decoded, else a number from the index (index 4 gives 第5章); the result is cached
		// in titles.
		if (t == null || t.length() == 0) {
			t = "";
			String html = chapterHtml(index);
			if (html != null) {
				Matcher m = TITLE.matcher(html);
				if (m.find())
					t = decode(TAG.matcher(m.group(1)).replaceAll("")).trim();
			}
			if (t.length() == 0)
				t = "第" + (index + 1) + "章";
			titles.set(index, t);
		}
		return t;
	}

	@Override
	public synchronized String getChapterText(int index) {
		// Every call rereads the document from the zip; nothing is cached here.
		String html = chapterHtml(index);
		if (html == null)
			return null;
		// Order matters: dropped elements go first so their text is lost, block ends become
		// newlines before other tags vanish, and entities decode last so a decoded < is not taken
		// for a tag.
		String s = TAGS_DROPPED.matcher(html).replaceAll("");
		s = BLOCK_END.matcher(s).replaceAll("\n");
		s = TAG.matcher(s).replaceAll("");
		s = decode(s);
		StringBuilder sb = new StringBuilder();
		for (String line : s.split("\n")) {
			// No-break characters become spaces so trim removes them, and blank lines are dropped:
			// <p>a</p><p></p><p>b</p> becomes a, then b, on two lines.
			String l = line.replace('\u00a0', ' ').trim();
			if (l.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(l);
		}
		return sb.toString();
	}

	/**
	 * Null for an index out of range, before any open, or when the zip or entry can't be read;
	 * callers take null as text not at hand.
	 */
	private String chapterHtml(int index) {
		if (index < 0 || index >= chapters.size() || path == null)
			return null;
		try {
			ZipFile zip = new ZipFile(path);
			try {
				return read(zip, chapters.get(index));
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Each match is replaced through quoteReplacement, so a decoded $ or backslash is not read as
	 * a group reference.
	 */
	private static String decode(String s) {
		Matcher m = ENTITY.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String r;
			if (e.startsWith("#x") || e.startsWith("#X"))
				r = codePoint(Integer.parseInt(e.substring(2), 16));
			else if (e.startsWith("#"))
				r = codePoint(Integer.parseInt(e.substring(1)));
			else if (e.equals("amp"))
				r = "&";
			else if (e.equals("lt"))
				r = "<";
			else if (e.equals("gt"))
				r = ">";
			else if (e.equals("quot"))
				r = "\"";
			else if (e.equals("apos"))
				r = "'";
			else if (e.equals("nbsp"))
				r = " ";
			else
				r = m.group(0);
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Supplementary code points come out as a surrogate pair; an invalid code point gives an empty
	 * string.
	 */
	private static String codePoint(int cp) {
		return Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : "";
	}

	// the package document named by META-INF/container.xml
	private static String rootFile(ZipFile zip) throws IOException {
		XmlPullParser p = parser(read(zip, "META-INF/container.xml"));
		try {
			for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
				if (t == XmlPullParser.START_TAG && "rootfile".equals(local(p.getName()))) {
					String fullPath = p.getAttributeValue(null, "full-path");
					if (fullPath != null)
						return fullPath;
				}
			}
		} catch (Exception e) {
			throw new IOException("bad container.xml");
		}
		throw new IOException("no rootfile");
	}

	/**
	 * Prefixes are stripped by local, so dc:title matches title; only a title read while bookName
	 * is still empty is taken, and its text ends at the first end tag.
	 */
	private void readPackage(String xml, Map<String, String> manifest, List<String> spine, String[] toc)
			throws IOException {
		XmlPullParser p = parser(xml);
		try {
			boolean inTitle = false;
			for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
				if (t == XmlPullParser.START_TAG) {
					String name = local(p.getName());
					if ("title".equals(name) && bookName.length() == 0) {
						inTitle = true;
					} else if ("item".equals(name)) {
						manifest.put(p.getAttributeValue(null, "id"), p.getAttributeValue(null, "href"));
					} else if ("spine".equals(name)) {
						toc[0] = p.getAttributeValue(null, "toc");
					} else if ("itemref".equals(name)) {
						spine.add(p.getAttributeValue(null, "idref"));
					}
				} else if (t == XmlPullParser.TEXT && inTitle) {
					bookName = p.getText().trim();
				} else if (t == XmlPullParser.END_TAG) {
					inTitle = false;
				}
			}
		} catch (Exception e) {
			throw new IOException("bad package document");
		}
	}

	// titles of the table of contents by zip entry name (anchors dropped; the first one counts)
	private static void readToc(String xml, String base, Map<String, String> titles) {
		try {
			XmlPullParser p = parser(xml);
			String label = null;
			boolean inText = false;
			for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
				if (t == XmlPullParser.START_TAG) {
					String name = local(p.getName());
					if ("navPoint".equals(name))
						label = null;
					else if ("text".equals(name))
						inText = true;
					else if ("content".equals(name)) {
						String src = p.getAttributeValue(null, "src");
						if (src != null && label != null) {
							int hash = src.indexOf('#');
							String entry = resolve(base, hash >= 0 ? src.substring(0, hash) : src);
							if (!titles.containsKey(entry))
								titles.put(entry, label);
						}
					}
				} else if (t == XmlPullParser.TEXT && inText) {
					label = p.getText().trim();
				} else if (t == XmlPullParser.END_TAG) {
					inText = false;
				}
			}
		} catch (Exception e) {
			// without a readable table of contents the chapters take their documents' titles
		}
	}

	/**
	 * Namespace processing is off, so names keep their prefixes and local removes them.
	 */
	private static XmlPullParser parser(String xml) throws IOException {
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			p.setInput(new StringReader(xml));
			return p;
		} catch (Exception e) {
			throw new IOException("no XML parser");
		}
	}

	private static String local(String name) {
		int colon = name.indexOf(':');
		return colon >= 0 ? name.substring(colon + 1) : name;
	}

	// an href relative to base, as a zip entry name
	private static String resolve(String base, String href) {
		String h = href;
		try {
			h = java.net.URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
		}
		List<String> parts = new ArrayList<String>();
		for (String s : (base + h).split("/")) {
			if (s.length() == 0 || s.equals("."))
				continue;
			if (s.equals("..")) {
				if (!parts.isEmpty())
					parts.remove(parts.size() - 1);
			} else {
				parts.add(s);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String s : parts) {
			if (sb.length() > 0)
				sb.append('/');
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Always decodes the whole entry as UTF-8; a missing entry throws, which open passes on and
	 * chapterHtml turns into null.
	 */
	private static String read(ZipFile zip, String name) throws IOException {
		ZipEntry e = zip.getEntry(name);
		if (e == null)
			throw new IOException("missing " + name);
		InputStream in = zip.getInputStream(e);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtils.copy(in, out);
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
