package com.calvenia.gifmake.videoedit;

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
public class newVideoEditActivityTest {

    /**
     * The editor sizes its preview through getSystemService with a hidden (empty) service name: there is no
     * such service, so opening it with the copied video stops in onCreate.
     */
    @Test
    public void openingACopiedVideoStopsAtTheHiddenWindowServiceName() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        File video = EditorMedia.clip(app.getFilesDir(), "copy.mp4", 160, 120, 1);
        // as the picker's video branch starts it after MediaFileCopier copied the video
        // (IntentUriHelper.startActivityWithFlag: the Uri, and the "copied" flag under its hidden key)
        Intent intent = new Intent(app, newVideoEditActivity.class).setData(Uri.fromFile(video))
                .putExtra("", true).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(newVideoEditActivity.class, intent).setup());
        assertTrue(e.getMessage(), e.getMessage().contains("getDefaultDisplay"));
    }
}
