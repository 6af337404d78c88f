/*
 * Both of Paint's native break methods go through fit(), which takes as many characters as whole
 * pixels of width are available and reports that count as the measured width.
 */
package com.fenneLin.activityComm;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's Paint measures a character as one pixel but breaks no text, so a whole paragraph
 * goes on one line. A device breaks the line where the width runs out; this does so at
 * Robolectric's widths, so that lines, and pages, end inside a paragraph as on a device.
 */
@Implements(Paint.class)
public class LineBreakShadow extends ShadowPaint {

	@Implementation
	protected static int nBreakText(long nObject, char[] text, int index, int count, float maxWidth, int bidiFlags,
			float[] measuredWidth) {
		// Math.abs turns a negative count, used for measuring backwards, into the run's length.
		return fit(Math.abs(count), maxWidth, measuredWidth);
	}

	@Implementation
	protected static int nBreakText(long nObject, String text, boolean measureForwards, float maxWidth, int bidiFlags,
			float[] measuredWidth) {
		return fit(text.length(), maxWidth, measuredWidth);
	}

	private static int fit(int length, float maxWidth, float[] measuredWidth) {
		// Example: a 40-character run with maxWidth 25.7 breaks after 25 characters and reports a
		// width of 25. A run shorter than the width is taken whole.
		int n = Math.min(length, (int) maxWidth);
		// Callers may pass no array for the width, and then only the count is returned.
		if (measuredWidth != null)
			measuredWidth[0] = n;
		return n;
	}
}
