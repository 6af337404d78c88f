/*
 * Loads every page in onCreate, before the layout exists: a .umd path goes through the shared
 * UmdParser, and any other path is read as a zip whose picture entries are kept as byte arrays.
 * getPageCount and getPageBitmap then serve CartoonPageView, which reports taps back through
 * onPageTap. A page change by tap or by the page list ends in refreshPageInfo, which updates the
 * label and slider and stores the page in Config under a key made from the path.
 */
package com.fenneLin.activityComm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.umd.UmdParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shows a picture book page by page: a UMD cartoon, or the pictures of a zip file (in the order
 * of their names). The file is "default_intent_key" of the Intent. Taps on the left or right
 * third turn pages, the middle shows the page bar (a slider, and the page list); the page read
 * last is kept for the file.
 */
public class ReaderOfUmdCartoon extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** Page shown, counted from 1. */
	int currentPage = 1;
	/**
	 * Given this activity as owner right after the layout is inflated.
	 */
	CartoonPageView pageView;
	private String path;
	/**
	 * Holds whole entries in memory, in sorted name order; stays empty for UMD books.
	 */
	private final List<byte[]> zipPages = new ArrayList<byte[]>();
	private boolean fromUmd;
	private View bar;
	private TextView progressView;
	private SeekBar seekBar;
	private final StringBuilder progressText = new StringBuilder();
	private Dialog listDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before the content view is set, which happens later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("default_intent_key");
		// A missing path or a failed load closes the screen before the layout is inflated, so no
		// view field is touched.
		if (path == null || !load()) {
			Toast.makeText(this, "无法打开该漫画", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.cartoon_reader);
		pageView = (CartoonPageView) findViewById(R.id.cartoon_page_iv);
		pageView.owner = this;
		bar = findViewById(R.id.cartoon_bar_ll);
		progressView = (TextView) findViewById(R.id.cartoon_progress_tv);
		seekBar = (SeekBar) findViewById(R.id.cartoon_sb);
		// The slider runs from 0 to the page count, and its progress is the page counted from 1.
		seekBar.setMax(getPageCount());
		seekBar.setOnSeekBarChangeListener(new ReaderProgressListener(this, progressText, progressView));
		findViewById(R.id.cartoon_list_tv).setOnClickListener(this);
		// The stored page is clamped to 1..count, so a file with fewer pages than before still
		// opens on a page that exists; 1 when nothing is stored.
		currentPage = Math.max(1, Math.min(getPageCount(), Config.GetInt(pageKey(), 1)));
		pageView.showPage(currentPage - 1);
		refreshPageInfo();
	}

	private String pageKey() {
		// The key depends only on the path's hash, so the same file under another path starts
		// over.
		return "cartoon_page_" + path.hashCode();
	}

	private boolean load() {
		if (path.toLowerCase(Locale.US).endsWith(".umd")) {
			UmdParser p = UmdParser.getInstance();
			// The parser is reused without parsing again when it already holds this path; parse
			// returns 0 on success.
			if (!path.equals(p.getPath()) && p.parse(path) != 0)
				return false;
			fromUmd = true;
			// Accepted only when the parsed content type is 2 and the book has at least one image.
			return p.contentType == 2 && p.getImageCount() > 0;
		}
		try {
			ZipFile zip = new ZipFile(path);
			try {
				List<String> names = new ArrayList<String>();
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					ZipEntry z = e.nextElement();
					String n = z.getName().toLowerCase(Locale.US);
					// Entries are matched by lower-cased name, but the original names are kept
					// because getEntry needs them.
					if (!z.isDirectory() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
							|| n.endsWith(".gif") || n.endsWith(".bmp") || n.endsWith(".webp")))
						names.add(z.getName());
				}
				// Sorted in String order, so "10.jpg" comes before "2.jpg".
				Collections.sort(names);
				// Every picture is read fully into memory here; the zip is closed afterwards in
				// finally.
				for (String n : names)
					zipPages.add(readAll(zip.getInputStream(zip.getEntry(n))));
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			// Any read error fails the whole load, even if some pages were already read.
			return false;
		}
		// A zip with no pictures counts as a failed load.
		return !zipPages.isEmpty();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[16384];
			int n;
			// Reads until read returns 0 or less; the stream is closed in finally either way.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	final int getPageCount() {
		return fromUmd ? UmdParser.getInstance().getImageCount() : zipPages.size();
	}

	/** Picture of page index (from 0), scaled down to the screen. */
	final Bitmap getPageBitmap(int index) {
		// For zip books, an index outside the list gives null; UMD indices go straight to the
		// parser.
		byte[] b = fromUmd ? UmdParser.getInstance().getImage(index) : index >= 0 && index < zipPages.size() ? zipPages.get(index) : null;
		if (b == null)
			return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first decode only reads the picture's size, without its pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(b, 0, b.length, o);
		int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		o.inSampleSize = 1;
		// The sample size doubles until the longer side divided by it is at most twice the
		// screen's longer side. Example: a 4000 px picture on a 1920 px screen (limit 3840) gives
		// 2, so 2000 px is decoded.
		while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > max * 2)
			o.inSampleSize *= 2;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(b, 0, b.length, o);
	}

	/** The page label and slider follow the page shown; the page is kept for the file. */
	final void refreshPageInfo() {
		progressText.setLength(0);
		progressText.append("当前浏览页码：").append(currentPage).append('/').append(getPageCount());
		progressView.setText(progressText);
		seekBar.setProgress(currentPage);
		// Saved on every refresh, so the last page shown is the one that reopens.
		Config.PutInt(pageKey(), currentPage);
	}

	/** A tap on the page: thirds left and right turn pages, the middle shows or hides the bar. */
	final void onPageTap(float x, float width) {
		// Example: on a 900 px wide view, x below 300 goes back, x above 600 goes forward, and 300
		// to 600 shows or hides the bar.
		if (x < width / 3)
			turn(-1);
		else if (x > width * 2 / 3)
			turn(1);
		else
			bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	private void turn(int step) {
		int p = currentPage + step;
		// Turning past either end shows a message and changes nothing.
		if (p < 1) {
			Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
			return;
		}
		if (p > getPageCount()) {
			Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
			return;
		}
		currentPage = p;
		pageView.showPage(currentPage - 1);
		refreshPageInfo();
	}

	/** Row of the page list. */
	final View getItemView(int position) {
		TextView t = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
		t.setText("第" + (position + 1) + "页");
		// The row of the page shown is marked selected.
		t.setSelected(position == currentPage - 1);
		return t;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cartoon_list_tv) {
			// The rows are the page numbers from 1, as strings.
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < getPageCount(); i++)
				rows.add(String.valueOf(i + 1));
			ListView list = new ListView(this);
			list.setAdapter(new CartoonItemAdapter(this, this, rows));
			list.setOnItemClickListener(this);
			// The list opens scrolled to the current page.
			list.setSelection(currentPage - 1);
			listDialog = new AlertDialog.Builder(this).setTitle("页码").setView(list).create();
			listDialog.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listDialog != null)
			listDialog.dismiss();
		// The list position counts from 0, pages from 1.
		currentPage = position + 1;
		pageView.showPage(position);
		refreshPageInfo();
	}
}
