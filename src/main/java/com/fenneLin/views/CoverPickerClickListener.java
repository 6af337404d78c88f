/*
 * Handles the three buttons of the edit-cover panel, closing the panel before acting. Picking from
 * a file and taking a picture go to the owner's pickListener. "Restore default" resets the cover
 * depending on the current cover path and type.
 */
package com.fenneLin.views;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

final class CoverPickerClickListener implements View.OnClickListener {
	
	final BookCoverEditor owner;
	final SlideDialog dialog;
	final View anchorView;
	
	CoverPickerClickListener(BookCoverEditor owner, SlideDialog dialog, View anchorView) {
		this.dialog = dialog;
		this.owner = owner;
		this.anchorView = anchorView;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		switch (view.getId()) {
		case R.id.pers_take_pic_fr_file:
			owner.pickListener.onViewClicked(anchorView);
			break;
		case R.id.pers_take_pic_tv:
			owner.pickListener.onCancel();
			break;
		case R.id.perstodefault_tv:
			// A path without "_cover_" is cleared to the placeholder. A path with it and type 2 is
			// written as both main and user-defined cover, ending at type 2. Otherwise nothing
			// changes.
			if (!owner.item.iCoverPath.contains("_cover_")) {
				owner.updateCover("",BookCoverEditor.mainCoverRequest);
				owner.setUserCover("", 1);
				owner.setCoverVisible(false);
				owner.updateListener.onClear();
			} else if (owner.item.iCoverType == 2) {
				owner.updateCover(owner.item.iCoverPath,BookCoverEditor.mainCoverRequest);
				owner.setUserCover(owner.item.iCoverPath, 1);
				owner.setCoverVisible(true);
				owner.updateListener.onClear();
			}
			break;
		}
	}

}
