package com.calvenia.gifmake.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.searchBaiduImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.network.NetworkInit;

/** The address dialog of the image search's floating button: chips, preset sites and the empty-address warning. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class goEditUrlFragmentTest {

    @Test
    public void chipsEditTheAddressPresetsGoToTheirSiteAndAnEmptyAddressIsRefused() {
        // the server's configuration turns the preset sites on and names the last one
        NetworkInit.getInstance().update(RuntimeEnvironment.getApplication(),
                "{\"isPresetUrlEnabled\":\"true\",\"getVipPresetUrl\":\"http://localhost/members\"}");
        searchBaiduImageActivity screen = Robolectric.buildActivity(searchBaiduImageActivity.class).setup().get();
        List<String> loaded = new ArrayList<>();
        goEditUrlFragment dialog = goEditUrlFragment.newInstance(true);
        dialog.setListener(loaded::add);
        dialog.show(screen.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        EditText address = root.findViewById(R.id.edit_url);

        // an empty address only warns
        root.findViewById(R.id.btn_confirm).performClick();
        assertEquals(screen.getString(R.string.input_url_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        // a tag chip goes in at the cursor, the last chip clears the address
        ViewGroup tags = root.findViewById(R.id.tag_layout);
        address.setText("ab");
        address.setSelection(1);
        tags.getChildAt(0).performClick();
        assertEquals("a" + screen.getResources().getStringArray(R.array.url_tag_lable)[0] + "b", address.getText().toString());
        tags.getChildAt(tags.getChildCount() - 1).performClick();
        assertEquals("", address.getText().toString());

        // the preset sites are listed; the last one goes to the address the server names
        ViewGroup sites = root.findViewById(R.id.url_layout);
        String[] shown = screen.getResources().getStringArray(R.array.preset_urls);
        assertEquals(shown.length, sites.getChildCount());
        assertEquals(shown[0], ((TextView) sites.getChildAt(0)).getText().toString());
        sites.getChildAt(sites.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("http://localhost/members"), loaded);
        assertFalse(dialog.isAdded());
    }
}
