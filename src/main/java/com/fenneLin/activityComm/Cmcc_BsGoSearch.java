/*
 * Runs a bookstore search screen in one of two modes, chosen by whether the "default_intent_key"
 * extra holds a keyword. Without one it fills a hot-keyword list and a paged top list. With one it
 * runs a keyword search and shows the results in a pull-to-refresh list. Every new search starts
 * Cmcc_BsGoSearch again through ActivityStackManager with the keyword as an extra, and that intent
 * is read either by onCreate or by onNewIntent. All async answers come back through
 * OnNewDataArrived, which decides by request code which list to fill and how to update the shared
 * empty view.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.adapter.BookSearchAdapter;
import com.fenneLin.bookstore.BookContentLoader;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.statistics.BookStoreStatistics;
import com.fenneLin.speech.VoiceInputLauncher;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.InnerNotScrollListView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;
import common.util.text.strings.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Cmcc_BsGoSearch extends BookstoreCmccBase implements ChapterPageListener{
	/**
	 * Cleared only when a code-28 callback first brings a non-empty list; until then each such
	 * callback also drives the empty view.
	 */
	private boolean firstLoad=true;
	EditText searchEdit;
	private ImageView backButton;
	private AutoNightImageView searchIcon;
	private InnerNotScrollListView hotListView;
	private NetRequestEmptyView emptyView;
	PullToRefreshListView topListView,resultListView;
	BookListAdapter3 topAdapter;
	BookListAdapter2 hotAdapter;
	AutoNightImageView clearIcon;
	private View hotHeaderView;
	private AutoNightTextView hotTitleView;
	private TextView switchView;
	private RoundRectLayout searchPanel;
	View footerView;
	/**
	 * Read from the "from" extra (default 1) and put into each search intent, so the value carries
	 * from one search to the next.
	 */
	int fromType=1;
	boolean hasRequested=false;
	/**
	 * Decides the mode: when non-empty, loadBooks, retry from the empty view and onRefresh all run
	 * the keyword search instead of the hot lists.
	 */
	private String initialKeyword;
		/**
		 * Passed as the type argument of the search; defaults to 0 when the extra is absent.
		 */
		private int initialType;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initialKeyword=getIntent().getStringExtra("default_intent_key");
		initialType=getIntent().getIntExtra("default_intent_key2",0);
		fromType=getIntent().getIntExtra("from", 1);
		// Dropping the adapter makes the next code-100108 success build a fresh BookSearchAdapter
		// instead of appending to the old keyword's results.
		resultListView.setAdapter(null);
		loadBooks(true);
	}
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initialKeyword=getIntent().getStringExtra("default_intent_key");
		initialType=getIntent().getIntExtra("default_intent_key2",0);
		setContentView(R.layout.cmcc_bsgosearch);
		// Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
		// keyboard opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setDuration(100);
		as.addAnimation(aa);
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0);
		ta.setDuration(100);
		as.addAnimation(ta);
		// A keyword passed under "transfersearchkey" is searched 200 ms after creation, which
		// starts the screen again in keyword mode.
		final String go=this.getIntent().getStringExtra("transfersearchkey");
		fromType=getIntent().getIntExtra("from", 1);
		topListView=(PullToRefreshListView) findViewById(R.id.lv_top);
		footerView=LayoutInflater.from(this).inflate(R.layout.auto_loading_tips, null);
		((TextView)footerView.findViewById(R.id.my_foot_tipsTextView)).setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		hotHeaderView=LayoutInflater.from(this).inflate(R.layout.search_hot_headview, null);
		// This header sits at position 0 of topListView, so the click handler maps a list position
		// to data index arg2-1.
		topListView.addHeaderView(hotHeaderView);
		backButton=(ImageView)findViewById(R.id.toolbar_left_btn);
		
		searchPanel=(RoundRectLayout)findViewById(R.id.cutomer_search_panel);
		searchEdit = (EditText) findViewById(R.id.cutomer_go_search_et);
		searchEdit.setSelectAllOnFocus(true);
		searchIcon = (AutoNightImageView) findViewById(R.id.cutomer_search_iv);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		clearIcon=(AutoNightImageView) findViewById(R.id.search_clear_iv);
		clearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the text watcher with length 0, which brings the voice
				// button back.
				searchEdit.getText().clear();
				searchEdit.requestFocus();
				searchEdit.requestFocusFromTouch();
				try{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
				}catch (Exception e) {
				}
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Acts only when the visibility flips. Typing the first character hides the
				// visible voice button and shows the clear icon; deleting the last one reverses
				// this, and INVISIBLE keeps the clear icon's space in the layout.
				if(s.length()>0){
					if(rightButton.getVisibility()==View.VISIBLE){
						rightButton.setVisibility(View.GONE);
						clearIcon.setVisibility(View.VISIBLE);
					}
				}else{
					if(rightButton.getVisibility()!=View.VISIBLE){
						rightButton.setVisibility(View.VISIBLE);
						clearIcon.setVisibility(View.INVISIBLE);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		resultListView = (PullToRefreshListView) findViewById(R.id.listview);
		resultListView.setDivider(null);
		resultListView.setDividerHeight(0);
		resultListView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[0]));
		resultListView.setRefreshListener(this);
		resultListView.setLoadMoreEnabled(true);
		resultListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Returns while no results have arrived, since the adapter is only set on the
				// first successful search callback.
				BookSearchAdapter ag=(BookSearchAdapter) resultListView.getRawAdapter();
				if(ag==null)
					return;
				try{
					// Assumes one leading row before the data. A position outside the list throws,
					// and the catch ignores the click.
					Object book=ag.host.dataList.get(arg2-1);
					Intent rd = new Intent(Cmcc_BsGoSearch.this, BookDetails.class);
					rd.putExtra("path", (Serializable) book);
					Cmcc_BsGoSearch.this.startActivity(rd);
				} catch (Exception e) {
				}
			}
		});
		switchView=(TextView)hotHeaderView.findViewById(R.id.switch_tv2);
		hotTitleView=(AutoNightTextView)hotHeaderView.findViewById(R.id.hotbooks_title_tv);
		// Builds a bar 3 dp wide and as tall as the title text, with a corner radius of half the
		// width; at a density of 3 that is 9 px wide with a 4.5 px radius.
		int size=AppUtils.dpToPx(3);
		GradientDrawable gd=SkinManager.createRoundedBackground(SkinManager.getInstance().dayColors[4].iValue, new Object[]{SkinManager.getInstance().dayColors[4].iValue, size/2.0f});
		gd.setSize(size, (int)hotTitleView.getTextSize());
		hotTitleView.setCompoundDrawablesWithIntrinsicBounds(gd, null, null, null);
		topListView.setRefreshListener(Cmcc_BsGoSearch.this);
		// Pulling is turned off; paging of this list comes from the scroll listener below instead.
		topListView.setPullDownEnabled(false);
		topListView.setPullUpEnabled(false);
		topListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				if(arg1==OnScrollListener.SCROLL_STATE_IDLE){
					// load the next page once the last item is visible
					if(topAdapter!=null&&arg0.getLastVisiblePosition() >= topAdapter.getCount()-1){
						// The footer stays visible until the code-28 callback hides it, whether or
						// not that callback brought data.
						if(footerView!=null)
							footerView.setVisibility(View.VISIBLE);
						loadHotBooks(false);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		topListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				BookListAdapter3 ag=(BookListAdapter3) topListView.getRawAdapter();
				if(ag==null)
					return;
				try{
					Object book=ag.host.dataList.get(arg2-1);
					Intent rd = new Intent(Cmcc_BsGoSearch.this, BookDetails.class);
					rd.putExtra("path", (Serializable) book);
					Cmcc_BsGoSearch.this.startActivity(rd);
				} catch (Exception e) {
				}
			}
		});
		hotListView=(InnerNotScrollListView)findViewById(R.id.lv_top_v2);
		hotListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tapped hot item's title becomes the search keyword.
				String word=((BookMeta.MBookStoreStyle)hotAdapter.getItem(arg2)).title;
				startSearch(word);
			}
		});
		emptyView=(NetRequestEmptyView)findViewById(R.id.netrequest_emptyview);
		// State 1 with a loading message; as the empty view of resultListView it shows while no
		// results are set.
		emptyView.setState(1, "正在加载数据");
		emptyView.setRefreshListener(this);
		emptyView.setVisibility(View.VISIBLE);
		resultListView.setEmptyView(emptyView);
		initToolbar();
		BookStoreManager.getInstance().request(3207L, this);
		// replace=true asks for the first page of the top list; scroll paging and onRefresh later
		// pass false to append.
		loadHotBooks(true);
		if(StringUtils2.isNotEmpty(go)){
			searchEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					startSearch(go);
				}
			}, 200);
		}
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					// Returning true below consumes the search key even when only the prompt is
					// shown; any other editor action returns false.
					if(searchEdit==null||(!StringUtils2.isNotEmpty(searchEdit.getText().toString()))){
						Toast.makeText(Cmcc_BsGoSearch.this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
					}else{
						startSearch(searchEdit.getText().toString());
					}
					return true;
				}
				return false;
			}
		});
		// Does nothing in hot-list mode, because loadBooks needs a keyword.
		loadBooks(true);
		View vv=findViewById(R.id.title_text_container);
		AppUtils.addExtraHeight(vv);
	}
	/**
	 * Asks for page size 20 on list 17; replace picks a fresh first page (true) or the next page
	 * to append (false).
	 */
	final void loadHotBooks(boolean replace){
		BookStoreManager.getInstance().requestList(17, replace, 20, this);
	}
	@Override
	@SuppressWarnings("unchecked")
	public boolean OnNewDataArrived(int requestCode, int resultCode,
			Object data, Object... extra) {
		// Hot keywords: the adapter is created on the first delivery, and later deliveries replace
		// its items.
		if(requestCode==437&&resultCode==0&&data!=null){
			try{
				ArrayList books=(ArrayList)data;
				hotAdapter=(BookListAdapter2)hotListView.getAdapter();
				if(hotAdapter==null){
					hotAdapter=new BookListAdapter2(new BookListDataSource(Cmcc_BsGoSearch.this,books));
					hotListView.setAdapter(hotAdapter);
				}else{
					hotAdapter.setItems(books);
					hotAdapter.notifyDataSetChanged();
				}
			}catch (Exception e) {
			}
		}else if(requestCode==100108){
			// Result pages. Integer.MIN_VALUE means nothing more: the "empty" state when nothing
			// is shown yet, otherwise a toast. Any other non-zero code shows "empty" only if there
			// are no results yet, and 0 appends the page.
			resultListView.onRefreshComplete();
			if(resultCode==Integer.MIN_VALUE){
				if(resultListView.getRawAdapter()==null){
					showEmpty(true);
				}else{
					Toast.makeText(Cmcc_BsGoSearch.this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
					emptyView.setVisibility(View.GONE);
				}
			}else if(resultCode!=0){
				if(resultListView.getRawAdapter()==null){
					showEmpty(true);
				}
			}else{
				emptyView.setVisibility(View.GONE);
				List books=(List)data;
				if(books!=null&&books.size()>0){
					BookSearchAdapter adapter=(BookSearchAdapter) resultListView.getRawAdapter();
					if(adapter!=null){
						// Appends to the existing data list, so each load-more page adds below the
						// rows already shown.
						adapter.host.dataList.addAll(books);
						adapter.notifyDataSetChanged();
					}else{
						BookListDataSource h=new BookListDataSource(Cmcc_BsGoSearch.this,books);
						adapter=new BookSearchAdapter(h);
						
						resultListView.setAdapter(adapter);
					}
					if(adapter.getCount()<=5) showEmpty(false);
				}
			}
		}else if(requestCode==28){
			// Top list pages: each non-empty success appends to the adapter, or creates it and
			// turns on load more on the first page.
			if(footerView!=null)
				footerView.setVisibility(View.GONE);
			topListView.onRefreshComplete();
			if(resultCode==0){
					List books=(List)data;
					if(books!=null&&books.size()>0){
						topAdapter=(BookListAdapter3) topListView.getRawAdapter();
						if(topAdapter!=null){
							topAdapter.host.dataList.addAll(books);
							topAdapter.notifyDataSetChanged();
						}else{
							topListView.setLoadMoreEnabled(true);
							SearchBookHolder h=new SearchBookHolder(this, this, books);
							topAdapter=new BookListAdapter3(h, R.layout.lv_top_item);
							topListView.setAdapter(topAdapter);
							topAdapter.notifyDataSetChanged();
						}
					}
			}
			// On the first callback with data, the empty view is hidden and the top list with its
			// header views is revealed. Otherwise the empty view moves to state 2 and stays
			// clickable for retry.
			if(firstLoad){
				if(data!=null&&((List)data).size()>0){
					emptyView.setVisibility(View.GONE);
					topListView.setVisibility(View.VISIBLE);
					switchView.setVisibility(View.VISIBLE);
					hotTitleView.setVisibility(View.VISIBLE);
					firstLoad=false;
				}else{
					emptyView.setState(2);
				}
			}
		}
		// Returns true for every request code, handled or not.
		return true;
	}
	
	/**
	 * Only tips=true changes anything; it sets state 3 with the "（空）" text.
	 */
	private void showEmpty(boolean tips){
		if(tips){
			emptyView.setState(3, "（空）");
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void startSearch(String key){
		// Hides the top list and keyboard and shows the searching state before handing the keyword
		// to the next launch.
		topListView.setVisibility(View.GONE);
		if(searchEdit!=null){
			try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			}catch (Exception e) {
			}
		}
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setMessage("正在搜索书籍");
		emptyView.setState(1);
		resultListView.setVisibility(View.VISIBLE);
		BookStoreStatistics.recordSearch(key);
		// Shows the keyword in the box with the cursor at its end, so a spoken or tapped keyword
		// is visible as text.
		searchEdit.setText(key);
		searchEdit.setSelection(searchEdit.length());
		// Only the keyword and fromType are carried; with no "default_intent_key2" extra, the next
		// search reads type 0.
		Intent search = new Intent(Cmcc_BsGoSearch.this,Cmcc_BsGoSearch.class);
		search.putExtra("default_intent_key", key);
		search.putExtra("from", fromType);
		ActivityStackManager.getInstance();
		ActivityStackManager.startTopActivity(search);
	}
	/** Searches the keyword, as typed or spoken. */
	final void initParamsAndRequestData(String key){
		startSearch(key);
	}
	/** Marks the hot list's loading footer as attached. */
	final void requestListData(){
		hasRequested=true;
	}
	/** The next page of the hot list. */
	final void requestSearchData(){
		loadHotBooks(false);
	}
	/**
	 * Does nothing without a keyword; otherwise shows the searching state and calls the search,
	 * whose answer arrives as code 100108. refrsh is true for a first load and false to continue
	 * paging.
	 */
	private void loadBooks(boolean refrsh){
		if(!TextUtils.isEmpty(initialKeyword)){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setMessage("正在搜索书籍");
			emptyView.setState(1);
			resultListView.setVisibility(View.VISIBLE);
			BookContentLoader.getInstance().search(initialKeyword, initialType, refrsh,0, this);
		}
	}
	@Override
	public final boolean onViewClick(View v) {
		if(super.onViewClick(v)){
			return true;
		}
		if(v==searchIcon){
			String key=searchEdit.getText().toString();
			if(!StringUtils2.isNotEmpty(key)){
				Toast.makeText(Cmcc_BsGoSearch.this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
			}else{
				startSearch(key);
			}
		}
		else if(v==backButton){
			finish();
		} else if (v==rightButton){
			// Request code 1 here is the one onActivityResult reads to take the spoken text.
			VoiceInputLauncher.launch(this, 1);
		}else if(v==emptyView){
			// Retry targets this screen's mode: hot lists while no keyword is set, otherwise the
			// keyword search.
			if(TextUtils.isEmpty(initialKeyword))
				{
				BookStoreManager.getInstance().request(17L, this);
				loadHotBooks(true);
				}
				else
				loadBooks(true);
		}
		return true;
	}
	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Cancelled results are ignored. Code 1 searches the first recognition result if it is
		// non-empty, and code 2 passes its result data back to the caller and closes the screen.
		if(arg1==RESULT_OK){
			ArrayList<String> mVoiceResults = new ArrayList<String>();
			if(arg0==1){
				mVoiceResults = arg2.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if(mVoiceResults != null && mVoiceResults.size() > 0){
					String key=mVoiceResults.get(0);
					if(key.length()>0){
						startSearch(key);
					}
				}
			}else if(arg0==2){
				setResult(RESULT_OK, arg2);
				finish();
			}
		}
		super.onActivityResult(arg0, arg1, arg2);
	}
	
	@Override
	public final void applyTheme()
	{
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		// Fixed ARGB colors: a translucent black fill and a grey border.
		searchPanel.setColors(0x08000000, 0x80333333);
		searchEdit.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		searchEdit.setHintTextColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[0].iValue,80));
		searchIcon.setImageDrawable(SkinManager.getDrawable2(R.drawable.bookstore_titlebar_search, new int[0]));
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_voice, new int[0]));
		rightButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		// The text watcher treats INVISIBLE as not visible, so the voice button first appears when
		// the text becomes empty, for example after the clear icon is tapped.
		rightButton.setVisibility(View.INVISIBLE);
		topListView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		hotTitleView.setTextColors(SkinManager.getInstance().dayColors[4], SkinManager.getInstance().nightColors[4]);
		switchView.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
	}
	@Override
	public void onRefresh(int index) {
		// Only index 1 triggers loading. It continues this screen's list (the hot list while no
		// keyword is set, otherwise the results), without replacing it.
		if(index==1){
			if(TextUtils.isEmpty(initialKeyword))
			loadHotBooks(false);
			else
				loadBooks(false);
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
