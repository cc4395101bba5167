package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calvenia.gifmake.R;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class changeSizeActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private changeSizeActivity open() {
        // main menu tile 12
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), changeSizeActivity.class);
        return Robolectric.buildActivity(changeSizeActivity.class, intent).setup().get();
    }

    /**
     * Pick a 41 x 31 GIF: the size it offers is evened to 40 x 30 (the storage switch is on while the
     * server says nothing). Export it: the export thread shows its progress, then opens the GIF
     * with a hidden (empty) file mode, which Android refuses ("Bad mode"): the thread stops there, before
     * ffmpeg, and cleans up; the progress closes, the export-failed toast shows and no result screen opens.
     */
    @Test
    public void exportStopsAtTheHiddenFileModeBeforeFfmpeg() throws Exception {
        File gif = ToolScreens.makeGif(tmp.getRoot(), "in.gif", 41, 31, 4);
        changeSizeActivity screen = open();
        ToolScreens.pick(screen, Uri.fromFile(gif));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Llayout_image_prev).getVisibility());
        assertArrayEquals(new Integer[]{40, 30}, screen.currentSize);

        screen.findViewById(R.id.save_image).performClick();
        ConfirmPopupView confirm = ToolScreens.popup(screen, ConfirmPopupView.class);
        ToolScreens.runAndJoinWorkers(() -> confirm.getConfirmTextView().performClick());

        assertNotNull(screen.ffmpegKit);
        assertTrue(screen.gifDrawable.isRecycled());
        assertFalse(screen.progressPopup.isShowing());
        assertEquals(screen.getString(R.string.outerror), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void exportWithoutAGifOnlyToasts() {
        changeSizeActivity screen = open();
        screen.findViewById(R.id.save_image).performClick();
        ToolScreens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ToolScreens.find(screen.getWindow().getDecorView(), ConfirmPopupView.class).isEmpty());
    }
}
