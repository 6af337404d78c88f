/*
 * Shows book lists in one or two swipeable tabs, one of three modes chosen in onCreate from the
 * intent: a curated feed, the lists linked to one book, or the lists under a tag. onCreate
 * inflates one page per tab and calls loadData. BookStoreManager calls back into OnNewDataArrived,
 * which fills that page's adapter, the hot-tag grid, the sticky header or the tip line.
 * Pull-to-refresh, the empty view and tag clicks all go back through loadData. currentPage picks
 * which page's list view a request and its reply use. The static helpers let the listener classes
 * in this package open screens and reload data.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.adapter.ViewListPagerAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookSearchResult;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightRoundedImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NoScrollGridView;
import com.fenneLin.views.OnSizeChangedListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cmcc_BsReadingList extends BookstoreCmccBase implements ChapterPageListener,
        OnSizeChangedListener {

    /**
     * Id of the list whose linked lists are shown; 0 means none, and loadData then uses the tag
     * request even when listType is 1.
     */
    private long bookListId = 0;
    /**
     * Sort order passed only in the linked-list request; it comes from "default_intent_key2" and
     * defaults to 1.
     */
    private int sortOrder;
    private String[] tabTitles;
    /**
     * When non-null after onCreate this puts the screen in linked-list mode, and it is the title
     * quoted in the count tip.
     */
    private String bookListName;
    private String tagName;
    private ViewPager viewPager;
    TextIndicator pageIndicator;
    /**
     * Index into pageViews and into tabTitles; loadData and OnNewDataArrived read it to choose the
     * page's list view.
     */
    int currentPage = 0;
    /**
     * One inflated page per tab, in tab order; the ViewPager adapter shares this list.
     */
    List<View> pageViews = new ArrayList<View>(2);
    NetRequestEmptyView emptyView;
    /**
     * Only loadData's tag branch sets this, so with listType 1 and a nonzero bookListId it stays
     * null and a title tap does nothing.
     */
    PullToRefreshListView currentListView;
    private AlignedTextView titleView;

    // 0：精选书单  1：关联书单  2:分类
    int listType = 0;
    /**
     * The tag sent on every reload and refresh; it is empty except in tag mode, where it holds the
     * tag name from the intent.
     */
    String currentTag = "";
    /** The hot tag row that sticks to the top while the lists scroll. */
    View mTagLayout;

    /**
     * With reload true the request starts over; with false it asks for more rows to append, which
     * is how onRefresh uses it.
     */
    private void loadData(boolean reload, String tag) {
        if (listType == 1 && bookListId != 0) {
            if (!reload) {
                PullToRefreshListView listView = (PullToRefreshListView) pageViews.get(currentPage).findViewById(
                        R.id.listView);
                BookListAdapter3 adapter = (BookListAdapter3) listView.getWrappedAdapter();
                if (adapter != null) {
                    adapter.dataSource.dataList.size();
                }
            }
            // Linked-list request: the first two arguments are fixed at -1 and "", and the list id
            // and sort order pick the rows.
            BookStoreManager.getInstance().requestReadingLists(-1, "", currentPage, bookListId, sortOrder, this,
                    reload);
            return;
        } else {
            currentListView = (PullToRefreshListView) pageViews.get(currentPage).findViewById(
                    R.id.listView);
            BookListAdapter3 adapter = (BookListAdapter3) currentListView.getWrappedAdapter();
            if (adapter != null) {
                adapter.dataSource.dataList.size();
            }
            // Tag and curated request: the first argument is 1 on the first tab ("好评榜") and 0 on
            // the second ("新上线"), and the list-id and sort slots get -1.
            BookStoreManager.getInstance().requestReadingLists(currentPage == 0 ? 1 : 0, tag, currentPage, -1,
                    -1, this, reload);
        }
    }

    /**
     * Every reply first ends the pull-refresh spinner on the current page. A result id of 0 means
     * rows arrived, Integer.MIN_VALUE means no more rows, and any other id means the request
     * failed. The empty view shows only while a page has no rows, so each case either updates the
     * empty view or shows a toast.
     */
    @Override
    public boolean OnNewDataArrived(int iMsgCode, int iResultId, Object oResult,
            Object... extraArgs) {
        ((PullToRefreshListView) pageViews.get(currentPage).findViewById(R.id.listView))
                .onRefreshComplete();
        if (iResultId == 0) {
            // Only replies with message code 510 are handled here; other codes on success just
            // return true.
            if (iMsgCode == 510) {
                if (oResult == null) {
                    return true;
                }
                // Linked-list mode: extraArgs[0][0] says whether this was a reload, and the value
                // at extraArgs[1] fills the count in the tip, for example "共有（3）个书单包含《…》" when it
                // is 3.
                if (listType == 1) {
                    Object extraArgs2[] = (Object[]) extraArgs[0];
                    boolean p = (Boolean) extraArgs2[0];
                    int pageIndex = (Integer) extraArgs[1];
                    AutoNightTextView tip = (AutoNightTextView) findViewById(R.id.head_tip_atntv);
                    tip.setColors(SkinManager.getInstance().dayColors[3], SkinManager
                            .getInstance().nightColors[3]);
                    tip.setVisibility(View.VISIBLE);
                    if (p) {
                        String info = String.format("共有（%d）个书单包含《%s》", pageIndex, bookListName);
                        tip.setText(info);
                    }
                } else if (listType == 0) {
                    String tagStr = ((BookSearchResult) oResult).tags;
                    String[] tags = null;
                    if (tagStr != null && tagStr.length() > 0) {
                        tags = tagStr.split(" ");
                    }
                    final View layout = pageViews.get(currentPage).findViewById(
                            R.id.hot_category_rl);
                    if (tags != null) {
                        layout.setVisibility(View.VISIBLE);
                        int padding = AppUtils.dpToPx(13.0f);
                        // 13dp padding on three sides and 20dp (2 × 10dp) at the bottom.
                        layout.setPadding(padding, padding,
                                padding, AppUtils.dpToPx(10.0f) * 2);
                        NoScrollGridView g = (NoScrollGridView) pageViews.get(currentPage)
                                .findViewById(R.id.hot_category_gv);
                        g.setOnItemClickListener(categoryClickListener);
                        TagsAdapter adapter = (TagsAdapter) g.getAdapter();
                        List<String> tagsList = new ArrayList<String>();
                        Collections.addAll(tagsList, tags);
                        // The first reply creates the grid adapter; later replies refill the same
                        // adapter in place so the grid keeps its listener and view.
                        if (adapter == null) {
                            g.setAdapter(new TagsAdapter(this, tagsList));
                        } else {
                            adapter.items.clear();
                            adapter.items.addAll(tagsList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // extraArgs[0] holds [reload flag, page index]. The rows go to the page at that
                // index, while the tag grid and sticky header above use currentPage. An empty row
                // list leaves the page as it is.
                Object extraArgs2[] = (Object[]) extraArgs[0];
                boolean p = (Boolean) extraArgs2[0];
                int result = (Integer) extraArgs2[1];
                List<BookMeta.MCmccBoardItemInfo> list = ((BookSearchResult) oResult).boardItems;
                if (list.size() > 0) {
                    PullToRefreshListView currentLv = (PullToRefreshListView) pageViews.get(result)
                            .findViewById(R.id.listView);
                    BookListAdapter3 adapter = (BookListAdapter3) currentLv.getWrappedAdapter();
                    // No adapter yet means this is the page's first batch, so the view is wired up
                    // here instead of in onCreate.
                    if (adapter == null) {
                        if(listType == 0){
                            ScrollableLinearLayout stv = (ScrollableLinearLayout) pageViews.get(currentPage)
                                    .findViewById(R.id.ViewPagerLayout);
                            // The scroll-listener check makes the sticky setup run once per page,
                            // even if the adapter is later rebuilt.
                            if(stv.getScrollListener() == null){
                                stv.setScrollListener(new ReadingListTabPage(this));
                                // 吸顶栏链接到热门分类栏
                                stv.setStickyView(pageViews.get(currentPage)
                                        .findViewById(R.id.hot_category_rl));
                                // Kept so other classes in this package can reach the sticky tag
                                // row.
                                mTagLayout = pageViews.get(currentPage).findViewById(R.id.hot_category_rl);
                                stv.enableSticky();
                                stv.bindScrollableChild();
                                // 设置滑动区域的比例
                                stv.setScrollRatio(0.1, 0.2);
                                stv.apply();
                            }
                        }
                        BoardBookAdapter boardBookAdapter = new BoardBookAdapter(
                                this,
                                this,
                                list);
                        currentLv.setAdapter(new BookListAdapter3(boardBookAdapter,
                                R.layout.cmcc_bsboardbooks_listitem));
                    } else {
                        // A reload replaces the rows, and a plain refresh appends the new batch
                        // after the old ones.
                        if (p)
                            adapter.dataSource.dataList.clear();
                        ((List) adapter.dataSource.dataList).addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (iResultId == Integer.MIN_VALUE) {
            // A visible empty view means the page has no rows yet, so "no more data" is shown as
            // empty status 0 rather than a toast. In linked-list mode the tip then reads a count
            // of 0.
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setStatus(0);
                if (listType == 1) {
                    AutoNightTextView tip = (AutoNightTextView) findViewById(R.id.head_tip_atntv);
                    tip.setColors(SkinManager.getInstance().dayColors[3], SkinManager
                            .getInstance().nightColors[3]);
                    tip.setVisibility(View.VISIBLE);
                    String info = String.format("共有（%d）个书单包含《%s》", 0, bookListName);
                    tip.setText(info);
                }
            } else {
                Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Failure: the empty view goes to status 2 when the page is empty, and a tap on it
            // retries through onViewClick. Otherwise a retry toast is shown.
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setStatus(2);
            } else {
                Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmcc_bsreading_list);
        // Intent contract: "default_intent_key" is the list id, "default_intent_key2" the sort
        // order, "default_intent_key3" the book name and "tag_name" the tag.
        bookListId = getIntent().getLongExtra("default_intent_key", 0);
        sortOrder = getIntent().getIntExtra("default_intent_key2", 1);
        bookListName = getIntent().getStringExtra("default_intent_key3");
        this.tagName = getIntent().getStringExtra("tag_name");
        titleView = (AlignedTextView) findViewById(R.id.title_tv);
        titleView.resetStyle();
        titleView.setAlignment(2);
        titleView.setOnClickListener(this);
        // A book name wins over a tag: linked-list mode with one tab. With no book name, an empty
        // tag gives the curated feed and a non-empty tag gives tag mode; both of those have two
        // tabs.
        if (bookListName != null) {
            tagName = "关联书单";
            titleView.setTextContent(tagName);
            tabTitles = new String[1];
            tabTitles[0] = "关联书单";
            listType = 1;
        } else{
            if(tagName == null || tagName.length() == 0){
                this.tagName = "精选书单";
                tabTitles = new String[2];
                tabTitles[0] = "好评榜";
                tabTitles[1] = "新上线";
                titleView.setTextContent(tagName);
                listType = 0;
            }else{
                tabTitles = new String[2];
                tabTitles[0] = "好评榜";
                tabTitles[1] = "新上线";
                titleView.setTextContent(tagName);
                currentTag = tagName;
                listType = 2;
            }
        }
        emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
        emptyView.setOnActionListener(this);
        int pageCount = tabTitles.length;
        // Every page gets the same row layout and listeners; loadData and the reply handler tell
        // pages apart only by index.
        for (int i = 0; i < pageCount; ++i) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.cmcc_bsreading_list_layout, null);
            ((NoScrollGridView) v.findViewById(R.id.hot_category_gv))
                    .setOnItemClickListener(categoryClickListener);
            PullToRefreshListView lv = (PullToRefreshListView) v.findViewById(R.id.listView);
            lv.setSelector(SkinManager.getDrawable2(R.drawable.listselector, 0));
            lv.setDivider(null);
            lv.setDividerHeight(AppUtils.dpToPxWithContext(this, 0.0f));
            lv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            lv.setOnItemClickListener(bookClickListener);
            lv.setRefreshListener(this);
            pageViews.add(v);
        }
        // The empty view is attached only to the first page's list, so the empty and failed states
        // show for that page.
        currentPage = 0;
        ((PullToRefreshListView) pageViews.get(currentPage).findViewById(R.id.listView))
                .setEmptyView(emptyView);
        ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter(pageViews);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new PageChangeListener2(this));
        pageIndicator = (TextIndicator) findViewById(R.id.pageIndicator);
        Drawable d = getResources().getDrawable(R.color.transparent);
        pageIndicator.setIndicatorDrawables(d, d);
        pageIndicator.setItemHeight(
                getResources().getDimensionPixelSize(R.dimen.listitem_bigtext_height_px) - 4);
        if (Config.ReaderSec.iNightmode) {
            pageIndicator.setTextColors(SkinManager.getInstance().nightColors[4].iValue,
                    SkinManager.getInstance().nightColors[2].iValue);
        } else {
            pageIndicator.setTextColors(SkinManager.getInstance().dayColors[4].iValue,
                    SkinManager.getInstance().dayColors[2].iValue);
        }
        pageIndicator.setTitles(tabTitles, null, currentPage);
        pageIndicator.setOnSizeChangedListener(this);
        // A single linked-list tab needs no tab strip, so it is hidden; the tip line shows
        // instead.
        if (listType == 1) {
            pageIndicator.setVisibility(View.GONE);
        }
        initToolbar();
        rightButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager
                .getDrawable2(R.drawable.titlebg, 0));
        titleView.setTextColorValue(SkinManager.getInstance().dayColors[0].iValue);
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg));
        pageIndicator.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bookrec_generalbg, 0));
        if (listType == 1) {
            AutoNightTextView tip = (AutoNightTextView) findViewById(R.id.head_tip_atntv);
            tip.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bookrec_generalbg, 0));
            tip.setColors(SkinManager.getInstance().dayColors[3], SkinManager
                    .getInstance().nightColors[3]);
            tip.setVisibility(View.VISIBLE);
        }
        // Set again after initToolbar, which runs between the first set and here.
        titleView.setTextContent(tagName);
        // Loads the first tab with a reload, using the tag only in tag mode.
        loadData(true, currentTag);
    }

    /**
     * Tab-strip callback: the pager moves to the given index whenever current differs from total.
     */
    @Override
    public final void onSizeChanged(int current, int total) {
        if (current != total) {
            viewPager.setCurrentItem(current);
        }
    }

    private AdapterView.OnItemClickListener bookClickListener = new ReadingListItemClickListener(this);
    private AdapterView.OnItemClickListener categoryClickListener = new TagItemClickListener(this);
    View.OnClickListener clickListener = new TagClickListener(this);

    /**
     * The base class gets the click first, and the branches below run only when it returns false.
     * The method always reports the click as handled.
     */
    @Override
    public final boolean onViewClick(View iSource) {
        if (super.onViewClick(iSource)){
        }
        else{
            if (iSource == rightButton) {
                final ActivityStackManager manager = ActivityStackManager.getInstance();
                manager.startClassFromTop(Cmcc_BsGoSearch.class);
            } else if (iSource == emptyView) {
                // The empty view's action retries a full reload of the current tab.
                loadData(true, currentTag);
            } else if (iSource == titleView) {
                if (currentListView != null) {
                    currentListView.smoothScrollToPosition(0);
                }
            }
        }
        return true;
    }
    
    /**
     * Shared by every instance, so the default covers keep rotating across screens.
     */
    static int imageIndex = 0;

    /**
     * Opens a book-set screen for the tapped list. The id is cast to int and passed with the name,
     * description, book count and type under numbered intent keys.
     */
    static void openBookSet(Cmcc_BsReadingList list, BookMeta.MCmccBoardItemInfo info) {
        Intent intent = new Intent(list, Activity_BookSet.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("default_intent_key", (int) info.id);
        bundle.putString("default_intent_key2", info.name);
        bundle.putString("default_intent_key3", info.description);
        bundle.putInt("default_intent_key4", info.bookCount);
        bundle.putInt("default_intent_key5", info.type);
        intent.putExtras(bundle);
        list.startActivity(intent);
    }

    // 轮流使用四张默认书单封面
    static void setDefaultCover(AutoNightRoundedImageView view) {
        // Picks covers 01 to 04 in turn: the fifth call (imageIndex 4) gives 4 % 4 = 0, so cover
        // 01 again. After the counter overflows to a negative value, the remainder is negative and
        // the default cover 00 is used.
        switch (imageIndex++ % 4) {
            case 0:
                view.setImageDrawable(SkinManager.getDrawable2(R.drawable.bg_booklist_default01));
                break;
            case 1:
                view.setImageDrawable(SkinManager.getDrawable2(R.drawable.bg_booklist_default02));
                break;
            case 2:
                view.setImageDrawable(SkinManager.getDrawable2(R.drawable.bg_booklist_default03));
                break;
            case 3:
                view.setImageDrawable(SkinManager.getDrawable2(R.drawable.bg_booklist_default04));
                break;
            default:
                view.setImageDrawable(SkinManager.getDrawable2(R.drawable.bg_booklist_default00));
                break;
        }
    }

    /**
     * Opens another instance of this screen with only "tag_name" set, so a non-empty tag starts it
     * in tag mode.
     */
    static void openTagList(Cmcc_BsReadingList list, String tag) {
        Intent intent = new Intent(list, Cmcc_BsReadingList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tag_name", tag);
        list.startActivity(intent);
    }

    /**
     * Reloads the current tab with the given tag without storing it in currentTag, so a later
     * pull-to-refresh goes back to currentTag.
     */
    static void loadTag(Cmcc_BsReadingList list, String tag) {
        list.loadData(true, tag);
    }

    static AbsListView getCurrentListView(Cmcc_BsReadingList list) {
        return (AbsListView) list.pageViews.get(list.currentPage).findViewById(R.id.listView);
    }

    /**
     * A pill shape: the corner radius is half the tag height, the fill is transparent (color 0),
     * and the 1dp outline is theme colour 3 with an alpha argument of 30.
     */
    static GradientDrawable createTagBackground(Cmcc_BsReadingList list) {
        float radius = list.getResources().getDimension(R.dimen.bookstore_tag_height) / 2.0f;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setStroke(AppUtils.dpToPx(1.0f),
                AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 30));
        drawable.setColor(0);
        return drawable;
    }

    /**
     * Pull-to-refresh appends rather than reloads, for the current tab and current tag.
     */
    @Override
    public final void onRefresh(int index) {
        loadData(false, currentTag);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
