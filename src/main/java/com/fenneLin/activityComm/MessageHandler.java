/*
 * On any message, queues message 10 on reader.handler2 to arrive 60,000 ms (1×60×1000) later, then
 * calls reader.onMinuteTick.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

//处理消息
final class MessageHandler extends Handler {
	private final TextReader reader;
	
	MessageHandler(TextReader _reader) {
		super();
		reader = _reader;
	}

	@Override
	public void handleMessage(Message msg) {
		reader.handler2.sendEmptyMessageDelayed(10, 1*60*1000);
		reader.onMinuteTick();
	}
}
