/*
 * Item-click listener for a book list. The clicked position indexes the list given at
 * construction, and the entry is cast to MBookSimpleInfo and passed to the reader's
 * saveOtherReadRecord.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.PageChangeListener;

import java.util.List;

//点击书籍列表项
final class BookListItemClickListener implements PageChangeListener {
	private final List bookList;
	private final TextReader reader;
	
	BookListItemClickListener(TextReader _reader,List bookList) {
		reader = _reader;
		this.bookList = bookList;
	}

	@Override
	public void onItemClick(MyAdapterView<?> parent, int pos) {
		BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo) bookList.get(pos);
		reader.saveOtherReadRecord(book);
	}
}
