/*
 * Shows the search results held in BookInfoBuilder.searchResults, wrapped in filelet, and mirrors
 * its files vector into items, one map per file, for the adapter. sortAndRefresh is the only place
 * that rebuilds items, so any change to filelet needs a call to it, and that call also resets the
 * selection marks. The static helpers act on an activity passed in, and the click, menu and dialog
 * listeners built here hold this same activity. The long-press menu sends numeric ids to
 * FileSearchResultMenuHandler. Deletion runs through onDoTask and onComplete with a "type" of 0.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.book.BookInfoBuilder;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ListMenuDialog;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.BookFileInfo;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 文件搜索结果：列出文件管理器搜到的文件，可排序、打开、多选删除，长按菜单里剪切、复制、重命名、
 * 分享、加入书架、导入皮肤或字体
 */
public class FileSearchResult extends BaseActivity implements View.OnClickListener {

	/* 皮肤包（zip 格式）的扩展名 */
	static final String SKIN_EXTENSION = "skin";

	/* 搜到的文件，items 与其 files 一一对应 */
	BookInfoBuilder filelet;
	/**
	 * Row positions match indices in filelet.files after each rebuild, and deleteItem(i) and
	 * markForClipboard(position) rely on that.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	ListView listView;
	Dialog menuDialog;
	/**
	 * Holds the row whose long-press menu was opened last.
	 */
	int selectedPosition;
	boolean selectMode = false;
	int bookGroupId;
	/* 排序方式：0 名称，1 类型，2 大小，3 时间；只在本界面有效 */
	int sortType;
	boolean sortAscend;
	int fileFolderOrderType;

	private View titleLayout;
	private ImageView leftButton;
	private ImageView rightButton;
	private View selectBar;
	private TextView deleteButton;
	private TextView cancelButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_search_result);
		// The book group is Integer.MAX_VALUE when the opener gave none; openItem passes it to the
		// reader as "groupid".
		bookGroupId = getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);
		sortType = Config.FilemanSec.iSortType;
		sortAscend = Config.FilemanSec.iSortAscend;
		fileFolderOrderType = Config.FilemanSec.iFileFolderOrderType;
		filelet = new BookInfoBuilder(BookInfoBuilder.searchResults);
		titleLayout = findViewById(R.id.title_layout);
		((TextView) findViewById(R.id.headtitle)).setText("搜索结果");
		leftButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);
		rightButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		rightButton.setOnClickListener(this);
		selectBar = findViewById(R.id.select_bar);
		deleteButton = (TextView) findViewById(R.id.select_delete_tv);
		deleteButton.setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.select_cancel_tv);
		cancelButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.result_lv);
		listView.setOnItemClickListener(new FileSearchResultItemClickListener(this));
		listView.setOnItemLongClickListener(new FileSearchResultItemLongClickListener(this));
		FileSearchResultAdapter adapter = new FileSearchResultAdapter(this, this, items);
		// The casts to BaseAdapter in this class act on this wrapper, which getAdapter returns.
		listView.setAdapter(new BookListAdapter3(adapter, R.layout.file_search_result_item));
		applyTheme();
		sortAndRefresh();
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		titleLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		((TextView) findViewById(R.id.headtitle)).setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		leftButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		rightButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toptool_sort, new int[0]));
		listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[] { 0 }));
		listView.setDivider(SkinManager.getDrawable2(R.drawable.divider, new int[] { 0 }));
	}

	/**
	 * 按当前排序方式重排结果并刷新列表；多选标记随之清除
	 */
	final void sortAndRefresh() {
		// filelet's own files are sorted first, and items is rebuilt from them, so row positions
		// follow the new order.
		filelet.sort(sortType, fileFolderOrderType, sortAscend);
		items.clear();
		Vector<File> files = filelet.files;
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", file.getName());
			map.put("path", file.getParent() + "/");
			map.put("is_dir", file.isDirectory());
			// Folders get the folder icon and no size. Files get an icon chosen through
			// FileUtils.getIconOffset on the name, and a formatted size under "info".
			if (file.isDirectory()) {
				map.put("image", R.drawable.folder);
			} else {
				map.put("image", 2130838008 + FileUtils.getIconOffset(file.getName()));
				map.put("info", FileUtils.formatSize(file.length()));
			}
			// A rebuild drops all marks: in select mode every row starts again unselected, and
			// outside it 0 shows no mark.
			map.put("check_type", selectMode ? R.drawable.unselected : 0);
			items.add(map);
		}
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	private String pathAt(int position) {
		Map<String, Object> item = items.get(position);
		// Joins the two parts stored by sortAndRefresh: "/sdcard/a/" and "b.txt" give
		// "/sdcard/a/b.txt".
		return (String) item.get("path") + (String) item.get("name");
	}

	/* 多选模式下切换一项的选中标记 */
	static void toggleCheck(FileSearchResult activity, int position) {
		Map<String, Object> item = activity.items.get(position);
		// Flips between the two mark drawables, comparing them by resource id.
		if ((Integer) item.get("check_type") == R.drawable.selected_pin)
			item.put("check_type", R.drawable.unselected);
		else
			item.put("check_type", R.drawable.selected_pin);
		((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
	}

	/* 打开一项：目录到文件管理器中打开，书籍进阅读，皮肤和字体询问导入，压缩包进压缩包浏览 */
	static void openItem(FileSearchResult activity, int position) {
		String path = activity.pathAt(position);
		// Folders are tested first, then book files, then the extensions, so a file that FileUtils
		// counts as a book never reaches the skin, font or zip branches. A folder gets a trailing
		// slash before openPath, and this screen closes.
		if ((Boolean) activity.items.get(position).get("is_dir")) {
			Fileman.openPath(path + "/");
			activity.finish();
		} else if (FileUtils.isBookFile(path)) {
			Bundle bundle = new Bundle();
			bundle.putString("filename", path);
			bundle.putInt("groupid", activity.bookGroupId);
			TextReader.open(bundle);
		} else if (BookFileInfo.getExtension(path).equalsIgnoreCase(SKIN_EXTENSION)) {
			// The extension tests ignore case, so "x.SKIN" and "a.TTF" both match.
			DialogBuilder.showDefaultDialog(activity, true).setTitle("导入并启用皮肤包?")
					.setButtons("导入", null, new String[0]).setCallback(new ImportThemeConfirmListener(activity, path));
		} else if (BookFileInfo.getExtension(path).equalsIgnoreCase("ttf")) {
			String fontName = new BookFileInfo(path).getTitle();
			DialogBuilder.showDefaultDialog(activity, true).setTitle("导入字体\"" + fontName + "\"到阅读字体库？")
					.setButtons("导入", null, new String[0])
					.setCallback(new ImportFontConfirmListener(activity, fontName, path));
		} else if (BookFileInfo.getExtension(path).equalsIgnoreCase("zip")) {
			Bundle bundle = new Bundle();
			bundle.putString("filename", path);
			bundle.putString("compress_type", "zip");
			ActivityStackManager.getInstance().startTopActivityByClass(ZipFileView.class, bundle);
		} else if (!FileUtils.openWithSystem(path)) {
			// Any other file goes to the system, and this toast appears only when openWithSystem
			// returns false.
			Toast.makeText(activity, "无法打开：找不到合适的应用程序", Toast.LENGTH_SHORT).show();
		}
	}

	/* 长按菜单：每项的序号交给 FileSearchResultMenuHandler */
	static void showItemMenu(FileSearchResult activity, int position) {
		activity.selectedPosition = position;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Each map is one menu row, in which "itemN" and "idN" pair a label with the id the
		// handler receives. Multi-select has the id -1.
		rows.add(menuRow(new String[] { "删除", "剪切", "复制", "重命名" }, new int[] { 0, 1, 2, 3 }));
		rows.add(menuRow(new String[] { "打开所在目录", "分享", "多选" }, new int[] { 4, 5, -1 }));
		String path = activity.pathAt(position);
		String ext = BookFileInfo.getExtension(path);
		// At most one extra row is added, chosen by the first match in this order: image, book,
		// skin, font. Other files get only the two common rows.
		if (PictureBrowser.isImageFile(path)) {
			rows.add(menuRow(new String[] { "设为阅读背景" }, new int[] { 9 }));
		} else if (FileUtils.isBookFile(path)) {
			rows.add(menuRow(new String[] { "添加到书架" }, new int[] { 6 }));
		} else if (ext.equalsIgnoreCase(SKIN_EXTENSION)) {
			rows.add(menuRow(new String[] { "导入皮肤" }, new int[] { 7 }));
		} else if (ext.equalsIgnoreCase("ttf")) {
			rows.add(menuRow(new String[] { "导入字体" }, new int[] { 8 }));
		}
		// selectedPosition, set first, records the row that the chosen id applies to.
		activity.menuDialog = ListMenuDialog.create(activity, rows, new FileSearchResultMenuHandler(activity));
	}

	private static Map<String, Object> menuRow(String[] texts, int[] ids) {
		Map<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < texts.length; i++) {
			// Keys count from 1, so three labels give item1 to item3 and id1 to id3. ids must be
			// at least as long as texts.
			row.put("item" + (i + 1), texts[i]);
			row.put("id" + (i + 1), ids[i]);
		}
		return row;
	}

	/* 进入多选模式，底部显示删除和取消 */
	static void enterSelectMode(FileSearchResult activity) {
		// On entry every row starts unselected, even a row that was marked before.
		activity.selectMode = true;
		for (Map<String, Object> item : activity.items)
			item.put("check_type", R.drawable.unselected);
		activity.selectBar.setVisibility(View.VISIBLE);
		((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
	}

	private void exitSelectMode() {
		selectMode = false;
		// Leaving select mode clears the marks on every row and hides the bar.
		for (Map<String, Object> item : items)
			item.put("check_type", 0);
		selectBar.setVisibility(View.GONE);
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/* 剪切、复制：路径放入剪贴板，回到文件管理器后粘贴 */
	static void cutItem(FileSearchResult activity, int position) {
		// Fileman.fileOpType is 2 for a cut and 1 for a copy; filelet then marks the same position
		// for the clipboard.
		Fileman.fileOpType = 2;
		activity.filelet.markForClipboard(position);
	}

	static void copyItem(FileSearchResult activity, int position) {
		Fileman.fileOpType = 1;
		activity.filelet.markForClipboard(position);
	}

	static void showRenameDialog(FileSearchResult activity, int position) {
		DialogBuilder builder = DialogBuilder.showEditDialog(activity, 0);
		EditText input = (EditText) builder.getDialog().findViewById(R.id.edit_entry);
		String name = (String) activity.items.get(position).get("name");
		input.setHint("新名称");
		input.setText(name);
		// Only the first nameLength(name) characters are preselected, so typing replaces that part
		// and keeps the rest of the name.
		input.setSelection(0, BookFileInfo.nameLength(name));
		builder.setTitle("重命名").setButtons("确定", "取消").setCallback(new RenameConfirmListener(activity, input, position));
	}

	static void shareFile(FileSearchResult activity, String path) {
		ArrayList<Uri> uris = BookInfoBuilder.collectUris(path, null);
		// A null or empty list shows the hint instead of opening a share.
		if (uris != null && uris.size() > 0)
			FileUtils.shareFiles(activity, uris);
		else
			Toast.makeText(activity, "请选择文件或者非空文件夹", Toast.LENGTH_SHORT).show();
	}

	private void showSortDialog() {
		// The sort panel is placed at an offset equal to the title bar's height.
		SlideDialog dialog = DialogBuilder.showPositioned(this, R.layout.file_sort_prop, titleLayout.getHeight(), true)
				.getDialog();
		dialog.findViewById(R.id.horiline_0).setBackgroundColor(SkinManager.getInstance().titleBarColors[1]);
		dialog.findViewById(R.id.horiline_1).setBackgroundColor(SkinManager.getInstance().titleBarColors[1]);
		Drawable[] bgDrawables = new Drawable[] { null,
				SkinManager.createRoundedBackground(SkinManager.getInstance().titleBarColors[0], new Object[0]) };
		ColorStateList colors = AppUtils.createSelectedColorStateList(SkinManager.getInstance().titleBarColors[1],
				SkinManager.getInstance().titleBarColors[0]);
		((TextView) dialog.findViewById(R.id.category_tv)).setTextColor(SkinManager.getInstance().titleBarColors[0]);
		((TextView) dialog.findViewById(R.id.sort_tv)).setTextColor(SkinManager.getInstance().titleBarColors[0]);
		((TextView) dialog.findViewById(R.id.priority_tv)).setTextColor(SkinManager.getInstance().titleBarColors[0]);
		SortTypeClickListener typeClick = new SortTypeClickListener(this, dialog);
		int[] typeIds = { R.id.byname_tv, R.id.bytype_tv, R.id.bysize_tv, R.id.bytime_tv };
		for (int i = 0; i < typeIds.length; i++) {
			TextView v = (TextView) dialog.findViewById(typeIds[i]);
			// Tag i uses the same values as sortType, so the button for the current sort type
			// starts selected.
			v.setTag(Integer.valueOf(i));
			v.setTextColor(colors);
			v.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
			v.setOnClickListener(typeClick);
			v.setSelected(sortType == i);
		}
		SortOrderClickListener orderClick = new SortOrderClickListener(this, dialog);
		FoldFirstToggleClickListener folderClick = new FoldFirstToggleClickListener(this, dialog);
		int[] otherIds = { R.id.ascsort_tv, R.id.dessort_tv, R.id.fold_first_tv, R.id.file_first_tv };
		for (int i = 0; i < otherIds.length; i++) {
			TextView v = (TextView) dialog.findViewById(otherIds[i]);
			v.setTextColor(colors);
			v.setBackgroundDrawable(SkinManager.buildStateListDrawable(bgDrawables));
			// The first two views choose ascending or descending order and share one listener; the
			// last two choose folders first or files first and share another.
			v.setOnClickListener(i < 2 ? orderClick : folderClick);
		}
		dialog.findViewById(sortAscend ? R.id.ascsort_tv : R.id.dessort_tv).setSelected(true);
		// fileFolderOrderType 0 selects folders first, and any other value selects files first.
		dialog.findViewById(fileFolderOrderType == 0 ? R.id.fold_first_tv : R.id.file_first_tv).setSelected(true);
	}

	@Override
	public void onClick(View view) {
		if (view == leftButton) {
			finish();
		} else if (view == rightButton) {
			showSortDialog();
		} else if (view == cancelButton) {
			exitSelectMode();
		} else if (view == deleteButton) {
			// The confirmation appears only when at least one row carries the selected pin;
			// otherwise a toast asks for a selection first.
			boolean any = false;
			for (Map<String, Object> item : items)
				any |= (Integer) item.get("check_type") == R.drawable.selected_pin;
			if (any)
				DialogBuilder.showDefaultDialog(this, true).setTitle("确定删除所标记的全部文件？")
						.setButtons("删除", null, new String[0]).setCallback(new DeleteConfirmListener(this));
			else
				Toast.makeText(this, "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In select mode the back key only leaves the mode, and the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && selectMode) {
			exitSelectMode();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 后台任务：0 删除所有标记的项，结果为删除的个数 */
	@Override
	public Object onDoTask(Object... args) {
		Map<String, Object> params = (Map<String, Object>) args[0];
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("type", params.get("type"));
		// Only type 0 does any work; any other type returns a map holding just the type.
		if ((Integer) params.get("type") == 0) {
			int deleted = 0;
			// Walks from the end, so if deleteItem removes its entry from filelet, the lower
			// indices still match items. Only a true return is counted, so failed deletes lower
			// the count.
			for (int i = items.size() - 1; i >= 0; i--) {
				if ((Integer) items.get(i).get("check_type") == R.drawable.selected_pin && filelet.deleteItem(i))
					deleted++;
			}
			result.put("count", deleted);
		}
		return result;
	}

	@Override
	public void onComplete(Object result, boolean isInterrupt) {
		Map<String, Object> res = (Map<String, Object>) result;
		// After a delete, select mode ends and items is rebuilt from filelet before the toast
		// shows the count, for example "已删除3项".
		if ((Integer) res.get("type") == 0) {
			exitSelectMode();
			sortAndRefresh();
			Toast.makeText(this, "已删除" + res.get("count") + "项", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onProgressUpdate(Object... args) {
	}
}
