/*
 * Runs one keyword search against two book sources and merges both answers into the shared items
 * list. startSearch resets every counter and flag, clears the list and sends both first-page
 * requests. OnNewDataArrived splices each answer into its block and moves the load-more rows.
 * refreshList builds or notifies the adapter, and the first paint waits until both sources have
 * answered. Further pages come from loadMore; search runs for a typed, spoken or intent-given
 * keyword and for taps on the empty view after a failure. A static instance lets other classes
 * reach the live activity.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.adapter.BookShareAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookContentLoader;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.speech.VoiceInputLauncher;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one search against two sources and merges them into one list. Id 100108 fills the remote
 * block at the top: a header, remoteCount books, then an optional load-more row. Id 79 fills the
 * local block after it in the same way, with firstPageCount books.
 */
public class Activity_SearchAll extends BaseActivity implements View.OnClickListener, DataArrivedListener {
	/**
	 * Set in onCreate and cleared in onDestroy, or earlier in onPause when finishing; getInstance
	 * returns null outside that window.
	 */
	private static Activity_SearchAll instance;
	/**
	 * The flat row list behind the adapter, holding both blocks, so every index used below depends
	 * on the remote block coming first.
	 */
	private List<Object> items;
	private RoundRectLayout searchPanel;
	private ImageView backButton;
	private ImageView voiceButton;
	private PullToRefreshListView resultList;
	EditText searchEdit;
	private NetRequestEmptyView emptyView;
	private AutoNightImageView searchIcon;
	/**
	 * Number of local book rows, not counting the header or load-more row; 0 means the local block
	 * does not exist yet.
	 */
	private int firstPageCount;
	/**
	 * Whether the local load-more row is still in items.
	 */
	private boolean loadMoreVisible;
	/**
	 * Set once the source for id 79 has answered, whatever the result; together with remoteDone it
	 * lets the first render wait for both sources.
	 */
	private boolean localDone;
	/**
	 * Number of remote book rows, not counting the header or load-more row.
	 */
	private int remoteCount;
	/**
	 * Whether the remote load-more row, at index remoteCount + 1, is still in items.
	 */
	private boolean hasLoadMoreItem;
	private boolean remoteDone;
	String keyword;

	public Activity_SearchAll() {
		super();
		this.items = new ArrayList<>();
		this.firstPageCount = 0;
		this.loadMoreVisible = false;
		this.localDone = false;
		this.remoteCount = 0;
		this.hasLoadMoreItem = false;
		this.remoteDone = false;
	}

	/**
	 * Every counter and flag is reset and the list cleared before both sources get the same
	 * first-page arguments (0, true, 3).
	 */
	private void startSearch(String searchKeyword) {
		this.localDone = false;
		this.firstPageCount = 0;
		this.remoteDone = false;
		this.remoteCount = 0;
		this.loadMoreVisible = false;
		this.hasLoadMoreItem = false;
		this.items.clear();
		BookShareAPI.getInstance().SearchMatchTypeBookList(searchKeyword, 0, true, 3, this);
		BookContentLoader.getInstance().searchBooks(searchKeyword, 0, true, 3, this);
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null) {
			imm.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
		}

		// Notifying right after the clear makes a list that is already shown go empty while the
		// new requests run; the empty view then shows state 1.
		BookShareAdapter adapter = (BookShareAdapter)this.resultList.getRealAdapter();
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}

		this.emptyView.setState(1, new String[0]);
	}

	public static Activity_SearchAll getInstance() {
		return instance;
	}

	// Static accessor for the private search start, used from outside this class.
	static void startSearch(Activity_SearchAll activity, String searchKeyword) {
		activity.startSearch(searchKeyword);
	}

	/**
	 * While items is empty the empty view shows the no-results state. The first data creates
	 * the adapter; later data only notifies it.
	 */
	private void refreshList() {
		if(this.items.size() > 0) {
			BookShareAdapter adapter = (BookShareAdapter)this.resultList.getRealAdapter();
			if(adapter != null) {
				adapter.notifyDataSetChanged();
				return;
			}

			BookListDataSource dataSource = new BookListDataSource(this, this.items);
			BookShareAdapter newAdapter = new BookShareAdapter(dataSource);
			this.resultList.setAdapter(newAdapter);
		}
		else {
			this.emptyView.setState(0, new String[0]);
		}
	}

	@Override
	public boolean OnNewDataArrived(int what, int result, Object data, Object... args) {
		// result 0 carries data, Integer.MIN_VALUE means there is no more data, and any other
		// value is a failure; each case is then split by what.
		if(result == 0) {
			if(what == 100108) {
				this.remoteDone = true;
				List list = (List)data;
				if(list.size() > 0) {
					// On the first remote page, if local rows came first, for example
					// [localHeader, b1, b2, more], three remote books give [remoteHeader, r1, r2,
					// r3, remoteMore, localHeader, b1, b2, more].
					if(this.remoteCount == 0) {
						// The local header sits at index 0 when the local block came first; it
						// gets iBg 1, the same value a local header gets when it follows a remote
						// block.
						if(this.firstPageCount > 0) {
							((BookShareMeta.MbookBarStyle_0Item)this.items.get(0)).iBg = 1;
						}

						BookShareMeta.MbookBarStyle_0Item header = new BookShareMeta.MbookBarStyle_0Item();
						header.iTitle = "书城书籍";
						header.iMore = 0;
						header.iBg = 0;
						header.iSubTitle = "";
						header.iStyle = 0;
						this.items.add(0, header);
						this.items.addAll(1, list);
						BookShareMeta.MbookBarBaseStyleItem loadMoreItem = new BookShareMeta.MbookBarBaseStyleItem();
						loadMoreItem.iTitle = "加载更多书籍";
						loadMoreItem.iType = 1;
						loadMoreItem.iStyle = 27;
						// list.size() + 1 is just past the last remote book; for example, 3 books
						// put the row at index 4, ahead of any local block.
						this.items.add(list.size() + 1, loadMoreItem);
						this.hasLoadMoreItem = true;
						this.remoteCount += list.size();
						// The first paint waits for the local answer as well, so both blocks
						// appear together.
						if(this.localDone) {
							this.refreshList();
						}
					}
					else {
						// Later remote pages go right after the last remote book; for example,
						// with remoteCount 3 they are inserted from index 4, in front of the
						// remote load-more row.
						this.items.addAll(this.remoteCount + 1, list);
						this.remoteCount += list.size();
						this.refreshList();
					}
				}
				else if(this.remoteCount > 0 && this.hasLoadMoreItem) {
					this.items.remove(this.remoteCount + 1);
					this.hasLoadMoreItem = false;
					this.refreshList();
				}
				else if(this.localDone) {
					this.refreshList();
				}
			}
			else if(what == 79) {
				this.localDone = true;
				List list = (List)data;
				if(list.size() > 0) {
					if(this.firstPageCount == 0) {
						// The local block follows the remote block: a header, firstPageCount
						// books, then its load-more row (source 0), the last row.
						BookShareMeta.MbookBarStyle_0Item header = new BookShareMeta.MbookBarStyle_0Item();
						header.iTitle = "书吧书籍";
						header.iMore = 0;
						// 1 when a remote block already precedes this header, otherwise 0.
						header.iBg = this.remoteCount > 0 ? 1 : 0;
						header.iSubTitle = "";
						header.iStyle = 0;
						this.items.add(header);
						this.items.addAll(list);
						BookShareMeta.MbookBarBaseStyleItem loadMoreItem = new BookShareMeta.MbookBarBaseStyleItem();
						loadMoreItem.iTitle = "加载更多书籍";
						loadMoreItem.iType = 0;
						loadMoreItem.iStyle = 27;
						this.items.add(loadMoreItem);
						this.loadMoreVisible = true;
						this.firstPageCount = list.size();
						if(this.remoteDone) {
							this.refreshList();
						}
					}
					else {
						// Later pages go in before the load-more row.
						this.items.addAll(this.items.size() - 1, list);
						this.firstPageCount += list.size();
						this.refreshList();
					}
				}
				else if(this.firstPageCount > 0 && this.loadMoreVisible) {
					// Position of the local "load more" entry, after the remote block if present
					int index = this.firstPageCount + 1;
					// For example, with remoteCount 3, the remote load-more row present and
					// firstPageCount 2: index is 2 + 1 = 3, plus 3 + 2 gives 8, the local
					// load-more row after remoteHeader, r1 to r3, remoteMore, localHeader, b1 and
					// b2.
					if(this.remoteCount > 0) {
						index += this.remoteCount + (this.hasLoadMoreItem ? 2 : 1);
					}

					this.items.remove(index);
					this.loadMoreVisible = false;
					this.refreshList();
				}
				else if(this.remoteDone) {
					this.refreshList();
				}
			}
		}
		else if(result == Integer.MIN_VALUE) {
			// With a remote load-more row present, a toast says there are no more books and the
			// row is removed; otherwise, once the local source is done, the list renders, or the
			// empty view shows state 0 if no local rows exist.
			if(what == 100108) {
				this.remoteDone = true;
				if(this.remoteCount > 0 && this.hasLoadMoreItem) {
					Toast.makeText(this, "没有更多书籍", Toast.LENGTH_SHORT).show();
					this.items.remove(this.remoteCount + 1);
					this.hasLoadMoreItem = false;
					this.refreshList();
				}
				else if(this.localDone) {
					if(this.firstPageCount > 0) {
						this.refreshList();
					}
					else {
						this.emptyView.setState(0, new String[0]);
					}
				}
			}
			else if(what == 79) {
				this.localDone = true;
				if(this.firstPageCount > 0 && this.loadMoreVisible) {
					Toast.makeText(this, "没有更多书籍", Toast.LENGTH_SHORT).show();
					// Same position rule as for an empty local page: after the local books,
					// shifted past the remote block when one exists.
					int index = this.firstPageCount + 1;
					if(this.remoteCount > 0) {
						index += this.remoteCount + (this.hasLoadMoreItem ? 2 : 1);
					}

					this.items.remove(index);
					this.loadMoreVisible = false;
					this.refreshList();
				}
				else if(this.remoteDone) {
					if(this.remoteCount > 0) {
						this.refreshList();
					}
					else {
						this.emptyView.setState(0, new String[0]);
					}
				}
			}
		}
		else if(what == 100108) {
			this.remoteDone = true;
			if(this.remoteCount > 0) {
				Toast.makeText(this, "加载书籍失败", Toast.LENGTH_SHORT).show();
			}
			else if(this.localDone) {
				if(this.firstPageCount > 0) {
					this.refreshList();
				}
				else {
					this.emptyView.setState(2, new String[0]);
				}
			}
		}
		else if(what == 79) {
			this.localDone = true;
			if(this.firstPageCount > 0) {
				Toast.makeText(this, "加载书籍失败", Toast.LENGTH_SHORT).show();
			}
			else if(this.remoteDone) {
				if(this.remoteCount > 0) {
					this.refreshList();
				}
				else {
					this.emptyView.setState(2, new String[0]);
				}
			}
		}

		return true;
	}

	@Override
	public final void applyTheme() {
		this.getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		this.findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
		this.searchPanel.setColors(134217728, -2144128205);
		this.searchEdit.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		this.searchEdit.setHintTextColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[0].iValue, 80));
		this.searchIcon.setImageDrawable(SkinManager.getDrawable2(R.drawable.bookstore_titlebar_search, new int[0]));
		this.backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		this.backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		this.voiceButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_voice, new int[0]));
		this.voiceButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		// The voice button is set INVISIBLE each time the theme is applied, so it keeps its space
		// in the toolbar.
		this.voiceButton.setVisibility(View.INVISIBLE);
		this.resultList.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		this.resultList.setDivider(null);
	}

	/**
	 * Source 0 asks BookShareAPI for more, and any other value asks BookContentLoader, both with
	 * (keyword, 0, false, 10); the answers come back through OnNewDataArrived like the first
	 * pages.
	 */
	public final void loadMore(int source) {
		if(source == 0) {
			BookShareAPI.getInstance().SearchMatchTypeBookList(this.keyword, 0, false, 10, this);
		}
		else {
			BookContentLoader.getInstance().searchBooks(this.keyword, 0, false, 10, this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is used, the one onClick gives VoiceInputLauncher, and only with
		// resultCode -1; any other code returns early.
		if(resultCode != -1) {
			return;
		}

		if(requestCode != 1) {
			return;
		}

		// The first recognized phrase becomes the keyword and starts a new search; a missing or
		// empty list, or an empty phrase, starts nothing.
		ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
		if(results != null && (results.size() > 0)) {
			String spoken = results.get(0);
			if(spoken.length() > 0) {
				this.keyword = spoken;
				this.startSearch(spoken);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if(view == this.backButton) {
			this.finish();
		}
		else if(view == this.voiceButton) {
			VoiceInputLauncher.launch(this, 1);
		}
		else {
			if(view == this.emptyView) {
				// The empty view retries only in state 2, which is set after a load failure; taps
				// in any other state are ignored.
				if(this.emptyView.getState() != 2) {
					return;
				}

				this.startSearch(this.keyword);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.getWindow().setSoftInputMode(34);
		this.setContentView(R.layout.activity_searchall);
		this.keyword = this.getIntent().getStringExtra("keyword");
		this.backButton = (ImageView)this.findViewById(R.id.toolbar_left_btn);
		this.backButton.setOnClickListener(this);
		this.voiceButton = (ImageView)this.findViewById(R.id.toolbar_right_btn);
		this.voiceButton.setOnClickListener(this);
		this.searchPanel = (RoundRectLayout)this.findViewById(R.id.cutomer_search_panel);
		this.searchEdit = (EditText)this.findViewById(R.id.cutomer_go_search_et);
		this.searchEdit.setSelectAllOnFocus(true);
		this.searchIcon = (AutoNightImageView)this.findViewById(R.id.cutomer_search_iv);
		this.resultList = (PullToRefreshListView)this.findViewById(R.id.listview);
		this.emptyView = (NetRequestEmptyView)this.findViewById(R.id.netrequest_emptyview);
		// Taps on the empty view reach onClick through setRetryListener rather than an ordinary
		// click listener.
		this.emptyView.setRetryListener(this);
		this.resultList.setEmptyView(this.emptyView);
		this.resultList.setOnItemClickListener(new SearchAllItemClickListener(this));
		this.applyTheme();
		this.searchEdit.setOnEditorActionListener(new SearchAllEditorActionListener(this));
		// When c.a.a.e.a_2.a(keyword) holds, the keyword is put in the field and
		// SearchAllKeywordRunnable is posted 200 ms later; otherwise the empty view shows state 3
		// with a prompt and no search starts.
		if(c.a.a.e.a_2.a(this.keyword)) {
			this.searchEdit.setText(this.keyword);
		}

		if(c.a.a.e.a_2.a(this.keyword)) {
			this.searchEdit.postDelayed(new SearchAllKeywordRunnable(this), 200L);
		}
		else {
			this.emptyView.setState(3, "搜一下，会有大发现~~");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(this.isFinishing()) {
			// Clearing here, rather than only in onDestroy, stops getInstance from returning an
			// activity that is already finishing.
			instance = null;
		}
	}
}
