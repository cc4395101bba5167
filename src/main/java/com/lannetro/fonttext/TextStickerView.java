/*
 * Renders a text block as a sticker that can be dragged, scaled and rotated, and passes taps on
 * its four corner icons to a listener. setBitmap measures the text of a myTextEdit and builds
 * StaticLayouts, an optional background bitmap and a blank mBitmap that sets the sticker's size.
 * It then seeds the shared matrix with a starting scale centred in the screen area. onDraw and
 * every hit test map the sticker's corners through that same matrix, so the icon rectangles
 * computed while drawing are the ones onTouchEvent tests against. Touch handling changes the
 * matrix by rotating and scaling about mid or by translating, then calls invalidate; setBitmap
 * must run before a touch reaches isInBitmap.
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
 * mBitmap, bitmappaint and isInEdit are inherited fields; this class only reads and assigns them.
 */
public class TextStickerView extends baseView {

    /**
     * Screen size passed by the caller; a width of 0 makes init fall back to display metrics.
     */
    private int widthscreen=0;
    private int heightscreen=0;
    private DisplayMetrics dm;
    private static final String TAG="logg";
    /**
     * Area the sticker is centred in and sized against, set once in init.
     */
    private int mScreenwidth;
    private int mScreenHeight;
    /**
     * Filled with the mask drawable or the background colour and drawn under the text with the
     * same matrix; null when the background is off.
     */
    Bitmap TxetBgbitmap;
    Context context;


    /**
     * Largest gap in milliseconds between two ACTION_DOWNs on the body for them to count as a
     * double tap.
     */
    private final long doubleClickTimeLimit=200;
    private long preClicktime;

    /**
     * 控制缩放倍数
     */
    private static final float BITMAP_SCALE = 1.0f;

    /**
     * 控制角度的点
     */
    private PointF mid = new PointF();

    /**
     * 是否可以缩放旋转
     */
    private boolean isInResize = false;

    /**
     * True from an ACTION_DOWN inside the transformed sticker until UP or CANCEL; while set,
     * ACTION_MOVE translates the matrix.
     */
    private boolean isInSide = false;

    /**
     * Maps sticker coordinates (0..width, 0..height) to screen coordinates; drawing, hit tests and
     * the rotate and scale maths all read it.
     */
    private Matrix matrix = new Matrix();

    /**
     * 记录图片在缩放旋转中的最小尺寸
     */
    private float MIN_SCALE = 0.5f;
    /**
     * 记录图片在缩放旋转中的最大尺寸
     */
    private float MAX_SCALE = 1.2f;

    /**
     * Multiplies the fit-to-screen ratio when MAX_SCALE is derived, and divides MAX_SCALE again
     * when the starting scale is chosen.
     */
    private float Multiple_Scale=2f;
    /**
     * 对角线长的一半
     */
    private double halfDiagonalLength;

    /**
     * 旋转拖动时，图片的最后一次缩放比例(相对于原始图片而言)
     */
    private float lastLength;

    /**
     * 旋转拖动时，记录图片被旋转的角度
     */
    private float lastRotateDegree;

    /**
     * 触屏拖动时，记录图片最后一次位置
     */
    private float lastX;
    private float lastY;

    /**
     * 删除,缩放,水平翻转和上下翻转的 Bitmap
     */
    private Bitmap deleteBitmap;
    private Bitmap resizeBitmap;
    private Bitmap flipVBitmap;
    private Bitmap topBitmap;

    /**
     * 删除,缩放,水平翻转和上下翻转的 Bitmap的宽高
     */
    private int deleteBitmapWidth;
    private int deleteBitmapHeight;
    private int resizeBitmapWidth;
    private int resizeBitmapHeight;
    private int flipVBitmapWidth;
    private int flipVBitmapHeight;
    private int topBitmapWidth;
    private int topBitmapHeight;

    /**
     *删除,缩放,水平翻转和上下翻转的 dst
     */
    private Rect dst_delete;
    private Rect dst_resize;
    private Rect dst_flipV;
    private Rect dst_top;

    /**
     * Sticker width before any matrix scaling, recorded in setBitmap.
     */
    private float oringinWidth = 0;

    private TextEditListener mTextEditListener;

    private Paint borderPaint;
    private Paint localPaint;

    private boolean isHorizonMirror = false;//水平镜像

    /**
     * Show-time range stored for callers; this class only keeps the values.
     */
    private float starttimeshow = 0;
    private float endtimeshow = 0;

    private float Savestarttime_baoliu = 0;
    private float Saveendtime_baoliu = 0;
    /**
     * Text source of the current content, kept so getMytextedit can return it.
     */
    myTextEdit mytextedit;



    @Override
    public Paint getBitmappaint() {
        return bitmappaint;
    }

    /**
     * Pass 0 as widthscreen to use the display width and half the display height as the screen
     * area.
     */
    public TextStickerView(Context context, ViewType viewType, int widthscreen, int heightscreen) {
        super(context,viewType);
        this.context=context;
        this.widthscreen=widthscreen;
        this.heightscreen=heightscreen;
        init();
    }

    private void init(){
        dst_delete = new Rect();
        dst_resize = new Rect();
        dst_flipV = new Rect();
        dst_top = new Rect();

        localPaint = new Paint();
        localPaint.setColor(getResources().getColor(R.color.balck_bt));
        localPaint.setAntiAlias(true);//去齿
        localPaint.setDither(true);// 防抖动

//         style 主要有三种:
//         Paint.Style.FILL 填充内部
//         Paint.Style.FILL_AND_STROKE 填充内部和描边
//         Paint.Style.STROKE 仅仅描边

        localPaint.setStyle(Paint.Style.STROKE);//描边
        // 设置线宽
        localPaint.setStrokeWidth(4);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAlpha(128);

        // Example: with widthscreen 0 on a 1080x2340 display the area becomes 1080x1170.
        if (widthscreen!=0){
            mScreenwidth=widthscreen;
            mScreenHeight=heightscreen;
        }else {
            dm = getResources().getDisplayMetrics();
            mScreenwidth=dm.widthPixels;
            mScreenHeight=dm.heightPixels/2;
        }
        // One paint serves both the background bitmap and mBitmap in onDraw.
        bitmappaint = new Paint();
        bitmappaint.setAntiAlias(true);
    }
    private float convertSpToPx(float sp) {
        return (sp) * context.getResources().getDisplayMetrics().scaledDensity;
    }

    private StaticLayout staticLayout;


    private StaticLayout staticLayout_miaobian;

    Rect textRect;


    /**
     * 设置Bitmap
     *
     * @param text
     */
    public void setBitmap(myTextEdit text) {
        // Reset first so the starting scale and centring below apply from identity, which discards
        // any earlier drag or rotation.
        matrix.reset();

        mytextedit=text;
        String content=text.getText().toString();

        textRect=new Rect();

        float maxWidth;
        /**
         * 处理字体换行和不换行
         */
        if (content.contains("\n")){
            // The strict comparison below keeps the earlier line on ties; limit -1 keeps trailing
            // empty lines, which measure 0 and cannot win.
            String[] split = content.split("\n", -1);
            int maxRangeIndex=0;
            for (int i = 1; i < split.length; i++) {
                if (text.getPaint().measureText(split[maxRangeIndex])<text.getPaint().measureText(split[i])){
                    maxRangeIndex=i;
                }
            }
            maxWidth=text.getPaint().measureText(split[maxRangeIndex]);
        }else {
            maxWidth=text.getPaint().measureText(content);
        }
        // Truncate and add 1 so the width is never below the measured float: 123.6 becomes 124,
        // whereas 123 would make StaticLayout wrap that line.
        int textLinewidth= (int) maxWidth+1;
        Logger.i("textLinewidth=="+textLinewidth);
        // 画布 = text属性 , 文本绘制的宽 , 对齐方式 , text行间距 , 行高文本 = null. 这几个不改就用text的
        staticLayout = new StaticLayout(content, text.getPaint(),
                textLinewidth , text.getLayout().getAlignment(),text.getLineSpacingMultiplier(), text.getLineSpacingExtra(), true);


        // Zero-origin box in sticker coordinates: the layout size plus the padding of the text
        // view.
        textRect.left=0;
        textRect.top=0;
        //textview的宽 = 文本宽 + 左右padding
        textRect.right =staticLayout.getWidth()+text.getPaddingStart()+text.getPaddingEnd() ;
        //textview的高 = 文本高 + 上下padding;
        textRect.bottom = staticLayout.getHeight()+text.getPaddingTop()+text.getPaddingBottom();

        // The background goes into its own bitmap of textRect size, so the matrix transforms it
        // exactly like mBitmap.
        if (text.isOpenBg()) {
            //画背景
            TxetBgbitmap=Bitmap.createBitmap(textRect.width(),textRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(TxetBgbitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // A mask drawable takes precedence over the plain colour and is stretched over the
            // whole box.
            if (text.getMask()!=null){
                text.getMask().setBounds(0,0,textRect.width(),textRect.height());
                text.getMask().draw(canvas);
            }else {
                canvas.drawColor(text.getBgColor());
            }
        } else {
            TxetBgbitmap=null;
        }
        // The outline layout uses the same content and width but the paint of the border text, so
        // onDraw can paint it beneath the main text.
        if (text.isOpenMiaobian()){
            staticLayout_miaobian = new StaticLayout(content, text.getBorderText().getPaint(),
                    textLinewidth , text.getBorderText().getLayout().getAlignment(),
                    text.getBorderText().getLineSpacingMultiplier(),
                    text.getBorderText().getLineSpacingExtra(),
                    true);
        } else {
            staticLayout_miaobian=null;
        }

        // Nothing in this class draws into mBitmap; its width and height define the sticker box
        // used by the corner maths and the scale limits.
        mBitmap=Bitmap.createBitmap(textRect.width(),textRect.height(), Bitmap.Config.ARGB_8888);

        // Order matters: both calls read mBitmap, and initBitmaps must update MIN_SCALE and
        // MAX_SCALE before WidthScale reads them.
        setDiagonalLength();
        /**
         * 图片处理位置
         */
        initBitmaps();

        // 图片的宽高
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        oringinWidth = w;

        // Midpoint of MIN_SCALE and MAX_SCALE with Multiple_Scale divided back out; e.g. 0.25 and
        // 2.0 give (0.25 + 1.0) / 2 = 0.625.
        float WidthScale=(MIN_SCALE+MAX_SCALE/Multiple_Scale)/2;

        // Scaling about the bitmap centre leaves that centre fixed, so the translate that follows
        // moves it onto the centre of the screen area.
        matrix.postScale(WidthScale, WidthScale, w / 2, h / 2);
        //图片的中心移到bimapContainer的中心
        matrix.postTranslate((mScreenwidth / 2 - w / 2), (mScreenHeight / 2 - h / 2));

        invalidate();
    }

    /**
     * 设置图片时,设置图片的MIN_SCALE和Max,同时设置icon的位置
     */
    private void initBitmaps() {
        // MIN_SCALE stops shrinking once the longer side reaches an eighth of the screen width; a
        // side already below that gets 1.0. Example: a width of 1080 gives 135, so a 540-wide
        // sticker gets 135 / 540 = 0.25.
        int screenWidth = mScreenwidth;
        if (mBitmap.getWidth() >= mBitmap.getHeight()) {
            if (mBitmap.getWidth() < screenWidth / 8) {
                MIN_SCALE = 1.0f;
            } else {
                MIN_SCALE = screenWidth / 8 * 1f / mBitmap.getWidth();
            }
        } else {
            if (mBitmap.getHeight() < screenWidth / 8) {
                MIN_SCALE = 1.0f;
            } else {
                MIN_SCALE = screenWidth / 8 * 1f / mBitmap.getHeight();
            }
        }
        // The result is read as a width and height; the smaller ratio to the sticker size, times
        // Multiple_Scale, becomes MAX_SCALE. Example: ratios 1.5 and 1.2 give 1.2 * 2 = 2.4.
        int[] size = BitmapUtility.getViewMaxSize(mBitmap.getWidth(), mBitmap.getHeight(), mScreenwidth,mScreenHeight);

        float sx = size[0] * 1f / mBitmap.getWidth();
        float sy = size[1] * 1f / mBitmap.getHeight();
        if (sx > sy) {
            MAX_SCALE = sy*Multiple_Scale;
        } else {
            MAX_SCALE = sx*Multiple_Scale;
        }

        topBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_top_enable);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
        flipVBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_flip);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);

        // With BITMAP_SCALE at 1.0 the icon sizes equal the decoded resource sizes.
        deleteBitmapWidth = (int) (deleteBitmap.getWidth() * BITMAP_SCALE);
        deleteBitmapHeight = (int) (deleteBitmap.getHeight() * BITMAP_SCALE);
        resizeBitmapWidth = (int) (resizeBitmap.getWidth() * BITMAP_SCALE);
        resizeBitmapHeight = (int) (resizeBitmap.getHeight() * BITMAP_SCALE);
        flipVBitmapWidth = (int) (flipVBitmap.getWidth() * BITMAP_SCALE);
        flipVBitmapHeight = (int) (flipVBitmap.getHeight() * BITMAP_SCALE);


        topBitmapWidth = (int) (topBitmap.getWidth() * BITMAP_SCALE);
        topBitmapHeight = (int) (topBitmap.getHeight() * BITMAP_SCALE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // Only the affine values 0 to 5 are used, as x' = m0*x + m1*y + m2 and y' = m3*x +
            // m4*y + m5, for corners (0,0), (w,0), (0,h) and (w,h).
            float[] arrayOfFloat = new float[9];
            matrix.getValues(arrayOfFloat);
            //原图的四个角经过 Matrix 转换后的point
            float f1 = 0.0f * arrayOfFloat[0] + 0.0f * arrayOfFloat[1] + arrayOfFloat[2];
            float f2 = 0.0f * arrayOfFloat[3] + 0.0f * arrayOfFloat[4] + arrayOfFloat[5];

            float top_f1=f1;
            float top_f2=f2;

            float f3 = mBitmap.getWidth() * arrayOfFloat[0] + 0.0f * arrayOfFloat[1] + arrayOfFloat[2];
            float f4 = mBitmap.getWidth() * arrayOfFloat[3] + 0.0f * arrayOfFloat[4] + arrayOfFloat[5];
            float f5 = 0.0f * arrayOfFloat[0] + mBitmap.getHeight() * arrayOfFloat[1] + arrayOfFloat[2];
            float f6 = 0.0f * arrayOfFloat[3] + mBitmap.getHeight() * arrayOfFloat[4] + arrayOfFloat[5];
            float f7 = mBitmap.getWidth() * arrayOfFloat[0] + mBitmap.getHeight() * arrayOfFloat[1] + arrayOfFloat[2];
            float f8 = mBitmap.getWidth() * arrayOfFloat[3] + mBitmap.getHeight() * arrayOfFloat[4] + arrayOfFloat[5];
            /**
             * 画图片
             */
            canvas.save();

            //画背景
            if (TxetBgbitmap!=null){
                // The background is drawn first so mBitmap and the text lie over it.
                canvas.drawBitmap(TxetBgbitmap,matrix,bitmappaint);
            }

            canvas.drawBitmap(mBitmap, matrix, bitmappaint);

/**
 * 画icon
 */
            dst_delete.left = (int) (f3 - deleteBitmapWidth / 2);
            dst_delete.right = (int) (f3 + deleteBitmapWidth / 2);
            dst_delete.top = (int) (f4 - deleteBitmapHeight / 2);
            dst_delete.bottom = (int) (f4 + deleteBitmapHeight / 2);

            dst_resize.left = (int) (f7 - resizeBitmapWidth / 2);
            dst_resize.right = (int) (f7 + resizeBitmapWidth / 2);
            dst_resize.top = (int) (f8 - resizeBitmapHeight / 2);
            dst_resize.bottom = (int) (f8 + resizeBitmapHeight / 2);


            dst_flipV.left = (int) (f5 - flipVBitmapWidth / 2);
            dst_flipV.right = (int) (f5 + flipVBitmapWidth / 2);
            dst_flipV.top = (int) (f6 - flipVBitmapHeight / 2);
            dst_flipV.bottom = (int) (f6 + flipVBitmapHeight / 2);

            dst_top.left = (int) (top_f1 - topBitmapWidth / 2);
            dst_top.right = (int) (top_f1 + topBitmapWidth / 2);
            dst_top.top = (int) (top_f2 - topBitmapHeight / 2);
            dst_top.bottom = (int) (top_f2 + topBitmapHeight / 2);

            if (isInEdit) {
                // The frame joins the transformed corners, so it follows any rotation.
                canvas.drawLine(f1, f2, f3, f4, localPaint);
                canvas.drawLine(f3, f4, f7, f8, localPaint);
                canvas.drawLine(f5, f6, f7, f8, localPaint);
                canvas.drawLine(f5, f6, f1, f2, localPaint);

                 /*
                画圆
                 */
                canvas.drawCircle((dst_delete.left + dst_delete.right) / 2, (dst_delete.top + dst_delete.bottom) / 2,
                        deleteBitmapWidth > deleteBitmapHeight ? deleteBitmapWidth / 2 : deleteBitmapHeight / 2,
                        borderPaint);
                canvas.drawCircle((dst_resize.left + dst_resize.right) / 2, (dst_resize.top + dst_resize.bottom) / 2,
                        resizeBitmapWidth > resizeBitmapHeight ? resizeBitmapWidth / 2 : resizeBitmapHeight / 2,
                        borderPaint);
                canvas.drawCircle((dst_flipV.left + dst_flipV.right) / 2, (dst_flipV.top + dst_flipV.bottom) / 2,
                        flipVBitmapWidth > flipVBitmapHeight ? flipVBitmapWidth / 2 : flipVBitmapHeight / 2,
                        borderPaint);
                canvas.drawCircle((dst_top.left + dst_top.right) / 2, (dst_top.top + dst_top.bottom) / 2,
                        topBitmapWidth > topBitmapHeight ? topBitmapWidth / 2 : topBitmapHeight / 2,
                        borderPaint);

            /*
             画icon
             */
                canvas.drawBitmap(deleteBitmap, null, dst_delete, null);
                canvas.drawBitmap(resizeBitmap, null, dst_resize, null);
                canvas.drawBitmap(flipVBitmap, null, dst_flipV, null);
                canvas.drawBitmap(topBitmap, null, dst_top, null);
            }

            canvas.restore();

            canvas.save();

            // Text is drawn in sticker coordinates: concat the matrix, then shift by half the
            // padding so the layout sits centred in textRect. Example: a 200-wide layout in a
            // 220-wide box shifts by 10.
            canvas.concat(matrix);
            canvas.translate((textRect.width()-staticLayout.getWidth())/2, (textRect.height()-staticLayout.getHeight())/2);

            // Outline first, so the main text paints over it.
            if (staticLayout_miaobian!=null){
                staticLayout_miaobian.draw(canvas);
            }

            staticLayout.draw(canvas);

            canvas.restore();

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean done = false;
        // On ACTION_DOWN the first match wins, in this order: resize area, flipV icon, top icon,
        // sticker body, delete icon. A DOWN that hits none returns false, so by Android's dispatch
        // rules this view gets no further events of that gesture.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                if (isInResize(event)) {
                    //点在右边的缩放和旋转图标上
                    isInResize = true;
                    // Start angle, pivot and distance are captured so ACTION_MOVE applies only the
                    // change since the previous event; mid must be set before diagonalLength reads
                    // it.
                    lastRotateDegree = rotationToStartPoint(event);
                    midPointToStartPoint(event);
                    lastLength = diagonalLength(event);
                    done = true;

                } else if (isInButton(event, dst_flipV)) {
                    if (mTextEditListener != null) {
                        mTextEditListener.onTime(this);
                    }
                    done = true;
                } else if (isInButton(event, dst_top)) {
                    // Moves this view to the front of its parent before the listener is told.
                    bringToFront();

                    if (mTextEditListener != null) {
                        mTextEditListener.onTop(this);
                    }
                    done = true;
                } else if (isInBitmap(event)) {
                    isInSide = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    done = true;

                    // A DOWN within doubleClickTimeLimit of the stored time falls through to the
                    // edit callback; otherwise the time is stored and the switch exits. Example:
                    // downs at 1000 and 1150 ms call onEditText in edit mode, while 1000 and 1250
                    // ms only store the new time. A double tap leaves the stored time unchanged.
                    long currentTime = System.currentTimeMillis();
                    Log.d(TAG, currentTime-preClicktime +"");
                    if (currentTime-preClicktime>doubleClickTimeLimit) {
                        preClicktime=currentTime;
                        break;
                    }
                    //双击屏幕
                    if (isInEdit) {
                        //编辑状态
                        if (mTextEditListener!=null) {
                            if (mTextEditListener!=null) {
                                mTextEditListener.onEditText(this);
                            }
                        }
                    }

                } else if (isInButton(event, dst_delete)) {
                    if (mTextEditListener != null) {
                        mTextEditListener.onDelete(this);
                    }
                    done = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isInResize) {
                    // Applies twice the angle change about mid. The angle is measured from the
                    // transformed top-left corner, and it is read again after the rotate, so the
                    // next change starts from the moved corner.
                    matrix.postRotate((rotationToStartPoint(event) - lastRotateDegree) * 2,
                            mid.x, mid.y);
                    lastRotateDegree = rotationToStartPoint(event);

                    // Scale is taken relative to the last accepted length, not to the start of the
                    // gesture.
                    float scale = diagonalLength(event) / lastLength;

                    // Distance from mid over halfDiagonalLength estimates the current scale.
                    // Shrinking at or below MIN_SCALE, or growing at or above MAX_SCALE, forces
                    // scale to 1 and keeps lastLength, so moving back the other way is accepted.
                    // Example: half diagonal 100 and a finger 240 from mid with MAX_SCALE 2.4
                    // blocks growth.
                    if ((diagonalLength(event) / halfDiagonalLength <= MIN_SCALE && scale < 1.0f)
                            || (diagonalLength(event) / halfDiagonalLength >= MAX_SCALE && scale > 1.0f)) {
                        //达到缩放大小的极限
                        if (!isInResize(event)) {
                            isInResize = false;
                        }
                        scale = 1.0f;
                    } else {
                        lastLength = diagonalLength(event);
                    }
                    matrix.postScale(scale, scale, mid.x, mid.y);

                    invalidate();
                } else if (isInSide) {
                    float x = event.getX(0);
                    float y = event.getY(0);

                    // The drag moves by the change in pointer 0 only; other fingers are ignored.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                // MOVE reports handled even when neither mode is active.
                done = true;
                break;
            case MotionEvent.ACTION_UP:
                isInResize = false;
                isInSide = false;
                done = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                isInResize = false;
                isInSide = false;
                done = true;
                break;
            default:
                done = true;
                break;
        }

        // onTouch fires after every handled event, including UP and CANCEL.
        if (done) {
            if (mTextEditListener != null) {
                mTextEditListener.onTouch(this);
            }
        }
        return done;
    }

    /**
     * 画一条以中心点为起点，到当前点的有向线段
     *
     * @return 距离
     */
    private float diagonalLength(MotionEvent event) {
        float[] twoPointLength = new float[2];
        // Distance from mid to pointer 0; it equals half the sticker diagonal only when mid is the
        // centre and the finger is on a corner.
        twoPointLength[0] = event.getX(0) - mid.x;//当前点的x值 - 中心点的x值
        twoPointLength[1] = event.getY(0) - mid.y;//当前点的y值 - 中心点的y值
        return (float) Math.hypot(twoPointLength[0], twoPointLength[1]);
    }

    /**
     * 判断是否点在了按钮上
     */
    private boolean isInButton(MotionEvent event, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
        // 点击位置x坐标是否在按钮的x坐标范围内
        // 点击位置y坐标是否在按钮的y坐标范围内
        return event.getX(0)>=left&&event.getX(0)<=right&&event.getY(0)>=top&&event.getY(0)<=bottom;
    }

    /**
     * 判断是否点在缩放按钮周围的范围内
     */
    private boolean isInResize(MotionEvent event) {
        // A 20-pixel margin on each side enlarges the resize target, which is also tested before
        // the other icons.
        int left = dst_resize.left - 20;
        int top = dst_resize.top - 20;
        int right = dst_resize.right + 20;
        int bottom = dst_resize.bottom + 20;
        // 点击位置x坐标是否在按钮的x坐标范围内
        // 点击位置y坐标是否在按钮的y坐标范围内
        return event.getX(0)>=left&&event.getX(0)<=right&&event.getY(0)>=top&&event.getY(0)<=bottom;
    }


    /**
     * 是否点中图片进行拖动
     */
    private boolean isInBitmap(MotionEvent event) {
        // Corners are listed as (0,0), (w,0), (w,h), (0,h) so consecutive entries are adjacent, as
        // pointInRect expects; mBitmap must already exist.
        float[] arrayOfFloat = new float[9];
        matrix.getValues(arrayOfFloat);

        float f1 = 0.0f * arrayOfFloat[0] + 0.0f * arrayOfFloat[1] + arrayOfFloat[2];
        float f2 = 0.0f * arrayOfFloat[3] + 0.0f * arrayOfFloat[4] + arrayOfFloat[5];

        float f3 = mBitmap.getWidth() * arrayOfFloat[0] + 0.0f * arrayOfFloat[1] + arrayOfFloat[2];
        float f4 = mBitmap.getWidth() * arrayOfFloat[3] + 0.0f * arrayOfFloat[4] + arrayOfFloat[5];

        float f5 = 0.0f * arrayOfFloat[0] + mBitmap.getHeight() * arrayOfFloat[1] + arrayOfFloat[2];
        float f6 = 0.0f * arrayOfFloat[3] + mBitmap.getHeight() * arrayOfFloat[4] + arrayOfFloat[5];

        float f7 = mBitmap.getWidth() * arrayOfFloat[0] + mBitmap.getHeight() * arrayOfFloat[1] + arrayOfFloat[2];
        float f8 = mBitmap.getWidth() * arrayOfFloat[3] + mBitmap.getHeight() * arrayOfFloat[4] + arrayOfFloat[5];

        float[] dst = new float[4];
        dst[0]=f1;
        dst[1]=f3;
        dst[2]=f7;
        dst[3]=f5;

        float[] dst1 = new float[4];
        dst1[0]=f2;
        dst1[1]=f4;
        dst1[2]=f8;
        dst1[3]=f6;

        return pointInRect(dst,dst1,event.getX(0),event.getY(0));
    }
    /**
     * 判断(x,y)是否在四个顶点组成的矩形内
     * 海伦公式
     *
     * @param dst 矩形顶点的x坐标
     * @param dst1 矩形顶点的y坐标
     * @param x      x
     * @param y      y
     *
     * @return 是否在区间被包含
     */
    private boolean pointInRect( float[]dst,float[]dst1,float x, float y) {
        //矩形的边长
        double a1 = Math.hypot(dst[0] - dst[1], dst1[0] - dst1[1]);
        double b1 = Math.hypot(dst[1] - dst[2], dst1[1] - dst1[2]);

        double a2 = Math.hypot(dst[3] - dst[2], dst1[3] - dst1[2]);
        double b2 = Math.hypot(dst[0] - dst[3], dst1[0] - dst1[3]);

        //点到矩形顶点的距离
        double a3 = Math.hypot(x - dst[0], y - dst1[0]);
        double b3 = Math.hypot(x - dst[1], y - dst1[1]);
        double c4 = Math.hypot(x - dst[2], y - dst1[2]);
        double d5 = Math.hypot(x - dst[3], y - dst1[3]);
        //半周长
        double v1 = (a1 + a3 + b3) / 2;
        double v2 = (b1 + b3 + c4) / 2;
        double v3 = (a2 + c4 + d5) / 2;
        double v4 = (b2 + d5 + a3) / 2;

        // s = √p( p - a )( p - b )( p - c )
        double s1 = Math.sqrt(v1 * (v1 - a1) * (v1 - a3) * (v1 - b3));
        double s2 = Math.sqrt(v2 * (v2 - b1) * (v2 - b3) * (v2 - c4));
        double s3 = Math.sqrt(v3 * (v3 - a2) * (v3 - c4) * (v3 - d5));
        double s4 = Math.sqrt(v4 * (v4 - b2) * (v4 - d5) * (v4 - a3));

        //矩形面积与四个三角形面积之和的差
        double r = Math.abs(a1 * b1 - (s1 + s2 + s3 + s4));
        return r<0.5;
    }
    /**
     * 两点之间的中心点
     */
    private void midPointToStartPoint(MotionEvent event) {
        Log.i(TAG, "midPointToStartPoint---------------");
        float[] arrayOfFloat = new float[9];
        matrix.getValues(arrayOfFloat);
        // The pivot is halfway between the transformed top-left corner and the finger. Example:
        // corner (100,100) and finger (300,260) give mid (200,180), the centre when the finger is
        // on the opposite corner.
        float f1 = 0.0f * arrayOfFloat[0] + 0.0f * arrayOfFloat[1] + arrayOfFloat[2];
        float f2 = 0.0f * arrayOfFloat[3] + 0.0f * arrayOfFloat[4] + arrayOfFloat[5];
        float f3 = f1 + event.getX(0);
        float f4 = f2 + event.getY(0);
        mid.set(f3 / 2, f4 / 2);
    }

    /**
     * 点和图片左上角连线的角度
     */
    private float rotationToStartPoint(MotionEvent event) {
        float[] arrayOfFloat = new float[9];
        matrix.getValues(arrayOfFloat);
        //获取绘制图片左上角的点
        float f1 = 0.0f * arrayOfFloat[0] + 0.0f * arrayOfFloat[1] + arrayOfFloat[2];
        float f2 = 0.0f * arrayOfFloat[3] + 0.0f * arrayOfFloat[4] + arrayOfFloat[5];
        //获取到该点的坐标轴角度
        double a = Math.atan2(event.getY(0) - f2, event.getX(0) - f1);
        return (float) Math.toDegrees(a);
    }

    /**
     * 图片对角线的一半 = sqrt(w^2 + h^2)/2
     */
    private void setDiagonalLength() {
        // Uses the unscaled bitmap, so it stays fixed after setBitmap and serves as the reference
        // length for the scale limits.
        halfDiagonalLength = Math.hypot(mBitmap.getWidth(), mBitmap.getHeight()) / 2;
    }

    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Live pivot object, replaced in place each time a resize starts.
     */
    public PointF getMid() {
        return mid;
    }

    @Override
    public void setInEdit(boolean inEdit) {
        // Redraws so the frame and icons appear or disappear; the icon rects are still recomputed
        // in either state.
        isInEdit = inEdit;
        invalidate();
    }

    /**
     * onTime comes from the flipV icon, onTop from the top icon after bringToFront, onDelete from
     * the delete icon, onEditText from a double tap in edit mode, and onTouch after any handled
     * event.
     */
    public interface TextEditListener {
        void onTouch(TextStickerView view);

        void onDelete(TextStickerView view);

        void onTop(TextStickerView view);

        void onTime(TextStickerView view);

        void onEditText(TextStickerView textStickerView);
    }

    public void setTextEditListener(TextEditListener mTextEditListener) {
        // May be null; every call site checks before calling.
        this.mTextEditListener = mTextEditListener;
    }


    public float getStarttimeshow() {
        return starttimeshow;
    }

    public void setStarttimeshow(float starttimeshow) {
        this.starttimeshow = starttimeshow;
    }

    public float getEndtimeshow() {
        return endtimeshow;
    }

    public void setEndtimeshow(float endtimeshow) {
        this.endtimeshow = endtimeshow;
    }
    public float getSavestarttime_baoliu() {
        return Savestarttime_baoliu;
    }

    public void setSavestarttime_baoliu(float savestarttime_baoliu) {
        Savestarttime_baoliu = savestarttime_baoliu;
    }

    public float getSaveendtime_baoliu() {
        return Saveendtime_baoliu;
    }

    public void setSaveendtime_baoliu(float saveendtime_baoliu) {
        Saveendtime_baoliu = saveendtime_baoliu;
    }
    /**
     * The text source passed to the last setBitmap call, or null before the first one.
     */
    public myTextEdit getMytextedit() {
        return mytextedit;
    }
}
