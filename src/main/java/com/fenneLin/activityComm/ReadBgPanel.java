/*
 * Holds only a reference to the TextReader it was made for.
 */
package com.fenneLin.activityComm;

/**
 * The reader's panel of reading backgrounds, whose entries ReadBgAdapter draws in the colours of
 * the open book's page.
 */
final class ReadBgPanel {
	final TextReader reader;

	ReadBgPanel(TextReader reader) {
		this.reader = reader;
	}
}
