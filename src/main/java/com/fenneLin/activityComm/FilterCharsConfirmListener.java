/*
 * Confirm button of the speech text-filter dialog. It closes the dialog and saves the typed
 * characters as the speech filter setting. It then either reports that filtering was cancelled or
 * rebuilds the stored filter expression from those characters.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;

import common.util.text.strings.StringUtils2;

final class FilterCharsConfirmListener implements View.OnClickListener {
    final SpeechSetting setting;
    final SlideDialog dialog;
    final EditText input;

    FilterCharsConfirmListener(SpeechSetting setting, SlideDialog dialog, EditText input) {
        this.setting = setting;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        String filterChars = this.input.getText().toString();
        Config.ReaderSec.iTtsFilterChars = filterChars;
        // An empty input clears the filter and only shows a toast; a non-empty input rebuilds the
        // expression only when one is already stored.
        if (StringUtils2.isEmpty(filterChars)) {
            Toast.makeText(this.setting, "朗读文字过滤已取消", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils2.isEmpty(Config.ReaderSec.iFilterExpression)) {
            Config.ReaderSec.iFilterExpression = TextReader.buildFilterExpression(filterChars);
        }
    }
}
