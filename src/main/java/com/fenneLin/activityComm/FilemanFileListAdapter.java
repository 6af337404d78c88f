/*
 * Binds file-list rows, where each item is a Map with keys such as name, is_dir, image,
 * check_type, info and extrainfo. The adapter doubles as its own view holder: createHolder builds
 * a bare instance through the no-argument constructor and fills its view fields. bindData reads
 * those fields through this, so it only works on such a holder instance. Image files also get a
 * thumbnail request for Fileman.currentDir plus the name, using the shared size map; other rows
 * show only their icon resource.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FilemanFileListAdapter extends BaseOrderAdapter {
   private AutoNightImageView iconView;
   private ImageView checkView;
   private AutoNightTextView nameView;
   private AutoNightTextView infoView;
   private AutoNightTextView extraInfoView;
   /**
    * Shared by every instance and holds pixel values for 45dp width and 52dp height. It is
    * refilled by each constructor that takes a context and items, and is attached as a tag to
    * thumbnail views.
    */
   private static Map<String, Integer> iconSizes = new HashMap();

   /**
    * Used by createHolder. Holder instances carry no context or items; only their view fields
    * matter.
    */
   public FilemanFileListAdapter() {
      super((Context)null, (List)null);
   }

   public FilemanFileListAdapter(Context context, List items) {
      super(context, items);
      iconSizes.put("width", Integer.valueOf(AppUtils.dpToPx(45.0F)));
      iconSizes.put("height", Integer.valueOf(AppUtils.dpToPx(52.0F)));
   }

   @Override
   public final BaseOrderAdapter createHolder(View view) {
      FilemanFileListAdapter holder = new FilemanFileListAdapter();
      holder.iconView = (AutoNightImageView)view.findViewById(R.id.element_icon);
      holder.checkView = (ImageView)view.findViewById(R.id.check_type);
      holder.nameView = (AutoNightTextView)view.findViewById(R.id.element_name);
      holder.infoView = (AutoNightTextView)view.findViewById(R.id.element_info);
      holder.extraInfoView = (AutoNightTextView)view.findViewById(R.id.element_extrainfo);
      return holder;
   }

   @Override
   public final void bindData(int position, Object data) {
      Map item = (Map)data;
      boolean isDir;
      // Items without an is_dir key are treated as directories, so they never get a thumbnail.
      if (item.containsKey("is_dir")) {
         isDir = ((Boolean)item.get("is_dir")).booleanValue();
      } else {
         isDir = true;
      }

      // only image files get a thumbnail loaded from their path
      boolean noThumbnail = true;
      String thumbnailPath = null;
      if (!isDir) {
         String name = item.get("name").toString();
         if (PictureBrowser.isImageFile(name)) {
            thumbnailPath = Fileman.currentDir + name;
            noThumbnail = false;
         }
      }

      // The item's icon resource is always set. For image files, the thumbnail load is then
      // requested on the same view.
      this.iconView.setImageResource(((Integer)item.get("image")).intValue());
      if (!noThumbnail) {
         // loadThumbnail receives only the view, so the file path and target size travel as its
         // tags.
         this.iconView.setTag(R.id.tag_first, thumbnailPath);
         this.iconView.setTag(R.id.tag_ten, iconSizes);
         ImageLoader.getInstance().loadThumbnail(this.iconView);
      }

      int checkType = ((Integer)item.get("check_type")).intValue();
      // A check_type of 0 clears the mark. Any other value is loaded as a resource key; for
      // example, 3 becomes "res_3".
      if (checkType == 0) {
         this.checkView.setImageBitmap(null);
      } else {
         this.checkView.setTag(R.id.tag_first, "res_" + String.valueOf(checkType));
         ImageLoader.getInstance().loadImage(this.checkView);
      }

      this.nameView.setText(item.get("name").toString());
      this.nameView.setDayNightColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
      // The info and extrainfo views may be absent from a row layout, hence the null checks.
      // Missing info blanks the text, while missing extrainfo hides the view entirely.
      if (this.infoView != null) {
         Object info = item.get("info");
         if (info != null) {
            this.infoView.setText(info.toString());
            this.infoView.setDayNightColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
         } else {
            this.infoView.setText("");
         }
      }

      if (this.extraInfoView != null) {
         Object extraInfo = item.get("extrainfo");
         if (extraInfo != null) {
            this.extraInfoView.setVisibility(View.VISIBLE);
            this.extraInfoView.setText(extraInfo.toString());
            this.extraInfoView.setDayNightColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
         } else {
            this.extraInfoView.setVisibility(View.GONE);
         }

      }
   }
}
