/*
 * Bundles a crop box's visibility, position, size and outline stroke width into package-visible
 * fields, which the constructor sets directly.
 */
package com.calvenia.gifmake.drawgif;

public class CropParams {
    boolean visible;
    int x;
    int y;
    int width;
    int height;
    int strokeWidth;

    public CropParams(boolean visible, int x,int y, int width, int height, int strokeWidth) {
        this.visible = visible;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.strokeWidth = strokeWidth;
    }
}
