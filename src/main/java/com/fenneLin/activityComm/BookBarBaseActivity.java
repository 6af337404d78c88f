package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.SkinManager;

/**
 * Base of the book bar's screens: they take the book server's answers and re-read their colours
 * on a skin change (applySkin; the screens add theirs).
 */
public class BookBarBaseActivity extends BaseActivity implements DataArrivedListener {

	@Override
	public void applyTheme() {
		applySkin();
	}

	/** The title bar's background; the screens add their own views. */
	public void applySkin() {
		View title = findViewById(R.id.title_text_container);
		if (title != null) {
			title.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		}
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		return true;
	}
}
