package exif.editor;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Live-photo export as a GIF: the cover frame first, then the clip.
 */
public final class GifMergeExporter {

    private GifMergeExporter() {
    }

    public static void mergeFrameIntoGif(Activity activity, float coverMs, String videoPath) {
        List<Bitmap> frames = VideoFrameFiles.gifFrames(videoPath);
        Bitmap cover = VideoFrameFiles.coverFrame(videoPath, coverMs);
        if (cover != null) {
            frames.add(0, VideoFrameFiles.forGif(cover));
        }
        GifFiles.saveGif(activity, frames);
    }
}
