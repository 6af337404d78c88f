/*
 * Result callback of a progress-input dialog. On result 0 it passes the input's text, unparsed, to
 * the reader's jumpToProgress, but only when the text is non-empty; other results do nothing.
 */
package com.fenneLin.activityComm;

import android.widget.EditText;

import com.fenneLin.dialog.ResultCallback;

//输入进度
final class ProgressInputCallback implements ResultCallback{
	private final EditText progressInput;
	private final TextReader reader;
	ProgressInputCallback(TextReader _reader, EditText input) {
		reader = _reader;
		progressInput = input;
	}

	@Override
	public void onResult(int result) {
		if(result == 0){
			String sProgress = progressInput.getText().toString();
			if(sProgress != null && sProgress.length() > 0){
				reader.jumpToProgress(sProgress);
			}
		}
	}
}
