/*
 * Shows an editable crop-style frame whose geometry is a source bitmap's bounds mapped through one
 * Matrix, and lets the user move and resize that frame by touch. setBitmap (or setImageResource)
 * loads the bitmap, derives the scale limits and centers the frame. onDraw then maps the four
 * corners through the matrix, draws the outline, mask, two size labels and four corner buttons,
 * and stores the button rectangles that onTouchEvent hit-tests. A touch on a corner button either
 * fires an OperationListener callback or starts a corner stretch, and a touch inside the frame
 * starts a drag; both edit the shared matrix and call invalidate. fitToRatio re-lays the frame to
 * a width/height ratio, and fillTransform copies the matrix state into a StickerBubbleModel, while
 * the bitmap itself is never drawn and only its size is used.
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
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;

public class StickerViewNoBitmapNoEidt extends ImageView {

    private static final long DOUBLE_CLICK_TIME = 200;
    private long startTime = 0L;

    private static final float MIN_DISTANCE = 20f;

    /** 双指缩放灵敏度：手指变化量乘此系数再作用于图片，越小手感越慢（0~1） */
    private static final float SCALE_SENSITIVITY = 0.09f;

    /**
     * Used only to show the toast when confirm is rejected.
     */
    Context ownerContext;

    private OperationListener operationListener;

    /**
     * Corner icons decoded in loadBitmaps, so they exist only after setBitmap has run.
     */
    private Bitmap cutBitmap, rotateBitmap, confirmBitmap, cancelBitmap;
    /** 矩形选框里的文字画笔（圆内文字） */
    Paint textPaint;
    /** 矩形选框文字背景圆的填充画笔 */
    Paint fillPaint;

    /** 选框两边中点处显示的文字，以「:」分隔两段 */
    String cutText ;

    /**
     * Hit areas rewritten on every onDraw around the mapped corners: confirm at top-right, cut at
     * bottom-right, cancel at top-left, rotate at bottom-left. The two text rects sit at the
     * left-edge and bottom-edge midpoints. onTouchEvent reads whatever the last draw left here.
     */
    private Rect confirmRect, cutRect, rotateRect, cancelRect,bottomTextRect,topTextRect;
    /**
     * Button sizes in pixels, copied from the decoded icons in loadBitmaps; they size the hit
     * rects, the minimum frame size (1.3 times cutWidth/cutHeight) and the label circles.
     */
    private int confirmWidth, cutWidth, rotateWidth, cancelWidth;
    private int confirmHeight, cutHeight, rotateHeight, cancelHeight;

    /**
     * Only filled when no explicit size was passed to the constructor.
     */
    private DisplayMetrics displayMetrics;

    private Paint outlinePaint;
    /**
     * Zero means no size was given, so initPaints falls back to the display width and half the
     * display height.
     */
    private int initialWidth = 0;
    private int initialHeight = 0;

    /**
     * maskPaint fills the frame with R.color.cutfillcolor; bitmapPaint is only handed out by
     * getBitmappaint.
     */
    private Paint bitmapPaint, maskPaint;

    //图片中心点
    private PointF midPoint = new PointF();

    /**
     * Area the frame is centered in and, when constrainedInBoundary is true, kept inside; it comes
     * from the constructor size or the display, not from the view's measured size.
     */
    private int viewWidth, viewHeight;

    /**
     * The only geometry state: maps bitmap coordinates (0..width, 0..height) to view coordinates.
     * Corners are mapped by hand from its values as x' = v[0]x + v[1]y + v[2], y' = v[3]x + v[4]y
     * + v[5], with the perspective row left out.
     */
    private Matrix transform = new Matrix();

    /**
     * ACTION_DOWN sets at most one of these; ACTION_POINTER_DOWN, ACTION_UP and ACTION_CANCEL
     * clear all three.
     */
    private boolean isDragging, isScaling, isRotating;

    /**
     * When false onDraw draws nothing, though the corner hit rects are still updated.
     */
    private boolean inEdit =true;
    /**
     * Defaults only; loadBitmaps replaces both, using the bitmap's longer side and viewWidth.
     */
    private float minScale = 0.5f;
    private float maxScale = 1.2f;

    private float startRotation;
    private float lastX, lastY;// 用于拖动和缩放的 action move

    /**
     * Distance from the finger to midPoint at the start of a stretch and after each step; during a
     * midPoint-axis stretch the uniform ratio is the current distance divided by this.
     */
    private float startDistance;
    /**
     * Natural bitmap width, set in setBitmap.
     */
    private float baseWidth = 0;

    private float startPinchDistance;
    /**
     * Top-left corner of the frame (the matrix translation), captured when the cut button is
     * pressed; it is the fixed point of a stretch when fixedTopLeft is true.
     */
    private float pivotX, pivotY;
    private boolean initialized = false;
    /** true：角点拉伸以 bitmap 左上为轴；false：以 midPoint 为轴 */
    private boolean fixedTopLeft = true;
    /** true：约束选框在视图范围内；false：不约束，不判断越界 */
    private boolean constrainedInBoundary = true;


    /**
     * Tests only the first pointer, with edges inclusive, so a touch exactly on the border counts
     * as inside.
     */
    private boolean isInRect(MotionEvent event, Rect r) {
        return event.getX(0) >= r.left && event.getX(0) <= r.right && event.getY(0) >= r.top && event.getY(0) <= r.bottom;
    }

    /** 切图按钮(cutRect)点击范围向外扩大的像素，便于点击 */
    private static final int CANCEL_RECT_MARGIN = 20;

    /** 是否落在右下角切图按钮 cutRect 扩大后的范围内 */
    private boolean isInCutRectMargin(MotionEvent event) {
        // Example: cutRect (500, 500, 560, 560) grows to 480..580 on both axes, a 100-pixel
        // square.
        int left = cutRect.left - CANCEL_RECT_MARGIN;
        int top = cutRect.top - CANCEL_RECT_MARGIN;
        int right = cutRect.right + CANCEL_RECT_MARGIN;
        int bottom = cutRect.bottom + CANCEL_RECT_MARGIN;
        return event.getX(0) >= left && event.getX(0) <= right
                && event.getY(0) >= top && event.getY(0) <= bottom;
    }

    // 计算图片中心点
    private void computeMidPoint(PointF targetPoint) {
        // Only the corners (0,0) and (width,height) are mapped; for an affine matrix the midpoint
        // of that diagonal is the center of the mapped frame. Example: scale 0.5 and translation
        // (100, 50) on a 600x400 bitmap map them to (100,50) and (400,250), giving (250,150).
        Matrix matrix = transform;
        float[] values = new float[9];
        matrix.getValues(values);
        float[] leftTop = {0, 0};
        float[] leftTopT = {values[0] * leftTop[0] + values[1] * leftTop[1] + values[2],
                values[3] * leftTop[0] + values[4] * leftTop[1] + values[5]};
        float[] RightBottom = {sourceBitmap.getWidth(), sourceBitmap.getHeight()};
        float[] RightBottomT = {values[0] * RightBottom[0] + values[1] * RightBottom[1] + values[2],
                values[3] * RightBottom[0] + values[4] * RightBottom[1] + values[5]};
        targetPoint.set((leftTopT[0] + RightBottomT[0]) / 2, (leftTopT[1] + RightBottomT[1]) / 2);

    }

    /** 图片中心点 */
    public PointF getMid() {
        // Returns the shared instance, which only a cut-button press rewrites, so callers see
        // later changes.
        return midPoint;
    }

    public Paint getBitmappaint(){
        return bitmapPaint;
    }

  //计算手指与图片左上角的中点
  private void computeMidPointToStart(MotionEvent event) {
      // Sets midPoint halfway between the mapped top-left corner and the first pointer; a
      // midPoint-axis stretch then scales about that point. Example: top-left (100,100) and finger
      // (300,260) give (200,180).
      Log.i("logg", "midPointToStartPoint---------------");;
      Matrix matrix = transform;
      float[] values = new float[9];
      matrix.getValues(values);
      float[] leftTop = {0, 0};
      float[] leftTopT = {values[0] * leftTop[0] + values[1] * leftTop[1] + values[2],
              values[3] * leftTop[0] + values[4] * leftTop[1] + values[5]};
      float midx= leftTopT[0]+ event.getX(0);
      float midy= leftTopT[1]+ event.getY(0);
      midPoint.set(midx/2,midy/2);

    }

    /**
     * 计算点是否在四边形内
     * @return boolean 点是否在四边形内(图片内)
     */
    // p点是否在四边形ABCD内
    private boolean isPointInQuad(float[] x, float[] y, float px, float py) {
        // 四条边的长度及点到四个顶点的距离
        double distance[] = new double[8];
        double halfPerimeter[] = new double[4];// 四个小三角形的半周长
        double areaTriangle[] = new double[4];// 四个小三角形的面积
        // The sum is compared at the end with side 0 times side 1, which is the area of a
        // rectangle, within half a unit. Example: a 100x50 rectangle with the point at its center
        // gives four triangles of 1250 each, 5000 in total, equal to 100*50, so it is a hit; a
        // point 50 pixels past the right edge gives a larger sum and misses.
        double areaRect = 0;// 4个三角形面积之和
        // Slots 0..3 hold side lengths, side k joining vertex k and vertex k+1 (side 2 is written
        // x3-x2, the same length), and slots 4..7 hold the point's distance to each vertex. The
        // vertices must therefore be given in order around the quad.
        distance[0] = Math.hypot(x[0] - x[1], y[0] - y[1]);
        distance[1] = Math.hypot(x[1] - x[2], y[1] - y[2]);
        distance[2] = Math.hypot(x[3] - x[2], y[3] - y[2]);
        distance[3] = Math.hypot(x[0] - x[3], y[0] - y[3]);
        distance[4] = Math.hypot(px - x[0], py - y[0]);
        distance[5] = Math.hypot(px - x[1], py - y[1]);
        distance[6] = Math.hypot(px - x[2], py - y[2]);
        distance[7] = Math.hypot(px - x[3], py - y[3]);

        // Each pass applies Heron's formula to the triangle made by side k and the point. For a
        // point inside, the four triangles tile the quad and sum to its area; for a point outside,
        // they overlap and sum to more.
        for (int k = 0; k < 4; k++) {
            // 第 k 条边两端顶点到点的距离
            int i = 4 + k;
            int j = 4 + (k + 1) % 4;
            halfPerimeter[k] = (distance[k] + distance[i] + distance[j]) / 2.0;
            areaTriangle[k] = Math.sqrt(halfPerimeter[k] * (halfPerimeter[k] - distance[k])
                    * (halfPerimeter[k] - distance[i]) * (halfPerimeter[k] - distance[j]));
            areaRect += areaTriangle[k];
        }
        // 相差半个像素值，避免处理边界点击，处理不了的情况
        return Math.abs(distance[0] * distance[1] - areaRect) < 0.5;
    }

    /**
     * 判断是否点击了图片区域
     * @return 是否有触摸该图片
     */
    private boolean hitTestImage(MotionEvent event) {
        // Corners are stored as 0 top-left, 1 top-right, 2 bottom-right and 3 bottom-left, with w
        // holding x and h holding y. This makes neighbouring indices neighbouring corners, which
        // the side pairing in isPointInQuad relies on.
        float w0/* p0 */, w1/* p1 */, w2/* p2 */, w3/* p3 */;
        float h0/* p0 */, h1/* p1 */, h2/* p2 */, h3/* p3 */;
        Matrix t2 = transform;
        float[] values = new float[9];
        t2.getValues(values);
        //左上
        w0 = values[0] * 0 + values[1] * 0 + values[2];
        h0 = values[3] * 0 + values[4] * 0 + values[5];
        //右上
        w1 = values[0] * sourceBitmap.getWidth() + values[1] * 0 + values[2];
        h1 = values[3] * sourceBitmap.getWidth() + values[4] * 0 + values[5];
        //左下
        w3 = values[0] * 0 + values[1] * sourceBitmap.getHeight() + values[2];
        h3 = values[3] * 0 + values[4] * sourceBitmap.getHeight() + values[5];
        //右下
        w2 = values[0] * sourceBitmap.getWidth() + values[1] * sourceBitmap.getHeight() + values[2];
        h2 = values[3] * sourceBitmap.getWidth() + values[4] * sourceBitmap.getHeight() + values[5];

        float[] x = {w0, w1, w2, w3};
        float[] y = {h0, h1, h2, h3};
        return isPointInQuad(x, y, event.getX(0), event.getY(0));
    }

    /**
     * 计算首点和中点的直线距离
     * @param event 手指事件
     * @return 首点和中点的直线距离（单位像素）
     */
    private float pointerDistanceToMid(MotionEvent event) {
        // Uses the first pointer only; midPoint must already have been set for the gesture.
        return (float) Math.hypot(event.getX(0) - midPoint.x, event.getY(0) - midPoint.y);
    }

    /**
     * 计算图片左上角到手指点的角度
     * @param event 手指事件
     * @return 角度
     */
    private float getTouchAngle(MotionEvent event) {
        // Angle in degrees from the mapped top-left corner to the first pointer, between -180 and
        // 180. Positive values point below the corner because view y grows downward.
        float[] values = new float[9];
        transform.getValues(values);
        // 图片左上角变换后坐标
        float leftTopX = values[0] * 0 + values[1] * 0 + values[2];
        float leftTopY = values[3] * 0 + values[4] * 0 + values[5];
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - leftTopY, event.getX(0) - leftTopX));
    }

    private double halfDiagonal;//坐标点缩放的时候边界限制

    /**
     * Read by both the drag and the corner stretch, starting from the next move event.
     */
    public void setConstrainedInBoundary(boolean constrained) {
        this.constrainedInBoundary = constrained;
    }

    /** 设置拉伸时的轴心：左上角（true）或 midPoint（false） */
    public void setFixedTopLeft(boolean fixedTopLeft) {
        // Only read during the corner stretch: true scales about pivotX/pivotY captured on touch,
        // false scales about midPoint.
        this.fixedTopLeft = fixedTopLeft;
    }

    /**
     * 计算对角线距离的一半
     */
    private void computeHalfDiagonal() {
        // Half the natural bitmap diagonal, e.g. about 360.6 for 600x400. The midPoint-axis
        // stretch stops growing once the finger's distance from midPoint divided by this reaches
        // maxScale.
        halfDiagonal = Math.hypot(sourceBitmap.getWidth(), sourceBitmap.getHeight()) / 2;
    }


    private float getPinchDistance(MotionEvent ev) {
        // Returns 0 unless exactly two pointers are down.
        if (ev.getPointerCount() == 2) {
            // p1.x - p2.x & p1.y - p2.y
            float dx = ev.getX(0) - ev.getX(1);
            float dy = ev.getY(0) - ev.getY(1);
            return (float) Math.sqrt(dx * dx + dy * dy);
        } else {
            return 0;
        }
    }

    /**
     * Callbacks fired from ACTION_DOWN on the corner buttons: onConfirm from the top-right button
     * when the frame has positive width and height, onFlip from the top-left button after
     * bringToFront, onDelete from the bottom-left button. Nothing is called while no listener is
     * set.
     */
    public interface OperationListener {
        void onDelete(StickerViewNoBitmapNoEidt stickerView);

        void onFlip(StickerViewNoBitmapNoEidt stickerView);

        void onConfirm(StickerViewNoBitmapNoEidt stickerView);

    }

    /**
     * Uses the display width and half the display height as the layout area, since initialWidth
     * stays 0. R.string.cutziyou seeds cutText.
     */
    public StickerViewNoBitmapNoEidt(Context context, AttributeSet attrs) {
        super(context, attrs);
        cutText = getContext().getString(R.string.cutziyou);
        ownerContext = context;
        initPaints();
    }

    /**
     * Takes effect on the next draw; no invalidate is issued here.
     */
    public void setLineColor(int color) {
        if (outlinePaint != null) {
            outlinePaint.setColor(color);
        }
    }

    /**
     * The size must be stored before initPaints, which reads initialWidth to choose the layout
     * area. A width of 0 falls back to the display metrics and ignores the height.
     */
    public StickerViewNoBitmapNoEidt(Context context, int width, int height) {
        super(context);
        cutText = getContext().getString(R.string.cutziyou);
        ownerContext = context;
        this.initialWidth = width;
        this.initialHeight = height;
        initPaints();
    }

    /**
     * Same setup as the two-argument constructor.
     */
    public StickerViewNoBitmapNoEidt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cutText = getContext().getString(R.string.cutziyou);
        ownerContext = context;
        initPaints();
    }

    /**
     * Rects are allocated once here and then changed in place by onDraw, so onTouchEvent never
     * sees null. textPaint is center-aligned, so the x passed to drawText is the label's center.
     */
    private void initPaints() {
        confirmRect = new Rect();
        cutRect = new Rect();
        rotateRect = new Rect();
        cancelRect = new Rect();
        bottomTextRect = new Rect();
        topTextRect = new Rect();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.btm_white));
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);

        outlinePaint = new Paint();
        outlinePaint.setColor(getResources().getColor(R.color.grey_8b8b8b));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);

        if (initialWidth != 0) {
            viewWidth = initialWidth;
            viewHeight = initialHeight;
        } else {
            displayMetrics = getResources().getDisplayMetrics();
            viewWidth = displayMetrics.widthPixels;
            viewHeight = displayMetrics.heightPixels / 2;
        }
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        maskPaint = new Paint();// paint for mask
        maskPaint.setColor(getResources().getColor(R.color.cutfillcolor));
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * 计算缩放范围并加载按钮图片资源
     */
    private void loadBitmaps() {
        // The limits come from the longer side: the width if the bitmap is at least as wide as
        // tall, otherwise the height, compared against viewWidth in both branches. Example:
        // viewWidth 1080 gives min_discri 135 (integer division), so a 600x400 bitmap gets
        // minScale 135/600 = 0.225 and maxScale 1080/600 = 1.8.
        if (sourceBitmap.getWidth() >= sourceBitmap.getHeight()) {
            float min_discri = viewWidth / 8;
            if (sourceBitmap.getWidth() < min_discri) {
                // A side already under an eighth of the view width keeps minScale at 1.
                minScale = 1.0f;
            } else {
                minScale = 1.0f * min_discri / sourceBitmap.getWidth();
            }

            if (sourceBitmap.getWidth() > viewWidth) {
                // A side wider than the view gets maxScale 1, never less.
                maxScale = 1.0f;
            } else {
                maxScale = viewWidth * 1.0f / sourceBitmap.getWidth();
            }
        } else {
            float min_discri = viewWidth / 8;
            if (sourceBitmap.getHeight() < min_discri) {
                minScale = 1.0f;
            } else {
                minScale = 1.0f * min_discri / sourceBitmap.getHeight();
            }

            if (sourceBitmap.getHeight() > viewWidth) {
                maxScale = 1.0f;
            } else {
                maxScale = viewWidth * 1.0f / sourceBitmap.getHeight();
            }
        }
        // 初始化图片资源
        cancelBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cancle2);
        // Icons are decoded again on every setBitmap call and replace the previous ones.
        confirmBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.queren);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.zheng2);
        cutBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.jianqie2);

        // 按钮尺寸（作用：处理手指点击，绘制图片）
        confirmWidth = (int) (confirmBitmap.getWidth() * 1);
        // The factor 1 keeps the natural icon size.
        confirmHeight = (int) (confirmBitmap.getHeight() * 1);
        cutWidth = (int) (cutBitmap.getWidth() * 1);
        cutHeight = (int) (cutBitmap.getHeight() * 1);
        rotateWidth = (int) (rotateBitmap.getWidth() * 1);
        rotateHeight = (int) (rotateBitmap.getHeight() * 1);
        cancelWidth = (int) (cancelBitmap.getWidth() * 1);
        cancelHeight = (int) (cancelBitmap.getHeight() * 1);
        // 根据切图按钮尺寸设置矩形文字大小
        if (textPaint != null) {
            // Example: a 60-pixel cut icon gives 24-pixel label text.
            textPaint.setTextSize(cutHeight / 2.5f);
        }
    }

    /**
     * Reads the current matrix into the model and returns the same model object; propertyModel,
     * rAlpha and rDepth are not read. tx/ty are where bitmap point (0,0) lands, the frame's
     * top-left corner.
     */
    public StickerBubbleModel fillTransform(StickerPropertyModel propertyModel,StickerBubbleModel stickerBubbleModel,  int rAlpha  ,int rDepth) {

        Matrix matrix = transform;
        float[] values = new float[9];
        matrix.getValues(values);

        float tx = values[2];
        float ty = values[5];
        Log.d("logg", "tx : " + tx + " ty : " + ty);
        stickerBubbleModel.setTranslationTx(tx);
        stickerBubbleModel.setTranslationTy(ty);
        //x轴缩放比例
        float rScale = (float)Math.sqrt(values[0] * values[0] + values[3] * values[3]);
        Log.d("logg","rScale : " + rScale);
        stickerBubbleModel.setrScale(rScale);

        // Length of the mapped y unit vector, built from values[1] and values[4].
        float rScaley = (float)Math.sqrt(values[4] *values[4]+values[1] *values[1]);
        Log.d("logg","rScale : " + rScaley);
        stickerBubbleModel.setrScaleY(rScaley);
        //旋转角度
        float rAngle = Math.round(Math.atan2(values[1], values[0]) * (180/Math.PI));
        Log.d("logg","rAngle : " + rAngle);
        stickerBubbleModel.setrAngle(rAngle);

        PointF pointF = new PointF();
        computeMidPoint(pointF);
        Log.d("logg"," width  : " + sourceBitmap.getWidth() * rScale + " height " + sourceBitmap.getHeight() * rScaley);
        // Sizes are truncated to int after scaling.
        stickerBubbleModel.setWidth ((int) (sourceBitmap.getWidth() * rScale));
        stickerBubbleModel.setHeight((int) (sourceBitmap.getHeight() * rScaley));

        float midX = pointF.x;
        float midY = pointF.y;
        Log.d("logg","midX : " + midX + " midY : "+midY);
        stickerBubbleModel.setMidX(  midX);
        stickerBubbleModel.setMidy(midY);

        return stickerBubbleModel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action keeps pointer-index bits in ACTION_POINTER_DOWN from hiding the case.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // The order of tests is the priority. The buttons sit on the frame's corners and
                // overlap it, so they are tested before hitTestImage. Confirm is tested before the
                // enlarged cut area, so confirm wins where the two overlap.
                if (isInRect(event, confirmRect)) {// 确认
                    if (operationListener != null) {
                        float[] values = new float[9];
                        transform.getValues(values);

                        float[] lxy = new float[2];
                        // Width is the top-right x minus the top-left x, and height is the
                        // bottom-left y minus the top-left y. When either is zero or negative, a
                        // toast with R.string.outcutnofushu is shown instead of calling onConfirm.
                        lxy[0] = values[0] * 0 + values[1] * 0 + values[2];
                        lxy[1] = values[3] * 0 + values[4] * 0 + values[5];
                        float[] rx = new float[2];
                        rx[0] = values[0] * sourceBitmap.getWidth() + values[1] * 0 + values[2];
                        rx[1] = values[3] * sourceBitmap.getWidth() + values[4] * 0 + values[5];
                        float[] dxy = new float[2];
                        dxy[0] = values[0] * 0 + values[1] * sourceBitmap.getHeight() + values[2];
                        dxy[1] = values[3] * 0 + values[4] * sourceBitmap.getHeight() + values[5];

                        int rViewH = (int)(dxy[1] - lxy[1]);
                        int rViewW = (int)(rx[0] - lxy[0]);

                        if (rViewH > 0 && rViewW > 0) {
                            operationListener.onConfirm(this);
                        } else {
                            Toast.makeText(ownerContext, ownerContext.getString(R.string.outcutnofushu), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else if (isInCutRectMargin(event)) {// 拖拽右下角缩放
                    // Starts a corner stretch. The start point feeds the first move's ratio, and
                    // computeMidPointToStart must run before pointerDistanceToMid because it sets
                    // midPoint.
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    isRotating = true;
                    startRotation = getTouchAngle(event);
                    computeMidPointToStart(event);
                    startDistance = pointerDistanceToMid(event);
                    // 记录轴心（用于 fixedTopLeft 模式的角点拉伸与缩放边界）
                    float[] values = new float[9];
                    transform.getValues(values);
                    // values[2] and values[5] are where bitmap point (0,0) lands, i.e. the frame's
                    // top-left corner, which stays put under any scale about this point.
                    pivotX = values[2];
                    pivotY = values[5];
                } else if (isInRect(event, cancelRect)) {  //左上角按钮
                    // bringToFront runs even when no listener is set.
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onFlip(this);
                    }
                } else if (isInRect(event, rotateRect)) {//左下角按钮
                    if (operationListener != null) {
                        operationListener.onDelete(this);
                    }
                } else if (hitTestImage(event)) {// 移动
                    isDragging = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                } else {
                    // Returning false for a touch outside the frame and its buttons lets views
                    // underneath handle it, and the framework then sends this view no further
                    // events of that gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any single-finger edit, and moves do nothing until a new
                // ACTION_DOWN.
                isScaling = false;
                isDragging = false;
                isRotating = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScaling) {//双指缩放
                    float currentDistance = getPinchDistance(event);
                    float scale;
                    if (currentDistance != 0
                            && !(currentDistance < MIN_DISTANCE )) {
                        float fullScale = currentDistance / startPinchDistance;
                        scale = 1 + (fullScale - 1) * SCALE_SENSITIVITY;
                    } else {
                        scale = 1;
                    }
                    //刷新真实显示比例
                    float tempScale = Math.abs(rotateRect.left - cutRect.left)*scale / baseWidth;
                    //控制图片放大缩小范围，超出范围时不缩放
                    float appliedScale = 1;
                    if ((!(tempScale <= minScale) || !(scale < 1)) && (!(tempScale >= maxScale) || !(scale > 1))) {
                        startDistance = pointerDistanceToMid(event);
                        appliedScale = scale;
                    }

                    transform.postScale(appliedScale, appliedScale, midPoint.x, midPoint.y);//中心的移动
                    invalidate();
                } else if (isRotating) {// 拖拽右下角缩放
                    float[] values = new float[9];
                    transform.getValues(values);
                    float tx = values[2];
                    float ty = values[5];
                    float rightBottomX = values[0] * sourceBitmap.getWidth() + tx;
                    float rightBottomY = values[4] * sourceBitmap.getHeight() + ty;

                    float initialFingerX = fixedTopLeft ? pivotX : midPoint.x;
                    float initialFingerY = fixedTopLeft ? pivotY : midPoint.y;
                    // Offsets of the current and previous finger from the pivot; the ratios of
                    // these give each step's scale.
                    float latestFingerX = event.getX(0) - initialFingerX;
                    float latestFingerY = event.getY(0) - initialFingerY;
                    float lastFingerX = lastX - initialFingerX;
                    float lastFingerY = lastY - initialFingerY;

                    // 手指相对轴心的偏移不小于切图按钮尺寸的 1.3 倍（非左上角轴心时取一半）
                    float oldScaleX, oldScaleY, oldScale;

                    float rotatex, rotatey, rotatedxo;
                    if (fixedTopLeft) {
                        // Offsets are floored at 1.3 times the cut icon (half that about
                        // midPoint), which keeps the ratio denominators positive and keeps the
                        // dragged corner away from the pivot. Example: cutWidth 60 gives a
                        // 78-pixel floor, so a finger 20 pixels right of the pivot counts as 78.
                        rotatex = Math.max(latestFingerX,  cutWidth * 1.3f);
                        rotatey = Math.max(latestFingerY,  cutHeight * 1.3f);
                        rotatedxo= Math.max(lastFingerX,  cutWidth * 1.3f);
                        lastFingerX=rotatedxo;
                        lastFingerY = Math.max(lastFingerY, cutHeight * 1.3f);
                    } else {
                        rotatex = Math.max(latestFingerX, cutWidth * 1.3f / 2);
                        rotatey = Math.max(latestFingerY, cutHeight * 1.3f / 2);
                        lastFingerX = Math.max(lastFingerX, cutWidth * 1.3f / 2);
                        lastFingerY = Math.max(lastFingerY, cutHeight * 1.3f / 2);
                    }
                    // Example with pivot (100,100): previous finger (300,250) and current finger
                    // (340,280) give offsets (200,150) and (240,180). oldScaleX and oldScaleY are
                    // then 1.2, and the diagonals 250 and 300 also give oldScale 1.2.
                    if (fixedTopLeft) {
                        // 轴心为左上角：X/Y 各自的比例，及按对角距离的等比比例
                        oldScaleX = (lastFingerX == 0) ? 1f : (rotatex / lastFingerX);
                        oldScaleY = (lastFingerY == 0) ? 1f : (rotatey / lastFingerY);
                        float newDist = (float) Math.hypot(rotatex, rotatey);
                        float oldDist = (float) Math.hypot(lastFingerX, lastFingerY);
                        oldScale = (oldDist == 0) ? 1f : (newDist / oldDist);
                    } else {
                        // 中点轴：X/Y 各自的比例，等比比例按手指到中点的距离计算
                        oldScaleX = (lastFingerX == 0) ? 1f : (rotatex / lastFingerX);
                        oldScaleY = (lastFingerY == 0) ? 1f : (rotatey / lastFingerY);
                        float currentDistance = pointerDistanceToMid(event);
                        // Here the uniform ratio is the finger's distance to midPoint now, divided
                        // by the distance saved at the end of the previous step.
                        oldScale = currentDistance / startDistance;
                    }

                    // 当前显示宽高，缩小后不能小于切图按钮尺寸的 1.3 倍
                    float imgW = values[0] * sourceBitmap.getWidth();
                    float imgH = values[4] * sourceBitmap.getHeight();

                    float scaleXMin, scaleYMin;
                    scaleXMin = (cutWidth * 1.3f);
                    scaleYMin = (cutHeight * 1.3f);
                    // A shrink that would take the displayed size below 1.3 times the cut icon is
                    // raised to land exactly on that size. Example: imgW 100 with cutWidth 60 has
                    // a 78 floor, so an oldScaleX of 0.7 becomes 0.78.
                    if (freeScale) {//自由比例：X/Y 独立缩放
                        if (oldScaleX < 1f && imgW * oldScaleX < scaleXMin) {
                            oldScaleX = scaleXMin / imgW;
                        }
                        if (oldScaleY < 1f && imgH * oldScaleY < scaleYMin) {
                            oldScaleY = scaleYMin / imgH;
                        }
                    } else {//锁定比例：等比缩放
                        // With a locked ratio both axes share one factor, so the larger of the two
                        // needed factors is used, keeping the smaller side at its floor.
                        if (oldScale < 1f && (imgW * oldScale < scaleXMin || imgH * oldScale < scaleYMin)) {
                            float scaleNeededX = scaleXMin / imgW;
                            float scaleNeededY = scaleYMin / imgH;
                            float scaleNeeded = Math.max(scaleNeededX, scaleNeededY);
                            if (oldScale < scaleNeeded) {
                                oldScale = scaleNeeded;
                            }
                        }
                    }


                    // ---------------------- 超出最大比例时不再放大 ----------------------
                    float pinchDistance;
                    if (fixedTopLeft) {
                        // Growth is cancelled for this step once the finger's diagonal from the
                        // top-left pivot reaches maxScale times the natural bitmap diagonal.
                        // Example: a 600x400 bitmap (diagonal about 721) with maxScale 1.8 stops
                        // near 1298 pixels. If the finger has also left the enlarged cut area, the
                        // stretch ends until the next touch.
                        pinchDistance = (float) Math.hypot(rotatex, rotatey);
                        float maxDistance = (float) Math.hypot(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        if (pinchDistance / maxDistance >= maxScale && oldScale > 1f) {
                            if (!isInCutRectMargin(event)) isRotating = false;
                            oldScale = 1f;
                            oldScaleY = 1f;
                            oldScaleX = 1f;
                        }
                    } else {
                        pinchDistance = pointerDistanceToMid(event);
                        if (pinchDistance / halfDiagonal >= maxScale && oldScale > 1f) {
                            if (!isInCutRectMargin(event)) isRotating = false;
                            oldScale = 1f;
                            oldScaleY = 1f;
                            oldScaleX = 1f;
                        }
                    }


                    // ---------------------- 边界限制（防止放大超出视图）----------------------
                    if (constrainedInBoundary) {
                        // Scaling by s about pivot P sends an edge at e to P + s(e - P). Each
                        // bound comes from solving that so the left/top edge stays at or above 0
                        // and the right/bottom edge at or below the view size; Math.max with 1
                        // keeps a bound from forcing a shrink. With the top-left pivot the matrix
                        // has only been scaled about that corner since touch down, so tx equals
                        // initialFingerX and only the right and bottom bounds can apply.
                        if (freeScale) {
                            // 左边：以轴心缩放后左边不超出 0
                            if (tx - initialFingerX < 0 && oldScaleX > 1f) {
                                float maxScaleX = Math.max(1f, initialFingerX / (initialFingerX - tx));
                                oldScaleX = Math.min(oldScaleX, maxScaleX);
                            }
                            // 右边：以轴心缩放后右边不超出 viewWidth
                            float twx = rightBottomX - initialFingerX;
                            // Example: pivot x 100, right edge 500 and viewWidth 1080 allow
                            // oldScaleX up to 980 / 400 = 2.45.
                            if (twx > 0 && oldScaleX > 1f) {
                                float maxScaleX = Math.max(1f, (viewWidth - initialFingerX) / twx);
                                oldScaleX = Math.min(oldScaleX, maxScaleX);
                            }
                            // 上边：同左边
                            if (ty - initialFingerY < 0 && oldScaleY > 1f) {
                                float maxScaleY = Math.max(1f, initialFingerY / (initialFingerY - ty));
                                oldScaleY = Math.min(oldScaleY, maxScaleY);
                            }
                            // 下边：同右边，不超出 viewHeight
                            float twy = rightBottomY - initialFingerY;
                            if (twy > 0 && oldScaleY > 1f) {
                                float maxScaleY = Math.max(1f, (viewHeight - initialFingerY) / twy);
                                oldScaleY = Math.min(oldScaleY, maxScaleY);
                            }
                        } else if (oldScale > 1f) {

                            // In uniform mode the four edge bounds are combined, and the tightest
                            // one caps oldScale.
                            float maxAllowedScale = Float.MAX_VALUE;

                            float wvertexto = tx - initialFingerX;
                            float wvertexax = rightBottomX - initialFingerX;
                            float wvertexby = ty - initialFingerY;
                            float wverteycx = rightBottomY - initialFingerY;
                            if (wvertexto < 0) {
                                // 左边
                                float maxLeft = Math.max(1f, initialFingerX / (initialFingerX - tx));
                                maxAllowedScale = Math.min(maxAllowedScale, maxLeft);
                            }
                            if (wvertexax > 0) {
                                // 右边
                                float maxRight = Math.max(1f, (viewWidth - initialFingerX) / wvertexax);
                                maxAllowedScale = Math.min(maxAllowedScale, maxRight);
                            }
                            if (wvertexby < 0) {
                                // 上边
                                float maxTop = Math.max(1f, initialFingerY / (initialFingerY - ty));
                                maxAllowedScale = Math.min(maxAllowedScale, maxTop);
                            }
                            if (wverteycx > 0) {
                                // 下边
                                float maxBottom = Math.max(1f, (viewHeight - initialFingerY) / wverteycx);
                                maxAllowedScale = Math.min(maxAllowedScale, maxBottom);
                            }

                            // 限制最大允许的缩放比例
                            if (oldScale > maxAllowedScale && maxAllowedScale > 0) {
                                oldScale = maxAllowedScale;
                            }
                        }
                    }

                    // Final guard so postScale never gets a zero or negative factor.
                    if (oldScaleX <= 0) oldScaleX = 0.01f;
                    if (oldScaleY <= 0) oldScaleY = 0.01f;
                    // 自由比例：X/Y 独立缩放；锁定比例：等比缩放
                    if (freeScale)
                        transform.postScale(oldScaleX, oldScaleY, initialFingerX, initialFingerY);
                    else transform.postScale(oldScale, oldScale, initialFingerX, initialFingerY);

                    invalidate();

                    // The stored point is the pivot plus the floored offsets rather than the raw
                    // finger, so the next step's ratio is measured from the floored position.
                    lastX = initialFingerX + rotatex;
                    lastY = initialFingerY + rotatey;
                    startDistance = (float) Math.hypot(rotatex, rotatey);
                } else if (isDragging) {// 移动
                    // The drag delta is trimmed per edge so the frame's unrotated bounds stay
                    // within 0..viewWidth and 0..viewHeight; an edge already outside cannot move
                    // further out. Example: tx 10 and dx -25 give dx -10, leaving the left edge at
                    // 0.
                    float fx = event.getX(0);
                    float fy = event.getY(0);
                    float dx = fx - lastX;
                    float dy = fy - lastY;
                    if (constrainedInBoundary) {//边界限制
                        float[] values = new float[9];
                        transform.getValues(values);
                        float tx = values[2];
                        float ty = values[5];
                        float rightBottomX = values[0] * sourceBitmap.getWidth() + tx;
                        float rightBottomY = values[4] * sourceBitmap.getHeight() + ty;
                        if (dx < 0 && tx + dx < 0) {
                            dx = tx < 0 ? 0 : -tx;
                        }
                        if (dx > 0 && rightBottomX + dx > viewWidth) {
                            dx = rightBottomX > viewWidth ? 0 : viewWidth - rightBottomX;
                        }
                        if (dy < 0 && ty + dy < 0) {
                            dy = ty < 0 ? 0 : -ty;
                        }
                        if (dy > 0 && rightBottomY + dy > viewHeight) {
                            dy = rightBottomY > viewHeight ? 0 : viewHeight - rightBottomY;
                        }
                    }
                    transform.postTranslate(dx, dy);
                    // lastX/lastY advance by the applied delta, not to the raw finger, so after
                    // reaching an edge the frame moves back as soon as the finger turns around.
                    lastX = lastX + dx;
                    lastY = lastY + dy;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends every gesture; the matrix keeps its final state.
                isRotating = false;
                isDragging = false;
                isScaling = false;
                break;
            default:
                break;
        }
        // Consuming every other event keeps this view receiving the rest of the gesture.
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Does nothing until setBitmap has run. super.onDraw is not called, so only the frame and
        // its controls are drawn, never the bitmap.
        if (sourceBitmap != null) {
            Matrix matrix = transform;
            float[] values = new float[9];
            matrix.getValues(values);
            //左上角
            float[] lxy = new float[2];
            // Corner names: lxy top-left, rx top-right, dxy bottom-left, cx bottom-right, each
            // mapped from bitmap coordinates.
            lxy[0] = values[0] * 0 + values[1] * 0 + values[2];
            lxy[1] = values[3] * 0 + values[4] * 0 + values[5];
            //右上角
            float[] rx = new float[2];
            rx[0] = values[0] * sourceBitmap.getWidth() + values[1] * 0 + values[2];
            rx[1] = values[3] * sourceBitmap.getWidth() + values[4] * 0 + values[5];
            //左下角
            float[] dxy = new float[2];
            dxy[0] = values[0] * 0 + values[1] * sourceBitmap.getHeight() + values[2];
            dxy[1] = values[3] * 0 + values[4] * sourceBitmap.getHeight() + values[5];
            //右下角
            float[] cx = new float[2];
            cx[0] = values[0] * sourceBitmap.getWidth() + values[1] * sourceBitmap.getHeight() + values[2];
            cx[1] = values[3] * sourceBitmap.getWidth() + values[4] * sourceBitmap.getHeight() + values[5];
            canvas.save();

            // Each button rect is centered on its corner and recomputed on every draw, even when
            // inEdit is false; the halves use integer division. The cancel rect uses cancelWidth
            // for both axes, and the rotate rect uses rotateHeight for both.
            confirmRect.left = (int) (rx[0] - confirmWidth / 2);
            confirmRect.right = (int) (rx[0] + confirmWidth / 2);
            confirmRect.top = (int) (rx[1] - confirmHeight / 2);
            confirmRect.bottom = (int) (rx[1] + confirmHeight / 2);

            cutRect.left = (int) (cx[0] - cutWidth / 2);
            cutRect.right = (int) (cx[0] + cutWidth / 2);
            cutRect.top = (int) (cx[1] - cutHeight / 2);
            cutRect.bottom = (int) (cx[1] + cutHeight / 2);

            cancelRect.left = (int) (lxy[0] - cancelWidth / 2);
            cancelRect.right = (int) (lxy[0] + cancelWidth / 2);
            cancelRect.top = (int) (lxy[1] - cancelWidth / 2);
            cancelRect.bottom = (int) (lxy[1] + cancelWidth / 2);

            rotateRect.left = (int) (dxy[0] - rotateHeight / 2);
            rotateRect.right = (int) (dxy[0] + rotateHeight / 2);
            rotateRect.top = (int) (dxy[1] - rotateHeight / 2);
            rotateRect.bottom = (int) (dxy[1] + rotateHeight / 2);


            //将选择框绘制在编辑框里
            if (inEdit) {
                // 绘制外面的选取框
                canvas.drawLine(lxy[0], lxy[1], rx[0], rx[1], outlinePaint);
                canvas.drawLine(rx[0], rx[1], cx[0], cx[1], outlinePaint);
                canvas.drawLine(dxy[0], dxy[1], cx[0], cx[1], outlinePaint);
                canvas.drawLine(dxy[0], dxy[1], lxy[0], lxy[1], outlinePaint);

                // The mask is an axis-aligned rectangle between the top-left and bottom-right
                // corners, drawn after the outline.
                canvas.drawRect(lxy[0], lxy[1], cx[0], cx[1], maskPaint);

                // 左边中点（图片坐标 0, h/2）
                float[] bottomget = new float[2];
                // Label anchors: bottomget is the left-edge midpoint (0, h/2) and toptget the
                // bottom-edge midpoint (w/2, h). Each text rect takes the cut icon's size around
                // its anchor.
                bottomget[0] = values[0] * 0 + values[1] * sourceBitmap.getHeight() / 2 + values[2];
                bottomget[1] = values[3] * 0 + values[4] * sourceBitmap.getHeight() / 2 + values[5];
                bottomTextRect.left = (int) (bottomget[0] - cutWidth / 2);
                bottomTextRect.right = (int) (bottomget[0] + cutWidth / 2);
                bottomTextRect.top = (int) (bottomget[1] - cutHeight / 2);
                bottomTextRect.bottom = (int) (bottomget[1] + cutHeight / 2);

                // 下边中点（图片坐标 w/2, h）
                float[] toptget = new float[2];
                toptget[0] = values[0] * sourceBitmap.getWidth() / 2 + values[1] * sourceBitmap.getHeight() + values[2];
                toptget[1] = values[3] * sourceBitmap.getWidth() / 2 + values[4] * sourceBitmap.getHeight() + values[5];
                topTextRect.left = (int) (toptget[0] - cutWidth / 2);
                topTextRect.right = (int) (toptget[0] + cutWidth / 2);
                topTextRect.top = (int) (toptget[1] - cutHeight / 2);
                topTextRect.bottom = (int) (toptget[1] + cutHeight / 2);

                textPaint.setTextSize(cutHeight / 2.5f);
                // lbwdif is the left side's height and ltrdif the top side's width; a zero or
                // negative value turns that label red.
                int lbwdif = (int) (dxy[1] - lxy[1]);//左边
                int ltrdif = (int) (rx[0] - lxy[0]);//上边

                String disName = "错误";
                String topdisName = "错误";

                // These sign-based placeholder strings only survive when cutText does not split
                // into exactly two parts.
                if (lbwdif<=0){
                    topdisName =  "错误";
                }else {
                    topdisName  = "";
                }
                if (ltrdif>0){
                    disName =  "";
                }else {
                    disName  = "错误";
                }
                // 解析以「:」分隔的两段文字
                String[] htswspace = cutText.split(":");
                if (htswspace.length == 2) {
                    disName = htswspace[0];
                    topdisName = htswspace[1];
                }
                // An empty label skips both its circle and its text.
                if(!topdisName .equals("")){
                    if (lbwdif<=0){
                        textPaint.setColor(0xffff0000);
                    }else {
                        textPaint.setColor(0xffffffff);
                    }
                    canvas.drawCircle(bottomget[0], bottomget[1], cutWidth / 2, fillPaint);
                    // 计算文字的垂直居中位置（baseline对齐）
                    float textY = bottomTextRect.centerY() - textPaint.getFontMetrics().top / 2 - textPaint.getFontMetrics().bottom / 2;
                    canvas.drawText("" + topdisName, bottomTextRect.centerX(), (int) (textY), textPaint);
                }

                if(!disName.equals("")){
                    if (ltrdif<=0){
                        textPaint.setColor(0xffff0000);
                    }else {
                        textPaint.setColor(0xffffffff);
                    }

                    canvas.drawCircle(toptget[0], toptget[1], cutWidth / 2, fillPaint);
                    // The font metrics top is negative and bottom is positive, so subtracting half
                    // of each shifts the baseline until the glyphs sit centered on the rect's
                    // middle.
                    float textY = topTextRect.centerY() - textPaint.getFontMetrics().top / 2 - textPaint.getFontMetrics().bottom / 2;
                    canvas.drawText("" + disName, topTextRect.centerX(), (int) (textY), textPaint);
                }
                // 绘制四个按钮图标
                canvas.drawBitmap(confirmBitmap, null, confirmRect, null);
                // The icons are drawn last, so they lie over the outline, mask and labels; a null
                // source rect draws the whole icon scaled into its hit rect.
                canvas.drawBitmap(cutBitmap, null, cutRect, null);
                canvas.drawBitmap(rotateBitmap, null, rotateRect, null);
                canvas.drawBitmap(cancelBitmap, null, cancelRect, null);

            }
            canvas.restore();
        }


    }

    /**
     * Supplies only the frame's dimensions. It is set by setBitmap and required by every method
     * that maps corners.
     */
    private Bitmap sourceBitmap;

    /*
        * 设置图片数据源
        * @param bitmap 设置图片的bitmap
        */
    public void setBitmap(Bitmap bitmap) {
        /** 重置矩阵，设置默认缩放位置和比例 **/
        transform.reset();
        // The order matters: halfDiagonal and loadBitmaps read sourceBitmap, and the initial scale
        // below uses the minScale and maxScale that loadBitmaps has just set.
        sourceBitmap = bitmap;
        computeHalfDiagonal();
        loadBitmaps();
        int imageWidth = sourceBitmap.getWidth();
        int imageHeight = sourceBitmap.getHeight();
        baseWidth = imageWidth;
        // Scaling about the bitmap's center keeps that center at (w/2, h/2), so the translation
        // then moves it to the view center. Example: 600x400 in a 1080x960 area with limits 0.225
        // and 1.8 gives scale 0.81 and translation (240, 280), with the center at (540, 480).
        float scale = (minScale + maxScale) / 2.5f;
        transform.postScale(scale, scale, imageWidth / 2, imageHeight / 2);
        transform.postTranslate(viewWidth / 2 - (imageWidth / 2), viewHeight / 2 - (imageHeight / 2));
        invalidate();
    }

    // 自由比例
    boolean freeScale = true;
    // 按比例适配：wh 大于 0 为宽高比，小于 0 为自由比例；cutText 为以「:」分隔的两段文字
    public void fitToRatio(float wh, String cutText) {
        // freeScale decides whether the corner stretch scales each axis on its own (true) or both
        // together (false). Every call here first locks the ratio, and only a negative wh turns
        // free scaling back on, so a wh of exactly 0 gives the default layout with a locked ratio.
        freeScale = false;
        this.cutText = cutText;
        transform.reset();

        // 1. 原图宽 w、高 h
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();

        if (wh > 0) {
            float originalRatio = (float) w / h;
            //原图比例大于目标比例，则需要压缩宽度
            if (originalRatio > wh) {
                // Only one axis is stretched, so the frame takes ratio wh. Example: 600x400 (ratio
                // 1.5) with wh 1 scales y by (600/1)/400 = 1.5 to a 600x600 frame, while 400x600
                // with wh 1 takes the next branch and scales x by 600*1/400 = 1.5. Equal ratios
                // leave the matrix untouched.
                transform.postScale(1f, (w / wh) / h, w / 2, h / 2);
            } else {
                //原图比例小于目标比例，则需要压缩高度
                if (originalRatio < wh) {
                    transform.postScale((h * wh) / w, 1f, w / 2, h / 2);
                }
            }

            float[] values = new float[9];
            transform.getValues(values);

            // 左上角 [0,0]
            float[] lt = new float[]{
                    values[0]*0 + values[1]*0 + values[2],
                    values[3]*0 + values[4]*0 + values[5]
            };
            // 右下角 [sourceBitmap.getWidth(), sourceBitmap.getHeight()]
            float[] rb = new float[]{
                    values[0]*sourceBitmap.getWidth() + values[1]*0 + values[2],
                    values[3]*0 + values[4]*sourceBitmap.getHeight() + values[5]
            };
            // 当前适配后的图片显示宽高
            float dispWidth = (int)(rb[0] - lt[0]);
            // The mapped size is truncated to whole pixels before the fit test.
            float dispHeight = (int)(rb[1] - lt[1]);

            // 可用空间
            float screenWidth = viewWidth;
            float screenHeight = viewHeight;

            // 计算可完全容纳该图的缩放比例
            float scale = 1f;
            // Only a frame larger than the area is shrunk, by the tighter of the two axis ratios;
            // the 0.7 factor is then applied in every case. Example: a 600x600 frame in a 1080x960
            // area fits, so it ends at 420x420.
            if (dispWidth > screenWidth || dispHeight > screenHeight) {
                // 只缩小，不放大
                scale = Math.min(screenWidth / dispWidth, screenHeight / dispHeight);
            }

            // 再额外缩小到 70%
            scale *= 0.7f;

            // Both scalings are about (w/2, h/2), which therefore stays fixed, so the translation
            // below centers the frame the same way setBitmap does.
            transform.postScale(scale, scale, w / 2, h / 2);

            // 4. 图片最终缩放后重新定位居中
            transform.postTranslate(viewWidth / 2 - w / 2, viewHeight / 2 - h / 2);

            invalidate();



        } else {
            if (wh < 0) {
                freeScale = true;
            }
            // Same default placement as setBitmap, without reloading the bitmap or the scale
            // limits.
            int imageWidth = sourceBitmap.getWidth();
            int imageHeight = sourceBitmap.getHeight();
            float scale = (minScale + maxScale) / 2.5f;
            transform.postScale(scale, scale, imageWidth / 2, imageHeight / 2);
            transform.postTranslate(viewWidth / 2 - (imageWidth / 2), viewHeight / 2 - (imageHeight / 2));
            invalidate();
        }

    }

    /*
     * 按资源 id 设置图片
     * @param resId 图片资源id
     */
    @Override
    public void setImageResource(int resId) {
        // Goes through setBitmap instead of the ImageView implementation, so the frame takes the
        // resource's size and no drawable is set on the view.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
        setBitmap(bitmap);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Redraws at once; the corner hit rects keep working either way because onDraw updates them
     * before the inEdit check.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Returns the live transform itself, so changes a caller makes to it move the frame on the
     * next draw. It replaces View's own getMatrix for every caller.
     */
    @Override
    public Matrix getMatrix() {
        return transform;
    }

    /**
     * Returns the label text, which fitToRatio may have replaced.
     */
    public String getCuttextname(){
        return cutText;
    }
}
