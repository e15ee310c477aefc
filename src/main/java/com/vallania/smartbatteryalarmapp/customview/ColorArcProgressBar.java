/*
 * The constructor sets three paints sized by screen density, setCurrentValues stores the level and
 * asks for a redraw, and onDraw rebuilds a square arc box from the view's current size on every
 * pass.
 */
package com.vallania.smartbatteryalarmapp.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the battery level as an arc: a grey track, a green arc for the value out of 100, and the
 * value as text in the middle.
 */
public class ColorArcProgressBar extends View {

    /**
     * Android measures angles clockwise from three o'clock, so the arc runs from lower left over
     * the top to lower right, leaving the bottom open.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float currentValues;

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(12 * density);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.set(trackPaint);
        arcPaint.setColor(Color.rgb(46, 160, 67));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * Sets the level, 0 to 100, and redraws.
     */
    public void setCurrentValues(float currentValues) {
        this.currentValues = currentValues;
        invalidate();
    }

    public float getCurrentValues() {
        return currentValues;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is cut by half the stroke on each side so the stroke stays inside the view; a
        // 300 by 400 view at density 1 gives (300 - 12) / 2 = 144.
        float half = (Math.min(getWidth(), getHeight()) - trackPaint.getStrokeWidth()) / 2;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        arcBounds.set(centerX - half, centerY - half, centerX + half, centerY + half);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * currentValues / 100, false, arcPaint);
        // The cast drops the fraction, so 45.7 shows as 45%; moving the baseline down a third of
        // the text size puts the digits near the middle.
        canvas.drawText((int) currentValues + "%", centerX, centerY + textPaint.getTextSize() / 3, textPaint);
    }
}
