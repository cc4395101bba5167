/*
 * Shows a block of text from a myTextEdit as a sticker that can be moved, scaled and rotated.
 * setBitmap lays the text out with StaticLayout, builds a blank bitmap and an optional background
 * at that size, sets the scale limits and places the sticker centred at a middle scale. One Matrix
 * holds the whole placement. onDraw maps the box corners through it to draw the text and to place
 * four corner handles, and it refreshes their hit rectangles on every draw. On ACTION_DOWN,
 * onTouchEvent uses those rectangles to choose resize/rotate, a handle callback or a drag, then
 * changes the same matrix on ACTION_MOVE. setBitmap must run before touches reach the drag check,
 * because isInBitmap reads the bitmap it creates; until then onDraw skips everything.
 */
package com.lannetro.fonttext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.StaticLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

/**
 * Events go out through TextEditListener, and the show-time fields are only stored and returned.
 */
public class TextStickerView_leap extends baseView {

    /**
     * At 1.0 this factor leaves the icon sizes and the small-text minimum scale unchanged.
     */
    private static final float BITMAP_SCALE = 1.0f;
    /**
     * Half the diagonal of the unscaled bitmap, e.g. 250 for a 300x400 bitmap; the finger-to-mid
     * distance divided by this value estimates the current scale.
     */
    private double halfDiagonalLength;
    /**
     * Angle in degrees from the mapped top-left corner to the finger, taken at the previous resize
     * step.
     */
    private float lastRotateDegree;
    /**
     * Finger distance from mid at the last accepted scale step; it stays unchanged while the scale
     * is clamped.
     */
    private float lastLength;
    private DisplayMetrics dm;
    /**
     * Set on a DOWN over the resize handle; cleared on UP/CANCEL, or when the scale is clamped and
     * the finger has left the handle area.
     */
    private boolean isInResize = false;
    /**
     * The only record of the sticker's position, scale and rotation; it maps bitmap-space points
     * to view coordinates.
     */
    private Matrix matrix = new Matrix();
    private Paint localPaint;
    Context context;
    /**
     * Size of the working area, used for the scale limits and for initial centring.
     */
    private int mScreenwidth;
    private int mScreenHeight;
    private  int widthscreen=0;
    private  int heightscreen=0;
    /**
     * Screen-space rectangles of the four handles, recomputed in each onDraw and read by
     * onTouchEvent on the next touch.
     */
    private Rect dst_delete;
    private Rect dst_resize;
    private Rect dst_flipV;
    private Rect dst_top;
    private Bitmap flipVBitmap;
    private Bitmap resizeBitmap;
    private int resizeBitmapWidth;
    private int resizeBitmapHeight;
    private int deleteBitmapHeight;
    private int deleteBitmapWidth;
    private int flipVBitmapWidth;
    private int flipVBitmapHeight;
    private int topBitmapWidth;
    private int topBitmapHeight;
    private Bitmap deleteBitmap;
    private Bitmap topBitmap;
    /**
     * Previous finger position, used for drag deltas.
     */
    private float lastX;
    private float lastY;
    /**
     * True while a drag that started inside the text box is in progress.
     */
    private boolean isInSide;
    private Paint borderPaint;
    /**
     * Pivot for rotation and scaling, set on the resize DOWN.
     */
    private PointF mid = new PointF();
    private static final String TAG = "logg";
    /**
     * These defaults are overwritten by initBitmaps on every setBitmap.
     */
    private float MIN_SCALE = 0.5f;
    private float MAX_SCALE = 1.2f;
    /**
     * MAX_SCALE is this factor times the fit scale, and setBitmap divides it back out for the
     * starting scale.
     */
    private float Multiple_Scale=2f; //文字最大缩放倍数
    private float oringinWidth = 0f;
    private boolean isHorizonMirror = false;
    private float starttimeshow = 0;
    private float endtimeshow = 0;
    private float Savestarttime_baoliu=0;//暂存
    private float Saveendtime_baoliu=0;
    private TextEditListener mTextEditListener;
    /**
     * Fill-text layout; staticLayout_miaobian is the stroke layout drawn under it, or null when
     * the stroke is off.
     */
    private StaticLayout staticLayout;
    private StaticLayout staticLayout_miaobian;
    /**
     * Has its origin at 0,0 and is sized to the layout plus padding; it sets the size of the
     * background and of mBitmap.
     */
    Rect textRect;
    /**
     * Largest gap in milliseconds between two taps inside the text that still counts as a double
     * tap.
     */
    private final long doubleClickTimeLimit=200;
    /**
     * Time of the tap that opened the double-tap window; the second tap does not reset it.
     */
    private long preClicktime;
    /**
     * Background drawn under the text through the same matrix; null when the background is off.
     */
    Bitmap TxetBgbitmap;
    myTextEdit mytextedit;

    /**
     * A widthscreen of 0 makes init use the display metrics instead of the given area.
     */
    public TextStickerView_leap(Context context, ViewType viewType, int widthscreen,int heightscreen) {
        super(context, viewType);
        this.context = context;
        this.widthscreen = widthscreen;  //屏幕宽
        this.heightscreen = heightscreen; //指定区域的高
        init();
    }

    /**
     * Multiplies by scaledDensity, e.g. 16sp at 3.0 gives 48px.
     */
    private float convertSpToPx(float sp) {
        return sp * this.context.getResources().getDisplayMetrics().scaledDensity
                ;
    }

    public void setTextEditListener(TextEditListener mTextEditListener) {
        this.mTextEditListener = mTextEditListener;
    }

    /**
     * Each callback receives this view. onTouch follows every handled event; the others come from
     * specific handles or a double tap.
     */
    public interface TextEditListener {
        void onTouch(TextStickerView_leap textView);

        void onEditText(TextStickerView_leap textView);

        void onTime(TextStickerView_leap textView);

        void onDelete(TextStickerView_leap textView);

        void onTop(TextStickerView_leap textView);
    }

    /**
     * Distance from the first pointer to mid. Because mid sits halfway between the top-left corner
     * and the resize touch, this is about half the displayed diagonal.
     */
    private float diagonalLength(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - mid.x, event.getY(0) - mid.y);
    }

    /**
     * localPaint draws the 4px outline; borderPaint fills the half-transparent circles behind the
     * icons.
     */
    private void init() {
        dst_delete = new Rect();
        dst_resize = new Rect();
        dst_flipV = new Rect();
        dst_top = new Rect();
        localPaint = new Paint();
        localPaint.setColor(getResources().getColor(R.color.balck_bt));
        localPaint.setAntiAlias(true);
        localPaint.setDither(true);
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setStrokeWidth(4f);
        //初始化边框
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAlpha(128);
        // Fallback is the full display width and half its height, e.g. 1080x2340 gives 1080x1170.
        if(widthscreen!=0){
            mScreenwidth = widthscreen;
            mScreenHeight = heightscreen;
        }else {
            dm = getResources().getDisplayMetrics();
            mScreenwidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels/2;
        }
        bitmappaint = new Paint();
        bitmappaint.setAntiAlias(true);
    }

    /**
     * Computes the scale limits from the current mBitmap, so it must run after that bitmap is
     * created; it also decodes the four handle icons and records their sizes.
     */
    private void initBitmaps() {
        if (mBitmap.getWidth() >= mBitmap.getHeight()) { //todo 最小范围 文字宽度小于屏幕宽度的8分之一时候
            // The minimum lets the longer side shrink to one eighth of the area width (integer
            // division). With width 1080 and a 540px-wide bitmap the limit is 135/540 = 0.25;
            // sides under 135px get a minimum of 1.
            if (mBitmap.getWidth() < mScreenwidth / 8) {
                MIN_SCALE = BITMAP_SCALE;
            } else {
                MIN_SCALE = BITMAP_SCALE * ((mScreenwidth / 8) * 1.0f / mBitmap.getWidth());
            }
        } else {
            if (mBitmap.getHeight() < mScreenwidth / 8) {
                MIN_SCALE = BITMAP_SCALE;
            } else {
                MIN_SCALE = BITMAP_SCALE * ((mScreenwidth / 8) * 1.0f / mBitmap.getHeight());
            }
        }
        //todo 最大范围
        int[] viewSizes = BitmapUtility.getViewMaxSize(mBitmap.getWidth(), mBitmap.getHeight(), mScreenwidth, mScreenHeight);
        // Ratios of the size returned by getViewMaxSize to the bitmap size on each axis.
        float scale1 = viewSizes[0] * 1.0f / mBitmap.getWidth();
        float scale2 = viewSizes[1] * 1.0f / mBitmap.getHeight();
        // The smaller ratio is used so both axes fit, e.g. 540x100 against 1080x540 gives 2 and
        // 5.4, so MAX_SCALE = 2 * 2 = 4.
        if (scale1 > scale2) {
            MAX_SCALE = Multiple_Scale * scale2;
        } else {
            MAX_SCALE =Multiple_Scale * scale1;
        }

        topBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_dh_leap);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
        flipVBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_edit_leap);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);

        deleteBitmapWidth = (int) (deleteBitmap.getWidth() * BITMAP_SCALE);
        deleteBitmapHeight = (int) (deleteBitmap.getHeight() * BITMAP_SCALE);
        resizeBitmapWidth = (int) (resizeBitmap.getWidth() * BITMAP_SCALE);
        resizeBitmapHeight = (int) (resizeBitmap.getHeight() * BITMAP_SCALE);
        flipVBitmapWidth = (int) (flipVBitmap.getWidth() * BITMAP_SCALE);
        flipVBitmapHeight = (int) (flipVBitmap.getHeight() * BITMAP_SCALE);
        topBitmapWidth = (int) (topBitmap.getWidth() * BITMAP_SCALE);
        topBitmapHeight = (int) (topBitmap.getHeight() * BITMAP_SCALE);
    }

    /**
     * Maps the corners with the affine entries value[0..5], ignoring the perspective row. The
     * arrays go round the quad (TL, TR, BR, BL) because pointInRect needs consecutive corners.
     */
    private boolean isInBitmap(MotionEvent event) {
        float[] value = new float[9];
        matrix.getValues(value);
        float point_lt_x = value[0] * 0 + value[1] * 0 + value[2];
        float point_lt_y = value[3] * 0 + value[4] * 0 + value[5];
        float point_rt_x = value[0] * mBitmap.getWidth() + value[1] * 0 + value[2];
        float point_rt_y = value[3] * mBitmap.getWidth() + value[4] * 0 + value[5];
        float point_lb_x = value[0] * 0 + value[1] * mBitmap.getHeight() + value[2];
        float point_lb_y = value[3] * 0 + value[4] * mBitmap.getHeight() + value[5];
        float point_rb_x = value[0] * mBitmap.getWidth() + value[1] * mBitmap.getHeight() + value[2];
        float point_rb_y = value[3] * mBitmap.getWidth() + value[4] * mBitmap.getHeight() + value[5];

        float pointa_x = point_lt_x;
        float pointb_x = point_rt_x;
        float pointc_x = point_rb_x;
        float pointd_x = point_lb_x;

        float pointa_y = point_lt_y;
        float pointb_y = point_rt_y;
        float pointc_y = point_rb_y;
        float pointd_y = point_lb_y;

        float[] xx = new float[4];
        float[] yy = new float[4];
        xx[0] = pointa_x;
        xx[1] = pointb_x;
        xx[2] = pointc_x;
        xx[3] = pointd_x;

        yy[0] = pointa_y;
        yy[1] = pointb_y;
        yy[2] = pointc_y;
        yy[3] = pointd_y;
        return pointInRect(xx, yy, event.getX(0), event.getY(0));

    }

    /**
     * a..d are the side lengths and e..h the distances from the point to each corner. Heron's
     * formula gives the areas of the four triangles joining the point to each side; their sum
     * equals the box area a*b only when the point is inside. For a 100x50 box and its centre, the
     * areas are 1250 each and sum to 5000 = a*b, so the point is inside. The tolerance is 0.5
     * square pixels.
     */
    private boolean pointInRect(float[] xx, float[] yy, float x, float y) {
        double a = Math.hypot(xx[0] - xx[1], yy[0] - yy[1]);
        double b = Math.hypot(xx[1] - xx[2], yy[1] - yy[2]);
        double c = Math.hypot(xx[3] - xx[2], yy[3] - yy[2]);
        double d = Math.hypot(xx[0] - xx[3], yy[0] - yy[3]);
        double e = Math.hypot(x - xx[0], y - yy[0]);
        double f = Math.hypot(x - xx[1], y - yy[1]);
        double g = Math.hypot(x - xx[2], y - yy[2]);
        double h = Math.hypot(x - xx[3], y - yy[3]);
        double i = (a + e + f) / 2;
        double j = (b + f + g) / 2;
        double k = (c + g + h) / 2;
        double l = (d + h + e) / 2;
        double m = a * b;
        double S = Math.sqrt((i * (i - a) * (i - e) * (i - f))) + Math.sqrt((j * (j - b) * (j - f) * (j - g)))
                + Math.sqrt((k * (k - c) * (k - g) * (k - h))) + Math.sqrt((l * (l - d) * (l - h) * (l - e)));
        return Math.abs(m - S) < 0.5;
    }

    private void setDiagonalLength() {
        halfDiagonalLength = Math.hypot(mBitmap.getWidth(), mBitmap.getHeight()) / 2;
    }

    /**
     * Edges count as inside.
     */
    private boolean isInButton(MotionEvent event, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
        if (event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom) {
            return true;
        }
        return false;
    }

    /**
     * The resize target is the icon rectangle grown by 20px on each side, so it is easier to hit
     * than the other handles.
     */
    private boolean isInResize(MotionEvent event) {
        int left = dst_resize.left - 20;
        int right = dst_resize.right + 20;
        int top = dst_resize.top - 20;
        int bottom = dst_resize.bottom + 20;
        if (event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom) {
            return true;
        }
        return false;
    }

    /**
     * Midpoint of the mapped top-left and bottom-right corners, i.e. the centre of the box.
     */
    private void midDiagonalPoint(PointF point) {
        float[] value = new float[9];
        matrix.getValues(value);
        float x1 = value[0] * 0 + value[1] * 0 + value[2];
        float y1 = value[3] * 0 + value[4] * 0 + value[5];
        float x3 = value[0] * mBitmap.getWidth() + value[1] * mBitmap.getHeight() + value[2];
        float y3 = value[3] * mBitmap.getWidth() + value[4] * mBitmap.getHeight() + value[5];
        point.set((x1 + x3) / 2, (y1 + y3) / 2);
    }

    /**
     * Midpoint of the mapped top-left corner and the finger. With the finger on the bottom-right
     * handle this is roughly the box centre, and it serves as the pivot.
     */
    private void midPointToStartPoint(MotionEvent event) {
        Log.i(TAG, "midPointToStartPoint---------------");
        float[] value = new float[9];
        matrix.getValues(value);
        float x = value[0] * 0 + value[1] * 0 + value[2];
        float y = value[3] * 0 + value[4] * 0 + value[5];
        float x1 = x + event.getX(0);
        float y1 = y +event.getY(0);
        mid.set(x1 / 2, y1 / 2);
    }

    /**
     * atan2 of the vector from the mapped top-left corner to the finger, in degrees within
     * -180..180.
     */
    private float rotationToStartPoint(MotionEvent event) {
        float[] value = new float[9];
        matrix.getValues(value);
        float x = value[0] * 0 + value[1] * 0 + value[2];
        float y = value[3] * 0 + value[4] * 0 + value[5];
        double x1 = x;
        double x2 = event.getX(0);
        double y1 = y;
        double y2 = event.getY(0);
        //x方向的位移
        double diagonalDx = x2 - x1;
        //y方向的位移
        double diagonalDy = y2 - y1;
        double radian = Math.atan2(diagonalDy, diagonalDx);
        return (float) Math.toDegrees(radian);
    }

    @Override
    public Paint getBitmappaint() {
        return bitmappaint;
    }

    public float getEndtimeshow() {
        return endtimeshow;
    }

    /**
     * Overrides View.getMatrix and returns the live sticker matrix, so a caller that changes it
     * moves the drawn text.
     */
    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Returns the live pivot object, not a copy.
     */
    public PointF getMid() {
        return mid;
    }

    public myTextEdit getMytextedit() {
        return mytextedit;
    }

    public float getSaveendtime_baoliu() {
        return Saveendtime_baoliu;
    }

    public float getSavestarttime_baoliu() {
        return Savestarttime_baoliu;
    }

    public float getStarttimeshow() {
        return starttimeshow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            float[] value = new float[9];
            matrix.getValues(value);
            // Corners mapped through the matrix: (x1,y1) top-left, (x2,y2) top-right, (x3,y3)
            // bottom-left, (x4,y4) bottom-right.
            float x1 = value[0] * 0 + value[1] * 0 + value[2];
            float y1 = value[3] * 0 + value[4] * 0 + value[5];

            float x2 = value[0] * mBitmap.getWidth() + value[1] * 0 + value[2];
            float y2 = value[3] * mBitmap.getWidth() + value[4] * 0 + value[5];

            float x3 = value[0] * 0 + value[1] * mBitmap.getHeight() + value[2];
            float y3 = value[3] * 0 + value[4] * mBitmap.getHeight() + value[5];

            float x4 = value[0] * mBitmap.getWidth() + value[1] * mBitmap.getHeight() + value[2];
            float y4 = value[3] * mBitmap.getWidth() + value[4] * mBitmap.getHeight() + value[5];

            canvas.save();
            // The background goes first so the blank mBitmap and then the text land over it.
            if (TxetBgbitmap != null) {
                canvas.drawBitmap(TxetBgbitmap, matrix, bitmappaint);
            }
            canvas.drawBitmap(mBitmap, matrix, bitmappaint);
            //delete图片的显示范围
            dst_delete.left = (int) (x2 - deleteBitmapWidth / 2);
            // Each handle rectangle is centred on a corner: delete top-right, resize bottom-right,
            // flipV bottom-left, top at top-left. The integer halving makes a 45px icon span 44px.
            dst_delete.right = (int) (x2 + deleteBitmapWidth / 2);
            dst_delete.top = (int) (y2 - deleteBitmapHeight / 2);
            dst_delete.bottom = (int) (y2 + deleteBitmapHeight / 2);
            //resize图片的显示范围
            dst_resize.left = (int) (x4 - resizeBitmapWidth / 2);
            dst_resize.right = (int) (x4 + resizeBitmapWidth / 2);
            dst_resize.top = (int) (y4 - resizeBitmapHeight / 2);
            dst_resize.bottom = (int) (y4 + resizeBitmapHeight / 2);

            //flipV图片的显示范围
            dst_flipV.left = (int) (x3 - flipVBitmapWidth / 2);
            dst_flipV.right = (int) (x3 + flipVBitmapWidth / 2);
            dst_flipV.top = (int) (y3 - flipVBitmapHeight / 2);
            dst_flipV.bottom = (int) (y3 + flipVBitmapHeight / 2);
            //top图片的显示范围
            dst_top.left = (int) (x1 - topBitmapWidth / 2);
            dst_top.right = (int) (x1 + topBitmapWidth / 2);
            dst_top.top = (int) (y1 - topBitmapHeight / 2);
            dst_top.bottom = (int) (y1 + topBitmapHeight / 2);

            // Only the outline and icons depend on isInEdit. The hit rectangles above are updated
            // either way, and onTouchEvent does not check isInEdit for the handles.
            if (isInEdit) {
                canvas.drawLine(x1, y1, x2, y2, localPaint);
                canvas.drawLine(x2, y2, x4, y4, localPaint);
                canvas.drawLine(x3, y3, x4, y4, localPaint);
                canvas.drawLine(x3, y3, x1, y1, localPaint);
                float center_x = (dst_delete.left + dst_delete.right) / 2;
                float center_y = (dst_delete.top + dst_delete.bottom) / 2;
                // The circle radius is half the icon's larger side.
                canvas.drawCircle(center_x, center_y, deleteBitmapWidth > deleteBitmapHeight ? deleteBitmapWidth / 2 : deleteBitmapHeight / 2, borderPaint);
                float center_x1 = (dst_resize.left + dst_resize.right) / 2;
                float center_y1 = (dst_resize.top + dst_resize.bottom) / 2;
                canvas.drawCircle(center_x1, center_y1, resizeBitmapWidth > resizeBitmapHeight ? resizeBitmapWidth / 2 : resizeBitmapHeight / 2, borderPaint);
                float center_x2 = (dst_flipV.left + dst_flipV.right) / 2;
                float center_y2 = (dst_flipV.top + dst_flipV.bottom) / 2;
                canvas.drawCircle(center_x2, center_y2, flipVBitmapWidth > flipVBitmapHeight ? flipVBitmapWidth / 2 : flipVBitmapHeight / 2, borderPaint);
                float center_x3 = (dst_top.left + dst_top.right) / 2;
                float center_y3 = (dst_top.top + dst_top.bottom) / 2;
                canvas.drawCircle(center_x3, center_y3, topBitmapWidth > topBitmapHeight ? topBitmapWidth / 2 : topBitmapHeight / 2, borderPaint);
                canvas.drawBitmap(deleteBitmap, null, dst_delete, null);
                canvas.drawBitmap(resizeBitmap, null, dst_resize, null);
                canvas.drawBitmap(flipVBitmap, null, dst_flipV, null);
                canvas.drawBitmap(topBitmap, null, dst_top, null);
            }
            canvas.restore();

            //todo 绘制缩放移动 描边
            canvas.save();
            // Shares the sticker transform, then centres the layout inside textRect: 10+10 px of
            // horizontal padding shifts it 10px.
            canvas.concat(matrix);
            canvas.translate((textRect.width() - staticLayout.getWidth()) / 2, (textRect.height() - staticLayout.getHeight()) / 2);
            // The stroke is drawn first so the fill text covers its inner half.
            if (staticLayout_miaobian != null) {
                staticLayout_miaobian.draw(canvas);
            }
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handlerResult = true;
        switch (MotionEventCompat.getActionMasked(event)) {
            //手指触屏事件
            case MotionEvent.ACTION_DOWN:
                // Resize is checked first, so its enlarged area wins over the text body. The
                // angle, then mid, then the length are captured, so lastLength is measured from
                // the new pivot.
                if (isInResize(event)) {
                    isInResize = true;
                    lastRotateDegree = rotationToStartPoint(event);

                    midPointToStartPoint(event);
                    lastLength = diagonalLength(event);
                } else if (isInButton(event, dst_flipV)) {
                    if (mTextEditListener != null) {
                        mTextEditListener.onTime(this);
                    }
                } else if (isInButton(event, dst_top)) {
                    // Moves this view above its siblings in the parent.
                    bringToFront();

                    if (mTextEditListener != null) {
                        mTextEditListener.onTop(this);
                    }
                } else if (isInBitmap(event)) {
                    isInSide = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);


                    // A tap more than 200ms after preClicktime starts a new window; a tap within
                    // it counts as a double tap.
                    long currentTime  = System.currentTimeMillis();
                    Log.d("logg",""+ (currentTime-preClicktime));
                    if (currentTime-preClicktime>doubleClickTimeLimit){
                        preClicktime = currentTime;
                    }else {
                        // The edit callback fires only while in edit mode.
                        if(isInEdit){
                            if (mTextEditListener != null && mTextEditListener != null) {
                                mTextEditListener.onEditText(this);
                            }
                        }

                    }

                } else if (isInButton(event, dst_delete)) {
                    // Reached only when the touch missed the text box, since isInBitmap is checked
                    // first.
                    if (mTextEditListener != null) {
                        mTextEditListener.onDelete(this);
                    }
                } else {
                    // Touches on nothing are left for views underneath.
                    handlerResult = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isInResize) {

                    // The angle is measured from a corner that stays put until the matrix turns. A
                    // finger turning δ about mid changes that angle by about δ/2, so the delta is
                    // doubled. The angle is re-read after the rotation.
                    matrix.postRotate((rotationToStartPoint(event) - lastRotateDegree) * 2, mid.x, mid.y);
                    lastRotateDegree = rotationToStartPoint(event);
                    // Ratio of the new finger distance to the last accepted one; above 1 grows the
                    // sticker.
                    float fX = diagonalLength(event) / lastLength;

                    // Clamps once the estimated scale passes a limit in the direction of motion,
                    // e.g. halfDiagonal 250, MAX 4: a distance of 1000 while growing keeps fX at
                    // 1. Moving back the other way is still allowed.
                    if (diagonalLength(event) / halfDiagonalLength <= MIN_SCALE && fX < 1 || diagonalLength(event) / halfDiagonalLength >= MAX_SCALE && fX > 1) {
                        fX = 1;
                        // Leaving the enlarged handle area while clamped ends the resize until the
                        // next DOWN.
                        if (!isInResize(event)) {
                            isInResize = false;
                        }
                    } else {
                        lastLength = diagonalLength(event);
                    }
                    // Scales about mid; fX = 1 leaves the size unchanged.
                    matrix.postScale(fX, fX, mid.x, mid.y);
                    invalidate();
                } else if (isInSide) {
                    final float moveX = event.getX(0);
                    final float moveY = event.getY(0);
                    // Drags by the finger delta since the last MOVE.
                    matrix.postTranslate(moveX - lastX, moveY - lastY);
                    lastX = moveX;
                    lastY = moveY;
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both modes end with the gesture.
                isInResize = false;
                isInSide = false;
                break;
            default:
                break;
        }

        // onTouch also fires for MOVE and UP events, since handlerResult stays true for them.
        if(handlerResult){
            if (mTextEditListener != null) {
                mTextEditListener.onTouch(this);
            }
        }
        return handlerResult;
    }

    /**
     * Rebuilds everything from the editor's current text and styling, and resets any earlier
     * placement.
     */
    public void setBitmap(myTextEdit mytextedit) {
        matrix.reset();
        this.mytextedit = mytextedit;
        String mtext = mytextedit.getText().toString();
        textRect = new Rect();
        int textLineWidth = 0;
        // Single-line text is measured directly; otherwise the widest line sets the layout width.
        if (!mtext.contains("\n")) {
            textLineWidth = (int) (mytextedit.getPaint().measureText(mtext));
        } else {
            String[] arr_Text = mtext.split("\n");
            String maxtext = "";
            int p = 0;
            // Keeps the first of equally wide lines.
            for (int k = 1; k < arr_Text.length; k++) {
                if (mytextedit.getPaint().measureText(arr_Text[p]) < mytextedit.getPaint().measureText(arr_Text[k])) {
                    p = k;
                }
            }
            // split drops trailing empty strings, so text "\n" yields an empty array; "" is then
            // used and the width becomes 0 + 1.
            maxtext = arr_Text.length > 0 ? arr_Text[p] : "";
            textLineWidth = (int) mytextedit.getPaint().measureText(maxtext);
        }

        // The int cast truncates the measured width; the extra pixel keeps the widest line from
        // wrapping.
        textLineWidth+=1;
        Logger.i("textLinewidth=="+textLineWidth);
         staticLayout = new StaticLayout(mtext, mytextedit.getPaint(), textLineWidth, mytextedit.getLayout().getAlignment(), mytextedit.getLineSpacingMultiplier(), mytextedit.getLineSpacingExtra(), true);
        // The layout size plus padding on each axis gives the box size.
        textRect.right = staticLayout.getWidth() + mytextedit.getPaddingStart()+mytextedit.getPaddingEnd();

        textRect.bottom = staticLayout.getHeight() + mytextedit.getPaddingTop()+mytextedit.getPaddingBottom();

        //todo 模板
        if (mytextedit.isOpenBg()) {
            // The mask drawable is stretched over the whole box; without a mask the box is filled
            // with the background colour.
            TxetBgbitmap = Bitmap.createBitmap(textRect.width(), textRect.height(), Bitmap.Config.ARGB_8888);
            Canvas tempcanvas = new Canvas(TxetBgbitmap);
            tempcanvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            if (mytextedit.getMask() != null) {
                mytextedit.getMask().setBounds(0, 0, textRect.width(), textRect.height());
                mytextedit.getMask().draw(tempcanvas);
            } else {
                tempcanvas.drawColor(mytextedit.getBgColor());
            }
        } else {
            TxetBgbitmap = null;
        }

        if (mytextedit.isOpenMiaobian()) {
             // The stroke uses the border text's paint but the width measured with the fill paint.
             staticLayout_miaobian = new StaticLayout(mtext, mytextedit.getBorderText().getPaint(), textLineWidth, mytextedit.getBorderText().getLayout().getAlignment(), mytextedit.getBorderText().getLineSpacingMultiplier(), mytextedit.getBorderText().getLineSpacingExtra(), true);

        } else {
            staticLayout_miaobian = null;
        }

        // A blank transparent bitmap whose size drives hit testing, handle placement and the scale
        // limits; the text itself is drawn from the layouts.
        mBitmap = Bitmap.createBitmap(textRect.width(), textRect.height(), Bitmap.Config.ARGB_8888);
        // Both calls read mBitmap's size, so they must follow its creation.
        setDiagonalLength();
        initBitmaps();
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        oringinWidth = w; //添加文字的初始宽度
        // Midway between the minimum and the fit scale, e.g. MIN 0.5 and MAX 4 give (0.5 + 2) / 2
        // = 1.25.
        float scale = (MIN_SCALE + MAX_SCALE / Multiple_Scale) / 2;///todo 显示比例
        matrix.postScale(scale, scale, w / 2, h / 2);
        // Scaling about (w/2, h/2) keeps that point fixed; the translation then moves it to the
        // centre of the area.
        matrix.postTranslate(mScreenwidth / 2 - w / 2, mScreenHeight / 2 - h / 2);

        invalidate();
    }


    /**
     * Only stored; it does not affect drawing or touch handling here.
     */
    public void setEndtimeshow(float endtimeshow) {
        this.endtimeshow = endtimeshow;
    }

    //是否可编辑
    @Override
    public void setInEdit(boolean isInEdit) {
        // Redraws so the outline and handles appear or disappear.
        this.isInEdit = isInEdit;
        invalidate();
    }

    /**
     * Stored for callers only; no redraw.
     */
    public void setSaveendtime_baoliu(float saveendtime_baoliu) {
        Saveendtime_baoliu = saveendtime_baoliu;
    }

    /**
     * Stored for callers only; no redraw.
     */
    public void setSavestarttime_baoliu(float savestarttime_baoliu) {
        Savestarttime_baoliu = savestarttime_baoliu;
    }

    /**
     * Only stored; it does not affect drawing or touch handling here.
     */
    public void setStarttimeshow(float starttimeshow) {
        this.starttimeshow = starttimeshow;
    }
}
