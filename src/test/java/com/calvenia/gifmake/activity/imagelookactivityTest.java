/*
 * Exercises the screen that previews a finished GIF. setUp encodes a three-frame GIF and saves it
 * through MediaSaver into a content provider registered under the MediaStore authority, and open()
 * starts the screen with that Uri as intent data. Tests then tap toolbar action views and popup
 * rows, read started intents from the shadow activity and check the provider's items map to see
 * whether the gallery entry survives. Idling the main looper after each step lets posted work,
 * fragment transactions and dialogs settle before the assertions.
 */
package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.dialog.SingleOptDialogFragment;
import com.calvenia.gifmake.gifsicle.giflymsicleActivity;
import com.calvenia.gifmake.myphoto.MediaStoreStandIn;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.lxj.xpopup.impl.AttachListPopupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import gifencoder.GifEncoder;

@RunWith(RobolectricTestRunner.class)
public class imagelookactivityTest {
    /**
     * The Robolectric application, set in setUp and used to build the intent in open().
     */
    private Application app;
    /**
     * The content Uri that the save returns; ContentUris.parseId turns it into the key the tests
     * look up in the provider's items map.
     */
    private Uri gifUri;

    /** A 40x30 GIF of three frames, saved to the gallery as the exporters save their results. */
    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Registering the provider before the save sends MediaSaver's insert and the screen's
        // later delete to the same items map that the tests inspect.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        File gif = new File(app.getCacheDir(), "result.gif");
        // try-with-resources closes the stream only after finish(), so the file is complete before
        // it is saved to the gallery.
        try (FileOutputStream out = new FileOutputStream(gif)) {
            GifEncoder encoder = new GifEncoder();
            encoder.start(out);
            encoder.setDelay(100);
            for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
                // Each frame is 40x30, and there are three of them, which gives the width, height
                // and count that the info text is checked against.
                Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                frame.eraseColor(color);
                encoder.addFrame(frame);
            }
            encoder.finish();
        }
        gifUri = MediaSaver.saveImageToPictures(app, gif.getPath());
        // A null Uri here means the save failed, and the test stops here instead of failing later.
        assertNotNull(gifUri);
    }

    private imagelookactivity open() {
        // as IntentUriHelper.startActivityWithUri sends it
        Intent intent = new Intent(app, imagelookactivity.class).setData(gifUri);
        ActivityController<imagelookactivity> controller = Robolectric.buildActivity(imagelookactivity.class, intent).setup();
        // Idling after setup lets work the screen posts while it loads, such as filling the info
        // text, finish before the screen is returned.
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, which Robolectric holds until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView toolbarButton(imagelookactivity screen, int itemId) {
        Toolbar toolbar = screen.findViewById(R.id.main_toolbar);
        // Each toolbar item carries an action view, and the test clicks its toobar_tv child rather
        // than the menu item itself.
        return toolbar.getMenu().findItem(itemId).getActionView().findViewById(R.id.toobar_tv);
    }

    private static void tapListRow(imagelookactivity screen, int row) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The list popup is taken as the last child of the decor view, so this cast fails if
        // another view was attached after it.
        AttachListPopupView list = (AttachListPopupView) decor.getChildAt(decor.getChildCount() - 1);
        // Goes two levels down from the popup to the container whose children are the rows,
        // following the popup's own nesting.
        ViewGroup rows = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        rows.getChildAt(row).performClick();
    }

    /** The result GIF is shown with its size; share hands its Uri to the share sheet; more opens the compressor
     *  with it; delete removes it from the gallery after the confirm and closes the screen. */
    @Test
    public void resultIsShownSharedPassedOnAndDeleted() {
        imagelookactivity screen = open();
        // The expected text is the label followed by 40, 30 and 3 with no separators, matching the
        // GIF built in setUp.
        assertEquals(screen.getString(R.string.image_preview_size) + "40" + "30" + "3",
                ((TextView) screen.findViewById(R.id.image_info)).getText().toString());

        toolbarButton(screen, R.id.item_menu1).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is nested in the chooser's EXTRA_INTENT and must carry the gallery Uri.
        assertEquals(gifUri, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra("", Uri.class));

        toolbarButton(screen, R.id.item_menu5).performClick();
        // Row 1 of the more menu leads to the compressor, which receives the GIF's Uri as its
        // data.
        tapListRow(screen, 1);
        Intent compress = shadowOf(screen).getNextStartedActivity();
        assertEquals(giflymsicleActivity.class.getName(), compress.getComponent().getClassName());
        assertEquals(gifUri, compress.getData());

        toolbarButton(screen, R.id.item_menu11).performClick();
        idle();
        // get(0) expects the confirm to be the only fragment that has been added.
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(confirm instanceof SingleOptDialogFragment);
        // The entry is present before the confirm, so its absence afterwards can only come from
        // the delete.
        assertTrue(MediaStoreStandIn.items.containsKey(ContentUris.parseId(gifUri)));
        confirm.getDialog().findViewById(R.id.tv_dialog_opt_left).performClick();
        idle();
        assertFalse(MediaStoreStandIn.items.containsKey(ContentUris.parseId(gifUri)));
        assertTrue(screen.isFinishing());
    }

    /** The back key on the delete confirm closes it and keeps the GIF and the screen. */
    @Test
    public void backOnTheDeleteConfirmClosesItAndKeepsTheGif() {
        imagelookactivity screen = open();
        toolbarButton(screen, R.id.item_menu11).performClick();
        idle();
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(confirm.getDialog().isShowing());

        // Both the down and the up event are sent, because a dialog acts on back only when the up
        // follows a tracked down.
        confirm.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // An empty fragment list shows that the confirm fragment was dismissed and removed.
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(MediaStoreStandIn.items.containsKey(ContentUris.parseId(gifUri)));
        assertFalse(screen.isFinishing());
    }

    /** One-tap compression opens the GIF with a hidden (empty) file mode, which the system refuses: the screen
     *  says so, hides the progress and is ready again. */
    @Test
    public void quickCompressionThatCannotOpenTheGifSaysSo() {
        imagelookactivity screen = open();
        TextView status = screen.findViewById(R.id.compress_status);
        status.performClick();
        View progress = screen.findViewById(R.id.compress_progress_layout);
        // The loop idles until a toast appears or ten seconds pass, waiting for results posted
        // back to the main looper instead of a fixed number of idles.
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotNull(ShadowToast.getLatestToast());
        // The hidden progress, the background level of 0 and the restored label together make up
        // the ready state after the failure.
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(0, status.getBackground().getLevel());
        assertEquals(screen.getString(R.string.pingtai_pro), status.getText().toString());
    }
}
