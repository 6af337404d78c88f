/*
 * Builds one tappable entry per list item under a title row, marks the selected one with a check,
 * and mirrors its name into the summary. setContent must run before select or showSelection,
 * because both walk content.list and read body's children by the same index. A tap on entry i
 * reaches select(i) through ChoiceEntryClickListener. select updates the model's flags, collapses
 * the list and then tells the listener.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.config.SettingListModel;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * Settings row with a title and the chosen entry as summary; opened, it lists all entries and a
 * tap on one selects it, closes the list and tells the ListSetupListener.
 */
public class CustomListSetupView extends SetupRowView {
	/**
	 * The model being shown; select writes its selected flags and selectedPosition back into it.
	 */
	private SettingListModel.listContent content;
	private ListSetupListener listener;

	public CustomListSetupView(Context context) {
		this(context, null);
	}

	public CustomListSetupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		body.setOrientation(VERTICAL);
	}

	public void setContent(SettingListModel.listContent listContent) {
		content = listContent;
		titleView.setText(listContent.subTitle);
		// Entries from an earlier list are dropped, so child i of body always matches content.list
		// item i.
		body.removeAllViews();
		int pad = AppUtils.dpToPx(12.0F);
		SkinManager skin = SkinManager.getInstance();
		for (int i = 0; i < listContent.list.size(); i++) {
			AutoNightTextView entry = new AutoNightTextView(getContext());
			entry.setTextSize(15.0F);
			entry.setPadding(AppUtils.dpToPx(30.0F), pad, pad, pad);
			if (skin != null)
				entry.setTextColors(skin.dayColors[2], skin.nightColors[2]);
			// Each entry's listener carries its own index, which comes back to select.
			entry.setOnClickListener(new ChoiceEntryClickListener(this, i));
			body.addView(entry, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		showSelection();
	}

	public void setListContent(SettingListModel.listContent listContent) {
		setContent(listContent);
	}

	public void setListener(ListSetupListener listSetupListener) {
		listener = listSetupListener;
	}

	public void setOnListSetupListener(ListSetupListener listSetupListener) {
		setListener(listSetupListener);
	}

	public void showChoices() {
		toggleExpand();
	}

	final void select(int index) {
		for (int i = 0; i < content.list.size(); i++)
			content.list.get(i).selected = i == index;
		content.selectedPosition = index;
		showSelection();
		// Collapses the list directly rather than through toggleExpand.
		body.setVisibility(View.GONE);
		if (listener != null)
			listener.onItemSelected(this, index);
	}

	private void showSelection() {
		for (int i = 0; i < content.list.size(); i++) {
			SettingListModel.dataContent item = content.list.get(i);
			((AutoNightTextView) body.getChildAt(i)).setText(item.selected ? "✓ " + item.name : item.name);
		}
		// An out-of-range selectedPosition, such as -1, leaves the summary as it was.
		if (content.selectedPosition >= 0 && content.selectedPosition < content.list.size())
			summaryView.setText(content.list.get(content.selectedPosition).name);
	}
}
