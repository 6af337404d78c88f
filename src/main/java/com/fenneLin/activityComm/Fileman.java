/*
 * Browses the external-storage directory tree and acts on its entries: open, rename, create
 * folders, copy, cut, paste, pack, share, search, scan for books and add books to the bookshelf.
 * The class-level statics currentDir, highlightName, fileOpType and instance are shared by the
 * activity, its static helpers and other classes. Navigation always updates currentDir, then
 * setCurrentDir for the header and saved config, then reloadFileList to rebuild fileItems from a
 * sorted BookInfoBuilder. Slow work is started as a BackgroundTask whose first argument is a type
 * code; onDoTask runs the matching job and returns a map keyed by "type", which onComplete
 * switches on to update the list, toolbar and storage text. The static methods taking a Fileman
 * are entry points that listener classes use to reach this activity's private state.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.speech.RecognizerIntent;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ListMenuDialog;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.book.BookInfoBuilder;
import com.fenneLin.util.FileUtils;
import com.fenneLin.misc.UcCatalogReader;
import com.fenneLin.theme.AppLog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.BackgroundTask;
import com.fenneLin.theme.BookFileInfo;
import com.fenneLin.theme.BookFormats;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.FileOps;
import com.fenneLin.theme.OnThemeChangeListener;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.umd.UmdParser;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.NoScrollGridView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 *	文件管理器
 */
public class Fileman extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, MenuCallback, OnThemeChangeListener {
	
	/**
	 * Paste-operation codes kept in fileOpType; FILEOP_NULL means nothing is waiting to be pasted.
	 */
	private static final int FILEOP_NULL = 0;
	private static final int FILEOP_COPY = 1;
	private static final int FILEOP_CUT = 2;
	/**
	 * Static and shared: copyItem, cutItem, the clipboard copy in onMenuAction and the toolbar
	 * buttons set it; hiding a visible paste bar resets it to FILEOP_NULL, and onResume shows the
	 * bar again while it is anything else.
	 */
	public static int fileOpType;
	
	/* 上一次浏览的目录 */
	static String currentDir = null;
	/**
	 * Name of the entry to scroll to on the next reloadFileList, matched against entry names
	 * ignoring case; null means no highlight.
	 */
	static String highlightName = null;
	/* 单例 */
	private static Fileman instance = null;
	/**
	 * Returns the running activity, or null before onCreate and after onDestroy or a finishing
	 * onPause have cleared it.
	 */
	public static Fileman getInstance(){return instance;}
	
	/**
	 * Row fade-and-slide animation; callers set ORDER_NORMAL before descending into a folder and
	 * ORDER_REVERSE before going up.
	 */
	LayoutAnimationController listAnimation;
	/**
	 *	用于显示所有存在的文件
	 */
	PullToRefreshListView fileListView;
	TextView storageInfoView;
	private LinearLayout viewPagerLayout;
	Toast toast;
	private GestureDetector gestureDetector;
	private boolean pendingLoad;
	/**
	 * Bookshelf group id from the launching intent, Integer.MAX_VALUE when the extra is missing;
	 * passed to the text reader and to batch bookshelf adds.
	 */
	int bookGroupId;
	View titleLayout;
	private ImageView leftButton;
	private ImageView rightButton;
	private TextView copyButton;
	private TextView cutButton;
	private TextView closeButton;
	SlideDialog searchDialog;
	NoScrollGridView menuGrid;
	Dialog popupDialog;
	/**
	 * Index of the row whose long-press menu was last opened by showItemMenu.
	 */
	int pendingPosition;
	StringBuilder fileFilter = new StringBuilder("*.txt");
	/**
	 * Formats a file's last-modified time as four-digit year, month, day, then 24-hour time, shown
	 * in the row's extra info.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	/**
	 * True while select mode is on; toggleSelectAll flips it and toggleCheck(-1) forces it on, and
	 * reloadFileList, onFling and exitSelectMode all branch on it.
	 */
	boolean allSelected = false;

	/**
	 * One map per directory entry with keys check_type, image, info, extrainfo, is_dir and name;
	 * after a reload each index matches the same index in fileList.files, and the selection,
	 * delete and bookshelf code relies on that pairing.
	 */
	List<Map<String, Object>> fileItems = null;
	/* 目录中的文件列表和文件夹列表 */
	BookInfoBuilder fileList;

	/**
	 * When the activity is not running, only the static directory and highlight are set before
	 * starting it, and onCreate keeps them because currentDir is no longer null. When it is
	 * running, a null path shows a toast; otherwise the list reloads in place at the file and the
	 * main sliding activity is switched to page 0.
	 */
	public static void openPath(String localPath){
	    if(instance == null){
	        BookFileInfo bookfInfo = new BookFileInfo(localPath);
	        currentDir = bookfInfo.getDirectory();
	        highlightName = bookfInfo.getFileName();
	        ActivityStackManager.getInstance().startClassFromTop(Fileman.class);
        }else{
            Fileman fileman = instance;
            if(localPath == null){
                Toast.makeText(fileman, R.string.no_such_fle, Toast.LENGTH_SHORT).show();
            }else{
                BookFileInfo bookfInfo = new BookFileInfo(localPath);
                currentDir = bookfInfo.getDirectory();
                highlightName = bookfInfo.getFileName();
                fileman.setCurrentDir(currentDir);
                fileman.listAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
                fileman.reloadFileList();
                MainSlidingActivity o = MainSlidingActivity.getInstance();
                o.switchPage(0);
            }
        }
	}

	/**
	 * Indexes that fall inside the pull-to-refresh header rows are clamped to 0, so the selection
	 * never lands on a header view.
	 */
	private void scrollToPosition(int index) {
		
		if( index < fileListView.getHeaderViewsCount() )
			fileListView.setSelection(0);
		else
			fileListView.setSelection(index);
	}

	/**
	 * scrollListTo, showDir and toggleCheckAt are plain forwarders that let other classes reach
	 * this activity's private methods.
	 */
	static void scrollListTo(Fileman fileman, int index) {
		fileman.scrollToPosition(index);
	}

	static void showDir(Fileman fileman, String dir) {
		fileman.setCurrentDir(dir);
	}

	/* 在当前目录或存储卡根目录下搜索 */
	static void startSearch(Fileman fileman, String keyword, boolean fromRoot) {
		// Searches from the storage root when fromRoot is set, otherwise from the current
		// directory; onDoTask type 7 runs BookInfoBuilder.search and onComplete case 7 turns the
		// result code into a handler message.
		String root = fromRoot ? Environment.getExternalStorageDirectory().getAbsolutePath() : currentDir;
		// Argument layout read by onDoTask: [task type, start directory, keyword].
		Object[] args = {7, root, keyword};
		new BackgroundTask(fileman, "", 2, fileman, 0).start(args);
	}

	/**
	 * Builds the new-folder input as a sliding panel anchored under the title bar, tall enough to
	 * fill the content area below it, with colors and edit background picked by the night-mode
	 * flag.
	 */
	static void showNewFolderDialog(Fileman fileman) {
		SlideDialog dialog = new SlideDialog(fileman, R.layout.single_new_edit);
		dialog.setBackgroundRes(SkinManager.nightModeOffset(R.drawable.dlg_topbg));
		int titleHeight = fileman.titleLayout.getHeight();
		dialog.applyWindowLayout(Gravity.TOP, titleHeight,
				fileman.getWindow().getDecorView().findViewById(android.R.id.content).getHeight() - titleHeight, true);
		int gridHeight = fileman.menuGrid.getHeight();
		// Bottom offset keeps the panel clear of the storage bar and the tool grid plus 8 pixels;
		// for a 40-pixel storage bar and a 120-pixel grid the offset is 168.
		dialog.setBottomOffset(((View) fileman.storageInfoView.getParent()).getHeight() + gridHeight + 8);
		((TextView) dialog.findViewById(R.id.title_tv)).setText("\u521b\u5efa\u65b0\u6587\u4ef6\u5939");
		View panel = dialog.findViewById(R.id.search_panel);
		EditText nameEdit = (EditText) dialog.findViewById(R.id.name_et);
		nameEdit.setHint("\u65b0\u6587\u4ef6\u5939\u540d\u79f0");
		if ( Config.ReaderSec.iNightmode ) {
			nameEdit.setTextColor(fileman.getResources().getColor(R.color.custom_edit_text_color_night));
			nameEdit.setHintTextColor(fileman.getResources().getColor(R.color.custom_edit_text_hint_color_night));
			panel.setBackgroundResource(R.drawable.edit_bg_night);
			panel.setPadding(0, 0, 0, 0);
		} else {
			nameEdit.setTextColor(fileman.getResources().getColor(R.color.custom_edit_text_color));
			nameEdit.setHintTextColor(fileman.getResources().getColor(R.color.custom_edit_text_hint_color));
			panel.setBackgroundResource(R.drawable.edit_bg);
			panel.setPadding(0, 0, 0, 0);
		}
		AutoNightTextView actionView = (AutoNightTextView) dialog.findViewById(R.id.action_tv);
		dialog.show();
		actionView.setOnClickListener(new FilemanSearchNameClick(fileman, nameEdit, dialog));
	}

	/**
	 * collectUris is started with a null list so it builds a fresh one; a null or empty result
	 * means nothing could be shared and a toast is shown instead.
	 */
	static void shareFile(Fileman fileman, String path) {
		ArrayList<Uri> uris = BookInfoBuilder.collectUris(path, null);
		if (uris != null && uris.size() > 0) {
			FileUtils.shareFiles(fileman, uris);
		} else {
			Toast.makeText(fileman, "\u8bf7\u9009\u62e9\u6587\u4ef6\u6216\u8005\u975e\u7a7a\u6587\u4ef6\u5939", Toast.LENGTH_SHORT).show();
		}
	}

	static boolean toggleCheckAt(Fileman fileman, int index) {
		return fileman.toggleCheck(index);
	}

	/* 打开列表中的一项：进入目录或按文件类型打开 */
	static void openItem(Fileman fileman, int index) {
		// Paths are built as currentDir plus the entry name, so currentDir is expected to end with
		// a slash, which every place that sets it from a folder keeps.
		String path = currentDir + (String) fileman.fileItems.get(index).get("name");
		// Folders: the highlight is cleared, a trailing slash is added and the list reloads with
		// the forward animation.
		if ((Boolean) fileman.fileItems.get(index).get("is_dir")) {
			highlightName = null;
			currentDir = path + "/";
			fileman.setCurrentDir(currentDir);
			fileman.listAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
			fileman.reloadFileList();
		} else if (FileUtils.isBookFile(path)) {
			// For book files with the extension tested here, UmdParser decides the viewer: content
			// type 1 opens the text reader, type 2 the cartoon reader, anything else a toast; a
			// non-zero parse result leaves the tap with no effect.
			if (BookFileInfo.getExtension(path).equalsIgnoreCase("")) {
				if (UmdParser.getInstance().parse(path) == 0) {
					if (UmdParser.getInstance().contentType == 1) {
						Bundle bundle = new Bundle();
						bundle.putString("filename", path);
						bundle.putInt("groupid", fileman.bookGroupId);
						TextReader.open(bundle);
					} else if (UmdParser.getInstance().contentType == 2) {
						Bundle bundle = new Bundle();
						bundle.putString("default_intent_key", path);
						ActivityStackManager.getInstance().startTopActivityByClass(ReaderOfUmdCartoon.class, bundle);
					} else {
						Toast.makeText(fileman, "\u4e0d\u652f\u6301\u7684UMD\u683c\u5f0f", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("filename", path);
				bundle.putInt("groupid", fileman.bookGroupId);
				TextReader.open(bundle);
			}
		} else if (BookFileInfo.getExtension(path).equalsIgnoreCase("")) {
			DialogBuilder.showDefaultDialog(fileman, true).setTitle("\u5bfc\u5165\u5e76\u542f\u7528\u76ae\u80a4\u5305?")
					.setButtons("", null, new String[0]).setCallback(new FilemanImportThemeConfirm(fileman, path));
		} else if (BookFileInfo.getExtension(path).equalsIgnoreCase("")) {
			String fontName = new BookFileInfo(path).getTitle();
			DialogBuilder.showDefaultDialog(fileman, true)
					.setTitle("" + fontName
							+ "\"\u5230\u9605\u8bfb\u5b57\u4f53\u5e93\uff1f\n\u63d0\u793a: \u5c06\u5b57\u4f53\u653e\u4e8e/sdcard/iBook/fonts/\u76ee\u5f55\u4e0b\u53ef\u81ea\u52a8\u52a0\u8f7d")
					.setButtons("", null, new String[0]).setCallback(new FilemanAddFontConfirm(fileman, fontName, path));
		} else if (BookFileInfo.getExtension(path).equalsIgnoreCase("zip")) {
			Bundle bundle = new Bundle();
			bundle.putString("filename", path);
			bundle.putString("compress_type", "zip");
			ActivityStackManager.getInstance().startTopActivityByClass(ZipFileView.class, bundle);
		} else if (BookFileInfo.getExtension(path).equalsIgnoreCase("")) {
			Bundle bundle = new Bundle();
			bundle.putString("filename", path);
			bundle.putString("compress_type", "");
			ActivityStackManager.getInstance().startTopActivityByClass(ZipFileView.class, bundle);
		} else if (!FileUtils.openWithSystem(path)) {
			Toast.makeText(fileman,
					"\u65e0\u6cd5\u6253\u5f00\uff1a\u627e\u4e0d\u5230\u5408\u9002\u7684\u5e94\u7528\u7a0b\u5e8f", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Task type 6 scans dir for files matching the extension list stored at index 3 of
	 * BookFormats.extensions; onComplete case 6 turns the found books into a bookshelf.
	 */
	static void scanBooks(Fileman fileman, String dir) {
		String extensions = BookFormats.extensions[3];
		Object[] args = {6, dir, extensions};
		new BackgroundTask(fileman, "\u6b63\u5728\u626b\u63cf\u4e66\u7c4d", 2, fileman, 0).start(args);
	}

	/**
	 * Enters select mode only when the list has rows and select mode is not already on; returns
	 * whether it did.
	 */
	static boolean enterSelectMode(Fileman fileman) {
		boolean entered = false;
		if (fileman.fileListView.getWrappedAdapter() != null && fileman.fileListView.getWrappedAdapter().getCount() > 0
				&& !fileman.allSelected) {
			fileman.menuGrid.setEnabled(false);
			// The list is shortened by the selection bar height here, and exitSelectMode adds the
			// same amount back, so the two must stay paired.
			fileman.fileListView.getLayoutParams().height = fileman.fileListView.getHeight() - SkinManager.mainviewCbaHeight;
			// Turns every row's check_type into the unselected pin so checkboxes appear before the
			// selection bar is attached.
			fileman.toggleSelectAll();
			SelectionManager.attach(fileman);
			SelectionManager.setTotal(fileman.fileListView.getWrappedAdapter().getCount());
			// Selection tools: delete, copy, add to bookshelf and pack, in the same order as menu
			// ids 0 to 3 handled in onMenuAction.
			ArrayList<Map<String, Object>> tools = new ArrayList<Map<String, Object>>();
			Map<String, Object> tool = new HashMap<String, Object>();
			tool.put("text", "");
			tool.put("image", R.drawable.seltool_del);
			tools.add(tool);
			tool = new HashMap<String, Object>();
			tool.put("text", "");
			tool.put("image", R.drawable.seltool_copy);
			tools.add(tool);
			tool = new HashMap<String, Object>();
			tool.put("text", "");
			tool.put("image", R.drawable.seltool_addtobookshelf);
			tools.add(tool);
			tool = new HashMap<String, Object>();
			tool.put("text", "");
			tool.put("image", R.drawable.seltool_zip);
			tools.add(tool);
			SelectionManager.setItems(tools, fileman);
			entered = true;
		}
		return entered;
	}

	/**
	 * Returns BookInfoBuilder.paste for the current directory, with the copy flag set when
	 * fileOpType is FILEOP_COPY; onComplete case 2 reads 1 as a name clash, 0 as success and any
	 * other value as failure.
	 */
	private static int countFiles(boolean recursive) {
		
		return BookInfoBuilder.paste(currentDir, (fileOpType==FILEOP_COPY), recursive);
	}

	static void showItemMenu(Fileman fileman, int position) {
		// Stored first so the menu handler can tell which row the chosen action applies to.
		fileman.pendingPosition = position;
		// The first two rows of actions appear for every entry; at most one extra block follows,
		// from the first matching test among image, book, two name-suffix checks and directory.
		List<Map<String, Object>> menuRows = new ArrayList<Map<String, Object>>();
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("item1", "");
		row.put("", 0);
		row.put("item2", "");
		row.put("", 1);
		row.put("item3", "");
		row.put("", 2);
		row.put("item4", "");
		row.put("", 3);
		menuRows.add(row);
		row = new HashMap<String, Object>();
		row.put("item1", "");
		row.put("", 4);
		row.put("item2", "");
		row.put("", 5);
		menuRows.add(row);
		String name = (String) fileman.fileItems.get(position).get("name");
		String path = currentDir + name;
		if (PictureBrowser.isImageFile(path)) {
			row = new HashMap<String, Object>();
			row.put("item1", "\u8bbe\u4e3a\u9605\u8bfb\u80cc\u666f");
			row.put("", 12);
			menuRows.add(row);
		} else if (FileUtils.isBookFile(path)) {
			row = new HashMap<String, Object>();
			row.put("item1", "");
			row.put("", 7);
			menuRows.add(row);
		} else if (name.toLowerCase().endsWith("")) {
			row = new HashMap<String, Object>();
			row.put("item1", "");
			row.put("", 9);
			menuRows.add(row);
		} else if (name.toLowerCase().endsWith("")) {
			row = new HashMap<String, Object>();
			row.put("item1", "");
			row.put("", 11);
			menuRows.add(row);
		} else if ((Boolean) fileman.fileItems.get(position).get("is_dir")) {
			row = new HashMap<String, Object>();
			row.put("item1", "");
			row.put("", 8);
			row.put("item2", "");
			row.put("", 10);
			menuRows.add(row);
			row = new HashMap<String, Object>();
			row.put("item1", "");
			row.put("", 6);
			menuRows.add(row);
		}
		// The created menu dialog is kept in popupDialog.
		fileman.popupDialog = ListMenuDialog.create(fileman, menuRows, new FilemanMenuHandler(fileman));
	}

	/**
	 * Records the directory in Config.FilemanSec.sLastDir, which onCreate restores when the start
	 * folder is not locked, and shows it in the header; it does not reload, so callers follow it
	 * with reloadFileList.
	 */
	private void setCurrentDir(String dir) {
		
		Config.FilemanSec.sLastDir = dir;
		TextView textview = (TextView) findViewById(R.id.fileman_dir);
		textview.setText(dir);
	}

	/**
	 * 切换复选框选中和非选中，index为-1时表示选中所有复选框，为-2时表示取消所有选中
	 */
	private boolean toggleCheck(int index) {
		// Returns false and touches nothing when the list is null or empty. A single row flips
		// between the unselected and selected pins; a row whose check_type is 0 (select mode off)
		// is left alone, though the adapter is still notified and true returned. Per-row changes
		// report Integer.MAX_VALUE or Integer.MIN_VALUE to SelectionManager, where select-all and
		// select-none report the new absolute count.
		boolean suc = false;
		if ( fileItems!=null && fileItems.size() > 0 ) {
			if ( -1==index ) {
				// Selecting all also forces allSelected on.
				this.allSelected = true;
				for ( int si = 0,sNum=fileItems.size(); si < sNum; si++ )
					fileItems.get(si).put("check_type", R.drawable.selected_pin);
				SelectionManager.updateSelection(fileItems.size());
			} else if ( -2==index ) {
				for ( int si = 0,sNum=fileItems.size(); si < sNum; si++ )
					fileItems.get(si).put("check_type", R.drawable.unselected);
				SelectionManager.updateSelection(0);
			} else {
				Map<String, Object> mapitem = fileItems.get(index);
				int checktype = (Integer) mapitem.get("check_type");
				if ( checktype==R.drawable.unselected ) {
					mapitem.put("check_type", R.drawable.selected_pin);
					SelectionManager.updateSelection(Integer.MAX_VALUE);
				} else if ( checktype==R.drawable.selected_pin ) {
					mapitem.put("check_type", R.drawable.unselected);
					SelectionManager.updateSelection(Integer.MIN_VALUE);
				}
			}
			((BaseAdapter) fileListView.getWrappedAdapter()).notifyDataSetChanged();
			suc = true;
		}
		return suc;
	}

	/**
	 * Cut and copy both mark the entry through fileList.markForClipboard and differ only in the
	 * fileOpType they leave for the later paste.
	 */
	static void cutItem(Fileman fileman, int index) {
		fileOpType = FILEOP_CUT;
		fileman.fileList.markForClipboard(index);
	}

	/**
	 * Free space is available blocks times block size on the external storage root, scaled by 1024
	 * until under 1024 and shown with exactly two decimals. For 3221225472 free bytes, the byte,
	 * KB and MB tests fail and the GB test gives 3.00. An empty storage path gives -1, which is
	 * clamped to 0.
	 */
	private void updateStorageInfo() {
		
		String storageInfo = getString(R.string.storage_info);
		Object[] arrayOfObject = new Object[1];
		String freeSpace = null;
		String path = Environment.getExternalStorageDirectory().getPath();
		long available;
		if (TextUtils.isEmpty(path)) {
			available = -1L;
		} else {
			StatFs statFs = new StatFs(path);
			long blockSize = statFs.getBlockSize();
			available = statFs.getAvailableBlocks() * blockSize;
		}
		NumberFormat df = NumberFormat.getInstance();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		if( available < 0 )
			available = 0;
		if( available < 1024 )
			freeSpace = available + "";
		else if( available / 1024f < 1024f )
			freeSpace = df.format(available / 1024d) + "";
		else if( available / 1024f / 1024f < 1024f )
			freeSpace = df.format(available / 1024d / 1024d) + "";
		else if( available / 1024f / 1024f / 1024f < 1024f )
			freeSpace = df.format(available / 1024d / 1024d / 1024d) + "";
		else if( available / 1024f / 1024f / 1024f / 1024f < 1024f )
			freeSpace = df.format(available / 1024d / 1024d / 1024d / 1024d) + "";
		else
			freeSpace = "";
		arrayOfObject[0] = freeSpace;

		// The scaled value fills the single placeholder of the storage_info string resource.
		freeSpace = String.format(storageInfo, arrayOfObject);
		storageInfoView.setText(freeSpace);
	}

	static void copyItem(Fileman fileman, int index) {
		fileOpType = FILEOP_COPY;
		fileman.fileList.markForClipboard(index);
	}

	/**
	 * Wraps the file at index into a one-element list and passes it with currentDir to
	 * FileOps.compressFiles; returns true only if that call does not throw. Task type 4 runs it.
	 */
	private boolean deleteFileAt(int index) {
	    boolean bDTD = false;
	    ArrayList<File> list = new ArrayList<File>();
        list.add(fileList.files.get(index));
		try {
            FileOps.compressFiles(list, currentDir);
            bDTD = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bDTD;
	}

	/**
	 * Sort dialog with three option groups: sort key, ascending or descending, and folders or
	 * files first. Each option is preselected from Config.FilemanSec, and its listener receives
	 * the dialog.
	 */
	static void showSortDialog(Fileman fileman) {
		SlideDialog dialog = DialogBuilder.showPositioned(fileman, R.layout.file_sort_prop,
				fileman.titleLayout.getHeight(), true).getDialog();
		int gridHeight = fileman.menuGrid.getHeight();
		dialog.setBottomOffset(((View) fileman.storageInfoView.getParent()).getHeight() + gridHeight + 8);
		dialog.findViewById(R.id.horiline_0).setBackgroundColor(SkinManager.getInstance().titleBarColors[1]);
		dialog.findViewById(R.id.horiline_1).setBackgroundColor(SkinManager.getInstance().titleBarColors[1]);
		// Two-entry drawable array given to buildStateListDrawable: no background in the normal
		// state and a rounded fill in the title color for the other, so the selected option stands
		// out.
		Drawable[] bgDrawables = new Drawable[]{null,
				SkinManager.createRoundedBackground(SkinManager.getInstance().titleBarColors[0], new Object[0])};
		ColorStateList selectColorStateList = AppUtils.createSelectedColorStateList(
				SkinManager.getInstance().titleBarColors[1], SkinManager.getInstance().titleBarColors[0]);
		FilemanSortTypeClick sortTypeClick = new FilemanSortTypeClick(fileman, dialog);
		((TextView) dialog.findViewById(R.id.category_tv)).setTextColor(SkinManager.getInstance().titleBarColors[0]);
		View byName = dialog.findViewById(R.id.byname_tv);
		// Tags 0 to 3 on the four sort keys equal the iSortType values used below to preselect
		// them.
		byName.setTag(Integer.valueOf(0));
		((TextView) byName).setTextColor(selectColorStateList);
		byName.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
		byName.setOnClickListener(sortTypeClick);
		View byType = dialog.findViewById(R.id.bytype_tv);
		byType.setTag(Integer.valueOf(1));
		((TextView) byType).setTextColor(selectColorStateList);
		byType.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
		byType.setOnClickListener(sortTypeClick);
		View bySize = dialog.findViewById(R.id.bysize_tv);
		bySize.setTag(Integer.valueOf(2));
		((TextView) bySize).setTextColor(selectColorStateList);
		bySize.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
		bySize.setOnClickListener(sortTypeClick);
		View byTime = dialog.findViewById(R.id.bytime_tv);
		byTime.setTag(Integer.valueOf(3));
		((TextView) byTime).setTextColor(selectColorStateList);
		byTime.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
		byTime.setOnClickListener(sortTypeClick);
		if (Config.FilemanSec.iSortType == 0) {
			byName.setSelected(true);
		} else if (Config.FilemanSec.iSortType == 1) {
			byType.setSelected(true);
		} else if (Config.FilemanSec.iSortType == 2) {
			bySize.setSelected(true);
		} else if (Config.FilemanSec.iSortType == 3) {
			byTime.setSelected(true);
		}
		FilemanSortOrderClickListener sortOrderClick = new FilemanSortOrderClickListener(fileman, dialog);
		((TextView) dialog.findViewById(R.id.sort_tv)).setTextColor(SkinManager.getInstance().titleBarColors[0]);
		View ascSort = dialog.findViewById(R.id.ascsort_tv);
		((TextView) ascSort).setTextColor(selectColorStateList);
		ascSort.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
		ascSort.setOnClickListener(sortOrderClick);
		View desSort = dialog.findViewById(R.id.dessort_tv);
		((TextView) desSort).setTextColor(selectColorStateList);
		desSort.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
		desSort.setOnClickListener(sortOrderClick);
		if (Config.FilemanSec.iSortAscend) {
			ascSort.setSelected(true);
		} else {
			desSort.setSelected(true);
		}
		FilemanFolderFirstClickListener folderOrderClick = new FilemanFolderFirstClickListener(fileman, dialog);
		((TextView) dialog.findViewById(R.id.priority_tv)).setTextColor(SkinManager.getInstance().titleBarColors[0]);
		View folderFirst = dialog.findViewById(R.id.fold_first_tv);
		((TextView) folderFirst).setTextColor(selectColorStateList);
		folderFirst.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
		folderFirst.setOnClickListener(folderOrderClick);
		View fileFirst = dialog.findViewById(R.id.file_first_tv);
		((TextView) fileFirst).setTextColor(selectColorStateList);
		fileFirst.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
		fileFirst.setOnClickListener(folderOrderClick);
		// iFileFolderOrderType 0 marks folders first; any other value marks files first.
		if (Config.FilemanSec.iFileFolderOrderType == 0) {
			folderFirst.setSelected(true);
		} else {
			fileFirst.setSelected(true);
		}
	}

	/**
	 * Same placement and night-mode styling as the new-folder panel, prefilled with the entry's
	 * current name; the action listener gets the row index so it renames that entry.
	 */
	static void showRenameDialog(Fileman fileman, int index) {
		SlideDialog dialog = new SlideDialog(fileman, R.layout.single_new_edit);
		dialog.setBackgroundRes(SkinManager.nightModeOffset(R.drawable.dlg_topbg));
		int titleHeight = fileman.titleLayout.getHeight();
		dialog.applyWindowLayout(Gravity.TOP, titleHeight,
				fileman.getWindow().getDecorView().findViewById(android.R.id.content).getHeight() - titleHeight, true);
		int gridHeight = fileman.menuGrid.getHeight();
		dialog.setBottomOffset(((View) fileman.storageInfoView.getParent()).getHeight() + gridHeight + 8);
		((TextView) dialog.findViewById(R.id.title_tv)).setText("");
		View panel = dialog.findViewById(R.id.search_panel);
		EditText nameEdit = (EditText) dialog.findViewById(R.id.name_et);
		String name = fileman.fileList.getName(index);
		nameEdit.setText(name);
		// 只选中文件名部分
		nameEdit.setSelection(0, BookFileInfo.nameLength(name));
		if ( Config.ReaderSec.iNightmode ) {
			nameEdit.setTextColor(fileman.getResources().getColor(R.color.custom_edit_text_color_night));
			nameEdit.setHintTextColor(fileman.getResources().getColor(R.color.custom_edit_text_hint_color_night));
			panel.setBackgroundResource(R.drawable.edit_bg_night);
			panel.setPadding(0, 0, 0, 0);
		} else {
			nameEdit.setTextColor(fileman.getResources().getColor(R.color.custom_edit_text_color));
			nameEdit.setHintTextColor(fileman.getResources().getColor(R.color.custom_edit_text_hint_color));
			panel.setBackgroundResource(R.drawable.edit_bg);
			panel.setPadding(0, 0, 0, 0);
		}
		dialog.show();
		((AutoNightTextView) dialog.findViewById(R.id.action_tv)).setOnClickListener(new FilemanRenameClick(fileman, nameEdit, index, dialog));
	}

	/**
	 * Undoes enterSelectMode (grid enabled, list height restored, checkboxes hidden, selection bar
	 * detached) and returns whether select mode was on, which lets the back key consume one press
	 * just to leave select mode.
	 */
	private boolean exitSelectMode() {
		boolean wasSelecting = this.allSelected;
		if (this.allSelected) {
			menuGrid.setEnabled(true);
			fileListView.getLayoutParams().height += SkinManager.mainviewCbaHeight;
			toggleSelectAll();
			SelectionManager.detach();
		}
		return wasSelecting;
	}

	/**
	 * Rebuilds fileItems from disk for currentDir. Select mode is switched off first, the
	 * directory is loaded, sorted with the saved sort settings and turned into row maps, and the
	 * first name equal to highlightName, ignoring case, becomes the scroll target. The adapter is
	 * created on the first call and only notified after that.
	 */
	final void reloadFileList() {
		if (allSelected) {
			toggleSelectAll();
		}
		String dir = Fileman.currentDir;
		String highlight = Fileman.highlightName;
		// The same list object is cleared and refilled rather than replaced, because the adapter
		// made on the first call keeps a reference to it.
		if (fileItems == null) {
			fileItems = new ArrayList<Map<String, Object>>();
		}
		fileItems.clear();
		if (fileList == null) {
			fileList = new BookInfoBuilder(dir, Config.FilemanSec.iHideFilesVisible);
		} else {
			fileList.load(dir);
		}
		int position;
		// If loading failed or gave no file vector, fileItems stays empty and the scroll target is
		// the top.
		if (fileList.loaded && fileList.files != null) {
			fileList.sort(Config.FilemanSec.iSortType, Config.FilemanSec.iFileFolderOrderType, Config.FilemanSec.iSortAscend);
			Vector<File> files = fileList.files;
			position = -1;
			for (int si = 0, sNum = files.size(); si < sNum; si++) {
				File file = files.get(si);
				String name = file.getName();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("check_type", 0);
				if (file.isDirectory()) {
					map.put("image", R.drawable.folder);
					// Folders whose name starts with the checked prefix are shown with (0) without
					// listing them; others show their child count, or (0) when list() returns
					// null, such as for an unreadable folder.
					if (!name.startsWith("UCDownloads")) {
						String[] list = file.list();
						if (list != null) {
							map.put("extrainfo", "(" + list.length + ")");
						} else {
							map.put("extrainfo", "(0)");
						}
					} else {
						map.put("extrainfo", "(0)");
					}
				} else {
					// 文件类型图标资源的起始id加上类型偏移
					map.put("image", 2130838008 + FileUtils.getIconOffset(name));
					map.put("info", FileUtils.formatSize(file.length()));
					map.put("extrainfo", dateFormat.format(file.lastModified()));
				}
				map.put("is_dir", file.isDirectory());
				map.put("name", name);
				// The position == -1 test keeps the first case-insensitive match, so a later entry
				// with the same name cannot move the target.
				position = highlight != null && position == -1 && highlight.equalsIgnoreCase(name) ? si : position;
				fileItems.add(map);
			}
			if (position == -1) {
				position = 0;
			}
		} else {
			position = 0;
		}
		if (position == Integer.MAX_VALUE) {
			fileItems.clear();
			emptyView.setTextColor(getResources().getColor(R.color.listitem_subtext_color));
			SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.no_permission));
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.listitem_text_color)), 0, 15, 33);
			builder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 15, builder.length(), 33);
			emptyView.setText(builder, TextView.BufferType.SPANNABLE);
			emptyView.setMovementMethod(LinkMovementMethod.getInstance());
		} else if (!DeviceEnvironment.getInstance().readable) {
			fileItems.clear();
		}
		boolean newAdapter = true;
		BaseAdapter adapter = (BaseAdapter) fileListView.getWrappedAdapter();
		if (adapter != null) {
			newAdapter = false;
			adapter.notifyDataSetChanged();
		} else {
			FilemanFileListAdapter listAdapter = new FilemanFileListAdapter(this, fileItems);
			BookListAdapter3 wrapper = new BookListAdapter3(listAdapter, R.layout.fileman_listview_item);
			fileListView.setAdapter(wrapper);
		}
		// Scrolls two rows above the highlighted entry so it appears with context above it; a
		// match at index 7 selects index 5, while matches at 0 or 1 stay as they are.
		if (position >= 2) {
			position -= 2;
		}
		// A freshly set adapter has no laid-out rows yet, so a non-zero selection is posted 50 ms
		// later through FilemanRefreshTask instead of being applied now.
		if (newAdapter && position > 0) {
			fileListView.postDelayed(new FilemanRefreshTask(this, position), 50L);
		} else {
			scrollToPosition(position);
		}
		fileListView.setLayoutAnimation(listAnimation);
	}

	/**
	 * splitPath gives the parent directory and the name of the folder being left; that name
	 * becomes the highlight, so the list reopens on it. A null result leaves everything as it is.
	 */
	final void goToParentDir() {
		String[] parts = BookFileInfo.splitPath(currentDir);
		if (parts != null) {
			currentDir = parts[0];
			highlightName = parts[1];
			setCurrentDir(currentDir);
			listAnimation.setOrder(LayoutAnimationController.ORDER_REVERSE);
			reloadFileList();
		}
	}

	/**
	 * Does nothing unless a copy or cut is pending; otherwise task type 2 with second argument 0
	 * runs a non-recursive paste into the current directory.
	 */
	private void startBatchTask() {
	    if (fileOpType != FILEOP_NULL){
	        Object[] args = {2, 0};
	        new BackgroundTask(this, "", 2, this, 0).start(args);
	    }
	}

	/**
	 * Flipping on gives every row the unselected pin so checkboxes show, and flipping off sets
	 * check_type to 0 so they hide; both paths expect fileItems and the list adapter to exist.
	 */
	final void toggleSelectAll() {
		
		allSelected = !allSelected;
		if ( allSelected ) {
			for ( int si = 0,sNum=fileItems.size(); si < sNum; si++ )
				fileItems.get(si).put("check_type", R.drawable.unselected);
		} else {
			for ( int si = 0,sNum=fileItems.size(); si < sNum; si++ )
				fileItems.get(si).put("check_type", 0);
		}
		((BaseAdapter)fileListView.getWrappedAdapter()).notifyDataSetChanged();
	}

	/**
	 * Rebuilds the rows from the already loaded file vector without reading the directory again.
	 */
	static void refreshList(Fileman fileman) {
		fileman.refreshFileList(false);
	}

	/**
	 * URIs are accumulated across all selected rows by passing the growing list back into
	 * collectUris. Sharing happens, and true is returned, only if at least one URI was collected.
	 */
	private boolean shareSelected() {
		boolean shared = false;
		ArrayList<Uri> shareList = null;
		for(Map<String, Object> book : fileItems){
			if(((Integer)book.get("check_type")) == R.drawable.selected_pin){
				String str = currentDir + book.get("name").toString();
				shareList = BookInfoBuilder.collectUris(str, shareList);
			}
		}
		if ( shareList!=null && shareList.size()>0 ) {
		    shared = true;
		}
		if ( shared ) {
		    FileUtils.shareFiles(this, shareList);
		}
		return shared;
	}

	/**
	 * Collects the File for every selected row from the same index of fileList.files and passes
	 * the list with currentDir to FileOps.compressFiles. Returns false when nothing is selected or
	 * that call throws. Task type 0, started by menu action 3, runs it.
	 */
	private boolean deleteSelected() {
		boolean success = false;
		ArrayList<File> selected = null;
		for ( int i = 0; i < fileItems.size(); ++i )
			if ( ((Integer)fileItems.get(i).get("check_type"))==R.drawable.selected_pin ) {
				if ( selected==null )
					selected = new ArrayList<File>();
				selected.add(fileList.files.get(i));
			}
		if ( selected!=null ) {
			try {
				FileOps.compressFiles(selected, currentDir);
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * The first pass sums countChildren over the selected rows to set the progress maximum. The
	 * second deletes each selected folder or file through fileList, steps the progress once per
	 * selected row, and stops as soon as the task is cancelled. Returns how many deletions
	 * succeeded; onComplete case 1 only refreshes the list when this is above 0.
	 */
	private int processSelected() {
		int success = 0;
		int childNum = 0;
		for ( int si = 0,sNum=fileItems.size(); si < sNum; si++ )
			if ( ((Integer)fileItems.get(si).get("check_type"))==R.drawable.selected_pin ) {
				childNum += fileList.countChildren(si);
			}
		BackgroundTask.setProgressMax( childNum );
		for ( int si = 0,sNum=fileItems.size(); si < sNum; si++ ) {
			if (  BackgroundTask.isCancelled() ) break;
			Map<String, Object> mapitem = fileItems.get(si);
			if ( ((Integer) mapitem.get("check_type"))==R.drawable.selected_pin ) {
				if ( (Boolean) mapitem.get("is_dir") ) {
					if ( fileList.deleteDirectory( si ) )
						success ++;
				} else {
					if ( fileList.deleteFile( si ) )
						success ++;
				}
				BackgroundTask.stepProgress();
			}
		}
		return success;
	}

	/**
	 * Drops the search panel reference so the speech result branch of onActivityResult, which
	 * checks searchDialog for null, no longer writes into a closed panel; always returns null.
	 */
	static SlideDialog clearSearchDialog(Fileman fileman) {
		fileman.searchDialog = null;
		return null;
	}

	/**
	 * Search panel placed like the other input panels. Pressing the search key or the search
	 * button reads the text along with the chosen scope radio group. The panel is shown before the
	 * dismiss, key and click listeners are attached.
	 */
	private void showSearchPanel() {
	    searchDialog = new SlideDialog(this, R.layout.file_search_panel);
	    searchDialog.setBackgroundRes(SkinManager.nightModeOffset(R.drawable.dlg_topbg));
	    int height1 = titleLayout.getHeight();
	    int height2 = getWindow().getDecorView().findViewById(android.R.id.content).getHeight() - height1;
	    searchDialog.applyWindowLayout(Gravity.TOP, height1, height2, true);
	    int height3 = menuGrid.getHeight() + ((View)storageInfoView.getParent()).getHeight() + 8;
	    searchDialog.setBottomOffset(height3);
	    EditText editText = (EditText)searchDialog.findViewById(R.id.search_et);
	    View dialogView = searchDialog.findViewById(R.id.search_panel);
	    if ( Config.ReaderSec.iNightmode ) {
            editText.setTextColor( getResources().getColor(R.color.custom_edit_text_color_night));
            editText.setHintTextColor( getResources().getColor(R.color.custom_edit_text_hint_color_night));
            dialogView.setBackgroundResource(R.drawable.edit_bg_night);
	        dialogView.setPadding(0, 0, 0, 0);
        } else {
            editText.setTextColor(getResources().getColor(R.color.custom_edit_text_color));
            editText.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color));
            dialogView.setBackgroundResource(R.drawable.edit_bg);
	        dialogView.setPadding(0, 0, 0, 0);
        }
	    editText.setHint("");
	    ImageView voicesearchBtn = (ImageView)searchDialog.findViewById(R.id.voicesearch_iv);
	    ImageView searchBtn = (ImageView)searchDialog.findViewById(R.id.search_iv);
        RadioGroup searchRg = (RadioGroup)searchDialog.findViewById(R.id.searchtype_rg);
	    searchDialog.show();
	    
	    searchDialog.setOnDismissListener(new FilemanDismissListener(this));
        editText.setOnKeyListener(new FilemanSearchKeyListener(this, editText, searchRg));
        searchBtn.setOnClickListener(new FilemanSearchButtonClick(this, editText, searchRg));
        voicesearchBtn.setOnClickListener(new FilemanPickFileClick(this));
	}
	
	/**
	 * Only selected rows that are book files are used. Each adds its File and the novel info read
	 * through UcCatalogReader, keyed by full path and by the name without extension. The reader is
	 * released in finally, and if an exception stops the loop, the books gathered so far are still
	 * added. Returns -1 when no book was selected, otherwise the count from
	 * Config.BatchAddReadRecord for bookGroupId.
	 */
	private int addSelectedToBookshelf() {
        Vector<File> bookList = new Vector<File>();
        int size = fileItems.size();
        List<Map<String, Object>> addedToBookShelf = new ArrayList<Map<String, Object>>();
        UcCatalogReader ucCatalogReader = new UcCatalogReader();
        try {
            for (int i = 0; i < size; ++i) {
                Map<String, Object> mapitem = fileItems.get(i);
                if (((Integer)mapitem.get("check_type")) == R.drawable.selected_pin
                        && FileUtils.isBookFile(mapitem.get("name").toString())) {
                    bookList.add(fileList.files.get(i));
                    Map<String, Object> bookInfo = AppUtils.fetchUcNovelInfo(ucCatalogReader, currentDir + mapitem.get("name").toString(), BookFileInfo.stripExtension(mapitem.get("name").toString()));
                    addedToBookShelf.add(bookInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UcCatalogReader.release(ucCatalogReader);
        }
        return bookList.size() > 0 ? Config.BatchAddReadRecord(bookList, addedToBookShelf, bookGroupId) : -1;
    }

	/**
	 * Reapplies skin colors and drawables to the window, header texts, title bar, buttons, list
	 * selector, divider and paste bar; invalidateViews redraws the visible rows with the new
	 * selector.
	 */
	@Override
	public final void applyTheme(){
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		((TextView) findViewById(R.id.headtitle)).setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		((TextView) findViewById(R.id.fileman_dir)).setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		((TextView) findViewById(R.id.storage_info)).setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		titleLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
		menuGrid.setBackgroundColor(SkinManager.getShadowColor());
		leftButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		fileListView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
		fileListView.setDivider(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
		rightButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_pref, new int[0]));
		fileListView.invalidateViews();
		LinearLayout bar = (LinearLayout)copyButton.getParent();
		if(Config.ReaderSec.iNightmode){
			bar.setBackgroundResource(R.drawable.continue_copy_bgnight);
		}else{
			bar.setBackgroundResource(R.drawable.continue_copybg);
		}
		customSearchPanel.setFrameColors(134217728, -2144128205);
	}

	/**
	 * The paste bar is the parent of the copy button. It only animates when its visibility
	 * actually changes, and hiding it is also what clears fileOpType, so hiding a bar that is
	 * already hidden leaves a pending operation in place.
	 */
	public final void setToolbarVisible(boolean show){
		LinearLayout bar = (LinearLayout)copyButton.getParent();
		if(show){
			if(bar.getVisibility()!=View.VISIBLE){
				bar.setVisibility(View.VISIBLE);
				bar.startAnimation(SkinManager.getInstance().inFromBottomAnim);
			}
		}else{
			if(bar.getVisibility()==View.VISIBLE){
				fileOpType = FILEOP_NULL;
				bar.setVisibility(View.GONE);
				bar.startAnimation(SkinManager.getInstance().outToBottomAnim);
			}
		}
	}

	/**
	 * On mount, an existing row list is rebuilt from the loaded file vector, otherwise the
	 * directory is loaded from scratch; on removal the rows are emptied so the empty view shows.
	 */
	public final void onSdCardStateChanged(boolean available){
		if(available){
			AppLog.log("2 Sdcard is mounted");
			if(fileItems != null){
				refreshFileList(false);
			}else{
				this.reloadFileList();
			}
		}else{
			AppLog.log("1 Sdcard is removed");
			fileItems.clear();
			((BaseAdapter)fileListView.getWrappedAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Handles selection bar actions: Integer.MIN_VALUE selects none, Integer.MAX_VALUE selects
	 * all, -1 leaves select mode, and 0 to 4 are delete, copy, add to bookshelf, pack and share.
	 * Each action that needs a selection first checks SelectionManager.getSelectedCount and shows
	 * a toast when nothing is selected.
	 */
	@Override
	public final void onMenuAction(int menuItemId) {
		switch (menuItemId) {
			case Integer.MIN_VALUE: {
				// 全不选
				this.toggleCheck(-2);
				break;
			}
			case -1: {
				this.exitSelectMode();
				break;
			}
			case 0:
				// 删除
				if(SelectionManager.getSelectedCount()>0){
					DialogBuilder.showDefaultDialog(this, true).setTitle("确定删除所标记的全部文件？")
					.setButtons("", null, new String[0]).setConfirmPadding(-1, -2302756).setCallback(new FilemanDeleteAllConfirm(this));
				}else{
					Toast.makeText(this, "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// 复制
				if(SelectionManager.getSelectedCount()>0){
					Fileman.fileOpType = FILEOP_COPY;
					// Selected paths are joined with a `~ after each one, and folders get a
					// trailing slash; folder "a" and file "b.txt" under /books/ give
					// /books/a/`~/books/b.txt`~.
					StringBuilder stringbuffer = new StringBuilder();
					for (Map<String, Object> hashmap : fileItems){
						if (((Integer) (hashmap.get("check_type"))) == R.drawable.selected_pin) {
							if (((Boolean) (hashmap.get("is_dir"))))
								stringbuffer.append(currentDir + (hashmap.get("name")).toString() + "/");
							else
								stringbuffer.append(currentDir + (hashmap.get("name")).toString());
							stringbuffer.append("`~");
						}
					}
					// Clipboard first, then leave select mode, then show the paste bar, which will
					// use the FILEOP_COPY set above.
					AppUtils.copyToClipboard(stringbuffer.toString());
					this.exitSelectMode();
					this.setToolbarVisible(true);
				}else{
					Toast.makeText(this, "请先选择要复制的文件", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// 添加到书架
				if(SelectionManager.getSelectedCount()>0){
					int nCount = addSelectedToBookshelf();
					// -1 from addSelectedToBookshelf means none of the selected rows was a book
					// file.
					if (nCount >= 0) {
						this.exitSelectMode();
						MyApplication.getInstance().refreshFloatView();
						Toast.makeText(this, "" + nCount + "", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				// 压缩
				if(SelectionManager.getSelectedCount()>0){
					// Starts task type 0, which runs deleteSelected and is finished by onComplete
					// case 0.
					new BackgroundTask(this, "", 2, this, 0).start(new Object[]{Integer.valueOf(0)});
				}else{
					Toast.makeText(this, "请先选择要压缩的文件", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				// 分享
				if ( shareSelected() ) {
					this.exitSelectMode();
				}else{
					Toast.makeText(this, "请先选择要分享的文件", Toast.LENGTH_SHORT).show();
				}
				break;
			case Integer.MAX_VALUE: {
				// 全选
				this.toggleCheck(-1);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Rebuilds the row maps from the file vector already in fileList after re-sorting it,
	 * optionally applying the saved hidden-file setting first. No highlight is searched and folder
	 * counts always call list(). Needs fileItems, fileList and the adapter to exist.
	 */
	public final void refreshFileList(boolean refreshHideFile){
		fileItems.clear();
		if(refreshHideFile){
			fileList.setShowHidden(Config.FilemanSec.iHideFilesVisible);
		}
		fileList.sort(Config.FilemanSec.iSortType, Config.FilemanSec.iFileFolderOrderType, Config.FilemanSec.iSortAscend);
		Vector<File> files = this.fileList.files;
		for (int si = 0; si < files.size(); si++) {
			File file = files.get(si);
			final String name = file.getName();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("check_type", 0);
			if (file.isDirectory()) {
			    map.put("image", R.drawable.folder);
			    final String[] list = file.list();
			    if (list != null) {
			        map.put("extrainfo", "(" + list.length + ")");
			    } else {
			        map.put("extrainfo", "(0)");
			    }
			} else {
			    // 文件类型图标资源的起始id加上类型偏移
			    map.put("image", 2130838008 + FileUtils.getIconOffset(name));
			    map.put("info", FileUtils.formatSize(file.length()));
			    map.put("extrainfo", dateFormat.format(file.lastModified()));
			}
			map.put("is_dir", file.isDirectory());
			map.put("name", name);
			fileItems.add(map);
		}
		((BaseAdapter)fileListView.getWrappedAdapter()).notifyDataSetChanged();
	}
	
	/* 搜索结果处理 */
    private Handler handler = new FilemanSearchHandler(this);

    /* 自定义搜索框 */
    private RoundRectLayout customSearchPanel;
    private AutoNightTextView searchTitleView;
    /**
     * Shown by the list when it has no rows; tapping it goes to the parent folder, and one branch
     * of reloadFileList replaces its text with the no-permission message.
     */
    private TextView emptyView;

	@Override
	public void onCreate(Bundle bundle) {
		// Order matters: instance and fileOpType are reset first, then the start directory is
		// resolved, the views are built and themed, and reloadFileList runs last because it needs
		// fileListView, emptyView and listAnimation.
		super.onCreate(bundle);
		this.gestureDetector = new GestureDetector(this);
		instance = this;
		fileOpType = FILEOP_NULL;
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Only resolved when null, so a directory preset by openPath survives. A locked start
		// folder wins over the last visited one, and a null or missing path falls back to an empty
		// string.
		if (currentDir == null) {
			if( Config.FilemanSec.iLockStartDirectory)
				currentDir = Config.FilemanSec.iUserInitDir;
			else
				currentDir = Config.FilemanSec.sLastDir;
			if (currentDir == null)
				currentDir = "";
			else if( !new File(currentDir).exists() )
				currentDir = "";
		}
		pendingLoad = false;
		bookGroupId = getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);
		List<Map<String, Object>> list = null;
		AnimationSet set = new AnimationSet(true);
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(100);
		set.addAnimation(alphaAnimation);
		alphaAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		alphaAnimation.setDuration(100);
		set.addAnimation(alphaAnimation);
		// Each part runs 100 ms and the delay fraction 0.5 starts each row 50 ms after the
		// previous one.
		listAnimation = new LayoutAnimationController(set, 0.5f);
		this.setContentView(R.layout.fileman_listview);
		titleLayout = findViewById(R.id.title_layout);
		leftButton = (ImageView)titleLayout.findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);
		rightButton = (ImageView)titleLayout.findViewById(R.id.toolbar_right_btn);
		rightButton.setOnClickListener(this);
		
		// 自定义搜索框
        customSearchPanel = (RoundRectLayout)findViewById(R.id.cutomer_search_panel);
        searchTitleView = (AutoNightTextView)findViewById(R.id.search_title_tv);
        searchTitleView.setText("");
        searchTitleView.setDayNightColors(
               AppUtils.applyAlpha(SkinManager.getInstance().dayColors[0].iValue, 80),
               AppUtils.applyAlpha(SkinManager.getInstance().nightColors[0].iValue, 80));
        customSearchPanel.setOnClickListener(this);
		copyButton = (TextView) findViewById(R.id.docopy_tv);
		copyButton.setOnClickListener(this);
		cutButton = (TextView) findViewById(R.id.docut_tv);
		cutButton.setOnClickListener(this);
		closeButton = (TextView) findViewById(R.id.doclose_tv);
		closeButton.setOnClickListener(this);
		fileListView= (PullToRefreshListView) findViewById(R.id.filemanListView);
		emptyView = new TextView(this);
		emptyView.setClickable(true);
		emptyView.setGravity(Gravity.CENTER);
		// Unit 0 is pixels, so the dimension resource's pixel size is used as is.
		emptyView.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.label_text_height));
		emptyView.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		emptyView.setPadding(16, 0, 6, 0);
		emptyView.setLineSpacing(0.0f, 1.2f);
		if (DeviceEnvironment.getInstance().readable) {
			emptyView.setText("(\u7a7a)\n\u70b9\u51fb\u8fd4\u56de\u4e0a\u5c42");
		} else {
			emptyView.setText("(USB\u6a21\u5f0f\u4e0b\u65e0\u6cd5\u52a0\u8f7d\u5b58\u50a8\u5361)");
		}
		emptyView.setOnClickListener(this);
		fileListView.setEmptyView(emptyView);
		fileListView.setLongClickable(true);
		viewPagerLayout = (LinearLayout) findViewById(R.id.ViewPagerLayout);
		storageInfoView = (TextView) findViewById(R.id.storage_info);
		fileListView.setOnItemClickListener(new FilemanItemClick(this));
		fileListView.setOnItemLongClickListener(new FilemanItemLongClick(this));
		// Eight top tool icons; their order fixes the grid positions that the item click listener
		// receives.
		list = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> hashmap = new HashMap<String, Object> ();
		hashmap.put("text", "");
		hashmap.put("image", R.drawable.toptool_local);
		list.add(hashmap);
		hashmap = new HashMap<String, Object> ();
		hashmap.put("text", "");
		hashmap.put("image", R.drawable.toptool_newfolder);
		list.add(hashmap);
		hashmap = new HashMap<String, Object> ();
		hashmap.put("text", "");
		hashmap.put("image", R.drawable.toptool_batchdel);
		list.add(hashmap);
		hashmap = new HashMap<String, Object> ();
		hashmap.put("text", "");
		hashmap.put("image", R.drawable.toptool_wifi);
		list.add(hashmap);
		hashmap = new HashMap<String, Object> ();
		hashmap.put("text", "");
		hashmap.put("image", R.drawable.toptool_backup);
		list.add(hashmap);
		hashmap = new HashMap<String, Object> ();
		hashmap.put("text", "");
		hashmap.put("image", R.drawable.toptool_home);
		list.add(hashmap);
		hashmap = new HashMap<String, Object> ();
		hashmap.put("text", "");
		hashmap.put("image", R.drawable.toptool_sort);
		list.add(hashmap);
		hashmap = new HashMap<String, Object> ();
		hashmap.put("text", "");
		hashmap.put("image", R.drawable.toptool_fav);
		list.add(hashmap);
		menuGrid = (NoScrollGridView) findViewById(R.id.menu_gv);
		FilemanIconAdapter toolbarAdapter = new FilemanIconAdapter(this, this, list);
		BookListAdapter3 adapter = new BookListAdapter3(
		        toolbarAdapter,R.layout.toptool_menu_item);
		menuGrid.setAdapter(adapter);
		// Header rows come from viewPagerLayout, which is why scrollToPosition clamps indexes
		// below the header count.
		fileListView.setHeaderContainer(this.viewPagerLayout);
		menuGrid.setOnItemClickListener(new FilemanItemClickListener(this));
		applyTheme();
		setCurrentDir(currentDir);
		reloadFileList();
	}

	/**
	 * Clearing instance makes openPath start a new activity instead of reusing this one.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public Object onDoTask(Object... args) {
		HashMap<String, Object> resMap = new HashMap<String, Object>();
		Integer taskType = (Integer)args[0];
		resMap.put("type", taskType);
		switch(taskType){
		case 0:
			deleteSelected();
			break;
		case 1:
			resMap.put("", processSelected());
			break;
		case 2:
			resMap.put("", ((Integer)args[1]==0?countFiles(false):countFiles(true)));
			break;
		case 4:
			deleteFileAt((Integer)args[1]);
			break;
		case 5:{
			// The index is returned alongside the result so onComplete removes the same row only
			// when removeEntry allowed it.
			Integer index = (Integer)args[1];
			boolean allow = fileList.removeEntry(index);
			resMap.put("index", index);
			resMap.put("", allow?1:0);
			break;
		}
		case 6:
			resMap.put("", BookInfoBuilder.scanBooks(args[1].toString(), args[2].toString()));
			break;
		case 7:
		    resMap.put("", BookInfoBuilder.search(args[1].toString(), args[2].toString()));
		    break;
		default:
			break;
		}
		return resMap;
	}
	
	@Override
	public void onComplete(Object result, boolean isInterrupt) {
		Map<String, Object> resMap = (Map<String, Object>)result;
		switch((Integer)resMap.get("type")){
		case 0:
			refreshFileList(true);
			exitSelectMode();
			updateStorageInfo();
			break;
		case 1:
			if((Integer)resMap.get("") > 0){
				refreshFileList(true);
				exitSelectMode();
			}
			updateStorageInfo();
			break;
		case 2:
		{
		    final Integer okval = (Integer)resMap.get("");
		    // A result of 1 asks whether to overwrite unless the task was interrupted, in which
		    // case the paste bar is just closed.
		    if (okval == 1) {
		        if (!isInterrupt) {
		            DialogBuilder.showDefaultDialog(this, true).setTitle("同名文件已存在，是否覆盖？")
                    .setButtons("", "", new String[0]).setConfirmPadding(-1, -2302756).setCallback(new FilemanPasteConfirm(this));
                } else {
                    setToolbarVisible(false);
                }
		    } else if (okval == 0) {
		        // The clipboard text is read back as a path so the pasted entry's name can be
		        // highlighted after the reload.
		        String bookpath = AppUtils.getClipboardText();
                Fileman.highlightName = new BookFileInfo(bookpath).getFileName();
                reloadFileList();
                if (!isInterrupt) {
                    Toast.makeText(this, Fileman.fileOpType == FILEOP_COPY ? "" : "", Toast.LENGTH_SHORT).show();
                }
                setToolbarVisible(false);
		    } else {
		        if (!isInterrupt) {
                    Toast.makeText(this, Fileman.fileOpType == FILEOP_COPY ? "" : "", Toast.LENGTH_SHORT).show();
                }
                setToolbarVisible(false);
		    }
            updateStorageInfo();
			break;
		}
		case 4:
			if (!isInterrupt) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
			refreshFileList(true);
			updateStorageInfo();
			break;
		case 5:{
			int res = (Integer)resMap.get("");
			if(res == 1){
				Integer index = (Integer)resMap.get("index");
				fileItems.remove(index.intValue());
				((BaseAdapter)fileListView.getWrappedAdapter()).notifyDataSetChanged();
			}
			updateStorageInfo();
			break;
		}
		case 6:{
			int errCode = (Integer)resMap.get("");
			// -1001 means the scan found no books; 0 means books were found and are added under a
			// bookshelf named after the scanned folder.
			if( errCode == -1001 ){
				Toast.makeText(this, "搜索完成,找不到符合的书籍", Toast.LENGTH_SHORT).show();
			}else if( errCode == 0 ){
				String folderName = BookInfoBuilder.scanFolderName;
				int bookshelf = Config.AddBookshelf(folderName, true);
				// 书架名重复时依次追加序号重试，最多10次
				int rename = 0;
				// With a folder name of Novels, a clash tries Novels1, then Novels2, up to
				// Novels10; if all return -1 the books go to bookGroupId instead.
				while( bookshelf == -1 ){
					rename++;
					if( rename > 10 )
						break;
					bookshelf = Config.AddBookshelf(folderName + rename, true);
				}
				List<Map<String, Object>> novelInfos = new ArrayList<Map<String, Object>>();
				UcCatalogReader ucCatalogReader = new UcCatalogReader();
				try {
					for( File f : BookInfoBuilder.scannedBooks ){
						novelInfos.add(AppUtils.fetchUcNovelInfo(ucCatalogReader, f.getAbsolutePath(), f.getName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					UcCatalogReader.release(ucCatalogReader);
				}
				int nCount;
				if( bookshelf != -1 )
					nCount = Config.BatchAddReadRecord(BookInfoBuilder.scannedBooks, novelInfos, bookshelf);
				else
					nCount = Config.BatchAddReadRecord(BookInfoBuilder.scannedBooks, novelInfos, bookGroupId);
				if (nCount >= 0) {
					MyApplication.getInstance().refreshFloatView();
					Toast.makeText(this, "" + nCount + "", Toast.LENGTH_SHORT).show();
					// The scan result list is only cleared after a successful add.
					BookInfoBuilder.scannedBooks.clear();
					System.gc();
				}
			}
			break;
		}
		case 7:{
			int errCode = (Integer)resMap.get("");
			// Interruption takes precedence over the result code; the handler then receives
			// message 4, and otherwise 0 for -1001, 1 for -1002 and 2 for any other code.
			if(isInterrupt)
				handler.sendEmptyMessage(4);
			else if( errCode == -1001 )
				handler.sendEmptyMessage(0);
			else if( errCode == -1002 )
				handler.sendEmptyMessage(1);
			else
				handler.sendEmptyMessage(2);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onProgressUpdate(Object... args) {
		// The first argument is written into the progress text.
		int errCode = (Integer)args[0];
		BackgroundTask.setProgressText("(" + errCode + "");
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Outside select mode, a right-to-left fling faster than 100 pixels per second goes to the
		// parent folder when it spans more than 50 dp and its vertical drift is smaller than its
		// horizontal span. On a density-2 screen, a drag from x 400 to x 200 with 30 pixels of
		// vertical drift qualifies. Always returns false so the list still scrolls normally.
		if(!allSelected && Math.abs(velocityX) > 100){
			if (e1.getX() - e2.getX() > AppUtils.dpToPxWithContext(this, 50)
					&& Math.abs(e1.getY() - e2.getY()) < e1.getX() - e2.getX()){
				goToParentDir();
			}
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {return false;}
	@Override
	public void onShowPress(MotionEvent e) {}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {return false;}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is fed to the gesture detector before normal dispatch, so flings are seen
		// even over the list.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		ArrayList<String> result = null;
	    switch (requestCode) {
	    case 100:
	        // Request 100 returns a chosen directory; a trailing slash is added when missing,
	        // since entry paths are built as currentDir plus name, so /books becomes /books/.
	        if ( resultCode==RESULT_OK ) {
                String tmpDir = intent.getStringExtra("default_intent_key");
	            currentDir = tmpDir;
	            if ( currentDir.endsWith("/")==false )
	                currentDir = currentDir + "/";
	            setCurrentDir(currentDir);
	            listAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
	            reloadFileList();
	        }
	        break;
	    case 101:
            if ( resultCode==RESULT_OK ) {
                // Request 101 returns speech results; the first non-empty match fills the search
                // box, but only while the search panel is still open.
                result = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if(result != null && result.size() > 0){
                    final String bookName = result.get(0);
                    if(bookName.length() > 0 && searchDialog != null) {
                        EditText et = (EditText)searchDialog.findViewById(R.id.search_et);
                        et.setText(bookName);
                    }
                }
            }
            break;
        default:
            break;
        }
	}
	
	@Override
	public void onClick(View view) {
		// Routes the screen's clickable views: empty view, preferences, back, paste bar buttons
		// and search panel.
		if( view == emptyView ){
			goToParentDir();
		}else if(view == rightButton){
			// Preferences panel with three option pairs: lock the start folder, back-key action
			// and hidden-file visibility, each preselected from Config.FilemanSec.
			final SlideDialog dialog = DialogBuilder.showPositioned(this,
					R.layout.file_pref_prop, titleLayout.getHeight(), true)
			.getDialog();
			int height = menuGrid.getHeight() + ((View)storageInfoView.getParent()).getHeight() + 8;
			dialog.setBottomOffset(height);
			dialog.findViewById(R.id.horiline_0).setBackgroundColor(SkinManager.getInstance().titleBarColors[1]);
			dialog.findViewById(R.id.horiline_1).setBackgroundColor(SkinManager.getInstance().titleBarColors[1]);
			FilemanLockStartClick lockstartOnClick = new FilemanLockStartClick(this, dialog);
			Drawable[] bgDrawables = new Drawable[]{null,
					SkinManager.createRoundedBackground(SkinManager.getInstance().titleBarColors[0], new Object[0])};
			ColorStateList selectColorStateList = AppUtils
					.createSelectedColorStateList(SkinManager.getInstance().titleBarColors[1],
							SkinManager.getInstance().titleBarColors[0]);
			TextView groupTV = (TextView) dialog.findViewById(R.id.group_1_tv);
			groupTV.setTextColor(SkinManager.getInstance().titleBarColors[0]);
			TextView group1Item1 = (TextView) dialog.findViewById(R.id.group_1_item1_tv);
			group1Item1.setTextColor(selectColorStateList);
			group1Item1.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
			group1Item1.setOnClickListener(lockstartOnClick);
			TextView group1Item2 = (TextView) dialog.findViewById(R.id.group_1_item2_tv);
			group1Item2.setTextColor(selectColorStateList);
			group1Item2.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
			group1Item2.setOnClickListener(lockstartOnClick);
			if( Config.FilemanSec.iLockStartDirectory )
			    group1Item1.setSelected(true);
			else
			    group1Item2.setSelected(true);
			FilemanBackActionClick backActionClick = new FilemanBackActionClick(this, dialog);
			groupTV = (TextView) dialog.findViewById(R.id.group_2_tv);
			groupTV.setTextColor(SkinManager.getInstance().titleBarColors[0]);
			TextView group2Item1 = (TextView) dialog.findViewById(R.id.group_2_item1_tv);
			group2Item1.setTextColor(selectColorStateList);
			group2Item1.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
			group2Item1.setOnClickListener(backActionClick);
			TextView group2Item2 = (TextView) dialog.findViewById(R.id.group_2_item2_tv);
			group2Item2.setTextColor(selectColorStateList);
			group2Item2.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
			group2Item2.setOnClickListener(backActionClick);
			// iBackAction 1 makes the back key go up one folder, as onKeyDown shows; any other
			// value closes the screen.
			if( Config.FilemanSec.iBackAction == 1)
			    group2Item1.setSelected(true);
			else
			    group2Item2.setSelected(true);
			FilemanHideFilesClick hidefilesOnClick = new FilemanHideFilesClick(this, dialog);
			groupTV = (TextView) dialog.findViewById(R.id.group_3_tv);
			groupTV.setTextColor(SkinManager.getInstance().titleBarColors[0]);
			TextView group3Item1 = (TextView) dialog.findViewById(R.id.group_3_item1_tv);
			group3Item1.setTextColor(selectColorStateList);
			group3Item1.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
			group3Item1.setOnClickListener(hidefilesOnClick);
			TextView group3Item2 = (TextView) dialog.findViewById(R.id.group_3_item2_tv);
			group3Item2.setTextColor(selectColorStateList);
			group3Item2.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
			group3Item2.setOnClickListener(hidefilesOnClick);
			if( Config.FilemanSec.iHideFilesVisible )
			    group3Item1.setSelected(true);
			else
			    group3Item2.setSelected(true);
		}else if(view == leftButton){
			Fileman.this.finish();
		}else if(view == copyButton){
			// The paste bar's copy and cut buttons both set the operation and start the paste task
			// in the current directory.
			Fileman.fileOpType = FILEOP_COPY;
			startBatchTask();
		}else if(view == cutButton){
			Fileman.fileOpType = FILEOP_CUT;
			startBatchTask();
		}else if(view == closeButton){
			setToolbarVisible(false);
		}else if(view == customSearchPanel){
		    showSearchPanel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Always returns true, so every key is consumed here and none reaches the base class.
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_SEARCH:
	        showSearchPanel();  // 自定义Search搜索框
	        break;
	    case KeyEvent.KEYCODE_BACK:
	    {
            // 如果处于选择模式,则退出选择模式
            if(!exitSelectMode()){
                if ( Config.FilemanSec.iBackAction==1 )
                    goToParentDir();
                else
                    finish();
            }
	    }
            break;
	    default:
	        break;
	    }
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// When finishing, currentDir is cleared so the next onCreate resolves the start directory
		// from Config again.
		if(isFinishing()){
			currentDir = null;
			instance = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Storage text is refreshed on each resume, and the paste bar is shown again while a copy
		// or cut is still pending.
		updateStorageInfo();
		if(fileOpType != FILEOP_NULL)
			setToolbarVisible(true);
	}
}
