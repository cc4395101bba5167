/*
 * Renders one child of a FrameLayout into a new ARGB_8888 bitmap, either at the layout's own size
 * or at a requested size. Each call draws the child into an unscaled bitmap the size of the
 * layout, then copies it into the result through a scale matrix with anti-aliasing and bitmap
 * filtering, using the given Paint. The canvases, bitmaps and scale values are instance fields
 * that every call overwrites.
 */
package app.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.widget.FrameLayout;

import app.util.Logger;
import app.strings.StringDecryptor;

public class ViewSnapshot {
    /**
     * Its current width and height set the source size, so it needs a non-zero size when a capture
     * runs.
     */
    FrameLayout view;
    Context context;
    /**
     * Unscaled drawing of the child at layout size; replaced on every capture.
     */
    Bitmap snapshot;
    Canvas snapshotCanvas;
    Canvas scaledCanvas;
    float scaleX;
    float scaleY;
    Matrix scaleMatrix;



    public ViewSnapshot(FrameLayout view, Context context) {
        this.view = view;
        this.context = context;
    }



    /**
     * The result is the same size as the layout, so scaleX and scaleY are both 1 and the copy
     * through the matrix does not resize. Bitmap creation happens before the try, so a zero-sized
     * layout throws instead of returning null; a failing draw or a position with no child returns
     * null.
     */
    public Bitmap captureView(int position, Paint paint) {

        Logger.logDebug(StringDecryptor.decrypt("", "")+ view.getWidth() +StringDecryptor.decrypt("", "")+view.getHeight());
        Bitmap scaled = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            scaledCanvas = new Canvas(scaled);
            scaledCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            scaleX = (float) scaled.getWidth() / (float) view.getWidth();
            scaleY = (float) scaled.getHeight() / (float) view.getHeight();
            snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            snapshotCanvas = new Canvas(snapshot);
            snapshotCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            /**通过draw方法让view把内容绘制在bitmap上*/
            view.getChildAt(position).draw(snapshotCanvas);
            scaleMatrix = new Matrix();
            scaleMatrix.setScale(scaleX, scaleY);
            Logger.logDebug(StringDecryptor.decrypt("", "")+scaleX+StringDecryptor.decrypt("", "")+scaleY);
            scaledCanvas.drawBitmap(snapshot, scaleMatrix, paint);
        } catch (Exception e) {
            return null;
        }
        return scaled;
    }
    /**
     * Same steps as captureView, but the result is width by height, so each scale factor is the
     * target size over the layout size. Example: a 1080 by 1920 layout captured at 540 by 960
     * gives 0.5 on both axes.
     */
    public Bitmap captureViewSized(int position, Paint paint,int width,int height) {

        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            scaledCanvas = new Canvas(scaled);
            scaledCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            scaleX = (float) scaled.getWidth() / (float) view.getWidth();
            scaleY = (float) scaled.getHeight() / (float) view.getHeight();
            snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            snapshotCanvas = new Canvas(snapshot);
            snapshotCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            /**通过draw方法让view把内容绘制在bitmap上*/
            view.getChildAt(position).draw(snapshotCanvas);
            scaleMatrix = new Matrix();
            scaleMatrix.setScale(scaleX, scaleY);
            Logger.logDebug(StringDecryptor.decrypt("", "")+scaleX+StringDecryptor.decrypt("", "")+scaleY);
            scaledCanvas.drawBitmap(snapshot, scaleMatrix, paint);
        } catch (Exception e) {
            return null;
        }
        return scaled;
    }


}
