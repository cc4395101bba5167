/*
 * Round-trips frames through GifEncoder into a byte array and decodes them with Glide's
 * StandardGifDecoder via EditorMedia.decode. The checks cover frame count, size, delay, loop
 * count, the colour of each frame, transparency under disposal, and quantisation error. Each
 * encoder is used in the order start, setters, addFrame calls, finish, and the bytes are decoded
 * only after finish.
 */
package gifencoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.calvenia.gifmake.EditorMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GifEncoderTest {

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }


    /**
     * Rewinds, then advances and renders index + 1 times, so frame 0 takes one step and later
     * frames are decoded in order from the first.
     */
    private static Bitmap frame(StandardGifDecoder decoder, int index) {
        decoder.resetFrameIndex();
        Bitmap frame = null;
        for (int i = 0; i <= index; i++) {
            decoder.advance();
            frame = decoder.getNextFrame();
        }
        return frame;
    }

    @Test
    public void framesKeepSizeDelayLoopAndColours() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        // Repeat 0 must read back as NETSCAPE_LOOP_COUNT_FOREVER; GIF stores delays in hundredths
        // of a second, so 120 ms survives exactly.
        encoder.setRepeat(0);
        encoder.setDelay(120);
        encoder.setQuality(10);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int c : colors) {
            encoder.addFrame(solid(40, 30, c));
        }
        encoder.finish();

        // Solid frames should quantise to their exact colour, so the centre pixel (20, 15) must
        // match each source colour.
        StandardGifDecoder decoder = EditorMedia.decode(out.toByteArray());
        assertEquals(3, decoder.getFrameCount());
        assertEquals(40, decoder.getWidth());
        assertEquals(30, decoder.getHeight());
        assertEquals(120, decoder.getDelay(0));
        assertEquals(GifHeader.NETSCAPE_LOOP_COUNT_FOREVER, decoder.getNetscapeLoopCount());
        for (int i = 0; i < colors.length; i++) {
            assertEquals(colors[i], frame(decoder, i).getPixel(20, 15));
        }
    }

    @Test
    public void transparentPixelsStayTransparentAfterDisposal() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        encoder.setRepeat(0);
        encoder.setDelay(100);
        // GIF disposal 2 restores to background before the next frame, so the red first frame must
        // not show through the transparent left half of the second.
        encoder.setDispose(2);
        encoder.addFrame(solid(20, 10, Color.RED));
        Bitmap half = solid(20, 10, Color.TRANSPARENT);
        for (int x = 10; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                half.setPixel(x, y, Color.BLUE);
            }
        }
        encoder.addFrame(half);
        encoder.finish();

        Bitmap second = frame(EditorMedia.decode(out.toByteArray()), 1);
        // (3, 5) lies in the transparent half, (15, 5) in the blue half.
        assertEquals(0, Color.alpha(second.getPixel(3, 5)));
        assertEquals(Color.BLUE, second.getPixel(15, 5));
    }

    @Test
    public void manyColoursAreQuantisedCloseToTheSource() {
        int w = 160;
        int h = 120;
        // Red follows x, green follows y and blue is x·y mod 256, giving far more colours than the
        // 256 one GIF frame can hold.
        Bitmap gradient = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                gradient.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, (x * y) % 256));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        encoder.setQuality(1);
        encoder.addFrame(gradient);
        encoder.finish();

        Bitmap decoded = frame(EditorMedia.decode(out.toByteArray()), 0);
        long totalError = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int a = gradient.getPixel(x, y);
                int b = decoded.getPixel(x, y);
                totalError += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b));
            }
        }
        // Mean absolute difference per channel over all 160 × 120 pixels on a 0..255 scale, which
        // must stay below 12.
        double meanPerChannel = totalError / (3.0 * w * h);
        assertTrue("mean error " + meanPerChannel, meanPerChannel < 12);
    }
}
