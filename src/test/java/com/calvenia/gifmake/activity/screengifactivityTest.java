package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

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


@RunWith(RobolectricTestRunner.class)
public class screengifactivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private screengifactivity open(boolean single) {
        // main menu tile 3, option 1 (true) or 2 (false)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screengifactivity.class);
        intent.putExtra(screengifactivity.modeExtraKey, single);
        return Robolectric.buildActivity(screengifactivity.class, intent).setup().get();
    }

    private static int slotsOrientation(screengifactivity screen) {
        return ((LinearLayout) screen.findViewById(R.id.iv_gif_1).getParent().getParent()).getOrientation();
    }

    /**
     * Options 1 and 2 open the single (side by side) and the double (one above the other) layout. Both
     * slots pick with the same hidden tag, so both picks fill the first slot and stitching asks for the
     * second GIF.
     */
    @Test
    public void bothPicksFillTheFirstSlotSoStitchingAsksForTheSecondGif() throws Exception {
        assertEquals(LinearLayout.VERTICAL, slotsOrientation(open(false)));
        screengifactivity screen = open(true);
        assertEquals(LinearLayout.HORIZONTAL, slotsOrientation(screen));

        ToolScreens.pick(screen, Uri.fromFile(ToolScreens.makeGif(tmp.getRoot(), "a.gif", 40, 30, 4)));
        ToolScreens.pick(screen, Uri.fromFile(ToolScreens.makeGif(tmp.getRoot(), "b.gif", 30, 40, 3)));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_play_1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_play_2).getVisibility());

        screen.findViewById(R.id.tv_ok).performClick();
        assertEquals("splice_ready", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
