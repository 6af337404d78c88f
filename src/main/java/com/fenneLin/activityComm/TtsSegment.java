/*
 * One sentence for speech: its text, start and end positions in the book view, and whether it is
 * flagged as the last one; TtsCompletedRunnable uses that flag to decide whether to reload text.
 */
package com.fenneLin.activityComm;

final class TtsSegment 
{
	TtsSegment(TtsController v, String t, int s, int e, boolean l) 
	{
		this.owner=v;
		this.text = t;
		this.startPos = s;
		this.endPos = e;
		this.isLast = l;
	}

	String text;
	int startPos;
	int endPos;
	boolean isLast;
	
	private TtsController owner;
}
