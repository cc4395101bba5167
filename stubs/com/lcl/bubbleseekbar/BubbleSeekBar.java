// Stands in for com.lcl.bubbleseekbar.BubbleSeekBar, the app's local seek-bar module (not served), written
// from the app's calls: a horizontal bar over [min, max] set through getConfigBuilder()...build(), whose
// thumb shows its value in a bubble while dragged; section marks, end labels and the thumb's value under
// it as configured. Integer bars keep whole values, floatType() bars keep one decimal.
package com.lcl.bubbleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    /** Receives the value while it changes and once the finger is lifted; override what you need. */
    public static class OnProgressChangedListenerAdapter {
        public void onProgressChanged(int progress, float progressFloat) {
        }

        public void getProgressOnActionUp(int progress, float progressFloat) {
        }
    }

    /** The bar's settings; build() applies them to the bar that handed the builder out. */
    public static class ConfigBuilder {
        private final BubbleSeekBar bar;
        float min, max, progress;
        int sectionCount;
        boolean floatType, showSectionText, showThumbText;
        int trackColor, secondTrackColor;

        ConfigBuilder(BubbleSeekBar bar) {
            this.bar = bar;
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public ConfigBuilder floatType() {
            this.floatType = true;
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            this.trackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            this.secondTrackColor = color;
            return this;
        }

        public ConfigBuilder showSectionText() {
            this.showSectionText = true;
            return this;
        }

        public ConfigBuilder showThumbText() {
            this.showThumbText = true;
            return this;
        }

        public void build() {
            bar.config(this);
        }
    }

    private float min = 0, max = 100, progress = 0;
    private int sectionCount = 10;
    private boolean floatType, showSectionText, showThumbText;
    private int trackColor = 0xFFD7D7D7, secondTrackColor = 0xFFFF9800;
    private OnProgressChangedListenerAdapter listener;
    private boolean dragging;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public ConfigBuilder getConfigBuilder() {
        ConfigBuilder b = new ConfigBuilder(this);
        b.min = min;
        b.max = max;
        b.progress = progress;
        b.sectionCount = sectionCount;
        b.floatType = floatType;
        b.showSectionText = showSectionText;
        b.showThumbText = showThumbText;
        b.trackColor = trackColor;
        b.secondTrackColor = secondTrackColor;
        return b;
    }

    void config(ConfigBuilder b) {
        min = Math.min(b.min, b.max);
        max = Math.max(b.min, b.max);
        sectionCount = Math.max(1, b.sectionCount);
        floatType = b.floatType;
        showSectionText = b.showSectionText;
        showThumbText = b.showThumbText;
        trackColor = b.trackColor;
        secondTrackColor = b.secondTrackColor;
        progress = normalize(b.progress);
        requestLayout();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListenerAdapter listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        progress = normalize(value);
        invalidate();
        if (listener != null) listener.onProgressChanged(getProgress(), getProgressFloat());
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    private float normalize(float value) {
        value = Math.max(min, Math.min(max, value));
        return floatType ? Math.round(value * 10) / 10f : Math.round(value);
    }

    private String text(float value) {
        return floatType ? String.valueOf(Math.round(value * 10) / 10f) : String.valueOf(Math.round(value));
    }

    private float radius() {
        return (dragging ? 10 : 8) * density;
    }

    private float start() {
        return getPaddingLeft() + 12 * density;
    }

    private float end() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    private float trackY() {
        return getPaddingTop() + 30 * density;
    }

    private float xOf(float value) {
        return max == min ? start() : start() + (value - min) / (max - min) * (end() - start());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float wanted = getPaddingTop() + 42 * density + getPaddingBottom()
                + (showSectionText || showThumbText ? 16 * density : 0);
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        float x = xOf(progress);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * density);
        paint.setColor(trackColor);
        canvas.drawLine(start(), y, end(), y, paint);
        paint.setStrokeWidth(3 * density);
        paint.setColor(secondTrackColor);
        canvas.drawLine(start(), y, x, y, paint);

        float step = (end() - start()) / sectionCount;
        if (step >= 6 * density) {
            for (int i = 0; i <= sectionCount; i++) {
                float sx = start() + i * step;
                paint.setColor(sx <= x ? secondTrackColor : trackColor);
                canvas.drawCircle(sx, y, 2 * density, paint);
            }
        }
        paint.setColor(secondTrackColor);
        canvas.drawCircle(x, y, radius(), paint);

        float textY = y + 26 * density;
        if (showSectionText) {
            canvas.drawText(text(min), start(), textY, paint);
            canvas.drawText(text(max), end(), textY, paint);
        }
        if (showThumbText && !dragging) {
            canvas.drawText(text(progress), x, textY, paint);
        }
        if (dragging) {
            float top = getPaddingTop();
            canvas.drawCircle(x, top + 9 * density, 11 * density, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(10 * density);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text(progress), x, top + 9 * density - (fm.ascent + fm.descent) / 2, paint);
            paint.setTextSize(12 * density);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) moveTo(event.getX());
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                if (listener != null) listener.getProgressOnActionUp(getProgress(), getProgressFloat());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = end() - start();
        float value = normalize(min + (width <= 0 ? 0 : (x - start()) / width) * (max - min));
        if (value != progress) {
            setProgress(value);
        } else {
            invalidate();
        }
    }
}
