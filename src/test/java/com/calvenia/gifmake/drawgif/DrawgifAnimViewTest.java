package com.calvenia.gifmake.drawgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import gifencoder.GifEncoder;
import view.animation.AnimationManager;
import view.animation.BlinkAnimator;
import view.animation.FloatRangeAnimator;

/** The drawn text through one loop of its effects, frame by frame into a GIF, as the editor saves it. */
@RunWith(RobolectricTestRunner.class)
public class DrawgifAnimViewTest {

    private static int darkPixels(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (Color.red(b.getPixel(x, y)) < 100) n++;
            }
        }
        return n;
    }

    @Test
    public void blinkingRotatingTextGivesDistinctGifFrames() {
        drawgifAnimView view = new drawgifAnimView(RuntimeEnvironment.getApplication(), 120, 60);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        view.updateText("GIF", paint, null, 0, null);
        AnimationManager manager = view.getAnimationManager();
        FloatRangeAnimator rotate = new FloatRangeAnimator(view);
        rotate.configure(1, ValueAnimator.REVERSE, 500, 0f, 90f, 0.5f);
        manager.addAnimator(AnimationManager.AnimationType.ROTATE, rotate);
        BlinkAnimator blink = new BlinkAnimator(view);
        blink.configure(0, 1, 1000, 0, 0, 0); // hidden the first half second, shown the second
        manager.addAnimator(AnimationManager.AnimationType.BLINK, blink);

        int delay = 100;
        int count = (int) (manager.getTotalTime() / delay);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        encoder.setRepeat(0);
        encoder.setDelay(delay);
        for (int i = 0; i < count; i++) {
            manager.seekTo(i * delay);
            Bitmap frame = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.WHITE);
            view.drawContent(new Canvas(frame));
            encoder.addFrame(frame);
        }
        encoder.finish();

        StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override public Bitmap obtain(int w, int h, Bitmap.Config config) { return Bitmap.createBitmap(w, h, config); }
            @Override public void release(Bitmap bitmap) { }
            @Override public byte[] obtainByteArray(int size) { return new byte[size]; }
            @Override public void release(byte[] bytes) { }
            @Override public int[] obtainIntArray(int size) { return new int[size]; }
            @Override public void release(int[] array) { }
        });
        decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        assertEquals(GifDecoder.STATUS_OK, decoder.read(out.toByteArray()));
        assertEquals(10, decoder.getFrameCount());
        assertEquals(120, decoder.getWidth());
        assertEquals(60, decoder.getHeight());
        Bitmap[] frames = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            decoder.advance();
            frames[i] = decoder.getNextFrame().copy(Bitmap.Config.ARGB_8888, false);
        }
        assertEquals(0, darkPixels(frames[2]));
        assertTrue(darkPixels(frames[5]) > 20);
        assertFalse(frames[5].sameAs(frames[7])); // turned further at 700 ms than at 500 ms
    }
}
