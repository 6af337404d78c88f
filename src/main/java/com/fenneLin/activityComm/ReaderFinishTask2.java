/*
 * Finishes the reader only if its loaded flag is still false when this runs.
 */
package com.fenneLin.activityComm;

final class ReaderFinishTask2 implements Runnable {
	private final TextReader reader;
	ReaderFinishTask2(TextReader _reader) {
		reader = _reader;
	}

	@Override
	public void run() {
		if (!reader.loaded) {
			reader.finish();
		}
	}
}
