/*
 * Records finger-drawn strokes as a stack of path and paint pairs and redraws them all in onDraw.
 * A TouchInputHandler's scroll callbacks drive the drawing: the start callback creates and pushes
 * a stroke, each scroll adds a smoothed curve segment to it, and the end callback closes it. Each
 * stroke's paint is styled from the brush fields and optional shader when the stroke is created,
 * so setBrush and setPaintshader only affect later strokes. The drawing can be exported as a
 * full-size bitmap, or cropped to the padded bounds of all strokes, and touch handling is switched
 * on and off by the enabled flag.
 */
package com.calvenia.gifmake.cls.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jaredrummler.android.colorpicker.ColorPickerInActivitySmall;

import app.strings.StringDecryptor;
import app.util.Logger;

import java.util.List;
import java.util.Stack;

public class simpletuyaView extends View {

    private final static String logTag = StringDecryptor.decrypt("", "");
    /**
     * onDraw iterates this stack from bottom to top, so later strokes paint over earlier ones.
     */
    public Stack<PathStroke> strokes = new Stack<>(); //画笔列表
    public Stack<PathStroke> redoStack = new Stack<>();

    /**
     * The previous touch point, which becomes the control point of the next quadTo segment.
     */
    private float lastX; // 上次事件x坐标
    private float lastY; // 上次事件y坐标
    /**
     * This is only set between the start and end callbacks, and onScroll and onScrollEnd
     * dereference it without a null check.
     */
    private PathStroke currentStroke; //当前绘制中画笔
    private TouchInputHandler gestureHelper;
    private Boolean enabled = true; //是否可以绘制

    public interface UndoRedoListener {
        void onPathsChanged();
    }

    public UndoRedoListener undoRedoListener;

    int strokeColor = ColorPickerInActivitySmall.MATERIAL_COLORS[0]; //画笔颜色
    int strokeWidth = 8; //画笔宽度
    /**
     * When non-null, this shader is set on each new stroke's paint, so the bitmap is painted along
     * the stroke in place of the flat color.
     */
    BitmapShader shader;

    public static class PathStroke {

        Path path = new Path();
        Paint paint = new Paint();
    }

    private void configurePaint(Paint paint) {
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if(shader != null)
        {
            paint.setShader(shader);
        }
    }

    public simpletuyaView(Context context, BitmapShader bitmapshader) {
        super(context);
        shader=bitmapshader;
        gestureHelper = new TouchInputHandler(getContext(), new TouchInputHandler.SimpleScrollListener() {

            @Override
            public void onScrollStart(MotionEvent e) {
                Log.d(logTag, StringDecryptor.decrypt("", ""));
                currentStroke = new PathStroke();
                configurePaint(currentStroke.paint);
                // The stroke is pushed before it has any points, so it is already in the stack
                // that onDraw walks. The listener is told that the stroke list changed.
                strokes.push(currentStroke);//添加笔至绘制列表
                if (undoRedoListener != null) {
                    undoRedoListener.onPathsChanged();}
                currentStroke.path.moveTo(e.getX(), e.getY());
                lastX = e.getX();
                lastY = e.getY();
                invalidate();
            }

            @Override
            public void onScrollEnd(MotionEvent e) {
                Log.d(logTag, StringDecryptor.decrypt("", ""));
                // The stroke ends at the midpoint between the last point and the release point,
                // not at the release point itself.
                currentStroke.path.quadTo(lastX, lastY, (lastX + e.getX()) / 2, (lastY + e.getY()) / 2);
                currentStroke = null;
                invalidate();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                Log.d(logTag, StringDecryptor.decrypt("", "") + e2.getX() + " " + e2.getY());
                // Each segment uses the previous point as its control point and ends halfway to
                // the new point. For example, from last (10,10) to new (20,30) this becomes
                // quadTo(10,10,15,20), which gives smooth joins between segments.
                currentStroke.path.quadTo(lastX, lastY, (lastX + e2.getX()) / 2, (lastY + e2.getY()) / 2);
                lastX = e2.getX();
                lastY = e2.getY();
                invalidate();
                return true;
            }
        });
    }
    /**
     * 开启绘制
     **/

    public void enableDrawing() {
        enabled = true;
    }

    /**
     * 禁止绘制
     **/
    public void disableDrawing() {
        enabled = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While drawing is disabled, the method returns false without passing the event to the
        // handler or to the default View dispatch.
        if (enabled) {
            boolean result = gestureHelper.onTouchEvent(event);
            if (!result) return super.dispatchTouchEvent(event);
            else return true;
        }
        return false;
    }

    public Bitmap getViewBitmap() {
        // Returns null when there are no strokes. Otherwise it returns a bitmap of the whole view
        // taken from the drawing cache.
        if (strokes != null && strokes.size() > 0) {
            setDrawingCacheEnabled(true);
            buildDrawingCache();
            return Bitmap.createBitmap(getDrawingCache());
        }
        return null;
    }

    //计算最紧凑图片边界
    public Bitmap getViewBitmap2() {
        if (strokes != null && strokes.size() > 0) {
            Bitmap snapshot = null;
            RectF rectF = new RectF();
            Path path = new Path();
            // Starting at 8 means the padding is never less than 4 pixels, even if every stroke is
            // thinner.
            float maxStrokeWidth = 8; //画笔尺寸最大值
            for (PathStroke pathStroke : strokes) {
                path.addPath(pathStroke.path);
                if (pathStroke.paint.getStrokeWidth() > maxStrokeWidth) maxStrokeWidth = pathStroke.paint.getStrokeWidth();//更新最大画笔尺寸
            }
            path.computeBounds(rectF, true);
            // A stroke reaches half its width beyond its path. For example, a max width of 15
            // gives ceil(7.5), which is 8 pixels of padding.
            int padding = (int) Math.ceil(maxStrokeWidth / 2);

            // The padded box is clamped to the view. For example, with left 3 and padding 4 the
            // left edge becomes 0, and with right 1075 and padding 8 in a view 1080 wide the right
            // edge becomes 1080.
            int x = rectF.left - padding > 0 ? (int) (rectF.left - padding) : 0;
            int y = rectF.top - padding > 0 ? (int) (rectF.top - padding) : 0;
            int right = rectF.right + padding < getWidth() ? (int) (rectF.right + padding) : getWidth();
            int bottom = rectF.bottom + padding < getHeight() ? (int) (rectF.bottom + padding) : getHeight();
            Rect rect = new Rect(x, y, right, bottom);

            //设置剪切区域
            int left = rect.left;
            int top = rect.top;
            int width = rect.right - left;
            int height = rect.bottom - top;
            if (left + width <= getWidth() && top + height <= getHeight()) {
                // The whole view is rendered into a new ARGB_8888 bitmap, and the padded region is
                // cut out of it.
                Bitmap bt = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cas = new Canvas(bt);//实例化一个canvas绘制到整图
                draw(cas);

                snapshot = Bitmap.createBitmap(bt, left, top, width, height);
                Logger.logDebug(StringDecryptor.decrypt("", "") + snapshot.getWidth() + StringDecryptor.decrypt("", "") + snapshot.getHeight());
            } else {
                snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                draw(new Canvas(snapshot));
                Logger.logDebug(StringDecryptor.decrypt("", ""));

            }
            return snapshot;
        }
        return null;
    }

    //计算最紧凑矩形
    public Rect getViewBitmapRectF() {
        RectF rectF = new RectF();
        Path path = new Path();
        float maxStrokeWidth = 8;
        for (PathStroke pathStroke : strokes) {
            path.addPath(pathStroke.path);
            if (pathStroke.paint.getStrokeWidth() > maxStrokeWidth)
                maxStrokeWidth = pathStroke.paint.getStrokeWidth();
        }
        path.computeBounds(rectF, true);
        int padding = (int) Math.ceil(maxStrokeWidth / 2);
        int x = rectF.left - padding > 0 ? (int) (rectF.left - padding) : 0;
        int y = rectF.top - padding > 0 ? (int) (rectF.top - padding) : 0;
        int right = rectF.right + padding < getWidth() ? (int) (rectF.right + padding) : getWidth();
        int bottom = rectF.bottom + padding < getHeight() ? (int) (rectF.bottom + padding) : getHeight();
        Rect rect = new Rect(x, y, right, bottom);
        return rect;
    }

    //返回画笔列表
    public List<PathStroke> getmPathList() {
        return strokes;
    }

    //更新画笔选项
    public void setBrush(Integer penColor, Integer penSize) {
        if (penColor != null) strokeColor = penColor;
        if (penSize != null) strokeWidth = penSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for(PathStroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }
    public void setPaintshader(BitmapShader bitmapshader)
    {
        shader=bitmapshader;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }


}
