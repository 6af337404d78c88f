/*
 * Shows the book store home screen: a header, a tab strip driving a pager of pooled
 * BookStoreFragment pages, a recent-reading area and a rolling strip of barrage messages. The
 * config value head_style is read once when the view is built and picks between a single
 * recent-book row and a row of up to three covers. Data arrives through OnNewDataArrived: the
 * store-style reply (id 437) adds a lead barrage entry and asks for barrages, the barrage reply
 * (id 553) fills the list and starts the rolling, and the category reply (id 431) reloads the
 * tabs. The static sInstance exposes the live fragment and is set when the view is built and
 * cleared on destroy or on a finishing pause.
 */
package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreCategory;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.config.Config;
import com.fenneLin.entity.Barrage;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.BookStoreFragment;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OnPageScrolledListener;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.views.TabPageIndicator_v2;

import common.util.text.strings.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for page changes and tab scrolls from the indicator, for clicks on
 * header views and for data callbacks from BookStoreManager.
 */
public final class BookStoreHomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, DataArrivedListener,OnPageScrolledListener {
	private View titleLayout;
	private ImageView toolbarRightBtn;
	private TabPageIndicator_v2 pageIndicator;
	private RoundRectLayout searchRl;
	private TextView searchTv;
	private ImageView searchIv;
    private AutoNightImageView searchIvV2;
    private CircleImageView lastReadAniv;
	private AlignedTextView titleTv;
	private IntereptableViewPage viewPager;
	/**
	 * Pool of page fragments; it only grows, in obtainFragment, and applyTheme reskins every
	 * entry, attached or not.
	 */
	List<BookStoreFragment> fragments=new ArrayList<BookStoreFragment>();
	/**
	 * Page fragments looked up by pager position; every reader null-checks the lookup or catches
	 * the failure, so a missing entry is tolerated.
	 */
	HashMap<Integer,BookStoreFragment> fragmentMap=new HashMap<Integer,BookStoreFragment>();
    /**
     * Tab categories in pager order: pager position i shows the category tabs.get(i).id.
     */
    List<BookStoreCategory> tabs=new ArrayList<BookStoreCategory>();
	private NetRequestEmptyView emptyView = null;
	/**
	 * Live instance for static access; null before onCreateView, after onDestroy, or after a pause
	 * while the activity is finishing.
	 */
	private static BookStoreHomeFragment sInstance = null;
	/**
	 * Starting translationY in pixels (36dp) from which a barrage row slides up to its resting
	 * place at 0.
	 */
	final int barrageSlideDistance = AppUtils.dpToPx(36.0F);
	private View lastReadSpace;
	private RelativeLayout lastReadStandard,lastReadCoverRl1,lastReadCoverRl2,lastReadCoverRl3,searchPanelTop;
	private AutoNightImageView lastReadCoverIv1,lastReadCoverIv2,lastReadCoverIv3;
	private LinearLayout lastReadStandardLl;
	LinearLayout readRedLlV1,readRedLlV2;
	CircleImageView redAnivV1,redAnivV2;
	TextView redTitleV1, redTitleV2, redTitleTipsV1, redTitleTipsV2;
	private RelativeLayout lastReadLayout;
	private CircleImageView toolbarLeftBtn;
	private ImageView redRightAddV1,redRightAddV2,lastReadRightAdd;
	private TextView lastReadTitle,lastReadTitleTips,lastReadRecommendTv1,lastReadRecommendTv2,lastReadRecommendTv3;
	/**
	 * Barrage entries; index 0 may hold an entry built from the store style, marked by amount -99.
	 */
	private List<Barrage> barrages = new ArrayList<Barrage>();
	/**
	 * Next entry to show; showBarrage wraps it modulo the list size, so it may grow past the size.
	 */
	private int barrageIndex;
	private View divider, rollFrame;
	/**
	 * Read once in onCreateView; 1 selects the three-cover recent layout and any other value the
	 * single standard row.
	 */
	private int headStyle;
	public static boolean sLoaded = false;
	/**
	 * First style from the id 437 reply; its title and subTitle seed the lead barrage entry.
	 */
	private BookMeta.MBookStoreStyle bookStoreStyle;
	/**
	 * May return null; callers must check.
	 */
	public static BookStoreHomeFragment getInstance() {
		return sInstance;
	}
	// Reuses a fragment that is not attached to a parent, or creates a new one
	BookStoreFragment obtainFragment(int index) {
		int size = fragments.size();
		BookStoreFragment fragment = null;
		for (int i = 0; i < size; i++) {
			// A fragment with no parent is not shown by the pager and can back a new page. For
			// example, with a pool of two where only the first is attached, the second is returned
			// and no new fragment is created.
			if (fragments.get(i).getParent() == null) {
				fragment = fragments.get(i);
				break;
			}
		}
		if (fragment == null) {
			fragment = new BookStoreFragment(activity);
			fragments.add(fragment);
		}
		// Records which page the fragment will show; set on both reused and new fragments.
		fragment.setPendingIndex(index);
		return fragment;
	}
	/**
	 * Fills one barrage row with the entry at barrageIndex and then advances the index, so
	 * alternate calls on the two rows show consecutive entries. For example, with 3 entries and
	 * barrageIndex 4, entry 4 % 3 = 1 is shown and the index becomes 5. Any exception leaves the
	 * row as it was.
	 */
	final void showBarrage(CircleImageView aniv, TextView title, TextView timeTips) {
		try {
			if(barrages == null || barrages.size() == 0) return;
			// Wraps the index so it never runs past the list, even after the list shrinks.
			barrageIndex %= barrages.size();
			Barrage barrage = barrages.get(barrageIndex);
			// Sets the default head first so a reused row does not keep the previous entry's
			// avatar when this entry has no headimg.
			aniv.setImageDrawable(SkinManager.getDrawable2(R.drawable.user_head_icon_def));
			if(!TextUtils.isEmpty(barrage.headimg)) {
				aniv.setTag(R.id.tag_first, barrage.headimg);
				ImageLoader.getInstance().loadImage(aniv, false);
			}
			// The -99 entry comes from the store style and shows its title verbatim. Other entries
			// show an amount divided by 100, so 250 is shown as 2.5.
			if(barrage.amount == -99) {
				title.setText(barrage.phone);
			} else {
				title.setText("书友" + barrage.phone + "兑换" + (barrage.amount / 100f) + "元红包");
			}
			// The entry's time text is shown only to logged-in users; others see a fixed prompt
			// instead.
			if(InforSyn.getInstance().isLogin(activity)) {
				timeTips.setText(barrage.timeDesc);
			} else {
				timeTips.setText("开启阅读赚钱");
			}
			barrageIndex ++;
		} catch (Exception e) {}

	}
	/**
	 * Rebuilds tabs with a single category of id 1, then reselects the tab whose id matched the
	 * pager's current page, or falls back to tab 0. When tabs is empty and initFrag is true, it
	 * asks for all categories and puts the empty view in state 1; when tabs has entries, the empty
	 * view is hidden.
	 */
	private void loadTabs(boolean initFrag)
	{
				BookStoreCategory category1=new BookStoreCategory();
				category1.id = 1;
				category1.name="默认";
				tabs.clear();
				tabs.add(category1);
				int selectId = -1;
				if(tabs!=null&& tabs.size()>0){
					// The id is taken before the indicator is repopulated so the same category can
					// be found again afterwards.
					selectId = tabs.get(viewPager.getCurrentItem()).id;
				}
				if(tabs.size()>0)
				{
					emptyView.setVisibility(View.GONE);
				}
				else if(initFrag)
				{
					BookStoreManager.getInstance().requestAllCategories(this);
					emptyView.setState(1);
				}
				pageIndicator.populateTabs();
				if(tabs.size()>0)
				{
					int index = 0;
					// Finds the position of the remembered id. For example, with selectId 1 and
					// tabs [id 1], index stays 0.
					for (int j = 0; j < tabs.size(); j++) {
						if(selectId==tabs.get(j).id){
							index = j;
							break;
						}
					}
					
					pageIndicator.onPageSelected(index);
				}
	}
	// Slides the second barrage row in from below
	void slideInSecondBarrage() {
		try {
			// A 300 ms slide from barrageSlideDistance to 0; the listener receives this fragment
			// and is handed the animator's events.
			ObjectAnimator animator = ObjectAnimator.ofFloat(readRedLlV2, "translationY", new float[]{barrageSlideDistance, 0.0F}).setDuration(300L);
			animator.addListener(new BottomBannerAnimListener(this));
			animator.start();
		} catch (Exception e) {}
	}
	// The first row has slid away: the second slides in
	final void onTopBannerHidden() {
		slideInSecondBarrage();
	}
	// The second row has slid away: the first slides in
	final void onBottomBannerHidden() {
		slideInFirstBarrage();
	}
	// Slides the first barrage row in from below
	void slideInFirstBarrage() {
		try {
			ObjectAnimator animator = ObjectAnimator.ofFloat(readRedLlV1, "translationY", new float[]{barrageSlideDistance, 0.0F}).setDuration(300L);
			animator.addListener(new TopBannerAnimListener(this));
			animator.start();
		} catch (Exception e) {}
	}
	/**
	 * Pushes the current tab's category id into the fragment shown at the current page. It does
	 * nothing while the activity is finishing, when there are no tabs, or when no fragment is
	 * mapped to that position.
	 */
	public void refreshCurrentTab()
	{
		if(activity.isFinishing())
			return;
		if(tabs==null||tabs.size()<=0)
			return;
		int categoryId = tabs.get(viewPager.getCurrentItem()).id;
		BookStoreFragment fragment = fragmentMap.get(viewPager.getCurrentItem());
		if(fragment!=null)
		fragment.setCategoryId(categoryId);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused. A view can have only one parent, so it is detached
		// from the old container before being returned again, and none of the later setup runs a
		// second time.
		if(rootView!=null) {
			if(rootView.getParent()!=null)
				((ViewGroup)rootView.getParent()).removeView(rootView);
			return rootView;
		}
		// head_style must be read before any branch below that chooses which recent-reading layout
		// to show.
		headStyle = Config.GetInt("head_style", 0);
		sInstance = this; 
		rootView=inflater.inflate(R.layout.bookstore, null);
		titleLayout =rootView.findViewById(R.id.title_layout);
		toolbarRightBtn=(ImageView) titleLayout.findViewById(R.id.toolbar_right_btn);
		toolbarRightBtn.setOnClickListener(this);
		pageIndicator=(TabPageIndicator_v2) titleLayout.findViewById(R.id.page_indicator);
		pageIndicator.setOnPageChangeListener(this);
		pageIndicator.setTabChangeListener(this);
		viewPager=(IntereptableViewPage) rootView.findViewById(R.id.vPager);
		viewPager.setOffscreenPageLimit(1);
		// The adapter receives this fragment; the indicator is attached only after the adapter is
		// set.
		viewPager.setAdapter(new BookStorePagerAdapter(this));
		viewPager.setPagingEnabled(false);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.useTextTabs();
		pageIndicator.hideIndicator();
		searchRl = (RoundRectLayout) rootView.findViewById(R.id.search_rl);
		searchRl.setOnClickListener(this);
		lastReadSpace = rootView.findViewById(R.id.lastread_space);
		searchIvV2 = (AutoNightImageView) rootView.findViewById(R.id.search_iv_v2);
		searchIvV2.setOnClickListener(this);
		searchIv = (ImageView) rootView.findViewById(R.id.search_iv);
		searchTv = (TextView) rootView.findViewById(R.id.search_tv);
		searchTv.setText("搜小说");
		emptyView = (NetRequestEmptyView) rootView.findViewById(R.id.netrequest_emptyview);
		toolbarLeftBtn = (CircleImageView) titleLayout.findViewById(R.id.toolbar_left_btn);
		toolbarLeftBtn.setOnClickListener(this);
		// Runs before most views below are found; it uses only viewPager, emptyView and
		// pageIndicator, which are already bound.
		loadTabs(true);
		titleTv= (AlignedTextView) rootView.findViewById(R.id.title_tv);
		titleTv.applyDefaultStyle();
		titleTv.setAlignMode(2);
		titleTv.setOnClickListener(this);
		titleTv.setAlignedText(getResources().getString(R.string.app_name));
		searchPanelTop = (RelativeLayout) rootView.findViewById(R.id.search_panel_top);
		lastReadRightAdd = (ImageView) rootView.findViewById(R.id.lastread_right_add);
		lastReadTitleTips = (TextView) rootView.findViewById(R.id.lastread_title_tips);
		lastReadTitleTips.setText("继续阅读");
		lastReadTitle = (TextView) rootView.findViewById(R.id.lastread_title);
		lastReadAniv = (CircleImageView) rootView.findViewById(R.id.lasetread_aniv);
		lastReadStandard = (RelativeLayout) rootView.findViewById(R.id.lastread_standard);
		lastReadStandardLl = (LinearLayout) rootView.findViewById(R.id.lastread_standard_ll);
		lastReadStandardLl.setOnClickListener(this);
		lastReadLayout = (RelativeLayout) rootView.findViewById(R.id.lastread_ll);
		lastReadCoverRl1 = (RelativeLayout) rootView.findViewById(R.id.lastread_cover_rl1);
		lastReadCoverRl1.setOnClickListener(this);
		lastReadCoverIv1 = (AutoNightImageView) rootView.findViewById(R.id.lastread_cover_iv1);
		lastReadRecommendTv1 = (TextView) rootView.findViewById(R.id.lastread_recommendTv1);
		lastReadCoverRl2 = (RelativeLayout) rootView.findViewById(R.id.lastread_cover_rl2);
		lastReadCoverRl2.setOnClickListener(this);
		lastReadCoverIv2 = (AutoNightImageView) rootView.findViewById(R.id.lastread_cover_iv2);
		lastReadRecommendTv2 = (TextView) rootView.findViewById(R.id.lastread_recommendTv2);
		lastReadCoverRl3 = (RelativeLayout) rootView.findViewById(R.id.lastread_cover_rl3);
		lastReadCoverRl3.setOnClickListener(this);
		lastReadCoverIv3 = (AutoNightImageView) rootView.findViewById(R.id.lastread_cover_iv3);
		lastReadRecommendTv3 = (TextView) rootView.findViewById(R.id.lastread_recommendTv3);
		divider = rootView.findViewById(R.id.line);
		rollFrame = rootView.findViewById(R.id.roll_fl);
		rollFrame.setOnClickListener(this);
		redRightAddV1 = (ImageView) rootView.findViewById(R.id.red_right_add_v1);
		redRightAddV2 = (ImageView) rootView.findViewById(R.id.red_right_add_v2);
		redAnivV1 = (CircleImageView) rootView.findViewById(R.id.red_aniv_v1);
		redAnivV2 = (CircleImageView) rootView.findViewById(R.id.red_aniv_v2);
		redTitleV1 = (TextView) rootView.findViewById(R.id.red_title_v1);
		redTitleV2 = (TextView) rootView.findViewById(R.id.red_title_v2);
		redTitleTipsV1 = (TextView) rootView.findViewById(R.id.red_title_tips_v1);
		redTitleTipsV2 = (TextView) rootView.findViewById(R.id.red_title_tips_v2);
		readRedLlV1 = (LinearLayout) rootView.findViewById(R.id.readred_ll_v1);
		readRedLlV2 = (LinearLayout) rootView.findViewById(R.id.readred_ll_v2);
		// The reply arrives in OnNewDataArrived as id 437, which uses rollFrame, divider and the
		// barrage rows, so those views are bound before the request is sent.
		requestBookStoreData();
		if (headStyle == 1) {
			lastReadLayout.setVisibility(View.VISIBLE);
			lastReadStandard.setVisibility(View.GONE);
			searchIvV2.setVisibility(View.VISIBLE);
			lastReadSpace.setVisibility(View.VISIBLE);
			titleTv.setAlignMode(0);
		} else {
			lastReadLayout.setVisibility(View.GONE);
			lastReadStandard.setVisibility(View.VISIBLE);
			searchIvV2.setVisibility(View.GONE);
			lastReadSpace.setVisibility(View.GONE);
		}
		// Fills the recent-reading area from the shelf manager if it exists: a list for head style
		// 1, a single item otherwise.
		if(BookShelfManager.getInstance()!=null)
		{
			if (headStyle == 1) {
				showLastReadList(BookShelfManager.getInstance().getRecentItems());
			} else {
				showLastRead(BookShelfManager.getInstance().getRecentItem());
			}
		}
		// Runs last because it touches nearly every view bound above.
		applyTheme(true);
		return rootView;
	}

	/**
	 * Binds one cover cell: the cover image or a placeholder, and a chapter label where a chapter
	 * of 0 or less shows as chapter 1. The item is stored as the cell's tag so onClick can open
	 * it.
	 */
	private static void bindLastReadCell(RelativeLayout layout, AutoNightImageView iv, TextView tv, BookShelfItem item) {
		if (StringUtils2.isNotEmpty(item.iCoverPath)) {
			iv.setTag(com.aerfa.reader.R.id.tag_first, item.iCoverPath);
			ImageLoader.getInstance().loadImage(iv, false);
		}
		else
			iv.setImageDrawable(SkinManager.getDrawable2(R.drawable.bookstore_cover_bg));
		tv.setText("第" + (item.iCurrentCharpter > 0 ? item.iCurrentCharpter : 1) + "章");
		tv.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.bookrecword_bg, SkinManager.getInstance().dayColors[31].iValue));
		layout.setTag(item);
	}
	/**
	 * A null item hides the standard row. The null checks on each view allow a call before the
	 * view exists, when those fields are still null.
	 */
	public void showLastRead(BookShelfItem item)
	{
		if(item==null)
		{
			if (lastReadStandardLl != null) {
				lastReadStandardLl.setVisibility(View.GONE);
			}
		} else {
			if (lastReadStandardLl != null) {
				lastReadStandardLl.setVisibility(View.VISIBLE);
			}
			if (lastReadTitle != null) {
				// Clamps the chapter the same way as bindLastReadCell: a chapter of 0 becomes 1 in
				// the title.
				String title = "最近阅读: "+item.iName + "(第" + (item.iCurrentCharpter> 0 ? item.iCurrentCharpter : 1) + "章)";
				lastReadTitle.setText(title);
			}
			if (lastReadAniv != null) {
				if (StringUtils2.isNotEmpty(item.iCoverPath)) {
					lastReadAniv.setTag(com.aerfa.reader.R.id.tag_first, item.iCoverPath);
					ImageLoader.getInstance().loadImage(lastReadAniv, false);
				}
				else
					lastReadAniv.setImageDrawable(SkinManager.getDrawable2(R.drawable.bookstore_cover_bg));
			}
		}
	}	
	/**
	 * Shows as many cover cells as there are items, up to three, and hides the rest. For example,
	 * five items fill cells 1 to 3 from items 0 to 2, and one item shows only cell 1. A null or
	 * empty list hides the whole layout.
	 */
	public void showLastReadList(List<BookShelfItem> items) {
		if (lastReadLayout == null) {
			return;
		}
		if(items==null)
		{
			lastReadLayout.setVisibility(View.GONE);
		}
		else if (items.size() <= 0) {
			lastReadLayout.setVisibility(View.GONE);
		} else {
			lastReadLayout.setVisibility(View.VISIBLE);
			if (items.size() == 1) {
				lastReadCoverRl1.setVisibility(View.VISIBLE);
				lastReadCoverRl2.setVisibility(View.GONE);
				lastReadCoverRl3.setVisibility(View.GONE);
				bindLastReadCell(lastReadCoverRl1, lastReadCoverIv1, lastReadRecommendTv1, items.get(0));
			} else if (items.size() == 2) {
				lastReadCoverRl1.setVisibility(View.VISIBLE);
				lastReadCoverRl2.setVisibility(View.VISIBLE);
				lastReadCoverRl3.setVisibility(View.GONE);
				bindLastReadCell(lastReadCoverRl1, lastReadCoverIv1, lastReadRecommendTv1, items.get(0));
				bindLastReadCell(lastReadCoverRl2, lastReadCoverIv2, lastReadRecommendTv2, items.get(1));
			} else if (items.size() >= 3) {
				lastReadCoverRl1.setVisibility(View.VISIBLE);
				lastReadCoverRl2.setVisibility(View.VISIBLE);
				lastReadCoverRl3.setVisibility(View.VISIBLE);
				bindLastReadCell(lastReadCoverRl1, lastReadCoverIv1, lastReadRecommendTv1, items.get(0));
				bindLastReadCell(lastReadCoverRl2, lastReadCoverIv2, lastReadRecommendTv2, items.get(1));
				bindLastReadCell(lastReadCoverRl3, lastReadCoverIv3, lastReadRecommendTv3, items.get(2));
			}
		}
	}
	/**
	 * Restyles all header views for day or night mode; it does nothing until the view exists. The
	 * avatar border alpha is 60 at night and 40 by day.
	 */
	@Override
	public void applyTheme(boolean viewChanged)
	{
		if(isViewCreated()) {
			rootView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg));
			titleTv.setColors(SkinManager.getInstance().dayColors[0], SkinManager.getInstance().nightColors[0]);
			titleLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, 0));
			toolbarRightBtn.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_bookshelf));
			toolbarRightBtn.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, 0));
			toolbarLeftBtn.setImageResource(com.aerfa.reader.R.drawable.user_head_icon_def);
			toolbarLeftBtn.setBorderWidth(AppUtils.dpToPx(2.0F));
			int outerColor = Config.ReaderSec.iNightmode ? AppUtils.applyAlpha(SkinManager.getInstance().dayColors[7].iValue, 60) : AppUtils.applyAlpha(SkinManager.getInstance().dayColors[7].iValue, 40);
			toolbarLeftBtn.setBorderColor(outerColor);
			pageIndicator.applyTheme();
            // Every pooled fragment is reskinned, including detached ones, so a reused page
            // already matches the theme.
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).applySkin();
            }
			searchIv.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.bookstore_titlebar_search, SkinManager.getInstance().dayColors[10].iValue));
			searchTv.setTextColor(SkinManager.getInstance().dayColors[10].iValue);
			searchRl.setBackgroundColors(0x8000000, 793727318);
			// Must follow setImageResource above, which resets the avatar to the default icon;
			// this call puts back the user's portrait or the login-state icon.
			refreshUserHead();
			if(Config.ReaderSec.iNightmode) {
				lastReadRightAdd.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().nightColors[10].iValue));
				lastReadTitleTips.setTextColor(SkinManager.getInstance().nightColors[10].iValue);
				lastReadTitle.setTextColor(SkinManager.getInstance().nightColors[2].iValue);
				redRightAddV1.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().nightColors[10].iValue));
				redTitleTipsV1.setTextColor(SkinManager.getInstance().nightColors[10].iValue);
				redTitleV1.setTextColor(SkinManager.getInstance().nightColors[2].iValue);
				redRightAddV2.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().nightColors[10].iValue));
				redTitleTipsV2.setTextColor(SkinManager.getInstance().nightColors[10].iValue);
				redTitleV2.setTextColor(SkinManager.getInstance().nightColors[2].iValue);
			} else {
				lastReadRightAdd.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().dayColors[10].iValue));
				lastReadTitleTips.setTextColor(SkinManager.getInstance().dayColors[10].iValue);
				lastReadTitle.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
				redRightAddV1.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().dayColors[10].iValue));
				redTitleTipsV1.setTextColor(SkinManager.getInstance().dayColors[10].iValue);
				redTitleV1.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
				redRightAddV2.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.add, SkinManager.getInstance().dayColors[10].iValue));
				redTitleTipsV2.setTextColor(SkinManager.getInstance().dayColors[10].iValue);
				redTitleV2.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
			}
			divider.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider, 0));
			// The cover tags and cover images exist only in the head style 1 layout, so they are
			// restyled only then.
			if (headStyle == 1) {
				if(Config.ReaderSec.iNightmode) {
					lastReadRecommendTv1.setTextColor(SkinManager.getInstance().nightColors[2].iValue);
					lastReadRecommendTv2.setTextColor(SkinManager.getInstance().nightColors[2].iValue);
					lastReadRecommendTv3.setTextColor(SkinManager.getInstance().nightColors[2].iValue);
				} else {
					lastReadRecommendTv1.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
					lastReadRecommendTv2.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
					lastReadRecommendTv3.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
				}
				lastReadLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, 0));
				searchIvV2.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_searchbook, 0));
				lastReadRecommendTv1.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.bookrecword_bg, SkinManager.getInstance().dayColors[31].iValue));
				lastReadRecommendTv2.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.bookrecword_bg, SkinManager.getInstance().dayColors[31].iValue));
				lastReadRecommendTv3.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.bookrecword_bg, SkinManager.getInstance().dayColors[31].iValue));
				lastReadCoverIv1.refreshNightMode();
				lastReadCoverIv2.refreshNightMode();
				lastReadCoverIv3.refreshNightMode();
			}
		}
	}
	/**
	 * Dispatches by request id and returns true for every id; exceptions in the barrage cases are
	 * swallowed, leaving the list as it was at the point of failure.
	 */
	@Override
	public boolean OnNewDataArrived(int iTargetID, int iResult, Object oResult,
			Object... oTarget) {
		switch (iTargetID) {
		// Takes the first style. If it has a title, rollFrame is tagged with it for clicks and a
		// -99 entry is put at index 0, unless one is already there, so a repeated reply adds no
		// duplicate. Barrages are requested whenever the reply holds at least one style, titled or
		// not.
		case 437:
			try {
                if (oResult != null) {
                    ArrayList<BookMeta.MBookStoreStyle> styles = (ArrayList<BookMeta.MBookStoreStyle>) oResult;
                    if (styles != null && styles.size() > 0) {
                        bookStoreStyle = styles.get(0);
                        if (bookStoreStyle != null && StringUtils2.isNotEmpty(bookStoreStyle.title)) {
                            rollFrame.setTag(bookStoreStyle);
                            boolean hasRed = false;
                            if (barrages.size() > 0 && barrages.get(0).amount == -99) {
                                hasRed = true;
                            }
                            if (!hasRed) {
                                Barrage barrage = new Barrage();
                                barrage.timeDesc = bookStoreStyle.subTitle;
                                barrage.phone = bookStoreStyle.title;
                                barrage.amount = -99;
                                barrages.add(0, barrage);
                            }
                        }
                        BookStoreManager.getInstance().requestBarrages(this);
                    }
                }
			} catch(Exception e) {}
			break;
		// With more than one entry the strip is already rolling, so the reply overwrites entries 1
		// to count in place, leaving the lead entry at index 0 alone. For example, with 4 entries
		// and a reply of 2, count is 2 and entries 1 and 2 take reply items 0 and 1.
		case 553:
            try {
            	if (oResult != null) {
            		if(barrages.size() > 1) {
                        List<Barrage> infors = (List<Barrage>) oResult;
                        int count = barrages.size();
                        if(barrages.size() > infors.size()) {
                            count = infors.size();
                        }
                        for (int i = 1; i < count + 1; i++) {
                            barrages.get(i).amount = infors.get(i - 1).amount;
                            barrages.get(i).phone = infors.get(i - 1).phone;
                            barrages.get(i).timeDesc = infors.get(i - 1).timeDesc;
                            barrages.get(i).headimg = infors.get(i - 1).headimg;
                        }
            		} else {
                        // On the first fill the reply is appended, the strip is shown, both rows
                        // are filled with consecutive entries, and rolling is scheduled to start
                        // in 4 seconds.
                        barrages.addAll((List<Barrage>) oResult);
                        divider.setVisibility(View.VISIBLE);
                        rollFrame.setVisibility(View.VISIBLE);
                        showBarrage(redAnivV1, redTitleV1, redTitleTipsV1);
                        showBarrage(redAnivV2,  redTitleV2, redTitleTipsV2);
                        readRedLlV1.postDelayed(new BarrageRollRunnable(this), 4000L);
            		}
            	}
			} catch(Exception e) {}
			break;
		// A zero result reloads tabs without sending a new request; any other result puts the
		// empty view in state 2.
		case 431:
			if(iResult==0)
			{
				loadTabs(false);
			}
			else
			{
				emptyView.setState(2);
			}
			break;
		default:
			break;
		}
		return true;
	}
	public void requestBookStoreData() {
		// The reply comes back as id 437 in OnNewDataArrived.
		BookStoreManager.getInstance().requestStoreStyle(11L, this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		sInstance = null;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 30101) {
			if (resultCode == -1) {
				loadTabs(false);
			}
		} else if(requestCode == 101) {
			if(resultCode == -1) {
				rollFrame.performClick();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void refreshUserHead() {
		if (isViewCreated()) {
			if (StringUtils2.isNotEmpty(InforSyn.getInstance().getUser().getPortrait())) {
				toolbarLeftBtn.setTag(R.id.tag_first, InforSyn.getInstance().getUser().getPortrait());
				toolbarLeftBtn.setTag(R.id.tag_eight, false);
				ImageLoader.getInstance().loadImage(toolbarLeftBtn, false);
			} else if(InforSyn.getInstance().isLogin(activity)) {
				toolbarLeftBtn.setImageDrawable(SkinManager.getDrawable2(R.drawable.user_head_icon_def));
			} else {
				toolbarLeftBtn.setImageDrawable(SkinManager.getDrawable2(R.drawable.user_head_icon_logout));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == titleTv) {
			try {
				// A missing fragment or list view throws, and the exception is swallowed, so the
				// tap does nothing.
				BookStoreFragment bookStoreFragment = fragmentMap.get(viewPager.getCurrentItem());
				bookStoreFragment.getListView().smoothScrollToPosition(0);
				bookStoreFragment.showNavigation();
			} catch (Exception e) {}
		} else if (v == toolbarRightBtn) {
			if(MainSlidingActivity.getInstance()!=null)
				MainSlidingActivity.getInstance().switchPage(1);
		} else if (v == searchRl || v == searchIvV2) {
	        ActivityStackManager.getInstance();
	        ActivityStackManager.startClassFromTop(Cmcc_BsGoSearch.class);
		} else if (v == toolbarLeftBtn) {
			if(MainSlidingActivity.getInstance()!=null)
				MainSlidingActivity.getInstance().toggleMenu();
		} else if (v == emptyView) {
			BookStoreManager.getInstance().requestAllCategories(this);
			emptyView.setState(1);
		} else if (v == lastReadStandardLl) {
			if(BookShelfManager.getInstance()!=null) {
				BookShelfItem item = BookShelfManager.getInstance().getRecentItem();
				// The recent item is flagged with iFromLinkToApp before it is opened, the same as
				// in the cover cells below.
				item.iFromLinkToApp = true;
				BookShelfManager.getInstance().openBook(item);
			}
		} else if (v == lastReadCoverRl1) {
			try {
				// The tag is the item stored by bindLastReadCell; an untagged cell throws, and the
				// tap is swallowed.
				BookShelfItem item = (BookShelfItem) lastReadCoverRl1.getTag();
				item.iFromLinkToApp = true;
				BookShelfManager.getInstance().openBook(item);
			} catch (Exception e) {}
		} else if (v == lastReadCoverRl2) {
			try {
				BookShelfItem item = (BookShelfItem) lastReadCoverRl2.getTag();
				item.iFromLinkToApp = true;
				BookShelfManager.getInstance().openBook(item);
			} catch (Exception e) {}
		} else if (v == lastReadCoverRl3) {
			try {
				BookShelfItem item = (BookShelfItem) lastReadCoverRl3.getTag();
				item.iFromLinkToApp = true;
				BookShelfManager.getInstance().openBook(item);
			} catch (Exception e) {}
		} else if(v == rollFrame) {
			// The tag is set only after a titled style arrived as id 437, so the tap does nothing
			// until then. A logged-out user is sent to login with request code 101, which
			// onActivityResult answers by replaying this click.
			Object obj = rollFrame.getTag();
			if(obj != null) {
				if(!InforSyn.getInstance().isLogin(activity)) {
					FileSynHelper.getInstance().login(this, "all", 101);
				} else {
					BookStoreStyleBaseFragment.openStyle(activity, (BookMeta.MBookStoreStyle)obj, Integer.MAX_VALUE);
				}
			}
		}
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		{
			BookStoreFragment fragment = fragmentMap.get(arg0);
			if (fragment != null)
				fragment.setCategoryId(tabs.get(arg0).id);
			if(MainSlidingActivity.getInstance()!=null) {
				if (arg0 == 0) {
					MainSlidingActivity.getInstance().onSlidingPageChanged(1);
				} else {
					MainSlidingActivity.getInstance().onSlidingPageChanged(2);
				}
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	public RelativeLayout getSearchPanelTop() {
		return searchPanelTop;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			if (viewPager.getCurrentItem() == 0) {
				MainSlidingActivity.getInstance().onSlidingPageChanged(1);
			} else {
				MainSlidingActivity.getInstance().onSlidingPageChanged(2);
			}
		}
	}
	@Override
	public boolean isViewCreated() {
		return rootView != null;
	}
	@Override
	public void onPageScrolled2(int currentIndex) {
		BookStoreFragment fragment = fragmentMap.get(currentIndex);
		if (fragment != null) {
			fragment.setCategoryId(tabs.get(currentIndex).id);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the instance early when the activity is finishing, so getInstance returns null
		// even before onDestroy runs.
		if(activity.isFinishing())
			sInstance = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
