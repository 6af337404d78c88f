/*
 * Lists the cloud drive's books through the FileSynHelper singleton and reacts to its asynchronous
 * results. onCreate registers the screen as a delegate, then either loads at once or logs in first
 * and loads from OnLogin; loading asks for both the book list and the storage figures, which
 * return through onGetYunBooksFinish and onGetUserStorageInfo. tasks is the single list the
 * adapter draws, replaced by showTasks on every list or search result and trimmed by
 * onDeleteFinish. Row actions are static helpers that take this activity, and previewTask marks
 * the one download whose completion opens the reader.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.fenneLin.theme.SkinManager;
import com.fenneLin.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 网盘书籍：列出、搜索网盘里本软件目录下的书，下载到书架（字体导入字体库）、删除、预览文本、分享链接；
 * 标题栏右边的按钮打开上传书籍（YunUploadBooks）
 */
public class Activity_BaiduYunSearch extends BaseActivity implements View.OnClickListener,
		FileSynHelper.FileSynDelegate, FileSynHelper.MLoginObserver {

	/* 列表中的网盘文件 */
	List<BookSynTask> tasks = new ArrayList<BookSynTask>();
	/* 展开了操作栏的行 */
	YunSearchExpandHelper expandHelper = new YunSearchExpandHelper();
	ListView listView;
	EditText searchEdit;
	/* 正在下载以便预览的文本 */
	BookSynTask previewTask;
	private ImageView leftButton;
	private ImageView searchButton;
	private ImageView uploadButton;
	private TextView storageView;
	private TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baiduyun_search);
		((TextView) findViewById(R.id.headtitle)).setText("网盘书籍");
		leftButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);
		uploadButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		uploadButton.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.search_et);
		searchButton = (ImageView) findViewById(R.id.search_iv);
		searchButton.setOnClickListener(this);
		storageView = (TextView) findViewById(R.id.storage_info);
		emptyView = (TextView) findViewById(R.id.tip_tv);
		listView = (ListView) findViewById(R.id.result_lv);
		// The empty view doubles as the status line: loading, failure and no-result texts are all
		// written to it.
		listView.setEmptyView(emptyView);
		// The adapter wraps tasks itself, so every change to tasks must be followed by
		// notifyDataSetChanged on this adapter.
		listView.setAdapter(new BookListAdapter3(new BaiduYunSearchAdapter(this, this, tasks),
				R.layout.baiduyun_search_item));
		listView.setOnItemClickListener(new YunSearchItemClickListener(this));
		applyTheme();
		FileSynHelper helper = FileSynHelper.getInstance();
		// Registered before any request so no result is missed; removed again in onDestroy.
		helper.addDelegate(this);
		if (helper.isLogin(this)) {
			loadBooks();
		} else {
			emptyView.setText("正在登录网盘...");
			helper.addBaiduYunLoginOvserver(this);
			// The login result arrives in OnLogin, which starts the loading.
			helper.loginBaiduYun(this, false);
		}
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_layout).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		((TextView) findViewById(R.id.headtitle)).setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		uploadButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.icon_yunshuku_upload, new int[0]));
		storageView.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		emptyView.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		listView.setDivider(SkinManager.getDrawable2(R.drawable.divider, new int[] { 0 }));
	}

	private void loadBooks() {
		// Both requests are answered later through the delegate methods; until then the empty view
		// shows the reading text.
		emptyView.setText("正在读取网盘...");
		FileSynHelper.getInstance().getYunBooks();
		FileSynHelper.getInstance().getUserStorageInfo();
	}

	private void showTasks(boolean ok, List<BookSynTask> list, String emptyText) {
		// The list is replaced, not merged: a failed request leaves it empty with the failure
		// text.
		tasks.clear();
		if (ok && list != null)
			tasks.addAll(list);
		// Expanded rows are tracked by position, which no longer points at the same file once the
		// list changes.
		expandHelper.collapse();
		emptyView.setText(ok ? emptyText : "读取网盘失败");
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/* 点一行：展开或收起它的操作栏 */
	final void toggleTools(int position) {
		expandHelper.toggle(position);
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/* 本地已有这个字体：导入阅读字体库 */
	static void importFont(Activity_BaiduYunSearch search, BookSynTask task) {
		String path = task.book.getLocalFullPath();
		// A false answer from AddReadTtfs is reported as the font already being in the library.
		if (Config.AddReadTtfs(new File(path).getName(), path))
			Toast.makeText(search, "~导入阅读字体成功~", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(search, "该字体已在字体库中", Toast.LENGTH_SHORT).show();
	}

	/* 确认后删除网盘上的文件 */
	static void confirmDelete(Activity_BaiduYunSearch search, BookSynTask task) {
		// The delete callback works on a list, so the one file is wrapped; the outcome comes back
		// through onDeleteFinish.
		List<BookSynTask> list = new ArrayList<BookSynTask>();
		list.add(task);
		DialogBuilder.showDefaultDialog(search, true).setTitle("确定从网盘删除\"" + task.book.getName() + "\"？")
				.setButtons("删除", null, new String[0]).setCallback(new YunDeleteConfirmCallback(list));
	}

	/* 把文本下载到缓存目录，下载完成后打开阅读 */
	static void previewBook(Activity_BaiduYunSearch search, BookSynTask task) {
		// The copy is named as on the drive under the cache directory, e.g. a drive file a.txt
		// downloads to the cache's yunpreview/a.txt.
		File cache = new File(search.getCacheDir(), "yunpreview/" + task.book.getName());
		Book book = new Book(cache.getAbsolutePath(), task.book.getRemoteFullPath(), task.book.getFilesize(), false, 0);
		// previewTask is compared by identity in onSynFilish, so only this exact object opens the
		// reader.
		search.previewTask = new BookSynTask(book);
		// The toast appears only when the download was accepted.
		if (FileSynHelper.getInstance().download(search.previewTask))
			Toast.makeText(search, "正在读取...", Toast.LENGTH_SHORT).show();
	}

	/* 分享文件的网盘链接 */
	static void shareBook(Activity_BaiduYunSearch search, BookSynTask task) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, task.book.getName());
		intent.putExtra(Intent.EXTRA_TEXT, task.book.getName() + " "
				+ FileSynHelper.getInstance().getCloudLink(task.book.getRemoteFullPath()));
		search.startActivity(Intent.createChooser(intent, "分享"));
	}

	@Override
	public void onClick(View view) {
		if (view == leftButton) {
			finish();
		} else if (view == uploadButton) {
			startActivity(new Intent(this, YunUploadBooks.class));
		} else if (view == searchButton) {
			// An empty or blank keyword goes back to the full listing instead of searching.
			String keyword = searchEdit.getText().toString().trim();
			if (keyword.length() > 0) {
				emptyView.setText("正在搜索...");
				FileSynHelper.getInstance().searchFiles(keyword);
			} else {
				loadBooks();
			}
		}
	}

	@Override
	public void OnLogin(boolean success) {
		if (success)
			loadBooks();
		else
			emptyView.setText("登录网盘失败");
	}

	@Override
	public void OnLogout() {
	}

	@Override
	public void onGetYunBooksFinish(boolean ok, List<BookSynTask> list) {
		showTasks(ok, list, "网盘里还没有书");
	}

	@Override
	public void onSearchFilesFinish(boolean ok, List<BookSynTask> list) {
		showTasks(ok, list, "没有找到符合的文件");
	}

	@Override
	public void onGetUserStorageInfo(long used, long total) {
		storageView.setText("网盘已用 " + FileUtils.formatSize(used) + " / 共 " + FileUtils.formatSize(total));
	}

	@Override
	public void onDeleteFinish(boolean ok, List<BookSynTask> deleted) {
		if (!ok) {
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// removeAll drops the deleted tasks by equals; rows collapse because positions shift.
		tasks.removeAll(deleted);
		expandHelper.collapse();
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
		// Deleting frees space, so the storage line is fetched again.
		FileSynHelper.getInstance().getUserStorageInfo();
	}

	@Override
	public void onSynFilish(BookSynTask task) {
		// The preview copy is not in tasks, so its completion opens the reader on the cached path
		// instead of showing a toast.
		if (task == previewTask) {
			previewTask = null;
			Bundle bundle = new Bundle();
			bundle.putString("filename", task.book.getLocalFullPath());
			TextReader.open(bundle);
		} else if (tasks.contains(task)) {
			Toast.makeText(this, task.book.getName() + " 下载完成", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSynFail(BookSynTask task) {
		// Failures are reported only for the preview or a listed file.
		if (task == previewTask || tasks.contains(task)) {
			previewTask = null;
			Toast.makeText(this, task.book.getName() + " 下载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onUpdateProgress(BookSynTask task) {
	}

	@Override
	public void onMakeDirFinish(boolean ok, Object result) {
	}

	@Override
	public void onGetFileInfoFinish(String path, List<PCSFile> files) {
	}

	@Override
	protected void onDestroy() {
		// Without this the helper would keep calling back into a finished activity.
		FileSynHelper.getInstance().removeDelegate(this);
		super.onDestroy();
	}
}
