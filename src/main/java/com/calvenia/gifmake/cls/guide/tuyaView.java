/*
 * Lets the user draw freehand strokes and, after tapping a stroke, drag it around. Each stroke
 * keeps its path in its own coordinates plus an accumulated offset, which onDraw applies as a
 * canvas translation. A tap selects the first stroke in list order whose offset bounding box
 * contains the tap point, or clears the selection if none does. While a stroke is selected, drags
 * move it instead of drawing, and it is drawn with the shared highlight paint.
 */
package com.calvenia.gifmake.cls.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jaredrummler.android.colorpicker.ColorPickerInActivityHor;

import app.strings.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

public class tuyaView extends View {

    private final static String logTag = StringDecryptor.decrypt("", "");
    /**
     * Strokes are drawn and hit-tested in list order, so when bounding boxes overlap, a tap
     * selects the earliest-drawn stroke.
     */
    private List<OffsetPath> paths = new ArrayList<>();

    private float lastX;
    private float lastY;

    /**
     * This opaque yellow paint is used only for the selected stroke, and onDraw copies that
     * stroke's width onto it before drawing.
     */
    private Paint paint = new Paint();
    private OffsetPath selectedPath; //选择的路径
    private OffsetPath currentPath; //绘制中路径

    private TouchInputHandler gestureHelper;

    int strokeColor = ColorPickerInActivityHor.MATERIAL_COLORS[0];
    int strokeWidth = 20;


    /**
     * Dragging only changes offsetX and offsetY, and the path's own coordinates are never moved.
     */
    private static class OffsetPath {
       float offsetX;
       float offsetY;
       Path path = new Path();
       Paint paint = new Paint();
   }

    private void applyPaintStyle(Paint paint) {

        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }


    public tuyaView(Context context) {
        super(context);
        paint.setColor(0xffffff00);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        gestureHelper = new TouchInputHandler(getContext(), new TouchInputHandler.SimpleScrollListener() {

            // This rectangle is reused for every hit test.
            RectF bounds = new RectF();

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                boolean found = false;
                for (OffsetPath offsetPath : paths) {

                    offsetPath.path.computeBounds(bounds, true);
                    // computeBounds gives the box in path coordinates, and shifting it by the
                    // offset puts it in view coordinates. Because the test uses the box, a tap in
                    // empty space inside a curve's box still selects that curve.
                    bounds.offset(offsetPath.offsetX, offsetPath.offsetY);

                    if (bounds.contains(e.getX(), e.getY())) {
                        selectedPath = offsetPath;
                        found = true;
                        break;
                    }
                }

                // Clearing the selection puts the view back into drawing mode for the next drag.
                if (!found) { selectedPath = null; }
                invalidate();
                return true;
            }

            @Override
            public void onScrollStart(MotionEvent e) {

                Log.d(logTag, StringDecryptor.decrypt("", ""));
                // With a stroke selected, no new path is started, and onScroll moves the selection
                // instead.
                if (selectedPath == null) {
                    currentPath = new OffsetPath();
                    applyPaintStyle(currentPath.paint);
                    paths.add(currentPath);
                    currentPath.path.moveTo(e.getX(), e.getY());
                    lastX = e.getX();
                    lastY = e.getY();
                }

                invalidate();
            }

            @Override
            public void onScrollEnd(MotionEvent e) {

                Log.d(logTag, StringDecryptor.decrypt("", ""));

                if (selectedPath == null) {
                    // As in onScroll, the curve ends halfway between the last point and the
                    // release point.
                    currentPath.path.quadTo(lastX, lastY, (lastX + e.getX())/2, (lastY +e.getY())/2);
                    currentPath = null;
                }

                invalidate();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {


                Log.d(logTag, StringDecryptor.decrypt("", "") + e2.getX() + " " + e2.getY());
                if (selectedPath == null) {
                    currentPath.path.quadTo(lastX, lastY, ( lastX + e2.getX())/2, (lastY+ e2.getY())/2);
                    lastX = e2.getX();
                    lastY = e2.getY();
                } else {
                    // The negated scroll distances are added to the offset. For example, a
                    // distanceX of -5 increases offsetX by 5.
                    selectedPath.offsetX = selectedPath.offsetX - distanceX;
                    selectedPath.offsetY = selectedPath.offsetY - distanceY;
                }

                invalidate();
                return true;
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = gestureHelper.onTouchEvent(event);
        // Events the handler does not consume fall back to the default View dispatch.
        if (!result) return super.dispatchTouchEvent(event);
        else return true;
    }

    public List<OffsetPath> getmPathList() {

        return paths;
    }


    @Override
    protected void onDraw(Canvas canvas) {

       for(OffsetPath p : paths) {

           // save and restore limit each stroke's translation to that stroke alone.
           canvas.save();
           canvas.translate(p.offsetX, p.offsetY);
           if (selectedPath == p) {
               paint.setStrokeWidth(p.paint.getStrokeWidth());
               canvas.drawPath(p.path, paint);

           } else { canvas.drawPath(p.path, p.paint); }
           canvas.restore();
       }
    }
}
