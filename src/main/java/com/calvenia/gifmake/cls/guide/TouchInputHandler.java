package com.calvenia.gifmake.cls.guide;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture helper of the doodle views. It turns touches into a scroll that starts once the
 * finger passes the touch slop (onScrollStart with the down event), runs (onScroll) and ends when
 * the finger lifts (onScrollEnd), plus single taps.
 */
public class TouchInputHandler {

    private final GestureDetector detector;
    private final SimpleScrollListener listener;
    private boolean scrolling;

    public TouchInputHandler(Context context, SimpleScrollListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return TouchInputHandler.this.listener.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    TouchInputHandler.this.listener.onScrollStart(e1);
                }
                return TouchInputHandler.this.listener.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        detector.setIsLongpressEnabled(false);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (scrolling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            scrolling = false;
            listener.onScrollEnd(event);
            handled = true;
        }
        return handled;
    }

    /** Callbacks of TouchInputHandler; each does nothing unless overridden. */
    public static class SimpleScrollListener {
        public void onScrollStart(MotionEvent e) {
        }

        public void onScrollEnd(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }
}
