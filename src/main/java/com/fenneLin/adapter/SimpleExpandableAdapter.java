/*
 * Expandable list adapter that reads counts and items from a Source's groups and children lists.
 * It leaves the building of every row to the Source's abstract view methods. Ids are plain
 * positions and are declared unstable, so the same child id repeats in every group.
 */
package com.fenneLin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * An expandable list over a data source of groups and their children; the source makes the rows.
 */
public class SimpleExpandableAdapter extends BaseExpandableListAdapter {
	/** The groups, the children of each (children.get(i) belongs to groups.get(i)), and their rows. */
	public abstract static class Source {
		public List<?> groups;
		public List<List<?>> children;

		public abstract View getGroupView(int groupPosition, boolean expanded, View convertView, ViewGroup parent);

		public abstract View getChildView(int groupPosition, int childPosition, boolean last, View convertView,
				ViewGroup parent);
	}

	public final Source dataSource;

	public SimpleExpandableAdapter(Source dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public int getGroupCount() {
		// A null groups list means no groups, so children is never read.
		return dataSource.groups == null ? 0 : dataSource.groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Once groups is set, children must hold one entry per group; a null children list or a
		// missing entry throws here.
		return dataSource.children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataSource.groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dataSource.children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is used, so the first child of every group has id 0;
		// hasStableIds returning false tells the list not to rely on these ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return dataSource.getGroupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return dataSource.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so a child click reaches the list's child click listener.
		return true;
	}
}
