/*
 * Paints a repeating two-colour checkerboard through one shader paint: create() builds it, draw
 * fills the drawable's bounds, and alpha and colour filter changes go straight to that paint, so
 * callers of getPaint() see them too.
 */
package com.lannetro.koutulibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Grey and white checkerboard drawn behind the cut-out, so transparent pixels show as such.
 * getPaint() gives the tiled paint itself, e.g. to fill the magnifier's background.
 */
public class CheckerboardDrawable extends Drawable {
    private static final int CELL_SIZE = 20;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int DARK = 0xFFCCCCCC;

    private final Paint paint = new Paint();

    private CheckerboardDrawable() {
        // One 40x40 tile holds four 20-pixel cells: it is filled light, then the top-left and
        // bottom-right cells are redrawn dark, so repeating it gives alternating squares.
        Bitmap tile = Bitmap.createBitmap(CELL_SIZE * 2, CELL_SIZE * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        Paint cell = new Paint();
        cell.setColor(LIGHT);
        canvas.drawRect(0, 0, CELL_SIZE * 2, CELL_SIZE * 2, cell);
        cell.setColor(DARK);
        canvas.drawRect(0, 0, CELL_SIZE, CELL_SIZE, cell);
        canvas.drawRect(CELL_SIZE, CELL_SIZE, CELL_SIZE * 2, CELL_SIZE * 2, cell);
        // REPEAT on both axes tiles it over any area; with no local matrix the pattern is anchored
        // to the canvas origin, not to the bounds.
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public static CheckerboardDrawable create() {
        return new CheckerboardDrawable();
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
