/*
 * Tests two sticker views on an 800 × 600 canvas. StickerViewNoEidt is read back as a
 * StickerBubbleModel through fillTransform; StickerView is read through its listener calls and by
 * drawing it to a bitmap. Touches go straight into onTouchEvent as one-pointer events, and the
 * listeners record their callbacks in order, so a test can compare exact sequences. The expected
 * positions follow from the first placement: the sticker is centred on the canvas, with delete,
 * replace and scale buttons on the corners of its box.
 */
package com.syderia.stickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Adding, selecting, moving, scaling and deleting image stickers, and the box the exporters read. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * All events share one down time and event time; only the action and the position vary.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Fills a fresh StickerBubbleModel from the sticker, passing null and two zeros as the other
     * arguments; the assertions read translation, size, scale and centre from the returned model.
     */
    private static StickerBubbleModel box(StickerViewNoEidt sticker) {
        return sticker.fillTransform(null, new StickerBubbleModel(), 0, 0);
    }

    /** Records the callbacks of a GIF-editor sticker in order. */
    private static class Calls implements StickerViewNoEidt.StickerOperationListener {
        final List<String> names = new ArrayList<>();
        @Override public void onRemove() { names.add("remove"); }
        @Override public void onSelect(StickerViewNoEidt view) { names.add("select"); }
        @Override public void onMove(StickerViewNoEidt view) { names.add("move"); }
        @Override public void onEditTime(StickerViewNoEidt view) { names.add("time"); }
        @Override public void onReplaceImage(StickerViewNoEidt view) { names.add("replace"); }
    }

    @Test
    public void newStickerIsCentredAndShrunkToHalfTheCanvas() {
        // A 200 × 100 bitmap fits, so it keeps its size and is centred: top-left (800 − 200) / 2 =
        // 300 and (600 − 100) / 2 = 250, centre (400, 300).
        StickerViewNoEidt small = new StickerViewNoEidt(context, 800, 600);
        small.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        StickerBubbleModel m = box(small);
        assertEquals(300f, m.getTranslationTx(), 0.01f);
        assertEquals(250f, m.getTranslationTy(), 0.01f);
        assertEquals(200, m.getWidth());
        assertEquals(100, m.getHeight());
        assertEquals(400f, m.getMidX(), 0.01f);
        assertEquals(300f, m.getMidy(), 0.01f);

        // A 1600 × 600 bitmap is shrunk to half the canvas width: a scale of 400 / 1600 = 0.25
        // gives 400 × 150 with its left edge at (800 − 400) / 2 = 200.
        StickerViewNoEidt large = new StickerViewNoEidt(context, 800, 600);
        large.setBitmap(Bitmap.createBitmap(1600, 600, Bitmap.Config.ARGB_8888));
        m = box(large);
        assertEquals(0.25f, m.getrScale(), 0.001f);
        assertEquals(400, m.getWidth());
        assertEquals(150, m.getHeight());
        assertEquals(200f, m.getTranslationTx(), 0.01f);
    }

    @Test
    public void dragSelectsAndMovesTheBoxAndDoubleTapAsksForTime() {
        StickerViewNoEidt sticker = new StickerViewNoEidt(context, 800, 600);
        sticker.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        Calls calls = new Calls();
        sticker.setOperationListener(calls);

        // A DOWN inside the box is consumed; the drag by (50, 20) moves the top-left from (300,
        // 250) to (350, 270) and keeps the size.
        assertTrue(sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 400, 300)));
        sticker.onTouchEvent(event(MotionEvent.ACTION_MOVE, 450, 320));
        sticker.onTouchEvent(event(MotionEvent.ACTION_UP, 450, 320));
        StickerBubbleModel m = box(sticker);
        assertEquals(350f, m.getTranslationTx(), 0.01f);
        assertEquals(270f, m.getTranslationTy(), 0.01f);
        assertEquals(200, m.getWidth());

        // A second DOWN where the last UP ended yields select then time; the first gesture gave
        // select then move.
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 450, 320));
        assertEquals(List.of("select", "move", "select", "time"), calls.names);
        // A touch that misses the sticker and its buttons is left to the views below.
        assertFalse(sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 20)));
    }

    @Test
    public void cornerButtonsRemoveReplaceAndScaleKeepingTheTopLeft() {
        StickerViewNoEidt sticker = new StickerViewNoEidt(context, 800, 600);
        sticker.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        Calls calls = new Calls();
        sticker.setOperationListener(calls);
        // Box is (300,250)-(500,350): delete top-right, replace bottom-left, scale bottom-right.
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 500, 250));
        // Each corner DOWN fires its button at once, giving remove then replace with no select.
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 350));
        assertEquals(List.of("remove", "replace"), calls.names);

        // Dragging the scale corner from (500, 350) to (700, 450) doubles the box to 400 × 200
        // while the top-left stays at (300, 250), so the scale is 400 / 200 = 2.
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 500, 350));
        sticker.onTouchEvent(event(MotionEvent.ACTION_MOVE, 700, 450));
        sticker.onTouchEvent(event(MotionEvent.ACTION_UP, 700, 450));
        StickerBubbleModel m = box(sticker);
        assertEquals(300f, m.getTranslationTx(), 0.01f);
        assertEquals(250f, m.getTranslationTy(), 0.01f);
        assertEquals(400, m.getWidth());
        assertEquals(200, m.getHeight());
        assertEquals(2f, m.getrScale(), 0.001f);
    }

    @Test
    public void editorStickerButtonsAndDoodlePlacement() {
        StickerView sticker = new StickerView(context, 800, 600);
        List<String> calls = new ArrayList<>();
        // StickerView has its own OperationListener, recorded here into a plain list.
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override public void onDeleteClicked() { calls.add("delete"); }
            @Override public void onReplace(StickerView v) { calls.add("replace"); }
            @Override public void onTouched(StickerView v) { calls.add("touched"); }
            @Override public void onTime(StickerView v) { calls.add("time"); }
            @Override public void onTop(StickerView v) { calls.add("top"); }
        });
        // A doodle keeps the place it was drawn at: its bounds' top-left corner.
        sticker.setBitmapWithRect(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), new Rect(40, 60, 140, 110));
        // The doodle's box is (40, 60)-(140, 110); a DOWN on its top-right corner gives delete and
        // nothing else.
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 140, 60));
        assertEquals(List.of("delete"), calls);
        calls.clear();
        // Bottom-left gives replace and top-left gives top, each followed by touched, unlike
        // delete.
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 40, 110));
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 40, 60));
        assertEquals(List.of("replace", "touched", "top", "touched"), calls);
        calls.clear();
        // DOWN, UP, DOWN at the centre (90, 85) give touched, touched, time, touched; a DOWN at
        // (600, 500), outside the box, is not consumed.
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 90, 85));
        sticker.onTouchEvent(event(MotionEvent.ACTION_UP, 90, 85));
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 90, 85));
        assertEquals(List.of("touched", "touched", "time", "touched"), calls);
        assertFalse(sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 600, 500)));
    }

    @Test
    public void editorStickerScalesAroundItsCentre() {
        StickerView sticker = new StickerView(context, 800, 600);
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        sticker.setBitmap(red);
        // Laid out at full size so draw renders in canvas coordinates; (250, 300) lies left of the
        // 300 px edge and starts empty.
        sticker.layout(0, 0, 800, 600);
        assertEquals(0, pixel(sticker, 250, 300));
        // Box (300,250)-(500,350), centre (400,300): dragging the scale corner twice as far from
        // the centre doubles the sticker to (200,200)-(600,400).
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 500, 350));
        sticker.onTouchEvent(event(MotionEvent.ACTION_MOVE, 600, 400));
        sticker.onTouchEvent(event(MotionEvent.ACTION_UP, 600, 400));
        // After scaling, (250, 300) falls inside the new box and is red, while (400, 420) is below
        // its bottom edge at 400 and still empty.
        assertEquals(Color.RED, pixel(sticker, 250, 300));
        assertEquals(0, pixel(sticker, 400, 420));
    }

    /**
     * Draws the whole view onto a fresh transparent 800 × 600 bitmap, so a 0 means nothing was
     * drawn at that spot.
     */
    private static int pixel(StickerView view, int x, int y) {
        Bitmap out = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out.getPixel(x, y);
    }
}
