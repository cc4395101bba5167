/*
 * Checks GifConverter's frame-limit test and that every ColorMode's filter text is accepted by
 * ffmpeg, used alone and chained after a scale with either an in-graph or a separately made
 * palette.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class GifConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void frameCountAtTheLimitIsWithinIt() {
        // callers pass the frame count minus their limit (e.g. frames - 30)
        assertTrue(GifConverter.isWithinLimit(30 - 30));
        // Below the limit is within too; one frame over is not.
        assertTrue(GifConverter.isWithinLimit(12 - 30));
        assertFalse(GifConverter.isWithinLimit(31 - 30));
    }

    @Test
    public void everyModeGivesPaletteFiltersFfmpegRuns() throws Exception {
        File src = folder.newFile("src.mp4");
        assertEquals(0, Ffmpeg.run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=1",
                "-pix_fmt", "yuv420p", src.getPath()));
        File palette = new File(folder.getRoot(), "palette.png");
        // A palette image made from the same clip, fed as the second input for the external case.
        assertEquals(0, Ffmpeg.run("ffmpeg", "-i", src.getPath(), "-vf", "palettegen", palette.getPath()));

        for (GifConverter.ColorMode mode : GifConverter.ColorMode.values()) {
            File whole = new File(folder.getRoot(), mode + "-whole.gif");
            // toArgument is given to -vf as a complete filter chain on its own.
            assertEquals(mode.name(), 0, Ffmpeg.run("ffmpeg", "-i", src.getPath(), "-vf",
                    GifConverter.toArgument(mode), whole.getPath()));

            File inline = new File(folder.getRoot(), mode + "-inline.gif");
            // The inline case passes no palette label and true; the external case passes [1:v],
            // the palette file, and false.
            assertEquals(mode.name(), 0, Ffmpeg.run("ffmpeg", "-i", src.getPath(), "-filter_complex",
                    "[0:v]scale=32:24" + GifConverter.buildPaletteFilter(mode, "", true), inline.getPath()));

            File external = new File(folder.getRoot(), mode + "-external.gif");
            assertEquals(mode.name(), 0, Ffmpeg.run("ffmpeg", "-i", src.getPath(), "-i", palette.getPath(),
                    "-filter_complex", "[0:v]scale=32:24" + GifConverter.buildPaletteFilter(mode, "[1:v]", false),
                    external.getPath()));

            // Only the chained outputs are probed: 32,24 shows the scale placed before the palette
            // filter carried through.
            for (File gif : new File[]{inline, external}) {
                assertEquals(mode + " " + gif.getName(), "32,24", Ffmpeg.probe(gif, "stream=width,height"));
            }
        }
    }
}
