/*
 * Clears all three radio groups of the category filter dialog when tapped. It only changes the
 * dialog's choices and applies nothing itself.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RadioGroup;

/**
 * Clears the choices of the filter dialog's three groups.
 */
final class ClearFilterListener implements View.OnClickListener {
	final Cmcc_BsCategoryDetail categoryDetail;
	final RadioGroup stateGroup;
	final RadioGroup wordCountGroup;
	final RadioGroup clickGroup;

	ClearFilterListener(Cmcc_BsCategoryDetail categoryDetail, RadioGroup stateGroup, RadioGroup wordCountGroup,
			RadioGroup clickGroup) {
		this.categoryDetail = categoryDetail;
		this.stateGroup = stateGroup;
		this.wordCountGroup = wordCountGroup;
		this.clickGroup = clickGroup;
	}

	@Override
	public void onClick(View v) {
		// clearCheck leaves each group with no checked button, so getCheckedRadioButtonId returns
		// -1 afterwards.
		stateGroup.clearCheck();
		wordCountGroup.clearCheck();
		clickGroup.clearCheck();
	}
}
