package com.calvenia.gifmake.myphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaFileUtilsTest {
    private Activity activity;
    private final Uri first = Uri.parse("content://media/external/images/media/11");
    private final Uri second = Uri.parse("content://media/external/images/media/12");

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The works query asks the media store with its hidden (empty) column names; the store refuses them: no works. */
    @Test
    public void worksQueryWithHiddenColumnsFindsNothing() {
        assertTrue(MediaFileUtils.queryLocalImages(activity).isEmpty());
        assertEquals(List.of(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()), MediaStoreStandIn.queries);
    }

    /** One work is shared on its own; several go out together in one share sheet. */
    @Test
    public void sharingOneOrSeveralWorks() {
        MediaFileUtils.shareMediaUris(activity, new ArrayList<>(List.of(first)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(first, share.getParcelableExtra("", Uri.class));

        MediaFileUtils.shareMediaUris(activity, new ArrayList<>(List.of(first, second)));
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(List.of(first, second), share.getParcelableArrayListExtra("", Uri.class));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Deleting asks the system to confirm; its answer comes back to the screen under the given request code. */
    @Test
    public void deletingAsksTheSystemToConfirm() {
        assertTrue(MediaFileUtils.deleteMedia(activity, new ArrayList<>(List.of(first, second)), 1001));
        assertEquals(List.of(first, second), MediaStoreStandIn.deleteRequests);
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1001, request.requestCode);
    }
}
