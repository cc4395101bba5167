/*
 * Checks that a horitemsfragment page added to an EditHost shows its loading view and hides its
 * error view once it is marked visible to the user.
 */
package com.calvenia.gifmake.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calvenia.gifmake.EditHost;
import com.calvenia.gifmake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class horitemsfragmentTest {

    /** A category page that starts loading shows its loading wheel, not its error picture. */
    @Test
    public void aLoadingPageShowsItsLoadingView() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        horitemsfragment page = horitemsfragment.newInstance("1");
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        // commitNow attaches the page synchronously, so rootView exists before the visibility hint
        // starts the load.
        page.setUserVisibleHint(true);

        assertEquals(View.VISIBLE, page.rootView.findViewById(R.id.loadingview).getVisibility());
        assertEquals(View.GONE, page.rootView.findViewById(R.id.errorview).getVisibility());
    }
}
