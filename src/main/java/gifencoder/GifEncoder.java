/*
 * Writes a GIF89a stream in a fixed order of calls. start writes the header. The first addFrame
 * writes the logical screen descriptor and, if repeat ≥ 0, the loop extension, so setRepeat must
 * come before it. Each frame then gets a graphic control extension, an image descriptor, a local
 * colour table and LZW data. finish writes the trailer. Per frame, writeFrame builds a palette
 * (buildPalette, or medianCut for many colours), maps pixels to indices (mapPixels/closest) and
 * compresses them through writeLzw and BitWriter.
 */
package gifencoder;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Writes an animated GIF (GIF89a) frame by frame: start(), the settings, addFrame() for each Bitmap,
 * finish(). Every frame gets its own palette of at most 256 colours (median cut over sampled pixels,
 * exact when the frame has few colours); pixels with alpha below 128 become the transparent index.
 */
public class GifEncoder {

    /**
     * LZW codes are at most 12 bits wide, so the string table holds codes below 4096.
     */
    private static final int MAX_CODES = 4096;

    private OutputStream out;
    /**
     * True between a successful start and finish; addFrame refuses frames while it is false.
     */
    private boolean started;
    private boolean firstFrame;
    private int width;
    private int height;
    /** -1: play once; 0: loop forever; n: n extra plays. */
    private int repeat = -1;
    /** Frame delay in 1/100 s. */
    private int delay;
    /** Disposal code; -1 picks 2 (restore background) for frames with transparent pixels, else 0. */
    private int dispose = -1;
    /** Every n-th pixel is sampled to build the palette: 1 is best, higher is faster. */
    private int quality = 10;

    /**
     * Returns false on a null stream or a failed header write. firstFrame is reset so that the
     * next frame sets the screen size again.
     */
    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        firstFrame = true;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    public void setRepeat(int iterations) {
        repeat = iterations;
    }

    public void setDelay(int ms) {
        // Converts milliseconds to hundredths of a second with rounding: 100 ms gives 10, 5 ms
        // gives 1 and 4 ms gives 0.
        delay = Math.round(ms / 10.0f);
    }

    public void setQuality(int quality) {
        // Values below 1 become 1, so the sampling loop in buildPalette always advances.
        this.quality = Math.max(1, quality);
    }

    public void setDispose(int code) {
        // Negative codes are ignored; once a code is set, automatic disposal cannot be restored.
        if (code >= 0) {
            dispose = code;
        }
    }

    /**
     * The first frame fixes the canvas size, and later frames of another size are stretched to it
     * without keeping their aspect ratio. Returns false without writing when not started, when the
     * frame is null, or on an IO error.
     */
    public boolean addFrame(Bitmap frame) {
        if (!started || frame == null) {
            return false;
        }
        try {
            if (firstFrame) {
                width = frame.getWidth();
                height = frame.getHeight();
                writeScreenDescriptor();
                if (repeat >= 0) {
                    writeLoopExtension();
                }
            }
            if (frame.getWidth() != width || frame.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            int[] argb = new int[width * height];
            frame.getPixels(argb, 0, width, 0, 0, width, height);
            writeFrame(argb);
            firstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Clears started before writing, so later frames are rejected even if the trailer write fails.
     * The stream is flushed but not closed; the caller owns it.
     */
    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        try {
            out.write(0x3b);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void writeScreenDescriptor() throws IOException {
        writeShort(width);
        writeShort(height);
        // no global colour table, 8 bits of colour resolution
        out.write(0x70);
        // Background colour index and pixel aspect ratio, both 0.
        out.write(0);
        out.write(0);
    }

    /**
     * Application extension: an 11-byte identifier, then a 3-byte sub-block holding 1 and the
     * little-endian repeat count, then a zero terminator.
     */
    private void writeLoopExtension() throws IOException {
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeFrame(int[] argb) throws IOException {
        boolean hasTransparency = false;
        for (int c : argb) {
            if ((c >>> 24) < 128) {
                hasTransparency = true;
                break;
            }
        }
        // One index is held back for transparency when it is needed, so palette plus transparent
        // entry never exceeds 256.
        int[] palette = buildPalette(argb, hasTransparency ? 255 : 256);
        int transparentIndex = hasTransparency ? palette.length : -1;
        int entries = palette.length + (hasTransparency ? 1 : 0);
        // Finds the smallest table size 2^bits that holds every entry, at least 2. For example,
        // 200 colours plus transparency gives 201 entries and bits 8; 3 entries give bits 2; a
        // single entry gives bits 1.
        int bits = 1;
        while ((1 << bits) < entries) {
            bits++;
        }
        byte[] indices = mapPixels(argb, palette, transparentIndex);

        // An explicit dispose code wins; otherwise frames with transparency restore to background
        // so earlier frames don't show through.
        int disposal = dispose >= 0 ? dispose : (hasTransparency ? 2 : 0);
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        // Packed field: disposal method in bits 2–4, transparency flag in bit 0.
        out.write(((disposal & 7) << 2) | (hasTransparency ? 1 : 0));
        writeShort(delay);
        out.write(hasTransparency ? transparentIndex : 0);
        out.write(0);

        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // 0x80 flags a local colour table; the low bits hold bits − 1, which declares 2^bits
        // entries.
        out.write(0x80 | (bits - 1));
        // Pads the table with black up to 2^bits entries. The transparent index sits at
        // palette.length, so its slot is one of the padded ones.
        for (int i = 0; i < (1 << bits); i++) {
            int c = i < palette.length ? palette[i] : 0;
            out.write((c >> 16) & 0xff);
            out.write((c >> 8) & 0xff);
            out.write(c & 0xff);
        }
        // GIF requires an LZW minimum code size of at least 2, even for 1-bit tables.
        writeLzw(indices, Math.max(2, bits));
    }

    /** RGB palette of the opaque pixels: the exact colours when there are few enough, else median cut. */
    private int[] buildPalette(int[] argb, int maxColors) {
        // Collects distinct opaque RGB values and stops as soon as there are more than maxColors.
        // The exact palette then follows the map's iteration order.
        HashMap<Integer, Boolean> distinct = new HashMap<>();
        for (int c : argb) {
            if ((c >>> 24) >= 128) {
                distinct.put(c & 0xffffff, Boolean.TRUE);
                if (distinct.size() > maxColors) {
                    break;
                }
            }
        }
        if (distinct.size() <= maxColors) {
            int[] exact = new int[distinct.size()];
            int i = 0;
            for (Integer c : distinct.keySet()) {
                exact[i++] = c;
            }
            return exact;
        }
        int n = 0;
        // The array is sized for every sampled position. For 25 pixels at quality 10, positions 0,
        // 10 and 20 are read and the array has 25/10 + 1 = 3 slots.
        int[] samples = new int[argb.length / quality + 1];
        for (int i = 0; i < argb.length; i += quality) {
            if ((argb[i] >>> 24) >= 128) {
                samples[n++] = argb[i] & 0xffffff;
            }
        }
        return medianCut(samples, n, maxColors);
    }

    /**
     * Each box is a [from, to) range of the samples array. Each round picks, among boxes with at
     * least 2 samples, the one with the widest single-channel spread. It sorts that box by the
     * channel and splits it at its middle index. Splitting stops at maxColors boxes, or when no
     * box has a spread above 0.
     */
    private static int[] medianCut(int[] samples, int n, int maxColors) {
        List<int[]> boxes = new ArrayList<>();
        boxes.add(new int[]{0, n});
        while (boxes.size() < maxColors) {
            int best = -1;
            int bestRange = 0;
            int bestChannel = 0;
            for (int b = 0; b < boxes.size(); b++) {
                int[] box = boxes.get(b);
                if (box[1] - box[0] < 2) {
                    continue;
                }
                int[] range = ranges(samples, box[0], box[1]);
                for (int ch = 0; ch < 3; ch++) {
                    if (range[ch] > bestRange) {
                        bestRange = range[ch];
                        best = b;
                        bestChannel = ch;
                    }
                }
            }
            if (best < 0) {
                break;
            }
            int[] box = boxes.get(best);
            int shift = 16 - 8 * bestChannel;
            for (int i = box[0]; i < box[1]; i++) {
                int v = (samples[i] >> shift) & 0xff;
                // Puts the channel value in the top byte as a temporary sort key. XOR 0x80 makes
                // signed int order follow 0–255: v = 0 becomes the most negative key and v = 255
                // the largest positive. Equal values are then ordered by the rest of the RGB.
                samples[i] = ((v ^ 0x80) << 24) | samples[i];
            }
            Arrays.sort(samples, box[0], box[1]);
            for (int i = box[0]; i < box[1]; i++) {
                // Removes the sort key again; later code relies on the top byte being 0.
                samples[i] &= 0xffffff;
            }
            // Splits at the middle index, so [0,7) becomes [0,3) and [3,7).
            int mid = (box[0] + box[1]) >>> 1;
            boxes.set(best, new int[]{box[0], mid});
            boxes.add(new int[]{mid, box[1]});
        }
        int[] palette = new int[boxes.size()];
        for (int b = 0; b < boxes.size(); b++) {
            int[] box = boxes.get(b);
            long r = 0;
            long g = 0;
            long bl = 0;
            // An empty box, possible when no sampled pixel was opaque, would divide by zero;
            // clamping to 1 turns it into black.
            int count = Math.max(1, box[1] - box[0]);
            for (int i = box[0]; i < box[1]; i++) {
                r += (samples[i] >> 16) & 0xff;
                g += (samples[i] >> 8) & 0xff;
                bl += samples[i] & 0xff;
            }
            // Each palette colour is the per-channel average of its box, truncated.
            palette[b] = (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (bl / count);
        }
        return palette;
    }

    /**
     * Returns max − min for red, green and blue, in that order.
     */
    private static int[] ranges(int[] samples, int from, int to) {
        int[] min = {255, 255, 255};
        int[] max = {0, 0, 0};
        for (int i = from; i < to; i++) {
            for (int ch = 0; ch < 3; ch++) {
                int v = (samples[i] >> (16 - 8 * ch)) & 0xff;
                min[ch] = Math.min(min[ch], v);
                max[ch] = Math.max(max[ch], v);
            }
        }
        return new int[]{max[0] - min[0], max[1] - min[1], max[2] - min[2]};
    }

    /**
     * Transparent pixels get transparentIndex; each opaque colour is matched once and cached,
     * since frames repeat colours. Indices up to 255 are stored as signed bytes and read back with
     * & 0xff.
     */
    private static byte[] mapPixels(int[] argb, int[] palette, int transparentIndex) {
        byte[] indices = new byte[argb.length];
        HashMap<Integer, Integer> nearest = new HashMap<>();
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            if ((c >>> 24) < 128) {
                indices[i] = (byte) transparentIndex;
                continue;
            }
            int rgb = c & 0xffffff;
            Integer index = nearest.get(rgb);
            if (index == null) {
                index = closest(palette, rgb);
                nearest.put(rgb, index);
            }
            indices[i] = (byte) (int) index;
        }
        return indices;
    }

    /**
     * Uses squared RGB distance, and ties keep the lower index. For (10,20,30) against black, the
     * distance is 100 + 400 + 900 = 1400.
     */
    private static int closest(int[] palette, int rgb) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            int dr = r - ((palette[i] >> 16) & 0xff);
            int dg = g - ((palette[i] >> 8) & 0xff);
            int db = b - (palette[i] & 0xff);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    /** GIF's variable-length LZW, written as data sub-blocks. */
    private void writeLzw(byte[] indices, int minCodeSize) throws IOException {
        // Table keys are prefixCode << 8 | nextIndex, which is unique because indices fit in 8
        // bits. With minCodeSize 8: clear is 256, end is 257, the first free code is 258, and
        // codes start 9 bits wide.
        out.write(minCodeSize);
        BitWriter bits = new BitWriter(out);
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        HashMap<Integer, Integer> table = new HashMap<>();
        int codeSize = minCodeSize + 1;
        int nextCode = end + 1;
        bits.write(clear, codeSize);
        // Relies on at least one pixel; a Bitmap's width and height are at least 1.
        int prefix = indices[0] & 0xff;
        for (int i = 1; i < indices.length; i++) {
            int k = indices[i] & 0xff;
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            if (code != null) {
                // The current string plus k is already in the table, so the match is extended
                // without output.
                prefix = code;
                continue;
            }
            // Emits the code for the longest known string before adding that string plus k.
            bits.write(prefix, codeSize);
            if (nextCode < MAX_CODES) {
                table.put(key, nextCode);
                // When the code just added equals 2^codeSize, later codes widen by one bit. For
                // example, adding 512 at width 9 switches to 10 bits. Widening stops at 12.
                if (nextCode == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
                nextCode++;
            } else {
                // Once 4096 codes are used, a clear code resets the table and width, and k starts
                // a new string.
                bits.write(clear, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                nextCode = end + 1;
            }
            prefix = k;
        }
        bits.write(prefix, codeSize);
        // the decoder adds one more entry on reading the last code and may widen the codes for it
        if (nextCode == (1 << codeSize) && codeSize < 12) {
            codeSize++;
        }
        // The end code, then a flush of the partial byte and the final sub-block, then the zero
        // block terminator.
        bits.write(end, codeSize);
        bits.flush();
        out.write(0);
    }

    /**
     * GIF stores 16-bit values little-endian.
     */
    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Writes one byte per char, which covers the ASCII signatures used here.
            out.write((byte) s.charAt(i));
        }
    }

    /** Packs codes least-significant bit first into sub-blocks of at most 255 bytes. */
    private static final class BitWriter {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockLength;
        /**
         * accumulator holds count pending bits, lowest first; they are not yet written as whole
         * bytes.
         */
        private int accumulator;
        private int count;

        BitWriter(OutputStream out) {
            this.out = out;
        }

        void write(int code, int size) throws IOException {
            // New code bits go above the pending ones. A 12-bit code plus at most 7 pending bits
            // fits easily in an int.
            accumulator |= code << count;
            count += size;
            while (count >= 8) {
                put(accumulator & 0xff);
                accumulator >>>= 8;
                count -= 8;
            }
        }

        void flush() throws IOException {
            // The last partial byte is padded with zero bits, then any short final sub-block is
            // written with its length byte.
            if (count > 0) {
                put(accumulator & 0xff);
                accumulator = 0;
                count = 0;
            }
            if (blockLength > 0) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
        }

        private void put(int b) throws IOException {
            block[blockLength++] = (byte) b;
            // A full 255-byte block is sent as a length byte followed by the data.
            if (blockLength == 255) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
        }
    }
}
