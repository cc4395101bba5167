/*
 * Draws a circular progress indicator: a light grey ring, an arc in the orangeColor resource laid
 * over it clockwise from the top, and one line of white text in the middle. The setters only store
 * progress, maximum and text and redraw; onDraw works out the filled fraction on every pass.
 */
package com.calvenia.gifmake.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator of the download and export popups: a grey ring, an arc over it for
 * progress / max, and a short text (a button label or a count) in the middle.
 */
public class CircleProgressBr extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Defaults to 100, so setProgress can take a percentage without a call to setProgressMax.
     */
    private int progressMax = 100;
    private int progress;
    private String buttonText = "";

    public CircleProgressBr(Context context) {
        this(context, null);
    }

    public CircleProgressBr(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(getResources().getColor(com.calvenia.gifmake.R.color.orangeColor));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    public void setProgressMax(int max) {
        progressMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setButtonText(String text) {
        buttonText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // The diameter is the smaller side less one stroke width, so the 6 dp stroke, centred on
        // the oval's outline, stays inside the view.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        arcBounds.set(left, top, left + size, top + size);
        canvas.drawOval(arcBounds, ringPaint);
        // A maximum of zero or less draws only the grey ring, which also avoids dividing by zero.
        if (progressMax > 0) {
            // Starts at -90 degrees (12 o'clock) and sweeps clockwise; progress above the maximum
            // is capped at a full circle, and 30 of 120 sweeps 90 degrees.
            canvas.drawArc(arcBounds, -90, 360f * Math.min(progress, progressMax) / progressMax, false, arcPaint);
        }
        // Shifts the baseline so the text's ascent-to-descent box is centred on the view's middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(buttonText, getWidth() / 2f, baseline, textPaint);
    }
}
