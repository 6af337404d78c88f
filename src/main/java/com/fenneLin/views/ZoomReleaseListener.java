/*
 * On release, gives the header its final height: heights below full size are set through padding,
 * and heights above it by stretching and scaling the foreground. It starts from the height the
 * pull listener stored in pulledHeight.
 */
package com.fenneLin.views;

import com.fenneLin.util.ViewUtils;

// 手指滑动相关的事件监听
final class ZoomReleaseListener implements OnReleaseListener {
    final ZoomOverScrollView zoomView;

    ZoomReleaseListener(ZoomOverScrollView zoomOverScrollView) {
        zoomView = zoomOverScrollView;
    }

	@Override
	public final void onRelease(int dy) {
        // header 要展示的高度
		int header = zoomView.pulledHeight - dy;
        // The result never goes below minHeaderHeight.
        if (header < zoomView.minHeaderHeight) {
            header = zoomView.minHeaderHeight;
        }

        // Nothing changes when the header already has that height.
        if (header != zoomView.headerView.getHeight()) {
            // Below full height, the header keeps its size and a negative padding hides the rest:
            // on the bottom when headerShifted, on the top otherwise.
            if (header < zoomView.headerHeight) {
                if (zoomView.headerShifted) {
                    zoomView.headerView.setPadding(0, 0, 0, header - zoomView.headerHeight);
                } else {
                    zoomView.headerView.setPadding(0, header - zoomView.headerHeight, 0, 0);
                }
                ViewUtils.setScale(zoomView.foregroundView, 1.0f);
                zoomView.headerView.invalidate();
            } else {
                // At or above full height, the padding is cleared and the foreground gets the new
                // height with a matching scale; for example, 360 over 300 gives 1.2.
                zoomView.headerView.setPadding(0, 0, 0, 0);
                zoomView.foregroundView.getLayoutParams().height = header;
                ViewUtils.setScale(zoomView.foregroundView, (1.0f * header) / zoomView.headerHeight);
                // requestLayout is needed for the changed height to take effect.
                zoomView.foregroundView.requestLayout();
            }
        }
    }
}
