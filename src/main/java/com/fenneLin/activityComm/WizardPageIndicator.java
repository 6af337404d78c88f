/*
 * Draws one dot per wizard page as text, separated by spaces: filled for wizard.currentPage,
 * hollow otherwise.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The row of dots under the wizard's pages: the current page's dot is filled.
 */
public final class WizardPageIndicator extends TextView {
	WizardLocal wizard;

	public WizardPageIndicator(Context context) {
		super(context);
	}

	public WizardPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the wizard's current page. */
	public final void refresh() {
		// Until the wizard is attached and its pager has an adapter, nothing is redrawn and the
		// old text stays.
		if (wizard == null || wizard.pager.getAdapter() == null)
			return;
		int count = wizard.pager.getAdapter().getCount();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0)
				sb.append(' ');
			// With 3 pages and currentPage 1 the text is "○ ● ○"; a currentPage out of range fills
			// no dot.
			sb.append(i == wizard.currentPage ? '●' : '○');
		}
		setText(sb.toString());
	}
}
