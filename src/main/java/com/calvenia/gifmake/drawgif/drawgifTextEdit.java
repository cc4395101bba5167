/*
 * An editable auto-complete text field that can paint two extra layers under its own text. One is
 * a rounded background rectangle sized from the text. The other is a second text view, borderText,
 * that copies this view's text and style. The two views are kept the same size and position by
 * forwarding measure, layout and layout params to borderText. onDraw paints the background first,
 * then borderText, then the normal text, so this view's glyphs sit on top of both layers.
 */
package com.calvenia.gifmake.drawgif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class drawgifTextEdit extends AppCompatAutoCompleteTextView {
    /**
     * A second text view, never attached as a child, drawn straight onto this view's canvas.
     * Callers reach it through getBorderText to style its paint.
     */
    AppCompatAutoCompleteTextView borderText;
    private String verticalRow_Text = "";//编辑文字布局相关
    private boolean miaoBianOpen = false;
    private boolean bgOpen = false;
    /**
     * Both percentages use 50 as 100% of the text extent, as in drawBg.
     */
    public int bgColor = 0;
    public int bgWidthPercent = 0;
    public int bgHeightPercent = 0;
    public int bgRadius = 0;
    private Paint bgPaint;

    public drawgifTextEdit(Context context) {
        super(context);
        borderText = new AppCompatAutoCompleteTextView(context);
        init();
    }

    public drawgifTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new AppCompatAutoCompleteTextView(context, attrs);
        init();
    }

    public drawgifTextEdit(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderText = new AppCompatAutoCompleteTextView(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The rectangle is sized from the widest line and the total line height, scaled by the
     * percentages. It is centred vertically in the measured height and placed horizontally by
     * textGravity.
     */
    private void drawBg(Canvas canvas) {
        String text = getText().toString();
        Paint paint = getPaint();
        String[] lines = text.split("\n");
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float maxWidth = 0;
        for (String line : lines) {
            float lineWidth = paint.measureText(line);
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
        }
        float lineHeight = fontMetrics.bottom - fontMetrics.top;
        float maxHeight = lineHeight * lines.length + getLineSpacingExtra() * (lines.length - 1);
        // For example, a 180 px widest line with bgWidthPercent 100 gives a rectangle 360 px wide.
        float rectWidth = maxWidth * (bgWidthPercent / 50f);
        float rectHeight = maxHeight * (bgHeightPercent / 50f);
        int top = (int) ((getMeasuredHeight() - rectHeight) / 2);
        int rectLeft;
        int rectRight;
        int bottom;
        rectRight = (int) rectWidth;
        bottom = (int) rectHeight + top;
        // Case 1 centres inside the padded area: with a width of 500, padding of 20 on each side
        // and a 200 px rectangle, the left edge is (460 - 200) / 2 + 20 = 150 and the right edge
        // is 350.
        switch (textGravity) {
            case 0:
                rectLeft = getPaddingLeft();
                rectRight += rectLeft;
                break;
            case 1:
                rectLeft = (int) ((getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - rectWidth) / 2) + getPaddingLeft();
                rectRight += rectLeft;
                break;
            case 2:
                rectRight = getMeasuredWidth() - getPaddingRight();
                rectLeft = rectRight - (int) rectWidth;
                break;
            // Any unmapped gravity code pins the rectangle to x = 0, with rectRight still equal to
            // the raw width.
            default:
                rectLeft = 0;
                break;
        }
        canvas.drawRoundRect(rectLeft, top, rectRight, bottom, bgRadius, bgRadius, bgPaint);
    }

    /**
     * Copies this view's current text, typeface, size, paint flags, spacing, scale, gravity and
     * alpha into borderText just before drawing. This keeps its glyphs in step with the visible
     * text. Nothing is drawn for empty text.
     */
    private void drawMiaobian(Canvas canvas) {
        String text = getText().toString();
        if (!text.equals("")) {
            borderText.setTypeface(getTypeface());
            borderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            borderText.setText(text);
            borderText.getPaint().setAntiAlias(getPaint().isAntiAlias());
            borderText.getPaint().setTextSkewX(getPaint().getTextSkewX());
            borderText.getPaint().setFakeBoldText(getPaint().isFakeBoldText());
            borderText.getPaint().setStrikeThruText(getPaint().isStrikeThruText());
            borderText.getPaint().setUnderlineText(getPaint().isUnderlineText());
            borderText.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier());
            borderText.setLetterSpacing(getLetterSpacing());
            borderText.setScaleX(getScaleX());
            borderText.setScaleY(getScaleY());
            borderText.setGravity(getGravity());
            borderText.setAlpha(getAlpha());
            borderText.draw(canvas);
        }
    }

    /**
     * Turning the background on and setting the style happen together. The colour goes straight
     * into bgPaint and the view redraws.
     */
    public void setBgStyle(int bgColor, int widthPercent, int heightPercent, int bgRadius) {
        bgOpen = true;
        this.bgColor = bgColor;
        bgWidthPercent = widthPercent;
        bgHeightPercent = heightPercent;
        this.bgRadius = bgRadius;
        bgPaint.setColor(bgColor);
        invalidate();
    }

    public AppCompatAutoCompleteTextView getBorderText() {
        return borderText;
    }


    int textGravity = 0;


    public int getTextGravity() {
        return textGravity;
    }

    public String getVerticalRow_Text() {
        return verticalRow_Text;
    }


    public void init() {
        borderText.setFocusable(false);
        // A transparent background keeps borderText from covering the rounded background drawn
        // under it.
        borderText.setBackgroundColor(Color.TRANSPARENT);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    public boolean isOpenBg() {
        return bgOpen;
    }

    public boolean isOpenMiaobian() {
        return miaoBianOpen;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in this order, before super.onDraw, so the background sits under the border text,
        // and both sit under this view's own text.
        if (bgOpen) {
            drawBg(canvas);
        }
        if (miaoBianOpen) {
            drawMiaobian(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Given the same bounds as this view, so the border text lines up with the visible glyphs.
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs, so both views wrap lines at the same width.
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBgClose() {
        bgOpen = false;
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    public void setMiaoBianClose() {
        miaoBianOpen = false;
    }

    /**
     * Neither this nor setMiaoBianClose calls invalidate, so the change shows at the next redraw.
     */
    public void setMiaoBianOpen() {
        miaoBianOpen = true;
    }

    /**
     * Maps the three Gravity combinations used for this field to the codes that drawBg uses: 0 for
     * start, 1 for centre and 2 for end. Any other value is stored unchanged.
     */
    public void setTextGravity(int gravity) {
        switch (gravity) {
            case Gravity.CENTER:
                gravity = 1;
                break;
            case Gravity.START | Gravity.CENTER_VERTICAL:
                gravity = 0;
                break;
            case Gravity.END | Gravity.CENTER_VERTICAL:
                gravity = 2;
                break;
        }
        this.textGravity = gravity;

    }

    public void setVerticalRow_Text(String verticalRow_Text) {
        this.verticalRow_Text = verticalRow_Text;
    }


}
