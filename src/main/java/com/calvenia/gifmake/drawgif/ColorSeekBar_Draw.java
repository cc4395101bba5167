/*
 * Custom view that draws up to three bars with round thumbs and turns touches on them into a color
 * choice. The first bar is a gradient through colorSeeds and yields a main color by interpolating
 * between neighbouring seeds. From that color createShades builds thirteen lighter and darker
 * shades for the second bar, whose position indexes them, and the third bar sets an alpha from 0
 * to 255 that getColor applies to the chosen shade. Attributes are read in the constructors,
 * onSizeChanged computes bar geometry, onTouchEvent updates positions and invalidates, and onDraw
 * lays out the lower bars and rebuilds the shades on every pass. Vertical mode rotates the canvas
 * and swaps the touch axes rather than using separate layout code.
 */
package com.calvenia.gifmake.drawgif;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;

import com.lannetro.colorselect.R;
import app.strings.StringDecryptor;

public class ColorSeekBar_Draw extends View {
    private Context context;
    /**
     * Default gradient stops for the first bar, running from black through the hues to white; a
     * color array resource from XML or setColorSeeds replaces them.
     */
    private int[] colorSeeds = {0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};
    /**
     * Thirteen shades of the current main color, with index 4 being the unshaded color. It stays
     * null until updateGeometry first runs, and getColor returns -1 until then.
     */
    int[] barColors;
    private boolean showAlphaBar = true;
    private boolean showBaoheBar = true;
    private boolean showColorBar = true;
    private boolean vertical;
    private boolean colorBarTouched;
    private boolean baoheBarTouched;
    private boolean alphaBarTouched;
    private Bitmap cacheBitmap;
    private RectF colorBarRect;
    /**
     * These defaults are overwritten in readAttributes; for example, thumbHeight becomes 30 dp
     * unless XML sets it.
     */
    private int thumbHeight = 20;
    private float thumbRadius;
    private int barHeight = 2;
    private Paint colorBarPaint;
    private int barLeft;
    private int barRight;
    private int barWidth;
    private int maxValue;
    private RectF baoheBarRect = new RectF();
    private RectF alphaBarRect = new RectF();
    private int alphaMin = 0;
    /**
     * Range of the third bar; alphaValue starts at 100 of 255.
     */
    private int alphaMax = 255;
    private int alphaValue = 100;
    private int colorBarPosition;
    private int baoheBarPosition;
    private int disabledColor;
    private int barMargin = 5;
    private int baoheMin = 0;
    /**
     * The 0..12 range matches the thirteen entries of barColors, and touch handling clamps the
     * second bar's position into it.
     */
    private int baoheMax = 12;
    private int barRadius;
    private boolean dirty = true;
    private boolean showThumb = true;
    private Paint colorThumbPaint = new Paint();
    private Paint baoheThumbPaint = new Paint();
    private Paint alphaThumbPaint = new Paint();
    private Paint alphaBarPaint = new Paint();
    private Paint baoheBarPaint = new Paint();
    private Paint disabledPaint = new Paint();
    private Paint colorThumbGradientPaint = new Paint();

    public interface OnColorChangeListener {
    }

    public interface OnInitDoneListener {
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
    }

    public void setOnInitDoneListener(OnInitDoneListener onInitDoneListener) {
    }

    public int getAlphaBarPosition() {
        return this.baoheBarPosition;
    }

    public int getBarHeight() {
        return this.barHeight;
    }

    public int getBarMargin() {
        return this.barMargin;
    }

    public int getBarRadius() {
        return this.barRadius;
    }

    public int getColor() {
        int[] colors = this.barColors;
        if (colors != null) {
            // Takes the shade at the second bar's position and, when the alpha bar is shown,
            // replaces its alpha with alphaValue; for example, alphaValue 100 applied to shade
            // 0xFF336699 gives 0x64336699.
            return this.showAlphaBar ? Color.argb(this.alphaValue, Color.red(colors[this.baoheBarPosition]), Color.green(this.barColors[this.baoheBarPosition]), Color.blue(this.barColors[this.baoheBarPosition])) : colors[this.baoheBarPosition];
        }
        return -1;
    }

    public int getColorBarPosition() {
        return this.colorBarPosition;
    }

    public float getColorBarValue() {
        return this.colorBarPosition;
    }

    public int getDisabledColor() {
        return this.disabledColor;
    }

    public int getMainColor() {
        // The first bar's color at colorBarPosition out of maxValue.
        return valueToColor(this.colorBarPosition);
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public int getThumbHeight() {
        return this.thumbHeight;
    }

    public boolean isVertical() {
        return this.vertical;
    }

    public void resetAlphaBarPosition() {
        // Index 4 holds the factor-0 entry of createShades, so the second bar returns to the main
        // color itself.
        this.baoheBarPosition = 4;
    }

    public void setBaoheBarPosition(int i) {
        updatePositions(this.colorBarPosition, i);
    }

    public void setBarHeight(float f) {
        // The dp value is converted with dpToPx; the Px variants take pixels directly.
        this.barHeight = dpToPx(f);
        refreshLayoutParams();
        invalidate();
    }

    public void setBarHeightPx(int i) {
        this.barHeight = i;
        refreshLayoutParams();
        invalidate();
    }

    public void setBarMargin(float f) {
        this.barMargin = dpToPx(f);
        refreshLayoutParams();
        invalidate();
    }

    public void setBarMarginPx(int i) {
        this.barMargin = i;
        refreshLayoutParams();
        invalidate();
    }

    public void setBarRadius(int i) {
        this.barRadius = i;
        invalidate();
    }

    public void setColorBarPosition(int i) {
        // Keeps the current second-bar position and clamps the new value to 0..maxValue.
        updatePositions(i, this.baoheBarPosition);
    }

    public void setColorSeeds(@ArrayRes int i) {
        setColorSeeds(loadColorArray(i));
    }

    public void setColorSeeds(int[] colorSeeds) {
        this.colorSeeds = colorSeeds;
        // Rebuilds the gradient and the shades from the current view size straight away.
        updateGeometry();
        invalidate();
    }

    public void setDisabledColor(int i) {
        this.disabledColor = i;
        this.disabledPaint.setColor(i);
    }

    @Override
    public void setEnabled(boolean z) {
        super.setEnabled(z);
    }

    public void setMaxPosition(int i) {
        // Only the ratio colorBarPosition / maxValue used for drawing and color lookup changes;
        // the stored position is kept as it is.
        this.maxValue = i;
        invalidate();
    }

    public void setShowBaoheBar(boolean z) {
        this.showBaoheBar = z;
        refreshLayoutParams();
        invalidate();
    }

    public void setShowColorBar(boolean z) {
        this.showColorBar = z;
        refreshLayoutParams();
        invalidate();
    }

    public void setShowThumb(boolean z) {
        this.showThumb = z;
        invalidate();
    }

    public void setThumbHeight(float f) {
        this.thumbHeight = dpToPx(f);
        // Integer division halves the height before it becomes a float, so an odd height of 31
        // gives a radius of 15.
        this.thumbRadius = this.thumbHeight / 2;
        refreshLayoutParams();
        invalidate();
    }

    public void setThumbHeightPx(int i) {
        this.thumbHeight = i;
        this.thumbRadius = i / 2;
        refreshLayoutParams();
        invalidate();
    }

    public ColorSeekBar_Draw(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ColorSeekBar_Draw(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0, 0);
    }

    public ColorSeekBar_Draw(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet, i, 0);
    }

    private int[] createShades(@ColorInt int i) {
        // Thirteen factors run from 0.9 (close to white) to -0.775 (close to black), and the 0.0
        // factor at index 4 returns the color unchanged.
        return new int[]{shadeColor(i, 0.9d), shadeColor(i, 0.7d), shadeColor(i, 0.5d), shadeColor(i, 0.333d), shadeColor(i, 0.0d), shadeColor(i, 0.166d), shadeColor(i, -0.125d), shadeColor(i, -0.25d), shadeColor(i, -0.375d), shadeColor(i, -0.5d), shadeColor(i, -0.675d), shadeColor(i, -0.7d), shadeColor(i, -0.775d)};
    }

    private int[] loadColorArray(@ArrayRes int i) {
        // In the layout editor the array is read as strings and parsed. At run time TypedArray
        // resolves each item, falls back to opaque black (-16777216 is 0xFF000000) for items that
        // are not colors, and is recycled afterwards.
        if (isInEditMode()) {
            String[] stringArray = this.context.getResources().getStringArray(i);
            int[] colors = new int[stringArray.length];
            for (int index = 0; index < stringArray.length; index++) {
                colors[index] = Color.parseColor(stringArray[index]);
            }
            return colors;
        }
        TypedArray obtainTypedArray = this.context.getResources().obtainTypedArray(i);
        int[] colors = new int[obtainTypedArray.length()];
        for (int index = 0; index < obtainTypedArray.length(); index++) {
            colors[index] = obtainTypedArray.getColor(index, -16777216);
        }
        obtainTypedArray.recycle();
        return colors;
    }

    // Recomputes the color bar bounds and gradient for the current view size.
    private void updateGeometry() {
        // The bar is inset by the thumb radius at both ends so a thumb at either end stays inside
        // the view. For example, width 1080 with no padding and thumbHeight 83 gives radius 41,
        // barLeft 41, barRight 1039 and barWidth 998.
        this.thumbRadius = this.thumbHeight / 2;
        int radius = (int) this.thumbRadius;
        int bottom = getHeight() - getPaddingBottom() - radius;
        int right = getWidth() - getPaddingRight() - radius;
        this.barLeft = getPaddingLeft() + radius;
        // In vertical mode onDraw rotates the canvas, so the bar's length comes from the view
        // height instead of its width.
        this.barRight = this.vertical ? bottom : right;
        int paddingTop = getPaddingTop() + radius;
        this.barWidth = this.barRight - this.barLeft;
        this.colorBarRect = new RectF(this.barLeft, paddingTop, this.barRight, paddingTop + this.barHeight);
        LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, this.colorBarRect.width(), 0.0f, this.colorSeeds, null, Shader.TileMode.CLAMP);
        this.colorBarPaint = new Paint();
        this.colorBarPaint.setShader(linearGradient);
        this.colorBarPaint.setAntiAlias(true);
        // Shades are rebuilt here because the main color depends on the new barWidth and seeds.
        this.barColors = createShades(getMainColor());
    }

    private boolean isTouching(RectF rectF, float f, float f2) {
        float f3 = this.thumbRadius;
        // The hit area is the bar rectangle grown by thumbRadius on every side, so a touch on a
        // thumb that overhangs the thin bar still counts; the edges themselves are excluded.
        return rectF.left - f3 < f && f < rectF.right + f3 && rectF.top - f3 < f2 && f2 < rectF.bottom + f3;
    }

    private int lerpChannel(int i, int i2, float f) {
        // Blends one channel linearly; for example, going from 0 to 255 at 0.5 gives 0 +
        // round(127.5) = 128.
        return i + Math.round(f * (i2 - i));
    }

    private int colorAt(float f) {
        // Converts a pixel offset into a fraction of the bar and clamps it to the first or last
        // seed. Otherwise it splits the bar into length - 1 equal segments and blends the two
        // seeds around the point. With the eight default seeds, fraction 0.5 gives 3.5, which
        // blends seed 3 (green) into seed 4 (cyan) at 0.5 and yields rgb(0, 255, 128). Color.rgb
        // makes the result opaque whatever the seeds' alpha.
        float f3 = f / this.barWidth;
        if (f3 <= 0.0f) {
            return this.colorSeeds[0];
        }
        if (f3 >= 1.0f) {
            int[] iArr = this.colorSeeds;
            return iArr[iArr.length - 1];
        }
        int[] iArr2 = this.colorSeeds;
        float length = f3 * (iArr2.length - 1);
        int index = (int) length;
        float f4 = length - index;
        int from = iArr2[index];
        int to = iArr2[index + 1];
        return Color.rgb(lerpChannel(Color.red(from), Color.red(to), f4), lerpChannel(Color.green(from), Color.green(to), f4), lerpChannel(Color.blue(from), Color.blue(to), f4));
    }

    private int valueToColor(int i) {
        // Turns a position into a pixel offset; colorAt then divides by barWidth again, so the
        // color depends only on position / maxValue.
        return colorAt((float) i / this.maxValue * this.barWidth);
    }

    private void refreshLayoutParams() {
        // Setting the same params again makes the view request a new layout, so bar, margin or
        // thumb changes reach onMeasure.
        setLayoutParams(getLayoutParams());
    }

    private void updatePositions(int i, int i2) {
        this.colorBarPosition = i;
        // colorBarPosition is clamped to 0..maxValue, while the second position is stored as
        // given.
        int position = this.colorBarPosition;
        int max = this.maxValue;
        if (position > max) {
            position = max;
        }
        this.colorBarPosition = position;
        this.colorBarPosition = this.colorBarPosition < 0 ? 0 : this.colorBarPosition;
        this.baoheBarPosition = i2;
        this.dirty = true;
        invalidate();
    }

    // Moves each channel toward white for a positive factor or toward black for a negative one.
    private int shadeColor(@ColorInt int i, double d) {
        // The RGB bits are formatted, and the text after the first character is parsed as hex into
        // a 24-bit value.
        String format = String.format(StringDecryptor.decrypt("", ""), Integer.valueOf(16777215 & i));
        long parseLong = Long.parseLong(format.substring(1), 16);
        // The target is 255 for lightening and 0 for darkening, and the factor is made positive.
        // Each channel moves that fraction of its distance to the target: channel 100 with 0.5
        // gives 100 + round(77.5) = 178, and with -0.5 gives 100 + round(-50) = 50. The input's
        // alpha is kept.
        double d2 = d < 0.0d ? 0.0d : 255.0d;
        if (d < 0.0d) {
            d *= -1.0d;
        }
        long j2 = parseLong >> 16;
        long j3 = 255 & (parseLong >> 8);
        long j4 = parseLong & 255;
        long round = j2 + Math.round((d2 - j2) * d);
        long round2 = j3 + Math.round((d2 - j3) * d);
        long round3 = j4 + Math.round((d2 - j4) * d);
        return Color.argb(Color.alpha(i), (int) round, (int) round2, (int) round3);
    }

    protected void readAttributes(Context context, AttributeSet attributeSet, int i, int i2) {
        // context has to be assigned first because dpToPx, used for the defaults below, reads it.
        this.context = context;
        // The integer arguments are positions in the ColorSeekBar styleable array. Unset values
        // fall back to maximum 100, disabled color -7829368 (0xFF888888), bar height 2 dp, thumb
        // height 30 dp, margin 5 dp, radius 0 and a transparent background.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ColorSeekBar, i, i2);
        int resourceId = obtainStyledAttributes.getResourceId(6, 0);
        this.maxValue = obtainStyledAttributes.getInteger(9, 100);
        this.colorBarPosition = obtainStyledAttributes.getInteger(5, 0);
        this.baoheBarPosition = obtainStyledAttributes.getInteger(0, this.baoheMin);
        this.disabledColor = obtainStyledAttributes.getInteger(7, -7829368);
        this.vertical = obtainStyledAttributes.getBoolean(8, false);
        this.showBaoheBar = obtainStyledAttributes.getBoolean(10, false);
        this.showColorBar = obtainStyledAttributes.getBoolean(11, true);
        this.showThumb = obtainStyledAttributes.getBoolean(12, true);
        int color = obtainStyledAttributes.getColor(4, 0);
        this.barHeight = (int) obtainStyledAttributes.getDimension(1, dpToPx(2.0f));
        this.barRadius = (int) obtainStyledAttributes.getDimension(3, 0.0f);
        this.thumbHeight = (int) obtainStyledAttributes.getDimension(13, dpToPx(30.0f));
        this.barMargin = (int) obtainStyledAttributes.getDimension(2, dpToPx(5.0f));
        obtainStyledAttributes.recycle();
        this.disabledPaint.setAntiAlias(true);
        this.disabledPaint.setColor(this.disabledColor);
        if (resourceId != 0) {
            // A color array resource, if given, replaces the default seeds before any geometry is
            // built.
            this.colorSeeds = loadColorArray(resourceId);
        }
        setBackgroundColor(color);
    }

    public int dpToPx(float f) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 30 dp at density
        // 2.75 gives 82.5 + 0.5, which becomes 83.
        return (int) ((f * this.context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    protected void init(Context context, AttributeSet attributeSet, int i, int i2) {
        readAttributes(context, attributeSet, i, i2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.vertical) {
            // Rotating by -90 degrees, shifting by the height and mirroring lets the horizontal
            // drawing code below paint a vertical bar.
            canvas.rotate(-90.0f);
            canvas.translate(-getHeight(), 0.0f);
            canvas.scale(-1.0f, 1.0f, getHeight() / 2, getWidth() / 2);
        }
        int mainColor = getMainColor();
        // Radial gradient stops for the first thumb: the main color fully opaque at the centre,
        // fading to fully transparent.
        int[] iArr = {Color.argb(255, Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor)), Color.argb(0, Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor))};
        if (this.showColorBar) {
            // The thumb centre as a pixel offset; for example, position 50 of 100 on a 998 px bar
            // puts it 499 px right of barLeft.
            float f = (float) this.colorBarPosition / this.maxValue * this.barWidth;
            this.colorThumbPaint.setAntiAlias(true);
            this.colorThumbPaint.setColor(mainColor);
            canvas.drawBitmap(this.cacheBitmap, 0.0f, 0.0f, null);
            RectF rectF = this.colorBarRect;
            int i = this.barRadius;
            canvas.drawRoundRect(rectF, i, i, isEnabled() ? this.colorBarPaint : this.disabledPaint);
            if (this.showThumb) {
                float f2 = f + this.barLeft;
                RectF rectF2 = this.colorBarRect;
                float centerY = rectF2.top + (rectF2.height() / 2.0f);
                // Each thumb is a small solid dot of radius barHeight / 2 + 5 drawn under a larger
                // gradient halo of radius thumbHeight / 2.
                canvas.drawCircle(f2, centerY, (this.barHeight / 2) + 5, this.colorThumbPaint);
                RadialGradient radialGradient = new RadialGradient(f2, centerY, this.thumbRadius, iArr, null, Shader.TileMode.MIRROR);
                this.colorThumbGradientPaint.setAntiAlias(true);
                this.colorThumbGradientPaint.setShader(radialGradient);
                canvas.drawCircle(f2, centerY, this.thumbHeight / 2, this.colorThumbGradientPaint);
            }
        }
        if (this.showBaoheBar) {
            if (this.showColorBar) {
                // With both bars shown, the second bar sits below the first bar's thumb area;
                // thumbHeight 83, radius 41, barHeight 6 and margin 14 put its top at 144. With
                // the first bar hidden, the second bar takes its place.
                int top = (int) (this.thumbHeight + this.thumbRadius + this.barHeight + this.barMargin);
                this.baoheBarRect = new RectF(this.barLeft, top, this.barRight, top + this.barHeight);
            } else {
                this.baoheBarRect = new RectF(this.colorBarRect);
            }
            // Shades follow the main color on every draw, so dragging the first bar recolours the
            // second one without extra state.
            this.barColors = createShades(mainColor);
            this.baoheBarPaint.setAntiAlias(true);
            LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, this.colorBarRect.width(), 0.0f, this.barColors, null, Shader.TileMode.CLAMP);
            this.baoheBarPaint.setShader(linearGradient);
            canvas.drawRect(this.baoheBarRect, this.baoheBarPaint);
            if (this.showThumb) {
                // Maps the shade index onto the bar; for example, index 4 of 0..12 on a 998 px bar
                // sits about 332.7 px from barLeft.
                float f3 = (float) (this.baoheBarPosition - this.baoheMin) / (this.baoheMax - this.baoheMin) * this.barWidth + this.barLeft;
                float centerY = this.baoheBarRect.top + (this.baoheBarRect.height() / 2.0f);
                canvas.drawCircle(f3, centerY, (this.barHeight / 2) + 5, this.colorThumbPaint);
                // The second thumb shows the final color, including the alpha chosen on the third
                // bar.
                int color = getColor();
                int[] iArr2 = {Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)), Color.argb(0, Color.red(color), Color.green(color), Color.blue(color))};
                RadialGradient radialGradient2 = new RadialGradient(f3, centerY, this.thumbRadius, iArr2, null, Shader.TileMode.MIRROR);
                this.baoheThumbPaint.setAntiAlias(true);
                this.baoheThumbPaint.setShader(radialGradient2);
                canvas.drawCircle(f3, centerY, this.thumbHeight / 2, this.baoheThumbPaint);
            }
        }
        if (this.showAlphaBar) {
            // The third bar fades from transparent to opaque in the disabled color, and its thumb
            // halo uses the reversed stops.
            int argb = Color.argb(0, Color.red(this.disabledColor), Color.green(this.disabledColor), Color.blue(this.disabledColor));
            int argb2 = Color.argb(255, Color.red(this.disabledColor), Color.green(this.disabledColor), Color.blue(this.disabledColor));
            int[] iArr3 = {argb, argb2};
            int[] iArr4 = {argb2, argb};
            // The third bar sits thumbHeight below the second bar's rect, which is set above or,
            // when the second bar is hidden, keeps its last value.
            int top = (int) (this.baoheBarRect.bottom + this.thumbHeight);
            this.alphaBarRect = new RectF(this.barLeft, top, this.barRight, top + this.barHeight);
            this.alphaBarPaint.setAntiAlias(true);
            LinearGradient linearGradient2 = new LinearGradient(0.0f, 0.0f, this.colorBarRect.width(), 0.0f, iArr3, null, Shader.TileMode.CLAMP);
            this.alphaBarPaint.setShader(linearGradient2);
            canvas.drawRect(this.alphaBarRect, this.alphaBarPaint);
            if (this.showThumb) {
                // alphaValue 100 out of 0..255 on a 998 px bar sits about 391 px from barLeft.
                float f4 = (float) (this.alphaValue - this.alphaMin) / (this.alphaMax - this.alphaMin) * this.barWidth + this.barLeft;
                float centerY = this.alphaBarRect.top + (this.alphaBarRect.height() / 2.0f);
                canvas.drawCircle(f4, centerY, (this.barHeight / 2) + 5, this.alphaBarPaint);
                RadialGradient radialGradient3 = new RadialGradient(f4, centerY, this.thumbRadius, iArr4, null, Shader.TileMode.MIRROR);
                this.alphaThumbPaint.setAntiAlias(true);
                this.alphaThumbPaint.setShader(radialGradient3);
                canvas.drawCircle(f4, centerY, this.thumbHeight / 2, this.alphaThumbPaint);
            }
        }
        if (this.dirty) {
            this.dirty = false;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        int barHeight;
        int thumbHeight;
        super.onMeasure(i, i2);
        int mode = View.MeasureSpec.getMode(i);
        int mode2 = View.MeasureSpec.getMode(i2);
        // Stacking both upper bars doubles the bar and thumb heights, and the alpha bar adds one
        // more of each; barHeight 6, thumbHeight 83 and margin 14 with all three bars give 18 +
        // 249 + 14 = 281 px.
        if (!this.showBaoheBar || !this.showColorBar) {
            barHeight = this.barHeight;
        } else {
            barHeight = this.barHeight * 2;
        }
        if (!this.showBaoheBar || !this.showColorBar) {
            thumbHeight = this.thumbHeight;
        } else {
            thumbHeight = this.thumbHeight * 2;
        }
        int totalThumbHeight = thumbHeight;
        int totalBarHeight = barHeight;
        if (this.showAlphaBar) {
            totalBarHeight = this.barHeight + barHeight;
        }
        if (this.showAlphaBar) {
            totalThumbHeight = this.thumbHeight + thumbHeight;
        }
        if (isVertical()) {
            // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 0 is UNSPECIFIED; an EXACTLY spec keeps
            // the size from super.onMeasure.
            if (mode != Integer.MIN_VALUE && mode != 0) {
                return;
            }
            setMeasuredDimension(totalThumbHeight + totalBarHeight + this.barMargin, i2);
            return;
        }
        if (mode2 != Integer.MIN_VALUE && mode2 != 0) {
            return;
        }
        setMeasuredDimension(i, totalThumbHeight + totalBarHeight + this.barMargin);
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The cache bitmap matches the rotated canvas, so its width and height are swapped in
        // vertical mode. Geometry is rebuilt below because the bar's length depends on the new
        // size.
        if (this.vertical) {
            this.cacheBitmap = Bitmap.createBitmap(i2, i, Bitmap.Config.ARGB_4444);
        } else {
            this.cacheBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_4444);
        }
        this.cacheBitmap.eraseColor(0);
        updateGeometry();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A disabled view still consumes events, so they are not passed on to views beneath it.
        if (!isEnabled()) {
            return true;
        }
        // x runs along the bars, y across them
        float x = this.vertical ? motionEvent.getY() : motionEvent.getX();
        float y = this.vertical ? motionEvent.getX() : motionEvent.getY();
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN: the first bar whose hit area contains the touch, checked in the
        // order color, shade, alpha, is latched for this gesture. Touching the first bar jumps its
        // thumb there and resets the shade to the unshaded main color; the other two bars only
        // change on later moves.
        if (action == 0) {
            if (this.showColorBar && isTouching(this.colorBarRect, x, y)) {
                this.colorBarTouched = true;
                float f = (x - this.barLeft) / this.barWidth * this.maxValue;
                resetAlphaBarPosition();
                setColorBarPosition((int) f);
            } else if (this.showBaoheBar && isTouching(this.baoheBarRect, x, y)) {
                this.baoheBarTouched = true;
            } else if (this.showAlphaBar && isTouching(this.alphaBarRect, x, y)) {
                this.alphaBarTouched = true;
            }
        } else if (action != 1) {
            if (action == 2) {
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (this.colorBarTouched) {
                    setColorBarPosition((int) ((x - this.barLeft) / this.barWidth * this.maxValue));
                } else if (this.showBaoheBar && this.baoheBarTouched) {
                    // For example, a touch 75% along the bar with range 0..12 gives shade 9;
                    // positions past either end are clamped.
                    float fraction = (x - this.barLeft) / this.barWidth;
                    int max = this.baoheMax;
                    int min = this.baoheMin;
                    int position = (int) (fraction * (max - min) + min);
                    this.baoheBarPosition = position;
                    if (position < min) {
                        this.baoheBarPosition = min;
                    } else if (position > max) {
                        this.baoheBarPosition = max;
                    }
                } else if (this.showAlphaBar && this.alphaBarTouched) {
                    float fraction = (x - this.barLeft) / this.barWidth;
                    int max = this.alphaMax;
                    int min = this.alphaMin;
                    int value = (int) (fraction * (max - min) + min);
                    this.alphaValue = value;
                    if (value < min) {
                        this.alphaValue = min;
                    } else if (value > max) {
                        this.alphaValue = max;
                    }
                }
                invalidate();
            }
        } else {
            this.colorBarTouched = false;
            this.baoheBarTouched = false;
            this.alphaBarTouched = false;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }
}
