package app.export;

import com.calvenia.gifmake.ffmpeg.addmorepngBean;

import java.util.ArrayList;

import app.util.Logger;

/**
 * FFmpeg arguments for the live-photo video export: a cut of the source video, sped up or slowed down,
 * cropped and scaled, with the sticker images laid over it, encoded as H.264 with or without its sound.
 */
public class FfmpegArgsBuilder {

    /**
     * @param frameRate  output frames per second
     * @param startTime  start of the cut in seconds
     * @param duration   length of the cut in seconds
     * @param cropRect   {width, height, x, y} in source pixels, or null (any other length: no crop)
     * @param overlays   type 0: a still image over the whole frame; type 1: an animated sticker at its place
     * @param ptsFactor  presentation-time factor (2 = half speed); 0 or outside 0.25..4 keeps the speed
     * @param mute       true drops the sound
     * @param transition the transition index picked in the export dialog
     */
    public static String[] build(int frameRate, float startTime, float duration, float[] cropRect,
                                 ArrayList<addmorepngBean> overlays, String videoPath, String output,
                                 int inputWidth, int inputHeight, int outWidth, int outHeight,
                                 float ptsFactor, boolean mute, int transition) {
        boolean speed = ptsFactor != 0f && ptsFactor >= 0.25f && ptsFactor <= 4.0f;
        ArrayList<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.add("-ss");
        args.add(startTime + "");
        args.add("-t");
        args.add(duration + "");
        args.add("-i");
        args.add(videoPath);
        for (addmorepngBean overlay : overlays) {
            if (overlay.type != 0) {
                // animated stickers loop for the whole clip
                args.add("-ignore_loop");
                args.add("0");
            }
            args.add("-i");
            args.add(overlay.path);
        }

        StringBuilder chain = new StringBuilder("[0:v]");
        if (speed) {
            chain.append("setpts=").append(ptsFactor).append("*PTS,");
        }
        if (cropRect != null && cropRect.length == 4) {
            chain.append("crop=").append(cropRect[0]).append(':').append(cropRect[1])
                    .append(':').append(cropRect[2]).append(':').append(cropRect[3]).append(',');
        }
        chain.append("scale=").append(outWidth).append(':').append(outHeight);
        String last = "v0";
        chain.append('[').append(last).append(']');
        int i = 1;
        for (addmorepngBean overlay : overlays) {
            String layer = "s" + i;
            String out = i == overlays.size() ? "vout" : "v" + i;
            chain.append(";[").append(i).append(":v]scale=");
            if (overlay.type == 0) {
                chain.append(outWidth).append(':').append(outHeight);
            } else {
                chain.append((int) overlay.width_gif).append(':').append((int) overlay.height_gif);
            }
            chain.append('[').append(layer).append("];[").append(last).append("][").append(layer).append("]overlay=");
            if (overlay.type == 0) {
                chain.append("0:0");
            } else {
                chain.append(overlay.mtopx_gif).append(':').append(overlay.mtopy_gif).append(":shortest=1");
            }
            if (!(overlay.starttime == 0f && overlay.endtime == 0f)) {
                float factor = speed ? ptsFactor : 1f;
                chain.append(":enable='between(t,").append(overlay.starttime * factor).append(',')
                        .append(overlay.endtime * factor).append(")'");
            }
            chain.append('[').append(out).append(']');
            last = out;
            i++;
        }
        if (overlays.isEmpty()) {
            chain.append(";[v0]null[vout]");
        }
        args.add("-filter_complex");
        args.add(chain.toString());
        args.add("-map");
        args.add("[vout]");
        if (mute) {
            args.add("-an");
        } else {
            args.add("-map");
            args.add("0:a?");
            if (speed) {
                args.add("-filter:a");
                args.add(atempo(1f / ptsFactor));
            }
            args.add("-c:a");
            args.add("aac");
        }
        args.add("-c:v");
        args.add("libx264");
        args.add("-pix_fmt");
        args.add("yuv420p");
        args.add("-r");
        args.add(frameRate + "");
        // the output name has no extension
        args.add("-f");
        args.add("mp4");
        args.add(output);
        Logger.logDebug(args.toString());
        return args.toArray(new String[0]);
    }

    /** atempo takes 0.5..100 per filter, so slower tempos are chained. */
    private static String atempo(float tempo) {
        StringBuilder filter = new StringBuilder();
        while (tempo < 0.5f) {
            filter.append("atempo=0.5,");
            tempo /= 0.5f;
        }
        return filter.append("atempo=").append(tempo).toString();
    }
}
