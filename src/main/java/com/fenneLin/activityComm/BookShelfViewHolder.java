/*
 * Binds bookshelf data to list rows in several layouts: a group grid with up to four cover slots,
 * an import list, a "fake" list, and the ordinary book and folder lists. One instance made with
 * the public constructor acts as a factory. Its createHolder builds a per-row holder for each row
 * view, looks up that row's child views by the view's own id, and stores that id in listId.
 * bindData fills a holder from a BookShelfItem or BookShelfGroup, picking each cover source from
 * the cover type and path prefix. refreshDownloadState later updates only the download-progress
 * parts, and onViewRecycled reapplies skin colours and backgrounds. Every holder method branches
 * on listId and uses only the fields that createHolder filled for that branch, so createHolder
 * must run on a holder before any of its other methods.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.startup.StartupTasks;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.misc.ViewHelper;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.HoriPercentImage;
import common.util.text.strings.StringUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One class plays two roles: a factory that keeps the context and list, and per-row holders that
 * keep the looked-up views.
 */
final class BookShelfViewHolder extends BaseOrderAdapter
{
	/**
	 * The manager passed into the factory and copied into every holder it creates; the private
	 * constructor reads dimension resources from it.
	 */
	final BookShelfManager adapter;
	/**
	 * Id of the row's root view, set in createHolder; each method compares it with the list ids to
	 * decide which view fields exist.
	 */
	int listId;
	private View coverLayout;
	private ImageView thumbImage;
	private ImageView checkImage;
	private TextView bookNameText; // 书名
	private AlignedTextView contentText;
	private TextView percentageText;
	private TextView formatText;
	private TextView lastReadText;
	private TextView sizeText;
	private TextView readTimeText;
	private ImageView topFlagImage;
	private AutoNightImageView downloadingImage;
	private AutoNightTextView percentText;
	private ImageView dividerImage;
	private TextView tuiguangNameText;
	private AlignedTextView tuiguangContentText;
	private TextView recommendText;
	
	private View itemView;
	
	/**
	 * Per-slot views for the group grid, filled in the order layout_lt, layout_rt, layout_lb,
	 * layout_rb, so index i in every array belongs to the same slot.
	 */
	private RelativeLayout[] coverLayouts = new RelativeLayout[4];
	private ImageView[] coverImages = new ImageView[4];
	private AlignedTextView[] nameTexts = new AlignedTextView[4];
	private HoriPercentImage[] percentImages = new HoriPercentImage[4];
	private AutoNightImageView[] disableImages = new AutoNightImageView[4];
	private AutoNightTextView[] percentTexts = new AutoNightTextView[4];
	
	private TextView bookGroupText;
	private AutoNightTextView remainDaysText;
	
	/**
	 * Pixel size read in the private constructor and passed to the image loader as a width/height
	 * map; it stays zero on the factory instance.
	 */
	private int coverWidth, coverHeight;
	
	/**
	 * Set on each bind to the item's iId, or to the group's iGroupId in the group list.
	 */
	public long itemId;

	/**
	 * Used only by createHolder; null context and list are passed to the base class because a row
	 * holder needs only its views and the cover size.
	 */
	private BookShelfViewHolder(BookShelfManager ca) {
		super(null, null);
		adapter = ca;
		coverWidth = ca.getResources().getDimensionPixelSize(R.dimen.bookshelf_list_item_imageview_width);
		coverHeight = ca.getResources().getDimensionPixelSize(R.dimen.bookshelf_list_item_height);
	}
	
	/**
	 * Factory constructor; it reads no cover size and looks up no views, so this instance is only
	 * for calling createHolder.
	 */
	public BookShelfViewHolder(BookShelfManager ca,Context context,List list)
	{
		super(context,list);
		adapter = ca;
	}

	@Override
	public final BaseOrderAdapter createHolder(View view) {
		BookShelfViewHolder holder = new BookShelfViewHolder(adapter);
		holder.listId = view.getId();
		holder.itemView = view;
		if(holder.listId == R.id.bookshelf_group_list)
		{
			holder.coverLayouts[0] = (RelativeLayout)view.findViewById(R.id.layout_lt);
			holder.coverLayouts[1] = (RelativeLayout)view.findViewById(R.id.layout_rt);
			holder.coverLayouts[2] = (RelativeLayout)view.findViewById(R.id.layout_lb);
			holder.coverLayouts[3] = (RelativeLayout)view.findViewById(R.id.layout_rb);
			// Each slot's children are found inside that slot's own layout, so the shared ids
			// (cover, name, percent_iv, …) resolve to a different view per slot.
			for(int i=0;i<4;i++)
			{
				holder.coverImages[i] = (ImageView)holder.coverLayouts[i].findViewById(R.id.cover);
				holder.nameTexts[i] = (AlignedTextView)holder.coverLayouts[i].findViewById(R.id.name);
				holder.nameTexts[i].setLineLimit(2);
				holder.nameTexts[i].setAlignMode(4);
				holder.percentImages[i] = (HoriPercentImage)holder.coverLayouts[i].findViewById(R.id.percent_iv);
				holder.percentTexts[i] = (AutoNightTextView)holder.coverLayouts[i].findViewById(R.id.percent_tv);
				holder.disableImages[i] = (AutoNightImageView)holder.coverLayouts[i].findViewById(R.id.disable_iv);
			}
			holder.checkImage = (ImageView)view.findViewById(R.id.check_iv);
			holder.bookGroupText = (TextView)view.findViewById(R.id.book_group_tv);
			holder.contentText = (AlignedTextView)view.findViewById(R.id.content_tv);
			holder.coverLayout = view.findViewById(R.id.layout_cover);
			holder.topFlagImage = (ImageView)view.findViewById(R.id.topflag_iv);
			holder.remainDaysText = (AutoNightTextView)view.findViewById(R.id.remainday_tv);
		}
		else if(holder.listId == R.id.bookshelf_import_list || holder.listId == R.id.bookshelf_fake_list)
		{
			holder.thumbImage = (ImageView)view.findViewById(R.id.thumb_iv);
			holder.bookNameText = (TextView)view.findViewById(R.id.bookname_tv);
			holder.contentText = (AlignedTextView)view.findViewById(R.id.content_tv);
			// The import list has no check image, so checkImage stays null there; bindData and
			// onViewRecycled touch it for the fake list only.
			if(holder.listId == R.id.bookshelf_fake_list)
			{
				holder.checkImage = (ImageView)view.findViewById(R.id.check_iv);
			}
		}
		else
		{
			holder.coverLayout = view.findViewById(R.id.thumb_bg);
			holder.thumbImage = (ImageView)view.findViewById(R.id.thumb_iv);
			holder.checkImage = (ImageView)view.findViewById(R.id.check_iv);
			holder.bookNameText = (TextView)view.findViewById(R.id.bookname_tv);
			holder.percentageText = (TextView)view.findViewById(R.id.percentage_tv);
			holder.formatText = (TextView)view.findViewById(R.id.format_tv);
			holder.lastReadText = (TextView)view.findViewById(R.id.lastread_tv);
			holder.sizeText = (TextView)view.findViewById(R.id.size_tv);
			holder.readTimeText = (TextView)view.findViewById(R.id.readtime_tv);
			holder.topFlagImage = (ImageView)view.findViewById(R.id.topflag_iv);
			holder.percentText = (AutoNightTextView)view.findViewById(R.id.percent_tv);
			// The book-list downloading overlay uses the disable_iv id, the same id that group
			// slots use for their disable overlay.
			holder.downloadingImage = (AutoNightImageView)view.findViewById(R.id.disable_iv);
			// The divider is only looked up for the folder list and stays null otherwise, which is
			// why every divider update checks folder_item_list.
			if(holder.listId == R.id.folder_item_list)
			holder.dividerImage = (ImageView)view.findViewById(R.id.item_list_divider);
			holder.tuiguangNameText = (TextView)view.findViewById(R.id.tuiguang_name_tv);
			holder.tuiguangContentText = (AlignedTextView)view.findViewById(R.id.tuiguang_content_tv);
			holder.recommendText = (TextView)view.findViewById(R.id.recommendTv);
		}
		return holder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void bindData(int index, final Object item) {
		BookShelfItem item1 = (BookShelfItem)item;
		item1.iViewHolder = this;
		itemId = item1.iId;
		ViewHelper.setFloatProperty(itemView, 0.0F);
		if(listId == R.id.bookshelf_group_list)
		{
			BookShelfGroup group = (BookShelfGroup)item;
			// In the group list the group id replaces the iId that was stored just above.
			itemId = group.iGroupId;
			checkImage.setImageResource(group.iCheckType);
			bookGroupText.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
			bookGroupText.setText(group.iName);
			contentText.setTextColorValue(SkinManager.getInstance().dayColors[3].iValue);
			// The placeholder check uses the group's own file type, not its items'. For example,
			// five items with a group iFileTypeRaw of -3 display "(共4本）".
			int actualSize = group.iItems.size();
			// file type -3 marks a placeholder entry that is not a real book
			if(group.iFileTypeRaw == -3) actualSize--;
			contentText.setContent("(共"+actualSize+"本）");
			// index2 counts filled slots, not visited items. Placeholders are skipped without
			// taking a slot, and the loop stops once four slots are filled. Example: items [A,
			// placeholder, B] fill slots 0 and 1, and slots 2 and 3 are hidden after the loop.
			int index2 = 0;
			for(BookShelfItem item0 : group.iItems)
			{
				if(index2 >= 4) break;
				if(item0.iFileTypeRaw == -3) continue;
				// true when a real cover image (not the default one) is shown
				boolean done = true;
				String hdpath = item0.iCoverPath;
				// The path tag is cleared before any branch runs, so branches that set no path
				// leave an empty tag instead of one from the previous bind of this slot.
				coverImages[index2].setTag(R.id.tag_first, "");
				coverLayouts[index2].setVisibility(View.VISIBLE);
				int iCoverType = item0.iCoverType;
				// Cover type 2 reads the user-defined path. If that file is gone, the stored
				// record and iCoverPath are cleared to an empty path and the tinted default cover
				// is shown, so later binds take the empty-path branch.
				if(iCoverType == 2)
				{
					String path0 = item0.iUserDefinedCoverPath;
					File tmp = new File(path0);
					if(!tmp.exists())
					{
						Config.UpdateReadRecord(item0.iId, iCoverType, "");
						item0.iCoverPath = "";
						int fileType = item0.iFileTypeRaw;
						coverImages[index2].setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 2));
						done = false;
					}
					else
					{
						coverImages[index2].setTag(R.id.tag_first, path0);
						coverImages[index2].setTag(R.id.tag_forth, ImageLoader.loaderTag);
						// The loader gets the path, the loader tag and a width/height map; if
						// tryLoad returns false, the default cover is shown in the meantime.
						Map tag = new HashMap();
						tag.put("width", coverWidth);
						tag.put("height", coverHeight);
						coverImages[index2].setTag(R.id.tag_ten, tag);
						if(!ImageLoader.getInstance().tryLoad(coverImages[index2]))
						{
							int fileType = item0.iFileTypeRaw;
							coverImages[index2].setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 2));
						}
						done = false;
					}
				}
				else
				{
					// An empty path goes straight to the default cover; this is also the state the
					// missing-file branches leave behind.
					if(hdpath.length() <= 0)
					{
						int fileType = item0.iFileTypeRaw;
						coverImages[index2].setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 2));
						done = false;
					}
					else
					{
						// For a "res_" path only the path tag is set, without the loader tag, and
						// no default cover is set when tryLoad fails.
						if(hdpath.startsWith("res_"))
						{
							coverImages[index2].setTag(R.id.tag_first, hdpath);
							ImageLoader.getInstance().tryLoad(coverImages[index2]);
						}
						else if(hdpath.startsWith("http://")||hdpath.startsWith("https://"))
						{
							// A remote path with cover type 0 is never loaded; the default cover
							// is shown instead.
							if(iCoverType == 0)
							{
								int fileType = item0.iFileTypeRaw;
								coverImages[index2].setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 2));
								done = false;
							}
							else
							{
								// The old drawable is removed first so a reused slot does not show
								// another book's cover while the new one loads. On a cache miss,
								// paths that StartupTasks accepts go to its loadCover, and all
								// other paths go to requestLoad.
								coverImages[index2].setImageDrawable(null);
								coverImages[index2].setTag(R.id.tag_first, hdpath);
								coverImages[index2].setTag(R.id.tag_forth, ImageLoader.loaderTag);
								if(StartupTasks.canHandle(hdpath))
								{
									if(!ImageLoader.getInstance().tryLoad(coverImages[index2]))
									{
										StartupTasks.loadCover(hdpath, coverImages[index2]);
									}
								}
							else
								{
									if(!ImageLoader.getInstance().tryLoad(coverImages[index2]))
									{
										ImageLoader.getInstance().requestLoad(coverImages[index2],false);
									}
								}
							}
						}
						else
						{
							// Any other path is treated as a local file: if missing, it is cleared
							// as in the user-defined case; if present with cover type 0, the
							// default is shown; otherwise it is loaded.
							File tmp = new File(hdpath);
							if(!tmp.exists())
							{
								Config.UpdateReadRecord(item0.iId, iCoverType, "");
								item0.iCoverPath = "";
								int fileType = item0.iFileTypeRaw;
								coverImages[index2].setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 2));
								done = false;
							}
							else
							{
								if(iCoverType == 0)
								{
									int fileType = item0.iFileTypeRaw;
									coverImages[index2].setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 2));
									done = false;
								}
								else
								{
									coverImages[index2].setTag(R.id.tag_first, hdpath);
									coverImages[index2].setTag(R.id.tag_forth, ImageLoader.loaderTag);
									// The size map is attached only when iOnlineType is 0; other
									// online types load without it.
									if(item0.iOnlineType == 0)
									{
										Map tag = new HashMap();
										tag.put("width", coverWidth);
										tag.put("height", coverHeight);
										coverImages[index2].setTag(R.id.tag_ten, tag);
									}
									if(!ImageLoader.getInstance().tryLoad(coverImages[index2]))
									{
										int fileType = item0.iFileTypeRaw;
										coverImages[index2].setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 2));
									}
								}
							}
						}
					}
				}
				nameTexts[index2].setTextColorValue(SkinManager.getInstance().dayColors[6].iValue);
				nameTexts[index2].setContent(item0.iName);
				// When done is false the name is always visible. When done is true it is hidden
				// only if iShowBookName is 0, e.g. done=true with iShowBookName=0 gives INVISIBLE.
				nameTexts[index2].setVisibility(done?(item0.iShowBookName == 0?View.INVISIBLE:View.VISIBLE):View.VISIBLE);
				// Book state 2 shows the download percent string and an empty bar; any other state
				// shows the read percent, with a null value treated as 0.
				if(item0.iBookState == 2)
				{
					percentImages[index2].setPercent(0.0);
					percentTexts[index2].setVisibility(View.VISIBLE);
					percentTexts[index2].setText(item0.iDownloadPercentStr);
				}
				else
				{
					Double tmp = item0.iReadPercentRaw;
					if(tmp == null) tmp = 0d;
					percentImages[index2].setPercent(tmp);
					percentTexts[index2].setVisibility(View.GONE);
				}
				if(item0.isDownloading())
				{
					disableImages[index2].setVisibility(View.VISIBLE);
				}
				else
				{
					disableImages[index2].setVisibility(View.GONE);
				}
				index2++;
			}
			Integer isTop = group.iTop;
			// A null or non-positive iTop hides the top flag; the flag drawables are fetched from
			// SkinManager again each time it is shown.
			if(isTop == null||isTop <= 0)
			{
				topFlagImage.setVisibility(View.GONE);
			}
			else
			{
				topFlagImage.setVisibility(View.VISIBLE);
				topFlagImage.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.top_flag_bg, new int[0]));
				topFlagImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.top_flag, new int[0]));
			}
			// Slots after the last filled one are made INVISIBLE rather than GONE, so the grid
			// keeps its layout for groups with fewer than four books.
			for(int i=index2;i<4;i++)
			{
				coverLayouts[i].setVisibility(View.INVISIBLE);
			}
			if(group.iMonthPkgId > 0)
			{
				remainDaysText.setVisibility(View.VISIBLE);
				// The oval badge background is created on first use and then reused, and only its
				// paint colour changes on later binds.
				ShapeDrawable cd = (ShapeDrawable)remainDaysText.getBackground();
				if(cd == null)
				{
					cd = new ShapeDrawable(new OvalShape());
					remainDaysText.setBackgroundDrawable(cd);
				}
				// Remaining days above 0 show the day count, Integer.MIN_VALUE shows "未订购", and
				// any other value (0 or negative) shows "已过期". All three use the same colours.
				if(group.iMonthPkgRemainDays > 0)
				{
					remainDaysText.setText(String.format("剩余 \n%d天", group.iMonthPkgRemainDays));
					remainDaysText.setColorItems(SkinManager.getInstance().dayColors[14], SkinManager.getInstance().dayColors[14]);
					cd.getPaint().setColor(SkinManager.getInstance().dayColors[31].iValue);
				}
				else if(group.iMonthPkgRemainDays == Integer.MIN_VALUE)
				{
					remainDaysText.setText("未订购");
					remainDaysText.setColorItems(SkinManager.getInstance().dayColors[14], SkinManager.getInstance().dayColors[14]);
					cd.getPaint().setColor(SkinManager.getInstance().dayColors[31].iValue);
				}
				else
				{
					remainDaysText.setText("已过期");
					remainDaysText.setColorItems(SkinManager.getInstance().dayColors[14], SkinManager.getInstance().dayColors[14]);
					cd.getPaint().setColor(SkinManager.getInstance().dayColors[31].iValue);
				}
			}
			else
			{
				remainDaysText.setVisibility(View.GONE);
			}
		}
		else if(listId == R.id.bookshelf_import_list || listId == R.id.bookshelf_fake_list)
		{
			// Import and fake rows show only the name and the last-read text; cover and check
			// handling happen only for the fake list.
			BookShelfItem item_shelf = (BookShelfItem)item;
			bookNameText.setText(item_shelf.iName);
			contentText.setContent(item_shelf.iLastRead);
			if(listId == R.id.bookshelf_fake_list)
			{
				String hdpath = item_shelf.iCoverPath;
				if(item_shelf.iFileTypeRaw == -3)
				{
					// A placeholder entry (file type -3) gets a fixed background drawable instead
					// of a loaded image.
					thumbImage.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.cmccstore, new int[]{1,0,1}));
				}
				else if(hdpath.startsWith("res_"))
				{
					thumbImage.setTag(R.id.tag_first, hdpath);
					ImageLoader.getInstance().tryLoad(thumbImage);
				}
				else if(hdpath.startsWith("http://")||hdpath.startsWith("https://"))
				{
					thumbImage.setImageDrawable(null);
					thumbImage.setTag(R.id.tag_first, hdpath);
					thumbImage.setTag(R.id.tag_forth, ImageLoader.loaderTag);
					// Remote thumbnails in this list also carry an extra tag_nine value of 320 for
					// the loader.
					thumbImage.setTag(R.id.tag_nine, Integer.valueOf(320));
					if(!ImageLoader.getInstance().tryLoad(thumbImage))
					{
						ImageLoader.getInstance().requestLoad(thumbImage,false);
					}
				}
				else
				{
					// Any path that is neither "res_" nor remote gets the same fixed background
					// that onViewRecycled restores for this list.
					thumbImage.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.sign, new int[]{1,0,1}));
				}
				checkImage.setImageResource(item_shelf.iCheckType);
			}
		}
		else
		{
			BookShelfItem listShelfItem = (BookShelfItem)item;
			int fileType = listShelfItem.iFileTypeRaw;
			String hdpath = listShelfItem.iCoverPath;
			// Book and folder rows always hide coverLayout and show thumbImage. The cover logic
			// matches the group slots, but the default cover is requested with 3 instead of 2 and
			// no done flag is kept.
			coverLayout.setVisibility(View.GONE);
			thumbImage.setVisibility(View.VISIBLE);
			thumbImage.setTag(R.id.tag_first, "");
			
			int iCoverType = listShelfItem.iCoverType;
			if(iCoverType == 2)
			{
				String path0 = listShelfItem.iUserDefinedCoverPath;
				File tmp = new File(path0);
				// A missing user-defined cover is cleared in the stored record and in iCoverPath,
				// as in the group branch.
				if(!tmp.exists())
				{
					Config.UpdateReadRecord(listShelfItem.iId, iCoverType, "");
					listShelfItem.iCoverPath = "";
					thumbImage.setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 3));
				}
				else
				{
					thumbImage.setTag(R.id.tag_first, path0);
					thumbImage.setTag(R.id.tag_forth, ImageLoader.loaderTag);
					Map tag = new HashMap();
					tag.put("width", coverWidth);
					tag.put("height", coverHeight);
					thumbImage.setTag(R.id.tag_ten, tag);
					if(!ImageLoader.getInstance().tryLoad(thumbImage))
					{
						thumbImage.setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 3));
					}
				}
			}
			else
			{
				if(hdpath.length() <= 0)
				{
					thumbImage.setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 3));
				}
				else if(hdpath.startsWith("res_"))
				{
					thumbImage.setTag(R.id.tag_first, hdpath);
					ImageLoader.getInstance().tryLoad(thumbImage);
				}
				else if(hdpath.startsWith("http://")||hdpath.startsWith("https://"))
				{
					// A remote path with cover type 0 shows the default cover and is not loaded.
					if(iCoverType == 0)
						thumbImage.setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 3));
					else
					{
						thumbImage.setImageDrawable(null);
						thumbImage.setTag(R.id.tag_first, hdpath);
						thumbImage.setTag(R.id.tag_forth, ImageLoader.loaderTag);
						// On a cache miss, paths that StartupTasks accepts go to its loadCover;
						// all others are queued with requestLoad.
						if(StartupTasks.canHandle(hdpath))
						{
							if(!ImageLoader.getInstance().tryLoad(thumbImage))
							{
								StartupTasks.loadCover(hdpath, thumbImage);
							}
						}
							else
							{
								if(!ImageLoader.getInstance().tryLoad(thumbImage))
								{
									ImageLoader.getInstance().requestLoad(thumbImage,false);
								}
							}
					}
				}
				else
				{
					// Local file paths: a missing file clears the record, cover type 0 shows the
					// default, and otherwise the file is loaded, with a size map only when
					// iOnlineType is 0.
					File tmp = new File(hdpath);
					if(!tmp.exists())
					{
						Config.UpdateReadRecord(listShelfItem.iId, iCoverType, "");
						listShelfItem.iCoverPath = "";
						thumbImage.setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 3));
					}
					else
					{
						if(iCoverType == 0)
							thumbImage.setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 3));
						else
						{
							thumbImage.setTag(R.id.tag_first, hdpath);
							thumbImage.setTag(R.id.tag_forth, ImageLoader.loaderTag);
							if(listShelfItem.iOnlineType == 0)
							{
								Map tag = new HashMap();
								tag.put("width", coverWidth);
								tag.put("height", coverHeight);
								thumbImage.setTag(R.id.tag_ten, tag);
							}
							if(!ImageLoader.getInstance().tryLoad(thumbImage))
							{
								thumbImage.setImageDrawable(SkinManager.getCoverTintDrawable(fileType, 3));
							}
						}
					}
				}
			}
			
			// The update label appears only when iHaveNew is set and iLastUpdateTime has text;
			// otherwise it is INVISIBLE, which keeps its space in the row.
			if(listShelfItem.iHaveNew)
			{
				if(StringUtils2.hasText(listShelfItem.iLastUpdateTime))
				{
					recommendText.setVisibility(View.VISIBLE);
					recommendText.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.bookrecword_bg, SkinManager.getInstance().dayColors[31].iValue));
					recommendText.setText("   "+listShelfItem.iLastUpdateTime);
				}
				else
				{
					recommendText.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				recommendText.setVisibility(View.INVISIBLE);
			}
			
			// Integer.MAX_VALUE marks a promoted (recommended) entry
			if(listShelfItem.iBookState == Integer.MAX_VALUE)
			{
				((View)tuiguangNameText.getParent()).setVisibility(View.VISIBLE);
				((View)bookNameText.getParent()).setVisibility(View.GONE);
				// In promoted mode only the tuiguang row is visible, and its two views get the
				// name and last-read text. The parent toggles above hide the normal name row.
				tuiguangNameText.setText(listShelfItem.iName);
				tuiguangContentText.setContent(listShelfItem.iLastRead);
			}
			else
			{
				((View)tuiguangNameText.getParent()).setVisibility(View.GONE);
				((View)bookNameText.getParent()).setVisibility(View.VISIBLE);
				bookNameText.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
				bookNameText.setText(listShelfItem.iName);
				percentageText.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
				percentageText.setText(listShelfItem.iReadPercent);
				readTimeText.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
				readTimeText.setText(listShelfItem.iReadDays);
				lastReadText.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
				// The last-read value is passed through AppUtils.formatBookmarkDate before
				// display, while the promoted row shows it unformatted.
				lastReadText.setText(AppUtils.formatBookmarkDate(listShelfItem.iLastRead));
				// The label defaults to "TXT" for any file type not listed, e.g. 2. Types 4 and 5
				// also replace the size text with a chapter count: fileType 4 with 12 chapters
				// shows "完结" and "共12章".
				String size = listShelfItem.iMapSize;
				String format = "TXT";
				if(fileType == 0)
				{
					format = "UMD";
				}
				else if(fileType == 1)
				{
					format = "漫画";
				}
				else if(fileType == 3)
				{
					format = "EPUB";
				}
				else if(fileType == 4)
				{
					format = "完结";
					size = String.format("共%d章", listShelfItem.iCharpterCount);
				}
				else if(fileType == 5)
				{
					format = "连载";
					size = String.format("最新: %d章", listShelfItem.iCharpterCount);
				}
				else if(fileType == 10)
				{
					format = "MOBI";
				}
				else if(fileType == 11)
				{
					format = "AZW";
				}
				formatText.setText(format);
				sizeText.setText(size);
				sizeText.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
				formatText.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
			}
			Integer isTop = listShelfItem.iTop;
			// The folder list never shows the top flag, whatever iTop holds.
			if(isTop == null||isTop <= 0||listId == R.id.folder_item_list)
			{
				topFlagImage.setVisibility(View.GONE);
			}
			else
			{
				topFlagImage.setVisibility(View.VISIBLE);
				topFlagImage.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.top_flag_bg, new int[0]));
				topFlagImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.top_flag, new int[0]));
			}
			// This branch sets the check image on every bind, so book and folder layouts must
			// provide check_iv.
			checkImage.setImageResource(listShelfItem.iCheckType);
			if(listShelfItem.isDownloading())
			{
				downloadingImage.setVisibility(View.VISIBLE);
			}
			else
			{
				downloadingImage.setVisibility(View.GONE);
			}
			// Book state 2 shows the download percent badge; any other state hides it.
			if(listShelfItem.iBookState == 2)
			{
				percentText.setVisibility(View.VISIBLE);
				percentText.setText(listShelfItem.iDownloadPercentStr);
			}
			else
			{
				percentText.setVisibility(View.GONE);
			}
			
			// The divider drawable is reapplied on every bind in the folder list.
			if(listId == R.id.folder_item_list)
			{
				dividerImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.divider,new int[]{0}));
			}
		}
	}

	/**
	 * Updates only the download indicators without reloading covers or text. The group branch
	 * walks the items with the same slot rule as bindData (skip -3, at most four), so slot i
	 * matches the same book; the folder list and other ids are left unchanged.
	 */
	public final void refreshDownloadState(BookShelfItem item)
	{
		if(listId == R.id.bookshelf_group_list)
		{
			int i = 0;
			for(BookShelfItem item2 : ((BookShelfGroup)item).iItems)
			{
				if(i >= 4) break;
				if(item2.iFileTypeRaw == -3) continue;
				coverLayouts[i].setVisibility(View.VISIBLE);
				if(item2.iBookState == 2)
				{
					percentImages[i].setPercent(0.0);
					percentTexts[i].setVisibility(View.VISIBLE);
					percentTexts[i].setText(item2.iDownloadPercentStr);
				}
				else
				{
					item2.iReadPercentRaw = 0d;
					percentImages[i].setPercent(0.0);
					percentTexts[i].setVisibility(View.GONE);
				}
				if(item2.isDownloading())
				{
					disableImages[i].setVisibility(View.VISIBLE);
				}
				else
				{
					disableImages[i].setVisibility(View.GONE);
				}
				i++;
			}
			// Slots past the last filled one are hidden again, as in bindData.
			for(int j=i;j<4;j++)
			{
				coverLayouts[j].setVisibility(View.INVISIBLE);
			}
		}
		else if(listId == R.id.bookshelf_item_list)
		{
			// Only the book list is handled here; it uses the same state-2 test as bindData to
			// show or hide the percent badge.
			if(item.iBookState == 2)
			{
				percentText.setVisibility(View.VISIBLE);
				percentText.setText(item.iDownloadPercentStr);
			}
			else
			{
				item.iReadPercentRaw = 0d;
				percentText.setVisibility(View.GONE);
			}
			if(item.isDownloading())
			{
				downloadingImage.setVisibility(View.VISIBLE);
			}
			else
			{
				downloadingImage.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public final void onViewRecycled(View view)
	{
		if(listId == R.id.bookshelf_item_list||listId == R.id.folder_item_list)
		{
			GradientDrawable formatTextD = new GradientDrawable();
			// One colour, skin colour 3 passed through applyAlpha with 80, is used for both the
			// separator after the format text and the dashed border around the percentage.
			int color = AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 80);
			formatTextD.setColor(color);
			// The separator is 1dp wide and as tall as the text size minus 2dp; for example, 36px
			// text on a screen where 2dp is 6px gives a 30px-tall bar drawn to the right of the
			// format text.
			formatTextD.setSize(AppUtils.dpToPx(1.0F), (int)(formatText.getTextSize()-AppUtils.dpToPx(2.0F)));
			formatText.setCompoundDrawablesWithIntrinsicBounds(null, null, formatTextD, null);
			Drawable coverBg = SkinManager.getDrawable2(R.drawable.bookthumb_bg, new int[0]);
			coverLayout.setBackgroundDrawable(coverBg);
			GradientDrawable percentD = new GradientDrawable();
			percentD.setColor(0x00000000);
			// The fill is transparent with a 1px stroke dashed 8 on and 2 off, so only the dashed
			// outline shows around the percentage's parent view.
			percentD.setStroke(1, color, 8, 2);
			if(percentageText != null) ((View)percentageText.getParent()).setBackgroundDrawable(percentD);
			// The oval badge background is created once and reused; later calls only recolour its
			// paint.
			ShapeDrawable cd = (ShapeDrawable)percentText.getBackground();
			if(cd == null)
			{
				cd = new ShapeDrawable(new OvalShape());
				percentText.setBackgroundDrawable(cd);
			}
			cd.getPaint().setColor(SkinManager.getInstance().dayColors[31].iValue);
			percentText.setColorItems(SkinManager.getInstance().dayColors[14], SkinManager.getInstance().dayColors[14]);
			// Only folder rows have a divider view, so the folder-list check guards the null
			// field.
			if(listId == R.id.folder_item_list)
			{
				dividerImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.divider, new int[]{0}));
			}
			tuiguangNameText.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
			tuiguangContentText.setTextColorValue(SkinManager.getInstance().dayColors[3].iValue);
			recommendText.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.bookrecword_bg, SkinManager.getInstance().dayColors[31].iValue));
			recommendText.setTextColor(SkinManager.getInstance().dayColors[5].iValue);
		}
		else if(listId == R.id.bookshelf_group_list)
		{
			// The group list sets its grid background here, then recolours each slot's progress
			// bar and oval percent badge.
			coverLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.welfare_bg, new int[]{1,0xffc0c0c0,1}));
			for(int i=0;i<4;i++)
			{
				percentImages[i].setProgressColor(SkinManager.getInstance().dayColors[9].iValue);
				// Each slot's badge background is created lazily, as for the single badge in the
				// book list.
				ShapeDrawable cd = (ShapeDrawable)percentTexts[i].getBackground();
				if(cd == null)
				{
					cd = new ShapeDrawable(new OvalShape());
					percentTexts[i].setBackgroundDrawable(cd);
				}
				cd.getPaint().setColor(SkinManager.getInstance().dayColors[31].iValue);
				percentTexts[i].setColorItems(SkinManager.getInstance().dayColors[14], SkinManager.getInstance().dayColors[14]);
			}
		}
		else if(listId == R.id.bookshelf_import_list)
		{
			// Import rows only have their name and content colours reset.
			bookNameText.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
			contentText.setTextColorValue(SkinManager.getInstance().dayColors[3].iValue);
		}
		else if(listId == R.id.bookshelf_fake_list)
		{
			bookNameText.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
			contentText.setTextColorValue(SkinManager.getInstance().dayColors[3].iValue);
			// Fake rows also restore the fixed thumbnail background that bindData uses for paths
			// it cannot load.
			thumbImage.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.sign, new int[]{1,0,1}));
		}
	}
}
