/*
 * Builds a checklist of shelf books whose local file still exists, and on upload turns the checked
 * rows into Book objects bound for the cloud root directory. The upload waits on FileSynHelper.
 * When the user is not logged in, it logs in first, and OnLogin then requests the cloud book list.
 * onGetYunBooksFinish splits the selection into books with no cloud twin and pendingBooks that
 * share a remote path with a cloud file. With no clash the upload starts and the screen closes;
 * otherwise a dialog hands the choice to UploadConfirmCallback. The screen is a FileSynHelper
 * delegate from onCreate to onDestroy.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 上传书籍到网盘：勾选书架上的本地书，上传到网盘本软件目录；网盘已有同名书时先问是否覆盖
 */
public class YunUploadBooks extends BaseActivity implements View.OnClickListener, FileSynHelper.FileSynDelegate,
		FileSynHelper.MLoginObserver {

	/* 每行一本本地书：file_name, file_type_raw, mapsize, selected, path */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/* 要上传的书；网盘已有同名文件的书先放在 pendingBooks 里等用户决定 */
	List<Book> selectedBooks = new ArrayList<Book>();
	List<Book> pendingBooks = new ArrayList<Book>();
	ListView listView;
	private ImageView leftButton;
	private TextView selectAllButton;
	private TextView uploadButton;
	/* 等网盘列表回来后再分拣 */
	private boolean checking;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yun_upload_books);
		((TextView) findViewById(R.id.headtitle)).setText("上传书籍到网盘");
		leftButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);
		findViewById(R.id.toolbar_right_btn).setVisibility(View.INVISIBLE);
		selectAllButton = (TextView) findViewById(R.id.select_all_tv);
		selectAllButton.setOnClickListener(this);
		uploadButton = (TextView) findViewById(R.id.upload_tv);
		uploadButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.upload_lv);
		listView.setEmptyView(findViewById(R.id.tip_tv));
		// items must be filled before the adapter is built around this same list; toggles and
		// select-all later edit these maps in place and then notify the adapter.
		loadShelfBooks();
		listView.setAdapter(new BookListAdapter3(new UploadBooksAdapter(this, this, items), R.layout.yun_upload_item));
		listView.setOnItemClickListener(new UploadItemClickListener(this));
		applyTheme();
		FileSynHelper.getInstance().addDelegate(this);
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_layout).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		((TextView) findViewById(R.id.headtitle)).setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		listView.setDivider(SkinManager.getDrawable2(R.drawable.divider, new int[] { 0 }));
	}

	/* 书架上文件还在的本地书 */
	private void loadShelfBooks() {
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		Config.getAllBooks(books, new ArrayList<BookShelfItem>(), null);
		for (BookShelfItem item : books) {
			// Only rows with iOnlineType 0 and a known path are kept, and a path that is not an
			// existing regular file (deleted, or a directory) is skipped too.
			if (item.iOnlineType != 0 || item.iFileFullName == null)
				continue;
			File file = new File(item.iFileFullName);
			if (!file.isFile())
				continue;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("file_name", file.getName());
			map.put("file_type_raw", item.iFileTypeRaw);
			map.put("mapsize", FileUtils.formatSize(file.length()));
			map.put("selected", false);
			map.put("path", file.getAbsolutePath());
			items.add(map);
		}
	}

	final void toggleItem(int position) {
		Map<String, Object> item = items.get(position);
		// The cast never fails on a listed row, since loadShelfBooks puts a Boolean false into
		// every map.
		item.put("selected", !(Boolean) item.get("selected"));
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/* 查网盘目录，分出与网盘同名的书 */
	private void startUpload() {
		selectedBooks.clear();
		pendingBooks.clear();
		// Each checked row becomes a Book from its local path, with remote path KYunRoot + "/" +
		// file name, e.g. a.txt maps to KYunRoot/a.txt; both lists were cleared above so a second
		// tap starts fresh.
		for (Map<String, Object> item : items)
			if ((Boolean) item.get("selected"))
				selectedBooks.add(new Book(new File((String) item.get("path")),
						FileSynHelper.KYunRoot + "/" + item.get("file_name")));
		if (selectedBooks.isEmpty()) {
			Toast.makeText(this, "请先选择要上传的书籍", Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before any request so that onGetYunBooksFinish accepts only the list that answers
		// this upload.
		checking = true;
		FileSynHelper helper = FileSynHelper.getInstance();
		if (helper.isLogin(this)) {
			helper.getYunBooks();
		} else {
			// When not logged in, OnLogin continues with getYunBooks once the login succeeds.
			helper.addBaiduYunLoginOvserver(this);
			helper.loginBaiduYun(this, false);
		}
	}

	@Override
	public void onGetYunBooksFinish(boolean ok, List<BookSynTask> list) {
		// The helper reports to all its delegates, so a list not asked for by startUpload
		// (checking false) is ignored; clearing the flag makes the first answer the only one
		// handled.
		if (!checking)
			return;
		checking = false;
		if (!ok) {
			Toast.makeText(this, "读取网盘失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Set<String> onDisk = new HashSet<String>();
		for (BookSynTask t : list)
			onDisk.add(t.book.getRemoteFullPath());
		// Walks backwards so remove(i) never shifts an index not yet visited, and inserts at 0 to
		// keep the original order: selected [A,B,C] with B and C on the cloud gives pending [B,C]
		// and selected [A].
		for (int i = selectedBooks.size() - 1; i >= 0; i--)
			if (onDisk.contains(selectedBooks.get(i).getRemoteFullPath()))
				pendingBooks.add(0, selectedBooks.remove(i));
		if (pendingBooks.isEmpty()) {
			// With no clash, every selected book is handed to the helper and the screen closes
			// without waiting for the transfer.
			FileSynHelper.getInstance().uploadBooks(true, selectedBooks.toArray(new Book[selectedBooks.size()]));
			finish();
		} else {
			DialogBuilder dialog = DialogBuilder.showDefaultDialog(this, true);
			dialog.setTitle("您要上传的书籍中含有与云书库同名的书籍，坚持上传则会覆盖原书籍")
					.setButtons("覆盖上传", "跳过同名书籍").setCallback(new UploadConfirmCallback(this, dialog));
		}
	}

	@Override
	public void onClick(View view) {
		if (view == leftButton) {
			finish();
		} else if (view == selectAllButton) {
			// Select-all is a toggle: if every row is already checked all are cleared, otherwise
			// all are checked; with no rows nothing changes.
			boolean all = true;
			for (Map<String, Object> item : items)
				all &= (Boolean) item.get("selected");
			for (Map<String, Object> item : items)
				item.put("selected", !all);
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		} else if (view == uploadButton) {
			startUpload();
		}
	}

	@Override
	public void OnLogin(boolean success) {
		if (success) {
			FileSynHelper.getInstance().getYunBooks();
		} else {
			// Clears checking so a later cloud list is not taken as the answer to this upload.
			checking = false;
			Toast.makeText(this, "登录网盘失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnLogout() {
	}

	@Override
	public void onMakeDirFinish(boolean ok, Object result) {
	}

	@Override
	public void onSearchFilesFinish(boolean ok, List<BookSynTask> tasks) {
	}

	@Override
	public void onGetUserStorageInfo(long used, long total) {
	}

	@Override
	public void onGetFileInfoFinish(String path, List<PCSFile> files) {
	}

	@Override
	public void onDeleteFinish(boolean ok, List<BookSynTask> tasks) {
	}

	@Override
	public void onSynFilish(BookSynTask task) {
	}

	@Override
	public void onSynFail(BookSynTask task) {
	}

	@Override
	public void onUpdateProgress(BookSynTask task) {
	}

	@Override
	protected void onDestroy() {
		FileSynHelper.getInstance().removeDelegate(this);
		super.onDestroy();
	}
}
