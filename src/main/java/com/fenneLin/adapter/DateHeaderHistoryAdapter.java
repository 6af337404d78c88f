/*
 * Groups a history list into day sections and shows a header above the first row of each section.
 * buildSections walks host.dataList once, turns each item's timestamp into a day label, and stores
 * the labels and run lengths in a SectionIndex. It runs in the constructor and again in
 * notifyDataSetChanged, so the index is current before rows redraw. getView wraps the parent's row
 * with a header view that is visible only at a section start. configureHeader and getHeaderState
 * serve the pinned header of SectionHeaderDecorator.
 */
package com.fenneLin.adapter;

import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.misc.SectionIndex;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.SectionHeaderDecorator;

import java.util.ArrayList;
import java.util.Date;

public final class DateHeaderHistoryAdapter extends BookListAdapter2 implements SectionIndexer,SectionHeaderDecorator{
	
	private SectionIndex sectionIndex;
	
	public DateHeaderHistoryAdapter(BookListDataSource host) {
		super(host);
		buildSections();
	}
	
	/**
	 * Only consecutive items with the same label share a section, so the data must be ordered by
	 * day for each day to appear once. Example: labels A, A, B, A give sections A, B, A with
	 * counts 2, 1, 1.
	 */
	private void buildSections(){
    	ArrayList<String> list = new ArrayList<String>();
    	ArrayList<Integer> counts = new ArrayList<Integer>();
    	int count = 0;
    	String str = null;
    	for (int i = 0, size = host.dataList.size(); i < size; i++) {
    		BookMeta.MBookStoreStyle item = (BookMeta.MBookStoreStyle) host.dataList.get(i);
    		// An item without a positive timestamp inherits the previous item's label and joins
    		// the running section; at the start of the list that label is null.
    		String firstLetter = str;
    		if(item.timestamp > 0){
    			Date date = new Date(item.timestamp);
    			int day = date.getDate();
    			int month = date.getMonth();
    			Time time = new Time();
    			time.setToNow();
    			// Only the month and the day of month are compared with the current time. When
    			// both match, the weekday is followed by the fixed 今天 text; otherwise it is
    			// followed by month and day.
    			if(time.month == month && time.monthDay == day){
    				firstLetter = DateFormat.format("E　今天", date).toString();
    			}else{
    				firstLetter = DateFormat.format("E　MM月dd日", date).toString();
    			}
            }
    		if (list.isEmpty()) {
				list.add(firstLetter);
				str = firstLetter;
			}
    		
            // A null-safe comparison is needed because a leading run without timestamps carries a
            // null label.
            if (firstLetter == null ? str == null : firstLetter.equals(str)) {
				str = firstLetter;
				++count;
				continue;
			}
            counts.add(count);
            list.add(firstLetter);
            count = 1;
            str = firstLetter;
		}
    		// Closes the last run. With an empty dataList this still records a count of 0, and
    		// toArray then fills the single slot with null, giving one null section.
    		counts.add(count);
    		String[] sections = new String[counts.size()];
	    	list.toArray(sections);
	    	int[] counts2 = new int[counts.size()];
	    	for(int i = 0,size=counts2.length ; i<size;i++){
	    		counts2[i] = counts.get(i);
	    	}
	    	if(sections != null){
	    		// The SectionIndex is created on the first build and updated in place afterwards,
	    		// so the same object stays referenced.
	    		if(sectionIndex == null){
	    			sectionIndex = new SectionIndex(sections, counts2);
	    		}else{
	    			sectionIndex.update(sections, counts2);
	    		}
	    	}
	}

	@Override
	public int getPositionForSection(int i) {
		 return sectionIndex == null ?-1: sectionIndex.getPositionForSection(i);
	}

	@Override
	public int getSectionForPosition(int i) {
		 return sectionIndex == null ?-1: sectionIndex.getSectionForPosition(i);
	}

	@Override
	public Object[] getSections() {
		return sectionIndex == null ? new String[]{" "} : sectionIndex.getSections();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View headerView = null;
        // A recycled row still carries the header from its last bind. The header is detached
        // before the parent getView sees the row, then put back at index 0 below, so a row never
        // holds two headers.
        if(convertView != null) {
            headerView = convertView.findViewById(R.id.header_container);
            ((ViewGroup)convertView).removeView(headerView);
        }
        ViewGroup v = (ViewGroup) super.getView(position, convertView, parent);
        if(headerView == null)
       	{
       		// Inflated only when the row had no header; the 16 dp bottom padding separates it from
       		// the row content.
       		headerView = inflater.inflate(R.layout.pushmsg_history_item_header, null);
   			headerView.setPadding(0, 0, 0, AppUtils.dpToPx(16));
   			
       	}
        v.addView(headerView, 0);
       AutoNightTextView headerTextView = (AutoNightTextView) headerView.findViewById(R.id.header_text);
       headerTextView.setColors(SkinManager.getInstance().dayColors[7],SkinManager.getInstance().nightColors[7]);
       AutoNightImageView headerBg =  (AutoNightImageView) headerView.findViewById(R.id.header_bg);
       headerBg.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bg_history_section));
       
       // Only the first row of a section shows the header. Other rows keep the view but set it to
       // GONE, so it takes no space.
       int section = getSectionForPosition(position);
       if (getPositionForSection(section) == position) {
       	String title = (sectionIndex == null || sectionIndex.getSections()==null ||sectionIndex.getSections().length < section) ?
       			"" : sectionIndex.getSections()[section];
       	headerTextView.setText(title);
        headerView.setVisibility(View.VISIBLE);
       } else {
           headerView.setVisibility(View.GONE);
       }

        return v;
	}
	
	@Override
	public void configureHeader(View v, int position) {
		AutoNightTextView headerTextView = (AutoNightTextView) v.findViewById(R.id.header_text);
	       headerTextView.setColors(SkinManager.getInstance().dayColors[7],SkinManager.getInstance().nightColors[7]);
	       AutoNightImageView headerBg =  (AutoNightImageView) v.findViewById(R.id.header_bg);
	       headerBg.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bg_history_section));
	        // Styles the pinned header with the same color slot 7 and section background as the
	        // in-row header, then titles it from the section of the given position.
	        int section = getSectionForPosition(position);
	        headerTextView.setText((String) getSections()[section]);
	}

	//分组的最后一项返回2，其余有效项返回1，无数据时返回0
	@Override
	public int getHeaderState(int pos) {
		// Returns 2 only when pos sits directly before the start position of the next section. A
		// next-section start of -1 yields 1.
		if(sectionIndex == null || getCount() == 0 || pos < 0){
			return 0;
		}
		int section = getSectionForPosition(pos);
        int nextSection = getPositionForSection(section + 1);
        if (nextSection != -1 && pos == nextSection - 1)
            return 2;
        else
        	return 1;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Sections are rebuilt before the parent notifies observers, so the views redrawn by the
		// notification already see the new index.
		buildSections();
		super.notifyDataSetChanged();
	}

}
