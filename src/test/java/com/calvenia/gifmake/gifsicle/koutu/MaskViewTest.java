/*
 * Checks how MaskView turns touches and an applied picture into a mask, in a 200x100 view over a
 * 100x50 image so each image pixel spans two view pixels. Touches go straight to onTouchEvent, and
 * the mask is read back through createMask or createOptimizedMask, with a pixel counted as marked
 * only when fully opaque.
 */
package com.calvenia.gifmake.gifsicle.koutu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskViewTest {

    private MaskView view;

    /** A 200x100 view over a 100x50 GIF: one image pixel is two view pixels. */
    @Before
    public void setUp() {
        view = new MaskView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        view.setImageSize(100, 50);
    }

    /**
     * The first point is DOWN, the last UP and any between MOVE, all sharing one down time with
     * event times one ms apart; two points make a tap.
     */
    private void drag(float[]... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t + i, action, points[i][0], points[i][1], 0));
        }
    }

    private static boolean marked(Bitmap mask, int x, int y) {
        return Color.alpha(mask.getPixel(x, y)) == 255;
    }

    @Test
    public void brushAndLassoEditTheMaskInImagePixels() {
        assertFalse(view.hasMask());

        view.setMode(MaskView.MaskMode.MAGIC);
        view.setBrushSize(20f);
        // View (100,50) to (140,50) is image (50,25) to (70,25); the last point repeats so the UP
        // lands where the move ended.
        drag(new float[]{100, 50}, new float[]{140, 50}, new float[]{140, 50});
        assertTrue(view.hasMask());
        Bitmap mask = view.createMask(100, 50, false);
        // (60,25) lies on the stroke; (60,35) is ten image pixels below it and (10,10) far off.
        assertTrue(marked(mask, 60, 25));
        assertFalse(marked(mask, 60, 35));
        assertFalse(marked(mask, 10, 10));

        view.redo();
        assertFalse(view.hasMask());

        view.setMode(MaskView.MaskMode.REMOVE);
        // The REMOVE lasso covers image (10,10) to (90,40) and the RESTORE lasso (10,10) to
        // (50,40), so only the band right of x 50 stays marked: (30,25) is in both, (70,25) in the
        // first only, (70,45) in neither.
        drag(new float[]{20, 20}, new float[]{180, 20}, new float[]{180, 80}, new float[]{20, 80}, new float[]{20, 20});
        view.setMode(MaskView.MaskMode.RESTORE);
        drag(new float[]{20, 20}, new float[]{100, 20}, new float[]{100, 80}, new float[]{20, 80}, new float[]{20, 20});
        mask = view.createMask(100, 50, false);
        assertFalse(marked(mask, 30, 25));
        assertTrue(marked(mask, 70, 25));
        assertFalse(marked(mask, 70, 45));

        // the optimized mask closes a one-pixel hole and grows the edge by one pixel
        view.reset();
        Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int x = 40; x < 50; x++) {
            for (int y = 20; y < 30; y++) {
                picture.setPixel(x, y, x == 45 && y == 25 ? Color.WHITE : Color.BLACK);
            }
        }
        view.setStickerBitmap(picture);
        view.applyResult();
        Bitmap plain = view.createMask(100, 50, false);
        Bitmap optimized = view.createOptimizedMask(100, 50);
        // The square's hole at (45,25) and the column just left of it at x 39 are unmarked in the
        // plain mask; the optimized one fills both but stops at x 38.
        assertFalse(marked(plain, 45, 25));
        assertTrue(marked(optimized, 45, 25));
        assertFalse(marked(plain, 39, 25));
        assertTrue(marked(optimized, 39, 25));
        assertFalse(marked(optimized, 38, 25));
    }

    @Test
    public void pictureIsKeptOnlyOnApplyAndColourModesReportTaps() {
        Bitmap picture = Bitmap.createBitmap(50, 25, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int x = 0; x < 25; x++) {
            for (int y = 0; y < 25; y++) {
                picture.setPixel(x, y, Color.BLACK);
            }
        }
        view.setStickerBitmap(picture);
        view.discardResult();
        assertFalse(view.hasMask());

        view.setStickerBitmap(picture);
        view.applyResult();
        Bitmap mask = view.createMask(100, 50, false);
        // The black left half of the picture becomes marked, while (80,10) falls in the white
        // part.
        assertTrue(marked(mask, 10, 10));
        assertFalse(marked(mask, 80, 10));

        int[] tapped = new int[2];
        view.setOnColorPickListener((x, y) -> {
            tapped[0] = x;
            tapped[1] = y;
        });
        view.setMode(MaskView.MaskMode.BLACKLIST);
        drag(new float[]{150, 70}, new float[]{150, 70});
        // The listener gets view coordinates, (150,70) rather than image (75,35), and the tap
        // marks nothing at that image pixel.
        assertArrayEquals(new int[]{150, 70}, tapped);
        assertFalse(marked(view.createMask(100, 50, false), 75, 35));
    }
}
