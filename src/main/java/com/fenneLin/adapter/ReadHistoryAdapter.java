/*
 * Shows reading records grouped into month sections under a pinned header, drawing rows through a
 * ReadHistoryItemHolder on the read_history_item layout. buildSections labels each record by year
 * and month and hands the labels and run lengths to setSections. It runs before the holder is
 * installed and again in notifyDataSetChanged. The holder calls back into this adapter for section
 * lookups that decide headers and spacing.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.SectionIndexer;

import com.aerfa.reader.R;
import com.fenneLin.entity.BookReadedRecord;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.SectionHeaderDecorator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ReadHistoryAdapter extends BaseLayoutAdapter implements SectionIndexer, SectionHeaderDecorator{
	
	
	/**
	 * The holder owns the record list; buildSections reads it through adapter.dataList.
	 */
	private ReadHistoryItemHolder adapter;
	
	public ReadHistoryAdapter(Context context , List<BookReadedRecord> list) {
		super(R.layout.read_history_item);
		adapter = new ReadHistoryItemHolder(this,context, list);
		buildSections();
		setItemHolder(adapter);
	}
	
	private void buildSections(){
		if(adapter.dataList != null){
			ArrayList<String> list = new ArrayList<String>();
	    	ArrayList<Integer> counts = new ArrayList<Integer>();
	    	int count = 0;
	    	String str = null;
	    	for (int i = 0, size = adapter.dataList.size(); i < size; i++) {
	    		BookReadedRecord item = (BookReadedRecord) adapter.dataList.get(i);
	    		// A record's month comes from its finish time, or from its start time when no
	    		// finish time is positive. A time of 0 formats as the epoch month in the local
	    		// zone.
	    		String firstLetter = str;
	    		long time = 0;
	    		if(item.iFinishTime > 0){
	    			time = item.iFinishTime;
	    		}else{
	    			time = item.iStartTime;
	    		}
	    		firstLetter = DateFormat.format("yyyy-MM", new Date(time)).toString();
	            
	    		// str is null only before the first record, so this opens the first section. Runs
	    		// of equal labels merge: labels A, A, B give sections A, B with counts 2, 1.
	    		if (str == null) {
					list.add(firstLetter);
					str = firstLetter;
				}
	    		
	            if (firstLetter.equals(str)) {
					str = firstLetter;
					++count;
					continue;
				}
	            counts.add(count);
	            list.add(firstLetter);
	            count = 1;
	            str = firstLetter;
			}
	    		// An empty list yields one null label with a count of 0. A null dataList skips
	    		// setSections entirely and keeps the previous sections.
	    		counts.add(count);
	    		String[] sections = new String[counts.size()];
		    	list.toArray(sections);
		    	int[] counts2 = new int[counts.size()];
		    	for(int i = 0,size=counts2.length ; i<size;i++){
		    		counts2[i] = counts.get(i);
		    	}
		    	setSections(sections, counts2);
			}
	}

	@Override
	public void configureHeader(View v, int position) {
		AutoNightTextView headerTextView = (AutoNightTextView) v.findViewById(R.id.header_text);
	       headerTextView.setColors(SkinManager.getInstance().dayColors[7],SkinManager.getInstance().nightColors[7]);
	       AutoNightImageView headerBg =  (AutoNightImageView) v.findViewById(R.id.header_bg);
	       headerBg.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bg_history_section));
	       int section = getSectionForPosition(position);
	       // The bounds check leaves the header text unchanged when the position maps to no valid
	       // section.
	       if(section >= 0 && section < getSections().length){
	    	   headerTextView.setText((String) getSections()[section]);
	       }
	}
	
	@Override
	public void notifyDataSetChanged() {
		buildSections();
		super.notifyDataSetChanged();
	}
	
}
