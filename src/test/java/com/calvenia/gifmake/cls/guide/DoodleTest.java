/*
 * Robolectric tests of simpletuyaView and tuyaView, each laid out at 300x300. drag sends a DOWN,
 * four MOVEs at quarter steps and an UP. painted renders the view into an ARGB bitmap and counts
 * the non-zero pixels, which measures how much ink is visible. simpletuyaView is checked through
 * its strokes and redoStack, and tuyaView through getmPathList and pixels.
 */
package com.calvenia.gifmake.cls.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The doodle layer of the editors: a drag draws a stroke, undo/redo move strokes between stacks. */
@RunWith(RobolectricTestRunner.class)
public class DoodleTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Spans 50 ms: DOWN at t, MOVEs at t+10 to t+40, and UP at t+50, with the fourth MOVE landing
     * on the end point. For example, 50,100 to 250,100 passes x = 100, 150, 200 and 250.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * A view with nothing drawn on a transparent background gives 0; the bitmap takes the view's
     * current size, so it must already be laid out.
     */
    private static int painted(View view) {
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        int n = 0;
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                if (out.getPixel(x, y) != 0) n++;
            }
        }
        return n;
    }

    @Test
    public void dragDrawsAStrokeAndItsSnapshotFitsTheStroke() {
        simpletuyaView doodle = new simpletuyaView(context, null);
        // layout gives the view its size without a window, which painted and the bounds checks
        // need.
        doodle.layout(0, 0, 300, 300);
        int[] changes = {0};
        // The listener counts changes; one drag must trigger it exactly once.
        doodle.setUndoRedoListener(() -> changes[0]++);
        drag(doodle, 50, 100, 250, 100);

        assertEquals(1, doodle.strokes.size());
        assertEquals(1, changes[0]);
        // A 200-pixel-long line should cover more than 200 pixels.
        assertTrue(painted(doodle) > 200);
        Rect bounds = doodle.getViewBitmapRectF();
        Bitmap snapshot = doodle.getViewBitmap2();
        assertEquals(bounds.width(), snapshot.getWidth());
        assertEquals(bounds.height(), snapshot.getHeight());
        // The bounds may extend up to 10 pixels past the line's ends and its y = 100 row, leaving
        // room for the stroke width.
        assertTrue(bounds.left >= 40 && bounds.left <= 50 && bounds.right >= 250 && bounds.right <= 260);
        assertTrue(bounds.top >= 90 && bounds.bottom <= 110);
    }

    @Test
    public void undoAndRedoMoveStrokesBetweenTheStacks() {
        simpletuyaView doodle = new simpletuyaView(context, null);
        doodle.layout(0, 0, 300, 300);
        drag(doodle, 50, 100, 250, 100);
        drag(doodle, 50, 200, 250, 200);
        int both = painted(doodle);

        // Undo, as the editor's undo button does it.
        doodle.redoStack.push(doodle.strokes.pop());
        // One stroke removed, so there is less ink but still some.
        int one = painted(doodle);
        assertTrue(one < both && one > 0);
        doodle.redoStack.push(doodle.strokes.pop());
        assertEquals(0, painted(doodle));
        // With no strokes left, there is no snapshot.
        assertNull(doodle.getViewBitmap2());

        // Redo brings the first stroke back.
        doodle.strokes.push(doodle.redoStack.pop());
        assertEquals(one, painted(doodle));
        assertNotNull(doodle.getViewBitmap2());
        // The second stroke is still waiting on the redo stack.
        assertEquals(1, doodle.redoStack.size());
    }

    @Test
    public void drawingCanBeSwitchedOff() {
        simpletuyaView doodle = new simpletuyaView(context, null);
        doodle.layout(0, 0, 300, 300);
        // While drawing is off, a drag adds no stroke; enableDrawing turns it back on.
        doodle.disableDrawing();
        drag(doodle, 50, 100, 250, 100);
        assertEquals(0, doodle.strokes.size());
        doodle.enableDrawing();
        drag(doodle, 50, 100, 250, 100);
        assertEquals(1, doodle.strokes.size());
    }

    @Test
    public void tapSelectsAPathAndDragMovesIt() {
        tuyaView doodle = new tuyaView(context);
        doodle.layout(0, 0, 300, 300);
        drag(doodle, 50, 50, 150, 150);
        assertEquals(1, doodle.getmPathList().size());
        int drawn = painted(doodle);

        long t = SystemClock.uptimeMillis();
        // A tap at (100, 100) lies on the diagonal drawn from 50,50 to 150,150, which selects that
        // path.
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        // With a path selected, a drag moves it instead of drawing a new one.
        drag(doodle, 100, 100, 100, 250);
        assertEquals(1, doodle.getmPathList().size());
        Bitmap out = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        doodle.draw(new Canvas(out));
        // After the path moves 150 pixels down, the old spot is empty and (100, 250) has ink.
        assertEquals(0, out.getPixel(100, 100));
        assertTrue(out.getPixel(100, 250) != 0);
        // The amount of ink stays within 10% of the original, so the path was moved rather than a
        // second one drawn.
        assertEquals(drawn, painted(doodle), drawn / 10);
    }
}
