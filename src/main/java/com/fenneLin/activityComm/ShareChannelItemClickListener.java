/*
 * Share-menu item listener. It closes the dialog and records a share type for the tapped row. When
 * bookType is not 0, it also requests a share link for the book and shows a loading dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookStoreApi;
import com.fenneLin.dialog.SlideDialog;

//阅读界面点击分享菜单
final class ShareChannelItemClickListener implements AdapterView.OnItemClickListener {
	private final SlideDialog dialog;
	private final TextReader reader;
	ShareChannelItemClickListener(TextReader _reader,SlideDialog dialog2) {
		reader = _reader;
		dialog = dialog2;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		dialog.dismiss();
		// Positions 1 and 2 map to share types 2 and 1, while 0, 3 and 4 map to themselves. Any
		// other position leaves shareType unchanged.
		switch (position) {
			case 0: {
				reader.shareType = 0;
				break;
			}
			case 2: {
				reader.shareType = 1;
				break;
			}
			case 1: {
				reader.shareType = 2;
				break;
			}
			case 3: {
				reader.shareType = 3;
				break;
			}	
			case 4: {
				reader.shareType = 4;
				break;
			}
		}

		if(reader.bookType!=0){
			BookStoreApi.getInstance().requestShareLink(	reader.bookInfo.bookId,
							reader.bookInfo.bookName,
							0,
							Ydx_BsBookDetail_v2.getStateText(reader.shareType),reader);
				reader.showLoadingDialog(new String[]{"获取分享链接..."});
		}
	
	}
}
