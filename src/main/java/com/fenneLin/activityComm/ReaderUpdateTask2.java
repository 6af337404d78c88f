/*
 * Calls the reader's runDeferredUpdate when run.
 */
package com.fenneLin.activityComm;

final class ReaderUpdateTask2 implements Runnable {
	private final TextReader reader;

	ReaderUpdateTask2(TextReader _reader) {
		reader = _reader;
	}

	@Override
	public void run() {
		reader.runDeferredUpdate();
	}
}
