/*
 * Holds one bitmap and a Matrix that maps it onto the canvas. setBitmap and setBitmapWithRect
 * reset that matrix, onTouchEvent edits it by posting translate, rotate and scale steps about a
 * pivot, and onDraw maps the bitmap and its corners through it. Gesture flags set on ACTION_DOWN
 * or ACTION_POINTER_DOWN decide what ACTION_MOVE does until up or cancel clears them, and button
 * taps and gestures are reported through OperationListener.
 */
package com.syderia.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Editable image sticker on the editor canvas, with a visible time window. Like BubbleTextView
 * it shows four corner buttons while in edit: delete (top-right), scale and rotate
 * (bottom-right), replace image (bottom-left) and bring to front (top-left). Dragging the body
 * moves it, two fingers scale it, a double tap asks for its time range.
 */
public class StickerView extends ImageView {

    /**
     * Largest gap in milliseconds between two body taps for the second to count as a double tap.
     */
    private static final long DOUBLE_TAP_INTERVAL = 200;
    /**
     * Fingers closer than this many pixels neither start a pinch nor take a pinch step, which
     * keeps the step ratio away from tiny divisors.
     */
    private static final float MIN_PINCH_DISTANCE = 20f;
    /** The scale corner is easier to grab with this margin around its icon. */
    private static final int RESIZE_MARGIN = 20;

    private Bitmap bitmap;
    private String imagePath;
    private final Matrix transformMatrix = new Matrix();
    private final Paint borderPaint = new Paint();
    private final Paint bitmapPaint = new Paint();
    private Bitmap deleteIcon, resizeIcon, replaceIcon, topIcon;
    /**
     * Size of the editor canvas, used only to fit and place a bitmap in setBitmap.
     */
    private final int viewWidth, viewHeight;
    private OperationListener operationListener;
    private boolean inEdit = true;

    /**
     * At most one flag is set at a time: ACTION_DOWN sets moving or rotating, a second finger
     * clears both and may set pinching.
     */
    private boolean isMoving, isRotating, isPinching;
    private float lastX, lastY, lastAngle, lastDistance;
    /**
     * Pivot in canvas pixels for rotating and scaling, fixed at the sticker's mapped centre when
     * the gesture starts.
     */
    private final float[] pivot = new float[2];
    private long lastTapTime;
    /**
     * Bounds on the value currentScale reports, enforced step by step through clampStep.
     */
    private final float minScale = 0.1f, maxScale = 5f;

    private float startTimeShow = 0;
    private float endTimeShow = 0;
    private float saveStartTime = 0;
    private float saveEndTime = 0;

    public StickerView(Context context, int viewWidth, int viewHeight) {
        super(context);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        borderPaint.setColor(getResources().getColor(R.color.orangeColowwre));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        bitmapPaint.setAntiAlias(true);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);
        replaceIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_flip);
        topIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_top_enable);
    }

    /** Sets the image and places it in the middle of the canvas, shrunk to half its size at most. */
    public void setBitmap(Bitmap bm) {
        bitmap = bm;
        transformMatrix.reset();
        // Never enlarges. Example: a 1080x1920 canvas and a 1000x500 bitmap give min(540/1000,
        // 960/500) = 0.54, a 540x270 image translated to (270, 825).
        float scale = Math.min(1f, Math.min(viewWidth / 2f / bm.getWidth(), viewHeight / 2f / bm.getHeight()));
        transformMatrix.postScale(scale, scale);
        transformMatrix.postTranslate((viewWidth - bm.getWidth() * scale) / 2, (viewHeight - bm.getHeight() * scale) / 2);
        invalidate();
    }

    /** Sets the image unscaled at rect's top-left corner, where it was drawn (doodles). */
    public void setBitmapWithRect(Bitmap bm, Rect rect) {
        bitmap = bm;
        transformMatrix.reset();
        // Only the rect's top-left is used; its size is ignored and the scale stays 1.
        transformMatrix.postTranslate(rect.left, rect.top);
        invalidate();
    }

    public void setImagepath(String path) {
        imagePath = path;
    }

    /** Mapped corners: top-left, top-right, bottom-right, bottom-left as x,y pairs. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        // Mapping the bitmap's own corners follows rotation, so the border and buttons track a
        // turned sticker.
        transformMatrix.mapPoints(pts);
        return pts;
    }

    private static Rect iconRect(float x, float y, Bitmap icon) {
        // Integer halves: an odd-sized icon gives a rect one pixel narrower than the icon.
        int hw = icon.getWidth() / 2, hh = icon.getHeight() / 2;
        return new Rect((int) x - hw, (int) y - hh, (int) x + hw, (int) y + hh);
    }

    private static boolean inside(Rect r, MotionEvent e, int margin) {
        // Only the first pointer counts; margin widens the rect on every side.
        return e.getX(0) >= r.left - margin && e.getX(0) <= r.right + margin
                && e.getY(0) >= r.top - margin && e.getY(0) <= r.bottom + margin;
    }

    private boolean hitContent(MotionEvent e) {
        // Mapping the touch back into bitmap coordinates makes the hit test follow the rotated
        // outline rather than its bounding box; a matrix that cannot be inverted reports no hit.
        Matrix inverse = new Matrix();
        if (!transformMatrix.invert(inverse)) return false;
        float[] p = {e.getX(0), e.getY(0)};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= bitmap.getWidth() && p[1] >= 0 && p[1] <= bitmap.getHeight();
    }

    private float currentScale() {
        float[] v = new float[9];
        transformMatrix.getValues(v);
        // Length of the mapped x axis, which ignores rotation. Example: scale 2 turned 90° has
        // MSCALE_X 0 and MSKEW_Y 2, giving 2.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /** Limits a scale step so the sticker stays between minScale and maxScale. */
    private float clampStep(float step) {
        float s = currentScale();
        // Example: at scale 4 a step of 1.5 would reach 6, so 5/4 = 1.25 is returned and the
        // sticker lands exactly on maxScale.
        if (s * step < minScale) return minScale / s;
        if (s * step > maxScale) return maxScale / s;
        return step;
    }

    private void setPivotToCenter() {
        pivot[0] = bitmap.getWidth() / 2f;
        pivot[1] = bitmap.getHeight() / 2f;
        // Bitmap centre mapped to canvas pixels; the pivot then stays put for the rest of the
        // gesture.
        transformMatrix.mapPoints(pivot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.save();
        // The draw filter adds anti-aliasing and bitmap filtering to every paint drawn on this
        // canvas, including the icons drawn with a null paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, transformMatrix, bitmapPaint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // Wraps from the last corner back to the first, so four lines close the outline.
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], borderPaint);
            }
            canvas.drawBitmap(topIcon, null, iconRect(c[0], c[1], topIcon), null);
            canvas.drawBitmap(deleteIcon, null, iconRect(c[2], c[3], deleteIcon), null);
            canvas.drawBitmap(resizeIcon, null, iconRect(c[4], c[5], resizeIcon), null);
            canvas.drawBitmap(replaceIcon, null, iconRect(c[6], c[7], replaceIcon), null);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no bitmap lets the touch pass to views underneath.
        if (bitmap == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // Buttons are tested in the order delete, resize, replace, bring to front, then
                // the body; where icons overlap on a small sticker the earlier one wins.
                if (inside(iconRect(c[2], c[3], deleteIcon), event, 0)) {
                    if (operationListener != null) operationListener.onDeleteClicked();
                    // Returns before the onTouched call at the end, unlike the other branches.
                    return true;
                } else if (inside(iconRect(c[4], c[5], resizeIcon), event, RESIZE_MARGIN)) {
                    isRotating = true;
                    // Rotation and scale share the centre as pivot, starting from the finger's
                    // angle and distance to it.
                    setPivotToCenter();
                    lastAngle = angleToPivot(event);
                    lastDistance = distanceToPivot(event);
                } else if (inside(iconRect(c[6], c[7], replaceIcon), event, 0)) {
                    // Only reports the tap; no gesture flag is set, so later moves in this gesture
                    // do nothing.
                    if (operationListener != null) operationListener.onReplace(this);
                } else if (inside(iconRect(c[0], c[1], topIcon), event, 0)) {
                    // bringToFront reorders this view within its parent so it draws above its
                    // siblings.
                    bringToFront();
                    if (operationListener != null) operationListener.onTop(this);
                } else if (hitContent(event)) {
                    isMoving = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    long now = System.currentTimeMillis();
                    // A second tap within 200 ms is a double tap; in edit it asks for the time range.
                    if (now - lastTapTime > DOUBLE_TAP_INTERVAL) {
                        // lastTapTime is only replaced when the gap is longer than the interval,
                        // so a double tap leaves it at the first tap's time.
                        lastTapTime = now;
                    } else if (inEdit && operationListener != null) {
                        operationListener.onTime(this);
                    }
                } else {
                    // Touches outside the sticker and its buttons are declined, so other views can
                    // take the gesture.
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger cancels a drag or corner rotation and switches to pinch scaling
                // about the centre.
                isMoving = false;
                isRotating = false;
                lastDistance = pinchDistance(event);
                // pinchDistance gives 0 unless exactly two pointers are down, so a third finger
                // ends pinching.
                isPinching = lastDistance > MIN_PINCH_DISTANCE;
                if (isPinching) setPivotToCenter();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPinching) {
                    float distance = pinchDistance(event);
                    if (distance > MIN_PINCH_DISTANCE) {
                        float step = clampStep(distance / lastDistance);
                        // The step is the ratio of finger spacings, so spreading from 100 to 120
                        // pixels scales by 1.2 about the pivot, limited by clampStep.
                        transformMatrix.postScale(step, step, pivot[0], pivot[1]);
                        lastDistance = distance;
                        invalidate();
                    }
                } else if (isRotating) {
                    float angle = angleToPivot(event);
                    // Turns by the change in the finger's angle around the centre, then scales by
                    // the change in its distance, so the corner follows the finger.
                    transformMatrix.postRotate(angle - lastAngle, pivot[0], pivot[1]);
                    lastAngle = angle;
                    float distance = distanceToPivot(event);
                    // Guards against dividing by zero when the finger started exactly on the
                    // pivot.
                    if (lastDistance > 0) {
                        float step = clampStep(distance / lastDistance);
                        transformMatrix.postScale(step, step, pivot[0], pivot[1]);
                    }
                    lastDistance = distance;
                    invalidate();
                } else if (isMoving) {
                    // Moves by the finger's displacement since the last event, so each step is
                    // relative.
                    transformMatrix.postTranslate(event.getX(0) - lastX, event.getY(0) - lastY);
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isMoving = false;
                isRotating = false;
                isPinching = false;
                break;
            default:
                break;
        }
        // The listener hears every handled event except the delete tap, not only those that change
        // the sticker.
        if (operationListener != null) operationListener.onTouched(this);
        return true;
    }

    private float angleToPivot(MotionEvent e) {
        // Degrees from the positive x axis with y growing downward as on screen; only the
        // difference of two readings is used, by postRotate.
        return (float) Math.toDegrees(Math.atan2(e.getY(0) - pivot[1], e.getX(0) - pivot[0]));
    }

    private float distanceToPivot(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - pivot[0], e.getY(0) - pivot[1]);
    }

    private float pinchDistance(MotionEvent e) {
        if (e.getPointerCount() != 2) return 0;
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    public Paint getBitmappaint() {
        return bitmapPaint;
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The time fields are only stored and returned here; nothing in this class reads them.
     */
    public float getStarttimeshow() {
        return startTimeShow;
    }

    public void setStarttimeshow(float starttimeshow) {
        this.startTimeShow = starttimeshow;
    }

    public float getEndtimeshow() {
        return endTimeShow;
    }

    public void setEndtimeshow(float endtimeshow) {
        this.endTimeShow = endtimeshow;
    }

    public float getSavestarttime_baoliu() {
        return saveStartTime;
    }

    public void setSavestarttime_baoliu(float savestarttime_baoliu) {
        this.saveStartTime = savestarttime_baoliu;
    }

    public float getSaveendtime_baoliu() {
        return saveEndTime;
    }

    public void setSaveendtime_baoliu(float saveendtime_baoliu) {
        this.saveEndTime = saveendtime_baoliu;
    }

    /**
     * Callbacks for the sticker's buttons and gestures; onDeleteClicked carries no view, so the
     * listener must know which sticker it was set on.
     */
    public interface OperationListener {
        void onDeleteClicked();
        void onReplace(StickerView stickerView);
        void onTouched(StickerView stickerView);
        void onTime(StickerView stickerView);
        void onTop(StickerView stickerView);
    }
}
