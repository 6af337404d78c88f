package com.fenneLin.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

final class TabView extends TextView {


	private int tabIndex;
	
	protected TabView(Context context) {
		super(context);
	}

	TabPageIndicator indicator;

	public final int getTabIndex() {
		return tabIndex;
	}

	@Override
	public final void onMeasure(int i, int i2) {
		super.onMeasure(i, i2);
		// A tab wider than a positive tabWidthLimit is re-measured at exactly that width.
		// Zero or less means no limit.
		if (indicator.tabWidthLimit > 0 && getMeasuredWidth() > indicator.tabWidthLimit) {
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(indicator.tabWidthLimit, View.MeasureSpec.EXACTLY), i2);

		}
		
	}
}
