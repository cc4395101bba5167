package com.lannetro.colorselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-row colour slider of the text-style panels (like drawgif.ColorSeekBar_Draw). The upper row
 * picks a colour along a black - colours - white band (positions 0 to 100); the lower row
 * ("baohe", saturation) picks one of 13 shades of it, lighter to darker, with the pure colour at
 * position 4. Picking on the upper row puts the lower one back on the pure colour. The result
 * carries the alpha given to initBarPositions. The listener hears both positions and the colour.
 */
public class ColorSeekBar_Baohe extends View {
    private static final int COLOR_BAR_MAX = 100;
    private static final int PURE_SHADE = 4;
    /** Blend toward white (positive) or black (negative) of each shade; index 4 is the colour itself. */
    private static final double[] SHADES = {0.9, 0.7, 0.5, 0.333, 0, -0.125, -0.25, -0.375, -0.5,
            -0.625, -0.7, -0.775, -0.85};
    private static final int BAOHE_BAR_MAX = SHADES.length - 1;
    private static final int[] COLOR_SEEDS = {0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private boolean showColorBar = true, showBaoheBar = true, showThumb = true;
    /** Height of a row and of its thumb, in pixels. */
    private float thumbHeight;
    private int colorBarPosition;
    private int baoheBarPosition = PURE_SHADE;
    private int alpha = 255;
    /** Row being dragged: 0 colour row, 1 saturation row, -1 none. */
    private int dragRow = -1;
    private TextStyleListener listener;

    public ColorSeekBar_Baohe(Context context) {
        this(context, null);
    }

    public ColorSeekBar_Baohe(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbHeight = 30 * getResources().getDisplayMetrics().density;
    }

    public void setShowColorBar(boolean show) {
        showColorBar = show;
        requestLayout();
    }

    public void setShowBaoheBar(boolean show) {
        showBaoheBar = show;
        requestLayout();
    }

    public void setShowThumb(boolean show) {
        showThumb = show;
        invalidate();
    }

    /** Sets the row and thumb height in dp, as ColorSeekBar_Draw does. */
    public void setThumbHeight(float dp) {
        thumbHeight = dp * getResources().getDisplayMetrics().density;
        requestLayout();
    }

    /** Sets both rows and the alpha; with notify the listener hears the new colour. */
    public void initBarPositions(int colorPosition, int baohePosition, int alphaValue, boolean notify) {
        colorBarPosition = Math.max(0, Math.min(COLOR_BAR_MAX, colorPosition));
        baoheBarPosition = Math.max(0, Math.min(BAOHE_BAR_MAX, baohePosition));
        alpha = alphaValue;
        invalidate();
        if (notify) notifyColor();
    }

    /** Puts both rows back to the given positions and tells the listener. */
    public void resetBarPositions(int colorPosition, int baohePosition, int alphaValue) {
        initBarPositions(colorPosition, baohePosition, alphaValue, true);
    }

    public void setOnColorChangeListener(TextStyleListener listener) {
        this.listener = listener;
    }

    /** The colour picked on the upper row, without shading. */
    private int barColor() {
        float f = colorBarPosition / (float) COLOR_BAR_MAX * (COLOR_SEEDS.length - 1);
        int i = Math.min((int) f, COLOR_SEEDS.length - 2);
        return blend(COLOR_SEEDS[i], COLOR_SEEDS[i + 1], f - i);
    }

    private int shade(int position) {
        double percent = SHADES[position];
        return blend(barColor(), percent < 0 ? Color.BLACK : Color.WHITE, (float) Math.abs(percent));
    }

    public int getColor() {
        return (shade(baoheBarPosition) & 0x00FFFFFF) | (alpha << 24);
    }

    private static int blend(int from, int to, float t) {
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    private void notifyColor() {
        if (listener != null) listener.onColorChangeListener(colorBarPosition, baoheBarPosition, getColor());
    }

    private int rowCount() {
        return (showColorBar ? 1 : 0) + (showBaoheBar ? 1 : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(thumbHeight * rowCount()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbHeight / 2;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbHeight / 2;
    }

    private void drawRow(Canvas canvas, int row, int[] colors, float fraction) {
        float centerY = getPaddingTop() + thumbHeight * row + thumbHeight / 2;
        float half = thumbHeight / 6;
        barRect.set(barLeft(), centerY - half, barRight(), centerY + half);
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(barRect, half, half, barPaint);
        if (showThumb) {
            float x = barRect.left + (barRect.right - barRect.left) * fraction;
            thumbPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, centerY, thumbHeight / 2, thumbPaint);
            thumbPaint.setColor(getColor() | 0xFF000000);
            canvas.drawCircle(x, centerY, thumbHeight / 2 - 3, thumbPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int row = 0;
        if (showColorBar) {
            drawRow(canvas, row++, COLOR_SEEDS, colorBarPosition / (float) COLOR_BAR_MAX);
        }
        if (showBaoheBar) {
            int[] shades = new int[SHADES.length];
            for (int i = 0; i < shades.length; i++) shades[i] = shade(i);
            drawRow(canvas, row, shades, baoheBarPosition / (float) BAOHE_BAR_MAX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int index = (int) ((event.getY() - getPaddingTop()) / thumbHeight);
                if (index < 0 || index >= rowCount()) return false;
                // With the colour row hidden, the only row is the saturation row.
                dragRow = showColorBar ? index : 1;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragRow >= 0) moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragRow = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = barRight() - barLeft();
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - barLeft()) / width));
        int oldColor = colorBarPosition, oldBaohe = baoheBarPosition;
        if (dragRow == 0) {
            colorBarPosition = Math.round(fraction * COLOR_BAR_MAX);
            baoheBarPosition = PURE_SHADE;
        } else {
            baoheBarPosition = Math.round(fraction * BAOHE_BAR_MAX);
        }
        if (oldColor != colorBarPosition || oldBaohe != baoheBarPosition) {
            invalidate();
            notifyColor();
        }
    }

    public interface TextStyleListener {
        void onColorChangeListener(int colorBarPosition, int baoheBarPosition, int color);
    }
}
