/*
 * Groups order records by the year-month of their order time and shows each group under a header.
 * The constructor creates the OrderItemHolder that owns the data list, builds the section labels
 * and counts from it, then registers it as the row binder. notifyDataSetChanged rebuilds the
 * sections before the base refresh, so rows and headers see boundaries that match the current
 * data.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SectionedOrderAdapter extends BaseLayoutAdapter {
	private OrderItemHolder headerHolder;

	public SectionedOrderAdapter(Context context, List<BookMeta.MBookSimpleInfo> dataList) {
        super(R.layout.orderbook_listitem);
        // headerHolder must be assigned before buildSections, which reads the list through it.
        headerHolder = new OrderItemHolder(this, context, dataList); 
        buildSections();
        setItemHolder(headerHolder);
    }

    // 按订购月份分组
    private void buildSections() {
    	// Only consecutive records with the same month are merged, so the list is expected to be
    	// ordered by time. For months A, A, B, A the labels are A, B, A and the counts are
    	// [2,1,1]. Each label is added when its run starts, and its count is pushed when the run
    	// ends or after the loop, keeping both arrays the same length.
    	if(headerHolder.dataList==null) return;
		ArrayList<String> sectionArr = new ArrayList<String>();
		ArrayList<Integer> countArr = new ArrayList<Integer>();
		String prevSection = null;
		int count = 0;
		int i = 0, size = headerHolder.dataList.size(); 
		String curSection;
		for (; i < size; i++) {
			long ti = ((BookMeta.MBookSimpleInfo) headerHolder.dataList.get(i)).orderTime;
			curSection = DateFormat.format("yyyy-MM", new Date(ti)).toString();
			if (prevSection == null) {// 初始化
				sectionArr.add(curSection);
				prevSection = curSection;
			}
			if (curSection.equals(prevSection))
				count++;
			else {
				countArr.add(count);
				count = 1;
				sectionArr.add(curSection);
				prevSection = curSection;
			}
		}
		countArr.add(count);
		String[] tmpArr1 = sectionArr.toArray(new String[countArr.size()]);
		int[] tmpArr2 = new int[countArr.size()];
		for (i = 0, size = tmpArr2.length; i < size; i++)
			tmpArr2[i] = countArr.get(i);
		setSections(tmpArr1, tmpArr2);
    }

	@Override
	public final void configureHeader(View convertView,int position) {
    	AutoNightTextView tv = (AutoNightTextView) convertView.findViewById(R.id.header_text);
    	tv.setTextColors(SkinManager.getInstance().dayColors[7], SkinManager.getInstance().nightColors[7]);
    	AutoNightImageView bg = (AutoNightImageView) convertView.findViewById(R.id.header_bg);
    	bg.setBackgroundDrawable(SkinManager.getDrawable2( R.drawable.bg_history_section, new int[0]));
    	
        int sec = getSectionForPosition(position);
        tv.setText((String) getSections()[sec]);
    }

    @Override
    public final void notifyDataSetChanged() {
        buildSections();
        super.notifyDataSetChanged();
    }
  
}
