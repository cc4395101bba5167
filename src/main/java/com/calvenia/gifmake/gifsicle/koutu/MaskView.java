/*
 * Keeps an editable mask bitmap the size of the image and draws it over the view, fitted and
 * centred like the picture beneath, with marks tinted translucent red. Touches are mapped into
 * mask coordinates through toImage, then either painted straight into the mask as brush strokes or
 * collected into a lasso path that is filled when the finger lifts. Every edit first pushes a copy
 * of the mask onto a bounded history that redo pops back. setImageSize has to run first: until
 * then the mask is null, touches are ignored and nothing is drawn.
 */
package com.calvenia.gifmake.gifsicle.koutu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;

/**
 * 去背景的蒙版编辑层，盖在 GIF 上（两者同样居中缩放）。蒙版与 GIF 同尺寸，标记的像素即要清除的部分。
 * MAGIC 画笔标记、ERASER 画笔取消标记（笔刷大小 setBrushSize）；REMOVE 套索圈住的区域标记、RESTORE 套索圈住的区域取消；
 * COLOR_ERASE、BLACKLIST 点按时把触点交给取色监听。setStickerBitmap 的图片先盖在蒙版上，applyResult 把其中的黑色标记进蒙版，
 * discardResult 丢弃它。redo 退回上一步，reset 全部清空。
 */
public class MaskView extends View {

    public enum MaskMode {REMOVE, RESTORE, ERASER, MAGIC, COLOR_ERASE, BLACKLIST}

    public interface OnColorPickListener {
        void onColorPick(int x, int y);
    }

    /**
     * Each snapshot is a full ARGB copy, so a 1000 x 1000 mask costs about 4 MB per kept step.
     */
    private static final int MAX_HISTORY = 10;
    private static final int MARK_SHOW_COLOR = 0x99FF3040;
    /**
     * Marks are written in this colour; on screen showPaint recolours them, and the exports test
     * transparency rather than this value.
     */
    private static final int MASK_COLOR = Color.BLACK;

    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint showPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint pendingPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * toView maps mask pixels to view pixels (fit and centre); toImage is its inverse and maps
     * touch points and view-sized lengths back into the mask.
     */
    private final Matrix toView = new Matrix();
    private final Matrix toImage = new Matrix();
    private final Path path = new Path();
    /**
     * Newest snapshot at the head (push and pop), oldest dropped from the tail.
     */
    private final ArrayDeque<Bitmap> history = new ArrayDeque<>();
    /**
     * Scratch pair reused by every touch event for mapPoints.
     */
    private final float[] point = new float[2];

    private Bitmap mask;
    private Canvas maskCanvas;
    private Bitmap pending;
    private MaskMode mode = MaskMode.REMOVE;
    private float brushSize = 30f;
    /**
     * Last touch position, already in mask coordinates, from which the next brush segment starts.
     */
    private float lastX, lastY;
    /**
     * Whether the current gesture saw an ACTION_MOVE: a brush tap then draws a dot, a lasso tap
     * changes nothing.
     */
    private boolean moved;
    /**
     * True between an ACTION_DOWN and its UP or CANCEL; gates move handling and the lasso outline
     * in onDraw.
     */
    private boolean drawing;
    private OnColorPickListener colorPickListener;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setColor(MASK_COLOR);
        lassoPaint.setStyle(Paint.Style.FILL);
        lassoPaint.setColor(MASK_COLOR);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        // SRC_IN keeps each mask pixel's alpha but replaces its colour, so marks show in
        // translucent red whatever colour they hold.
        showPaint.setColorFilter(new PorterDuffColorFilter(MARK_SHOW_COLOR, PorterDuff.Mode.SRC_IN));
        pendingPaint.setAlpha(160);
    }

    /** 新图片的尺寸：蒙版按此尺寸新建，旧的标记与历史清空。 */
    public void setImageSize(int width, int height) {
        // Sizes below 1 are raised to 1, because Bitmap.createBitmap rejects zero or negative
        // sizes.
        mask = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mask);
        history.clear();
        // An overlay sized for the old mask is dropped here, so whenever applyResult finds both,
        // the overlay matches the mask size.
        pending = null;
        updateMatrix();
        invalidate();
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setMode(MaskMode mode) {
        this.mode = mode;
        // An unfinished lasso is abandoned; brush pixels already painted stay, as does the
        // snapshot taken at that gesture's ACTION_DOWN.
        path.reset();
        drawing = false;
        invalidate();
    }

    public void setOnColorPickListener(OnColorPickListener listener) {
        colorPickListener = listener;
    }

    /** 待确认的图片，缩放到蒙版尺寸后盖在蒙版上显示。 */
    public void setStickerBitmap(Bitmap bitmap) {
        // Scaling to the mask's size lets applyResult compare both pixel arrays index by index;
        // without a mask the bitmap is kept as given until something clears it.
        pending = mask == null ? bitmap : Bitmap.createScaledBitmap(bitmap, mask.getWidth(), mask.getHeight(), true);
        invalidate();
    }

    /** 把待确认图片中的黑色（不透明的暗像素）标记进蒙版。 */
    public void applyResult() {
        // Nothing to merge: the overlay is only cleared and no history entry is made.
        if (pending == null || mask == null) {
            pending = null;
            invalidate();
            return;
        }
        pushHistory();
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        pending.getPixels(src, 0, w, 0, 0, w, h);
        mask.getPixels(dst, 0, w, 0, 0, w, h);
        for (int i = 0; i < src.length; i++) {
            int c = src[i];
            // Luma with 0.299/0.587/0.114 weights in integer thousandths. Pure black (0,0,0) gives
            // 0 and is marked; mid grey (128,128,128) gives 128 and is not, nor is any pixel with
            // alpha below 128.
            int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            if (Color.alpha(c) >= 128 && luminance < 128) {
                // Only adds marks: pixels already marked stay marked whatever the overlay holds
                // there.
                dst[i] = MASK_COLOR;
            }
        }
        mask.setPixels(dst, 0, w, 0, 0, w, h);
        pending = null;
        invalidate();
    }

    public void discardResult() {
        pending = null;
        invalidate();
    }

    public boolean hasMask() {
        if (mask == null) {
            return false;
        }
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] px = new int[w * h];
        mask.getPixels(px, 0, w, 0, 0, w, h);
        // True at the first pixel with any alpha, faint antialiased brush edges included; false
        // for an all-clear mask.
        for (int c : px) {
            if (Color.alpha(c) != 0) {
                return true;
            }
        }
        return false;
    }

    /** 退回上一步编辑。 */
    public void redo() {
        // Does nothing on an empty history; the popped snapshot becomes the live mask, so a new
        // canvas is needed to draw on it.
        if (!history.isEmpty()) {
            mask = history.pop();
            maskCanvas = new Canvas(mask);
            invalidate();
        }
    }

    public void reset() {
        if (mask != null) {
            // Clears pixels in place, keeping the mask's size, and empties the history, so a reset
            // cannot be undone.
            mask.eraseColor(Color.TRANSPARENT);
        }
        history.clear();
        pending = null;
        path.reset();
        drawing = false;
        invalidate();
    }

    /**
     * 给定尺寸的蒙版：标记处为不透明黑色，其余透明。smooth 时保留笔刷的柔和边缘，否则按半透明度二值化。
     */
    public Bitmap createMask(int width, int height, boolean smooth) {
        Bitmap out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        if (mask != null) {
            // Scales the whole mask to the requested size; with smooth the scaling filters, giving
            // soft alpha along edges.
            new Canvas(out).drawBitmap(Bitmap.createScaledBitmap(mask, out.getWidth(), out.getHeight(), smooth), 0, 0, null);
        }
        if (!smooth) {
            int[] px = pixels(out);
            for (int i = 0; i < px.length; i++) {
                // Thresholds at half alpha: 128 and above becomes opaque black, below becomes
                // transparent.
                px[i] = Color.alpha(px[i]) >= 128 ? MASK_COLOR : Color.TRANSPARENT;
            }
            out.setPixels(px, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        }
        return out;
    }

    /**
     * 优化的蒙版：二值化后填上一像素宽的缝隙与小洞，再向外扩一像素，让 GIF 边缘的杂色一并清除。
     */
    public Bitmap createOptimizedMask(int width, int height) {
        Bitmap out = createMask(width, height, false);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] px = pixels(out);
        // Dilate, erode, dilate: the first two fill narrow gaps and pinholes (a single transparent
        // pixel ringed by marks is filled by the dilation and kept by the erosion, since all its
        // neighbours are then marked), and the last grows every mark by one pixel on each side.
        px = morph(morph(morph(px, w, h, true), w, h, false), w, h, true);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return px;
    }

    /** 3x3 膨胀（grow）或腐蚀，作用于二值蒙版。 */
    private static int[] morph(int[] px, int w, int h, boolean grow) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Starts from the outcome when no deciding neighbour is found: dilation assumes
                // unmarked, erosion assumes marked.
                boolean hit = !grow;
                scan:
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        // Off-image neighbours are clamped to the nearest edge pixel, so the
                        // border acts as if it continued outward and erosion does not eat marks
                        // along the image edge.
                        int nx = Math.min(w - 1, Math.max(0, x + dx));
                        int ny = Math.min(h - 1, Math.max(0, y + dy));
                        // Any non-zero pixel counts as marked; dilation stops at the first marked
                        // neighbour, erosion at the first transparent one.
                        if ((px[ny * w + nx] != Color.TRANSPARENT) == grow) {
                            hit = grow;
                            break scan;
                        }
                    }
                }
                out[y * w + x] = hit ? MASK_COLOR : Color.TRANSPARENT;
            }
        }
        return out;
    }

    private void pushHistory() {
        // A mutable copy, so it can become the live, drawable mask when popped.
        history.push(mask.copy(Bitmap.Config.ARGB_8888, true));
        while (history.size() > MAX_HISTORY) {
            history.removeLast();
        }
    }

    private void updateMatrix() {
        toView.reset();
        // Until a mask exists and the view has a size, toView stays the identity and touches map
        // one to one.
        if (mask != null && getWidth() > 0 && getHeight() > 0) {
            toView.setRectToRect(new RectF(0, 0, mask.getWidth(), mask.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        toView.invert(toImage);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout can settle after setImageSize, so the fit is redone whenever the view size
        // changes.
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mask == null) {
            return false;
        }
        // Pick modes report the lift point in view coordinates, not mask coordinates, and leave
        // the mask and history alone.
        if (mode == MaskMode.COLOR_ERASE || mode == MaskMode.BLACKLIST) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (colorPickListener != null) {
                    colorPickListener.onColorPick((int) event.getX(), (int) event.getY());
                }
                performClick();
            }
            return true;
        }
        point[0] = event.getX();
        point[1] = event.getY();
        toImage.mapPoints(point);
        float x = point[0];
        float y = point[1];
        boolean brush = mode == MaskMode.MAGIC || mode == MaskMode.ERASER;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot before any pixel changes, so redo returns to the state before this
                // gesture; a lasso tap that never moves still adds an entry.
                pushHistory();
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                moved = false;
                drawing = true;
                // brushSize is in view pixels; mapRadius turns it into mask pixels so the stroke
                // looks equally wide on screen at any image size, e.g. an image shown at half size
                // turns 30 view px into 60 mask px.
                brushPaint.setStrokeWidth(toImage.mapRadius(brushSize));
                // ERASER draws with CLEAR, which zeroes the pixels under the stroke instead of
                // painting black.
                brushPaint.setXfermode(mode == MaskMode.ERASER ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves without a live gesture, such as after setMode cleared drawing, are left
                // unhandled.
                if (!drawing) {
                    return false;
                }
                moved = true;
                if (brush) {
                    // Brush strokes are painted segment by segment as the finger moves; lasso
                    // moves only extend the path.
                    maskCanvas.drawLine(lastX, lastY, x, y, brushPaint);
                }
                path.lineTo(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return false;
                }
                drawing = false;
                if (brush) {
                    // A brush tap leaves one round dot of the brush's width.
                    if (!moved) {
                        maskCanvas.drawPoint(x, y, brushPaint);
                    }
                } else if (moved) {
                    path.lineTo(x, y);
                    path.close();
                    lassoPaint.setXfermode(mode == MaskMode.RESTORE ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
                    maskCanvas.drawPath(path, lassoPaint);
                }
                path.reset();
                invalidate();
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                path.reset();
                invalidate();
                return true;
            default:
                // Other actions, such as extra pointers going down, are consumed only while a
                // gesture is in progress.
                return drawing;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask == null) {
            return;
        }
        canvas.save();
        // Drawing through toView lets the mask, the overlay and the lasso path all be drawn in
        // mask coordinates.
        canvas.concat(toView);
        canvas.drawBitmap(mask, 0, 0, showPaint);
        if (pending != null) {
            canvas.drawBitmap(pending, 0, 0, pendingPaint);
        }
        if (drawing && mode != MaskMode.MAGIC && mode != MaskMode.ERASER) {
            // Sized in mask units so the outline comes out about 2 view pixels wide at any scale.
            outlinePaint.setStrokeWidth(toImage.mapRadius(2f));
            canvas.drawPath(path, outlinePaint);
        }
        canvas.restore();
    }
}
