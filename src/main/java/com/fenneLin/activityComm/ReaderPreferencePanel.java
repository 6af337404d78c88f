/*
 * Builds a bottom panel of option rows from Config.ReaderSec the first time it is shown, then adds
 * it to the container again on each later show. Hiding plays the out animation and posts a
 * RemoveViewRunnable 300 ms later. The shown flag is cleared only through hidePanel. Every option
 * cell carries an Integer tag and shares one SettingTagClickListener; the two switches are told
 * apart by view id and the volume check box by its tag. resetState runs fill again, so the labels
 * and the selected cells follow the current settings.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.CheckSwitchBox;

/**
 * Page turn settings, a panel at the bottom of the reader. Option cells are tagged with what
 * they pick (see SettingTagClickListener): 60 and 61 the read mode (0 swipes only, 1 taps too),
 * 10 to 12 the page turn effect (none, slide, fade) or, in read mode 0, the swipe direction
 * (sideways, up and down, either way), 0 to 2 the tap areas (thirds sideways, all but the middle,
 * thirds top to bottom) and 50 the other settings. Switch 1 turns the screen with the device,
 * switch 2 draws the page edge; the check box turns pages with the volume keys.
 */
final class ReaderPreferencePanel {
	final TextReader reader;
	final Context context;
	final RelativeLayout container;
	LinearLayout root;
	LinearLayout subContainer;
	CheckSwitchBox gravityBox;
	/**
	 * Set by showPanel and cleared only by hidePanel; hideWithAnimation leaves it set, so a show
	 * during the out animation is ignored.
	 */
	private boolean shown;
	private final View.OnClickListener tagListener;

	ReaderPreferencePanel(TextReader reader, RelativeLayout container) {
		this.reader = reader;
		// The reader doubles as the Context, so TextReader must be a Context.
		this.context = reader;
		this.container = container;
		this.tagListener = new SettingTagClickListener(this);
	}

	final boolean isShown() {
		return shown;
	}

	final void showPanel() {
		if (shown)
			return;
		// The panel is built once and reused; settings changed elsewhere appear only after
		// resetState.
		if (root == null)
			build();
		// Full width, wrapped height, pinned to the bottom of the container.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(root, lp);
		root.startAnimation(SkinManager.getInstance().inFromBottomAnim);
		shown = true;
	}

	final void hideWithAnimation() {
		if (!shown)
			return;
		root.startAnimation(SkinManager.getInstance().outToBottomAnim);
		// Removal is delayed so the out animation can play first.
		root.postDelayed(new RemoveViewRunnable(this), 300L);
	}

	/** The panel is off the screen. */
	final void hidePanel() {
		shown = false;
	}

	/** Builds the options again from the settings (the labels follow the read mode). */
	final void resetState() {
		// Before the first build there is nothing to refill.
		if (subContainer != null)
			fill();
	}

	private void build() {
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// The background is picked only when the panel is built, so a later switch to night mode
		// does not change it.
		root.setBackgroundResource(Config.ReaderSec.iNightmode ? R.drawable.menu_bg_noshadow_night : R.drawable.menu_bg_noshadow);
		int pad = (int) (context.getResources().getDisplayMetrics().density * 10);
		root.setPadding(pad, pad, pad, pad);
		// A clickable root takes taps on the panel's empty areas, so they do not reach the page
		// below.
		root.setClickable(true);
		subContainer = root;
		fill();
	}

	private void fill() {
		// Rows are removed and built afresh, so the cells always show the current settings.
		subContainer.removeAllViews();
		boolean gestures = Config.ReaderSec.iReadMode == 0;
		addRow("翻页方式", new String[]{"手势翻页", "点击翻页"}, 60, Config.ReaderSec.iReadMode + 60);
		// The second row changes meaning with the read mode but always uses tags 10 to 12; e.g.
		// read mode 0 with gesture type 1 selects tag 11.
		addRow(gestures ? "滑动方向" : "翻页效果", gestures ? new String[]{"左右", "上下", "任意"} : new String[]{"无", "平移", "渐隐"}, 10,
				(gestures ? Config.ReaderSec.iGestureType : Config.ReaderSec.iPageAnimType) + 10);
		// Tags 0 to 2; the cell whose tag equals iMovePageAction is selected.
		addRow("点击区域", new String[]{"左右", "全屏", "上下"}, 0, Config.ReaderSec.iMovePageAction);

		LinearLayout switches = new LinearLayout(context);
		switches.setOrientation(LinearLayout.HORIZONTAL);
		gravityBox = new CheckSwitchBox(context);
		// Ids 1 and 2 tell the two switches apart; each gets its own PageEdgeSwitchListener.
		gravityBox.setId(1);
		gravityBox.setLabel("重力感应");
		gravityBox.setSwitchChecked(Config.ReaderSec.iGravity);
		gravityBox.setCheckCallback(new PageEdgeSwitchListener(this));
		switches.addView(gravityBox, new LinearLayout.LayoutParams(0, -2, 1f));
		CheckSwitchBox edgeBox = new CheckSwitchBox(context);
		edgeBox.setId(2);
		edgeBox.setLabel("书页边缘");
		edgeBox.setSwitchChecked(Config.ReaderSec.iPageEdgeEnable);
		edgeBox.setCheckCallback(new PageEdgeSwitchListener(this));
		switches.addView(edgeBox, new LinearLayout.LayoutParams(0, -2, 1f));
		subContainer.addView(switches);

		LinearLayout last = new LinearLayout(context);
		last.setOrientation(LinearLayout.HORIZONTAL);
		CheckBox volume = new CheckBox(context);
		volume.setText("音量键翻页");
		volume.setTag(Integer.valueOf(1));
		// Checked only for iVolumePageAction 2; any other value shows unchecked.
		volume.setChecked(Config.ReaderSec.iVolumePageAction == 2);
		volume.setOnCheckedChangeListener(new SettingCheckedListener(this));
		last.addView(volume, new LinearLayout.LayoutParams(0, -2, 1f));
		// Tag 50, never marked as selected.
		LinearLayout more = option("更多设置", 50, false);
		last.addView(more, new LinearLayout.LayoutParams(0, -2, 1f));
		subContainer.addView(last);
	}

	// a row: its label, then one cell per option, tagged firstTag, firstTag + 1, ...
	private void addRow(String label, String[] options, int firstTag, int selectedTag) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		TextView title = new TextView(context);
		title.setText(label);
		title.setTextColor(0xFF535353);
		row.addView(title, new LinearLayout.LayoutParams(-2, -2));
		for (int i = 0; i < options.length; i++)
			row.addView(option(options[i], firstTag + i, firstTag + i == selectedTag), new LinearLayout.LayoutParams(0, -2, 1f));
		subContainer.addView(row);
	}

	private LinearLayout option(String text, int tag, boolean selected) {
		// Inflated without a parent; its first child must be a TextView, as the cast below
		// requires.
		LinearLayout cell = (LinearLayout) reader.getLayoutInflater().inflate(R.layout.reader_preference_subitem_text, null);
		cell.setTag(Integer.valueOf(tag));
		cell.setOnClickListener(tagListener);
		TextView tv = (TextView) cell.getChildAt(0);
		tv.setText(text);
		tv.setSelected(selected);
		return cell;
	}
}
