package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class cutgifActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The picker's GIF branch opens the crop screen with the GIF's Uri. The screen builds its ratio list by
     * splitting the ratio string on a hidden (empty) separator, which cuts it into single letters, and
     * parsing them as numbers fails: the screen does not open.
     */
    @Test
    public void openingStopsAtTheRatioListBuiltFromTheHiddenSeparator() throws Exception {
        File gif = ToolScreens.makeGif(tmp.getRoot(), "in.gif", 40, 30, 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cutgifActivity.class);
        intent.setData(Uri.fromFile(gif));
        assertThrows(NumberFormatException.class,
                () -> Robolectric.buildActivity(cutgifActivity.class, intent).setup());
    }
}
