/*
 * Binds cells that show an icon resource and a text label, taken from Map items with the keys
 * image and text. The adapter acts as its own holder: createHolder makes a bare instance through
 * the private constructor, finds the image and text views, and sets the label's day and night
 * colours once. After that, bindData only updates the icon and text.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;
import java.util.Map;

final class FilemanIconAdapter extends BaseOrderAdapter {
   private ImageView icon;
   private AutoNightTextView label;
   final Fileman fileman;

   private FilemanIconAdapter(Fileman fileman) {
      super((Context)null, (List)null);
      this.fileman = fileman;
   }

   public FilemanIconAdapter(Fileman fileman, Context context, List items) {
      super(context, items);
      this.fileman = fileman;
   }

   @Override
   public final BaseOrderAdapter createHolder(View view) {
      // The holder keeps the same Fileman reference, because the field is final and set in every
      // constructor.
      FilemanIconAdapter holder = new FilemanIconAdapter(this.fileman);
      holder.icon = (ImageView)view.findViewById(R.id.image);
      holder.label = (AutoNightTextView)view.findViewById(R.id.text);
      holder.label.setDayNightColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
      return holder;
   }

   @Override
   public final void bindData(int position, Object data) {
      Map item = (Map)data;
      this.icon.setImageResource((Integer)item.get("image"));
      this.label.setText((CharSequence)item.get("text"));
   }

   /**
    * Colours are set only once per holder, so a recycled cell relies on refreshColors to pick up
    * the current skin values.
    */
   @Override
   public final void onViewRecycled(View view) {
      this.label.refreshColors();
   }
}
