package com.calvenia.gifmake.newgifedit;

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
public class fx_neweidtgifactivityTest {

    /**
     * Another app shares or views a GIF: the editor compares the intent's action with its hidden (empty)
     * action names, matches neither, so it has no GIF and closes.
     */
    @Test
    public void sharedOrViewedGifFindsNoMatchingActionAndCloses() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Uri gif = Uri.fromFile(EditorMedia.clip(app.getFilesDir(), "shared.gif", 80, 60, 1));
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, fx_neweidtgifactivity.class)
                .setType("image/gif").putExtra(Intent.EXTRA_STREAM, gif);
        assertTrue(Robolectric.buildActivity(fx_neweidtgifactivity.class, send).setup().get().isFinishing());
        Intent view = new Intent(Intent.ACTION_VIEW).setClass(app, fx_neweidtgifactivity.class).setDataAndType(gif, "image/gif");
        assertTrue(Robolectric.buildActivity(fx_neweidtgifactivity.class, view).setup().get().isFinishing());
    }
}
