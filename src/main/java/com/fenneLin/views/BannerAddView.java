/*
 * Each ad gets its own ImageView child, tagged with its AdItem, so every step finds that view
 * through findViewWithTag or by comparing tags. addItem posts message 0 to the handler, and the
 * steps then run on the handler's thread as static methods that take the view. Children start
 * invisible, and showItem makes only one of them visible, reporting the exposure the first time.
 * recycleItem clears an item's retry count and exposed flag whenever its view goes, so an ad that
 * comes back is counted again.
 */
package com.fenneLin.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.ad.AdExposureTracker;
import com.fenneLin.resource.ImageLoader;

/**
 * A banner that shows ads one at a time. BannerAddHandler runs its steps: add an ad's view, retry
 * its picture, recycle, show, hide, and refresh. An ad is reported as shown when it appears; when
 * no ad is left the banner hides.
 */
public class BannerAddView extends FrameLayout {
	final Handler handler = new BannerAddHandler(this);
	/** Retries of one ad's picture before giving up. */
	int maxRetryCount = 2;
	/** Wait before a retry, in ms. */
	long retryDelay = 3000L;

	public BannerAddView(Context context) {
		super(context);
	}

	public BannerAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows a new ad. */
	public void addItem(AdItem item) {
		handler.obtainMessage(0, item).sendToTarget();
	}

	static void addItemView(BannerAddView view, AdItem item) {
		ImageView image = new ImageView(view.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setTag(item);
		// Invisible until showItem picks it.
		image.setVisibility(INVISIBLE);
		view.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadItemImage(view, item, 0L);
	}

	/** Loads the ad's picture after delay ms and shows the ad. */
	static void loadItemImage(BannerAddView view, AdItem item, long delay) {
		View image = view.findViewWithTag(item);
		// The view is gone (hideItem or refresh removed it); message 1 is sent with no item.
		if (image == null) {
			view.handler.obtainMessage(1, null).sendToTarget();
			return;
		}
		// The address goes in the tag_first slot, apart from the plain tag that holds the AdItem,
		// so setting one does not overwrite the other.
		image.setTag(R.id.tag_first, item.imageUrl);
		ImageLoader.getInstance().load((ImageView) image, false);
		// The load starts at once; only message 3 for the item waits delay ms.
		view.handler.sendMessageDelayed(view.handler.obtainMessage(3, item), delay);
	}

	static void onItemsExhausted(BannerAddView view) {
		view.setVisibility(GONE);
	}

	static void recycleItem(AdItem item) {
		item.retryCount = 0;
		item.exposed = false;
	}

	static void showItem(BannerAddView view, AdItem item) {
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			// Identity comparison: AdItem does not override equals, so only the child built for
			// this item matches.
			child.setVisibility(child.getTag() == item ? VISIBLE : INVISIBLE);
		}
		view.setVisibility(VISIBLE);
		// exposed keeps a re-shown ad from being reported twice until it is recycled.
		if (!item.exposed) {
			AdExposureTracker.getInstance().reportExposure(item);
			item.exposed = true;
		}
	}

	static void hideItem(BannerAddView view, AdItem item) {
		View child = view.findViewWithTag(item);
		if (child != null) {
			view.removeView(child);
		}
		recycleItem(item);
	}

	/** Drops every ad shown. */
	final void refresh() {
		// Items are recycled before their views go, because after removeAllViews no tag is left to
		// reach them by.
		for (int i = 0; i < getChildCount(); i++) {
			Object tag = getChildAt(i).getTag();
			if (tag instanceof AdItem) {
				recycleItem((AdItem) tag);
			}
		}
		removeAllViews();
	}
}
