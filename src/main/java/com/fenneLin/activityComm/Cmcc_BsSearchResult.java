/*
 * Runs a book search for the intent's keyword and shows the results in one pull-to-refresh list.
 * Each reply from BookContentLoader arrives in OnNewDataArrived, which creates the adapter from
 * the first batch and appends later batches to it. A new search from the edit box or from voice
 * input goes through search(), which starts this screen again with the new keyword. When this
 * instance gets that intent, onNewIntent clears the list and searches again, so one instance can
 * serve successive searches.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.adapter.BookSearchAdapter;
import com.fenneLin.bookstore.BookContentLoader;
import com.fenneLin.speech.VoiceInputLauncher;
import com.fenneLin.statistics.BookStoreStatistics;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;

import common.util.text.strings.StringUtils2;

public class Cmcc_BsSearchResult extends BookstoreCmccBase implements ChapterPageListener {

    PullToRefreshListView listView;
    int sortType;
    String keyword;
    /**
     * Assigned only here; nothing in this class reads or changes it.
     */
    int pageNum = -1;
    EditText searchInput;
    /**
     * The "from" extra, default 1, is carried into every follow-up search intent.
     */
    int fromSource;

    private RoundRectLayout searchPanel;
    private AutoNightImageView searchIcon;
    private NetRequestEmptyView emptyView;

    /**
     * Static entry so the listener classes in this package can start a new search.
     */
    static void startSearch(Cmcc_BsSearchResult result, String key) {
        result.search(key);
    }

    /**
     * Records the keyword and shows it in the edit box with the cursor at the end, then starts the
     * search intent through the stack manager rather than querying in place.
     */
    private void search(String key) {
        BookStoreStatistics.recordSearch(key);
        searchInput.setText(key);
        searchInput.setSelection(searchInput.length());

        final Intent intent = new Intent(this, Cmcc_BsSearchResult.class);
        intent.putExtra("default_intent_key", key);
        intent.putExtra("from", fromSource);
        final ActivityStackManager manager = ActivityStackManager.getInstance();
        manager.startTopActivity(intent);
    }

    /**
     * reload true starts the results over; false asks for the next batch, which onRefresh uses.
     */
    private void requestSearch(boolean reload) {
        BookContentLoader.getInstance().searchBooks(keyword, sortType, reload, 0, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent contract: "default_intent_key" is the keyword, "default_intent_key2" the sort
        // type (default 0) and "from" the source (default 1).
        keyword = getIntent().getStringExtra("default_intent_key");
        sortType = getIntent().getIntExtra("default_intent_key2", 0);
        fromSource = getIntent().getIntExtra("from", 1);
        setContentView(R.layout.cmcc_bssearchresult);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        searchPanel = (RoundRectLayout) findViewById(R.id.cutomer_search_panel);
        searchInput = (EditText) findViewById(R.id.cutomer_go_search_et);
        searchInput.setSelectAllOnFocus(true);
        searchIcon = (AutoNightImageView) findViewById(R.id.cutomer_search_iv);
        // Editor actions in the search box are handled by a separate listener class, which can
        // start a search through startSearch.
        searchInput.setOnEditorActionListener(new SearchResultEditorActionListener(this));

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector));
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(new SearchResultItemClickListener(this));
        emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
        emptyView.setLoadingText("正在搜索书籍");
        emptyView.setOnActionListener(this);
        // The list shows the empty view, with its loading text, until the first adapter is set.
        listView.setEmptyView(emptyView);

        initToolbar();

        // The box stays with its hint when the keyword is null or empty, but the search below
        // still runs.
        if (StringUtils2.isNotEmpty(keyword)) {
            searchInput.setText(keyword);
        }
        requestSearch(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent calls would still return the first search's extras.
        setIntent(intent);
        keyword = getIntent().getStringExtra("default_intent_key");
        sortType = getIntent().getIntExtra("default_intent_key2", 0);
        fromSource = getIntent().getIntExtra("from", 1);
        // Dropping the adapter makes the next reply build a fresh one instead of appending to the
        // old keyword's rows, and it shows the empty view again while loading.
        listView.setAdapter(null);
        requestSearch(true);
    }

    /**
     * Only a true argument changes anything: it sets empty status 3, the no-results state that
     * onViewClick ignores.
     */
    private void showEmpty(boolean isFromLoad) {
        if (isFromLoad) {
            emptyView.setStatus(3, "（空）");
        }
    }

    @Override
    public final void applyTheme() {
        // The search panel takes two fixed ARGB colours instead of skin colours.
        searchPanel.setColors(0x08000000, 0x80333333);
        searchInput.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
        searchInput.setHintTextColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[0].iValue, 80));
        searchIcon.setImageDrawable(SkinManager.getDrawable2(R.drawable.bookstore_titlebar_search));
        backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back));
        backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, 0));

        rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_voice));
        rightButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, 0));
        // The voice button is themed but kept invisible; it still holds its layout space.
        rightButton.setVisibility(View.INVISIBLE);
        // The base theme runs last, after these views are set.
        super.applyTheme();
    }

    @Override
    public final boolean onViewClick(View iSource) {
        if (super.onViewClick(iSource)){
        }
        else{
            if (iSource == emptyView) {
                // Status 3 (no results) ignores taps, and status 2 (failure) retries a full
                // search.
                if (emptyView.getStatus() == 3) {
                } else if (emptyView.getStatus() == 2) {
                    requestSearch(true);
                }
            } else if (iSource == rightButton) {
                // Request code 1 is the one onActivityResult checks for.
                VoiceInputLauncher.launch(this, 1);
            }
        }
        return true;
    }

    @Override
    public final void onRefresh(int index) {
        requestSearch(false);
    }

    @Override
    public boolean OnNewDataArrived(int iMsgCode, int iResultId, Object oResult,
            Object... extraArgs) {
        listView.onRefreshComplete();
        // Only search replies (code 100108) are handled, and every reply still ends the refresh
        // spinner first.
        if (iMsgCode == 100108) {
            // No more results: a list with no adapter shows the no-results state, and a list that
            // already has rows shows a toast.
            if (iResultId == Integer.MIN_VALUE) {
                if (listView.getWrappedAdapter() == null) {
                    showEmpty(true);
                } else {
                    Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
                }
            } else if (iResultId != 0) {
                if (listView.getWrappedAdapter() == null) {
                    showEmpty(true);
                }
            } else {
                List list = (List) oResult;
                if (list == null || list.size() <= 0) {
                    return true;
                }
                BookSearchAdapter adapter = (BookSearchAdapter) listView.getWrappedAdapter();
                // Later batches append to the adapter's list, so pull-to-refresh keeps growing the
                // results.
                if (adapter != null) {
                    adapter.host.dataList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    BookListDataSource source = new BookListDataSource(this, list);
                    adapter = new BookSearchAdapter(source);
                    listView.setAdapter(adapter);

                }
                if (adapter.getCount() <= 5) {
                    showEmpty(false);
                }
            }
            // 搜索书籍
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful voice request with code 1 is used. Its first recognition match becomes
        // the new keyword, and an empty list or empty match does nothing.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String keyword = matches.get(0);
                if (keyword.length() > 0) {
                    search(keyword);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
