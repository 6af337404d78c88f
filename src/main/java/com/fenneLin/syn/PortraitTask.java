/*
 * Runs on the main thread via InforSynHelper's handler; setUser stores the changed user, so the
 * new portrait link survives a restart.
 */
package com.fenneLin.syn;

import com.fenneLin.entity.User;

/**
 * Sets the user's portrait link on the main thread.
 */
final class PortraitTask implements Runnable {
	final String link;

	PortraitTask(String link) {
		this.link = link;
	}

	@Override
	public void run() {
		User user = InforSyn.getInstance().getUser();
		user.setPortrait(link);
		InforSyn.getInstance().setUser(user);
	}
}
