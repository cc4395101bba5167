package com.calvenia.gifmake.toolapi34;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.calvenia.gifmake.myphoto.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MediaSaverTest {

    /** A media store that makes the item but has no room to write it. */
    public static class FullMediaStore extends MediaStoreStandIn {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            throw new FileNotFoundException("No space left on device");
        }
    }

    /** When the image can't be copied into the gallery, nothing is saved and the image itself is kept. */
    @Test
    public void aFailedCopyKeepsTheImage() throws IOException {
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        File gif = new File(app.getCacheDir(), "made.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        }
        assertNull(MediaSaver.saveImageToPictures(app, gif.getPath()));
        assertTrue(gif.exists());
        assertTrue(MediaStoreStandIn.items.isEmpty());
    }
}
