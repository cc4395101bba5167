/*
 * Draws a rounded rectangle with a separate radius for each corner, filled, stroked or both.
 * setBounds rebuilds the outline path and draw only paints that path. So setBounds must run before
 * the first draw, and radius changes show only after the next setBounds. setStrokeWidth replays
 * the last bounds, so an inset outline follows the new width.
 */
package view.border;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectBorderDrawable extends Drawable {
    /**
     * When true, the path is pulled in by half the stroke width so the stroke stays inside the
     * bounds.
     */
    private final boolean insetStroke;
    private int bottomRightRadius;

    private int bottomLeftRadius;

    private int topRightRadius;

    private int topLeftRadius;

    private int fillColor;

    private int strokeWidth=0;
    private int strokeColor=Color.CYAN;
    private final Paint paint;
    private Path path;
    /**
     * The last bounds before any inset, kept so that setStrokeWidth can rebuild the path.
     */
    private int boundsLeft,boundsTop,boundsRight,boundsBottom;
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Stored only; the path picks up the new radius at the next setBounds.
     */
    public void setCornerRadius(int radius){
        bottomRightRadius=bottomLeftRadius=topRightRadius=topLeftRadius=radius;
    }
    public void setCornerRadii(int topLeftRadius,int topRightRadius,int bottomLeftRadius,int bottomRightRadius){
        this.topLeftRadius=topLeftRadius;
        this.topRightRadius=topRightRadius;
        this.bottomLeftRadius=bottomLeftRadius;
        this.bottomRightRadius=bottomRightRadius;
    }
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public RoundRectBorderDrawable(boolean insetStroke) {
        this(0,insetStroke);
    }

    public RoundRectBorderDrawable(int corner,boolean insetStroke) {
        super();
        this.setCornerRadius(corner);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.insetStroke = insetStroke;
    }

    @Override
    public void draw(Canvas canvas) {
        // A fill color of 0 (fully transparent) skips the fill pass.
        if(fillColor!=0) {
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
        // The stroke is drawn after the fill so it sits on top, and a width of 0 draws no border.
        if(strokeWidth>0) {
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            // The join affects only places where segments meet at an angle, such as a square
            // corner whose radius is 0.
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path,paint);
        }
    }

    /**
     * Alpha and color filters are ignored, and the opacity is always reported as translucent.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        setBounds(boundsLeft,boundsTop,boundsRight,boundsBottom);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        this.boundsLeft=left;
        this.boundsTop=top;
        this.boundsRight=right;
        this.boundsBottom=bottom;
        if(insetStroke) {
            // A stroke is centered on its path. Bounds 0..100 with stroke 10 move the path to
            // 5..95, so the stroke covers 0..100. Integer division drops odd halves, so a stroke
            // of 3 insets by 1.
            int offset = strokeWidth / 2;
            left += offset;
            top += offset;
            right -= offset;
            bottom -= offset;
        }

        this.path=new Path();
        // The path runs clockwise from the end of the top-left curve. Each straight edge stops one
        // radius short of its corner, and each arcTo draws a quarter circle in a box twice the
        // radius wide.
        this.path.moveTo(left+topLeftRadius,top);
        this.path.lineTo(right-topRightRadius,top);
        // A start angle of -90 points straight up, and sweeping 90 turns toward the right side,
        // forming the top-right corner.
        this.path.arcTo(new RectF(right-topRightRadius*2,top,right,top+topRightRadius*2),-90,90);
        this.path.lineTo(right,bottom-bottomRightRadius);
        this.path.arcTo(new RectF(right-bottomRightRadius*2,bottom-bottomRightRadius*2,right,bottom),0,90);
        this.path.lineTo(left+bottomLeftRadius,bottom);
        this.path.arcTo(new RectF(left,bottom-bottomLeftRadius*2,left+bottomLeftRadius*2,bottom),90,90);
        this.path.lineTo(left,top+topLeftRadius);
        this.path.arcTo(new RectF(left,top,left+topLeftRadius*2,top+topLeftRadius*2),180,90);
        // A radius of 0 gives an empty arc box, which leaves a square corner.
        this.path.close();

    }
}
