/*
 * Confirm with non-empty text slides the base info back and, 300 ms later, searches with the typed
 * name; empty text is ignored. Cancel slides back and hides the keyboard.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.aerfa.reader.R;

final class RenameClickListener implements View.OnClickListener {

	final BookCoverEditor owner;
	final EditText editText;
	final View hiddenView;
	final View shownView;
	final String originalName;

	RenameClickListener(BookCoverEditor owner, EditText editText, View hiddenView, View shownView,
			String originalName) {
		this.owner = owner;
		this.editText = editText;
		this.hiddenView = hiddenView;
		this.shownView = shownView;
		this.originalName = originalName;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.retry_tv) {
			String newName = editText.getText().toString();
			if (newName != null && newName.length() > 0) {
				hiddenView.setAnimation(AnimationUtils.loadAnimation(owner.context, R.anim.transit_out_fromleft));
				hiddenView.setVisibility(View.INVISIBLE);
				shownView.setAnimation(AnimationUtils.loadAnimation(owner.context, R.anim.transit_in_fromleft));
				shownView.setVisibility(View.VISIBLE);
				// The search starts 300 ms later on the view's thread, once the panels have
				// switched back.
				shownView.postDelayed(new RenameRunnable(this, newName), 300);
			}

		} else {
			hiddenView.setAnimation(AnimationUtils.loadAnimation(owner.context, R.anim.transit_out_fromleft));
			hiddenView.setVisibility(View.INVISIBLE);
			shownView.setAnimation(AnimationUtils.loadAnimation(owner.context, R.anim.transit_in_fromleft));
			shownView.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) owner.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

}
