/*
 * Backs a local book library screen that lists book files found on the device, either grouped by
 * folder or by first letter, using a shared BookManager2 singleton. onCreate builds the views,
 * onResume attaches the manager with the UI handler and listeners and loads only when neither
 * ordering has rows, and the listeners call back into refreshLetterList or refreshFolderList to
 * rebuild the list adapter. A selection mode shared by onClick, onKeyDown, onAction and the toggle
 * methods marks rows through "check_type" entries in the row maps. Per-row actions (open, rename,
 * share, import, delete) read folderList or letterList, chosen by byLetter.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.books.BookFileHelper;
import com.fenneLin.books.ShareContent;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.util.FileUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.umd.UmdParser;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.NetRequestEmptyViewForMyBook;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;
import com.fenneLin.views.DrawableFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own views and as the ActionListener that the selection
 * toolbar and the empty view report to.
 */
public class MyBooksActivity extends BaseActivity implements View.OnClickListener, ActionListener
{
	/**
	 * Label texts for the ordering switch; the switch shows letterLabel while byLetter is true and
	 * folderLabel otherwise.
	 */
	private final String folderLabel = "按文件夹";
	private final String letterLabel = "按首字母";
	
	/**
	 * Option tags preselected in the smart import dialog; sortMode matches one of the tags 0 to 3
	 * and importMode one of the tags 0 to 2.
	 */
	int sortMode = 1;   
	int importMode = 1; 
	
	PinnedHeaderPullToRefreshListView listView;
	View smartImportView, scanAgainView, setPathView, fileNameView;
	private ImageView backButton;
	ImageView refreshButton;
	
	NetRequestEmptyViewForMyBook emptyView;
	private AutoNightTextView searchPathText;
	
	private AutoNightTextView byFilenameText;
	
	/**
	 * Shared manager instance taken from BookManager2.getInstance() in onCreate; it is attached in
	 * onResume and released in onDestroy.
	 */
	com.fenneLin.books.BookManager2 bookManager;
	private View bottomBar;
	/**
	 * Handler passed to the manager on attach and used by scheduleRefresh to post delayed work on
	 * this screen.
	 */
	UiHandler uiHandler;
	private String pathPrefix = "路径: ";
	private AbsListView.OnScrollListener scrollListener;
	private LayoutAnimationController listLayoutAnimation;
	boolean byLetter = false;
	boolean loading = false;
	int loadTimeout = 1000 * 8;
	ImageView smartImportImage,batchImage,selectPathImage,sortImage;
	/**
	 * Row maps for the two orderings; the code here reads keys such as "name", "path", "is_dir",
	 * "imported", "check_type", "header_type", "opened", "head_opened" and "info", and header rows
	 * also carry "start_index", "end_index" and "select_type".
	 */
	List<Map<String, Object>> folderList;
	List<Map<String, Object>> letterList;
	com.fenneLin.listener.BookChangeListener changeListener;
	com.fenneLin.listener.BookLoadListener loadListener;
	/**
	 * True while the selection toolbar is shown; it is flipped only by toggleSelectAll and set
	 * directly by toggleSectionSelection and the select-all branch of toggleItemCheck.
	 */
	boolean selectionMode;
	/**
	 * Copied into a fresh header list on each refreshFolderList call, so the adapter never
	 * receives this list object itself.
	 */
	List<String> checkedPaths = new ArrayList<String>();
	/**
	 * Index of the row last passed to handleBookMenu.
	 */
	int selectedIndex;
	int groupId;
	/**
	 * Header data handed to the letter-ordering adapter; refreshLetterList clears it in place on a
	 * full refresh, so the adapter holding it sees the change.
	 */
	Map<String, Object> headerMap = new HashMap<String, Object>();
	com.fenneLin.views.RefreshListener refreshListener;
	
	/**
	 * Creates every listener once with a reference to this activity, so the same instances are
	 * handed to the manager on every onResume.
	 */
	public MyBooksActivity()
	{
		uiHandler = new UiHandler(this);
		changeListener = new MyBooksEventListener(this);
		loadListener = new ImportResultListener(this);
		scrollListener = new ScrollStateListener(this);
		refreshListener = new ViewTagClickListener(this);
	}
	
	/**
	 * Applies skin colours and drawables to the title bar, toolbar, path label and bottom icons;
	 * it dereferences fields assigned in onCreate, so it must only run after they are set, as it
	 * is at the end of onCreate.
	 */
	@Override
	public void applyTheme()
	{
		View titleView;
		AlignedTextView title_tv;
		int wh;
		titleView = findViewById(R.id.title_text_container);
		titleView.setBackgroundDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.titlebg, 0));
		title_tv = (AlignedTextView) titleView.findViewById(R.id.title_tv);
		title_tv.setTitleColor(com.fenneLin.theme.SkinManager.getInstance().dayColors[0].iValue);
		// One muted text colour, derived from dayColors[2] through applyAlpha with 70, is shared
		// by the four bottom labels.
		wh= com.fenneLin.theme.AppUtils.applyAlpha(com.fenneLin.theme.SkinManager.getInstance().dayColors[2].iValue, 70);
		// In ARGB the night colour has alpha 0x2F and the day colour alpha 0x08, so both only
		// lightly tint the top strip.
		findViewById(R.id.util_top).setBackgroundColor(Config.ReaderSec.iNightmode?0x2F4F5156:0x08000000);
		((AutoNightTextView) findViewById(R.id.smart_import_tv)).setColors(wh,wh);
		((AutoNightTextView) findViewById(R.id.scan_again_tv)).setColors(wh, wh);
		((AutoNightTextView) findViewById(R.id.set_path_tv)).setColors(wh, wh);
		byFilenameText.setColors(wh, wh);
		// Rebuilt from Config on every theme pass, so the label tracks the stored search path.
		searchPathText.setText(pathPrefix+Config.SystemSec.iBeginSearchPath);
		searchPathText.setColorItems(com.fenneLin.theme.SkinManager.getInstance().dayColors[3], com.fenneLin.theme.SkinManager.getInstance().nightColors[3]);
		backButton.setBackgroundDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.group_img_circleselector, 0));
		backButton.setImageDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.toolbar_back));
		refreshButton.setBackgroundDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.group_img_circleselector, 0));
		refreshButton.setImageDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.toolbar_refresh));
		this.getWindow().getDecorView().setBackgroundDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.clientbg));
		smartImportImage.setImageDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.mybooks_smart_import));
		batchImage.setImageDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.toptool_batchdel));
		selectPathImage.setImageDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.mybooks_path));
		sortImage.setImageDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.mybooks_by_filename));
	}
	
	/**
	 * Builds the screen: the row entrance animation, title, list view with pinned header and
	 * footer, click wiring and the manager's group id, and finally applies the theme.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without the extra the group id falls back to Integer.MAX_VALUE, which is then passed to
		// the manager and to read records.
		groupId = this.getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);
		{
			// Each row fades from transparent to opaque while sliding from one own height above
			// into place, both over 100 ms.
			AnimationSet set = new AnimationSet(true);
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(100);
            set.addAnimation(animation);
            animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            animation.setDuration(100);
            set.addAnimation(animation);
            // A delay of 0.5 makes each row start half an animation (50 ms) after the previous
            // one.
            listLayoutAnimation = new LayoutAnimationController(set, 0.5f);
		}
		setContentView(R.layout.mybooksactivity_layout);
		AlignedTextView title_tv = (AlignedTextView) findViewById(R.id.title_tv);
		title_tv.applyTitleStyle();
		title_tv.setAlignment(2);
		title_tv.setAlignedText("本地书库");
		smartImportView = findViewById(R.id.smart_import);
		scanAgainView = findViewById(R.id.scan_again);
		setPathView = findViewById(R.id.set_path);
		fileNameView = findViewById(R.id.file_name);
		byFilenameText = (AutoNightTextView) findViewById(R.id.by_filename);
		// The stored preference decides the initial ordering, defaulting to by-letter when nothing
		// is saved.
		byLetter = Config.GetBoolean("my_book_arrange_sequence", true);
		byFilenameText.setText(byLetter?letterLabel:folderLabel);
		emptyView = (NetRequestEmptyViewForMyBook) findViewById(R.id.netrequest_emptyview);
		emptyView.setMessage("正在准备书籍");
		emptyView.setOnActionClickListener(this);
		emptyView.setRefreshCallback(new MyBooksRefreshCallback(this));
		listView = (PinnedHeaderPullToRefreshListView) findViewById(R.id.filemanListView);
		listView.setEmptyView(emptyView);
		listView.setLongClickable(true);
		listView.setPullMode(15);
		listView.setDividerHeight(0);
		listView.setSelector(R.drawable.transparentbg);
		listView.setEmptyView(emptyView);
		listView.initPullRefresh();
		listView.setFastScrollEnabled(false);
		listView.setRefreshListener(refreshListener);
		// The letter ordering uses its own pinned header layout; the refresh methods swap the
		// header again when the ordering changes.
		if (byLetter)
		{
			listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.mybookslist_item_header, listView, false));
		}
		else
		{
			listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_item_header, listView, false));
		}
		// A fixed footer with a hint text is added as non-selectable, so tapping it fires no item
		// click.
		AutoNightTextView mEmptyView;
		int top, bottom;
		mEmptyView = new AutoNightTextView(this);
		mEmptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.listitem_smalltext_height));
		mEmptyView.setColorItems(com.fenneLin.theme.SkinManager.getInstance().dayColors[3], com.fenneLin.theme.SkinManager.getInstance().nightColors[3]);
		mEmptyView.setText("没有找到心爱的书籍？\n使用右上角的刷新功能试试");
		mEmptyView.setGravity(Gravity.CENTER);
		top = AppUtils.dpToPx(15.0f);
		bottom = AppUtils.dpToPx(18.0f);
		mEmptyView.setPadding(mEmptyView.getPaddingLeft(), top, mEmptyView.getPaddingRight(), bottom);
		this.listView.addFooterView(mEmptyView, null, false);
		setupListListeners();
		smartImportView.setOnClickListener(this);
		scanAgainView.setOnClickListener(this);
		setPathView.setOnClickListener(this);
		fileNameView.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		refreshButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		refreshButton.setOnClickListener(this);
		bottomBar = findViewById(R.id.bottom_fl);
		searchPathText = (AutoNightTextView) findViewById(R.id.searchpath_btn);
		searchPathText.setClickable(false);
		// The group id is set on the singleton here, before onResume attaches this activity to it.
		bookManager = com.fenneLin.books.BookManager2.getInstance();
		bookManager.setGroupId(groupId);
		smartImportImage = (ImageView) findViewById(R.id.smart_imv);
		batchImage = (ImageView) findViewById(R.id.batch_imv);
		selectPathImage = (ImageView) findViewById(R.id.select_path_imv);
		sortImage = (ImageView) findViewById(R.id.sort_imv);
		// Runs last because it touches the buttons, labels and image views found just above.
		applyTheme();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Reattaches the manager on every resume, since onDestroy releases it, and loads books only
	 * when a list is missing or both lists are empty.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (null == uiHandler)
		{
			uiHandler = new UiHandler(this);
		}
		// Passes the current ordering so the manager knows which list to serve.
		bookManager.attach(this, byLetter, uiHandler);
		bookManager.setLoadListener(loadListener);
		bookManager.setChangeListener(changeListener);
		// Example: folderList holding 5 rows and letterList holding 0 rows skips the load; both
		// holding 0 rows triggers it.
		if (null == folderList || null == letterList
				|| (0 == folderList.size() && 0 == letterList.size()))
			bookManager.load();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Releases the shared manager after the base class has torn down.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		bookManager.release();
	}

	/**
	 * Back first leaves selection mode; only a back press outside selection mode closes the
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!this.exitSelection())
				this.closeActivity();
			return true;
		}
		return true;
	}
	
	/**
	 * Cancels the manager's running tasks before finishing so they do not outlive this screen.
	 */
	private void closeActivity()
	{
		if (null != bookManager)
		{
			bookManager.cancelTasks();
		}
		this.finish();
	}
	
	/**
	 * Dispatches clicks by comparing the view against the stored fields; the back button is
	 * checked first so it works even in selection mode.
	 */
	@Override
	public void onClick(final View v)
	{
		
		if (v == backButton)
		{
			this.closeActivity();
			return;
		}
		
		// While selecting, a tap on any other watched view only ends selection and does nothing
		// else.
		if (selectionMode)
		{
			this.exitSelection();
			return;
		}

		if (v == refreshButton)
		{
			// The scan rule dialog opens only when BookManager2.scanState is not 1.
			if (com.fenneLin.books.BookManager2.scanState != 1)
			{
				// The dialog is placed just below the title bar, using its measured height as the
				// offset.
				final SlideDialog dlg = DialogBuilder.showPositioned(this, R.layout.dlg_scan_rule, findViewById(R.id.title_text_container).getHeight(), true).getDialog();
				dlg.findViewById(R.id.horiline_1)
						.setBackgroundColor(
								com.fenneLin.theme.SkinManager.getInstance().popupColors[1]);
				ColorStateList cs = com.fenneLin.theme.AppUtils.createSelectedColorStateList(
						com.fenneLin.theme.SkinManager.getInstance().popupColors[1],
						com.fenneLin.theme.SkinManager.getInstance().popupColors[2]);
				TextView tv;
				View.OnClickListener clk;
				clk = new NameMatchModeClickListener(this, dlg);
				tv = (TextView) dlg.findViewById(R.id.group_1_tv);
				tv.setTextColor(com.fenneLin.theme.SkinManager.getInstance().popupColors[0]);
				tv = (TextView) dlg.findViewById(R.id.group_1_item1_tv);
				tv.setTag(0);
				tv.setTextColor(cs);
				tv.setOnClickListener(clk);
				tv = (TextView) dlg.findViewById(R.id.group_1_item2_tv);
				tv.setTag(1);
				tv.setTextColor(cs);
				tv.setOnClickListener(clk);
				// findViewWithTag compares with equals, so the autoboxed config value selects the
				// option tagged with the same number.
				dlg.findViewById(R.id.group_1_ll)
						.findViewWithTag(Config.SystemSec.iNameMatchMode)
						.setSelected(true);
				clk = new SmartScanClickListener(this, dlg);
				tv = (TextView) dlg.findViewById(R.id.group_2_tv);
				tv.setTextColor(com.fenneLin.theme.SkinManager.getInstance().popupColors[0]);
				tv = (TextView) dlg.findViewById(R.id.group_2_item1_tv);
				tv.setTag(0);
				tv.setTextColor(cs);
				tv.setOnClickListener(clk);
				tv = (TextView) dlg.findViewById(R.id.group_2_item2_tv);
				tv.setTag(1);
				tv.setTextColor(cs);
				tv.setOnClickListener(clk);
				dlg.findViewById(R.id.group_2_ll)
						.findViewWithTag(Config.SystemSec.iSmartScan)
						.setSelected(true);
				((AutoSkinButton) dlg.findViewById(R.id.smart_search_tv))
						.setOnClickListener(new DialogDismissClickListener(this, dlg));
			}
			return;
		}

		if (v == smartImportView)
		{
			// canOperate checks the load and busy states of the current ordering before the dialog
			// is built.
			if (this.canOperate(byLetter))
			{
				final SlideDialog dlg = DialogBuilder.showPositioned(this, R.layout.dlg_smart_screen_book, findViewById(R.id.title_text_container).getHeight(), true).getDialog();
				dlg.findViewById(R.id.horiline_0).setBackgroundColor(SkinManager.getInstance().popupColors[1]);
				dlg.findViewById(R.id.horiline_1).setBackgroundColor(SkinManager.getInstance().popupColors[1]);
				ColorStateList cs;
				TextView tv;
				cs = com.fenneLin.theme.AppUtils.createSelectedColorStateList(SkinManager.getInstance().popupColors[1], SkinManager.getInstance().popupColors[2]);
				GroupOneSelectClickListener clk;
				clk = new GroupOneSelectClickListener(this, dlg);
				((TextView)dlg.findViewById(R.id.group_1_tv)).setTextColor(SkinManager.getInstance().popupColors[0]);
				tv = (TextView) dlg.findViewById(R.id.group_1_item1_tv);
				tv.setTag(0);
				tv.setTextColor(cs);
				tv.setOnClickListener(clk);
				tv = (TextView) dlg.findViewById(R.id.group_1_item2_tv);
				tv.setTag(1);
				tv.setTextColor(cs);
				tv.setOnClickListener(clk);
				tv = (TextView) dlg.findViewById(R.id.group_1_item3_tv);
				tv.setTag(2);
				tv.setTextColor(cs);
				tv.setOnClickListener(clk);
				// After the last option is wired, its parent is searched for the tag equal to
				// sortMode, and the import group below uses importMode the same way.
				tv = (TextView) dlg.findViewById(R.id.group_1_item4_tv);
				tv.setTag(3);
				tv.setTextColor(cs);
				tv.setOnClickListener(clk);
				((View)tv.getParent()).findViewWithTag(sortMode).setSelected(true);
				((TextView)dlg.findViewById(R.id.group_2_tv)).setTextColor(SkinManager.getInstance().popupColors[0]);
				((CheckBox)dlg.findViewById(R.id.txt_checkBox)).setTextColor(cs);
				((CheckBox)dlg.findViewById(R.id.umd_checkBox)).setTextColor(cs);
				((CheckBox)dlg.findViewById(R.id.epub_checkBox)).setTextColor(cs);
				((CheckBox)dlg.findViewById(R.id.uc_checkBox)).setTextColor(cs);
				GroupThreeSelectClickListener clk1;
				clk1 = new GroupThreeSelectClickListener(this, dlg);
				((TextView)dlg.findViewById(R.id.group_3_tv)).setTextColor(SkinManager.getInstance().popupColors[0]);
				tv = (TextView) dlg.findViewById(R.id.group_3_item1_tv);
				tv.setTag(0);
				tv.setTextColor(cs);
				tv.setOnClickListener(clk1);
				tv = (TextView) dlg.findViewById(R.id.group_3_item2_tv);
				tv.setTag(1);
				tv.setTextColor(cs);
				tv.setOnClickListener(clk1);
				tv = (TextView) dlg.findViewById(R.id.group_3_item3_tv);
				tv.setTag(2);
				tv.setTextColor(cs);
				tv.setOnClickListener(clk1);
				((View)tv.getParent()).findViewWithTag(importMode).setSelected(true);
				// The subshelf switch starts checked, and FileScanClickListener receives it so it
				// can read the choice when the scan starts.
				final CheckSwitchBox box = (CheckSwitchBox)dlg.findViewById(R.id.importfolder_cb);
				box.setLabelColor(com.fenneLin.theme.SkinManager.getInstance().dayColors[10].iValue);
				box.setSwitchChecked(true);
				box.setSwitchColor(SkinManager.getInstance().dayColors[4].iValue);
				box.setLabel("创建同目录子书架");
				((AutoSkinButton) dlg.findViewById(R.id.smart_search_tv)).setOnClickListener(
						new FileScanClickListener(this, dlg, box));
			}
			return;
		}

		if (v == scanAgainView)
		{
			if (this.canOperate(this.byLetter))
			{
				// Selection starts only when the adapter already has rows, so an empty list never
				// shows the toolbar.
				if (!this.selectionMode)
				{
					if (null != folderList && null != letterList
							&& null != listView.getWrappedAdapter()
							&& listView.getWrappedAdapter().getCount() > 0)
					{
						if (!selectionMode)
						{
							// Order matters: the bar is shown, then toggleSelectAll flips
							// selectionMode to true and resets every row to unselected before the
							// toolbar is shown.
							bottomBar.setVisibility(View.VISIBLE);
							this.toggleSelectAll();
							SelectionManager.show(this);
							SelectionManager.setTotal(folderList.size() - bookManager.groups.size()); // the files, not the folder headers
							// Toolbar items are listed as delete, import, share, the same order as
							// onAction's cases 0, 1 and 2.
							List<Map<String, Object>> menuitems = new ArrayList<Map<String, Object>>();
							Map<String, Object> del = new HashMap<String, Object>();
							del.put("text", "删除");
							del.put("image", R.drawable.seltool_del);
							del.put("color", Config.ReaderSec.iNightmode ? 0xFFC0C0C0 : 0xFFFFFFFF);
							menuitems.add(del);
							Map<String, Object> addtoshelf = new HashMap<String, Object>();
							addtoshelf.put("text", "导入书籍");
							addtoshelf.put("image", R.drawable.seltool_addtobookshelf);
							addtoshelf.put("color", Config.ReaderSec.iNightmode ? 0xFFC0C0C0 : 0xFFFFFFFF);
							menuitems.add(addtoshelf);
							Map<String, Object> downloadAll = new HashMap<String, Object>();
							downloadAll.put("text", "分享");
							downloadAll.put("image", R.drawable.seltool_share);
							downloadAll.put("color", Config.ReaderSec.iNightmode ? 0xFFC0C0C0 : 0xFFFFFFFF);
							menuitems.add(downloadAll);
							SelectionManager.setMenuItems(menuitems, this);
						}
					}
				}
			}
			return;
		}

		if (v == setPathView)
		{
			// The path picker opens only when BookManager2.scanState is not 1; its result returns
			// to onActivityResult with request code 100.
			if (com.fenneLin.books.BookManager2.scanState != 1)
			{
				Bundle b = new Bundle();
				b.putString("begin_path", Config.SystemSec.iBeginSearchPath);
				ActivityStackManager.getInstance().startActivityForResult(this, FilePathSelect.class, 100, b);
			}
			return;
		}

		// Switches between the two orderings, stores the choice, tells the manager and redraws the
		// list of the new ordering.
		if (v == fileNameView)
		{
			emptyView.setState(1);
			emptyView.setMessage("正在加载书籍");
			if (byLetter)
			{
				byFilenameText.setText(folderLabel);
				// The label and the stored preference are set for the ordering being switched to,
				// before byLetter itself flips.
				Config.PutBoolean("my_book_arrange_sequence", false);
			}
			else
			{
				byFilenameText.setText(letterLabel);
				Config.PutBoolean("my_book_arrange_sequence", true);
			}
			byLetter = !byLetter;
			this.bookManager.setByLetter(byLetter);
			// The refresh gets true when the new ordering's load state is 1, which clears the list
			// instead of showing stale rows.
			if (byLetter)
			{
				refreshLetterList(com.fenneLin.books.BookManager2.letterLoadState != 1 ? false : true);
			}
			else
			{
				refreshFolderList(com.fenneLin.books.BookManager2.folderLoadState != 1 ? false : true);
			}
			return;
		}
		
		// Tapping the empty view rescans, but only when the current ordering is neither loading
		// nor busy.
		if (v == emptyView && canOperate(byLetter))
		{
			bookManager.rescan();
			return;
		}
	}
	
	/**
	 * Shared by onCreate and the refresh methods so a list view found again still gets both item
	 * listeners.
	 */
	private void setupListListeners()
	{ 
		listView.setOnItemClickListener(new BookItemClickListener(this)); 
		listView.setOnItemLongClickListener(new BookItemLongClickListener(this)); 
	}
	/**
	 * Returns true only when both the load state and the busy state of the chosen ordering differ
	 * from 1; it reads only static manager fields.
	 */
	static boolean canOperate(boolean byLetter)
	{
		return byLetter?((com.fenneLin.books.BookManager2.letterLoadState != 1)
				&& (com.fenneLin.books.BookManager2.letterBusyState != 1))
				: ((com.fenneLin.books.BookManager2.folderLoadState != 1)
						&& (com.fenneLin.books.BookManager2.folderBusyState != 1));
	}
	
	/**
	 * Handles the path picker started with request code 100.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100)
		{
			if (resultCode == RESULT_OK)
			{
				// The chosen path arrives in the "default_intent_key" extra; it is stored, shown,
				// saved and then used by a rescan.
				Config.SystemSec.iBeginSearchPath = data.getStringExtra("default_intent_key");
				searchPathText.setText(pathPrefix + Config.SystemSec.iBeginSearchPath);
				Config.Save();
				bookManager.rescan();
			}
		}
	}
	
	/**
	 * Posts a ScrollToTopRunnable2 on the UI handler after the given delay in milliseconds.
	 */
	final void scheduleRefresh(int delay)
	{
		uiHandler.postDelayed(new ScrollToTopRunnable2(this), delay);
	}

	void scheduleQuickRefresh()
	{
		scheduleRefresh(300);
	}

	/**
	 * Builds a rectangle with a one-dp outline in the given colour and a fully transparent fill,
	 * since colour 0 has alpha 0.
	 */
	static Drawable createBorderDrawable(int color)
	{
		int px = AppUtils.dpToPx(1.0f);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(px);
		drawable.setColor(0);
		drawable.setStroke(px, color);
		return drawable;
	}

	/**
	 * Clears the adapter first so stale rows vanish, then shows the empty view with a zero count
	 * and a stop action.
	 */
	void showScanningState()
	{
		BookListAdapter adapter = (BookListAdapter) listView.getWrappedAdapter();
		if (null != adapter)
		{
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		emptyView.setMessage("正在扫描(0本)");
		emptyView.setHint("设置扫描路径可大大节省时间");
		emptyView.setActionText("点击停止扫描");
		emptyView.setState(1);
	}

	/**
	 * Runs a row action chosen from a menu: 0 deletes, 3 renames, 5 shares and 6 imports to the
	 * shelf; other options do nothing.
	 */
	void handleBookMenu(int index, int option)
	{
		selectedIndex = index;
		switch (option)
		{
			case 0:
			{
				bookManager.deleteBook(selectedIndex);
				break;
			}
			case 3:
			{
				int position = selectedIndex;
				// The rename dialog is prefilled with the row's name, or an empty text when the
				// name is null, and the callback receives the edit field.
				DialogBuilder builder = DialogBuilder.showEditDialog(this, 0).setTitle("重命名")
						.setButtons("确定", "取消", new String[0]).setFullscreen(Config.SystemSec.iAppFullscreen)
						.setButtonColors(0xFF4C4C4C, 0xFF888888);
				SlideDialog dlg = builder.getDialog();
				EditText edit = (EditText) dlg.findViewById(R.id.edit_entry);
				Map<String, Object> item;
				if (!byLetter)
				{
					item = folderList.get(position);
				}
				else
				{
					item = letterList.get(position);
				}
				edit.setText((String) item.get("name") == null ? "" : (String) item.get("name"));
				dlg.focusInput(edit, false);
				builder.setCallback(new TextInputConfirmCallback(this, edit));
				break;
			}
			case 5:
			{
				Map<String, Object> item;
				if (!byLetter)
				{
					item = folderList.get(selectedIndex);
				}
				else
				{
					item = letterList.get(selectedIndex);
				}
				// Row paths are joined without a separator, so "path" holds the directory prefix
				// and "name" the file name.
				String path = (String) item.get("path") + (String) item.get("name");
				// The file is checked on disk first; a missing file only shows a toast.
				if (new File(path).exists())
				{
					BookFileHelper.shareBook(this, ShareContent.create(path, (ArrayList) null));
					break;
				}
				Toast.makeText(getApplicationContext(), "~该书不存在~", Toast.LENGTH_SHORT).show();
				break;
			}
			// Adds the row's book to the shelf of groupId, unless the row is already marked
			// imported with value 1.
			case 6:
			{
				Map<String, Object> item;
				if (!byLetter)
				{
					item = folderList.get(selectedIndex);
				}
				else
				{
					item = letterList.get(selectedIndex);
				}
				if (item.get("imported") != null && ((Integer) item.get("imported")) == 1)
				{
					break;
				}
				String dir = (String) item.get("path");
				String name = (String) item.get("name");
				int type = BookFileHelper.getBookType(name);
				String path = dir + name;
				Map<String, Object> info = AppUtils.loadUcNovelInfo(path, name);
				// The title comes from the info loaded for the file when it holds "novel_name",
				// otherwise an empty string.
				long[] ret = Config.AddReadRecord(-1L, path,
						info != null && info.containsKey("novel_name") ? (String) info.get("novel_name") : "", type,
						0.0, (String) item.get("info"), null, false, false, 0, 0, Integer.valueOf(groupId));
				// A first result of -10 refreshes the bookshelf, shows a success toast and marks
				// the row through onBookImported.
				if (ret[0] == -10L)
				{
					MyApplication.getInstance().refreshBookshelf();
					Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
					bookManager.onBookImported(byLetter, item);
					break;
				}
				// Any other result except -1 marks the row when its flag is 0; otherwise, for
				// example with no "imported" key and a result of 5, it shows the already-on-shelf
				// toast.
				if (ret[0] != -1L)
				{
					if (item.get("imported") != null && ((Integer) item.get("imported")) == 0)
					{
						bookManager.onBookImported(byLetter, item);
						break;
					}
					Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
			{
				break;
			}
		}
	}

	/**
	 * Shows a bottom import dialog with a subshelf switch that starts checked;
	 * CheckedImportCallback gets the row and the switch.
	 */
	void showImportDialog(Map<String, Object> item)
	{
		DialogBuilder builder = DialogBuilder.showBottomLayout(this, R.layout.dlg_file_import_book, true)
				.setButtons("导入", null, new String[0]).setButtonColors(0xFF4C4C4C, 0xFF888888);
		CheckSwitchBox box = (CheckSwitchBox) builder.getDialog().findViewById(R.id.import_checkbox);
		box.setSwitchChecked(true);
		box.setLabel("创建同名子书架");
		box.setLabelColor(0xFF4C4C4C);
		box.setSwitchColor(SkinManager.getInstance().dayColors[4].iValue);
		builder.setCallback(new CheckedImportCallback(this, item, box));
	}

	/**
	 * Forwards an event code to the manager, doing nothing when no manager is set.
	 */
	void sendEventFour()
	{
		if (null != bookManager)
		{
			bookManager.sendEvent(4);
		}
	}

	void sendEventSix()
	{
		if (null != bookManager)
		{
			bookManager.sendEvent(6);
		}
	}

	/**
	 * Opens a file row in a reader; rows without "is_dir", and rows whose "is_dir" is true, are
	 * ignored.
	 */
	void openBook(int index)
	{
		Map<String, Object> item;
		if (byLetter)
		{
			item = letterList.get(index);
		}
		else
		{
			item = folderList.get(index);
		}
		if (item.containsKey("is_dir") && !((Boolean) item.get("is_dir")))
		{
			String path = (String) item.get("path") + (String) item.get("name");
			// BookFileHelper.isReadable gates the whole branch, so an unreadable file neither
			// opens nor gets marked.
			if (BookFileHelper.isReadable(path))
			{
				if (FileUtils.getExtension(path).equalsIgnoreCase("umd"))
				{
					// parse returns 0 on success. Type 1 goes to the text reader and type 2 to the
					// cartoon reader. Other types get a toast.
					if (UmdParser.getInstance().parse(path) == 0)
					{
						if (UmdParser.getInstance().contentType == 1)
						{
							Bundle bundle = new Bundle();
							bundle.putString("filename", path);
							bundle.putInt("groupid", groupId);
							TextReader.open(bundle);
						}
						else if (UmdParser.getInstance().contentType == 2)
						{
							Bundle bundle = new Bundle();
							bundle.putString("default_intent_key", path);
							ActivityStackManager.getInstance().startTopActivityByClass(ReaderOfUmdCartoon.class, bundle);
						}
						else
						{
							Toast.makeText(this, "不支持的UMD格式", Toast.LENGTH_SHORT).show();
						}
					}
				}
				else
				{
					Bundle bundle = new Bundle();
					bundle.putString("filename", path);
					bundle.putInt("groupid", groupId);
					TextReader.open(bundle);
				}
				// After opening, a missing or 0 "imported" flag becomes 1 and the adapter redraws;
				// a flag already 1 causes no redraw.
				if (item.get("imported") != null)
				{
					if (((Integer) item.get("imported")) == 0)
					{
						item.put("imported", 1);
						BaseAdapter adapter = (BaseAdapter) listView.getWrappedAdapter();
						if (null != adapter)
						{
							adapter.notifyDataSetChanged();
						}
					}
				}
				else
				{
					item.put("imported", 1);
					BaseAdapter adapter = (BaseAdapter) listView.getWrappedAdapter();
					if (null != adapter)
					{
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Flips the selection of all file rows between a header's start and end index; directory rows
	 * and rows without "is_dir" keep their state.
	 */
	void toggleSectionSelection(Map<String, Object> header)
	{
		int start = (Integer) header.get("start_index");
		int end = (Integer) header.get("end_index");
		int selectType;
		if (header.get("select_type") != null)
		{
			// The stored type alternates: none gives 1, then |1 - 1| = 0, then |0 - 1| = 1, so
			// repeated taps select and deselect the section.
			selectType = Math.abs(((Integer) header.get("select_type")) - 1);
		}
		else
		{
			selectType = 1;
		}
		header.put("select_type", selectType);
		List<Map<String, Object>> list;
		if (byLetter)
		{
			list = letterList;
		}
		else
		{
			list = folderList;
		}
		selectionMode = true;
		int size = list.size();
		// an end index of -1 means the section runs to the end of the list
		int limit = end != -1 ? end : size;
		// Example: start 3, end -1 and 10 rows visit rows 3 through 9.
		for (; start < limit; start++)
		{
			Map<String, Object> item = list.get(start);
			boolean isDir;
			if (item.containsKey("is_dir"))
			{
				isDir = (Boolean) item.get("is_dir");
			}
			else
			{
				isDir = true;
			}
			int type = (Integer) item.get("check_type");
			if (type == R.drawable.unselected)
			{
				// Only unselected file rows change when selecting, and only selected file rows
				// when deselecting, so the count is adjusted once per changed row.
				if (!isDir && selectType == 1)
				{
					item.put("check_type", R.drawable.selected_pin);
					SelectionManager.updateCount(Integer.MAX_VALUE);
				}
			}
			else if (type == R.drawable.selected_pin && !isDir && selectType == 0)
			{
				item.put("check_type", R.drawable.unselected);
				SelectionManager.updateCount(Integer.MIN_VALUE);
			}
		}
		BaseAdapter adapter = (BaseAdapter) listView.getWrappedAdapter();
		if (null != adapter)
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a bottom menu for one row with rename, share and delete entries; each listener
	 * receives the row index and the dialog.
	 */
	void showBookMenu(int index)
	{
		SlideDialog dlg = DialogBuilder.showBottomLayout(this, R.layout.dialog_mybooks_menu, false)
				.setButtons(null, null, new String[0]).setDialogCancelable(true).getDialog();
		dlg.findViewById(R.id.btnrenamegroup_ll)
				.setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_normal));
		dlg.findViewById(R.id.btnsharegroup_ll)
				.setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_normal));
		dlg.findViewById(R.id.btndeletegroup_ll)
				.setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_normal));
		AutoNightTextView renameView = (AutoNightTextView) dlg.findViewById(R.id.rename_tv);
		renameView.clearSkin();
		renameView.setColors(0xFF4C4C4C, 0xFF888888);
		renameView.setOnClickListener(new GroupRenameClickListener(this, index, dlg));
		AutoNightTextView shareView = (AutoNightTextView) dlg.findViewById(R.id.share_tv);
		shareView.clearSkin();
		shareView.setColors(0xFF4C4C4C, 0xFF888888);
		shareView.setOnClickListener(new GroupShareClickListener(this, index, dlg));
		AutoNightTextView deleteView = (AutoNightTextView) dlg.findViewById(R.id.delete_tv);
		deleteView.clearSkin();
		deleteView.setColors(0xFF4C4C4C, 0xFF888888);
		deleteView.setOnClickListener(new GroupDeleteClickListener(this, index, dlg));
	}

	/**
	 * Shows the list of the current ordering again; an empty one shows that nothing was found.
	 */
	void refreshBookList()
	{
		if (byLetter)
		{
			refreshLetterList(false);
		}
		else
		{
			refreshFolderList(false);
		}
		// Checked after the redraw, since the refresh may have just installed the first adapter or
		// emptied the list.
		if (listView.getWrappedAdapter() == null || listView.getWrappedAdapter().getCount() == 0)
		{
			emptyView.setState(0);
			emptyView.setMessage("没有找到书籍");
		}
	}

	void notifyListChanged()
	{
		BookListAdapter adapter = (BookListAdapter) listView.getWrappedAdapter();
		if (null != adapter)
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles toolbar and selection callbacks: Integer.MAX_VALUE selects all files,
	 * Integer.MIN_VALUE clears them, -1 ends selection, 1 imports, 0 deletes and 2 shares.
	 */
	@Override
	public void onAction(int option) 
	{ 
		switch (option)
		{
			case Integer.MAX_VALUE:
			{
				toggleItemCheck(-1);
				break; 
			} 

			case Integer.MIN_VALUE:
			{
				toggleItemCheck(-2);
				break; 
			} 

			case -1:
			{
				exitSelection(); 
				break; 
			} 

			// Import needs at least one selected book; the subshelf switch is hidden in folder
			// ordering, so it only applies to the letter ordering.
			case 1:
			{
				if (SelectionManager.getSelectedCount() > 0)
				{
					final DialogBuilder dlg = DialogBuilder.showBottomLayout(this, R.layout.dlg_file_import_book, true).setButtons("导入", null, new String[0]).setConfirmPadding(-1, 0xFFDCDCDC);
					final CheckSwitchBox box = (CheckSwitchBox)dlg.getDialog().findViewById(R.id.import_checkbox);
					box.setSwitchChecked(true);
					box.setLabel("创建同名子书架");
					box.setLabelColor(0xFF4C4C4C);
					box.setSwitchColor(com.fenneLin.theme.SkinManager.getInstance().dayColors[4].iValue);
					if (!byLetter)
					{
						box.setVisibility(View.GONE);
					}
					dlg.setCallback(new CheckSwitchCallback(this, box));
				}
				else
				{
					Toast.makeText(this, "请先选择书籍", Toast.LENGTH_SHORT).show();
				}
				break; 
			}

			// Delete asks for confirmation first; MyBooksDeleteCallback does the work after the
			// user confirms.
			case 0:
			{
				if (SelectionManager.getSelectedCount() > 0)
				{
					DialogBuilder.showDefaultDialog(this, true).setTitle("确定删除所标记的全部文件？").setButtons("删除", null, new String[0]).setConfirmPadding(-1, 0xFFDCDCDC).setCallback(new MyBooksDeleteCallback(this));
				}
				else
				{
					Toast.makeText(this, "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
				}
				break; 
			}
			
			// Share is handed straight to the manager without a selection count check.
			case 2:
			{
				this.bookManager.shareSelected();
				break; 
			} 
			default: 
			{
				break;
			}
		}
	}

	/**
	 * Rebuilds the letter-ordering adapter; with full false it shows the current rows and asks the
	 * manager for the list, with full true it shows an empty list and clears the shared header
	 * data.
	 */
	void refreshLetterList(boolean full)
	{
		List<Map<String, Object>> selflist = new ArrayList<Map<String, Object>>();
		Map<String, Object> headerMap =  this.headerMap;
		// Outside letter ordering, or before letterList exists, only the manager request is made.
		if (byLetter && (null != letterList))
		{
			copyFileItems(selflist);
			// Recreates the list view with the same settings as onCreate when the field is null,
			// including the item listeners.
			if (null == listView)
			{
				listView = (PinnedHeaderPullToRefreshListView) this.findViewById(R.id.filemanListView);
				listView.setLongClickable(true);
				listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.mybookslist_item_header, listView, false));
				listView.setPullMode(15);
				listView.setDividerHeight(0);
				listView.setSelector(R.drawable.transparentbg);
				listView.setEmptyView(this.emptyView);
				setupListListeners();
			}
			listView.setLayoutAnimation(listLayoutAnimation);
			if (!full)
			{
				listView.setPinnedHeaderView(LayoutInflater.from(MyBooksActivity.this).inflate(R.layout.mybookslist_item_header, listView, false));
				if (null == listView.getWrappedAdapter())
				{
					BookListAdapter adapter = new BookListAdapter(this, this, selflist,headerMap);
					listView.setAdapter(adapter);
				}
				else
				{
					BookListAdapter adapter = (BookListAdapter) listView.getWrappedAdapter();
					adapter.setLetterItems(selflist, headerMap);
					adapter.notifyDataSetChanged();
				}
				listView.setOnScrollListener(scrollListener);
				// With no rows a ScrollToTopRunnable2 is scheduled 800 ms later.
				if (0 >= selflist.size())
				{
					scheduleRefresh(800);
				}
				com.fenneLin.books.BookManager2.requestList(byLetter);
			}
			else
			{
				// The copied rows are discarded here, so a full refresh always ends with an empty
				// adapter.
				selflist.clear();
				headerMap.clear();
				listView.setPinnedHeaderView(LayoutInflater.from(MyBooksActivity.this).inflate(R.layout.mybookslist_item_header, listView, false));
				if (null == listView.getWrappedAdapter())
				{
					BookListAdapter adapter = new BookListAdapter(this, this, selflist, headerMap);
					listView.setAdapter(adapter);
				}
				else
				{
					BookListAdapter adapter = (BookListAdapter) listView.getWrappedAdapter();
					adapter.setLetterItems(selflist, headerMap);
					adapter.notifyDataSetChanged();
				}
				listView.setOnScrollListener(scrollListener);
			}
			// Scrolls back to the first row after either kind of refresh.
			this.listView.setSelection(0);
		}
		else
		{
			com.fenneLin.books.BookManager2.requestList(byLetter);
		}
	}
	
	/**
	 * Copies every letter row into the target, but clears it again when no row is a file, so a
	 * list of only headers shows as empty.
	 */
	private void copyFileItems(List<Map<String, Object>> to)
	{
		int i, count;
		Map<String, Object> item;
		int direcount = 0;
		for (i = 0, count = this.letterList.size(); i < count; ++i)
		{
			item = letterList.get(i);
			if (item.containsKey("is_dir") && !((Boolean)item.get("is_dir")))
			{
				++direcount;
			}
			to.add(item);
		}
		// Example: three rows that are all headers give a count of 0 and an empty target; one file
		// row among them keeps all four rows.
		if (0 == direcount)
		{
			to.clear();
		}
	}
	
	/**
	 * Rebuilds the folder-ordering adapter like refreshLetterList, using a copy of folderList and
	 * of checkedPaths; unlike the letter version it does nothing at all outside folder ordering or
	 * before folderList exists.
	 */
	void refreshFolderList(boolean full)
	{
		List<Map<String, Object>> selflist = new ArrayList<Map<String, Object>>();
		List<String> headerlist = new ArrayList<String>();
		headerlist.addAll(checkedPaths);

		if (!byLetter && (null != folderList))
		{
			selflist.addAll(folderList);
			if (null == listView)
			{
				listView = (PinnedHeaderPullToRefreshListView) this.findViewById(R.id.filemanListView);
				listView.setLongClickable(true);
				listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_item_header, listView, false));
				listView.setPullMode(15);
				listView.setDividerHeight(0);
				listView.setSelector(R.drawable.transparentbg);
				listView.setEmptyView(this.emptyView);
				setupListListeners();
			}
			listView.setLayoutAnimation(listLayoutAnimation);
			if (!full)
			{
				listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_item_header, listView, false));
				listView.setPullMode(15);
				if (null == listView.getWrappedAdapter())
				{
					BookListAdapter adapter = new BookListAdapter(this, this, selflist, headerlist);
					listView.setAdapter(adapter);
				}
				else
				{
					BookListAdapter adapter = (BookListAdapter) listView.getWrappedAdapter();
					adapter.setFolderItems(selflist, headerlist);
					adapter.notifyDataSetChanged();
				}
				listView.setOnScrollListener(scrollListener);
				// With no rows a ScrollToTopRunnable2 is scheduled 800 ms later, then the manager
				// is asked for the list.
				if (0 >= selflist.size())
				{
					scheduleRefresh(800);
				}
				com.fenneLin.books.BookManager2.requestList(byLetter);
			}
			else
			{
				// Both copies are emptied, so a full refresh shows no rows and no headers.
				selflist.clear();
				headerlist.clear();
				listView.setPinnedHeaderView(LayoutInflater.from(MyBooksActivity.this).inflate(R.layout.list_item_header, listView, false));
				if (null == listView.getWrappedAdapter())
				{
					BookListAdapter adapter = new BookListAdapter(this, this, selflist, headerlist);
					listView.setAdapter(adapter);
				}
				else
				{
					BookListAdapter adapter = (BookListAdapter) listView.getWrappedAdapter();
					adapter.setFolderItems(selflist, headerlist);
					adapter.notifyDataSetChanged();
				}
				listView.setPullMode(15);
				listView.setOnScrollListener(scrollListener);
			}
			this.listView.setSelection(0);

		}
	}

	// -1 selects all files, -2 deselects all, any other value toggles that item
	void toggleItemCheck(int index)
	{
		int count;
		List<Map<String, Object>> list;
		Map<String, Object> item;
		// Works on the list of the current ordering; rows without "is_dir" count as directories
		// and are never checked.
		if (byLetter)
		{
			list = letterList;
			count = letterList.size();
		}
		else
		{
			list = folderList;
			count = folderList.size();
		}
		int filecount = 0;
		// Selecting all counts the file rows and passes that number; example: 2 headers and 5
		// files give updateCount(5).
		if (-1 == index)
		{
			selectionMode = true;
			for (int i = 0, len = count; i < len; ++i)
			{
				item = list.get(i);
				boolean isDir = true;
				if (item.containsKey("is_dir"))
				{
					isDir = (Boolean) item.get("is_dir");
				}
				if (!isDir)
				{
					item.put("check_type", R.drawable.selected_pin);
					++filecount;
				}
			}
			// Passes the real count here, while single toggles below pass Integer.MAX_VALUE for
			// one checked row and Integer.MIN_VALUE for one unchecked row.
			SelectionManager.updateCount(filecount);
		}
		else if (-2 == index)
		{
			for (int i = 0, len = count; i < len; ++i)
			{
				item = list.get(i);
				boolean isDir = true;
				if (item.containsKey("is_dir"))
				{
					isDir = (Boolean) item.get("is_dir");
				}
				if (!isDir)
				{
					item.put("check_type", R.drawable.unselected);
				}
			}
			// Clearing all passes 0 but, unlike selecting all, leaves selectionMode as it is.
			SelectionManager.updateCount(0);
		}
		else
		{
			item = list.get(index);
			int type = (Integer) item.get("check_type");
			// A row whose "check_type" is neither drawable is left unchanged.
			if (type == R.drawable.unselected)
			{
				boolean isDir = true;
				if (item.containsKey("is_dir"))
				{
					isDir = (Boolean) item.get("is_dir");
				}
				if (!isDir)
				{
					item.put("check_type", R.drawable.selected_pin);
					SelectionManager.updateCount(Integer.MAX_VALUE);
				}
			}
			else if (type == R.drawable.selected_pin)
			{
				boolean isDir = true;
				if (item.containsKey("is_dir"))
				{
					isDir = (Boolean) item.get("is_dir");
				}
				if (!isDir)
				{
					item.put("check_type", R.drawable.unselected);
					SelectionManager.updateCount(Integer.MIN_VALUE);
				}
			}
		}
		BaseAdapter adapter = (BaseAdapter) this.listView.getWrappedAdapter();
		if (null != adapter)
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns whether selection mode was active, which onKeyDown uses to decide whether back
	 * closes the screen.
	 */
	final boolean exitSelection()
	{
		boolean ret = selectionMode;
		if (selectionMode)
		{
			bottomBar.setVisibility(View.GONE);
			// toggleSelectAll flips selectionMode back to false and restores normal row icons
			// before the toolbar is dismissed.
			this.toggleSelectAll();
			SelectionManager.dismiss();
		}
		return ret;
	}
	
	/**
	 * Flips selectionMode and rewrites every row of the current ordering: entering marks each row
	 * and header unselected, leaving sets "check_type" to 0 and the header icon to the smart
	 * import drawable.
	 */
	private void toggleSelectAll()
	{
		int count;
		List<Map<String, Object>> list;
		Map<String, Object> item;
		selectionMode = !selectionMode;
		if (!byLetter)
		{
			list = folderList;
			count = folderList.size();
		}
		else
		{
			list = letterList;
			count = letterList.size();
		}
		// Both branches reset "opened" and "head_opened" to 0, so no row stays expanded across a
		// mode change.
		if (selectionMode)
		{
			for (int i = 0, len = count; i < len; ++i)
			{
				item = list.get(i);
				item.put("check_type", R.drawable.unselected);
				item.put("header_type", R.drawable.unselected);
				item.put("opened", 0);
				item.put("head_opened", 0);
			}
		}
		else
		{
			for (int i = 0, len = count; i < len; ++i)
			{
				item = list.get(i);
				item.put("check_type", 0);
				item.put("header_type", R.drawable.mybooks_smart_import);
				item.put("opened", 0);
				item.put("head_opened", 0);
			}
		}
		BaseAdapter adapter = (BaseAdapter) this.listView.getWrappedAdapter();
		if (null != adapter)
		{
			adapter.notifyDataSetChanged();
		}
	}
}
