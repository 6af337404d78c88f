/*
 * Converts the battery broadcast's level and scale extras into a percentage for the page view;
 * level 45 of scale 50 gives 90. Missing extras default to 0 and 100.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//电池状态接收
final class BatteryReceiver extends BroadcastReceiver {
	private final TextReader reader;
	
	BatteryReceiver(TextReader _reader) {
		reader = _reader;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 100);         
		reader.pageView.setBatteryLevel(level*100 / scale);
	}
}
