/*
 * Robolectric tests for urlactivity. The address is passed in a string extra keyed by
 * StringDecryptor.decrypt("", ""), and the page is found inside the container through
 * studyactivitynewTest.findWebView.
 */
package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.calvenia.gifmake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.strings.StringDecryptor;

/** The web page screen that shows the address given in its string extra. */
@RunWith(RobolectricTestRunner.class)
public class urlactivityTest {

    private urlactivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), urlactivity.class);
        // A null url leaves the extra out entirely.
        if (url != null) intent.putExtra(StringDecryptor.decrypt("", ""), url);
        return Robolectric.buildActivity(urlactivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheGivenAddress() {
        urlactivity activity = start("http://localhost/agreement.html");
        WebView webView = studyactivitynewTest.findWebView(activity.findViewById(R.id.container));
        assertEquals("http://localhost/agreement.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutAnAddressNoPageIsMade() {
        urlactivity activity = start(null);
        View container = activity.findViewById(R.id.container);
        assertNull(studyactivitynewTest.findWebView(container));
        // Without an address, agentWeb stays null as well as no WebView being added.
        assertNull(activity.agentWeb);
    }
}
