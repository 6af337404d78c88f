/*
 * Binds sub-ranking entries to rows through BaseOrderAdapter. One adapter instance holds the list,
 * and each row gets its own instance acting as a view holder. createHolder builds those holder
 * instances with the row's title and background views. bindData, run on a holder, styles the row
 * from the item and from the layout's selectedId, resetting any state it may change because rows
 * are reused.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.bookstore.SubRankItem;
import com.fenneLin.theme.SkinManager;

import java.util.List;

final class SubRankAdapter extends BaseOrderAdapter {
    /**
     * Set only on holder instances; the list-level instance leaves these null, so bindData must
     * run on an instance returned by createHolder.
     */
    private TextView titleView;
    private View itemBgView;
    final SubRankLayout rankLayout; // 外部类引用

    /**
     * Holder-only constructor, with no context or list; holders reach the context through
     * rankLayout instead.
     */
    private SubRankAdapter(SubRankLayout layout) {
        super((Context) null, (List<?>) null);
        rankLayout = layout;
    }

    public SubRankAdapter(SubRankLayout layout, Context context, List<?> list) {
        super(context, list);
        rankLayout = layout;
    }

    @Override
    public final BaseOrderAdapter createHolder(View itemView) {
        // Each row gets a fresh holder that shares the outer layout, so bindData can compare
        // against its selectedId.
        SubRankAdapter adapter = new SubRankAdapter(rankLayout);
        adapter.titleView = itemView.findViewById(R.id.subText);
        adapter.itemBgView = itemView.findViewById(R.id.item_bg);
        return adapter;
    }

    @Override
    public final void bindData(int position, Object item) {
        SubRankItem rankItem = (SubRankItem) item;
        titleView.setText(rankItem.title);
        // Selection, background and focus are cleared first, so a reused row does not keep another
        // item's state.
        itemBgView.setSelected(false);
        itemBgView.setBackgroundDrawable(null);
        itemBgView.setFocusable(false);
        // The item whose id matches the layout's selectedId gets colour 4 from the day palette;
        // all others get colour 2.
        if (rankItem.id == rankLayout.selectedId) {
            titleView.setTextColor(SkinManager.getInstance().dayColors[4].iValue);
        } else {
            titleView.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
        }
        // Only the fourth row titled "更多" gets the down arrow. It returns early so the clearing
        // below does not remove the arrow.
        if (position == 3) {
            String title = rankItem.title;
            if ("更多".equals(title)) {
                // 在文字右侧显示下拉箭头
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, rankLayout.getContext()
                        .getResources().getDrawable(R.drawable.icon_bangdan_arrow_down), null);
                return;
            }
        }
        // Every other row has its compound drawables cleared, removing any arrow left from a
        // recycled row.
        titleView.setCompoundDrawables(null, null, null, null);
    }
}
