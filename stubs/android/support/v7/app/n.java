// Stand-in for android.support.v7.app.n, the obfuscated alert dialog of the AppCompat library:
// it holds the platform's AlertDialog that the builder o made and shows.
package android.support.v7.app;

import android.app.AlertDialog;

public class n {
	final AlertDialog dialog;

	n(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
