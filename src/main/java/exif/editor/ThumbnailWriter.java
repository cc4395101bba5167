package exif.editor;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calvenia.gifmake.toolapi34.MediaSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Live-photo export as a pair: the cover frame as a JPEG and the clip as a video of the same name.
 */
public final class ThumbnailWriter {

    private ThumbnailWriter() {
    }

    public static void write(Activity activity, float coverMs, String videoPath) {
        Bitmap cover = VideoFrameFiles.coverFrame(videoPath, coverMs);
        if (cover == null) {
            return;
        }
        File jpeg = VideoFrameFiles.newOutputFile("LIVE_", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            jpeg.delete();
            return;
        }
        String name = jpeg.getName().substring(0, jpeg.getName().length() - 4);
        MediaSaver.moveImageToDcim(activity, jpeg.getPath(), name + ".jpg");
        MediaSaver.moveVideoToDcim(activity, videoPath, name + ".mp4");
    }
}
