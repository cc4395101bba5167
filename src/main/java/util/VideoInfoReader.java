package util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

/**
 * Reads a video's size, rotation, duration and frame count once, through MediaMetadataRetriever.
 * The constructor throws a RuntimeException when the video can't be read.
 */
public class VideoInfoReader {

    private final int width;
    private final int height;
    private final int rotation;
    private final long duration;
    private final String frameCountText;

    public VideoInfoReader(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            width = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            duration = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            frameCountText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing held any more
            }
        }
    }

    private static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Degrees: 0, 90, 180 or 270. */
    public int getRotation() {
        return rotation;
    }

    /** Milliseconds. */
    public long getDuration() {
        return duration;
    }

    /** The number of video frames as text, or null when the container doesn't say. */
    public String getFrameCountText() {
        return frameCountText;
    }
}
