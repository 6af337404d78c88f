/*
 * Reports a single ad exposure for the fragment's adItem. Whichever of onResumed or onVisible
 * arrives first while exposed is false fills in the touch point and view size, reports, and sets
 * exposed. onHidden and onReset leave exposed untouched.
 */
package com.fenneLin.views;

final class StyleExposureListener48 implements ExposureCallback
{
	final com.fenneLin.views.BookStoreStyle_48_Fragment fragment;

	StyleExposureListener48(BookStoreStyle_48_Fragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onResumed()
	{
		if(!fragment.adItem.exposed) {
			// Touch and size are set before the report so the report carries them.
			fragment.adItem.setTouchX(fragment.touchPoint.x)
			.setTouchY(fragment.touchPoint.y)
			.setViewWidth(fragment.getWidth())
			.setViewHeight(fragment.getHeight());
			com.fenneLin.ad.AdExposureTracker.getInstance().reportExposure(fragment.adItem);
			fragment.adItem.exposed = true;
		}
	}

	@Override
	public final void onVisible()
	{
		// Same path as onResumed, so a resume followed by becoming visible still yields one
		// report.
		if(!fragment.adItem.exposed) {
			fragment.adItem.setTouchX(fragment.touchPoint.x)
			.setTouchY(fragment.touchPoint.y)
			.setViewWidth(fragment.getWidth())
			.setViewHeight(fragment.getHeight());
			com.fenneLin.ad.AdExposureTracker.getInstance().reportExposure(fragment.adItem);
			fragment.adItem.exposed = true;
		}

	}

	@Override
	public final void onHidden()
	{

	}

	@Override
	public final void onReset()
	{

	}
}
