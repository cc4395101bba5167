/*
 * Robolectric tests of videochouzhengactivity, opened as tile 10 opens it, with setUp and tearDown
 * handing over to chouzhengactivityTest to run as Android 12 and restore the SDK afterwards. One
 * test makes a real one-second clip with the host's ffmpeg command and picks it; the other presses
 * OK with no video.
 */
package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calvenia.gifmake.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class videochouzhengactivityTest {

    private static videochouzhengactivity openFromTile() {
        // tile 10 starts the screen with a plain intent
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(videochouzhengactivity.class,
                new Intent(app, videochouzhengactivity.class)).setup().get();
    }

    @Before
    public void setUp() {
        chouzhengactivityTest.runAsAndroid12();
    }

    @After
    public void tearDown() {
        chouzhengactivityTest.restoreSdk();
    }

    @Test
    public void pickedVideoIsPassedOverByTheHiddenTagsCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "clip.mp4");
        // Needs an ffmpeg program the test machine can run. It writes a 64x48 test pattern at 10
        // frames a second for 1 second in yuv420p and overwrites any old file. start throws if
        // ffmpeg cannot be run, and a non-zero exit code fails the assertion below.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=64x48:rate=10", "-t", "1", "-pix_fmt", "yuv420p", video.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());

        videochouzhengactivity screen = openFromTile();
        // The preview container opens the picker, and pick delivers the clip's Uri to it.
        screen.findViewById(R.id.fl_video_preview_container).performClick();
        chouzhengactivityTest.pick(screen, Uri.fromFile(video));

        // the callback compares the tag's hash with the hash of its hidden name; "" never matches,
        // so the video is neither copied nor loaded and the panels stay hidden
        assertNull(screen.metadataHelper);
        assertEquals(View.GONE, screen.seekPanel.getVisibility());
        assertEquals(View.GONE, screen.bottomPanel.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(2131296838).getVisibility());
    }

    @Test
    public void extractingWithoutAVideoOnlyToasts() {
        videochouzhengactivity screen = openFromTile();
        // The count is taken first so toasts shown during setup don't affect the +1 check.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_video_preview_ok).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // No progress popup was made and no items were collected, so the work never started.
        assertNull(screen.progressPopup);
        assertTrue(screen.items.isEmpty());
    }
}
