/*
 * Forwards the index of the tapped entry in the dialog's list to the reader, which applies the
 * preset at that index.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

/**
 * A page colour picked from the presets.
 */
final class ColorPresetClickListener implements DialogInterface.OnClickListener {
	final TextReader reader;

	ColorPresetClickListener(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		reader.applyColorPreset(which);
	}
}
