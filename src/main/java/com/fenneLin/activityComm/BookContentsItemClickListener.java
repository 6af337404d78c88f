/*
 * Handles a tap on a chapter row. A book with a positive uniqueId reads the chapter directly.
 * Otherwise an epub chapter with a path is loaded by href, and other formats open a preview
 * through the book detail screen, guarded by firstLoad and later reset by PreviewCountDownTimer.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.bookstore.BookMeta;

import common.util.text.strings.StringUtils2;

final class BookContentsItemClickListener implements AdapterView.OnItemClickListener{
	final Detail_BookContents contents;
	
	BookContentsItemClickListener(Detail_BookContents contents_){
		contents=contents_;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list's pull header; index is the chapter's place in the book, in either order
		if(contents.uniqueId > 0){
			BookMeta.MBookContent chapter = contents.chapters.get(position - 1);
			contents.readChapter(chapter.index);
		}else{
			BookMeta.MBookContent content = contents.chapters.get(position - 1);
			if("epub".equalsIgnoreCase(contents.bookInfo.format)){
				if(!StringUtils2.isEmpty(content.path)){
					contents.loadChapter(content.href,content.index);
					return;
				}
			}else{
				// firstLoad stays false while a preview timer runs, so further taps are ignored
				// until the timer's onFinish sets it back.
				if(!contents.firstLoad){
					return;
				}
				if(Ydx_BsBookDetail_v2.getInstance() != null){
					contents.firstLoad = false;
					Ydx_BsBookDetail_v2.getInstance().openFromChapterList();
					new PreviewCountDownTimer(this,content).start();
					return;
				}
			}
			// This toast is shown for an epub chapter with an empty path, or when no detail screen
			// instance exists.
			Toast.makeText(contents, "本章节不支持预览,请先加入书架", Toast.LENGTH_SHORT).show();
		}
	}
}
