/*
 * Editable text view that can draw a background band and an outline copy of its own text under its
 * normal text. The outline uses a second, unattached text view, borderText. measure, layout and
 * layout params are forwarded to it, and on each outline draw it is given this view's typeface,
 * size, text, paint flags, spacing, scale, gravity and alpha. onDraw paints the background, then
 * borderText, then the view's own text, so both extras appear behind the glyphs. The flags and
 * colors are set from outside through the open and close methods.
 */
package com.lannetro.fonttext;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

public class myTextEdit extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {
    private String VerticalRow_Text = "";
    private boolean openMiaobian = false;
    private boolean openBg = false;

    LinearGradient mLinearGradient;
    /**
     * Created in each constructor before init runs, because init configures it.
     */
    AppCompatAutoCompleteTextView borderText;
    Drawable mask;

    Paint bgPaint;
    int bgColor ;
    int drawable;
    public myTextEdit(Context context) {
        super(context);
        borderText = new androidx.appcompat.widget.AppCompatAutoCompleteTextView(context);
        init();
    }

    /**
     * Draws a band the full width of the view, centered vertically, with height lineHeight times
     * lineCount. For example, with height 200, line height 40 and 2 lines, the half-height is
     * (40*2)>>1 = 40, so the band spans y 60 to 140. The tinted drawable is used when one was
     * loaded, otherwise a rectangle in bgPaint.
     */
    private void drawBg(Canvas canvas) {
        if(mask!=null){
            mask.setBounds(0,( getMeasuredHeight()>>1)-(getLineHeight()*getLineCount()>>1),
                    getMeasuredWidth(),
                    (getMeasuredHeight()>>1)+(getLineHeight()*getLineCount()>>1)
            );
            mask.draw(canvas);
        }else{
            canvas.drawRect(0,( getMeasuredHeight()>>1)-(getLineHeight()*getLineCount()>>1),
                    getMeasuredWidth(),
                    (getMeasuredHeight()>>1)+(getLineHeight()*getLineCount()>>1),
                    bgPaint
            );
        }
    }

    /**
     * Settings are copied on every draw, so any change to this view's style shows in the outline
     * on the next draw; empty text draws nothing.
     */
    private void drawMiaobian(Canvas canvas) {
            String mstr =  getText().toString();
            if(!mstr.equals("")){
                //使得两个TextView内容相同
                borderText.setTypeface(getTypeface());
                borderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
                borderText.setText(mstr);
                borderText.getPaint().setAntiAlias(getPaint().isAntiAlias());
                borderText.getPaint().setTextSkewX(getPaint().getTextSkewX());
                borderText.getPaint().setFakeBoldText(getPaint().isFakeBoldText());
                borderText.getPaint().setStrikeThruText(getPaint().isStrikeThruText());
                borderText.getPaint().setUnderlineText(getPaint().isUnderlineText());

                borderText.setLineSpacing( getLineSpacingExtra(),getLineSpacingMultiplier());
                borderText.setLetterSpacing(getLetterSpacing());

                //让文本和描边TextView重合
                borderText.setScaleX(getScaleX());
                borderText.setScaleY(getScaleY());

                //同步对齐方式和透明度
                borderText.setGravity(getGravity());
                borderText.setAlpha(getAlpha());
                // Drawn onto this view's canvas before super.onDraw, so the outline sits beneath
                // the real text.
                borderText.draw(canvas);    //绘制borderText

            }
        }

    public int getBgColor() {
        return bgColor;
    }

    public AppCompatAutoCompleteTextView getBorderText() {
        return borderText;
    }

    public int getDrawable() {
        return drawable;
    }

    public Drawable getMask() {
        return mask;
    }

    public String getVerticalRow_Text() {
        return VerticalRow_Text;
    }

    public LinearGradient getmLinearGradient() {
        return mLinearGradient;
    }

    public myTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new androidx.appcompat.widget.AppCompatAutoCompleteTextView(context,attrs);
        init();
    }

    public myTextEdit(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderText = new androidx.appcompat.widget.AppCompatAutoCompleteTextView(context,attrs,defStyleAttr);
        init();
    }

    /**
     * borderText is made non-focusable with a transparent background, so only its glyphs appear
     * when drawn.
     */
    public void init(){
        borderText.setFocusable(false);
        borderText.setBackgroundColor(Color.TRANSPARENT);
        bgPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);

    }

    public boolean isOpenBg() {
        return openBg;
    }

    public boolean isOpenMiaobian() {
        return openMiaobian;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (openBg) {
            drawBg(canvas);
        }
        if (openMiaobian) {
            drawMiaobian(canvas);
        }
        // Runs last so the view's own text and cursor are painted over the background and outline.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps borderText the same size as this view so its text wraps and aligns the same way.
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stores the color in bgPaint and loads the drawable resource. The mutated copy keeps the tint
     * from changing other users of the same resource. If the resource is not found, mask is null
     * and drawBg falls back to a plain rectangle in the color.
     */
    public void setBgAndOpen(int colorIndex,int drawable) {
        bgPaint.setColor(colorIndex);
        bgColor =colorIndex;
        this.drawable = drawable;
        openBg = true;
        try {
            mask = ContextCompat.getDrawable(getContext(),drawable);
            if(mask!=null){
                if (mask.getConstantState() != null) {
                    mask = mask.getConstantState().newDrawable().mutate();
                }
            }
        }catch (Resources.NotFoundException e) {
            Logger.i("没有找到资源文件");
            mask = null;

        }

        if(mask!=null)mask .setTint(colorIndex);

        invalidate();


    }

    /**
     * Only turns drawing off; the color and drawable stay stored for later reads.
     */
    public void setBgClose() {
        openBg = false;
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    /**
     * This method and setMiaoBianOpen do not invalidate, so the change appears on the next redraw.
     */
    public void setMiaoBianClose() {
        openMiaobian = false;
    }

    public void setMiaoBianOpen() {
        this.openMiaobian = true;


    }

    public void setVerticalRow_Text(String verticalRow_Text) {
        VerticalRow_Text = verticalRow_Text;
    }

    public void setmLinearGradient(LinearGradient mLinearGradient) {
        this.mLinearGradient = mLinearGradient;
    }
}
