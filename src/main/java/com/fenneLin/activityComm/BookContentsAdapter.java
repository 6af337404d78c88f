/*
 * Fills each row of a book's chapter list. createHolder builds a fresh adapter instance per row
 * view, and that instance serves as the row's holder. bindData sets the row's text and colour from
 * the chapter and from state read off the shared Detail_BookContents screen: its selected index,
 * its downloaded-chapter check and its dot indicator. Colours come from the SkinManager day or
 * night palette, chosen by Config.ReaderSec.iNightmode.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.util.List;

final class BookContentsAdapter extends BaseOrderAdapter{
	final Detail_BookContents contents;
	private AlignedTextView nameView;
	
	/**
	 * Holder-only constructor. It passes null context and data to the base, so instances built
	 * here are used only for their nameView and the shared contents, never as the list's data
	 * adapter.
	 */
	private BookContentsAdapter(Detail_BookContents contents_){
		super(null,null);
		contents=contents_;
	}
	
	public BookContentsAdapter(Detail_BookContents bookContentsActivity, Context context,
			List data) {
		super(context, data);
		contents=bookContentsActivity;
	}
	
	@Override
	public BaseOrderAdapter createHolder(View view) {
		// Each row view gets its own instance, so nameView belongs to one row while contents stays
		// shared with the outer adapter.
		BookContentsAdapter bookContentsActivity=new BookContentsAdapter(contents);
		bookContentsActivity.nameView = (AlignedTextView) view
		.findViewById(R.id.name);
		bookContentsActivity.nameView.setIndicator(contents.dotDrawable);
		// Every row starts in palette slot 3 before bindData picks the colour for its state.
		bookContentsActivity.nameView.setColor(SkinManager.getInstance().dayColors[3].iValue);
		return bookContentsActivity;
	}

	@Override
	public void bindData(int position, Object item) {  
		BookMeta.MBookContent content=(BookMeta.MBookContent)item;
		// A non-empty label is joined to the title by one space, e.g. label "Vol 2" and title
		// "Prologue" show as "Vol 2 Prologue". A null or empty label shows the title alone.
		if (content.label != null && content.label.length() > 0) {
			nameView.setContent(String.format("%s %s", content.label, content.title));
		} else {
			nameView.setContent(content.title);
		}
		// The selected row always uses slot 4, even when its chapter is downloaded. Other rows use
		// slot 2 if downloaded and slot 3 if not, each taken from the night or day palette.
		if (position == contents.selectedIndex) {
			nameView.setColor(Config.ReaderSec.iNightmode?SkinManager.getInstance().nightColors[4].iValue:
				SkinManager.getInstance().dayColors[4].iValue);
		} else {
			if(contents.isChapterDownloaded(content.index)){
				nameView.setColor(Config.ReaderSec.iNightmode?SkinManager.getInstance().nightColors[2].iValue:
					SkinManager.getInstance().dayColors[2].iValue);
			}
			else{
				nameView.setColor(Config.ReaderSec.iNightmode?SkinManager.getInstance().nightColors[3].iValue:
					SkinManager.getInstance().dayColors[3].iValue);
			}
		}
	}
}
