package com.calvenia.gifmake.livephoto;

import static org.junit.Assert.assertThrows;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class livephotoVideoActivityTest {

    /**
     * The live-photo editor splits the screen through getSystemService with a hidden (empty) service name:
     * there is no such service, so opening it with a video stops in onCreate.
     */
    @Test
    public void openingAVideoStopsAtTheHiddenWindowServiceName() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        File video = EditorMedia.clip(app.getFilesDir(), "live.mp4", 160, 120, 1);
        // as the picker's second video branch starts it (IntentUriHelper.startActivityWithUri)
        Intent intent = new Intent(app, livephotoVideoActivity.class).setData(Uri.fromFile(video))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(livephotoVideoActivity.class, intent).setup());
        assertTrue(e.getMessage(), e.getMessage().contains("getDefaultDisplay"));
    }
}
