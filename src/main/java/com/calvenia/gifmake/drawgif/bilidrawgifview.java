/*
 * Draws a gray, round-joined rectangle outline centered in the view. Its size comes from two
 * layout attributes, or defaults to an 80dp square when no attributes are given.
 * setViewWidthHeight later refits the box to a width-to-height ratio within the same 80dp limit
 * and redraws it. The paint and box size are fixed at construction, and onDraw reads them on every
 * frame.
 */
package com.calvenia.gifmake.drawgif;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calvenia.gifmake.R;

import app.strings.StringDecryptor;
import app.util.AppUtils;
import app.util.Logger;

public class bilidrawgifview extends View {
    private int width = 240;
    private int height = 240;
    private Paint paint;

    public bilidrawgifview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public bilidrawgifview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Width comes from styleable index 1 and height from index 0, each falling back to 80dp in
     * pixels; recycle() hands the TypedArray back once both are read.
     */
    private void initAttributes(AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3.0F);
        if (attrs != null) {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.BiliDrawGifView);
            this.width = typedArray.getDimensionPixelSize(1, AppUtils.dpToPx(this.getContext(), 80.0F));
            this.height = typedArray.getDimensionPixelSize(0, AppUtils.dpToPx(this.getContext(), 80.0F));
            typedArray.recycle();
        }else{
            width = AppUtils.dpToPx(getContext(), 80F);
            height = width;
        }
    }

    /**
     * The box is centered on the view's midpoint, and each edge moves inward by half the stroke
     * width because a stroke straddles its path: with a 3px stroke and a 240px box, the outline's
     * outer edge sits exactly on the 240px bounds. Odd sizes lose a pixel through integer halving.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int midX = this.getWidth() / 2;
        int midY = this.getHeight() / 2;
        float strokeWidth = this.paint.getStrokeWidth();
        canvas.drawRect((float)(midX - this.width / 2) + strokeWidth / 2.0F, (float)(midY - this.height / 2) + strokeWidth / 2.0F, (float)(midX + this.width / 2) - strokeWidth / 2.0F, (float)(midY + this.height / 2) - strokeWidth / 2.0F, this.paint);
    }

    /**
     * The longer side is pinned to 80dp. With 240px as that limit, ratio 2 gives 240x120. Ratio
     * 0.5 first yields a height of 480, which exceeds the limit, so height becomes 240 and width
     * 120.
     */
    public void setViewWidthHeight(float ratio) {
        Logger.logDebug(StringDecryptor.decrypt("", "") + ratio);
        int maxSize = AppUtils.dpToPx(getContext(), 80.0f);
        this.width = maxSize;
        this.height = (int) ((float) maxSize / ratio);
        if (this.height > maxSize) {
            this.height = maxSize;
            this.width = (int) ((float) maxSize * ratio);
        }
        this.invalidate();
    }
}
