/*
 * Drives the GIF-to-video screen under Robolectric: each test builds the activity with open(),
 * clicks its buttons and checks toasts, popups and fields the activity exposes. The first test
 * also feeds it a GIF through the ToolScreens helpers. In both tests the conversion stops early,
 * and the first test checks that ffmpegKit stays null.
 */
package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calvenia.gifmake.R;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class giftovideoActivityTest {
    /**
     * The rule gives each test a fresh directory and deletes it afterwards, so a GIF generated in
     * one test never reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private giftovideoActivity open() {
        // main menu tile 14, option 0
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), giftovideoActivity.class);
        // setup() runs the lifecycle through resume and makes the activity visible, so its views
        // exist and clicks dispatch.
        return Robolectric.buildActivity(giftovideoActivity.class, intent).setup().get();
    }

    /**
     * Pick a GIF and a format from the five-item list: the items' names are hidden (empty), so the format
     * button stays empty and converting stops at the "no format" toast, before any confirm or ffmpeg run.
     */
    @Test
    public void pickedFormatIsEmptySoConvertingStopsAtItsToast() throws Exception {
        giftovideoActivity screen = open();
        ToolScreens.pick(screen, Uri.fromFile(ToolScreens.makeGif(tmp.getRoot(), "in.gif", 40, 30, 4)));
        // The placeholder text turning invisible shows that the pick reached the screen before the
        // format step begins.
        assertEquals(View.INVISIBLE, screen.placeholderText.getVisibility());

        screen.formatButton.performClick();
        // The popup is found attached to the screen, and its TextViews are counted as the list
        // rows.
        List<TextView> rows = ToolScreens.find(ToolScreens.popup(screen, CenterListPopupView.class), TextView.class);
        assertEquals(5, rows.size());
        rows.get(2).performClick();
        assertEquals("", screen.selectedFormat);

        screen.findViewById(R.id.convert_button).performClick();
        // Robolectric resets the toast count for each test, so exactly one toast means the format
        // toast alone and nothing from the pick.
        assertEquals(1, ShadowToast.shownToastCount());
        // No confirm popup under the decor view shows the click stopped before asking the user.
        assertTrue(ToolScreens.find(screen.getWindow().getDecorView(), ConfirmPopupView.class).isEmpty());
        assertEquals(null, screen.ffmpegKit);
    }

    @Test
    public void convertingWithoutAGifOnlyToasts() {
        giftovideoActivity screen = open();
        // Without any pick the same button gives the same early stop: one toast and no confirm.
        screen.findViewById(R.id.convert_button).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ToolScreens.find(screen.getWindow().getDecorView(), ConfirmPopupView.class).isEmpty());
    }
}
