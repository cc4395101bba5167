package com.calvenia.gifmake.revergif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.ToolScreens;
import com.calvenia.gifmake.dialog.showGifimagePopupwin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class fanzhuangifactivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private fanzhuangifactivity open() {
        // main menu tile 4
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), fanzhuangifactivity.class);
        return Robolectric.buildActivity(fanzhuangifactivity.class, intent).setup().get();
    }

    /**
     * Pick a GIF and reverse it at its own size: no ad comes first, the progress opens and the thread
     * opens the GIF with a hidden (empty) file mode, which Android refuses: it stops there, before ffmpeg;
     * the progress closes and only the export-failed toast is shown.
     */
    @Test
    public void reverseStopsAtTheHiddenFileModeBeforeFfmpeg() throws Exception {
        File gif = ToolScreens.makeGif(tmp.getRoot(), "in.gif", 40, 30, 4);
        fanzhuangifactivity screen = open();
        ToolScreens.pick(screen, Uri.fromFile(gif));

        screen.findViewById(R.id.btn_convert).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ToolScreens.runAndJoinWorkers(() -> dialog.getWindow().findViewById(R.id.ok).performClick());

        assertNotNull(screen.ffmpegKit);
        assertFalse(screen.progressPopup.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.outerror), ShadowToast.getTextOfLatestToast());
        assertTrue(ToolScreens.find(screen.getWindow().getDecorView(), showGifimagePopupwin.class).isEmpty());
    }

    @Test
    public void reverseWithoutAGifOnlyToasts() {
        fanzhuangifactivity screen = open();
        screen.findViewById(R.id.btn_convert).performClick();
        assertEquals("convert_choose", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
