/*
 * Shows up to three category pages in a ViewPager and fills each from BookStoreManager on demand.
 * onCreate inflates the three pages and requests page 0. Responses arrive in OnNewDataArrived with
 * the page index in attachData[0]; each is cached in categoryDataMap by that index and fills that
 * page's hot-category grid and category list, creating the adapters the first time and refilling
 * them later. The first successful response also supplies categoryList, which loadCategory needs
 * for the ids of later pages and which names the indicator tabs. Grid and list clicks read the
 * cached data of currentPage and open Cmcc_BsCategoryDetail.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.adapter.ViewListPagerAdapter;
import com.fenneLin.bookstore.BookItem;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.bookstore.CategoryData;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OnSizeChangedListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TableGridView;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cmcc_BsBookCategory_v2 extends BookstoreCmccBase implements
		AdapterView.OnItemClickListener,OnSizeChangedListener{
    
	private ViewPager viewPager;
    NetRequestEmptyView emptyView;
	TextIndicator indicator;
    /**
     * The three inflated pages; a position here is the same page index that keys categoryDataMap
     * and travels with each request.
     */
    List<View> pageViews = new ArrayList<View>(3);
    /**
     * Page that retry clicks and item clicks act on; showPage moves it.
     */
    int currentPage = 0;
    /**
     * Null until the first successful response; each entry is a map read here by the keys "id" and
     * "name".
     */
    private List<Map<String,Object>> categoryList = null;
    /**
     * A key present here marks a page as loaded, so showPage skips the request; failed responses
     * never add a key, so the page can be requested again.
     */
    private HashMap<Integer, CategoryData> categoryDataMap = new HashMap<Integer, CategoryData>();
    
    /**
     * Before categoryList is known, every page asks for category id 0; afterwards the id comes
     * from the entry at pageIndex, so pageIndex must be below the list size.
     */
    private void loadCategory(int pageIndex) {
        int categoryId = 0;
        if (categoryList != null) {
            categoryId = (Integer)categoryList.get(pageIndex).get("id");
        }
        BookStoreManager.getInstance().requestCategoryList(categoryId, pageIndex, this);
    }
    
    /**
     * Makes pageIndex the current page; a page not loaded yet loads now.
     */
    static void showPage(Cmcc_BsBookCategory_v2 activity, int pageIndex) {
        // currentPage moves even while the data is still loading, so a retry on the empty view
        // asks for this page.
        activity.currentPage = pageIndex;
        if (!activity.categoryDataMap.containsKey(pageIndex)) {
            activity.loadCategory(pageIndex);
        }
    }
    
	@Override
	public boolean OnNewDataArrived(int requestId, int status, Object data,
			final Object... attachData) {
		// Only request 421 is handled; every other id falls through to return true untouched.
		if (requestId==421) {
		    int pageIndex = (Integer)attachData[0];
		    // Integer.MIN_VALUE puts the empty view in state 0 and any other nonzero status puts
		    // it in state 2; both return before caching, so the page stays unloaded.
		    if(status == Integer.MIN_VALUE){
                emptyView.setState(0, new String[0]);
                return true;
            }else if(status != 0){
                emptyView.setState(2, new String[0]);
                return true;
            }
		    // Only the first successful response supplies categoryList; attachData[1] of later
		    // responses is ignored.
		    if (categoryList == null) {
		        categoryList = (List<Map<String, Object>>) attachData[1];
		    }
		    
            CategoryData cateData = (CategoryData)data;
            categoryDataMap.put(pageIndex, cateData);
            if (pageIndex == 0) {
                indicator.setVisibility(View.VISIBLE);
                // One tab per page, capped at three: five categories give three titles, two give
                // two.
                String[] name = new String[categoryList.size()>3?3:categoryList.size()];
                for (int i = 0;i < name.length;i++) {
                    name[i] = (String)categoryList.get(i).get("name");
                }
                indicator.setTitles(name, null, pageIndex);
            }
            
		    CategoryData categoryData = categoryDataMap.get(pageIndex);
		    // The hot section is made visible only for a non-empty list; otherwise it keeps the
		    // visibility the layout gave it.
		    if (categoryData.hotCategories !=null && categoryData.hotCategories.size()>0) {
		        pageViews.get(pageIndex).findViewById(R.id.hot_category_rl).setVisibility(View.VISIBLE);
		        TableGridView gridView = (TableGridView)pageViews.get(pageIndex).findViewById(R.id.hot_category_gv);
	            HotCategoryGridAdapter hotCategoryAdapter = (HotCategoryGridAdapter) gridView.getAdapter();
	            // The adapter is created on the first response for this page; later responses
	            // refill its items list in place and notify.
	            if (hotCategoryAdapter == null) {
	                gridView.setAdapter(new HotCategoryGridAdapter(Cmcc_BsBookCategory_v2.this, categoryData.hotCategories));
	            }else {
	                hotCategoryAdapter.items.clear();
	                hotCategoryAdapter.items.addAll(categoryData.hotCategories);
	                hotCategoryAdapter.notifyDataSetChanged();
	            }
	            
	            ScrollableLinearLayout container = ((ScrollableLinearLayout)(pageViews.get(pageIndex)));
	            // Scrolling is wired once per page, guarded by the missing scroll view: the first
	            // child becomes the scrolled view and the listener is given this page index.
	            if (container.getScrollView() == null) {
	                container.setScrollView(container.getChildAt(0));
	                container.setScrollListener(new CategoryScrollListener(this, pageIndex));
	                container.enableScroll();
	                container.setScrollRange(0.1, 0.2);
	                container.resetScroll();
	            }
		    }
		    
		    // The category list follows the same pattern: a new CategoryBookProvider and
		    // BookListAdapter3 the first time, then in-place replacement of dataList.
		    if (categoryData.categories !=null) {
    			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)pageViews.get(pageIndex).findViewById(R.id.listView);
    			BookListAdapter3 adapter = (BookListAdapter3) pullToRefreshListView.getAdapter();
				if(adapter == null){
				    CategoryBookProvider provider = new CategoryBookProvider(this,this,categoryData.categories);
	                adapter = new BookListAdapter3(provider,R.layout.cmcc_bscategory_item);
	                pullToRefreshListView.setAdapter(adapter);
				}else{
				    List dataList = adapter.dataSource.dataList;
				    dataList.clear();
				    dataList.addAll(categoryData.categories);
					adapter.notifyDataSetChanged();
				}
		    }
		}
		return true;
	}

	@Override
	public final void applyTheme(){
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, 0));
		// In night mode the parentLl background is left as it is.
		if(!Config.ReaderSec.iNightmode)
			findViewById(R.id.parentLl).setBackgroundResource(R.drawable.bookrec_generalbg);
	}
	
	@Override
	public final void onSizeChanged(int oldidx, int newidx){
		if(oldidx!=newidx)
			viewPager.setCurrentItem(oldidx);
	}
	@Override
	public final boolean onViewClick(View v){
		// The base class gets the click first; an empty-view click then re-requests currentPage,
		// and every click is reported handled.
		if(super.onViewClick(v))
			return true;
		switch(v.getId()){
			case R.id.netrequest_emptyview:
			    loadCategory(currentPage);
				break;
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds three identical pages, attaches them to the pager and requests page 0; the
		// indicator stays hidden until page 0's data names the tabs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_bsbookcategory_v2);
		AlignedTextView title_tv = (AlignedTextView)findViewById(R.id.title_tv);
		title_tv.clearText();
		title_tv.setAlignMode(2);
		title_tv.setAlignedText("分类");
		emptyView = (NetRequestEmptyView)findViewById(R.id.netrequest_emptyview);
		
	    emptyView.setClickListener(this);
	    
	    // Three pages, matching the three-title cap in OnNewDataArrived; the grid and the list of
	    // each page report clicks to this activity.
	    for (int i=0;i<3;i++) {
	        View v = LayoutInflater.from(this).inflate(R.layout.cmcc_bsbookcategory_layout, null);
	        LinearLayout ll = (LinearLayout)v.findViewById(R.id.hot_category_ll);
            ll.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bookrec_segbg, 0));
            TableGridView hotCategoryGV = ((TableGridView)ll.findViewById(R.id.hot_category_gv));
            hotCategoryGV.setOnItemClickListener(this);
            PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)v.findViewById(R.id.listView);
            pullToRefreshListView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, 0));
            pullToRefreshListView.setDivider(null);
            // No divider line; an 8dp gap separates rows instead.
            pullToRefreshListView.setDividerHeight(AppUtils.dpToPxWithContext(this, 8));
            pullToRefreshListView.setScrollBarStyle(LinearLayout.SCROLLBARS_OUTSIDE_OVERLAY);
            pullToRefreshListView.setOnItemClickListener(this);
            pageViews.add(v);
	    }
	    currentPage = 0;
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)pageViews.get(currentPage).findViewById(R.id.listView);
	    // Only page 0's list gets the empty view, so load states show through that page.
	    pullToRefreshListView.setEmptyView(emptyView);
	    ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter(pageViews);
	    viewPager = ((ViewPager)findViewById(R.id.vPager));
	    viewPager.setAdapter(pagerAdapter);
	    viewPager.setCurrentItem(currentPage);
	    viewPager.setOnPageChangeListener(new PageChangeListener(this));
	    indicator = ((TextIndicator)findViewById(R.id.pageIndicator));
	    indicator.setVisibility(View.GONE);
	    indicator.setOnSizeChangedListener(this);
	    
		initToolbar();
		rightButton.setVisibility(View.INVISIBLE);
		// categoryList is still null here, so this request uses category id 0.
		loadCategory(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long  id) {
		// A GridView parent is handled as the hot-category grid; any other parent is handled as
		// the category list.
		if(parent instanceof GridView){
		    BookItem bookItem = categoryDataMap.get(currentPage).hotCategories.get(position);
		    int[] index = new int[1];
		    CategoryData categoryData = categoryDataMap.get(currentPage);
		    BookMeta.MCategoryInfo backIt = null;
		    // 查找热门分类所属的一级分类及其二级分类下标
		    Out:
		    if (categoryData != null && categoryData.categories != null) {
		        // Finds the category whose id equals the hot item's categoryId and, among its
		        // sub-categories, the position whose id equals subCategoryId; the labelled break
		        // leaves both loops at the first match. Example: with item categoryId 7 and
		        // subCategoryId 30, and category 7 having sub ids [10, 30], the result is index 1.
		        for (int i = 0; i < categoryData.categories.size();i++) {
		            BookMeta.MCategoryInfo info = categoryData.categories.get(i);
		            if (info.id == bookItem.categoryId && info.subCategories != null) {
                        for (int j = 0; j < info.subCategories.size(); j++) {
                            if (bookItem.subCategoryId == info.subCategories.get(j).id) {
                                index[0] = j;
                                backIt = info;
                                break Out;
                            }
                        }
		            }
                }
            }
		    
		    // Nothing opens when no match is found.
		    if (backIt != null) {
    		    Bundle data = new Bundle();
    		    data.putParcelable("key_category", backIt);
    		    data.putInt("key_category_idx", index[0]);
    			ActivityStackManager.getInstance();
    			ActivityStackManager.startTopActivityByClass(Cmcc_BsCategoryDetail.class, data);
		    }
		}else {
		    // Header rows are subtracted: with one header, position 3 maps to categories index 2.
		    BookMeta.MCategoryInfo oneCategoryData = categoryDataMap.get(currentPage).categories.get(position - ((ListView) parent).getHeaderViewsCount());
		    // Only categories that have sub-categories open the detail page, where index 0 selects
		    // the first sub-category.
		    if (oneCategoryData.subCategories != null && oneCategoryData.subCategories.size()>0) {
    			Bundle data = new Bundle();
    			data.putParcelable("key_category", oneCategoryData);
    			data.putInt("key_category_idx", 0);
    			ActivityStackManager.getInstance();
    			ActivityStackManager.startTopActivityByClass(Cmcc_BsCategoryDetail.class, data);
    		}
		}
	}

}
