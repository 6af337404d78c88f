/*
 * Shows one store book list: a header with its name, description and count, and a two-page pager
 * whose first page lists the books and second the comments. Extras fill bookSet.book, and
 * currentPage, the page in view, decides what requestPageData, onClick and applyTheme do. Books
 * arrive in OnNewDataArrived into bookSet.books; showBooks then filters them into the first page's
 * list, keeping shown parallel to the visible rows so a tapped row maps back to its book.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ViewListPagerAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A book list of the store (from the reading lists: "default_intent_key" its id, 2 its name, 3
 * its description, 4 its book count): a header that slides away over two pages, the books of the
 * list (fetched from the book server) and its comments.
 */
public class Activity_BookSet extends BaseActivity implements View.OnClickListener, DataArrivedListener,
		AdapterView.OnItemClickListener {
	/**
	 * Number of books asked for in one request.
	 */
	static final int PAGE_SIZE = 20;

	final BookSetInfo bookSet = new BookSetInfo();
	ScrollableLinearLayout bookSetView;
	int currentPage;
	NetRequestEmptyView emptyView;
	final List<View> pageViews = new ArrayList<View>();
	TextIndicator tabBar;
	ImageView titleActionButton;
	private ViewPager pager;
	/** Words the book list is narrowed to, "" for all. */
	private String filter = "";
	/** The books the list shows, in its order. */
	private final List<BookMeta.MBookSimpleInfo> shown = new ArrayList<BookMeta.MBookSimpleInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookset);
		Bundle ex = getIntent().getExtras();
		if (ex != null) {
			bookSet.book.id = ex.getInt("default_intent_key", 0);
			bookSet.book.name = ex.getString("default_intent_key2");
			bookSet.book.description = ex.getString("default_intent_key3");
			bookSet.book.bookCount = ex.getInt("default_intent_key4", 0);
			bookSet.book.type = ex.getInt("default_intent_key5", 0);
		}
		((TextView) findViewById(R.id.title_tv)).setText(bookSet.book.name);
		((TextView) findViewById(R.id.name_tv)).setText(bookSet.book.name);
		((TextView) findViewById(R.id.desc_tv)).setText(bookSet.book.description);
		((TextView) findViewById(R.id.count_tv)).setText("共" + bookSet.book.bookCount + "本");
		findViewById(R.id.back_iv).setOnClickListener(this);
		titleActionButton = (ImageView) findViewById(R.id.action_iv);
		titleActionButton.setOnClickListener(this);
		emptyView = (NetRequestEmptyView) findViewById(R.id.empty_view);
		tabBar = (TextIndicator) findViewById(R.id.tab_ti);
		tabBar.setTitles(new String[]{"书籍", "评论"}, null, 0);
		bookSetView = (ScrollableLinearLayout) findViewById(R.id.bookset_sll);
		pager = (ViewPager) findViewById(R.id.bookset_vp);
		// Both pages inflate the same layout, so each has its own view with id listView.
		for (int i = 0; i < 2; i++)
			pageViews.add(getLayoutInflater().inflate(R.layout.bookset_page, null));
		pager.setAdapter(new ViewListPagerAdapter(pageViews));
		BookSetPageChangeListener pages = new BookSetPageChangeListener(this);
		pager.setOnPageChangeListener(pages);
		// Posted so it runs on the UI queue after onCreate returns.
		bookSetView.post(new BookSetLayoutTask(this));
		// Called directly because the pager reports only later page changes, not the page it
		// starts on.
		pages.onPageSelected(0);
	}

	/** The list of the page shown: the header slides only while it is at its top. */
	final View currentList() {
		// Looks the list up in the page's own view, so it follows currentPage.
		return pageViews.get(currentPage).findViewById(R.id.listView);
	}

	/** Narrows the books shown to those whose name holds text. */
	static void applyInput(Activity_BookSet set, String text) {
		set.filter = text;
		// Filtering reuses the loaded books; nothing is fetched again.
		set.showBooks();
		Toast.makeText(set, "筛选：" + text, Toast.LENGTH_SHORT).show();
	}

	/** Fetches the data of the page shown: the books (from the server) or the comments. */
	static void requestPageData(Activity_BookSet set) {
		if (set.currentPage == 0)
			BookStoreManager.getInstance().requestList((int) set.bookSet.book.id, true, PAGE_SIZE, set);
		else
			set.emptyView.setState(NetRequestEmptyView.STATE_NO_RESULT, "暂无评论");
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		// Answers to other requests are declined with false.
		if (requestId != BookStoreManager.MSG_HOT_BOOKS)
			return false;
		if (retCode != 0 || !(data instanceof List)) {
			// Integer.MIN_VALUE means no result; any other failure code, or data that is not a
			// list, shows the failed state.
			emptyView.setState(retCode == Integer.MIN_VALUE ? NetRequestEmptyView.STATE_NO_RESULT : NetRequestEmptyView.STATE_FAILED);
			return true;
		}
		bookSet.books.clear();
		// Elements of other types are skipped rather than cast.
		for (Object o : (List<?>) data) {
			if (o instanceof BookMeta.MBookSimpleInfo)
				bookSet.books.add((BookMeta.MBookSimpleInfo) o);
		}
		showBooks();
		return true;
	}

	private void showBooks() {
		List<String> names = new ArrayList<String>();
		shown.clear();
		for (BookMeta.MBookSimpleInfo b : bookSet.books) {
			// bookName wins over name; a book with neither is left out of both lists.
			String n = b.bookName != null ? b.bookName : b.name;
			// An empty filter keeps every named book; otherwise contains is case-sensitive, e.g.
			// filter "sea" keeps "The sea" but not "SEA".
			if (n != null && (filter.length() == 0 || n.contains(filter))) {
				names.add(n);
				shown.add(b);
			}
		}
		ListView list = (ListView) pageViews.get(0).findViewById(R.id.listView);
		// A new adapter is set on every call, so the rows always match names and shown.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		// The empty view shows only when no book passed, and then as no result.
		emptyView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		if (names.isEmpty())
			emptyView.setState(NetRequestEmptyView.STATE_NO_RESULT);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_iv) {
			finish();
		} else if (id == R.id.action_iv) {
			// On the books page the button shares the list as text; on the comments page it only
			// asks the user to log in.
			if (currentPage == 0) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, "书单《" + bookSet.book.name + "》：" + bookSet.book.description);
				startActivity(Intent.createChooser(send, "分享"));
			} else {
				Toast.makeText(this, "登录后可发表评论", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** A book tapped opens its detail. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent detail = new Intent(this, Ydx_BsBookDetail_v2.class);
		// Row positions count header views, so these are subtracted: with one header, position 3
		// is shown.get(2).
		detail.putExtra("bookinfo", shown.get(position - ((ListView) parent).getHeaderViewsCount()));
		startActivity(detail);
	}

	@Override
	public void applyTheme() {
		// The icon depends on currentPage, so this must run again when the page changes.
		titleActionButton.setImageDrawable(SkinManager.getDrawable2(currentPage == 1 ? R.drawable.icon_shuba_titlebar_post
				: R.drawable.icon_booklist_titlebar_share));
	}
}
