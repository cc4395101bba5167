/*
 * Keeps one bitmap and a Matrix built only from scale and translation steps. onTouchEvent posts
 * those steps, onDraw maps the bitmap and an axis-aligned outline through the matrix, and
 * fillTransform reads the same matrix back into a StickerBubbleModel. The gesture started on
 * ACTION_DOWN or ACTION_POINTER_DOWN decides what ACTION_MOVE does until up or cancel, and every
 * scale step goes through scaleBy, which keeps the smaller side at or above minSide.
 */
package com.syderia.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image sticker of the GIF editors (StickerManager): it moves and scales but never rotates, so
 * the exporters can place it by its box alone (fillTransform). While in edit it shows delete
 * (top-right), scale (bottom-right) and replace image (bottom-left) buttons; a double tap asks
 * for its time range. Built on StickerViewNoBitmapNoEidt, with BubbleTextView's time members.
 */
public class StickerViewNoEidt extends ImageView {

    /**
     * Body taps closer together than this many milliseconds trigger onEditTime.
     */
    private static final long DOUBLE_TAP_INTERVAL = 200;
    /**
     * Finger spacing in pixels below which two fingers neither start a pinch nor take a pinch
     * step.
     */
    private static final float MIN_PINCH_DISTANCE = 20f;
    /**
     * Extra pixels around the scale icon that still count as a hit.
     */
    private static final int RESIZE_MARGIN = 20;

    private Bitmap sourceBitmap;
    /**
     * Stored and returned only; this class does not read it.
     */
    private imagebitmapbean imageBitmapBean;
    private final Matrix transform = new Matrix();
    private final Paint outlinePaint = new Paint();
    private final Paint bitmapPaint = new Paint();
    private final Bitmap deleteIcon, resizeIcon, replaceIcon;
    /**
     * Canvas size, used only by setBitmap to fit and centre the image.
     */
    private final int viewWidth, viewHeight;
    private StickerOperationListener operationListener;
    private boolean inEdit = true;

    /**
     * ACTION_DOWN sets dragging or scaling, a second finger clears both and may set pinching, and
     * up or cancel clears all three.
     */
    private boolean isDragging, isScaling, isPinching;
    private float lastX, lastY, lastDistance;
    /**
     * Fixed point for scaling: the top-left corner for the scale button, the box centre for a
     * pinch.
     */
    private final PointF pivot = new PointF();
    private long lastTapTime;
    /** Smallest displayed side, in pixels, a scale step may leave. */
    private final float minSide;

    private float startTimeShow = 0;
    private float endTimeShow = 0;
    private float saveStartTime = 0;
    private float saveEndTime = 0;

    public StickerViewNoEidt(Context context, int width, int height) {
        super(context);
        viewWidth = width;
        viewHeight = height;
        outlinePaint.setColor(getResources().getColor(R.color.grey_8b8b8b));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);
        bitmapPaint.setAntiAlias(true);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);
        replaceIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_flip);
        // Tied to the scale icon's width, so scale steps never shrink a side below the size of the
        // button.
        minSide = resizeIcon.getWidth();
    }

    /** Sets the image, centred on the canvas and shrunk to half the canvas at most. */
    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        transform.reset();
        // Never enlarges. Example: a 720x1280 canvas and a 400x900 bitmap give min(360/400,
        // 640/900) ≈ 0.711, a 284x640 image at about (218, 320).
        float scale = Math.min(1f, Math.min(viewWidth / 2f / bitmap.getWidth(), viewHeight / 2f / bitmap.getHeight()));
        transform.postScale(scale, scale);
        transform.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2, (viewHeight - bitmap.getHeight() * scale) / 2);
        invalidate();
    }

    public imagebitmapbean getimageBitmapBean() {
        return imageBitmapBean;
    }

    public void setimageBitmapBean(imagebitmapbean bean) {
        imageBitmapBean = bean;
    }

    /**
     * Writes the sticker's box into stickerBubbleModel: its mapped top-left corner, the scale of
     * each axis, the angle in whole degrees, the displayed size and the centre.
     */
    public StickerBubbleModel fillTransform(StickerPropertyModel propertyModel, StickerBubbleModel stickerBubbleModel, int rAlpha, int rDepth) {
        float[] values = new float[9];
        transform.getValues(values);
        // With no rotation, the translation is exactly where the bitmap's top-left corner lands.
        stickerBubbleModel.setTranslationTx(values[Matrix.MTRANS_X]);
        stickerBubbleModel.setTranslationTy(values[Matrix.MTRANS_Y]);
        // Each axis scale is the length of that matrix column, so rotation would not change it.
        float rScale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        float rScaleY = (float) Math.hypot(values[Matrix.MSCALE_Y], values[Matrix.MSKEW_X]);
        stickerBubbleModel.setrScale(rScale);
        stickerBubbleModel.setrScaleY(rScaleY);
        // Rounded to whole degrees; this view only posts scale and translation, so MSKEW_X stays 0
        // and the angle is 0.
        stickerBubbleModel.setrAngle(Math.round(Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]))));
        // The cast truncates: a 1000-pixel wide bitmap at scale 0.5555 reports 555.
        stickerBubbleModel.setWidth((int) (sourceBitmap.getWidth() * rScale));
        stickerBubbleModel.setHeight((int) (sourceBitmap.getHeight() * rScaleY));
        float[] mid = {sourceBitmap.getWidth() / 2f, sourceBitmap.getHeight() / 2f};
        // Bitmap centre mapped into canvas pixels, the same point a pinch scales about.
        transform.mapPoints(mid);
        stickerBubbleModel.setMidX(mid[0]);
        stickerBubbleModel.setMidy(mid[1]);
        return stickerBubbleModel;
    }

    /** Mapped corners: top-left, top-right, bottom-right, bottom-left as x,y pairs. */
    private float[] corners() {
        float w = sourceBitmap.getWidth(), h = sourceBitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        transform.mapPoints(pts);
        return pts;
    }

    private static Rect iconRect(float x, float y, Bitmap icon) {
        // Integer halves: odd-sized icons lose one pixel of hit area.
        int hw = icon.getWidth() / 2, hh = icon.getHeight() / 2;
        return new Rect((int) x - hw, (int) y - hh, (int) x + hw, (int) y + hh);
    }

    private static boolean inside(Rect r, MotionEvent e, int margin) {
        // Only the first pointer is tested, widened by margin on every side.
        return e.getX(0) >= r.left - margin && e.getX(0) <= r.right + margin
                && e.getY(0) >= r.top - margin && e.getY(0) <= r.bottom + margin;
    }

    /** Applies a uniform scale step about the pivot unless it would shrink a side below minSide. */
    private void scaleBy(float step) {
        float[] c = corners();
        // Width is top-right minus top-left x and height is bottom-left minus top-left y, which
        // holds because the box is axis-aligned.
        float width = c[2] - c[0], height = c[7] - c[1];
        // Only shrinking is blocked, and then the whole step is dropped. Example: with minSide 60
        // and a 100x80 box, step 0.7 would give 56, so nothing changes; growing has no upper
        // bound.
        if (step < 1 && Math.min(width, height) * step < minSide) return;
        transform.postScale(step, step, pivot.x, pivot.y);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null) return;
        canvas.drawBitmap(sourceBitmap, transform, bitmapPaint);
        if (inEdit) {
            float[] c = corners();
            // One rectangle from the top-left to the bottom-right corner is the outline, which
            // works because the sticker never rotates.
            canvas.drawRect(c[0], c[1], c[4], c[5], outlinePaint);
            canvas.drawBitmap(deleteIcon, null, iconRect(c[2], c[3], deleteIcon), null);
            canvas.drawBitmap(resizeIcon, null, iconRect(c[4], c[5], resizeIcon), null);
            canvas.drawBitmap(replaceIcon, null, iconRect(c[6], c[7], replaceIcon), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining with no bitmap lets touches reach views below.
        if (sourceBitmap == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // Buttons are tested in the order delete, scale, replace, then the body; on a
                // small sticker the earlier of two overlapping icons wins.
                if (inside(iconRect(c[2], c[3], deleteIcon), event, 0)) {
                    // Unlike StickerView, this branch goes on to return true.
                    if (operationListener != null) operationListener.onRemove();
                } else if (inside(iconRect(c[4], c[5], resizeIcon), event, RESIZE_MARGIN)) {
                    // Corner scaling keeps the top-left corner in place.
                    isScaling = true;
                    pivot.set(c[0], c[1]);
                    lastDistance = (float) Math.hypot(event.getX(0) - pivot.x, event.getY(0) - pivot.y);
                } else if (inside(iconRect(c[6], c[7], replaceIcon), event, 0)) {
                    // Only reported; no flag is set, so moves in this gesture do nothing.
                    if (operationListener != null) operationListener.onReplaceImage(this);
                } else if (event.getX(0) >= c[0] && event.getX(0) <= c[4] && event.getY(0) >= c[1] && event.getY(0) <= c[5]) {
                    isDragging = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    // onSelect fires on every body press, before the double-tap check.
                    if (operationListener != null) operationListener.onSelect(this);
                    long now = System.currentTimeMillis();
                    // The double tap reaches onEditTime whether or not the sticker is in edit, and
                    // lastTapTime keeps the first tap's time when it fires.
                    if (now - lastTapTime > DOUBLE_TAP_INTERVAL) {
                        lastTapTime = now;
                    } else if (operationListener != null) {
                        operationListener.onEditTime(this);
                    }
                } else {
                    // Touches outside the sticker and its buttons go to other views.
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                isDragging = false;
                isScaling = false;
                // A third or later finger leaves the pinch state as it was, though the drag and
                // corner scale stay cancelled.
                if (event.getPointerCount() == 2) {
                    lastDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    isPinching = lastDistance > MIN_PINCH_DISTANCE;
                    float[] c = corners();
                    // The pinch pivot is the box centre, midway between the top-left and
                    // bottom-right corners.
                    pivot.set((c[0] + c[4]) / 2, (c[1] + c[5]) / 2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinch steps need exactly two fingers; with a third down the move is ignored.
                if (isPinching && event.getPointerCount() == 2) {
                    float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    if (distance > MIN_PINCH_DISTANCE) {
                        // The step is the spacing ratio, e.g. 100 to 125 pixels scales by 1.25;
                        // lastDistance advances even when scaleBy drops the step.
                        scaleBy(distance / lastDistance);
                        lastDistance = distance;
                    }
                } else if (isScaling) {
                    // Distance from the fixed top-left corner to the finger; its ratio to the last
                    // reading is the step, so the box grows as the finger moves away from that
                    // corner.
                    float distance = (float) Math.hypot(event.getX(0) - pivot.x, event.getY(0) - pivot.y);
                    // Guards against division by zero when the press landed exactly on the pivot.
                    if (lastDistance > 0) scaleBy(distance / lastDistance);
                    lastDistance = distance;
                } else if (isDragging) {
                    transform.postTranslate(event.getX(0) - lastX, event.getY(0) - lastY);
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    invalidate();
                    // onMove is reported on each drag step; pinches and corner scaling report
                    // nothing.
                    if (operationListener != null) operationListener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                isScaling = false;
                isPinching = false;
                break;
            default:
                break;
        }
        // Every event after an accepted ACTION_DOWN is consumed.
        return true;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The time fields are only stored and returned here.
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
     * Callbacks for buttons and gestures; onRemove carries no view, so the listener must know
     * which sticker it was set on.
     */
    public interface StickerOperationListener {
        void onRemove();
        void onSelect(StickerViewNoEidt view);
        void onMove(StickerViewNoEidt view);
        void onEditTime(StickerViewNoEidt view);
        void onReplaceImage(StickerViewNoEidt view);
    }
}
