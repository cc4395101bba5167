// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable), whose library decodes
// through native code (libpl_droidsonroids_gif.so) that can't run on the JVM. This one decodes with
// Glide's pure-Java GIF decoder and animates on the main thread's Handler.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An animated GIF as a Drawable. It plays from creation on, frame by frame with the GIF's own
 * delays, while it is visible inside a view (a drawable that no view holds decodes nothing in the
 * background); it loops as often as the GIF says.
 */
public class GifDrawable extends Drawable implements Animatable {

    private static final GifDecoder.BitmapProvider BITMAPS = new GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    };

    private final StandardGifDecoder decoder;
    private final int frameCount;
    /** starts[i] = ms from the loop's start to frame i; starts[frameCount] = one loop. */
    private final int[] starts;
    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable tick = this::nextFrame;

    private Bitmap frame;
    private int index;
    private int loop;
    private boolean running = true;
    private boolean recycled;
    private boolean scheduled;
    private float speed = 1f;
    /** GIF time (ms) of the current frame played up to {@link #mark}. */
    private float frameElapsed;
    private long mark;

    public GifDrawable(String filePath) throws IOException {
        this(read(new FileInputStream(filePath)));
    }

    public GifDrawable(ContentResolver resolver, Uri uri) throws IOException {
        this(read(open(resolver, uri)));
    }

    private GifDrawable(byte[] data) throws IOException {
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            throw new IOException("not a readable GIF");
        }
        decoder = new StandardGifDecoder(BITMAPS, header, ByteBuffer.wrap(data));
        decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        frameCount = decoder.getFrameCount();
        width = decoder.getWidth();
        height = decoder.getHeight();
        starts = new int[frameCount + 1];
        for (int i = 0; i < frameCount; i++) {
            starts[i + 1] = starts[i] + decoder.getDelay(i);
        }
        decoder.advance();
        frame = decoder.getNextFrame();
        if (frame == null) {
            throw new IOException("GIF frame can't be decoded");
        }
        mark = SystemClock.uptimeMillis();
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("no data for " + uri);
        }
        return in;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public int getNumberOfFrames() {
        return frameCount;
    }

    /** Length of one loop in ms. */
    public int getDuration() {
        return starts[frameCount];
    }

    /** ms from the start of the current loop. */
    public synchronized int getCurrentPosition() {
        return starts[index] + (int) Math.min(playedInFrame(), delay(index));
    }

    /** Goes to the given ms of the loop (past its end: to the end). */
    public void seekTo(int position) {
        if (position < 0) {
            throw new IllegalArgumentException("Position is not positive");
        }
        synchronized (this) {
            if (recycled) {
                return;
            }
            int target = frameCount - 1;
            for (int i = 0; i < frameCount; i++) {
                if (position < starts[i + 1]) {
                    target = i;
                    break;
                }
            }
            decodeTo(target);
            frameElapsed = Math.min(position, starts[frameCount]) - starts[target];
            mark = SystemClock.uptimeMillis();
        }
        refresh();
    }

    /** Goes to the given frame and hands back a copy of it. */
    public Bitmap seekToFrameAndGet(int frameIndex) {
        if (frameIndex < 0 || frameIndex >= frameCount) {
            throw new IndexOutOfBoundsException("Frame index is out of bounds");
        }
        Bitmap copy;
        synchronized (this) {
            decodeTo(frameIndex);
            frameElapsed = 0;
            mark = SystemClock.uptimeMillis();
            copy = frame.copy(frame.getConfig(), frame.isMutable());
        }
        refresh();
        return copy;
    }

    /** Colour of a pixel of the frame on show. */
    public synchronized int getPixel(int x, int y) {
        return frame.getPixel(x, y);
    }

    /** Plays faster (factor over 1) or slower. */
    public void setSpeed(float factor) {
        if (!(factor > 0f)) {
            throw new IllegalArgumentException("Speed factor is not positive");
        }
        synchronized (this) {
            frameElapsed = playedInFrame();
            mark = SystemClock.uptimeMillis();
            speed = factor;
        }
        refresh();
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        synchronized (this) {
            if (running || recycled) {
                return;
            }
            running = true;
            mark = SystemClock.uptimeMillis();
        }
        refresh();
    }

    @Override
    public void stop() {
        synchronized (this) {
            if (!running) {
                return;
            }
            frameElapsed = playedInFrame();
            running = false;
        }
        handler.post(this::unschedule);
    }

    public void pause() {
        stop();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public boolean isPlaying() {
        return running;
    }

    public boolean isRecycled() {
        return recycled;
    }

    /** Frees the frames; the drawable draws nothing afterwards. */
    public void recycle() {
        synchronized (this) {
            running = false;
            recycled = true;
            decoder.clear();
            frame.recycle();
        }
        handler.post(this::unschedule);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (this) {
            if (recycled) {
                return;
            }
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
        schedule();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            schedule();
        } else {
            synchronized (this) {
                frameElapsed = playedInFrame();
                mark = SystemClock.uptimeMillis();
            }
            unschedule();
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private int delay(int frameIndex) {
        return starts[frameIndex + 1] - starts[frameIndex];
    }

    /** GIF time played of the current frame. */
    private float playedInFrame() {
        if (!running || !scheduled) {
            return frameElapsed;
        }
        return frameElapsed + (SystemClock.uptimeMillis() - mark) * speed;
    }

    /** Decodes forward (from frame 0 when going back) until frame target is on show. */
    private void decodeTo(int target) {
        if (target == index) {
            return;
        }
        if (target < index) {
            decoder.resetFrameIndex();
            index = -1;
        }
        while (index < target) {
            decoder.advance();
            index++;
            Bitmap next = decoder.getNextFrame();
            if (next != null) {
                frame = next;
            }
        }
    }

    /** Redraws and re-times the next frame, on the main thread. */
    private void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::refresh);
            return;
        }
        unschedule();
        invalidateSelf();
        schedule();
    }

    private void schedule() {
        long at;
        synchronized (this) {
            if (scheduled || !running || recycled || frameCount <= 1 || !isVisible() || getCallback() == null) {
                return;
            }
            scheduled = true;
            mark = SystemClock.uptimeMillis();
            at = mark + (long) Math.max(0f, (delay(index) - frameElapsed) / speed);
        }
        handler.postAtTime(tick, at);
    }

    private void unschedule() {
        handler.removeCallbacks(tick);
        synchronized (this) {
            if (scheduled) {
                frameElapsed = playedInFrame();
                mark = SystemClock.uptimeMillis();
                scheduled = false;
            }
        }
    }

    private void nextFrame() {
        int completed = -1;
        synchronized (this) {
            scheduled = false;
            if (!running || recycled) {
                return;
            }
            int next = index + 1;
            if (next >= frameCount) {
                completed = loop++;
                int total = decoder.getTotalIterationCount();
                if (total != 0 && loop >= total) {
                    running = false;
                    frameElapsed = delay(index);
                    next = index;
                } else {
                    next = 0;
                }
            }
            if (next != index) {
                decodeTo(next);
                frameElapsed = 0;
            }
            mark = SystemClock.uptimeMillis();
        }
        if (completed >= 0) {
            for (AnimationListener listener : listeners) {
                listener.onAnimationCompleted(completed);
            }
        }
        invalidateSelf();
        schedule();
    }
}
