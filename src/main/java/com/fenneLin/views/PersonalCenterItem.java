/*
 * Inflates its row layout into itself, finds the child views, and sends taps through
 * PersonalCenterItemClick to the listener set on it. bindData refills the row from the map each
 * time it is called and ends with applyTheme, so a reused row always gets fresh text, visibility
 * and colours. For the icon, the URL is stored as a tag on the icon view and ImageLoader is asked
 * to load that view.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aerfa.reader.R;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.SkinManager;

import java.util.Map;

/**
 * One row of the personal center's menu, made from a map: "title", "summary" (may be absent),
 * "image_url" (an icon, may be absent), "index" (what the row opens) and "bg", the kind of row:
 * 4 a group heading (no arrow, no tap), 5 the last row of a group (no divider below), any other
 * value a plain row.
 */
public class PersonalCenterItem extends LinearLayout {
	/** The map the row was last bound to. */
	public Map<String, Object> data;
	/**
	 * Package-private so that PersonalCenterItemClick can read it when a tap arrives.
	 */
	OnPersonalItemClickListener itemListener;
	private final ImageView iconView;
	private final AutoNightTextView titleView;
	private final AutoNightTextView summaryView;
	private final ImageView arrowView;
	private final View divider;

	public PersonalCenterItem(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.personal_center_item, this, true);
		iconView = (ImageView) findViewById(R.id.pc_item_icon_iv);
		titleView = (AutoNightTextView) findViewById(R.id.pc_item_title_tv);
		summaryView = (AutoNightTextView) findViewById(R.id.pc_item_summary_tv);
		arrowView = (ImageView) findViewById(R.id.pc_item_arrow_iv);
		divider = findViewById(R.id.pc_item_divider);
		setOnClickListener(new PersonalCenterItemClick(this));
	}

	public void setOnItemClickListener(OnPersonalItemClickListener listener) {
		itemListener = listener;
	}

	public void bindData(Map<String, Object> map) {
		data = map;
		Object title = map.get("title");
		// A missing title or summary shows as empty text rather than the word null.
		titleView.setText(title == null ? "" : title.toString());
		Object summary = map.get("summary");
		summaryView.setText(summary == null ? "" : summary.toString());
		// Anything that is not an Integer, including a missing key, counts as 3, a plain row.
		int bg = map.get("bg") instanceof Integer ? (Integer) map.get("bg") : 3;
		boolean heading = bg == 4;
		arrowView.setVisibility(heading ? View.GONE : View.VISIBLE);
		divider.setVisibility(heading || bg == 5 ? View.GONE : View.VISIBLE);
		// Headings are made unclickable, so taps on them never reach the item listener.
		setClickable(!heading);
		Object url = map.get("image_url");
		// An empty or non-String URL hides the icon view entirely, and no image is loaded.
		if (url instanceof String && !TextUtils.isEmpty((String) url)) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setTag(R.id.tag_first, url);
			ImageLoader.getInstance().load(iconView, false);
		} else {
			iconView.setVisibility(View.GONE);
		}
		applyTheme();
	}

	/** Re-reads the row's colours from the skin. */
	public void applyTheme() {
		SkinManager skin = SkinManager.getInstance();
		titleView.setTextColors(skin.dayColors[29], skin.nightColors[29]);
		summaryView.setTextColors(skin.dayColors[30], skin.nightColors[30]);
		// The divider reuses the summary colour with its alpha masked. AND with 0x33ffffff keeps
		// the RGB, and an opaque colour ends with alpha 0x33.
		divider.setBackgroundColor(skin.dayColors[30].iValue & 0x33ffffff);
	}
}
