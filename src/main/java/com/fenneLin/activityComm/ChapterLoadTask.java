/*
 * Runnable that restarts reading from a segment's start position: it sets the controller's pending
 * offsets, loads the matching text and plays it, or closes the dialog with a toast when there is
 * no text.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

final class ChapterLoadTask implements Runnable
{
	ChapterLoadTask(TtsController v, TtsSegment t)
	{
		this.owner=v;
		this.segment=t;
	}

	@Override
	public final void run() 
	{
		// packed position: lower 16 bits are the offset, the rest selects the text to load
		final long apos = owner.reader.bookView.locatePosition(segment.startPos);
		// Both pending fields must hold the low 16 bits before playText runs; e.g. apos 0x30005
		// gives offset 5, and 3 is passed as the selector.
		owner.pendingSkip = owner.pendingOffset = (int)(apos&0xFFFF);
		final String nexttxt = owner.reader.getCurrentText(true,(int)(apos>>16));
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
	private TtsSegment segment;
}
