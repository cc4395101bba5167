// Stands in for com.yalantis.ucrop.view.widget.HorizontalProgressWheelView of the app's uCrop fork (not
// served): a ruler-like wheel the user drags sideways; it reports each step of the drag (positive to the
// right) and the distance so far, and marks its middle with a line of the chosen colour.
package com.yalantis.ucrop.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HorizontalProgressWheelView extends View {

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(float delta, float totalDistance);

        void onScrollEnd();
    }

    private ScrollingListener listener;
    private int middleLineColor = 0xFFFF9800;
    private float totalDistance;
    private float lastX;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public HorizontalProgressWheelView(Context context) {
        this(context, null);
    }

    public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setScrollingListener(ScrollingListener listener) {
        this.listener = listener;
    }

    public void setMiddleLineColor(int color) {
        middleLineColor = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // The start is reported on touch-down, even for a tap that never moves. uCrop's
                // wheel reports it only at the first move that shifts the finger.
                if (listener != null) listener.onScrollStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getX() - lastX;
                if (delta != 0) {
                    lastX = event.getX();
                    totalDistance += delta;
                    invalidate();
                    if (listener != null) listener.onScroll(delta, totalDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onScrollEnd();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float spacing = 8 * density;
        float cy = getHeight() / 2f;
        float half = getHeight() / 4f;
        float offset = totalDistance % spacing;
        paint.setColor(0xFF9E9E9E);
        for (float x = offset - spacing; x < getWidth() + spacing; x += spacing) {
            canvas.drawLine(x, cy - half / 2, x, cy + half / 2, paint);
        }
        paint.setColor(middleLineColor);
        canvas.drawLine(getWidth() / 2f, cy - half, getWidth() / 2f, cy + half, paint);
    }
}
