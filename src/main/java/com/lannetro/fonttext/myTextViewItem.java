/*
 * Gradient preview view that fills its whole area with a paint. A horizontal linear gradient can
 * be applied to that paint. The gradient runs across a fixed 90 dp width and repeats beyond it, so
 * a wider view shows the pattern tiled.
 */
package com.lannetro.fonttext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class myTextViewItem extends View {
    Paint mpaint;
    int ColorGradientWidth;
    LinearGradient mColorGradient;
    public myTextViewItem(Context context) {
        super(context);
        init();
    }
    public void init(){
        // Computed once at creation, so the tile width does not follow later size changes.
        ColorGradientWidth = ScreenTools.dip2px(90);
        mpaint = new Paint();
        mpaint.setStyle(Paint.Style.FILL);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0,0,getMeasuredWidth(),getMeasuredHeight(),mpaint);
    }
    public void setMpaintColorGradient(int[] color, float[] pos) {
        // color and pos are passed to LinearGradient as parallel arrays, so they must be the same
        // length when pos is given. A new shader replaces the old one, and invalidate redraws the
        // view.
        mColorGradient = new LinearGradient(0, 0, ColorGradientWidth, 0, color, pos,  Shader.TileMode.REPEAT);
        mpaint.setShader(mColorGradient);
        invalidate();
    }
    public myTextViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public myTextViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
