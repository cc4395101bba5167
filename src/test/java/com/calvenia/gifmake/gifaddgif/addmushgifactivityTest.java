package com.calvenia.gifmake.gifaddgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.ToolScreens;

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
public class addmushgifactivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Main menu tile 3, option 0. The two GIF slots open the picker with the same hidden tag, and the
     * answer goes to the first slot whose (equally hidden) tag matches, so both picks fill the first slot;
     * joining then asks for the missing GIF, as it does before any pick.
     */
    @Test
    public void bothPicksFillTheFirstSlotSoJoiningAsksForTheSecondGif() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), addmushgifactivity.class);
        addmushgifactivity screen = Robolectric.buildActivity(addmushgifactivity.class, intent).setup().get();
        screen.findViewById(R.id.item_start_make).performClick();
        assertEquals("gifaddgifnull", ShadowToast.getTextOfLatestToast());

        ToolScreens.pick(screen, Uri.fromFile(ToolScreens.makeGif(tmp.getRoot(), "a.gif", 40, 30, 4)));
        ToolScreens.pick(screen, Uri.fromFile(ToolScreens.makeGif(tmp.getRoot(), "b.gif", 30, 40, 3)));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imageViewtext).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.audiotext).getVisibility());

        screen.findViewById(R.id.item_start_make).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("gifaddgifnull", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
