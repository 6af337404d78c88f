/*
 * On/off settings row whose switch is only a display. The row's owner handles the tap and calls
 * toggle. setChecked changes the state silently, while toggle also informs the
 * ChoiceSetupListener. The setTitle, setChecked, isChecked and setListener families are plain
 * aliases of one another.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * Settings row with a title and an on/off switch. The row's owner calls toggle on a tap; the
 * ChoiceSetupListener hears of each toggle.
 */
public class CustomSingleChoice extends LinearLayout {
	private final AutoNightTextView titleView;
	private final CheckSwitchButton switcher;
	private ChoiceSetupListener listener;

	public CustomSingleChoice(Context context) {
		this(context, null);
	}

	public CustomSingleChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = AppUtils.dpToPx(15.0F);
		setPadding(pad, pad, pad, pad);
		titleView = new AutoNightTextView(context);
		titleView.setTextSize(16.0F);
		// Weight 1 with zero width lets the title take all space the switch leaves.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		switcher = new CheckSwitchButton(context);
		// The switch cannot be clicked, focused or enabled, so taps go to the row and its state
		// changes only through this class.
		switcher.setClickable(false);
		switcher.setFocusable(false);
		switcher.setEnabled(false);
		addView(switcher);
		SkinManager skin = SkinManager.getInstance();
		// Without a skin the default colours stay.
		if (skin != null) {
			titleView.setTextColors(skin.dayColors[2], skin.nightColors[2]);
			switcher.setTrackColor(skin.dayColors[4].iValue);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setChoiceTitle(String title) {
		setTitle(title);
	}

	public void setLabel(String title) {
		setTitle(title);
	}

	/** Sets the switch without telling the listener. */
	public void setChecked(boolean checked) {
		switcher.setChecked(checked);
	}

	public void setChoiceChecked(boolean checked) {
		setChecked(checked);
	}

	public boolean isChecked() {
		return switcher.isChecked();
	}

	public boolean isChoiceChecked() {
		return isChecked();
	}

	/** Flips the switch and tells the listener. */
	public void toggle() {
		switcher.setChecked(!switcher.isChecked());
		// The listener receives the state after the flip, so a switch that was off reports true.
		if (listener != null)
			listener.onChoiceChanged(this, switcher.isChecked());
	}

	public void setListener(ChoiceSetupListener choiceListener) {
		listener = choiceListener;
	}

	public void setOnChoiceListener(ChoiceSetupListener choiceListener) {
		setListener(choiceListener);
	}

	public void setChoiceListener(ChoiceSetupListener choiceListener) {
		setListener(choiceListener);
	}
}
