/*
 * Checks BitmapBounds.findContentBounds, which takes a file path, against PNGs written to a JUnit
 * temporary folder. It expects the box around non-transparent pixels, null for a fully transparent
 * image, and null for a path with no file.
 */
package graphics.bounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BitmapBoundsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * PNG keeps alpha losslessly, so the pixels read back match the bitmap; TemporaryFolder
     * deletes the file after the test.
     */
    private String png(Bitmap bitmap) throws IOException {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void boxAroundVisiblePixelsOrNone() throws IOException {
        Bitmap mask = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.TRANSPARENT);
        // White block at x 3..7 and y 2..5: these inclusive ranges give origin (3, 2), width 7 − 3
        // + 1 = 5 and height 5 − 2 + 1 = 4.
        for (int x = 3; x <= 7; x++) {
            for (int y = 2; y <= 5; y++) {
                mask.setPixel(x, y, Color.WHITE);
            }
        }
        BitmapBounds.Bounds bounds = BitmapBounds.findContentBounds(png(mask));
        assertEquals(3, bounds.x);
        assertEquals(2, bounds.y);
        assertEquals(5, bounds.width);
        assertEquals(4, bounds.height);

        Bitmap empty = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        empty.eraseColor(Color.TRANSPARENT);
        assertNull(BitmapBounds.findContentBounds(png(empty)));
        // A path to a file that was never created also gives null rather than an exception.
        assertNull(BitmapBounds.findContentBounds(new File(folder.getRoot(), "missing.png").getPath()));
    }
}
