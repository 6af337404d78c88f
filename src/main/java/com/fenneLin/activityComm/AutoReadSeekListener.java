/*
 * Links the auto-read seek bar to the speed. While the bar moves, only the label changes; on
 * release, the value is applied to the book view. Progress is an offset from the current mode's
 * minimum in Config.ReaderSec.KMinAutoReadSpeed.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.config.Config;

final class AutoReadSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextReader reader;
    final TextView speedText;

    AutoReadSeekListener(TextReader textReader, TextView textView) {
        this.reader = textReader;
        this.speedText = textView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // The label shows min plus progress: with min 2 and progress 3 it shows 5, as seconds of
        // delay in mode 2 and as a speed otherwise.
        if (Config.ReaderSec.iAutoReadType == 2) {
            this.speedText.setText(String.format("翻页延时: %d秒", new Object[]{Integer.valueOf(Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType] + i)}));
        } else {
            this.speedText.setText(String.format("当前速度: %d", new Object[]{Integer.valueOf(Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType] + i)}));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // A paused auto-read resumes before the new speed is applied.
        if (this.reader.bookView.isAutoReadPaused()) {
            this.reader.bookView.resumeAutoRead();
        }
        int progress = seekBar.getProgress() + Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType];
        // Mode 2 passes the value as it stands. Other modes pass max minus value, so a higher bar
        // value passes a smaller number: with max 10 and value 7, 3 is passed.
        if (Config.ReaderSec.iAutoReadType == 2) {
            this.reader.bookView.setAutoReadSpeed(progress);
        } else {
            this.reader.bookView.setAutoReadSpeed(Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType] - progress);
        }
    }
}
