/*
 * Robolectric tests for tuxiaocaoactivity. start sends a false boolean under the key
 * StringDecryptor.decrypt("", "") gives, as the callers do. The screen first shows an AlertDialog:
 * its negative button loads activity.url with JavaScript on, and its positive button finishes the
 * screen. A link given to the WebViewClient is started for a result with new-task and clear-top
 * flags, and receiving that result finishes the screen.
 */
package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.calvenia.gifmake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.strings.StringDecryptor;

/** J27b: the feedback page, opened from the main screen or the settings with its boolean extra. */
@RunWith(RobolectricTestRunner.class)
public class tuxiaocaoactivityTest {

    private tuxiaocaoactivity start() {
        // as mainactivity and setactivity send it
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecryptor.decrypt("", ""), false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tuxiaocaoactivity.class);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(tuxiaocaoactivity.class, intent).setup().get();
    }

    @Test
    public void withoutTheFeedbackAppItAsksThenLoadsTheFeedbackPage() {
        tuxiaocaoactivity activity = start();
        WebView webView = activity.findViewById(R.id.webview);
        // Nothing is loaded until the dialog is answered.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the work posted by the button click run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void declineClosesTheScreen() {
        tuxiaocaoactivity activity = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkOpensAnotherAppAndItsReturnClosesTheScreen() {
        tuxiaocaoactivity activity = start();
        WebView webView = activity.findViewById(R.id.webview);
        String link = "http://localhost/feedback/form";
        // true tells the WebView not to load the link itself, because the client has handled it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Uri.parse(link), started.intent.getData());
        // The flags are compared exactly, so any extra flag on the intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.intent.getFlags());
        assertFalse(activity.isFinishing());

        // Delivering RESULT_OK for the started intent is what finishes the screen.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
