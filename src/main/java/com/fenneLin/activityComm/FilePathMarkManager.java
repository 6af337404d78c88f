/*
 * Lists the file manager's bookmarked folders from Config.GetPathRecords, as a window docked at
 * the bottom right and sized by the caller's extras. Rows are maps read by a SimpleAdapter: "name"
 * holds the last path element and "path" the full path. A tap returns the path through pick if the
 * folder still exists. A long press removes the bookmark through remove, which reloads the list.
 * The toolbar button cancels, and every close slides out to the right.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快捷目录：列出文件管理器收藏的目录，点一项把它交回文件管理器，长按取消收藏。
 * 以右侧面板显示，宽高由调用者给出。
 */
public class FilePathMarkManager extends BaseActivity implements View.OnClickListener {

	List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	ListView listView;
	private SimpleAdapter adapter;
	private TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filepathmark);
		// The width and height come from "default_intent_key2" and "default_intent_key3". Missing
		// values fall back to filling the screen.
		int width = getIntent().getIntExtra("default_intent_key2", WindowManager.LayoutParams.MATCH_PARENT);
		int height = getIntent().getIntExtra("default_intent_key3", WindowManager.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT is -1, so this check also turns zero, or a WRAP_CONTENT of -2, into full
		// size.
		if (width <= 0)
			width = WindowManager.LayoutParams.MATCH_PARENT;
		if (height <= 0)
			height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setLayout(width, height);
		getWindow().setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		listView = (ListView) findViewById(R.id.path_lv);
		emptyView = (TextView) findViewById(R.id.tip_tv);
		findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
		// The two arrays pair by position: "name" fills element_name and "path" fills
		// element_info.
		adapter = new SimpleAdapter(this, rows, R.layout.filepathmark_item, new String[] { "name", "path" },
				new int[] { R.id.element_name, R.id.element_info });
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new PathMarkClickListener(this));
		listView.setOnItemLongClickListener(new PathMarkLongClickListener(this));
		applyTheme();
		loadMarks();
	}

	@Override
	public void applyTheme() {
		findViewById(R.id.title_layout).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		((TextView) findViewById(R.id.headtitle)).setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		emptyView.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		listView.setDivider(SkinManager.getDrawable2(R.drawable.divider, new int[] { 0 }));
	}

	final void loadMarks() {
		// The list is rebuilt from Config on every load, so after a removal it shows exactly what
		// is still stored.
		rows.clear();
		for (String path : Config.GetPathRecords()) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("path", path);
			// For "/sdcard/Books", the name shown is "Books".
			row.put("name", new File(path).getName());
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	/* 把选中的目录交回文件管理器 */
	final void pick(int position) {
		String path = (String) rows.get(position).get("path");
		// The check runs at tap time, because a bookmarked folder may have been deleted or moved
		// since it was saved.
		if (!new File(path).isDirectory()) {
			Toast.makeText(this, "目录不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		// The caller reads the chosen path from "default_intent_key".
		intent.putExtra("default_intent_key", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	final void remove(int position) {
		String path = (String) rows.get(position).get("path");
		// Only a successful delete shows the toast and reloads the list; otherwise the list stays
		// as it is.
		if (Config.DeletePathRecord(path)) {
			Toast.makeText(this, "已取消快捷目录", Toast.LENGTH_SHORT).show();
			loadMarks();
		}
	}

	@Override
	public void onClick(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Overriding finish applies the slide-out animation to every way out: pick, the toolbar
		// button and the back key.
		overridePendingTransition(0, R.anim.transit_out_fromright);
	}
}
