/*
 * Seek-bar listener with two modes. Chapter mode shows a chapter counter while dragging and jumps
 * to the chosen chapter on release. Ratio mode treats progress as hundredths of a percent: 1234
 * shows as "12.34%" and seeks to 1234 / 10000 = 0.1234 on release.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

import java.math.BigDecimal;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final boolean isChapterProgress;
    final TextReader reader;

    ProgressSeekListener(TextReader textReader, boolean z) {
        this.reader = textReader;
        this.isChapterProgress = z;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (this.isChapterProgress) {
            // Both numbers are 1-based, so progress 0 with max 99 reads "1/100章".
            this.reader.showProgressHint(String.format("%d/%d章", new Object[]{Integer.valueOf(i + 1), Integer.valueOf(seekBar.getMax() + 1)}));
            return;
        }
        BigDecimal bigDecimal = new BigDecimal((((double) i) * 1.0d) / 100.0d);
        // Scale 2 with rounding mode 4, which is BigDecimal.ROUND_HALF_UP.
        this.reader.showProgressHint(String.format("%s%%", new Object[]{bigDecimal.setScale(2, 4).toString()}));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // onProgressTouchStart here and onProgressTouchEnd after the seek bracket each drag.
        this.reader.onProgressTouchStart();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (this.isChapterProgress) {
            this.reader.chapterIndex = seekBar.getProgress();
            this.reader.seekToChapter(this.reader.chapterIndex);
        } else {
            this.reader.seekToRatio((((double) seekBar.getProgress()) * 1.0d) / 10000.0d);
        }
        this.reader.onProgressTouchEnd();
    }
}
