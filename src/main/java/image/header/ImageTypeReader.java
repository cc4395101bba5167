package image.header;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Provides abstractions that allows {@link android.graphics.BitmapFactory} to
 * read from {@link ByteBuffer ByteBuffers}, {@link InputStream InputStreams},
 * and {@link ParcelFileDescriptor ParcelFileDescriptors}.
 */
interface ImageTypeReader {
    /**
     * Each implementation reads from the start of its source on every call, so orientation, type
     * and decode may be asked for in any order.
     */
    int getOrientation() throws IOException;

    @Nullable
    Bitmap decodeBitmap(BitmapFactory.Options options);

    ImageHeaderParser. ImageType getImageType() throws IOException;

    /**
     * Only the stream reader does work here. The buffer and file-descriptor readers have nothing
     * to adjust and leave it empty.
     */
    void fixMarkLimit();

   /**
    * Every read rewinds the same ByteBuffer, so its position is shared state that each call resets
    * to 0.
    */
   final class ByteBufferReader implements ImageTypeReader {
        private final ByteBuffer byteBuffer;
        private final List<ImageHeaderParser> parsers;
        private final pool.ArrayPool byteArrayPool;

        ByteBufferReader(ByteBuffer byteBuffer, List<ImageHeaderParser> parsers, pool.ArrayPool byteArrayPool) {
            this.byteBuffer = byteBuffer;
            this.parsers = parsers;
            this.byteArrayPool = byteArrayPool;
        }

        private InputStream openStream() {
            // Rewinding before wrapping makes the decode start at byte 0 even after a header parse
            // has moved the position.
            return util.ByteBufferUtil.toStream(util.ByteBufferUtil.rewind(byteBuffer));
        }

        @Override
        public int getOrientation() throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.getOrientation(parsers, util.ByteBufferUtil.rewind(byteBuffer), byteArrayPool);
        }

        @Override
        public ImageHeaderParser. ImageType getImageType() throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.getType(parsers, util.ByteBufferUtil.rewind(byteBuffer));
        }

        @Nullable
        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) {
            return BitmapFactory.decodeStream(openStream(), null, options);
        }

        @Override
        public void fixMarkLimit() {
            // Do nothing.
        }
    }

    /**
     * Reads and parses the orientation and image type for image types from
     * a {@link InputStream}.
     */
   final class StreamReader implements ImageTypeReader {
        /**
         * Each reader method calls rewindAndGet on this wrapper, so header parsing and decoding
         * see the stream from its start.
         */
        private final com.bumptech.glide.load.data.InputStreamRewinder is;
        private final pool.ArrayPool byteArrayPool;
        private final List<ImageHeaderParser> parsers;

        StreamReader(InputStream is, List<ImageHeaderParser> parsers, pool.ArrayPool byteArrayPool) {
            // Pool and parsers are checked for null here; the stream itself is not.
            this.byteArrayPool = util.Preconditions.checkNotNull(byteArrayPool);
            this.parsers = util.Preconditions.checkNotNull(parsers);
            this.is = new com.bumptech.glide.load.data.InputStreamRewinder(is, byteArrayPool);
        }

        @Override
        public int getOrientation()
                throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.getOrientation(parsers, is.rewindAndGet(), byteArrayPool);
        }

        @Override
        public ImageHeaderParser. ImageType getImageType() throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.getType(parsers, is.rewindAndGet(), byteArrayPool);
        }

        @Nullable
        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) {
            // Calling getType or getOrientation first still leaves the decode at the first byte,
            // because the stream is rewound here.
            return BitmapFactory.decodeStream(is.rewindAndGet(), null /*outPadding*/, options);
        }

        @Override
        public void fixMarkLimit() {
            is.fixMarkLimits();
        }
    }

    /**
     * Reads and parses the orientation and image type from a {@link
     * ParcelFileDescriptor}.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    final class FileDescriptorReader implements ImageTypeReader {

        /**
         * Parsers and the decode both go through the rewinder rather than the raw descriptor, so
         * each read starts again from the beginning.
         */
        private final ParcelFileDescriptorRewinder rewinder;
        private final List<ImageHeaderParser> parsers;
        private final pool.ArrayPool byteArrayPool;

        FileDescriptorReader(ParcelFileDescriptor parcelFileDescriptor, List<ImageHeaderParser> parsers,
                             pool.ArrayPool byteArrayPool) {
            this.byteArrayPool = util.Preconditions.checkNotNull(byteArrayPool);
            this.parsers = util.Preconditions.checkNotNull(parsers);
            this.rewinder = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
        }

        @Override
        public int getOrientation()
                throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.getOrientation(parsers, rewinder, byteArrayPool);
        }

        @Override
        public ImageHeaderParser. ImageType getImageType() throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.getType(parsers, rewinder, byteArrayPool);
        }

        @Nullable
        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) {
            // The descriptor is rewound before decoding so earlier header reads do not shift the
            // decode.
            return BitmapFactory.decodeFileDescriptor(
                    rewinder.rewindAndGet().getFileDescriptor(), null /*outPadding*/, options);
        }

        @Override
        public void fixMarkLimit() {
            // Do nothing.
        }
    }
}
