/*
 * Draws a text sticker into a new bitmap sized to fit it: createBitmap sets up one Paint from the
 * fields, measures each line, adds a padding on every side, fills the optional background and
 * draws the lines as rows from the top.
 */
package textimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Renders a text sticker to a bitmap from the textbitmapbean fields: font file, size, text
 * colour, background colour and its alpha, and shadow. Each line of the text gets its own row.
 */
public class TextBitmapBuilder {
    private final String text;
    private final String fontPath;
    private final float textSize;
    private final Integer textColor;
    private final Integer bgColor;
    private final Integer bgAlpha;
    private final Integer shadowColor;
    private final Float shadowDxy;
    private final Float shadowRadius;

    public TextBitmapBuilder(Context context, String text, String fontPath, float textSize,
                             Integer textColor, Integer bgColor, Integer bgAlpha,
                             Integer shadowColor, Float shadowDxy, Float shadowRadius) {
        this.text = text;
        this.fontPath = fontPath;
        this.textSize = textSize;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.bgAlpha = bgAlpha;
        this.shadowColor = shadowColor;
        this.shadowDxy = shadowDxy;
        this.shadowRadius = shadowRadius;
    }

    public Bitmap createBitmap() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor != null ? textColor : Color.BLACK);
        // A font file that can't be loaded falls back to the default typeface; a null or empty
        // path keeps the Paint's own typeface.
        if (fontPath != null && !fontPath.equals("")) {
            try {
                paint.setTypeface(Typeface.createFromFile(fontPath));
            } catch (RuntimeException e) {
                paint.setTypeface(Typeface.DEFAULT);
            }
        }
        // The shadow needs room on every side: its blur radius plus its offset.
        float shadowExtent = 0;
        // A shadow needs both a colour and a positive radius; the one offset moves it along both
        // axes at once.
        if (shadowColor != null && shadowRadius != null && shadowRadius > 0) {
            float dxy = shadowDxy != null ? shadowDxy : 0;
            paint.setShadowLayer(shadowRadius, dxy, dxy, shadowColor);
            // E.g. radius 4 and offset -3 give 7 pixels of extent.
            shadowExtent = shadowRadius + Math.abs(dxy);
        }
        // The -1 limit keeps trailing empty lines, so "a\n" gives two rows and the bitmap leaves
        // room for the empty one.
        String[] lines = (text != null ? text : "").split("\n", -1);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float maxWidth = 0;
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, paint.measureText(line));
        }
        // E.g. size 40 with extent 7: padding 10 + 7 = 17, so the width is the widest line plus
        // 34, rounded up.
        float padding = textSize / 4 + shadowExtent;
        // At least 1 pixel each way, since a bitmap of zero size is rejected.
        int width = Math.max(1, (int) Math.ceil(maxWidth + 2 * padding));
        int height = Math.max(1, (int) Math.ceil(lineHeight * lines.length + 2 * padding));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (bgColor != null) {
            // A given bgAlpha replaces the background colour's own alpha; its RGB stays.
            int alpha = bgAlpha != null ? bgAlpha : Color.alpha(bgColor);
            canvas.drawColor(Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
        }
        // Ascent is negative, so the first row's top lands on the padding.
        float baseline = padding - metrics.ascent;
        for (String line : lines) {
            canvas.drawText(line, padding, baseline, paint);
            baseline += lineHeight;
        }
        return bitmap;
    }
}
