/*
 * Renders one reading record as a timeline row and takes its section decorations from the owning
 * ReadHistoryAdapter. createHolder builds a per-view holder that finds and colors the child views
 * once. bindData then fills in the name, category and timeline. It also sets the header, divider
 * and bottom spacing by comparing the position with the section boundaries.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.entity.BookReadedRecord;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.MyTimeLineView;

import java.util.List;

final class ReadHistoryItemHolder extends BaseOrderAdapter{
	
	/**
	 * Passed on to every holder made by createHolder, so each bind can query sections of the
	 * adapter's current data.
	 */
	final ReadHistoryAdapter adapter;
	
	private View container;
	private TextView booknameView;
	private TextView categoryView;
	private MyTimeLineView timeLine;

	private View headerContainer;
	private AutoNightTextView headerText;
	private AutoNightImageView headerBg;
	private View bottomBlank;
	private View divider;
	
	private ReadHistoryItemHolder(ReadHistoryAdapter adapter) {
		super(null, null);
		this.adapter = adapter;
	}
	
	public ReadHistoryItemHolder(ReadHistoryAdapter adapter,Context context , List<?> data) {
		super(context,data);
		this.adapter = adapter;
	}

	@Override
	public void bindData(int position, Object object) {
		// Background, divider drawable and 8 dp padding are reapplied on every bind, replacing the
		// bookrec_segbg background set in createHolder.
		container.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.section_item_bg));
		divider.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.card_divider));
		int padding = AppUtils.dpToPx(8);
		((LinearLayout) container).setPadding(0, padding, 0, padding);
		BookReadedRecord info = (BookReadedRecord) object;
		booknameView.setText(info.iBookName);
		categoryView.setText(info.iCategory);
		timeLine.setTimes(info.iStartTime, info.iFinishTime);
		
		//header
		int section = adapter.getSectionForPosition(position);
        // The first row of a section shows the header titled by getSectionLabel. Every other row
        // hides the header and gives the container's parent a top padding of -1.
        if (adapter.getPositionForSection(section) == position) {
        	String title = adapter.getSectionLabel(section);
        	headerText.setText(title);
            headerContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
         
        } else {
            headerContainer.setVisibility(View.GONE);
            ViewGroup v = (ViewGroup) container.getParent();
            v.setPadding(0, -1, 0, 0);
            divider.setVisibility(View.VISIBLE);
        }
        // The divider state is settled by the block below, whichever header branch ran above.
        divider.setVisibility(View.VISIBLE);
        //find last child in section
        // show bottom "space"
        if(position == adapter.getCount() - 1){
        	bottomBlank.setVisibility(View.VISIBLE);
        	divider.setVisibility(View.GONE);
        } else if( adapter.getSectionForPosition(position + 1) == (section+1)){
        	bottomBlank.setVisibility(View.VISIBLE);
        	divider.setVisibility(View.GONE);
        } else {
        	bottomBlank.setVisibility(View.GONE);
        	divider.setVisibility(View.VISIBLE);
        }
        
	}
	
	@Override
	public final BaseOrderAdapter createHolder(View view) {
		// The new holder receives only the adapter, not the context or data, and serves the single
		// row view passed in.
		ReadHistoryItemHolder holder = new ReadHistoryItemHolder(adapter);
		holder.container = view.findViewById(R.id.container);
		holder.container.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bookrec_segbg));
		holder.booknameView = (TextView) view.findViewById(R.id.bookname_tv);
		// Name, category and timeline colors are fixed from the day palette at creation; the
		// header text gets both day and night colors.
		holder.booknameView.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
		holder.categoryView = (TextView) view.findViewById(R.id.category_tv);
		holder.categoryView.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		holder.timeLine = (MyTimeLineView) view.findViewById(R.id.timeline_tl);
		holder.timeLine.setLineColor(SkinManager.getInstance().dayColors[3].iValue);
		holder.timeLine.setPointColor(SkinManager.getInstance().dayColors[4].iValue);
		holder.headerContainer = view.findViewById(R.id.header_container);
		holder.headerText = (AutoNightTextView) view.findViewById(R.id.header_text);
		holder.headerText.setColors(SkinManager.getInstance().dayColors[7],SkinManager.getInstance().nightColors[7]);
		holder.headerBg = (AutoNightImageView) view.findViewById(R.id.header_bg);
		holder.headerBg.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bg_history_section));
		holder.bottomBlank = view.findViewById(R.id.bottom_blank);
		holder.divider = view.findViewById(R.id.divider);
		return holder;
	}


}
