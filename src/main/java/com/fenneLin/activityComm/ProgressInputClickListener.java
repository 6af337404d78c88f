/*
 * Reads a percentage from the input and passes it as a fraction to the reader's
 * jumpToProgressChapter.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

//点击去输入的进度
final class ProgressInputClickListener implements View.OnClickListener {
	private final EditText progressInput;
	private final TextReader reader;
	
	ProgressInputClickListener(TextReader _reader,EditText input) {
		reader = _reader;
		progressInput = input;
	}

	@Override
	public void onClick(View view) {
		try {
			// The text is a percent, so "42.5" becomes 0.425, and anything above 100 is clamped to
			// 1.0. Text that fails to parse lands in the catch, which shows a toast asking for a
			// valid value.
			double progress = Double.parseDouble(progressInput.getText().toString()) / 100.0;
			
			progress = (progress > 1) ? 1 : progress;

			reader.jumpToProgressChapter(progress);
		} catch (Exception e) {
			Toast.makeText(reader, "请输入合法的进度值", Toast.LENGTH_SHORT).show();
		}
	}
}
