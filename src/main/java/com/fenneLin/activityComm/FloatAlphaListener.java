/*
 * Animation progress listener that fades the controller's floating button by setting its alpha to
 * 1 minus the progress value.
 */
package com.fenneLin.activityComm;

import com.fenneLin.anim.AnimProgressListener;
import com.fenneLin.misc.AlphaUtils;

final class FloatAlphaListener implements AnimProgressListener 
{
	FloatAlphaListener(TtsController v, TextReader r)
	{
		this.owner=v;
		this.reader=r;
    }

	@Override
	public final void onProgress(float value) 
	{
        // From 0.7 onward the alpha is left unchanged, so this listener never sets it below 0.3;
        // e.g. progress 0.5 gives alpha 0.5.
        if (value >= 0.7f) return;
        AlphaUtils.setAlpha(owner.floatButton, 1 - value);
	}

    private TextReader reader;
    private TtsController owner;
}
