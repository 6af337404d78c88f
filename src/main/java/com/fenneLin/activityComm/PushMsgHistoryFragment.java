/*
 * Shows book store entries in one of two modes, chosen by the from argument. For
 * Integer.MIN_VALUE, a pinned-header list is filled once from a local push message file, trimmed
 * to 30 entries and regrouped under header entries. For any other value, a subject is requested
 * from BookStoreManager, and the list is filled as responses reach OnNewDataArrived. Paging uses
 * nextPageItem and nextOffset: applyList pulls the trailing pager entry out of a first page, and
 * the scroll listener, LoadMoreTask and onRefresh request further pages with it. The title and
 * list listeners must be set before onCreateView.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.adapter.DateHeaderHistoryAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.DataMeta;
import com.fenneLin.json.JsonArrayWrapper;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.misc.VipManager;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.StyleSelectListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PushMsgHistoryFragment extends BaseFragment implements View.OnClickListener, DataArrivedListener, ChapterPageListener, StyleSelectListener {
    private AutoNightTextView scoreView;
    private TitleListener titleListener = null;
    private String title;
    private ListViewListener listViewListener = null;
    private NetRequestEmptyView emptyView;
    /**
     * Created in onCreateView. All other methods here use it without a null check, so none of them
     * may run before the view exists.
     */
    PullToRefreshListView listView;
    /**
     * Read from the id and from arguments, with 0 when missing, and reused for every reload, retry
     * and RefreshTask.
     */
    long subjectId;
    int source;
    /**
     * Set together with selectedStyle by onStyleChanged; both are cleared after each 437 or 441
     * response.
     */
    private BookMeta.MBookStoreStyle pendingStyle = null;
    /**
     * Loading row used for paging, inflated only in subject mode. It stays null in push history
     * mode, which makes updateFooter do nothing there.
     */
    View loadingFooter;
    /**
     * Becomes true once LoadMoreScrollListener2 has attached the footer. updateFooter(true)
     * detaches the footer and resets this flag so the footer can be attached again.
     */
    boolean footerRemoved = false;
    /**
     * Offset for the next page request: the offset echoed in a 562 response plus 20, so 0 becomes
     * 20.
     */
    int nextOffset = 0;
    /**
     * Trailing pager entry taken from a page. While it is non-null with hasMore 1, reaching the
     * end of the list requests more.
     */
    BookMeta.MBookStoreStyle nextPageItem;
    private BookMeta.MBookStoreStyle selectedStyle = null;

    /**
     * Puts rows into the adapter. With z true the content is replaced by a first page; with z
     * false a further page is appended. Before a replace, a last entry with actionType 2 and
     * actionSubType 104, or 5 and 4, and with hasMore 1, is removed and kept as nextPageItem, so
     * the pager entry is never shown. For example, a page of 21 entries ending with such an entry
     * shows 20 rows. When the list has no adapter yet, a new BookListAdapter2 is created after the
     * same extraction, whatever z is.
     */
    private void applyList(List<BookMeta.MBookStoreStyle> list, boolean z) {
        BookListAdapter2 bookListAdapter2 = (BookListAdapter2)listView.getAdapterBase();
        // Hides the loading footer before any new rows are shown.
        updateFooter(false);
        if (bookListAdapter2 != null) {
            if (z) {
                listView.setLoadMoreEnabled(true);
                if (list != null && list.size() > 0) {
                    int size = list.size();
                    BookMeta.MBookStoreStyle style = list.get(size - 1);
                    if ((style.actionType == 2 && style.actionSubType == 104 || style.actionType == 5 && style.actionSubType == 4) && style.hasMore == 1) {
                        nextPageItem = style;
                        list.remove(size - 1);
                    }
                }
                bookListAdapter2.setList(list);
            } else {
                try {
                    // When the appended page starts with a style other than 24, the current last
                    // row's positionFlag is reset to 0. If the adapter is empty, the index is -1
                    // and the exception is swallowed.
                    if (list != null && list.size() > 0 && list.get(0).styleType != 24)
                        ((BookMeta.MBookStoreStyle)bookListAdapter2.dataSource.items.get(bookListAdapter2.dataSource.items.size() - 1)).positionFlag = 0;
                }
                catch (Exception e) {}
                bookListAdapter2.appendList(list, true);
            }
            bookListAdapter2.notifyDataSetChanged();
        } else {
            listView.setLoadMoreEnabled(true);
            if (list != null && list.size() > 0) {
                int size = list.size();
                BookMeta.MBookStoreStyle style = list.get(size - 1);
                if ((style.actionType == 2 && style.actionSubType == 104 || style.actionType == 5 && style.actionSubType == 4) && style.hasMore == 1) {
                    nextPageItem = style;
                    list.remove(size - 1);
                }
            }
            BookListDataSource bookListDataSource = new BookListDataSource(context, list);
            BookListAdapter2 bookListAdapter22 = new BookListAdapter2(bookListDataSource);
            listView.setAdapter(bookListAdapter22);

        }
    }

    /**
     * With bl true, detaches the loading footer and clears footerRemoved so the scroll listener
     * re-attaches it later. With false, it only hides the footer and leaves it attached.
     */
    private void updateFooter(boolean bl) {
        if (loadingFooter != null)
            if (bl) {
                listView.removeFooterView(loadingFooter);
                footerRemoved = false;
            } else
                loadingFooter.setVisibility(View.GONE);
    }

    /**
     * Single callback for BookStoreManager results. iResult selects the kind: 562 is a further
     * page, 100116 a balance, and 437 or 441 a subject. Other values are ignored, and true is
     * returned in every case.
     */
    @Override
    public final boolean OnNewDataArrived(int iResult, int iErrorCode, Object oResult, Object... oResultSecondary) {
        if (iResult == 562) {
            listView.onRefreshComplete();
            // An error code, a null result or an empty page ends paging: the footer is detached,
            // nextPageItem is cleared and the toast is shown.
            if (iErrorCode == 0) {
                if (oResult != null) {
                    ArrayList<BookMeta.MBookStoreStyle> list = (ArrayList<BookMeta.MBookStoreStyle>) oResult;
                    applyList(list, false);
                    if (list.size() > 0) {
                        // oResultSecondary[0] holds the offset that was requested; the next
                        // request moves 20 entries further.
                        nextOffset = Integer.parseInt(oResultSecondary[0].toString()) + 20;
                    } else {
                        updateFooter(true);
                        nextPageItem = null;
                        Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    updateFooter(true);
                    nextPageItem = null;
                    Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
                }
            } else {
                updateFooter(true);
                nextPageItem = null;
                Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
            }
        } else if (iResult == 100116) {
            DataMeta.UserBalance userBalance = (DataMeta.UserBalance) oResult;
            if (userBalance != null && scoreView != null) {
                scoreView.setText("" + userBalance.iNewScore);
            }
        } else if (iResult == 437 || iResult == 441) {
            listView.onRefreshComplete();
            if (iErrorCode != 0) {
                // An error on a subject request puts the empty view into state 2; no rows are
                // applied.
                emptyView.setState(2, new String[0]);
            } else {
                // The title arrives as the first secondary value. When the c.a.a.e.a_2.b check on
                // it returns true, the title argument is passed on instead.
                String sTitle = (String) oResultSecondary[0];
                if (titleListener != null) {
                    if (c.a.a.e.a_2.b(sTitle)) {
                        sTitle = title;
                    }

                    titleListener.onTitleChanged(sTitle);
                }
                List<BookMeta.MBookStoreStyle> list = (List<BookMeta.MBookStoreStyle>) oResult;

                // Only subject 3201 is filtered by entry name, VIP level and login state, and its
                // separators are tidied. Any exception inside stops this step, and the list is
                // shown as processed so far.
                if (subjectId == 3201) {
                    try {
                        int level = VipManager.getInstance().getUserLevel();
                        Iterator<BookMeta.MBookStoreStyle> iterator = list.iterator();
                        BookMeta.MBookStoreStyle style;
                        while (iterator.hasNext()) {
                            style = iterator.next();
                            if (level != 13 && !TextUtils.isEmpty(style.name)
                                    && (style.name.contains("SVIP免费续期描述") || style.name.contains("SVIP免费续期banner")))
                                iterator.remove();

                            if ((level == 12 || level == 13) && !TextUtils.isEmpty(style.name)
                                    && (style.name.contains("SVIP免费升级描述") || style.name.contains("SVIP免费升级banner")))
                                iterator.remove();
                            if (InforSyn.getInstance().isLogin(context) && !TextUtils.isEmpty(style.name)
                                    && (style.name.contains("新手礼包banner") || style.name.contains("新手礼包描述")))
                                iterator.remove();

                            if (level != 12 && !TextUtils.isEmpty(style.name)
                                    && (style.name.contains("邀请赚金币banner") || style.name.contains("邀请赚金币描述")))
                                iterator.remove();
                            if (!TextUtils.isEmpty(style.name) && style.name.contains("隐藏"))
                                iterator.remove();
                            if (style.styleType == 4 || style.styleType == 9) {
                                style.displayCount = -99;
                            }
                            if (style.styleType == 9) {
                                style.positionFlag = 1;
                            }
                        }
                        // Collapse consecutive separators (type 25), then trim them from both ends
                        int k = 1;
                        // After a removal, i is reset to 1 and then incremented, so the scan
                        // resumes at index 2. For example, types 25,25,25,3 become 25,25,3, and
                        // the leading trim below removes the remaining 25s.
                        for (int i = 1; i < list.size(); i++) {
                            if (list.get(i).styleType == list.get(i - 1).styleType
                                    && list.get(i).styleType == 25) {
                                list.remove(i);
                                i = k;
                            }
                        }
                        int j = list.size();
                        // Removes one separator entry at the end of the list.
                        if (j > 0 && list.get(j - 1).styleType == 25)
                            list.remove(j - 1);
                        Iterator<BookMeta.MBookStoreStyle> iteratort = list.iterator();
                        // Removes separators from the front up to the first other entry. next()
                        // consumes that entry without removing it.
                        while (iteratort.hasNext() && iteratort.next().styleType == 25) {
                            iteratort.remove();
                        }
                    } catch (Exception e) {
                    }
                }

                // A list that is empty after filtering shows empty state 0 and leaves the adapter
                // untouched.
                if (list.size() <= 0)
                    emptyView.setState(0, new String[0]);
                else
                    applyList((List<BookMeta.MBookStoreStyle>) oResult, true);
            }
            pendingStyle = null;
            selectedStyle = null;
        }
        return true;
    }

    public final void onRefresh() {
    }

    /**
     * Mode 1 requests the next page from nextPageItem at nextOffset, or ends the refresh with a
     * toast when there is none. Mode 0 reloads the whole subject. Other modes do nothing.
     */
    @Override
    public final void onRefresh(int iMode) {
        if (iMode == 1) {
            try {
                if (nextPageItem != null && nextPageItem.hasMore == 1) {
                    BookStoreManager.getInstance().requestMore(nextPageItem.id, nextOffset, PushMsgHistoryFragment.this);
                } else {
                    listView.onRefreshComplete();
                    Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        } else if (iMode == 0)
            BookStoreManager.getInstance().requestSubject(subjectId, source, PushMsgHistoryFragment.this);
    }

    /**
     * Takes effect only if set before onCreateView, which hands the list over once and only in
     * subject mode.
     */
    public final void setListViewListener(ListViewListener listviewlistener) {
        listViewListener = listviewlistener;
    }

    /**
     * The title argument is delivered from onCreateView only in push history mode. In subject mode
     * the title comes with each subject response.
     */
    public final void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Records both styles. When the new style is a pager entry, using the same type pairs that
     * applyList checks, its subject is requested with source 0, and OnNewDataArrived later clears
     * both fields.
     */
    @Override
    public final void onStyleChanged(BookMeta.MBookStoreStyle bookStyle, BookMeta.MBookStoreStyle bookStyle1) {
        selectedStyle = bookStyle;
        pendingStyle = bookStyle1;
        if (pendingStyle.actionType == 2 && pendingStyle.actionSubType == 104 || pendingStyle.actionType == 5 && pendingStyle.actionSubType == 4)
            BookStoreManager.getInstance().requestSubject(pendingStyle.id, 0, PushMsgHistoryFragment.this);
    }

    @Override
    public final void applyTheme(boolean paramBoolean) {
        listView.setSelector(SkinManager.getDrawable2(com.aerfa.reader.R.drawable.listselector, new int[]{0}));
        super.applyTheme(paramBoolean);
    }

    public final PullToRefreshListView getListView() {
        return listView;
    }

    @Override
    public final void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        // A result code of -1 is Activity.RESULT_OK. The home fragment is marked loaded, and
        // RefreshTask reloads this subject 500 ms later.
        if (paramInt1 == 30101 && paramInt2 == -1) {
            BookStoreHomeFragment.sLoaded = true;
            listView.postDelayed(new RefreshTask(PushMsgHistoryFragment.this), 500L);
        }
    }

    /**
     * Builds the push history list from a local file under the external path. A read failure, an
     * empty or unparseable file, or parsed entries with no type 43 header all end in empty state
     * 0.
     */
    private void loadPushHistory() {
        FileInputStream fis = null;
        String s = null;
        try {
            //创建输入流对象
            File cfgFile = new File(DeviceEnvironment.externalPath + "/.iBook_tmp123/pushmsg.txt");
            fis = new FileInputStream(cfgFile);
            // The buffer size comes from available(), which for a local file stream is the number
            // of bytes remaining.
            byte[] b = new byte[fis.available()];
            while (b.length > 0 && fis.read(b) != -1) {
            }
            s = new String(b);
        } catch (Exception e) {

        }
        // The stream is closed on both the success and failure paths before parsing begins.
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (s == null) {
            emptyView.setState(0, new String[0]);
            return;
        }
        try {
            // The file holds JSON objects, each followed by one separator character. Dropping the
            // final character and wrapping the text makes an array; for example {a},{b}, becomes
            // {"items": [{a},{b}]}.
            s = s.substring(0, s.length() - 1);
            List<BookMeta.MBookStoreStyle> list = new ArrayList<>();
            JsonArrayWrapper items = new JsonObjectWrapper("{\"items\": [" + s + "]}").optJSONArray("items");
            int length = items.length();
            // Keep only the last 30 entries and save the trimmed list
            if (length > 30) {
                // Removes from the highest index down so that the lower indices stay valid. With
                // 35 entries, indices 4 down to 0 are removed, keeping the last 30.
                for (int i = length - 30 - 1; i >= 0; i--) {
                    items.remove(i);
                }
                BookStoreManager.saveItems(items, 0, true);
            }
            BookStoreManager.parseStyles(items, list,
                    0, 21769L, 6, 0, 0, 1);
            int size = list.size();
            if (size <= 0) {
                emptyView.setState(0, new String[0]);
            } else {
                // Rebuild the list group by group from the end, each group starting at a type 43 header
                List<BookMeta.MBookStoreStyle> listfinal = new ArrayList<>(size);
                int indexFirst = -1;
                // indexFirst marks the end of the group being scanned, and a type 43 entry closes
                // that group. For example, types 43,a,b,43,c give 43,c,43,a,b. Entries before the
                // first header are dropped.
                for (int i = size - 1; i >= 0; i--) {
                    if (indexFirst == -1) {
                        indexFirst = i;
                    }
                    if (list.get(i).styleType == 43) {
                        listfinal.addAll(list.subList(i, indexFirst + 1));
                        indexFirst = -1;
                        continue;
                    }
                }
                // listfinal is empty when no header was found, so get(0) throws and the catch
                // shows the empty state. Otherwise the first row gets flag -1 and the last row
                // gets 1.
                listfinal.get(0).positionFlag = -1;
                listfinal.get(listfinal.size()-1).positionFlag = 1;
                // The cast assumes that any adapter already on the list is a
                // DateHeaderHistoryAdapter.
                DateHeaderHistoryAdapter datePushAdapter = (DateHeaderHistoryAdapter) listView.getAdapterBase();
                if (datePushAdapter != null) {
                    datePushAdapter.setList(listfinal);
                    datePushAdapter.notifyDataSetChanged();
                } else {
                    BookListDataSource bookListDataSource = new BookListDataSource(context, listfinal);
                    datePushAdapter = new DateHeaderHistoryAdapter(bookListDataSource);
                    listView.setAdapter(datePushAdapter);
                }

                // A footer carrying a fixed notice is added below the rows. It is built only when
                // entries exist.
                LinearLayout vFooter = new LinearLayout(context);
                vFooter.setOrientation(LinearLayout.VERTICAL);
                vFooter.setBackgroundColor(0x08000000);
                vFooter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                vFooter.setGravity(Gravity.CENTER);
                // Padding is 6 dp at the sides and 12 dp at the top and bottom.
                int tabPadding = AppUtils.dpToPx(6.0F);
                vFooter.setPadding(tabPadding, tabPadding * 2, tabPadding, tabPadding * 2);
                TextView vTips = new TextView(context);
                vTips.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                vTips.setGravity(Gravity.CENTER);
                vTips.setTextSize(14f);
                vTips.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
                vTips.setText("※保留最近7天记录，好福利千万别错过※");
                vFooter.addView(vTips);
                listView.addFooterView(vFooter);
            }
        } catch (Exception e) {
            emptyView.setState(0, new String[0]);
        }

    }
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_subject_layout, null);
        // The id and from arguments arrive as strings and are parsed, so non-numeric text throws
        // NumberFormatException. Missing keys give 0.
        subjectId = getArguments().containsKey("id") ? Long.parseLong(getArguments().getString("id")) : 0L;
        title = getArguments().getString("title");
        source = getArguments().containsKey("from") ? Integer.parseInt(getArguments().getString("from")) : 0;
        emptyView = (NetRequestEmptyView) rootView.findViewById(R.id.netrequest_emptyview);
        emptyView.setOnClickListener(this);
        RelativeLayout listRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.listview_wrap);

        // Integer.MIN_VALUE selects the local push history mode. Any other value loads a subject
        // through BookStoreManager.
        if (source == Integer.MIN_VALUE) {
            listView = (PinnedHeaderPullToRefreshListView)
                    LayoutInflater.from(context).inflate(R.layout.pinnedheader_pulllistview, null);
            listView.setDividerHeight(0);
            listView.setEmptyView(emptyView);
            emptyView.setState(1, new String[0]);
            View vHeader = LayoutInflater.from(context).inflate(R.layout.pushmsg_history_item_header, listView, false);
            ((PinnedHeaderPullToRefreshListView) listView).setPinnedHeaderPadding(AppUtils.dpToPx(13.0F), AppUtils.dpToPx(12.0F));
            ((PinnedHeaderPullToRefreshListView) listView).setPinnedHeaderView(vHeader);
            ((PinnedHeaderPullToRefreshListView) listView).initPinnedHeader();

            listRelativeLayout.addView(listView, 0, new RelativeLayout.LayoutParams(-1, -1));

            // This mode fills the list straight from the file. No refresh listener or scroll
            // listener is attached here.
            loadPushHistory();

            if (titleListener != null) {
                titleListener.onTitleChanged(title);
            }
        } else {

            listView = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.pulllistview, null);
            listView.setEmptyView(emptyView);
            emptyView.setState(1, new String[0]);
            listView.setDividerHeight(0);
            listView.setRefreshListener(PushMsgHistoryFragment.this);

            // Inflated but not attached. The scroll listener adds it as a footer the first time
            // more data is needed.
            loadingFooter = LayoutInflater.from(getContext()).inflate(R.layout.auto_loading_tips, null);
            ((TextView) loadingFooter.findViewById(R.id.my_foot_tipsTextView))
                    .setTextColor(SkinManager.getInstance().dayColors[3].iValue);
            listView.setOnScrollListener(new LoadMoreScrollListener2(PushMsgHistoryFragment.this));
            // With pull refresh and auto-load turned off, paging depends on
            // LoadMoreScrollListener2 and the footer.
            listView.setRefreshEnabled(false);
            listView.setAutoLoadEnabled(false);

            if (listViewListener != null)
                listViewListener.onListViewReady(listView);

            listRelativeLayout.addView(listView, 0, new RelativeLayout.LayoutParams(-1, -1));

            BookStoreManager.getInstance().requestSubject(subjectId, source, PushMsgHistoryFragment.this);
        }

        // Rows handle their own clicks; this listener only forwards each click to the row view.
        listView.setOnItemClickListener(new ListItemClickListener(PushMsgHistoryFragment.this));

        // applyTheme uses listView, so it runs only after either branch has created it.
        applyTheme(true);
        return rootView;
    }

    @Override
    public final void onClick(View view) {
        // A tap on the empty view retries the subject request and puts the view back into state 1,
        // as during the first request.
        if (view == emptyView) {
            BookStoreManager.getInstance().requestSubject(subjectId, source, PushMsgHistoryFragment.this);
            emptyView.setState(1, new String[0]);
        }
    }

}
