package com.calvenia.gifmake.newgifedit;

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
public class neweidtgifactivityTest {

    /**
     * The editor measures the screen through getSystemService with a hidden (empty) service name: there is
     * no such service, so opening it with a GIF stops in onCreate before any control is bound.
     */
    @Test
    public void openingAGifStopsAtTheHiddenWindowServiceName() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        File gif = EditorMedia.clip(app.getFilesDir(), "in.gif", 80, 60, 1);
        // as the picker's GIF branch starts it (IntentUriHelper.startActivityWithUri)
        Intent intent = new Intent(app, neweidtgifactivity.class).setData(Uri.fromFile(gif))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(neweidtgifactivity.class, intent).setup());
        assertTrue(e.getMessage(), e.getMessage().contains("getDefaultDisplay"));
    }
}
