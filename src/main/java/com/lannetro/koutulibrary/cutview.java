/*
 * Lets the user erase strokes and trace lasso outlines over a copy of a bitmap fitted to the view,
 * then cuts the image down to each closed lasso. Touch events go from onTouchEvent to touchStart,
 * touchMove and touchUp, which push entries onto the cuts stack. Each entry is either a path with
 * its PaintFlag (an eraser stroke, a lasso segment or the lasso start circle) or a snapshot of
 * imageBitmap, its cut rectangle and the overall lasso path. onDraw replays eraser strokes over
 * imageBitmap, and undo and redo move entries between cuts and undoneCuts. For export,
 * getMatrixRealPath maps display-space paths into original-bitmap coordinates so that
 * getResouseBitmap can reapply the same strokes and masks at full resolution. setBitmap must come
 * before touch input, because onTouchEvent ignores events while imageBitmap is null.
 */
package com.lannetro.koutulibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Stack;

/**
 * 套索最小长度是500px,最小距离是200px
 */
public class cutview extends InterView {
    /**
     * Maximum straight-line distance, in pixels, between the lasso start point and a release point
     * for touchUp to close the lasso.
     */
    public static final int EFFECTIVE_DISTANCE = 200;
    /**
     * Minimum total traced lasso length, in pixels, for touchUp to close the lasso; both limits
     * must hold together.
     */
    public static final int EFFECTIVE_MOVE_DISTANCE =500;
    /**
     * Eraser moves shorter than this on both axes are dropped in touchMove, so small jitter does
     * not extend the curve.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Alpha that touchMove applies to the lasso trace paint on the first real move of a gesture.
     */
    private static final int TRACK_ALPHA = 100;
    /**
     * Undo stack with two entry shapes: first holds (path, paint) and second is null for a stroke,
     * or first is null and second holds (image before a cut, (cut rect, overall path)) for a
     * snapshot; every reader branches on which side is null.
     */
    private final Stack<Pair<Pair<Path, PaintFlag >, Pair<Bitmap, Pair<Rect, Path>>>> cuts = new Stack<>();
    /**
     * Redo stack, filled by undo and emptied by touchStart whenever a new gesture begins.
     */
    private final Stack<Pair<Pair<Path, PaintFlag >, Pair<Bitmap, Pair<Rect, Path>>>> undoneCuts = new Stack<>();
    private OperationListener operationListener;//抠图回调监听状态
    private DrawViewAction currentAction;//当前动作状态
    private Bitmap imageBitmap;//结合了所有橡皮擦和套索的图像。
    private Bitmap QuoteResourcesBitmap;//传入的原图
    private int QuoteResourcesBitmap_Width=0;//传入的原图宽度
    private int QuoteResourcesBitmap_Height=0;//传入的原图高度
    /**
     * Set by getPathBitmap to the lasso bounds padded by BlMaskFilRadius and clamped to the
     * bitmap; snapshots carry it so undo and redo can restore it.
     */
    private Rect mRealpathRectF;//记录最终路径的范围
    Path QuoteOverAllPath=new Path();//整体的抠图path。然后如果有相皮擦的path再单独走一遍
    private PaintFlag pathPaintEraser;//橡皮擦笔
    private PaintFlag mActionPaint,mLastActionPaint;//套索笔
    private PorterDuffXfermode mCutoutPorterMode;
    private Paint mPhotoPaint;
    private Paint mJubuPhotoPaint,mJuBuqqPaint,mJuBuEnlargePaint;
    /**
     * The lasso segment of one gesture; touchUp pushes it onto cuts, and touchStart gives each
     * lasso gesture a fresh instance.
     */
    private Path mCurrentPath;
    private Path livePath;
    Bitmap JubuBitmap=null;//放大镜的原图
    private boolean isActionTrackVisible = false;//套索痕迹是否可见
    private boolean isJuBuTouchUp=false;//可否放大
    private boolean isEnlargeVisible;//是否显示放大镜
    private float[] mDownPoint = new float[2];
    /**
     * mPathMeasure re-measures mRealPath before each length check; mUnPathMse measures a popped
     * segment during undo.
     */
    private PathMeasure mPathMeasure,mUnPathMse;//路径长度测量
    /**
     * Platform touch slop in pixels, the least movement that counts as a lasso drag.
     */
    private int mMinDistance;
    /**
     * mStartCutoutPoint is where the current lasso began; mLastCutoutPoint is the previous release
     * point, from which the next gesture continues the outline.
     */
    private float[] mStartCutoutPoint,mLastCutoutPoint;
    /**
     * Reset on ACTION_DOWN and set once the first move past the slop has started or extended the
     * lasso.
     */
    private boolean isMoved;
    /**
     * mRealPath holds the whole lasso outline across gestures and becomes the cut mask when
     * closed; circlePath_start is the marker circle at its start.
     */
    private Path mRealPath,circlePath_start;
    Canvas canvas_Jubu;
    /**
     * Overlay of the same size as the resized image, made in resizeBitmap; touchUp draws the
     * closing line on it and clearTS wipes it.
     */
    private Bitmap mCutoutBitmap;
    private float pathX,pathY;
    private float ooCircle=15;//套索起始点的圆的半径
    private float BlMaskFilRadius=3;//抠图的边缘保护范围
    private Bitmap mJuBuEnlargeBgBitmap;
    private PorterDuffXfermode mEnlargePorterMode;
    /**
     * Side of the square magnifier, view width divided by Enalgesizewidth; a 1080 px wide view
     * with 4 gives 270.
     */
    private int mEnlargeSize;
    /**
     *  放大镜的倍率参数决定图片有多大
     *  值越大看到的区域将越小
     */
    int Enalgesizewidth=4;
    /**
     * Latest touch position, read by drawJuBuEnlarge to place the magnified area.
     */
    private float[] mMovePoint = new float[2];
    private View loadingModal;//加载中进度条
    private Context context;
    Paint manual_clear_paint,auto_clear_paint;

    /**
     * Context is stored before init runs because init reads the touch slop and a color resource
     * through it.
     */
    public cutview(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        init();
    }

    public void setAction(DrawViewAction action) {
        currentAction = action;
    }
    /**
     * Resets both stacks, paths and buttons and recycles the working image and overlay; since
     * imageBitmap becomes null, onTouchEvent ignores input until setBitmap is called again.
     */
    public void ClearAllInit(){
        undoneCuts.clear();
        cuts.clear();
        recycleBitmap(imageBitmap);
        recycleBitmap(mCutoutBitmap);
        imageBitmap=null;
        mCutoutBitmap=null;
        mRealpathRectF=null;
        JubuBitmap=null;
        livePath.reset();
        mRealPath.reset();
        mCurrentPath.reset();
        circlePath_start.reset();
        // Points the measure at the emptied path so later length checks read 0 and treat the next
        // lasso as new.
        mPathMeasure.setPath(mRealPath, false);
        QuoteOverAllPath.reset();
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
    }
    //看当前是否画过 解锁像素点
    public boolean RealCutImageHaveXiangPiCha() {
        // True when any stroke entry in cuts carries the eraser flag; snapshot entries, lasso
        // segments and start circles are skipped. getResouseBitmap uses it to decide whether the
        // original needs redrawing.
        boolean ishave_cut = false;
        Iterator<Pair<Pair<Path, PaintFlag>, Pair<Bitmap, Pair<Rect, Path>>>> iterator = cuts.iterator();
        while (iterator.hasNext()) {
            Pair<Pair<Path, PaintFlag>, Pair<Bitmap, Pair<Rect, Path>>> next = iterator.next();
// 这个first内只有四种情况：
// 1：==null【此时second存储的是原图】；
// 2：有值且状态等于Paint_TaoSuoLuJing，
// 3：有值且状态等于Paint_TaoSuoStartCircle
// 4：有值且状态等于Paint_MANUAL_CLEAR(这一步才是判断什么时候该开启合成)
            if (next.first==null)continue;
            PaintFlag.PaintEnum mPainitEnum = next.first.second.mPainitEnum;
            if (mPainitEnum==PaintFlag.PaintEnum.Paint_TaoSuoLuJing)continue;
            else if (mPainitEnum==PaintFlag.PaintEnum.Paint_TaoSuoStartCircle)continue;
            else if (mPainitEnum==PaintFlag.PaintEnum.Paint_MANUAL_CLEAR) {
                ishave_cut = true;
                break;
            }
        }
        return ishave_cut;
    }
    /**
     * Builds the eraser, lasso trace, start-circle and photo paints and the path state; the
     * PaintFlag tags set here are what onDraw, undo and getResouseBitmap branch on.
     */
    @Override
    public void init() {
        livePath = new Path();
        //橡皮擦画笔
        pathPaintEraser = new PaintFlag(PaintFlag.PaintEnum.Paint_MANUAL_CLEAR);
        pathPaintEraser.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaintEraser.setDither(true);
        pathPaintEraser.setColor(Color.TRANSPARENT);
        // With the CLEAR mode an eraser stroke zeroes the pixels it covers, so the transparent
        // color does not matter.
        pathPaintEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        pathPaintEraser.setStyle(Paint.Style.STROKE);
        pathPaintEraser.setStrokeJoin(Paint.Join.ROUND);
        pathPaintEraser.setStrokeCap(Paint.Cap.ROUND);
        // Default eraser width; setStrokeWidth swaps in a new paint rather than changing this one.
        pathPaintEraser.setStrokeWidth(50f);
        //套索套痕迹画笔
        mActionPaint = new PaintFlag(PaintFlag.PaintEnum.Paint_TaoSuoLuJing);
        mActionPaint.setDither(true);
        mActionPaint.setAntiAlias(true);
        mActionPaint.setStyle(Paint.Style.STROKE);
        mActionPaint.setColor(Color.RED);
        mActionPaint.setStrokeWidth(15f);
        mActionPaint.setStrokeCap(Paint.Cap.ROUND);
        mActionPaint.setStrokeJoin(Paint.Join.ROUND);
        //套索起始点圆圈画笔
        mLastActionPaint = new PaintFlag(PaintFlag.PaintEnum.Paint_TaoSuoStartCircle);
        mLastActionPaint.setDither(true);
        mLastActionPaint.setAntiAlias(true);
        mLastActionPaint.setStyle(Paint.Style.STROKE);
        mLastActionPaint.setColor(Color.BLUE);
        mLastActionPaint.setStrokeWidth(10f);
        mLastActionPaint.setStrokeCap(Paint.Cap.ROUND);
        mLastActionPaint.setStrokeJoin(Paint.Join.ROUND);
        //抠图合并模式  dst与src相交舍弃src，不相交舍弃dst。
        mCutoutPorterMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        //画笔相关。
        mCurrentPath = new Path();
        mRealPath = new Path();;
        circlePath_start=new Path();
        // Measure starts on mCurrentPath but is re-pointed at mRealPath before every length check.
        mPathMeasure = new PathMeasure(mCurrentPath, false);
        mMinDistance = ViewConfiguration.get(context).getScaledTouchSlop();
        mStartCutoutPoint = new float[2];
        mLastCutoutPoint = new float[2];
        mPhotoPaint = new Paint();
        mPhotoPaint.setDither(true);
        mPhotoPaint.setAntiAlias(true);
        mPhotoPaint.setStyle(Paint.Style.FILL);

        // Fill paints that preview the eraser size in the magnifier: alpha 180 at the magnifier
        // center and, from the copy below, 126 at the finger.
        manual_clear_paint = new Paint();
        manual_clear_paint.setStyle(Paint.Style.FILL);
        manual_clear_paint.setColor(context.getResources().getColor(R.color.sticker_mesh));
        manual_clear_paint.setAlpha(180);

        auto_clear_paint = new Paint(manual_clear_paint);
        auto_clear_paint.setAlpha(126);
    }
    /**
     *  初始化放大镜相关
     */
    private void initJuBuEnlarge() {
        isJuBuTouchUp=false;
        isEnlargeVisible=true;
        mEnlargePorterMode=new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mJuBuqqPaint=new Paint();
        mJuBuqqPaint.setDither(true);
        mJuBuqqPaint.setAntiAlias(true);
        mJuBuqqPaint.setStyle(Paint.Style.STROKE);
        mJuBuqqPaint.setColor(Color.WHITE);
        mJuBuqqPaint.setStrokeWidth(1f);
        mJuBuqqPaint.setStrokeCap(Paint.Cap.ROUND);
        mJuBuqqPaint.setStrokeJoin(Paint.Join.ROUND);

        // 初始化放大镜背景画刷
        mJuBuEnlargePaint = CheckerboardDrawable.create().getPaint();

        //  初始化放大区域画刷
        mJubuPhotoPaint = new Paint();
        mJubuPhotoPaint.setDither(true);
        mJubuPhotoPaint.setAntiAlias(true);
        mJubuPhotoPaint.setStyle(Paint.Style.FILL);

        // 放大镜窗口大小
        mEnlargeSize = getWidth()/Enalgesizewidth;

        // 初始化放大镜背景图, 此后如果未修改，此背景图可一直为使用状态
        if (mJuBuEnlargeBgBitmap != null) {
            mJuBuEnlargeBgBitmap.recycle();
            mJuBuEnlargeBgBitmap = null;
        }
        // An opaque square used only as the destination shape for SRC_IN in drawJuBuEnlarge, so
        // the composite shows only inside it.
        Bitmap enlargeBgBitmap = Bitmap.createBitmap(mEnlargeSize, mEnlargeSize, Bitmap.Config.RGB_565);
        Canvas canvas;
        canvas = new Canvas(enlargeBgBitmap);
        canvas.drawRect(0, 0, mEnlargeSize, mEnlargeSize, new Paint(Paint.ANTI_ALIAS_FLAG));
        mJuBuEnlargeBgBitmap = enlargeBgBitmap;
    }
    /**
     * Records the start point and empties the redo stack, since a new gesture ends the redo
     * history; a lasso gesture gets a fresh segment path and shows the trace overlay, and an
     * eraser gesture starts livePath here.
     */
    private void touchStart(float x, float y) {
        pathX = x;
        pathY = y;
        //新的操作开始后清空重做栈
        undoneCuts.clear();
        redoButton.setEnabled(false);
        isActionTrackVisible = false;
        if (currentAction == DrawViewAction.CUTQQ) {
            mDownPoint[0] = x;
            mDownPoint[1] = y;
            // A new instance is needed because the previous segment object is still held by an
            // entry on cuts.
            mCurrentPath = new Path();
            isActionTrackVisible = true;
        }else livePath.moveTo(x, y);//橡皮擦
        invalidate();
    }
    //手指移动
    private void touchMove(float x, float y) {
        if (currentAction == DrawViewAction.MANUAL_CLEAR) {
            float dx = Math.abs(x - pathX);
            float dy = Math.abs(y - pathY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // The previous point is the control point and the midpoint is the end, which
                // smooths the stroke; from (0,0) to a touch at (10,0) the curve ends at (5,0).
                livePath.quadTo(pathX, pathY, (x + pathX) / 2, (y + pathY) / 2);
                pathX = x;
                pathY = y;
            }
        } else if (currentAction == DrawViewAction.CUTQQ) {
            // On the first move of a gesture, motion below the slop on both axes returns without
            // recording, so a tap does not start a lasso.
            if (!isMoved){
                mActionPaint.setAlpha(TRACK_ALPHA);
                int dx = (int)Math.abs(x - mDownPoint[0]);
                int dy = (int)Math.abs(y - mDownPoint[1]);
                if(dx < mMinDistance && dy < mMinDistance){
                    return;
                }
                mPathMeasure.setPath(mRealPath, false);
                // An empty or already closed outline means a new lasso: both paths restart here,
                // the start point is kept and a start-circle entry is pushed; otherwise the
                // gesture continues from the previous release point with a straight line, joining
                // separate gestures into one outline.
                if (mPathMeasure.getLength() == 0 || mPathMeasure.isClosed()) {
                    mRealPath.reset();
                    mRealPath.moveTo(x, y);
                    mCurrentPath.reset();
                    mCurrentPath.moveTo(x, y);
                    mStartCutoutPoint = new float[]{x, y};
                    //在起始点画个圈
                    circlePath_start.reset();
                    circlePath_start.addCircle(x,y,ooCircle,Path.Direction.CW);
                    // The entry holds the shared circlePath_start object, so its later reset also
                    // empties what this entry refers to.
                    cuts.push(new Pair<>(new Pair<>(circlePath_start, mLastActionPaint), null));
                } else {
                    mRealPath.lineTo(x, y);
                    mCurrentPath.moveTo(mLastCutoutPoint[0], mLastCutoutPoint[1]);
                    mCurrentPath.lineTo(x, y);
                }
                isMoved = true;
            } else {
                // Once the gesture is moving, every point is appended to both the full outline and
                // this gesture's segment.
                mRealPath.lineTo(x, y);//挨个画。mRealPath会存储所有的
                mCurrentPath.lineTo(x, y);//清空画。
            }
        }
    }
    /**
     * Eraser release finishes the stroke at the last accepted point, pushes it and replaces
     * livePath so the pushed path stays as drawn; lasso release pushes the segment and tests
     * whether the outline closes.
     */
    private void touchUp(float x, float y) {
        if (currentAction == DrawViewAction.MANUAL_CLEAR) {
            livePath.lineTo(pathX, pathY);
            cuts.push(new Pair<>(new Pair<>(livePath, pathPaintEraser), null));
            livePath = new Path();
            undoButton.setEnabled(true);
        } else if (currentAction == DrawViewAction.CUTQQ) {
            mPathMeasure.setPath(mRealPath, false);
            int dx = (int)Math.abs(x - mDownPoint[0]);
            int dy = (int)Math.abs(y - mDownPoint[1]);
            // A release within the slop, with no lasso in progress, records nothing, so a single
            // tap leaves no segment.
            if((mPathMeasure.getLength() == 0 || mPathMeasure.isClosed())
                    && dx < mMinDistance && dy < mMinDistance){
                Log.i("logg","处理第一次点击射线问题---一次画圆也会出现==0的问题");
                return;}
            mRealPath.lineTo(x, y);//挨个画。mRealPath会存储所有的
            // A gesture that never passed the slop has an empty segment, so it is started from the
            // previous release point.
            if (!isMoved) mCurrentPath.moveTo(mLastCutoutPoint[0], mLastCutoutPoint[1]);
            mCurrentPath.lineTo(x, y);//清空画。
            undoButton.setEnabled(true);
            cuts.push(new Pair<>(new Pair<>(mCurrentPath, mActionPaint), null));//挨个放入然后循环画
            mPathMeasure.setPath(mRealPath, false);
            float length = mPathMeasure.getLength();
            double spacing=getPointDistance(mStartCutoutPoint, new float[]{x, y});
            // For example, length 800 and a release 150 px from the start closes the lasso; length
            // 400 does not, and the listener receives the length and distance instead.
            boolean inter=(length>EFFECTIVE_MOVE_DISTANCE&&spacing<EFFECTIVE_DISTANCE);
            if (inter) {
                // 画线闭合；
                mRealPath.close();
                // 剪切图片； 获得初始点的坐标，第一个蓝色色点
                final float[] downPoint = mStartCutoutPoint;
                // Draws the closing line from the release point back to the start on the overlay
                // with the start-circle paint.
                final Path mstartCicle_last=new Path();mstartCicle_last.moveTo(x, y); mstartCicle_last.lineTo(downPoint[0], downPoint[1]);
                final Canvas canvas = new Canvas(mCutoutBitmap);
                canvas.save();
                //画最后一条线。
                canvas.drawPath(mstartCicle_last, mLastActionPaint);
                canvas.restore();
                // The Runnable is run at once on the calling thread, so the cut is finished before
                // the listener call below.
                new Runnable() {@Override public void run() {
                    // Snapshot of the current image, rect and a copy of the overall path is pushed
                    // before the image is replaced, so undo can restore the pre-cut state; the old
                    // bitmap stays referenced by it.
                    cuts.push(new Pair<>(null, new Pair<>(imageBitmap, new Pair<>(mRealpathRectF, new Path(QuoteOverAllPath)))));//保存当前状态，供撤销使用
                    // ==================图片处理
                    Bitmap showBitmap = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Bitmap pathBitmap = getPathBitmap();
                    Canvas canvas = new Canvas(showBitmap);
                    mPhotoPaint.setXfermode(null);
                    // The image is drawn first and the blurred mask second with DST_IN, so pixels
                    // outside the lasso turn transparent and the edge fades over about
                    // BlMaskFilRadius pixels.
                    canvas.drawBitmap(imageBitmap, 0, 0, mPhotoPaint);
                    mPhotoPaint.setXfermode(mCutoutPorterMode);
                    canvas.drawBitmap(pathBitmap, 0, 0, mPhotoPaint);
                    mPhotoPaint.setXfermode(null);
                    recycleBitmap(pathBitmap);
                    imageBitmap = showBitmap;//结果图像
                    //存储当前的整体抠图path--用于原图查询时的范围
                    QuoteOverAllPath.reset();QuoteOverAllPath.addPath(mRealPath);
                    // Clears the outline so the next move starts a new lasso.
                    clearTS();
                    postInvalidate();
                }}.run();
                // After a closed cut the listener receives (0,0).
                if (operationListener != null)operationListener.onchanecuttitle(0,0);
            } else {if (operationListener != null)operationListener.onchanecuttitle(length,(float)spacing);}
            // Stored so the next gesture continues the outline from this release point.
            mLastCutoutPoint[0] = x;
            mLastCutoutPoint[1] = y;
            Log.i("logg","弹起位置=="+mLastCutoutPoint[0]+"---"+mLastCutoutPoint[1]);
        }
    }
    /**
     * Euclidean distance; (0,0) to (3,4) gives 5.
     */
    private double getPointDistance(float[] PointA, float[] PointB){
        double distance=Math.sqrt(Math.pow(PointB[0]-PointA[0], 2)+Math.pow(PointB[1]-PointA[1], 2));
        return distance;
    }
    //生成套索路径的遮罩图，并记录路径范围（含边缘保护）
    private Bitmap getPathBitmap(){
        // Mask of the image size; the path is filled with an opaque default paint, blurred when
        // the radius is positive.
        Bitmap pathbitmap=Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas pathCanvas=new Canvas(pathbitmap);
        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        if(BlMaskFilRadius>0)paint.setMaskFilter(new BlurMaskFilter(BlMaskFilRadius, BlurMaskFilter.Blur.NORMAL));
        pathCanvas.drawPath(mRealPath,paint);
        RectF ovFRect=new RectF();
        mRealPath.computeBounds(ovFRect, true);
        // Bounds are padded by the blur radius and clamped: with radius 3, a left edge at 2 stays
        // 0, and a right edge at 500 on a 1080 px bitmap becomes 503.
        int LEFT=0;int TOP=0;int RIGHT=(int)ovFRect.right;int BOTTOM=(int)ovFRect.bottom;
        if(ovFRect.left-BlMaskFilRadius>0)LEFT=(int)(ovFRect.left-BlMaskFilRadius);
        if(ovFRect.top-BlMaskFilRadius>0)TOP=(int)(ovFRect.top-BlMaskFilRadius);
        if(ovFRect.right+BlMaskFilRadius<pathbitmap.getWidth())RIGHT=(int)(ovFRect.right+BlMaskFilRadius);
        else RIGHT=pathbitmap.getWidth();
        if(ovFRect.bottom+BlMaskFilRadius<pathbitmap.getHeight())BOTTOM=(int)(ovFRect.bottom+BlMaskFilRadius);
        else BOTTOM=pathbitmap.getHeight();
        // The rectangle is stored as a side effect and is read later through getmRealpathRect.
        mRealpathRectF=null;
        mRealpathRectF=new Rect(LEFT, TOP, RIGHT, BOTTOM);
        return pathbitmap;
    }
    /**
     * Empties the lasso outline, segment and start circle and wipes the overlay; entries already
     * on cuts stay.
     */
    public void clearTS(){//清除套索记录
        mRealPath.reset();
        mCurrentPath.reset();
        circlePath_start.reset();
        mPathMeasure.setPath(mRealPath, false);
        if (mCutoutBitmap != null){//套索起始点清空
            Canvas cutoutbitmapcvs = new Canvas(mCutoutBitmap);
            cutoutbitmapcvs.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        isActionTrackVisible = false;
    }
    /**
     * Draws imageBitmap, replays the remaining stroke entries from cuts in push order, then the
     * live eraser stroke or the lasso overlay, and the magnifier last so it sits on top.
     */
    @Override
    public void onDraw(Canvas canvas, Paint bgpaint) {
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, 0, 0, bgpaint);
            for (Pair<Pair<Path, PaintFlag>, Pair<Bitmap, Pair<Rect, Path>>> pathPaintFlagPair : cuts) {//挨个走
                // Snapshots, start circles and lasso segments are skipped, so only the other
                // stroke entries, such as eraser strokes, are replayed here.
                if (pathPaintFlagPair.first != null&&pathPaintFlagPair.first.second.mPainitEnum!= PaintFlag.PaintEnum.Paint_TaoSuoStartCircle) {
                    if (pathPaintFlagPair.first.second.mPainitEnum== PaintFlag.PaintEnum.Paint_TaoSuoLuJing)continue;
                    canvas.drawPath(pathPaintFlagPair.first.first, pathPaintFlagPair.first.second);
                }
            }
            //存在时------画橡皮擦
            if (currentAction == DrawViewAction.MANUAL_CLEAR) {
                canvas.drawPath(livePath, pathPaintEraser);
            }
            //存在时------套索
            if (currentAction == DrawViewAction.CUTQQ) {
                // The overlay appears only while isActionTrackVisible holds, which touchStart sets
                // for a lasso and clearTS clears.
                if (mCutoutBitmap!=null&&isActionTrackVisible){
                    canvas.drawBitmap(mCutoutBitmap, 0, 0, null);
                    canvas.drawPath(circlePath_start, mLastActionPaint);
                    canvas.drawPath(mRealPath, mActionPaint);
                }
            }
//           放大区域显示
            drawJuBuEnlarge(canvas);
        }
    }

    /**
     *  绘制放大镜
     * @param canvas 画布
     */
    private void drawJuBuEnlarge(Canvas canvas) {
        // Draws only while the finger is down, the magnifier is enabled and its background exists.
        if (!isEnlargeVisible||mJuBuEnlargeBgBitmap == null||!isJuBuTouchUp)return;
        //放大镜放大区域绘制
        float margin = mEnlargeSize * 1.2f;
        // The magnifier sits at the top left unless the finger is within 1.2 squares of that
        // corner; with a 270 px square the margin is 324, so a touch at (100,200) moves it to x =
        // width − 270.
        boolean isLeft = mMovePoint[0] < margin && mMovePoint[1] < margin;
        float reviseStartX;
        int offsetX = isLeft ? getWidth() - mEnlargeSize : 0;
        float centerX = offsetX + mEnlargeSize / 2;
        float centerY = mEnlargeSize / 2;
        // These offsets shift the full composite at 1:1 so the finger point lands at the magnifier
        // center; with center (135,135) and finger (400,600) the bitmap is drawn at (−265,−465).
        float zoomIncrementX = centerX - mMovePoint[0];
        float zoomIncrementY = mEnlargeSize / 2 - mMovePoint[1];
        reviseStartX = offsetX;
        //  2.1 画放大区域背景图
        canvas.drawRect(reviseStartX, 0, reviseStartX + mEnlargeSize, mEnlargeSize, mJuBuEnlargePaint);
        //  2.2 显示放大的区域
        Bitmap resutbitmap =getEnlargeResultBitmap();
        // The layer keeps SRC_IN confined to the square just drawn instead of the rest of the
        // canvas.
        int alphaLayerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        mJubuPhotoPaint.setXfermode(null);
        canvas.drawBitmap(mJuBuEnlargeBgBitmap, reviseStartX, 0, mJubuPhotoPaint);
        mJubuPhotoPaint.setXfermode(mEnlargePorterMode);
        canvas.drawBitmap(resutbitmap, zoomIncrementX, zoomIncrementY, mJubuPhotoPaint);
        mJubuPhotoPaint.setXfermode(null);
        canvas.restoreToCount(alphaLayerId);
        //白色边框
        mJuBuqqPaint.setColor(Color.WHITE);mJuBuqqPaint.setStrokeWidth(1);
        canvas.drawRect(reviseStartX, 0, reviseStartX+mEnlargeSize, mEnlargeSize, mJuBuqqPaint);
        //蓝色
        mJuBuqqPaint.setColor(Color.BLUE);mJuBuqqPaint.setStrokeWidth(5);
        // Blue ring of start-circle radius marking the finger position at the magnifier center.
        canvas.drawCircle(centerX, centerY, ooCircle, mJuBuqqPaint);
        //==================
        if (currentAction==DrawViewAction.MANUAL_CLEAR){
            // Eraser-size preview circles, one at the magnifier center and one at the finger.
            canvas.drawCircle(centerX, centerY, pathPaintEraser.getStrokeWidth() / 2, manual_clear_paint);
            canvas.drawCircle(mMovePoint[0], mMovePoint[1], pathPaintEraser.getStrokeWidth() / 2, auto_clear_paint);
        }
    }

    /**
     * Reuses one full-size buffer across frames and creates it again when ClearAllInit has dropped
     * it; each call clears it and redraws the image, eraser strokes, start circles, the live
     * stroke and the lasso outline.
     */
    private Bitmap getEnlargeResultBitmap() {
        if (JubuBitmap==null||canvas_Jubu==null) {
            JubuBitmap=Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas_Jubu=new Canvas();  }
        canvas_Jubu.setBitmap(JubuBitmap);
        canvas_Jubu.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas_Jubu.drawBitmap(imageBitmap, 0, 0, null);
        for (Pair<Pair<Path, PaintFlag>, Pair<Bitmap, Pair<Rect, Path>>> pathPaintFlagPair : cuts) {
            if (pathPaintFlagPair.first == null)continue;
            PaintFlag.PaintEnum mPainitEnum = pathPaintFlagPair.first.second.mPainitEnum;
            if (mPainitEnum ==PaintFlag.PaintEnum.Paint_MANUAL_CLEAR||mPainitEnum== PaintFlag.PaintEnum.Paint_TaoSuoStartCircle)
                canvas_Jubu.drawPath(pathPaintFlagPair.first.first, pathPaintFlagPair.first.second);
        }
        canvas_Jubu.drawPath(livePath, pathPaintEraser);
        canvas_Jubu.drawPath(mRealPath, mActionPaint);
        return JubuBitmap;
    }
    @Override
    public Boolean onTouchEvent(MotionEvent event) {
        if (imageBitmap == null || !(currentAction == DrawViewAction.MANUAL_CLEAR
                || currentAction == DrawViewAction.CUTQQ)) {
            return null;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                // The magnifier shows from finger down until finger up.
                isJuBuTouchUp = true;
                //设置开始点位置
                mMovePoint[0] = event.getX();
                mMovePoint[1] = event.getY();
                touchStart(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                isJuBuTouchUp=false;
                touchUp(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                mMovePoint[0] = event.getX();
                mMovePoint[1] = event.getY();
                touchMove(event.getX(), event.getY());
                invalidate();
                return true;
        }
        return null;
    }
    /**
     * Keeps the original bitmap and its size for export, then resizeBitmap replaces imageBitmap
     * with a fitted copy; the magnifier is set up afterwards so it reads the view width.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        QuoteResourcesBitmap_Width=bitmap.getWidth();QuoteResourcesBitmap_Height=bitmap.getHeight();
        QuoteResourcesBitmap= bitmap;
        resizeBitmap(getWidth(), getHeight());
        initJuBuEnlarge();
    }

    /**
     * Needs a positive view size; otherwise imageBitmap stays the original and no overlay bitmap
     * is made.
     */
    private void resizeBitmap(int w, int h) {
        Log.i("logg","resizeBitmap-------?" + "width=="+w+";height=="+h);
        if (w > 0 && h > 0 && imageBitmap != null) {
            imageBitmap = BitmapUtility.getBgResizedBitmap(imageBitmap, w, h);
            imageBitmap.setHasAlpha(true);
            mCutoutBitmap = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            invalidate();
        }
    }

    public void setEnlargeVisible(boolean enlargeVisible) {
        isEnlargeVisible = enlargeVisible;
    }
    @Override
    public void undo() {
        if (cuts.size()>0){
            Pair<Pair<Path, PaintFlag >, Pair<Bitmap, Pair<Rect, Path>>> da=cuts.pop();

            if (da.second!=null){
                undoneCuts.push(new Pair<>(null, new Pair<>(imageBitmap, new Pair<>(mRealpathRectF, new Path(QuoteOverAllPath))))); //保存当前状态，供重做使用
                imageBitmap=da.second.first;mRealpathRectF=da.second.second.first;QuoteOverAllPath=da.second.second.second;
            }else {
                if (da.first!=null) {
                    PaintFlag.PaintEnum mmm = da.first.second.mPainitEnum;
                    if (mmm== PaintFlag.PaintEnum.Paint_TaoSuoLuJing) {
                        Log.i("logg","撤销path操作");
                        mPathMeasure.setPath(mRealPath, false);
                        float length = mPathMeasure.getLength();
                        if (mUnPathMse == null) {
                            mUnPathMse = new PathMeasure(da.first.first, false);
                        } else {
                            mUnPathMse.setPath(da.first.first, false);
                        }
                        float v = mUnPathMse.getLength();
                        Path destPath = new Path();
                        // For example, an outline of 900 px and a popped segment of 300 px keeps
                        // the first 600 px.
                        float l = length - v;
                        Log.i("logg","长度=="+l);
                        if (l >= 0) {
                            mPathMeasure.getSegment(0, l, destPath, true);
                            mRealPath = destPath;
                            mPathMeasure.setPath(mRealPath, false);
                            float length1 = mPathMeasure.getLength();
                            float[] pos = new float[2];
                            float[] tan = new float[2];
                            // Position at the full trimmed length is the new end point, from which
                            // the next gesture will continue.
                            mPathMeasure.getPosTan(length1, pos, tan);
                            mLastCutoutPoint[0] = pos[0];
                            mLastCutoutPoint[1] = pos[1];
                            Log.i("logg","撤销后最后一点的位置=="+pos[0]+"--"+pos[1]) ;
                        } else {
                            // When the popped segment is longer than what remains, the outline
                            // becomes empty.
                            mRealPath = new Path();
                        }
                    } else if (mmm== PaintFlag.PaintEnum.Paint_TaoSuoStartCircle) {
                        circlePath_start.reset();
                    }
                    else {undoneCuts.push(da);}
                }
            }
            if (cuts.isEmpty())//撤销栈为空时禁用撤销按钮
            {
                Log.i("logg","撤销为空了");
                undoButton.setEnabled(false);
            }
            redoButton.setEnabled(true);
            invalidate();
        }
    }
    /**
     * A snapshot entry swaps the current image, rect and path back onto cuts before restoring the
     * popped state; a stroke entry goes straight back onto cuts.
     */
    @Override
    public void redo() {
        if (undoneCuts.size()>0){
            Pair<Pair<Path, PaintFlag >, Pair<Bitmap, Pair<Rect, Path>>> da=undoneCuts.pop();
            if (da.second!=null){
                cuts.push(new Pair<>(null, new Pair<>(imageBitmap, new Pair<>(mRealpathRectF, new Path(QuoteOverAllPath)))));
                imageBitmap=da.second.first;
                mRealpathRectF=da.second.second.first;
                QuoteOverAllPath=da.second.second.second;
            }else {
                cuts.push(da);
            }
            if (undoneCuts.isEmpty())redoButton.setEnabled(false);
            undoButton.setEnabled(true);
            invalidate();
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
    public void setLoadingModal(View loadingModal) {
        this.loadingModal = loadingModal;
    }
    public DrawViewAction getCurrentAction() {
        return currentAction;
    }
    public boolean isEnlargeVisible() {
        return isEnlargeVisible;
    }
    public Paint getStrokeWidthPaint() {return pathPaintEraser; }
    /**
     * The new PaintFlag is a separate object, so this width change leaves the paint held by
     * strokes already on cuts untouched.
     */
    public void setStrokeWidth(float mw){
        pathPaintEraser=new PaintFlag(PaintFlag.PaintEnum.Paint_MANUAL_CLEAR,pathPaintEraser);
        pathPaintEraser.setStrokeWidth(mw);

    }
    public Paint getmActionPaint() {
        return mActionPaint;
    }
    /**
     * Renders the current onDraw output at view size, with a null background paint.
     */
    public Bitmap getCreateBitmap(){
        Bitmap cutoutBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cutoutcanvs = new Canvas(cutoutBitmap);
        this.onDraw(cutoutcanvs, null);
        return cutoutBitmap;
    }
    //原图相对于显示尺寸的x、y缩放比例
    private float[] getQuoteResBgscalxy(){
        int[] viewmaxsize = BitmapUtility.getViewMaxSize(QuoteResourcesBitmap_Width, QuoteResourcesBitmap_Height, imageBitmap.getWidth(), imageBitmap.getHeight());
        float scacx=(float)QuoteResourcesBitmap_Width/(float)viewmaxsize[0];
        float scacy=(float) QuoteResourcesBitmap_Height/(float)viewmaxsize[1];
        return new float[]{scacx,scacy};
    }
    //把显示坐标下的Path映射到原图坐标
    public Path getMatrixRealPath(Path SrcPath){
        // Returns null before setBitmap, after ClearAllInit, or for a null or empty path.
        if (QuoteResourcesBitmap_Width<=0||QuoteResourcesBitmap_Height<=0||imageBitmap==null)return null;
        if (SrcPath==null||SrcPath.isEmpty())return null;
        Path realPath=new Path();
        Matrix mmatrix = new Matrix();
        int[] viewmaxsize = BitmapUtility.getViewMaxSize(QuoteResourcesBitmap_Width, QuoteResourcesBitmap_Height, imageBitmap.getWidth(), imageBitmap.getHeight());
        float scacx=(float)QuoteResourcesBitmap_Width/(float)viewmaxsize[0];
        float scacy=(float) QuoteResourcesBitmap_Height/(float)viewmaxsize[1];
        mmatrix.postTranslate(-(imageBitmap.getWidth()-viewmaxsize[0])/2, -(imageBitmap.getHeight()-viewmaxsize[1])/2);
        mmatrix.postScale(scacx, scacy);
        realPath.addPath(SrcPath, mmatrix);
        return realPath;
    }
    //查询原图的四边----------------------------------=============
    public Rect getMatrixRealRect(){//所有path的合并
        Path matrixRealPath = getMatrixRealPath(QuoteOverAllPath);
        if (matrixRealPath!=null&&QuoteResourcesBitmap_Width>0&&QuoteResourcesBitmap_Height>0){
            RectF ovFRect=new RectF();//相对于Path原点的范围四边【Path本来是相对坐标】
            matrixRealPath.computeBounds(ovFRect, true);
            Rect rect=new Rect();ovFRect.roundOut(rect);
            int LEFT=0;int TOP=0;int RIGHT=0;int BOTTOM=0;
            LEFT=rect.left<=0?0:rect.left;
            TOP=rect.top>0?rect.top:0;
            RIGHT=rect.right>=QuoteResourcesBitmap_Width?QuoteResourcesBitmap_Width:rect.right;
            BOTTOM=rect.bottom>=QuoteResourcesBitmap_Height?QuoteResourcesBitmap_Height:rect.bottom;
            return new Rect(LEFT, TOP, RIGHT, BOTTOM);
        }else return null;
    }
    //按套索的范围进行矩形筛选。查原图----------------------------------
    public bitmapRectBean getRealBItmap(@Nullable Uri ImageUri, boolean isCutOriginal){
        Rect mrr=null;
            Bitmap mmbmp=null;
        if (isCutOriginal){//扣原图时从原图中按路径截取
            mrr=getMatrixRealRect();
            // getResouseBitmap recycles the source it processes, so after one export with edits
            // the stored original is recycled and later calls depend on ImageUri.
            Bitmap mmbmptemp=getQuoteResourcesBitmap();
            if((mmbmptemp==null||mmbmptemp.isRecycled())&&ImageUri!=null)mmbmptemp= BitmapUtility.getNowUriBitmap(context,ImageUri);
            if (mmbmptemp!=null&&!mmbmptemp.isRecycled()){
                mmbmp=getResouseBitmap(mmbmptemp);
                if (mmbmp==null){
                    mrr=getmRealpathRect();
                    mmbmp=getCreateBitmap();
                }
            }else {
                mrr=getmRealpathRect();
                mmbmp=getCreateBitmap();
            }

        }else {
            mrr=getmRealpathRect();
            mmbmp=getCreateBitmap();
        }
        bitmapRectBean bitmapRectBean = new bitmapRectBean();
        bitmapRectBean.mbitmap=mmbmp;
        bitmapRectBean.mrect=mrr;
        return bitmapRectBean;
    }
    /**
     * Pairs an exported bitmap with its crop rect; the rect may be null when no lasso has been
     * cut.
     */
    public class bitmapRectBean {
        public Bitmap mbitmap;
        public Rect mrect;
    }
    //在原图上应用橡皮擦和套索效果
    public Bitmap getResouseBitmap(Bitmap srcbitmap){
        boolean haveXiangCha = RealCutImageHaveXiangPiCha();
        boolean havecut=(QuoteOverAllPath!=null&&!QuoteOverAllPath.isEmpty());
        if (!havecut&&!haveXiangCha)return srcbitmap;//如果没有扣图效果直接返回原图
        // ==================图片处理
        Bitmap showBitmap = Bitmap.createBitmap(QuoteResourcesBitmap_Width, QuoteResourcesBitmap_Height, Bitmap.Config.ARGB_8888);
        //在原图上画进去
        Canvas canvas = new Canvas(showBitmap);
        mPhotoPaint.setXfermode(null);
        canvas.drawBitmap(srcbitmap, 0, 0, mPhotoPaint);
        //如果有橡皮擦相皮擦=====================
        float[] quoteResBgscalxy = getQuoteResBgscalxy();
        //笔宽按较大的缩放比例放大，比例无效时为-1
        float mjbf;
        // Stroke width scales by the larger ratio, so a 50 px eraser at ratio 3.7 draws 185 px; −1
        // marks an invalid ratio and keeps the width.
        if (quoteResBgscalxy[0]>0&&quoteResBgscalxy[1]>0) mjbf=quoteResBgscalxy[0]>quoteResBgscalxy[1]?quoteResBgscalxy[0]:quoteResBgscalxy[1];
        else mjbf=-1;
        for (Pair<Pair<Path, PaintFlag >, Pair<Bitmap, Pair<Rect, Path>>> cut : cuts) {
            if (cut.first != null){
                PaintFlag.PaintEnum mPainitEnum = cut.first.second.mPainitEnum;
                if (mPainitEnum!= PaintFlag.PaintEnum.Paint_TaoSuoLuJing&&
                        mPainitEnum!= PaintFlag.PaintEnum.Paint_TaoSuoStartCircle&&
                        cut.first.first != null) {
                    Path mRealPath1 = getMatrixRealPath(cut.first.first);
                    if (mjbf!=-1){
                        float strokeWidth = cut.first.second.getStrokeWidth();
                        cut.first.second.setStrokeWidth(strokeWidth*mjbf);
                        canvas.drawPath(mRealPath1, cut.first.second);
                        // The width is restored right away because the same paint object is shared
                        // with the on-screen stroke entries.
                        cut.first.second.setStrokeWidth(strokeWidth);
                    }else canvas.drawPath(mRealPath1, cut.first.second);
                }
                continue;
            }
//          如果有扣图效果
            if (!(cut.second.second.second==null||cut.second.second.second.isEmpty())) {//Path不空的时候
                // 去除不用的区域
                Path mRealPath1 = getMatrixRealPath(cut.second.second.second);
                Bitmap showBitmap2 = Bitmap.createBitmap(QuoteResourcesBitmap_Width,QuoteResourcesBitmap_Height, Bitmap.Config.ARGB_8888);
                Canvas canvas2 = new Canvas(showBitmap2);
                Paint mmPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas2.drawPath(mRealPath1, mmPaint);
                // 将没用取的区域放置在原图上
                mPhotoPaint.setXfermode(mCutoutPorterMode);
                canvas.drawBitmap(showBitmap2, 0, 0, mPhotoPaint);
                mPhotoPaint.setXfermode(null);
                recycleBitmap(showBitmap2);
            }
        }
        if (havecut){
             // 去除不用的区域
            Bitmap showBitmap2 = Bitmap.createBitmap(QuoteResourcesBitmap_Width,QuoteResourcesBitmap_Height, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(showBitmap2);
            //防锯齿的画笔
            Paint mmPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
            if(BlMaskFilRadius>0)mmPaint.setMaskFilter(new BlurMaskFilter(BlMaskFilRadius, BlurMaskFilter.Blur.NORMAL));
            // 去除不用的区域
            Path getQuoteResPath= getMatrixRealPath(QuoteOverAllPath);
            canvas2.drawPath(getQuoteResPath, mmPaint);
            // 将没用取的区域放置在原图上
            mPhotoPaint.setXfermode(mCutoutPorterMode);
            canvas.drawBitmap(showBitmap2, 0, 0, mPhotoPaint);
            mPhotoPaint.setXfermode(null);
        }
        // srcbitmap is recycled here, so callers must not draw it afterwards.
        srcbitmap.recycle();
        return showBitmap;
    }
    //原图查询--进行矩形裁切
    public Bitmap getRectCutBitmap(Rect rect,Bitmap bitmap){
        if (rect!=null) {
            int x1=rect.left;//截取的左点
            int y1=rect.top;//截取的上点
            int x2=rect.right-rect.left;//截取的宽度
            int y2=rect.bottom-rect.top;//截取的高度
            if (x1>=0&&y1>=0&&x1+x2<=bitmap.getWidth()&&y1+y2<=bitmap.getHeight()){
                bitmap=Bitmap.createBitmap(bitmap,x1,y1,x2,y2);
            }
        }else Log.i("logg","RealpathRectF==null----不需要裁剪");
        return bitmap;
    }
    //获得原图size
    public int[] getResouseBitmapWH(){
        if (QuoteResourcesBitmap_Width>0&&QuoteResourcesBitmap_Height>0)
            return new int[]{QuoteResourcesBitmap_Width,QuoteResourcesBitmap_Height};
        else return null;
    }
    //获得原图到显示size距离
    public int[] getAtBgBitmapWH(){
        if (QuoteResourcesBitmap_Width>0&&QuoteResourcesBitmap_Height>0&&imageBitmap!=null)
            return BitmapUtility.getViewMaxSize(QuoteResourcesBitmap_Width, QuoteResourcesBitmap_Height, imageBitmap.getWidth(), imageBitmap.getHeight());
        else return null;
    }
    //设置回调状态
    public void setBgChangeTitleClickListener(OperationListener listener){
        operationListener =listener;
    }
    /**
     * Width and height of the overall lasso in original coordinates, truncated to int; {0,0} when
     * there is no lasso.
     */
    public int[] geAtRealBitmapWH(){
        int[] wh=new int[2];
        Path matrixRealPath = getMatrixRealPath(QuoteOverAllPath);//映射到原图坐标的整体抠图path
        if (matrixRealPath!=null){
            RectF ovFRect=new RectF();//相对于Path原点的范围四边【path相对坐标】
            matrixRealPath.computeBounds(ovFRect, true);//矩形不做处理
            wh[0]=(int)(ovFRect.right-ovFRect.left);wh[1]=(int)(ovFRect.bottom-ovFRect.top);
        }
        return wh;
    }
    public float getBlMaskFilRadius() {
        return BlMaskFilRadius;
    }
    /**
     * Values of 0 or less skip the blur in getPathBitmap and getResouseBitmap.
     */
    public void setBlMaskFilRadius(float blMaskFilRadius) {
        BlMaskFilRadius = blMaskFilRadius;
    }
    /**
     * Read only in initJuBuEnlarge, so it applies from the next setBitmap; 0 causes an
     * ArithmeticException there.
     */
    public void setEnalgesizewidth(int enalgesizewidth) {
        Enalgesizewidth = enalgesizewidth;
    }
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }
    public Bitmap getQuoteResourcesBitmap() {
        return QuoteResourcesBitmap;
    }
    public Rect getmRealpathRect() {
        return mRealpathRectF;
    }
    /**
     * onTouchEvent handles only MANUAL_CLEAR and CUTQQ; ZOOM makes it return null.
     */
    public enum DrawViewAction {
        MANUAL_CLEAR, CUTQQ, ZOOM
    }
    //状态回调监听
    public interface OperationListener {
        void onchanecuttitle(float distance,float xp);
        void onbgClick();
    }

}
