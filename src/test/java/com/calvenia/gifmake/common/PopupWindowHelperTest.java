/*
 * Builds a PopupWindowHelper through its Builder and shows it at the bottom of the host's frame.
 * It then checks that one dismiss hides the underlying PopupWindow and calls the dismiss listener
 * exactly once.
 */
package com.calvenia.gifmake.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.calvenia.gifmake.EditHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowHelperTest {

    @Test
    public void closingTheShownPopupTellsItsListenerOnce() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        // A one-element array lets the lambda count calls; a second listener call would make the
        // count 2.
        int[] told = {0};
        PopupWindowHelper popup = new PopupWindowHelper.Builder(host)
                .setContentView(new FrameLayout(host))
                .setSize(320, 100)
                .setOnDismissListener(() -> told[0]++)
                .create()
                .showAtLocation(host.frame, Gravity.BOTTOM, 0, 0);

        popup.dismiss();

        assertFalse(popup.getPopupWindow().isShowing());
        assertEquals(1, told[0]);
    }
}
