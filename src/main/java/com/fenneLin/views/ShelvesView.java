/*
 * Extends GridView with a press, hold and drag gesture over shelf items, and draws shelf boards
 * behind the items. Touch events store points and positions in fields that delayed ShelfGridTask
 * runnables read later. A long-press task marks the press as held. A detail task turns a still
 * hold into a detail request. A merge task readies a merge after the item hovers over a target,
 * and a scroll task repeats while the finger is near the top or bottom edge. Reordering, hiding
 * the dragged cell and merging all go through the ShelfAdapter, and callbacks report touches,
 * moves, slots and merges. Another grid can also lead a drag here through startDragAt, dragTo and
 * clearDrag.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.fenneLin.adapter.ShelfAdapter;
import com.fenneLin.theme.AppUtils;

/**
 * The shelf grid: rows of books on drawn shelf boards. A press held on an item reports
 * onTouchDown; released in place it reports onTouchUp with that position, held a while longer on
 * a book (outside edit mode) it asks for the book's details. Moved while held, the item is dragged: the others make room, and
 * held over a book or group it merges into it. A quick sideways swipe over an item asks for its
 * menu. Taps are left to the GridView (item clicks).
 */
public class ShelvesView extends GridView
{
	/**
	 * Every listener and the slider are optional; each use checks for null.
	 */
	ShelfEventCallback eventCallback;
	GridDragCallback gridDragCallback;
	MoveCallback moveCallback;
	ShelfDragCallback touchCallback;
	ShelfDragSlotListener slotListener;
	LayerDragSlider dragSlider;

	/**
	 * Drawn behind the items in dispatchDraw; without a background no boards are drawn.
	 */
	private Drawable shelfBackground;
	private Drawable leftEdge;
	private Drawable rightEdge;

	/**
	 * dragEnabled gates both the long press and the start of a drag; in the code here editMode
	 * only blocks the detail hold.
	 */
	boolean dragEnabled;
	boolean editMode;
	boolean scrollable = true;
	/**
	 * While true, a hovered item never merges.
	 */
	boolean dragMode;
	int columns = 3;

	int touchSlop;
	/**
	 * Wait before the long-press task and again before the detail task: the long-press timeout
	 * plus the tap timeout plus 50 ms, e.g. 500 + 100 + 50 = 650 ms.
	 */
	int longPressDelay;
	private Runnable longPressTask;
	private Runnable detailTask;
	private Runnable mergeTask;
	private Runnable scrollTask;

	int downX;
	int downY;
	int lastX;
	int lastY;
	int lastRawX;
	int lastRawY;
	/**
	 * The position under the down; it stays the same for the whole gesture even after the item
	 * moves.
	 */
	int pressedPosition = INVALID_POSITION;
	/**
	 * Where the dragged item sits now, updated on every reorder; INVALID_POSITION when no drag is
	 * running.
	 */
	int currentPosition = INVALID_POSITION;
	/**
	 * The target whose merge task is pending or ready.
	 */
	int mergePosition = INVALID_POSITION;
	boolean longPressed;
	/**
	 * Set once the detail hold has run; the release then asks for details instead of reporting
	 * onTouchUp.
	 */
	boolean detailMode;
	boolean dragging;
	/**
	 * Set by a reorder or a merge; it decides the position passed to onTouchUp and what onDragEnd
	 * is told.
	 */
	boolean moved;
	boolean mergeReady;
	/**
	 * Pixels per scroll tick: negative scrolls up, positive scrolls down, zero stops.
	 */
	int scrollStep;

	public ShelvesView(Context context)
	{
		super(context);
		initDrag();
	}

	public ShelvesView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initDrag();
	}

	public ShelvesView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initDrag();
	}

	/**
	 * Three columns upright, five lying.
	 */
	public void initLayout()
	{
		// The orientation is read on every call, so refreshLayout after a rotation updates the
		// column count.
		columns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
		setNumColumns(columns);
		setStretchMode(STRETCH_COLUMN_WIDTH);
	}

	public int getColumnCount()
	{
		// Returns the stored count, which only initLayout sets; it is 3 before that runs.
		return columns;
	}

	public void initDrag()
	{
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// after the list's own long click, which may switch dragging on or off
		longPressDelay = ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 50;
		// The tasks are made only once even if initDrag runs again, so removeCallbacks always
		// finds the instance that was posted.
		if (longPressTask == null)
		{
			longPressTask = new ShelfGridTask(this, ShelfGridTask.LONG_PRESS);
			detailTask = new ShelfGridTask(this, ShelfGridTask.DETAIL);
			mergeTask = new ShelfGridTask(this, ShelfGridTask.MERGE);
		}
	}

	public void initScroll()
	{
		// Without this call scrollTask stays null, and a drag never scrolls the grid.
		scrollTask = new ShelfGridTask(this, ShelfGridTask.SCROLL);
	}

	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
	}

	public void setDragEnabled(boolean enabled)
	{
		dragEnabled = enabled;
	}

	public void setEditMode(boolean editMode)
	{
		this.editMode = editMode;
		invalidateViews();
	}

	public void setDragSlider(LayerDragSlider slider)
	{
		dragSlider = slider;
	}

	public void setOnShelfEventListener(ShelfEventCallback callback)
	{
		eventCallback = callback;
	}

	public void setOnGridDragListener(GridDragCallback callback)
	{
		gridDragCallback = callback;
	}

	public void setOnMoveListener(MoveCallback callback)
	{
		moveCallback = callback;
	}

	public void setOnShelfScrollListener(ShelfDragCallback callback)
	{
		touchCallback = callback;
	}

	public void setSlotListener(ShelfDragSlotListener listener)
	{
		slotListener = listener;
	}

	public void setShelfDrawables(Drawable background, Drawable left, Drawable right)
	{
		shelfBackground = background;
		leftEdge = left;
		rightEdge = right;
	}

	public void refreshBackground()
	{
		invalidate();
	}

	ShelfAdapter getShelfAdapter()
	{
		ListAdapter adapter = getAdapter();
		// Null for any other adapter type, in which case the drag steps do nothing.
		return adapter instanceof ShelfAdapter ? (ShelfAdapter) adapter : null;
	}

	public int getPressedPosition()
	{
		return pressedPosition;
	}

	public int getCurrentPosition()
	{
		return currentPosition;
	}

	public boolean isMoved()
	{
		return moved;
	}

	public boolean isDragging()
	{
		return dragging;
	}

	/**
	 * Whether an item of the grid is animating (being removed).
	 */
	public boolean isAnimating()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			Animation animation = getChildAt(i).getAnimation();
			// Counts only an animation that has started and not yet ended, such as the removal set
			// below.
			if (animation != null && animation.hasStarted() && !animation.hasEnded())
			{
				return true;
			}
		}
		return false;
	}

	public int toLocalX(int rawX)
	{
		int[] location = new int[2];
		getLocationOnScreen(location);
		// Converts from screen to grid coordinates; e.g. raw x 500 over a grid whose left edge is
		// at 120 on screen gives 380.
		return rawX - location[0];
	}

	public int toLocalY(int rawY)
	{
		int[] location = new int[2];
		getLocationOnScreen(location);
		return rawY - location[1];
	}

	/**
	 * Drops the drawing caches of the items; all also redraws them.
	 */
	public void clearCache(boolean all)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).destroyDrawingCache();
		}
		if (all)
		{
			invalidateViews();
		}
	}

	public void refreshLayout()
	{
		initLayout();
		requestLayout();
		invalidateViews();
	}

	/**
	 * Shrinks and fades the item away; the listener takes it out of the data when done. An item off
	 * the screen is handed to the listener at once.
	 */
	public void removeItemAnimated(int position, Animation.AnimationListener listener)
	{
		View child = getChildAt(position - getFirstVisiblePosition());
		if (child == null)
		{
			listener.onAnimationEnd(null);
			return;
		}
		AnimationSet set = new AnimationSet(true);
		// Shrinks the item to nothing about the cell's centre while it fades, over 250 ms.
		set.addAnimation(new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		set.setDuration(250L);
		set.setAnimationListener(listener);
		child.startAnimation(set);
	}

	// ------------------------------------------------------------------ touch

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Once a press is held or a drag is running, the grid takes every event away from its
		// children.
		if (dragging || longPressed)
		{
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// The points of every event are stored first, because the posted tasks run without an
		// event and read them.
		lastX = x;
		lastY = y;
		lastRawX = (int) ev.getRawX();
		lastRawY = (int) ev.getRawY();
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			longPressed = false;
			detailMode = false;
			moved = false;
			// A down resets the flags of the gesture; the long press is posted only when an item
			// lies under the finger.
			pressedPosition = pointToPosition(x, y);
			removeCallbacks(longPressTask);
			if (pressedPosition != INVALID_POSITION)
			{
				postDelayed(longPressTask, longPressDelay);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging)
			{
				dragMove(x, y, lastRawX, lastRawY);
				return true;
			}
			// While held but not yet dragging, a move past the slop ends any detail hint and
			// starts the drag; smaller moves are swallowed so the GridView does not scroll.
			if (longPressed)
			{
				if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)
				{
					removeCallbacks(detailTask);
					if (detailMode)
					{
						detailMode = false;
						if (eventCallback != null)
						{
							eventCallback.onReleaseHint(false);
						}
					}
					if (dragEnabled)
					{
						// If startDrag returns without dragging (no adapter, cell or slider), the
						// next move tries again.
						startDrag();
					}
				}
				return true;
			}
			// Before the long press fires, a move past the slop cancels it, and the GridView keeps
			// the event for scrolling.
			if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)
			{
				removeCallbacks(longPressTask);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The pending hold tasks are removed first, so none of them runs after the finger is
			// up.
			removeCallbacks(longPressTask);
			removeCallbacks(detailTask);
			if (dragging)
			{
				endDrag(x, y);
				return true;
			}
			if (longPressed)
			{
				longPressed = false;
				// After a detail hold the release becomes a detail request; otherwise it reports
				// the position where the finger lifted.
				if (detailMode)
				{
					detailMode = false;
					if (eventCallback != null)
					{
						eventCallback.onItemDetail(pressedPosition);
					}
				}
				else if (touchCallback != null)
				{
					touchCallback.onTouchUp(x, y, pointToPosition(x, y));
				}
				return true;
			}
			// A swipe counts only when it ends over the item it began on; the GridView's press is
			// then cancelled so no click follows.
			if (isSwipe(x, y) && eventCallback != null && pointToPosition(x, y) == pressedPosition
					&& pressedPosition != INVALID_POSITION)
			{
				cancelOwnTouch(ev);
				eventCallback.onItemMenu(pressedPosition);
				return true;
			}
			break;
		// A cancel ends a drag the same way an up does, and a held press reports onTouchUp with no
		// position.
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressTask);
			removeCallbacks(detailTask);
			if (dragging)
			{
				endDrag(x, y);
			}
			else if (longPressed && touchCallback != null)
			{
				touchCallback.onTouchUp(x, y, INVALID_POSITION);
			}
			longPressed = false;
			detailMode = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A sideways move of at least four times the touch slop that is twice as wide as high.
	 */
	boolean isSwipe(int x, int y)
	{
		int dx = Math.abs(x - downX);
		int dy = Math.abs(y - downY);
		// E.g. with touchSlop 8, dx must exceed 32: dx 40 with dy 15 is a swipe (40 > 30), while
		// dy 25 is not (40 > 50 fails).
		return dx > touchSlop * 4 && dx > dy * 2;
	}

	/**
	 * Ends the GridView's own handling of the press, so no click follows.
	 */
	void cancelOwnTouch(MotionEvent ev)
	{
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * The press has been held: report it, and ask for details if it is held on.
	 */
	void onLongPress()
	{
		ShelfAdapter adapter = getShelfAdapter();
		// Only a draggable item gets a long press, and only while dragging is enabled; otherwise
		// the press stays an ordinary GridView touch.
		if (!dragEnabled || adapter == null || pressedPosition == INVALID_POSITION
				|| !adapter.isDraggable(pressedPosition))
		{
			return;
		}
		longPressed = true;
		// A synthetic cancel at the last point ends the GridView's press so no click or long click
		// follows; the parent is then barred from taking the rest of the gesture.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, lastX, lastY, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (getParent() != null)
		{
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (touchCallback != null)
		{
			touchCallback.onTouchDown(pressedPosition, lastX, lastY);
		}
		if (eventCallback != null)
		{
			eventCallback.onReleaseHint(false);
		}
		// Details are offered only outside edit mode and never for a group; the task fires
		// longPressDelay after the long press.
		if (!editMode && !adapter.isGroupPosition(pressedPosition))
		{
			postDelayed(detailTask, longPressDelay);
		}
	}

	void onDetailHold()
	{
		// A drag that started in the meantime wins over the detail hold.
		if (longPressed && !dragging)
		{
			detailMode = true;
			if (eventCallback != null)
			{
				eventCallback.onReleaseHint(true);
			}
		}
	}

	void startDrag()
	{
		ShelfAdapter adapter = getShelfAdapter();
		View child = getChildAt(pressedPosition - getFirstVisiblePosition());
		if (adapter == null || child == null || dragSlider == null)
		{
			return;
		}
		// The slider takes its picture of the cell before the adapter hides that position and
		// rebinds.
		dragging = true;
		currentPosition = pressedPosition;
		dragSlider.startDrag(child, lastRawX, lastRawY);
		adapter.onDragStart();
		adapter.setAllVisible(false);
		adapter.setHiddenPosition(currentPosition);
		adapter.notifyDataSetChanged();
		onDragStarted(adapter);
	}

	/**
	 * Hook for grids that keep more of the dragged item.
	 */
	void onDragStarted(ShelfAdapter adapter)
	{
	}

	/**
	 * Follows the finger: scrolls at the edges, merges or makes room.
	 */
	void dragMove(int x, int y, int rawX, int rawY)
	{
		if (dragSlider != null)
		{
			dragSlider.moveTo(rawX, rawY);
		}
		if (touchCallback != null)
		{
			touchCallback.onTouchMove(x, y, rawX, rawY);
		}
		// The slider and the touch callback follow the finger even outside a drag, but scrolling
		// and reordering happen only while dragging.
		if (!dragging)
		{
			return;
		}
		updateScroll(y);
		moveDraggedTo(x, y);
	}

	void updateScroll(int y)
	{
		// The scroll zones are the top and bottom eighths; e.g. a height of 800 scrolls below y
		// 100 and above y 700, by 8 dp per tick.
		int edge = getHeight() / 8;
		int step = 0;
		if (y < edge)
		{
			step = -AppUtils.dpToPx(8.0F);
		}
		else if (y > getHeight() - edge)
		{
			step = AppUtils.dpToPx(8.0F);
		}
		// The task is reposted only when the step changes, so a steady hover keeps a single chain
		// of ticks running.
		if (step != scrollStep)
		{
			scrollStep = step;
			if (scrollTask != null)
			{
				removeCallbacks(scrollTask);
				if (step != 0)
				{
					post(scrollTask);
				}
			}
		}
	}

	void onScrollTick()
	{
		// Each tick scrolls by the step over 30 ms and posts itself again after 30 ms, until the
		// drag ends or the step becomes zero.
		if (dragging && scrollStep != 0)
		{
			smoothScrollBy(scrollStep, 30);
			postDelayed(scrollTask, 30L);
		}
	}

	public void stopScrolling()
	{
		scrollStep = 0;
		if (scrollTask != null)
		{
			removeCallbacks(scrollTask);
		}
	}

	/**
	 * Moves the dragged item (of this grid, or carried in from a folder) to the point (x, y).
	 */
	public void dragTo(int x, int y)
	{
		moveDraggedTo(x, y);
	}

	void moveDraggedTo(int x, int y)
	{
		ShelfAdapter adapter = getShelfAdapter();
		int target = pointToPosition(x, y);
		// Nothing moves without a dragged item; over empty space or over its own cell, any pending
		// merge is dropped.
		if (adapter == null || currentPosition == INVALID_POSITION)
		{
			return;
		}
		if (target == INVALID_POSITION || target == currentPosition)
		{
			cancelMerge();
			return;
		}
		View cell = getChildAt(target - getFirstVisiblePosition());
		// Hovering near the centre of a cell that the adapter can merge with starts the 300 ms
		// merge timer, which restarts only when the target changes, not on every move.
		if (cell != null && !dragMode && adapter.canMerge(currentPosition, target) && isNearCentre(cell, x, y))
		{
			if (mergePosition != target)
			{
				cancelMerge();
				mergePosition = target;
				postDelayed(mergeTask, 300L);
			}
			return;
		}
		cancelMerge();
		// Otherwise a draggable target takes the item: the old slot is reported hidden before
		// moveItem, the hidden position follows the item, and the new slot is reported shown after
		// the rebind. moveCallback gets the original pressed position, not the target.
		if (adapter.isDraggable(target))
		{
			if (slotListener != null)
			{
				slotListener.onSlotHidden(this, currentPosition, true);
			}
			adapter.moveItem(currentPosition, target);
			adapter.setHiddenPosition(target);
			currentPosition = target;
			moved = true;
			adapter.notifyDataSetChanged();
			if (slotListener != null)
			{
				slotListener.onSlotShown(this, target, true);
			}
			if (moveCallback != null)
			{
				moveCallback.onMove(pressedPosition);
			}
		}
	}

	static boolean isNearCentre(View cell, int x, int y)
	{
		// Tests the inner half of the cell; e.g. a 200 × 240 cell centred at (100, 120) accepts x
		// within 50 and y within 60 of that centre.
		int cx = (cell.getLeft() + cell.getRight()) / 2;
		int cy = (cell.getTop() + cell.getBottom()) / 2;
		return Math.abs(x - cx) < cell.getWidth() / 4 && Math.abs(y - cy) < cell.getHeight() / 4;
	}

	void onMergeHold()
	{
		// Runs 300 ms after the hover began; the target is shown pressed and the merge is offered.
		if (dragging && mergePosition != INVALID_POSITION)
		{
			mergeReady = true;
			View cell = getChildAt(mergePosition - getFirstVisiblePosition());
			if (cell != null)
			{
				cell.setPressed(true);
			}
			if (gridDragCallback != null)
			{
				gridDragCallback.onMergeReady();
			}
		}
	}

	void cancelMerge()
	{
		removeCallbacks(mergeTask);
		// Only a ready merge has a pressed cell and a listener to undo; a pending one only loses
		// its task.
		if (mergeReady)
		{
			mergeReady = false;
			View cell = getChildAt(mergePosition - getFirstVisiblePosition());
			if (cell != null)
			{
				cell.setPressed(false);
			}
			if (gridDragCallback != null)
			{
				gridDragCallback.onMergeCancel();
			}
		}
		mergePosition = INVALID_POSITION;
	}

	void endDrag(int x, int y)
	{
		ShelfAdapter adapter = getShelfAdapter();
		// dragging is cleared first, so scroll ticks and merge tasks that still run see the drag
		// as over.
		dragging = false;
		stopScrolling();
		if (mergeReady && adapter != null)
		{
			removeCallbacks(mergeTask);
			mergeReady = false;
			int target = mergePosition;
			mergePosition = INVALID_POSITION;
			// currentPosition is still valid here, and finishDrag resets it, so the merge and its
			// callbacks must come first; if the adapter refuses, the item stays where it is.
			if (adapter.mergeInto(currentPosition, target))
			{
				if (gridDragCallback != null)
				{
					gridDragCallback.onDragMerge(currentPosition, target);
				}
				adapter.removeMerged(currentPosition);
				moved = true;
			}
		}
		else
		{
			cancelMerge();
		}
		finishDrag(adapter, x, y);
	}

	/**
	 * Puts the picture down and shows the item again.
	 */
	void finishDrag(ShelfAdapter adapter, int x, int y)
	{
		if (dragSlider != null)
		{
			dragSlider.stopDrag();
		}
		currentPosition = INVALID_POSITION;
		longPressed = false;
		if (adapter != null)
		{
			adapter.setAllVisible(true);
			adapter.notifyDataSetChanged();
			adapter.onDragEnd(moved);
		}
		if (touchCallback != null)
		{
			// A moved item reports INVALID_POSITION; an unmoved one reports the item under the
			// finger.
			touchCallback.onTouchUp(x, y, moved ? INVALID_POSITION : pointToPosition(x, y));
		}
	}

	// ------------------------------------------------- an item carried in from a folder

	/**
	 * While set, the grid takes part in a drag that another grid (an open folder) leads.
	 */
	public void setDragMode(boolean dragMode)
	{
		this.dragMode = dragMode;
	}

	/**
	 * Starts following an item that was carried in and inserted (hidden) at position.
	 */
	public void startDragAt(int position)
	{
		// In a led drag dragging stays false, so this grid neither scrolls nor merges; its
		// positions come through dragTo.
		dragMode = true;
		pressedPosition = position;
		currentPosition = position;
		moved = false;
		ShelfAdapter adapter = getShelfAdapter();
		if (adapter != null)
		{
			adapter.onDragStart();
		}
	}

	/**
	 * Fills cell with the screen position of the carried item's slot; false when there is no slot
	 * on the screen.
	 */
	public boolean getDropCell(int[] cell, boolean local)
	{
		// The slot is the carried item's current cell; with local the offset within the grid is
		// given, otherwise getLocationOnScreen fills cell, which must hold at least two ints.
		View child = currentPosition == INVALID_POSITION ? null : getChildAt(currentPosition - getFirstVisiblePosition());
		if (child == null)
		{
			return false;
		}
		if (local)
		{
			cell[0] = child.getLeft();
			cell[1] = child.getTop();
		}
		else
		{
			child.getLocationOnScreen(cell);
		}
		return true;
	}

	/**
	 * Ends following a carried item: it is shown in its slot and the order is stored.
	 */
	public void clearDrag()
	{
		ShelfAdapter adapter = getShelfAdapter();
		currentPosition = INVALID_POSITION;
		pressedPosition = INVALID_POSITION;
		if (adapter != null)
		{
			adapter.setAllVisible(true);
			adapter.notifyDataSetChanged();
			// Always passes true to onDragEnd, whereas finishDrag passes moved.
			adapter.onDragEnd(true);
		}
	}

	// ------------------------------------------------------------------ shelves

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The boards are drawn before super.dispatchDraw so the items sit on top of them; a
		// single-column grid gets no boards.
		if (shelfBackground != null && getNumColumns() > 1)
		{
			View first = getChildAt(0);
			// There is one board per row, each the first child's height plus the vertical spacing
			// tall, or 150 dp when there are no children; e.g. cells 300 px tall with 20 px
			// spacing give a board every 320 px.
			int rowHeight = first != null ? first.getHeight() + getVerticalSpacing() : AppUtils.dpToPx(150.0F);
			if (rowHeight > 0)
			{
				// Starting at the first visible child's top, which is negative when that row is
				// partly scrolled off, keeps the boards moving with the items.
				int top = first != null ? first.getTop() : getPaddingTop();
				int width = getWidth();
				Rect bounds = new Rect();
				for (int y = top; y < getHeight(); y += rowHeight)
				{
					bounds.set(0, y, width, y + rowHeight);
					shelfBackground.setBounds(bounds);
					shelfBackground.draw(canvas);
					if (leftEdge != null)
					{
						// Each edge is drawn at its intrinsic width, clamped to the grid width,
						// over every board.
						leftEdge.setBounds(0, y, Math.min(width, leftEdge.getIntrinsicWidth()), y + rowHeight);
						leftEdge.draw(canvas);
					}
					if (rightEdge != null)
					{
						rightEdge.setBounds(Math.max(0, width - rightEdge.getIntrinsicWidth()), y, width, y + rowHeight);
						rightEdge.draw(canvas);
					}
				}
			}
		}
		super.dispatchDraw(canvas);
	}
}
