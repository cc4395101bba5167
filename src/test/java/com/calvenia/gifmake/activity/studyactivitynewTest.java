/*
 * Robolectric tests for studyactivitynew, started the way tile 7 starts it. They find the WebView
 * under web_content and check the first loaded URL. They also check the back, forward and reload
 * buttons through ShadowWebView's invocation counters and the latest toast.
 */
package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.calvenia.gifmake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.util.StringConstants;

/** J27a: the tutorial pages (main screen tile 7). */
@RunWith(RobolectricTestRunner.class)
public class studyactivitynewTest {

    /**
     * Depth-first walk of the view tree that returns the first WebView found, or null if there is
     * none; urlactivityTest reuses it.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private studyactivitynew start() {
        // the intent of the main screen's tile 7
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), studyactivitynew.class);
        return Robolectric.buildActivity(studyactivitynew.class, intent).setup().get();
    }

    @Test
    public void loadsTheTutorialPageAndNavigatesItsHistory() {
        studyactivitynew activity = start();
        WebView webView = findWebView(activity.findViewById(R.id.web_content));
        assertNotNull(webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(StringConstants.studyHomeUrl, shadow.getLastLoadedUrl());

        // the reader followed a link from the tutorial home
        shadow.pushEntryToHistory(StringConstants.studyHomeUrl);
        shadow.pushEntryToHistory("http://localhost/tutorial/2");

        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        activity.findViewById(R.id.btn_forward).performClick();
        assertEquals(1, shadow.getGoForwardInvocations());
        activity.findViewById(R.id.btn_reload).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        // No toast was shown during the whole run.
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void withoutHistoryBackAndForwardOnlyTellSo() {
        studyactivitynew activity = start();
        ShadowWebView shadow = shadowOf(findWebView(activity.findViewById(R.id.web_content)));

        // With the shadow's history empty, each button shows its own string resource as a toast
        // and calls neither goBack nor goForward.
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(activity.getString(R.string.back_invalid), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_forward).performClick();
        assertEquals(activity.getString(R.string.forward_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadow.getGoBackInvocations());
        assertEquals(0, shadow.getGoForwardInvocations());
    }
}
