package com.fenneLin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.activityComm.SetPasswordActivity;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.application.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The home screen widgets (4x2, 4x4) show the book read last; a tap on it opens that book, and
 * leaving the reader updates them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetManagerShadow.class)
public class WidgetLastBookTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void widgetShowsLastReadBook() throws Exception {
		AppRunner.startMain();
		File book = folder.newFile("窗边的书.txt");
		FileOutputStream out = new FileOutputStream(book);
		out.write("第一章\n正文\n".getBytes("UTF-8"));
		out.close();
		com.fenneLin.config.Config.AddReadRecord(-1, book.getAbsolutePath(), null, 2, 0.0, "", null, false, false, 0, 0,
				Integer.MAX_VALUE);

		// placed on the home screen, which tells the provider so
		AppWidgetManager manager = AppWidgetManager.getInstance(MyApplication.getInstance());
		new WidgetProvider4x2().onReceive(MyApplication.getInstance(), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		int id = shadowOf(manager).createWidget(WidgetProvider4x2.class, R.layout.widget_main_4x2);
		View widget = shadowOf(manager).getViewFor(id);
		String name = ((TextView) widget.findViewById(R.id.name11_4x2)).getText().toString();
		assertEquals("窗边的书", name.replace("\n", ""));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.layout_cover11_4x2).getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.layout_cover12_4x2).getVisibility());
		int big = shadowOf(manager).createWidget(WidgetProvider4x4.class, R.layout.widget_main_4x4);
		View bigWidget = shadowOf(manager).getViewFor(big);
		assertEquals("窗边的书", ((TextView) bigWidget.findViewById(R.id.name11)).getText().toString().replace("\n", ""));
		assertEquals(View.INVISIBLE, bigWidget.findViewById(R.id.layout_cover21).getVisibility());

		// a tap on the book goes through the password gate (no lock set) to the reader
		widget.findViewById(R.id.bookBtn11_4x2).performClick();
		AppRunner.idle(100);
		Intent gate = AppRunner.nextStarted();
		assertEquals(SetPasswordActivity.class.getName(), gate.getComponent().getClassName());
		org.robolectric.Robolectric.buildActivity(SetPasswordActivity.class, gate).setup();
		Intent reader = AppRunner.nextStarted();
		assertEquals(TextReader.class.getName(), reader.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), reader.getStringExtra("filename"));

		// read (its one page) and left: the widget shows how far
		assertEquals(View.GONE, widget.findViewById(R.id.percent_iv11_4X2).getVisibility());
		final TextReader open = org.robolectric.Robolectric.buildActivity(TextReader.class, reader).setup().get();
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return open.getBookmarkRecord().percent > 0;
			}
		});
		open.onBackPressed();
		AppRunner.idle(500);
		widget = shadowOf(manager).getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.percent_iv11_4X2).getVisibility());

		// the last widget of each size removed: the program goes on, to load the books afresh
		new WidgetProvider4x2().onReceive(MyApplication.getInstance(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		new WidgetProvider4x4().onReceive(MyApplication.getInstance(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertNull(WidgetProvider4x2.bookList);
		assertNull(WidgetProvider4x4.bookList);
	}
}
