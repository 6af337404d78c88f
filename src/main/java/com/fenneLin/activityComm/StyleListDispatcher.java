/*
 * Sorts received book store styles by name and stores what the activity and Config need. Shelf
 * push styles are added to MainSlidingActivity. The SVIP continue and upgrade, invite-coin, rank
 * and exit entries set activity fields, titles and tip texts, or cache banner covers. The 隐藏2
 * style supplies URLs read from JSON. Null or unnamed entries are skipped. An exception ends the
 * pass quietly and keeps whatever earlier entries already stored.
 */
package com.fenneLin.activityComm;

import android.text.TextUtils;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.theme.AppUtils;

import java.util.ArrayList;

final class StyleListDispatcher implements DataArrivedListener {
	final MainSlidingActivity activity;

	StyleListDispatcher(MainSlidingActivity instance) {
		activity = instance;
	}

	@Override
	public final boolean OnNewDataArrived(int dataType, int ret, Object obj,
			Object... para) {
		try {
			if (obj != null) {
				@SuppressWarnings("unchecked")
				ArrayList<BookMeta.MBookStoreStyle> list = (ArrayList<BookMeta.MBookStoreStyle>) obj;
				BookMeta.MBookStoreStyle mbs;
				String stylename;
				for (int i = 0; i < list.size(); i++) {
					mbs = list.get(i);
					if (mbs == null) {
						continue;
					}
					stylename = mbs.name;
					if (TextUtils.isEmpty(stylename)) {
						continue;
					}
					// This is an independent test, not part of the else-if chain below, so a shelf
					// push style is still matched against the other names.
					if (stylename.contains("书架推送")) {
						MainSlidingActivity.addStyle(mbs, false);
					}
					if (stylename.contains("SVIP免费续期描述")) {
						activity.continueSvipStyle = mbs;
						// Titles come from the text after the first dash: "X-Title" gives Title. A
						// name without a dash, or one that starts with a dash, leaves the previous
						// title in place.
						if (stylename.indexOf("-") > 0) {
							activity.continueSvipTitle = stylename.split("-")[1];
						}
						Config.PutString("free_continue_svip_tips", AppUtils.stripIshTag(mbs.description));
						Config.PutString("free_continue_svip_url", mbs.url);
					} else if (stylename.contains("SVIP免费升级描述")) {
						activity.freeSvipStyle = mbs;
						if (stylename.indexOf("-") > 0) {
							activity.freeSvipTitle = stylename.split("-")[1];
						}
						Config.PutString("free_svip_tips", AppUtils.stripIshTag(mbs.description));
						Config.PutString("free_svip_url", mbs.url);
					} else if (stylename.contains("SVIP免费续期banner")) {
						// Names are matched with contains, so the description and banner entries
						// differ only by the word after the SVIP phrase.
						AppUtils.cacheStyleCover(mbs.subStyles, "free_svip_continue_banner");
					} else if (stylename.contains("SVIP免费升级banner")) {
						AppUtils.cacheStyleCover(mbs.subStyles, "free_svip_banner");
					} else if (stylename.contains("邀请赚金币banner")) {
						AppUtils.cacheStyleCover(mbs.subStyles, "takecoin_banner");
					} else if (stylename.contains("邀请赚金币描述")) {
						activity.takeCoinStyle = mbs;
						if (stylename.indexOf("-") > 0) {
							activity.takeCoinTitle = stylename.split("-")[1];
						}
						Config.PutString("takecoin_tips", AppUtils.stripIshTag(mbs.description));
					} else if (stylename.startsWith("隐藏1")) {
						if (stylename.equalsIgnoreCase("隐藏1")) {
							AppUtils.cacheStyleCover(mbs.subStyles, "rank_banner");
						} else {
							if (stylename.indexOf("-") > 0) {
								activity.rankTitle = stylename.split("-")[1];
							}
							Config.PutString("rank_tips", AppUtils.stripIshTag(mbs.description));
						}
					} else if (stylename.startsWith("隐藏2")) {
						String des = mbs.description;
						if (!TextUtils.isEmpty(des)) {
							// Only url1, url3 and url4 of the description's JSON are read, mapped
							// to rank_url, book_circle and pay_url.
							JsonObjectWrapper json = new JsonObjectWrapper(des);
							Config.PutString("rank_url", json.getStringValue("url1"));
							Config.PutString("book_circle", json.getStringValue("url3"));
							Config.PutString("pay_url", json.getStringValue("url4"));
						}
					} else if (stylename.startsWith("隐藏3")) {
						// Set for both the bare and the titled 隐藏3 entry, so whichever comes later
						// in the list wins.
						activity.exitStyle = mbs;
						if (stylename.equalsIgnoreCase("隐藏3")) {
							AppUtils.cacheStyleCover(mbs.subStyles, "exit_banner");
						} else {
							if (stylename.indexOf("-") > 0) {
								activity.exitTitle = stylename.split("-")[1];
							}
							Config.PutString("exit_tips", AppUtils.stripIshTag(mbs.description));
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return true;

	}
}
