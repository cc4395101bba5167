package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.dialog.goEditUrlFragment;
import com.calvenia.gifmake.mainactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.network.NetworkInit;
import app.util.PrefsHelper;

/** The web image search opened from the main screen's tile 5. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class searchBaiduImageActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the main screen's image-search tile sends. */
    static Intent tileIntent() {
        mainactivity main = Robolectric.buildActivity(mainactivity.class).setup().get();
        idle();
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.item_title);
            if (title != null && title.getText().toString().equals(main.getString(R.string.title_search_pictures))) {
                grid.getChildAt(i).performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void opensTheSearchPageGoesToATypedAddressAndStopsAtALongPressedImage() {
        Application app = RuntimeEnvironment.getApplication();
        // the server's configuration turns the tile on and names the search page
        NetworkInit.getInstance().update(app,
                "{\"isMotionEntryOpen\":\"true\",\"getSearchUrl\":\"http://localhost/search\"}");
        Intent intent = tileIntent();
        assertEquals(searchBaiduImageActivity.class.getName(), intent.getComponent().getClassName());

        searchBaiduImageActivity activity = Robolectric.buildActivity(searchBaiduImageActivity.class, intent).setup().get();
        idle();
        // the first visit shows the tips; their confirm remembers they were read
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.btn_tips_confirm).performClick();
        assertFalse(tips.isShowing());
        assertFalse(PrefsHelper.getBoolean(app, "", true));
        // a later visit shows them no more
        Robolectric.buildActivity(searchBaiduImageActivity.class, intent).setup();
        idle();
        assertEquals(tips, ShadowDialog.getLatestDialog());

        WebView webView = studyactivitynewTest.findWebView(activity.findViewById(R.id.web_content));
        ShadowWebView web = shadowOf(webView);
        assertEquals("http://localhost/search", web.getLastLoadedUrl());

        // the floating button asks for an address and the page goes there
        activity.findViewById(R.id.fab_main).performClick();
        idle();
        goEditUrlFragment edit = (goEditUrlFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((EditText) edit.getView().findViewById(R.id.edit_url)).setText(" http://localhost/gifs ");
        edit.getView().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals("http://localhost/gifs", web.getLastLoadedUrl());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());

        // a long press on an image cuts its file name after the last separator, which is hidden (""):
        // the cut starts past the end of the address and throws before the download dialog opens
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://localhost/gifs/cat.gif"));
        View.OnLongClickListener longPress = shadowOf(webView).getOnLongClickListener();
        assertThrows(StringIndexOutOfBoundsException.class, () -> longPress.onLongClick(webView));
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
