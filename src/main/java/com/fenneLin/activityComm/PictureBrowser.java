/*
 * Takes the picture paths and a start index from the Intent that show builds. It lists the
 * pictures in a Gallery strip through PictureThumbAdapter and follows the selection through
 * PictureSelectedListener. refreshState rewrites the title as position/count from currentPath.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.theme.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures picked for a post (files, "paths"): the chosen one large, all of them in a
 * strip below; the title tells which one of how many is shown.
 */
public class PictureBrowser extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled once from the Intent in onCreate; stays empty when no paths were sent.
	 */
	List<String> picturePaths = new ArrayList<String>();
	String currentPath;
	View pictureView;
	private TextView titleView;
	private Gallery gallery;
	private ImageView backButton;

	/** True for a picture file name or path (jpg, jpeg, png, gif, bmp, webp). */
	public static boolean isImageFile(String name) {
		// Lower-casing in Locale.US makes extensions compare the same in every locale, so
		// "PHOTO.JPG" gives "jpg".
		String ext = com.fenneLin.theme.BookFileInfo.getExtension(name).toLowerCase(java.util.Locale.US);
		return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp")
				|| ext.equals("webp");
	}

	/** Shows the pictures, starting at index. */
	static void show(Activity activity, List<String> paths, int index) {
		Intent intent = new Intent(activity, PictureBrowser.class);
		// The list is copied into an ArrayList, the only list type putStringArrayListExtra
		// accepts.
		intent.putStringArrayListExtra("paths", new ArrayList<String>(paths));
		intent.putExtra("index", index);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_browser);
		ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
		if (paths != null) {
			picturePaths.addAll(paths);
		}
		titleView = (TextView) findViewById(R.id.title_tv);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		backButton.setOnClickListener(this);
		pictureView = findViewById(R.id.picture_iv);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new PictureThumbAdapter(this, this));
		gallery.setOnItemSelectedListener(new PictureSelectedListener(this));
		if (!picturePaths.isEmpty()) {
			// A start index past the end goes to the last picture; with no pictures nothing is
			// selected.
			gallery.setSelection(Math.min(getIntent().getIntExtra("index", 0), picturePaths.size() - 1));
		}
		// Sets the title once, before any selection callback has run.
		refreshState();
	}

	/** The title shows which picture is shown. */
	final void refreshState() {
		// Counts from 1; with no current path the title shows 0, and a path missing from the list
		// also gives 0 because indexOf returns -1. Example: the third of five reads "3/5".
		int index = currentPath == null ? 0 : picturePaths.indexOf(currentPath) + 1;
		titleView.setText(index + "/" + picturePaths.size());
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled.
		if (v == backButton) {
			finish();
		}
	}
}
