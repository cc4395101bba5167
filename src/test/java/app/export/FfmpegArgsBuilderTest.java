/*
 * Makes source media with ffmpeg, runs the argument arrays from FfmpegArgsBuilder.build through
 * ffmpeg and checks the results with ffprobe: frame size, codecs and duration.
 */
package app.export;

import static org.junit.Assert.assertEquals;

import com.calvenia.gifmake.ffmpeg.addmorepngBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;

public class FfmpegArgsBuilderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every overlay has the same 20x16 size at position 10,8; only its type, file and time window
     * differ.
     */
    private static addmorepngBean overlay(int type, String path, float start, float end) {
        addmorepngBean bean = new addmorepngBean();
        bean.type = type;
        bean.path = path;
        bean.starttime = start;
        bean.endtime = end;
        bean.width_gif = 20;
        bean.height_gif = 16;
        bean.mtopx_gif = 10;
        bean.mtopy_gif = 8;
        return bean;
    }

    @Test
    public void liveClipIsCutCroppedScaledSpedAndMuted() throws Exception {
        File src = folder.newFile("src.mp4");
        assertEquals(0, Ffmpeg.run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=3",
                "-f", "lavfi", "-i", "sine=duration=3", "-shortest", "-pix_fmt", "yuv420p", "-c:a", "aac", src.getPath()));
        File still = new File(folder.getRoot(), "still.png");
        assertEquals(0, Ffmpeg.run("ffmpeg", "-f", "lavfi", "-i", "color=c=red:s=40x30", "-frames:v", "1", still.getPath()));
        File sticker = new File(folder.getRoot(), "sticker.gif");
        assertEquals(0, Ffmpeg.run("ffmpeg", "-f", "lavfi", "-i", "testsrc=size=32x32:rate=5:duration=0.6", sticker.getPath()));
        ArrayList<addmorepngBean> overlays = new ArrayList<>();
        // A type-0 still with a zero time window and a type-1 GIF from 0.2 to 0.8 seconds.
        overlays.add(overlay(0, still.getPath(), 0, 0));
        overlays.add(overlay(1, sticker.getPath(), 0.2f, 0.8f));

        // half speed: the one-second cut lasts two seconds, with its sound slowed down
        File slow = new File(folder.getRoot(), "slow");
        // Exit code 0 means ffmpeg accepted every argument the builder produced, including the
        // crop values and both overlays.
        assertEquals(0, Ffmpeg.run(FfmpegArgsBuilder.build(10, 0.5f, 1.0f, new float[]{120, 90, 10, 10}, overlays,
                src.getPath(), slow.getPath(), 160, 120, 80, 60, 2.0f, false, 0)));
        // With csv=p=0 each stream is one line: the first is the video at the 80x60 asked for, the
        // second the audio.
        assertEquals("80,60", Ffmpeg.probe(slow, "stream=width,height").split("\n")[0]);
        assertEquals("aac", Ffmpeg.probe(slow, "stream=codec_name").split("\n")[1]);
        assertEquals(2.0, Double.parseDouble(Ffmpeg.probe(slow, "format=duration")), 0.25);

        // no speed change and the sound switched off
        File mute = new File(folder.getRoot(), "mute");
        // A null crop and an empty overlay list are accepted too.
        assertEquals(0, Ffmpeg.run(FfmpegArgsBuilder.build(10, 0f, 1.0f, null, new ArrayList<>(),
                src.getPath(), mute.getPath(), 160, 120, 160, 120, 0f, true, 0)));
        // A single h264 line means the output has no audio stream left.
        assertEquals("h264", Ffmpeg.probe(mute, "stream=codec_name"));
        // Without the speed change the one-second cut keeps its length.
        assertEquals(1.0, Double.parseDouble(Ffmpeg.probe(mute, "format=duration")), 0.25);
    }
}
