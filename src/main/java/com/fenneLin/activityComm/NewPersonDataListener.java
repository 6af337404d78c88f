/*
 * Scans received styles for the new person entries. A style named exactly 登陆 has its sub-style
 * cover cached under newperson_banner. A style that only starts with 登陆 becomes newPersonStyle,
 * supplies the title after the dash and stores its stripped description as newperson_tips. A
 * NewPersonBannerTask is then posted one second later.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.AppUtils;

import java.util.List;

final class NewPersonDataListener implements DataArrivedListener {
	final MainSlidingActivity activity;

	NewPersonDataListener(MainSlidingActivity instance) {
		activity = instance;
	}

	@Override
	public final boolean OnNewDataArrived(int dataType, int taskId, Object obj,
			Object... para) {
		try {
			if (obj != null) {
				@SuppressWarnings("unchecked")
				List<BookMeta.MBookStoreStyle> arrayList = (List<BookMeta.MBookStoreStyle>) obj;
				BookMeta.MBookStoreStyle bookStyle;
				String stylename;
				for (int i = 0; i < arrayList.size(); i++) {
					bookStyle = arrayList.get(i);
					if (bookStyle != null) {
						stylename = bookStyle.name;
						// The exact match is tested first, so the bare name never reaches the
						// startsWith branch.
						if (stylename.equalsIgnoreCase("登陆")) {
							AppUtils.cacheStyleCover(bookStyle.subStyles, "newperson_banner");
						} else if (stylename
								.startsWith("登陆")) {
							activity.newPersonStyle = bookStyle;
							// Example: a name 登陆-Hello gives the title Hello; with no dash, or a
							// leading dash, the old title stays.
							if (stylename.indexOf("-") > 0) {
								activity.newPersonTitle = stylename
										.split("-")[1];
							}
							Config.PutString("newperson_tips",
									AppUtils.stripIshTag(bookStyle.description));
						}
					}
				}
				// Posted even when no entry matched; the task then decides from Config and the
				// title.
				activity.viewPager.postDelayed(
						new NewPersonBannerTask(this), 1000L);
			}
		} catch (Exception e) {
		}

		return true;
	}
}
