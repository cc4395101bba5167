package com.calvenia.gifmake.myphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import gifencoder.GifEncoder;
import pl.droidsonroids.gif.GifImageView;
import popup.DialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class myphotoactivityTest {
    private Application app;

    /** Two GIFs saved into the app's folder under Pictures, as the exporters save their results. */
    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            File gif = new File(app.getCacheDir(), "work.gif");
            try (FileOutputStream out = new FileOutputStream(gif)) {
                GifEncoder encoder = new GifEncoder();
                encoder.start(out);
                Bitmap frame = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                frame.eraseColor(color);
                encoder.addFrame(frame);
                encoder.finish();
            }
            assertNotNull(MediaSaver.saveImageToPictures(app, gif.getPath()));
        }
    }

    private ActivityController<myphotoactivity> openFromMainScreen() {
        // as mainactivity sends it for tile 6
        return Robolectric.buildActivity(myphotoactivity.class, new Intent(app, myphotoactivity.class)).create().start();
    }

    /**
     * Main screen tile 6 opens the gallery; on Android 13 and later, once shown, it asks for the media
     * permissions, whose names are hidden (empty): the system refuses such a request and the screen stops there,
     * before the media store is asked for the works.
     */
    @Test
    public void galleryStopsAtThePermissionRequestWithHiddenNames() {
        ActivityController<myphotoactivity> controller = openFromMainScreen();
        RecyclerView grid = controller.get().findViewById(R.id.my_recycler_view);
        assertEquals(0, grid.getAdapter().getItemCount());

        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, controller::resume);
        assertTrue(refused.getMessage().contains("empty"));
        assertTrue(MediaStoreStandIn.queries.isEmpty());
        assertEquals(2, MediaStoreStandIn.items.size());
    }

    /** More, share and delete with no work selected each say so and start nothing. */
    @Test
    public void actionsWithNothingSelectedSaySo() {
        myphotoactivity screen = openFromMainScreen().get();
        int[][] cases = {
                {R.id.share_text, R.string.please_select_at_least_one_sharing},
                {R.id.more_text, R.string.please_select_at_least_one_more},
                {R.id.upload_text, R.string.please_select_data},
        };
        for (int[] action : cases) {
            screen.findViewById(action[0]).performClick();
            assertEquals(screen.getString(action[1]), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * Deleting the first of three works in the preview (10, 20 and 30 px wide) once the system confirms: the
     * page next to it then shows the third work, not the second one again.
     */
    @Test
    public void deletingInThePreviewMovesTheNextWorksUp() throws IOException {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<LocalMedia> works = new ArrayList<>();
        for (int size : new int[]{10, 20, 30}) {
            File gif = new File(app.getCacheDir(), "work.gif");
            try (FileOutputStream out = new FileOutputStream(gif)) {
                GifEncoder encoder = new GifEncoder();
                encoder.start(out);
                encoder.addFrame(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
                encoder.finish();
            }
            MyPhotoLocalMedia work = new MyPhotoLocalMedia();
            work.setPath(MediaSaver.saveImageToPictures(app, gif.getPath()).toString());
            works.add(work);
        }
        // as the gallery puts the preview up for the first work
        PhotoMoreImagePopup preview = new PhotoMoreImagePopup(screen, 0, works);
        new DialogBuilder.PopupBuilder(screen).isDestroyOnDismiss(true).dismissOnTouchOutside(false)
                .asCustom(preview).show();
        shadowOf(Looper.getMainLooper()).idle();

        preview.findViewById(R.id.tx_del_data).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Uri.parse(works.get(0).getPath())), MediaStoreStandIn.deleteRequests);
        // as the gallery does once the system confirms the delete
        preview.removeCurrentMedia();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, works.size());
        ViewGroup pager = preview.findViewById(R.id.preview_pager);
        GifImageView second = pager.findViewWithTag(1).findViewById(R.id.image_content);
        assertEquals(30, second.getDrawable().getIntrinsicWidth());
    }
}
