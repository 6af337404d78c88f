/*
 * Binds one map to a function button: the "text" value becomes the label, and a true "disable"
 * value disables the button. createHolder builds a data-less holder per row view and sets its
 * button field. bindData and onViewRecycled use that field.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.views.AutoSkinButton;

import java.util.List;
import java.util.Map;

public final class FuncButtonHolder extends BaseOrderAdapter{

	
	private AutoSkinButton button;
	
	public FuncButtonHolder() {
		super(null, null);
	}
	
	public FuncButtonHolder(Context context , List<?> data) {
		super(context,data);
	}

	@Override
	public void bindData(int position, Object object) {
		Map<String,Object> map = (Map<String, Object>) object;
		Boolean disable = (Boolean) map.get("disable");
		// A missing or false flag re-enables the button, so a reused view does not stay disabled
		// from an earlier row.
		if(disable != null && disable){
			button.setEnabled(false);
		}else{
			button.setEnabled(true);
		}
		button.setText((CharSequence)map.get("text"));
		
	}
	
	@Override
	public final BaseOrderAdapter createHolder(View view) {
		FuncButtonHolder holder = new FuncButtonHolder();
		holder.button = (AutoSkinButton) view.findViewById(R.id.func_btn);
		return holder;
	}

	@Override
	public void onViewRecycled(View view) {
		button.recycle();
	}
	
}
