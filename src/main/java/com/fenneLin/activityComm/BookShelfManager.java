/*
 * Shows the user's books as a list or a grid, opens groups in a DragGridFolder overlay, and runs
 * edit mode, moves, deletes, pinning, cover changes and download progress on the shelf.
 * refreshAdapters calls reloadBooks, which fills bookItems and allItems from Config. It then
 * points the list, grid and folder adapters at allItems. Most edits first write through Config and
 * then either call saveBooksOrder and refreshAdapters, or only notifyAdapters. Edit mode is the
 * editMode flag plus iCheckType marks on each item, driven by the SelectionManager bar through
 * onMenuAction. The static instance lives from onCreate until onDestroy, or until onPause on a
 * finishing activity, and some async callbacks check it before doing anything.
 */
package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.FolderAdapter;
import com.fenneLin.adapter.ShelfAdapterListener;
import com.fenneLin.adapter.ShelfBaseAdapter;
import com.fenneLin.adapter.ShelfGridAdapter;
import com.fenneLin.anim.Rotate3dAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookDownloadTask;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.bookstore.BookContentLoader;
import com.fenneLin.util.FileUtils;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.cover.CoverDownloadListener;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ActionMenuDialog;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.download.DownloadListener;
import com.fenneLin.download.DownloadManager;
import com.fenneLin.download.DownloadTask;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpResultListener;
import com.fenneLin.http.HttpSigner;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.service.AccountSync;
import com.fenneLin.service.ReadOverHandler;
import com.fenneLin.common.ServiceHelper;
import com.fenneLin.share.ShareHelper;
import com.fenneLin.startup.StartupCallback;
import com.fenneLin.startup.StartupTasks;
import com.fenneLin.common.StorageManager;
import com.fenneLin.umd.UmdParser;
import com.fenneLin.theme.BackgroundTask;
import com.fenneLin.theme.BookFileInfo;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.util.BookInfoHelper;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.util.AsyncTaskCallback;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.BookCoverEditor;
import com.fenneLin.views.BookShelfPushFragment;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.ViewActionListener;
import com.fenneLin.views.CoverRequestListener;
import com.fenneLin.views.DragGridFolder;
import com.fenneLin.views.InterceptRelativeLayout;
import com.fenneLin.views.LayerDragSlider;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.ScrollbarHelper;
import com.fenneLin.views.ShelfListview;
import com.fenneLin.views.ShelvesView;

import common.util.text.strings.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public final class BookShelfManager extends BaseFragment implements View.OnClickListener,
Animation.AnimationListener, StartupCallback, MenuCallback, FileSynHelper.MLoginObserver, ShelfAdapterListener,
DownloadListener, HttpResultListener, CoverDownloadListener, AsyncTaskCallback, DataArrivedListener {
	/**
	 * Set in onCreate and cleared in onDestroy, or in onPause when the activity is finishing.
	 * getInstance can therefore return null, and onStartupResult and the delete-task onComplete
	 * use a null value to drop late callbacks.
	 */
	private static BookShelfManager instance = null;
	public static BookShelfManager getInstance()
	{
		return instance;
	}

	TextView titleView;
	String[] sectionTitles;
	View titleBar;
	ScrollableLinearLayout sliderLayout;
	ImageView rightButton;
	AutoNightImageView leftButton;

	AutoNightImageView backButton;
	
	/**
	 * A centred toast created once in onCreate for reuse.
	 */
	Toast toast;

	private final static int REQUEST_CODE_SIGNIN = 104;

	/**
	 * Static, so it is shared across instances; showLoading creates it only while it is null, and
	 * dismissDialog closes it and resets it to null.
	 */
	protected static Dialog dialog;
	
	/**
	 * Index into allItems of a group that is waiting for the result of request code 7; -1 when
	 * nothing is pending.
	 */
	private int selectedIndex;
	/**
	 * The action to run on that group when request code 7 returns: 1 opens it, 2 unlocks it, 3
	 * locks it; -1 when cleared.
	 */
	private int pendingAction;
	
	/**
	 * onResume requests styles only when this exceeds 5 and otherwise resets it to 0; a null style
	 * result for request 558 also resets it.
	 */
	public static int refreshCount = 0;

	private static final int REQUEST_CODE_PICK_IMAGE = 101;
	private static final int REQUEST_CODE_CAPTURE = 102;
	private static final int REQUEST_CODE_CROP = 103;
	
	/**
	 * The count returned by Config.getAllBooks in reloadBooks; onCreateView adds default books
	 * when it is 3 or less.
	 */
	private int totalBookCount;
	/**
	 * Books waiting for a downloaded cover; the cover onComplete callback matches them by name,
	 * case-insensitively, and removes each one it serves.
	 */
	private List<BookShelfItem> pendingItems;
	/**
	 * Book infos still awaiting a cover result; the shelf adapter is notified once this list is
	 * empty.
	 */
	private List<BookMeta.MBookSimpleInfo> pendingInfos;
	BookCoverEditor folderManager;
	/**
	 * The top-level entries the adapters display, books and BookShelfGroup alike; reloadBooks
	 * refills this same list object, so adapters holding it see the new contents.
	 */
	List<BookShelfItem> allItems = new ArrayList<BookShelfItem>();
	/**
	 * The list that findItemById, the download handlers and the recent-item getters search;
	 * Config.getAllBooks fills it.
	 */
	List<BookShelfItem> bookItems = new ArrayList<BookShelfItem>();
	/**
	 * Filled by Config.getAllBooks and then copied into allItems.
	 */
	private List<BookShelfItem> loadedItems = new ArrayList<BookShelfItem>();
	BookShelfPushFragment pushFragment;

	/**
	 * Toggled between 0 and 1 on each view switch, separately from Config's view type; it only
	 * picks the flip animation's direction.
	 */
	int viewMode = 0;
	ShelfListview listView;
	ShelvesView gridView;
	DragGridFolder folderView;
	private EditText folderNameEdit;
	private boolean initialized = false;
	
	int selectedCount = 0;
	String hintText = "";

	private MenuCallback menuCallback = new ShelfMenuListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new ShelfItemClickListener2(this);
    
	private Runnable flipRunnable = new ViewFlipRunnable(this);
	private String subjectJson = null;
	ViewActionListener coverActionListener = new ShelfTouchListener(this);
	CoverRequestListener coverRequestListener = new CoverRequestHandler(this);

	/**
	 * Drops cached item views of whichever view is shown, and of an open folder, so the next
	 * layout pass rebuilds them; runs on configuration change and in onStop.
	 */
	private void refreshLayout()
	{
		if(isListViewMode())
		{
			listView.clearCache();
			listView.refreshLayout();
		}
		else
		{
			gridView.clearCache(true);
			gridView.refreshLayout();
		}
		if(folderView!=null&&folderView.isShowing())
		{
			folderView.getGridView().clearCache(true);
		}
	}
	
	/**
	 * True only when selectedIndex points at a group. If it points at a plain book, the pending
	 * selection and action are also cleared as a side effect. An out-of-range index returns false
	 * and leaves them unchanged.
	 */
	private boolean isCurrentGroup()
	{
		boolean isCurrentGroup = false;
		if(selectedIndex>=0&&selectedIndex<allItems.size())
		{
			if(!(allItems.get(selectedIndex) instanceof BookShelfGroup))
			{
				clearSelectedIndex();
			}
			else
			{
				isCurrentGroup = true;
			}
		}
		return isCurrentGroup;
	}
	
	private void clearSelectedIndex()
	{
		selectedIndex = -1;
		pendingAction = -1;
	}
	
	boolean editMode;
	/**
	 * Returns false when edit mode is off, so the back key can fall through to switching pages.
	 * Otherwise it re-enables pager swipes, clears the marks through toggleEditMode, hides the
	 * selection bar and resets the selected count.
	 */
	final boolean exitEditMode()
	{
		boolean exitEdit = false;
		if(editMode)
		{
			if(pushFragment!=null)
			{
				pushFragment.setEditMode(false);
			}
			MainSlidingActivity.getInstance().viewPager.setTouchEnabled(true);
			toggleEditMode();
			SelectionManager.hide();
			if(!isListViewMode())
			{
				gridView.setEditMode(false);
			}
			pushFragment.setClickable(true);
			exitEdit = true;
			selectedCount = 0;
		}
		return exitEdit;
	}
	
	/**
	 * Flips editMode. Turning it on marks every entry and group child as unselected, except raw
	 * file types -1 and -2, which are the sign-in and add-book entries openBookWithRects handles.
	 * Turning it off sets every mark to 0, which means no checkbox. The adapters are notified
	 * either way.
	 */
	final void toggleEditMode()
	{
		editMode = !editMode;
		if(editMode)
		{
			for(BookShelfItem item : allItems)
			{
				if(item instanceof BookShelfGroup)
				{
					BookShelfGroup group = (BookShelfGroup) item;
					for(BookShelfItem subItem : group.iItems)
					{
						if(subItem.iFileTypeRaw!=-1&&subItem.iFileTypeRaw!=-2)
						{
							subItem.iCheckType = R.drawable.unselected;
						}
					}
				}
				if(item.iFileTypeRaw!=-1&&item.iFileTypeRaw!=-2)
				{
					item.iCheckType = R.drawable.unselected;
				}
			}
		}
		else
		{
			for(BookShelfItem item : allItems)
			{
				if(item instanceof BookShelfGroup)
				{
					BookShelfGroup group = (BookShelfGroup) item;
					for(BookShelfItem subItem : group.iItems)
					{
						subItem.iCheckType = 0;
					}
				}
				item.iCheckType = 0;
			}
		}
		notifyAdapters();
	}
	
	/**
	 * Recomputes the pinned entries on the adapter of the current view mode and saves that
	 * adapter's topItems through Config.resetTopItems; nothing happens before an adapter exists.
	 */
	final void refreshTopItems()
	{
		ShelfGridAdapter adapter = null;
		if(isListViewMode())
		{
			adapter = (ShelfGridAdapter) listView.getAdapter();
		}
		else
		{
			adapter = (ShelfGridAdapter) gridView.getAdapter();
		}
		if(adapter!=null)
		{
			adapter.updateTopItems();
			Config.resetTopItems(adapter.topItems);
		}
	}

	/**
	 * Asks a camera app to write the photo to the crop file. onActivityResult gets
	 * REQUEST_CODE_CAPTURE and sends that file to cropImage.
	 */
	static void startCamera(BookShelfManager fragment)
	{
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", Uri.fromFile(fragment.folderManager.getCropFile()));
		fragment.startActivityForResult(intent, REQUEST_CODE_CAPTURE);
	}
	
	/**
	 * Builds the destination picker for moving the selected entries and returns false when nothing
	 * eligible is selected, so onMenuAction shows its toast. On the shelf, selected groups are
	 * moved too, except month-package groups (iMonthPkgId > 0) and the group whose id is
	 * -2147483647. From a folder, only its selected books move. The chosen destination is applied
	 * by the listeners created at the end.
	 */
	final boolean moveToGroup(List<BookShelfItem> selectedItems, boolean fromFolder)
	{
		boolean moved = false;
		List<BookShelfGroup> groups = new ArrayList<BookShelfGroup>();
		if(!fromFolder)
		{
			for(BookShelfItem item : selectedItems)
			{
				// From a folder, selected groups are ignored because fromFolder skips this loop
				// entirely.
				if(item instanceof BookShelfGroup&&item.iCheckType==R.drawable.selected_pin
						&&item.iMonthPkgId<=0L&&item.iGroupId!=-2147483647)
				{
					groups.add((BookShelfGroup) item);
				}
			}
		}
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		for(BookShelfItem item : selectedItems)
		{
			if(!(item instanceof BookShelfGroup))
			{
				if(item.iCheckType==R.drawable.selected_pin)
				{
					books.add(item);
				}
			}
		}
		if(!books.isEmpty()||!groups.isEmpty())
		{
			moved = true;
			// The insertion index handed to the pick listener. From a folder it is the allItems
			// position of the group holding the first selected item. On the shelf it is the first
			// selected eligible entry. It stays 0 when nothing matches.
			int index = 0;
			if(fromFolder)
			{
				for(int i=0;i<allItems.size();i++)
				{
					if(selectedItems.get(0).iGroupId==allItems.get(i).iGroupId)
					{
						index = i;
						break;
					}
				}
			}
			else
			{
				for(int i=0;i<allItems.size();i++)
				{
					BookShelfItem item = allItems.get(i);
					if(item.iCheckType==R.drawable.selected_pin&&item.iMonthPkgId<=0L&&item.iGroupId!=-2147483647)
					{
						index = i;
						break;
					}
				}
			}
			// Position 0 of the choices is a fresh group entry, followed by copies of the existing
			// groups. The copies keep the real groups' marks and views untouched by the picker.
			final List<BookShelfItem> downloadObjs = new ArrayList<BookShelfItem>();
			final BookShelfGroup group = new BookShelfGroup();
			group.iGroupName = "新分组";
			group.iName = "新分组";
			group.iFileType = -1;
			group.iTop = 0;
			downloadObjs.add(group);
			for(BookShelfItem item : allItems)
			{
				if(item instanceof BookShelfGroup)
				{
					BookShelfGroup group2 = (BookShelfGroup) item;
					// && binds tighter than ||, so only the first clause depends on fromFolder. It
					// drops the folder's own group, while groups with id Integer.MIN_VALUE or
					// -2147483647 (Integer.MIN_VALUE + 1), and month-package groups, are skipped
					// in both modes.
					if(fromFolder&&folderView.getGroup()!=null&&folderView.getGroup().iGroupId==group2.iGroupId
							||group2.iGroupId==Integer.MIN_VALUE||group2.iGroupId==-2147483647||group2.iMonthPkgId>0L)
					{
						continue;
					}
					downloadObjs.add(group2.copy());
				}
			}
			final SlideDialog popupWindow = new SlideDialog(activity, R.layout.dlg_choosegroup_entry);
			popupWindow.setBackground(SkinManager.getDrawable2(R.drawable.dlg_bottombg));
			popupWindow.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
			// The sheet is anchored to the bottom, sized to the height of the activity's content
			// view, and dimmed behind.
			popupWindow.applyWindowLayout(Gravity.BOTTOM, 0, activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
			popupWindow.dimBackground();
			GridView downloadGrid = (GridView)popupWindow.findViewById(R.id.bookGroupGridView);
			NetRequestEmptyView netRequestEmptyView = (NetRequestEmptyView)popupWindow.findViewById(R.id.netrequest_emptyview);
			downloadGrid.setEmptyView(netRequestEmptyView);
			// The empty view is shown with state 1 until the grid gets an adapter.
			netRequestEmptyView.setState(1, new String[0]);
			// With six or more choices, the adapter is attached 400 ms later by a posted runnable;
			// smaller pickers get it immediately. The layout and id arrays are the same four-slot
			// tables the shelf adapters take.
			if(downloadObjs.size()>=6)
			{
				sliderLayout.postDelayed(new GridAdapterRunnable(this, downloadObjs, downloadGrid), 400L);
			}
			else
			{
				ShelfGridViewHolder sub = new ShelfGridViewHolder(this, activity, downloadObjs);
				int[] resIds = new int[]{0, R.layout.bookshelf_grid_import_item, R.layout.bookshelf_grid_item, R.layout.book_group_grid_item};
				int[] clsIds = new int[]{0, R.id.bookshelf_import_grid, R.id.bookshelf_item_grid, R.id.bookshelf_group_grid};
				downloadGrid.setAdapter(new ShelfGridAdapter(sub, resIds, clsIds));
			}
			
			// Read from the folder even when moving from the shelf, and passed to both listeners
			// along with the same book and group lists.
			final BookShelfGroup currentGroup = folderView.getGroup();
			
			TextView mybookcase = (TextView) popupWindow.findViewById(R.id.bf_tv);
			// The row that moves books back to the main shelf appears only when moving out of a
			// folder; it is tinted with the fifth day colour.
			if(!fromFolder)
			{
				mybookcase.setVisibility(View.GONE);
			}
			else
			{
				mybookcase.setTextColor(SkinManager.getInstance().dayColors[4].iValue);
				mybookcase.setText("我的书架");
				mybookcase.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTintedDrawable(R.drawable.toolbar_bookshelf, SkinManager.getInstance().dayColors[4].iValue), null, null, null);
				mybookcase.setOnClickListener(new GroupCreateClickListener(this, currentGroup, fromFolder, books, groups, popupWindow));
			}
			final int tmpIndex = index;
			downloadGrid.setOnItemClickListener(new GroupPickItemClickListener(this, tmpIndex, currentGroup, fromFolder, books, groups, popupWindow, downloadObjs));
			popupWindow.setCanceledOnTouchOutside(true);
			popupWindow.show();
		}
		return moved;
	}
	
	/**
	 * Gives consecutive iPosition values, starting at 0, to group children (in place of their
	 * group) and to ungrouped books. Pinned books and the special entries with raw type -1 or -2
	 * are skipped, and groups get no position of their own. Example: [A, group{B, C}, pinned D, E]
	 * gives A 0, B 1, C 2, E 3. The flattened list is then saved with Config.updateBooksOrder.
	 */
	final void saveBooksOrder()
	{
		List<BookShelfItem> orderedItems = new ArrayList<BookShelfItem>();
		int position = -1;
		for(BookShelfItem item : allItems)
		{
			if(item instanceof BookShelfGroup)
			{
				BookShelfGroup group = (BookShelfGroup) item;
				for(BookShelfItem book : group.iItems)
				{
					position++;
					book.iPosition = position;
					orderedItems.add(book);
				}
			}
			else
			{
				if(item.iTop>0||item.iFileTypeRaw==-1||item.iFileTypeRaw==-2)
				{
					;
				}
				else
				{
					position++;
					item.iPosition = position;
					orderedItems.add(item);
				}
			}
		}
		Config.updateBooksOrder(orderedItems);
	}
	
	/**
	 * Returns null when the file is missing. onActivityResult uses it only to check that the new
	 * cover file decodes.
	 */
	private static Bitmap loadBitmap(File file)
	{
    	Bitmap bitmap;
		try 
		{
			bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * The static helpers below take the fragment as a parameter, so the listener and runnable
	 * classes built with this can call into it.
	 */
	static Rect captureGridItemRect(BookShelfManager fragment, int position)
	{
		return fragment.getGridItemRect(position, true);
	}

	/**
	 * viewType 0 takes the list adapter, 1 the grid adapter and 2 the open folder's grid; any
	 * other value does nothing. The one-element dismissState array is shared by the delete
	 * callback and the dismiss listener so they can pass a flag between them; it starts true.
	 */
	static void confirmDeleteRecord(BookShelfManager fragment, int position, int viewType)
	{
		ShelfBaseAdapter adapter;
		if(viewType==0)
		{
			adapter = (ShelfBaseAdapter) fragment.listView.getAdapter();
		}
		else if(viewType==1)
		{
			adapter = (ShelfBaseAdapter) fragment.gridView.getAdapter();
		}
		else if(viewType==2)
		{
			adapter = (ShelfBaseAdapter) fragment.folderView.getGridView().getAdapter();
		}
		else
		{
			adapter = null;
		}
		if(adapter!=null)
		{
			boolean[] dismissState = {true};
			BookShelfItem item = (BookShelfItem) adapter.getItem(position);
			DialogBuilder.showDefaultDialog(fragment.activity, true)
				.setTitle(String.format("确定删除《%s》阅读记录？", item.iName))
				.setButtons("删除", "同时删除书籍文件", new String[0]).setConfirmPadding(-1, -2302756)
				.setDialogCancelable(true).setCallback(new ShelfDeleteCallback(fragment, item, viewType, position, adapter, dismissState))
				.getDialog().setOnDismissListener(new ShelfDialogDismissListener(fragment, dismissState, adapter));
		}
	}

	/**
	 * bookId must parse as a long, or Long.parseLong throws. Only bookstore values 1, 2 and 3 open
	 * the detail screen; other values return without doing anything.
	 */
	static void openBookDetail(BookShelfManager fragment, long id, String bookId, String label, int bookstore, int contentType)
	{
		BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
		info.id = id;
		info.bookId = Long.parseLong(bookId);
		info.label = label;
		info.bookstore = bookstore;
		if(bookstore==1||bookstore==3||bookstore==2)
		{
			info.contentType = FileUtils.convertContentType(contentType);
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", info);
			Intent intent = new Intent(fragment.activity, Ydx_BsBookDetail_v2.class);
			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
	}

	static void pickCoverImage(BookShelfManager fragment, View view)
	{
		// Meizu devices get a plain picker without crop extras
		if(!"Meizu".equalsIgnoreCase(Build.MANUFACTURER)&&!"Meizu".equalsIgnoreCase(Build.BRAND))
		{
			// The crop extras use the cover view's pixel size for both aspect and output, so the
			// picked image comes back at exactly the size of the view. Example: a 180 x 240 view
			// gives a 3:4 crop at 180 x 240.
			int cropX = view.getWidth();
			int cropY = view.getHeight();
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", cropX);
			intent.putExtra("aspectY", cropY);
			intent.putExtra("outputX", cropX);
			intent.putExtra("outputY", cropY);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			// The result is written to the temporary file, and onActivityResult checks for that
			// file first.
			intent.putExtra("output", Uri.fromFile(fragment.folderManager.getTmpFile()));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			fragment.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
		}
		else
		{
			// This path sets no output file, so the picked image arrives as a content URI in the
			// result data. onActivityResult copies it to the crop file and runs cropImage.
			fragment.startActivityForResult(new Intent("android.intent.action.GET_CONTENT").setType("image/*"), REQUEST_CODE_PICK_IMAGE);
		}
	}

	/**
	 * Moves the given books into target, inserting them at the front of its children, and clears
	 * their pinned state through Config.updateBooksGroupAndClearTop. It then saves the new order
	 * and reloads everything from Config through refreshAdapters.
	 */
	static void moveItemsToGroup(BookShelfManager fragment, BookShelfGroup target, BookShelfGroup source, boolean fromFolder,
			List<BookShelfItem> items, List<BookShelfGroup> groups)
	{
		if(fromFolder)
		{
			// From a folder, the books leave the source group. If that leaves the group empty, its
			// record is deleted and it is removed from allItems, and then the folder closes and
			// the toolbar is restored.
			for(BookShelfItem item : items)
			{
				source.iItems.remove(item);
				item.iGroupId = target.iGroupId;
			}
			target.iItems.addAll(0, items);
			Config.updateBooksGroupAndClearTop(items, target.iGroupId);
			// A pinned target changes what the pinned block shows, so the top items are recomputed
			// and saved.
			if(target.iTop>0)
			{
				fragment.refreshTopItems();
			}
			if(source.iItems.size()==0)
			{
				Config.DeleteBookshelfById(source.iGroupId, -1, false, false);
				fragment.allItems.remove(source);
			}
			fragment.folderView.hide(false);
			fragment.restoreToolbar();
		}
		else
		{
			// From the shelf, selected top-level books and groups leave allItems. Each selected
			// group's record is deleted and its children join the moved books. The combined list
			// is sorted by position, so the books keep their shelf order inside the target. Edit
			// mode ends afterwards.
			for(BookShelfItem item : items)
			{
				fragment.allItems.remove(item);
				item.iGroupId = target.iGroupId;
			}
			for(BookShelfGroup group : groups)
			{
				fragment.allItems.remove(group);
				Config.DeleteBookshelfById(group.iGroupId, -1, true, false);
				items.addAll(group.iItems);
			}
			Collections.sort(items, new BookShelfItem.positionComparator());
			target.iItems.addAll(0, items);
			Config.updateBooksGroupAndClearTop(items, target.iGroupId);
			if(target.iTop>0)
			{
				fragment.refreshTopItems();
			}
			fragment.exitEditMode();
		}
		fragment.saveBooksOrder();
		fragment.refreshAdapters();
	}

	/**
	 * onDoTask reads the params in this order: groups, books, deleteFiles, inFolder. It returns
	 * the array that onComplete(Object, boolean) unpacks.
	 */
	static void startDeleteTask(BookShelfManager fragment, List<BookShelfGroup> groups, List<BookShelfItem> books, boolean deleteFiles, boolean inFolder)
	{
		Object[] params = {groups, books, deleteFiles, inFolder};
		new BackgroundTask(fragment.activity, "正在删除书籍...", 3, fragment, 0).start(params);
	}

	static Rect captureListItemRect(BookShelfManager fragment, int position)
	{
		return fragment.getListItemRect(position, true);
	}

	static void requestBook(BookShelfManager fragment, String bookId)
	{
		BookStoreManager.getInstance().requestBook(bookId, fragment);
	}

	static void openFileManager(BookShelfManager fragment, int key)
	{
		Intent intent = new Intent(fragment.activity, Fileman.class);
		intent.putExtra("default_intent_key", key);
		fragment.startActivity(intent);
	}

	/**
	 * Does nothing and returns false when the visible adapter is missing or empty, or when edit
	 * mode is already on. Otherwise it blocks pager swipes and marks items through toggleEditMode.
	 * It then shows the selection bar with the total book count and three actions. onMenuAction's
	 * cases 0, 1 and 2 perform delete, move and pin.
	 */
	static boolean enterEditMode(BookShelfManager fragment)
	{
		boolean entered = false;
		if((isListViewMode() ? fragment.listView.getAdapter()!=null&&!fragment.listView.getAdapter().isEmpty()
				: fragment.gridView.getAdapter()!=null&&!fragment.gridView.getAdapter().isEmpty())&&!fragment.editMode)
		{
			MainSlidingActivity.getInstance().viewPager.setTouchEnabled(false);
			fragment.toggleEditMode();
			if(fragment.pushFragment!=null)
			{
				fragment.pushFragment.setEditMode(true);
			}
			SelectionManager.attach(fragment.activity);
			SelectionManager.setTotalCount(fragment.bookItems.size());
			ArrayList<Map<String, Object>> actions = new ArrayList<Map<String, Object>>();
			Map<String, Object> deleteAction = new HashMap<String, Object>();
			deleteAction.put("text", "删除");
			deleteAction.put("image", R.drawable.seltool_del);
			actions.add(deleteAction);
			Map<String, Object> moveAction = new HashMap<String, Object>();
			moveAction.put("text", "移动至");
			moveAction.put("image", R.drawable.seltool_move);
			actions.add(moveAction);
			Map<String, Object> topAction = new HashMap<String, Object>();
			topAction.put("text", "置顶");
			topAction.put("image", R.drawable.seltool_top);
			actions.add(topAction);
			SelectionManager.setActions(actions, fragment);
			SelectionManager.show();
			if(!isListViewMode())
			{
				fragment.gridView.setEditMode(true);
			}
			fragment.pushFragment.setClickable(false);
			fragment.selectedCount = 0;
			entered = true;
		}
		return entered;
	}

	/**
	 * Shown while a press is held: the bar shows a release-to-multi-select hint, and pager swipes
	 * stay blocked so the gesture is not taken as a page swipe.
	 */
	static void showMultiSelectHint(BookShelfManager fragment)
	{
		SelectionManager.attach(fragment.activity);
		fragment.hintText = "松手进入多选模式";
		SelectionManager.setHint(fragment.hintText);
		MainSlidingActivity.getInstance().viewPager.setTouchEnabled(false);
	}

	/**
	 * Hides the title row and all three buttons so the folder name field takes the bar. A tap on
	 * the bar goes to FolderNameEditClickListener, and restoreToolbar reverses the change.
	 */
	static void enterFolderNameEdit(BookShelfManager fragment)
	{
		MainSlidingActivity.getInstance().viewPager.setTouchEnabled(false);
		fragment.folderView.startEdit();
		((View) fragment.titleView.getParent()).setVisibility(View.INVISIBLE);
		fragment.leftButton.setVisibility(View.GONE);
		fragment.rightButton.setVisibility(View.GONE);
		fragment.backButton.setVisibility(View.GONE);
		fragment.titleBar.setOnClickListener(new FolderNameEditClickListener(fragment));
	}

	/**
	 * Puts the folder's toolbar in place: the right button shows the ungroup icon, and the back
	 * button and title bar get folder-specific listeners. restoreToolbar undoes all of this.
	 */
	static void showFolderToolbar(BookShelfManager fragment)
	{
		MainSlidingActivity.getInstance().viewPager.setTouchEnabled(false);
		fragment.folderView.startEdit();
		fragment.titleView.setVisibility(View.INVISIBLE);
		fragment.rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_ungroup, new int[0]));
		fragment.leftButton.setVisibility(View.INVISIBLE);
		fragment.leftButton.setVisibility(View.INVISIBLE);
		fragment.backButton.setVisibility(View.VISIBLE);
		fragment.backButton.setOnClickListener(new ToggleSelectClickListener(fragment));
		fragment.rightButton.setOnClickListener(new FolderUngroupClickListener(fragment));
		fragment.titleBar.setOnClickListener(new FolderTitleClickListener(fragment));
	}

	static void hideSelectionBar()
	{
		SelectionManager.hide();
		MainSlidingActivity.getInstance().viewPager.setTouchEnabled(true);
	}

	/**
	 * A book counts as invalid when it has no path or its file no longer exists; group entries are
	 * skipped.
	 */
	static List<BookShelfItem> findInvalidBooks(BookShelfManager fragment)
	{
		List<BookShelfItem> invalidItems = new ArrayList<BookShelfItem>();
		int size = fragment.bookItems.size();
		for(int i=0;i<size;i++)
		{
			BookShelfItem item = fragment.bookItems.get(i);
			if(!(item instanceof BookShelfGroup)
					&&(item.iFileFullName==null||!new File(item.iFileFullName).exists()))
			{
				invalidItems.add(item);
			}
		}
		return invalidItems;
	}

	/**
	 * Only group entries open. The folder's listeners are set again on every open, before it is
	 * shown.
	 */
	public final void openGroup(int position)
	{
		BookShelfItem item = allItems.get(position);
		if(item!=null&&item instanceof BookShelfGroup)
		{
			BookShelfGroup group = (BookShelfGroup) item;
			folderView.setPosition(position);
			folderView.setGroup(group);
			folderView.setMenuCallback(menuCallback);
			folderView.getGridView().setFolderCallback(new ShelfFolderCallback(this));
			folderView.getGridView().setOnItemClickListener(new ShelfItemClickListener(this));
			folderView.setOnFolderDismissListener(new ShelfPopupDismissListener(this));
			folderView.setOnRefreshListener(new ShelfRefreshListener(this));
			folderView.setOnGroupActionListener(new ShelfGroupActionListener(this, group));
			// In list mode the folder opens at the tapped row's vertical centre in window
			// coordinates. Example: a row at window y 300 with height 120 gives 360. A row that is
			// off screen, and grid mode, pass -1.
			if(isListViewMode())
			{
				int firstPosition = listView.getFirstVisiblePosition();
				View selectedView = listView.getChildAt(position-firstPosition);
				if(selectedView!=null)
				{
					int[] pt = new int[2];
					selectedView.getLocationInWindow(pt);
					int center = selectedView.getHeight()/2 + pt[1];
					folderView.showAt(center);
				}
				else
				{
					folderView.showAt(-1);
				}
			}
			else
			{
				folderView.showAt(-1);
			}
		}
	}

	/**
	 * Type 1 sets the show_init_primemsg flag, so the welcome message check happens only once, and
	 * then refreshes. Type 4 merges chapter counts for all books and returns, since
	 * updateBookChapters refreshes by itself. Type 5 only refreshes, and other types do nothing.
	 */
	@Override
	public final void onStartupResult(int type, Object... params)
	{
		if(instance==null)
		{
			Log.e("Bookshelf", "Bookshelf 已经销毁，回调无效！");
		}
		else
		{
			switch(type)
			{
			case 1:
				if(!Config.GetBoolean("show_init_primemsg", false)&&StringUtils2.isNotEmpty(OnlineParams.KPrimeMsg.iMsg))
				{
					BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
					style.styleType = 9;
					style.title = OnlineParams.KPrimeMsg.iMsg;
					style.targetType = 5;
					style.contentType = OnlineParams.KPrimeMsg.iId > 0 ? 4 : 30;
					style.layoutType = 2;
					style.moduleName = "欢迎使用焦糖";
					style.id = OnlineParams.KPrimeMsg.iId;
				}
				Config.PutBoolean("show_init_primemsg", true);
				break;
			case 4:
				updateBookChapters(true, (List<BookMeta.MBookSimpleInfo>) params[0]);
				return;
			case 5:
				break;
			default:
				return;
			}
			refreshAdapters();
		}
	}
	
	/**
	 * Only pinned entries are moved. The entry is taken out, the pinned block is recomputed, and
	 * then it is reinserted after the adapter's header and top offset. The new order is saved.
	 */
	public final void moveGroupToTop(BookShelfGroup entry)
	{
		if(entry!=null&&entry.iTop>0)
		{
			ShelfGridAdapter adapter = null;
			if(isListViewMode())
			{
				adapter = (ShelfGridAdapter) listView.getAdapter();
			}
			else
			{
				adapter = (ShelfGridAdapter) gridView.getAdapter();
			}
			if(adapter!=null)
			{
				allItems.remove(entry);
				adapter.updateTopItems();
				allItems.add(adapter.getHeaderCount()+adapter.getTopOffset(), entry);
				saveBooksOrder();
			}
		}
	}
	
	public final void openBook(BookShelfItem item)
	{
		openBookWithRects(item, null, null);
	}
	/**
	 * Chooses what a tap opens. An invalid-book notice opens a store entry, a downloading item
	 * opens the task screen, and raw types -1 and -2 open sign-in and the add-book sheet. Anything
	 * else is a local file opened in the text, UMD or cartoon reader.
	 */
	public final void openBookWithRects(BookShelfItem item, Rect openRect, Rect closeRect)
	{
		if(item!=null)
		{
			// invalid-book notice: open the store entry described by the intro json
			if(item.iBookState==Integer.MAX_VALUE)
			{
	        	try 
	        	{
	        		JsonObjectWrapper container = new JsonObjectWrapper(item.intro);
		        	BookMeta.MBookStoreStyle bookMeta = new  BookMeta.MBookStoreStyle();
		        	bookMeta.id = container.getLong("id");
		        	bookMeta.targetType = 5;
		        	bookMeta.contentType = container.getInt("contentType");
		        	bookMeta.bookstore = container.optInt("bookstore", 1);
					bookMeta.title = container.getString("name");
					bookMeta.displayName = bookMeta.title;
					bookMeta.url = container.getString("url");
					// The store URL is cut at its first "&&". Example: "p?id=1&&x=2" becomes
					// "p?id=1".
					int tmpIndex = bookMeta.url.indexOf("&&");
					if(tmpIndex!=-1)
					{
						bookMeta.url = bookMeta.url.substring(0, tmpIndex);
					}
		        	bookMeta.labelId = container.getLong("labelId");
		        	bookMeta.tagId = bookMeta.labelId;
		        	bookMeta.openMode = 1;
		        	BookStoreStyleBaseFragment.openStyle(activity, bookMeta, Integer.MAX_VALUE);
				}
	        	catch(Exception e)
	        	{
					e.printStackTrace();
				}
			}
			else if(item.isDownloading())
			{
				startActivity(new Intent(activity, Activity_StarShareTopicTask.class));
			}
			else
			{
	        	int fileType = item.iFileTypeRaw;
				if (fileType == -1)
				{
					final Intent intent = new Intent(activity, Activity_SignIn.class);
					intent.putExtra("id",String.valueOf(item.iId));
            		// Sign-in returns REQUEST_CODE_SIGNIN, which makes onActivityResult reload the
            		// shelf.
            		startActivityForResult(intent, REQUEST_CODE_SIGNIN);
				}
				else if (fileType == -2)
				{
					// The add-book sheet is positioned below the title bar. All four choices share
					// one click listener and are tinted with the first day colour.
					SlideDialog popupWindow = DialogBuilder.showPositioned(activity, R.layout.dlg_addbook_entry, titleBar.getHeight(), true).getDialog();
					DialogItemClickListener dialogListener = new DialogItemClickListener(this, popupWindow);
					TextView local = (TextView) popupWindow.findViewById(R.id.localadd_tv);
					local.setOnClickListener(dialogListener);
					final int mColor = SkinManager.getInstance().dayColors[0].iValue;
					local.setTextColor(mColor);
					local.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getTintedDrawable(R.drawable.addbook_local, mColor), null, null);
					TextView lib = (TextView) popupWindow.findViewById(R.id.yunadd_tv);
					lib.setOnClickListener(dialogListener);
					lib.setTextColor(mColor);
					lib.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getTintedDrawable(R.drawable.addbook_yun, mColor), null, null);
					TextView share = (TextView) popupWindow.findViewById(R.id.share_tv);
					share.setOnClickListener(dialogListener);
					share.setTextColor(mColor);
					share.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getTintedDrawable(R.drawable.addbook_vip, mColor), null, null);
					TextView fileman = (TextView) popupWindow.findViewById(R.id.fileman_tv);
					fileman.setOnClickListener(dialogListener);
					fileman.setTextColor(mColor);
					fileman.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getTintedDrawable(R.drawable.toptool_filemanager, mColor), null, null);
				}
				else 
	        	{
					Bundle bundle = new Bundle();
					// The open and close rectangles drive the reader's page-open animation and are
					// passed only in portrait.
					if(openRect!=null&&this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
					{
						bundle.putParcelable("openrect", openRect);
						bundle.putParcelable("closerect", closeRect);
					}
					long uniqueid = item.iId;
					boolean hasSyn = item.iHasSyn;
					String filename = item.iFileFullName;
					int groupId = item.iGroupId;
					String groupName = item.iGroupName;
					String validFileName;
					// Types 4 and 5 store a name that BookFileInfo resolves to a real path; other
					// types use the stored path directly. A missing file leads to the invalid-book
					// dialog instead of a reader.
					if(fileType==4||fileType==5)
					{
						validFileName = BookFileInfo.resolveFilePath(filename);
					}
					else
					{
						validFileName = filename;
					}
					if(validFileName==null||!new File(validFileName).exists())
					{
						showInvalidBookDialog(item);
					}
					else
					{
						BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
						BookInfoHelper.fill(info, item);
						// These types go straight to TextReader. Types 4 and 5 first clear their
						// new-chapter flag and extra value, save both fields and redraw the
						// visible adapter, so the new-content badge goes away.
						if(fileType==2||fileType==3||fileType==10||fileType==11||fileType==4||fileType==5)
						{
							if((fileType==4||fileType==5)&&(item.iHaveNew||StringUtils2.isNotEmpty(item.iExtraValue)))
							{
								item.iHaveNew = false;
								item.iExtraValue = "";
								Config.UpdateReadRecord(item, new String[]{"havenew", "extraValue"});
								if(isListViewMode())
								{
									((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
								}
								else
								{
									((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
								}
							}
							bundle.putLong("uniqueid", uniqueid);
							bundle.putBoolean("hasSyn", hasSyn);
							bundle.putString("filename", filename);
							bundle.putString("bid", item.iBookId);
							bundle.putInt("onlinetype", item.iOnlineType);
							bundle.putInt("groupid", groupId);
							bundle.putString("groupname", groupName);
				        	bundle.putParcelable("bookinfo", info);
				        	if(item.iFromLinkToApp)
				        	{
					        	bundle.putBoolean("not_needs_delayed", true);
				        	}
				        	// Blocks touches on the shelf and folder while the reader opens;
				        	// onResume turns this off again.
				        	setInterceptEnabled(true);
				        	if (item.iFromH5ToApp) 
				        		bundle.putBoolean("not_needs_delayed", true);
				        	TextReader.openReader(bundle);
						}
						else {
							// Every other type is parsed as UMD, where 0 means the parse
							// succeeded. Content type 1 opens the text reader, 2 opens the cartoon
							// reader, and anything else shows an unsupported-format toast. A
							// failed parse does nothing.
							if(UmdParser.getInstance().parse(filename)==0)
							{
								if(UmdParser.getInstance().contentType==1)
								{
									bundle.putLong("uniqueid", uniqueid);
									bundle.putBoolean("hasSyn", hasSyn);
									bundle.putString("filename",filename);
									bundle.putInt("onlinetype", item.iOnlineType);
						        	bundle.putParcelable("bookinfo", info);

						        	setInterceptEnabled(true);
			        				TextReader.openReader(bundle);
								}
								else if(UmdParser.getInstance().contentType==2)
								{
									Bundle mBundle = new Bundle();
					            	mBundle.putString("default_intent_key", filename);
					            	mBundle.putLong("default_intent_key2", uniqueid);
					            	mBundle.putBoolean("hasSyn", hasSyn);
					            	ActivityStackManager.getInstance();
					            	ActivityStackManager.startTopActivityByClass(ReaderOfUmdCartoon.class, mBundle);
								}
								else
								{
									Toast.makeText(activity, "不支持的UMD格式", Toast.LENGTH_SHORT).show();
								}
							}
						}
	        		}
				}
			}
		}
	}
    /**
     * A selected group contributes its children instead of itself. Entries with raw type -1 or -2
     * are skipped even when marked.
     */
    private static List<BookShelfItem> getCheckedItems(List<BookShelfItem> all)
    {
    	List<BookShelfItem> checkedItems = new ArrayList<BookShelfItem>();
		if(all!=null && all.size()>0)
		{
			for(BookShelfItem item : all)
			{
				if(item.iFileTypeRaw!=-1&&item.iFileTypeRaw!=-2&&item.iCheckType==R.drawable.selected_pin)
				{
					if(item instanceof BookShelfGroup)
					{
						BookShelfGroup group = (BookShelfGroup) item;
						for(BookShelfItem subItem : group.iItems)
						{
							checkedItems.add(subItem);
						}
					}
					else
					{
						checkedItems.add(item);
					}
				}
			}
		}
		return checkedItems;
    }
	
    /**
     * Shares the file URIs of selected local books (iOnlineType 0) and returns whether there were
     * any, so onMenuAction knows whether to leave edit mode or show its toast. shareFiles is
     * called even when the list is empty.
     */
    final boolean exportBooks(List<BookShelfItem> all)
    {
    	ArrayList exportPaths = new ArrayList();
    	List<BookShelfItem> exportItems = getCheckedItems(all);
    	for(BookShelfItem item : exportItems)
    	{
			if (item.iOnlineType==0) 
			{
				exportPaths.add(Uri.parse("file://"+item.iFileFullName));
			}
    	}
    	boolean hasFiles = exportPaths.size()>0;
    	FileUtils.shareFiles(activity, exportPaths);
    	return hasFiles;
    }
    
    /**
     * Splits the marked entries into groups and books and opens the delete dialog;
     * ShelfDialogCallback receives both lists and needRecordOnly. It returns false when nothing is
     * marked, so the caller shows the select-books toast.
     */
    final boolean confirmDelete(final boolean needRecordOnly, List<BookShelfItem> all)
    {
    	boolean confirm = false;
		if(all!=null && all.size()>0)
		{
			final List<BookShelfGroup> selectedGroups = new ArrayList<BookShelfGroup>();
			final List<BookShelfItem> selectedBooks = new  ArrayList<BookShelfItem>();
			for(BookShelfItem item : all)
	    	{
				if(item instanceof BookShelfGroup)
				{
					if(item.iCheckType==R.drawable.selected_pin)
					{
						selectedGroups.add((BookShelfGroup) item);
					}
				}
				else
				{
					if(item.iCheckType==R.drawable.selected_pin)
					{
						selectedBooks.add(item);
					}
				}
	    	}
			if(selectedGroups.size()>0||selectedBooks.size()>0)
			{
				confirm = true;
				DialogBuilder.showDefaultDialog(activity, true).setTitle("确定删除所标记书籍的阅读记录？").setButtons("删除", "同时删除书籍文件", new String[0])
				.setConfirmPadding(-1, -2302756).setCallback(new ShelfDialogCallback(this, selectedGroups, selectedBooks, needRecordOnly));
			}
		}
    	return confirm;
    }

    /**
     * A linear search of bookItems by unique id; returns null when the list is empty or no id
     * matches.
     */
    public final BookShelfItem findItemById(long uniqueId)
    {
    	if(bookItems!=null&&bookItems.size()>0)
    	{
    		for(int i=0;i<bookItems.size();i++)
    		{
    			if(bookItems.get(i).iId==uniqueId)
    			{
    				return bookItems.get(i);
    			}
    		}
    		return null;
    	}
    	else {
			return null;
		}
    }
    
    /**
     * Posted 500 ms later on sliderLayout, so it runs on the UI thread after the current work.
     */
    public final void showDelayedMessage(final String message, final long uniqueId)
    {
    	sliderLayout.postDelayed(new ReadFinishRunnable(this, message, uniqueId), 500L);
    }
    
    /**
     * When a book with the given id exists, its read days are inserted after the message's last
     * full-width comma. Example: "A，B，C" with 12 read days becomes "A，B，12，C". With no match or no
     * such comma, the message is used unchanged.
     */
    public final void showPushMessage(final String message, long uniqueId, String... bgUrl)
    {
    	StringBuilder builder = new StringBuilder(message);
    	if(uniqueId>0)
    	{
        	Iterator<BookShelfItem> iterator = bookItems.iterator();
        	BookShelfItem item = null;
        	while(iterator.hasNext())
        	{
        		item= iterator.next();
            	if(item.iId==uniqueId)
            	{
            		// insert the read days after the last comma of the message
            		int tmpIndex = builder.lastIndexOf("，");
            		if(tmpIndex!=-1)
            		{
            			builder.insert(tmpIndex+1, item.iReadDays+"，");
            		}
            		break;
            	}
        	}
    	}
    	BookShelfPushFragment.buildStyle(builder.toString(), bgUrl);
    }
    
	/**
	 * Null when no books are loaded, otherwise the most recently read book according to
	 * ShelfLastReadComparator.
	 */
	public final BookShelfItem getRecentItem() {
		if (bookItems == null || bookItems.size() <= 0)
			return null;
		BookShelfItem item = getLatestItem();
		return item;
	}

	/**
	 * Null when no books are loaded, otherwise up to three most recently read books. This re-sorts
	 * bookItems in place.
	 */
	public final List<BookShelfItem> getRecentItems() {
		if (bookItems == null || bookItems.size() <= 0)
			return null;
		List<BookShelfItem> items = getTopThreeItems();
		return items;
	}

	/**
	 * showBookStoreBanner passes 1 when a banner was shown and 0 when it was not.
	 */
	private void startBackgroundTask(final int position)
	{
		new AutoBookTimer(this, position).start();
	}

	/**
	 * Returns whether a dialog was open. Because the field is static, this closes a dialog opened
	 * by any instance.
	 */
	protected static boolean dismissDialog()
	{
		boolean dismiss = false;
		if(dialog!=null)
		{
			dialog.dismiss();
			dialog = null;
			dismiss = true;
		}
		return dismiss;
	}
	
	/**
	 * Only info[0] is used, and calling with no argument throws. No new dialog is shown while one
	 * exists or while the activity is finishing.
	 */
	protected final void showLoading(String... info)
	{
		if(dialog == null&&!activity.isFinishing())
		{
			dialog = ActionMenuDialog.showProgress(activity, info[0], new Object[0]);
		}
	}

	public final void reload()
	{
		refreshAdapters();
	}

	/**
	 * Crops to the view's exact pixel size and writes to the temporary file. The result comes back
	 * as REQUEST_CODE_CROP, and onActivityResult renames that file to the cover file.
	 */
	private void cropImage(Uri uri, View view)
    {
    	int cropX = view.getWidth();
    	int cropY = view.getHeight();
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropX);
        intent.putExtra("aspectY", cropY);
        intent.putExtra("outputX", cropX);
        intent.putExtra("outputY", cropY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("output", Uri.fromFile(folderManager.getTmpFile()));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

	/**
	 * @param operateIndex index of the item to toggle, -1 selects all, -2 clears the selection
	 */
	final boolean toggleItemCheck(int operateIndex, List<BookShelfItem> all)
	{
		boolean handled = false;
    	if (all!=null&&all.size()>0) 
    	{
    		// Select all: each group adds its child count and each ordinary book adds one.
    		// Example: two books and a group of three give 5. selectedCount instead counts
    		// entries, using allItems size minus the adapter's special count. The code casts to
    		// ShelfGridAdapter without a null check, so an adapter must exist.
    		if(-1==operateIndex)
    		{
    	    	int checkedCount = 0;
        		for (BookShelfItem item : all)
	    		{
        			if(item instanceof BookShelfGroup)
        			{
        				BookShelfGroup group = (BookShelfGroup) item;
        				checkedCount += group.iItems.size();
        				item.iCheckType = R.drawable.selected_pin;
        			}
        			else
        			{
        	    		// Raw types -1, -2 and -3 are never marked by select-all.
        	    		int fileType = item.iFileTypeRaw;
        	    		if(fileType!=-1&&fileType!=-2&&fileType!=-3)
        				{
        					item.iCheckType = R.drawable.selected_pin;
        					checkedCount++;
        				}
        			}
				}
				ShelfGridAdapter adapter = null;
				if(isListViewMode())
				{
					adapter = (ShelfGridAdapter) listView.getAdapter();
				}
				else
				{
					adapter = (ShelfGridAdapter)gridView.getAdapter();
				}
				this.selectedCount = allItems.size()-adapter.getSpecialCount();
				SelectionManager.setSelectedCount(checkedCount);
				SelectionManager.setMultiEnabled(true);
    		}
    		else if(-2==operateIndex)
    		{
        		// Clear all: unmarks selected groups, their children and books. Items whose mark
        		// is 0 stay at 0, so entries without a checkbox are untouched.
        		for (BookShelfItem item : all)
	    		{
        			if (item instanceof BookShelfGroup)
        			{
        				BookShelfGroup group = (BookShelfGroup) item;
        				if(group.iCheckType==R.drawable.selected_pin)
        				{
        					group.iCheckType = R.drawable.unselected;
        				}
        				for(BookShelfItem child : group.iItems)
        				{
        					if(child.iCheckType==R.drawable.selected_pin)
        					{
        						child.iCheckType = R.drawable.unselected;
        					}
        				}
        			}
        			else
        			{
    					if(item.iCheckType==R.drawable.selected_pin)
    					{
    						item.iCheckType = R.drawable.unselected;
    					}
        			}
				}
	    		selectedCount = 0;
	    		SelectionManager.setSelectedCount(0);
	    		SelectionManager.setMultiEnabled(false);
    		}
    		else
    		{
    	    	// A single toggle flips only between unselected and selected; items whose mark is
    	    	// 0 keep it. A group changes the bar's count by its child count, clamped at 0 when
    	    	// unselecting. A single book passes Integer.MAX_VALUE or Integer.MIN_VALUE to
    	    	// setSelectedCount instead of a count.
    	    	BookShelfItem item = all.get(operateIndex);
    	    	int checkType = item.iCheckType;
    	    	if(checkType==R.drawable.unselected)
    			{
    				item.iCheckType = R.drawable.selected_pin;
    				if(item instanceof BookShelfGroup)
    				{
    					BookShelfGroup group = (BookShelfGroup) item;
    					int current = SelectionManager.getSelectedCount();
    					SelectionManager.setSelectedCount(group.iItems.size() + current);
    				}
    				else
    				{
    					SelectionManager.setSelectedCount(Integer.MAX_VALUE);
    				}
    				selectedCount++;
    			}
	    		else if(checkType==R.drawable.selected_pin)
	    		{
	    			item.iCheckType = R.drawable.unselected;
    				if(item instanceof BookShelfGroup)
    				{
    					BookShelfGroup group = (BookShelfGroup) item;
    					if(SelectionManager.getSelectedCount()>=group.iItems.size())
    					{
    						SelectionManager.setSelectedCount(SelectionManager.getSelectedCount() - group.iItems.size());
    					}
    					else
    					{
    						SelectionManager.setSelectedCount(0);
    					}
    				}
    				else
    				{
    					SelectionManager.setSelectedCount(Integer.MIN_VALUE);
    				}
    				selectedCount--;
	    		}
	    		// The multi-item actions are enabled only when more than one entry is selected.
	    		if(selectedCount<=1)
	    		{
	    			SelectionManager.setMultiEnabled(false);
	    		}
	    		else
	    		{
	    			SelectionManager.setMultiEnabled(true);
	    		}
    		}
    		// While a folder is open only its grid is redrawn; otherwise the shelf adapter and the
    		// folder are notified.
    		if(folderView!=null&&folderView.isShowing())
    		{
        		folderView.notifyDataChanged();
    		}
    		else
    		{
    			notifyAdapters();
    		}
    		handled = true;
		}
		return handled;
	}
	
    public final boolean isEditMode() {
		return editMode;
	}
	
	/**
	 * For each server info, finds the book with the same store type and numeric book id, and
	 * raises its chapter count only when the server has more. Example: stored 120 and server 125
	 * give 125 and iHaveNew true. Changed rows are saved together through
	 * Config.UpdateBookUpdateInfo, and the shelf is reloaded afterwards in every case.
	 */
	private void updateBookChapters(boolean queryAll, List<BookMeta.MBookSimpleInfo> list)
	{
    	boolean updated = false;
    	int count = list.size();
    	List<Map<String, Object>> updates = new ArrayList<Map<String, Object>>();
    	for(int i=0; i<count; i++)
    	{
    		BookMeta.MBookSimpleInfo info = list.get(i);
        	int bookCount = bookItems.size();
        	for (int j =0; j<bookCount ; j++)
        	{
        		BookShelfItem tmpItem = bookItems.get(j);
        		// Each book's iBookId must parse as a long.
        		long tmpOlineId = Long.parseLong(tmpItem.iBookId);
    			if(tmpItem.iOnlineType == info.bookstore && tmpOlineId == info.bookId)
    			{
    				if(info.chapterCount>tmpItem.iCharpterCount)
    				{
    					tmpItem.iCharpterCount = info.chapterCount;
    					tmpItem.iHaveNew = true;
    					Map<String, Object> map = new HashMap<String, Object>();
    					map.put("uniqueid", tmpItem.iId);
    					map.put("chapter_count", info.chapterCount);
    					// info.lastUpdateTime must be a numeric string.
    					map.put("lastUpdateTime", Long.parseLong(info.lastUpdateTime));
    					map.put("status", tmpItem.iStatus);
    					updates.add(map);
    					updated = true;
    				}
    				break;
    			}
        	}
        	// a single query only checks the first book and reports when nothing changed
        	if(!queryAll)
        	{
        		if(!updated)
        		{
        			Toast.makeText(activity, "没有更新章节", Toast.LENGTH_SHORT).show();
        		}
        		break;
        	}
    	}
    	if(updated)
    	{
    		Config.UpdateBookUpdateInfo(updates);
    	}
    	refreshAdapters();
	}
	
	/**
	 * Holds the bitmap on the application object, as the rect helpers do with their snapshots.
	 */
	public static void cacheBitmap(Bitmap bitmap)
	{
		MyApplication.getInstance().setCachedBitmap(bitmap);
	}
	
	/**
	 * Converts an adapter position to a child index by subtracting the first visible position.
	 * Example: position 14 with first visible 12 gives child 2. Returns null when that cell is off
	 * screen or has no cover view; otherwise the rect is in window coordinates.
	 */
	private Rect getGridItemRect(int position, boolean needCache)
	{
		Rect rect = null;
		int tmpChildIndex = position - gridView.getFirstVisiblePosition();
		if(tmpChildIndex>=0&&tmpChildIndex<gridView.getChildCount())
		{
			View wrapper = gridView.getChildAt(tmpChildIndex).findViewById(R.id.layout_cover);
			if(wrapper!=null)
			{
				ImageView cover = (ImageView) wrapper.findViewById(R.id.cover);
				if(cover!=null)
				{
					int[] pt = new int[2];
					cover.getLocationInWindow(pt);
					// needCache copies the cover's drawing cache into a bitmap of the same size
					// and stores it on the application. getAnchorRect passes false and only needs
					// the position.
					if(needCache)
					{
						cover.buildDrawingCache();
				    	Bitmap bitmap = Bitmap.createScaledBitmap(cover.getDrawingCache(), cover.getWidth(), cover.getHeight(), false);
			    		MyApplication.getInstance().setCachedBitmap(bitmap);
				    	cover.destroyDrawingCache();
					}
					rect = new Rect();
					rect.set(pt[0], pt[1], pt[0]+cover.getWidth(), cover.getHeight()+pt[1]);
				}
			}
		}
		return rect;
	}
	
	/**
	 * Like the grid version, but the rect and the snapshot exclude the thumbnail's padding.
	 * Example: a 100 x 140 view with 5 px padding on every side gives a 90 x 130 bitmap and a rect
	 * inset by 5. Returns null when the row is off screen or has no thumbnail.
	 */
	private Rect getListItemRect(int position, boolean needCache)
	{
		Rect rect = null;
		int tmpChildIndex = position - listView.getFirstVisiblePosition();
		if(tmpChildIndex>=0&&tmpChildIndex<listView.getChildCount())
		{
			View wrapper = listView.getChildAt(tmpChildIndex).findViewById(R.id.thumb_iv);
			if(wrapper==null)
			{
				return rect;
			}
			rect = new Rect();
			int left = wrapper.getPaddingLeft();
			int top = wrapper.getPaddingTop();
			int right = wrapper.getPaddingRight();
			int bottom = wrapper.getPaddingBottom();
			int[] pt = new int[2];
			wrapper.getLocationInWindow(pt);
			if(needCache)
			{
				wrapper.buildDrawingCache();
				Bitmap bitmap = Bitmap.createBitmap(wrapper.getDrawingCache(), left, top, wrapper.getWidth()-right-left, wrapper.getHeight()-bottom-top);
		    	Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
				MyApplication.getInstance().setCachedBitmap(scaled);
				wrapper.destroyDrawingCache();
				// createScaledBitmap at the same size may return the same object, so the first
				// bitmap is recycled only when it is a different one.
				if(scaled!=bitmap&&!bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}
			rect.set(left+pt[0], top+pt[1], pt[0]+wrapper.getWidth()-right, wrapper.getHeight()+pt[1]-bottom);
		}
		return rect;
	}
	
	ShelfRefreshHandler refreshHandler = new ShelfRefreshHandler(this);
	
	/**
	 * Shared by progress, completion and failure callbacks. It reads the id, sizes and title from
	 * either task type, finds the book in the open folder's children or in bookItems, and redraws
	 * only the affected cell. Nothing happens while the activity is finishing or when the id is
	 * not positive.
	 */
	private void handleDownloadState(DownloadTask downloadTask, boolean needNotify, boolean failed)
	{
		if(!activity.isFinishing())
		{
	        if(downloadTask.data instanceof BookDownloadTask||downloadTask.data instanceof FileSynHelper.BookSynTask)
	        {
	        	long uniqueid = 0;
	        	long completeFileSize = 0;
	        	long totalFileSize = 0;
	        	String bookTitle = "";
	        	if(downloadTask.data instanceof BookDownloadTask)
	        	{
	        		BookDownloadTask bookTask = (BookDownloadTask) downloadTask.data;
	        		uniqueid = bookTask.uniqueId;
	        		completeFileSize = bookTask.tempFileSize;
	        		totalFileSize = bookTask.totalSize;
	        		bookTitle = bookTask.fileName;
	        	}
	        	else if(downloadTask.data instanceof FileSynHelper.BookSynTask)
	        	{
	        		FileSynHelper.BookSynTask bookTask = (FileSynHelper.BookSynTask) downloadTask.data;
	        		uniqueid = bookTask.uniqueId;
	        		completeFileSize = bookTask.completeFileSize;
	        		totalFileSize = bookTask.totalFileSize;
	        		bookTitle = bookTask.book.getName();
	        	}
	        	if(uniqueid>0)
	        	{
		        	List<BookShelfItem> tmpItems = null;
		        	boolean inFolder;
		        	if(folderView!=null&&folderView.isShowing())
		        	{
		            	tmpItems = folderView.getGroup().iItems;
		            	inFolder = true;
		        	}
		        	else
		        	{
		        		tmpItems = bookItems;
		        		inFolder = false;
		        	}
		        	BookShelfItem item = null;
		            Iterator<BookShelfItem> iterator = tmpItems.iterator();
		        	while(iterator.hasNext())
		        	{
		        		item = iterator.next();
		            	if(item.iId==uniqueid)
		            	{
		            		break;
		            	}
		        		item = null;
		        	}
		        	// needNotify is true only for a completed download. The title's book-title
		        	// brackets are stripped before being put in the toast's own brackets.
		        	if(needNotify)
		        	{
		        		String message = String.format("《%s》下载成功！", bookTitle.replaceAll("《|》", ""));
		        		Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		        	}
		        	if(item!=null)
		        	{
		                // With a known total, progress is a whole percent. Example: 3,145,728 of
		                // 10,485,760 bytes gives "30%". Without a total it is megabytes with one
		                // decimal. Example: 1,572,864 bytes gives "1.5M".
		                if(totalFileSize>0)
		                {
		            		item.iDownloadPercentStr = String.format("%d%%", (int)((double)completeFileSize*100/totalFileSize));
		                }
		                else
		                {
		                	item.iDownloadPercentStr = String.format("%.1fM", (float)completeFileSize/1024/1024);
		                }
		                // 0 when the download completed or failed; 2 while it makes progress.
		                item.iBookState = needNotify || failed ? 0 : 2;
		        		if(inFolder)
		        		{
		        			// Views are recycled, so a holder is refreshed only while its itemId
		        			// still matches this item. Otherwise another item's cell would show
		        			// this progress.
		        			if(item.iViewHolder instanceof ShelfGridViewHolder)
		        			{
		        				ShelfGridViewHolder holder = (ShelfGridViewHolder) item.iViewHolder;
			        			if(holder.itemId==item.iId)
			        			{
			        				BaseAdapter adapter = (BaseAdapter) folderView.getGridView().getAdapter();
			        				adapter.notifyDataSetChanged();
			        			}
		        			}
		        		}
		        		else
		        		{
		        			// A group id of Integer.MAX_VALUE marks a book that is a top-level
		        			// entry, so its own cell is refreshed.
		        			if(item.iGroupId==Integer.MAX_VALUE)
		        			{
			        			if(item.iViewHolder instanceof ShelfGridViewHolder)
			        			{
			        				ShelfGridViewHolder holder = (ShelfGridViewHolder) item.iViewHolder;
				        			if(holder.itemId==item.iId)
				        			{
				        				holder.refreshDownloadState(item);
				        			}
			        			}
			        			else if(item.iViewHolder instanceof BookShelfViewHolder)
			        			{
			        				BookShelfViewHolder holder = (BookShelfViewHolder) item.iViewHolder;
				        			if(holder.itemId==item.iId)
				        			{
				        				holder.refreshDownloadState(item);
				        			}
			        			}
		        			}
		        			else
		        			{
		        				// the book sits inside a group, so refresh the group's cell
		        				BookShelfGroup group = null;
		        				for(int i=0;i<allItems.size();i++)
		        				{
		        					if((allItems.get(i) instanceof BookShelfGroup)&&item.iGroupId==allItems.get(i).iGroupId)
		        					{
		        						group = (BookShelfGroup) allItems.get(i);
		        						break;
		        					}
		        				}
		        				if(group!=null)
		        				{
				        			if(group.iViewHolder instanceof ShelfGridViewHolder)
				        			{
				        				ShelfGridViewHolder holder = (ShelfGridViewHolder) group.iViewHolder;
					        			if(holder.itemId==group.iGroupId)
					        			{
					        				holder.refreshDownloadState(group);
					        			}
				        			}
				        			else if(group.iViewHolder instanceof BookShelfViewHolder)
				        			{
				        				BookShelfViewHolder holder = (BookShelfViewHolder) group.iViewHolder;
					        			if(holder.itemId==group.iGroupId)
					        			{
					        				holder.refreshDownloadState(group);
					        			}
				        			}
		        				}
		        			}
		        		}
		        	}
	        	}
	        }
		}
	}
	
	@Override
	public final void onDownloadUpdate(DownloadTask downloadTask) 
	{
		handleDownloadState(downloadTask, false, false);
	}

	@Override
	public final void onComplete(DownloadTask downloadTask) 
	{
		handleDownloadState(downloadTask, true, false);
	}

	/**
	 * The result of the delete task: results[0] is overall success, [1] whether it ran from a
	 * folder, [2] the books passed in, and [3] every book actually deleted. The deleted books'
	 * downloads are removed first. On success the shelf reloads, and then the folder drops the
	 * books or edit mode ends.
	 */
	@Override
	public final void onComplete(Object data, boolean isYunOrLocal) 
	{
		if(instance!=null)
		{
			Object[] results = (Object[]) data;
			List<BookShelfItem> items = (List<BookShelfItem>) results[3];
			DownloadManager.getInstance().removeBooks(items);
			if((Boolean)results[0])
			{
				refreshAdapters();
				if((Boolean)results[1])
				{
					List<BookShelfItem> group = (List<BookShelfItem>) results[2];
					folderView.removeItems(group);
					folderView.update();
				}
				else
				{
					exitEditMode();
				}
			}
		}
	}

	/**
	 * Runs when a cover download finishes. The first pending book and the first pending info whose
	 * name matches are removed, and each loop breaks right after its removal so iteration does not
	 * go on over the changed list. The visible adapter redraws once no infos remain.
	 */
	@Override
	public final void onComplete(int requestId, int resultCode, Object path, Object name)
	{
		String coverPath = (String) path;
		String bookName = (String) name;
		for(BookShelfItem item : pendingItems)
		{
			String iName = item.iName;
			long iId = item.iId;
			if(!iName.equalsIgnoreCase(bookName))
			{
				continue;
			}
			item.iCoverType = 1;
			item.iCoverPath = coverPath;
			Config.UpdateReadRecord(iId, coverPath);
			pendingItems.remove(item);
			break;
		}
		for(BookMeta.MBookSimpleInfo info : pendingInfos)
		{
			if(info.name.equalsIgnoreCase(bookName))
			{
				pendingInfos.remove(info);
				break;
			}
		}
		if(pendingInfos.size()<=0)
		{
			(isListViewMode() ? (BaseAdapter) listView.getAdapter() : (BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public final void onFail(DownloadTask downloadTask) 
	{
		handleDownloadState(downloadTask, false, true);
	}

	@Override
	public final void onProgressUpdate(Object... progress) 
	{
		
	}

	/**
	 * Runs the deletion for startDeleteTask. Books go first and are added to the deleted list only
	 * if Config reports success. The group flag is cumulative: after the first group that fails,
	 * no later group's children are added. The first element is true only if both parts succeeded.
	 */
	@Override
	public final Object onDoTask(Object... params)
	{
		List<BookShelfGroup> groups = (List<BookShelfGroup>) params[0];
		List<BookShelfItem> books = (List<BookShelfItem>) params[1];
		List<BookShelfItem> deleted = new ArrayList<BookShelfItem>();
		boolean deleteFiles = (Boolean) params[2];
		boolean inFolder = (Boolean) params[3];
		boolean recordsDeleted = Config.DeleteReadRecord(books, deleteFiles);
		if(recordsDeleted)
		{
			deleted.addAll(books);
		}
		boolean groupsDeleted = true;
		for(BookShelfGroup group : groups)
		{
			groupsDeleted &= Config.DeleteBookshelfById(group.iGroupId, -1, false, deleteFiles);
			if(groupsDeleted)
			{
				deleted.addAll(group.iItems);
			}
		}
		return new Object[]{groupsDeleted & recordsDeleted, inFolder, books, deleted};
	}

	@Override
	public final void onUpdate(int type, int progress, int total, Object data)
	{
	}

	@Override
	public final void onUploadUpdate(DownloadTask downloadTask)
	{
	}

	/**
	 * View type 0 is the list, and any other value is the grid; onClick switches it between 0 and
	 * 1.
	 */
	public static boolean isListViewMode()
	{
		return Config.SystemSec.iBookshelfViewType==0;
	}

	/**
	 * The menu key is declined only when the folder exists and is closed. Back commits or closes
	 * an open folder, then leaves edit mode. When neither applies, it switches to page 0. Every
	 * other case reports the key as handled.
	 */
	@Override
	public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) 
	{
		if(paramInt==KeyEvent.KEYCODE_MENU)
		{
			if(folderView!=null&&!folderView.isShowing())
			{
				return false;
			}
		}
		else if(KeyEvent.KEYCODE_BACK==paramInt)
		{
			if(folderView!=null&&folderView.isShowing())
			{
				if(folderView.isEditing())
				{
					folderView.update();
				}
				else
				{
					folderView.close();
				}
			}
			else if(!exitEditMode())
			{
				MainSlidingActivity.getInstance().switchPage(0);
				return true;
			}
		}
		return true;
	}

	/**
	 * Publishes the instance before any view exists; editMode starts off.
	 */
	@Override
	public final void onCreate(Bundle paramBundle) 
	{
		super.onCreate(paramBundle);
		instance = this;
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		editMode = false;
	}

	/**
	 * A retained rootView is detached from its old parent before being returned, since Android
	 * does not allow a view with a parent to be added again. Otherwise the layout is built once.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		if(rootView!=null)
		{
			if(rootView.getParent()!=null)
			{
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			view = rootView;
		}
		else
		{
			rootView = inflater.inflate(R.layout.bookshelf, null);
			titleBar = rootView.findViewById(R.id.bookshelf_title);
			rightButton = (ImageView) titleBar.findViewById(R.id.toolbar_right_btn);
			backButton = (AutoNightImageView) titleBar.findViewById(R.id.toolbar_left_btn_imv);
			folderManager = new BookCoverEditor(activity);
			folderManager.setUpdateListener(coverRequestListener);
			folderManager.setPickListener(coverActionListener);
			titleView = (TextView) titleBar.findViewById(R.id.title_tv);
			titleView.setText(getResources().getString(R.string.app_name));
			folderView = DragGridFolder.create(activity);
			folderNameEdit = (EditText) titleBar.findViewById(R.id.et_folder_name);
			folderView.setNameEdit(folderNameEdit);
			listView = (ShelfListview) rootView.findViewById(R.id.bookshelfListView);
			gridView = (ShelvesView) rootView.findViewById(R.id.bookshelfGridView);
			leftButton = (AutoNightImageView) titleBar.findViewById(R.id.toolbar_left_btn);
			leftButton.setOnClickListener(this);
			restoreToolbar();
			gridView.initLayout();
			gridView.setScrollable(false);
			gridView.setDragEnabled(true);
			gridView.initDrag();
			gridView.initScroll();
			pushFragment = (BookShelfPushFragment)rootView.findViewById(R.id.top_ll);
			sliderLayout = (ScrollableLinearLayout) rootView.findViewById(R.id.ViewPagerLayout);
			sliderLayout.setPopupAnchor(new ShelfPopupAnchor(this));
			sliderLayout.init();
			sliderLayout.setHeaderView(pushFragment);
			sliderLayout.reset();
			pushFragment.setScrollLayout(sliderLayout);
			// Needs the list, grid and folder views found above. It also sets totalBookCount,
			// which the default-book check below reads.
			refreshAdapters();
		    sectionTitles = getResources().getStringArray(R.array.bookshelf_list_items);
			applyTheme(true);
			gridView.setOnShelfEventListener(new ShelfEventHandler(this));
			gridView.setOnGridDragListener(new GridDragListener(this));
			gridView.setOnMoveListener(new MoveListener(this));
			gridView.setOnShelfScrollListener(new ShelfScrollListener(this));
			listView.setOnPageListener(new ShelfPageListener(this));
			folderView.getGridView().setOnItemLongClickListener(new ShelfItemLongClickListener(this));
			folderView.setFolderDragListener(new ShelfDragListener(this));
			LayerDragSlider dragSlider = new LayerDragSlider(activity);
		    gridView.setDragSlider(dragSlider);
			listView.setDragSlider(dragSlider);
		    folderView.getGridView().setDragSlider(dragSlider);
		    gridView.setOnItemClickListener(itemClickListener);
			listView.setOnItemClickListener(itemClickListener);
			StartupTasks.startUpdateCheck(this);
			StartupTasks.startRecordSync(this);
			StartupTasks.startNoticeCheck(this);
			if(totalBookCount<=3)
			{
				StartupTasks.addDefaultBooks(this);
			}
			DownloadManager.getInstance();
			DownloadManager.addListener(this);
			// The cached banner JSON is hashed into subjectJson. When request 550 returns,
			// OnNewDataArrived compares this hash with the hash of the newly cached JSON and
			// redraws the banner only on a change.
			String subjectText = Config.GetString("subjectid_3206_json", null);
			subjectJson = HttpSigner.hash(subjectText);
			// show the cached banner first, the fresh one arrives through OnNewDataArrived
			if(subjectText!=null&&subjectText.length()>0)
			{
				try
				{
					ArrayList<BookMeta.MBookStoreStyle> list = new ArrayList<BookMeta.MBookStoreStyle>();
					JsonObjectWrapper wrapper = new JsonObjectWrapper(subjectText);
					int style = wrapper.getInt("style");
					wrapper.getString("name");
					BookStoreManager.parseStyles(wrapper.getArray("items"), list, style, 3206L, 1, 0, 0);
					showBookStoreBanner(list);
				}
				catch (Exception e) 
				{
				}
			}
			// The result arrives in OnNewDataArrived as request type 550.
			BookStoreManager.getInstance().requestTopic(3206L, 550, this);
			view = rootView;
		}
		return view;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 7 finishes a pending group action. A canceled result still locks the group
		// when a user token is saved and the pending action is 3. A successful result opens, locks
		// or unlocks the group. The pending state is cleared in every branch.
		if(requestCode==7)
		{
			if(resultCode==Activity.RESULT_CANCELED
					&&(Config.ContainKey("syspref_usertoken_v4")&&Config.GetString("syspref_usertoken_v4", "").length()>0)
					&&pendingAction==3&&isCurrentGroup())
			{
				BookShelfGroup group = (BookShelfGroup) allItems.get(selectedIndex);
				Config.UpdateBookshelfLock(group.iGroupId, true);
				group.iLocked = true;
				for(BookShelfItem record : group.iItems)
				{
					record.iLocked = true;
				}
				clearSelectedIndex();
			}
			else
			{
				if(resultCode==Activity.RESULT_OK&&isCurrentGroup())
				{
					BookShelfGroup group = (BookShelfGroup) allItems.get(selectedIndex);
					if(pendingAction==1)
					{
						openGroup(selectedIndex);
					}
					else if(pendingAction==3)
					{
						Config.UpdateBookshelfLock(group.iGroupId, true);
						group.iLocked = true;
						for(BookShelfItem record : group.iItems)
						{
							record.iLocked = true;
						}
						notifyAdapters();
					}
					else if(pendingAction==2)
					{
						Config.UpdateBookshelfLock(group.iGroupId, false);
						group.iLocked = false;
						for(BookShelfItem record : group.iItems)
						{
							record.iLocked = false;
						}
						notifyAdapters();
					}
				}
				clearSelectedIndex();
			}
		}
		else if(requestCode==105)
		{
			// Request 105 only triggers an account sync, whatever the result code.
			AccountSync.sync();
		}
		else if(resultCode==Activity.RESULT_OK)
		{
			switch(requestCode)
			{
			case REQUEST_CODE_PICK_IMAGE:
			case REQUEST_CODE_CROP:
			{
				// A temporary file means a crop finished. It becomes the cover file, and it is
				// applied only if it decodes; then the crop source is deleted. Without one, the
				// picked image is copied from its content URI into the crop file and sent to
				// cropImage.
				if(folderManager.hasTmpFile())
				{
					folderManager.getTmpFile().renameTo(folderManager.getCoverFile());
					if(loadBitmap(folderManager.getCoverFile())!=null)
					{
						String path = folderManager.getCoverFile().getAbsolutePath();
						folderManager.setUserCover(path, 1);
						folderManager.getCropFile().delete();
					}
					break;
				}
	            Uri imageUri = data.getData();
	            ContentResolver resolver = getActivity().getContentResolver();
	            try 
	            {
	            	InputStream is = resolver.openInputStream(imageUri);
	            	boolean flag = FileUtils.copyStream(is, folderManager.getCropFile());
	            	is.close();
	            	if(flag)
	            	{
	            		cropImage(Uri.fromFile(folderManager.getCropFile()), folderManager.getCoverView());
	            	}
	            }
	            catch (Exception e)
	            {
	            }
	            break;
			}
			// A photo taken by startCamera sits in the crop file and goes through cropImage at the
			// cover view's size.
			case REQUEST_CODE_CAPTURE:
				if(folderManager.hasCropFile())
				{
					cropImage(Uri.fromFile(folderManager.getCropFile()), folderManager.getCoverView());
				}
				break;
			case REQUEST_CODE_SIGNIN:
				refreshAdapters();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Rotates sliderLayout around its centre for 200 ms; onAnimationEnd then posts flipRunnable.
	 */
	private void playFlipAnimation(float startAngle, float endAngle)
	{
		float centerX = sliderLayout.getWidth()/2.0f;
		float centerY = sliderLayout.getHeight()/2.0f;
		Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(startAngle, endAngle, centerX, centerY, true);
		rotate3dAnimation.setDuration(200L);
		rotate3dAnimation.setAnimationListener(this);
		sliderLayout.startAnimation(rotate3dAnimation);
	}
	
	@Override
	public final void onAnimationEnd(Animation arg0) 
	{
		sliderLayout.post(flipRunnable);
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) 
	{
		
	}

	@Override
	public final void onAnimationStart(Animation arg0) 
	{
		
	}
	
	/**
	 * The right button switches between list and grid. The icon is set from the mode before the
	 * switch, so it shows the mode that the next tap leads to. Edit mode marks are cleared first.
	 * Both counters advance modulo 2, an even viewMode flips 360 to 270 degrees and an odd one
	 * flips 0 to 90. The folder gets a new adapter for the new mode.
	 */
	@Override
	public final void onClick(View view) {
		if (view == rightButton) {
			if(isListViewMode())
			{
				rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_list, new int[0]));
			}
			else
			{
				rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_grid, new int[0]));
			}
			if(editMode)
			{
				toggleEditMode();
			}
			viewMode = (viewMode + 1) % 2;
			Config.SystemSec.iBookshelfViewType = (Config.SystemSec.iBookshelfViewType+1)%2;
			if (viewMode % 2 == 0)
				playFlipAnimation(360.0F, 270.0F);
			else
				playFlipAnimation(0.0F, 90.0F);
			if(isListViewMode())
			{
				BookShelfViewHolder listSource = new BookShelfViewHolder(this, activity, new ArrayList<BookShelfItem>());
				FolderAdapter listAdapter = new FolderAdapter(listSource,
						new int[]{R.layout.bookshelf_list_fake_item, R.layout.bookshelf_list_import_item,
						R.layout.folder_list_item, R.layout.book_group_list_item},
						new int[]{R.id.bookshelf_fake_list, R.id.bookshelf_import_list, R.id.folder_item_list,
						R.id.bookshelf_group_list});
				folderView.getGridView().setAdapter(listAdapter);
				folderView.setGridMode(false);
			}
			else
			{
				ShelfGridViewHolder gridSource = new ShelfGridViewHolder(this, activity, new ArrayList<BookShelfItem>());
				gridSource.setShowGroups(false);
				FolderAdapter gridAdapter = new FolderAdapter(gridSource,
						new int[]{R.layout.bookshelf_grid_fake_item, R.layout.bookshelf_grid_import_item,
						R.layout.folder_grid_item, R.layout.book_group_grid_item},
						new int[]{R.id.bookshelf_fake_grid, R.id.bookshelf_import_grid, R.id.folder_item_grid,
						R.id.bookshelf_group_grid});
				folderView.getGridView().setAdapter(gridAdapter);
				folderView.setGridMode(true);
			}
		} else if(view==leftButton){
			// The left button goes back to page 0 of the main pager.
			MainSlidingActivity.getInstance().switchPage(0);
		}
	}

	@Override
	public final void applyTheme(boolean isNight) {
		// Reapplies every skinned drawable and colour. Each view is checked for null, so this can
		// run before the views exist; onCreateView calls it once they do.
		if (rootView != null) {
			rootView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		}
		if (folderNameEdit != null)
		{
			int pressMask = 0x08000000;
			final int borderColor = 0x80333333;
			((RoundRectLayout) folderNameEdit.getParent()).setColors(pressMask, borderColor);
		}
		if(titleView!=null)
		{
			titleView.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		}
		if(folderView!=null)
		{
			folderView.applyTheme();
		}
		if(pushFragment!=null)
		{
			pushFragment.applyTheme();
		}
		if(listView!=null)
		{
			listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
	        listView.setDivider(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
	        // The bottom padding is the skin's bottom bar height, and clipToPadding false lets
	        // rows scroll into that padding so the last row is not hidden behind the bar.
	        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), SkinManager.mainviewCbaHeight);
	        listView.setClipToPadding(false);
		}
		if(gridView!=null)
		{
	        gridView.setShelfDrawables(SkinManager.getDrawable2(R.drawable.bookshelf_bg, new int[0]), SkinManager.getDrawable2(R.drawable.bookshelf_leftedge, new int[0]), SkinManager.getDrawable2(R.drawable.bookshelf_rightedge, new int[0]));
	        gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), SkinManager.mainviewCbaHeight);
	        gridView.setClipToPadding(false);
	        gridView.refreshBackground();
		}
		if(titleBar!=null)
		{
			titleBar.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
		}
		if(leftButton!=null)
		{
			leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
			leftButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		}
		if(backButton!=null)
		{
			backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
			backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
		}
		if(rightButton!=null)
		{
			rightButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
			if(isListViewMode())
			{
				rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_grid, new int[0]));
				ScrollbarHelper.apply(listView);
			}
			else
			{
				rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_list, new int[0]));
				ScrollbarHelper.apply(gridView);
			}
		}
	}

	/**
	 * Turns the three title bar buttons on or off together.
	 */
	final void setShelfActionsEnabled(boolean enabled)
	{
		leftButton.setEnabled(enabled);
		rightButton.setEnabled(enabled);
		backButton.setEnabled(enabled);
	}

	/**
	 * Handles the selection bar. MIN_VALUE clears all marks, -1 leaves edit mode, 0 deletes, 1
	 * moves, 2 pins or unpins, 3 exports and MAX_VALUE selects all. Cases that find nothing to act
	 * on break out to the select-books toast at the end.
	 */
	@Override
	public final void onMenuAction(int type) 
	{
		switch(type)
		{
		case Integer.MIN_VALUE:
		{
			toggleItemCheck(-2, this.allItems);
			return;
		}
		case -1:
		{
			exitEditMode();
			return;
		}
		case 0:
			if(!confirmDelete(false, this.allItems))
			{
				Toast.makeText(getActivity(), "请先选择书籍", Toast.LENGTH_SHORT).show();
			}
			return;
		case 1:
			if(!moveToGroup(this.allItems, false))
			{
				break;
			}
			return;
		case 2:
		{
			// Pinning acts only on the first marked entry in allItems. An already pinned one is
			// unpinned in Config, the shelf is reloaded and every mark is reset.
			BookShelfItem hasSelected = null;
			List<BookShelfItem> items = this.allItems;
			for(BookShelfItem item : items)
			{
				if(item.iCheckType==R.drawable.selected_pin)
				{
					hasSelected = item;
					break;
				}
			}
			boolean validSelect;
			if(hasSelected==null)
			{
				validSelect = false;
			}
			else
			{
				if(hasSelected.iTop>0)
				{
					if(hasSelected instanceof BookShelfGroup)
					{
						Config.UpdateGroupToTop((BookShelfGroup) hasSelected, false);
					}
					else
					{
						Config.UpdateReadRecord(hasSelected.iId, 0);
					}
					reloadBooks();
					for(BookShelfItem item : allItems)
					{
						if(item instanceof BookShelfGroup)
						{
							BookShelfGroup group = (BookShelfGroup) item;
							for(BookShelfItem child : group.iItems)
							{
								if(child.iFileTypeRaw!=-1&&child.iFileTypeRaw!=-2)
								{
									child.iCheckType = R.drawable.unselected;
								}
							}
						}
						if(item.iFileTypeRaw!=-1&&item.iFileTypeRaw!=-2)
						{
							item.iCheckType = R.drawable.unselected;
						}
					}
					notifyAdapters();
				}
				else
				{
					// A positive topState means the pin was saved. The entry is then moved to the
					// adapter's top-count index and unmarked.
					int topState;
					if(hasSelected instanceof BookShelfGroup)
					{
						topState = Config.UpdateGroupToTop((BookShelfGroup) hasSelected, true);
					}
					else
					{
						topState = Config.UpdateReadRecordToTop(hasSelected.iId, -1);
					}
					if(topState>0)
					{
						hasSelected.iTop = topState;
						hasSelected.iCheckType = R.drawable.unselected;
						if(isListViewMode())
						{
							ShelfGridAdapter adapter = (ShelfGridAdapter)listView.getAdapter();
							items.remove(hasSelected);
							items.add(adapter.getTopCount(), hasSelected);
							adapter.notifyDataSetChanged();
						}
						else
						{
							ShelfGridAdapter adapter = (ShelfGridAdapter)gridView.getAdapter();
							items.remove(hasSelected);
							items.add(adapter.getTopCount(), hasSelected);
							adapter.notifyDataSetChanged();
						}
					}
				}
				SelectionManager.setSelectedCount(0);
				SelectionManager.setMultiEnabled(false);
				selectedCount = 0;
				validSelect = true;
			}
			if(!validSelect)
			{
				break;
			}
			return;
		}
		case 3:
			if(exportBooks(allItems))
			{
				exitEditMode();
				return;
			}
			break;
		case Integer.MAX_VALUE:
		{
			toggleItemCheck(-1, this.allItems);
			return;
		}
		default:
			return;
		}
		Toast.makeText(activity, "请先选择书籍", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The scroll runs on a 500 ms delay through a posted runnable, and only once pushFragment
	 * exists.
	 */
	public final void scheduleRefresh() 
	{
		if(pushFragment!=null)
		{
			pushFragment.postDelayed(new ScrollToTopRunnable(this), 500L);
		}
	}

	/**
	 * The target is the first entry after the headers and the pinned block. Example: 1 header and
	 * 2 pinned entries give position 3. The view scrolls only when that position is not already
	 * visible; an open folder handles this itself.
	 */
	public final void scrollToSelected() 
	{
		if(folderView!=null&&folderView.isShowing())
		{
			folderView.scrollToSelected();
		}
		else if(isListViewMode())
		{
			ShelfGridAdapter adapter = (ShelfGridAdapter) listView.getAdapter();
			int firstPosition = adapter.getTopCount();
			int selection = adapter.getHeaderCount() + firstPosition;
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			if(selection<first||selection>last)
			{
				listView.setSelection(selection);
			}
		}
		else
		{
			ShelfGridAdapter adapter = (ShelfGridAdapter) gridView.getAdapter();
			int firstPosition = adapter.getTopCount();
			int selection = adapter.getHeaderCount() + firstPosition;
			int first = gridView.getFirstVisiblePosition();
			int last = gridView.getLastVisiblePosition();
			if(selection<first||selection>last)
			{
				gridView.setSelection(selection);
			}
		}
	}

	/**
	 * The same position as scrollToSelected, measured without taking a snapshot. It is null when
	 * that cell is off screen.
	 */
	public final Rect getAnchorRect() 
	{
		Rect rect = null;
		if(folderView!=null&&folderView.isShowing())
		{
			rect = folderView.getAnchorRect();
		}
		else if(isListViewMode())
		{
			ShelfGridAdapter adapter = (ShelfGridAdapter) listView.getAdapter();
			int headerCount = adapter.getHeaderCount();
			rect = getListItemRect(adapter.getTopCount() + headerCount, false);
		}
		else
		{
			ShelfGridAdapter adapter = (ShelfGridAdapter) gridView.getAdapter();
			int headerCount = adapter.getHeaderCount();
			rect = getGridItemRect(adapter.getTopCount() + headerCount, false);
		}
		return rect;
	}

	public final int getGridColumns() {
		return gridView.getColumnCount();
	}

	/**
	 * Returns the live bookItems list, not a copy, and not the top-level allItems.
	 */
	public final List<BookShelfItem> getAllItems() {
		return bookItems;
	}

	/**
	 * State 0 is the state handleDownloadState sets when a download has completed or failed.
	 */
	public final List<BookShelfItem> getReadingItems() {
		List<BookShelfItem> items = new ArrayList<BookShelfItem>();
		for (BookShelfItem item : bookItems) {
			if (item.iBookState == 0)
				items.add(item);
		}
		return items;

	}

	/**
	 * Reloads from Config into bookItems and loadedItems and registers the books with
	 * DownloadManager. allItems is refilled in place. When a home fragment exists and books are
	 * present, head_style 1 sends it the three latest books and any other value sends the single
	 * latest.
	 */
	private void reloadBooks() {
		totalBookCount = Config.getAllBooks(bookItems, loadedItems,null);
		DownloadManager.getInstance().registerBooks(bookItems);
		allItems.clear();
		allItems.addAll(loadedItems);
		
		if (bookItems != null && bookItems.size() > 0&&BookStoreHomeFragment.getInstance()!=null) {
			int showRecentBook = Config.GetInt("head_style", 0);
			if (showRecentBook == 1) {
				BookStoreHomeFragment.getInstance().showLastReadList(getTopThreeItems());
			} else {
				BookStoreHomeFragment.getInstance().showLastRead(getLatestItem());
			}
		}
	}

	/**
	 * The callers check for an empty list first. The maximum by ShelfLastReadComparator is
	 * returned, and if the comparison throws, the first book is returned instead.
	 */
	private BookShelfItem getLatestItem()
	{
		BookShelfItem item;
		try
		{
			item = Collections.max(bookItems, new ShelfLastReadComparator(this));
			if(item!=null)
			{
				return item;
			}
		}
		catch(Exception e)
		{
			return bookItems.get(0);
		}
		item = bookItems.get(0);
		return item;
	}

	/**
	 * Sorts bookItems itself, most recent first, and then returns at most its first three. Any
	 * exception returns whatever was collected so far.
	 */
	private List<BookShelfItem> getTopThreeItems()
	{
		List<BookShelfItem> items = new ArrayList<BookShelfItem>();
		try
		{
			Collections.sort(bookItems, new ShelfLastReadDescComparator(this));
			int size = bookItems.size();
			if(size>2)
			{
				items.add(bookItems.get(0));
				items.add(bookItems.get(1));
				items.add(bookItems.get(2));
			}
			else if(size==2)
			{
				items.add(bookItems.get(0));
				items.add(bookItems.get(1));
			}
			else if(size==1)
			{
				items.add(bookItems.get(0));
			}
		}
		catch(Exception e)
		{
		}
		return items;
	}

	/**
	 * Reloads from Config and then rebinds. Each adapter is created once with the four-slot layout
	 * and id tables, and later calls only repoint it at allItems and notify. The view that is not
	 * in use is hidden.
	 */
	public final void refreshAdapters() 
	{
		reloadBooks();
		if(gridView.getAdapter()==null)
		{
			ShelfGridViewHolder source = new ShelfGridViewHolder(this, activity, allItems);
			ShelfGridAdapter adapter = new ShelfGridAdapter(source,
					new int[]{R.layout.bookshelf_grid_fake_item, R.layout.bookshelf_grid_import_item,
					R.layout.bookshelf_grid_item, R.layout.book_group_grid_item},
					new int[]{R.id.bookshelf_fake_grid, R.id.bookshelf_import_grid, R.id.bookshelf_item_grid,
					R.id.bookshelf_group_grid});
			adapter.setOffset(0);
			gridView.setAdapter(adapter);
			adapter.setListener(this);
		}
		else
		{
			ShelfGridAdapter adapter = (ShelfGridAdapter)gridView.getAdapter();
			adapter.items = allItems;
			adapter.setOffset(0);
			adapter.notifyDataSetChanged();
		}
		
		if(listView.getAdapter()==null)
		{
			BookShelfViewHolder source = new BookShelfViewHolder(this, activity, allItems);
			ShelfGridAdapter adapter = new ShelfGridAdapter(source,
					new int[]{R.layout.bookshelf_list_fake_item, R.layout.bookshelf_list_import_item,
					R.layout.bookshelf_list_item, R.layout.book_group_list_item},
					new int[]{R.id.bookshelf_fake_list, R.id.bookshelf_import_list, R.id.bookshelf_item_list,
					R.id.bookshelf_group_list});
			adapter.setOffset(0);
			listView.setAdapter(adapter);
			adapter.setListener(this);
		}
		else
		{
			ShelfGridAdapter adapter = (ShelfGridAdapter)listView.getAdapter();
			adapter.items = allItems;
			adapter.setOffset(0);
			adapter.notifyDataSetChanged();
		}
		if(isListViewMode())
		{
			gridView.setVisibility(View.GONE);
		}
		else
		{
			listView.setVisibility(View.GONE);
		}
		
		// The folder's adapter starts empty and is built for the current mode only the first time.
		// onClick replaces it when the mode changes.
		if(folderView.getGridView().getAdapter()==null)
		{
			FolderAdapter folderAdapter;
			if(isListViewMode())
			{
				BookShelfViewHolder source = new BookShelfViewHolder(this, activity, new ArrayList<BookShelfItem>());
				folderAdapter = new FolderAdapter(source,
						new int[]{R.layout.bookshelf_list_fake_item, R.layout.bookshelf_list_import_item,
						R.layout.folder_list_item, R.layout.book_group_list_item},
						new int[]{R.id.bookshelf_fake_list, R.id.bookshelf_import_list, R.id.folder_item_list,
						R.id.bookshelf_group_list});
				folderView.setGridMode(false);
			}
			else
			{
				ShelfGridViewHolder source = new ShelfGridViewHolder(this, activity, new ArrayList<BookShelfItem>());
				source.setShowGroups(false);
				folderAdapter = new FolderAdapter(source,
						new int[]{R.layout.bookshelf_grid_fake_item, R.layout.bookshelf_grid_import_item,
						R.layout.folder_grid_item, R.layout.book_group_grid_item},
						new int[]{R.id.bookshelf_fake_grid, R.id.bookshelf_import_grid, R.id.folder_item_grid,
						R.id.bookshelf_group_grid});
				folderView.setGridMode(true);
			}
			folderView.getGridView().setAdapter(folderAdapter);
		}
		
		// keep an open folder in sync with the reloaded group, or close it when the group is gone
		if(folderView!=null&&folderView.isShowing())
		{
			int selectedIndex = folderView.getPosition();
			if(allItems.size()>selectedIndex&&selectedIndex>=0)
			{
				BookShelfItem selectedItem = allItems.get(selectedIndex);
				if(folderView.getGroup()!=null&&(selectedItem instanceof BookShelfGroup)&&(selectedItem.iGroupId==folderView.getGroup().iGroupId))
				{
					folderView.setGroup((BookShelfGroup)selectedItem);
					folderView.update();
				}
				else 
				{
					folderView.closeImmediately();
					restoreToolbar();
					setShelfActionsEnabled(true);
				}
			}
			else 
			{
				folderView.closeImmediately();
				restoreToolbar();
				setShelfActionsEnabled(true);
			}
		}
	}
	
	/**
	 * Redraws the current mode's shelf adapter, if one is attached, and the folder.
	 */
	public final void notifyAdapters() {
		if (isListViewMode()) {
			if (listView.getAdapter()!=null) {
				((ShelfGridAdapter) listView.getAdapter())
						.notifyDataSetChanged();
			}
		} else {
			if (gridView.getAdapter()!=null) {
				((ShelfGridAdapter) gridView.getAdapter())
						.notifyDataSetChanged();
			}
		}
		folderView.notifyDataChanged();
	}

	@Override
	public final void onAdapterChanged() {
	}

	@Override
	public final void onDragStarted() {
	}
	
	@Override
	public final void onDragEnded() {
	}
	
	/**
	 * Reverses enterFolderNameEdit, showFolderToolbar and openPackageGroup. It re-enables pager
	 * swipes, ends folder editing, shows the title and side buttons, hides back, restores the
	 * right button's mode icon and clears the title bar's click listener.
	 */
	final void restoreToolbar() {
		MainSlidingActivity.getInstance().viewPager.setTouchEnabled(true);
		folderView.stopEdit();
		((View) titleView.getParent()).setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleBar.setOnClickListener(null);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		if(isListViewMode())
		{
			rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_grid, new int[0]));
		}
		else
		{
			rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_list, new int[0]));
		}
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}
	
	/**
	 * Builds the invalid-book prompt with its checkbox unticked; DeleteResultCallback reads the
	 * box to decide whether to remove the other invalid books too.
	 */
	private void showInvalidBookDialog(BookShelfItem item)
	{
		DialogBuilder builder = DialogBuilder.showBottomLayout(activity, R.layout.dialog_invalidbook_delete_content_model, true)
				.setButtons("确定", "取消", new String[0]).setConfirmPadding(-1, -2302756);
		SlideDialog invalidDialog = builder.getDialog();
		AlignedTextView messageView = (AlignedTextView) invalidDialog.findViewById(R.id.title_tv);
		CheckBox checkBox = (CheckBox) invalidDialog.findViewById(R.id.txt_checkBox);
		messageView.setTextColorValue(-10066330);
		messageView.setContent("当前书籍不存在或已被移除，点击\"确定\"将从书架中删除该记录");
		checkBox.setText("同时删除其他无效书籍");
		checkBox.setChecked(false);
		builder.setCallback(new DeleteResultCallback(this, item, checkBox));
	}
	
	/**
	 * Uses only the first style. A missing module name gets the default banner name, the style is
	 * registered, and the first item's image is downloaded into the image cache when it is not
	 * there yet. The first item must exist.
	 */
	private void showBookStoreBanner(List<BookMeta.MBookStoreStyle> list)
	{
		if(list!=null&&list.size()>0)
		{
			BookMeta.MBookStoreStyle style = list.get(0);
			if(TextUtils.isEmpty(style.moduleName))
			{
				style.moduleName = "书架顶部默认Banner";
			}
			MainSlidingActivity.addStyle(style, true);
			String url = style.items.get(0).imageUrl;
			if (!TextUtils.isEmpty(url)) {
				String path = ImageLoader.getInstance().getCachePath(url + ".jpg", ImageLoader.getInstance().cacheDir);
				if (!new File(path).exists()) {
					HttpRequest httpRequest = new HttpRequest(0, url,
							HttpMethod.METHOD_GET, null);
					httpRequest.setSavePath(path);
					HttpManager.getInstance().enqueue(httpRequest);
				}
			}
			pushFragment.showStyle(style);
			startBackgroundTask(1);
		}
		else
		{
			startBackgroundTask(0);
		}
	}
	
	@Override
	public final boolean isViewCreated() {
		return rootView != null;
	}
	
	/**
	 * 558 posts the styles to the UI thread when the first style has items, and a null result
	 * resets refreshCount. 550 shows the banner when there was no cached hash or the cached JSON's
	 * hash changed. 26 delivers cover categories, where Integer.MIN_VALUE means unchanged and any
	 * other non-zero code is a network error. 17 is a single-book chapter update. It returns true
	 * for every request type.
	 */
	@Override
	public final boolean OnNewDataArrived(int reqType, int resultCode, Object obj,
			Object... param) {
		if (reqType == 558) {
			if (obj != null) {
				List<BookMeta.MBookStoreStyle> list = (List<BookMeta.MBookStoreStyle>) obj;
				if(list.size()>0&&list.get(0).items!=null&&list.get(0).items.size()>0)
				{
					sliderLayout.post(new StoreStyleRunnable(this, list));
				}
			} else {
				refreshCount = 0;
			}
		} else if (reqType == 550) {
			// only redraw the banner when the cached topic json changed
			if (obj != null) {
				if (TextUtils.isEmpty(subjectJson)) {
					showBookStoreBanner((List<BookMeta.MBookStoreStyle>) obj);
				} else if (!subjectJson.equalsIgnoreCase(HttpSigner
						.hash(Config.GetString("subjectid_3206_json",
								null)))) {
					showBookStoreBanner((List<BookMeta.MBookStoreStyle>) obj);
				}
			}
		}
		else if(reqType==26)
		{
			if(resultCode==Integer.MIN_VALUE)
			{
				folderManager.onCategoriesUnchanged();
			}
			else if(resultCode!=0)
			{
                folderManager.showLoadError("");
				Toast.makeText(activity, "~网络异常，请检查网络稍后再试~", Toast.LENGTH_SHORT).show();
			}
			else if(resultCode==0)
			{
				List cateGorys = (List) obj;
				folderManager.setCategories(cateGorys);
			}
		}
		else if(reqType==17)
		{
			if(resultCode!=0)
			{
				Toast.makeText(activity, "网络异常或服务器繁忙", Toast.LENGTH_SHORT).show();
			}
			else
			{
				List<BookMeta.MBookSimpleInfo> infos = (List<BookMeta.MBookSimpleInfo>) obj;
				updateBookChapters(false, infos);
			}
		}
		return true;
	}
	
	@Override
	public final void OnLogout() {
	}
	
	/**
	 * Category loading for the cover editor is requested only on the first login.
	 */
	@Override
	public final void OnLogin(boolean isFirstLogin) {
		if(isFirstLogin)
		{
			coverRequestListener.requestCategories(null);
		}
	}
	
	/**
	 * The root view must be an InterceptRelativeLayout, since it is cast without a check.
	 */
	private void setInterceptEnabled(boolean enabled)
	{
		((InterceptRelativeLayout)rootView).setIntercept(enabled);
		folderView.setIntercept(enabled);
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		refreshLayout();
	}

	/**
	 * Cancels startup tasks, stops receiving download events and clears the instance.
	 */
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		StartupTasks.cancel(this);
		DownloadManager.getInstance();
		DownloadManager.removeListener(this);
		instance = null;
	}

	/**
	 * When the fragment comes back into view, pager swipes stay blocked while edit mode or a
	 * folder is active.
	 */
	@Override
	public final void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if(!hidden)
		{
			if(!editMode&&!folderView.isShowing())
			{
				MainSlidingActivity.getInstance().viewPager.setTouchEnabled(true);
			}
			else
			{
				MainSlidingActivity.getInstance().viewPager.setTouchEnabled(false);
			}
		}
	}

	/**
	 * When the activity is finishing, download events stop here and the instance is cleared, ahead
	 * of onDestroy.
	 */
	@Override
	public final void onPause()
	{
		super.onPause();
		if(activity.isFinishing())
		{
			DownloadManager.getInstance();
			DownloadManager.removeListener(this);
			instance = null;
		}
	}
	
	/**
	 * Unblocks touches that were set when a book was opened. The initialized flag limits the
	 * storage, task cleanup, service and read-over setup to the first resume of this instance. The
	 * reader cleanup runs 500 ms later.
	 */
	@Override
	public final void onResume() 
	{
		super.onResume();
		setInterceptEnabled(false);
		if(!initialized)
		{
			StorageManager.init(false, 0);
			Config.RemoveUnCompleteTaskRecord();
			ServiceHelper.getInstance().start();
			ShareHelper.schedule(500L);
			ReadOverHandler readOverHandler = ReadOverHandler.getInstance();
			int readOverVersion = Config.GetInt("syspref_read_over_version", 0);
			BookStoreManager.getInstance().requestReadOver(readOverVersion, readOverHandler);
			initialized = true;
		}
		if(sliderLayout!=null)
		{
			sliderLayout.postDelayed(new TextReaderCleanupRunnable(this), 500L);
		}
		if (refreshCount > 5) 
		{
			BookStoreManager.getInstance().requestStyles(this);
		}
		else
		{
			refreshCount = 0;
		}
		// A pending balance refresh is consumed even when the menu fragment does not exist.
		if (MenuFragment.needRefresh) 
		{
			MenuFragment.needRefresh = false;
			if (MenuFragment.getInstance() != null) 
			{
				MenuFragment personalCenter = MenuFragment.getInstance();
				BookContentLoader.getInstance().requestUserBalance(personalCenter);
			}
		}
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		refreshLayout();
	}

	/**
	 * Incremented only inside synchronized newTaskId, so concurrent callers get distinct ids.
	 */
	private static int lastTaskId = 0;
	static boolean folderAnimating;

	/**
	 * Ids of download tasks, counted from 1.
	 */
	public static synchronized int newTaskId()
	{
		return ++lastTaskId;
	}

	/**
	 * A download task for the book. Callers fill either the i-prefixed fields of info or the plain
	 * ones; the first set wins. Without a path the file goes to the download folder. State 5
	 * means the file is there already, 1 that it is to be downloaded.
	 */
	public static BookDownloadTask createTask(BookMeta.MBookDetailInfo info, String format, String path, String source)
	{
		BookDownloadTask task = new BookDownloadTask();
		// Each pair prefers the i-prefixed field and falls back to the plain one when it is null
		// or 0.
		String name = info.iBookName != null ? info.iBookName : info.title;
		// Example: name "Dune" with format "txt" gives "Dune.txt"; a null or empty format keeps
		// just "Dune".
		task.fileName = format != null && format.length() > 0 ? name + "." + format : name;
		task.filePath = path != null ? path : new File(Config.GetString("syspref_downloadpath",
				DeviceEnvironment.externalPath + "/iBook/downbooks/"), task.fileName).getAbsolutePath();
		task.format = format;
		task.bookId = info.iBid != 0 ? info.iBid : info.id;
		task.storeType = info.iBookStore != 0 ? info.iBookStore : info.type;
		task.thumbUrl = info.iCoverUrl;
		task.author = info.author;
		task.downloadUrlInfo = info.iSourceInfo != null ? info.iSourceInfo : info.source;
		task.source = source;
		task.downloadTaskId = newTaskId();
		task.startTime = System.currentTimeMillis();
		// The state is checked against the target path when the task is made, so an existing file
		// gives state 5 immediately.
		task.state = new File(task.filePath).exists() ? 5 : 1;
		return task;
	}

	public static boolean isTaskRunning(BookDownloadTask task)
	{
		return DownloadManager.getInstance().contains(task);
	}

	public static void startTask(BookDownloadTask task)
	{
		DownloadManager.getInstance().start(task);
	}

	/**
	 * Whether the task is among the downloads already.
	 */
	public static boolean isInShelf(BookDownloadTask task)
	{
		return isTaskRunning(task);
	}

	/**
	 * Starts downloading the book; the download puts it on the shelf when done.
	 */
	public static void addToShelf(BookDownloadTask task)
	{
		startTask(task);
	}

	/**
	 * Records whether the folder was animating when a book of it was opened.
	 */
	static void setFolderAnimating(boolean animating)
	{
		folderAnimating = animating;
	}

	/**
	 * A press is held on the shelf grid: the release hint is shown.
	 */
	final void onShelfTouchDown()
	{
		showMultiSelectHint(this);
	}

	/**
	 * The title bar of an open month-package group: the back button only (such a group is
	 * neither renamed nor dissolved).
	 */
	final void openPackageGroup()
	{
		// Blocks pager swipes, hides both side buttons and clears the title bar listener;
		// restoreToolbar undoes this.
		MainSlidingActivity.getInstance().viewPager.setTouchEnabled(false);
		leftButton.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ToggleSelectClickListener(this));
		titleBar.setOnClickListener(null);
	}
}
