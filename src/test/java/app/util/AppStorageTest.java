/*
 * Checks that BitmapSaver.saveBitmapToPath throws FileNotFoundException, and returns within ten
 * seconds, when the target's folders can't be created.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AppStorageTest {

    /** Frames and stickers are saved through here: a folder that can't be made fails the save. */
    @Test
    public void savingWhereTheFoldersCannotBeMadeFailsInsteadOfHanging() throws Exception {
        File blocked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "blocked");
        // A plain file named blocked stands where a folder must go, so frames/0 can't be made
        // under it.
        blocked.createNewFile();
        File target = new File(blocked, "frames/0/frame.png");
        Bitmap frame = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        AtomicBoolean refused = new AtomicBoolean();
        // Saving runs on a daemon thread joined for at most ten seconds, so a hang fails the
        // assertions instead of blocking the test run.
        Thread save = new Thread(() -> {
            try {
                BitmapSaver.saveBitmapToPath(target.getPath(), frame);
            } catch (FileNotFoundException e) {
                refused.set(true);
            }
        });
        save.setDaemon(true);
        save.start();
        save.join(10000);
        assertFalse(save.isAlive());
        assertTrue(refused.get());
    }
}
