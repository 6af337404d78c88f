/*
 * One class serves as both the adapter and the row holder for global text search results.
 * createHolder makes a holder that shares the same search and finds its three views, and bindData
 * fills them from a ReaderSearchItem. Chapter title and percent use the search highlight color on
 * the selected row and a faded night color elsewhere. The excerpt loses its leading filler
 * characters and may gain ellipses, and the match range is shifted so it stays on the same
 * characters.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.batchdownload.ReaderSearchItem;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.views.AlignedTextView;
import common.util.text.strings.StringUtils2;

import java.math.BigDecimal;
import java.util.List;

/**
 *  search result list adapter
 *  
 */
final class SearchResultItem extends BaseOrderAdapter {
    
    public SearchResultItem(GlobalTextSearch search, Context context, List list) { super(context, list); this.search = search; }

    @Override
    public final BaseOrderAdapter createHolder(View convertView) {
        // The holder uses the private constructor with no context or list; it keeps the search to
        // read highlight color and selected position.
        SearchResultItem holder = new SearchResultItem(search);
        holder.chapterView = (TextView)convertView.findViewById(R.id.charpter_tv);
        holder.percentView = (TextView)convertView.findViewById(R.id.percent_tv);
        holder.textView = (AlignedTextView)convertView.findViewById(R.id.text_tv);
        holder.textView.setHighlightColor(search.highlightColor);
        return holder;
    }

    @Override
    public final void bindData(int position, Object item) {
    	ReaderSearchItem infoItem = (ReaderSearchItem)item;
        if (StringUtils2.isNotEmpty(infoItem.chapterTitle)) {
            chapterView.setText(infoItem.chapterTitle);
        } else {
            chapterView.setText("");
        }
        if (position == search.selectedPosition) {
            chapterView.setTextColor(search.highlightColor);
        } else {
            chapterView.setTextColor(AppUtils.applyAlpha(search.getResources().getColor(R.color.read_griditem_text_color_night), 70));
        }
        // Rounds half-up to two decimals, e.g. 7.0 shows as "7.00%" and 0.5 as "0.50%".
        BigDecimal b = new BigDecimal(infoItem.percent).setScale(2, BigDecimal.ROUND_HALF_UP);
        percentView.setText(b.toString() + "%");
        if (position == search.selectedPosition) {
            percentView.setTextColor(search.highlightColor);
        } else {
            percentView.setTextColor(AppUtils.applyAlpha(search.getResources().getColor(R.color.read_griditem_text_color_night), 70));
        }
        String text = infoItem.text;
        final int len = text.length();
        int headn = 0;
        // skip leading blanks and characters in the 0x81-0xff range
        for (int i = 0; i < len && (text.charAt(i) == 12288 || text.charAt(i) <= 32 || (text.charAt(i) <= 255 && text.charAt(i) >= 129)); i++) {
            headn++;
        }
        text = text.substring(headn);
        // Match offsets index the untrimmed text, so both drop by headn, and end adds 1 to point
        // past the last matched char. E.g. headn 2, matchStart 4, matchEnd 6 gives start 2, end 5.
        int start = infoItem.matchStart - headn;
        int end = infoItem.matchEnd + 1 - headn;
        text = (infoItem.headTruncated ? "..." : "") + text + (infoItem.tailTruncated ? "..." : "");
        // A leading "..." adds three chars, so both offsets move by 3: the example becomes 5..8.
        // Trailing dots need no shift.
        if (infoItem.headTruncated) {
            start += 3;
            end += 3;
        }
        textView.setContent(text);
        textView.setHighlightRange(start, end);
    }

    private TextView chapterView;
    private final GlobalTextSearch search;
    private TextView percentView;
    private SearchResultItem(GlobalTextSearch search) { super(null, null); this.search = search; }
    private AlignedTextView textView;
}
