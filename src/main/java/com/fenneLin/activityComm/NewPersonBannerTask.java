/*
 * Runnable posted by NewPersonDataListener that shows the new person dialog. It loads the cached
 * banner image named by newperson_banner and reads newperson_tips. When the activity has a title
 * plus either tips or an image, it records the title under newperson_words, shows the image dialog
 * and wires the confirm button to NewPersonConfirmClickListener.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;

final class NewPersonBannerTask implements Runnable {
	final NewPersonDataListener listener;

	NewPersonBannerTask(
			NewPersonDataListener instance) {
		listener = instance;
	}

	@Override
	public final void run() {
		Bitmap b = null;
		try {
			String banner = Config.GetString("newperson_banner", "");
			if (!TextUtils.isEmpty(banner)) {
				// The cached file is the banner key plus ".jpg" in the image loader's cache
				// directory.
				b = AppUtils.decodeSampledPath(ImageLoader.getInstance().getCachePath(banner + ".jpg", ImageLoader.getInstance().cacheDir), -1, -1);
			}
			String tips = Config.GetString("newperson_tips", "");
			// There is no dialog without a title, and none when both the tips and the image are
			// missing.
			if (!TextUtils.isEmpty(listener.activity.newPersonTitle)&&(!TextUtils.isEmpty(tips) || b != null)) {
				Config.PutString("newperson_words",
						listener.activity.newPersonTitle);
				SlideDialog d = AppUtils.showImageDialog(
						listener.activity, b, tips,
						listener.activity.newPersonTitle, null, true);
				if (d != null) {
					// Closing is left to the confirm listener, which calls dismiss() itself.
					d.setDismissible(false);
					View confirm = d.findViewById(R.id.confirm_tv);
					confirm.setOnClickListener(new NewPersonConfirmClickListener(this, d));
				}
			}
		} catch (Exception e) {

		}

	}
}
