/*
 * Drives TimeRangeDialog under Robolectric on an EditHost. One test checks that its pickers open
 * on a saved range and that confirm reports that range relative to the clip start. The other
 * checks that an end not after the start is refused with a toast. The helper open records the
 * callback's four values, so each test can also see whether the callback ran at all.
 */
package com.calvenia.gifmake.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Window;

import com.calvenia.gifmake.EditHost;
import com.calvenia.gifmake.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeRangeDialogTest {

    /** An overlay's own time range inside the clip's selected 1.0 s to 3.0 s, saved before as 1.5 s to 2.5 s. */
    private static float[][] open(EditHost host) {
        // This one-slot array lets the lambda store its result, and it stays null if the callback
        // never fires, which the refusal test relies on.
        float[][] picked = new float[1][];
        new TimeRangeDialog().show2(host, 0, 1000, 3000, 1.5f, 2.5f,
                (start, end, savedStart, savedEnd) -> picked[0] = new float[]{start, end, savedStart, savedEnd});
        return picked;
    }

    @Test
    public void savedRangeComesBackRelativeToTheClipStart() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        float[][] picked = open(host);
        // The dialog is an AlertDialog, so its pickers are found through the window of the latest
        // one Robolectric recorded.
        Window window = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        // The start pickers show 1 second and 5 tenths, the saved 1.5 s as given, not shifted by
        // the clip start.
        assertEquals(1, ((NumberPicker) window.findViewById(R.id.customPeriodSecond_np_start)).getValue());
        assertEquals(5, ((NumberPicker) window.findViewById(R.id.customPeriodTenth_np_start)).getValue());
        window.findViewById(R.id.customPeriodConfirmSelect_tv).performClick();
        // The callback's start and end are 1.5 − 1.0 and 2.5 − 1.0, that is 0.5 and 1.5, followed
        // by the saved 1.5 and 2.5 unchanged.
        assertArrayEquals(new float[]{0.5f, 1.5f, 1.5f, 2.5f}, picked[0], 0.001f);
    }

    @Test
    public void endNotAfterStartIsRefused() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        float[][] picked = open(host);
        Window window = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        ((NumberPicker) window.findViewById(R.id.customPeriodSecond_np_end)).setValue(1);
        ((NumberPicker) window.findViewById(R.id.customPeriodTenth_np_end)).setValue(5);
        // The end pickers now read 1.5 s, equal to the start, so confirm must show the starth_end
        // string and leave picked[0] null.
        window.findViewById(R.id.customPeriodConfirmSelect_tv).performClick();
        assertEquals(host.getString(R.string.starth_end), ShadowToast.getTextOfLatestToast());
        assertNull(picked[0]);
    }
}
