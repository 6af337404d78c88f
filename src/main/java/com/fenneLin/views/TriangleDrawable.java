/*
 * Fills a right triangle in the bottom-right corner of its bounds with a settable colour. The path
 * is rebuilt whenever the bounds change, and onDraw applies the stored colour to the paint on each
 * draw.
 */
package com.fenneLin.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;

/**
 * 右下角的三角形, 可改变其颜色和大小
 */
public final class TriangleDrawable extends ShapeDrawable {
    private int color = -16777216;
    private int width = 0;
    private int height = 0;

    /**
     * Takes effect on the next draw, since onDraw reads the field; no invalidate is issued here.
     */
    public final void setColor(int i) {
        color = i;
    }

    /**
     * Read only when the bounds change, so the size should be set before bounds are assigned.
     */
    public final void setSize(int i, int i2) {
        width = i;
        height = i2;
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // 未设置大小(<= 0)时使用绘制区域大小
        if (width <= 0) {
            // The bounds size is written back into the fields, so after the first bounds change it
            // is kept rather than following later bounds.
            width = bounds.width();
        }
        if (height <= 0) {
            height = bounds.height();
        }
        //绘制右下角的三角形(直角边长为width和height)
        Path path = new Path();
        // Example: bounds 0,0,100,60 with a size of 40 by 30 give corners at (100,30), (100,60)
        // and (60,60).
        path.moveTo((float) bounds.right, (float) (bounds.height() - height));
        path.lineTo((float) bounds.right, (float) bounds.bottom);
        path.lineTo((float) (bounds.width() - width), (float) bounds.bottom);
        path.close();
        // 绘制区域大小
        setShape(new PathShape(path, (float) bounds.width(), (float) bounds.height()));
    }

    @Override
    protected final void onDraw(Shape shape, Canvas canvas, Paint paint) {
        // The colour is applied on every draw, overriding whatever the paint held before.
        paint.setColor(color);
        shape.draw(canvas, paint);
    }
}
