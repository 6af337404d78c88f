/*
 * Keeps one selection bar in static fields, shared by the whole app. attach builds the bar for an
 * activity. show and showHint display it, fillTools places the tools through setActions, setItems
 * or setMenuItems, and detach removes it. The count text comes from total and selected; setTotal
 * changes total, and every count setter changes selected through applyCount. Each button carries
 * its action as an Integer tag, which SelectionToolClickListener hands to onButton. Every other
 * call does nothing until attach has built the bar.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.theme.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * The selection bar at the bottom of a screen in selection mode: a line for a hint, and a row with
 * the select-all (or clear) button, the count of selected items, the tools and the done button.
 * A tool reports its index, select-all Integer.MAX_VALUE, clear Integer.MIN_VALUE and done -1,
 * to the MenuCallback or ActionListener given with the tools.
 * Counts: Integer.MAX_VALUE adds one selected item, Integer.MIN_VALUE takes one off, any other
 * value is the new count.
 */
public final class SelectionManager
{
	/**
	 * The owner activity; fillTools uses it to build tool buttons and load their images.
	 */
	static Activity activity;
	static LinearLayout bar;
	static TextView hintView;
	static LinearLayout toolRow;
	static LinearLayout toolsLayout;
	static TextView allButton;
	static TextView countView;
	/**
	 * At most one of menuCallback and actionListener is set at a time, because each setter clears
	 * the other.
	 */
	static MenuCallback menuCallback;
	static ActionListener actionListener;
	/**
	 * Zero means no total is known. The count then shows without "/total", and the button turns to
	 * clear only through multiEnabled.
	 */
	static int total;
	static int selected;
	/**
	 * When true, the select-all button offers clear whatever the counts are.
	 */
	static boolean multiEnabled;

	private SelectionManager()
	{
	}

	/**
	 * Builds the (hidden) bar over the activity's content; a bar of another activity goes away.
	 */
	public static void attach(Activity owner)
	{
		// Attaching the same activity again keeps the existing bar with its tools and counts.
		if (activity == owner && bar != null)
		{
			return;
		}
		// detach also resets the listeners and counts, so a new activity starts with an empty
		// selection.
		detach();
		activity = owner;
		int padding = AppUtils.dpToPx(6.0F);
		bar = new LinearLayout(owner);
		bar.setOrientation(LinearLayout.VERTICAL);
		bar.setBackgroundColor(0xEE333333);
		// Clickable, so taps on the bar do not reach the content beneath it.
		bar.setClickable(true);
		hintView = new TextView(owner);
		hintView.setTextColor(0xFFFFFFFF);
		hintView.setGravity(Gravity.CENTER);
		hintView.setPadding(padding, padding, padding, padding);
		bar.addView(hintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		toolRow = new LinearLayout(owner);
		toolRow.setOrientation(LinearLayout.HORIZONTAL);
		toolRow.setGravity(Gravity.CENTER_VERTICAL);
		allButton = button(owner, "全选", Integer.MAX_VALUE);
		toolRow.addView(allButton);
		countView = new TextView(owner);
		countView.setTextColor(0xFFC0C0C0);
		countView.setPadding(padding, 0, padding, 0);
		toolRow.addView(countView);
		toolsLayout = new LinearLayout(owner);
		toolsLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The tools area takes the width left between the count and the done button; each tool
		// inside gets an equal share.
		toolRow.addView(toolsLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		toolRow.addView(button(owner, "完成", -1));
		bar.addView(toolRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Built hidden and added at the bottom of the content frame, so it overlays the screen
		// without moving its layout.
		bar.setVisibility(View.GONE);
		((ViewGroup) owner.findViewById(android.R.id.content)).addView(bar,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	static TextView button(Activity owner, String text, int action)
	{
		TextView view = new TextView(owner);
		int padding = AppUtils.dpToPx(10.0F);
		view.setPadding(padding, padding, padding, padding);
		view.setText(text);
		view.setTextColor(0xFFFFFFFF);
		view.setGravity(Gravity.CENTER);
		// onButton receives this tag as its action.
		view.setTag(Integer.valueOf(action));
		view.setOnClickListener(new SelectionToolClickListener());
		return view;
	}

	/**
	 * Takes the bar away and forgets the activity and the listeners.
	 */
	public static void detach()
	{
		// Removes the bar only while it is still in a view tree, so calling detach twice does no
		// harm.
		if (bar != null && bar.getParent() != null)
		{
			((ViewGroup) bar.getParent()).removeView(bar);
		}
		bar = null;
		activity = null;
		menuCallback = null;
		actionListener = null;
		total = 0;
		selected = 0;
		multiEnabled = false;
	}

	public static void show(Activity owner)
	{
		attach(owner);
		show();
	}

	/**
	 * Shows the tools (and no hint).
	 */
	public static void show()
	{
		if (bar != null)
		{
			hintView.setVisibility(View.GONE);
			toolRow.setVisibility(View.VISIBLE);
			bar.setVisibility(View.VISIBLE);
			// bringToFront keeps the bar above views added to the content after it.
			bar.bringToFront();
			refresh();
		}
	}

	public static void hide()
	{
		if (bar != null)
		{
			bar.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the bar and forgets the selection.
	 */
	public static void dismiss()
	{
		// Unlike detach, this keeps the bar, its tools and the total, so show can bring them back.
		hide();
		selected = 0;
		multiEnabled = false;
	}

	public static boolean isShowing()
	{
		return bar != null && bar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows only the hint line.
	 */
	public static void showHint(String hint)
	{
		if (bar != null)
		{
			hintView.setText(hint);
			hintView.setVisibility(View.VISIBLE);
			// The condition reads as (no listener) or (bar not showing). With no tools set, or
			// from a hidden bar, only the hint shows. Tools that are already showing stay visible
			// under the hint.
			if (menuCallback == null && actionListener == null || !isShowing())
			{
				toolRow.setVisibility(View.GONE);
			}
			bar.setVisibility(View.VISIBLE);
			bar.bringToFront();
		}
	}

	public static void setHint(String hint)
	{
		showHint(hint);
	}

	public static void setTotal(int count)
	{
		total = count;
		refresh();
	}

	public static void setTotalCount(int count)
	{
		setTotal(count);
	}

	/**
	 * Sets the tools and shows them (the file manager's select mode shows the bar no other way).
	 */
	public static void setItems(List<Map<String, Object>> tools, MenuCallback callback)
	{
		setActions(tools, callback);
		show();
	}

	public static void setActions(List<Map<String, Object>> tools, MenuCallback callback)
	{
		menuCallback = callback;
		actionListener = null;
		fillTools(tools);
	}

	public static void setMenuItems(List<Map<String, Object>> tools, ActionListener listener)
	{
		actionListener = listener;
		menuCallback = null;
		fillTools(tools);
	}

	static void fillTools(List<Map<String, Object>> tools)
	{
		if (bar == null)
		{
			return;
		}
		toolsLayout.removeAllViews();
		// New tools reset the selected count to zero.
		selected = 0;
		for (int i = 0; i < tools.size(); i++)
		{
			Map<String, Object> tool = tools.get(i);
			// A tool's action is its index in the list, which cannot clash with -1,
			// Integer.MAX_VALUE or Integer.MIN_VALUE.
			TextView view = button(activity, (String) tool.get("text"), i);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// Tool keys: "text" is the String label. The optional "color" Integer sets the text
			// color, and the optional "image" Integer is a drawable resource shown above the
			// label.
			if (tool.get("color") != null)
			{
				view.setTextColor(((Integer) tool.get("color")).intValue());
			}
			if (tool.get("image") != null)
			{
				Drawable image = activity.getResources().getDrawable(((Integer) tool.get("image")).intValue());
				view.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
			}
			toolsLayout.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		}
		refresh();
	}

	static void applyCount(int count)
	{
		if (count == Integer.MAX_VALUE)
		{
			selected++;
		}
		else if (count == Integer.MIN_VALUE)
		{
			// The count never goes below zero: Integer.MIN_VALUE at 0 leaves 0, and a negative
			// count also becomes 0.
			selected = Math.max(0, selected - 1);
		}
		else
		{
			selected = Math.max(0, count);
		}
		refresh();
	}

	public static void setSelectedCount(int count)
	{
		applyCount(count);
	}

	public static void updateCount(int count)
	{
		applyCount(count);
	}

	public static void updateSelection(int count)
	{
		applyCount(count);
	}

	public static void markSelection(int count)
	{
		applyCount(count);
	}

	public static int getSelectedCount()
	{
		return selected;
	}

	/**
	 * With several items selected the select-all button turns into a clear button.
	 */
	public static void setMultiEnabled(boolean enabled)
	{
		multiEnabled = enabled;
		refresh();
	}

	static boolean offersClear()
	{
		// && binds before ||. So total 5 with selected 5 returns true, while with total 0 only
		// multiEnabled decides.
		return multiEnabled || total > 0 && selected >= total;
	}

	static void refresh()
	{
		if (bar != null)
		{
			// Selected 3 with total 5 shows "已选3/5"; with total 0 it shows "已选3".
			countView.setText(total > 0 ? "已选" + selected + "/" + total : "已选" + selected);
			allButton.setText(offersClear() ? "全不选" : "全选");
		}
	}

	/**
	 * A click on a button of the bar.
	 */
	static void onButton(int action)
	{
		// Select-all becomes clear here, so listeners get Integer.MIN_VALUE whenever the button
		// reads clear.
		if (action == Integer.MAX_VALUE && offersClear())
		{
			action = Integer.MIN_VALUE;
		}
		// With no listener set, the click is dropped.
		if (menuCallback != null)
		{
			menuCallback.onMenuAction(action);
		}
		else if (actionListener != null)
		{
			actionListener.onAction(action);
		}
	}
}
