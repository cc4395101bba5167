// Stands in for com.jaygoo.widget.RangeSeekBar of the RangeSeekBar library (not served), written from the
// app's calls: a horizontal bar over [min, max] with one thumb, or two thumbs once it is given two values
// (setProgress(left, right)); a bubble above each thumb shows its indicator text (or its value), and an
// optional row of tick-mark texts sits under the track. Dragging a thumb reports to the listener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    /** One thumb of the bar: its value and the bubble shown above it. */
    public static class SeekBar {
        float progress;
        String indicatorText;
        int indicatorBackgroundColor = 0xFF3F51B5;
        private final RangeSeekBar bar;

        SeekBar(RangeSeekBar bar) {
            this.bar = bar;
        }

        public float getProgress() {
            return progress;
        }

        public void setIndicatorText(String text) {
            indicatorText = text;
            bar.invalidate();
        }

        public int getIndicatorBackgroundColor() {
            return indicatorBackgroundColor;
        }

        public void setIndicatorBackgroundColor(int color) {
            indicatorBackgroundColor = color;
            bar.invalidate();
        }

        String label() {
            if (indicatorText != null) return indicatorText;
            return progress == (int) progress ? String.valueOf((int) progress) : String.format("%.2f", progress);
        }
    }

    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private float min = 0, max = 100, minInterval = 0;
    private boolean twoThumbs;
    private CharSequence[] tickMarkTexts;
    private int tickMarkMode; // 0: each text at the value it names; otherwise spread evenly
    private OnRangeChangedListener listener;
    private SeekBar touched;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final RectF rect = new RectF();

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        leftSeekBar.progress = min;
        rightSeekBar.progress = max;
        paint.setTextSize(12 * density);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public float getProgressLeft() {
        return leftSeekBar.progress;
    }

    public float getProgressRight() {
        return rightSeekBar.progress;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Value range; minInterval is the least distance the two thumbs keep apart. */
    public void setRange(float min, float max, float minInterval) {
        // This stub clamps minInterval into [0, max − min] and accepts max <= min silently. The
        // RangeSeekBar library's setRange instead throws IllegalArgumentException when max is not
        // above min, or when minInterval is negative or not below max − min.
        this.min = min;
        this.max = max;
        this.minInterval = Math.max(0, Math.min(minInterval, max - min));
        leftSeekBar.progress = clamp(leftSeekBar.progress);
        rightSeekBar.progress = clamp(rightSeekBar.progress);
        if (twoThumbs && rightSeekBar.progress - leftSeekBar.progress < this.minInterval) {
            rightSeekBar.progress = Math.min(max, leftSeekBar.progress + this.minInterval);
            leftSeekBar.progress = rightSeekBar.progress - this.minInterval;
        }
        invalidate();
    }

    public void setProgress(float value) {
        leftSeekBar.progress = twoThumbs ? Math.min(clamp(value), rightSeekBar.progress - minInterval) : clamp(value);
        changed(false);
    }

    /**
     * In this stub, calling setProgress(left, right) switches the bar to two thumbs for good. In
     * the library, single or range mode comes from the rsb_mode attribute or setSeekBarMode, and
     * this call does not change it.
     */
    public void setProgress(float left, float right) {
        twoThumbs = true;
        left = clamp(left);
        right = clamp(right);
        if (right - left < minInterval) right = Math.min(max, left + minInterval);
        if (right - left < minInterval) left = right - minInterval;
        leftSeekBar.progress = left;
        rightSeekBar.progress = right;
        changed(false);
    }

    public void setIndicatorText(String text) {
        leftSeekBar.setIndicatorText(text);
    }

    public void setTickMarkTextArray(CharSequence[] texts) {
        tickMarkTexts = texts;
        requestLayout();
        invalidate();
    }

    public void setTickMarkMode(int mode) {
        tickMarkMode = mode;
        invalidate();
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private void changed(boolean fromUser) {
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, fromUser);
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float bubbleHeight() {
        return 26 * density;
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float trackY() {
        return getPaddingTop() + bubbleHeight() + thumbRadius();
    }

    private float xOf(float value) {
        float span = max - min;
        float f = span == 0 ? 0 : (value - min) / span;
        return trackStart() + f * (trackEnd() - trackStart());
    }

    private float valueAt(float x) {
        float width = trackEnd() - trackStart();
        float f = width <= 0 ? 0 : (x - trackStart()) / width;
        return clamp(min + f * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (getPaddingTop() + bubbleHeight() + 2 * thumbRadius() + getPaddingBottom()
                + (tickMarkTexts != null && tickMarkTexts.length > 0 ? 18 * density : 0));
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        float half = 2 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFD7D7D7);
        rect.set(trackStart(), y - half, trackEnd(), y + half);
        canvas.drawRoundRect(rect, half, half, paint);
        paint.setColor(leftSeekBar.indicatorBackgroundColor);
        rect.set(twoThumbs ? xOf(leftSeekBar.progress) : trackStart(), y - half,
                twoThumbs ? xOf(rightSeekBar.progress) : xOf(leftSeekBar.progress), y + half);
        canvas.drawRoundRect(rect, half, half, paint);

        if (tickMarkTexts != null && tickMarkTexts.length > 0) {
            paint.setColor(0xFF888888);
            paint.setTextAlign(Paint.Align.CENTER);
            float textY = y + thumbRadius() + 14 * density;
            for (int i = 0; i < tickMarkTexts.length; i++) {
                CharSequence text = tickMarkTexts[i];
                if (text == null) continue;
                float x;
                if (tickMarkMode == 0) {
                    try {
                        x = xOf(Float.parseFloat(text.toString()));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                } else {
                    x = tickMarkTexts.length == 1 ? trackStart()
                            : trackStart() + i * (trackEnd() - trackStart()) / (tickMarkTexts.length - 1);
                }
                canvas.drawText(text, 0, text.length(), x, textY, paint);
            }
        }

        drawThumb(canvas, leftSeekBar);
        if (twoThumbs) drawThumb(canvas, rightSeekBar);
    }

    private void drawThumb(Canvas canvas, SeekBar thumb) {
        float x = xOf(thumb.progress);
        float y = trackY();
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y, thumbRadius(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(thumb.indicatorBackgroundColor);
        canvas.drawCircle(x, y, thumbRadius(), paint);
        paint.setStyle(Paint.Style.FILL);

        String label = thumb.label();
        if (label.isEmpty()) return;
        float textWidth = paint.measureText(label);
        float top = getPaddingTop();
        rect.set(x - textWidth / 2 - 6 * density, top, x + textWidth / 2 + 6 * density, top + bubbleHeight() - 6 * density);
        canvas.drawRoundRect(rect, 4 * density, 4 * density, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(label, x, rect.centerY() - (fm.ascent + fm.descent) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = leftSeekBar;
                if (twoThumbs) {
                    float dl = Math.abs(x - xOf(leftSeekBar.progress));
                    float dr = Math.abs(x - xOf(rightSeekBar.progress));
                    if (dr < dl || (dr == dl && x > xOf(rightSeekBar.progress))) touched = rightSeekBar;
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, touched == leftSeekBar);
                moveTouched(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) moveTouched(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touched != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) moveTouched(x);
                    boolean isLeft = touched == leftSeekBar;
                    touched = null;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                    if (listener != null) listener.onStopTrackingTouch(this, isLeft);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTouched(float x) {
        float value = valueAt(x);
        if (twoThumbs) {
            value = touched == leftSeekBar ? Math.min(value, rightSeekBar.progress - minInterval)
                    : Math.max(value, leftSeekBar.progress + minInterval);
        }
        if (value == touched.progress) return;
        touched.progress = value;
        changed(true);
    }
}
