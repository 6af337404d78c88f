/*
 * Shows a pull-to-refresh, paged list of comments written by one user; it asks BookShareAPI for
 * them and receives the results through OnNewDataArrived. onCreate reads the user id and name from
 * the arguments. onCreateView wires the activity toolbar and the list, then either starts a login
 * with request code 100 or loads the first page. onRefresh routes both refresh and load-more
 * through loadReplies, and onActivityResult reloads after a successful login or closes the
 * activity. The list adapter is created by the first showReplies call and reused afterwards.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.adapter.BookShareAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PersonalReplyMoreFragment extends BaseFragment implements View.OnClickListener, com.fenneLin.data.DataArrivedListener, ChapterPageListener
{
    private PullToRefreshListView listView;
    /**
     * Appended to the user name for the toolbar title; with userName "我" and 5 replies, the title
     * reads "我的评论 (5)".
     */
    private final String titleSuffix = "的评论";
    private NetRequestEmptyView emptyView;
    /**
     * A value of 0 or below makes every request use the GetPersonalReplies overload without a user
     * id.
     */
    private long userId = -1;
    private String userName = "我";
    private AlignedTextView titleView;
    private ImageView backButton;

    /**
     * With an existing adapter, startNew replaces its items and otherwise appends them, then the
     * list is redrawn. Without an adapter, a new one wraps replyList as its data whatever startNew
     * is.
     */
    private void showReplies(List<BookShareMeta.MbookBarBaseStyleItem> replyList, boolean startNew)
    {
        BookShareAdapter bookShareAdapter = (BookShareAdapter) listView.getInnerAdapter();
        if(bookShareAdapter!=null){
            if(startNew)
                bookShareAdapter.setItems(replyList);
            else
                bookShareAdapter.addItems(replyList,false);

            bookShareAdapter.notifyDataSetChanged();
        }else{
            BookListDataSource dataSource = new BookListDataSource(hostActivity,replyList);
            BookShareAdapter adapter = new BookShareAdapter(dataSource);
            listView.setAdapter(adapter);
        }
    }

    /**
     * A fresh load asks for offset 0. Loading more uses the number of rows already shown as the
     * offset, so with 20 rows the next request starts at 20; while the list is empty it requests
     * nothing.
     */
    private void loadReplies(final boolean startNew)
    {
        if(startNew){
            if(userId>0) {
                BookShareAPI.getInstance().GetPersonalReplies(true, 0, this, userId);
            }else
                BookShareAPI.getInstance().GetPersonalReplies(true, 0, this);
        }else {
            BookShareAdapter bookShareAdapter = (BookShareAdapter) listView.getInnerAdapter();
            if (listView.getInnerAdapter().getCount() > 0) {
                bookShareAdapter.getItem(listView.getInnerAdapter().getCount() - 1);

                if(userId>0)
                    BookShareAPI.getInstance().GetPersonalReplies(startNew,listView.getInnerAdapter().getCount(), this,userId);
                else
                    BookShareAPI.getInstance().GetPersonalReplies(startNew,listView.getInnerAdapter().getCount(), this);
            }
        }
    }

    /**
     * sArg 401 starts a login, 0 means success, and other values are failures, with
     * Integer.MIN_VALUE treated as no more data. extra[0] must carry the startNew flag as a
     * Boolean, and the method always returns true.
     */
    @Override
    public boolean OnNewDataArrived(int totalCount, int sArg, Object result, Object... extra)
    {
        // Stopping the refresh first ends the pull or load-more indicator for every outcome.
        listView.onRefreshComplete();
        if (401 == sArg)
        {
            FileSynHelper.getInstance().login(this, "all", 100);
        }else if (0 == sArg)
        {
            // Only totalCount 60 is read as a reply list holding "comments" and "total"; a success
            // with any other value changes nothing beyond the refresh state.
            if(totalCount == 60)//get reply list
            {
                Map<String,Object> paraMap = ((Map<String,Object>)result);
                List<BookShareMeta.MbookBarBaseStyleItem> repliesList = (List<BookShareMeta.MbookBarBaseStyleItem>) paraMap.get("comments");
                int total = (Integer)paraMap.get("total");
                boolean isStartNew = (Boolean)extra[0];
                if(isStartNew){
                    BookShareAdapter bookShareAdapter = (BookShareAdapter) listView.getInnerAdapter();

                    if(bookShareAdapter!=null)
                        bookShareAdapter.dataSource.items.clear();

                    titleView.setAlignedText(String.format(userName+titleSuffix+" (%d)",total));
                    // An empty first page gets one style-24 placeholder row saying the user has no
                    // comments yet. The row is added to the result list itself, so the list shows
                    // it rather than the empty view.
                    if(repliesList.size()<=0) {
                        BookShareMeta.MbookBarStyle_8Item mbookBarStyleItem = new BookShareMeta.MbookBarStyle_8Item();
                        mbookBarStyleItem.iTitle = userName+"还没有发表过评论哦";
                        mbookBarStyleItem.iStyle = 24;
                        repliesList.add(mbookBarStyleItem);
                    }
                }
                showReplies(repliesList,isStartNew);
            }
        }else {
            List<BookShareMeta.MbookBarBaseStyleItem> repliesList = new ArrayList<>();
            boolean isStartNew = (Boolean)extra[0];
            // On a failed fresh load the title shows 0 and the list is reset to a single
            // placeholder; a failed load-more leaves the rows as they are.
            if(isStartNew) {
                titleView.setAlignedText(String.format(userName+titleSuffix+" (%d)", 0));

                BookShareMeta.MbookBarStyle_8Item mbookBarStyleItem = new BookShareMeta.MbookBarStyle_8Item();
                mbookBarStyleItem.iTitle = userName+"还没有发表过评论哦";
                mbookBarStyleItem.iStyle = 24;
                repliesList.add(mbookBarStyleItem);

                // Integer.MIN_VALUE keeps the no-comments text; any other failure code shows a
                // fetch-failed message instead.
                if (sArg != Integer.MIN_VALUE) {
                    mbookBarStyleItem.iTitle = "获取数据失败╮(╯▽╰)╭";
                }

                BookShareAdapter bookShareAdapter = (BookShareAdapter) listView.getInnerAdapter();
                if(bookShareAdapter!=null)
                    bookShareAdapter.dataSource.items.clear();

                showReplies(repliesList,isStartNew);
            }

            if(sArg == Integer.MIN_VALUE) {
                // Toasts appear only while the empty view is hidden: MIN_VALUE reports no more
                // data, and other codes ask for a retry.
                if(!(emptyView.getVisibility()==View.VISIBLE))
                    Toast.makeText(hostActivity, "~没有更多数据~", Toast.LENGTH_SHORT).show();

            }else {
                if(!(emptyView.getVisibility()==View.VISIBLE))
                    Toast.makeText(hostActivity, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    @Override
    public void onRefresh(int pageID)
    {
        // Page 1 loads more and page 0 reloads from the start; other ids are ignored.
        if(pageID==1)
        {
            loadReplies(false);
        }
        else if(pageID==0)
        {
            loadReplies(true);
        }
    }

    @Override
    public void applyTheme(boolean forceApply)
    {
        rootView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));

        backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
        backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));

        listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
        AppUtils.updateServerTime();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the login started from onCreateView and OnNewDataArrived; without a
        // successful login the activity is closed.
        if(requestCode == 100)
        {
            if(resultCode == Activity.RESULT_OK)
                loadReplies(true);
            else
                hostActivity.finish();
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new ClickPerformingItemListener(this);

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.toolbar_left_btn)
        {
            hostActivity.finish();
        }else if (v == emptyView) {
            loadReplies(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist, userName takes whatever "default_intent_key2" holds, even
            // null, so the "我" default applies only without arguments.
            userId = bundle.getLong("default_intent_key",-1);
            userName = bundle.getString("default_intent_key2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.person_reply_more, null);

        // Toolbar views are looked up in the host activity, not rootView, so the activity layout
        // must contain them; the rounded title box is hidden and the plain title is shown.
        backButton = (ImageView) hostActivity.findViewById(R.id.toolbar_left_btn);
        backButton.setOnClickListener(this);

        hostActivity.findViewById(R.id.toolbar_right_rl);

        RoundRectLayout titleRl;
        titleRl = (RoundRectLayout) hostActivity.findViewById(R.id.title_rl);
        titleRl.setVisibility(View.GONE);

        titleView = (AlignedTextView) hostActivity.findViewById(R.id.title_tv);
        titleView.setVisibility(View.VISIBLE);
        titleView.setAlignedText(userName+titleSuffix);

        emptyView = (NetRequestEmptyView) rootView.findViewById(R.id.netrequest_emptyview);
        emptyView.setRetryListener(this);

        // list view
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        listView.setDividerHeight(AppUtils.dpToPx(0.0F));
        listView.setPadding(0,0,0,0);
        listView.setPageListener(this);
        listView.setOnItemClickListener(itemClickListener);
        listView.setLoadMoreEnabled(true);
        listView.setRefreshEnabled(true);
        listView.setEmptyView(emptyView);

        // apply skin
        applyTheme(true);

        // The first load waits for a login when InforSyn reports none, and onActivityResult then
        // loads or closes.
        if (!InforSyn.getInstance().isLogin(hostActivity)) {
            FileSynHelper.getInstance().login(this, "all", 100);
        }else
            loadReplies(true);

        return rootView;
    }
}
