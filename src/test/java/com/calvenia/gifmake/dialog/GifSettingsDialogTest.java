/*
 * Drives GifSettingsDialog with a hand-built Video_to_GIF_Bean. One test presses start and records
 * every message the export sends to a main-looper Handler; the other moves the size seek bar and
 * reads the size label. bean() creates a real 80 by 60 GIF, lays a TextView over the host frame as
 * the only overlay, and waits for layout so the frame has a size before export.
 */
package com.calvenia.gifmake.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvenia.gifmake.EditHost;
import com.calvenia.gifmake.EditorMedia;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.Video_to_GIF_Bean;
import com.calvenia.gifmake.common.StickerManager;

import app.export.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifSettingsDialogTest {

    /** A GIF editor's export request: an 80x60 GIF, one overlay on the preview, the whole second. */
    private static Video_to_GIF_Bean bean(EditHost host) throws Exception {
        File gif = EditorMedia.clip(host.getFilesDir(), "in.gif", 80, 60, 1);
        TextView overlay = new TextView(host);
        overlay.setText("Hi");
        host.frame.addView(overlay, new FrameLayout.LayoutParams(80, 60));
        // Layout runs on the looper, so the frame's width is polled with a 5000 limit.
        EditorMedia.idleUntil(() -> host.frame.getWidth() > 0, 5000);
        Video_to_GIF_Bean bean = new Video_to_GIF_Bean();
        bean.videopath = Uri.fromFile(gif);
        bean.gifshujuyuanpath = bean.videopath;
        bean.gifdefzhenglv = 10;
        bean.gifAllzheng = 10;
        bean.frlayout = host.frame;
        // A StickerManager over its own empty FrameLayout, so no stickers join the export; the
        // overlay comes only through StickerBubbletexts.
        bean.gifManager = new StickerManager(host, new FrameLayout(host), 80, 60);
        bean.StickerBubbletexts = new ArrayList<>(List.of(overlay));
        bean.VideoView_Width = 80;
        bean.VideoView_Height = 60;
        bean.videofbl_Width = 80;
        bean.videofbl_Height = 60;
        bean.video_longtime = 1;
        return bean;
    }

    @Test
    public void startHandsTheGifToTheExporterWhichStopsAtItsHiddenFileMode() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        Video_to_GIF_Bean bean = bean(host);
        List<Integer> whats = new ArrayList<>();
        // Records each message's what value in arrival order; returning the add result marks the
        // message handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> whats.add(msg.what));
        GifSettingsDialog settings = new GifSettingsDialog();
        settings.showSettings(host, handler, bean, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.gif_start).performClick();
        // Start closes the settings dialog at once, before the export finishes.
        assertFalse(dialog.isShowing());

        // the exporter snapshots the overlay to a PNG in the app's cache, then opens the GIF with a hidden
        // (empty) file mode: the resolver refuses it, so ffmpeg never runs, and at the end the exporter
        // removes the folder of its PNGs; its end message 17 carries no GIF, so the screen says the export failed
        File pngs = new File(StoragePaths.resolveRootFile("overlay")).getParentFile();
        EditorMedia.idleUntil(() -> whats.contains(118) && !pngs.exists(), 30000);
        // A short real wait and then an idle, so a message posted after 118 and the folder removal
        // is delivered before the list is compared.
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(11, 119, 118, 17), whats);
    }

    @Test
    public void outputSizeNeverGoesBelowFifty() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        new GifSettingsDialog().showSettings(host, new Handler(Looper.getMainLooper()), bean(host), true);
        android.view.Window window = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        TextView size = window.findViewById(R.id.size_text);
        // The size is read from the view's tag, an Integer that starts at 360; the label's text is
        // a separate display value.
        assertEquals(360, size.getTag());
        ((SeekBar) window.findViewById(R.id.max_seek)).setProgress(10);
        // Progress 10 gives a tag of 50, the lower bound named by the test, while the label reads
        // "5038".
        assertEquals(50, size.getTag());
        assertEquals("5038", size.getText().toString());
    }
}
