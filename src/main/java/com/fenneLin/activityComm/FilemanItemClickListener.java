/*
 * Dispatches taps on the file manager's menu list by fixed position. Position 0 opens the
 * bookshelf after a short delay, 1 to 4 and 6 call file manager actions, 5 jumps to the configured
 * start folder, and 7 opens the path bookmark screen sized to the window. Other positions do
 * nothing.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.theme.DeviceEnvironment;

import java.io.File;

final class FilemanItemClickListener implements AdapterView.OnItemClickListener {
	final Fileman fileman;

	FilemanItemClickListener(Fileman fileman) {
		this.fileman = fileman;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (position) {
		case 0://书架
		{
			Handler handler = new Handler();
			// The bookshelf launch is posted 300 ms later on this thread's Handler instead of
			// starting at once.
			handler.postDelayed(new ShowBookshelfRunnable(this), 300);
		}
			break;
		case 1:
			Fileman.showNewFolderDialog(fileman);
			break;
		case 2:
			Fileman.enterSelectMode(fileman);
			break;
		case 3:
			fileman.startActivity(new Intent(fileman, HttpServer.class));
			break;
		case 4:
			fileman.goToParentDir();
			break;
		case 5:
			// The start folder gets a trailing slash; if it does not exist, external storage plus
			// "/" is used instead before the list is shown and reloaded.
			Fileman.currentDir = Config.FilemanSec.iUserInitDir;
			if (!Fileman.currentDir.endsWith("/"))
				Fileman.currentDir += "/";
			File f = new File(Fileman.currentDir);
			if (!f.exists())
				Fileman.currentDir = DeviceEnvironment.externalPath + "/";
			Fileman.showDir(fileman, Fileman.currentDir);
			fileman.listAnimation.setOrder(0);
			fileman.reloadFileList();
			break;
		case 6:
			Fileman.showSortDialog(fileman);
			break;
		case 7: {
			// The bookmark panel is four fifths of the title bar width, e.g. 1080 px gives 864.
			int slide_menu_width = fileman.titleLayout.getWidth() * 4 / 5;
			int rootH = fileman.fileListView.getRootView().getHeight() - fileman.getResources().getDimensionPixelSize(R.dimen.mainview_title_height);
			// Before KitKat the height also loses contextValue unless the app runs fullscreen.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
				rootH -= Config.SystemSec.iAppFullscreen ? 0 : DeviceEnvironment.contextValue;
			Intent intent = new Intent(fileman, FilePathMarkManager.class);
			intent.putExtra("default_intent_key2", slide_menu_width);
			intent.putExtra("default_intent_key3", rootH);
			// Request code 100 identifies this screen's result when it returns to the file
			// manager.
			fileman.startActivityForResult(intent, 100);
			fileman.overridePendingTransition(R.anim.transit_in_fromright, 0);
			break;
		}
		default:
			break;
		}
	}
}
