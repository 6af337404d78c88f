/*
 * Copies a real .ttf file from the machine next to a book and opens the folder in the file
 * manager. The search lists both files: tapping the font and confirming imports it, and tapping
 * the book opens the reader. The reader's font button then lists the system font and the imported
 * font. Choosing the imported font stores its path and gives the page paint a new typeface.
 * Through the last list entry, the font style page turns the shadow on. The shadow screens, built
 * directly because Robolectric's TabHost starts no tab activities, move the x offset and pick a
 * colour, and each change must reach the config and the page's paint. Picking the system font at
 * the end undoes the font choice.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The reader's fonts: a font file found by the file manager's search and imported there is offered
 * by the reader's font button and draws the page; the font style page's shadow, with its offsets
 * and colour set on the font shadow screens, shows on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSettingsTest {

	@Test
	public void importedFontAndShadowShowOnThePage() throws Exception {
		File dir = FilemanScreens.folder("fonts", "字体书.txt", ShelfBook.chapters(1, 30));
		File font = new File(dir, "阅读字体.ttf");
		// Files.copy fails if the target exists, so the folder must hold no font beforehand.
		Files.copy(machineFont(), font.toPath());
		Fileman fileman = FilemanScreens.openFileman("fonts");

		// the search lists the font and the book; a tap on the font imports it
		FilemanSearchTest.search(fileman, "字体");
		FileSearchResult result = FilemanScreens.followWhenStarted(FileSearchResult.class);
		result.listView.performItemClick(null, position(result, font.getName()), 0);
		FilemanScreens.confirm();
		assertEquals("~添加字体成功~", ShadowToast.getTextOfLatestToast());
		result.listView.performItemClick(null, position(result, "字体书.txt"), 0);
		TextReader reader = ShelfBook.waitOpen(FilemanScreens.followWhenStarted(TextReader.class));
		ReaderPageView page = reader.pageView;
		// The default typeface before any choice shows that the import alone changes nothing on
		// the page.
		assertSame(Typeface.DEFAULT, page.textPaint.getTypeface());

		// the font button lists it: chosen, the page is drawn with it
		ListView fonts = fontList(reader);
		// The imported font is listed by its file name without the .ttf ending.
		assertEquals("系统字体", fonts.getItemAtPosition(0));
		assertEquals("阅读字体", fonts.getItemAtPosition(1));
		fonts.performItemClick(null, 1, 1);
		assertEquals(font.getAbsolutePath(), Config.ReaderSec.iFontName);
		Typeface face = page.textPaint.getTypeface();
		assertNotSame(Typeface.DEFAULT, face);

		// the font style page: the shadow on
		fonts = fontList(reader);
		// The last entry of the list opens the font style page rather than a font.
		fonts.performItemClick(null, fonts.getCount() - 1, 0);
		AppRunner.idle(1000);
		View styles = reader.findViewById(R.id.sub_ll);
		// The style controls are found by their Integer tags; tag 2 turns the shadow on.
		styles.findViewWithTag(Integer.valueOf(2)).performClick();
		ShadowPaint paint = shadowOf(page.textPaint);
		assertTrue(Config.ReaderSec.iFontShadow);
		assertEquals(Config.ReaderSec.iFontShadowRadius, paint.getShadowRadius(), 0f);
		// The current offset is kept so that the step below can be checked as offset + 1.
		int dx = Config.ReaderSec.iFontShadowXOffset;

		// its attributes: a step of the x offset, then a colour (Robolectric's TabHost starts no
		// activity in the group's tabs: their screens are set up here from the tabs' classes)
		styles.findViewWithTag(Integer.valueOf(3)).performClick();
		FontShadowSettingTab tabs = AppRunner.follow(FontShadowSettingTab.class);
		TabHost host = (TabHost) tabs.findViewById(R.id.top_setting_tab_host);
		View shadowTab = host.findViewWithTag(Integer.valueOf(0)), colourTab = host.findViewWithTag(Integer.valueOf(1));
		assertEquals("字体阴影", ((TextView) shadowTab.findViewById(R.id.title)).getText());
		assertEquals("阴影颜色", ((TextView) colourTab.findViewById(R.id.title)).getText());
		FontShadowParamPanel params = Robolectric.buildActivity(FontShadowParamPanel.class).setup().get();
		// The panel shows the stored offset as its label text.
		assertEquals(String.valueOf(dx), ((TextView) params.findViewById(R.id.name_tv1)).getText());
		params.nextButtonX.performClick();
		assertEquals(dx + 1, Config.ReaderSec.iFontShadowXOffset);
		assertEquals(dx + 1, paint.getShadowDx(), 0f);
		// The seek bar's progress is the offset plus 9. For example, an offset of 2 stepped to 3
		// shows progress 12, and an offset of -9 would be progress 0.
		assertEquals(dx + 1 + 9, params.offsetXSeekBar.getProgress());
		// Switching tabs goes through the tab screen's own click handler.
		tabs.onClick(colourTab);
		assertEquals(1, host.getCurrentTab());
		Activity colours = Robolectric.buildActivity(ColorPickerForShadow.class).setup().get();
		// The swatch tagged 5 must give the colour at index 5 of COLORS.
		colours.getWindow().getDecorView().findViewWithTag(Integer.valueOf(5)).performClick();
		assertEquals(ColorPickerForShadow.COLORS[5], Config.ReaderSec.iFontShadowColor);
		assertEquals(ColorPickerForShadow.COLORS[5], paint.getShadowColor());
		// Setting the colour leaves the x offset on the paint unchanged.
		assertEquals(dx + 1, paint.getShadowDx(), 0f);

		// the system font again
		fontList(reader).performItemClick(null, 0, 0);
		// The system font clears the stored font name, and the page goes back to the default
		// typeface.
		assertEquals("", Config.ReaderSec.iFontName);
		assertSame(Typeface.DEFAULT, page.textPaint.getTypeface());
	}

	/** A font file of this machine. */
	private static Path machineFont() {
		File found = findFont(new File("/usr/share/fonts"));
		assertNotNull("no .ttf under /usr/share/fonts", found);
		return found.toPath();
	}

	/**
	 * A depth-first search that returns the first .ttf file in listing order, matching the ending
	 * in any case. Folders that cannot be listed give null and are passed over.
	 */
	private static File findFont(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return null;
		for (File f : files) {
			File found = f.isDirectory() ? findFont(f) : f.getName().toLowerCase().endsWith(".ttf") ? f : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Finds the result row by the name in its map, counting every row the list view holds.
	 */
	private static int position(FileSearchResult result, String name) {
		for (int i = 0; i < result.listView.getCount(); i++) {
			if (name.equals(((java.util.Map<?, ?>) result.listView.getItemAtPosition(i)).get("name")))
				return i;
		}
		throw new AssertionError(name + " not found");
	}

	/** The menu's font button: its list of fonts. */
	private static ListView fontList(TextReader reader) {
		ShelfBook.tap(reader.pageView, 0.5f, 0.5f);
		reader.findViewById(R.id.font_tv).performClick();
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.font_lv);
	}
}
