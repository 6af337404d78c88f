/*
 * Shows the books of one category, sub-category or subject in a paged pull-to-refresh list, with a
 * grid of sub-category tiles as the list header and a filter dialog. onCreate chooses how to start
 * from the intent extras. A parcelled category lets it build the tiles and load the selected
 * sub-category at once; a category or sub-category id first asks BookStoreManager for the category
 * info; a subject id loads books directly. Category info arrives as request 440 and book pages
 * arrive as request 430. categoryInfo, selectedIndex, offset and refreshing are shared by loading,
 * refresh, tile clicks, retry and the filter dialog, and onNewIntent resets them when the target
 * changes.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NoScrollGridView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cmcc_BsCategoryDetail extends BookstoreCmccBase implements AdapterView.OnItemClickListener, ChapterPageListener {
    private int subjectId; // 专题id
    private int subCategoryId;
    private int categoryId;
    private String categoryName;
    /**
     * Null when the category has no sub-categories; when set, its subCategories list is indexed by
     * selectedIndex and its filters go with every book request.
     */
    BookMeta.MCategoryInfo categoryInfo;
    private LinearLayout headerMenu;
    private NoScrollGridView subCategoryGrid;
    PullToRefreshListView bookListView;
    NetRequestEmptyView emptyView;
    private View titleContainer;
    /**
     * Tile models with the keys "name", "cid" and "select"; the list may hold fewer entries than
     * categoryInfo.subCategories because setupSubCategories trims the tile count.
     */
    private List<Map<String,Object>> subCategoryItems;
    /**
     * Index into categoryInfo.subCategories; it comes from the intent or from a response, so it
     * can point past the shown tiles.
     */
    int selectedIndex;
    
    /**
     * True makes showBooks replace the list with the next page; false makes it append.
     */
    private boolean refreshing = false;
    /**
     * Start position sent with the next book request: a clearing load resets it to 0, and each
     * successful response replaces it.
     */
    private int offset = 0;
    
    /**
     * clear only resets offset; refreshing is not touched here.
     */
    private void loadBooks(int categoryId,int num,boolean clear) {
        if (clear) {
            offset = 0;
        }
        BookStoreManager.getInstance().requestCategoryBooks(categoryId, categoryInfo == null ? null : categoryInfo.filters,
                num, offset, this);
    }
    
    /** Loads a sub-category's books again from the start, with the filters as now chosen. */
    final void requestCmccCategoryDetailHaoDuData(int id, int num) {
        // Set before the request so the returned page replaces the list instead of being appended
        // to it.
        refreshing = true;
        loadBooks(id, num, true);
    }
    
    private void showBooks(List<BookMeta.MBookStoreStyle> data) {
        // A null or empty page changes nothing, so books already listed stay.
        if(data != null && data.size() > 0){
            // The adapter is read with getWrappedAdapter; the first non-empty page creates it, and
            // later pages replace or append depending on refreshing.
            BookListAdapter2 adapter = (BookListAdapter2) bookListView.getWrappedAdapter();
            if(adapter != null){
                if(refreshing)
                    adapter.setData(data);
                else
                    adapter.addData(data,true);
                adapter.notifyDataSetChanged();
            } else {
                BookListDataSource allBookDataSource = new BookListDataSource(this, data);
                adapter = new BookListAdapter2(allBookDataSource);
                bookListView.setAdapter(adapter);
            }
        }
    }
    
    private void setupSubCategories() {
        // Picks how many tiles to show, and in how many columns, so the shown tiles fill whole
        // rows. At DENSITY_HIGH or below there are always 3 columns: 7 sub-categories give 6
        // tiles. Above it, 4 columns are used only for 4, 8 or 12 tiles: 10 sub-categories give 9
        // tiles in 3 columns, 8 give 8 in 4, and 2 give 2 in 3. Every branch overwrites the
        // defaults of 12 and 4.
        int showCount = 12, columnCount = 4;
        int count = categoryInfo.subCategories.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.densityDpi <= DisplayMetrics.DENSITY_HIGH) { // 240dpi标清设备，列数只能为3列
            if (count >= 9) {
                showCount = 9; columnCount = 3;
            } else if (count >= 6) {
                showCount = 6; columnCount = 3;
            }else if (count >= 3) {
                showCount = 3; columnCount = 3;
            }else {
                showCount = count; columnCount = 3;
            }
        }else { // 超清设备
            if (count >= 12) {
                showCount = 12; columnCount = 4;
            } else if (count >= 9) {
                showCount = 9; columnCount = 3;
            } else if (count >= 8) {
                showCount = 8; columnCount = 4;
            }else if (count >= 6) {
                showCount = 6; columnCount = 3;
            }else if (count >= 4) {
                showCount = 4; columnCount = 4;
            }else {
                showCount = count; columnCount = 3;
            }
        }
        
        // A fresh list on each call, holding the first showCount sub-categories with none marked.
        subCategoryItems = new ArrayList<Map<String,Object>>();
        for (int i = 0; i < showCount; i++) {
            final Map<String, Object> itemMap = new HashMap<String, Object>();
            BookMeta.MCategoryInfo info = categoryInfo.subCategories.get(i);
            itemMap.put("name",info.name);
            itemMap.put("cid",info.id);
            itemMap.put("select", false);
            subCategoryItems.add(itemMap);
        }
        // A selected sub-category beyond the trimmed tiles is shown with no tile marked.
        if (selectedIndex < showCount)
            subCategoryItems.get(selectedIndex).put("select", true);
        CategoryAdapter cateAdapter =  new CategoryAdapter(this, subCategoryItems);
        subCategoryGrid.setNumColumns(columnCount);
        // Wider spacing with three columns: 30dp, against 10dp with four.
        subCategoryGrid.setHorizontalSpacing(columnCount==3?AppUtils.dpToPx(30):AppUtils.dpToPx(10));
        subCategoryGrid.setAdapter(cateAdapter);
        
        // Made visible here because onCreate hides the header until sub-categories are known.
        headerMenu.setVisibility(View.VISIBLE);
        bookListView.addHeader(headerMenu);
    }
    
    @Override
    public boolean OnNewDataArrived(int requestId, int status, Object data,
        Object... attachData) {
        // Request 440 carries the category info in data; on success, attachData holds the first
        // page of books at index 0, the selected sub-category index at 1 and the next offset at 2.
        if (requestId == 440) {
            if(status == 0){
                BookMeta.MCategoryInfo categoryData = (BookMeta.MCategoryInfo) data;
                // Tiles are set up only when the category has sub-categories; otherwise
                // categoryInfo keeps its current value.
                if(categoryData.subCategories!=null && categoryData.subCategories.size() > 0){
                    categoryInfo = categoryData;
                    selectedIndex = (Integer) attachData[1];
                    setupSubCategories();
                }
                if (attachData!=null&& attachData.length > 0) {
                    showBooks((List<BookMeta.MBookStoreStyle>) attachData[0]);
                    offset = (Integer)attachData[2];
                }
            }else if(status == Integer.MIN_VALUE){
                BookMeta.MCategoryInfo categoryData = (BookMeta.MCategoryInfo) data;
                if(categoryData != null && categoryData.subCategories != null && categoryData.subCategories.size() > 0){
                    categoryInfo = categoryData;
                    selectedIndex = (Integer) attachData[1];
                    setupSubCategories();
                }
                emptyView.setState(0, new String[0]);
            }else
                emptyView.setState(2, new String[0]);
        }else if (requestId == 430) {
            // onRefreshComplete is called for every status before the result is handled.
            bookListView.onRefreshComplete();
            if(status == 0){
                // Unlike request 440, the offset comes from attachData[0] and the books come from
                // data.
                offset = (Integer)attachData[0];
                showBooks((List<BookMeta.MBookStoreStyle>) data);
            }else if(status == Integer.MIN_VALUE){
                // When books are already listed, the empty view is not visible and a toast reports
                // the result; with an empty list, the empty view takes state 0 here and state 2
                // for other failures.
                if(emptyView.getVisibility() != View.VISIBLE)
                    Toast.makeText(Cmcc_BsCategoryDetail.this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
                else
                    emptyView.setState(0, new String[0]);
            }else{
                if(emptyView.getVisibility() != View.VISIBLE)
                    Toast.makeText(Cmcc_BsCategoryDetail.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                else
                    emptyView.setState(2, new String[0]);
            }
        }
        return true;
    }
    
    @Override
    public final void onRefresh(int group){
        // Group 1 continues from the current offset and sets refreshing to false, so the page is
        // appended; any other group clears offset and sets it to true, so the page replaces the
        // list.
        if(group == 1){
            // Subject pages, and categories without sub-categories, always request 12 books.
            // Other category pages use the selected sub-category's pageSize.
            if (subjectId > 0) { // 专题
                loadBooks(subjectId, 12, false);
            } else if (categoryInfo == null) { // no sub-categories: the category's own books
                // A positive categoryId wins: categoryId 0 with subCategoryId 55 requests 55.
                loadBooks(categoryId > 0 ? categoryId : subCategoryId, 12, false);
            } else {
                BookMeta.MCategoryInfo curCate = categoryInfo.subCategories.get(selectedIndex);
                loadBooks(curCate.id, curCate.pageSize, false);
            }
            refreshing = false;
        }else{
            if (subjectId > 0) { // 专题
                loadBooks(subjectId, 12, true);
            } else if (categoryInfo == null) { // no sub-categories: the category's own books
                loadBooks(categoryId > 0 ? categoryId : subCategoryId, 12, true);
            } else {
                BookMeta.MCategoryInfo curCate = categoryInfo.subCategories.get(selectedIndex);
                loadBooks(curCate.id, curCate.pageSize, true);
            }
            refreshing = true;
        }
    }
    
    @Override
    public final boolean onViewClick(View v) {
        // The base class handles clicks first; every click is then reported handled.
        if (super.onViewClick(v)) {
            return true;
        }
        
        switch (v.getId()) {
            case R.id.netrequest_emptyview://---网络请求空---
                // Retry follows onCreate's order. With categoryInfo, the selected sub-category
                // reloads from offset 0; otherwise the category info is requested by categoryId,
                // then by subCategoryId with the flag true, and a subject loads its books.
                if(categoryInfo != null){
                    BookMeta.MCategoryInfo curCate = categoryInfo.subCategories.get(selectedIndex);
                    loadBooks(curCate.id, curCate.pageSize, true);
                } else if(categoryId > 0)
                    BookStoreManager.getInstance().requestCategoryInfo(categoryId, false, this);
                else if(subCategoryId > 0)
                    BookStoreManager.getInstance().requestCategoryInfo(subCategoryId, true, this);
                else if(subjectId > 0) //专题
                    loadBooks(subjectId, 12, true);
                break;
            case R.id.toolbar_right_btn:
                // Fills up to three filter groups into the three radio groups, in order. Each
                // group shows at most four options and hides the unused buttons with INVISIBLE, so
                // their space stays. The option at filter.checkedIndex is pre-checked.
                if (categoryInfo.filters != null) {
                    // rightButton is made visible only in onCreate, when categoryInfo came with
                    // the intent.
                    final SlideDialog dlg = new SlideDialog(this, R.layout.category_books_filter);
                    dlg.setBackgroundRes(SkinManager.nightModeOffset(R.drawable.dlg_topbg));
                    // The dialog is given the title bar height and the content height minus it: a
                    // content height of 1800px and a title height of 120px pass 120 and 1680.
                    int height = titleContainer.getHeight();
                    dlg.applyWindowLayout(Gravity.TOP, height,
                            getWindow().getDecorView().findViewById(android.R.id.content).getHeight() - height,
                            true);
                    dlg.show();
                    final View dlgView = dlg.findViewById(R.id.filter_ll);
                    dlgView.findViewById(R.id.horiline_0).setBackgroundResource(SkinManager.nightModeOffset(R.drawable.divider));
                    dlgView.findViewById(R.id.horiline_1).setBackgroundResource(SkinManager.nightModeOffset(R.drawable.divider));
                    dlgView.findViewById(R.id.horiline_2).setBackgroundResource(SkinManager.nightModeOffset(R.drawable.divider));
                    RadioGroup rg = (RadioGroup) dlgView.findViewById(R.id.state_rg);
                    // The first filter group goes to state_rg, the second to wordcount_rg and the
                    // third to click_rg; a missing group leaves its radio group as the layout set
                    // it.
                    if (categoryInfo.filters.size()>0) {
                        BookMeta.MCategoryFilter filter = categoryInfo.filters.get(0);
                        int i = 0;
                        while(i < filter.options.size()&&i<4) {
                            ((RadioButton) rg.getChildAt(i)).setVisibility(View.VISIBLE);
                            ((RadioButton) rg.getChildAt(i)).setText(filter.options.get(i).name);
                            // A checkedIndex of 4 or more leaves no button of this group checked.
                            if (filter.checkedIndex==i) {
                                rg.check(rg.getChildAt(i).getId());
                            }
                            i++;
                        }
                        // Example: two options show buttons 0 and 1 and make buttons 2 and 3
                        // INVISIBLE.
                        while (i < 4) {
                            ((RadioButton) rg.getChildAt(i++)).setVisibility(View.INVISIBLE);
                        }
                        ((AutoNightTextView) dlgView.findViewById(R.id.state_lable_tv)).setText(filter.name);
                    }
                    
                    rg = (RadioGroup) dlgView.findViewById(R.id.wordcount_rg);
                    if (categoryInfo.filters.size()>1) {
                        BookMeta.MCategoryFilter filter = categoryInfo.filters.get(1);
                        int i = 0;
                        while(i < filter.options.size()&&i<4) {
                            ((RadioButton) rg.getChildAt(i)).setVisibility(View.VISIBLE);
                            ((RadioButton) rg.getChildAt(i)).setText(filter.options.get(i).name);
                            if (filter.checkedIndex==i) {
                                rg.check(rg.getChildAt(i).getId());
                            }
                            i++;
                        }
                        while (i < 4) {
                            ((RadioButton) rg.getChildAt(i++)).setVisibility(View.INVISIBLE);
                        }
                        ((AutoNightTextView) dlgView.findViewById(R.id.wordcount_lable_tv)).setText(filter.name);
                    }
                    
                    rg = (RadioGroup) dlgView.findViewById(R.id.click_rg);
                    if (categoryInfo.filters.size()>2) {
                        BookMeta.MCategoryFilter filter = categoryInfo.filters.get(2);
                        int i = 0;
                        while(i < filter.options.size()&&i<4) {
                            ((RadioButton) rg.getChildAt(i)).setVisibility(View.VISIBLE);
                            ((RadioButton) rg.getChildAt(i)).setText(filter.options.get(i).name);
                            if (filter.checkedIndex==i) {
                                rg.check(rg.getChildAt(i).getId());
                            }
                            i++;
                        }
                        while (i < 4) {
                            ((RadioButton) rg.getChildAt(i++)).setVisibility(View.INVISIBLE);
                        }
                        ((AutoNightTextView) dlgView.findViewById(R.id.click_lable_tv)).setText(filter.name);
                    }
                    
                    ((AutoSkinButton) dlgView.findViewById(R.id.clear_btn))
                            .setOnClickListener(new ClearFilterListener(
                                    this, (RadioGroup) dlgView.findViewById(R.id.state_rg), (RadioGroup) dlgView
                                            .findViewById(R.id.wordcount_rg),
                                    (RadioGroup) dlgView.findViewById(R.id.click_rg)));
                    ((AutoSkinButton) dlgView.findViewById(R.id.ok_btn))
                            .setOnClickListener(new CategoryDialogConfirmListener(
                                    this, dlg, (RadioGroup) dlgView.findViewById(R.id.state_rg), (RadioGroup) dlgView
                                            .findViewById(R.id.wordcount_rg),
                                    (RadioGroup) dlgView.findViewById(R.id.click_rg)));
                }
                break;
            case R.id.title_tv:
                // A title tap resets the list header and scrolls back to the first row.
                bookListView.resetHeader();
                bookListView.smoothScrollToPosition(0);
                break;
        }

        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent extras decide how to start, checked in this order: a parcelled category, then
        // categoryId, subCategoryId and subjectId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmcc_bscategorydetail);
        // Ids are read as long extras and narrowed to int; a missing extra gives 0, which the
        // checks below treat as absent.
        categoryId = (int) getIntent().getLongExtra("key_category_id", 0);
        subCategoryId = (int) getIntent().getLongExtra("key_subcategory_id", 0);
        categoryName = getIntent().getStringExtra("key_category_name");
        categoryInfo = getIntent().getParcelableExtra("key_category");
        selectedIndex = getIntent().getIntExtra("key_category_idx", 0);
        
        subjectId = (int) getIntent().getLongExtra("key_category_subject_id", 0L);
        
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg));
        titleContainer = findViewById(R.id.title_text_container);
        titleContainer.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, 0));
        AlignedTextView titleTV = (AlignedTextView) titleContainer.findViewById(R.id.title_tv);
        titleTV.clearText();
        titleTV.setAlignMode(2);
        titleTV.setOnClickListener(this);
        
        initToolbar();
        if (categoryInfo != null) {
            titleTV.setAlignedText(categoryInfo.name);
            rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_filter));
            rightButton.setVisibility(View.VISIBLE);
        } else {
            titleTV.setAlignedText(categoryName);
            rightButton.setVisibility(View.INVISIBLE);
        }
        
        subCategoryGrid = (NoScrollGridView) findViewById(R.id.sub_category_gv);
        subCategoryGrid.setPadding(AppUtils.dpToPx(12), AppUtils.dpToPx(8), AppUtils.dpToPx(12), AppUtils.dpToPx(8));
        subCategoryGrid.setOnItemClickListener(this);
        
        emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
        emptyView.setClickListener(this);
        
        bookListView = (PullToRefreshListView) findViewById(R.id.listview);
        bookListView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, 0));
        bookListView.setEmptyView(emptyView);
        bookListView.setOnItemClickListener(this);
        bookListView.setOnRefreshListener(this);
        bookListView.setLoadMoreEnabled(true);
        
        headerMenu = (LinearLayout) findViewById(R.id.header_menu);
        headerMenu.setVisibility(View.GONE);
        if(categoryInfo != null) { // 进来就有二级分类信息，直接显示之
            setupSubCategories();
            // The key_category_idx extra must be a valid index into subCategories.
            BookMeta.MCategoryInfo curCate = categoryInfo.subCategories.get(selectedIndex);
            loadBooks(curCate.id, curCate.pageSize, true);
        }else if(categoryId > 0)
            BookStoreManager.getInstance().requestCategoryInfo(categoryId, false, this);
        else if(subCategoryId > 0)
            BookStoreManager.getInstance().requestCategoryInfo(subCategoryId, true, this);
        else if(subjectId > 0) //专题
            loadBooks(subjectId, 12, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a different tile moves the mark, reloads that sub-category from offset 0,
        // empties the current list at once and sets the empty view to state 1; a tap on the tile
        // already marked does nothing.
        if(parent == subCategoryGrid){
            if(selectedIndex != position){
                // The old index may be past the shown tiles when it came from the intent, so it is
                // unmarked only if it has a tile.
                if (selectedIndex < subCategoryItems.size())
                    subCategoryItems.get(selectedIndex).put("select", false);
                selectedIndex = position;
                subCategoryItems.get(selectedIndex).put("select", true);
                CategoryAdapter adapter = (CategoryAdapter)subCategoryGrid.getAdapter();
                adapter.notifyDataSetChanged();

                // Tiles are the first entries of subCategories, so a tile position indexes that
                // list directly.
                BookMeta.MCategoryInfo curCate = categoryInfo.subCategories.get(selectedIndex);
                loadBooks(curCate.id, curCate.pageSize, true);
                BookListAdapter2 bookAdapter = (BookListAdapter2) bookListView.getWrappedAdapter();
                if(bookAdapter != null){
                    bookAdapter.dataSource.dataList.clear();
                    bookAdapter.notifyDataSetChanged();
                }
                emptyView.setState(1, new String[0]);
            }
        }else if(parent == bookListView){
            // A tap on a book row is passed on to the row's own click handling.
            view.performClick();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent; nothing changes unless one
        // of the three ids differs.
        super.onNewIntent(intent);
        setIntent(intent);
        int newCategoryId = (int) getIntent().getLongExtra("key_category_id", 0);
        int newSubCategoryId = (int) getIntent().getLongExtra("key_subcategory_id", 0);
        int newSubjectId = (int) getIntent().getLongExtra("key_category_subject_id", 0);
        if(newCategoryId != categoryId || newSubCategoryId != subCategoryId || newSubjectId != subjectId){
            categoryId = newCategoryId;
            subCategoryId = newSubCategoryId;
            subjectId = newSubjectId;
            categoryName = getIntent().getStringExtra("key_category_name");
            categoryInfo = getIntent().getParcelableExtra("key_category");
            selectedIndex = getIntent().getIntExtra("key_category_idx", 0);
            AlignedTextView titleTV = (AlignedTextView) titleContainer.findViewById(R.id.title_tv);
            titleTV.clearText();
            titleTV.setAlignMode(2);
            // The title here always uses the name extra, and the filter button is hidden.
            titleTV.setAlignedText(categoryName);
            rightButton.setVisibility(View.INVISIBLE); 
            // Old tiles and old books are emptied before the new request.
            CategoryAdapter grideAdapter = (CategoryAdapter) subCategoryGrid.getAdapter();
            if (grideAdapter != null) {
                grideAdapter.items.clear();
                grideAdapter.notifyDataSetChanged();
            }
            BookListAdapter2 bookAdapter = (BookListAdapter2) bookListView.getWrappedAdapter();
            if(bookAdapter != null){
                bookAdapter.dataSource.dataList.clear();
                bookAdapter.notifyDataSetChanged();
            }
            // Unlike onCreate, a parcelled category is not used to load books directly; the info
            // is requested again by id, with categoryId checked first.
            if(categoryId > 0)
                BookStoreManager.getInstance().requestCategoryInfo(categoryId, false, this);
            else if(subCategoryId > 0)
                BookStoreManager.getInstance().requestCategoryInfo(subCategoryId, true, this);
            else if(subjectId > 0) //专题
                loadBooks(subjectId, 12, true);
            // State 1 is set for every changed target.
            emptyView.setState(1, new String[0]);
        }
    } 
}
