/*
 * Fills rows of the cloud-disk search list from FileSynHelper.BookSynTask elements and carries out
 * each row's download, delete, preview and share buttons. createHolder makes one holder per row
 * view and sets that holder as the click listener of its four buttons. bindData then stores the
 * row's task in the holder, and onClick acts on that stored task. Which tool buttons show depends
 * on the file name, and the whole tool row shows only for positions that search.expandHelper
 * reports as expanded.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.util.FileUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;

/**
 * Serves two roles. The public constructor builds the list adapter. The private one builds a
 * per-row holder of view references, which createHolder returns and which also listens for its
 * row's button clicks.
 */
final class BaiduYunSearchAdapter extends BaseOrderAdapter implements android.view.View.OnClickListener{
	/**
	 * The owning activity. Holders share it for expandHelper and for the static delete, preview,
	 * share and font-import helpers.
	 */
	final Activity_BaiduYunSearch search;
	private BaiduYunSearchAdapter(Activity_BaiduYunSearch context)
	{
		// A holder gets no context or list; it is used only for its view fields and its click
		// handling.
		super(null,null);
		this.search = context;
	}
	public BaiduYunSearchAdapter(Activity_BaiduYunSearch activity_BaiduYunSearch,
			Context context, List list) {
		super(context,list);
		search = activity_BaiduYunSearch;
	}

	/**
	 * The view references below are set only on holders built by createHolder; on the list adapter
	 * itself they stay null.
	 */
	private android.widget.TextView downButton;
	private android.widget.TextView deleteButton;
	private AutoNightTextView info;
	private AutoNightTextView name;
	private ImageView icon;
	private AutoNightTextView extraInfo;
	/**
	 * The element last bound to this holder. onClick reads it, so a click acts on the item the row
	 * currently shows.
	 */
	private FileSynHelper.BookSynTask task;
	private android.widget.TextView shareButton;
	private android.view.View shareLine;
	private android.widget.TextView previewButton;
	private android.view.View reviewLine;
	private AutoNightTextView pathLabel;
	private AutoNightTextView pathValue;

	private android.widget.LinearLayout toolLayout;

	@Override
	public final BaseOrderAdapter createHolder(View view) {
		BaiduYunSearchAdapter localShelfAdapter = new BaiduYunSearchAdapter(
				search);
		localShelfAdapter.icon = (ImageView) view
				.findViewById(R.id.element_icon);
		localShelfAdapter.name = (AutoNightTextView) view
				.findViewById(R.id.element_name);
		// The name uses skin colour index 2 for both day and night, and the three secondary labels
		// use index 3.
		localShelfAdapter.name.setTextColors(SkinManager.getInstance().dayColors[2],
				SkinManager.getInstance().nightColors[2]);
		localShelfAdapter.info = (AutoNightTextView) view
				.findViewById(R.id.element_info);
		localShelfAdapter.info.setTextColors(SkinManager.getInstance().dayColors[3],
				SkinManager.getInstance().nightColors[3]);
		localShelfAdapter.extraInfo = ((AutoNightTextView) view
				.findViewById(R.id.element_extrainfo));
		localShelfAdapter.extraInfo.setTextColors(SkinManager.getInstance().dayColors[3],
				SkinManager.getInstance().nightColors[3]);
		localShelfAdapter.pathLabel = ((AutoNightTextView) view
				.findViewById(R.id.element_path_name));
		localShelfAdapter.pathLabel.setTextColors(SkinManager.getInstance().dayColors[3],
				SkinManager.getInstance().nightColors[3]);
		localShelfAdapter.pathValue = ((AutoNightTextView) view
				.findViewById(R.id.element_path_value));
		localShelfAdapter.pathValue.setTextColors(SkinManager.getInstance().dayColors[3],
				SkinManager.getInstance().nightColors[3]);
		((View) localShelfAdapter.pathValue.getParent()).setVisibility(View.VISIBLE);
		
		localShelfAdapter.toolLayout = (android.widget.LinearLayout) view
				.findViewById(R.id.list_item_tool);
		
		localShelfAdapter.downButton = (android.widget.TextView) view
				.findViewById(R.id.down_tv);
		// The buttons are plain TextViews, so only the day colour at index 4 is set on them.
		localShelfAdapter.downButton
				.setTextColor(SkinManager.getInstance().dayColors[4].iValue);
		localShelfAdapter.downButton
				.setOnClickListener(localShelfAdapter);
		localShelfAdapter.deleteButton = (android.widget.TextView) view
				.findViewById(R.id.delete_tv);
		localShelfAdapter.deleteButton
				.setTextColor(SkinManager.getInstance().dayColors[4].iValue);
		localShelfAdapter.deleteButton
				.setOnClickListener(localShelfAdapter);
		localShelfAdapter.previewButton = (android.widget.TextView) view
				.findViewById(R.id.preview_tv);
		localShelfAdapter.previewButton
				.setTextColor(SkinManager.getInstance().dayColors[4].iValue);
		localShelfAdapter.previewButton
				.setOnClickListener(localShelfAdapter);
		localShelfAdapter.shareButton = (android.widget.TextView) view
				.findViewById(R.id.share_tv);
		localShelfAdapter.shareButton
				.setTextColor(SkinManager.getInstance().dayColors[4].iValue);
		localShelfAdapter.shareButton
				.setOnClickListener(localShelfAdapter);
		localShelfAdapter.reviewLine = view.findViewById(R.id.review_line);
		localShelfAdapter.shareLine = view.findViewById(R.id.share_line);
		return localShelfAdapter;
	}

	@Override
	public final void bindData(int position, Object element) {
		task = (FileSynHelper.BookSynTask) element;
		// Directories show the folder icon and hide size and time. The task tag goes on name for
		// directories and on icon for files.
		if (task.book.isDir()){
			name.setTag(task);
			name.setText(task.book.getName());
			icon.setImageResource(R.drawable.folder);
			info.setVisibility(View.GONE);
			extraInfo.setVisibility(View.GONE);
		} else {
			// These are made visible again because a holder reused from a directory row has them
			// hidden.
			info.setVisibility(View.VISIBLE);
			extraInfo.setVisibility(View.VISIBLE);
			icon.setTag(task);
			name.setText(task.book.getName());
			// The icon resource is a fixed base id plus the offset that FileUtils.getIconOffset
			// returns for the full file name.
			icon.setImageDrawable(SkinManager.getDrawable2(2130838008 + FileUtils.getIconOffset(task.book.getFullName()), new int[0]));
			String str = FileUtils.formatSize(task.book.getFilesize());

			info.setText(str);
			extraInfo.setText(task.book.getRemoteUpdateTime());
		}
		
		pathLabel.setText("路径：");
		// Drops the first 14 characters and keeps everything up to and including the last '/'. A
		// remainder of /novels/a.txt shows /novels/, and a remainder with no '/' shows an empty
		// string. A path shorter than 14 characters throws.
		String path = task.book.getRemoteFullPath().substring(14);
		path = path.substring(0, path.lastIndexOf('/')+1);
		pathValue.setText(path);

		// Preview shows only when c.a.a.e.a_2.a accepts the name and the name ends in .txt,
		// ignoring case.
		boolean isText = false;
		final String fileName = task.book.getFullName();
		if(c.a.a.e.a_2.a(fileName)){
			isText = fileName.toLowerCase().endsWith(".txt");
		}
		if(isText){
			previewButton.setVisibility(View.VISIBLE);
			reviewLine.setVisibility(View.VISIBLE);
		} else {
			previewButton.setVisibility(View.GONE);
			reviewLine.setVisibility(View.GONE);
		}
		
		if (FileUtils.isBookFile(task.book.getFullName())){
			shareButton.setVisibility(View.VISIBLE );
			shareLine.setVisibility(View.VISIBLE);
		} else{
			shareButton.setVisibility(View.GONE );
			shareLine.setVisibility(View.GONE);
		}
		
		// Set on every bind because reused views keep the previous row's visibility.
		if (search.expandHelper.isExpanded(position)) {
			toolLayout.setVisibility(View.VISIBLE);
		} else {
			toolLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.down_tv) {
			
			// Fonts get type -9. A task already in the queue only gets a toast, and an existing
			// local file is imported at once. Otherwise the download starts, with a toast only if
			// download returns true.
			if(task.book.getFullName().toLowerCase().endsWith(".ttf")){
				task.type = -9;
				// 判断是否任务已经在下载队列中
				if(FileSynHelper.getInstance().isContainTast(task)) { 
					Toast.makeText(MyApplication.getInstance(), "此任务已在下载队列中", Toast.LENGTH_SHORT).show();
				} else {
					if(FileUtils.exists(task.book.getLocalFullPath())) { // 本地已存在
						Activity_BaiduYunSearch.importFont(search, task);
					} else {
						// 加入下载队列中
						if(FileSynHelper.getInstance().download(task)) {
							Toast.makeText(MyApplication.getInstance(), "开始下载字体", Toast.LENGTH_SHORT).show();
						} 
					}
				}
			} else {
				// A first result of -10 is handled as a new shelf record: ret[2] becomes the
				// task's uniqueId and the download starts unless it is already queued. A result of
				// -1 shows nothing, and any other value shows the already-on-shelf toast.
				long[] ret = Config.AddReadRecord(-1, task.book.getLocalFullPath(),
						task.book.getName(), FileUtils.getFileType(task.book.getLocalFullPath()), 0.0, FileUtils.formatSize(task.totalFileSize), null, false,
						false, 1, 2, Integer.MAX_VALUE);
				if (ret[0] == -10) {
					MyApplication.getInstance().refreshFloatView();
					task.uniqueId = ret[2];
					task.type = -9;
					// The success toast shows only when the task was not already in the queue.
					if(!FileSynHelper.getInstance().isContainTast(task)) { 
						FileSynHelper.getInstance().download(task);
						Toast.makeText(MyApplication.getInstance(), "书籍成功加入书架", Toast.LENGTH_SHORT).show();
					}
				} else if (ret[0] != -1)
					Toast.makeText(MyApplication.getInstance(), "此书已经在书架上", Toast.LENGTH_SHORT).show();
			}

			
		} else if (view.getId() == R.id.delete_tv) {
			// Delete, preview and share each pass this holder's current task to a static helper on
			// the activity.
			Activity_BaiduYunSearch.confirmDelete(search, task);

		} else if (view.getId() == R.id.preview_tv) {
			Activity_BaiduYunSearch.previewBook(search, task);
			
		} else if (view.getId() == R.id.share_tv) {
			Activity_BaiduYunSearch.shareBook(search, task);
		}
	}
}
