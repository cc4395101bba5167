/*
 * Runs three drawn-GIF editor pieces inside a Robolectric activity: the text panel shown as a
 * popup, the crop dialog over a small PNG written to the cache, and the font page fragment served
 * by a local mock server. After each popup is shown the main looper is idled so its posted work
 * runs before views are looked up. The font test changes two process-wide settings, the font
 * server base address and the HTTP client's context, and puts both back in its finally block.
 */
package com.calvenia.gifmake.drawgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.ToolScreens;
import com.jaygoo.widget.RangeSeekBar;
import com.lannetro.fonttext.FontStringUtils;
import com.lzy.okgo.OkGo;
import com.yalantis.ucrop.UCropDevelopConfig;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import popup.DialogBuilder;

/** The drawn-GIF editor's text panel with its style tabs. */
@RunWith(RobolectricTestRunner.class)
public class DrawgifPanelsTest {

    /**
     * Types text, moves the size bar and presses back; the cancel callback must get the very same
     * panel with the typed text still in it.
     */
    @Test
    public void textPanelTabsStyleTheTextAndHandItBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One-slot array so the anonymous callback can record the panel it is handed, which a
        // plain local could not be assigned from inside it.
        drawgiffont[] closed = {null};
        drawgiffont panel = new drawgiffont(activity, null, new drawgiffont.FontPanelCallback() {
            @Override public void onConfirm(drawgiffont textPanel) { }
            @Override public void onCancel(drawgiffont textPanel) { closed[0] = textPanel; }
            @Override public void isLoadingOver() { }
        });
        new DialogBuilder.PopupBuilder(activity).asCustom(panel).show();
        shadowOf(Looper.getMainLooper()).idle();

        panel.getMmyTextEdit().setText("Hi");
        // the size bar of the first tab reaches the text through the panel's style callback
        RangeSeekBar size = panel.findViewById(R.id.drawFragmentBitone_seekBar_2d8);
        size.setProgress(50);
        // Progress is read as scaled pixels: 50 times scaledDensity, so 50 px at density 1 and 100
        // px at 2; the delta absorbs float rounding.
        assertEquals(50 * Resources.getSystem().getDisplayMetrics().scaledDensity,
                panel.getMmyTextEdit().getTextSize(), 0.01f);

        panel.findViewById(R.id.iv_back).performClick();
        assertSame(panel, closed[0]);
        assertEquals("Hi", closed[0].getMmyTextEdit().getText().toString());
    }

    /** On the crop dialog's scale tab, spreading two fingers zooms the image in. */
    @Test
    public void cropDialogScaleTabZoomsOnPinch() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File png = new File(activity.getCacheDir(), "in.png");
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        cutImageDialog dialog = new cutImageDialog(activity, png.getPath(), 80, 60, null);
        new DialogBuilder.PopupBuilder(activity).asCustom(dialog).show();
        shadowOf(Looper.getMainLooper()).idle();
        // Blocks until an empty task on the crop library's loader has run, then idles the main
        // looper again so work posted back from that loader is handled before the image is read.
        UCropDevelopConfig.loader().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.findViewById(R.id.state_scale).performClick();
        GestureCropImageView image = ((UCropView) dialog.findViewById(R.id.ucrop)).getCropImageView();
        float before = image.getCurrentScale();
        float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
        // Step 0 puts the first finger down, step 1 adds the second at pointer index 1, steps 2 to
        // 5 move both. Each finger sits 100 + 15 * step px from the centre, so the gap grows from
        // 230 px at step 1 to 350 px at step 5, about 1.5 times, enough to pass the 1.1 check.
        for (int step = 0; step <= 5; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            for (int p = 0; p < 2; p++) {
                ids[p].id = p;
                ids[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
                at[p].x = cx + (p == 0 ? -1 : 1) * (100 + 15 * step);
                at[p].y = cy;
            }
            // Step 0 sends a pointer count of 1, so only the left finger is in the down event;
            // event times advance 20 ms a step.
            image.dispatchTouchEvent(MotionEvent.obtain(0, step * 20L, action, step == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue(image.getCurrentScale() > before * 1.1f);
    }

    /** An empty font list answer leaves the font page open with its default font row and no list. */
    @Test
    public void fontPageStaysOpenWhenTheFontListAnswerIsEmpty() throws Exception {
        // Kept so the finally block can hand the shared HTTP client back its previous context.
        Application cacheOwner = OkGo.getInstance().getContext();
        OkGo.getInstance().init(RuntimeEnvironment.getApplication());
        String server = FontStringUtils.BASE_IP;
        try (MockWebServer fonts = new MockWebServer()) {
            fonts.enqueue(new MockResponse().setBody(""));
            fonts.start();
            FontStringUtils.BASE_IP = fonts.url("/").toString();
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            drawFragmentBitFour page = new drawFragmentBitFour("", false);
            // commitNow attaches the page at once; takeRequest below blocks until its request
            // reaches the mock server.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

            assertEquals("/servlet/pulldata", fonts.takeRequest().getRequestUrl().encodedPath());
            // Waits for the HTTP call to finish, then lets 100 ms of main-thread time pass so the
            // response callback has run before the checks.
            ToolScreens.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            assertTrue(page.isAdded());
            assertNull(((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter());
        } finally {
            FontStringUtils.BASE_IP = server;
            // the cached empty answer stays with this test
            OkGo.getInstance().init(cacheOwner);
        }
    }
}
