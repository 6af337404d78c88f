/*
 * Switches the auto-read mode when one of three mode views is tapped, then rebuilds the speed
 * label and seek bar for the new mode. The view to deselect is picked from
 * Config.ReaderSec.iAutoReadType while it still holds the old mode. The new mode comes from the
 * tapped view's Integer tag, passed to the reader's changeReadType. After that call the label and
 * bar are rebuilt from iAutoReadType and BookCheck.getAutoReadSpeed(), and the bar measures the
 * speed as an offset from the mode's minimum.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.views.BookCheck;
import com.fenneLin.views.SkinSeekBar;

final class AutoReadModeClickListener implements View.OnClickListener {
    final TextReader reader;
    final SkinSeekBar speedBar;
    final TextView firstTypeView;
    final TextView secondTypeView;
    final TextView thirdTypeView;
    final TextView speedText;

    AutoReadModeClickListener(TextReader textReader, TextView textView, TextView textView2, TextView textView3, TextView textView4, SkinSeekBar skinSeekBar) {
        this.reader = textReader;
        this.firstTypeView = textView;
        this.secondTypeView = textView2;
        this.thirdTypeView = textView3;
        this.speedText = textView4;
        this.speedBar = skinSeekBar;
    }

    @Override
    public final void onClick(View view) {
        // Tapping the view that is already selected does nothing.
        if (!view.isSelected()) {
            // This must run before changeReadType, while iAutoReadType still names the old mode;
            // any value other than 0 or 1 deselects the third view.
            if (Config.ReaderSec.iAutoReadType == 0) {
                this.firstTypeView.setSelected(false);
            } else if (Config.ReaderSec.iAutoReadType == 1) {
                this.secondTypeView.setSelected(false);
            } else {
                this.thirdTypeView.setSelected(false);
            }
            view.setSelected(true);
            // The tag must be an Integer or the cast throws; everything below reads the mode and
            // speed after this call.
            this.reader.changeReadType((Integer) view.getTag());
            // Mode 2 shows a page-turn delay in seconds; every other mode shows a plain speed
            // value.
            if (Config.ReaderSec.iAutoReadType == 2) {
                this.speedText.setText(String.format("翻页延时: %d秒", new Object[]{Integer.valueOf(BookCheck.getAutoReadSpeed())}));
            } else {
                this.speedText.setText(String.format("当前速度: %d", new Object[]{Integer.valueOf(BookCheck.getAutoReadSpeed())}));
            }
            // The bar spans max minus min for the mode, and progress is the speed minus min: with
            // min 1, max 10 and speed 4, the bar max is 9 and progress is 3.
            this.speedBar.setMax(Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType] - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
            this.speedBar.setProgress(BookCheck.getAutoReadSpeed() - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
        }
    }
}
