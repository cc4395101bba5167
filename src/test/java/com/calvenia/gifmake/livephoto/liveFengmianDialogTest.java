/*
 * Shows the cover-frame dialog as a popup, moves its frame bar and presses set, checking that the
 * listener receives the bar's position and that the dialog then closes.
 */
package com.calvenia.gifmake.livephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.SeekBar;

import com.calvenia.gifmake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import popup.DialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class liveFengmianDialogTest {

    @Test
    public void setPicksTheSeekBarFrameAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        liveFengmianDialog dialog = new liveFengmianDialog(activity, "title", "message");
        List<Integer> picked = new ArrayList<>();
        dialog.setOnLiveFengmianSelectListener(new liveFengmianDialog.OnFengmianSelectListener() {
            @Override
            public void onFramePicked(int frameIndex) {
                picked.add(frameIndex);
            }

            @Override
            public void onFrameScrubbed(int previewFrameIndex) {
            }
        });
        new DialogBuilder.PopupBuilder(activity).dismissOnTouchOutside(false).asCustom(dialog).show();
        ((SeekBar) dialog.findViewById(R.id.frame_seek_bar)).setProgress(7);
        // Set passes the bar's progress on unchanged, so 7 in gives exactly one call with 7, and
        // it dismisses the dialog as well.
        dialog.findViewById(R.id.frame_set).performClick();
        assertEquals(List.of(7), picked);
        assertFalse(dialog.isShow());
    }
}
