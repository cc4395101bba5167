/*
 * Robolectric tests that drive the shunxunimagenew screen from its intent to its output. Each test
 * builds the screen with image paths under the intent's "" extra, opens the settings popup through
 * MAKE, may pick the transparent colour, presses CONFIRM, and then idles until a result popup or a
 * failure shows up. Results are read from MediaStoreStandIn, which is registered as the MediaStore
 * provider and whose items map insert ids to written files, and from the decoded GIF. The account
 * preferences are cleared before every test, and tearDown puts back any uncaught exception handler
 * a test replaced.
 */
package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.calvenia.gifmake.EditorMedia;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.myphoto.MediaStoreStandIn;
import com.calvenia.gifmake.dialog.OutAlertDialogFragment;
import com.calvenia.gifmake.dialog.showGifimagePopupwin;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.imagecompress.ImageCompressor;
import app.imagecompress.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class shunxunimagenewTest {
    // ids of the screen and of its settings popup (pinned in stable-ids.txt)
    private static final int MAKE = 2131297418;
    private static final int CONFIRM = 2131297085;

    private Application app;
    /**
     * Saved in setUp and restored in tearDown, so a test that installs its own catcher for
     * background-thread failures does not leak it into later tests.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the account file makes every test start unpaid; only tests that call setPaid
        // get the expire entry.
        app.getSharedPreferences("account", 0).edit().clear().commit();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * Waits with the limit of 30000 passed to EditorMedia.idleUntil, then drains the main looper
     * once more so callbacks posted at the end run before the assertions.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        EditorMedia.idleUntil(done, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates dir if needed and writes a w by h PNG filled with one colour; for example, png(dir,
     * "a.png", Color.RED, 40, 30) gives a 40x30 red image and returns its File.
     */
    static File png(File dir, String name, int color, int w, int h) throws Exception {
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Stores an expiry far ahead so the screen treats the account as paid; the watermark test
     * leaves this out and takes the unpaid path.
     */
    private void setPaid() {
        app.getSharedPreferences("account", 0).edit().putString("expire", "2999-12-31").commit();
    }

    /**
     * An empty path list gives a screen with no images, which the back-key test relies on.
     */
    private static Intent screenWith(ArrayList<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), shunxunimagenew.class);
        intent.putStringArrayListExtra("", paths);
        return intent;
    }

    /** The screen created but not shown: its image grid is not laid out, see orderedFrames... below. */
    private shunxunimagenew createdWith(String... paths) {
        ArrayList<String> list = new ArrayList<>();
        for (String p : paths) list.add(p);
        // The activity instance is returned so tests can read fields such as popupView and
        // backgroundColor directly.
        return Robolectric.buildActivity(shunxunimagenew.class, screenWith(list)).create().get();
    }

    /**
     * The looper is idled so the posted show of the popup has run before isShow is checked.
     */
    private static void openSettings(shunxunimagenew screen) {
        screen.findViewById(MAKE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.popupView.isShow());
    }

    /**
     * Cell 0 is built straight from the adapter instead of being found among the grid's children.
     * Clicking it must leave backgroundColor at 0, which is the Android value for a fully
     * transparent colour.
     */
    private static void pickTransparentBackground(shunxunimagenew screen) {
        GridView grid = screen.popupView.findViewById(R.id.gridView);
        View first = grid.getAdapter().getView(0, null, grid);
        first.findViewById(R.id.cpv_color_panel_view).performClick();
        assertEquals(0, screen.backgroundColor);
    }


    @Test
    public void imagesPickedOnTheMainTileReachTheScreenAsTheCompressorHandsThemOn() throws Exception {
        // tile 0: the picked images go through ImageCompressor, and its list opens the screen
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(png(app.getFilesDir(), "a.png", Color.RED, 40, 30)));
        picked.add(Uri.fromFile(png(app.getFilesDir(), "b.png", Color.BLUE, 40, 30)));
        AtomicReference<ArrayList<String>> handedOn = new AtomicReference<>();
        new ImageCompressor().compress(main, picked, new ResultCallback() {
            @Override public void onSuccess(ArrayList<String> pathList) { handedOn.set(pathList); }
            @Override public void onError(Exception e) { }
        });
        // onError leaves handedOn null, so a compressor error makes this wait run to its limit.
        idleUntil(() -> handedOn.get() != null);
        // the extension the compressor reads (hidden strings) marks every image as unsupported
        assertTrue(handedOn.get().isEmpty());

        // With the empty list the adapter has zero items, and CONFIRM still runs the make step.
        shunxunimagenew screen = Robolectric.buildActivity(shunxunimagenew.class, screenWith(handedOn.get())).setup().get();
        assertEquals(0, screen.recyclerView.getAdapter().getItemCount());
        openSettings(screen);
        screen.popupView.findViewById(CONFIRM).performClick();
        // The progress popup existing and then closing marks the end of the make step, even when
        // it produced nothing.
        idleUntil(() -> screen.progressPopup != null && !screen.progressPopup.isShowing());

        // no frame, so no GIF and no result popup
        assertTrue(MediaStoreStandIn.items.isEmpty());
        // popupView is still the settings popup, so no result popup replaced it.
        assertFalse(screen.popupView instanceof showGifimagePopupwin);
    }

    @Test
    public void orderedFramesStopTheScreenAtScreenUtilsHiddenServiceName() throws Exception {
        // the order action hands on two or more frames: laying them out asks
        // ScreenUtil for the screen size through getSystemService(""), which answers null
        ArrayList<String> frames = new ArrayList<>();
        frames.add(png(app.getExternalCacheDir(), "f0.png", Color.RED, 20, 20).getPath());
        frames.add(png(app.getExternalCacheDir(), "f1.png", Color.GREEN, 20, 20).getPath());
        // Either error passes. The first load of ScreenUtil in a JVM fails with
        // ExceptionInInitializerError wrapping the NPE, and any later use in the same JVM gets
        // NoClassDefFoundError because the class stays unusable.
        try {
            Robolectric.buildActivity(shunxunimagenew.class, screenWith(frames)).setup();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the frames were laid out");
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof NullPointerException);
        } catch (NoClassDefFoundError e) {
            // ScreenUtil's first failed start in this JVM
            assertTrue(e.getMessage().contains("ScreenUtil"));
        }
    }

    @Test
    public void transparentBackgroundIsEncodedByGifEncoderAndShownInTheResultPopup() throws Exception {
        // Paid, so no watermark step runs.
        setPaid();
        File dir = app.getExternalCacheDir();
        // the first image sets the 2:1 frame; the square one is centred with see-through sides
        shunxunimagenew screen = createdWith(png(dir, "wide.png", Color.RED, 40, 20).getPath(),
                png(dir, "square.png", Color.BLUE, 20, 20).getPath());
        openSettings(screen);
        pickTransparentBackground(screen);
        // speed slider at 100 of 400: 11 frames a second
        RangeSeekBar speed = screen.popupView.findViewById(R.id.rangeSeekBar2);
        speed.setProgress(100);
        assertEquals(90, screen.frameDelayMs);
        screen.popupView.findViewById(CONFIRM).performClick();
        // popupView becomes the result popup once the GIF has been written.
        idleUntil(() -> screen.popupView instanceof showGifimagePopupwin);

        assertEquals(1, MediaStoreStandIn.items.size());
        Uri saved = ((showGifimagePopupwin) screen.popupView).fileUri;
        // The id at the end of the result popup's fileUri is the key into items that gives the
        // written file.
        File gifFile = MediaStoreStandIn.items.get(ContentUris.parseId(saved));
        StandardGifDecoder gif = EditorMedia.decode(Files.readAllBytes(gifFile.toPath()));
        // Width is 720, and the 40:20 first image fixes the height at half of it, 360.
        assertEquals(720, gif.getWidth());
        assertEquals(360, gif.getHeight());
        // every frame is written under one name (hidden format string): each one is the last image
        assertEquals(2, gif.getFrameCount());
        // advance moves to frame 0 and getNextFrame renders it. On the middle row, (5, 180) near
        // the left edge is see-through, and the centre (360, 180) is the square's blue.
        gif.advance();
        Bitmap frame = gif.getNextFrame();
        assertEquals(0, Color.alpha(frame.getPixel(5, 180)));
        assertEquals(Color.BLUE, frame.getPixel(360, 180));
        // Frame 0 keeps the 90 ms delay the slider set.
        assertEquals(90, gif.getDelay(0));
    }

    @Test
    public void anImageThatCannotBeDecodedIsSkippedAndTheOthersMakeTheGif() throws Exception {
        setPaid();
        AtomicReference<Throwable> died = new AtomicReference<>();
        // Records any uncaught throwable from a background thread, so the wait below can stop on
        // it and assertNull can report it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.set(e));
        File dir = app.getExternalCacheDir();
        File broken = new File(dir, "broken.png");
        // Text bytes under a .png name, so the file cannot be decoded as an image.
        Files.write(broken.toPath(), "not an image".getBytes());
        shunxunimagenew screen = createdWith(png(dir, "a.png", Color.RED, 20, 20).getPath(), broken.getPath());
        openSettings(screen);
        pickTransparentBackground(screen);
        screen.popupView.findViewById(CONFIRM).performClick();
        idleUntil(() -> screen.popupView instanceof showGifimagePopupwin || died.get() != null);

        assertNull(died.get());
        File gifFile = MediaStoreStandIn.items.get(ContentUris.parseId(((showGifimagePopupwin) screen.popupView).fileUri));
        // A single frame, made from the red image, which is the only decodable one.
        assertEquals(1, EditorMedia.decode(Files.readAllBytes(gifFile.toPath())).getFrameCount());
    }

    @Test
    public void opaqueBackgroundGoesToFfmpegWhoseHiddenArgumentsWriteNothing() throws Exception {
        setPaid();
        File dir = app.getExternalCacheDir();
        // the system has no content behind the Uri "null" that the result popup then opens
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("null"), new InputStream() {
            // Any read from the Uri "null" throws FileNotFoundException, so the result popup
            // opening it finds no content.
            @Override public int read() throws IOException { throw new FileNotFoundException("No content provider: null"); }
        });
        shunxunimagenew screen = createdWith(png(dir, "a.png", Color.RED, 20, 20).getPath(),
                png(dir, "b.png", Color.BLUE, 20, 20).getPath());
        openSettings(screen);
        // The untouched default background is not 0, so this run takes the ffmpegKit path instead
        // of the GIF encoder.
        assertTrue(screen.backgroundColor != 0);
        screen.popupView.findViewById(CONFIRM).performClick();
        idleUntil(() -> screen.popupView instanceof showGifimagePopupwin);

        assertTrue(screen.ffmpegKit != null);
        // Nothing was inserted into MediaStore, and the result popup received the Uri "null".
        assertTrue(MediaStoreStandIn.items.isEmpty());
        assertEquals("null", ((showGifimagePopupwin) screen.popupView).fileUri.toString());
    }

    @Test
    public void unpaidFramesGetTheWatermarkWhoseHiddenColourStopsTheWork() throws Exception {
        AtomicReference<Throwable> died = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.set(e));
        File dir = app.getExternalCacheDir();
        shunxunimagenew screen = createdWith(png(dir, "a.png", Color.RED, 20, 20).getPath(),
                png(dir, "b.png", Color.BLUE, 20, 20).getPath());
        openSettings(screen);
        pickTransparentBackground(screen);
        screen.popupView.findViewById(CONFIRM).performClick();
        // Waits only on the failure, since no result popup is expected.
        idleUntil(() -> died.get() != null);

        assertTrue(died.get() instanceof StringIndexOutOfBoundsException);
        boolean inWatermark = false;
        // Any stack frame in a class whose name ends in WatermarkDrawer counts, whatever its
        // package.
        for (StackTraceElement e : died.get().getStackTrace()) {
            inWatermark |= e.getClassName().endsWith("WatermarkDrawer");
        }
        assertTrue(inWatermark);
        assertTrue(MediaStoreStandIn.items.isEmpty());
    }

    @Test
    public void backKeyWithNothingOpenAsksBeforeLeaving() throws Exception {
        shunxunimagenew screen = Robolectric.buildActivity(shunxunimagenew.class, screenWith(new ArrayList<>())).setup().get();
        // onKeyDown returns true, so the key is consumed, and the dialog fragment is added once
        // the looper idles.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        OutAlertDialogFragment dialog = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof OutAlertDialogFragment) dialog = (OutAlertDialogFragment) f;
        }
        assertNotNull(dialog);
        assertFalse(screen.isFinishing());
        // The screen only finishes after the dialog's left option is clicked.
        dialog.getDialog().findViewById(R.id.tv_dialog_opt_left).performClick();
        assertTrue(screen.isFinishing());
    }
}
