/*
 * Shows a book's table of contents one page of chapters at a time and opens the reader when
 * chapter text arrives. onCreate wires the views, requests the first page through loadChapterPage
 * and reads the last-read chapter from saved book info. Every result comes back through
 * OnNewDataArrived, which either fills the chapter list and page gallery or saves downloaded text
 * to a cache file and passes a Bundle to TextReader.openReader. pendingPage, set by loadChapter,
 * picks the cache file that arriving text is saved under, and sortDescending travels with every
 * page request.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.adapter.PageNumberAdapter;
import com.fenneLin.batchdownload.BookContentStore;
import com.fenneLin.bookstore.BookContentLoader;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import common.lib.util.file.FileChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 书籍目录页面
 */
public class Detail_BookContents extends BookstoreCmccBase implements DataArrivedListener, ChapterPageListener
{
	/**
	 * Comes from the intent; the data type 100017 branch casts it to MYdxBookDetailInfo, so that
	 * subtype is required there.
	 */
	BookMeta.MOnlineBookDetailInfo bookInfo;
	/**
	 * Defaults to Integer.MAX_VALUE, and the intent read uses the same default; the value is only
	 * forwarded to the reader.
	 */
	private int groupId = 0x7fFFffFF;
	
	private MyGallery pageGallery;
	private TextView chapterCountView;
	private AlignedTextView titleView;
	public List<BookMeta.MBookContent> chapters;
	private PullToRefreshListView listView;
	/**
	 * Zero-based page index shown in the title as currentPage + 1.
	 */
	int currentPage;
	
	/**
	 * Chapter number used to build the cache path when downloaded text arrives.
	 */
	int pendingPage;
	private AutoNightTextView sortView;
	/**
	 * Position of currentChapter in chapters, or -1 when that chapter is not on the loaded page.
	 */
	int selectedIndex;
	/** 是否倒序 */
	boolean sortDescending = false;
	long uniqueId;
	boolean hasSynopsis;
	private NetRequestEmptyView emptyView;
	/**
	 * Last-read chapter minus one, matched against chapterIndex; stays -1 when nothing was saved.
	 */
	private int currentChapter = -1;
	
	private AutoNightTextView tocTitleView;
	private GradientDrawable roundedBackground;
	GradientDrawable dotDrawable;
	
	boolean firstLoad = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.detail_bookcontents);
		bookInfo = getIntent().getParcelableExtra("default_intent_key");
		groupId = getIntent().getIntExtra("groupid",0x7fffffff);
		int[] res = new int[1];
		// res is an out-parameter: res[0] == 1 sets hasSynopsis.
		uniqueId = Config.getUniqueIdByBid(bookInfo.bid, bookInfo.onlineType, res);
		hasSynopsis = (res[0]==1)?true:false;
		// 构造点
		dotDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.book_content_dot_normal);
		// Night or day palette colour 2 with alpha 40, chosen once from the current mode.
		dotDrawable.setColor(AppUtils.applyAlpha(Config.ReaderSec.iNightmode?SkinManager.getInstance().nightColors[2].iValue:SkinManager.getInstance().dayColors[2].iValue, 40));
		dotDrawable.setBounds(0, 0, AppUtils.dpToPxWithContext(this, 6.0F), AppUtils.dpToPxWithContext(this, 6.0F));
		
		chapterCountView = (TextView) findViewById(R.id.charptercount_tv);
		pageGallery = (MyGallery) findViewById(R.id.gallery_container);
		titleView = (AlignedTextView) findViewById(R.id.title_tv);
		titleView.setMaxLineCount(2);
		titleView.setAlignedText(bookInfo.name);
		
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		rightButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		rightButton.setVisibility(View.INVISIBLE);
		
		
		// 目录
		tocTitleView = (AutoNightTextView) findViewById(R.id.topbar_tv);
		sortView = (AutoNightTextView) findViewById(R.id.sort_tv);
		updateSortLabel();
		sortView.setOnClickListener(new BookContentsSortClickListener(this));
		
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		listView.setDivider(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		listView.setEmptyView(emptyView);
		// Only txt books get paging and pull in both directions; other formats show just the first
		// requested page.
		if ("txt".equalsIgnoreCase(bookInfo.format)) {
			listView.enablePaging();
			listView.setChapterPageListener(this);
			listView.setPullDownEnabled(true);
			listView.setPullUpEnabled(true);
		}
		
		roundedBackground = new GradientDrawable();
		roundedBackground.setShape(GradientDrawable.RECTANGLE);
		roundedBackground.setCornerRadius(AppUtils.dpToPx(3.0F));
		if (Config.ReaderSec.iNightmode) {
			roundedBackground.setColor(SkinManager.getInstance().nightColors[4].iValue);
		} else {
			roundedBackground.setColor(SkinManager.getInstance().dayColors[4].iValue);
		}
		
		applyTheme();
		
		// 隐藏分页Gallery
		((View) pageGallery.getParent()).setVisibility(View.GONE);
		
		// The request below uses chapter 1, and loadChapterPage drops it when the intent's
		// chapterCount is 0 or 1.
		listView.setOnItemClickListener(new BookContentsItemClickListener(this));
		/* 获取第一页数据 */
		loadChapterPage(1, false, sortDescending);
		// Any failure, such as a missing map or a non-Integer value, is swallowed and leaves
		// currentChapter at -1.
		try
		{
			Map<String, Object> fav = Config.getBookInfoByBid(bookInfo.bid, bookInfo.onlineType);
			if (fav!=null) {
				Object current_chapter = fav.get("current_chapter");
				if (current_chapter!=null) {
					currentChapter = (Integer) current_chapter - 1;
				}
			}
			
		}
		catch (Exception e)
		{
			
		}
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A press outside the content area closes the page, so it behaves like a dialog.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !isTouchInContent(event))
		{
		    finish();
		    return true;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press is handled; every other key returns false, so this activity
		// handles no other key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		int[] res = new int[1];
		// Re-read on each resume so readChapter passes the current id after the user returns from
		// other screens.
		uniqueId = Config.getUniqueIdByBid(bookInfo.bid, bookInfo.onlineType, res);
		hasSynopsis = (res[0]==1)?true:false;
	}
	
	/**
	 * <p>Description:
	 * 数据到达回调
	 */
	@Override
	public boolean OnNewDataArrived(int dataType, int error, Object data, Object... dataInfo)
	{
		// Runs for every result type, errors included, so no dialog or refresh spinner is left
		// showing.
		if (progressDialog!=null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		listView.onRefreshComplete();
		switch (dataType)
		{
		// Chapter text for a Ydx book: the first element of data is the text, saved to the cache
		// path for pendingPage; a null path means the save failed.
		case 100017:
		{
			if (error != 0)
			{
				Toast.makeText(this, "获取章节内容失败，请重试", Toast.LENGTH_SHORT).show();
				return true;
			}
			
			StringBuilder bookFilePath = ((List<StringBuilder>) data).get(0);
			BookMeta.MYdxBookDetailInfo bi = (BookMeta.MYdxBookDetailInfo) bookInfo;
			String filePath = BookContentStore.saveContent(Ydx_BsBookDetail_v2.buildOnlineCachePath(bi.bid, bi.onlineType, pendingPage, bi.name), bookFilePath);
			
			if (filePath == null)
			{
			    Toast.makeText(this, "预览失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Characters *, \, / and ? in the name become underscores, e.g. "a/b?" gives
				// "a_b_"; the status argument is fixed at 4 here, while openDownloadedBook picks 4
				// or 5.
				Config.SaveOnlineContents(bi.name.replaceAll("[*\\\\/?]", "_"), chapters, bi.chapterCount, bookInfo.bid, 4, bi.onlineType);
				
				ActivityStackManager.getInstance();
				Activity topActivity = ActivityStackManager.getTopActivity();
				// The cover is saved only when the detail page is on top of the stack.
				if (topActivity!=null)
				    if (topActivity instanceof Ydx_BsBookDetail_v2)
				        ((Ydx_BsBookDetail_v2) topActivity).saveCoverImage(bi);
				
				bi.coverPath = bookInfo.coverPath;
				
				Bundle intent = new Bundle();
				intent.putString("filename", filePath);
				intent.putBoolean("tryread", true);
				intent.putInt("groupid", groupId);
				intent.putParcelable("bookinfo", bi);
				intent.putInt("onlinetype", bi.onlineType);
				intent.putString("bid", String.valueOf(bi.bid));
				intent.putBoolean("isjd", true);
				TextReader.openReader(intent);
			}
		}
		break;
		case 6:
		case 100003:

		{
			// This error value is tested before the generic error check so it gets its own
			// off-shelf message.
			if (error == -0x7FFFFFFF)
			{
				Toast.makeText(this, "此书已经下架", Toast.LENGTH_SHORT).show();
				return true;
			}

			if (error != 0)
			{
				Toast.makeText(this, "获取章节内容失败，请重试", Toast.LENGTH_SHORT).show();
				return true;
			}

			StringBuilder bookFilePath = ((List<StringBuilder>) data).get(0);
			// When dataInfo[2] is 1 the payload is a URL, and a second request with this listener
			// brings the text back into this method; any other type is the text itself.
			int type = (Integer) dataInfo[2];
			if (type == 1)
			{
				String url = bookFilePath.toString();
				BookContentLoader.getInstance().requestChapterByUrl(url, false, this);
				showProgressDialog(new String[] { "正在获取章节..." });
				return true;
			}

			openDownloadedBook(bookFilePath);
		}
		break;
		case 100109:
		{
			if (error != 0)
			{
				Toast.makeText(this, "获取章节内容失败，请重试", Toast.LENGTH_SHORT).show();
				return true;
			}
			
			StringBuilder bookFilePath = ((List<StringBuilder>) data).get(0);
			openDownloadedBook(bookFilePath);
		}
		break;
		case 7:
		case 100002:
		{
			if (error != 0)
			{
				// With nothing loaded the empty view shows state 2; otherwise the current list
				// stays and only a toast appears.
				if (chapters==null)emptyView.showState(2, new String[0]);
				else Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
				return true;
			}
			
			BookMeta.MOnlineBookDetailInfo info = (BookMeta.MOnlineBookDetailInfo) data;
			// Null contents leave an already loaded list untouched and only show empty state 0
			// when nothing was loaded.
			if (info.contents == null)
			{
				if (this.chapters==null)emptyView.showState(0, new String[0]);
				return true;
			}
			
			bookInfo.chapterCount = info.chapterCount;
			List<BookMeta.MBookContent> nb = info.contents;
			// The same list instance is cleared and refilled rather than replaced; it is the list
			// handed to the adapter when that adapter is created.
			if (chapters == null)
			{
				chapters = new ArrayList<BookMeta.MBookContent>();
			}
			else
			{
				chapters.clear();
			}
			chapters.addAll(nb);
			// Recomputed for every page, so it becomes -1 when the last-read chapter lies on
			// another page.
			selectedIndex = findChapterIndex(currentChapter);
			
			BookListAdapter3 bla = (BookListAdapter3) listView.getRawAdapter();
			if (bla == null)
			{//创建
				BookContentsAdapter adapter = new BookContentsAdapter(this, this, chapters);
				bla = new BookListAdapter3(adapter, R.layout.cmcc_bookcontents_listitem);
				listView.setAdapter(bla);
			}
			else//更新
			{
				bla.notifyDataSetChanged();
				// After a page change the list scrolls back to its top.
				listView.setSelection(0);
			}
			
			chapterCountView.setText(String.format("共%d章", bookInfo.chapterCount));
			// Rounds up: 45 chapters with a page size of 20 gives 45 / 20 = 2 plus 1 for the
			// remainder, so 3 pages.
			int superfluous = (bookInfo.chapterCount % Config.BookSec.iBookConentPageSize)==0?0:1;
			int count = bookInfo.chapterCount / Config.BookSec.iBookConentPageSize;
			int pageCount = count + superfluous;
			BookListAdapter3 bla1 = (BookListAdapter3) pageGallery.getGalleryAdapter();
			if (bla1 != null)
			{
				// Page labels are rebuilt only when the page count changed.
				if (bla1.getCount() != pageCount)
				{
					List<String> labels = new ArrayList<String>();
					for (int i = 0; i < pageCount; i++)
					{
						labels.add(String.valueOf(i + 1));
					}
					bla1.innerAdapter.dataList.clear();
					((ArrayList) bla1.innerAdapter.dataList).addAll(labels);
					bla1.notifyDataSetChanged();
				}
				
				// Taken from the last listed chapter: a last chapterIndex of 40 with page size 20
				// gives page 2, shown as 3.
				currentPage = chapters.get(chapters.size() - 1).chapterIndex / Config.BookSec.iBookConentPageSize;
				pageGallery.stopScroll();
				pageGallery.setCurrentPage(currentPage);
			}
			else if ("txt".equalsIgnoreCase(bookInfo.format))
			{
				// First load of a txt book builds the gallery adapter; currentPage is not
				// recomputed here, so the title uses its existing value, 0 at first.
				List<String> labels = new ArrayList<String>();
				for (int i = 0; i < pageCount; i++)
				{
					labels.add(String.valueOf(i + 1));
				}
				PageNumberAdapter adapter = new PageNumberAdapter(this, labels, pageGallery);
				BookListAdapter3 bla2 = new BookListAdapter3(adapter, R.layout.gallery_item_textview);
				pageGallery.clearPages();
				pageGallery.setGalleryAdapter(bla2);
				pageGallery.setOnPageChangedListener(new BookContentsPageChangeListener(this));
			}
			tocTitleView.setText(String.format("目录(%s/%s)", currentPage + 1, pageCount));
			
		}
		}
		return true;
	}
	
	/**
	 * Linear scan that returns the first position whose chapterIndex equals chapterId, or -1 when
	 * there is no match or chapters is null.
	 */
	private int findChapterIndex(int chapterId)
	{
		int index = -1;
		if (chapters != null)
		{
			int size = chapters.size();
			for (int i = 0; i < size; i++)
			{
				BookMeta.MBookContent chapter = chapters.get(i);
				if (chapterId == chapter.chapterIndex)
				{
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	/**
	 * Ids below 0 or at or past chapterCount only end the refresh, which is how pulling past
	 * either end of the list stops. Only online types 1 and 3 send a request, yet the progress
	 * dialog still appears for other types when showProgress is true. The result arrives in
	 * OnNewDataArrived.
	 */
	private void loadChapterPage(int chapterId, boolean showProgress, boolean isReverse)
	{
		if (chapterId < 0)
		{
			listView.onRefreshComplete();
			return;
		}
		if (chapterId >= bookInfo.chapterCount)
		{
			listView.onRefreshComplete();
			return;
		}
		
		switch (bookInfo.onlineType)
		{
		case 1:
		{
			BookStoreManager.getInstance().requestBookContents((int) bookInfo.bid, chapterId, false, isReverse, this);
		}
		break;
		case 3:
		{
			BookContentLoader.getInstance().requestContents(bookInfo.bid, chapterId, false, isReverse, this);
		}
		break;
		}
		if (showProgress)
		{
			showProgressDialog(new String[] { "正在获取目录..." });
		}
	}
	
	/**
	 * Package-visible entry point that passes straight to loadChapterPage.
	 */
	void requestChapterPage(int chapterId, boolean showProgress, boolean isReverse)
	{
		loadChapterPage(chapterId, showProgress, isReverse);
	}
	
	/** 打开整本书并跳转到指定章节 */
	void readChapter(int chapter)
	{
		// The whole-book file must exist and pass FileChecker; otherwise nothing happens.
		String filePath = Ydx_BsBookDetail_v2.buildChapterFilePath(bookInfo.bid, bookInfo.onlineType, bookInfo.format, bookInfo.name);
		if (FileChecker.isValidFile(filePath))
		{
			Bundle data = new Bundle();
			data.putLong("uniqueid", uniqueId);
			data.putBoolean("hasSyn", hasSynopsis);
			data.putString("filename", filePath);
			data.putString("bid", String.valueOf(bookInfo.bid));
			data.putInt("onlinetype", bookInfo.onlineType);
			data.putParcelable("bookinfo", bookInfo);
			data.putBoolean("not_needs_delayed", true);
			// The target chapter goes with the is_go_charpter flag so the reader jumps to it.
			data.putInt("go_charpter", chapter);
			data.putBoolean("is_go_charpter", true);
			TextReader.openReader(data);
		}
	}
	
	/**
	 * pendingPage is set before the request so the arriving text is saved under this page's cache
	 * path.
	 */
	void loadChapter(String url, int page)
	{
		pendingPage = page;
		BookContentLoader.getInstance().requestChapter(url, false, this);
		showProgressDialog(new String[] { "正在获取章节..." });
	}
	
	/**
	 * Checks the same per-chapter cache path that the save steps write to.
	 */
	boolean isChapterDownloaded(int chapter)
	{
		String filePath = Ydx_BsBookDetail_v2.buildOnlineCachePath(bookInfo.bid, bookInfo.onlineType, chapter, bookInfo.name);
		return new File(filePath).exists();
	}
	
	@Override
	public boolean onViewClick(View v) {
		// Only the back button acts, but every click is reported as handled.
		if (v == backButton) {
			finish();
		}
		return true;
	}
	
	/**
	 * Same save-and-open steps as the data type 100017 branch, but for any online book, with the
	 * status argument taken from serialStatus.
	 */
	private void openDownloadedBook(StringBuilder bookFilePath)
	{
		BookMeta.MOnlineBookDetailInfo detailInfo = bookInfo;
		String filePath = BookContentStore.saveContent(Ydx_BsBookDetail_v2.buildOnlineCachePath(detailInfo.bid, detailInfo.onlineType, pendingPage, detailInfo.name), bookFilePath);
		
		if (filePath == null)
		{
			Toast.makeText(this, "预览失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// A serialStatus containing "连" keeps 5; any other value gives 4.
			int ts = 5;
			if (!detailInfo.serialStatus.contains("连"))
				ts = 4;
			Config.SaveOnlineContents(detailInfo.name.replaceAll("[*\\\\/?]", "_"), chapters, detailInfo.chapterCount, bookInfo.bid, ts, detailInfo.onlineType);
			
			ActivityStackManager.getInstance();
			Activity topActivity = ActivityStackManager.getTopActivity();
			if (topActivity != null && topActivity instanceof Ydx_BsBookDetail_v2)
			{
				((Ydx_BsBookDetail_v2) topActivity).saveCoverImage(detailInfo);
			}
			detailInfo.coverPath = bookInfo.coverPath;
			
			Bundle data = new Bundle();
			data.putString("filename", filePath);
			data.putBoolean("tryread", true);
			data.putInt("groupid", groupId);
			data.putParcelable("bookinfo", detailInfo);
			data.putInt("onlinetype", detailInfo.onlineType);
			data.putString("bid", String.valueOf(detailInfo.bid));
			
			TextReader.openReader(data);
		}
	}
	
	/**
	 * Icon and text follow sortDescending, so this must run after that flag changes.
	 */
	final void updateSortLabel()
	{
		if (sortDescending)
		{
			sortView.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getDrawable2(R.drawable.shuba_comment_sort_up, new int[]{0}), null, null, null);
			sortView.setCompoundDrawablePadding(AppUtils.dpToPx(6.0F));
			sortView.setText("倒序查看");
		}
		else
		{
			sortView.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getDrawable2(R.drawable.shuba_comment_sort_down, new int[]{0}), null, null, null);
			sortView.setCompoundDrawablePadding(AppUtils.dpToPx(6.0F));
			sortView.setText("正序查看");
		}
	}
	
	/**
	 * Direction 1 asks for chapters after the last listed one, e.g. 39 to 40; any other direction
	 * asks for the one before the first, so 0 gives -1, which loadChapterPage rejects. Both paths
	 * need the adapter set by an earlier successful load.
	 */
	@Override
	public void onRefresh(int direction)
	{
		if (direction == 1)
		{
			BookListAdapter3 bla = (BookListAdapter3) listView.getRawAdapter();
			BookMeta.MBookContent chapter = (BookMeta.MBookContent) bla.innerAdapter.dataList.get(bla.innerAdapter.dataList.size() - 1);
			loadChapterPage(chapter.chapterIndex + 1, false, sortDescending);
		}
		else
		{
			BookListAdapter3 bla = (BookListAdapter3) listView.getRawAdapter();
			BookMeta.MBookContent chapter = (BookMeta.MBookContent) bla.innerAdapter.dataList.get(0);
			loadChapterPage(chapter.chapterIndex - 1, false, sortDescending);
		}
	}
	
	// 换肤
	@Override
	public final void applyTheme()
	{
		// Re-applies skin drawables and colours; onCreate calls it only after every view it
		// touches has been found.
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
		
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[]{0}));
		titleView.setColors(SkinManager.getInstance().dayColors[0], SkinManager.getInstance().nightColors[0]);
		
		// 返回
		backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		
		// 目录文字
		chapterCountView.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		((TextView) findViewById(R.id.pagenum_tv1)).setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		((TextView) findViewById(R.id.pagenum_tv2)).setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		
		// The TOC title keeps both day and night colours, while line0's colour is fixed from the
		// mode at the time of the call.
		tocTitleView.setTextColors(SkinManager.getInstance().dayColors[4].iValue, SkinManager.getInstance().nightColors[4].iValue);
		if (Config.ReaderSec.iNightmode)
			findViewById(R.id.line0).setBackgroundColor(SkinManager.getInstance().nightColors[4].iValue);
		else
			findViewById(R.id.line0).setBackgroundColor(SkinManager.getInstance().dayColors[4].iValue);
		
		// 正倒序
		sortView.setColorItems(SkinManager.getInstance().dayColors[10], SkinManager.getInstance().nightColors[10]);
	}
}
