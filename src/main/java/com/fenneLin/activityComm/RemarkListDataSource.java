/*
 * Builds the group and child rows of the remark list's expandable adapter from the groups and
 * children lists held by the adapter's Source. A row is reused when convertView is given, so every
 * text, color and visibility is set on each call. Otherwise a recycled row would keep the state of
 * the previous book or remark.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.SimpleExpandableAdapter;
import com.fenneLin.model.BookRemark;
import com.fenneLin.model.BookRemarkGroup;
import com.fenneLin.theme.SkinManager;

import java.util.Date;
import java.util.List;

/**
 * The rows of the remark list: a book (its name and how many remarks it has) and under it its
 * remarks (the marked text, the note, when it was made, and a check box in selection mode).
 */
final class RemarkListDataSource extends SimpleExpandableAdapter.Source {
	private final AllBookRemarksFragment fragment;
	private final LayoutInflater inflater;

	RemarkListDataSource(AllBookRemarksFragment fragment, Context context, List<BookRemarkGroup> groups,
			List<List<?>> children) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
	}

	@Override
	public View getGroupView(int groupPosition, boolean expanded, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.remark_group_item, parent, false);
		BookRemarkGroup group = (BookRemarkGroup) groups.get(groupPosition);
		TextView name = (TextView) row.findViewById(R.id.name_tv);
		// Brackets already in the name are stripped before wrapping. For example, "《Name》" and
		// "Name" both show as "《Name》", never doubled.
		name.setText("《" + group.bookName.replaceAll("《|》", "") + "》");
		name.setCompoundDrawables(fragment.dotDrawable, null, null, null);
		name.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
		TextView count = (TextView) row.findViewById(R.id.count_tv);
		// The count is the size of the group's own remarks list, not of the children list passed
		// in.
		count.setText(String.valueOf(group.remarks.size()));
		count.setTextColor(SkinManager.getInstance().getSubtextColor());
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean last, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.remark_child_item, parent, false);
		// Children are looked up by group position and then child position, so children must line
		// up index for index with groups.
		BookRemark remark = (BookRemark) children.get(groupPosition).get(childPosition);
		TextView content = (TextView) row.findViewById(R.id.content_tv);
		content.setText(remark.content);
		content.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
		TextView note = (TextView) row.findViewById(R.id.note_tv);
		// A note that is null or only whitespace hides the note line completely.
		if (remark.note != null && remark.note.trim().length() > 0) {
			note.setText("备注：" + remark.note);
			note.setVisibility(View.VISIBLE);
		} else {
			note.setVisibility(View.GONE);
		}
		TextView time = (TextView) row.findViewById(R.id.time_tv);
		// Date takes remark.time as milliseconds since the epoch. The result is formatted with the
		// fragment's shared date format and then passed through formatRemarkTime.
		time.setText(AllBookRemarksFragment.formatRemarkTime(
				AllBookRemarksFragment.remarkDateFormat.format(new Date(remark.time))));
		time.setTextColor(SkinManager.getInstance().getSubtextColor());
		CheckBox check = (CheckBox) row.findViewById(R.id.select_cb);
		// The box shows only in selection mode. Its checked state is still always set from
		// remark.selected, so reused rows are right when the mode changes.
		check.setVisibility(fragment.selectionMode ? View.VISIBLE : View.GONE);
		check.setChecked(remark.selected);
		return row;
	}
}
