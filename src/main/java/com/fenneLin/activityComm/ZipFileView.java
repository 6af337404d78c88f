/*
 * Reads every entry name of a zip once, then builds each folder's listing from those names alone,
 * since a folder is only a shared name prefix. innerDir tracks the current folder. showDir
 * rebuilds rows for it, openRow goes deeper or extracts one entry into the folder beside the zip,
 * and onBackBtnPressed climbs back up. The right toolbar button unpacks the whole archive through
 * FileOps.unzip instead. Only compress_type "zip" is accepted.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.theme.FileOps;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 压缩包浏览：逐级列出 zip 内的目录和文件，点文件解压后打开，右上按钮解压全部
 */
public class ZipFileView extends BaseActivity implements View.OnClickListener {

	/* 压缩包路径，及包内当前目录（""为根，否则以"/"结尾） */
	String zipPath;
	String innerDir = "";
	/* 包内全部条目名 */
	List<String> entryNames = new ArrayList<String>();
	/**
	 * Rows shown by the SimpleAdapter, each holding name, is_dir, image and info; showDir refills
	 * this same list in place.
	 */
	List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	ListView listView;
	private SimpleAdapter adapter;
	private TextView pathView;
	private ImageView leftButton;
	private ImageView rightButton;
	private GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zipfileview);
		zipPath = getIntent().getStringExtra("filename");
		String type = getIntent().getStringExtra("compress_type");
		leftButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);
		rightButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		rightButton.setOnClickListener(this);
		pathView = (TextView) findViewById(R.id.fileman_dir);
		((TextView) findViewById(R.id.headtitle)).setText(new File(zipPath).getName());
		listView = (ListView) findViewById(R.id.zip_lv);
		adapter = new SimpleAdapter(this, rows, R.layout.zipfileview_item,
				new String[] { "image", "name", "info" },
				new int[] { R.id.element_icon, R.id.element_name, R.id.element_info });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ZipEntryClickListener(this));
		gestureDetector = new GestureDetector(this, new ViewFlingListener(this));
		applyTheme();
		// Any type other than zip (in any letter case), or an archive that cannot be read, closes
		// the screen with a toast before a listing is shown.
		if (!"zip".equalsIgnoreCase(type) || !readEntries()) {
			Toast.makeText(this, "无法打开该压缩包", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		showDir("");
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_layout).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		((TextView) findViewById(R.id.headtitle)).setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		pathView.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.seltool_zip, new int[0]));
		listView.setDivider(SkinManager.getDrawable2(R.drawable.divider, new int[] { 0 }));
	}

	private boolean readEntries() {
		try {
			// The archive is opened here only to collect names and is closed at once; extractEntry
			// reopens it for each file.
			ZipFile zf = new ZipFile(zipPath);
			try {
				Enumeration<? extends ZipEntry> entries = zf.entries();
				while (entries.hasMoreElements())
					entryNames.add(entries.nextElement().getName());
			} finally {
				zf.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/* 列出包内目录 dir 的子目录（在前）和文件 */
	final void showDir(String dir) {
		innerDir = dir;
		// The TreeSet drops the repeats that each file in a subfolder would add and sorts folders
		// case-sensitively; files are sorted case-insensitively below.
		TreeSet<String> folders = new TreeSet<String>();
		List<String> files = new ArrayList<String>();
		for (String name : entryNames) {
			// Skips names outside dir and the entry for dir itself; the first segment of the rest
			// is a subfolder or a file directly in dir. With dir "a/" and names "a/", "a/b/c.txt"
			// and "a/d.txt", this gives folder b and file d.txt.
			if (!name.startsWith(dir) || name.length() == dir.length())
				continue;
			String rest = name.substring(dir.length());
			int slash = rest.indexOf('/');
			if (slash >= 0)
				folders.add(rest.substring(0, slash));
			else
				files.add(rest);
		}
		Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
		rows.clear();
		for (String f : folders) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("name", f);
			row.put("is_dir", true);
			row.put("image", R.drawable.folder);
			row.put("info", "");
			rows.add(row);
		}
		for (String f : files) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("name", f);
			row.put("is_dir", false);
			row.put("image", 2130838008 + FileUtils.getIconOffset(f));
			row.put("info", "");
			rows.add(row);
		}
		pathView.setText(new File(zipPath).getName() + "/" + dir);
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}

	/* 解压的目标目录：压缩包旁边与其同名（去掉扩展名）的目录 */
	private File extractRoot() {
		File zip = new File(zipPath);
		String name = zip.getName();
		int dot = name.lastIndexOf('.');
		// Cuts at the last dot only when that dot is not the first character: "a.b.zip" gives
		// folder "a.b" beside the archive.
		return new File(zip.getParentFile(), dot > 0 ? name.substring(0, dot) : name);
	}

	/* 点一行：目录则进入，文件则解压后打开 */
	final void openRow(int position) {
		Map<String, Object> row = rows.get(position);
		String name = (String) row.get("name");
		if ((Boolean) row.get("is_dir")) {
			showDir(innerDir + name + "/");
			return;
		}
		File target = new File(extractRoot(), innerDir + name);
		try {
			// The resolved target must lie inside the extract root. Appending the separator stops
			// a sibling such as "novels2" from passing the prefix test for root "novels". A
			// failing check is reported like any other extraction error.
			if (!target.getCanonicalPath().startsWith(extractRoot().getCanonicalPath() + File.separator))
				throw new IOException();
			extractEntry(innerDir + name, target);
		} catch (IOException e) {
			Toast.makeText(this, "解压失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Book files open in the reader with this screen kept, so back returns to the listing;
		// anything else is shown in the file manager and this screen closes.
		if (FileUtils.isBookFile(target.getAbsolutePath())) {
			Bundle bundle = new Bundle();
			bundle.putString("filename", target.getAbsolutePath());
			TextReader.open(bundle);
		} else {
			Fileman.openPath(target.getAbsolutePath());
			finish();
		}
	}

	private void extractEntry(String entryName, File target) throws IOException {
		ZipFile zf = new ZipFile(zipPath);
		try {
			ZipEntry e = zf.getEntry(entryName);
			// Creates the entry's parent folders under the extract root before writing.
			target.getParentFile().mkdirs();
			InputStream in = zf.getInputStream(e);
			OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
			try {
				FileUtils.copy(in, os);
			} finally {
				// Streams close before the archive they came from, and the outer finally closes
				// the archive even when copying fails.
				os.close();
				in.close();
			}
		} finally {
			zf.close();
		}
	}

	/* 返回上一级包内目录，已在根目录则关闭 */
	final void onBackBtnPressed() {
		if (innerDir.length() == 0) {
			finish();
			return;
		}
		// Drops the trailing slash and cuts after the previous one: "a/b/" gives "a/", and "a/"
		// gives the root.
		String dir = innerDir.substring(0, innerDir.length() - 1);
		int slash = dir.lastIndexOf('/');
		showDir(slash >= 0 ? dir.substring(0, slash + 1) : "");
	}

	@Override
	public void onClick(View view) {
		// The toolbar back button leaves the archive at once, unlike the back key, which climbs
		// one folder first.
		if (view == leftButton) {
			finish();
		} else if (view == rightButton) {
			File root = extractRoot();
			try {
				// Unpacks everything into the same root that openRow uses, then shows that folder
				// in the file manager and closes.
				FileOps.unzip(new File(zipPath), root);
				Toast.makeText(this, "已解压到" + root.getAbsolutePath(), Toast.LENGTH_SHORT).show();
				Fileman.openPath(root.getAbsolutePath() + "/");
				finish();
			} catch (IOException e) {
				Toast.makeText(this, "解压失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the gesture detector before normal dispatch, and the list still
		// handles it as usual.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackBtnPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
