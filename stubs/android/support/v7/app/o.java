// Stand-in for android.support.v7.app.o, the obfuscated builder of the AppCompat alert dialog:
// each call hands on to the platform's AlertDialog.Builder.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class o {
	private final AlertDialog.Builder builder;
	private final Context context;

	public o(Context context) {
		this.context = context;
		this.builder = new AlertDialog.Builder(context);
	}

	/**
	 * Titles the dialog with the application's name.
	 */
	public o c() {
		builder.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		return this;
	}

	/**
	 * Makes the dialog answerable only through its buttons (no back key, no outside touch).
	 */
	public o b() {
		builder.setCancelable(false);
		return this;
	}

	public o b(View view) {
		builder.setView(view);
		return this;
	}

	/**
	 * Negative button.
	 */
	public o b(CharSequence text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
		return this;
	}

	/**
	 * Positive button.
	 */
	public o a(CharSequence text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
		return this;
	}

	/**
	 * Creates the dialog and shows it.
	 */
	public n e() {
		return new n(builder.show());
	}
}
