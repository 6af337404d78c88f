/*
 * Shows a guide image chosen by the default_intent_key extra: type 0 and type 1 each show their
 * own guide, and types 2 and 3 share a third. Tapping the image records a seen flag for types 0
 * and 2 and closes with a scale-alpha animation. Every key is consumed, so the tap is the only way
 * out.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;

public class ReaderGuidance extends BaseActivity implements
        View.OnClickListener {
    private int guideType;
    private ImageView guideImage;

    @Override
    public void onClick(View v) {
        // Types 1 and 3 store no flag.
        if (guideType == 0) {// 如果是阅读中导读
            Config.PutBoolean("reader_guidance_tip", true);
        } else if (guideType == 2) {
            Config.PutBoolean("tts_guidance_tip", true);
        }
        finishWithAnimation(R.anim.activity_scale_alpha_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_guide);
        guideType = getIntent().getIntExtra("default_intent_key", 0);

        final Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Follows the reader's full-screen setting and uses a translucent status bar.
        AppUtils.setFullScreenFlag(attrs, Config.ReaderSec.iFullScreen);
        AppUtils.setTranslucentStatus(attrs);
        window.setAttributes(attrs);

        guideImage = (ImageView) findViewById(R.id.naviIv);
        guideImage.setOnClickListener(this);
        if (guideType == 0) {// 阅读中导读
            guideImage.setImageResource(R.drawable.newer_guide_1);
        } else if (guideType == 1) {
            guideImage.setImageResource(R.drawable.newer_guide_2);
        } else if (guideType == 2 || guideType == 3) {
            guideImage.setImageResource(R.drawable.newer_guide_3);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows every key, including back.
        return true;
    }
}
