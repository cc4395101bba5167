/*
 * Tests the settings screen, opened as the main screen's gear opens it. setUp gives NetworkInit an
 * empty configuration and stores consent, open() builds and idles the activity, and each test
 * clicks one row. Results are read from toasts, the fragment manager, files on disk, stored
 * preferences, started intents and popups attached to the decor view. Server-driven behaviour,
 * such as the update offer and the font row, is switched on by passing JSON to NetworkInit.update
 * before the click or before open().
 */
package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.dialog.FontSelectFragment;
import com.calvenia.gifmake.dialog.SingleOptDialogFragment;
import com.calvenia.gifmake.noyinshimainactivity;
import com.lannetro.fonttext.DataSharedPrefer;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import app.network.NetworkInit;
import app.util.AppStorage;
import app.util.PrefsHelper;

/** Settings and housekeeping, and the default font: from the main screen's gear as it opens them. */
@RunWith(RobolectricTestRunner.class)
public class setactivityTest {

    /** Every PrefsHelper and DataSharedPrefer key is a hidden string, i.e. "". */
    private static final String KEY = "";

    /**
     * The application shared by setUp, the helpers and every test.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // An empty JSON object leaves no update info and no font row, so each test starts from
        // that state unless it sets them itself.
        NetworkInit.getInstance().update(context, "{}");
        PrefsHelper.putBoolean2(context, KEY, true);   // consent, given on the launch screen
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private setactivity open() {
        setactivity settings = Robolectric.buildActivity(setactivity.class, new Intent(context, setactivity.class)).setup().get();
        // Idling after setup finishes fragments and work that the screen posts at start.
        idle();
        return settings;
    }

    private static <T extends Fragment> T fragment(setactivity settings, Class<T> type) {
        // Returns the first fragment of the given type, or null, so the tests can use it both to
        // find a dialog and to prove that none is shown.
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static File write(String dir, String name) throws IOException {
        File file = new File(dir, name);
        // The parents are created first, so folders such as the gif subfolder exist before the
        // file is written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void clearingCachesEmptiesTheCacheAndFilesFoldersThenToasts() throws Exception {
        AppStorage.getInstance();
        File frame = write(AppStorage.getAppCacheDir(), "frame.png");
        // The path is getExternalFilesPath() with "gif" appended directly, without a separator
        // added here.
        File work = write(AppStorage.getExternalFilesPath() + "gif", "work.gif");
        setactivity settings = open();

        settings.findViewById(R.id.cleancache).performClick();
        // The wait sleeps 20 ms between idles so work on other threads can make progress and post
        // its toast, and it gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull(ShadowToast.getLatestToast());
        // Both files being gone shows that the cache folder and the files subfolder were both
        // emptied.
        assertFalse(frame.exists());
        assertFalse(work.exists());
    }

    @Test
    public void checkingForUpdatesOffersANewerVersionOrSaysThereIsNone() throws Exception {
        setactivity settings = open();
        settings.findViewById(R.id.update).performClick();
        // With the empty configuration from setUp, the click only toasts and no offer dialog is
        // added.
        assertEquals(settings.getString(R.string.bushiyaoyongyouxin), ShadowToast.getTextOfLatestToast());
        assertNull(fragment(settings, SingleOptDialogFragment.class));

        String url = "https://example.com/gifmake.apk";
        // Supplying update info with versionCode 2 and a settings address makes the same click
        // show the offer.
        NetworkInit.getInstance().update(context, new JSONObject()
                .put("getUpdateInfo", "{\"versionCode\":2}")
                .put("getSettingsUrl", url).toString());
        settings.findViewById(R.id.update).performClick();
        idle();
        SingleOptDialogFragment offer = fragment(settings, SingleOptDialogFragment.class);
        assertTrue(offer.getDialog().isShowing());
        offer.getDialog().findViewById(R.id.tv_dialog_opt_left).performClick();
        // The left option starts an activity whose data is the configured address, parsed as a
        // Uri.
        assertEquals(Uri.parse(url), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void withdrawingConsentOpensTheGuestScreenInANewTask() {
        setactivity settings = open();
        // The click attaches an XPopup confirm to the decor view, which shown() then finds after
        // idling.
        settings.findViewById(R.id.logoutRow).performClick();
        idle();
        ConfirmPopupView ask = shown(settings, ConfirmPopupView.class);
        // Here the cancel text view carries out the withdrawal, as the checks on the stored flag
        // and the started guest screen show.
        ask.getCancelTextView().performClick();

        assertFalse(PrefsHelper.getBoolean(context, KEY, true));
        Intent guest = shadowOf(settings).getNextStartedActivity();
        assertEquals(noyinshimainactivity.class.getName(), guest.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag fails; NEW_TASK together with
        // CLEAR_TASK makes the guest screen replace the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, guest.getFlags());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theStoredFontShowsInItsOwnFaceAndThePickerListsNothingWithoutAServer() throws Exception {
        Path font;
        // The first .ttf found on the host is used, and get() throws NoSuchElementException when
        // there is none; the try closes the walk stream.
        try (Stream<Path> fonts = Files.walk(Paths.get("/usr/share/fonts"))) {
            font = fonts.filter(p -> p.toString().endsWith(".ttf")).findFirst().get();
        }
        AppStorage.getInstance();
        File imported = new File(AppStorage.getExternalFilesPath(), "imported.ttf");
        imported.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a repeated run overwrite a copy left behind earlier.
        Files.copy(font, imported.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // what choosing an imported font leaves behind: its name, then its path, under the one key
        DataSharedPrefer.saveString(context, KEY, imported.getPath());
        // Turning the font row on before open() makes the row and its picker reachable.
        NetworkInit.getInstance().update(context, "{\"isFontRowVisible\":\"true\"}");

        setactivity settings = open();
        TextView preview = settings.findViewById(R.id.fonttypeall);
        assertEquals(imported.getPath(), preview.getText().toString());
        // A typeface other than DEFAULT shows that the preview was set from the stored font file,
        // not just labelled with its path.
        assertNotSame(Typeface.DEFAULT, preview.getTypeface());

        settings.findViewById(R.id.fonttype).performClick();
        idle();
        FontSelectFragment picker = fragment(settings, FontSelectFragment.class);
        assertTrue(picker.getDialog().isShowing());
        // the font list comes from App.getChannel(), a hidden string: with no URL nothing is listed
        RecyclerView list = picker.getView().findViewById(R.id.list);
        // A null adapter means the list was never filled.
        assertNull(list.getAdapter());
        picker.getView().findViewById(R.id.button_cancel).performClick();
        idle();
        // After cancel and an idle, the picker fragment has been removed.
        assertFalse(picker.isAdded());
    }

    private static <T extends View> T shown(Activity activity, Class<T> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Scanning from the last child back finds the most recently attached view of the type
        // first, and the method returns null if there is none.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }
}
