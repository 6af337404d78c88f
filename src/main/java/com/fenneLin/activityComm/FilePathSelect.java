/*
 * Lets the user browse directories one level at a time and returns the chosen directory path to
 * the caller. onCreate works out the starting path from the "begin_path" extra, builds a
 * fade-and-slide layout animation and calls refreshList. refreshList wires up the toolbar and list
 * on its first run, then rebuilds dirItems from the BookInfoBuilder listing of currentPath. The
 * static helpers goToParent, enterDirectory and selectDirectory change currentPath and
 * selectedName on the instance they are given, then refresh the list or finish. currentPath is
 * kept ending in "/" because child names are appended to it directly.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.config.Config;
import com.fenneLin.book.BookInfoBuilder;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.PathUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 目录选择界面，逐级浏览目录，并把选中的目录路径返回给调用者。
 */
public class FilePathSelect extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * 当前目录
	 */
	String currentPath = null;
	/**
	 * 当前选择的条目
	 */
	String selectedName = null;
	/**
	 * 用来显示条目的Listview
	 */
	ListView listView;
	/**
	 * 文件管理器框架使用的辅助类，负责文件的简单管理
	 */
	BookInfoBuilder fileBrowser;
	/**
	 * 当前内容数据，ListView即根据此数据来显示
	 */
	List<Map<String, Object>> dirItems = null;
	/**
	 * 当前列表显示的动画
	 */
	LayoutAnimationController listAnimation;
	/**
	 * 标题按钮
	 */
	private ImageView backButton, newFolderButton;
	/**
	 * 手势识别
	 */
	private GestureDetector gestureDetector;
	/**
	 * 标题的Text
	 */
	private AlignedTextView titleText;
	/**
	 * 目录是否优先显示
	 */
	private boolean dirsFirst = true;

	/**
	 * 回到上一级目录，并选中刚离开的目录
	 */
	static void goToParent(FilePathSelect select)
	{
		// A null result leaves everything unchanged. Otherwise the first part becomes the new
		// current path and the second is kept so refreshList can scroll back to the directory just
		// left.
		String[] parts = PathUtils.splitPath(select.currentPath);
		if (parts != null)
		{
			select.currentPath = parts[0];
			select.selectedName = parts[1];
			select.listAnimation.setOrder(LayoutAnimationController.ORDER_REVERSE);
			select.refreshList();
		}
	}

	/**
	 * 进入列表中指定位置的子目录
	 */
	static void enterDirectory(FilePathSelect select, int position)
	{
		String path = select.currentPath + (String) select.dirItems.get(position).get("name");
		// With no remembered name, refreshList leaves ss at -1, which becomes 0 after the
		// back-item shift, so the list opens at the top.
		select.selectedName = null;
		select.currentPath = path + "/";
		select.listAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
		select.refreshList();
	}

	/**
	 * 选定列表中指定位置的目录，把路径返回给调用者并关闭界面
	 */
	static void selectDirectory(FilePathSelect select, int position)
	{
		// The launching intent is reused as the result carrier. The path is returned under
		// "default_intent_key" and always ends in "/".
		Intent intent = select.getIntent();
		select.currentPath = select.currentPath + (String) select.dirItems.get(position).get("name") + "/";
		intent.putExtra("default_intent_key", select.currentPath);
		select.setResult(RESULT_OK, intent);
		select.finish();
	}

	/**
	 * 刷新当前目录的列表，首次调用时初始化各控件
	 */
	final void refreshList()
	{
		// listView being null marks the first call. Views and listeners are looked up and attached
		// only once, and later calls just rebuild the data.
		if(listView==null)
		{
			backButton = (ImageView)findViewById(R.id.toolbar_left_btn);
			backButton.setOnClickListener(this);
			backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
			backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back));
			newFolderButton = (ImageView)findViewById(R.id.toolbar_right_btn);
			newFolderButton.setVisibility(View.INVISIBLE);
			newFolderButton.setOnClickListener(this);
			newFolderButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
			newFolderButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_newfolder));
			listView = (ListView)findViewById(R.id.filemanListView);
			listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
			listView.setDivider(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
			// Touches on the list go to onTouch, which feeds them to gestureDetector for fling
			// handling.
			listView.setOnTouchListener(this);
			listView.setLongClickable(true);
			listView.setOnItemClickListener(new FilePathSelectItemClickListener(this));
			listView.setOnItemLongClickListener(new FilePathSelectItemLongClickListener(this));
		}
		/**
		 * 当前路径
		 */
		TextView dir = (TextView)findViewById(R.id.fileman_dir);
		dir.setText(currentPath);
		String Path = currentPath;
		String selected = selectedName;
		if (dirItems == null)
			dirItems = new ArrayList<Map<String, Object>>();
		dirItems.clear();
		// The builder is created once with the hidden-files setting; later refreshes only point it
		// at the new path.
		if (fileBrowser == null)
			fileBrowser = new BookInfoBuilder(Path, Config.FilemanSec.iHideFilesVisible);
		else
			fileBrowser.setPath(Path);
		// ss is the index of the row to scroll to, with -1 meaning none; indexAdd is 1 when a back
		// row is inserted at the top.
		int indexAdd = 0, ss = -1;
		// With no file list, only the back row is shown. ss ends at 0 off the root and at -1 at
		// the root.
		if (fileBrowser.files==null)
		{
			if (!isRoot())
			{
				addBackItem();
				indexAdd = 1;
			}
			ss = ss + indexAdd;
		}
		else
		{
			fileBrowser.sort(0, 2, dirsFirst);
			ss = -1;
			Vector<File> fList = fileBrowser.files;
			int dirIndex = 0;
			for (int i = 0; i < fList.size(); i++)
			{
				File f = fList.get(i);
				// Only directories are listed; plain files are skipped.
				if (!f.isDirectory())
					continue;
				int imageId = R.drawable.folder;
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("image", imageId);
				item.put("name", f.getName());
				item.put("tail_imageid",0x01);
				// Only the first case-insensitive match is taken. dirIndex counts directories
				// only, so it equals the row position before the back row is prepended.
				if (selected != null && ss == -1 && selected.equalsIgnoreCase(f.getName()))
					ss = dirIndex;
				dirItems.add(item);
				dirIndex++;
			}
			if (!isRoot())
			{
				addBackItem();
				indexAdd = 1;
			}
			ss = ss + indexAdd;
		}
		BaseAdapter adapter = (BaseAdapter)listView.getAdapter();
		if(adapter!=null)
		{
			adapter.notifyDataSetChanged();
		}
		else
		{
			FilePathSelectAdapter itemAdapter = new FilePathSelectAdapter(this,this,dirItems);
			BookListAdapter3 wrapper = new BookListAdapter3(itemAdapter,R.layout.filepathselect_listview_item);
			listView.setAdapter(wrapper);
		}
		// Scrolls so the selected row sits two rows below the top when possible. For example, ss 5
		// gives setSelection(3), while ss 0 or 1 is passed unchanged.
		int imm = ss;
		if (imm >= 2)
			imm = imm - 2;
		listView.setSelection(imm);
		listView.setLayoutAnimation(listAnimation);
	}

	/**
	 * 是否是根目录
	 */
	final boolean isRoot()
	{
		// Only the exact string "/" counts as root.
		return currentPath.equals("/");
	}
	/**
	 * 添加backItem，用来回到上一级目录
	 */
	private void addBackItem()
	{
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("image", R.drawable.back_list);
		item.put("name", getString(R.string.touchback));
		item.put("tail_imageid",0x00);
		// Inserted at position 0 so the back row is always first, ahead of all directories.
		dirItems.add(0,item);
	}
	/**
	 * 应用当前皮肤的背景和文字颜色
	 */
	@Override
	public final void applyTheme()
	{
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
		titleText.setTitleColor(SkinManager.getInstance().dayColors[0].iValue);
		this.getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[]{}));
		((TextView)(findViewById(R.id.headtitle))).setTextColor(SkinManager.getInstance().dayColors[2].iValue);
		((TextView)(findViewById(R.id.fileman_dir))).setTextColor(SkinManager.getInstance().dayColors[2].iValue);
		View view = findViewById(R.id.tip_tv);
		view.setBackgroundColor(SkinManager.getShadowColor());
		((TextView)view).setTextColor(SkinManager.getInstance().dayColors[4].iValue);
	}
	/**
	 * 标题按钮事件响应
	 */
	@Override
	public void onClick(View view)
	{
		// Only the back button is handled here. It ends the activity as cancelled, with no path.
		if(view==backButton)
		{
			setResult(RESULT_CANCELED);
			FilePathSelect.this.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filepathselectview);
		titleText = (AlignedTextView)findViewById(R.id.title_tv);
		titleText.applyDefaultStyle();
		titleText.setAlignment(2);
		titleText.setAlignedText("路径选择");
		/**
		 * 根据参数初始化路径；未给定路径时使用存储卡目录（不可读时为根目录），给定的路径不存在时使用存储卡目录
		 */
		Bundle extras = getIntent().getExtras();
		// With no extras, currentPath stays null and the default below applies.
		if (extras != null)
			currentPath = extras.getString("begin_path");
		if (currentPath == null)
		{
			if(DeviceEnvironment.getInstance().readable)
			{
				currentPath = DeviceEnvironment.externalPath+"/";
			}
			else
			{
				currentPath = "/";
			}
		}
		else
		{
			// An existing given path is kept as passed; only a missing one is replaced with the
			// external storage path.
			File file = new File(currentPath);
			if (!file.exists())
			{
				currentPath = DeviceEnvironment.externalPath+"/";
			}
		}
		/**
		 * listview动画及其他部分的初始化
		 */
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF,0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		listAnimation = new LayoutAnimationController(set, 0.5f);
		refreshList();
		applyTheme();
		// Built after refreshList has attached the touch listener; onTouch relies on it being set
		// once onCreate returns.
		gestureDetector = new GestureDetector(new FilePathSelectFlingListener(this));
	}
	@Override
	public boolean onTouch(View iv, MotionEvent me)
	{
		// The detector's return value decides whether the touch is consumed.
		return gestureDetector.onTouchEvent(me);
	}
}
