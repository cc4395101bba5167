/*
 * Exercises the cut-out tool through koutuview.onTouchEvent, which forwards touches to the cutview
 * set on it, over a 200 × 200 all-red picture. setUp wires the pieces in order: the host gets the
 * picture, the cutview takes the host's bitmap, two plain views become the undo and redo buttons,
 * and only then is the cutview attached to the host. Each test picks a cutview action and drags a
 * path. It reads the result through getRealBItmap and getRectCutBitmap, using alpha 0 to see what
 * was removed.
 */
package com.lannetro.koutulibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cut-out tool as koutuPopup wires it: koutuview passes touches to cutview over a picture. */
@RunWith(RobolectricTestRunner.class)
public class CutoutTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private koutuview host;
    private cutview cut;
    private View undo, redo;

    @Before
    public void setUp() {
        // Solid red, so any pixel with alpha 0 afterwards was erased or cut away.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        host = new koutuview(context);
        host.setBitmap(picture);
        cut = new cutview(context, 200, 200);
        // A 50 px stroke: the eraser line along y = 100 from x 40 to 160 clears (100, 100) but
        // leaves (100, 20), 80 px above, untouched.
        cut.setStrokeWidth(50);
        cut.setBitmap(host.getmBitmap());
        undo = new View(context);
        redo = new View(context);
        cut.setButtonsAndSetOnClick(undo, redo);
        host.setCutview(cut);
    }

    /**
     * Sends DOWN at the first point, one MOVE per further point 1 ms apart, and UP at the last
     * point, straight to the host rather than through dispatch; it needs at least one point.
     */
    private void drag(float[][] points) {
        long t = SystemClock.uptimeMillis();
        host.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            host.onTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        float[] last = points[points.length - 1];
        host.onTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    /**
     * Passes null and false to getRealBItmap, then crops its bitmap to the returned rect: the full
     * 200 px width after erasing, the lasso bounds after a cut.
     */
    private Bitmap result() {
        cutview.bitmapRectBean bean = cut.getRealBItmap(null, false);
        return cut.getRectCutBitmap(bean.mrect, bean.mbitmap);
    }

    @Test
    public void eraserClearsItsStrokeAndUndoRedoSwapIt() {
        // Undo starts disabled and is enabled after a single stroke.
        cut.setAction(cutview.DrawViewAction.MANUAL_CLEAR);
        assertFalse(undo.isEnabled());
        drag(new float[][]{{40, 100}, {80, 100}, {120, 100}, {160, 100}});
        assertTrue(undo.isEnabled());

        Bitmap erased = result();
        assertEquals(200, erased.getWidth());
        assertEquals(0, Color.alpha(erased.getPixel(100, 100)));
        assertEquals(Color.RED, erased.getPixel(100, 20));
        assertTrue(cut.RealCutImageHaveXiangPiCha());

        // Undo restores the red at (100, 100) and moves the stroke to redo; redo erases it again
        // and then disables itself with nothing left to redo.
        undo.performClick();
        assertEquals(Color.RED, result().getPixel(100, 100));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        redo.performClick();
        assertEquals(0, Color.alpha(result().getPixel(100, 100)));
        assertFalse(redo.isEnabled());
    }

    @Test
    public void closedLassoKeepsTheInsideAndCropsToIt() throws InterruptedException {
        cut.setAction(cutview.DrawViewAction.CUTQQ);
        // The cut replaces the image bitmap after drag returns, so the test polls every 20 ms, for
        // up to 5 s, until getImageBitmap gives a different instance.
        Bitmap before = cut.getImageBitmap();
        // A lasso longer than 500 px that ends within 200 px of its start closes by itself.
        drag(new float[][]{{30, 30}, {100, 30}, {170, 30}, {170, 170}, {30, 170}, {30, 40}, {90, 30}});
        long deadline = System.currentTimeMillis() + 5000;
        while (cut.getImageBitmap() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertNotSame(before, cut.getImageBitmap());

        // The inside of the lasso stays red; (10, 10) and (190, 100) lie outside the 30..170
        // square and are cleared.
        Bitmap whole = cut.getCreateBitmap();
        assertEquals(Color.RED, whole.getPixel(100, 100));
        assertEquals(0, Color.alpha(whole.getPixel(10, 10)));
        assertEquals(0, Color.alpha(whole.getPixel(190, 100)));

        // The crop matches the lasso's bounding rect exactly, and its centre lies in the kept
        // area.
        Rect bounds = cut.getmRealpathRect();
        Bitmap cropped = result();
        assertEquals(bounds.width(), cropped.getWidth());
        assertEquals(bounds.height(), cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));

        // Undo brings the whole picture back.
        undo.performClick();
        assertEquals(Color.RED, cut.getCreateBitmap().getPixel(10, 10));
    }

    @Test
    public void shortOpenLassoCutsNothing() {
        cut.setAction(cutview.DrawViewAction.CUTQQ);
        // The path runs 70 + 50 = 120 px and is open, so no path rect is set and the picture stays
        // whole.
        drag(new float[][]{{30, 30}, {100, 30}, {150, 30}});
        assertNull(cut.getmRealpathRect());
        assertEquals(Color.RED, result().getPixel(10, 10));
    }
}
