/*
 * Draws a 4x4 home-screen widget that shows up to six recently read books in two rows of three,
 * each as a cover image or a fallback background with a vertical title, type icon and progress
 * bar. Both onUpdate and the custom "com.fenneLin.APPWIDGET_UPDATE" broadcast fill the static
 * bookList through loadBooks and then call updateWidget. updateWidget binds book views and then
 * click intents onto one RemoteViews, both driven by the same list. The "widget_44_enabled" flag,
 * set in onEnabled and cleared in onDisabled, gates the custom broadcast, and onDisabled also
 * discards the cached list.
 */
package com.fenneLin.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import common.util.text.strings.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetProvider4x4 extends AppWidgetProvider {
	/**
	 * Shared cache of book maps for this size, separate from the 4x2 provider's list; null makes
	 * loadBooks fetch from Config again.
	 */
	public static List<Map<String, Object>> bookList;

	// 每个字符后加换行，使书名竖排显示
	private static String toVerticalText(String str) {
		// Unless StringUtils2.keepsHorizontal accepts the title, a newline follows each character,
		// e.g. "AB" becomes "A\nB\n", so the name stacks vertically in the narrow slot.
		if (!StringUtils2.keepsHorizontal(str)) {
			StringBuffer hString = new StringBuffer();
			char[] sc = str.toCharArray();
			for (char ch : sc) {
				hString.append(ch);
				hString.append('\n');
			}
			str = hString.toString();
		}
		return str;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	}

	/**
	 * One RemoteViews is pushed to all instances of this provider via its ComponentName, so every
	 * 4x4 widget shows the same books.
	 */
	private static void updateWidget(Context context) {
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_main_4x4);
		bindBookViews(context, updateViews);// 书籍相关视图相关
		bindClickIntents(context, updateViews);// 设置按钮相关的响应事件
		// 更新widget
		AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, WidgetProvider4x4.class), updateViews);
	}

	@SuppressWarnings({ "unchecked", "null" })
	private static void bindBookViews(Context context, RemoteViews updateViews) {
		// Skips all binding when the list is null, leaving the layout's own slot state.
		if (bookList != null) {
			// Slot ids run row by row: entries 0 to 2 are the first row (11 to 13) and 3 to 5 the
			// second (21 to 23).
			int[] rlid9 = { R.id.layout_cover11, R.id.layout_cover12, R.id.layout_cover13, R.id.layout_cover21, R.id.layout_cover22, R.id.layout_cover23 };
			int[] recentbookcoverimageid9 = { R.id.cover11, R.id.cover12, R.id.cover13, R.id.cover21, R.id.cover22, R.id.cover23 };
			int[] nameparentlayoutid9 = { R.id.nameparent_rl11, R.id.nameparent_rl12, R.id.nameparent_rl13, R.id.nameparent_rl21, R.id.nameparent_rl22, R.id.nameparent_rl23 };
			int[] flayoutname9 = { R.id.name11, R.id.name12, R.id.name13, R.id.name21, R.id.name22, R.id.name23 };
			int[] filetpeiv = { R.id.type_iv11, R.id.type_iv12, R.id.type_iv13, R.id.type_iv21, R.id.type_iv22, R.id.type_iv23 };
			int[] percentiv = { R.id.percent_iv11, R.id.percent_iv12, R.id.percent_iv13, R.id.percent_iv21, R.id.percent_iv22, R.id.percent_iv23 };
			int[] cover_conner_iv = { R.id.cover_conner11, R.id.cover_conner12, R.id.cover_conner13, R.id.cover_conner21, R.id.cover_conner22, R.id.cover_conner23 };
			int[] check_type_iv = { R.id.check_type11, R.id.check_type12, R.id.check_type13, R.id.check_type21, R.id.check_type22, R.id.check_type23 };

			// List position i picks slot i in every id array, so the list must have at most six
			// maps, which matches the count loadBooks requests.
			for (int i = 0, count = bookList.size(); i < count; i++) {
				Map<String, Object> mapTmp = null;
				String cpath = "";
				Bitmap drawableTmp = null;
				int ctype = 0;
				boolean refresh_cover = true;// 是否写书名
				int file_type_raw = 0;
				updateViews.setViewVisibility(rlid9[i], View.VISIBLE);
				mapTmp = bookList.get(i);
				cpath = (String) mapTmp.get("cover_path");
				file_type_raw = (Integer) mapTmp.get("file_type_raw");

				// Only a non-empty path with non-zero cover_type and a bitmap that decodes gives a
				// real cover. URLs are resolved to the cover cache and local paths must exist; all
				// other cases use SkinManager's background for file_type_raw.
				if (cpath.length() > 0) {
					ctype = (Integer) mapTmp.get("cover_type");
					if (cpath.startsWith("http://") || cpath.startsWith("https://")) {
						if (ctype != 0) {
							// Only looks up the cached file for the URL; if nothing decodes from
							// it, loadBitmap's null leads to the fallback background.
							cpath = ImageLoader.getInstance().getLocalPath(cpath, ImageLoader.coverCache);
							double b_w = context.getResources().getDimensionPixelSize(R.dimen.book_width);
							double b_h = context.getResources().getDimensionPixelSize(R.dimen.book_height);
							// Requests a bitmap twice the book dimensions, so 90x126 px dimensions
							// ask for 180x252 px.
							drawableTmp = ImageLoader.getInstance().loadBitmap(cpath, (int) b_w * 2, (int) b_h * 2);
							if (drawableTmp != null) {
								refresh_cover = false;
								updateViews.setImageViewBitmap(recentbookcoverimageid9[i], drawableTmp);
							} else {
								drawableTmp = ((BitmapDrawable) SkinManager.getCoverBackground(file_type_raw)).getBitmap();
								updateViews.setImageViewBitmap(recentbookcoverimageid9[i], drawableTmp);
							}
						} else {
							drawableTmp = ((BitmapDrawable) SkinManager.getCoverBackground(file_type_raw)).getBitmap();
							updateViews.setImageViewBitmap(recentbookcoverimageid9[i], drawableTmp);
						}

					} else {
						if (new File(cpath).exists()) {
							if (ctype != 0) {
								double b_w = context.getResources().getDimensionPixelSize(R.dimen.book_width);
								double b_h = context.getResources().getDimensionPixelSize(R.dimen.book_height);
								drawableTmp = ImageLoader.getInstance().loadBitmap(cpath, (int) b_w * 2, (int) b_h * 2);
								if (drawableTmp != null) {
									refresh_cover = false;
									updateViews.setImageViewBitmap(recentbookcoverimageid9[i], drawableTmp);
								} else {
									drawableTmp = ((BitmapDrawable) SkinManager.getCoverBackground(file_type_raw)).getBitmap();
									updateViews.setImageViewBitmap(recentbookcoverimageid9[i], drawableTmp);
								}
							} else {
								drawableTmp = ((BitmapDrawable) SkinManager.getCoverBackground(file_type_raw)).getBitmap();
								updateViews.setImageViewBitmap(recentbookcoverimageid9[i], drawableTmp);
							}
						} else {
							// Writes an empty path back into the shared map, so later refreshes go
							// straight to the fallback without checking the file again.
							mapTmp.put("cover_path", "");
							drawableTmp = ((BitmapDrawable) SkinManager.getCoverBackground(file_type_raw)).getBitmap();
							updateViews.setImageViewBitmap(recentbookcoverimageid9[i], drawableTmp);
						}
					}
				} else {
					drawableTmp = ((BitmapDrawable) SkinManager.getCoverBackground(file_type_raw)).getBitmap();
					updateViews.setImageViewBitmap(recentbookcoverimageid9[i], drawableTmp);
				}

				// refresh_cover stays true on every fallback path, so the vertical title and type
				// icon appear exactly when no real cover was drawn.
				if (refresh_cover == false) {
					updateViews.setViewVisibility(nameparentlayoutid9[i], View.GONE);
				} else {
					updateViews.setViewVisibility(nameparentlayoutid9[i], View.VISIBLE);
					updateViews.setTextColor(flayoutname9[i], context.getResources().getColor(R.color.bookname_color));
					String bname = mapTmp.get("file_name").toString();
					bname = toVerticalText(bname);
					updateViews.setTextViewText(flayoutname9[i], bname);

					int ftype = (Integer) mapTmp.get("file_type");
					int ifileresid = ftype;
					// The map's "file_type" entry is already a drawable resource id and is used
					// without conversion.
					updateViews.setImageViewResource(filetpeiv[i], ifileresid);
				}

				// A null percentage is treated as 0.0, and values under 0.009 hide the bar.
				double percent = mapTmp.get("read_percentage_raw") == null ? 0.0d : (Double) mapTmp.get("read_percentage_raw");

				if (percent < 0.009d) {
					updateViews.setImageViewResource(cover_conner_iv[i], R.drawable.cover_noconner);
					updateViews.setViewVisibility(percentiv[i], View.GONE);
				} else {
					updateViews.setImageViewResource(cover_conner_iv[i], R.drawable.cover_noconner);
					updateViews.setViewVisibility(percentiv[i], View.VISIBLE);
					// The value is scaled by 100 against a maximum of 10000: 50.0 becomes 5000, a
					// half-filled bar.
					updateViews.setProgressBar(percentiv[i], 10000, (int) (percent * 100), false);
				}
				updateViews.setImageViewResource(check_type_iv[i], (Integer) mapTmp.get("check_type"));
			}

			// 其余格子隐藏掉
			for (int i = bookList.size(), count = rlid9.length; i < count; i++) {
				// With four books, slots 4 and 5 are set INVISIBLE, so they keep their place in
				// the grid.
				updateViews.setViewVisibility(rlid9[i], View.INVISIBLE);
			}
		}
	}

	// 加载书籍信息
	private static void loadBooks(Context context, boolean reinit) {
		// A true reinit refreshes up to six books into the existing or a new list; false loads
		// only when no list is cached.
		if (reinit) {
			bookList = bookList == null ? new ArrayList<Map<String, Object>>() : bookList;
			Config.getWidgetBook(context, bookList, 6);
		} else {
			if (bookList == null) {
				bookList = new ArrayList<Map<String, Object>>();
				Config.getWidgetBook(context, bookList, 6);
			}
		}
	}

	// 绑定按钮事件
	private static void bindClickIntents(Context context, RemoteViews updateViews) {

		// Fixed request codes 10 and 12 differ from the book codes 0 to 5, so each target keeps
		// its own PendingIntent under FLAG_UPDATE_CURRENT.
		PendingIntent temp_pi = null;
		// BookStore
		temp_pi = PendingIntent.getActivity(context, 10, WidgetHelper.createIntent(4), PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.enterBookStoreImageView_4X4, temp_pi);

		// icon
		temp_pi = PendingIntent.getActivity(context, 12, WidgetHelper.createIntent(1), PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.title_iv, temp_pi);

		int[] rlid9 = { R.id.bookBtn11, R.id.bookBtn12, R.id.bookBtn13, R.id.bookBtn21, R.id.bookBtn22, R.id.bookBtn23 };
		// Each book button gets an activity PendingIntent keyed by its list index, with that
		// book's fields in the extras.
		if (bookList != null) {
			BookMeta.MBookSimpleInfo A_MBookSimpleInfo = new BookMeta.MBookSimpleInfo();
			for (int i = 0; i < bookList.size(); ++i) {
				Map<String, Object> bookinfo = bookList.get(i);
				Intent lanchintent = WidgetHelper.createIntent(2);
				Bundle mb = new Bundle();
				mb.putLong("uniqueid", (Long) bookinfo.get("uniqueid"));
				mb.putBoolean("hasSyn", (Boolean) bookinfo.get("hasSyn"));
				mb.putString("filename", (String) bookinfo.get("file_fullname"));
				mb.putInt("entertype", 1);
				mb.putInt("onlinetype", (Integer) bookinfo.get("onlinetype"));
				mb.putString("bid", (String) bookinfo.get("bookid"));
				mb.putInt("groupid", (Integer) bookinfo.get("group_id"));
				mb.putString("groupname", (String) bookinfo.get("group_name"));
				// The same MBookSimpleInfo object is refilled for each book before being placed in
				// that book's Bundle.
				AppUtils.copyBookInfoFromMap(A_MBookSimpleInfo, bookinfo);
				mb.putParcelable("bookinfo", A_MBookSimpleInfo);
				lanchintent.putExtras(mb);
				temp_pi = PendingIntent.getActivity(context, i, lanchintent, PendingIntent.FLAG_UPDATE_CURRENT);
				updateViews.setOnClickPendingIntent(rlid9[i], temp_pi);
			}
		}

	}

	@Override
	public void onDisabled(Context context) {
		// Clearing "widget_44_enabled" makes onReceive drop later custom refresh broadcasts until
		// onEnabled runs again.
		WidgetHelper.setEnabled("widget_44_enabled", false);
		// Discards the static bookList when the last widget of this size is removed.
		bookList = null;
	}

	@Override
	public void onEnabled(Context context) {
		WidgetHelper.setEnabled("widget_44_enabled", true);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Lets the base class dispatch standard widget actions to onUpdate and the other callbacks
		// before the custom action is checked.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (action.equals("com.fenneLin.APPWIDGET_UPDATE")) {
			// The custom broadcast always reloads the list, but only while a 4x4 widget is
			// enabled.
			if (!WidgetHelper.isEnabled("widget_44_enabled")) return;
			loadBooks(context, true);// 加载书籍信息
			updateWidget(context);// 更新widget
		}
	}

	/**
	 * System-driven updates redraw from the cached list and fetch books only when bookList is
	 * null, such as the first update or after onDisabled.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// 加载书籍信息（只有首次打开才会执行）
		loadBooks(context, false);
		// 刷新widget
		updateWidget(context);
	}
}
