/*
 * Bitmap helpers for stickers and backgrounds. Two methods draw a source into a new ARGB_8888
 * bitmap of a fixed target size through a matrix that scales and then translates. One crops away
 * transparent margins and one paints a tinted outline. getBgResizedBitmap fits the source inside
 * the target through getViewMaxSize, which forwards to getViewMaxSize_New.
 */
package com.lannetro.fonttext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.util.Calendar;

public class BitmapUtility {

    /**
     * Scales by the width ratio alone, applies it to both axes, then centers vertically; preScale
     * makes the scale happen before the translation. Example: a 200x100 source into 400x400 gives
     * ratio 2, a 400x200 image and a y offset of (400-200)/2 = 100. If the scaled height is larger
     * than the target, the offset turns negative and the top and bottom are clipped.
     */
    public static Bitmap Delete_getResizedBitmap(Bitmap bm, int defaultViewWidth, int defaultViewHeight) {
        Bitmap output = Bitmap.createBitmap(defaultViewWidth, defaultViewHeight, Bitmap.Config.ARGB_8888);

        int width = bm.getWidth();
        int height = bm.getHeight();
        Canvas canvas = new Canvas(output);

        float ratio = (float) defaultViewWidth / width;
        float scaleHeight = ratio;
        Matrix matrix = new Matrix();
        // 设置排列的位置
        matrix.postTranslate(0, (defaultViewHeight - scaleHeight * height) / 2);
        // 设置缩放的比例
        matrix.preScale(ratio, ratio);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bm, matrix, paint);
        return output;
    }


    /**
     * 裁剪位图，把图片其中透明无用的部分剪切去
     */
    public static Bitmap cutStickerBitmap(Bitmap bitmap) {
        // Samples every second column and row. The right edge is the first column, scanning right
        // from the middle, whose samples are all zero; the left edge is the first such column
        // scanning left from just before the middle (columns 50 and 49 for a width of 100). Only
        // the exact value 0 counts as empty, so a transparent pixel with colour bits set is
        // treated as content. now and end time the work for the log line.
        Calendar now = Calendar.getInstance();

        // 剪切边界的初始值
        int l, t, r, b;
        // If no empty column is found on a side, l stays 0 or r stays the last column, so that
        // side is not trimmed.
        l = t = 0;
        r = bitmap.getWidth() - 1;
        b = 0;
        int i, j;
        boolean found = false;

        // 右边界
        for (i = bitmap.getWidth() / 2; i < bitmap.getWidth(); i += 2) {
            for (j = 0; j < bitmap.getHeight(); j += 2) {
                if (bitmap.getPixel(i, j) != 0x00) {

                    // 记录最上方的非透明像素作为上边界
                    t = found ? t : j;
                    // The first hit seeds t with its row, and later hits in any column can only
                    // lower it.
                    found = true;
                    t = Math.min(t, j);
                    break;
                }
            }
            // j reaching the height means no sample in this column was non-zero, so this column
            // becomes the edge.
            if (j >= bitmap.getHeight()) {
                r = i;
                break;
            }
        }

        // 左边界
        for (i = bitmap.getWidth() / 2 - 1; i >= 0; i -= 2) {
            for (j = 0; j < bitmap.getHeight(); j += 2) {
                if (bitmap.getPixel(i, j) != 0x00) {

                    t = found ? t : j;
                    found = true;
                    t = Math.min(t, j);
                    break;
                }
            }
            if (j >= bitmap.getHeight()) {
                l = i;
                break;
            }
        }

        // 下边界
        for (i = l; i <= r; i++) {
            // The bottom edge checks every column from l to r, scanning up from the last row and
            // stopping at t; b keeps the lowest non-zero row found.
            for (j = bitmap.getHeight() - 1; j >= t; j--) {
                if (bitmap.getPixel(i, j) != 0) {
                    b = Math.max(b, j);
                    break;
                }
            }
        }

        // The width r - l leaves out the empty column r, and the height counts rows t through b
        // inclusive. If either span would run past the bitmap, that axis falls back to the whole
        // bitmap from 0.
        int le = Math.max(l, 0);
        int to = Math.max(t, 0);
        int wi = Math.min(r - l, bitmap.getWidth() - le);
        int he = Math.min(b - t + 1, bitmap.getHeight() - to);
        if (le + wi > bitmap.getWidth()) {
            wi = bitmap.getWidth();
            le = 0;
        }
        if (to + he > bitmap.getHeight()) {
            he = bitmap.getHeight();
            to = 0;
        }
        Calendar end = Calendar.getInstance();
        Logger.i(" 运行时间 cutStickerBitmap " + (end.getTimeInMillis() - now.getTimeInMillis()));
        // For a fully transparent bitmap, b and t stay 0, so the crop is one row high.
        return Bitmap.createBitmap(bitmap, le, to, wi, he);
    }


    /**
     * Fits the source inside the target with its aspect ratio kept and centers it, leaving the
     * uncovered border transparent. Example: 200x100 into 300x300 gives a 300x150 image at y
     * offset (300-150)/2 = 75.
     */
    public static Bitmap getBgResizedBitmap(Bitmap bm, int defaultViewWidth, int defaultViewHeight) {
        Bitmap output = Bitmap.createBitmap(defaultViewWidth, defaultViewHeight, Bitmap.Config.ARGB_8888);

        // 原始每个像素初始化为透明黑色(0x00000000)

        int width = bm.getWidth();
        int height = bm.getHeight();
        int[] newset = getViewMaxSize(width, height, defaultViewWidth, defaultViewHeight);

        Canvas canvas = new Canvas(output);
        float newWidth = newset[0];
        float newHeight = newset[1];

        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        Matrix matrix = new Matrix();
        // 设置排列的位置(居中)
        matrix.postTranslate((float) (defaultViewWidth - newWidth) / 2, (float) (defaultViewHeight - newHeight) / 2);
        // 设置缩放的比例
        matrix.preScale(scaleWidth, scaleHeight);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bm, matrix, paint);
        return output;
    }

    /**
     * 合成带边框图片
     */
    public static Bitmap getBorderedBitmap(Bitmap src, int borderColor, int borderWidth) {
        // SRC_ATOP keeps each pixel's alpha and replaces its colour, so the first draw paints the
        // whole silhouette in borderColor. A copy shrunk by borderWidth on each axis is then drawn
        // centered on top, leaving about borderWidth / 2 of tint at the edge: 100x100 with border
        // 10 gives a 90x90 copy at offset 5. borderWidth must be smaller than both sides, because
        // createScaledBitmap needs a positive size.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap scaledSrc = Bitmap.createScaledBitmap(src, src.getWidth() - borderWidth, src.getHeight() - borderWidth,
                true);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(borderColor, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(src, 0, 0, paint);
        canvas.drawBitmap(scaledSrc, (src.getWidth() - scaledSrc.getWidth()) * 0.5f,
                (src.getHeight() - scaledSrc.getHeight()) * 0.5f, null);
        return result;
    }


    /**
     * 在指定的宽高下计算图片的宽高
     */
    public static int[] getViewMaxSize(int viewWidth, int viewHeight, int defaultViewWidth, int defaultViewHeight) {
        // The int arguments widen to float for the shared computation.
        return getViewMaxSize_New(viewWidth, viewHeight, defaultViewWidth, defaultViewHeight);
    }

    // 按宽高比例中较小者等比例缩放
    public static int[] getViewMaxSize_New(float viewWidth, float viewHeight, float defaultViewWidth, float defaultViewHeight) {
        float scaleWidth, scaleHeight, scaleNew, scaleSmall;
        // 目标宽高与原宽高的比例
        scaleWidth = defaultViewWidth / viewWidth;
        scaleHeight = defaultViewHeight / viewHeight;

        //x和y方向取较小者为基准
        if (scaleWidth > scaleHeight) {
            scaleSmall = scaleHeight;
        } else {
            scaleSmall = scaleWidth;
        }

        // The smaller factor keeps both sides within the target. Example: 400x200 into 100x100
        // gives factors 0.25 and 0.5, so 0.25 is used and the result is 100x50; a smaller source
        // is scaled up the same way.
        scaleNew = scaleSmall;

        //根据缩放比例确定具体宽高
        int newWidth = Math.round((float) viewWidth * scaleNew);
        int newHeight = Math.round(viewHeight * scaleNew);

        return new int[]{newWidth, newHeight};
    }


}
