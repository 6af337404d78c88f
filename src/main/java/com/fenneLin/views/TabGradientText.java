/*
 * Draws a v2 tab label whose colour splits at a moving point during page swipes, and which grows
 * by up to scaleBoost when selected. setOffset turns a swipe fraction into a colour set, stop
 * positions and a scale. onDraw then paints either a four-stop horizontal gradient or a plain
 * colour. Colours come from the indicator through resetColors, and the drawn text is the copy
 * saved by updateText, so each must be called again after the indicator colours or the label
 * change.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public final class TabGradientText extends TabItemView {
    /**
     * normalPaint draws a plain colour when no swipe is in progress; selectedPaint carries the
     * gradient shader.
     */
    Paint normalPaint;
    Paint selectedPaint;
    private LinearGradient gradient;
    /**
     * Each array holds four colours, matching the four gradientStops as LinearGradient requires;
     * gradientColors points at one of the two arrays.
     */
    private int[] normalGradientColors;
    private int[] selectedGradientColors;
    private int[] gradientColors;
    int normalColor;
    int selectedColor;
    float offset;
    float scale;
    /**
     * The extra scale a fully selected tab reaches: 0.125 makes it 1.125 times its normal size.
     */
    float scaleBoost;
    private float[] gradientStops;
    private String text;
    float leftStop;
    float rightStop;
    final TabPageIndicator_v2 indicator2;

    public TabGradientText(TabPageIndicator_v2 indicator, Context context) {
        super(indicator, context);
        normalGradientColors = new int[4];
        selectedGradientColors = new int[4];
        gradientColors = normalGradientColors;
        offset = 0.0f;
        leftStop = Math.max(0.0f, offset - 0.05f);
        rightStop = leftStop + 0.1f;
        gradientStops = new float[]{0.0f, leftStop, rightStop, 1.0f};
        text = "by张三";
        scaleBoost = 0.125f;
        scale = 1.0f;
        this.indicator2 = indicator;
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        setWillNotDraw(false);
        resetColors();
    }

    public final void updateText() {
        // onDraw paints this saved copy rather than getText(), so a new label shows only after
        // this call.
        text = getText().toString();
    }

    @Override
    public final void setOffset(float newOffset) {
        // A non-negative offset uses the normal colour set. A negative one uses the mirrored set
        // with the offset's magnitude, so -0.4 draws like 0.4 with the colours swapped.
        if (newOffset >= 0.0f) {
            gradientColors = normalGradientColors;
            offset = newOffset;
        } else if (newOffset < 0.0f) {
            gradientColors = selectedGradientColors;
            offset = -newOffset;
        }
        if (newOffset != 0.0f) {
            // The blend band is 0.1 wide and starts 0.05 before the offset, never below 0. Offset
            // 0.4 gives stops 0, 0.35, 0.45 and 1; offset 0.02 gives 0, 0, 0.1 and 1.
            leftStop = Math.max((float) 0.0, offset - 0.05f);
            rightStop = leftStop + 0.1f;
        }
        else {
            leftStop = 0.0f;
            rightStop = 0.0f;
        }

        if (this.gradientStops == null) {
            this.gradientStops = new float[]{0.0f, this.leftStop, this.rightStop, 1.0f};
        } else {
            this.gradientStops[1] = this.leftStop;
            this.gradientStops[2] = this.rightStop;
        }
        // At rest, the scale depends only on selection. During a swipe, a positive offset scales
        // by the offset itself and a negative one by one plus the offset, so 0.4 gives 1.05 and
        // -0.4 gives 1.075.
        if (newOffset == 0.0f) {
            if (isSelected()) {
                scale = 1.0f + scaleBoost;
            } else {
                scale = 1.0f;
            }
        } else {
            float scaleOffset;
            if (newOffset > 0.0f) {
                scaleOffset = newOffset;
            } else {
                scaleOffset = 1.0f + newOffset;
            }
            scale = 1.0f + scaleBoost * scaleOffset;
        }
        invalidate();
    }

    @Override
    public final void resetColors() {
        // The normal set puts the selected colour left of the blend band; the selected set puts it
        // on the right.
        normalColor = indicator2.textColorStart;
        selectedColor = indicator2.themeColor;
        normalGradientColors[0] = selectedColor;
        normalGradientColors[1] = selectedColor;
        normalGradientColors[2] = normalColor;
        normalGradientColors[3] = normalColor;
        selectedGradientColors[0] = normalColor;
        selectedGradientColors[1] = normalColor;
        selectedGradientColors[2] = selectedColor;
        selectedGradientColors[3] = selectedColor;
        gradientColors = normalGradientColors;
    }

    @Override
    public final void reset() {
        // Offset 0 clears the stops and sets the resting scale, so the next draw uses a plain
        // colour.
        setOffset(0.0f);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.save();
        // Scaling is about the view's center, so the enlarged label stays centered in the tab.
        canvas.scale(scale, scale, (float) (getWidth() / 2), (float) (getHeight() / 2));
        Paint paint;
        // The gradient is used only strictly between 0 and 1; at either end the label is a single
        // colour chosen by selection.
        if (0.0f < offset && offset < 1.0f) {
            paint = selectedPaint;
            // A new full-width shader is built on each draw, since the stops and colours may have
            // changed; CLAMP extends the end colours past the edges.
            gradient = new LinearGradient(0.0f, 0.0f, (float) getWidth(), 0.0f, gradientColors, gradientStops, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        } else {
            paint = normalPaint;
            if (isSelected()) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(normalColor);
            }
        }
        // 绘制文字
        paint.setTextSize(this.getTextSize());
        // The paint centers text horizontally, so x is the middle of the view, and the baseline
        // sits one text size below the top padding.
        canvas.drawText(text.substring(0), (float)(getWidth() / 2), getPaddingTop() + getTextSize(), paint);
        canvas.restore();
    }
}
