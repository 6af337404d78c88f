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
		if(contents.uniqueId > 0){
			BookMeta.MBookContent chapter = contents.chapters.get(position);
			int actualIndex = contents.sortDescending ? chapter.index : (contents.bookInfo.chapterCount - chapter.index - 1);
			contents.onRefresh(actualIndex);
		}else{
			BookMeta.MBookContent content = contents.chapters.get(position);
			if("epub".equalsIgnoreCase(contents.bookInfo.format)){
				if(!StringUtils2.isEmpty(content.path)){
					contents.loadChapter(content.href,content.index);
					return;
				}
			}else{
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
			Toast.makeText(contents, "本章节不支持预览,请先加入书架", Toast.LENGTH_SHORT).show();
		}
	}
}
