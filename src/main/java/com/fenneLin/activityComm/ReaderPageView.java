/*
 * Turns the Config.ReaderSec settings into paints and pixel margins, builds a PageLayout for each
 * chapter in setChapter, and keeps the page index, selection and highlight as chapter offsets.
 * relayout builds the layout again after a size, inset or font change and keeps the first shown
 * character on screen. Taps, swipes and auto read ticks all go through nextPage, prevPage or
 * showPage. These call pageShown to clear the selection and status and tell the TextReader, or
 * hand over to reader.pageBeyond at a chapter edge. onDraw paints the background, then the page
 * (shifted, faded or split by the auto read line), then the info bars. The three Runnable fields
 * are posted and removed by the slide, auto read and touch code.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenneLin.batchdownload.RemarkInfo;
import com.fenneLin.book.PageItem;
import com.fenneLin.config.Config;
import com.fenneLin.download.DownloadManager;
import com.fenneLin.download.DownloadTask;
import com.fenneLin.views.BookCheck;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The reading page: lays the open chapter out into pages with the font settings of
 * Config.ReaderSec and draws the shown page line by line, with its remarks, the selection and
 * the spoken or found words marked; a title line above and a status line below (progress, time,
 * battery). Taps and swipes turn pages, a long press selects text, and auto read turns (or rolls)
 * the pages by itself.
 */
public class ReaderPageView extends View {
	/**
	 * Owning reader; while it is null, edge turns, read status, remarks and every callback are
	 * skipped.
	 */
	TextReader reader;
	/**
	 * Pages of the current chapter; null until setChapter runs and again after resetPages, so
	 * every method that reads pages checks it first.
	 */
	PageLayout layout;
	String chapterTitle = "";
	int chapter;
	/**
	 * Index into layout's pages; showPage clamps it to 0..getPageCount()-1.
	 */
	int page;

	/**
	 * textPaint draws the body, titlePaint is a larger bold copy of it, infoPaint draws the header
	 * and footer, and markPaint is one fill paint reused for marks, edges, the bookmark and the
	 * roll line.
	 */
	final Paint textPaint = new Paint();
	final Paint titlePaint = new Paint();
	final Paint infoPaint = new Paint();
	final Paint markPaint = new Paint();
	int textColor;
	int bgColor;
	Bitmap bgImage;
	/**
	 * applyColors decodes the file only when this differs from the new path, so repeated colour
	 * changes do not reload the picture.
	 */
	private String bgImagePath;

	/**
	 * Percent; drawInfo clamps it to 0..100 before sizing the fill.
	 */
	int battery = 100;
	/** Status line set from outside until the page changes; "" shows the read status. */
	String status = "";
	/** [selStart, selEnd) selected in the chapter, -1 for none. */
	int selStart = -1, selEnd = -1;
	/** [hlStart, hlEnd) of the words being spoken or found. */
	int hlStart = -1, hlEnd = -1;

	/**
	 * All in pixels, converted from dips in applySettings; the header and footer are each the info
	 * text height plus 8 dp.
	 */
	int padLeft, padRight, padTop, padBottom, headerHeight, footerHeight;
	int bottomInset;

	// auto read: types 0 and 1 roll the next page in from the top, type 2 turns pages after a delay
	boolean autoRead;
	boolean autoPaused;
	/**
	 * Pixel y of the roll line for types 0 and 1; when it reaches the view height the page turns
	 * and it goes back to 0.
	 */
	float revealY;
	/**
	 * scheduleAuto, pauseAutoRead and stopAutoRead post and remove this one instance, so
	 * removeCallbacks always finds the pending tick.
	 */
	final Runnable autoTask = new AutoReadTick(this);

	// touch
	private float downX, downY;
	/**
	 * Set once the finger passes touchSlop; on finger up it decides between swipe and tap, and it
	 * cancels the long press.
	 */
	private boolean moved;
	/**
	 * True from the long press until finger up; while true, moves extend the selection instead of
	 * counting as a swipe.
	 */
	boolean selecting;
	private final int touchSlop;
	final Runnable longPressTask = new PageLongPressTask(this);

	// page turn effect: slide (type 1) or fade in (type 2)
	float slideX;
	/**
	 * Alpha of the page during a fade, 0..1; 1 means no fade.
	 */
	float fade = 1f;
	final Runnable slideTask = new PageSlideTick(this);

	public ReaderPageView(Context context) {
		this(context, null);
	}

	public ReaderPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		markPaint.setStyle(Paint.Style.FILL);
		// Runs while layout is still null, so relayout returns early and only the paints and
		// margins are set up.
		applySettings();
	}

	/**
	 * Dips to pixels with the display density, e.g. 16 at density 2 gives 32.
	 */
	private float dp(float v) {
		return v * getResources().getDisplayMetrics().density;
	}

	/** Takes the font, spacing, margins and colours from Config.ReaderSec and lays out again. */
	final void applySettings() {
		Typeface face = Typeface.DEFAULT;
		// A font path counts only when it names an existing file; if createFromFile throws, the
		// default face is kept.
		if (Config.ReaderSec.iFontName != null && Config.ReaderSec.iFontName.length() > 0
				&& new File(Config.ReaderSec.iFontName).isFile()) {
			try {
				face = Typeface.createFromFile(Config.ReaderSec.iFontName);
			} catch (RuntimeException e) {
				face = Typeface.DEFAULT;
			}
		}
		textPaint.setTypeface(face);
		textPaint.setTextSize(dp(Config.ReaderSec.iFontHeight));
		textPaint.setAntiAlias(Config.ReaderSec.iFontAntiAlias);
		textPaint.setFakeBoldText(Config.ReaderSec.iFontBold);
		// Percent to factor: 100 gives 1.0.
		textPaint.setTextScaleX(Config.ReaderSec.iFontScaleX / 100f);
		// character spacing counts half dips; letter spacing is in ems of the font size
		textPaint.setLetterSpacing(Config.ReaderSec.iCharDistance * 0.5f / Math.max(8, Config.ReaderSec.iFontHeight));
		if (Config.ReaderSec.iFontShadow)
			textPaint.setShadowLayer(Config.ReaderSec.iFontShadowRadius, Config.ReaderSec.iFontShadowXOffset,
					Config.ReaderSec.iFontShadowYOffset, Config.ReaderSec.iFontShadowColor);
		else
			textPaint.clearShadowLayer();
		// set copies typeface, shadow, scale and colour from textPaint, so it must come after
		// textPaint is configured; the size and bold set next override the copy.
		titlePaint.set(textPaint);
		titlePaint.setTextSize(dp(Config.ReaderSec.iFontHeight + Config.ReaderSec.iTitleFontHeight));
		titlePaint.setFakeBoldText(true);
		infoPaint.setAntiAlias(true);
		infoPaint.setTextSize(dp(Config.ReaderSec.iReadInfoFontHeight));
		padLeft = padRight = (int) dp(Config.ReaderSec.iHorizontalMargin);
		padTop = (int) dp(Config.ReaderSec.iPageTopMargin);
		padBottom = (int) dp(Config.ReaderSec.iPageBottomMargin);
		Paint.FontMetrics fm = infoPaint.getFontMetrics();
		// E.g. an info font with ascent -12 and descent 3 gives 15 px plus 8 dp for both bands.
		headerHeight = footerHeight = (int) (fm.descent - fm.ascent + dp(8));
		// relayout comes last because PageLayout measures with the paints and margins just set.
		applyColors();
		relayout();
	}

	/** Day or night colours and the background picture. */
	final void applyColors() {
		boolean night = Config.ReaderSec.iNightmode;
		textColor = night ? Config.ReaderSec.iNightTextColor : Config.ReaderSec.iDayTextColor;
		bgColor = night ? Config.ReaderSec.iNightBgColor : Config.ReaderSec.iDayBgColor;
		textPaint.setColor(textColor);
		titlePaint.setColor(textColor);
		// Text colour with its alpha replaced by 0xA0, about 63% opaque.
		infoPaint.setColor((textColor & 0x00FFFFFF) | 0xA0000000);
		// Night mode uses no picture; the empty path takes the first branch and drops any bitmap.
		String path = night ? "" : Config.ReaderSec.iReadBgImage;
		if (path == null || path.length() == 0) {
			bgImage = null;
			bgImagePath = null;
		} else if (!path.equals(bgImagePath)) {
			// decodeFile gives null for an unreadable file; onDraw then shows only bgColor, and
			// the path is kept, so the file is not tried again until the path changes.
			bgImage = BitmapFactory.decodeFile(path);
			bgImagePath = path;
		}
		invalidate();
	}

	// before the first layout the screen's size stands in for the view's
	int textWidth() {
		// E.g. width 1080 with 48 px margins on each side gives 984.
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return w - padLeft - padRight;
	}

	int textHeight() {
		int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
		return h - padTop - padBottom - headerHeight - footerHeight - bottomInset;
	}

	/** Shows the chapter at the page that holds offset (Integer.MAX_VALUE for its last page). */
	final void setChapter(int chapter, String title, String text, int offset) {
		this.chapter = chapter;
		this.chapterTitle = title == null ? "" : title;
		// Paragraph space is the line space times iParaSpaceRate/10, e.g. 6 dp and rate 15 give 9
		// dp.
		layout = new PageLayout(chapterTitle, text, textPaint, titlePaint, textWidth(), textHeight(),
				dp(Config.ReaderSec.iLineSpace), dp(Config.ReaderSec.iLineSpace) * Config.ReaderSec.iParaSpaceRate / 10f,
				Config.ReaderSec.iNewPrgInded, Config.ReaderSec.iReserveLine);
		page = offset == Integer.MAX_VALUE ? layout.getPageCount() - 1 : layout.pageOf(offset);
		// A new chapter drops the selection, highlight and roll line; relayout puts the highlight
		// back afterwards.
		selStart = selEnd = -1;
		hlStart = hlEnd = -1;
		revealY = 0;
		invalidate();
	}

	/** Lays the shown chapter out again for a new size or font, keeping the first shown character. */
	final void relayout() {
		if (layout == null)
			return;
		// Read before setChapter replaces layout, because getOffset uses the old layout's page
		// starts.
		int offset = getOffset();
		String text = layout.text;
		// Saved because setChapter clears the highlight, so spoken words stay marked across a size
		// or font change.
		int h1 = hlStart, h2 = hlEnd;
		setChapter(chapter, chapterTitle, text, offset);
		hlStart = h1;
		hlEnd = h2;
	}

	/** First character of the shown page in the chapter. */
	final int getOffset() {
		return layout == null ? 0 : layout.pageStart(page);
	}

	final int getPageCount() {
		return layout == null ? 0 : layout.getPageCount();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The real width and height are known only now, so the pages are laid out again.
		relayout();
	}

	/** Keeps the status line above a navigation bar that overlaps the page. */
	final void applyBottomInset(int inset) {
		// Lays out again only on a real change, since relayout rebuilds the whole chapter.
		if (bottomInset != inset) {
			bottomInset = inset;
			relayout();
		}
	}

	// ------------------------------------------------------------------ turning

	/** Next page of the chapter; at its end the reader opens the next chapter. */
	final void nextPage() {
		if (layout != null && page < layout.getPageCount() - 1) {
			// Started before page changes; a positive slideX shifts the new page right, and it
			// slides in leftwards as slideX decays.
			startSlide(true);
			page++;
			revealY = 0;
			pageShown();
		} else if (reader != null) {
			reader.pageBeyond(true);
		}
	}

	final void prevPage() {
		if (layout != null && page > 0) {
			startSlide(false);
			page--;
			revealY = 0;
			pageShown();
		} else if (reader != null) {
			reader.pageBeyond(false);
		}
	}

	/** Shows page index of the chapter. */
	final void showPage(int index) {
		if (layout == null)
			return;
		// E.g. index -3 gives 0, and index 99 with 10 pages gives 9.
		page = Math.max(0, Math.min(index, layout.getPageCount() - 1));
		revealY = 0;
		pageShown();
	}

	/** Shows the page that holds the chapter's character at pos. */
	final void gotoPosition(int pos) {
		if (layout != null)
			showPage(layout.pageOf(pos));
		else if (reader != null)
			reader.openChapter(reader.chapterIndex, pos, new boolean[0]);
	}

	private void pageShown() {
		// Clearing status here means a message set through update stays only until the next page
		// is shown.
		selStart = selEnd = -1;
		status = "";
		invalidate();
		if (reader != null)
			reader.onPageShown();
	}

	private void startSlide(boolean forward) {
		// No effect for type 0, before the view is measured, or during auto read, which draws its
		// own roll.
		if (Config.ReaderSec.iPageAnimType == 0 || getWidth() == 0 || autoRead)
			return;
		if (Config.ReaderSec.iPageAnimType == 2)
			fade = 0.2f;
		else
			slideX = forward ? getWidth() : -getWidth();
		// Removing first keeps quick turns from running two frame chains at once.
		removeCallbacks(slideTask);
		postOnAnimation(slideTask);
	}

	/** One frame of the page turn effect. */
	final void slideStep() {
		// The shift shrinks to 60% each frame and snaps to 0 under 2 px; 1080 px takes 13 frames.
		slideX = slideX * 0.6f;
		if (Math.abs(slideX) < 2)
			slideX = 0;
		fade = Math.min(1f, fade + 0.2f);
		// Both effects advance every frame, and frames are posted until both are finished.
		if (slideX != 0 || fade < 1f)
			postOnAnimation(slideTask);
		invalidate();
	}

	final void redraw() {
		invalidate();
	}

	final void refresh() {
		invalidate();
	}

	final void updatePage() {
		pageShown();
	}

	/** Drops the laid out pages; the next chapter shown lays itself out anew. */
	final void resetPages() {
		// onDraw then shows only the info bars until a chapter is set.
		layout = null;
		page = 0;
		invalidate();
	}

	/** The shown page: position is its first character in the chapter. */
	final PageItem getCurrentPage() {
		PageItem item = new PageItem();
		// With no layout the reader's stored chapterOffset is used; with neither layout nor
		// reader, getOffset gives 0.
		item.position = layout != null || reader == null ? getOffset() : reader.currentPosition.chapterOffset;
		item.startOffset = item.position;
		return item;
	}

	/** "chapter/chapters  page/pages  percent" of the shown page. */
	final String getReadStatus() {
		if (reader == null || layout == null)
			return "";
		// E.g. chapter index 2 of 30, page index 4 of 12 and 13.5 percent give "3/30  5/12
		// 13.50%".
		return String.format(Locale.US, "%d/%d  %d/%d  %.2f%%", chapter + 1, reader.getChapterCount(), page + 1,
				layout.getPageCount(), reader.getPercent());
	}

	final void update(String status) {
		this.status = status == null ? "" : status;
		invalidate();
	}

	final void setBatteryLevel(int level) {
		battery = level;
		invalidate();
	}

	final int getTextColor() {
		return textColor;
	}

	final int getBackgroundStyle() {
		return bgColor;
	}

	/** The colour marks and controls take on this page. */
	final int getThemeColor() {
		return Config.ReaderSec.iNightmode ? 0xFF4A7FA8 : 0xFF2E8B57;
	}

	// ------------------------------------------------------------------ marks

	final void setRemarkColor(long id, int colorIndex) {
		if (reader != null && reader.readerData != null) {
			// The colour change is saved at once.
			reader.readerData.setColor(id, colorIndex);
			reader.readerData.save();
		}
	}

	final void deleteRemark(long id) {
		if (reader != null && reader.readerData != null)
			reader.readerData.delete(id);
	}

	/** Marks [start, end) of the chapter (spoken or found words); -1 clears. */
	final void highlight(int start, int end) {
		hlStart = start;
		hlEnd = end;
		// A range starting on another page moves there through pageShown, which also clears the
		// selection and status and tells the reader; otherwise only a redraw is needed.
		if (start >= 0 && layout != null) {
			int p = layout.pageOf(start);
			if (p != page) {
				page = p;
				pageShown();
				return;
			}
		}
		invalidate();
	}

	/**
	 * Where reading aloud goes on from a sentence cut off at the end of the text read (pos, an
	 * offset in that text): -1 << 16 (TextReader.getCurrentText goes on from there) | offset of
	 * the sentence in its line, the line the text read next starts with (TtsController skips to
	 * that offset in the first line only).
	 */
	final long locatePosition(int pos) {
		if (layout == null || reader == null)
			return -1L << 16;
		// E.g. text "ab\ncdef" with ttsBase 0 and pos 5: at is 5, the last newline before it is at
		// 2, ttsResume becomes 3, and the low 16 bits hold 2.
		int at = reader.ttsBase + pos;
		reader.ttsResume = layout.text.lastIndexOf('\n', at - 1) + 1;
		// The upper bits are all ones; the line offset is masked to 16 bits, so offsets of 65536
		// or more wrap.
		return (-1L << 16) | ((at - reader.ttsResume) & 0xFFFF);
	}

	/** The download of the book being read while it still runs (its text may grow), else null. */
	final DownloadTask getDownloadTask() {
		DownloadTask task = reader == null ? null : DownloadManager.getInstance().findTask(reader.bookId);
		// A finished task counts as none, so callers treat the text as complete.
		return task == null || task.isFinished() ? null : task;
	}

	final void onSpeechStopped() {
		hlStart = hlEnd = -1;
		invalidate();
	}

	final void clearSelection() {
		selStart = selEnd = -1;
		selecting = false;
		invalidate();
	}

	final String getSelectedText() {
		if (layout == null || selStart < 0 || selEnd <= selStart)
			return "";
		// End clamped to the text length.
		return layout.text.substring(selStart, Math.min(selEnd, layout.text.length()));
	}

	/** Bounds of the selection in this view, empty when nothing is selected. */
	final RectF getSelectionRect() {
		RectF r = new RectF();
		if (layout == null || selStart < 0)
			return r;
		boolean first = true;
		// pageFirstLine has one more entry than there are pages, so page + 1 marks where this
		// page's lines end.
		for (int l = layout.pageFirstLine[page]; l < layout.pageFirstLine[page + 1]; l++) {
			// Title lines carry no chapter offsets and are never selected.
			if (layout.lineKind[l] != PageLayout.KIND_BODY)
				continue;
			// Clips the selection to this line's [lineStart, lineEnd).
			int s = Math.max(selStart, layout.lineStart[l]), e = Math.min(selEnd, layout.lineEnd[l]);
			if (s >= e)
				continue;
			RectF lr = charBox(l, s, e);
			if (first)
				r.set(lr);
			else
				r.union(lr);
			first = false;
		}
		return r;
	}

	// box of characters [s, e) of line l, in view coordinates
	private RectF charBox(int l, int s, int e) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Measured with the same paint and start x that drawPage uses, so the box lines up with
		// the drawn characters.
		float left = padLeft + layout.lineX[l] + textPaint.measureText(layout.text, layout.lineStart[l], s);
		float right = left + textPaint.measureText(layout.text, s, e);
		// Baseline of the line; the box runs from ascent (negative) above it to descent below it.
		float base = padTop + headerHeight + layout.lineY[l];
		return new RectF(left, base + fm.ascent, right, base + fm.descent);
	}

	/** Character of the chapter under the point, or -1. */
	final int offsetAt(float x, float y) {
		if (layout == null)
			return -1;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (int l = layout.pageFirstLine[page]; l < layout.pageFirstLine[page + 1]; l++) {
			if (layout.lineKind[l] != PageLayout.KIND_BODY)
				continue;
			float base = padTop + headerHeight + layout.lineY[l];
			// The hit band runs from the line's ascent down to its descent plus the line space, so
			// the gap under a line belongs to that line.
			if (y < base + fm.ascent || y > base + fm.descent + dp(Config.ReaderSec.iLineSpace))
				continue;
			float px = padLeft + layout.lineX[l];
			// Adds character widths until the right edge passes x, e.g. widths of 10 from x 20
			// with a tap at 35 reach 40 at the second character, which is returned.
			for (int i = layout.lineStart[l]; i < layout.lineEnd[l]; i++) {
				px += textPaint.measureText(layout.text, i, i + 1);
				if (x < px)
					return i;
			}
			// A point right of the text gives the last character; an empty line gives its start.
			return Math.max(layout.lineStart[l], layout.lineEnd[l] - 1);
		}
		return -1;
	}

	// ------------------------------------------------------------------ auto read

	final void startAutoRead() {
		autoRead = true;
		autoPaused = false;
		revealY = 0;
		scheduleAuto();
	}

	final void stopAutoRead() {
		autoRead = false;
		autoPaused = false;
		revealY = 0;
		// Drops the pending tick so no step runs after stopping.
		removeCallbacks(autoTask);
		invalidate();
	}

	final boolean isAutoReading() {
		return autoRead;
	}

	final boolean isAutoReadPaused() {
		return autoRead && autoPaused;
	}

	final void pauseAutoRead() {
		if (autoRead) {
			autoPaused = true;
			removeCallbacks(autoTask);
		}
	}

	final void resumeAutoRead() {
		if (autoRead) {
			autoPaused = false;
			scheduleAuto();
		}
	}

	/** Stores the speed of the current type: the delay in seconds for type 2, else max - speed. */
	final void setAutoReadSpeed(int value) {
		// One stored speed per auto read type, indexed by the current type.
		Config.ReaderSec.iAutoReadSpeed[Config.ReaderSec.iAutoReadType] = value;
		if (autoRead && !autoPaused)
			scheduleAuto();
	}

	/** One step faster (up) or slower; false when the limit is reached. */
	final boolean changeAutoReadSpeed(boolean up) {
		int type = Config.ReaderSec.iAutoReadType;
		// The shown value steps by one and must stay within the type's min and max; e.g. with max
		// 50, shown 30 stepping up becomes 31 and 19 is stored for types 0 and 1.
		int shown = BookCheck.getAutoReadSpeed() + (up ? 1 : -1);
		if (shown < Config.ReaderSec.KMinAutoReadSpeed[type] || shown > Config.ReaderSec.KMaxAutoReadSpeed[type])
			return false;
		setAutoReadSpeed(type == 2 ? shown : Config.ReaderSec.KMaxAutoReadSpeed[type] - shown);
		return true;
	}

	private void scheduleAuto() {
		// Removing first keeps only one tick pending; type 2 waits the speed in seconds, type 0
		// ticks every 40 ms and type 1 every second.
		removeCallbacks(autoTask);
		if (!autoRead || autoPaused)
			return;
		if (Config.ReaderSec.iAutoReadType == 2)
			postDelayed(autoTask, BookCheck.getAutoReadSpeed() * 1000L);
		else
			postDelayed(autoTask, Config.ReaderSec.iAutoReadType == 0 ? 40 : 1000);
	}

	/** One step of auto read. */
	final void autoStep() {
		if (!autoRead || autoPaused)
			return;
		int type = Config.ReaderSec.iAutoReadType;
		if (type == 2) {
			nextPage();
		} else {
			float speed = BookCheck.getAutoReadSpeed();
			if (type == 0) {
				// Type 0 moves speed/20 dips per tick, at least 1 px; e.g. speed 40 moves 2 dp
				// every 40 ms.
				revealY += Math.max(1f, dp(speed / 20f));
			} else {
				Paint.FontMetrics fm = textPaint.getFontMetrics();
				// Type 1 moves one line height (ascent to descent plus line space) times max(1,
				// speed/25) each second; speed 50 moves two lines.
				revealY += (fm.descent - fm.ascent + dp(Config.ReaderSec.iLineSpace)) * Math.max(1f, speed / 25f);
			}
			// Reset before nextPage, and the slide is skipped while auto reading, so the next page
			// starts fully drawn.
			if (revealY >= getHeight()) {
				revealY = 0;
				nextPage();
			}
			invalidate();
		}
		// Schedules the next tick after every step, including after a type 2 turn.
		scheduleAuto();
	}

	// ------------------------------------------------------------------ touch

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While reading aloud, every touch goes to the reader and none of the handling below runs.
		if (reader != null && reader.ttsActive())
			return reader.onTouch(this, ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				moved = false;
				selecting = false;
				// Cancelled on a move past the slop, on finger up and on cancel; if none comes
				// first, the long press starts a selection.
				postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
				return true;
			case MotionEvent.ACTION_MOVE:
				if (selecting) {
					int o = offsetAt(ev.getX(), ev.getY());
					if (o >= 0) {
						// A point before the start moves the start; any other point sets the end
						// just past it. E.g. [10, 11) dragged to 5 gives [5, 11), then dragged to
						// 8 gives [5, 9).
						if (o < selStart)
							selStart = o;
						else
							selEnd = o + 1;
						invalidate();
					}
				} else if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
					moved = true;
					removeCallbacks(longPressTask);
				}
				return true;
			case MotionEvent.ACTION_UP:
				removeCallbacks(longPressTask);
				// Finger up ends a selection, a tap or a swipe, in that order of precedence.
				if (selecting) {
					selecting = false;
					if (reader != null)
						reader.onTextSelected();
				} else if (!moved) {
					onTap(ev.getX(), ev.getY());
				} else {
					onSwipe(ev.getX() - downX, ev.getY() - downY);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(longPressTask);
				return true;
			default:
				return true;
		}
	}

	/** Starts a selection at the pressed character. */
	final void onLongPress() {
		int o = offsetAt(downX, downY);
		// A press that moved, or that is not on a body character, starts no selection.
		if (o < 0 || moved)
			return;
		selecting = true;
		selStart = o;
		selEnd = o + 1;
		invalidate();
	}

	private void onTap(float x, float y) {
		if (reader == null)
			return;
		// With a selection shown, a tap only clears it and hides the toolbar.
		if (selStart >= 0) {
			clearSelection();
			reader.hideToolbar();
			return;
		}
		// During auto read a tap only pauses or resumes.
		if (autoRead) {
			reader.toggleAutoReadPause();
			return;
		}
		int o = offsetAt(x, y);
		// A tap on a remarked character opens its dialog before any tap area counts.
		if (o >= 0 && reader.readerData != null) {
			RemarkInfo r = reader.readerData.remarkAt(chapter, o);
			if (r != null) {
				reader.showRemarkDialog(r);
				return;
			}
		}
		float w = getWidth(), h = getHeight();
		// 0: thirds left to right, back / menu / forward; 1: all but the middle forward;
		// 2: thirds top to bottom, back / menu / forward
		int zone;
		switch (Config.ReaderSec.iMovePageAction) {
			case 1:
				// The middle third on both axes opens the menu; e.g. on 900x1500, (450, 750) opens
				// the menu and (100, 750) turns forward.
				zone = x > w / 3 && x < w * 2 / 3 && y > h / 3 && y < h * 2 / 3 ? 0 : 1;
				break;
			case 2:
				zone = y < h / 3 ? -1 : y > h * 2 / 3 ? 1 : 0;
				break;
			default:
				zone = x < w / 3 ? -1 : x > w * 2 / 3 ? 1 : 0;
				break;
		}
		// In read mode 0 the side areas do nothing; only the middle area opens the menu.
		if (Config.ReaderSec.iReadMode == 0 && zone != 0)
			return;
		if (zone < 0)
			prevPage();
		else if (zone > 0)
			nextPage();
		else
			reader.toggleMenu(true);
	}

	// gesture type 0 turns on horizontal swipes, 1 on vertical, 2 on either
	private void onSwipe(float dx, float dy) {
		int type = Config.ReaderSec.iGestureType;
		// Ties count as horizontal; a leftward or upward swipe (negative delta) turns forward.
		boolean horizontal = Math.abs(dx) >= Math.abs(dy);
		if (horizontal && type != 1)
			step(dx < 0);
		else if (!horizontal && type != 0)
			step(dy < 0);
	}

	private void step(boolean forward) {
		if (forward)
			nextPage();
		else
			prevPage();
	}

	// ------------------------------------------------------------------ drawing

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor);
		if (bgImage != null) {
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			// The picture is stretched over the whole view on top of the colour.
			canvas.drawBitmap(bgImage, null, dst, null);
		}
		if (layout == null) {
			drawInfo(canvas);
			return;
		}
		// A slide takes precedence over a fade, and a fade over the auto read roll.
		if (slideX != 0) {
			canvas.save();
			canvas.translate(slideX, 0);
			drawPage(canvas, page);
			canvas.restore();
		} else if (fade < 1f) {
			// Layer alpha is fade*255, e.g. 0.4 gives 102.
			canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), (int) (fade * 255));
			drawPage(canvas, page);
			canvas.restore();
		} else if (autoRead && revealY > 0 && Config.ReaderSec.iAutoReadType != 2) {
			// the next page above the line, the rest of this page below it
			canvas.save();
			canvas.clipRect(0, revealY, getWidth(), getHeight());
			drawPage(canvas, page);
			canvas.restore();
			// The next page is drawn only if it is in this chapter; bgColor repaints the top strip
			// first, so this page does not show through.
			if (page + 1 < layout.getPageCount()) {
				canvas.save();
				canvas.clipRect(0, 0, getWidth(), revealY);
				canvas.drawColor(bgColor);
				drawPage(canvas, page + 1);
				canvas.restore();
			}
			markPaint.setColor(getThemeColor());
			// A 2 dp bar in the theme colour marks the roll line.
			canvas.drawRect(0, revealY - dp(1), getWidth(), revealY + dp(1), markPaint);
		} else {
			drawPage(canvas, page);
		}
		drawInfo(canvas);
	}

	private void drawPage(Canvas canvas, int p) {
		if (p < 0 || p >= layout.getPageCount())
			return;
		float top = padTop + headerHeight;
		// Read once per page and tested against every body line.
		List<RemarkInfo> remarks = reader != null && reader.readerData != null ? reader.readerData.remarksOf(chapter) : null;
		for (int l = layout.pageFirstLine[p]; l < layout.pageFirstLine[p + 1]; l++) {
			float y = top + layout.lineY[l];
			if (layout.lineKind[l] == PageLayout.KIND_TITLE) {
				drawTitleLine(canvas, l, p, y);
				continue;
			}
			int ls = layout.lineStart[l], le = layout.lineEnd[l];
			if (remarks != null) {
				for (RemarkInfo r : remarks)
					markRange(canvas, l, r.start, r.end, (ReaderData.REMARK_COLORS[Math.max(0, Math.min(4, r.colorIndex))] & 0x00FFFFFF) | 0x70000000);
			}
			// Remarks, then the selection, then the highlight are filled before drawText, so the
			// text stays on top of every mark.
			if (selStart >= 0)
				markRange(canvas, l, selStart, selEnd, (getThemeColor() & 0x00FFFFFF) | 0x60000000);
			if (hlStart >= 0)
				markRange(canvas, l, hlStart, hlEnd, (getThemeColor() & 0x00FFFFFF) | 0x40000000);
			canvas.drawText(layout.text, ls, le, padLeft + layout.lineX[l], y, textPaint);
			drawUnderline(canvas, l, y);
		}
		if (Config.ReaderSec.iPageEdgeEnable && Config.ReaderSec.iPageEdgeOn) {
			markPaint.setColor((textColor & 0x00FFFFFF) | 0x30000000);
			int w = getWidth();
			// Three 1 px lines at 2, 4 and 6 dp from the right edge.
			for (int i = 1; i <= 3; i++)
				canvas.drawRect(w - dp(2 * i), 0, w - dp(2 * i) + 1, getHeight(), markPaint);
		}
		if (reader != null && reader.isBookmarkShown()) {
			markPaint.setColor(0xFFE53935);
			float x = getWidth() - padRight - dp(16);
			canvas.drawRect(x, 0, x + dp(10), dp(22), markPaint);
		}
	}

	// the title's lines are stored by place only; they are broken again here the same way
	private void drawTitleLine(Canvas canvas, int l, int p, float y) {
		// The line's place on the page counts as the title line number, so title lines must be the
		// page's first lines.
		int index = l - layout.pageFirstLine[p];
		String t = chapterTitle.trim();
		int s = 0;
		for (int i = 0; i <= index && s < t.length(); i++) {
			// At least one character per line, so the loop always moves forward even when nothing
			// fits.
			int n = Math.max(1, titlePaint.breakText(t, s, t.length(), true, textWidth(), null));
			if (i == index) {
				canvas.drawText(t, s, s + n, padLeft, y, titlePaint);
				return;
			}
			s += n;
		}
	}

	private void markRange(Canvas canvas, int l, int start, int end, int color) {
		// Clips the range to this line; nothing is drawn without overlap.
		int s = Math.max(start, layout.lineStart[l]), e = Math.min(end, layout.lineEnd[l]);
		if (s >= e)
			return;
		markPaint.setColor(color);
		canvas.drawRect(charBox(l, s, e), markPaint);
	}

	// 0 none, 1 dotted, 2 dashed, 3 dash-dot, 4 solid, 5 every other line shaded
	private void drawUnderline(Canvas canvas, int l, float y) {
		int style = Config.ReaderSec.iFontunderline;
		if (style <= 0)
			return;
		float x0 = padLeft + layout.lineX[l];
		float x1 = x0 + textPaint.measureText(layout.text, layout.lineStart[l], layout.lineEnd[l]);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor((textColor & 0x00FFFFFF) | 0x80000000);
		p.setStrokeWidth(Math.max(1, dp(0.7f)));
		// The line sits at the font's descent below the baseline.
		float uy = y + textPaint.getFontMetrics().descent;
		switch (style) {
			case 1:
				p.setPathEffect(new DashPathEffect(new float[]{dp(1), dp(3)}, 0));
				break;
			case 2:
				p.setPathEffect(new DashPathEffect(new float[]{dp(6), dp(4)}, 0));
				break;
			case 3:
				p.setPathEffect(new DashPathEffect(new float[]{dp(8), dp(3), dp(2), dp(3)}, 0));
				break;
			case 5:
				// l counts lines in the whole chapter, so odd chapter lines get a faint band
				// (alpha 0x12) from ascent to descent and no line is drawn.
				if (l % 2 == 1) {
					p.setColor((textColor & 0x00FFFFFF) | 0x12000000);
					canvas.drawRect(padLeft, y + textPaint.getFontMetrics().ascent, getWidth() - padRight, uy, p);
				}
				return;
			default:
				break;
		}
		// Style 4 and any style above 5 draw a solid line.
		canvas.drawLine(x0, uy, x1, uy, p);
	}

	// title line above the text, status line below: progress, time and battery
	private void drawInfo(Canvas canvas) {
		Paint.FontMetrics fm = infoPaint.getFontMetrics();
		// The baseline that centres the info text in the header: padTop + (headerHeight - text
		// height)/2 - ascent.
		float top = padTop + (headerHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
		String head = chapterTitle;
		// The title is cut to the characters that fit the text width; max(1) keeps the width
		// positive on a narrow view.
		int n = infoPaint.breakText(head, true, Math.max(1, textWidth()), null);
		canvas.drawText(head, 0, Math.min(n, head.length()), padLeft, top, infoPaint);
		// Centred the same way in the footer band, which sits above bottomInset.
		float base = getHeight() - padBottom - bottomInset - (footerHeight - (fm.descent - fm.ascent)) / 2 - fm.descent;
		String left = status.length() > 0 ? status : getReadStatus();
		canvas.drawText(left, padLeft, base, infoPaint);
		// The time is formatted on each draw, so it only changes when something redraws the view.
		String right = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
		float bw = dp(20), bh = (fm.descent - fm.ascent) * 0.6f;
		float bx = getWidth() - padRight - bw;
		float rw = infoPaint.measureText(right);
		canvas.drawText(right, bx - dp(6) - rw, base, infoPaint);
		Paint p = new Paint(infoPaint);
		p.setStyle(Paint.Style.STROKE);
		float by = base - bh;
		canvas.drawRect(bx, by, bx + bw, base, p);
		p.setStyle(Paint.Style.FILL);
		canvas.drawRect(bx + bw, by + bh / 4, bx + bw + dp(2), base - bh / 4, p);
		// The fill is proportional inside a 1 px border, e.g. battery 50 with a 40 px box fills 19
		// px.
		canvas.drawRect(bx + 1, by + 1, bx + 1 + (bw - 2) * Math.max(0, Math.min(100, battery)) / 100f, base - 1, p);
	}

	/** Lines of the page as text, for reading aloud. */
	final String pageText(int p) {
		// Null, not an empty string, while no chapter is laid out.
		return layout == null ? null : layout.pageText(p);
	}
}
