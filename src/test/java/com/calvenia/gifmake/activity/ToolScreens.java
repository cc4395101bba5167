package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gifencoder.GifEncoder;

/**
 * What the GIF tool tests share: a small GIF drawn and encoded at test time, the document picker's answer
 * handed to a screen, and waiting for the screens' worker threads.
 */
public final class ToolScreens {

    private ToolScreens() {
    }

    /** A w x h GIF of the given number of frames (a square moving across a coloured ground), 100 ms apart. */
    public static File makeGif(File dir, String name, int w, int h, int frames) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            GifEncoder encoder = new GifEncoder();
            encoder.start(out);
            encoder.setRepeat(0);
            encoder.setDelay(100);
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            for (int i = 0; i < frames; i++) {
                Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                frame.eraseColor(i % 2 == 0 ? Color.BLUE : Color.RED);
                float x = (float) i * (w - 8) / Math.max(1, frames - 1);
                new Canvas(frame).drawRect(x, 0, x + 8, 8, paint);
                encoder.addFrame(frame);
            }
            encoder.finish();
        }
        return file;
    }

    /**
     * Hands a picked file to the screen as the system's document picker does: RESULT_OK with the file's
     * Uri, delivered to the first launcher the screen registered (its media picker's).
     */
    public static void pick(ComponentActivity screen, Uri uri) {
        ActivityResultRegistry registry = screen.getActivityResultRegistry();
        Bundle state = new Bundle();
        registry.onSaveInstanceState(state);
        ArrayList<Integer> codes = state.getIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS");
        ArrayList<String> keys = state.getStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS");
        int code = codes.get(keys.indexOf("activity_rq#0"));
        registry.dispatchResult(code, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does what the user does (a click that starts a screen's worker thread), waits for the threads it
     * started to end, then runs the main looper for what they posted.
     */
    public static void runAndJoinWorkers(Runnable userAction) throws InterruptedException {
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        userAction.run();
        idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // the screens start plain threads; pooled library threads (Glide's, ...) carry their own names
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(60_000);
                assertTrue("worker still running", !t.isAlive());
            }
        }
        idle();
    }

    /** Runs the main looper until the condition holds (the screens post their workers' results to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Every view of the given class under root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, found);
        }
    }

    /** The one popup of the given class shown over the screen. */
    public static <T extends View> T popup(Activity screen, Class<T> type) {
        List<T> shown = find(screen.getWindow().getDecorView(), type);
        assertTrue("no " + type.getSimpleName() + " shown", shown.size() == 1);
        return shown.get(0);
    }
}
