/*
 * Shows one bitmap as a movable, resizable sticker whose placement is held in a single Matrix that
 * maps bitmap coordinates to view coordinates. setBitmap resets that matrix, derives scale limits
 * in loadBitmaps and centres the sticker. Each onDraw pass maps the four bitmap corners through
 * the matrix, rebuilds the icon and handle hit rectangles around them and, in edit mode, draws the
 * outline, fill, size labels and icons. onTouchEvent hit-tests those rectangles from the last draw
 * to choose moving, corner resizing or the vertical rescale, then changes the matrix and redraws.
 * setBitmap has to run before touches that reach the flip or inside-image checks, because both
 * read stickerBitmap.
 */
package com.syderia.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;

import util.TextStyleListener;

public class StickerViewNoBitmapNoEidt_copy20240404 extends ImageView {
    /**
     * Pinch spans under 20 px leave the scale at 1, so fingers that are almost touching do not
     * make the size jump.
     */
    private final float minSpan = 20f;//缩放最小跨径，防跳变
    /**
     * Each pinch move scales by 1 + 0.09 * (span / baseDistance - 1); a span ratio of 1.5 gives
     * 1.045.
     */
    private final float zoomDamping = 0.09f; // 阻尼系数，越小越平滑
    /**
     * Distance from pointer 0 to midPoint; it is refreshed after each accepted resize step and is
     * the denominator of the next span ratio.
     */
    private float startDistance;// 触摸点距离中心点的距离
    private float startAngle;// 触摸的原始角度
    /**
     * Previous position of pointer 0, used for move deltas and for the per-axis resize ratios.
     */
    private float lastX, lastY;
    private boolean isTranslating;
    private boolean isScaling = false;// 是否正在通过多点触控进行缩放
    private boolean isResizing = false;// 是否通过边框触摸点进行放大缩小
    /**
     * onDraw, every hit test and getMatrix all use this one instance, so any change to it moves
     * both what is drawn and what can be touched.
     */
    private Matrix transformMatrix = new Matrix();
    /**
     * Resize pivot, set in updateMidPoint halfway between the mapped bitmap origin and the touch.
     */
    private PointF midPoint = new PointF();// 缩放中心点
    private boolean inEdit = true;
    /**
     * presetWidth is still 0 when init runs from a constructor, so the size comes from the
     * display: full screen width and half the screen height.
     */
    private int viewWidth, viewHeight, presetWidth = 0, presetHeight = 0;
    private Paint borderPaint, bitmapPaint, cutFillPaint,handlePaint,textPaint;
    /**
     * Rewritten in every onDraw: cancel at the top-left corner, confirm at top-right, flip at
     * bottom-left, cut at bottom-right, plus handles at the left-edge and bottom-edge midpoints.
     */
    private Rect confirmRect, cutRect, flipRect, cancelRect,leftHandleRect,bottomHandleRect;
    private Bitmap stickerBitmap, confirmBitmap, cutBitmap, flipBitmap, cancelBitmap;
    /**
     * Half diagonal of the unscaled bitmap; resizing divides the touch-to-pivot distance by it to
     * check minScale and maxScale.
     */
    private double halfDiagonal;// 贴纸图片对角线的一半
    private float baseDistance;// 双指缩放的起始跨距
    private int confirmWidth, confirmHeight, cutWidth, cutHeight, flipWidth, flipHeight, cancelWidth, cancelHeight;
    /**
     * Defaults only; loadBitmaps replaces both limits for each new bitmap.
     */
    private float minScale = 0.5f;
    private float maxScale = 1.2f;
    /**
     * Bitmap width at setBitmap time; the pinch branch divides the current on-screen width by it
     * to estimate the current scale.
     */
    private float baseWidth = 0;
    private DisplayMetrics displayMetrics;
    private boolean isLoaded = false;
    private final long animDuration = 200;
    private final long startTime = 0;
    Context context;

    public void setOperationListener(OperationListener operationListener) {
    }

    /**
     * init always creates borderPaint, so after construction this check always passes.
     */
    public void setLineColor(int color) {
        if (borderPaint != null) {
            borderPaint.setColor(color);
        }
    }

    public interface OperationListener {
    }

    /**
     * Straight-line distance from pointer 0 to midPoint; a touch at (30, 40) with midPoint (0, 0)
     * gives 50.
     */
    private float distanceToMid(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - midPoint.x, event.getY(0) - midPoint.y);
    }

    /**
     * Both constructors run init after super, so the paints and rects exist before the first draw
     * or touch.
     */
    public StickerViewNoBitmapNoEidt_copy20240404(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    public StickerViewNoBitmapNoEidt_copy20240404(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Allocates the hit rects once and fills them in onDraw; fixes the reference view size used by
     * loadBitmaps and setBitmap.
     */
    private void init() {
        confirmRect = new Rect();
        cutRect = new Rect();
        flipRect = new Rect();
        cancelRect = new Rect();
        leftHandleRect = new Rect();
        bottomHandleRect = new Rect();
        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(getResources().getColor(R.color.btm_white));
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.grey_8b8b8b));
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        if (presetWidth != 0) {
            viewWidth = presetWidth;
            viewHeight = presetHeight;
        } else {
            displayMetrics = getResources().getDisplayMetrics();
            viewWidth = displayMetrics.widthPixels;
            viewHeight = displayMetrics.heightPixels / 2;
        }
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        cutFillPaint = new Paint();
        cutFillPaint.setColor(getResources().getColor(R.color.cutfillcolor));
        cutFillPaint.setAntiAlias(true);
        cutFillPaint.setDither(true);
        cutFillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Bounds the scale by the bitmap's longer side: its smallest size is one eighth of viewWidth
     * and its largest is viewWidth. With viewWidth 1080 and a 540-wide landscape bitmap, minLength
     * is 135, minScale 0.25 and maxScale 2.0. The portrait branch also measures against viewWidth.
     */
    private void loadBitmaps() {
        if (stickerBitmap.getWidth() >= stickerBitmap.getHeight()) {
            // viewWidth / 8 is integer division before the float conversion, so 1085 gives 135.
            float minLength = viewWidth / 8;
            // A side already shorter than the minimum gets minScale 1, so it is never shrunk below
            // its own size.
            if (stickerBitmap.getWidth() < minLength) {
                minScale = 1;
            } else {
                minScale = minLength * 1.0F / stickerBitmap.getWidth();
            }
            // A side wider than the view gets maxScale 1, so it is never enlarged.
            if (stickerBitmap.getWidth() > viewWidth) {
                maxScale = 1;
            } else {
                maxScale = viewWidth * 1.0F / stickerBitmap.getWidth();
            }
        } else {
            float minLength = viewWidth / 8;
            if (stickerBitmap.getHeight() < minLength) {
                minScale = 1;
            } else {
                minScale = minLength * 1.0F / stickerBitmap.getHeight();
            }
            if (stickerBitmap.getHeight() > viewWidth) {
                maxScale = 1;
            } else {
                maxScale = viewWidth * 1.0F / stickerBitmap.getHeight();
            }
        }

        cancelBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cancle);
        confirmBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.queren);
        flipBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.zheng);
        cutBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.jianqie);

        // Icon sizes are cached at 1x; onDraw uses them to size the hit rects and the handle
        // circles.
        confirmWidth = (int) (1f * confirmBitmap.getWidth());
        confirmHeight = (int) (1f * confirmBitmap.getHeight());
        cutWidth = (int) (1f * cutBitmap.getWidth());
        cutHeight = (int) (1f * cutBitmap.getHeight());
        flipWidth = (int) (1f * flipBitmap.getWidth());
        flipHeight = (int) (1f * flipBitmap.getHeight());
        cancelWidth = (int) (1f * cancelBitmap.getWidth());
        cancelHeight = (int) (1f * cancelBitmap.getHeight());
        // Label text is sized from the cut icon's height; a 60 px icon gives 24 px text.
        if (textPaint != null) {
            textPaint.setTextSize(cutHeight / 2.5f);
        }

    }

    /**
     * Maps the four bitmap corners through the matrix (x' = MSCALE_X*x + MSKEW_X*y + MTRANS_X, and
     * likewise for y') and tests pointer 0 against the resulting quad.
     */
    private boolean isInsideImage(MotionEvent event) {
        float[] matrixValues = new float[9];
        transformMatrix.getValues(matrixValues);
        float x1 = 0, y1 = 0;
        float x2 = stickerBitmap.getWidth(), y2 = 0;
        float x3 = 0, y3 = stickerBitmap.getHeight();
        float x4 = stickerBitmap.getWidth(), y4 = stickerBitmap.getHeight();
        float x11 = matrixValues[Matrix.MSCALE_X] * x1 + matrixValues[Matrix.MSKEW_X] * y1 + matrixValues[Matrix.MTRANS_X];
        float y11 = matrixValues[Matrix.MSKEW_Y] * x1 + matrixValues[Matrix.MSCALE_Y] * y1 + matrixValues[Matrix.MTRANS_Y];

        float x21 = matrixValues[Matrix.MSCALE_X] * x2 + matrixValues[Matrix.MSKEW_X] * y2 + matrixValues[Matrix.MTRANS_X];
        float y21 = matrixValues[Matrix.MSKEW_Y] * x2 + matrixValues[Matrix.MSCALE_Y] * y2 + matrixValues[Matrix.MTRANS_Y];

        float x31 = matrixValues[Matrix.MSCALE_X] * x3 + matrixValues[Matrix.MSKEW_X] * y3 + matrixValues[Matrix.MTRANS_X];
        float y31 = matrixValues[Matrix.MSKEW_Y] * x3 + matrixValues[Matrix.MSCALE_Y] * y3 + matrixValues[Matrix.MTRANS_Y];

        float x41 = matrixValues[Matrix.MSCALE_X] * x4 + matrixValues[Matrix.MSKEW_X] * y4 + matrixValues[Matrix.MTRANS_X];
        float y41 = matrixValues[Matrix.MSKEW_Y] * x4 + matrixValues[Matrix.MSCALE_Y] * y4 + matrixValues[Matrix.MTRANS_Y];

        // Listed in the order top-left, top-right, bottom-right, bottom-left, because
        // isPointInQuad treats each consecutive pair as an edge.
        float[] xPoints = {x11, x21, x41, x31};
        float[] yPoints = {y11, y21, y41, y31};

        return isPointInQuad(xPoints, yPoints, event.getX(0), event.getY(0));
    }


    /**
     * Inclusive bounds test on pointer 0 only; an empty Rect matches only a touch exactly on its
     * one point.
     */
    private boolean isInRect(MotionEvent event, Rect r) {
        int left = r.left;
        int right = r.right;
        int top = r.top;
        int bottom = r.bottom;

        if (event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom) {
            return true;
        }
        return false;
    }

    /**
     * Target is the cut icon's rect grown by 20 px on each side; a 60 px icon gives a 100 x 100 px
     * area.
     */
    private boolean isInResizeArea(MotionEvent event) {
        int left = cutRect.left - 20;
        int right = cutRect.right + 20;
        int top = cutRect.top - 20;
        int bottom = cutRect.bottom + 20;
        if (event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom) {
            return true;
        }
        return false;
    }

    /**
     * Puts the resize pivot halfway between the mapped bitmap origin and the touch: origin (100,
     * 100) and touch (300, 260) give (200, 180).
     */
    private void updateMidPoint(MotionEvent event) {
        Log.i("logg", "midPointToStartPoint---------------");

        float[] matrixValues = new float[9];
        transformMatrix.getValues(matrixValues);
        float x = 0, y = 0;
        float x1 = matrixValues[Matrix.MSCALE_X] * x + matrixValues[Matrix.MSKEW_X] * y + matrixValues[Matrix.MTRANS_X];
        float y1 = matrixValues[Matrix.MSKEW_Y] * x + matrixValues[Matrix.MSCALE_Y] * y + matrixValues[Matrix.MTRANS_Y];
        float midX = (x1 + event.getX(0)) / 2;
        float midY = (y1 + event.getY(0)) / 2;
        midPoint.set(midX, midY);
    }

    // 用海伦公式比较点与四边相连的四个三角形面积之和与四边形面积
    private boolean isPointInQuad(float[] xPoints, float[] yPoints, float x, float y) {

        // a to d are the quad's edge lengths; p, q, s and h are the distances from the point to
        // each corner.
        double a = Math.hypot(xPoints[0] - xPoints[1], yPoints[0] - yPoints[1]);
        double b = Math.hypot(xPoints[1] - xPoints[2], yPoints[1] - yPoints[2]);
        double c = Math.hypot(xPoints[3] - xPoints[2], yPoints[3] - yPoints[2]);
        double d = Math.hypot(xPoints[0] - xPoints[3], yPoints[0] - yPoints[3]);
        double p = Math.hypot(x - xPoints[0], y - yPoints[0]);
        double q = Math.hypot(x - xPoints[1], y - yPoints[1]);
        double s = Math.hypot(x - xPoints[2], y - yPoints[2]);
        double h = Math.hypot(x - xPoints[3], y - yPoints[3]);
        // a*b is the quad's area when it is a rectangle. Each sqrt term is Heron's area
        // sqrt(k(k-x)(k-y)(k-z)) with k the half-perimeter of the triangle made by the point and
        // one edge. Inside, the four triangles tile the quad, so their sum equals a*b; outside,
        // the sum is larger. For a 100 x 50 rectangle and its centre point, the triangles are 1250
        // each, totalling 5000.
        double cmp = Math.abs(a * b - ((Math.sqrt(0.5 * (a + p + q) * (0.5 * (a + p + q) - a) * (0.5 * (a + p + q) - p) * (0.5 * (a + p + q) - q))
                + Math.sqrt(0.5 * (b + q + s) * (0.5 * (b + q + s) - b) * (0.5 * (b + q + s) - q) * (0.5 * (b + q + s) - s)))
                + Math.sqrt(0.5 * (c + s + h) * (0.5 * (c + s + h) - c) * (0.5 * (c + s + h) - s) * (0.5 * (c + s + h) - h))
                + Math.sqrt(0.5 * (d + h + p) * (0.5 * (d + h + p) - d) * (0.5 * (d + h + p) - h) * (0.5 * (d + h + p) - p))));
        // The tolerance is 0.5 square pixels, absolute, whatever the sticker's size.
        if (cmp < 0.5) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the angle of pointer 0 around the mapped bitmap origin, in degrees between -180 and
     * 180 from atan2. Because screen y grows downward, a touch straight right gives 0 and one
     * straight below gives 90.
     */
    private float getTouchAngle(MotionEvent event) {
        float[] matrixValues = new float[9];
        transformMatrix.getValues(matrixValues);
        float x = 0, y = 0;
        float x1 = matrixValues[Matrix.MSCALE_X] * x + matrixValues[Matrix.MSKEW_X] * y + matrixValues[Matrix.MTRANS_X];
        float y1 = matrixValues[Matrix.MSKEW_Y] * x + matrixValues[Matrix.MSCALE_Y] * y + matrixValues[Matrix.MTRANS_Y];
        float midX = x1;
        float midY = y1;

        double rotationDegrees = Math.atan2(event.getY(0) - midY, event.getX(0) - midX); // 计算触摸点与中心点之间的角度
        double degrees = Math.toDegrees(rotationDegrees); // 将弧度转换为角度
        return (float) degrees;
    }

    private void updateDiagonal() {
        // A 300 x 400 bitmap gives 250.
        halfDiagonal = Math.hypot(stickerBitmap.getWidth(), stickerBitmap.getHeight()) / 2.0;
    }

    //--------------------------双指Start-----------------------------------
    private float getPinchSpan(MotionEvent event) {
        // Only exactly two pointers produce a span; any other count returns 0, which the pinch
        // branch treats as scale 1.
        if (event.getPointerCount() == 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((dx * dx) + (dy * dy));
        } else {
            return 0;
        }
    }

    //--------------------------双指End-----------------------------------


    public PointF getMid() {
        // Returns the field itself, so a caller that changes it moves the resize pivot.
        return midPoint;
    }

    /**
     * Returns the paint object itself; onDraw never uses it to draw the sticker.
     */
    public Paint getBitmappaint() {
        return bitmapPaint;
    }

    /**
     * Overrides View.getMatrix so callers get the sticker transform, the same object onDraw and
     * onTouchEvent change.
     */
    @Override
    public Matrix getMatrix() {
        return transformMatrix;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Without a bitmap nothing is drawn and the hit rects keep their previous values.
        if (stickerBitmap != null) {
            //矩阵变换后，各个角点的坐标（图片坐标系中的起始点为（0，0））
            float x1 = 0, y1 = 0;
            float x2 = stickerBitmap.getWidth(), y2 = 0;
            float x3 = 0, y3 = stickerBitmap.getHeight();
            float x4 = stickerBitmap.getWidth(), y4 = stickerBitmap.getHeight();

            float[] matrixValues = new float[9];
            transformMatrix.getValues(matrixValues);

            float x1_ = matrixValues[Matrix.MSCALE_X] * x1 + matrixValues[Matrix.MSKEW_X] * y1 + matrixValues[Matrix.MTRANS_X];
            float y1_ = matrixValues[Matrix.MSKEW_Y] * x1 + matrixValues[Matrix.MSCALE_Y] * y1 + matrixValues[Matrix.MTRANS_Y];

            float x2_ = matrixValues[Matrix.MSCALE_X] * x2 + matrixValues[Matrix.MSKEW_X] * y2 + matrixValues[Matrix.MTRANS_X];
            float y2_ = matrixValues[Matrix.MSKEW_Y] * x2 + matrixValues[Matrix.MSCALE_Y] * y2 + matrixValues[Matrix.MTRANS_Y];

            float x3_ = matrixValues[Matrix.MSCALE_X] * x3 + matrixValues[Matrix.MSKEW_X] * y3 + matrixValues[Matrix.MTRANS_X];
            float y3_ = matrixValues[Matrix.MSKEW_Y] * x3 + matrixValues[Matrix.MSCALE_Y] * y3 + matrixValues[Matrix.MTRANS_Y];

            float x4_ = matrixValues[Matrix.MSCALE_X] * x4 + matrixValues[Matrix.MSKEW_X] * y4 + matrixValues[Matrix.MTRANS_X];
            float y4_ = matrixValues[Matrix.MSKEW_Y] * x4 + matrixValues[Matrix.MSCALE_Y] * y4 + matrixValues[Matrix.MTRANS_Y];

            // No canvas transform is applied between save and restore, so the pair only brackets
            // the drawing.
            canvas.save();
            // Each icon is centred on its mapped corner. The half sizes use integer division, so
            // odd icon sizes lose a pixel.
            confirmRect.left = (int) (x2_ - confirmWidth / 2);
            confirmRect.right = (int) (x2_ + confirmWidth / 2);
            confirmRect.top = (int) (y2_ - confirmHeight / 2);
            confirmRect.bottom = (int) (y2_ + confirmHeight / 2);

            cutRect.left = (int) (x4_ - cutWidth / 2);
            cutRect.right = (int) (x4_ + cutWidth / 2);
            cutRect.top = (int) (y4_ - cutHeight / 2);
            cutRect.bottom = (int) (y4_ + cutHeight / 2);

            cancelRect.left = (int) (x1_ - cancelWidth / 2);
            cancelRect.right = (int) (x1_ + cancelWidth / 2);
            cancelRect.top = (int) (y1_ - cancelWidth / 2);
            cancelRect.bottom = (int) (y1_ + cancelWidth / 2);

            flipRect.left = (int) (x3_ - flipHeight / 2);
            flipRect.right = (int) (x3_ + flipHeight / 2);
            flipRect.top = (int) (y3_ - flipHeight / 2);
            flipRect.bottom = (int) (y3_ + flipHeight / 2);

            // The hit rects above are rebuilt even when not editing, so touches still hit them
            // with the icons hidden.
            if (inEdit) {
                canvas.drawLine(x1_, y1_, x2_, y2_, borderPaint);
                canvas.drawLine(x2_, y2_, x4_, y4_, borderPaint);
                canvas.drawLine(x3_, y3_, x4_, y4_, borderPaint);
                canvas.drawLine(x3_, y3_, x1_, y1_, borderPaint);
                // 绘制矩形
                canvas.drawRect(x1_, y1_, x4_, y4_, cutFillPaint);


                // 计算检测区域的坐标
                float x_LeftHandle = matrixValues[Matrix.MSCALE_X] * x1 + matrixValues[Matrix.MSKEW_X] * y1+ matrixValues[Matrix.MSKEW_X] * stickerBitmap.getHeight()/2  + matrixValues[Matrix.MTRANS_X];
                float y_LeftHandle = matrixValues[Matrix.MSKEW_Y] * x1 + matrixValues[Matrix.MSCALE_Y] * y1+ matrixValues[Matrix.MSCALE_Y] * stickerBitmap.getHeight()/2 + matrixValues[Matrix.MTRANS_Y];
                // This handle is centred on the mapped left-edge midpoint (0, h/2) and sized like
                // the cut icon.
                leftHandleRect.left = (int) (x_LeftHandle - cutWidth / 2);
                leftHandleRect.right = (int) (x_LeftHandle + cutWidth / 2);
                leftHandleRect.top = (int) (y_LeftHandle - cutHeight / 2);
                leftHandleRect.bottom = (int) (y_LeftHandle + cutHeight / 2);

                // Maps the bottom-edge midpoint (w/2, h) the same way for the second handle.
                float x_bottomHandle = matrixValues[Matrix.MSCALE_X] * stickerBitmap.getWidth()/2 + matrixValues[Matrix.MSKEW_X] * stickerBitmap.getHeight()  + matrixValues[Matrix.MTRANS_X];
                float y_bottomHandle = matrixValues[Matrix.MSKEW_Y] * stickerBitmap.getWidth()/2 + matrixValues[Matrix.MSCALE_Y] * stickerBitmap.getHeight() + matrixValues[Matrix.MTRANS_Y];
                bottomHandleRect.left = (int) (x_bottomHandle - cutWidth / 2);
                bottomHandleRect.right = (int) (x_bottomHandle + cutWidth / 2);
                bottomHandleRect.top = (int) (y_bottomHandle - cutHeight / 2);
                bottomHandleRect.bottom = (int) (y_bottomHandle + cutHeight / 2);
                canvas.drawCircle(x_LeftHandle, y_LeftHandle, cutWidth/2, handlePaint);
                canvas.drawCircle(x_bottomHandle, y_bottomHandle, cutWidth/2, handlePaint);

                // The text size is reset on each draw, matching loadBitmaps, before the label
                // colour changes.
                textPaint.setTextSize(cutHeight / 2.5f);

                // On-screen height and width come from the mapped corners, truncated to int; a
                // value of zero or less turns that label red.
                int sheight  = (int) (y3_ - y1_);
                int swidth  = (int) (x2_ - x1_);
                if(sheight<=0)
                {
                    textPaint.setColor(Color.RED);
                }
                else {
                    textPaint.setColor(Color.WHITE);
                }
                 // colorInfo[0] is drawn on the left handle next to the height, and colorInfo[1]
                 // on the bottom handle next to the width.
                 int[] colorInfo = TextStyleListener.toDisplaySize(sheight,swidth);

                // Subtracting (top + bottom) / 2 of the font metrics centres the text vertically;
                // with top -20 and bottom 5 the baseline sits 7.5 px below the centre.
                canvas.drawText(""+colorInfo[0],leftHandleRect.centerX(), (int) (leftHandleRect.centerY() - textPaint.getFontMetrics().top / 2 - textPaint.getFontMetrics().bottom / 2), textPaint);
                if(swidth<=0)
                {
                    textPaint.setColor(Color.RED);
                }
                else {
                    textPaint.setColor(Color.WHITE);
                }
                canvas.drawText(""+colorInfo[1],bottomHandleRect.centerX(), (int) (bottomHandleRect.centerY() - textPaint.getFontMetrics().top / 2 - textPaint.getFontMetrics().bottom / 2), textPaint);

                // The icons are drawn last so they cover the fill, outline and handles.
                canvas.drawBitmap(confirmBitmap, null, confirmRect, null);
                canvas.drawBitmap(cutBitmap, null, cutRect, null);
                canvas.drawBitmap(flipBitmap, null, flipRect, null);
                canvas.drawBitmap(cancelBitmap, null, cancelRect, null);
            }
            canvas.restore();

        }
    }


    /**
     * Returning true consumes the gesture. Returning false on a down outside every target lets
     * views underneath take it, so this view receives no further events for that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // The branch order is the priority order: confirm first, then the enlarged resize
                // area, which wins over any target it overlaps; a touch on confirm is consumed
                // with no state change.
                if (isInRect(event, confirmRect)) {
                } else if (isInResizeArea(event)) {// 如果触摸点在边框区域内，则禁用平移
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    isResizing = true;
                    // updateMidPoint has to run before distanceToMid, because the start distance
                    // is measured to the new pivot.
                    startAngle = getTouchAngle(event);
                    updateMidPoint(event);// 更新左上角与触摸点的中点坐标
                    startDistance = distanceToMid(event);
                } else if (isInRect(event, cancelRect)) {
                    bringToFront();
                } else if (isInRect(event, flipRect)) {
                    // Rescales vertically about the mapped top-left corner so the on-screen height
                    // becomes the on-screen width: 200 wide and 100 tall gives newScaleY 2 and a
                    // 200 x 200 result.
                    float[] matrixValues = new float[9];
                    transformMatrix.getValues(matrixValues);
                    //矩阵变换后，各个角点的坐标（图片坐标系中的起始点为（0，0））
                    float x1 = 0, y1 = 0;
                    float x2 = stickerBitmap.getWidth(), y2 = 0;
                    float x1_ = matrixValues[Matrix.MSCALE_X] * x1 + matrixValues[Matrix.MSKEW_X] * y1 + matrixValues[Matrix.MTRANS_X];
                    float y1_ = matrixValues[Matrix.MSKEW_Y] * x1 + matrixValues[Matrix.MSCALE_Y] * y1 + matrixValues[Matrix.MTRANS_Y];
                    float x2_ = matrixValues[Matrix.MSCALE_X] * x2 + matrixValues[Matrix.MSKEW_X] * y2 + matrixValues[Matrix.MTRANS_X];
                    int tempWidth = stickerBitmap.getWidth();
                    tempWidth = stickerBitmap.getHeight();
                    float x3 = 0, y3 = stickerBitmap.getHeight();
                    float y3_ = matrixValues[Matrix.MSKEW_Y] * x3 + matrixValues[Matrix.MSCALE_Y] * y3 + matrixValues[Matrix.MTRANS_Y];
                    tempWidth = stickerBitmap.getWidth();
                    tempWidth = stickerBitmap.getHeight();
                    tempWidth = stickerBitmap.getWidth();
                    tempWidth = stickerBitmap.getHeight();

                    float newScaleX = 1f;
                    //获取宽高
                    float oldHeight = y3_ - y1_;
                    float newWidth = x2_ - x1_;
                    float newScaleY = newWidth / oldHeight;
                    transformMatrix.postScale(newScaleX, newScaleY, x1_, y1_);
                    invalidate();
                } else if (isInsideImage(event)) {
                    // Only a down inside the mapped quad starts moving.
                    isTranslating = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    break;
                } else {
                    return false;
                }
                break;
            // A second finger cancels every mode, so that finger produces no transform until a new
            // down.
            case MotionEvent.ACTION_POINTER_DOWN:
                isScaling = false;
                isTranslating = false;
                isResizing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The current scale is estimated as the horizontal gap between the flip and cut
                // rects, times the pending scale, over baseWidth. With baseWidth 400 and a 200 px
                // gap the estimate is 0.5, so if minScale is 0.5 further shrinking is blocked
                // while growing stays allowed.
                if (isScaling) {// 双指缩放
                    float span = getPinchSpan(event);
                    float scale = 1f;
                    if (span != 0 && !(span < minSpan)) {
                        float scaleEvent = span / baseDistance;
                        scale = 1f + zoomDamping * (scaleEvent - 1);
                    }
                    float scaleTransForm = Math.abs(flipRect.left - cutRect.left) * scale / baseWidth;
                    // 判断缩放范围
                    if ((scaleTransForm <= minScale && scale < 1) || (scaleTransForm >= maxScale && scale > 1)) {
                        scale = 1f;
                    } else {
                        startDistance = distanceToMid(event);
                    }
                    transformMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    invalidate();
                } else if (isResizing) {// 通过边框触摸点进行放大缩小
                    // sx and sy are the current offset from the pivot divided by the previous one
                    // on each axis, so dragging away from the pivot grows the sticker. Pivot (200,
                    // 180), last (300, 260) and now (310, 270) give sx 1.1 and sy 1.125.
                    float span = distanceToMid(event) / startDistance;
                    float sx = (event.getX(0) - midPoint.x) / (lastX - midPoint.x);
                    float sy = (event.getY(0) - midPoint.y) / (lastY - midPoint.y);
                    // !(x > 0) also catches NaN, so ratios that are zero, negative, NaN or
                    // infinite all become 1 instead of flipping or collapsing the sticker.
                    if (!(sx > 0) || !(sy > 0) || Float.isInfinite(sx) || Float.isInfinite(sy)) {
                        sx = 1f;
                        sy = 1f;
                    }
                    // A limit blocks only the direction that would pass it; if the finger is also
                    // outside the resize area at that moment, resizing stops for the rest of the
                    // gesture.
                    if ((distanceToMid(event) / halfDiagonal <= minScale && span < 1)
                            || (distanceToMid(event) / halfDiagonal >= maxScale && span > 1)) {
                        if (!isInResizeArea(event)) {
                            isResizing = false;
                        }
                        sx = 1f;
                        sy = 1f;
                    } else {
                        startDistance = distanceToMid(event);
                    }

                    transformMatrix.postScale(sx, sy, midPoint.x, midPoint.y);
                    invalidate();
                    // The last position updates even when the step was blocked, so the next ratio
                    // starts from the current touch.
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    break;
                } else if (isTranslating) {
                    // Moves by the delta since the previous move event, so the sticker follows the
                    // finger without jumping.
                    float newX = event.getX(0);
                    float newY = event.getY(0);
                    float dx = newX - lastX;
                    float dy = newY - lastY;
                    transformMatrix.postTranslate(dx, dy);

                    lastX = newX;
                    lastY = newY;
                    invalidate();
                    break;
                }
                break;
            // Lifting or cancelling clears every mode, so the next gesture must start with a new
            // down.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTranslating = false;
                isResizing = false;
                isScaling = false;
                break;
        }

        return true;
    }


    /**
     * Decodes the resource and passes it through setBitmap, so the sticker gets the same limits
     * and centring as any other bitmap.
     */
    @Override
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }


    /**
     * The order matters: updateDiagonal and loadBitmaps read stickerBitmap, and the scale below
     * needs the limits that loadBitmaps sets.
     */
    public void setBitmap(Bitmap bitmap) {
        transformMatrix.reset();
        stickerBitmap = bitmap;
        updateDiagonal();
        loadBitmaps();

        int bmpWidth = stickerBitmap.getWidth();
        int bmpHeight = stickerBitmap.getHeight();
        int centerX = bmpWidth / 2;
        int centerY = bmpHeight / 2;
        baseWidth = bmpWidth;
        // 初始缩放
        final float scale = (minScale + maxScale) / 2.5f;
        // 初始化位置，居中显示
        transformMatrix.postScale(scale, scale, centerX, centerY);
        transformMatrix.postTranslate(
                viewWidth / 2 - centerX,
                viewHeight / 2 - centerY
        );
        invalidate();
    }

    /**
     * Hides or shows the outline, fill, labels and icons; the matrix and hit rects keep updating
     * either way.
     */
    public void setInEdit(boolean isEdit) {
        inEdit = isEdit;
        invalidate();
    }

}
