/*
 * On each page selection, moves currentPage into previousPage, stores the new index and calls
 * updatePage; the scroll callbacks do nothing.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class WizardPageChangeListener implements ViewPager.OnPageChangeListener
{
	final WizardLocal wizard;

	WizardPageChangeListener(WizardLocal wizard)
	{
		this.wizard = wizard;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public final void onPageSelected(int arg0)
	{
		wizard.previousPage = wizard.currentPage;
		wizard.currentPage = arg0;
		WizardLocal.updatePage(wizard);
	}
}
