/*
 * Shadows Toast.makeText. It builds the toast through ShadowToast's own makeText, then gives it a
 * LinearLayout view that holds a TextView with the same text. Code that looks up or styles a text
 * toast's view under Robolectric then finds one.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's text toasts have no view; on a device (the program targets API 28) a text toast's
 * view is a LinearLayout that holds the text, which AppUtils.showTopToast styles.
 */
@Implements(Toast.class)
public class DeviceToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		LinearLayout view = new LinearLayout(context);
		TextView message = new TextView(context);
		message.setText(text);
		view.addView(message);
		toast.setView(view);
		return toast;
	}
}
