/*
 * Decodes an image file and scans it one row at a time for pixels with non-zero alpha. It returns
 * the tightest box around them, or null.
 */
package graphics.bounds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The box around the non-transparent pixels of an image file (e.g. a cut-out mask).
 */
public final class BitmapBounds {

    public static class Bounds {
        public final int x;
        public final int y;
        public final int width;
        public final int height;

        Bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    private BitmapBounds() {
    }

    /** Null when the file can't be decoded or has no visible pixel. */
    public static Bounds findContentBounds(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Reads one row per getPixels call, so only one row of ints is held at a time.
        int[] row = new int[w];
        int left = w;
        int right = -1;
        int top = h;
        int bottom = -1;
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                // Any alpha above 0 counts as content, even a nearly invisible pixel.
                if ((row[x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    // Rows are scanned top to bottom, so the last matching row is the bottom.
                    bottom = y;
                }
            }
        }
        // The decoded bitmap is only needed for the scan and is freed here.
        bitmap.recycle();
        if (right < 0) {
            return null;
        }
        // The edges are inclusive, so left 3 and right 7 give width 5.
        return new Bounds(left, top, right - left + 1, bottom - top + 1);
    }
}
