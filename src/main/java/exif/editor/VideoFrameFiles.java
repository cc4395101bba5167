package exif.editor;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.export.StoragePaths;

/**
 * Where the live-photo export writes its files, and the frames it takes from the encoded clip.
 */
public final class VideoFrameFiles {

    /** Frames of the GIF outputs are at most this wide. */
    static final int GIF_MAX_WIDTH = 480;
    /** Time between two GIF frames, in milliseconds. */
    static final int GIF_FRAME_MS = 100;

    private VideoFrameFiles() {
    }

    public static String outputDir() {
        return StoragePaths.tempDir;
    }

    /** A new file in the output folder, named by the time and the given extension. */
    static File newOutputFile(String prefix, String extension) {
        File dir = new File(outputDir());
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + extension);
    }

    /** The frame shown at coverMs (milliseconds into the clip), or null when the clip can't be read. */
    static Bitmap coverFrame(String videoPath, float coverMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime((long) (coverMs * 1000), MediaMetadataRetriever.OPTION_CLOSEST);
            return frame != null ? frame : retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /** The clip's frames every GIF_FRAME_MS, scaled down to GIF_MAX_WIDTH. */
    static List<Bitmap> gifFrames(String videoPath) {
        List<Bitmap> frames = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = duration == null ? 0 : Long.parseLong(duration);
            for (long t = 0; t < durationMs; t += GIF_FRAME_MS) {
                Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    frames.add(forGif(frame));
                }
            }
        } catch (RuntimeException e) {
            // the frames read so far are kept
        } finally {
            release(retriever);
        }
        return frames;
    }

    static Bitmap forGif(Bitmap frame) {
        if (frame.getWidth() <= GIF_MAX_WIDTH) {
            return frame;
        }
        int height = Math.max(1, Math.round(frame.getHeight() * (float) GIF_MAX_WIDTH / frame.getWidth()));
        return Bitmap.createScaledBitmap(frame, GIF_MAX_WIDTH, height, true);
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException ignored) {
            // nothing held any more
        }
    }
}
