package com.calvenia.gifmake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test media made with Debian's ffmpeg, GIFs read back with Glide's decoder, and a bounded wait for work the
 * editors hand to other threads.
 */
public final class EditorMedia {

    private EditorMedia() {
    }

    /** A small test-pattern clip: a GIF or a video, by the file's extension. */
    public static File clip(File dir, String name, int width, int height, double seconds) throws IOException, InterruptedException {
        File out = new File(dir, name);
        dir.mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=" + width + "x" + height + ":rate=10", "-t", String.valueOf(seconds), out.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0 || !out.isFile()) {
            throw new IOException("ffmpeg could not make " + out);
        }
        return out;
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A decoder over the GIF's bytes, which must read cleanly. */
    public static StandardGifDecoder decode(byte[] gif) {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override public Bitmap obtain(int w, int h, Bitmap.Config config) { return Bitmap.createBitmap(w, h, config); }
            @Override public void release(Bitmap bitmap) { }
            @Override public byte[] obtainByteArray(int size) { return new byte[size]; }
            @Override public void release(byte[] bytes) { }
            @Override public int[] obtainIntArray(int size) { return new int[size]; }
            @Override public void release(int[] array) { }
        });
        decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        assertEquals(GifDecoder.STATUS_OK, decoder.read(gif));
        return decoder;
    }
}
