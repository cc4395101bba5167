/*
 * Robolectric tests for suffixChangeActivity that use the ToolScreens helpers to pick a GIF and to
 * find popups and views in the window. Both tests press Save and expect exactly one toast and no
 * ConfirmPopupView in the decor view. The first test also checks that StoragePaths.gifDir holds no
 * file.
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

import java.io.File;
import java.util.List;

import app.export.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class suffixChangeActivityTest {
    /**
     * Gives each test a fresh directory for its input GIF, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private suffixChangeActivity open() {
        // main menu tile 14, option 1
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), suffixChangeActivity.class);
        return Robolectric.buildActivity(suffixChangeActivity.class, intent).setup().get();
    }

    /**
     * Pick a GIF and a suffix from the four-item list: the suffixes are hidden (empty), so saving stops at
     * the "no suffix" toast and no copy is made.
     */
    @Test
    public void pickedSuffixIsEmptySoSavingStopsAtItsToast() throws Exception {
        suffixChangeActivity screen = open();
        ToolScreens.pick(screen, Uri.fromFile(ToolScreens.makeGif(tmp.getRoot(), "in.gif", 40, 30, 4)));
        // Picking a GIF hides the placeholder text.
        assertEquals(View.INVISIBLE, screen.placeholderText.getVisibility());

        screen.suffixButton.performClick();
        // The suffix list rows are found as the TextViews inside the CenterListPopupView.
        List<TextView> rows = ToolScreens.find(ToolScreens.popup(screen, CenterListPopupView.class), TextView.class);
        assertEquals(4, rows.size());
        rows.get(0).performClick();
        assertEquals("", screen.suffixButton.getText().toString());

        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ToolScreens.find(screen.getWindow().getDecorView(), ConfirmPopupView.class).isEmpty());
        // File.list returns null when the directory does not exist, so both null and empty mean no
        // copy was written.
        String[] copies = new File(StoragePaths.gifDir).list();
        assertTrue(copies == null || copies.length == 0);
    }

    @Test
    public void savingWithoutAGifOnlyToasts() {
        suffixChangeActivity screen = open();
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        // Without a picked GIF, Save stops at the toast before any confirm popup.
        assertTrue(ToolScreens.find(screen.getWindow().getDecorView(), ConfirmPopupView.class).isEmpty());
    }
}
