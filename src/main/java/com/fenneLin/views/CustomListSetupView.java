package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.aerfa.reader.R;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * Settings row with a title and the chosen entry as summary; opened, it lists all entries and a
 * tap on one selects it, closes the list and tells the ListSetupListener.
 */
public class CustomListSetupView extends LinearLayout {
	private final AutoNightTextView titleView;
	private final AutoNightTextView summaryView;
	private final LinearLayout choicesView;
	private SettingListModel.listContent content;
	private ListSetupListener listener;

	public CustomListSetupView(Context context) {
		this(context, null);
	}

	public CustomListSetupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = AppUtils.dpToPx(15.0F);
		LinearLayout header = new LinearLayout(context);
		header.setId(R.id.header);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(pad, pad, pad, pad);
		titleView = new AutoNightTextView(context);
		titleView.setId(R.id.title);
		titleView.setTextSize(16.0F);
		header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		summaryView = new AutoNightTextView(context);
		summaryView.setId(R.id.summary);
		summaryView.setTextSize(14.0F);
		header.addView(summaryView);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		choicesView = new LinearLayout(context);
		choicesView.setOrientation(VERTICAL);
		choicesView.setVisibility(View.GONE);
		addView(choicesView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		SkinManager skin = SkinManager.getInstance();
		if (skin != null) {
			titleView.setTextColors(skin.dayColors[2], skin.nightColors[2]);
			summaryView.setTextColors(skin.dayColors[3], skin.nightColors[3]);
		}
	}

	public void setContent(SettingListModel.listContent listContent) {
		content = listContent;
		titleView.setText(listContent.subTitle);
		choicesView.removeAllViews();
		int pad = AppUtils.dpToPx(12.0F);
		SkinManager skin = SkinManager.getInstance();
		for (int i = 0; i < listContent.list.size(); i++) {
			AutoNightTextView entry = new AutoNightTextView(getContext());
			entry.setTextSize(15.0F);
			entry.setPadding(AppUtils.dpToPx(30.0F), pad, pad, pad);
			if (skin != null)
				entry.setTextColors(skin.dayColors[2], skin.nightColors[2]);
			entry.setOnClickListener(new ChoiceEntryClickListener(this, i));
			choicesView.addView(entry, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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

	/** Opens the list of entries, or closes it when open. */
	public void toggleExpand() {
		choicesView.setVisibility(choicesView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void showChoices() {
		toggleExpand();
	}

	final void select(int index) {
		for (int i = 0; i < content.list.size(); i++)
			content.list.get(i).selected = i == index;
		content.selectedPosition = index;
		showSelection();
		choicesView.setVisibility(View.GONE);
		if (listener != null)
			listener.onItemSelected(this, index);
	}

	private void showSelection() {
		for (int i = 0; i < content.list.size(); i++) {
			SettingListModel.dataContent item = content.list.get(i);
			((AutoNightTextView) choicesView.getChildAt(i)).setText(item.selected ? "✓ " + item.name : item.name);
		}
		if (content.selectedPosition >= 0 && content.selectedPosition < content.list.size())
			summaryView.setText(content.list.get(content.selectedPosition).name);
	}
}
