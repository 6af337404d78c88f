/*
 * OnLoadListener kept by a fragment in which only onSuccess acts: it shows a short toast with the
 * fragment's context. Failure and cancel are silently ignored.
 */
package com.fenneLin.views;

import android.widget.Toast;

import com.fenneLin.misc.OnLoadListener;

/**
 * Told how sharing style 41's item ended; a finished share is confirmed to the user.
 */
final class RankDataListener implements OnLoadListener {
	final BookStoreStyle_41_Fragment fragment;

	RankDataListener(BookStoreStyle_41_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess() {
		Toast.makeText(fragment.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onCancel() {
	}
}
