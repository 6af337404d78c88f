package com.fenneLin.common;

/**
 * One round of ServiceHelper's unread message check.
 */
final class MessageCheckTask implements Runnable {
	final ServiceHelper helper;

	MessageCheckTask(ServiceHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void run() {
		helper.check();
	}
}
