/*
 * Gallery adapter that shows one row per voice, with a name label and a gender icon. Each item is
 * a String array: index 0 is the display name and index 2 the gender word, while
 * VoiceSelectListener reads index 1 as the engine voice name.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseGalleryAdapter;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.views.AutoNightImageView;

import java.util.List;

final class VoiceSelectAdapter extends BaseGalleryAdapter
{
	public VoiceSelectAdapter(TtsController v, Context context, List items) 
	{
		this.owner=v;
		this.context = context;
		this.items = items;
		this.layoutId = R.layout.voice_select_item;
	}

	@Override
	public final int getCount() 
	{
		return this.items.size();
	}

	@Override
	public final Object getItem(int arg0) 
	{
		return this.items.get(arg0);
	}

	@Override
	public final long getItemId(int arg0) 
	{
		return arg0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		TextView t;
		AutoNightImageView gender;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(this.layoutId, null);
			t = (TextView)convertView.findViewById(R.id.voicename_tv);
			// The label uses a selected-state color list, grey normally and the theme color when
			// selected; it is set only when the row is first inflated.
			t.setTextColor(AppUtils.createSelectedColorStateList(0xFF535353, owner.reader.bookView.getThemeColor()));
			gender = (AutoNightImageView)convertView.findViewById(R.id.thumb_iv);
		}
		else
		{
			t = (TextView)convertView.findViewById(R.id.voicename_tv);
			gender = (AutoNightImageView)convertView.findViewById(R.id.thumb_iv);
		}
		String[] voice = (String[])items.get(position);
		t.setText(voice[0]);
		// Only "woman" or "girl", in any case, gets the female icon; any other value, including an
		// empty one, gets the male icon.
		if (voice[2].equalsIgnoreCase("woman")||voice[2].equalsIgnoreCase("girl"))
			gender.setImageResource(R.drawable.voice_female);
		else
			gender.setImageResource(R.drawable.voice_male);
			
		return convertView;
	}
	
	public List<?> items;

	private Context context;
	private int layoutId;
	
	private TtsController owner;
}
