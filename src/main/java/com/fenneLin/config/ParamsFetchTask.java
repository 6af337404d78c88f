package com.fenneLin.config;

/**
 * Waits delay ms, then asks the book server for the online parameters and keeps the answer.
 * Runs on its own thread.
 */
final class ParamsFetchTask implements Runnable {
	final int delay;

	ParamsFetchTask(int delay) {
		this.delay = delay;
	}

	@Override
	public void run() {
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				return;
			}
		}
		String json = OnlineParams.fetch();
		if (json != null)
			OnlineParams.update(json);
	}
}
