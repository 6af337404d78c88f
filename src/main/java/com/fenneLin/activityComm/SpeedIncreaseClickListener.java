/*
 * Raises the auto-read value by one step through changeAutoReadSpeed(true), first resuming a
 * paused auto-read. On success, the label and seek bar are rebuilt from
 * BookCheck.getAutoReadSpeed(). On failure, a toast reports the maximum; in mode 2 the wording
 * speaks of page-turn delay.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.views.BookCheck;
import com.fenneLin.views.SkinSeekBar;

final class SpeedIncreaseClickListener implements View.OnClickListener {
    final TextReader reader;
    final TextView speedText;
    final SkinSeekBar speedBar;

    SpeedIncreaseClickListener(TextReader textReader, TextView textView, SkinSeekBar skinSeekBar) {
        this.reader = textReader;
        this.speedText = textView;
        this.speedBar = skinSeekBar;
    }

    @Override
    public final void onClick(View view) {
        // Resuming first means a click while paused both restarts auto-read and changes the speed.
        if (this.reader.bookView.isAutoReadPaused()) {
            this.reader.bookView.resumeAutoRead();
        }
        // A false return means no step was taken, so only the limit toast shows.
        if (this.reader.bookView.changeAutoReadSpeed(true)) {
            if (Config.ReaderSec.iAutoReadType == 2) {
                this.speedText.setText(String.format("翻页延时: %d秒", new Object[]{Integer.valueOf(BookCheck.getAutoReadSpeed())}));
                // Both branches set progress to speed minus min, so with speed 8 and min 2 the bar
                // sits at 6; only the label text differs.
                this.speedBar.setProgress(BookCheck.getAutoReadSpeed() - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
            } else {
                this.speedText.setText(String.format("当前速度: %d", new Object[]{Integer.valueOf(BookCheck.getAutoReadSpeed())}));
                this.speedBar.setProgress(BookCheck.getAutoReadSpeed() - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
            }
        } else if (Config.ReaderSec.iAutoReadType == 2) {
            this.reader.toast.setText("已达到最大翻页延时");
            this.reader.toast.show();
        } else {
            this.reader.toast.setText("已达到最大速度");
            this.reader.toast.show();
        }
    }
}
