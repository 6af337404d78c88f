/*
 * Opens a book for a TextReader activity on a background thread, then updates the activity's UI
 * with the result. onPreExecute shows the loading view and clears reader.loadingFlag.
 * doInBackground runs openBook, which locks on TextReader.handler, picks an opener by
 * reader.bookType2, copies the saved reading state from Config into the reader and seeks to the
 * saved chapter. onPostExecute hides the loading view and then either closes the activity, when
 * the open threw or the text is empty, or initialises the reader views. The BookmarkRecord
 * returned by openBook, or null, is handed from the background step to onPostExecute.
 */
package com.fenneLin.activityComm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.fenneLin.batchdownload.BookContentStore;
import com.fenneLin.batchdownload.BookNavigator;
import com.fenneLin.batchdownload.BookmarkRecord;
import com.fenneLin.batchdownload.CacheManager;
import com.fenneLin.batchdownload.ChapterSource;
import com.fenneLin.batchdownload.ImagePageSource;
import com.fenneLin.batchdownload.ReaderSource;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppLog;
import com.fenneLin.theme.BookFileInfo;

/**
 * Raw AsyncTask: the parameters are ignored, and the result is a BookmarkRecord or null.
 */
final class BookOpenTask extends AsyncTask
{
	/**
	 * The background step and the UI callbacks both read and write this activity's fields.
	 */
	final TextReader reader;
	
	BookOpenTask(TextReader reader)
	{
		this.reader = reader;
	}
	
	/**
	 * Returns null when the reader is stopped, when a case 2 text has no length, when an exception
	 * is thrown, and on paths that build no record. Other paths return the record filled from
	 * Config.
	 */
	private BookmarkRecord openBook()
    {
    	// Locking the shared static handler runs the open one at a time with any other code that
    	// synchronizes on the same object.
    	synchronized(TextReader.handler)
    	{
    		if (reader.stopped)
    		{
    			return null;
    		}
    		// Runs before any source is opened for this book.
    		TextReader.prepareReading(reader);
        	BookmarkRecord mRecord = null;
        	try
        	{
    	    	switch (reader.bookType2)
    			{
    			case 0:
    			{
    		    	// A non-zero sourceType means ChapterSource already holds a source, so open is
    		    	// skipped. Otherwise open must return 0 to count as success, and sourceType
    		    	// then picks the branch.
    		    	boolean r = ChapterSource.getInstance().sourceType != 0;
    		    	if (!r)
    		    	{
    		    		r = ChapterSource.getInstance().open(reader.filePath)==0;
    		    	}
    		    	
    	    		if (r)
    		    	{
    		    		// For sourceType 1 the saved state is restored, and the seek always starts
    		    		// at offset 0 of the saved chapter.
    		    		if (ChapterSource.getInstance().sourceType == 1)
    		            {
    		            	String bookName = ChapterSource.getInstance().getBookName();
    		            	if (bookName!=null && bookName.length() > 0)
    		            	{
    		            		reader.bookName = bookName;
    		            	}
    		            	mRecord = new BookmarkRecord();
    		            	// GetLastReadInfo fills the record in place, keyed by bookId.
    		            	Config.GetLastReadInfo(reader.bookId, mRecord);
    		            	// lastPositionCopy and convertMode both take the saved convertMode.
    		            	// bookSaved and autoPage take the saved autoPage, which reaches
    		            	// rootLayout before the layout state is restored.
    		            	reader.lastPositionCopy = mRecord.convertMode;
    		            	reader.convertMode = mRecord.convertMode;
    		            	reader.bookSaved = mRecord.autoPage;
    		            	reader.autoPage = mRecord.autoPage;
    		            	reader.rootLayout.setAutoPage(reader.bookSaved);
    		            	reader.rootLayout.restoreLayout(mRecord.layoutState);
    		            	// The seek comes before openFloatAddView and syncBookRecord in every
    		            	// branch that does all three.
    		            	TextReader.seekToChapter(reader, mRecord.chapterIndex,0);
    		    	    	reader.openFloatAddView();
    		    	    	reader.syncBookRecord();
    		            }
    		            else if (ChapterSource.getInstance().sourceType == 2)
    		            {
    		            	// hand the book over to the handler to be opened there
    		            	Bundle data = new Bundle();
    		            	// For sourceType 2 the open is passed to the handler as message 1,
    		            	// delayed by 200 ms. No record is built, so null is returned.
    		            	data.putString("default_intent_key", reader.filePath);
    		            	data.putLong("default_intent_key2", reader.bookId);
    		            	data.putBoolean("hasSyn", reader.hasSync);
    		            	Message msg = TextReader.handler.obtainMessage(1, data);
    		            	TextReader.handler.sendMessageDelayed(msg, 200);
    		            }
    		    	}
    			}
    			break;
    			// The record is read twice here. The first read supplies defaultPrg, autoLoad and
    			// the encoding, which are needed before the open. The second read, after the open,
    			// supplies everything else.
    			case 2:
    	    	{
	    	    	mRecord = new BookmarkRecord();
	            	Config.GetLastReadInfo(reader.bookId, mRecord);
	            	// A saved defaultPrg of -1 keeps the reader's current defaultPrg.
	            	if (mRecord.defaultPrg!=-1)
	            	{
	            		reader.defaultPrg = mRecord.defaultPrg;
	            	}
	            	reader.autoLoad = mRecord.autoLoad;
	            	ReaderSource.getInstance().setDefaultPrg(reader.defaultPrg);
		        	if (ReaderSource.getInstance().open(reader.filePath, mRecord.encoding))
		        	{
		        		long totalLen = ReaderSource.getInstance().getTotalLength();
		        		// An empty or unknown length returns null. onPostExecute checks the length
		        		// again for bookType2 2 and closes the activity.
		        		if (totalLen <= 0)
		        		{
		        			return null;
		        		}
		    	    	mRecord = new BookmarkRecord();
		            	Config.GetLastReadInfo(reader.bookId, mRecord);
		            	reader.lastPositionCopy = mRecord.convertMode;
		            	reader.convertMode = reader.lastPositionCopy;
		            	// Resets the saved convertMode to 0 when codeType is 0 and the charset
		            	// already matches. For example, a saved mode of 2 with a file read as BIG5
		            	// sets both convertMode and lastPositionCopy to 0. Mode 1 with GB2312 does
		            	// the same.
		            	if (reader.convertMode == 2 && ReaderSource.getInstance().getCodeType()==0 && ReaderSource.getInstance().getCharsetName().equalsIgnoreCase("BIG5"))
		            	{
		            		reader.convertMode = 0;
		            		reader.lastPositionCopy = 0;
		            	}
		            	else if (reader.convertMode == 1 && ReaderSource.getInstance().getCodeType()==0 && ReaderSource.getInstance().getCharsetName().equalsIgnoreCase("GB2312"))
		            	{
		            		reader.convertMode = 0;
		            		reader.lastPositionCopy = 0;
		            	}
		            	// lastSavedPrg holds the source's codeType, not a saved value.
		            	reader.lastSavedPrg = ReaderSource.getInstance().getCodeType();
		            	reader.bookSaved = mRecord.autoPage;
		            	reader.autoPage = mRecord.autoPage;
		            	reader.rootLayout.setAutoPage(reader.bookSaved);
		            	reader.rootLayout.restoreLayout(mRecord.layoutState);
		            	// The byte position is applied to the source first, then the chapter index
		            	// and offset to the reader.
		            	ReaderSource.getInstance().seekTo(mRecord.readPosition);
		            	TextReader.seekToChapter(reader, mRecord.chapterIndex, mRecord.chapterOffset);
		    	    	reader.openFloatAddView();
		    	    	reader.syncBookRecord();
		        	}
    	    	}
    	    	break;
    	    	
    			case 3:
    	    	{
    	    		// Opened with the alias. The source's book name replaces reader.bookName only
    	    		// when it is non-empty, and the layout is reset before the saved layout state
    	    		// is restored.
    	    		CacheManager.getInstance().open(reader.filePath, reader.bookAlias);
    	    		String bookName = CacheManager.getInstance().getBookName();
	            	if (bookName!=null && bookName.length() > 0)
	            	{
	            		reader.bookName = bookName;
	            	}
	            	reader.rootLayout.resetLayout();
	            	mRecord = new BookmarkRecord();
	            	Config.GetLastReadInfo(reader.bookId, mRecord);
	            	reader.lastPositionCopy = mRecord.convertMode;
	            	reader.convertMode = mRecord.convertMode;
	            	reader.bookSaved = mRecord.autoPage;
	            	reader.autoPage = mRecord.autoPage;
	            	reader.rootLayout.setAutoPage(reader.bookSaved);
	            	reader.rootLayout.restoreLayout(mRecord.layoutState);
	            	TextReader.seekToChapter(reader, mRecord.chapterIndex, mRecord.chapterOffset);
	    	    	reader.openFloatAddView();
	    	    	reader.syncBookRecord();
    	    	}
    	    	break;
    	    	
    			case 4:
    	    	{
    	            // A bookType of 1 opens an ImagePageSource with the id as an int. Any other
    	            // bookType opens a BookContentStore with the id as a Long and the bookLoaded
    	            // flag. Both get the reader and its uiHandler.
    	            if (reader.bookType == 1)
    	            {
    	            	ImagePageSource.getInstance().open(reader.filePath, reader.bookType, Integer.valueOf((int)reader.bookInfo.id), reader.bookInfo.source);
    	            	ImagePageSource.getInstance().setReader(reader);
    	            	ImagePageSource.getInstance().setHandler(reader.uiHandler);
    	            }
    	            else
    	            {
    	            	BookContentStore.getInstance().open(reader.filePath, reader.bookType, Long.valueOf(reader.bookInfo.id), reader.bookInfo.source,reader.bookLoaded);
    	            	BookContentStore.getInstance().setReader(reader);
    	            	BookContentStore.getInstance().setHandler(reader.uiHandler);
    	            }
    	            if (reader.addPanelShowing)
    	            {
    	            	// With the add panel showing, the chapter index comes from the base name
    	            	// of the file path, and no record is read, so null is returned. For
    	            	// example, base name "12" seeks to chapter 12 at offset 0. A non-numeric
    	            	// name throws, and the catch below handles it.
    	            	int chapterIdx = Integer.parseInt(new BookFileInfo(reader.filePath).getBaseName());
    	            	TextReader.seekToChapter(reader, chapterIdx, 0);
    	    	    	reader.openFloatAddView();
    	            }
    	            else
    	            {
    	    	    	mRecord = new BookmarkRecord();
    	            	Config.GetLastReadInfo(reader.bookId, mRecord);
    	            	// goToChapter replaces the saved chapter with chapterToGo, but the saved
    	            	// chapterOffset is still used.
    	            	if (reader.goToChapter)
    	            	{
    	            		mRecord.chapterIndex = reader.chapterToGo;
    	            	}
    	            	reader.rootLayout.restoreLayout(mRecord.layoutState);
    	            	reader.lastPositionCopy = mRecord.convertMode;
    	            	reader.convertMode = reader.lastPositionCopy;
    	            	reader.bookSaved = mRecord.autoPage;
    	            	reader.autoPage = mRecord.autoPage;
    	            	reader.rootLayout.setAutoPage(reader.bookSaved);
    	            	// reader.chapterIndex is set before the seek so that it matches the
    	            	// chapter being opened.
    	            	reader.chapterIndex = mRecord.chapterIndex;
    	            	AppLog.log("+++++open iCurCharpterIndex = "+reader.chapterIndex);
    	            	TextReader.seekToChapter(reader, mRecord.chapterIndex, mRecord.chapterOffset);
    	    	    	reader.openFloatAddView();
    	    	    	reader.syncBookRecord();
    	            }
    	    	}
    	    	break;
    	    	
    			case 10:
    			case 11:
    	    	{
    	    		// The handler is set before open. Record sync happens only for books that
    	    		// isRemoteBook reports as local.
    	    		BookNavigator.getInstance().setHandler(reader.uiHandler);
    	    		BookNavigator.getInstance().open(reader.filePath);
    	    		String bookName = BookNavigator.getInstance().getBookName();
	            	if (bookName!=null && bookName.length() > 0)
	            	{
	            		reader.bookName = bookName;
	            	}
	            	reader.rootLayout.resetLayout();
	            	mRecord = new BookmarkRecord();
	            	Config.GetLastReadInfo(reader.bookId, mRecord);
	            	reader.lastPositionCopy = mRecord.convertMode;
	            	reader.convertMode = mRecord.convertMode;
	            	reader.bookSaved = mRecord.autoPage;
	            	reader.autoPage = mRecord.autoPage;
	            	reader.rootLayout.setAutoPage(reader.bookSaved);
	            	reader.rootLayout.restoreLayout(mRecord.layoutState);
	            	TextReader.seekToChapter(reader, mRecord.chapterIndex, mRecord.chapterOffset);
	    	    	reader.openFloatAddView();
	    	    	if (!BookNavigator.getInstance().isRemoteBook())
	    	    	{
	    	    		reader.syncBookRecord();
	    	    	}
    	    	}
    	    	break;
    			
    			// Other bookType2 values open nothing and return null, and loadingFlag stays
    			// false.
    			default:
    			break;
    			}
        	}
        	catch(Exception e)
        	{
        		// Any exception sets loadingFlag, so onPostExecute shows the unsupported-format
        		// toast and finishes the activity.
        		reader.loadingFlag = true;
        		mRecord = null;
        	}
        	
        	return mRecord;
    	}
    }

	@Override
	protected final Object doInBackground(Object... params)
	{
		// Runs on the background thread, so everything openBook touches is reached off the UI
		// thread.
		return openBook();
	}

	@Override
    protected final void onPostExecute(Object result)
    {
    	BookmarkRecord mRecord = (BookmarkRecord)result;
    	// dataLoaded is set and the loading view is removed on every outcome, before anything else
    	// is checked.
    	reader.dataLoaded = true;
        reader.loadingView.clearAnimation();
        reader.loadingView.setVisibility(View.GONE);
        if (reader.pendingScreenOff)
        {
        	reader.applyScreenOff();
        }
        super.onPostExecute(result);
        // Checked in order: an exception during the open, then an empty text for bookType2 2, then
        // types 4 and 5 with no pages, which jump to the record's chapter.
        if (reader.loadingFlag)
		{
			Toast.makeText(reader, "文件格式不支持！", Toast.LENGTH_SHORT).show();
			reader.finish();
		}
        else if (reader.bookType2==2)
        {
			if (ReaderSource.getInstance().getTotalLength()<=0)
			{
				AppLog.log("Emtty File");
				Toast.makeText(reader, "该书籍没有任何内容~", Toast.LENGTH_SHORT).show();
				reader.finish();
			}
			else
			{
				// Only a bookType2 2 text with a positive length reaches onBookContentReady.
				reader.onBookContentReady();
			}
        }
        else if ((reader.bookType2==4 || reader.bookType2==5) && mRecord!=null && reader.pageLayout!=null && reader.pageLayout.getPageCount()<=0)
        {
        	// Jumps to the chapter by index because the page layout has no pages after the open.
        	TextReader.gotoChapterIndex(reader, mRecord.chapterIndex);
        }
        
        // An unlocked reader gets a full refresh, skipping the page view update while the add
        // panel shows. A locked reader is only unlocked and refreshed when lockCount is positive.
        if (!reader.isLocked)
        {
        	reader.initReaderState();
        	TextReader.updateTitle();
        	reader.refreshReaderViews();
        	reader.applyThemeColors();
        	if (!reader.addPanelShowing)
        	{
            	TextReader.updatePageView(reader, 0);
        	}
        	reader.syncReadProgress();
        	reader.loadBookstoreInfo();
        }
        else
        {
        	if (reader.lockCount>0)
        	{
        		TextReader.unlockReader(reader);
        		reader.refreshPage();
        	}
        }
    }

    @Override
    protected final void onPreExecute()
    {
    	super.onPreExecute();
    	// The loading view appears only when lockCount is 0. It takes rootLayout's background
    	// style and fades from 0 to 1 over 500 ms when shouldAnimate allows.
    	if (reader.lockCount==0)
    	{
	    	reader.loadingView.applyBackgroundStyle(reader.rootLayout.getBackgroundStyle());
	    	reader.loadingView.bringToFront();
	        if (reader.shouldAnimate())
	        {
	            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
	            alphaAnimation.setDuration(500);
	            reader.loadingView.setVisibility(View.VISIBLE);
	            reader.loadingView.startAnimation(alphaAnimation);
	        }
	        else
	        {
	        	reader.loadingView.setVisibility(View.VISIBLE);
	        }
    	}
    	// Cleared before the background step so that an earlier failure is not reported again.
    	reader.loadingFlag = false;
    }
}
