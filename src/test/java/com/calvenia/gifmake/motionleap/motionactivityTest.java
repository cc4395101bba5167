/*
 * Robolectric tests of the motion-photo screen. halves() writes a red-and-blue PNG, and openWith()
 * hands it to motionactivity through the same IntentUriHelper call the main screen uses, then
 * drains the looper. The tests drive the screen through its seek bars, a touch on MotionView and
 * the export settings dialog, and read the screen's own fields (motionView, selectedEffect,
 * exportDialog, popupView) to check the result. They check an effect from placement through export
 * to the media store, the width box and size bar keeping in step, and an undecodable file closing
 * the screen.
 */
package com.calvenia.gifmake.motionleap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvenia.gifmake.EditorMedia;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.export.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class motionactivityTest {


    /** 400 x 200: left half red, right half blue. */
    private static File halves(String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(b).drawRect(0, 0, 200, 200, red);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the red and blue halves decode to exactly those colours; each
            // test passes its own file name, so no test reads another's file.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The screen as mainactivity's single-image branch starts it. */
    private static motionactivity openWith(File image) {
        // A bare AppCompatActivity does the launching, so motionactivity receives exactly the
        // intent IntentUriHelper builds, with its data and flags.
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IntentUriHelper.startActivityWithUri(main, motionactivity.class, Uri.fromFile(image));
        Intent sent = shadowOf(main).getNextStartedActivity();
        motionactivity screen = Robolectric.buildActivity(motionactivity.class, sent).setup().get();
        // Runs whatever the screen posted while starting, so it is settled before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Two overloads because the bars sit either in the activity layout or in the export dialog;
     * setProgress calls the bar's change listener, which is how these tests feed values in.
     */
    private static void bar(motionactivity screen, int id, int progress) {
        ((SeekBar) screen.findViewById(id)).setProgress(progress);
    }

    private static void bar(android.app.Dialog dialog, int id, int progress) {
        ((SeekBar) dialog.findViewById(id)).setProgress(progress);
    }

    @Test
    public void effectPlacedOnThePhotoGoesThroughTheSettingsToTheMediaStore() throws Exception {
        motionactivity screen = openWith(halves("halves.png"));
        // new effects flow to the left, one loop per second
        bar(screen, R.id.seek_angle, 180);
        bar(screen, R.id.seek_speed, 200);
        MotionView view = screen.motionView;
        long t = SystemClock.uptimeMillis();
        // Only a down event at the view's centre is sent; that alone places an effect and makes it
        // the selected one.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // the bars now also change the effect just placed
        bar(screen, R.id.seek_magnitude, 100);
        bar(screen, R.id.seek_radius, 160);
        // Magnitude 100 reads back as 1f and radius 160 as 160f after the touch, while the angle
        // of 180 was set before the touch, so it came with the effect when it was created.
        assertEquals(1f, screen.selectedEffect.magnitude, 0f);
        assertEquals(160f, screen.selectedEffect.radius, 0f);
        assertEquals(180f, screen.selectedEffect.angle, 0f);

        screen.findViewById(R.id.motion_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog settings = screen.exportDialog;
        assertTrue(settings.isShowing());
        // Size bar 0 gives a width of 100, and the height follows the photo's 2:1 shape: 100 × 200
        // / 400 = 50.
        bar(settings, R.id.seek_size, 0);
        bar(settings, R.id.seek_delay, 245);
        ((RadioButton) settings.findViewById(R.id.rb_round_trip)).performClick();
        // width 100, height 50, 4 frames a loop forth and back (the separators are hidden strings)
        assertEquals("100", ((EditText) settings.findViewById(R.id.et_size)).getText().toString());
        // The digits read width 100, height 50 and 8 frames.
        assertEquals("100508", ((TextView) settings.findViewById(R.id.tv_output_info)).getText().toString());

        // The GIF folder is found before exporting so the file check at the end looks in the place
        // the exporter writes to.
        File gifDir = new File(StoragePaths.resolveGifFile("")).getParentFile();
        settings.findViewById(R.id.btn_export_ok).performClick();
        // The export finishes off the test's direct call, so the looper is idled until the first
        // toast appears, for at most 30000 ms.
        EditorMedia.idleUntil(() -> ShadowToast.shownToastCount() == 1, 30000);

        // the media store refuses the row whose column names are hidden strings: MediaSaver drops
        // the GIF it was handed, and the screen shows its toast instead of the result popup
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getUri());
        assertNull(screen.popupView);
        // No all-digit file name may remain in the GIF folder after the store refused the row.
        assertEquals(0, gifDir.listFiles((dir, name) -> name.matches("[0-9]+")).length);
    }

    @Test
    public void sizeBoxAndSizeBarFollowEachOtherAndAnEmptyBoxCountsAs100() throws Exception {
        motionactivity screen = openWith(halves("box.png"));
        screen.findViewById(R.id.motion_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog settings = screen.exportDialog;
        EditText box = settings.findViewById(R.id.et_size);
        SeekBar sizeBar = settings.findViewById(R.id.seek_size);
        TextView height = settings.findViewById(R.id.tv_height);
        TextView info = settings.findViewById(R.id.tv_output_info);
        // the photo's own width first; delay 100 ms: 20 frames in the 2 s loop
        assertEquals("400", box.getText().toString());
        assertEquals("40020020", info.getText().toString());

        box.setText("301");
        assertEquals(200, sizeBar.getProgress());
        assertEquals("150", height.getText().toString());
        // The info shows width 300, not the typed 301, so the output width follows the bar's step
        // rather than the raw text; 300 × 200 / 400 gives the height of 150.
        assertEquals("30015020", info.getText().toString());

        box.setText("");
        assertEquals(0, sizeBar.getProgress());
        assertEquals("50", height.getText().toString());
        assertEquals("1005020", info.getText().toString());
        // An empty box falls back to the bar's lowest value of 100 width and 50 height, but its
        // text is not rewritten.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void imageThatDoesNotDecodeClosesTheScreenWithAToast() throws Exception {
        File notAnImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            // Four bytes that form no image header, so decoding fails.
            out.write(new byte[]{1, 2, 3, 4});
        }
        motionactivity screen = openWith(notAnImage);
        assertTrue(screen.isFinishing());
        // motionView staying null shows the screen stopped before building its view.
        assertNull(screen.motionView);
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }
}
