package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;

import java.util.List;

final class ToolbarItemAdapter extends BaseOrderAdapter
{
	final TextToolbar toolbar;
	private TextView textView;
	
	/**
	 * Holder-only constructor with no context or list. Such instances only carry a textView for
	 * bindData.
	 */
	private ToolbarItemAdapter(TextToolbar toolbar)
	{
		super(null, null);
		this.toolbar = toolbar;
	}
	
	public ToolbarItemAdapter(TextToolbar toolbar, Context context, List<?> orginList)
	{
		super(context, orginList);
		this.toolbar = toolbar;
	}
	
	@Override
	public final BaseOrderAdapter createHolder(View v)
	{
		// Each row gets its own adapter instance as its view holder, and bindData works only on
		// that holder, where textView is set.
		ToolbarItemAdapter adapter = new ToolbarItemAdapter(toolbar);
		adapter.textView = (TextView)v.findViewById(R.id.itemText);
		return adapter;
	}
	
	@Override
	public final void bindData(int position, Object item)
	{
		textView.setTextColor(0xFF535353);
		textView.setText((String)item);
	}
}
