/*
 * Reads everything from the tapped view's tag and its parent row. A stepper finds the row's seek
 * bar and routes the new value through applySeekValue. An option cell writes its setting directly,
 * updates the selection marks of its row and redraws the page.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;

/**
 * Buttons and option cells of the layout panel. A tag {MIN_VALUE or MAX_VALUE, code} steps the
 * row's setting down or up by one; an Integer tag picks an option: 10 to 12 the paragraph indent
 * (0 to 2 characters), 0 to 5 the underline, and 3 on the font style page the shadow settings.
 */
final class LayoutPanelClickListener implements View.OnClickListener {
	final ReaderPreferenceView view;

	LayoutPanelClickListener(ReaderPreferenceView view) {
		this.view = view;
	}

	// the font style page's row of effect check boxes
	private static boolean hasCheckBox(ViewGroup row) {
		for (int i = 0; i < row.getChildCount(); i++) {
			View c = row.getChildAt(i);
			if (c instanceof ViewGroup && ((ViewGroup) c).getChildCount() > 0 && ((ViewGroup) c).getChildAt(0) instanceof CheckBox)
				return true;
		}
		return false;
	}

	@Override
	public final void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof Object[]) {
			Object[] t = (Object[]) tag;
			int code = (Integer) t[1];
			SeekBar bar = (SeekBar) ((ViewGroup) v.getParent()).findViewById(R.id.seekbar_entry);
			// Values are kept as progress plus the code's offset. With progress 5 and offset 10
			// the value is 15 and a minus step gives 14. The range check drops a step that would
			// go below progress 0 or above the bar's max.
			int value = bar.getProgress() + SeekChangeListener.offsetOf(code);
			value += ((Integer) t[0]).intValue() == Integer.MIN_VALUE ? -1 : 1;
			if (value - SeekChangeListener.offsetOf(code) < 0 || value - SeekChangeListener.offsetOf(code) > bar.getMax())
				return;
			ReaderPreferenceView.applySeekValue(view, code, value, bar);
			return;
		}
		int option = (Integer) tag;
		ViewGroup row = (ViewGroup) v.getParent();
		// Option 3 also exists in the underline row; only a row of check boxes, as on the font
		// style page, turns it into the shadow settings.
		if (option == 3 && hasCheckBox(row)) {
			view.reader.startActivity(new Intent(view.reader, FontShadowSettingTab.class));
			return;
		}
		if (option >= 10)
			Config.ReaderSec.iNewPrgInded = option - 10;
		else
			Config.ReaderSec.iFontunderline = option;
		// only the tapped option of its row stays selected
		for (int i = 0; i < row.getChildCount(); i++) {
			View cell = row.getChildAt(i);
			if (cell instanceof ViewGroup && cell.getTag() instanceof Integer)
				((ViewGroup) cell).getChildAt(0).setSelected(cell == v);
		}
		TextReader.updatePageView(view.reader, 1);
	}
}
