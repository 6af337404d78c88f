package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.server.BookServer;
import com.fenneLin.views.PersonalCenterItem;

import java.io.File;
import java.nio.file.Files;

/**
 * The way to the settings: the personal menu shows the rows the book server gives it, and the
 * test's server gives one that names the settings screen.
 */
final class SettingsScreens {
	private SettingsScreens() {
	}

	/** The book server with its own catalogue (written to dir), whose personal-menu page has a settings row. */
	static BookServer startServerWithSettingsRow(File dir) throws Exception {
		String catalogue = new String(Files.readAllBytes(new File(BookServer.DEFAULT_DATA, "catalogue.json").toPath()), "UTF-8");
		String page = "\"name\": \"个人中心\",\n   \"styles\": [";
		assertTrue(catalogue.contains(page));
		catalogue = catalogue.replace(page, page
				+ "\n    {\"styleType\": 0, \"name\": \"设置\", \"url\": \"com.fenneLin.activityComm.SystemSetting\"},");
		Files.write(new File(dir, "catalogue.json").toPath(), catalogue.getBytes("UTF-8"));
		BookServer server = new BookServer(dir);
		server.start(0);
		Config.PutString("server_url", server.getBaseUrl());
		return server;
	}

	/** Launcher, then the personal menu's settings row (once the server's rows came). */
	static SystemSetting openSettings(File serverDir) throws Exception {
		startServerWithSettingsRow(serverDir);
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

	static View row(LinearLayout container, String title) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof PersonalCenterItem && title.equals(((PersonalCenterItem) child).data.get("title")))
				return child;
		}
		throw new AssertionError("no row " + title);
	}
}
