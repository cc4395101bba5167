/*
 * Saves a two-frame GIF through MediaSaver into the media provider registered from
 * MediaStoreStandIn. It then opens showGifimagePopupwin over a bare AppCompatActivity, the way the
 * editors do. The test checks the info line and that the share button starts a chooser carrying
 * the saved Uri. It also checks that confirming the delete removes the item from
 * MediaStoreStandIn.items and dismisses the popup.
 */
package com.calvenia.gifmake.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.myphoto.MediaStoreStandIn;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import gifencoder.GifEncoder;
import popup.DialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class showGifimagePopupwinTest {

    /** An editor screen that has just saved its result. */
    public static class EditorScreen extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme must come before super.onCreate for the theme to apply to the window and
            // the views inflated into it.
            setTheme(R.style.AppBaseTheme);
            super.onCreate(savedInstanceState);
        }
    }

    /** The result popup of the editors shows the saved GIF, shares its Uri and deletes it after the confirm. */
    @Test
    public void resultPopupShowsSharesAndDeletes() throws IOException {
        // Registering MediaStoreStandIn under MediaStore.AUTHORITY makes MediaSaver's insert and
        // the later delete go to its items map, keyed by the Uri's id.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        EditorScreen screen = Robolectric.buildActivity(EditorScreen.class).setup().get();
        File gif = new File(screen.getCacheDir(), "result.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            GifEncoder encoder = new GifEncoder();
            encoder.start(out);
            for (int color : new int[]{Color.RED, Color.GREEN}) {
                Bitmap frame = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
                frame.eraseColor(color);
                encoder.addFrame(frame);
            }
            encoder.finish();
        }
        Uri gifUri = MediaSaver.saveImageToPictures(screen, gif.getPath());
        assertNotNull(gifUri);

        // as the editors put it up after saving
        showGifimagePopupwin popup = new showGifimagePopupwin(screen, gifUri, screen.getWindow().getDecorView());
        new DialogBuilder.PopupBuilder(screen).dismissOnBackPressed(true).asCustom(popup).show();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is gen_file_sizePrefix followed directly by 24, 16 and 2, the width,
        // height and frame count of the GIF written above, with no separators.
        assertEquals(screen.getString(R.string.gen_file_sizePrefix) + "24" + "16" + "2",
                ((TextView) popup.findViewById(R.id.gifinfo)).getText().toString());

        popup.findViewById(R.id.othershare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and that inner intent must carry the
        // same Uri that MediaSaver returned.
        assertEquals(gifUri, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra("", Uri.class));

        popup.findViewById(R.id.deletegif).performClick();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The confirm popup is taken as the decor view's last child, since the delete tap adds it
        // on top of everything else.
        ConfirmPopupView confirm = (ConfirmPopupView) decor.getChildAt(decor.getChildCount() - 1);
        // The item is checked as present first, so its later absence can only come from the
        // confirm tap.
        assertTrue(MediaStoreStandIn.items.containsKey(ContentUris.parseId(gifUri)));
        confirm.getConfirmTextView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediaStoreStandIn.items.containsKey(ContentUris.parseId(gifUri)));
        assertFalse(popup.isShow());
    }
}
