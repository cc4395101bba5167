/*
 * Renders text stickers under Robolectric and checks that the chosen text colour, size, line
 * count, background colour and alpha, and shadow all reach the resulting bitmap. A helper builds
 * each bitmap through TextBitmapBuilder, and a second helper counts pixels of one exact colour.
 * One test instead draws a BubbleTextView onto a 600 by 400 bitmap.
 */
package textimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.syderia.stickerview.BubbleTextView;
import com.syderia.stickerview.textbitmapbean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text stickers: the style picked in the text dialog reaches the rendered bitmap. */
@RunWith(RobolectricTestRunner.class)
public class TextBitmapBuilderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts only pixels exactly equal to the given ARGB value. Anti-aliased glyph edges blend
     * with the background and are left out, so the tests compare against loose thresholds such as
     * more than 50.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    /**
     * Fills only text, size and the three colour values, passing an empty string as the third
     * argument and null for the last three, which the shadow test sets itself.
     */
    private Bitmap build(String text, float size, Integer textColor, Integer bgColor, Integer bgAlpha) {
        return new TextBitmapBuilder(context, text, "", size, textColor, bgColor, bgAlpha, null, null, null).createBitmap();
    }

    @Test
    public void bubbleStickerShowsTheTextInItsColour() {
        textbitmapbean bean = new textbitmapbean();
        bean.etText = "GIF";
        bean.ettextcolor = Color.RED;
        BubbleTextView bubble = new BubbleTextView(context, bean, 600, 400);
        // Gives the view the bitmap's 600 by 400 bounds before it is drawn into the canvas.
        bubble.layout(0, 0, 600, 400);
        Bitmap screen = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bubble.draw(new Canvas(screen));
        assertTrue(count(screen, Color.RED) > 50);
    }

    @Test
    public void sizeAndLinesSetTheBitmapSize() {
        Bitmap small = build("abc", 40, Color.BLACK, null, null);
        Bitmap big = build("abc", 80, Color.BLACK, null, null);
        Bitmap twoLines = build("abc\nabc", 40, Color.BLACK, null, null);
        // Doubling the size from 40 to 80 must double both sides within 0.1 of the ratio; for
        // example, a 50 px tall bitmap becomes about 100 px.
        assertEquals(2.0, big.getHeight() / (double) small.getHeight(), 0.1);
        assertEquals(2.0, big.getWidth() / (double) small.getWidth(), 0.1);
        // A second line adds more than half the one-line height, while the width stays that of the
        // widest line, here the same "abc".
        assertTrue(twoLines.getHeight() > small.getHeight() * 1.5);
        assertEquals(small.getWidth(), twoLines.getWidth());
    }

    @Test
    public void backgroundTakesItsAlphaAndIsOtherwiseTransparent() {
        Bitmap plain = build("abc", 40, Color.BLACK, null, null);
        // With no background colour the corner is fully transparent. With blue at alpha 128 the
        // corner keeps blue's channels at that alpha, so the alpha is applied to the background
        // box.
        assertEquals(Color.TRANSPARENT, plain.getPixel(0, 0));
        Bitmap boxed = build("abc", 40, Color.BLACK, Color.BLUE, 128);
        int corner = boxed.getPixel(0, 0);
        assertEquals(128, Color.alpha(corner));
        assertEquals(255, Color.blue(corner));
        assertEquals(0, Color.red(corner));
        assertTrue(count(plain, Color.BLACK) > 20);
    }

    @Test
    public void shadowGetsRoomAndColour() {
        Bitmap plain = build("abc", 40, Color.BLACK, null, null);
        Bitmap shadowed = new TextBitmapBuilder(context, "abc", null, 40, Color.BLACK, null, null,
                Color.GREEN, 4f, 6f).createBitmap();
        // The shadow arguments widen the bitmap by exactly 20 px over the plain one.
        assertEquals(plain.getWidth() + 20, shadowed.getWidth());
        int green = 0;
        for (int y = 0; y < shadowed.getHeight(); y++) {
            for (int x = 0; x < shadowed.getWidth(); x++) {
                int p = shadowed.getPixel(x, y);
                // Shadow pixels are blended rather than exact Color.GREEN, so any visible, mostly
                // green pixel is counted.
                if (Color.alpha(p) > 0 && Color.green(p) > 100 && Color.red(p) < 50) green++;
            }
        }
        assertTrue(green > 20);
    }
}
