package exif.editor;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Collections;

/**
 * Live-photo export of the cover frame alone, as a one-frame GIF.
 */
public final class GifOverlayExporter {

    private GifOverlayExporter() {
    }

    public static void exportFrameAsGif(Activity activity, float coverMs, String videoPath) {
        Bitmap cover = VideoFrameFiles.coverFrame(videoPath, coverMs);
        if (cover != null) {
            GifFiles.saveGif(activity, Collections.singletonList(VideoFrameFiles.forGif(cover)));
        }
    }
}
