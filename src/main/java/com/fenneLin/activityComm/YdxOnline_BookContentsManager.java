/*
 * Lists a book's chapters from BookContentStore in pages picked through a gallery of page numbers,
 * and offers downloading a range or switching auto-subscription. onCreate sets the colours,
 * listeners and gallery. It then calls onPageShown, which jumps to the reader's chapter through
 * changePage. changePage replaces contentList and the list adapter. Downloads start from a
 * seek-bar dialog, and the store's order prompts come back through selectDownload.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.adapter.PageNumberAdapter;
import com.fenneLin.batchdownload.BookContentStore;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.MyGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The contents page of the reader's contents screen for a book of store 3: the chapters from the
 * page of the contents chosen below (pages of Config.BookSec.iBookConentPageSize chapters) to the
 * end, the chapter being read and those already downloaded in their own colours. A tap opens the
 * chapter in the reader; the download button downloads a number of chapters from the page shown
 * on, with the download's progress above the list; the store's orders are asked for as they come.
 */
public class YdxOnline_BookContentsManager extends BaseActivity implements View.OnClickListener {
	List<BookMeta.MBookContent> contentList = new ArrayList<BookMeta.MBookContent>();
	String bookKey;
	String cacheDir;
	int currentPage;
	/**
	 * Position of the chapter being read inside contentList; -1 means none, the value changePage
	 * resets it to.
	 */
	int currentIndex = -1;
	int itemTextStyle = 0;
	int currentColor;
	int downloadedColor;
	int normalColor;
	TextView progressText;
	Handler downloadCallback = new ContentsDownloadHandler(this);
	private ListView listView;
	private MyGallery pageGallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydx_bookcontents);
		BookContentStore store = BookContentStore.getInstance();
		bookKey = String.valueOf(store.bookId);
		// Only the parent directory of the book's online cache path is kept, with a trailing slash
		// added.
		cacheDir = new File(Ydx_BsBookDetail_v2.buildOnlineCachePath(store.bookId, 3, 0, store.bookName)).getParent()
				+ "/";
		boolean night = Config.ReaderSec.iNightmode;
		// Each colour is one entry of the night or day palette, picked once here by the night-mode
		// setting.
		currentColor = (night ? SkinManager.getInstance().nightColors : SkinManager.getInstance().dayColors)[4].iValue;
		downloadedColor = (night ? SkinManager.getInstance().nightColors : SkinManager.getInstance().dayColors)[2].iValue;
		normalColor = (night ? SkinManager.getInstance().nightColors : SkinManager.getInstance().dayColors)[3].iValue;
		progressText = (TextView) findViewById(R.id.progress_tv);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new ContentsItemClickListener(this));
		pageGallery = (MyGallery) findViewById(R.id.gallery_container);
		pageGallery.setOnPageChangedListener(new ContentsPageSelectListener(this));
		findViewById(R.id.download_btn).setOnClickListener(this);
		findViewById(R.id.subscribe_btn).setOnClickListener(this);
		int size = Config.BookSec.iBookConentPageSize;
		int count = store.getChapterCount();
		List<String> labels = new ArrayList<String>();
		// Ceiling division gives the page count: 45 chapters with a page size of 20 give 3 labels,
		// 1 to 3, and 0 chapters give none.
		for (int i = 0; i < (count + size - 1) / size; i++) {
			labels.add(String.valueOf(i + 1));
		}
		pageGallery.setGalleryAdapter(new BookListAdapter3(new PageNumberAdapter(this, labels, pageGallery),
				R.layout.gallery_item_textview));
		onPageShown();
	}

	/** Shows the page of the chapter being read. */
	final void onPageShown() {
		TextReader reader = TextReader.getInstance();
		// Without an open reader the list starts at chapter 0.
		int chapter = reader == null ? 0 : reader.chapterIndex;
		int size = Config.BookSec.iBookConentPageSize;
		// Rounds down to the first chapter of its page: chapter 57 with size 20 gives
		// changePage(40) and currentPage 2.
		changePage(chapter / size * size);
		// Set after changePage, which resets it to -1; for chapter 57 this gives 17, the row
		// selected below.
		currentIndex = chapter - currentPage * size;
		pageGallery.setCurrentPage(currentPage);
		listView.setSelection(Math.max(0, currentIndex));
	}

	/** Shows the chapters from firstIndex to the end. */
	final void changePage(int firstIndex) {
		List<BookMeta.MBookContent> all = BookContentStore.getInstance().getChapterList();
		currentPage = firstIndex / Config.BookSec.iBookConentPageSize;
		currentIndex = -1;
		// Clamping the start to the list size turns a start past the end into an empty list
		// instead of an exception.
		contentList = new ArrayList<BookMeta.MBookContent>(all.subList(Math.min(firstIndex, all.size()), all.size()));
		listView.setAdapter(new BookListAdapter3(new ContentsListAdapter(this, this, contentList),
				R.layout.cmcc_bookcontents_listitem));
	}

	/** Asks how many chapters to download from the page shown on, then downloads them. */
	final void startContentDownload() {
		DialogBuilder builder = DialogBuilder.showBottomLayout(this, R.layout.contents_range_dialog, true)
				.setButtons("下载", "取消", new String[0]);
		SlideDialog dialog = builder.getDialog();
		SeekBar seek = (SeekBar) dialog.findViewById(R.id.range_sb);
		TextView label = (TextView) dialog.findViewById(R.id.range_tv);
		seek.setMax(196);
		// The listener is attached before setProgress, so the change of progress fires it and the
		// label is filled right away.
		seek.setOnSeekBarChangeListener(new ContentsRangeSeekListener(this, new StringBuilder(), label));
		seek.setProgress(45);
		// The confirm callback gets the seek bar itself, so it reads the value at the moment a
		// button is picked.
		builder.setCallback(new ContentsRangeConfirmCallback(this, seek));
	}

	/**
	 * The store asks to order the chapters that follow: the tip, the account, the button and the
	 * account line; the download goes on only when the order is confirmed.
	 */
	final void selectDownload(String tip, String account, String confirm, String message) {
		SlideDialog dialog = DialogBuilder.showBottomLayout(this, R.layout.cmcc_dialog_orderconfirm, true)
				.setButtons(confirm, "取消", new String[0]).setDialogCancelable(false)
				.setCallback(new ContentsOrderCallback(this, account)).getDialog();
		((TextView) dialog.findViewById(R.id.account_tv)).setText(message);
		((AlignedTextView) dialog.findViewById(R.id.tip_tv)).setAlignedText(tip);
		dialog.findViewById(R.id.exttip_tv).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.download_btn) {
			startContentDownload();
		} else if (v.getId() == R.id.subscribe_btn) {
			DialogBuilder.showDefaultDialog(this, true).setTitle("是否自动订阅本书后面的章节？")
					.setButtons("开启", "关闭").setCallback(new BookSubscribeCallback(this, bookKey));
		}
	}
}
