/*
 * Supplies the views for a banner gallery, reading the items, count and close setting from the
 * shared BannerViewGallery. getItemViewType picks one of two layouts for each banner, and getView
 * reuses a recycled view of the matching type. On every bind, getView fills the image, texts,
 * close label and night-mode styling, because a recycled view still shows the previous banner's
 * state. The close label's listener is the gallery's own closeClickListener.
 */
package com.fenneLin.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.resource.ImageLoader;

final class BannerGalleryAdapter extends BaseAdapter {
    final BannerViewGallery gallery;

    BannerGalleryAdapter(BannerViewGallery bannerViewGallery) {
        gallery = bannerViewGallery;
    }

    @Override
    public final int getCount() {
        // The count comes from bannerCount rather than the list size, so bannerCount must not
        // exceed banners.size(), or getItem and getView fail with an index error.
        return gallery.bannerCount;
    }

    @Override
    public final Object getItem(int i) {
        return gallery.banners.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final int getItemViewType(int i) {
        DataMeta.MRecBanner banner = gallery.banners.get(i);
        // A banner URL longer than seven characters, say nine, selects layout 0 with the wide
        // banner image. A null or shorter URL selects layout 1 with the book cover and
        // description.
        if (banner.iBannerUrl != null && banner.iBannerUrl.length() > 7) {
            return 0;
        }
        return 1;
    }

    @Override
    public final int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, or the list may hand
        // back a recycled view of the wrong layout.
        return 2;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        // Only a missing view is inflated; a non-null one already has this position's type, which
        // the view-type pair above guarantees.
        if (view == null) {
            if (type == 0) {
                view = LayoutInflater.from(gallery.getContext()).inflate(R.layout.ad_banner_1, null);
            } else {
                view = LayoutInflater.from(gallery.getContext()).inflate(R.layout.ad_banner_2, null);
            }
        }
        
        DataMeta.MRecBanner item = gallery.banners.get(i);
        TextView tv_closeAdd;
        if (type == 0) {
            ImageView iv_bookCover = view.findViewById(R.id.adbanner_iv);
            // The image URL is stored under tag_first before load is called with the view.
            iv_bookCover.setTag(R.id.tag_first, item.iBannerUrl);
            ImageLoader.getInstance().load(iv_bookCover, false);
            TextView tv_recWords = view.findViewById(R.id.recwords_tv);
            tv_recWords.setText(item.iRecWord);
            tv_closeAdd = view.findViewById(R.id.closead_tv);
            // With the icon off, the label shows the banner count minus today's show count. For
            // example, 5 banners and showcount_today 2 give "3"; an unset count defaults to 1,
            // giving "4".
            if (gallery.showCloseIcon) {
                tv_closeAdd.setText("");
                tv_closeAdd.setBackgroundResource(R.drawable.close_banner);
            } else {
                int todayShowCount = Config.GetInt("showcount_today", 1);
                String currentPos = "" + (gallery.bannerCount - todayShowCount);
                tv_closeAdd.setText(currentPos);
                tv_closeAdd.setBackgroundResource(R.drawable.close_banner_bg);
            }
            // Night mode shows the dim mask and gives both labels a darker fixed colour; otherwise
            // the mask is hidden and both labels use the light colour.
            if (Config.ReaderSec.iNightmode) {
                view.findViewById(R.id.nightmask_fl).setVisibility(View.VISIBLE);
                tv_recWords.setTextColor(-7039852);
                tv_closeAdd.setTextColor(-7039852);
            } else {
                view.findViewById(R.id.nightmask_fl).setVisibility(View.GONE);
                tv_recWords.setTextColor(-1);
                tv_closeAdd.setTextColor(-1);
            }
            // The listener is set on every bind, not only at inflation, so each close label, new
            // or recycled, reaches the gallery.
            tv_closeAdd.setOnClickListener(gallery.closeClickListener);
        } else {
            ImageView iv_bookCover;
            iv_bookCover = (ImageView) view.findViewById(R.id.adbanner_iv);
            iv_bookCover.setTag(R.id.tag_first, item.iBookCoverUrl);
            ImageLoader.getInstance().load(iv_bookCover, true);
            AlignedTextView tv_bookDetail = view.findViewById(R.id.addetail_atv);
            // The aligned text view is reset before new text goes in, since a recycled row last
            // held another banner's description.
            tv_bookDetail.resetLayout();
            tv_bookDetail.setAlignedText(item.iRecDesc);
            TextView tv_recWords = view.findViewById(R.id.recwords_tv);
            tv_recWords.setText(item.iRecWord);
            tv_closeAdd = view.findViewById(R.id.closead_tv);
            if (gallery.showCloseIcon) {
                tv_closeAdd.setText("");
                tv_closeAdd.setBackgroundResource(R.drawable.close_banner);
            } else {
                int todayShowCount = Config.GetInt("showcount_today", 1);
                String text = "" + (gallery.bannerCount - todayShowCount);
                tv_closeAdd.setText(text);
                tv_closeAdd.setBackgroundResource(R.drawable.close_banner_bg);
            }
            if (Config.ReaderSec.iNightmode) {
                view.findViewById(R.id.nightmask_fl).setVisibility(View.VISIBLE);
                tv_recWords.setTextColor(-7039852);
                tv_closeAdd.setTextColor(-7039852);
            } else {
                view.findViewById(R.id.nightmask_fl).setVisibility(View.GONE);
                tv_recWords.setTextColor(-1);
                tv_closeAdd.setTextColor(-1);
            }
            tv_closeAdd.setOnClickListener(gallery.closeClickListener);
        }
        return view;
    }
}
