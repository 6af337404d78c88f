/*
 * Reaches the settings screen through the personal menu, whose rows come from the book server.
 * openSettings starts the server and the launcher. tapSettingsRow waits until containerV2 has
 * children, since the rows arrive later, then taps the row titled 设置 and follows the activity that
 * tap started.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.AppRunner;
import com.fenneLin.views.PersonalCenterItem;

/** The way to the settings: the personal menu's settings row, which the book server gives. */
final class SettingsScreens {
	private SettingsScreens() {
	}

	/** Launcher, then the personal menu's settings row (once the server's rows came). */
	static SystemSetting openSettings() throws Exception {
		AppRunner.startServer();
		AppRunner.startMain();
		return tapSettingsRow();
	}

	static SystemSetting tapSettingsRow() {
		FilemanScreens.waitFor(new AppRunner.Condition() {
			public boolean holds() {
				return MenuFragment.getInstance().containerV2.getChildCount() > 0;
			}
		});
		row(MenuFragment.getInstance().containerV2, "设置").performClick();
		return AppRunner.follow(SystemSetting.class);
	}

	/**
	 * Matches only PersonalCenterItem children by the title in their data; other views are
	 * skipped, and no match fails the test.
	 */
	static View row(LinearLayout container, String title) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof PersonalCenterItem && title.equals(((PersonalCenterItem) child).data.get("title")))
				return child;
		}
		throw new AssertionError("no row " + title);
	}
}
