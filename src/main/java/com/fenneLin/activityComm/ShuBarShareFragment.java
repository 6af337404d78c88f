/*
 * Runs one forum tab of a book-share list. Arguments carry forum id, name and header height, and
 * the view builds a pull-to-refresh list with a transparent top spacer. Becoming visible requests
 * ads and the first page of shares. BookShareAPI answers through OnNewDataArrived, which stores ad
 * and book items, adds a header row on forced refreshes and calls refreshAdapter. refreshAdapter
 * merges up to three ad banners into the books, then resets, appends to or creates the
 * BookShareAdapter.
 */
package com.fenneLin.activityComm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.adapter.BookShareAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_0Item;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.config.Config;
import com.fenneLin.misc.VipManager;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AdItem;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import common.util.text.strings.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ShuBarShareFragment extends Fragment implements View.OnClickListener, DataArrivedListener {

	/**
	 * The fragment argument forumid for a fragment.
	 */
	protected static final String ARG_SECTION_FORUMID = "forumId";
	
	/**
	 * The fragment argument forumname for a fragment.
	 */
	protected static final String ARG_SECTION_FORUMNAME = "forumName";
	
	/**
	 * The fragment argument headheight for a fragment.
	 */
	protected static final String ARG_SECTION_HEADHEIGHT = "height";
	/**
	 * forumId, forumName and forumHeight are re-read from the arguments in onCreate and each time
	 * the tab becomes visible.
	 */
	protected int forumId = 0;
	protected String forumName;
	protected int forumHeight;
	protected View rootView;
    
    
	public static ShuBarShareFragment newInstance(int forumId,String forumName,int height){
		ShuBarShareFragment fragment = new ShuBarShareFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_FORUMID, forumId);
		args.putString(ARG_SECTION_FORUMNAME, forumName);
		args.putInt(ARG_SECTION_HEADHEIGHT, height);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set, as newInstance does, since getArguments() is used without a null
		// check.
		pageIndex = 0;
		forumId = getArguments().getInt(ARG_SECTION_FORUMID);
		forumName = getArguments().getString(ARG_SECTION_FORUMNAME);
		forumHeight = getArguments().getInt(ARG_SECTION_HEADHEIGHT);
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_shuba_share, container,false);
		View rootView = this.rootView;
		emptyView = (NetRequestEmptyView) rootView.findViewById(R.id.main_emptyview);
		emptyView.setOnRetryClickListener(this);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_main_result);
		listView.setDividerHeight(AppUtils.dpToPx(0.0F));
		listView.setPadding(0, 0, 0, 0);
		listView.setRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setPullLoadEnabled(true);
		listView.setPullRefreshEnabled(true);

        listView.setEmptyView(emptyView);
        listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector,new int[]{0}));
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setBackgroundColor(Color.TRANSPARENT);
		// The spacer reserves forumHeight pixels at the top of the list, above the first row.
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, forumHeight));
		listView.addTopView(layout);
		
		// Stamps the refresh time in Config; loadShares, refreshShare and toggleSort write the
		// same key.
		Config.PutLong("share_refresh_time", System.currentTimeMillis());
		// The host activity must be Activity_ShuBar_Share; it also receives the list's scroll
		// events.
		listView.setOnScrollListener((Activity_ShuBar_Share) getActivity());
		return rootView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab is shown, paging restarts and a fresh first page plus ads are
        // requested.
        if (isVisibleToUser) {//current fragment is being shown
        	pageIndex = 0;
    		forumId = getArguments().getInt(ARG_SECTION_FORUMID);
    		forumName = getArguments().getString(ARG_SECTION_FORUMNAME);
    		forumHeight = getArguments().getInt(ARG_SECTION_HEADHEIGHT);
    		
    		requestNativeAds();
    		refreshShare();
        }
    }
	
	private NetRequestEmptyView emptyView;
    PullToRefreshListView listView;
    /**
     * Counts answers since the last reset; refreshAdapter uses it to hold the list back for levels
     * 10 and 11.
     */
    int pageIndex = 0;
    private ArrayList<AdItem> adItems = new ArrayList<AdItem>();
    private ArrayList<MbookBarBaseStyleItem> bookItems = new ArrayList<MbookBarBaseStyleItem>();
    /**
     * Replace-or-append flag from the last successful share answer; an ad answer reuses it when
     * redrawing.
     */
    private boolean forceRefresh;
	ChapterPageListener refreshListener = new ShuBarRefreshListener(this);
	
	
	public boolean OnNewDataArrived(int type, int errCode, Object data,Object... args) {
		// Every answer, of any type, stops the refresh indicator 2 seconds later.
		listView.postDelayed(new RefreshStopTask(this), 2000);

		// Type 92 carries the ad list. On error the old ad items stay; either way the last book
		// items are redrawn.
		if (type == 92) {
			// 返回广告信息列表
			pageIndex++;
			if (errCode == 0) { // 成功
				try {
					adItems = (ArrayList<AdItem>) data;
				} catch (Exception e) {

				}
				
			}
			refreshAdapter(bookItems, forceRefresh);
		} else if ((type >= 63 && type <= 73)) {
			pageIndex++;
			if (errCode == 0) {
				@SuppressWarnings("unchecked")
				Map<String,Object> res = (Map<String, Object>) data;
				bookItems = (ArrayList<MbookBarBaseStyleItem>)res.get("books");
				// args[0] holds request flags: on success index 0 is the force-refresh flag and
				// index 1 the single-load flag.
				Object[] iparam = (Object[]) args[0];
				forceRefresh = (Boolean)iparam[0];
				boolean single = (Boolean)iparam[1];
				if (forceRefresh == true) {
					if (single) {
						Activity_ShuBar_Share activity = (Activity_ShuBar_Share) getActivity();
						// Forum tabs come from the answer only while the activity has fewer than
						// two forums, so the first load sets them. Forums titled "求书吧" are dropped
						// before the tabs update.
						if (activity.forumList.size()<2) {
							activity.forumList.clear();
							activity.forumList = (List) res.get("forums");
							for (int i = 0; i < activity.forumList.size(); i++) {
								if (activity.forumList.get(i).iTitle.equalsIgnoreCase("求书吧")) {
									activity.forumList.remove(i);
								}
							}
							activity.updateForumTabs();
						}
					}
					
					if (bookItems != null && bookItems.size() > 0) {
						// A forced refresh with books puts a header row first. Its title is the
						// forum name plus ">>", or "书友分享" when the name is empty or "全部分享"; its
						// subtitle follows the sort setting, 0 newest and 1 hottest.
						MbookBarStyle_0Item bookItem = new MbookBarStyle_0Item();
						if (!StringUtils2.isEmpty(forumName)&&!forumName.equalsIgnoreCase("全部分享")) {
							bookItem.iTitle = forumName+">>";
						}else{
							bookItem.iTitle = "书友分享";
						}
						
						bookItem.iMore = 1;
						bookItem.iBg = 1;
						bookItem.iStyle = 31;
						bookItem.iTarget = 0;
						bookItem.iOrder = Config.SystemSec.iShareBookSort == 1 ? true : false;
						if (Config.SystemSec.iShareBookSort == 0) {
							bookItem.iSubTitle = "最新分享";
						}else {
							bookItem.iSubTitle = "最热分享";
						}
						
						bookItem.iForumId = this.forumId;
						bookItems.add(0, bookItem);
					}
					// Clears the adapter's item cache so rows cached for the old content are not
					// reused after the reset.
					BookShareAdapter adapter = (BookShareAdapter) listView.getWrappedAdapter();
					if (adapter != null) {
						adapter.dataSource.itemCache.clear();
					}
				}
				refreshAdapter(bookItems, forceRefresh);
			} else {//fail
				// On failure index 0 is read as the single flag. A single load empties the list
				// and shows empty-view state 2; otherwise a toast says loading failed, or that
				// there is no more data when errCode is Integer.MIN_VALUE.
				Object[] iparam = (Object[]) args[0];
				boolean single = (Boolean)iparam[0];
				if (single) {
					BookShareAdapter adapter = (BookShareAdapter) listView.getWrappedAdapter();
					if (adapter != null) {
						if (single) {
							adapter.setItems(new ArrayList());
							adapter.notifyDataSetChanged();
						}
						
					}
					emptyView.showState(2, new String[]{});
				} else {
					if (errCode != Integer.MIN_VALUE) {
						Toast.makeText(getActivity(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		}

		return true;
	}
	
	/**
	 * With an adapter set, single replaces its items and false appends; without one, a new data
	 * source and adapter are built from books, and single is not used. Ad banners go into books
	 * first in both paths.
	 */
	private void refreshAdapter(List<MbookBarBaseStyleItem> books,boolean single){
		int level = VipManager.getInstance().getUserLevel();
        // Levels other than 10 and 11 redraw at once. Those two, which also request ads, wait
        // until pageIndex reaches 2: e.g. the ad answer makes it 1 and nothing shows, then the
        // share answer makes it 2 and the list fills.
        if (level != 11 && level != 10 || pageIndex >= 2) {
			BookShareAdapter adapter = (BookShareAdapter) listView.getWrappedAdapter();
			if (adapter != null) {
				addAdItems(books);
				if (single) {
					adapter.resetItems(books);
				}else {
					adapter.addItems(books, false);
				}
				adapter.notifyDataSetChanged();
			}else {
				addAdItems(books);
				BookListDataSource dataSource = new BookListDataSource(getActivity(),books);
				BookShareAdapter mAdapter = new BookShareAdapter(dataSource);
				listView.setAdapter(mAdapter);
			}
		}
	}
	
    /**
     * Inserts up to three banner rows (style 34) carrying the first three ad items, at indexes 5,
     * 10 and 15, or at the end when the list is too short. E.g. 12 books: banner at 5 makes 13
     * rows, banner at 10 makes 14, and the third goes to the end at 14. The third banner also gets
     * iPosition 1.
     */
    private void addAdItems(List<MbookBarBaseStyleItem> books){
 	  	try {
 	  	  if (adItems != null && adItems.size() > 0) {
					MbookBarBaseStyleItem bannerItem = new MbookBarBaseStyleItem();
					bannerItem.iStyle = 34;
					bannerItem.iOthers = adItems.get(0);
					if (books.size() > 5) {
						books.add(5, bannerItem);
					} else {
						books.add(books.size(), bannerItem);
					}
					if (adItems.size() > 1) {
						MbookBarBaseStyleItem bannerItem1 = new MbookBarBaseStyleItem();
						bannerItem1.iStyle = 34;
						bannerItem1.iOthers = adItems.get(1);
						if (books.size() > 10) {
							books.add(10, bannerItem1);
						} else {
							books.add(books.size(), bannerItem1);
						}
					}
					if (adItems.size() > 2) {
						MbookBarBaseStyleItem bannerItem2 = new MbookBarBaseStyleItem();
						bannerItem2.iStyle = 34;
						bannerItem2.iOthers = adItems.get(2);
						bannerItem2.iPosition = 1;
						if (books.size() > 15) {
							books.add(15, bannerItem2);
						} else {
							books.add(books.size(), bannerItem2);
						}
					}

			
				}
		} catch (Exception e) {
		}
    }
	/**
	 * true requests the first page. false requests the rows after the adapter's current ones, with
	 * offset count - 1, and does nothing on an empty list; that path needs an adapter to exist.
	 */
	void loadShares(boolean flag){
		Config.PutLong("share_refresh_time", System.currentTimeMillis());
		if (flag == true) {
			BookShareAPI.getInstance().GetShuBarShare(flag, 0, forumId, Config.SystemSec.iShareBookSort,this);
		} else {
			BookShareAdapter adapter = (BookShareAdapter) listView.getWrappedAdapter();
			if (adapter.getCount() > 0) {
				BookShareAPI.getInstance().GetShuBarShare(flag, adapter.getCount()-1, forumId, Config.SystemSec.iShareBookSort,this);
			}
		}
		
	}
	//请求论坛分享的信息
	private void refreshShare(){
		// Unlike loadShares(true), passes a trailing true to GetShuBarShare. It runs when the tab
		// becomes visible, and on retry when the activity has fewer than two forums.
		Config.PutLong("share_refresh_time", System.currentTimeMillis());
		BookShareAPI.getInstance().GetShuBarShare(true, 0, forumId, Config.SystemSec.iShareBookSort,this,true);
	}
	/**
	 * Only users at level 10 or 11 request ads, three native ads at a time; others never get a
	 * type-92 answer.
	 */
	void requestNativeAds() {
        int level = VipManager.getInstance().getUserLevel();
        if (level == 11 || level == 10) {
			BookShareAPI.getInstance().GetAdLists("/api/ad/ad/getNativeAd?ad_channal_code=YOUR_AD_CHANNEL_CODE&num=3", this);
		}
	}
	AdapterView.OnItemClickListener itemClickListener = new ItemClickPerformer(this);
	
	public PullToRefreshListView getListView() {
		return listView;
	}

	/**
	 * Clears the list, flips the sort setting between 0 and 1, and requests the first page in the
	 * new order.
	 */
	public void toggleSort() {
		listView.setAdapter(null);
    	Config.SystemSec.iShareBookSort = (Config.SystemSec.iShareBookSort + 1) % 2;
    	BookShareAPI.getInstance().GetShuBarShare(true, 0, forumId, Config.SystemSec.iShareBookSort,this);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppUtils.updateServerTime();
	}
	@Override
	public void onClick(View v) {
		// Retry on the empty view uses loadShares(true) when the activity has two or more forums,
		// else refreshShare, and shows empty-view state 1 while loading.
		if (v == emptyView) {
			Activity_ShuBar_Share activity = (Activity_ShuBar_Share) getActivity();
			if (activity != null && activity.forumList != null && activity.forumList.size() > 1) {
				loadShares(true);
			}else {
				refreshShare();
			}
		    emptyView.showState(1, new String[]{});
		}
	}
}
