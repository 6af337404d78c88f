/*
 * startDrag draws the view into a bitmap and adds an ImageView of it to the activity's content
 * frame. moveTo and placeAt move that picture in screen coordinates, and stopDrag removes it.
 * isDragging is true exactly while that ImageView exists.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The floating picture of a dragged item, drawn in a layer over the activity's content. One
 * slider is shared by the shelf grid, the shelf list and the folder grid, so an item carried from
 * one of them into another keeps its picture.
 */
public class LayerDragSlider
{
	final Activity activity;
	private ImageView layer;
	private Bitmap bitmap;
	/**
	 * Where the finger held the view, measured from its top left corner, so the picture does not
	 * jump under the finger.
	 */
	private int offsetX;
	private int offsetY;

	public LayerDragSlider(Context context)
	{
		// The context must be an activity, because the layer goes into its content view.
		activity = (Activity) context;
	}

	private ViewGroup getContent()
	{
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	public boolean isDragging()
	{
		return layer != null;
	}

	/**
	 * Lifts a picture of the view; the point (rawX, rawY) of the screen keeps its place on it.
	 */
	public void startDrag(View view, int rawX, int rawY)
	{
		// Any earlier drag is ended first, so only one layer and one bitmap exist at a time.
		stopDrag();
		// Bitmap.createBitmap rejects zero sizes, so a view that has not been laid out still
		// yields a 1 by 1 picture.
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		offsetX = rawX - location[0];
		offsetY = rawY - location[1];
		layer = new ImageView(activity);
		layer.setImageBitmap(bitmap);
		layer.setAlpha(0.8f);
		// Scaling is about the view's pivot, by default its centre, so the lifted picture grows
		// evenly around where it sits.
		layer.setScaleX(1.1f);
		layer.setScaleY(1.1f);
		getContent().addView(layer, new FrameLayout.LayoutParams(width, height));
		moveTo(rawX, rawY);
	}

	public void moveTo(int rawX, int rawY)
	{
		if (layer != null)
		{
			int[] location = new int[2];
			getContent().getLocationOnScreen(location);
			// Screen coordinates become content coordinates: a finger at (500, 800), an offset of
			// (50, 100) and content at (0, 75) put the layer at (450, 625).
			layer.setX(rawX - offsetX - location[0]);
			layer.setY(rawY - offsetY - location[1]);
		}
	}

	/**
	 * Where the picture's top left corner is on the screen.
	 */
	public int[] getPosition()
	{
		int[] location = new int[2];
		// Without a drag the result is (0, 0).
		if (layer != null)
		{
			getContent().getLocationOnScreen(location);
			location[0] += (int) layer.getX();
			location[1] += (int) layer.getY();
		}
		return location;
	}

	/**
	 * Moves the picture so that its top left corner lies at (rawX, rawY) of the screen.
	 */
	public void placeAt(int rawX, int rawY)
	{
		// Adding the offset cancels the one moveTo subtracts, so the corner lands exactly on the
		// point.
		moveTo(rawX + offsetX, rawY + offsetY);
	}

	public void stopDrag()
	{
		if (layer != null)
		{
			// The view is removed before its bitmap is recycled, so it never draws a recycled
			// bitmap.
			getContent().removeView(layer);
			layer = null;
		}
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
	}
}
