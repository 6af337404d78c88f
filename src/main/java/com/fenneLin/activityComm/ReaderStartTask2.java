/*
 * Calls the reader's onDelayedStart when run.
 */
package com.fenneLin.activityComm;

final class ReaderStartTask2 implements Runnable {
	private final TextReader reader;
	ReaderStartTask2(TextReader _reader) {
		reader = _reader;
	}

	@Override
	public void run() {
		reader.onDelayedStart();
	}
	
}
