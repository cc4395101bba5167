/*
 * Shows the agreement popup through an empty anonymous subclass of yonghuxieyi. It checks that the
 * popup reports showing and that its web view loaded the url field.
 */
package com.calvenia.gifmake.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calvenia.gifmake.EditHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class yonghuxieyiTest {

    @Test
    public void theAgreementPopupOpensOnItsPage() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        yonghuxieyi agreement = new yonghuxieyi(host) {
        };
        // Set before show, since the last loaded URL is compared with this field.
        agreement.url = "https://example.com/agreement";

        agreement.show();

        assertTrue(agreement.isShow());
        assertEquals(agreement.url, shadowOf(agreement.agentWeb.getWebCreator().getWebView()).getLastLoadedUrl());
    }
}
