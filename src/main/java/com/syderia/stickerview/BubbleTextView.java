/*
 * Shows a text image, built once in the constructor, as a sticker that the user can drag,
 * pinch-scale, and rotate and resize by its bottom-right handle. Corner icons delete it, flip it
 * or bring it to the front. All placement lives in transformMatrix. onDraw maps the bitmap's four
 * corners through the matrix, draws the content and moves the handle rects onto those corners, and
 * onTouchEvent hit-tests those rects as they were at the last draw. ACTION_DOWN or
 * ACTION_POINTER_DOWN picks a mode (moving, rotating or pinching), ACTION_MOVE applies that mode's
 * change to the matrix, and UP or CANCEL clears it. Handle taps and double taps are passed to an
 * OperationListener, which does the delete, flip and front work outside this view.
 */
package com.syderia.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;

import textimage.TextBitmapBuilder;

public class BubbleTextView extends ImageView {

    /**
     * The rendered text image; its unscaled width and height are the corner coordinates that every
     * hit test and handle position maps through transformMatrix.
     */
    private Bitmap bitmap;
    private Bitmap deleteIcon, resizeIcon, flipIcon,topIcon;
    /**
     * Recomputed on every onDraw and centered on the mapped corners: delete on top-right, resize
     * on bottom-right, top on top-left, flip on bottom-left.
     */
    private Rect deleteRect, resizeRect, flipRect,topRect;
    private int deleteIconWidth, deleteIconHeight;
    private int resizeIconWidth, resizeIconHeight;
    private int flipIconWidth, flipIconHeight;
    private int topIconWidth, topIconHeight;
    private OperationListener operationListener;
    private final long initialTime = 0;
    private long lastTapTime;
    private boolean isFlagged = false;
    private boolean isMoving;
    private float lastX, lastY;
    /**
     * Pivot for pinch scaling and handle rotation, set by updateMidPoint when a pinch or a
     * resize-handle drag starts.
     */
    private PointF center = new PointF();
    private DisplayMetrics displayMetrics;
    private boolean isPinching = false;
    private float pinchStartDistance;
    /**
     * In pixels: a second finger must start farther than this from the first to begin a pinch, and
     * move events below it do not scale.
     */
    private final float minPinchDistance = 20f;
    /**
     * Damps the pinch ratio, so that fingers spread to 1.5 times their start distance give a step
     * of only 1.045.
     */
    private final float pinchSensitivity = 0.09f;
    private float lastDistance, lastAngle;
    private boolean isRotating = false;
    /**
     * Used with two units: square pixels of area error in isPointInQuad, and pixels of finger
     * travel when deciding whether a press became a drag.
     */
    private final float tapTolerance = 0.5f;
    private double halfDiagonal;
    /**
     * Maps bitmap coordinates to view coordinates and is the only record of position, scale and
     * rotation; ACTION_MOVE changes it only through post-operations.
     */
    private Matrix transformMatrix = new Matrix();
    /**
     * Used only to center the bitmap once in loadIcons.
     */
    private int viewWidth, viewHeight;
    private Paint borderPaint,bitmapPaint;
    private boolean inEdit=true;
    /**
     * Bounds on the on-screen size relative to the original bitmap, enforced only as steps happen,
     * so a single step can overshoot them slightly.
     */
    private float minScale = 0.1f,maxScale = 5;
    /**
     * Unscaled bitmap width, the reference for the pinch scale limit.
     */
    private float baseWidth = 0;

    private String text="";
    boolean initialized=true;

    private boolean isPressed=false,isDragged=false,isReleased=false,isEnabled=true;
    private boolean hasTouched;

    private float startTimeShow=0;
    private float endTimeShow =0;


    private textbitmapbean textBitmapBean;
    private float saveStartTime=0;
    private float saveEndTime=0;
    private Context context;
    /**
     * A zero initWidth makes initLayout fall back to the screen size.
     */
    private int initWidth=0,initHeight=0;
    private String sourceText;
    private final long doubleTapInterval = 200; // 200ms 内算双击


    /**
     * The bitmap must exist before initLayout and loadIcons, and initLayout must set viewWidth and
     * viewHeight before loadIcons uses them to center the content.
     */
    public BubbleTextView(Context context,textbitmapbean textBitmapBean,int initWidth,int initHeight) {
        super(context);
        this.textBitmapBean=textBitmapBean;
        this.sourceText=textBitmapBean.etText;
        this.context=context;
        this.initWidth=initWidth;
        this.initHeight=initHeight;
        // The text comes from the bean's etText; the other bean fields set font, size, colors,
        // background alpha and shadow.
        bitmap =new TextBitmapBuilder(context,sourceText,textBitmapBean.fontstyle,
                textBitmapBean.etsize,textBitmapBean.ettextcolor,
                textBitmapBean.etbgcolor,textBitmapBean.etbgapal,
                textBitmapBean.etshadowcolor,textBitmapBean.etDxy, textBitmapBean.etRadius).createBitmap();
        initLayout();
        loadIcons();
    }
    /**
     * Distance from the first pointer to the current pivot; the ratio of two of these readings
     * gives the resize step.
     */
    private float distanceToCenter(MotionEvent event) {
        return (float)Math.hypot(event.getX(0) - center.x,event.getY( 0) - center.y);
    }
    private void initLayout() {
        displayMetrics = getResources().getDisplayMetrics();
        deleteRect = new Rect();
        resizeRect = new Rect();
        flipRect = new Rect();
        topRect = new Rect();
        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.orangeColowwre));
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        // Without a given size the bitmap is centered in an area as wide as the screen and half
        // its height.
        if(initWidth!=0) {
            viewWidth = initWidth;
            viewHeight = initHeight;
        }else{
            displayMetrics = this.getResources().getDisplayMetrics();
            viewWidth = displayMetrics.widthPixels;
            viewHeight = displayMetrics.heightPixels / 2;
        }
        initialized = true;
        text=sourceText;

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

    }


    /**
     * Besides decoding the four handle icons, this fixes the scale references from the first
     * bitmap and puts its top-left corner where the image ends up centered.
     */
    private void loadIcons() {
        updateHalfDiagonal();
        baseWidth = bitmap.getWidth();
        // Integer division, e.g. view 1080x960 and bitmap 400x100 give a translation of (340,
        // 430).
        transformMatrix.postTranslate(viewWidth / 2 - bitmap.getWidth() / 2, viewHeight / 2 - bitmap.getHeight() / 2);
        topIcon =BitmapFactory.decodeResource(getResources(), R.mipmap.icon_top_enable);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
        flipIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_flip);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);

        // Multiplying by 1.0f keeps each icon at its decoded pixel size; these sizes set how large
        // each handle rect is.
        deleteIconWidth  = (int) (deleteIcon.getWidth()* 1.0f);
        deleteIconHeight = (int) (deleteIcon.getHeight()* 1.0f);
        resizeIconWidth  = (int) (resizeIcon.getWidth()* 1.0f);
        resizeIconHeight = (int) (resizeIcon.getHeight()* 1.0f);
        flipIconWidth    = (int) (flipIcon.getWidth()* 1.0f);
        flipIconHeight   = (int) (flipIcon.getHeight()* 1.0f);
        topIconWidth   = (int) (topIcon.getWidth()* 1.0f);
        topIconHeight   = (int) (topIcon.getHeight()* 1.0f);

    }

    /**
     * Maps the corners (0,0), (w,0), (0,h) and (w,h) through the matrix by hand, using only its
     * scale, skew and translate entries, then asks isPointInQuad whether the first pointer lies in
     * the mapped shape.
     */
    private boolean hitTestContent(MotionEvent event) {
        float[] matrixValues = new float[9];
        transformMatrix.getValues(matrixValues);
        float x1 = matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X];
        float y1 = matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y];
        float x2 = matrixValues[Matrix.MSCALE_X] * bitmap.getWidth() + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X];
        float y2 = matrixValues[Matrix.MSKEW_Y] * bitmap.getWidth() + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y];
        float x3 = matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * bitmap.getHeight() + matrixValues[Matrix.MTRANS_X];
        float y3 = matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * bitmap.getHeight() + matrixValues[Matrix.MTRANS_Y];
        float x4 = matrixValues[Matrix.MSCALE_X] * bitmap.getWidth() + matrixValues[Matrix.MSKEW_X] * bitmap.getHeight() + matrixValues[Matrix.MTRANS_X];
        float y4 = matrixValues[Matrix.MSKEW_Y] * bitmap.getWidth() + matrixValues[Matrix.MSCALE_Y] * bitmap.getHeight() + matrixValues[Matrix.MTRANS_Y];
        // The order x1, x2, x4, x3 walks the corners around the edge, top-left, top-right,
        // bottom-right, bottom-left, as isPointInQuad expects.
        float[] polyX = new float[4];
        polyX[0] = x1;
        polyX[1] = x2;
        polyX[2] = x4;
        polyX[3] = x3;
        float[] polyY = new float[4];
        polyY[0] = y1;
        polyY[1] = y2;
        polyY[2] = y4;
        polyY[3] = y3;
        return isPointInQuad(polyX, polyY, event.getX(0), event.getY(0));
    }



    /**
     * Bounds are inclusive and only the first pointer is tested; the rect holds the position set
     * by the most recent onDraw.
     */
    private boolean isInsideRect(MotionEvent event,Rect rect)  {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
        return ((event.getX(0) >= left) && (event.getX(0) <= right) && (event.getY(0) >= top) && (event.getY(0) <= bottom));
    }

    /**
     * Widens the resize handle by 20 px on every side, so that it is easier to grab than the other
     * handles.
     */
    private boolean isInResizeArea(MotionEvent event) {
        int left = resizeRect.left - 20;
        int top = resizeRect.top - 20;
        int right = resizeRect.right + 20;
        int bottom = resizeRect.bottom + 20;
        return ((event.getX(0) >= left) && (event.getX(0) <= right) && (event.getY(0) >= top) && (event.getY(0) <= bottom));
    }

    /**
     * Sets the pivot halfway between the mapped top-left corner and the finger; when the finger is
     * on the bottom-right handle, this is about the center of the sticker.
     */
    private void updateMidPoint(MotionEvent event) {

        float[] matrixValues = new float[9];
        transformMatrix.getValues(matrixValues);
        float view_x = matrixValues[0] * 0 + matrixValues[1] * 0 + matrixValues[2];
        float view_y = matrixValues[3] * 0 + matrixValues[4] * 0 + matrixValues[5];
        float mid_x = (view_x + event.getX(0)) / 2.0f;
        float mid_y = (view_y + event.getY(0)) / 2.0f;
        center.set(mid_x,mid_y);
    }

    /**
     * Splits the quad into four triangles, each with the point as apex and one side as base, takes
     * their areas by Heron's formula and compares the sum with the quad's area. For a 100x50
     * rectangle at the origin, the point (50,25) gives 4 x 1250 = 2500, equal to the area, so it
     * is inside; (150,25) gives 1250 + 1250 + 1250 + 3750 = 7500, so it is outside.
     */
    private boolean isPointInQuad(float[] polyX, float[] polyY, float px, float py) {
        double a, b, c, d, a1, b1, c1, d1, p2pa, p2pb, p2pc, p2pd, px1, py1, sin1, sin2, sin3, sin4, deta, area;
        a = Math.hypot(polyX[0] - polyX[1], polyY[0] - polyY[1]);
        b = Math.hypot(polyX[1] - polyX[2], polyY[1] - polyY[2]);
        c = Math.hypot(polyX[3] - polyX[2], polyY[3] - polyY[2]);
        d = Math.hypot(polyX[0] - polyX[3], polyY[0] - polyY[3]);
        a1 = Math.hypot(px - polyX[0], py - polyY[0]);
        b1 = Math.hypot(px - polyX[1], py - polyY[1]);
        c1 = Math.hypot(px - polyX[2], py - polyY[2]);
        d1 = Math.hypot(px - polyX[3], py - polyY[3]);
        p2pa = (a + a1 + b1) / 2;
        p2pb = (b + b1 + c1) / 2;
        p2pc = (c + c1 + d1) / 2;
        p2pd = (d + d1 + a1) / 2;
        sin1 = Math.sqrt(p2pa * (p2pa - a) * (p2pa - a1) * (p2pa - b1));
        sin2 = Math.sqrt(p2pb * (p2pb - b) * (p2pb - b1) * (p2pb - c1));
        sin3 = Math.sqrt(p2pc * (p2pc - c) * (p2pc - c1) * (p2pc - d1));
        sin4 = Math.sqrt(p2pd * (p2pd - d) * (p2pd - d1) * (p2pd - a1));
        // Side times adjacent side is the area only while the quad is a rectangle, which holds for
        // any mix of translate, rotate and uniform scale.
        area = a * b;
        deta = Math.abs(area - (sin1 + sin2 + sin3 + sin4));
        return deta < tapTolerance;
    }


    /**
     * Gives the angle in degrees, from -180 to 180, of the line from the mapped top-left corner to
     * the first pointer, not the angle around the pivot.
     */
    private float angleToCenter(MotionEvent event) {
        float[] matrixValues = new float[9];
        transformMatrix.getValues(matrixValues);
        float view_x = matrixValues[0] * 0 + matrixValues[1] * 0 + matrixValues[2];
        float view_y = matrixValues[3] * 0 + matrixValues[4] * 0 + matrixValues[5];
        double result = Math.atan2(event.getY(0) - view_y,event.getX(0) - view_x);
        return (float)Math.toDegrees(result);
    }


    /**
     * For a 300x400 bitmap the diagonal is 500, so 250; a finger 500 px from the center then reads
     * as scale 2.0 in the rotate branch.
     */
    private void updateHalfDiagonal() {
        halfDiagonal = Math.hypot(bitmap.getWidth(),bitmap.getHeight()) / 2;
    }

    /**
     * Returns 0 unless exactly two pointers are down, so a third finger ends a pinch at its next
     * ACTION_POINTER_DOWN.
     */
    private float pinchDistance(MotionEvent event) {
        float result = 0;
        if (event.getPointerCount()==2) {
            float x1 = event.getX(0) - event.getX(1);
            float y1 = event.getY(0) - event.getY(1);
            result = (float)Math.sqrt(x1 * x1 + y1 * y1);
        }
        return result;
    }
    public boolean isInEdit() {
        return inEdit;
    }


    public Paint getBitmappaint() {
        return bitmapPaint;
    }
    public float getEndtimeshow() {
        return endTimeShow;
    }

    public float getSaveendtime_baoliu() {
        return saveEndTime;
    }

    public float getSavestarttime_baoliu() {
        return saveStartTime;
    }

    public float getStarttimeshow() {
        return startTimeShow;
    }
    public String getmStr() {
        return text;
    }
    public textbitmapbean gettextBitmapBean() {
        return textBitmapBean;
    }



    /**
     * Maps the four corners as hitTestContent does, draws the content, then moves the handle rects
     * onto the corners so that the next touch tests against them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            float x1 = 0;
            float y1 = 0;
            float x2 = 0;
            float y2 = 0;
            float x3 = 0;
            float y3 = 0;
            float x4 = 0;
            float y4 = 0;
            float[] matrixValues = new float[9];
            transformMatrix.getValues(matrixValues);
            x1 = 0 * matrixValues[Matrix.MSCALE_X] + 0 * matrixValues[Matrix.MSKEW_X] + matrixValues[Matrix.MTRANS_X];
            y1 = 0 * matrixValues[Matrix.MSKEW_Y] + 0 * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y];
            x2 = bitmap.getWidth() * matrixValues[Matrix.MSCALE_X] + 0 * matrixValues[Matrix.MSKEW_X] + matrixValues[Matrix.MTRANS_X];
            y2 = bitmap.getWidth() * matrixValues[Matrix.MSKEW_Y] + 0 * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y];
            x3 = 0 * matrixValues[Matrix.MSCALE_X] + bitmap.getHeight() * matrixValues[Matrix.MSKEW_X] + matrixValues[Matrix.MTRANS_X];
            y3 = 0 * matrixValues[Matrix.MSKEW_Y] + bitmap.getHeight() * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y];
            x4 = bitmap.getWidth() * matrixValues[Matrix.MSCALE_X] + bitmap.getHeight() * matrixValues[Matrix.MSKEW_X] + matrixValues[Matrix.MTRANS_X];
            y4 = bitmap.getWidth() * matrixValues[Matrix.MSKEW_Y] + bitmap.getHeight() * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y];

            canvas.save();
            // The filter adds anti-aliasing and bitmap filtering to every paint used in this draw,
            // so rotated or scaled content and icons are smoothed.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bitmap,transformMatrix,bitmapPaint);

            deleteRect.left = (int) (x2 - deleteIconWidth / 2);
            deleteRect.right = (int) (x2 + deleteIconWidth / 2);
            deleteRect.top = (int) (y2 - deleteIconHeight / 2);
            deleteRect.bottom = (int) (y2 + deleteIconHeight / 2);
            resizeRect.left = (int) (x4 - resizeIconWidth / 2);
            resizeRect.right = (int) (x4 + resizeIconWidth / 2);
            resizeRect.top = (int) (y4 - resizeIconHeight / 2);
            resizeRect.bottom = (int) (y4 + resizeIconHeight / 2);

            topRect.left = (int) (x1 - topIconWidth / 2);
            topRect.right = (int) (x1 + topIconWidth / 2);
            topRect.top = (int) (y1 - topIconHeight / 2);
            topRect.bottom = (int) (y1 + topIconHeight / 2);

            // Sized with the top icon's dimensions, not the flip icon's own.
            flipRect.left = (int) (x3 - topIconWidth / 2);
            flipRect.right = (int) (x3 + topIconWidth / 2);
            flipRect.top = (int) (y3 - topIconHeight / 2);
            flipRect.bottom = (int) (y3 + topIconHeight / 2);
            // inEdit only decides what is drawn; the handle rects above are updated anyway, and
            // onTouchEvent does not check inEdit before testing them.
            if (inEdit) {
                canvas.drawLine(x1, y1, x2, y2, borderPaint);
                canvas.drawLine(x2, y2, x4, y4, borderPaint);
                canvas.drawLine(x3, y3, x4, y4, borderPaint);
                canvas.drawLine(x3, y3, x1, y1, borderPaint);
                canvas.drawBitmap(deleteIcon, null, deleteRect, null);
                canvas.drawBitmap(resizeIcon, null, resizeRect, null);
                canvas.drawBitmap(flipIcon,null,flipRect, null);
                canvas.drawBitmap(topIcon,null,topRect, null);

            }
            canvas.restore();
        }
    }



    /**
     * Returns true for every action except an ACTION_DOWN that hits nothing; in that case Android
     * sends the rest of the gesture elsewhere, so stickers underneath can take it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;


        // Reset at the start of each event, so it stays true only on an ACTION_DOWN that hits the
        // content.
        hasTouched = false; // 每次触摸事件开始时重置
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            // A second finger ends any move or rotate; the pinch starts only if the two fingers
            // are more than 20 px apart.
            case MotionEvent.ACTION_POINTER_DOWN:
                // This local shadows the field; only the field is read later, as the pinch base.
                float pinchStartDistance = pinchDistance(event);
                if (pinchStartDistance > minPinchDistance) {
                    this.pinchStartDistance = pinchDistance(event);
                    isPinching = true;
                    updateMidPoint(event);
                } else {
                    isPinching = false;
                }
                isMoving = false;
                isRotating = false;
                break;
            // Handles are tested in a fixed priority: delete, widened resize, flip, top, then
            // content, so that where areas overlap the earlier one wins.
            case MotionEvent.ACTION_DOWN:
                // 按下时判断点中的区域
                if (isInsideRect(event,deleteRect)) {
                    if(this.operationListener != null)
                    {
                        this.operationListener.onDeleteClicked();
                    }
                    isPressed = false;
                }else if (isInResizeArea(event)) {
                    isRotating = true;
                    lastAngle = angleToCenter(event);
                    updateMidPoint(event);
                    lastDistance = distanceToCenter(event);
                    isPressed = false;
                }else if (isInsideRect(event,flipRect)) {
                    if (this.operationListener != null) {
                        this.operationListener.onFlip(this);
                    }
                }else if (isInsideRect(event,topRect)) {
                    bringToFront();
                    // 通知监听器
                    if (operationListener != null) {
                        operationListener.onBringToFront(this);
                    }
                    isPressed = false;
                }else if (hitTestContent(event)) {
                    isMoving = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    isPressed = true;
                    isDragged = false;
                    isPinching = false;
                    isReleased = false;
                    hasTouched = true;
                    // The first tap always starts the window, because lastTapTime begins at 0. A
                    // double tap does not reset it, so taps at 1000, 1150 and 1190 ms report two
                    // double taps, and a tap at 1300 starts a new window.
                    long currentTime = System.currentTimeMillis();
                    Log.d("logg",currentTime-lastTapTime+"");
                    if (currentTime- lastTapTime > doubleTapInterval) {
                        // 超过阈值，记录本次点击时间
                        lastTapTime = currentTime;
                    } else {
                        if (inEdit) {
                            if(this.operationListener != null)
                            {
                                this.operationListener.onDoubleTap(this);
                            }
                        }
                    }

                }else {
                    // The touch missed every handle and the content, so no onTouched call is made
                    // and the gesture is left to other views.
                    handled = false;
                }
                break;
            // Ends every mode; isReleased then stays true until the next press on the content.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 抬起或取消事件，重置状态
                isRotating = false;
                isMoving = false;
                isPinching = false;
                isReleased = true;
                break;

            // At most one branch runs per event, pinch first, so a pinch started on top of a drag
            // replaces it.
            case MotionEvent.ACTION_MOVE:
                if (isPinching) {
                    // 多指缩放
                    float newDis = pinchDistance(event);
                    float scaleFactor = 1;

                    if(newDis ==0 || newDis < minPinchDistance) {
                        scaleFactor = 1;
                    }else {
                        // The ratio is taken against the start distance, which is never updated.
                        // Each move event multiplies the scale again, so fingers held at 300 px
                        // after starting at 200 keep growing the sticker by 4.5% per event.
                        scaleFactor = (newDis / this.pinchStartDistance - 1) * pinchSensitivity + 1;
                    }
                    // The horizontal gap between the flip and resize handles, which is about the
                    // bottom edge's projected width; it therefore shrinks as the sticker rotates
                    // toward vertical.
                    float width = Math.abs(flipRect.left - resizeRect.left) * scaleFactor;
                    float deltaSize = width / baseWidth;
                    // Holds the scale only when shrinking at or below minScale, or growing at or
                    // above maxScale. With baseWidth 400 and a 40 px edge, a factor of 0.99 gives
                    // 0.099 and is forced to 1.
                    if (!(deltaSize <= minScale) || !(scaleFactor < 1)) {
                        if (!(deltaSize >= maxScale) || !(scaleFactor > 1)) {
                            lastDistance = distanceToCenter(event);
                        }else {
                            scaleFactor = 1;
                        }
                    }else {
                        scaleFactor = 1;
                    }
                    // Scales about the pivot set when the second finger went down.
                    transformMatrix.postScale(scaleFactor,scaleFactor,center.x,center.y);
                    invalidate();
                }else if (isRotating) {
                    // 单指拖拽缩放+旋转
                    transformMatrix.postRotate((angleToCenter(event) - lastAngle) * 2,center.x,center.y);
                    // The angle is seen from the opposite corner, which by the inscribed-angle
                    // rule turns about half as far as the finger turns around the pivot, hence the
                    // doubling above. A wrap across plus or minus 180 doubles to about 720, two
                    // whole turns, so no jump shows.
                    lastAngle = angleToCenter(event);
                    // The step is the change in finger distance from the pivot since the last step
                    // that was applied.
                    float deltaSize = distanceToCenter(event) / lastDistance;
                    // Estimates the current scale, assuming the finger sits on the corner and the
                    // pivot on the center.
                    double width = distanceToCenter(event) / halfDiagonal;
                    // At a limit the step is held at 1 and lastDistance stays put, so scaling
                    // resumes only once the finger comes back past that distance; leaving the
                    // widened handle while clamped ends the rotate mode.
                    if ((width <= minScale) && (deltaSize < 1) || (width >= maxScale) && (deltaSize > 1)) {
                        deltaSize = 1;
                        if (!isInResizeArea(event)) {
                            isRotating = false;
                        }
                    }else {
                        lastDistance = distanceToCenter(event);
                    }
                    transformMatrix.postScale(deltaSize,deltaSize,center.x,center.y);
                    invalidate();
                }else if (isMoving) {
                    float curX = event.getX(0);
                    float curY = event.getY(0);
                    // Once movement of 0.5 px or more is seen, isDragged stays true until the next
                    // press.
                    if (!isDragged && Math.abs(curX - lastX) < tapTolerance && Math.abs(curY - lastY) < tapTolerance) {
                        isDragged = false;
                    }else {
                        isDragged = true;
                    }
                    // Moves by the raw delta since the last event, so the content follows the
                    // finger one to one.
                    transformMatrix.postTranslate(curX - lastX,curY-lastY);
                    lastX = curX;
                    lastY = curY;
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Fires for every handled event, moves and releases included, and also after delete, flip
        // or top callbacks.
        if (handled) {
            if (this.operationListener != null) {
                this.operationListener.onTouched(this);
            }
        }
        return handled;
    }

    /**
     * Does not redraw or recompute halfDiagonal or baseWidth, so scale limits keep using the
     * constructor's bitmap size.
     */
    public void setBitmap(Bitmap bm) {
        bitmap = bm;
    }
    public void setEndtimeshow(float endtimeshow) {
        this.endTimeShow = endtimeshow;
    }


    /**
     * Redraws at once so that the border and icons appear or disappear.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener)
    {
        this.operationListener = operationListener;
    }
    public void setSaveendtime_baoliu(float saveendtime_baoliu) {
        this.saveEndTime = saveendtime_baoliu;
    }

    public void setSavestarttime_baoliu(float savestarttime_baoliu) {
        this.saveStartTime = savestarttime_baoliu;
    }

    public void setStarttimeshow(float starttimeshow) {
        this.startTimeShow = starttimeshow;
    }
    /**
     * Only stores the string; the bitmap is not rebuilt from it.
     */
    public void setText(String newStr) {
        text = newStr;
    }
    public void settextBitmapBean(textbitmapbean textBitmapBean) {
        this.textBitmapBean = textBitmapBean;
    }

    /**
     * Callbacks through which the host carries out the sticker's actions; onDoubleTap fires only
     * while inEdit is true.
     */
    public interface OperationListener {
        void onDeleteClicked();
        void onDoubleTap(BubbleTextView view);
        void onTouched(BubbleTextView view);
        void onBringToFront(BubbleTextView view);
        void onFlip(BubbleTextView view);
    }


}
