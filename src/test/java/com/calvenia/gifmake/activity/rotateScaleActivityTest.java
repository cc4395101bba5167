package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.calvenia.gifmake.R;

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
public class rotateScaleActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private rotateScaleActivity open() {
        // main menu tile 11
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), rotateScaleActivity.class);
        return Robolectric.buildActivity(rotateScaleActivity.class, intent).setup().get();
    }

    /**
     * Pick a GIF, turn it a quarter and flip it, then confirm the size dialog, which offers the GIF's own
     * size and frame rate. The export thread opens the GIF with a hidden (empty) file mode, which Android
     * refuses: it stops there, before ffmpeg; the progress closes, the screen says the export failed and
     * no result screen opens.
     */
    @Test
    public void rotatedExportStopsAtTheHiddenFileModeAndSaysItFailed() throws Exception {
        File gif = ToolScreens.makeGif(tmp.getRoot(), "in.gif", 40, 30, 4);
        rotateScaleActivity screen = open();
        ToolScreens.pick(screen, Uri.fromFile(gif));
        screen.findViewById(R.id.rotate_btn).performClick();
        screen.findViewById(R.id.flip_horizontal_btn).performClick();
        assertEquals(90f, screen.imageview.getRotation(), 0f);
        assertEquals(-1f, screen.imageview.getScaleX(), 0f);

        screen.findViewById(R.id.rotate_scale_editbtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView size = dialog.getWindow().findViewById(R.id.scale_text_width);
        assertEquals(40, size.getTag(R.id.TAG_SCALE_WIDTH));
        assertEquals(30, size.getTag(R.id.TAG_SCALE_HEIGHT));
        assertEquals(10, dialog.getWindow().findViewById(R.id.frames_txt).getTag(R.id.TAG_FRAME_COUNT));

        ToolScreens.runAndJoinWorkers(() -> dialog.getWindow().findViewById(R.id.dialog_scale_ok).performClick());
        assertNotNull(screen.ffmpegKit);
        assertTrue(screen.gifDecoder.isRecycled());
        assertFalse(screen.progressPopup.isShowing());
        assertEquals(screen.getString(R.string.outerror), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A picked file that has a GIF header but can't be decoded: the size dialog doesn't open and the screen says so. */
    @Test
    public void editOfAGifThatCanNotBeDecodedSaysSoWithoutADialog() throws Exception {
        File gif = tmp.newFile("broken.gif");
        java.nio.file.Files.write(gif.toPath(), "GIF89a not a picture".getBytes("US-ASCII"));
        rotateScaleActivity screen = open();
        ToolScreens.pick(screen, Uri.fromFile(gif));
        assertNull(screen.gifDecoder);

        screen.findViewById(R.id.rotate_scale_editbtn).performClick();
        assertEquals(screen.getString(R.string.outerror), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    /** In the size dialog the minus stepper narrows the output by a pixel and the plus stepper widens it. */
    @Test
    public void scaleSteppersMinusNarrowsAndPlusWidens() throws Exception {
        File gif = ToolScreens.makeGif(tmp.getRoot(), "in.gif", 80, 60, 2);
        rotateScaleActivity screen = open();
        ToolScreens.pick(screen, Uri.fromFile(gif));
        screen.findViewById(R.id.rotate_scale_editbtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView size = dialog.getWindow().findViewById(R.id.scale_text_width);

        dialog.getWindow().findViewById(R.id.scale_sub).performClick();
        assertEquals(79, size.getTag(R.id.TAG_SCALE_WIDTH));
        dialog.getWindow().findViewById(R.id.scale_add).performClick();
        dialog.getWindow().findViewById(R.id.scale_add).performClick();
        assertEquals(81, size.getTag(R.id.TAG_SCALE_WIDTH));
    }

    @Test
    public void editWithoutAGifOnlyToasts() {
        rotateScaleActivity screen = open();
        screen.findViewById(R.id.rotate_scale_editbtn).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
