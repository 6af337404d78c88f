/*
 * Runnable posted to the UI thread when one sentence finishes, which moves on to the next. It does
 * nothing unless playState is still 4. Each run advances sentenceIndex by one, highlights the new
 * sentence and speaks it. At the final sentence it first checks whether the book is still
 * downloading, and if so reloads text from that sentence's position. Past the end it loads the
 * next text, or closes the dialog when none remains.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.download.DownloadTask;
import com.fenneLin.theme.AppLog;

final class TtsCompletedRunnable implements Runnable
{
	TtsCompletedRunnable(TtsSpeakListener v)
	{
		this.listener=v;
	}

	@Override
	public final void run() 
	{
		// The state is checked again because it may have changed between the engine's completion
		// callback and this run.
		if (listener.owner.playState != 4) return;
		AppLog.log(">>>>>>>>>onCompleted run() iTtsLastIndex = " + listener.owner.sentenceIndex);
		final int sz = listener.owner.sentences.size();
		if (sz>0)
		{
			// Trace with 3 sentences: index 0 becomes 1 (1 < 2, speak it); 1 becomes 2 (the last,
			// with extra checks); 2 becomes 3 (equals size, load the next text).
			listener.owner.sentenceIndex++;
			if (listener.owner.sentenceIndex<sz-1)
			{
				TtsSegment t = listener.owner.sentences.get(listener.owner.sentenceIndex);
				listener.owner.reader.highlightRange(t.startPos,t.endPos);
				TtsController.startXunfeiSpeaking(listener.owner);
			}
			else if (listener.owner.sentenceIndex==sz-1)
			{
				TtsSegment t = listener.owner.sentences.get(listener.owner.sentenceIndex);
				// A last sentence not flagged isLast may be cut short by an unfinished download,
				// so the text is reloaded from its start instead of speaking a partial sentence.
				if (!t.isLast)
				{
					DownloadTask task = listener.owner.reader.bookView.getDownloadTask();
					if (task!=null&&!task.isFinished())
					{
						// The packed position splits like in ChapterLoadTask: the low 16 bits set
						// both pending offsets and the rest selects the text.
						long apos = listener.owner.reader.bookView.locatePosition(t.startPos);
						listener.owner.pendingSkip = listener.owner.pendingOffset = (int)(apos&0xFFFF);
						String nexttxt = listener.owner.reader.getCurrentText(true,(int)(apos >> 16));
						if (nexttxt != null) 
						{
							listener.owner.playText(nexttxt);
						} 
						else 
						{
							listener.owner.reader.dismissDialog();
							Toast.makeText(listener.owner.reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
						}
						// Returning here skips the speak call below, since playText has already
						// taken over.
						return;
					}
				}
				listener.owner.reader.highlightRange(t.startPos,t.endPos);
				TtsController.startXunfeiSpeaking(listener.owner);
			}
			else if (listener.owner.sentenceIndex==sz)
			{
				String nexttxt = listener.owner.reader.getCurrentText(true,0);
				if (nexttxt != null) 
				{
					listener.owner.playText(nexttxt);
				} 
				else 
				{
					listener.owner.reader.dismissDialog();
					Toast.makeText(listener.owner.reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private TtsSpeakListener listener;
}
