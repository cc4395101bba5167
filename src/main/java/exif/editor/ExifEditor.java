/*
 * Builds a motion-photo JPEG from a video. saveAndShare grabs the cover frame through
 * VideoFrameFiles.coverFrame and compresses it to JPEG at quality 95. When asked, it passes the
 * result through withXmp with the block from motionPhotoXmp. It then writes those image bytes
 * followed by the entire video file into one new MVIMG_ file and hands that file to
 * MediaSaver.moveImageToDcim. motionPhotoXmp and withXmp keep no state and only build bytes or
 * strings.
 */
package exif.editor;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calvenia.gifmake.toolapi34.MediaSaver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Live-photo export as one motion-photo JPEG: the cover frame with the clip appended after the image.
 * With the flag, an XMP block marks the file as a motion photo and tells where the clip starts.
 */
public final class ExifEditor {

    /**
     * Identifier that opens an XMP APP1 payload; the trailing NUL separates it from the XML that
     * withXmp appends.
     */
    private static final String XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0";

    private ExifEditor() {
    }

    /**
     * Returns quietly, with nothing saved, when no cover frame can be read or any read or write
     * fails. The whole video is held in memory while the file is written.
     */
    public static void saveAndShare(Activity activity, float coverMs, String videoPath, boolean withFlag) {
        Bitmap cover = VideoFrameFiles.coverFrame(videoPath, coverMs);
        if (cover == null) {
            return;
        }
        File photo = VideoFrameFiles.newOutputFile("MVIMG_", ".jpg");
        try {
            byte[] video = Files.readAllBytes(new File(videoPath).toPath());
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            cover.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            byte[] image = jpeg.toByteArray();
            if (withFlag) {
                // coverMs is in milliseconds and the XMP timestamp in microseconds, so 1500.0 ms
                // becomes 1500000. The offset equals the clip's byte count; because the clip is
                // written last, that is its distance from the end of the file.
                image = withXmp(image, motionPhotoXmp(video.length, (long) (coverMs * 1000)));
            }
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(image);
                out.write(video);
            }
        } catch (IOException e) {
            // Removes the partly written file; MediaSaver is only reached after both writes
            // succeed.
            photo.delete();
            return;
        }
        MediaSaver.moveImageToDcim(activity, photo.getPath(), photo.getName());
    }

    static String motionPhotoXmp(int videoLength, long coverUs) {
        return "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">"
                + "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:GCamera=\"http://ns.google.com/photos/1.0/camera/\""
                + " GCamera:MicroVideo=\"1\" GCamera:MicroVideoVersion=\"1\""
                + " GCamera:MicroVideoOffset=\"" + videoLength + "\""
                + " GCamera:MicroVideoPresentationTimestampUs=\"" + coverUs + "\"/>"
                + "</rdf:RDF></x:xmpmeta>";
    }

    /** The JPEG with an APP1 XMP segment after its SOI (and after a JFIF APP0 if there is one). */
    static byte[] withXmp(byte[] jpeg, String xmp) {
        byte[] payload = (XMP_HEADER + xmp).getBytes(StandardCharsets.UTF_8);
        int at = 2;
        // If bytes 2 and 3 are FF E0 (an APP0 segment), bytes 4 and 5 hold its big-endian length,
        // which counts the length bytes but not the marker. A length of 16 gives at = 4 + 16 = 20,
        // just past that segment. The length check guarantees bytes 4 and 5 exist.
        if (jpeg.length > 5 && (jpeg[2] & 0xff) == 0xff && (jpeg[3] & 0xff) == 0xe0) {
            at = 4 + (((jpeg[4] & 0xff) << 8) | (jpeg[5] & 0xff));
        }
        // The APP1 length field covers its own two bytes plus the payload, but not the FF E1
        // marker written before it.
        int length = payload.length + 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + length + 2);
        out.write(jpeg, 0, at);
        out.write(0xff);
        out.write(0xe1);
        out.write(length >> 8);
        out.write(length & 0xff);
        out.write(payload, 0, payload.length);
        out.write(jpeg, at, jpeg.length - at);
        return out.toByteArray();
    }
}
