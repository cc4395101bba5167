/*
 * Scales an image size to fit inside a bounding box while keeping its aspect ratio.
 */
package app.util;

public class ImageScaler {

    public static int[] computeFitSize(final float imageWidth, final float imageHeight, final float maxWidth,
                                       final float maxHeight) {
        final float xFactor = maxWidth / imageWidth;
        final float yFactor = maxHeight / imageHeight;
        // The smaller factor makes both sides fit: 400x200 in 100x100 gives factors 0.25 and 0.5,
        // so 0.25 is used and the result is 100x50.
        final float widthScaleFactor = yFactor < xFactor ? yFactor : xFactor;
        final int scaledWidth = Math.round(imageWidth * widthScaleFactor);
        final int scaledHeight = Math.round(imageHeight * widthScaleFactor);

        return new int[]{scaledWidth, scaledHeight};
    }
}
