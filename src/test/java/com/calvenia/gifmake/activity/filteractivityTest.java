package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.dialog.showGifimagePopupwin;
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
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class filteractivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private filteractivity open() {
        // main menu tile 13
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), filteractivity.class);
        return Robolectric.buildActivity(filteractivity.class, intent).setup().get();
    }

    /**
     * Pick a GIF and a preset, then export: the preset's colour matrix becomes the screen's matrix. The
     * export thread builds the command, then opens the GIF with a hidden (empty) file mode, which Android
     * refuses: it stops there, before ffmpeg; the progress closes and the export-failed message shows, with no
     * result popup.
     */
    @Test
    public void presetExportStopsAtTheHiddenFileModeBeforeFfmpeg() throws Exception {
        File gif = ToolScreens.makeGif(tmp.getRoot(), "in.gif", 40, 30, 4);
        filteractivity screen = open();
        ToolScreens.waitFor(() -> screen.filterList.getAdapter() != null);
        ToolScreens.pick(screen, Uri.fromFile(gif));
        assertEquals(View.GONE, screen.findViewById(R.id.video2gifrlt_tips).getVisibility());

        RecyclerView list = screen.filterList;
        list.setVisibility(View.VISIBLE);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, screen.selectedFilter);
        assertArrayEquals(screen.filterItems.get(1).colorMatrix, screen.colorMatrix.getArray(), 0f);

        screen.findViewById(R.id.bt_cutedit).performClick();
        ConfirmPopupView confirm = ToolScreens.popup(screen, ConfirmPopupView.class);
        ToolScreens.runAndJoinWorkers(() -> confirm.getConfirmTextView().performClick());
        assertNull(screen.ffmpegKit);
        assertFalse(screen.progressPopup.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("outerror", ShadowToast.getTextOfLatestToast());
        assertTrue(ToolScreens.find(screen.getWindow().getDecorView(), showGifimagePopupwin.class).isEmpty());
    }

    @Test
    public void exportWithoutAGifOnlyToasts() {
        filteractivity screen = open();
        screen.findViewById(R.id.bt_cutedit).performClick();
        assertEquals("videoeditingerr1", ShadowToast.getTextOfLatestToast());
        assertTrue(ToolScreens.find(screen.getWindow().getDecorView(), ConfirmPopupView.class).isEmpty());
    }

    /**
     * On a device whose locale writes decimals with a comma, raise the contrast to 2 and the saturation to 1.1
     * with the screen's own + buttons: the combined matrix reaches past 2 and is scaled back so its largest
     * value is 2, the same numbers as on any other locale.
     */
    @Test
    public void contrastAndSaturationRaisedOnACommaLocaleScaleTheMatrixBackToTwo() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            File gif = ToolScreens.makeGif(tmp.getRoot(), "in.gif", 40, 30, 4);
            filteractivity screen = open();
            ToolScreens.waitFor(() -> screen.filterList.getAdapter() != null);
            ToolScreens.pick(screen, Uri.fromFile(gif));
            for (int i = 0; i < 10; i++) screen.findViewById(R.id.contrastadd).performClick();
            screen.findViewById(R.id.saturationadd).performClick();
            assertEquals(20f, screen.contrastBar.getLeftSeekBar().getProgress(), 0f);
            assertEquals(11f, screen.saturationBar.getLeftSeekBar().getProgress(), 0f);

            ColorMatrix saturation = new ColorMatrix();
            saturation.setSaturation(1.1f);
            ColorMatrix combined = new ColorMatrix(new float[]{
                    2, 0, 0, 0, 0,
                    0, 2, 0, 0, 0,
                    0, 0, 2, 0, 0,
                    0, 0, 0, 1, 0});
            combined.postConcat(saturation);
            float[] expected = combined.getArray();
            float max = 0;
            for (float v : expected) max = Math.max(max, v);
            assertTrue(max > 2);
            for (int i = 0; i < expected.length; i++) expected[i] *= 2f / max;
            assertArrayEquals(expected, screen.colorMatrix.getArray(), 1e-5f);
        } finally {
            Locale.setDefault(before);
        }
    }
}
