/*
 * Drives the details panel for a bookshelf entry and the choice of its cover. showBookInfoDialog
 * either hands an online book to the update listener or builds a slide-down dialog, stores its
 * views in fields and gives the action views one shared CoverActionClickListener. A cover search
 * is tracked through coverTaskName, loadState and selectedItem. Results come back through
 * showCoverChooser, which applies a single result at once or opens a bottom gallery. setUserCover
 * and updateCover then write the chosen path into the item and its read record. Methods that touch
 * the dialog's views rely on showBookInfoDialog having bound them; setLoadingTip, setCoverVisible
 * and showRenameView skip the view work while those fields are null.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.image.ImageLoadCallback;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.startup.StartupTasks;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import java.io.File;
import java.util.List;

/**
 * Also serves as an image-load callback, so a finished load with a path is stored as the cover of
 * the book the search was started for.
 */
public final class BookCoverEditor implements ImageLoadCallback {
	/**
	 * loadState 0-无加载任务 1-已有加载相同书封面的任务 2-已有加载其他书封面的任务
	 */
	int loadState = -1;
	/**
	 * 加载完成后需要更新的封面id
	 */
	public static int mainCoverRequest = 10;
	/**
	 * mainCoverRequest writes to item, the book whose dialog is open. shelfCoverRequest writes to
	 * selectedItem, the book a search or edit was started for. Both mark the cover as type 1.
	 */
	public static int shelfCoverRequest = 11;
	/**
	 * Set when a cover search or cover edit starts. It can be a different object from item if
	 * another book's dialog was opened afterwards.
	 */
	public BookShelfItem selectedItem;
	public BookShelfItem item;
	AlignedTextView nameView;
	AutoNightImageView thumbView;
	AutoNightImageView coverView;
	/**
	 * Name of the book whose cover search is pending; null or empty means none. It drives
	 * loadState, decides in setUserCover whether a result belongs to the open dialog, and fills
	 * the rename field.
	 */
	String coverTaskName;
	SlideDialog pulldownDialog;
	/**
	 * Assigned the same dialog as pulldownDialog in showBookInfoDialog. The gallery dialog in
	 * showCoverChooser is a local variable with the same name, so dismissing this field closes the
	 * details panel.
	 */
	SlideDialog pullupDialog;
	private View loadingView;
	/**
	 * These three files are created by the edit-cover action and stay null until then. They share
	 * one folder and one name prefix and differ only in suffix.
	 */
	File coverFile;
	File tmpFile;
	File cropFile;

	Context context;
	BookShelfEventAdapter updateListener;
	ViewActionListener pickListener;

	/**
	 * Attached to the cover gallery dialog when it is shown.
	 */
	DialogInterface.OnDismissListener dismissListener = new PopupDismissListener(this);

	public BookCoverEditor(Context context) {
		this.context = context;
	}

	/**
	 * A null path is ignored. Otherwise the path becomes selectedItem's cover, and onClear is then
	 * sent to the listener.
	 */
	@Override public final void onImageLoaded(ImageView view, boolean fromMapCache, String path) {
		if (path != null){
			updateCover(path, shelfCoverRequest);
			updateListener.onClear();
		}
	}

	/**
	 * An online book (onlineType not 0) gets no dialog. It is passed to onBookOpened unless
	 * iBookState is Integer.MAX_VALUE, in which case nothing happens. Only local books build the
	 * panel below.
	 */
	public final void showBookInfoDialog(final BookShelfItem item) {
		loadState = 0;
		this.item = item;
		final long bookId = item.iId;
		final String filePath = item.iFileFullName;
		final String bookName = item.iName;
		final int bookType = item.iFileTypeRaw;
		final int onlineType = item.iOnlineType;
		final String path = item.iCoverPath;
		boolean hascover = false;
		if (onlineType != 0) {
			if (item.iBookState != Integer.MAX_VALUE)
				updateListener.onBookOpened(item.iId, item.iBookId, path, onlineType, bookType);
		} else {
			pulldownDialog = new SlideDialog(context, R.layout.bookshelf_pulldown_dialog_layout);
			pulldownDialog.setBackgroundRes(SkinManager.nightModeOffset(R.drawable.dlg_topbg));
			// The dialog is placed below the title bar and gets the rest of the content height.
			// Example: title 120 px and content 1800 px give an offset of 120 and a height of
			// 1680.
			int topHeight = ((Activity) context).findViewById(R.id.bookshelf_title).getHeight();
			int decorHeight = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
			pulldownDialog.applyWindowLayout(Gravity.TOP, topHeight, decorHeight - topHeight, true);
			AlignedTextView nameTv = (AlignedTextView) pulldownDialog.findViewById(R.id.bookname_tv);
			AutoNightTextView downloadCoverView = (AutoNightTextView) pulldownDialog
					.findViewById(R.id.download_cover_atntv);
			AutoNightTextView editCoverView = (AutoNightTextView) pulldownDialog.findViewById(R.id.edit_cover_atntv);
			AutoNightTextView sizeTv = (AutoNightTextView) pulldownDialog.findViewById(R.id.auto_size_atntv);
			AutoNightTextView progressTv = (AutoNightTextView) pulldownDialog.findViewById(R.id.auto_progress_atntv);
			AutoNightImageView thumbView0 = (AutoNightImageView) pulldownDialog.findViewById(R.id.bookthumb_iv);
			AutoNightImageView thumbView1 = (AutoNightImageView) pulldownDialog.findViewById(R.id.showbookthumb_iv);
			// These fields are what setUserCover, setCoverVisible and getCoverView use later.
			// thumbView is the overlay image, and coverView is the cover image itself.
			thumbView = thumbView1;
			nameView = nameTv;
			coverView = thumbView0;
			AutoNightTextView uploadView = (AutoNightTextView) pulldownDialog.findViewById(R.id.upload_atntv);
			View ll = pulldownDialog.findViewById(R.id.upload_ll);
			AutoNightTextView uintroView = (AutoNightTextView) pulldownDialog.findViewById(R.id.upload_intro_atntv);
			AutoNightTextView locationView = (AutoNightTextView) pulldownDialog.findViewById(R.id.auto_location_atntv);
			AutoNightTextView openfileView = (AutoNightTextView) pulldownDialog.findViewById(R.id.location_atntv);
			AutoNightTextView shareView = (AutoNightTextView) pulldownDialog.findViewById(R.id.share_atntv);
			AutoNightTextView bookinfoView = (AutoNightTextView) pulldownDialog.findViewById(R.id.book_info_atntv);
			AutoNightTextView anTv = (AutoNightTextView) pulldownDialog.findViewById(R.id.vertical_line_atntv);
			loadingView = pulldownDialog.findViewById(R.id.loading_rl);
			if (loadState == 1)
				loadingView.setVisibility(View.VISIBLE);
			pullupDialog = pulldownDialog;
			editCoverView.setDayNightColorItems(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
			downloadCoverView.setDayNightColorItems(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
			bookinfoView.setDayNightColorItems(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
			uploadView.setDayNightColorItems(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
			openfileView.setDayNightColorItems(SkinManager.getInstance().dayColors[4], SkinManager.getInstance().nightColors[4]);
			shareView.setDayNightColorItems(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
			progressTv.setDayNightColorItems(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().dayColors[3]);
			sizeTv.setDayNightColorItems(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
			locationView.setDayNightColorItems(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
			uintroView.setDayNightColorItems(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
			pulldownDialog.findViewById(R.id.horiline).setBackgroundDrawable(
					SkinManager.getDrawable2(R.drawable.divider));
			thumbView1.setImageDrawable(SkinManager.getDrawable2(R.drawable.pic_show_bookname));

			nameTv.setLineLimit(2);
			nameTv.setLineGap(4);
			nameTv.setTextColorValue(SkinManager.getInstance().dayColors[6].iValue);
			nameTv.setContent(item.iName);
			// One thin divider drawable, 1 dp wide, is reused for three separators. Its colour is
			// the secondary text colour at alpha 100 at night and 80 by day.
			GradientDrawable gd = new GradientDrawable();
			if (Config.ReaderSec.iNightmode == true) {
				gd.setColor(AppUtils.applyAlpha(SkinManager.getInstance().nightColors[3].iValue, 100));

			} else
				gd.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 80));
			// The first separator is the progress text size minus 2 dp tall. The size is reset to
			// anTv2's text size before the other two get the same drawable.
			gd.setSize(AppUtils.dpToPx(1), (int) progressTv.getTextSize() - AppUtils.dpToPx(2));
			anTv.setCompoundDrawablesWithIntrinsicBounds(gd, null, null, null);
			AutoNightTextView anTv2 = (AutoNightTextView) pulldownDialog.findViewById(R.id.vertical_line_atntv2);
			gd.setSize(AppUtils.dpToPx(1), (int) anTv2.getTextSize());
			anTv2.setCompoundDrawablesWithIntrinsicBounds(gd, null, null, null);
			anTv2 = (AutoNightTextView) pulldownDialog.findViewById(R.id.vertical_line_atntv3);
			anTv2.setCompoundDrawablesWithIntrinsicBounds(gd, null, null, null);

			// One listener serves all six action views and tells them apart by view identity.
			CoverActionClickListener clickListener = new CoverActionClickListener(this, downloadCoverView, item,
					bookName, loadingView, editCoverView, filePath, thumbView0, openfileView, shareView, ll, nameTv,
					bookId);

			downloadCoverView.setOnClickListener(clickListener);
			editCoverView.setOnClickListener(clickListener);
			openfileView.setOnClickListener(clickListener);
			shareView.setOnClickListener(clickListener);
			ll.setOnClickListener(clickListener);
			thumbView0.setOnClickListener(clickListener);
			// Cover type 2 means the user-defined path is used; any other type uses iCoverPath.
			String cover = item.iCoverPath;			int t = item.iCoverType;
			if (t == 2) cover = item.iUserDefinedCoverPath;
						
			// tag_first is cleared first so a view that shows no cover carries no path from an
			// earlier book.
			thumbView0.setTag(R.id.tag_first, "");
			// Empty path: placeholder. URL or existing file with type 0: placeholder. URL with
			// another type: load, or hand to StartupTasks when it already holds that URL and the
			// cache misses. Existing file with another type: cache, otherwise placeholder.
			if (cover.length()<=0) {
				thumbView0.setImageDrawable(SkinManager.getCoverTintDrawable(item.iFileTypeRaw, 6));
				hascover = false;
			} else if (cover.startsWith("http://") || cover.startsWith("https://")) {
				if (t == 0) {
					thumbView0.setImageDrawable(SkinManager.getCoverTintDrawable(item.iFileTypeRaw, 6));
					hascover = false;
				} else {
					thumbView0.setImageDrawable(null);
					thumbView0.setTag(R.id.tag_first, cover);
					thumbView0.setTag(R.id.tag_forth, ImageLoader.coverTag);
					if (!StartupTasks.contains(cover)) {
						ImageLoader.getInstance().load(thumbView0, false);
					}
					else if (!ImageLoader.getInstance().loadFromCache(thumbView0)) {
						StartupTasks.submit(cover, thumbView0);
					}
					hascover = true;
				}
			} else {
				File img = new File(cover);
				if (!img.exists()) {
					// A local cover file that no longer exists is cleared from the read record and
					// the item, so later opens take the empty-path branch.
					Config.UpdateReadRecord(item.iId, t, "");
					item.iCoverPath = "";
					thumbView0.setImageDrawable(SkinManager.getCoverTintDrawable(item.iFileTypeRaw, 6));
					hascover = false;
				} else {
					if (t == 0) {
						thumbView0.setImageDrawable(SkinManager.getCoverTintDrawable(item.iFileTypeRaw, 6));
						hascover = false;
					} else {
						thumbView0.setTag(R.id.tag_first, cover);
						thumbView0.setTag(R.id.tag_forth, ImageLoader.coverTag);
						if (!ImageLoader.getInstance().loadFromCache(thumbView0)) {
							thumbView0.setImageDrawable(SkinManager.getCoverTintDrawable(item.iFileTypeRaw, 6));
						}
						hascover = true;
					}
				}
			}
			// Without a cover the name text always stands in for the image. With a cover it
			// follows the item's iShowBookName flag (0 hides it).
			if (hascover == false) {
				nameTv.setVisibility(View.VISIBLE);
				thumbView1.setVisibility(View.INVISIBLE);
			} else {
				nameTv.setVisibility(item.iShowBookName == 0 ? View.INVISIBLE : View.VISIBLE);
				thumbView1.setVisibility(View.VISIBLE);
			}
			Double aa = item.iReadPercentRaw;
			if (aa == null)
				aa = 0.0;
			progressTv.setText("进度 : " + item.iReadPercent);
			sizeTv.setText("大小 : " + item.iMapSize);
			openfileView.setText(item.iFileFullName);
			pulldownDialog.show();
		}
	}

	public final void setUpdateListener(BookShelfEventAdapter listener) {
		updateListener = listener;
	}

	public final void setPickListener(ViewActionListener listener) {
		this.pickListener = listener;
	}

	/**
	 * An empty string hides the spinner, and null or any other text shows it. The tip is stored as
	 * coverTaskName even when no panel is bound, so setLoadingTip("") also ends the pending
	 * search.
	 */
	public final void setLoadingTip(String tip) {
		if (loadingView != null) {
			if (tip != null && tip.length() == 0)
				loadingView.setVisibility(View.GONE);
			else
				loadingView.setVisibility(View.VISIBLE);
		}
		coverTaskName = tip;
	}

	/**
	 * Any other reqid changes nothing.
	 */
	public final void updateCover(String path, int reqid) {
		if (reqid == mainCoverRequest) {
			item.iCoverPath = path;
			item.iCoverType = 1;
			Config.UpdateReadRecord(item.iId, item.iCoverType, path);
		} else if (reqid == shelfCoverRequest) {
			selectedItem.iCoverPath = path;
			selectedItem.iCoverType = 1;
			Config.UpdateReadRecord(selectedItem.iId, selectedItem.iCoverType, path);
		}
	}

	/**
	 * A list of at most one entry applies its first element as a search result (type 0), closes
	 * the details panel and clears the pending search. Longer lists open a bottom gallery whose
	 * taps go to PullupItemClickListener.
	 */
	public final void showCoverChooser(List<BookMeta.MBookSimpleInfo> covers) {
		if (covers.size() <= 1) {
			BookMeta.MBookSimpleInfo cover = covers.get(0);
			if (cover != null) {
				setUserCover(cover.coverPath, 0);
				if (pullupDialog != null) {
					pullupDialog.dismiss();
				}
				coverTaskName = "";
				loadState = 0;
			}
		} else {
			SlideDialog pullupDialog = new SlideDialog(context, R.layout.bookshelf_pullup_dialog_layout);
			pullupDialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
			pullupDialog.setBackgroundRes(SkinManager.nightModeOffset(R.drawable.dlg_bottombg));
			int bottomHeight = SkinManager.mainviewCbaHeight;
			int decorHeight = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content)
					.getHeight();
			// The gallery's offset is the bottom bar height, and its height is the content height
			// minus that.
			int w = bottomHeight;
			pullupDialog.applyWindowLayout(Gravity.BOTTOM, w, decorHeight - w, true);
			MyGallery gallery = (MyGallery) pullupDialog.findViewById(R.id.mygally);
			BookThumbAdapter adapter = new BookThumbAdapter(this, context, covers);
			adapter.setPlaceholderMode();
			gallery.setItemAdapter(adapter);
			gallery.setSelectedIndex(0);
			gallery.invalidate();
			gallery.itemClickListener = new PullupItemClickListener(this);
			pullupDialog.setOnDismissListener(dismissListener);
			pullupDialog.show();
		}
	}

	public final void setCoverVisible(boolean v) {
		if (thumbView != null) {
			thumbView.setVisibility(v == true ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public final boolean hasTmpFile() {
		// True only when the file exists and is non-empty.
		return tmpFile.exists() && tmpFile.length() > 0;
	}

	/**
	 * Type 1 is a user-picked cover, saved as a type 2 user-defined record and loaded at once.
	 * Type 0 is a search result, shown in the open dialog only when the pending search is for the
	 * open book, else stored as selectedItem's cover. An empty or null path shows the placeholder
	 * and hides the overlay.
	 */
	public final void setUserCover(String path, int type) {
		if (path != null && path.length() != 0) {
			if (nameView != null) {
				nameView.setVisibility(item.iShowBookName == 0 ? View.INVISIBLE : View.VISIBLE);
			}
			if (type == 1 && item != null) {
				item.iUserDefinedCoverPath = path;
				item.iCoverType = 2;
				Config.UpdateUserDefinedReadRecord(item.iId, item.iCoverType, path);
				coverView.setImageDrawable(null);
				coverView.setTag(R.id.tag_first, path);
				coverView.setTag(R.id.tag_forth, ImageLoader.coverTag);
				ImageLoader.getInstance().loadAsync(coverView, false, false);
				
				setCoverVisible(true);
				updateListener.onClear();
			} else if (type == 0 && coverView != null && item != null) {
				// This branch writes nothing to the record itself; it passes this editor under
				// tag_third together with the path.
				if (coverTaskName.equals(item.iName)) {
					coverView.setTag(R.id.tag_first, path);
					coverView.setTag(R.id.tag_third, this);
					coverView.setTag(R.id.tag_forth, ImageLoader.coverTag);
					ImageLoader.getInstance().loadAsync(coverView,false, false);
					setCoverVisible(true);
				} else {
					updateCover(path, shelfCoverRequest);
					updateListener.onClear();
				}
			}
		} else if (coverView != null && item != null) {
			int bookType = item.iFileTypeRaw;
			coverView.setImageDrawable(SkinManager.getCoverTintDrawable(bookType, 6));
			nameView.setVisibility(View.VISIBLE);
			setCoverVisible(false);
		}
	}

	public final boolean hasCropFile() {
		return cropFile.exists() && cropFile.length() > 0;
	}

	public final File getCropFile() {
		return cropFile;
	}

	public final File getTmpFile() {
		return tmpFile;
	}

	public final File getCoverFile() {
		return coverFile;
	}

	/**
	 * Slides the base info out and the rename panel in, prefilled with the pending search name.
	 * The name is copied before setLoadingTip("") because that call empties coverTaskName and
	 * hides the spinner.
	 */
	public final void showRenameView() {
		if (pulldownDialog != null) {
			View ll = pulldownDialog.findViewById(R.id.baseinfo_ll);
			ll.setAnimation(AnimationUtils.loadAnimation(context, R.anim.transit_out_fromright));
			ll.setVisibility(View.INVISIBLE);

			View renameRl = pulldownDialog.findViewById(R.id.rename_rl);
			renameRl.setAnimation(AnimationUtils.loadAnimation(context, R.anim.transit_in_fromright));
			renameRl.setVisibility(View.VISIBLE);
			String tv = new String(coverTaskName);
			setLoadingTip("");
			EditText nameEt = (EditText) pulldownDialog.findViewById(R.id.name_et);
			nameEt.setText(tv);
			RenameClickListener renameClickListener = new RenameClickListener(this, nameEt, renameRl, ll, tv);
			TextView renameConfirm = (TextView) pulldownDialog.findViewById(R.id.retry_tv);
			renameConfirm.setOnClickListener(renameClickListener);
			TextView renameCancel = (TextView) pulldownDialog.findViewById(R.id.cancel_tv);
			renameCancel.setOnClickListener(renameClickListener);
		}
	}

	public final View getCoverView() {
		return coverView;
	}

	/** The cover categories delivered last. */
	List categories;

	/**
	 * Only stored; nothing in this class reads it.
	 */
	public final void setCategories(List categories) {
		this.categories = categories;
	}

	/**
	 * The categories held are still current.
	 */
	public final void onCategoriesUnchanged() {
		// The spinner stays while loadState is 1, that is, while a search for the open book is
		// running.
		if (loadingView != null && loadState != 1) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * A request failed: the spinner goes and no cover search is pending any more.
	 */
	public final void showLoadError(String tip) {
		setLoadingTip("");
		loadState = 0;
	}
}
