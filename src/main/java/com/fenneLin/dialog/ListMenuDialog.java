/*
 * Builds and shows a full-width menu dialog anchored to the bottom, with one horizontal line per
 * row map and colours picked by night mode. Each labelled entry becomes a text view whose
 * MenuEntryClickListener reports the entry's index to the given listener. Tapping an entry does
 * not close the dialog, so the caller has to dismiss it.
 */
package com.fenneLin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.adapter.MenuItemListener;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * Bottom menu of rows of up to four entries. Entry k of a row (1 to 4) is labelled by the row's
 * "item"+k and picks the index under "id"+k; a row of one entry may keep it under "" (as the file
 * manager's rows do); otherwise the entry's place counted over all entries from 0.
 */
public final class ListMenuDialog {
	private ListMenuDialog() {
	}

	public static Dialog create(Activity activity, List<Map<String, Object>> rows, MenuItemListener listener) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		boolean night = Config.ReaderSec.iNightmode;
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(night ? 0xFF414141 : 0xFFFFFFFF);
		panel.setBackgroundDrawable(bg);
		int pad = AppUtils.dpToPx(14.0F);
		// Running count of labelled entries across all rows; it becomes the index of any entry
		// without an Integer id.
		int place = 0;
		for (Map<String, Object> row : rows) {
			LinearLayout line = new LinearLayout(activity);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int k = 1; k <= 4; k++) {
				Object label = row.get("item" + k);
				// A slot with no label is skipped and does not use up a place.
				if (label == null)
					continue;
				Object id = row.get("id" + k);
				if (id == null && row.size() == 2)
					id = row.get("");
				// Example: rows {item1, item2} and {item1} with no ids give indexes 0, 1 and 2. An
				// entry with id1 = 7 reports 7 but still advances place.
				int index = id instanceof Integer ? (Integer) id : place;
				place++;
				TextView entry = new TextView(activity);
				entry.setText(label.toString());
				entry.setGravity(Gravity.CENTER);
				entry.setTextSize(15.0F);
				entry.setTextColor(night ? 0xFF888888 : 0xFF4C4C4C);
				entry.setPadding(0, pad, 0, pad);
				entry.setOnClickListener(new MenuEntryClickListener(listener, index));
				// A width of zero with weight 1 splits each line evenly among its entries.
				line.addView(entry, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			}
			panel.addView(line);
		}
		dialog.setContentView(panel);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
}
