/*
 * Confirmation callback for renaming a search result row, using the text field and row position
 * captured when the dialog was built.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.dialog.ResultCallback;

import java.util.Map;

final class RenameConfirmListener implements ResultCallback {
	final FileSearchResult activity;
	final EditText input;
	final int position;

	RenameConfirmListener(FileSearchResult activity, EditText input, int position) {
		this.activity = activity;
		this.input = input;
		this.position = position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int index) {
		// Only button index 0 renames; other indexes do nothing.
		if (index == 0) {
			String newName = input.getText().toString();
			// Empty input is ignored.
			if (newName != null && newName.length() > 0) {
				// The row's name and the list change only after filelet reports success; a failed
				// rename shows nothing.
				if (activity.filelet.renameItem(position, newName)) {
					activity.items.get(position).put("name", newName);
					((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
					Toast.makeText(activity.getBaseContext(), R.string.rename_success, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
