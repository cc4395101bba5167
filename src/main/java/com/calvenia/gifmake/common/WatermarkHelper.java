/*
 * Produces a watermark overlay bitmap on a 1000 px wide canvas that matches the target's aspect
 * ratio. createWatermark returns null under free quota or when the WATERMARK key is disabled.
 * Otherwise it picks by stored style: four named styles draw a logo resource, a fifth draws the
 * first logo plus centred text, and any other style draws text only. Logo scale, text size and
 * alpha all come from PermissionUtils, and the text is the shared static watermarkText.
 */
package com.calvenia.gifmake.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.calvenia.gifmake.zzfree.FreeQuotaChecker;

import app.config.PermissionUtils;
import app.strings.StringDecryptor;

public class WatermarkHelper {

    /**
     * Public and static, so any change affects every later watermark; its length is the divisor
     * for the font size, so longer text gets a smaller font.
     */
    public static String watermarkText = StringDecryptor.decrypt("", "");

    public static Bitmap createWatermark(Context mContext, int width, int height) {
        if (FreeQuotaChecker.canUseFree(mContext)) return null;

        if (PermissionUtils.isEnabled(mContext, PermissionUtils.Key.WATERMARK)) {
            String selection = PermissionUtils.getWatermarkStyle(mContext);
            if (selection.equals(StringDecryptor.decrypt("", ""))) {
                return createLogoWatermark(mContext, width, height, 2131623963, false);
            } else if (selection.equals(StringDecryptor.decrypt("", ""))) {
                return createLogoWatermark(mContext, width, height, 2131623964, false);
            } else if (selection.equals(StringDecryptor.decrypt("", ""))) {
                return createLogoWatermark(mContext, width, height, 2131623965, false);
            } else if (selection.equals(StringDecryptor.decrypt("", ""))) {
                return createLogoWatermark(mContext, width, height, 2131623966, false);

            } else if (selection.equals(StringDecryptor.decrypt("", ""))) {
                return createLogoWatermark(mContext, width, height, 2131623963, true);

            }else{
                return createTextWatermark(mContext, width, height);
            }
        }
        return null;
    }

    private static Bitmap createLogoWatermark(Context mContext, int width, int height, int logoResId, boolean addText) {
        // The overlay is always 1000 px wide and keeps the target's aspect ratio
        int imageWidth = 1000;
        // For example, a 640x480 target gives a scale of 0.75 and a 1000x750 overlay.
        float scale = (float) height / (float) width;
        int imageHeight = (int) (scale * imageWidth);

        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), logoResId);

        float size = PermissionUtils.getLogoScale(mContext);
        // The stored size is the fraction of the overlay width the logo should cover: with size
        // 0.2 and a 250 px wide logo, logoScale is 0.8, so the logo is drawn 200 px wide.
        float logoScale = size * imageWidth / bitmap1.getWidth();
        // The logo is first moved so its bottom-right corner sits on the overlay's bottom-right
        // corner, then scaled about that same corner, so it stays anchored there whatever the
        // scale.
        matrix.postTranslate(imageWidth - bitmap1.getWidth(), imageHeight -
                bitmap1.getHeight());
        matrix.postScale(logoScale, logoScale, imageWidth, imageHeight);
        c.drawBitmap(bitmap1, matrix, null);

        if(addText){
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.parseColor(StringDecryptor.decrypt("", "")));
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAlpha(PermissionUtils.getWatermarkAlpha(mContext));

            // Font size = watermark size × 1000 / character count; for example, size 0.5 with 10
            // characters gives 50 px text.
            textPaint.setTextSize(PermissionUtils.getWatermarkSize(mContext) * imageWidth / (watermarkText.length()));
            textPaint.setTextAlign(Paint.Align.LEFT);
            float textLength = textPaint.measureText(watermarkText) + 1;
            // Subtracting half the measured width centres the text horizontally, and its baseline
            // sits 3 px above the vertical middle.
            c.drawText(watermarkText, imageWidth / 2 - textLength / 2, imageHeight / 2f - 3, textPaint);
        }

        return bitmap;
    }

    private static Bitmap createTextWatermark(Context mContext, int width, int height) {
        int imageWidth = 1000;
        float scale = (float) height / (float) width;
        int imageHeight = (int) (scale * imageWidth);

        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor(StringDecryptor.decrypt("", "")));
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextSize(PermissionUtils.getWatermarkSize(mContext) * imageWidth / (watermarkText.length()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float textLength = textPaint.measureText(watermarkText) + 1;

        // Only the matching style applies the stored alpha and centres the text; other styles keep
        // the colour's own alpha and draw the text flush right, with its baseline 5 px above the
        // bottom edge.
        if(PermissionUtils.getWatermarkStyle(mContext).equals(StringDecryptor.decrypt("", ""))){
            textPaint.setAlpha(PermissionUtils.getWatermarkAlpha(mContext));
            c.drawText(watermarkText, imageWidth / 2 - textLength / 2, imageHeight / 2f - 3, textPaint);
        }else{
            c.drawText(watermarkText, imageWidth - textLength, imageHeight-5, textPaint);
        }


        return bitmap;
    }

}
