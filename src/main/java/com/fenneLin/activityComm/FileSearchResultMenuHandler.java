/*
 * Acts on the item menu of the search result screen. It closes the menu, then dispatches on the
 * chosen index against the row in the activity's selectedPosition. Index -1 enters select mode and
 * 0 to 3 delete, cut, copy or rename. Indexes 4 to 9 build the full path from the row's path and
 * name to open, share, add to the shelf, import as skin or font, or set as reading background.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;
import android.widget.Toast;

import com.fenneLin.adapter.MenuItemListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.BookFileInfo;
import com.fenneLin.util.FileUtils;

import java.util.Map;

final class FileSearchResultMenuHandler implements MenuItemListener {
	final FileSearchResult activity;
	/**
	 * Last full path built by a menu action; it stays in the field between calls and is
	 * overwritten by cases 4 to 9.
	 */
	String path = null;

	FileSearchResultMenuHandler(FileSearchResult activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMenuItemSelected(int index) {
		// Dismissed first, so the menu closes for every index, including unknown ones.
		activity.menuDialog.dismiss();
		long[] result;
		String select_result;
		switch (index) {
		case -1:
			FileSearchResult.enterSelectMode(activity);
			break;
		case 0:/* 删除选中项 */
			// The row leaves the list only after filelet reports a successful delete, so the list
			// and storage stay in step.
			if (activity.filelet.deleteItem(activity.selectedPosition)) {
				activity.items.remove(activity.selectedPosition);
				((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
			}
			break;
		case 1:/* 剪切选中项 */
			FileSearchResult.cutItem(activity, activity.selectedPosition);
			// Cut and copy only record the item here; the toast tells the user to finish the move
			// in the file manager.
			Toast.makeText(activity, "请返回资源管理完成剪切", Toast.LENGTH_SHORT).show();
			break;
		case 2:/* 复制选中项 */
			FileSearchResult.copyItem(activity, activity.selectedPosition);
			Toast.makeText(activity, "请返回资源管理完成复制", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			FileSearchResult.showRenameDialog(activity, activity.selectedPosition);
			break;
		case 4:/* 打开选中项 */
			// Full path is the row's "path" followed directly by its "name".
			path = (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("path")
					+ (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("name");
			Fileman.openPath(path);
			// The search screen closes right after the file manager is told to open the path.
			activity.finish();
			break;
		case 5:
			path = (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("path")
					+ (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("name");
			FileSearchResult.shareFile(activity, path);
			break;
		case 6:/* 添加到书架 */
		{
			String fileName;
			String info;
			int nType;
			path = (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("path")
					+ (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("name");
			fileName = (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("name");
			nType = FileUtils.getFileType(path);
			// The shelf title comes from loadUcNovelInfo when its map has "novel_name"; a null map
			// or missing key gives an empty title.
			Map<String, Object> callback = AppUtils.loadUcNovelInfo(path, fileName);
			if (callback != null && callback.containsKey("novel_name")) {
				info = (String) callback.get("novel_name");
			} else {
				info = "";
			}
			result = Config.AddReadRecord(-1, path, info, nType, 0, (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("info"), null,
					false, false, 0, 0, activity.bookGroupId);
			// A first element of -10 means the book was added, which also refreshes the floating
			// view; any other value except -1 is reported as already on the shelf, and -1 shows
			// nothing.
			if (result[0] == -10) {
				MyApplication.getInstance();
				MyApplication.refreshFloatView();
				Toast.makeText(activity.getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
			} else if (result[0] != -1) {
				Toast.makeText(activity.getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case 7:/* 导入皮肤 */
			path = (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("path")
					+ (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("name");
			// A non-null result counts as a successful skin import.
			select_result = Config.AddAppTheme(path, 0, "");
			if (select_result != null) {
				Toast.makeText(activity.getApplicationContext(), "~导入皮肤包成功~", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
			}
			break;
		case 8:/* 导入字体 */
			path = (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("path")
					+ (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("name");
			// The font is registered under the file name taken from BookFileInfo together with its
			// full path.
			if (Config.AddReadTtfs(new BookFileInfo(path).getName(), path)) {
				Toast.makeText(activity.getApplicationContext(), "~导入阅读字体成功~", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), "~导入阅读字体失败~", Toast.LENGTH_SHORT).show();
			}
			break;
		case 9:/* 设置为阅读背景 */
			path = (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("path")
					+ (String) ((Map<String, ?>) activity.items.get(activity.selectedPosition)).get("name");
			TextReader.setReaderBackground(path);
			Toast.makeText(activity, "设置阅读背景成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
