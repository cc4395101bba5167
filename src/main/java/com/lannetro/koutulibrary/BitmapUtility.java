/*
 * Bitmap helpers for fitting images into fixed canvases, drawing a tinted border, loading an image
 * from a content Uri and cropping empty margins off stickers. getBgResizedBitmap sizes its image
 * through getViewMaxSize, which delegates to getViewMaxSize_New for the aspect-preserving fit.
 * cutStickerBitmap(Bitmap, boolean) chooses between a sampled bounding-box crop and a scan that
 * works outward from the centre column. Both crops return the input bitmap unchanged when
 * Bitmap.createBitmap throws.
 */
package com.lannetro.koutulibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.IOException;

@SuppressWarnings("ALL")
public class BitmapUtility {

    public static Bitmap Delete_getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap og = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float originalWidth = bitmap.getWidth();
        float originalHeight = bitmap.getHeight();
        Canvas canvas = new Canvas(og);
        // scale to the new width, keep aspect ratio and centre vertically
        float scale = newWidth / originalWidth;
        Matrix scaleMatrix = new Matrix();
        // The shift is in destination pixels: 200x100 into 100x100 gives scale 0.5, a drawn height
        // of 50 and a shift of (100 - 50) / 2 = 25, while a negative shift clips the top and
        // bottom.
        scaleMatrix.postTranslate(0.0f, (newHeight - originalHeight * scale) / 2.0f);
        // Calling preScale after postTranslate applies the scale to the source first and the shift
        // afterwards, so the shift itself is not scaled.
        scaleMatrix.preScale(scale, scale);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, scaleMatrix, paint);
        return og;
    }

    public static Bitmap getBgResizedBitmap(Bitmap originalBitmap, int screenW, int screenH) {
        Bitmap og = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        // The image is fitted inside the screen with its aspect ratio kept and then centred:
        // 1000x500 on 1080x1920 becomes 1080x540 with transY = (1920 - 540) / 2 = 690.
        int[] resultImg = getViewMaxSize(originalWidth, originalHeight, screenW, screenH);
        Canvas canvas = new Canvas(og);
        int imgW = resultImg[0];
        int imgH = resultImg[1];
        Matrix matrix = new Matrix();
        float transX = (screenW - imgW) / 2f;
        float transY = (screenH - imgH) / 2f;
        matrix.postTranslate(transX, transY);
        // Each axis gets its own scale, taken from the rounded target size, so rounding can
        // stretch one axis by less than a pixel.
        matrix.preScale(imgW / (float) originalWidth, imgH / (float) originalHeight);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(originalBitmap, matrix, paint);
        return og;
    }

    public static Bitmap getBorderedBitmap(Bitmap image, int borderColor, int borderSize) {
        Bitmap borderedImage = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(borderedImage);

        // borderSize must be smaller than both dimensions, or the scaled size is not positive and
        // createScaledBitmap throws.
        Bitmap mutableBitmap = Bitmap.createScaledBitmap(image, image.getWidth() - borderSize,
                image.getHeight() - borderSize, true);
        Paint paint = new Paint();
        // SRC_ATOP tints only where the image has alpha, so the rim follows the image's opaque
        // shape.
        paint.setColorFilter(new PorterDuffColorFilter(borderColor, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(image, 0, 0, paint);

        // The shrunk copy is centred over the tinted full-size one: 100x100 with borderSize 10
        // puts a 90x90 copy at (5, 5), leaving a rim about 5 pixels wide.
        float left = (image.getWidth() - mutableBitmap.getWidth()) * 0.5f;
        float top = (image.getHeight() - mutableBitmap.getHeight()) * 0.5f;
        canvas.drawBitmap(mutableBitmap, left, top, null);

        return borderedImage;
    }

    public static Bitmap getNowUriBitmap(Context context, Uri imageUri) {
        Bitmap bitmap = null;
        // A null Uri, or a read that fails with IOException, gives null; the exception is only
        // printed.
        if (imageUri != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Get screen size array.
     *
     * @return the screen size
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 获取自适应图片的最大大小
     *
     * @param srcW          原始图宽
     * @param srcH          原始图高
     * @param container_w   内容容器宽
     * @param container_h   内容容器高
     * @return int [ ]          处理后大小
     */
    public static int[] getViewMaxSize(float srcW, float srcH, float container_w, float container_h) {
        return getViewMaxSize_New(srcW, srcH, container_w, container_h);
    }

    /**
     * 获取自适应图片的最大大小
     *
     * @param srcW          原始图宽
     * @param srcH          原始图高
     * @param container_w   内容容器宽
     * @param container_h   内容容器高
     * @return int [ ]          处理后大小
     */
    public static int[] getViewMaxSize_New(float srcW, float srcH, float container_w, float container_h) {
        // The smaller of the two ratios is used so the result fits both sides, and it can enlarge
        // as well as shrink: 400x300 in 200x200 gives ratios 0.5 and 0.667, so 0.5 wins and the
        // result is 200x150.
        float sw = container_w / srcW;
        float sh = container_h / srcH;
        if (sh < sw) {
            sw = sh;
        }
        return new int[]{Math.round(srcW * sw), Math.round(srcH * sw)};
    }

    /**
     * bitmap 切割完毕 仅截图内容
     * 按钮是否开启新的算法 截图
     * @param sticker    原图
     * @param isnewmodel 是否使用新的算法
     * @return 裁剪后的图
     */
    public static Bitmap cutStickerBitmap(Bitmap sticker, boolean isnewmodel) {
        if (isnewmodel) {
            return cutStickerBitmap_new(sticker);
        } else {
            return cutStickerBitmap(sticker);
        }
    }

    public static Bitmap cutStickerBitmap_new(Bitmap sticker) {
        int width = sticker.getWidth();
        int height = sticker.getHeight();

        int leftMin = width;
        int topMin = height;
        int rightMax = 0;
        int bottomMax = 0;

        // 4*4 的采样 加快截图速度
        for (int x = 0; x < width; x += 4) {
            for (int y = 0; y < height; y += 4) {
                // The bounds come from sampled coordinates only, so up to three columns or rows of
                // content past each sampled edge can be lost: content spanning x 3..7 is seen only
                // at x 4, which gives a crop 1 pixel wide.
                if (sticker.getPixel(x, y) != 0) {
                    if (x < leftMin) {
                        leftMin = x;
                    }
                    if (y < topMin) {
                        topMin = y;
                    }
                    if (x > rightMax) {
                        rightMax = x;
                    }
                    if (y > bottomMax) {
                        bottomMax = y;
                    }
                }
            }
        }

        // Adding 1 makes the bounds inclusive. If no sample hits, leftMin stays at width and
        // rightMax at 0, so the size is zero or negative, createBitmap throws and the uncropped
        // input is returned.
        int croppedWidth = rightMax - leftMin + 1;
        int croppedHeight = bottomMax - topMin + 1;
        try {
            sticker = Bitmap.createBitmap(sticker, leftMin, topMin, croppedWidth, croppedHeight);
        } catch (Exception ignored) {
        }
        return sticker;
    }


    /**
     * Crops the sticker by scanning outward from the centre column for the first empty columns.
     *
     * @param sticker 原图
     * @return 裁剪后的图
     */
    public  static Bitmap cutStickerBitmap(Bitmap sticker) {
        int x;
// top boundary
        int desiredtop = sticker.getHeight();
//right boundary
        int finalLineToRight = sticker.getWidth() - 1;
// scan step
        int stepx = 2;
        // Walks right from the centre column in steps of 2, sampling every second row; each column
        // with a hit can lower the top bound, and the first column with no sampled hit becomes the
        // right edge. With content in columns 30..69 of a 100-wide image, the walk stops at column
        // 70.
        for (x = sticker.getWidth() / 2; x < sticker.getWidth(); x += stepx) {
            int y = 0;
            for (; y < sticker.getHeight(); y += stepx) {
                if (sticker.getPixel(x, y) != 0) {
                    // The image height stands for "not found yet", so the first hit replaces it
                    // before the minimum is taken.
                    if (desiredtop == sticker.getHeight()) {
                        desiredtop = y;
                    }
                    desiredtop = Math.min(desiredtop, y);
                    break;
                }
            }
            // The row loop only reaches the end without breaking when no sampled pixel in this
            // column was set.
            if (y >= sticker.getHeight()) {
                finalLineToRight = x;
                break;
            }
        }
        int leftbo = 0;
        // 图像中点坐标
// left boundary
        int desiredLineToLeft = sticker.getWidth() / 2 - 1;
        // Starts one column left of the centre so the centre column is not scanned twice; in the
        // same example the walk visits 49, 47 and so on, and stops at the empty column 29.
        for (x = desiredLineToLeft; x >= 0; x -= stepx) {
            int y = 0;
            for (; y < sticker.getHeight(); y += stepx) {
                if (sticker.getPixel(x, y) != 0) {
                    if (desiredtop == sticker.getHeight()) {
                        desiredtop = y;
                    }
                    desiredtop = Math.min(desiredtop, y);
                    break;
                }
            }
            if (y >= sticker.getHeight()) {
                break;
            }
        }
        // Running past column 0 leaves x at -1 or -2, which is clamped to 0; otherwise the left
        // edge is the empty column that was found.
        leftbo = x < 0 ? 0 : x;

        int finalLineToBottom = 0;
        int x_2 = leftbo;
        // The bottom edge is searched at full resolution across every column between the two
        // edges, upward from the last row and no higher than the top bound, keeping the lowest
        // hit.
        for (; x_2 <= finalLineToRight; x_2++) {
            int y = sticker.getHeight() - 1;
            for (; y >= desiredtop; y--) {
                if (sticker.getPixel(x_2, y) != 0) {
                    finalLineToBottom = Math.max(finalLineToBottom, y);
                    break;
                }
            }
        }

// Calculate the cropped width, height and position

        int x2 = (int) Math.max(leftbo, 0f);
        int y2 = (int) Math.max(desiredtop, 0f);
        // The width leaves out the right-edge column itself: the example gives 70 - 29 = 41
        // columns, 29..69.
        int width = Math.min(finalLineToRight - leftbo, sticker.getWidth() - x2);
        // If no pixel was found, desiredtop stays at the image height and the bottom search never
        // runs, so the height is at most 0, createBitmap throws and the original is returned.
        int height = Math.min(finalLineToBottom - desiredtop + 1, sticker.getHeight() - y2);

        if (x2 + width > sticker.getWidth()) {
            width = sticker.getWidth();
            x2 = 0;
        }
        if (y2 + height > sticker.getHeight()) {
            height = sticker.getHeight();
            y2 = 0;
        }
        try {
            sticker = Bitmap.createBitmap(sticker, x2, y2, width, height);
        } catch (Exception ignored) {

        }
        return sticker;
    }

}
