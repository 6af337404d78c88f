/*
 * Gallery adapter that draws one reading-background choice per list entry. Each entry is a Map
 * with name, usebgcolor, textcolor, bgcolor or bgimage keys and an invalid flag written by this
 * adapter. getView builds a selection frame in the book's theme color, then paints the label with
 * a solid color or with a thumbnail. The thumbnail comes from a file path when the value contains
 * '/', or else from a drawable resource name. Entries whose image can't be loaded are marked
 * invalid, except a custom entry, which is changed to solid colors and saved as a custom theme.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseGalleryAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import java.util.List;
import java.util.Map;

final class ReadBgAdapter extends BaseGalleryAdapter
{
	public ReadBgAdapter(ReadBgPanel v, Context context,List items) {
		this.owner = v;
		this.context = context;
		this.items = items;
		// Every row is inflated from this one layout.
		layoutId = R.layout.theme_readbg_listitem;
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
		// The position doubles as the item id.
		return arg0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		TextView tv;
		// Anti-aliasing is set only when a row is first inflated; recycled rows already have it.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(layoutId, null);
			tv = (TextView)convertView.findViewById(R.id.readbg_name);
			tv.getPaint().setAntiAlias(true);
		}
		else
		{
			tv = (TextView)convertView.findViewById(R.id.readbg_name);
		}
		// A fresh 2-pixel frame in the current theme color is built on every call, so a theme
		// color change shows up on the next redraw.
		GradientDrawable shap = new GradientDrawable();
		shap.setShape(GradientDrawable.RECTANGLE);
		shap.setColor(Color.TRANSPARENT);
		shap.setStroke(2, owner.reader.bookView.getThemeColor());
		Drawable sld = SkinManager.buildStateListDrawable(new Drawable[]{null,shap});
		((ImageView)convertView.findViewById(R.id.readbg_select)).setBackgroundDrawable(sld);
		@SuppressWarnings("unchecked")
		Map item = (Map)items.get(position);
		String name =(String)item.get("name");
		// Unboxing assumes usebgcolor and textcolor are always present; a missing key throws a
		// NullPointerException here.
		final boolean isUseColor = (Boolean)item.get("usebgcolor");
		int txtcolor = (Integer)item.get("textcolor");
		tv.setText(name);
		if (isUseColor)
		{
			tv.setTextColor(txtcolor);
			tv.setBackgroundColor((Integer)item.get("bgcolor"));
		}
		else
		{
			String bgimgpath = item.get("bgimage").toString();
			Bitmap bm;
			// A value with '/' is read as a file path; any other value is read as a drawable
			// resource name.
			if (bgimgpath.indexOf('/') != -1)
			{
				// The image is decoded at roughly thumbnail size, 58 by 40 dp, so full-size
				// backgrounds are not loaded into memory.
				if ((bm = AppUtils.decodeSampledPath(bgimgpath, 
						AppUtils.dpToPxWithContext(context, 58.0F), AppUtils.dpToPxWithContext(context, 40.0F))) != null)
				{
					Drawable bg_dr = new BitmapDrawable(bm);
					tv.setTextColor(txtcolor);
					tv.setBackgroundDrawable(bg_dr);
					item.put("invalid", false);
				}
				else if (name.equalsIgnoreCase("自定义"))
				{
					txtcolor = Config.ReaderSec.iNightmode?Color.argb(255, 0x21, 0x42, 0x53):Color.argb(255, 0x99, 0xcc, 0xcc);
					int bgcolor = Config.ReaderSec.iNightmode?Color.argb(255, 0x0,0x14,0x21):Color.argb(255, 0x1b,0x43,0x3C);
					item.put("usebgcolor", true);
					item.put("bgcolor", bgcolor);
					item.put("textcolor", txtcolor);
					tv.setTextColor(txtcolor);
					tv.setBackgroundColor(bgcolor);
					item.put("invalid", false);
					Config.AddCustomTheme(txtcolor, txtcolor, true, bgcolor, null, name, Config.ReaderSec.iNightmode);
				}
				else
				{
					// Unreadable images leave the row white with a placeholder label and mark the
					// entry invalid.
					tv.setTextColor(txtcolor);
					tv.setBackgroundColor(Color.WHITE);
					tv.setText("无效主题");
					item.put("invalid", true);
				}
			}
			else
			{
				// The resource name is resolved against the application package; an unknown name
				// yields id 0, and a failed decode falls into the invalid branch.
				final int resid = owner.reader.getResources().getIdentifier(bgimgpath, "drawable", MyApplication.packageName);
				if ((bm = AppUtils.decodeSampledResource(this.context.getResources(), resid, 
						AppUtils.dpToPxWithContext(context, 58.0F), AppUtils.dpToPxWithContext(context, 40.0F))) != null)
				{
					Drawable bg_dr = new BitmapDrawable(bm);
					tv.setTextColor(txtcolor);
					tv.setBackgroundDrawable(bg_dr);
					item.put("invalid", false);
				}
				else
				{
					tv.setTextColor(txtcolor);
					tv.setBackgroundColor(Color.WHITE);
					tv.setText("无效主题");
					item.put("invalid", true);
				}
			}
		} 
		// The edit icon is enabled only for rows whose shown label starts with the custom prefix;
		// invalid rows show the placeholder text and so are never editable.
		if (((String)tv.getText()).startsWith("自定义"))
		{
			((ImageView)convertView.findViewById(R.id.readbg_edit)).setEnabled(true);
		}
		else
		{
			((ImageView)convertView.findViewById(R.id.readbg_edit)).setEnabled(false);
		}
		return convertView;
	}
	
	final ReadBgPanel owner;
	private Context context;
	private List<?> items;
	private int layoutId;
}
