/*
 * Restores the original name as the pending search, showing the spinner, so results still match
 * the book, then searches with the typed name.
 */
package com.fenneLin.views;

final class RenameRunnable implements Runnable {

	final RenameClickListener owner;
	final String newName;

	RenameRunnable(RenameClickListener owner, String newName) {
		this.owner = owner;
		this.newName = newName;
	}

	@Override
	public final void run() {
		owner.owner.setLoadingTip(owner.originalName);
		owner.owner.updateListener.onSearch(newName);
	}

}
