/*
 * Runnable that moves to the next text: it requests it with selector 0 and plays it, or closes the
 * dialog with a toast when getCurrentText returns null.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

final class NextChapterRunnable implements Runnable
{

	NextChapterRunnable(TtsController v)
	{
		this.owner = v;
	}

	@Override
	public final void run() 
	{
		String nexttxt = owner.reader.getCurrentText(true,0);
		if (nexttxt != null) 
		{
			owner.playText(nexttxt);
		} 
		else 
		{
			owner.reader.dismissDialog();
			Toast.makeText(owner.reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
		}
	}
	
	private TtsController owner;
}
