/*
 * Turns a list of Bitmaps into an animated GIF file in the output folder using GifEncoder. It
 * loops forever with VideoFrameFiles.GIF_FRAME_MS between frames, passes the file to
 * MediaSaver.saveImageToPictures, then removes the local copy.
 */
package exif.editor;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calvenia.gifmake.toolapi34.MediaSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import gifencoder.GifEncoder;

/**
 * Encodes frames taken from the live-photo clip as a looping GIF and saves it to Pictures.
 */
final class GifFiles {

    private GifFiles() {
    }

    static void saveGif(Activity activity, List<Bitmap> frames) {
        // With no frames, no file is created and nothing is saved.
        if (frames.isEmpty()) {
            return;
        }
        File gif = VideoFrameFiles.newOutputFile("LIVE_", ".gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            GifEncoder encoder = new GifEncoder();
            encoder.start(out);
            // 0 makes the encoder write a loop extension with count 0, meaning endless playback.
            encoder.setRepeat(0);
            encoder.setDelay(VideoFrameFiles.GIF_FRAME_MS);
            for (Bitmap frame : frames) {
                encoder.addFrame(frame);
            }
            encoder.finish();
        } catch (IOException e) {
            // A failed write leaves no partial GIF behind and skips the save.
            gif.delete();
            return;
        }
        MediaSaver.saveImageToPictures(activity, gif.getPath());
        // The temporary GIF is deleted once saveImageToPictures returns.
        gif.delete();
    }
}
