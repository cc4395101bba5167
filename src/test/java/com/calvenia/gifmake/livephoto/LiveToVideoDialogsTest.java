/*
 * Opens the live-photo video settings dialog on an EditHost with a request built over a short
 * 160x120 clip and one text overlay, presses its convert button and collects what the dialog's
 * work sends to a main-looper handler. The tests wait on the message with what 17 to know the
 * export ended, read the first message for the frame count, read the end message's arg2 for the
 * ffmpeg exit code, and check that the frame rate bar has a floor of ten.
 */
package com.calvenia.gifmake.livephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import com.calvenia.gifmake.bean.Live_to_Video_Bean;
import com.calvenia.gifmake.common.StickerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.export.VideoExporter;

@RunWith(RobolectricTestRunner.class)
public class LiveToVideoDialogsTest {

    /** The live-photo editor's export request for a copied video, with one overlay. */
    private static Live_to_Video_Bean bean(EditHost host) throws Exception {
        // The clip is 160x120, and the view and video size fields below repeat those numbers.
        File video = EditorMedia.clip(host.getFilesDir(), "in.mp4", 160, 120, 2);
        TextView overlay = new TextView(host);
        overlay.setText("Hi");
        host.frame.addView(overlay, new FrameLayout.LayoutParams(160, 120));
        // Waits up to 5 s for layout so the frame has a real width before the request holds it.
        EditorMedia.idleUntil(() -> host.frame.getWidth() > 0, 5000);
        Live_to_Video_Bean bean = new Live_to_Video_Bean();
        bean.videopath = Uri.fromFile(video);
        // The path the failure test overwrites to make ffmpeg fail.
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
    public void convertRunsTheVideoExporter() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        List<Message> messages = new ArrayList<>();
        // Message.obtain(msg) stores a copy because the looper recycles each message after
        // dispatch, which would change the stored fields.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
        LiveToVideoDialogs.showVideoSettingsDialog(host, handler, bean(host), new VideoExporter(host));
        // Pressing this button in the settings dialog starts the conversion.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.fhpl).performClick();

        EditorMedia.idleUntil(() -> messages.stream().anyMatch(m -> m.what == 17), 60000);
        assertEquals(11, messages.get(0).what);
        assertEquals(49, messages.get(0).arg1); // 2 s at the default 24 fps, plus one
        // Message 118 must also be among those sent before the end.
        assertTrue(messages.stream().anyMatch(m -> m.what == 118));
    }

    @Test
    public void convertTellsTheScreenWhenFfmpegFails() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
        Live_to_Video_Bean bean = bean(host);
        // Three bytes replace the copied video while the request still points at that path.
        java.nio.file.Files.write(new File(bean.copy_to_private_uri).toPath(), new byte[]{1, 2, 3});
        LiveToVideoDialogs.showVideoSettingsDialog(host, handler, bean, new VideoExporter(host));
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.fhpl).performClick();

        // ffmpeg can't read a video that is no video and exits with a failure code: the end message carries it
        EditorMedia.idleUntil(() -> messages.stream().anyMatch(m -> m.what == 17), 60000);
        Message end = messages.stream().filter(m -> m.what == 17).findFirst().get();
        assertNotEquals(0, end.arg2);
    }

    @Test
    public void frameRateNeverGoesBelowTen() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        LiveToVideoDialogs.showVideoSettingsDialog(host, new Handler(Looper.getMainLooper()), bean(host), new VideoExporter(host));
        android.view.Window window = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        TextView rate = window.findViewById(R.id.lll789);
        ((SeekBar) window.findViewById(R.id.lljjkuy)).setProgress(3);
        // Progress 3 lands under the floor; the tag has to be the Integer 10, as assertEquals
        // compares it as an object.
        assertEquals(10, rate.getTag());
    }
}
