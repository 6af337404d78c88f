/*
 * Keeps one shared navigation state over an opened book: open builds page and chapter data through
 * BookLoader, synchronously when an index exists and otherwise in the background with this object
 * as listener. Pages are read one at a time into an IntStack page table whose first entry is
 * mirrored in cacheIndex and whose peek value is mirrored in pageIndex. getPageContentAt restarts
 * that table at a page and loadAdjacentPage extends it forward or backward. A second page-table
 * state can be swapped in with setBackupActive, and chapter lookups search the table of contents
 * by (position, offset).
 */
package com.fenneLin.batchdownload;

import android.os.Handler;

import com.fenneLin.book.BookData;
import com.fenneLin.book.BookLoadListener;
import com.fenneLin.book.BookLoader;
import com.fenneLin.book.TocEntry;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.theme.IntStack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BookNavigator implements BookLoadListener {
	private static BookNavigator instance;

	/**
	 * Indices into book.pages; -1 means nothing loaded, so the first forward load reads page 0.
	 */
	int pageIndex = -1;
	int cacheIndex = -1;

	/**
	 * The saved and backup trios hold whichever page state is not live, exchanged by
	 * setBackupActive.
	 */
	int savedPageIndex = -1;
	int savedCacheIndex = -1;

	int backupPageIndex = -1;
	int backupCacheIndex = -1;

	private IntStack pageTable;
	private IntStack savedPageTable;
	private IntStack backupPageTable;

	private BookData book;
	private BookLoader loader;
	private long fileLength;

	private boolean backupActive = false;
	private boolean loading = false;
	private Handler handler;
	/** The file opened last. */
	private String openedPath;

	/**
	 * 在调用之后还必须调用{@link #open(String)}方法来打开一本书才能使用导航功能
	 */
	public static BookNavigator getInstance() {
		if (instance == null)
			instance = new BookNavigator();
		return instance;
	}

	public static void release() {
		// Closes the loader before dropping the instance; the next getInstance returns a fresh
		// navigator that needs open again.
		if (instance != null && instance.loader != null) {
			instance.loader.close();
			instance.loader = null;
		}
		instance = null;
	}

	/**
	 * 返回缓存页表中第{@code pageIndex}项记录的值<br/>
	 * 不做边界检查
	 */
	public final int getPageStart(int pageIndex) {
		return pageTable.get(pageIndex);
	}

	/**
	 * @param percent
	 *            [0~1]要应用的百分比；在调用之后，percent[0]存储剩余的百分比[0~1]
	 * @return 和对应百分比对应的页面的索引
	 */
	public final int findIndexByProgress(double[] percent) {
		// Scans i/bookSize until it passes the percent; e.g. 4 pages and 0.6 stop at i=3 (0.75),
		// step back to 0.5, store (0.6-0.5)/0.25=0.4 and return page 2, while 0.9 runs the loop
		// out with pos 0.75, storing 0.6 and returning 3.
		int i = 0, bookSize = book.pages.size();
		double pos = 0;
		for (; i < bookSize; ++i) {
			pos = 1.0d * i / bookSize;
			if (percent[0] < pos) {
				pos = 1.0d * (i - 1) / bookSize;
				break;
			}
		}
		percent[0] -= pos;
		percent[0] = percent[0] / (1.0d / bookSize);
		return i - 1;
	}

	/**
	 * 清空缓存页表后，从{@code pageIndex}处加载相邻页面的文本。
	 * 
	 * @param pageIndex
	 *            页面显示时的索引
	 * @param flags
	 *            存储标记位，见{@link #loadAdjacentPage(boolean, int[])}注释
	 * @return 加载到的文本；没有页表时为null
	 */
	public final Object getPageContentAt(int pageIndex, int[] flags) {
		String cont = null;
		if (pageTable == null) {

		} else if (pageIndex <= this.pageIndex && pageIndex >= cacheIndex) {
			pageTable.clear();
			cacheIndex = pageIndex + 1;
			cont = loadAdjacentPage(false, flags);
		} else if (pageIndex > this.pageIndex) {
			pageTable.clear();
			this.pageIndex = pageIndex - 1;
			cont = loadAdjacentPage(true, flags);
		} else {
			pageTable.clear();
			cacheIndex = pageIndex + 1;
			cont = loadAdjacentPage(false, flags);
		}
		return cont;
	}

	/**
	 * 获取紧挨着前一页或者后一页的文本
	 * 
	 * @param moveForword
	 *            真向后前进一页
	 * @param flags
	 *            不为null且加载到文本时，flags[0]在最后一页为1，在第一页为-1，其余为0
	 * @return 加载到的文本
	 */
	public final String loadAdjacentPage(boolean moveForword, int[] flags) {
		String content = null;
		if (moveForword) {
			// Forward moves stop at the last page; the table grows at its end, cacheIndex is
			// refreshed from its first entry, and flags are set only when text came back.
			if (pageIndex < book.pages.size() - 1) {
				++pageIndex;
				pageTable.push(pageIndex);
				cacheIndex = pageTable.get(0);
				content = loader.readPage(book.pages.get(pageIndex));
				if (null != content && null != flags) {
					if (pageIndex == book.pages.size() - 1) {
						flags[0] = 1;
					} else if (pageIndex == 0) {
						flags[0] = -1;
					} else {
						flags[0] = 0;
					}
				}
			}
		} else {
			// Backward moves stop at page 0; the page joins the front of the table only if
			// readPage returned text.
			if (cacheIndex > 0) {
				--cacheIndex;
				content = loader.readPage(book.pages.get(cacheIndex));
				if (content != null) {
					pageTable.pushFront(cacheIndex);
					pageIndex = pageTable.peek();
					if (null != flags) {
						if (cacheIndex == book.pages.size() - 1) {
							flags[0] = 1;
						} else if (cacheIndex == 0) {
							flags[0] = -1;
						} else {
							flags[0] = 0;
						}
					}
				}
			}
		}
		return content;
	}

	public final Map<String, Object> getChapterAt(int[] pos) {
		if (book.chapters.size() > 0) {
			// Binary search for the entry equal to pos (position, then offset); e.g. entries at
			// positions 0, 10, 20 and pos {15, 0} end with low 2, so entry 1 at 10 is chosen, and
			// a pos before the first entry yields null.
			int low = 0, high = book.chapters.size() - 1, mid = 0;
			TocEntry te, fte = null;
			while (low <= high) {
				mid = (low + high) / 2;
				te = book.chapters.get(mid);
				if (te.position > pos[0] || te.position == pos[0] && te.offset > pos[1]) {
					high = mid - 1;
				} else if (te.position < pos[0] || te.position == pos[0] && te.offset < pos[1]) {
					low = mid + 1;
				} else {
					fte = book.chapters.get(mid);
					break;
				}
			}

			if (low > high)// 没有与要查找的位置相等的目录项，取位于其之前的最后一项
			{
				if (low > 0) {
					fte = book.chapters.get(low - 1);
				}
			} else {
				fte = book.chapters.get(mid);
			}

			if (null != fte) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("pos", fte.position);
				map.put("offset", fte.offset);
				map.put("name", fte.name);
				map.put("level", fte.level);
				return map;
			}
		}
		return null;
	}

	@Override
	public final synchronized void onBookParsed() {
		loading = false;
		if (handler != null) {
			// Message 19 tells the handler that parsing finished; getChapterList sends 18 while it
			// still runs.
			handler.sendEmptyMessage(19);
		}
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final void fillBookInfo(BookMeta.MBookSimpleInfo info) {
		info.author = book.getAuthor();
		info.status = "完结";
		info.chapterCount = book.chapters.size();
		info.latestChapter = "";
		info.summary = book.getSummary();
	}

	/**
	 * Swaps live and backup page state; a repeat call with the same flag does nothing, and the
	 * IntStack references move between fields rather than being copied.
	 */
	public final void setBackupActive(boolean active) {
		if (active) {
			if (!backupActive) {
				savedPageIndex = pageIndex;
				savedCacheIndex = cacheIndex;
				savedPageTable = pageTable;

				pageIndex = backupPageIndex;
				cacheIndex = backupCacheIndex;
				pageTable = backupPageTable;
				backupActive = true;
			}
		} else {
			if (backupActive) {
				backupPageIndex = pageIndex;
				backupCacheIndex = cacheIndex;
				backupPageTable = pageTable;

				pageIndex = savedPageIndex;
				cacheIndex = savedCacheIndex;
				pageTable = savedPageTable;
				backupActive = false;
			}
		}
	}

	public final boolean containsBookmark(int position, int offset) {
		if (book.chapters == null || book.chapters.size() <= 0)
			return false;

		TocEntry entry;
		for (Iterator<TocEntry> it = book.chapters.iterator(); it.hasNext();) {
			entry = it.next();
			if (entry.position == position && entry.offset == offset)
				return true;
		}
		return false;
	}

	public final boolean open(String filePath) {
		// Reuses the existing IntStacks and resets every index to -1 so no pages from the previous
		// book remain.
		if (pageTable != null) {
			pageTable.clear();
		}
		if (backupPageTable != null) {
			backupPageTable.clear();
		}

		pageIndex = -1;
		cacheIndex = -1;
		savedPageIndex = -1;
		savedCacheIndex = -1;
		backupPageIndex = -1;
		backupCacheIndex = -1;

		boolean result = false;
		if (pageTable == null)
			pageTable = new IntStack();
		if (backupPageTable == null)
			backupPageTable = new IntStack();
		openedPath = filePath;
		fileLength = new File(filePath).length();
		loader = new BookLoader(filePath);
		book = new BookData();
		// Without a prebuilt index the book is parsed asynchronously and loading stays true until
		// onBookParsed; the result is whatever loadAsync or load reports.
		if (!loader.hasIndex()) {
			loading = true;
			result = loader.loadAsync(book, this);
		} else {
			loading = false;
			result = loader.load(book);
		}
		return result;
	}

	public final double getProgressAt(int pageIndex) {
		return 1.0d * pageTable.get(pageIndex) / book.pages.size();
	}

	public final List<Map<String, Object>> getChapterList(int[] currentIndex) {
		// While parsing, callers get null and the handler gets message 18 instead of a partial
		// list.
		if (loading) {
			if (handler != null) {
				handler.sendEmptyMessage(18);
			}
			return null;
		}

		int size = book.chapters.size();
		if (size <= 0)
			return null;

		List<Map<String, Object>> arr = new ArrayList<Map<String, Object>>(size);
		TocEntry te;
		Map<String, Object> map;
		int ci = -1;
		for (int i = 0; i < size; i++) {
			te = book.chapters.get(i);
			map = new HashMap<String, Object>();
			map.put("pos", te.position);
			map.put("offset", te.offset);
			map.put("name", te.name);
			map.put("level", te.level);
			arr.add(map);
			// currentIndex holds a (position, offset) pair; ci takes i-1 at the first entry after
			// it, e.g. position 15 with entries at 0, 10, 20 gives 1, and if no entry lies after
			// it currentIndex[0] becomes the last index.
			if (currentIndex != null && ci == -1 && (currentIndex[0] < te.position || currentIndex[0] == te.position && currentIndex[1] < te.offset)) {
				ci = i - 1;
			}
		}

		if (currentIndex != null)
			currentIndex[0] = ci == -1 ? book.chapters.size() - 1 : ci;
		return arr;
	}

	/**
	 * 返回从开始计数的第pageIndex页的开始的byte偏移量
	 * 
	 * @param pageIndex
	 *            页索引；小于0时返回0，不小于页数时返回文件长度
	 * @return 偏移量
	 */
	public final long getPageByteOffset(int pageIndex) {
		// Clamps the index: negative gives 0 and one past the pages gives the file length, so the
		// last page ends at the end of the file.
		return pageIndex < 0 ? 0 : (pageIndex >= book.pages.size() ? fileLength : book.pages.get(pageIndex).startOffset);
	}

	public final int getStartPosition() {
		return pageTable.get(0);
	}

	public final int getCurrentPageIndex() {
		return pageTable.peek();
	}

	public final void resetBookmarks() {
		backupPageIndex = -1;
		backupCacheIndex = -1;
		backupPageTable.clear();
	}

	public final IntStack getPageTable() {
		return pageTable;
	}

	public final void moveToFirstPage() {
		pageTable.removeAt(0);
		cacheIndex = pageTable.get(0);
	}

	public final void moveToLastPage() {
		int predictIndex = pageTable.getSize();
		pageTable.removeAt(predictIndex - 1);
		pageIndex = pageTable.peek();
	}

	public final long getFileLength() {
		return fileLength;
	}

	public final String getBookName() {
		return book.getName();
	}

	public final double getProgress() {
		// The +1 counts the current page as read: index 4 of 10 pages gives 0.5.
		return (1.0d * (pageTable.peek() + 1) / book.pages.size());
	}

	/** Whether the open book is an online one (kept in the online chapter cache). */
	public final boolean isRemoteBook() {
		// Decided only by whether the opened path contains that cache directory.
		return openedPath != null && openedPath.contains("/.iBook_tmp123/Books/Online");
	}

	public final synchronized boolean isLoading() {
		return loading;
	}
}
