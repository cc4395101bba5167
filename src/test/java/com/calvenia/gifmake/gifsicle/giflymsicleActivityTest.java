package com.calvenia.gifmake.gifsicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.ToolScreens;
import com.calvenia.gifmake.activity.imagelookactivity;
import com.calvenia.gifmake.mainactivity;
import com.calvenia.gifmake.myphoto.MediaStoreStandIn;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.export.StoragePaths;
import gifencoder.GifEncoder;
import popup.DialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class giflymsicleActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** A 40x30 GIF of three frames in the gallery, as the exporters leave their results there. */
    private Uri galleryGif() throws IOException {
        File gif = new File(app.getCacheDir(), "source.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            GifEncoder encoder = new GifEncoder();
            encoder.start(out);
            encoder.setDelay(100);
            for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
                Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                frame.eraseColor(color);
                encoder.addFrame(frame);
            }
            encoder.finish();
        }
        return MediaSaver.saveImageToPictures(app, gif.getPath());
    }

    private static giflymsicleActivity open(Intent intent) {
        giflymsicleActivity screen = Robolectric.buildActivity(giflymsicleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * From the result screen's "compress" the GIF's Uri comes as the intent's data and is shown as the source.
     * Start opens it with a hidden (empty) file mode, which the media store refuses before gifsicle runs: the
     * error toast, the progress hidden, the start button ready again, no compressed GIF, and the dialog whose
     * button restarts the main screen and ends the process.
     */
    @Test
    public void compressingTheResultScreensGifStopsWhereTheHiddenFileModeIsRefused() throws IOException {
        // as IntentUriHelper.startActivityWithUri sends it
        giflymsicleActivity screen = open(new Intent(app, giflymsicleActivity.class).setData(galleryGif()));
        assertEquals(View.GONE, screen.findViewById(R.id.step1msg).getVisibility());
        assertEquals(40, screen.outputWidth);

        Button start = screen.findViewById(R.id.buttonStart);
        View progress = screen.findViewById(R.id.layoutProgress);
        start.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(1, start.getBackground().getLevel());

        long end = System.currentTimeMillis() + 10_000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(0, start.getBackground().getLevel());
        assertEquals(screen.getString(R.string.startButton), start.getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.textProgress)).getText().toString());
        File[] written = new File(StoragePaths.filesDir).listFiles(File::isFile);
        assertTrue(written == null || written.length == 0);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(mainactivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A GIF narrower than the bar's usual 10 px floor: the size bar still reaches its width and sits there. */
    @Test
    public void aGifUnderTenPixelsWideGetsASizeBarEndingAtItsWidth() throws IOException {
        File gif = ToolScreens.makeGif(app.getCacheDir(), "narrow.gif", 8, 6, 2);
        giflymsicleActivity screen = open(new Intent(app, giflymsicleActivity.class).setData(Uri.fromFile(gif)));
        assertEquals(8, screen.outputWidth);
        assertEquals(8f, screen.sizeSeekBar.getProgressLeft(), 0f);
    }

    /** A file that holds no GIF, as a failed compression may leave behind. */
    private File notAGif() throws IOException {
        File file = new File(app.getCacheDir(), "broken.gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no gif here".getBytes());
        }
        return file;
    }

    /** The compressed GIF's preview (shown as the screen's result message shows it) for a file that can't be
     *  decoded: it opens without the sizes and its return button closes it. */
    @Test
    public void theResultPreviewOfAFileThatIsNoGifOpensWithoutSizesAndCloses() throws IOException {
        giflymsicleActivity screen = open(new Intent(app, giflymsicleActivity.class));
        LookGifsicle_ViewDilaog preview = new LookGifsicle_ViewDilaog(screen, Uri.fromFile(notAGif()));
        new XPopup.Builder(screen)
                .isViewMode(true)
                .dismissOnBackPressed(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(preview)
                .show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isShow());
        assertEquals("", ((TextView) preview.findViewById(R.id.info_text)).getText().toString());

        preview.findViewById(R.id.return_btn).performClick();
        assertTrue(preview.isDismiss());
    }

    /** The one-tap compression's result dialog for an output that can't be decoded, shown on the result screen of
     *  the given GIF as that screen shows it. */
    private showGifsicleLookimgDilaog showQuickCompressionResult(Uri source) throws IOException {
        imagelookactivity screen = Robolectric.buildActivity(imagelookactivity.class,
                new Intent(app, imagelookactivity.class).setData(source)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        showGifsicleLookimgDilaog result = new showGifsicleLookimgDilaog(screen, notAGif().getPath(), source);
        new DialogBuilder.PopupBuilder(screen)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(Boolean.FALSE)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(result).show();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The one-tap compression's result dialog (shown as the result screen shows it) for an output that can't
     *  be decoded: it opens without the sizes, takes the saved copy's message and closes with its back button. */
    @Test
    public void theQuickCompressionResultOfAFileThatIsNoGifOpensWithoutSizesAndCloses() throws IOException {
        Uri source = galleryGif();
        showGifsicleLookimgDilaog result = showQuickCompressionResult(source);
        assertTrue(result.isShow());
        TextView info = result.findViewById(R.id.infoText);
        assertEquals("", info.getText().toString());

        // as the save button's thread reports the copy saved to the gallery
        ((Handler) result.resultHandler).sendMessage(IntentUriHelper.createMessage((Activity) result.getContext(), 66, "", source, -1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_layout).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.pending_layout).getVisibility());
        assertEquals("", info.getText().toString());

        result.findViewById(R.id.backBtn).performClick();
        assertTrue(result.isDismiss());
    }

    /** The one-tap compression's result dialog when saving the copy to the gallery fails (the save hands back no
     *  Uri): it says the export failed and stays on the save step instead of showing the saved step. */
    @Test
    public void theQuickCompressionResultSaysSoWhenItsCopyCannotBeSaved() throws IOException {
        // an output that can't be decoded: for a readable one the size line's colour (hidden, "") stops the dialog
        showGifsicleLookimgDilaog result = showQuickCompressionResult(galleryGif());

        // as the save button's thread reports a save that gave no Uri
        ((Handler) result.resultHandler).sendMessage(IntentUriHelper.createMessage((Activity) result.getContext(), 66, "", null, -1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.outerror), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, result.findViewById(R.id.pending_layout).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.result_layout).getVisibility());
    }

    /** Opened from the main screen's tile with no GIF yet, start has no output width: its toast, nothing starts. */
    @Test
    public void startWithoutAGifShowsItsToastAndStartsNothing() {
        // as mainactivity's tile 15 sends it
        giflymsicleActivity screen = open(new Intent(app, giflymsicleActivity.class));
        Button start = screen.findViewById(R.id.buttonStart);
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(0, start.getBackground().getLevel());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
