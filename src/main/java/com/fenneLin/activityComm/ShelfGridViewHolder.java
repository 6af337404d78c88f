/*
 * Serves both as the shelf grid's adapter and as the per-cell holder. The instance built with a
 * context and a list is the adapter. createHolder builds a bare copy for each inflated cell; the
 * copy takes the adapter's showGroups and showCovers flags and looks up only the views its cell
 * layout has. bindData picks a binder by the cell's layout id. The book and group binders share
 * bindCover for pictures and refreshDownloadState for the download overlay, and each bound item
 * records in iViewHolder the holder that now shows it.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.startup.StartupTasks;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.HoriPercentImage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid counterpart of BookShelfViewHolder. The public constructor makes the source of a grid
 * adapter; createHolder makes one holder per cell, which binds the cell after the cell's id: a
 * book (bookshelf_item_grid, folder_item_grid), a group with up to four covers
 * (bookshelf_group_grid), the add-book entry (bookshelf_import_grid) or a card
 * (bookshelf_fake_grid).
 */
class ShelfGridViewHolder extends BaseOrderAdapter
{
	/**
	 * Number of cover slots in a group cell, one for each of the four corner layouts looked up in
	 * createHolder.
	 */
	static final int SLOTS = 4;

	final BookShelfManager fragment;
	/** Whether a book's cell shows its pin mark (not inside a group). */
	boolean showGroups = true;
	/** Whether covers are loaded (a group picker with many groups shows names only). */
	boolean showCovers = true;
	/**
	 * Layout id of the cell this holder serves; it decides both which views are looked up and
	 * which binder runs.
	 */
	int cellId;
	/**
	 * Id of the item shown; a group cell overwrites it with the group id.
	 */
	public long itemId;
	/**
	 * Pixel size of a grid cover, handed to the image loader in tag_ten for local files.
	 */
	private int coverWidth;
	private int coverHeight;

	private View coverLayout;
	private ImageView coverImage;
	private TextView coverName;
	private TextView nameText;
	private TextView contentText;
	private HoriPercentImage percentImage;
	private TextView percentText;
	private ImageView disableImage;
	private ImageView checkImage;
	private ImageView topFlagImage;
	private TextView remainDaysText;
	/**
	 * Per-slot views of a group cell, indexed 0 to 3 as left-top, right-top, left-bottom,
	 * right-bottom; other cells leave them null.
	 */
	private final View[] slotLayouts = new View[SLOTS];
	private final ImageView[] slotCovers = new ImageView[SLOTS];
	private final TextView[] slotNames = new TextView[SLOTS];
	private final HoriPercentImage[] slotPercents = new HoriPercentImage[SLOTS];
	private final TextView[] slotPercentTexts = new TextView[SLOTS];
	private final ImageView[] slotDisables = new ImageView[SLOTS];

	ShelfGridViewHolder(BookShelfManager fragment, Context context, List list)
	{
		super(context, list);
		this.fragment = fragment;
	}

	final void setShowGroups(boolean show)
	{
		showGroups = show;
	}

	@Override
	public BaseOrderAdapter createHolder(View view)
	{
		// The copy gets no context or list, so it only binds. Its flags are copied now, so
		// changing the adapter's flags later affects only holders created after the change.
		ShelfGridViewHolder holder = new ShelfGridViewHolder(fragment, null, null);
		holder.showGroups = showGroups;
		holder.showCovers = showCovers;
		holder.cellId = view.getId();
		holder.coverWidth = view.getResources().getDimensionPixelSize(R.dimen.bookshelf_grid_cover_width);
		holder.coverHeight = view.getResources().getDimensionPixelSize(R.dimen.bookshelf_grid_cover_height);
		holder.checkImage = (ImageView) view.findViewById(R.id.check_iv);
		holder.nameText = (TextView) view.findViewById(R.id.bookname_tv);
		holder.topFlagImage = (ImageView) view.findViewById(R.id.topflag_iv);
		holder.coverLayout = view.findViewById(R.id.layout_cover);
		// A group cell has no single cover. Its name view is book_group_tv, which replaces the
		// bookname_tv lookup above.
		if (holder.cellId == R.id.bookshelf_group_grid)
		{
			int[] slots = {R.id.layout_lt, R.id.layout_rt, R.id.layout_lb, R.id.layout_rb};
			for (int i = 0; i < SLOTS; i++)
			{
				View slot = view.findViewById(slots[i]);
				holder.slotLayouts[i] = slot;
				holder.slotCovers[i] = (ImageView) slot.findViewById(R.id.cover);
				holder.slotNames[i] = (TextView) slot.findViewById(R.id.name);
				holder.slotPercents[i] = (HoriPercentImage) slot.findViewById(R.id.percent_iv);
				holder.slotPercentTexts[i] = (TextView) slot.findViewById(R.id.percent_tv);
				holder.slotDisables[i] = (ImageView) slot.findViewById(R.id.disable_iv);
			}
			holder.nameText = (TextView) view.findViewById(R.id.book_group_tv);
			holder.remainDaysText = (TextView) view.findViewById(R.id.remainday_tv);
		}
		else if (holder.cellId == R.id.bookshelf_fake_grid)
		{
			holder.coverImage = (ImageView) view.findViewById(R.id.thumb_iv);
			holder.contentText = (TextView) view.findViewById(R.id.content_tv);
		}
		else
		{
			holder.coverImage = (ImageView) view.findViewById(R.id.cover);
			holder.coverName = (TextView) view.findViewById(R.id.name);
			holder.percentImage = (HoriPercentImage) view.findViewById(R.id.percent_iv);
			holder.percentText = (TextView) view.findViewById(R.id.percent_tv);
			holder.disableImage = (ImageView) view.findViewById(R.id.disable_iv);
		}
		return holder;
	}

	@Override
	public void bindData(int index, Object data)
	{
		BookShelfItem item = (BookShelfItem) data;
		// Set on each bind, so the item points at whichever holder is reusing this cell now.
		item.iViewHolder = this;
		itemId = item.iId;
		if (cellId == R.id.bookshelf_group_grid)
		{
			bindGroup((BookShelfGroup) item);
		}
		else if (cellId == R.id.bookshelf_import_grid)
		{
			nameText.setText(item.iName);
			// An import cell always shows the add-book drawable and gets no check mark or pin
			// mark.
			coverImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.addbook_local, new int[0]));
		}
		else if (cellId == R.id.bookshelf_fake_grid)
		{
			nameText.setText(item.iName);
			contentText.setText(item.iLastRead);
			// A card whose iFileTypeRaw is -3 gets the cmccstore drawable; any other card gets the
			// sign drawable.
			coverImage.setImageDrawable(SkinManager.getDrawable2(item.iFileTypeRaw == -3 ? R.drawable.cmccstore : R.drawable.sign, new int[0]));
			setCheck(item);
		}
		else
		{
			bindBook(item);
		}
	}

	/**
	 * iCheckType holds a drawable resource id, and 0 hides the mark. Cells without check_iv skip
	 * this.
	 */
	private void setCheck(BookShelfItem item)
	{
		if (checkImage != null)
		{
			if (item.iCheckType != 0)
			{
				checkImage.setImageResource(item.iCheckType);
				checkImage.setVisibility(View.VISIBLE);
			}
			else
			{
				checkImage.setVisibility(View.GONE);
			}
		}
	}

	private void setTopFlag(BookShelfItem item)
	{
		if (topFlagImage != null)
		{
			// The pin shows only when groups are shown, the cell is not a folder cell and iTop is
			// positive; for example, iTop 3 in folder_item_grid stays hidden.
			topFlagImage.setVisibility(showGroups && cellId != R.id.folder_item_grid && item.iTop > 0 ? View.VISIBLE : View.GONE);
		}
	}

	private void bindBook(BookShelfItem item)
	{
		// With covers off, bindCover is never called and the name overlay always shows. Otherwise
		// the overlay hides only when a real cover was shown and iShowBookName is 0.
		boolean hasCover = showCovers && bindCover(coverImage, item);
		coverName.setText(item.iName);
		coverName.setVisibility(!hasCover || item.iShowBookName != 0 ? View.VISIBLE : View.INVISIBLE);
		nameText.setText(item.iName);
		// A null read percent is drawn as 0.
		percentImage.setPercent(item.iReadPercentRaw == null ? 0.0 : item.iReadPercentRaw.doubleValue());
		refreshDownloadState(item);
		setCheck(item);
		setTopFlag(item);
	}

	private void bindGroup(BookShelfGroup group)
	{
		itemId = group.iGroupId;
		nameText.setText(group.iName);
		int slot = 0;
		// Fills the slots in order and skips books whose iFileTypeRaw is -3, stopping at four. For
		// example, with six books where the second is -3, the slots get books 1, 3, 4 and 5.
		for (BookShelfItem book : group.iItems)
		{
			if (slot >= SLOTS)
			{
				break;
			}
			if (book.iFileTypeRaw == -3)
			{
				continue;
			}
			slotLayouts[slot].setVisibility(View.VISIBLE);
			boolean hasCover = showCovers && bindCover(slotCovers[slot], book);
			// Without covers, the slot still gets the format's tinted default picture. hasCover is
			// then false, so the name shows.
			if (!showCovers)
			{
				slotCovers[slot].setImageDrawable(SkinManager.getCoverTintDrawable(book.iFileTypeRaw, 2));
			}
			slotNames[slot].setText(book.iName);
			slotNames[slot].setVisibility(!hasCover || book.iShowBookName != 0 ? View.VISIBLE : View.INVISIBLE);
			slotPercents[slot].setPercent(book.iReadPercentRaw == null ? 0.0 : book.iReadPercentRaw.doubleValue());
			slot++;
		}
		// INVISIBLE rather than GONE keeps the space of the empty corners, so the filled slots
		// stay in place.
		for (int i = slot; i < SLOTS; i++)
		{
			slotLayouts[i].setVisibility(View.INVISIBLE);
		}
		// refreshDownloadState repeats this loop's skip rule and cap, so each book's download
		// state lands in the same slot its cover did.
		refreshDownloadState(group);
		setCheck(group);
		setTopFlag(group);
		if (remainDaysText != null)
		{
			// The badge shows only when iMonthPkgId is positive. A day count of 5 shows 剩余 and 5天
			// on two lines, Integer.MIN_VALUE shows 未订购, and zero or any other negative shows 已过期.
			if (group.iMonthPkgId > 0)
			{
				remainDaysText.setVisibility(View.VISIBLE);
				remainDaysText.setText(group.iMonthPkgRemainDays > 0 ? String.format("剩余 \n%d天", group.iMonthPkgRemainDays)
						: group.iMonthPkgRemainDays == Integer.MIN_VALUE ? "未订购" : "已过期");
			}
			else
			{
				remainDaysText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the book's cover (user-defined, loaded from a URL, a file or a resource); returns
	 * false when the default cover of the book's format is shown instead.
	 */
	boolean bindCover(ImageView view, BookShelfItem item)
	{
		// The tag is cleared first, so a recycled view never keeps the previous item's path.
		view.setTag(R.id.tag_first, "");
		// Cover type 2 reads the user-defined path; every other type reads iCoverPath.
		String path = item.iCoverType == 2 ? item.iUserDefinedCoverPath : item.iCoverPath;
		// An empty or null path, or type 0 with a path not starting with res_, shows the format's
		// default cover and reports false.
		if (path == null || path.length() == 0 || item.iCoverType == 0 && !path.startsWith("res_"))
		{
			view.setImageDrawable(SkinManager.getCoverTintDrawable(item.iFileTypeRaw, 2));
			return false;
		}
		// For res_ paths, the result of tryLoad is returned as is.
		if (path.startsWith("res_"))
		{
			view.setTag(R.id.tag_first, path);
			return ImageLoader.getInstance().tryLoad(view);
		}
		view.setTag(R.id.tag_first, path);
		view.setTag(R.id.tag_forth, ImageLoader.loaderTag);
		// The view is blanked first so the old picture does not linger. If tryLoad misses,
		// StartupTasks loads the paths it can handle and the rest are queued with requestLoad.
		// True is returned even while the load is still pending.
		if (path.startsWith("http://") || path.startsWith("https://"))
		{
			view.setImageDrawable(null);
			if (!ImageLoader.getInstance().tryLoad(view))
			{
				if (StartupTasks.canHandle(path))
				{
					StartupTasks.loadCover(path, view);
				}
				else
				{
					ImageLoader.getInstance().requestLoad(view, false);
				}
			}
			return true;
		}
		// When a local file is gone, an empty path is written to the read record and to the item
		// so the check is not repeated, and the default cover is shown.
		if (!new File(path).exists())
		{
			Config.UpdateReadRecord(item.iId, item.iCoverType, "");
			item.iCoverPath = "";
			view.setTag(R.id.tag_first, "");
			view.setImageDrawable(SkinManager.getCoverTintDrawable(item.iFileTypeRaw, 2));
			return false;
		}
		// Local files carry their target size in tag_ten, taken from the grid cover dimensions. If
		// tryLoad fails, the default cover is shown and false is returned.
		Map<String, Object> size = new HashMap<String, Object>();
		size.put("width", Integer.valueOf(coverWidth));
		size.put("height", Integer.valueOf(coverHeight));
		view.setTag(R.id.tag_ten, size);
		if (!ImageLoader.getInstance().tryLoad(view))
		{
			view.setImageDrawable(SkinManager.getCoverTintDrawable(item.iFileTypeRaw, 2));
			return false;
		}
		return true;
	}

	/**
	 * Shows the download state: the percent text while downloading (state 2) and the veil over
	 * a book that is not ready.
	 */
	final void refreshDownloadState(BookShelfItem item)
	{
		if (cellId == R.id.bookshelf_group_grid)
		{
			int slot = 0;
			for (BookShelfItem book : ((BookShelfGroup) item).iItems)
			{
				if (slot >= SLOTS)
				{
					break;
				}
				if (book.iFileTypeRaw == -3)
				{
					continue;
				}
				showDownload(book, slotPercentTexts[slot], slotDisables[slot]);
				slot++;
			}
		}
		else if (percentText != null)
		{
			showDownload(item, percentText, disableImage);
		}
	}

	/**
	 * The percent text follows iBookState 2, while the veil follows isDownloading(). These are
	 * separate tests, so either one may show without the other.
	 */
	static void showDownload(BookShelfItem item, TextView percent, ImageView veil)
	{
		if (item.iBookState == 2)
		{
			percent.setVisibility(View.VISIBLE);
			percent.setText(item.iDownloadPercentStr);
		}
		else
		{
			percent.setVisibility(View.GONE);
		}
		veil.setVisibility(item.isDownloading() ? View.VISIBLE : View.GONE);
	}
}
