/*
 * Robolectric tests of the frame-extraction screen. Each test picks a GIF through the screen's
 * chooser dialog, runs the extraction, then checks what save, order, share and preview do with the
 * frames. setUp registers MediaStoreStandIn under the MediaStore authority so gallery saves land
 * in its items map. It also points StoragePaths.cacheDir at this app's external cache and forces
 * SDK_INT to 32, which tearDown undoes. framesOfPickedGif is the shared path up to the visible
 * result grid.
 */
package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.myphoto.MediaStoreStandIn;
import com.calvenia.gifmake.common.chouzhengMoreImagePopup;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.export.StoragePaths;
import gifencoder.GifEncoder;

@RunWith(RobolectricTestRunner.class)
public class chouzhengactivityTest {
    /**
     * Frame i is filled with COLORS[i], so gif(name, frames) takes at most 3 frames; a fourth
     * would index past this array.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Inserts the screen makes through the content resolver under MediaStore.AUTHORITY reach
        // this provider, whose items the save test counts.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // StoragePaths keeps the folders of the first test of this JVM; here each test is a fresh app
        // process, with its own external cache (which the share test's FileProvider serves)
        StoragePaths.cacheDir = app.getExternalCacheDir().getAbsolutePath() + File.separator;
        runAsAndroid12();
    }

    @After
    public void tearDown() {
        // SDK_INT is a static field, so it is set back to the API level Robolectric runs this test
        // at.
        restoreSdk();
    }

    /** A 3-frame GIF written with the project's encoder, kept outside the cache that the screen clears. */
    private File gif() throws Exception {
        return gif("three.gif", 3);
    }

    private File gif(String name, int frames) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            GifEncoder encoder = new GifEncoder();
            encoder.start(out);
            encoder.setRepeat(0);
            encoder.setDelay(100);
            for (int i = 0; i < frames; i++) {
                // Each frame is a solid 30 x 20 fill, so any pixel can stand for it; the save test
                // samples the centre, (15, 10).
                Bitmap frame = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
                frame.eraseColor(COLORS[i]);
                encoder.addFrame(frame);
            }
            encoder.finish();
        }
        return f;
    }

    /**
     * The picker tests run as on an Android 12 phone: on Android 13 and later the picker dialog stops at a
     * button colour whose text is hidden (see MediaPickerTest), before the system's picker is asked.
     */
    static void runAsAndroid12() {
        // S_V2 is API level 32.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
    }

    static void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
    }

    /** Answers the screen's picker as the system does: the camera button's document picker hands back the file. */
    static void pick(Activity screen, Uri picked) {
        // The latest dialog is the chooser that the rl_pick_image click opened.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.btnCamera).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // receiveResult matches the request intent to its request code and delivers RESULT_OK with
        // the picked Uri to the screen.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        // This runs what the screen posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private chouzhengactivity framesOfPickedGif() throws Exception {
        // tile 9 starts the screen with a plain intent
        chouzhengactivity screen = Robolectric.buildActivity(chouzhengactivity.class,
                new Intent(app, chouzhengactivity.class)).setup().get();
        screen.findViewById(R.id.rl_pick_image).performClick();
        pick(screen, Uri.fromFile(gif()));
        assertNotNull(screen.gifDrawable);
        screen.findViewById(R.id.bt_go).performClick();
        // Extraction finishes off the main thread, so the looper is run until the result layout
        // becomes visible.
        shunxunimagenewTest.idleUntil(() -> screen.resultLayout.getVisibility() == View.VISIBLE);
        return screen;
    }

    private static void confirm(chouzhengactivity screen) {
        ((ConfirmPopupView) screen.dialog).getConfirmTextView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedGifIsSplitIntoFramesWhichAreSavedToTheGallery() throws Exception {
        chouzhengactivity screen = framesOfPickedGif();
        assertEquals(3, screen.items.size());
        for (int i = 0; i < 3; i++) {
            Bitmap frame = BitmapFactory.decodeFile(screen.items.get(i).path);
            assertEquals(30, frame.getWidth());
            int c = frame.getPixel(15, 10);
            int expected = COLORS[i];
            // Channels may differ by up to 15, which allows for GIF palette quantisation of the
            // fill colour.
            assertTrue(Math.abs(Color.red(c) - Color.red(expected)) < 16
                    && Math.abs(Color.green(c) - Color.green(expected)) < 16
                    && Math.abs(Color.blue(c) - Color.blue(expected)) < 16);
        }

        // Select all, then save, then confirm: the save asks for confirmation before writing.
        screen.findViewById(R.id.tv_extract_select_all).performClick();
        screen.findViewById(R.id.tv_select_image_progress).performClick();
        confirm(screen);
        // Both conditions are awaited: three inserted files, and the success toast that follows
        // them.
        shunxunimagenewTest.idleUntil(() -> MediaStoreStandIn.items.size() == 3
                && app.getString(R.string.save_success_dcim).equals(ShadowToast.getTextOfLatestToast()));
        int i = 0;
        // Files are compared by byte length pairwise, in the map's iteration order against the
        // items' order.
        for (File saved : MediaStoreStandIn.items.values()) {
            assertEquals(new File(screen.items.get(i++).path).length(), saved.length());
        }
    }

    @Test
    public void aSecondGifsFramesReachTheGridOnlyWhenItIsRebuilt() throws Exception {
        chouzhengactivity screen = framesOfPickedGif();
        screen.findViewById(R.id.tv_extract_add).performClick();
        // The second GIF has 2 frames, so the grid's size shows which extraction it reflects.
        pick(screen, Uri.fromFile(gif("two.gif", 2)));
        screen.findViewById(R.id.bt_go).performClick();
        // the extraction ends while the screen's thread is busy: the grid's list still holds the 3 cells shown
        long end = System.currentTimeMillis() + 30000;
        // Polls for message 2 to be queued on the screen's handler without running the looper, so
        // the message stays pending.
        while (!((Handler) screen.handler).hasMessages(2) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // While that message is pending, both the grid and items still show the first GIF's 3
        // frames.
        assertEquals(3, screen.recyclerView.getChildCount());
        assertEquals(3, screen.items.size());
        // Running the looper handles the queued message, and only then are the items and cells
        // replaced.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.items.size());
        assertEquals(2, screen.recyclerView.getChildCount());
    }

    @Test
    public void orderHandsTheSelectedFramesToTheOrderingScreen() throws Exception {
        chouzhengactivity screen = framesOfPickedGif();
        // Tapping a cell selects it; cells 0 and 2 are picked.
        screen.recyclerView.getChildAt(0).performClick();
        screen.recyclerView.getChildAt(2).performClick();
        screen.findViewById(R.id.tv_extract_order).performClick();
        confirm(screen);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(shunxunimagenew.class.getName(), next.getComponent().getClassName());
        ArrayList<String> handed = next.getStringArrayListExtra("");
        assertEquals(2, handed.size());
        // The paths are handed in item order, one for each selected cell.
        assertEquals(screen.items.get(0).path, handed.get(0));
        assertEquals(screen.items.get(2).path, handed.get(1));
    }

    @Test
    public void shareHandsTheSelectedFramesToTheSystemChooser() throws Exception {
        chouzhengactivity screen = framesOfPickedGif();
        screen.recyclerView.getChildAt(1).performClick();
        screen.recyclerView.getChildAt(2).performClick();
        screen.findViewById(R.id.tv_extract_share).performClick();
        confirm(screen);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The read grant lets the receiving app open the content Uris.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = share.getParcelableArrayListExtra("");
        assertEquals(2, uris.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("com.calvenia.gifmake", uris.get(i).getAuthority());
            // Reading through the content resolver goes through the FileProvider that serves the
            // external cache set in setUp, and the lengths must match items 1 and 2.
            try (java.io.InputStream in = app.getContentResolver().openInputStream(uris.get(i))) {
                assertEquals(new File(screen.items.get(i + 1).path).length(), in.readAllBytes().length);
            }
        }
    }

    @Test
    public void previewUnselectsAFrameAndTheCounterFollowsOnClose() throws Exception {
        chouzhengactivity screen = framesOfPickedGif();
        screen.findViewById(R.id.tv_extract_select_all).performClick();
        screen.findViewById(R.id.tv_select_more_images).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chouzhengMoreImagePopup preview = (chouzhengMoreImagePopup) screen.dialog;
        ViewPager pager = preview.findViewById(R.id.imgPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Pager pages are tagged with their position, so tag 0 is the first frame's page.
        View firstPage = pager.findViewWithTag(0);
        // ibSelect toggles the page's frame; since all were selected, frame 0 becomes unselected,
        // and ivback closes the preview.
        firstPage.findViewById(R.id.ibSelect).performClick();
        preview.findViewById(R.id.ivback).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.items.get(0).selected);
        assertTrue(screen.items.get(1).selected && screen.items.get(2).selected);
        assertEquals("23", screen.selectedCountText.getText().toString());
    }

    @Test
    public void saveWithNothingSelectedOnlyToasts() throws Exception {
        chouzhengactivity screen = framesOfPickedGif();
        // Counting from here ignores toasts shown during extraction.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.tv_select_image_progress).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // No confirm popup was created, and the gallery stays empty.
        assertNull(screen.dialog);
        assertTrue(MediaStoreStandIn.items.isEmpty());
    }

    @Test
    public void extractingWithoutAGifOnlyToasts() {
        chouzhengactivity screen = Robolectric.buildActivity(chouzhengactivity.class,
                new Intent(app, chouzhengactivity.class)).setup().get();
        // The toast count is taken before the click, so exactly one new toast is expected.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.bt_go).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // progressPopup stays null, which shows the extraction never started.
        assertNull(screen.progressPopup);
        assertFalse(screen.resultLayout.getVisibility() == View.VISIBLE);
    }
}
