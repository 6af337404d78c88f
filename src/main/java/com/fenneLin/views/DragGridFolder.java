/*
 * Shows one shelf group's books in a panel over the activity's content. It opens with a scale
 * animation and closes on a tap on the dimmed backdrop, on close or hide, or when the group
 * empties. showing flips at once on open and close, while animating covers the ANIMATION_TIME
 * between, after which a posted FolderTask calls onOpened or onClosed. The pending task of the
 * other direction is removed first, so it cannot undo the new state. The group's item list is
 * handed to the grid's ShelfAdapter, so removals made here appear after notifyDataChanged.
 * Selection mode drives SelectionManager's bar, and the name field from setNameEdit renames the
 * group.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.MenuCallback;
import com.fenneLin.activityComm.SelectionManager;
import com.fenneLin.adapter.ShelfAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.theme.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An open group (folder) of the shelf: a panel with the group's books in a grid (or list), laid
 * over the activity's content below the shelf's title bar. A tap beside the panel closes it. The
 * group's name is edited in the title bar's name field (setNameEdit).
 */
public class DragGridFolder extends FrameLayout implements View.OnClickListener
{
	/**
	 * Used both as the animation length and as the delay of the FolderTask that ends it, so the
	 * two stay in step.
	 */
	static final long ANIMATION_TIME = 200L;

	final Activity activity;
	final FrameLayout panel;
	final FolderGridView gridView;
	private BookShelfGroup group;
	/**
	 * -1 until setPosition is called.
	 */
	private int position = -1;
	private EditText nameEdit;
	/**
	 * Distinguishes the first startEdit call, which fills the field, from the second, which opens
	 * the keyboard.
	 */
	private boolean editStarted;
	private MenuCallback menuCallback;
	private PopupWindow.OnDismissListener dismissListener;
	private ShelfGroupCallback groupCallback;
	private ShelfRefreshCallback refreshCallback;
	private boolean showing;
	/**
	 * True only while an open or close animation runs; isOpen needs it false.
	 */
	private boolean animating;
	/**
	 * Kept from finish until onClosed, which may run ANIMATION_TIME later.
	 */
	private boolean notifyDismiss;
	private boolean selectMode;
	private boolean intercept;
	/**
	 * Held as fields so removeCallbacks can cancel the exact pending task when the direction
	 * changes midway.
	 */
	private final Runnable openTask = new FolderTask(this, true);
	private final Runnable closeTask = new FolderTask(this, false);

	DragGridFolder(Activity activity)
	{
		super(activity);
		this.activity = activity;
		panel = new FrameLayout(activity);
		// A clickable panel consumes taps inside it, so only taps on the backdrop reach onClick
		// and close the folder.
		panel.setClickable(true);
		gridView = new FolderGridView(activity);
		gridView.initLayout();
		gridView.initScroll();
		gridView.setSelector(android.R.color.transparent);
		int padding = AppUtils.dpToPx(8.0F);
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setClipToPadding(false);
		panel.addView(gridView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Gravity TOP with the top padding from showAt places the panel just under the title bar.
		addView(panel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		setOnClickListener(this);
		applyTheme();
	}

	/**
	 * Makes the folder of the activity, laid (hidden) over its content.
	 */
	public static DragGridFolder create(Activity activity)
	{
		DragGridFolder folder = new DragGridFolder(activity);
		// Stays GONE until showAt, filling the whole content area as a dimmed backdrop.
		folder.setVisibility(GONE);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(folder,
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return folder;
	}

	public FolderGridView getGridView()
	{
		return gridView;
	}

	public void applyTheme()
	{
		// Translucent black backdrop; the panel colour follows night mode.
		setBackgroundColor(0x66000000);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Config.ReaderSec.iNightmode ? 0xFF2A2A2A : 0xFFF4F1EA);
		background.setCornerRadius(AppUtils.dpToPx(4.0F));
		panel.setBackgroundDrawable(background);
		// Redraws existing item views only when an adapter is attached.
		if (gridView.getAdapter() != null)
		{
			gridView.invalidateViews();
		}
	}

	public void setGroup(BookShelfGroup group)
	{
		this.group = group;
		ShelfAdapter adapter = getAdapter();
		if (adapter != null)
		{
			// The adapter gets the group's own list object, so changes to group.iItems, such as
			// removeItems, show without another setGroup.
			adapter.items = group.iItems;
			adapter.notifyDataSetChanged();
		}
	}

	public BookShelfGroup getGroup()
	{
		return group;
	}

	/**
	 * The group while the folder is showing, otherwise null.
	 */
	public BookShelfGroup getCurrentGroup()
	{
		return showing ? group : null;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	/**
	 * The shelf position of the group.
	 */
	public int getPosition()
	{
		return position;
	}

	ShelfAdapter getAdapter()
	{
		// Null when no adapter is set or it is not a ShelfAdapter, so callers must check.
		return gridView.getAdapter() instanceof ShelfAdapter ? (ShelfAdapter) gridView.getAdapter() : null;
	}

	public void setGridMode(boolean grid)
	{
		gridView.initLayout();
		// List mode keeps one column and turns dragging off; grid mode turns it on.
		if (!grid)
		{
			gridView.setNumColumns(1);
		}
		gridView.setDragEnabled(grid);
	}

	public void setMenuCallback(MenuCallback callback)
	{
		menuCallback = callback;
	}

	public void setOnFolderDismissListener(PopupWindow.OnDismissListener listener)
	{
		dismissListener = listener;
	}

	public void setOnGroupActionListener(ShelfGroupCallback callback)
	{
		groupCallback = callback;
	}

	public void setOnRefreshListener(ShelfRefreshCallback callback)
	{
		refreshCallback = callback;
	}

	public void setFolderDragListener(ShelfDragCallback callback)
	{
		gridView.setOnShelfScrollListener(callback);
	}

	public void setIntercept(boolean intercept)
	{
		this.intercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While intercept is set, the folder takes every touch away from the grid.
		return intercept || super.onInterceptTouchEvent(ev);
	}

	// ------------------------------------------------------------------ showing

	/**
	 * Opens the folder growing from the height centerY of the window (-1: from its top).
	 */
	public void showAt(int centerY)
	{
		if (group == null)
		{
			return;
		}
		// The refresh callback runs before the title bar is measured and the group rebound.
		if (refreshCallback != null)
		{
			refreshCallback.onRefresh();
		}
		View titleBar = activity.findViewById(R.id.bookshelf_title);
		int top = 0;
		if (titleBar != null)
		{
			int[] titleAt = new int[2];
			int[] contentAt = new int[2];
			titleBar.getLocationInWindow(titleAt);
			((View) getParent()).getLocationInWindow(contentAt);
			// The gap from the content view's top to the title bar's bottom. For example, title
			// bar at window y 100 with height 120 and content at y 50 gives top 170.
			top = titleAt[1] - contentAt[1] + titleBar.getHeight();
		}
		setPadding(0, top, 0, 0);
		setGroup(group);
		// A close still in progress would otherwise hide the reopened folder when its task fires.
		removeCallbacks(closeTask);
		setVisibility(VISIBLE);
		bringToFront();
		showing = true;
		animating = true;
		// Pivot in panel coordinates. For example, centerY 400 with top 170 gives 230, and centerY
		// 100 clamps to 0.
		float pivotY = centerY < 0 ? 0.0f : Math.max(0, centerY - top);
		// Only the height grows, from 0 to full; the width stays.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.ABSOLUTE, pivotY);
		animation.setDuration(ANIMATION_TIME);
		panel.startAnimation(animation);
		postDelayed(openTask, ANIMATION_TIME);
	}

	/**
	 * Opens the folder of the group set last again.
	 */
	public void open()
	{
		showAt(-1);
	}

	void onOpened()
	{
		animating = false;
		if (groupCallback != null)
		{
			// The group callback fires only once the opening animation has ended.
			groupCallback.onGroupAction();
		}
	}

	public void close()
	{
		close(true);
	}

	/**
	 * Closes the folder and tells the dismiss listener. Closed without animation the folder keeps
	 * its place in the window, so a drag that started in it can go on.
	 */
	public void close(boolean animate)
	{
		if (!showing)
		{
			return;
		}
		finish(animate, true);
	}

	/**
	 * Closes the folder without animation; notify tells whether the dismiss listener hears of it.
	 */
	public void hide(boolean notify)
	{
		if (showing)
		{
			finish(false, notify);
		}
	}

	public void closeImmediately()
	{
		hide(false);
	}

	private void finish(boolean animate, boolean notify)
	{
		// Selection mode and the keyboard end before the state changes, whether or not there is
		// animation.
		exitSelectMode();
		hideKeyboard();
		// Cleared at once, so getCurrentGroup is already null while the panel shrinks.
		showing = false;
		notifyDismiss = notify;
		// Prevents a half-finished open from later calling onOpened and the group callback.
		removeCallbacks(openTask);
		if (animate)
		{
			animating = true;
			// Shrinks the height towards the panel's top edge.
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(ANIMATION_TIME);
			panel.startAnimation(animation);
			postDelayed(closeTask, ANIMATION_TIME);
		}
		else
		{
			onClosed();
		}
	}

	void onClosed()
	{
		animating = false;
		setVisibility(GONE);
		// The dismiss listener runs only for closes that asked for it; hide(false) stays silent.
		if (notifyDismiss && dismissListener != null)
		{
			dismissListener.onDismiss();
		}
	}

	public boolean isShowing()
	{
		return showing;
	}

	/**
	 * Showing and done opening.
	 */
	public boolean isOpen()
	{
		return showing && !animating;
	}

	/**
	 * Showing a group.
	 */
	public boolean isReady()
	{
		return showing && group != null;
	}

	public boolean isAnimating()
	{
		return animating || gridView.isAnimating();
	}

	@Override
	public void onClick(View view)
	{
		// Only a tap on the folder itself, which is the backdrop, closes it.
		if (view == this)
		{
			close();
		}
	}

	// ------------------------------------------------------------------ content

	public void notifyDataChanged()
	{
		ShelfAdapter adapter = getAdapter();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stores a name being edited, then shows the group's books again.
	 */
	public void update()
	{
		// A name still being typed is stored before the books are rebound.
		if (isEditing())
		{
			saveName();
		}
		if (group != null)
		{
			setGroup(group);
		}
	}

	/**
	 * Redraws after a book was taken out; an emptied folder closes.
	 */
	public void refresh()
	{
		notifyDataChanged();
		// The last book gone closes the folder with animation and notifies the dismiss listener.
		if (group != null && group.iItems.isEmpty())
		{
			close();
		}
	}

	public void removeItems(List<BookShelfItem> items)
	{
		if (group != null)
		{
			// removeAll drops every matching entry in the group's list.
			group.iItems.removeAll(items);
		}
		notifyDataChanged();
	}

	public void scrollToSelected()
	{
		gridView.setSelection(0);
	}

	/**
	 * The window rectangle of the cover at position; cache keeps a copy of the cover in the
	 * application for the reader's opening animation. Null when the item is off the screen.
	 */
	public Rect getItemRect(int position, boolean cache)
	{
		// position is an adapter position; the child index is relative to the first visible item.
		// For example, first visible 6 and position 8 give child 2.
		View child = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
		if (child == null)
		{
			return null;
		}
		// Grid items use R.id.cover and list items R.id.thumb_iv; anything else, or an unlaid-out
		// cover, gives null.
		View cover = child.findViewById(R.id.cover);
		if (cover == null)
		{
			cover = child.findViewById(R.id.thumb_iv);
		}
		if (!(cover instanceof ImageView) || cover.getWidth() <= 0 || cover.getHeight() <= 0)
		{
			return null;
		}
		int[] pt = new int[2];
		cover.getLocationInWindow(pt);
		if (cache)
		{
			// Draws the cover at its current size into a new bitmap.
			Bitmap bitmap = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
			cover.draw(new android.graphics.Canvas(bitmap));
			MyApplication.getInstance().setCachedBitmap(bitmap);
		}
		return new Rect(pt[0], pt[1], pt[0] + cover.getWidth(), pt[1] + cover.getHeight());
	}

	public Rect getAnchorRect()
	{
		// The first item's cover, which is null once it has scrolled off.
		return getItemRect(0, false);
	}

	public boolean isDraggingOut()
	{
		return gridView.isDragging();
	}

	public BookShelfItem getDraggedItem()
	{
		return gridView.getDraggedItem();
	}

	/**
	 * A press is held in the folder: the release hint is shown.
	 */
	public void handleTouchDown()
	{
		SelectionManager.attach(activity);
		SelectionManager.showHint("松手进入多选模式");
	}

	/**
	 * Takes the release hint away.
	 */
	public static void resetPressState()
	{
		SelectionManager.hide();
	}

	/**
	 * Locks or unlocks the group, and its books with it.
	 */
	public void toggleLock()
	{
		if (group != null)
		{
			// The flip is stored through Config, then copied to every book so they match the
			// group.
			group.iLocked = !group.iLocked;
			Config.UpdateBookshelfLock(group.iGroupId, group.iLocked);
			for (BookShelfItem item : group.iItems)
			{
				item.iLocked = group.iLocked;
			}
			notifyDataChanged();
		}
	}

	// ------------------------------------------------------------------ selection

	/**
	 * Marks the group's books unselected and shows the selection bar with delete, move and share.
	 */
	public void enterSelectMode()
	{
		// Does nothing when already selecting or with no group.
		if (selectMode || group == null)
		{
			return;
		}
		selectMode = true;
		for (BookShelfItem item : group.iItems)
		{
			// Every book shows the unselected mark until picked.
			item.iCheckType = R.drawable.unselected;
		}
		SelectionManager.attach(activity);
		SelectionManager.setTotalCount(group.iItems.size());
		// Each action is a map with text and image keys, passed in the order delete, move, share
		// together with menuCallback.
		ArrayList<Map<String, Object>> actions = new ArrayList<Map<String, Object>>();
		actions.add(action("删除", R.drawable.seltool_del));
		actions.add(action("移动至", R.drawable.seltool_move));
		actions.add(action("分享", R.drawable.seltool_share));
		SelectionManager.setActions(actions, menuCallback);
		SelectionManager.setSelectedCount(0);
		SelectionManager.show();
		notifyDataChanged();
	}

	static Map<String, Object> action(String text, int image)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", text);
		map.put("image", Integer.valueOf(image));
		return map;
	}

	void exitSelectMode()
	{
		if (selectMode)
		{
			selectMode = false;
			if (group != null)
			{
				for (BookShelfItem item : group.iItems)
				{
					// 0 removes the selection mark from each book.
					item.iCheckType = 0;
				}
			}
			SelectionManager.hide();
			notifyDataChanged();
		}
	}

	public boolean isSelectMode()
	{
		return selectMode;
	}

	// ------------------------------------------------------------------ name

	public void setNameEdit(EditText edit)
	{
		nameEdit = edit;
	}

	View nameContainer()
	{
		// Shows and hides the field's parent when it has one, so the field's surroundings go with
		// it.
		return nameEdit.getParent() instanceof View ? (View) nameEdit.getParent() : nameEdit;
	}

	/**
	 * The first call shows the group's name in the name field; a second call starts typing in it.
	 */
	public void startEdit()
	{
		// Needs setNameEdit and a group; otherwise nothing happens and editStarted stays as it
		// was.
		if (nameEdit == null || group == null)
		{
			return;
		}
		if (!editStarted)
		{
			editStarted = true;
			nameEdit.setText(group.iName);
			nameContainer().setVisibility(VISIBLE);
			nameEdit.setVisibility(VISIBLE);
		}
		else
		{
			nameEdit.requestFocus();
			// Puts the caret after the last character before the keyboard opens.
			nameEdit.setSelection(nameEdit.getText().length());
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(nameEdit, 0);
		}
	}

	public void stopEdit()
	{
		if (nameEdit != null)
		{
			hideKeyboard();
			nameEdit.clearFocus();
			nameContainer().setVisibility(GONE);
		}
		// Reset even without a field, so the next startEdit fills the name again.
		editStarted = false;
	}

	/**
	 * Typing in the name field.
	 */
	public boolean isEditing()
	{
		// Only focus counts as typing; a shown but unfocused field is not editing.
		return editStarted && nameEdit != null && nameEdit.hasFocus();
	}

	/**
	 * Stores the typed name when it is not empty and differs.
	 */
	void saveName()
	{
		// Called only after isEditing has confirmed the field exists. For example, "  Novels " is
		// stored as "Novels"; a blank or unchanged name stores nothing, though the keyboard still
		// closes.
		String name = nameEdit.getText().toString().trim();
		if (group != null && name.length() > 0 && !name.equals(group.iName))
		{
			// The new name goes to Config first, then to the group's two name fields and to each
			// book's group name.
			Config.UpdateBookshelfName(group.iGroupId, name);
			group.iName = name;
			group.iGroupName = name;
			for (BookShelfItem item : group.iItems)
			{
				item.iGroupName = name;
			}
		}
		hideKeyboard();
		nameEdit.clearFocus();
	}

	void hideKeyboard()
	{
		if (nameEdit != null)
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the field's window token, so nothing happens without a field.
			imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		}
	}
}
