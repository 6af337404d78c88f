/*
 * Base TextView for v2 tabs. It stores the tab index and gives empty setOffset, resetColors and
 * reset hooks, which subclasses such as TabGradientText override for swipe effects. onMeasure caps
 * a tab's width at the indicator's tabMaxWidth.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

class TabItemView extends TextView {
    protected int tabIndex;
    final TabPageIndicator_v2 indicator;

    public TabItemView(TabPageIndicator_v2 tabPageIndicator_v2, Context context) {
        super(context, (AttributeSet) null, 0);
        indicator = tabPageIndicator_v2;
    }

    public void setOffset(float offset) {
    }

    public void resetColors() {
    }

    public void reset() {
    }

    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A limit of zero or less means no cap. Otherwise a tab measuring, say, 260 against a
        // limit of 200 is measured again at exactly 200, keeping its height spec.
        if (indicator.tabMaxWidth <= 0 || getMeasuredWidth() <= indicator.tabMaxWidth) {
            return;
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(indicator.tabMaxWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
