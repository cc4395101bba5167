/*
 * Renders drawgifAnimView and drawgif_image_AnimView at chosen times through their
 * AnimationManager and checks the pixels. The first test draws a rotating, blinking text frame by
 * frame into a GIF with GifEncoder. It then decodes the GIF with StandardGifDecoder and checks the
 * frame count, the size, the hidden blink phase and the change from rotation. The second test
 * draws a red PNG under scale and blink effects at four times and compares red-pixel counts. The
 * two helpers count pixels exactly equal to Color.RED or with a red channel below 100.
 */
package com.calvenia.gifmake.drawgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.calvenia.gifmake.EditorMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import gifencoder.GifEncoder;
import view.animation.AnimationManager;
import view.animation.BlinkAnimator;
import view.animation.FloatRangeAnimator;
import view.animation.ScaleRangeAnimator;

/** The drawn text through one loop of its effects, frame by frame into a GIF, as the editor saves it. */
@RunWith(RobolectricTestRunner.class)
public class DrawgifAnimViewTest {

    /**
     * Only pixels exactly equal to opaque Color.RED are counted, so blended edge pixels are left
     * out.
     */
    private static int redPixels(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == Color.RED) n++;
            }
        }
        return n;
    }

    private static int darkPixels(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // For black text on white, inked pixels have a red channel near 0 and background
                // pixels 255, so a threshold of 100 counts the text and its darker edges.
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
        // Dividing the total time by 100 ms gives the frame count. The later check of 10 frames
        // means the total here is 1000 ms, the blink's length.
        int count = (int) (manager.getTotalTime() / delay);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        encoder.setRepeat(0);
        encoder.setDelay(delay);
        for (int i = 0; i < count; i++) {
            // Frame i is drawn at i × 100 ms, so frames[2] shows 200 ms, frames[5] 500 ms and
            // frames[7] 700 ms.
            manager.seekTo(i * delay);
            Bitmap frame = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
            // A white background means darkPixels counts only what the text drew.
            frame.eraseColor(Color.WHITE);
            view.drawContent(new Canvas(frame));
            encoder.addFrame(frame);
        }
        encoder.finish();

        StandardGifDecoder decoder = EditorMedia.decode(out.toByteArray());
        assertEquals(10, decoder.getFrameCount());
        assertEquals(120, decoder.getWidth());
        assertEquals(60, decoder.getHeight());
        Bitmap[] frames = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            // advance must come before getNextFrame, because the decoder starts positioned before
            // the first frame.
            decoder.advance();
            // A copy is kept so each array entry holds its own pixels while the decoder moves on.
            frames[i] = decoder.getNextFrame().copy(Bitmap.Config.ARGB_8888, false);
        }
        // At 200 ms the blink is still in its hidden first half, so no dark pixels appear, while
        // at 500 ms the text is shown.
        assertEquals(0, darkPixels(frames[2]));
        assertTrue(darkPixels(frames[5]) > 20);
        assertFalse(frames[5].sameAs(frames[7])); // turned further at 700 ms than at 500 ms
    }

    /** MediaStore's image loading as the system has it: Robolectric's own shadow hands back a blank bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class SystemImagesMedia {
    }

    /**
     * Config applies SystemImagesMedia to this test only, so here the picked PNG's real red pixels
     * can reach the canvas.
     */
    @Test
    @Config(shadows = SystemImagesMedia.class)
    public void imageViewDrawsThePickedImageUnderItsEffects() throws IOException {
        File png = File.createTempFile("picked", ".png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        drawgif_image_AnimView view = new drawgif_image_AnimView(RuntimeEnvironment.getApplication(), 100, 100);
        view.setImage(png.getPath(), 1f);
        AnimationManager manager = view.getAnimationManager();
        ScaleRangeAnimator scale = new ScaleRangeAnimator(view);
        scale.configure(1, ValueAnimator.REVERSE, 500, 0.5f, 1f, 0.5f);
        manager.addAnimator(AnimationManager.AnimationType.SCALE, scale);
        BlinkAnimator blink = new BlinkAnimator(view);
        blink.configure(0, 1, 1000, 0, 0, 0);
        manager.addAnimator(AnimationManager.AnimationType.BLINK, blink);

        int[] red4 = new int[4];
        // 200 falls in the blink's hidden half. 500, 800 and 999 fall in the shown half, at
        // different points of the scale.
        long[] times = {200, 500, 800, 999};
        for (int i = 0; i < times.length; i++) {
            manager.seekTo(times[i]);
            Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            view.drawFrame(new Canvas(frame));
            red4[i] = redPixels(frame);
        }
        assertEquals(0, red4[0]); // blinked out
        // At 500 ms the image covers the whole 100 by 100 canvas, about 10000 red pixels, give or
        // take 400.
        assertEquals(100 * 100, red4[1], 400); // full size, fitted to the canvas
        // At 800 ms it has shrunk to about 70 by 70, that is 4900 pixels, and by 999 ms fewer
        // still.
        assertEquals(70 * 70, red4[2], 400); // shrinking back
        assertTrue(red4[3] < red4[2]);
    }
}
