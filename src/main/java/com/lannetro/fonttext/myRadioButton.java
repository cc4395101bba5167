/*
 * Radio button swatch that shows an optional fill color over a checkerboard, so transparent colors
 * stay visible. The color is null until set; null draws the checkerboard alone.
 */
package com.lannetro.fonttext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.lannetro.koutulibrary.CheckerboardDrawable;

public class myRadioButton extends AppCompatRadioButton {
    Paint mpaint;
    CheckerboardDrawable alphaPattern;
    /**
     * Null means no color chosen; the gradient popup skips swatches whose color is null.
     */
    private  Integer mColor ;
    public myRadioButton(Context context) {
        super(context);
        init();
    }

    public Integer getmColor() {
        return mColor;
    }

    public void init(){
        mpaint = new Paint();
        mpaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The checkerboard is created on the first draw with bounds inset 10 px from the measured
        // size. Its bounds are not updated if the size changes later.
        if (alphaPattern == null) {
            alphaPattern = CheckerboardDrawable.create();
            alphaPattern.setBounds(Math.round(10), Math.round(10), Math
                    .round(getMeasuredWidth() -10), Math.round(getMeasuredHeight() - 10));
        }
        alphaPattern.draw(canvas);
        // Draw order is checkerboard, then the color rectangle over the same inset area, then the
        // normal radio button on top.
        if(mColor!=null)canvas.drawRect(10,10,getMeasuredWidth()-10,getMeasuredHeight()-10,mpaint);
        super.onDraw(canvas);
    }

    /**
     * Passing null clears the fill but leaves the paint's last color in place, since drawing
     * checks mColor first.
     */
    public void setDrawbgColor(Integer color){
        mColor = color;
        if(mColor!=null)mpaint.setColor(mColor);
        invalidate();
    }
    public myRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public myRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
