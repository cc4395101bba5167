/*
 * Host View that owns the displayed bitmap and hands both drawing and touch handling to an
 * attached cutview, which koutuPopup supplies along with a listener that routes redraw requests
 * back to this view. Until setCutview is called, it draws nothing and handles touches as a plain
 * View.
 */
package com.lannetro.koutulibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class koutuview extends View {

    /**
     * Exposed through getmMatrix but never changed in this class.
     */
    Matrix matrix = new Matrix();
    cutview mcutview;

    public Bitmap getmBitmap() {
        return this.mBitmap;
    }
    public Matrix getmMatrix() {
        return matrix;
    }

    private Rect outRect;

    /**
     * 预览图片宽度
     */
    private int viewWidth;

    /**
     * 预览图片高度
     */
    private int viewHeight;

    protected Bitmap mBitmap;

    public koutuview(Context context) {
        super(context);
        init();
    }

    public koutuview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);


    }

    @Override protected void onDraw(Canvas canvas ) {
        // The cutview receives a null Paint, so it must draw with its own paints.
        if (null != mcutview)
            mcutview.onDraw(canvas,null);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (null != mcutview) {
            Boolean onTouchEvent = mcutview.onTouchEvent(event);
            // A null result means the cutview made no decision, so the default View handling
            // applies; true or false is returned as given.
            if (null == onTouchEvent) {
                return super.onTouchEvent(event);
            } else {
                return onTouchEvent;
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setBitmap(   Bitmap bitmap_new) {
        // The previous bitmap is recycled before it is replaced, so nothing may keep using it
        // after a new bitmap is set.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }

        mBitmap = bitmap_new;
        invalidate();
    }

    public void setCutview(cutview cutview) {
        this.mcutview = cutview;
    }
}
