/*
 * Refreshes the remark list when the note dialog goes away. It clears the fragment's remarkDialog,
 * so later checks of that field see no open dialog. It then asks the adapter to redraw, so a saved
 * note shows at once.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.adapter.SimpleExpandableAdapter;

/** The note dialog of the remark list closed: the list shows the notes as they are now. */
final class RemarkDialogDismissListener implements DialogInterface.OnDismissListener {
	private final AllBookRemarksFragment fragment;

	RemarkDialogDismissListener(AllBookRemarksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.remarkDialog = null;
		SimpleExpandableAdapter adapter = (SimpleExpandableAdapter) fragment.listView.getExpandableListAdapter();
		// Skipped when the list has no adapter yet.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
