/*
 * Adapts the shelf fragment to the cover listener's callbacks. It reads the fragment's bookItems
 * directly and replies through the fragment's folder manager, its adapters and OnNewDataArrived.
 * Search results and category lists are built fresh from the shelf on each call.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.CoverRequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the cover editor of the shelf: opens an online book's detail page, redraws the shelf
 * after a cover change, finds covers for a name among the shelf's books, uploads a book to the
 * cloud disk and gives the categories of the shelf's books.
 */
final class CoverRequestHandler extends CoverRequestListener
{
	final BookShelfManager fragment;

	CoverRequestHandler(BookShelfManager fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onBookOpened(long itemId, String bookId, String label, int bookstore, int contentType)
	{
		BookShelfManager.openBookDetail(fragment, itemId, bookId, label, bookstore, contentType);
	}

	@Override
	public void onClear()
	{
		fragment.notifyAdapters();
	}

	/**
	 * The covers of the shelf's books whose name contains the keyword.
	 */
	@Override
	public void onSearch(String keyword)
	{
		List<BookMeta.MBookSimpleInfo> covers = new ArrayList<BookMeta.MBookSimpleInfo>();
		for (BookShelfItem item : fragment.bookItems)
		{
			// Only items with a cover type other than 0, a non-empty cover path and a name can
			// match. The match uses contains, which is case-sensitive, and an empty keyword
			// matches every such item.
			if (item.iCoverType != 0 && item.iCoverPath != null && item.iCoverPath.length() > 0
					&& item.iName != null && item.iName.contains(keyword))
			{
				BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
				info.name = item.iName;
				info.coverPath = item.iCoverPath;
				covers.add(info);
			}
		}
		if (covers.isEmpty())
		{
			// The loading tip is cleared because no chooser will follow.
			fragment.folderManager.setLoadingTip("");
			Toast.makeText(fragment.activity, "没有找到封面", Toast.LENGTH_SHORT).show();
		}
		else
		{
			fragment.folderManager.showCoverChooser(covers);
		}
	}

	/**
	 * The book file is missing.
	 */
	@Override
	public void onItemSelected(BookShelfItem item)
	{
		Toast.makeText(fragment.activity, "书籍文件不存在", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uploads the book file to the cloud disk.
	 */
	@Override
	public void onItemLongPressed(BookShelfItem item)
	{
		// The cloud path is the file name under the root, so "/sdcard/Books/a.txt" is uploaded as
		// "/a.txt".
		File file = new File(item.iFileFullName);
		FileSynHelper.getInstance().uploadBooks(true, new Book[]{new Book(file, "/" + file.getName())});
	}

	/**
	 * Delivers the categories of the shelf's books as reply 26 (Integer.MIN_VALUE when the held
	 * version is that of the shelf now).
	 */
	@Override
	public void requestCategories(String version)
	{
		List<String> categories = new ArrayList<String>();
		for (BookShelfItem item : fragment.bookItems)
		{
			// Categories keep their first-seen order, and empty ones and repeats are dropped, so
			// the categories A, B, A give [A, B].
			if (item.iCategory != null && item.iCategory.length() > 0 && !categories.contains(item.iCategory))
			{
				categories.add(item.iCategory);
			}
		}
		// The version is the list's hashCode written as a string. List.hashCode depends on order,
		// so the same categories in another order give a different version.
		String current = String.valueOf(categories.hashCode());
		fragment.OnNewDataArrived(26, current.equals(version) ? Integer.MIN_VALUE : 0, categories);
	}
}
