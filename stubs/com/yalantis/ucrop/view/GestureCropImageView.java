// Stands in for com.yalantis.ucrop.view.GestureCropImageView of the app's uCrop fork (not served): the
// image under the crop frame of a UCropView. The user moves it with one finger, scales it with two
// (setScaleEnabled) and turns it with two (setRotateEnabled); setGestureEnabled(false) ignores touches.
// setImageToWrapCropBounds() scales and moves the image (animated) until it covers the frame, and
// getCropRect(w, h) tells which part of a w x h image, turned by getTargetRotate(), the frame holds.
package com.yalantis.ucrop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureCropImageView extends TransformImageView {

    private final RectF cropRect = new RectF();
    private float targetAspectRatio;
    private float maxScaleMultiplier = 10f;
    private float minScale = 1f, maxScale = 10f;
    private boolean scaleEnabled = true, rotateEnabled = true, gestureEnabled = true;
    private ValueAnimator wrapAnimator;
    private volatile Matrix wrapTarget;
    OverlayView overlay;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float lastAngle;
    private boolean twoFingers;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getCurrentScale();
                if (scale * factor > maxScale) factor = maxScale / scale;
                postScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public void setMaxScaleMultiplier(float multiplier) {
        maxScaleMultiplier = multiplier;
        computeScaleBounds();
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /** Width / height of the crop frame; 0 takes the image's own ratio. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        if (bitmap != null && overlay != null && getWidth() > 0) overlay.setTargetAspectRatio(resolvedAspectRatio());
    }

    private float resolvedAspectRatio() {
        return targetAspectRatio > 0 ? targetAspectRatio : bitmap.getWidth() / (float) bitmap.getHeight();
    }

    /** The crop frame in this view's coordinates (set by the overlay). */
    void setCropRect(RectF rect) {
        cropRect.set(rect);
        computeScaleBounds();
    }

    private float cropCenterX() {
        return cropRect.isEmpty() ? getWidth() / 2f : cropRect.centerX();
    }

    private float cropCenterY() {
        return cropRect.isEmpty() ? getHeight() / 2f : cropRect.centerY();
    }

    /** Least scale at which the image, at its angle, covers the frame; the most is that times the multiplier. */
    private void computeScaleBounds() {
        if (bitmap == null || cropRect.isEmpty()) return;
        double rad = Math.toRadians(getCurrentAngle());
        double cos = Math.abs(Math.cos(rad)), sin = Math.abs(Math.sin(rad));
        double w = cropRect.width() * cos + cropRect.height() * sin;
        double h = cropRect.width() * sin + cropRect.height() * cos;
        minScale = (float) Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        maxScale = minScale * maxScaleMultiplier;
    }

    /** The overlay got its size (it is laid out after this view): place the image if it waits for it. */
    void onOverlayLaidOut() {
        if (bitmap != null && getWidth() > 0) onImageLaidOut();
    }

    @Override
    protected void onImageLaidOut() {
        if (overlay != null && overlay.getWidth() == 0) return;
        cancelAllAnimations();
        imageMatrix.reset();
        if (overlay != null) {
            overlay.setTargetAspectRatio(resolvedAspectRatio());
        } else {
            cropRect.set(0, 0, getWidth(), getHeight());
        }
        computeScaleBounds();
        imageMatrix.setScale(minScale, minScale);
        imageMatrix.postTranslate(cropCenterX() - minScale * bitmap.getWidth() / 2,
                cropCenterY() - minScale * bitmap.getHeight() / 2);
        applyMatrix();
        if (listener != null) listener.onLoadComplete();
    }

    public void zoomInImage(float scale) {
        if (scale <= maxScale) postScale(scale / getCurrentScale(), cropCenterX(), cropCenterY());
    }

    public void zoomOutImage(float scale) {
        if (scale >= minScale) postScale(scale / getCurrentScale(), cropCenterX(), cropCenterY());
    }

    /** Turns the image about the frame's centre. */
    public void postRotate(float degrees) {
        postRotate(degrees, cropCenterX(), cropCenterY());
        computeScaleBounds();
    }

    /** The angle the image is turned by, to turn the full image by before cutting getCropRect out of it. */
    public float getTargetRotate() {
        return getCurrentAngle();
    }

    public void cancelAllAnimations() {
        if (wrapAnimator != null) {
            wrapAnimator.cancel();
            wrapAnimator = null;
        }
        wrapTarget = null;
    }

    /** Scales and moves the image (animated) so that it covers the crop frame. */
    public void setImageToWrapCropBounds() {
        cancelAllAnimations();
        if (bitmap == null || cropRect.isEmpty()) return;
        computeScaleBounds();
        final Matrix target = wrappedMatrix();
        if (target.equals(imageMatrix)) return;
        final float[] from = new float[9], to = new float[9], now = new float[9];
        imageMatrix.getValues(from);
        target.getValues(to);
        wrapTarget = target;
        wrapAnimator = ValueAnimator.ofFloat(0f, 1f);
        wrapAnimator.setDuration(200);
        wrapAnimator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            for (int i = 0; i < 9; i++) now[i] = from[i] + (to[i] - from[i]) * f;
            imageMatrix.setValues(now);
            applyMatrix();
            if (f >= 1f) wrapTarget = null;
        });
        wrapAnimator.start();
    }

    private Matrix wrappedMatrix() {
        Matrix m = new Matrix(imageMatrix);
        float scale = scaleOf(m);
        float wanted = Math.max(minScale, Math.min(maxScale, scale));
        if (wanted != scale) m.postScale(wanted / scale, wanted / scale, cropRect.centerX(), cropRect.centerY());
        RectF box = cropBoxInImage(m);
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float sx = 0, sy = 0;
        if (box.width() > bw) sx = bw / 2 - box.centerX();
        else if (box.left < 0) sx = -box.left;
        else if (box.right > bw) sx = bw - box.right;
        if (box.height() > bh) sy = bh / 2 - box.centerY();
        else if (box.top < 0) sy = -box.top;
        else if (box.bottom > bh) sy = bh - box.bottom;
        float[] v = {sx, sy};
        m.mapVectors(v);
        m.postTranslate(-v[0], -v[1]);
        return m;
    }

    /** Bounds, in the shown bitmap's pixels, of the crop frame seen through matrix m. */
    private RectF cropBoxInImage(Matrix m) {
        Matrix inverse = new Matrix();
        m.invert(inverse);
        float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        inverse.mapPoints(corners);
        RectF box = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < 8; i += 2) box.union(corners[i], corners[i + 1]);
        return box;
    }

    /**
     * The frame's part of a width x height copy of the image once that copy is turned by getTargetRotate()
     * about its centre (as Bitmap.createBitmap with a rotating matrix does): {x, y, w, h} in its pixels.
     */
    public int[] getCropRect(int width, int height) {
        Bitmap shown = bitmap;
        if (shown == null || cropRect.isEmpty()) return new int[]{0, 0, width, height};
        Matrix m = wrapTarget != null ? wrapTarget : new Matrix(imageMatrix);
        float angle = angleOf(m);
        Matrix inverse = new Matrix();
        m.invert(inverse);
        float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.bottom};
        inverse.mapPoints(corners);
        Matrix toFull = new Matrix();
        toFull.setScale(width / (float) shown.getWidth(), height / (float) shown.getHeight());
        Matrix turn = new Matrix();
        turn.setRotate(angle, width / 2f, height / 2f);
        RectF turned = new RectF(0, 0, width, height);
        turn.mapRect(turned);
        toFull.postConcat(turn);
        toFull.postTranslate(-turned.left, -turned.top);
        toFull.mapPoints(corners);
        int outW = Math.round(turned.width()), outH = Math.round(turned.height());
        int left = clamp(Math.round(Math.min(corners[0], corners[2])), 0, outW - 1);
        int top = clamp(Math.round(Math.min(corners[1], corners[3])), 0, outH - 1);
        int right = clamp(Math.round(Math.max(corners[0], corners[2])), left + 1, outW);
        int bottom = clamp(Math.round(Math.max(corners[1], corners[3])), top + 1, outH);
        return new int[]{left, top, right - left, bottom - top};
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled || bitmap == null) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) cancelAllAnimations();
        if (rotateEnabled) rotateGesture(event, action);
        if (scaleEnabled) scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) setImageToWrapCropBounds();
        return true;
    }

    private void rotateGesture(MotionEvent event, int action) {
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP) {
            twoFingers = false;
            return;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (twoFingers && action == MotionEvent.ACTION_MOVE) {
            float delta = angle - lastAngle;
            if (delta > 180) delta -= 360;
            if (delta < -180) delta += 360;
            postRotate(delta, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            computeScaleBounds();
        }
        lastAngle = angle;
        twoFingers = true;
    }
}
