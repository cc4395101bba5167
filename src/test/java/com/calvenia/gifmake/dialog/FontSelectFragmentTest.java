/*
 * Exercises the font picker opened from the settings screen's font row: a local import through
 * onActivityResult, and the download buttons of a font list row built by hand. setUp starts the
 * app libraries, stores consent and network settings, reads a real TTF from the machine and starts
 * a mock server. openPicker finds the FontSelectFragment among the settings activity's fragments,
 * and the listeners under test are wired onto Row views with a one-font FontListAdapter. waitFor
 * lets the downloader's background threads and the paused main looper take turns.
 */
package com.calvenia.gifmake.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.setactivity;
import com.calvenia.gifmake.bean.fontbean;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.lannetro.fonttext.DataSharedPrefer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.network.NetworkInit;
import app.util.AppStorage;
import app.util.PrefsHelper;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Fonts: the picker from the settings' font row, a local font import, and the download gate of a listed font. */
@RunWith(RobolectricTestRunner.class)
public class FontSelectFragmentTest {

    /** Every DataSharedPrefer and PrefsHelper key is a hidden string, i.e. "". */
    private static final String KEY = "";

    private Application context;
    private MockWebServer server;
    /**
     * Bytes of a real font file, used both as the imported file and as the mock server's download
     * body.
     */
    private byte[] ttf;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // consent given on the launch screen, which then starts the app's libraries (OkGo, FileDownloader)
        App.getInstance().initAll();
        PrefsHelper.putBoolean2(context, KEY, true);
        // Sets isFontRowVisible so that openPicker can click the fonttype row.
        NetworkInit.getInstance().update(context, "{\"isFontRowVisible\":\"true\"}");
        // Takes the first .ttf found under /usr/share/fonts on the machine running the tests;
        // findFirst().get() throws if there is none, which fails setup.
        try (Stream<Path> fonts = Files.walk(Paths.get("/usr/share/fonts"))) {
            ttf = Files.readAllBytes(fonts.filter(p -> p.toString().endsWith(".ttf")).findFirst().get());
        }
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 20 seconds of wall time and returns silently on timeout, so each caller
     * asserts the condition again afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the downloader hands its news to the main thread with a short delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The settings screen's font row, as the user taps it. */
    private FontSelectFragment openPicker() {
        // Launched with an explicit intent and idled so its views and listeners are ready before
        // the row is clicked.
        setactivity settings = Robolectric.buildActivity(setactivity.class, new Intent(context, setactivity.class)).setup().get();
        idle();
        settings.findViewById(R.id.fonttype).performClick();
        idle();
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof FontSelectFragment) {
                return (FontSelectFragment) f;
            }
        }
        throw new AssertionError("no font picker");
    }

    private String fontDir() {
        AppStorage.getInstance();
        // Ends in a separator so file names can be appended directly. The same string is compared
        // with folder listings and assigned to picker.fontDir.
        return AppStorage.getExternalFilesPath() + File.separator;
    }

    @Test
    public void importingAPickedFontToastsThatItIsNoFontAndKeepsTheStoredOne() throws Exception {
        // The stored font value before the import, compared afterwards to prove nothing was saved.
        String stored = DataSharedPrefer.getString(context, KEY, "");
        FontSelectFragment picker = openPicker();
        assertTrue(picker.getDialog().isShowing());
        TextView preview = picker.getActivity().findViewById(R.id.fonttypeall);
        CharSequence shown = preview.getText();

        File picked = new File(context.getCacheDir(), "picked.ttf");
        Files.write(picked.toPath(), ttf);
        // Listing of the font folder before the import; assertArrayEquals later shows no file was
        // added.
        String[] files = new File(fontDir()).list();
        int toasts = ShadowToast.shownToastCount();
        // the chooser's answer: the picked file's Uri
        picker.onActivityResult(20230910, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the font type the code accepts is a hidden string (""), which no file's type is
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, DataSharedPrefer.getString(context, KEY, ""));
        assertEquals(shown, preview.getText());
        assertArrayEquals(files, new File(fontDir()).list());
        assertTrue(picker.getDialog().isShowing());
    }

    /**
     * A row of the font list (item_font_item) as its adapter inflates it. The list itself never loads
     * here: its URL (App.getChannel()) is a hidden string, so the rows are made by hand.
     */
    private static final class Row {
        final Button download;
        final ProgressBar progress;
        final TextView name;

        Row(FontSelectFragment picker) {
            // Inflated without a parent from the picker's context; only the three views the
            // listeners touch are kept.
            View view = LayoutInflater.from(picker.context).inflate(R.layout.item_font_item, null);
            download = view.findViewById(R.id.download);
            progress = view.findViewById(R.id.progress);
            name = view.findViewById(R.id.name);
        }
    }

    /**
     * A list entry whose name and loadpath are the bare file name and whose path points at the
     * mock server under /fonts/, so any download would show up in the server's request count.
     */
    private fontbean.fontttf listed(String file, boolean vip) {
        fontbean.fontttf font = new fontbean.fontttf();
        font.name = file;
        font.size = "";
        font.loadpath = file;
        font.path = server.url("/fonts/" + file).toString();
        font.isvip = vip;
        return font;
    }

    private static FontListAdapter adapter(FontSelectFragment picker, fontbean.fontttf font) {
        return new FontListAdapter(picker, picker.context, R.layout.item_font_item, new ArrayList<>(Collections.singletonList(font)));
    }

    @Test
    public void anUnpaidUserIsAskedToPayOrJoinAndNoFontIsFetched() throws Exception {
        FontSelectFragment picker = openPicker();

        // a missing font and a local font that is no longer usable: both ask for payment first
        fontbean.fontttf font = listed("plain.ttf", false);
        Row missing = new Row(picker);
        // Both rows use the same font bean; only the listener class differs,
        // VipDownloadClickListener versus DownloadClickListener.
        missing.download.setOnClickListener(new VipDownloadClickListener(adapter(picker, font), missing.progress, missing.download, font, missing.name));
        Row broken = new Row(picker);
        broken.download.setOnClickListener(new DownloadClickListener(adapter(picker, font), broken.progress, broken.download, font, broken.name));
        // Both listeners must show the download_hint dialog. Its positive button leads to the
        // reward popup, and with no reward the button label stays text_download.
        for (Row row : new Row[]{missing, broken}) {
            row.download.performClick();
            idle();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            assertEquals(picker.getString(R.string.download_hint),
                    ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // paying through the reward popup: no reward comes, so nothing is downloaded
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(picker.getString(R.string.text_download), row.download.getText().toString());
        }

        // a VIP font sends the user to the membership page
        fontbean.fontttf vipFont = listed("vip.ttf", true);
        Row vip = new Row(picker);
        vip.download.setOnClickListener(new VipDownloadClickListener(adapter(picker, vipFont), vip.progress, vip.download, vipFont, vip.name));
        vip.download.performClick();
        idle();
        Dialog join = ShadowDialog.getLatestDialog();
        join.findViewById(R.id.confirm).performClick();
        assertEquals(WechatActivity.class.getName(),
                shadowOf(picker.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(join.isShowing());

        // Zero requests and no plain.ttf on disk show that none of the three clicks downloaded
        // anything.
        assertEquals(0, server.getRequestCount());
        assertFalse(new File(fontDir() + "plain.ttf").exists());
    }

    @Test
    public void aMemberDownloadsTheFontIntoTheFontFolderAndSeesItInItsOwnFace() throws Exception {
        // a paid membership, set by the test alone
        context.getSharedPreferences("account", 0).edit().putString("expire", "2999-12-31").commit();
        for (int i = 0; i < 2; i++) {   // the downloader asks once for the size, then for the file
            // Each queued response carries the full TTF bytes.
            server.enqueue(new MockResponse().setBody(new Buffer().write(ttf)));
        }
        FontSelectFragment picker = openPicker();
        // Set directly so the download target is the same folder that fontDir() checks.
        picker.fontDir = fontDir();   // what the list answer sets up

        fontbean.fontttf font = listed("member.ttf", false);
        Row row = new Row(picker);
        // The typeface before the download, compared by identity at the end to show the name is
        // redrawn in the new font.
        Typeface plain = row.name.getTypeface();
        row.download.setOnClickListener(new VipDownloadClickListener(adapter(picker, font), row.progress, row.download, font, row.name));
        row.download.performClick();
        // The label switches to text_dowloading as soon as the click runs, before any network
        // reply.
        assertEquals(picker.getString(R.string.text_dowloading), row.download.getText().toString());

        String done = picker.getString(R.string.font_download_success);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertEquals("/fonts/member.ttf", server.takeRequest().getPath());
        assertEquals("/fonts/member.ttf", server.takeRequest().getPath());
        assertArrayEquals(ttf, Files.readAllBytes(Paths.get(fontDir() + "member.ttf")));
        assertEquals(View.GONE, row.download.getVisibility());
        assertNotSame(plain, row.name.getTypeface());
    }
}
