/*
 * Checks VideoToGifDialog's settings dialog on a short clip encoded for the test. The first test
 * confirms the export and collects every message sent to the given handler until one with what 17
 * arrives. The second checks that the frame-rate seek bar never drops the rate tag below one. The
 * bean helper builds the export request from an EditHost whose frame holds a text overlay, and
 * waits for that frame to be laid out before handing it over.
 */
package com.calvenia.gifmake.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvenia.gifmake.EditHost;
import com.calvenia.gifmake.EditorMedia;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.imagelookactivity;
import com.calvenia.gifmake.bean.Video_to_GIF_Bean;
import com.calvenia.gifmake.common.StickerManager;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.export.GifExporter2;

@RunWith(RobolectricTestRunner.class)
public class VideoToGifDialogTest {

    /** The video editor's export request for a copied video (its private copy is read directly). */
    private static Video_to_GIF_Bean bean(EditHost host) throws Exception {
        // This writes a 160 by 120 clip of 2 s into the host's files directory, matching
        // video_longtime below and the frame count checked later.
        File video = EditorMedia.clip(host.getFilesDir(), "in.mp4", 160, 120, 2);
        TextView overlay = new TextView(host);
        overlay.setText("Hi");
        host.frame.addView(overlay, new FrameLayout.LayoutParams(160, 120));
        // Waits up to 5000 ms for the frame to get a width, so the bean never hands over a frame
        // that has not been laid out.
        EditorMedia.idleUntil(() -> host.frame.getWidth() > 0, 5000);
        Video_to_GIF_Bean bean = new Video_to_GIF_Bean();
        bean.videopath = Uri.fromFile(video);
        bean.copy_to_private_uri = video.getPath();
        bean.gifAllzheng = 20;
        bean.frlayout = host.frame;
        bean.gifManager = new StickerManager(host, new FrameLayout(host), 160, 120);
        bean.StickerBubbletexts = new ArrayList<>(List.of(overlay));
        bean.VideoView_Width = 160;
        bean.VideoView_Height = 120;
        bean.videofbl_Width = 160;
        bean.videofbl_Height = 120;
        bean.video_longtime = 2;
        return bean;
    }

    @Test
    public void exportRunsFfmpegOnTheCopyAndEndsWithoutAGif() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        List<Message> messages = new ArrayList<>();
        // Each message is copied with Message.obtain because the looper recycles the original
        // after dispatch, and the list keeps the copies in arrival order.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
        VideoToGifDialog.showVideoSettings(host, handler, bean(host), new GifExporter2(host));
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.conversion_btn_ok).performClick();

        // idleUntil keeps pumping until a message with what 17 has been recorded, for at most
        // 60000 ms.
        EditorMedia.idleUntil(() -> messages.stream().anyMatch(m -> m.what == 17), 60000);
        assertEquals(11, messages.get(0).what);
        assertEquals(21, messages.get(0).arg1); // 2 s at the default 10 fps, plus one
        assertTrue(messages.stream().anyMatch(m -> m.what == 118));
        // ffmpeg gets the hidden (empty) arguments and leaves no GIF to save:
        // the end message carries no Uri and the editor opens no result screen
        Message end = messages.stream().filter(m -> m.what == 17).findFirst().get();
        // With the default suffix, getUriFromMessage returns null for this end message, which is
        // how the test sees that no result was left.
        assertNull(IntentUriHelper.getUriFromMessage(end, imagelookactivity.defaultSuffix));
    }

    @Test
    public void frameRateNeverGoesBelowOne() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        VideoToGifDialog.showVideoSettings(host, new Handler(Looper.getMainLooper()), bean(host), new GifExporter2(host));
        android.view.Window window = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        TextView rate = window.findViewById(R.id.fenbianlv_text);
        // The rate text keeps the frame rate as an Integer tag, 10 by default. A seek bar progress
        // of 0 must clamp it to 1, not 0.
        assertEquals(10, rate.getTag());
        ((SeekBar) window.findViewById(R.id.quality_seenbar)).setProgress(0);
        assertEquals(1, rate.getTag());
    }
}
