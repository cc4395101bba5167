package com.calvenia.gifmake.videoedit;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.EditorMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class fx_newVideoEditActivityTest {

    /**
     * Another app shares or views a video: the editor compares the intent's action with its hidden (empty)
     * action names, matches neither, so it has no video and closes.
     */
    @Test
    public void sharedOrViewedVideoFindsNoMatchingActionAndCloses() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Uri video = Uri.fromFile(EditorMedia.clip(app.getFilesDir(), "shared.mp4", 160, 120, 1));
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, fx_newVideoEditActivity.class)
                .setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video);
        assertTrue(Robolectric.buildActivity(fx_newVideoEditActivity.class, send).setup().get().isFinishing());
        Intent view = new Intent(Intent.ACTION_VIEW).setClass(app, fx_newVideoEditActivity.class).setDataAndType(video, "video/mp4");
        assertTrue(Robolectric.buildActivity(fx_newVideoEditActivity.class, view).setup().get().isFinishing());
    }
}
