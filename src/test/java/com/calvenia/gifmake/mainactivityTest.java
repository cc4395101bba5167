/*
 * Robolectric tests that drive the app's main menu through its tiles, its gear button and the back
 * key. open() runs the activity to resumed and drains the main looper, so the grid's tiles are
 * laid out before tiles() reads them by title. shown() and rows() find a popup laid over the
 * window and its clickable rows, and started() takes the next launched intent off Robolectric's
 * queue. The tile test covers three kinds of tile in turn: direct launches, list popups and
 * media-picker dialogs.
 */
package com.calvenia.gifmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvenia.gifmake.activity.changeSizeActivity;
import com.calvenia.gifmake.activity.chouzhengactivity;
import com.calvenia.gifmake.activity.drawgif_image_activity;
import com.calvenia.gifmake.activity.drawgifactivity;
import com.calvenia.gifmake.activity.filteractivity;
import com.calvenia.gifmake.activity.giftovideoActivity;
import com.calvenia.gifmake.activity.rotateScaleActivity;
import com.calvenia.gifmake.activity.screengifactivity;
import com.calvenia.gifmake.activity.searchBaiduImageActivity;
import com.calvenia.gifmake.activity.setactivity;
import com.calvenia.gifmake.activity.studyactivitynew;
import com.calvenia.gifmake.activity.suffixChangeActivity;
import com.calvenia.gifmake.activity.videochouzhengactivity;
import com.calvenia.gifmake.gifaddgif.addmushgifactivity;
import com.calvenia.gifmake.gifsicle.giflymsicleActivity;
import com.calvenia.gifmake.myphoto.myphotoactivity;
import com.calvenia.gifmake.revergif.fanzhuangifactivity;
import com.lxj.xpopup.impl.CenterListPopupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.network.NetworkInit;

/** The main menu: each tile opens what mainactivity's switch names for its index; the gear and the back key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class mainactivityTest {

    /**
     * This runs before each test because the grid is built when open() creates the activity; the
     * image-search row in the direct table below depends on the flag already being stored.
     */
    @Before
    public void setUp() {
        // the server's configuration turns the image-search tile on
        NetworkInit.getInstance().update(RuntimeEnvironment.getApplication(), "{\"isMotionEntryOpen\":\"true\"}");
    }

    /**
     * Runs every message queued on the main looper, so work the activity posts, such as layout or
     * showing a popup, is done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the idle afterwards
     * lets the RecyclerView lay out its children.
     */
    private static mainactivity open() {
        mainactivity main = Robolectric.buildActivity(mainactivity.class).setup().get();
        idle();
        return main;
    }

    /** The grid's tiles by their titles. */
    private static Map<String, View> tiles(mainactivity main) {
        // Only attached children are read, so a tile outside the laid-out area would be missing;
        // the tall w400dp-h1200dp qualifier on the class leaves room for every tile.
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        Map<String, View> tiles = new LinkedHashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.item_title);
            if (title != null) {
                // The LinkedHashMap keeps grid order; if two tiles shared a title, only the later
                // view would be kept.
                tiles.put(title.getText().toString(), grid.getChildAt(i));
            }
        }
        return tiles;
    }

    /** The popup of that type laid over the activity. */
    private static <T extends View> T shown(Activity activity, Class<T> type) {
        // Searches the decor view's children from last to first so the most recently added popup
        // of that type wins; null means none is attached, which the tests use to check that a
        // popup has gone.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    /** The tappable rows of a popup, in order. */
    private static List<View> rows(View view, List<View> out) {
        // Depth-first: a clickable TextView is collected, and any other ViewGroup is searched
        // child by child, so list index n is the nth clickable row in view-tree order.
        if (view instanceof TextView && view.hasOnClickListeners()) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static String started(ShadowActivity shadow) {
        // getNextStartedActivity removes the intent from the queue, so each launch is checked
        // once; if nothing was started it returns null and this line throws NullPointerException.
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachTileOpensTheScreenOfItsIndex() {
        mainactivity main = open();
        ShadowActivity shadow = shadowOf(main);
        Map<String, View> tiles = tiles(main);
        // 21 is 12 direct tiles, 2 list tiles and 7 picker tiles, so every tile must be laid out
        // and titled.
        assertEquals(21, tiles.size());

        Object[][] direct = {
                {R.string.main_zzhand_title, drawgifactivity.class},
                {R.string.main_zzhand_title_photo, drawgif_image_activity.class},
                {R.string.title_maketuxiaogif, giflymsicleActivity.class},
                {R.string.title_shunxunimage, chouzhengactivity.class},
                {R.string.title_shunxunvideo, videochouzhengactivity.class},
                {R.string.title_revergif_size, rotateScaleActivity.class},
                {R.string.title_revergif_scale, changeSizeActivity.class},
                {R.string.title_maketuxiaogif_face_offerentiate, filteractivity.class},
                {R.string.title_maketuxiaogif_nomal, fanzhuangifactivity.class},
                {R.string.title_search_pictures, searchBaiduImageActivity.class},
                {R.string.title_study_and_play, studyactivitynew.class},
                {R.string.title_myphoto, myphotoactivity.class}};
        // Each click is checked at once, so the queue never holds more than one intent, and a tile
        // that starts nothing fails here.
        for (Object[] tile : direct) {
            tiles.get(main.getString((Integer) tile[0])).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), started(shadow));
        }

        // tiles with a list of choices, each choice opening its screen
        Object[][] listed = {
                {R.string.title_add_text, 0, addmushgifactivity.class, null},
                {R.string.title_add_text, 1, screengifactivity.class, true},
                {R.string.title_add_text, 2, screengifactivity.class, false},
                {R.string.title_view_picture, 0, giftovideoActivity.class, null},
                {R.string.title_view_picture, 1, suffixChangeActivity.class, null}};
        // Each row holds a tile title, the index of the clicked row in its popup, the expected
        // activity, and the expected mode extra or null when no extra is checked.
        for (Object[] tile : listed) {
            tiles.get(main.getString((Integer) tile[0])).performClick();
            // Lets the popup attach and show before shown() looks for it.
            idle();
            CenterListPopupView popup = shown(main, CenterListPopupView.class);
            rows(popup, new ArrayList<>()).get((Integer) tile[1]).performClick();
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(((Class<?>) tile[2]).getName(), intent.getComponent().getClassName());
            if (tile[3] != null) {
                boolean mode = (Boolean) tile[3];
                // The default is the opposite of the expected value, so a missing extra fails: for
                // a row expecting true, a missing extra reads false.
                assertEquals(mode, intent.getBooleanExtra(screengifactivity.modeExtraKey, !mode));
            }
            // Choosing a row must also close the popup; otherwise the next tile's shown() could
            // return this stale popup.
            assertNull(shown(main, CenterListPopupView.class));
        }

        // tiles that start from picked media ask the media picker first (as on Android 12: on 13 and later
        // the picker dialog stops at a button colour whose text is hidden, see MediaPickerTest)
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        // Tiles that open the picker dialog under the Android 12 level set just above, instead of
        // launching a screen.
        int[] picking = {R.string.title_shunxugif, R.string.title_makegif, R.string.title_makevideogif, R.string.draw_what,
                R.string.ditu_what, R.string.title_maketuxiaocaogif, R.string.title_make_upgif};
        for (int title : picking) {
            tiles.get(main.getString(title)).performClick();
            idle();
            // getLatestDialog returns the dialog shown most recently, so after each tile it is
            // that tile's picker.
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue(picker.isShowing());
            assertNotNull(picker.findViewById(R.id.btnConfirm));
            picker.dismiss();
            // Dismissing the picker without choosing media must leave no launched screen behind.
            assertNull(shadow.getNextStartedActivity());
        }
        // SDK_INT is a static field, so it is set back to the API level the test runs at once the
        // picker checks are done.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
    }

    @Test
    public void gearOpensSettingsAndBackLeavesWithoutRating() {
        mainactivity main = open();
        main.findViewById(R.id.setImageview).performClick();
        assertEquals(setactivity.class.getName(), started(shadowOf(main)));

        // onKeyDown returning true means the back key was consumed; together with isFinishing it
        // shows back closes the screen directly.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.isFinishing());
        // No rating popup may be attached on the way out.
        assertNull(shown(main, com.calvenia.gifmake.dialog.haopingPopup.class));
    }
}
