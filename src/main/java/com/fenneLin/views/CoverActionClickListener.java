/*
 * Handles taps on the details panel's action views, matching the tapped view by identity. Download
 * starts a cover search unless one is pending, and a toast explains which kind is pending. Edit
 * cover prepares three file paths on the owner and opens a bottom button panel served by
 * CoverPickerClickListener. The other views open or share the file, hand the book to the listener,
 * or toggle the name shown over the cover.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.Fileman;
import com.fenneLin.adapter.BookShareAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.util.FileUtils;
import com.fenneLin.http.HttpSigner;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.DeviceEnvironment;

import java.io.File;

final class CoverActionClickListener implements View.OnClickListener {

	final BookCoverEditor owner;
	final AutoNightTextView downloadCoverView;
	final int actionCode;
	final BookShelfItem item;
	final String bookName;
	final View loadingView;
	final AutoNightTextView editCoverView;
	final String filePath;
	final AutoNightImageView thumbView;
	final AutoNightTextView openFileView;
	final AutoNightTextView shareView;
	final View addShelfView;
	final AlignedTextView titleView;
	final long bookId;

	CoverActionClickListener(BookCoverEditor owner, AutoNightTextView downloadCoverView, BookShelfItem item,
			String bookName, View loadingView, AutoNightTextView editCoverView, String filePath,
			AutoNightImageView thumbView, AutoNightTextView openFileView, AutoNightTextView shareView,
			View addShelfView, AlignedTextView titleView, long bookId) {
		this.owner = owner;
		this.downloadCoverView = downloadCoverView;
		// Set to 10 for every instance; the download branch runs only for that value.
		this.actionCode = 10;
		this.item = item;
		this.bookName = bookName;
		this.loadingView = loadingView;
		this.editCoverView = editCoverView;
		this.filePath = filePath;
		this.thumbView = thumbView;
		this.openFileView = openFileView;
		this.shareView = shareView;
		this.addShelfView = addShelfView;
		this.titleView = titleView;
		this.bookId = bookId;
	}

	@Override
	public final void onClick(View view) {
		if (view == downloadCoverView) {
			if (actionCode == 10) {
				// loadState is derived from the pending search: none gives 0, same book name gives
				// 1, another name gives 2. Example: with "A" pending, tapping download in the
				// dialog for "B" gives 2 and a toast.
				if (owner.coverTaskName == null || owner.coverTaskName.length() == 0) {
					owner.loadState = 0;
				} else {
					if (owner.coverTaskName.equals(item.iName))
						owner.loadState = 1;
					else
						owner.loadState = 2;
				}
				if (owner.loadState == 0) {
					// Name and selectedItem are recorded before onSearch so the result can later
					// be matched to this book.
					owner.coverTaskName = item.iName;
					owner.selectedItem = item;
					owner.updateListener.onSearch(bookName);
					loadingView.setVisibility(View.VISIBLE);
					owner.loadState = 1;
				} else if (owner.loadState == 1) {
					Toast.makeText(MyApplication.getInstance(),"书籍封面已在下载中", Toast.LENGTH_SHORT).show();
				} else if (owner.loadState == 2) {
					Toast.makeText(MyApplication.getInstance(), "已有封面已在下载中", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (view == editCoverView) {
			owner.selectedItem = item;
			// All three names are the current millis plus the signature of the book path, with
			// suffixes ".jpg", "_tmp.jpg" and "_123.jpg". They share one folder, so one mkdirs
			// covers them.
			final String md5 = HttpSigner.sign(filePath);
			final String tmpid = String.valueOf(System.currentTimeMillis());
			owner.coverFile = new File(DeviceEnvironment.externalPath + "/.iBook_tmp123" + "/bookcover/" + tmpid
					+ md5 + ".jpg");
			owner.coverFile.getParentFile().mkdirs();
			owner.tmpFile = new File(DeviceEnvironment.externalPath + "/.iBook_tmp123" + "/bookcover/" + tmpid
					+ md5 + "_tmp.jpg");
			owner.cropFile = new File(DeviceEnvironment.externalPath + "/.iBook_tmp123" + "/bookcover/" + tmpid
					+ md5 + "_123.jpg");
			SlideDialog btnpanelDlg = new SlideDialog(owner.context, R.layout.btn_panel);
			btnpanelDlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
			int h = ((Activity) owner.context).getWindow().getDecorView().findViewById(android.R.id.content)
					.getHeight();
			// With w = 0 the panel sits at the bottom and spans the full content height.
			int w = 0;
			btnpanelDlg.applyWindowLayout(Gravity.BOTTOM, w, h + w, true);
			btnpanelDlg.show();
			btnpanelDlg.dimBackground();
			btnpanelDlg.setBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg));
			btnpanelDlg.findViewById(R.id.btngroup_ll).setBackgroundDrawable(
					DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_normal));
			btnpanelDlg.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(
					DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_normal));
			btnpanelDlg.findViewById(R.id.lineView).setBackgroundDrawable(
					DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_spaceline));
			CoverPickerClickListener coverListener = new CoverPickerClickListener(owner, btnpanelDlg, thumbView);
			AutoNightTextView button = (AutoNightTextView) btnpanelDlg.findViewById(R.id.pers_take_pic_fr_file);
			button.setDayNightColors(-11776948, -7829368);
			button.setOnClickListener(coverListener);
			button = (AutoNightTextView) btnpanelDlg.findViewById(R.id.pers_take_pic_tv);
			button.setDayNightColors(-11776948, -7829368);
			button.setOnClickListener(coverListener);
			button = (AutoNightTextView) btnpanelDlg.findViewById(R.id.perstodefault_tv);
			button.setText("恢复默认");
			button.setDayNightColors(-11776948, -7829368);
			button.setOnClickListener(coverListener);

		} else if (view == openFileView) {
			Fileman.openPath(item.iFileFullName);
			// The details panel closes after the file location is opened.
			owner.pulldownDialog.dismiss();
		} else if (view == shareView) {
			// The panel closes first. Only files that FileUtils treats as books and that exist on
			// disk are published, with the title stripped of 《 and 》.
			owner.pulldownDialog.dismiss();
			if (FileUtils.isBookFile(filePath)) {
				if (!new File(filePath).exists()) {
					Toast.makeText(owner.context, "无效书籍不能分享", Toast.LENGTH_SHORT).show();
				} else {
					BookShareMeta.MBookBarPublishArgs ca = new BookShareMeta.MBookBarPublishArgs();
					ca.iBookName = item.iName.replaceAll("《|》", "");
					ca.iBookStore = 0;
					ca.iAttachmentChanged = false;
					ca.iFilePath = filePath;
					ca.iTypeStr = "分享";
					ca.iType = 2;
					ca.iStrColor = BookShareAdapter.getTypeColor(ca.iType);
					ca.iBookUniqueId = item.iId;
					ShareManager.getInstance().publish((Activity) owner.context, ca, false, null);
				}
			} else
				Toast.makeText(owner.context, "此格式不支持分享到书吧", Toast.LENGTH_SHORT).show();
		} else if (view == addShelfView) {
			// For a missing file onItemSelected is called and the panel stays open. Otherwise
			// onItemLongPressed is called and the panel closes.
			if (!new File(filePath).exists()) {
				owner.updateListener.onItemSelected(item);
			} else {
				owner.updateListener.onItemLongPressed(item);
				owner.pulldownDialog.dismiss();
			}
		} else if (view == thumbView) {
			// Toggles the flag between 0 and 1, persists it by book id and shows or hides the name
			// to match.
			owner.item.iShowBookName = owner.item.iShowBookName == 0 ? 1 : 0;
			titleView.setVisibility(owner.item.iShowBookName == 0 ? View.INVISIBLE : View.VISIBLE);
			Config.UpdateIsShowBookName(bookId, owner.item.iShowBookName);
			owner.updateListener.onClear();
		}
	}

}
