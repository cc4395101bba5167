/*
 * Drives the app's start path in Robolectric on the screen size set by the qualifiers. It builds
 * the splash activity, taps agree on the privacy dialog it shows, and advances the main looper's
 * clock so the splash can start its next screen. It then builds mainactivity from the intent the
 * splash started, prints the rows the grid has laid out, and renders the window into a PNG. Each
 * step uses the previous step's result, so the order cannot change.
 */
package com.calvenia.gifmake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start in its host: `mvn -q test -Dtest=StartLauncher`. Robolectric creates App (as TestApp), the
 * host launches SplashActivity, the user agrees to the privacy terms, and after the splash the app
 * opens mainactivity. Prints the main screen's tiles and writes its screenshot to target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy dialog is the most recent dialog shown while the splash was set up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.getWindow().findViewById(R.id.privacyAgreeBtn).performClick();
        // idleFor moves the looper's clock forward two seconds and runs the tasks posted for that
        // span, including delayed ones. Without it the splash has started nothing and next is
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();

        // Building from next hands mainactivity the extras and component that the splash chose.
        mainactivity main = Robolectric.buildActivity(mainactivity.class, next).setup().get();
        // This runs what the main screen posted during setup, such as the grid's adapter updates,
        // before its children are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = main.findViewById(R.id.recyclerview);
        System.out.println("main screen (" + main.getClass().getName() + "), started by " + splash.getClass().getSimpleName());
        int tiles = 0;
        // getChildCount counts only the rows the RecyclerView has laid out, not every adapter
        // item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            TextView title = tile.findViewById(R.id.item_title);
            if (title == null) {
                // Rows with no item_title are printed as dividers showing their other title's
                // text, and they do not advance the tile count.
                System.out.println("  ---- " + ((TextView) tile.findViewById(R.id.MainRecyclerViewAdapter_title_4cc)).getText());
            } else {
                System.out.println("  tile " + (++tiles) + ": " + title.getText());
            }
        }

        View screen = main.getWindow().getDecorView();
        // The qualifiers give 411 x 891 dp at xhdpi, which is 2 px per dp, so a full-screen decor
        // view gives an 822 x 1782 bitmap.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, which under Maven is the module root.
        File png = new File("target/start-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }
}
