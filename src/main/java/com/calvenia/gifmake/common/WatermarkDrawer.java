/*
 * Makes image watermarks, either as a standalone transparent bitmap or drawn straight onto a
 * caller's canvas. Style, logo scale, text size and alpha come from PermissionUtils settings, and
 * the text from the shared static watermarkText. createWatermark picks a logo or text renderer
 * from the style, or returns null when no watermark applies. Logo placement works the same way in
 * both paths: translate so the bitmap's bottom-right corner meets the canvas's, then scale about
 * that corner.
 */
package com.calvenia.gifmake.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.config.PermissionUtils;
import app.config.PermissionUtils.PermissionType;
import app.strings.StringDecryptor;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;

public class WatermarkDrawer {

    /**
     * Public and mutable; each text watermark sizes and measures itself from its current value.
     */
    public static String watermarkText = StringDecryptor.decrypt("", "");

    public static Bitmap createWatermark(Context context, int width, int height) {
        // Null comes back either when canUseFree is true or without STORAGE permission, so callers
        // must handle a missing watermark.
        if (FreeQuotaChecker.canUseFree(context))//免费使用
            return null;
        if (PermissionUtils.hasPermission(context, PermissionType.STORAGE))
        {
            String type = PermissionUtils.getWatermarkStyle(context);
            // Four style values each pick their own logo resource with no text; the fifth reuses
            // the first resource and adds centred text; any other value gets the text watermark.
            if (type.equals(StringDecryptor.decrypt("", "")))
                return drawLogoWatermark(context, width, height, 2131623963, false);
            else if (type.equals(StringDecryptor.decrypt("", "")))
                return drawLogoWatermark(context, width, height, 2131623964, false);
            else if (type.equals(StringDecryptor.decrypt("", "")))
                return drawLogoWatermark(context, width, height, 2131623965, false);
            else if (type.equals(StringDecryptor.decrypt("", "")))
                return drawLogoWatermark(context, width, height, 2131623966, false);
            else if (type.equals(StringDecryptor.decrypt("", "")))
                return drawLogoWatermark(context, width, height, 2131623963, true);
            else//默认是文字水印
                return drawTextWatermark(context, width, height);

        } else
            return null;
    }


    private static Bitmap drawLogoWatermark(Context context, int width, int height, int logoId, boolean textassitance) {
        // Drawn on a 1000-pixel-wide canvas that keeps the target's aspect ratio: a 400×300 target
        // gives 1000×750.
        int CANVAS_WIDTH = 1000;
        int CANVAS_HEIGHT = (int) (CANVAS_WIDTH * (height / (float) width));
        float scaleOfCanvasToOriginalGif;

        Bitmap waterBitmap = Bitmap.createBitmap(CANVAS_WIDTH, CANVAS_HEIGHT, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(waterBitmap);

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), logoId);

        // Makes the drawn logo width CANVAS_WIDTH × logo scale: a 200-pixel logo at scale 0.2
        // gives 1000 × 0.2 / 200 = 1.0.
        scaleOfCanvasToOriginalGif = (CANVAS_WIDTH * PermissionUtils.getLogoScale(context)) / bmp.getWidth();

//      将logo图层放置放置于右下角，
        Matrix matrix = new Matrix();
        // Translating first pins the logo's bottom-right corner to the canvas's; scaling about
        // that same corner afterwards resizes it without moving it off the corner.
        matrix.postTranslate(CANVAS_WIDTH - bmp.getWidth(), CANVAS_HEIGHT - bmp.getHeight());
        matrix.postScale(scaleOfCanvasToOriginalGif, scaleOfCanvasToOriginalGif, CANVAS_WIDTH, CANVAS_HEIGHT);

        canvas.drawBitmap(bmp, matrix, null);

        if (textassitance) {
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.parseColor(StringDecryptor.decrypt("", "")));
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAlpha(PermissionUtils.getWatermarkAlpha(context));

            // Size grows with canvas width and shrinks with text length: a size setting of 1,
            // width 1000 and ten characters give 100.
            textPaint.setTextSize(PermissionUtils.getWatermarkSize(context) * CANVAS_WIDTH / watermarkText.length());
            textPaint.setTextAlign(Paint.Align.LEFT);

            float textwidth1 = textPaint.measureText(watermarkText);
            // The extra pixel is added before halving: a measured width of 299 becomes 300, so
            // centred text starts at 500 − 150 = 350.
            textwidth1 += 1;

            //右下角图标+居中文字

            canvas.drawText(watermarkText, (CANVAS_WIDTH / 2) - (textwidth1 / 2), CANVAS_HEIGHT / 2f - 3, textPaint);
        }
        return waterBitmap;
    }


    private static Bitmap drawTextWatermark(Context context, int width, int height) {
        int CANVAS_WIDTH = 1000;
        int CANVAS_HEIGHT = (int) (CANVAS_WIDTH * (height / (float) width));

        Bitmap waterBitmap = Bitmap.createBitmap(CANVAS_WIDTH, CANVAS_HEIGHT, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(waterBitmap);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor(StringDecryptor.decrypt("", "")));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(PermissionUtils.getWatermarkSize(context) * CANVAS_WIDTH / watermarkText.length());
        textPaint.setTextAlign(Paint.Align.LEFT);

        float textwidth1 = textPaint.measureText(watermarkText);
        textwidth1 += 1;

        String placement = PermissionUtils.getWatermarkStyle(context);
        if (placement.equals(StringDecryptor.decrypt("", "")))//居中绘制
        {
            // Only centred text gets the configured alpha; corner text keeps the parsed colour's
            // alpha and sits 5 pixels above the bottom edge.
            textPaint.setAlpha(PermissionUtils.getWatermarkAlpha(context));
            canvas.drawText(watermarkText, (CANVAS_WIDTH / 2) - (textwidth1 / 2), CANVAS_HEIGHT / 2f - 3, textPaint);
        } else {
            //右下角水印
            canvas.drawText(watermarkText, CANVAS_WIDTH - textwidth1, CANVAS_HEIGHT - 5, textPaint);
        }

        return waterBitmap;
    }

    /**
     * Checks only STORAGE permission, not free use, and works at the target's own width and
     * height; the watermark bitmap is drawn only on the logo path.
     */
    public static void drawWatermarkOnCanvas(Context context, Canvas canvas, Bitmap watermark, int width, int height) {//在指定的canvas上绘制水印
        if (PermissionUtils.hasPermission(context, PermissionType.STORAGE)) {//允许有自己的水印
            String type = PermissionUtils.getWatermarkStyle(context);
            if (type.equals(StringDecryptor.decrypt("", "")) || type.equals(StringDecryptor.decrypt("", "")) || type.equals(StringDecryptor.decrypt("", "")) || type.equals(StringDecryptor.decrypt("", "")) || type.equals(StringDecryptor.decrypt("", ""))) {//使用浮水印


                float scaleOfCanvasToOriginalGif;

                // Width 400, logo scale 0.25 and a 1000-pixel watermark give 400 × 0.25 / 1000 =
                // 0.1, so the bitmap is drawn 100 pixels wide.
                scaleOfCanvasToOriginalGif = (width * PermissionUtils.getLogoScale(context)) / watermark.getWidth();

//      将logo图层放置放置于右下角，
                Matrix matrix = new Matrix();
                matrix.postTranslate(width - watermark.getWidth(), height - watermark.getHeight());
                matrix.postScale(scaleOfCanvasToOriginalGif, scaleOfCanvasToOriginalGif, width, height);

                canvas.drawBitmap(watermark, matrix, null);

                if (type.equals(StringDecryptor.decrypt("", ""))) {//图标之外再居中绘制文字
                    Paint textPaint = new Paint();
                    textPaint.setAntiAlias(true);
                    textPaint.setColor(Color.parseColor(StringDecryptor.decrypt("", "")));
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setAlpha(PermissionUtils.getWatermarkAlpha(context));
                    textPaint.setTextSize(PermissionUtils.getWatermarkSize(context) * width / watermarkText.length());
                    textPaint.setTextAlign(Paint.Align.LEFT);

                    float textwidth1 = textPaint.measureText(watermarkText);
                    textwidth1 += 1;
                    canvas.drawText(watermarkText, (width / 2f) - (textwidth1 / 2), height / 2f - 3, textPaint);
                }
            } else//使用文字水印
            {
                Paint textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setColor(Color.parseColor(StringDecryptor.decrypt("", "")));
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextSize(PermissionUtils.getWatermarkSize(context) * width / watermarkText.length());
                textPaint.setTextAlign(Paint.Align.LEFT);

                float textwidth1 = textPaint.measureText(watermarkText);
                textwidth1 += 1;
                // Same rule as drawTextWatermark: centred text with the configured alpha,
                // otherwise the bottom-right corner.
                if (type.equals(StringDecryptor.decrypt("", "")))//居中绘制
                {
                    textPaint.setAlpha(PermissionUtils.getWatermarkAlpha(context));
                    canvas.drawText(watermarkText, (width / 2f) - (textwidth1 / 2), height / 2f - 3, textPaint);
                } else {
                    //右下角水印
                    canvas.drawText(watermarkText, width - textwidth1, height - 5, textPaint);
                }

            }
        }
    }

}
