/*
 * Abstract base for a drawing tool that lives inside a host View instead of being a View itself.
 * It keeps a fixed width and height, and leaves init, undo, redo, drawing, touch handling and
 * bitmap replacement to subclasses. Because it has no View of its own, every redraw request goes
 * through a ViewinvalidateListener that the host supplies; koutuPopup maps these requests to its
 * koutuview. It can also wire external undo and redo controls to the subclass's undo and redo.
 */
package com.lannetro.koutulibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public abstract class InterView {
    /**
     * Width and height are set only by the constructor and exposed read-only through the getters.
     */
    private int mWidth ;//位图的宽度
    private     int mHeight;

    protected View undoButton;
    protected View redoButton;
    /**
     * Null until setViewinvalidateListener is called; until then invalidate and postInvalidate do
     * nothing.
     */
    ViewinvalidateListener mmViewinvalidateListener;
    public abstract void init();
    public abstract void undo();
    public abstract void redo();
    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public InterView(int width, int height ) {
        this.mWidth = width;
        this.mHeight = height;
    }
    public abstract void onDraw(Canvas canvas, Paint paint);
    public abstract Boolean onTouchEvent(MotionEvent event);
    public abstract void setBitmap(Bitmap bitmap_new);


    /** Call this to trigger a redraw. */
    protected void invalidate() {
        // Without a listener the redraw request is silently dropped, so the host must register one
        // before expecting drawing changes to appear.
        if (mmViewinvalidateListener != null) {
            mmViewinvalidateListener.onInvalidateListener();
        }
    }

    /** Call this to trigger a redraw. */
    protected void postInvalidate() {
        if (mmViewinvalidateListener != null) {
            mmViewinvalidateListener.onPostInvalidateListener();
        }
    }

    /** Call this to Set UndoButton, RedoButton. */
    public void setButtons(View undoButton, View redoButton) {
        // Only stores the views; unlike setButtonsAndSetOnClick it attaches no click handlers and
        // leaves the enabled state alone.
        this.undoButton = undoButton;
        this.redoButton = redoButton;
    }

    /** Call this to Set UndoButton, RedoButton with  a click Listener. */
    public void setButtonsAndSetOnClick(View undoButton, View redoButton) {
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        // The click handlers route straight to the subclass's undo and redo.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redo();
            }
        });
        // Both controls start disabled, and nothing in this class enables them again.
        this.undoButton.setEnabled(false);
        this.redoButton.setEnabled(false);

    }

    public void setViewinvalidateListener(ViewinvalidateListener viewinvalidateListener) {
        this.mmViewinvalidateListener = viewinvalidateListener;
    }

    /**
     * The two callbacks mirror View.invalidate, which runs on the UI thread, and
     * View.postInvalidate, which can be called from any thread, so the host can map each one to
     * the matching View call.
     */
    public interface ViewinvalidateListener {
        void onInvalidateListener();
        void onPostInvalidateListener();
    }


}
