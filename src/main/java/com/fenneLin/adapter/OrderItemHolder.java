/*
 * Binds one purchased-book row in the month-sectioned order list. The instance built by
 * SectionedOrderAdapter keeps the context and list. createHolder then makes a lightweight holder
 * per row view that shares the same owner and caches its child views. bindData fills a row and
 * asks the owner for section boundaries, so a header appears on a section's first row and a
 * closing gap on its last.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;

final class OrderItemHolder extends BaseOrderAdapter {

	private TextView bookNameText;
	private TextView bookAuthorText;
	private TextView timestampText;
	private TextView bookstoreText;
	private AutoNightTextView headerText;
	private AutoNightImageView headerBackground;
	private View headerContainer;
	private View containerLayout;
	private View dividerRectTop;
	private View dividerRectBottom;
	private View divider;
	private View bottomBlank;

	final SectionedOrderAdapter owner;

	/**
	 * Used only by createHolder: per-row holders carry no context or list and rely on owner for
	 * section lookups.
	 */
	private OrderItemHolder(SectionedOrderAdapter owner) {
		super(null,null);
		this.owner = owner;
	}

	public OrderItemHolder(SectionedOrderAdapter owner,Context context,List list){
		super(context, list);
		this.owner = owner;
	}
	@Override
	public final BaseOrderAdapter createHolder(View view) {
		OrderItemHolder vh= new OrderItemHolder(this.owner);
		vh.bookNameText = (TextView) view.findViewById(R.id.bookname_tv);
		vh.bookNameText.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
		vh.bookAuthorText = (TextView) view.findViewById(R.id.bookauthor_tv);
		vh.bookAuthorText.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		vh.timestampText = (TextView) view.findViewById(R.id.timestamp_tv);
		vh.timestampText.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		vh.bookstoreText = (TextView) view.findViewById(R.id.bookstore_tv);
		vh.bookstoreText.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		vh.headerContainer = view.findViewById(R.id.header_container);
		vh.headerText = (AutoNightTextView) view.findViewById(R.id.header_text);
		vh.headerText.setTextColors(SkinManager.getInstance().dayColors[7], SkinManager.getInstance().nightColors[7]);
		vh.headerBackground = (AutoNightImageView) view.findViewById(R.id.header_bg);
		vh.headerBackground.setBackgroundDrawable(SkinManager.getDrawable2( R.drawable.bg_history_section, new int[0]));
		vh.divider = view.findViewById(R.id.divider);
		vh.bottomBlank = view.findViewById(R.id.bottom_blank);
		vh.containerLayout = view.findViewById(R.id.container_layout);
		vh.containerLayout.setBackgroundDrawable(SkinManager.getDrawable2( R.drawable.listselector, new int[]{0}));
		vh.dividerRectTop = view.findViewById(R.id.divider_rect_top);
		vh.dividerRectBottom = view.findViewById(R.id.divider_rect_bottom);
		return vh;
	}

	@Override
	public final void bindData(int position, Object item) {
		divider.setBackgroundDrawable(SkinManager.getDrawable2( R.drawable.card_divider, new int[0]));
		dividerRectTop.setBackgroundDrawable(SkinManager.getDrawable2( R.drawable.section_divider, new int[0]));
		dividerRectBottom.setBackgroundDrawable(SkinManager.getDrawable2( R.drawable.section_divider, new int[0]));
		containerLayout.setBackgroundDrawable(SkinManager.getDrawable2( R.drawable.section_item_bg, new int[0]));
		BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo)item;
		bookNameText.setText(info.bookName);
		// chargeType 1 shows the author. Any other type shows the days remaining, or an expired
		// label when remainingDays is 0 or less.
		if(info.chargeType==1) {
			bookAuthorText.setText(info.author);
		}
		else {
			if(info.remainingDays>0) bookAuthorText.setText("剩余"+info.remainingDays+"天");
			else bookAuthorText.setText("已过期");
		}
		Time time = new Time();
		time.set(info.orderTime);
		String s= time.format("%Y-%m-%d"); 
		timestampText.setText("订购时间: " + s);
		
		// A row heads its section when it is the section's first position. With section counts
		// [2,1], positions 0 and 2 show the header and position 1 does not.
		int sec = owner.getSectionForPosition(position);
		if (owner.getPositionForSection(sec) == position) {
			String title = owner.getSectionLabel(sec);
			headerText.setText(title);
			headerContainer.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
			dividerRectTop.setVisibility(View.VISIBLE);
		} else {
			headerContainer.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
			dividerRectTop.setVisibility(View.GONE);
		}

		// The divider state set in the header branch is replaced here, and the block below makes
		// the final choice.
		divider.setVisibility(View.VISIBLE);
		
		// The bottom gap and section-bottom rectangle close a section: on the last row overall, or
		// when the next row belongs to the next section. With counts [2,1], position 1 closes
		// section 0 and position 2 closes section 1, while position 0 keeps the plain divider.
		if (position == owner.getCount() - 1) {
			bottomBlank.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
			dividerRectBottom.setVisibility(View.VISIBLE);
		} else {
			if (owner.getSectionForPosition(position + 1) == sec + 1) {
				bottomBlank.setVisibility(View.VISIBLE);
				dividerRectBottom.setVisibility(View.VISIBLE);
				divider.setVisibility(View.GONE);
			} else {
				bottomBlank.setVisibility(View.GONE);
				dividerRectBottom.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
			}
		}
	}
}
