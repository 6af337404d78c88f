/*
 * Grid of an open folder that tracks the item being dragged. Once hideDragShadow marks the item as
 * carried out, it stops reordering its own items and leaves the move to another grid.
 * setDropTarget then slides the drag picture towards a point over that grid, or towards the last
 * slot reported by handleSlotShown. Each ShelfGridTask frame calls onDropStep until the steps run
 * out. dropping keeps isAnimating true meanwhile, and the drop listener hears when the picture is
 * put away.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.fenneLin.adapter.ShelfAdapter;
import com.fenneLin.entity.BookShelfItem;

/**
 * The grid of an open folder. Besides the shelf grid's gestures, an item dragged out of it is
 * handed over to the shelf grid (the folder's drag listener does that): from then on this grid
 * only relays the finger, and at the end moves the item's picture down into the slot the shelf
 * grid names (setDropTarget).
 */
public class FolderGridView extends ShelvesView
{
	private BookShelfItem draggedItem;
	/**
	 * True from hideDragShadow until endDrag; while set, moves and the end of the drag bypass the
	 * grid's own handling.
	 */
	private boolean carriedOut;
	private boolean dropping;
	private boolean otherAnimating;
	private ShelfDragEndListener dropListener;
	private ShelvesView slotGrid;
	/**
	 * The slot last reported on slotGrid; INVALID_POSITION when none.
	 */
	private int slotPosition = INVALID_POSITION;
	private int dropX;
	private int dropY;
	/**
	 * Frames left in the drop slide; each frame covers 1/dropSteps of the remaining distance.
	 */
	private int dropSteps;
	private final Runnable dropTask = new ShelfGridTask(this, ShelfGridTask.DROP);

	public FolderGridView(Context context)
	{
		super(context);
	}

	public FolderGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setFolderCallback(ShelfEventCallback callback)
	{
		eventCallback = callback;
	}

	@Override
	void onDragStarted(ShelfAdapter adapter)
	{
		// Records the pressed item before any reordering can shift positions.
		draggedItem = (BookShelfItem) adapter.getItem(pressedPosition);
		carriedOut = false;
	}

	public BookShelfItem getDraggedItem()
	{
		return draggedItem;
	}

	/**
	 * The dragged item has left the folder: its slot closes and the grid stops moving items.
	 */
	public void hideDragShadow()
	{
		carriedOut = true;
		ShelfAdapter adapter = getShelfAdapter();
		if (adapter != null)
		{
			// Makes all items visible again, so the gap left by the dragged item closes.
			adapter.setAllVisible(true);
			adapter.notifyDataSetChanged();
		}
	}

	public void resetPressed()
	{
		pressedPosition = INVALID_POSITION;
	}

	@Override
	void moveDraggedTo(int x, int y)
	{
		if (!carriedOut)
		{
			super.moveDraggedTo(x, y);
		}
	}

	@Override
	void endDrag(int x, int y)
	{
		// An item still inside the folder ends the ordinary way.
		if (!carriedOut)
		{
			super.endDrag(x, y);
			return;
		}
		// Resets the drag state without the grid's own drop handling, since the item belongs to
		// the other grid now.
		dragging = false;
		stopScrolling();
		currentPosition = INVALID_POSITION;
		longPressed = false;
		ShelfAdapter adapter = getShelfAdapter();
		if (adapter != null)
		{
			adapter.onDragEnd(moved);
		}
		if (touchCallback != null)
		{
			// INVALID_POSITION tells the touch callback the finger was released over no item of
			// this grid.
			touchCallback.onTouchUp(x, y, INVALID_POSITION);
		}
		// While a drop slide runs, the picture stays up; onDropStep puts it away.
		if (!dropping && dragSlider != null)
		{
			dragSlider.stopDrag();
		}
		carriedOut = false;
	}

	/**
	 * The slot that the carried item would drop into on another grid.
	 */
	public void handleSlotShown(ViewGroup group, ShelvesView grid, int position, boolean animate)
	{
		slotGrid = grid;
		slotPosition = position;
	}

	public void handleSlotHidden(ViewGroup group, ShelvesView grid, int position, boolean animate)
	{
		// Clears only the slot that is currently recorded, so a late hide of an older slot cannot
		// wipe a newer one.
		if (slotGrid == grid && slotPosition == position)
		{
			slotGrid = null;
			slotPosition = INVALID_POSITION;
		}
	}

	public void setAnimating(boolean animating)
	{
		otherAnimating = animating;
	}

	@Override
	public boolean isAnimating()
	{
		return otherAnimating || dropping || super.isAnimating();
	}

	public boolean isDropping()
	{
		return dropping;
	}

	public void setOnDropFinishedListener(ShelfDragEndListener listener)
	{
		dropListener = listener;
	}

	/**
	 * Moves the picture to (x, y) of the screen on grid, then tells the drop listener; without a
	 * grid the picture is simply put away.
	 */
	public void setDropTarget(ShelvesView grid, int x, int y)
	{
		if (grid == null || dragSlider == null)
		{
			dropping = false;
			if (dragSlider != null)
			{
				dragSlider.stopDrag();
			}
			return;
		}
		// A negative x asks for the recorded slot's cell position; if that cell is off-screen, x
		// and y stay as given.
		if (x < 0 && slotGrid == grid)
		{
			int[] cell = new int[2];
			if (grid.getChildAt(slotPosition - grid.getFirstVisiblePosition()) != null)
			{
				grid.getChildAt(slotPosition - grid.getFirstVisiblePosition()).getLocationOnScreen(cell);
				x = cell[0];
				y = cell[1];
			}
		}
		dropping = true;
		dropX = x;
		dropY = y;
		// Slower slide, 12 frames instead of 8, while other animations run.
		dropSteps = otherAnimating ? 12 : 8;
		post(dropTask);
	}

	void onDropStep()
	{
		int[] at = dragSlider.getPosition();
		if (dropSteps <= 1)
		{
			dragSlider.stopDrag();
			dropping = false;
			if (dropListener != null)
			{
				dropListener.onDropFinished();
			}
			return;
		}
		// Integer steps of the remaining distance. From 0 to 120 with 8 steps, it moves 15 to 15,
		// then (120-15)/7 = 15 to 30, and so on; seven moves about 16 ms apart, then the picture
		// is put away.
		dragSlider.placeAt(at[0] + (dropX - at[0]) / dropSteps, at[1] + (dropY - at[1]) / dropSteps);
		dropSteps--;
		postDelayed(dropTask, 16L);
	}
}
