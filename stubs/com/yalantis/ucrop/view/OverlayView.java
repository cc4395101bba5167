// Stands in for com.yalantis.ucrop.view.OverlayView of the app's uCrop fork (not served): the crop frame
// over the image of a UCropView, with the outside dimmed and a 3x3 grid. The frame keeps the target ratio,
// centred; it can be dragged by its corners or moved (free style) when setFreestyleCropEnabled(true), or
// when the fork's free-ratio switch is on: setCanFreeAspectratio(true) allows it and
// changeCanFreeAspectratio(..) turns it on or off for the ratio picked now.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class OverlayView extends View {
    private static final int NONE = -1, MOVE = 4;

    private final RectF cropViewRect = new RectF();
    private boolean freestyleCropEnabled;
    private boolean canFreeAspectratio;
    private boolean freeAspectratioNow;
    private boolean showCropFrame = true, showCropGrid = true, circleDimmedLayer;
    private boolean dragSmoothToCenter;
    GestureCropImageView cropImageView;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private int touchedPart = NONE;
    private float lastX, lastY;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(0xFFFFFFFF);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);
        gridPaint.setColor(0x80FFFFFF);
    }

    public void setFreestyleCropEnabled(boolean enabled) {
        freestyleCropEnabled = enabled;
    }

    public void setCanFreeAspectratio(boolean can) {
        canFreeAspectratio = can;
    }

    public void changeCanFreeAspectratio(boolean free) {
        freeAspectratioNow = free;
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    public void setCircleDimmedLayer(boolean circle) {
        circleDimmedLayer = circle;
        invalidate();
    }

    /** After the frame is dragged, bring it back to the centre (the image moves along with it). */
    public void setDragSmoothToCenter(boolean smooth) {
        dragSmoothToCenter = smooth;
    }

    private boolean frameMovable() {
        return freestyleCropEnabled || (canFreeAspectratio && freeAspectratioNow);
    }

    private float margin() {
        return 16 * density;
    }

    /** The largest frame of this ratio that fits, centred. */
    void setTargetAspectRatio(float ratio) {
        float availW = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * margin();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * margin();
        // A ratio given before this view has room for a frame is dropped here, and no frame is set
        // until GestureCropImageView.onImageLaidOut, reached from onLayout, passes the ratio
        // again; uCrop's OverlayView instead keeps the ratio and builds the frame at its next
        // layout.
        if (availW <= 0 || availH <= 0 || ratio <= 0) return;
        float w = availW, h = w / ratio;
        if (h > availH) {
            h = availH;
            w = h * ratio;
        }
        float cx = getPaddingLeft() + margin() + availW / 2, cy = getPaddingTop() + margin() + availH / 2;
        cropViewRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        frameChanged();
    }

    private void frameChanged() {
        if (cropImageView != null) cropImageView.setCropRect(cropViewRect);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && cropImageView != null) cropImageView.onOverlayLaidOut();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropViewRect.isEmpty()) return;
        path.reset();
        if (circleDimmedLayer) {
            path.addCircle(cropViewRect.centerX(), cropViewRect.centerY(),
                    Math.min(cropViewRect.width(), cropViewRect.height()) / 2, Path.Direction.CW);
        } else {
            path.addRect(cropViewRect, Path.Direction.CW);
        }
        canvas.save();
        if (Build.VERSION.SDK_INT >= 26) {
            canvas.clipOutPath(path);
        } else {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(0x8C000000);
        canvas.restore();
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / 3;
                float y = cropViewRect.top + cropViewRect.height() * i / 3;
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
        }
        if (showCropFrame) canvas.drawRect(cropViewRect, framePaint);
        if (frameMovable()) {
            float r = 4 * density;
            canvas.drawCircle(cropViewRect.left, cropViewRect.top, r, framePaint);
            canvas.drawCircle(cropViewRect.right, cropViewRect.top, r, framePaint);
            canvas.drawCircle(cropViewRect.right, cropViewRect.bottom, r, framePaint);
            canvas.drawCircle(cropViewRect.left, cropViewRect.bottom, r, framePaint);
        }
    }

    /** 0..3: the corner near (x, y), clockwise from top left; MOVE: inside; NONE: elsewhere. */
    private int partAt(float x, float y) {
        float reach = 24 * density;
        float[] xs = {cropViewRect.left, cropViewRect.right, cropViewRect.right, cropViewRect.left};
        float[] ys = {cropViewRect.top, cropViewRect.top, cropViewRect.bottom, cropViewRect.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - xs[i], y - ys[i]) <= reach) return i;
        }
        return cropViewRect.contains(x, y) ? MOVE : NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!frameMovable() || cropViewRect.isEmpty()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedPart = partAt(x, y);
                lastX = x;
                lastY = y;
                if (touchedPart == NONE) return false;
                if (cropImageView != null) cropImageView.cancelAllAnimations();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedPart == NONE || event.getPointerCount() > 1) return true;
                dragFrame(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedPart != NONE) {
                    touchedPart = NONE;
                    if (dragSmoothToCenter) recenter();
                    if (cropImageView != null) cropImageView.setImageToWrapCropBounds();
                }
                return true;
            default:
                return true;
        }
    }

    private void dragFrame(float dx, float dy) {
        float minL = getPaddingLeft() + margin(), minT = getPaddingTop() + margin();
        float maxR = getWidth() - getPaddingRight() - margin(), maxB = getHeight() - getPaddingBottom() - margin();
        float least = 48 * density;
        RectF r = cropViewRect;
        if (touchedPart == MOVE) {
            dx = Math.max(minL - r.left, Math.min(maxR - r.right, dx));
            dy = Math.max(minT - r.top, Math.min(maxB - r.bottom, dy));
            r.offset(dx, dy);
        } else {
            if (touchedPart == 0 || touchedPart == 3) r.left = Math.max(minL, Math.min(r.right - least, r.left + dx));
            if (touchedPart == 1 || touchedPart == 2) r.right = Math.min(maxR, Math.max(r.left + least, r.right + dx));
            if (touchedPart == 0 || touchedPart == 1) r.top = Math.max(minT, Math.min(r.bottom - least, r.top + dy));
            if (touchedPart == 2 || touchedPart == 3) r.bottom = Math.min(maxB, Math.max(r.top + least, r.bottom + dy));
        }
        frameChanged();
    }

    private void recenter() {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float dx = cx - cropViewRect.centerX(), dy = cy - cropViewRect.centerY();
        cropViewRect.offset(dx, dy);
        if (cropImageView != null) cropImageView.postTranslate(dx, dy);
        frameChanged();
    }
}
