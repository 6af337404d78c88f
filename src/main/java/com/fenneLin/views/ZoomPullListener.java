/*
 * Shrinks or shifts the zoom header while the content is over-scrolled. The pulled height is saved
 * in pulledHeight for the release listener to read.
 */
package com.fenneLin.views;

import com.fenneLin.util.ViewUtils;

// 手指在屏幕中上下滑动时改变header的高度或偏移
final class ZoomPullListener implements OnOverScrollListener {
    final ZoomOverScrollView zoomView;

    ZoomPullListener(ZoomOverScrollView zoomOverScrollView) {
        zoomView = zoomOverScrollView;
    }

	@Override
	public final void onOverScrolled(int dy, int i2) {
		// Example: headerHeight 300 and dy 50 give 250.
		int newh = zoomView.headerHeight - dy;
        zoomView.pulledHeight = newh; // 滑动后header的新高度

        // Below minHeaderHeight the header itself is resized; otherwise padding moves its content.
        if (newh < zoomView.minHeaderHeight) {
            zoomView.setHeaderHeight(newh); // 改变header的高度
        } else if (zoomView.headerView.getHeight() != zoomView.minHeaderHeight) {
            if (zoomView.headerShifted) {
                // headerShifted picks bottom padding instead of top. The value is negative when
                // pulled below full height, e.g. 250 - 300 = -50.
                zoomView.headerView.setPadding(0, 0, 0, newh - zoomView.headerHeight);
            } else {
                zoomView.headerView.setPadding(0, newh - zoomView.headerHeight, 0, 0);
            }
            // The foreground scale is reset, so no zoom remains while the header is shrunk.
            ViewUtils.setScale(zoomView.foregroundView, 1.0f);
            zoomView.headerView.invalidate();
        }
    }
}
