/*
 * Makes a folder with two top-level files and a subfolder holding one file. It searches for a word
 * through the search panel and follows the result screen that a worker thread starts. The names
 * found must be the ones that match, including the one in the subfolder, in the listed order. A
 * second search with a broken regular expression must end in the syntax-error toast, which the
 * test waits for because the search runs off the main looper.
 */
package com.fenneLin.activityComm;

import com.fenneLin.AppRunner;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Adapter;
import android.widget.EditText;

import com.aerfa.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The search panel finds the files of the folder (and below) whose names hold the word. */
@RunWith(RobolectricTestRunner.class)
public class FilemanSearchTest {

	@Test
	public void findsFilesByName() throws Exception {
		// note1.txt and sub/Notes.txt should match "note", the second only with case ignored.
		// other.txt should not match.
		File dir = FilemanScreens.folder("books", "note1.txt", "1", "other.txt", "2");
		new File(dir, "sub").mkdir();
		FilemanScreens.write(new File(dir, "sub/Notes.txt"), "3");
		Fileman fileman = FilemanScreens.openFileman("books");

		search(fileman, "note");
		FileSearchResult result = FilemanScreens.followWhenStarted(FileSearchResult.class);
		Adapter adapter = result.listView.getAdapter();
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			found.add((String) ((Map<?, ?>) adapter.getItem(i)).get("name"));
		// The folder's own match comes before the one found in its subfolder.
		assertEquals(Arrays.asList("note1.txt", "Notes.txt"), found);

		// the word is a regular expression: a broken one is refused
		search(fileman, "[note");
		FilemanScreens.waitFor(new AppRunner.Condition() {
			public boolean holds() {
				return "正则表达式语法错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Opens the search panel, types the word and starts the search. It does not wait for the
	 * result, and FontSettingsTest reuses it.
	 */
	static void search(Fileman fileman, String word) {
		fileman.findViewById(R.id.cutomer_search_panel).performClick();
		Dialog panel = ShadowDialog.getLatestDialog();
		((EditText) panel.findViewById(R.id.search_et)).setText(word);
		panel.findViewById(R.id.search_iv).performClick();
	}
}
