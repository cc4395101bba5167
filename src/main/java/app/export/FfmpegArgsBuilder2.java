/*
 * Builds the argument array for one FFmpeg run that turns a time slice of a video, plus any number
 * of image overlays and an optional palette, into an output of a chosen size and frame rate. A
 * single static method first appends fixed tokens with the start time, duration and video path,
 * then one input per overlay, then the palette input. It then adds one filter string assembled in
 * two buffers. The first buffer holds frame rate, an optional banner-time part, optional crop,
 * main scaling and per-overlay scaling; the second holds the overlay chain and is appended after
 * the loop. Output options and the output path close the list.
 */
package app.export;

import app.strings.StringDecryptor;
import app.util.Logger;
import com.calvenia.gifmake.ffmpeg.addmorepngBean;

import java.util.ArrayList;

public class FfmpegArgsBuilder2 {

    /**
     * Expects data to be non-null, since it is iterated directly, and colorMode to be non-null for
     * the switches below; cropRect is only used when it has exactly four entries.
     */
    public static String[] buildArgs(int frameRate, float startTime, float duration, float[] cropRect, ArrayList<addmorepngBean> data, String videoPath, String output, int inputWidth, int inputHeight, int oWidth, int oHeight, boolean isbanner, float bannerTime, GifConverter.ColorMode colorMode, String palettePath) {
        // The palette counts only for a non-null, non-empty path; the same flag later adds its
        // input and selects the palette branch of the filter tail.
        boolean usePalette = palettePath != null && !palettePath.equals("");
        ArrayList<String> args = new ArrayList<>();
        args.add(StringDecryptor.decrypt("", ""));
        args.add(StringDecryptor.decrypt("", ""));
        args.add(startTime + "");
        args.add(StringDecryptor.decrypt("", ""));
        args.add(duration + "");
        args.add(StringDecryptor.decrypt("", ""));
        args.add(videoPath);
        // Inputs are added in the order video, then each overlay, so overlay k in the list becomes
        // input number k; type 0 overlays take one leading token, other types take three.
        for (addmorepngBean addmorepngBean : data) {
            if (addmorepngBean.type == 0) {
                args.add(StringDecryptor.decrypt("", ""));
                args.add(addmorepngBean.path);
            } else {
                args.add(StringDecryptor.decrypt("", ""));
                args.add(StringDecryptor.decrypt("", ""));
                args.add(StringDecryptor.decrypt("", ""));
                args.add(addmorepngBean.path);
            }
        }
        // Added after every overlay, so the palette is input number data.size() + 1, which equals
        // i once the overlay loop below finishes.
        if (usePalette) {
            args.add(StringDecryptor.decrypt("", ""));
            args.add(palettePath);
        }
        args.add(StringDecryptor.decrypt("", ""));
        // stringBuffer_1 collects the whole filter string; stringBuffer collects only the overlay
        // chain, so the chain lands after all per-overlay scaling segments.
        StringBuffer stringBuffer_1 = new StringBuffer();
        StringBuffer stringBuffer = new StringBuffer();
        String str = "";
        // str stays empty unless bannerTime lies in 0.25 to 4.0; when set it always contains the
        // number, so a non-empty str later means overlay times are multiplied by bannerTime.
        if (bannerTime != 0.0f && bannerTime >= 0.25 && bannerTime <= 4.0f) {
            str = StringDecryptor.decrypt("", "") + bannerTime + StringDecryptor.decrypt("", "");
        }
        // Crop values are written in array order 0 to 3 only when exactly four are given;
        // otherwise the segment holds just the frame rate and the banner part.
        if (cropRect == null || cropRect.length != 4) {
            stringBuffer_1.append(StringDecryptor.decrypt("", "") + frameRate + str);
        } else {
            stringBuffer_1.append(StringDecryptor.decrypt("", "") + frameRate + str + StringDecryptor.decrypt("", "") + cropRect[0] + StringDecryptor.decrypt("", "") + cropRect[1] + StringDecryptor.decrypt("", "") + cropRect[2] + StringDecryptor.decrypt("", "") + cropRect[3]);
        }
        // Scales the main stream to oWidth by oHeight before any overlay segment.
        stringBuffer_1.append(StringDecryptor.decrypt("", "") + oWidth + StringDecryptor.decrypt("", "") + oHeight + StringDecryptor.decrypt("", ""));
        String last = StringDecryptor.decrypt("", "");
        // Overlay counter starting at 1 to match the input numbering; after the loop it is
        // data.size() + 1, and it stays 1 when data is empty.
        int i = 1;
        if (data.size() > 0) {
            for (addmorepngBean addmorepngBean : data) {
                if (addmorepngBean.type == 0) {
                    // Type 0 overlays are scaled to the full output size; other types use their
                    // own width_gif and height_gif. Each scaled result is labeled with i.
                    stringBuffer_1.append(StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "") + oWidth + StringDecryptor.decrypt("", "") + oHeight + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", ""));
                } else {
                    stringBuffer_1.append(StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "") + addmorepngBean.width_gif + StringDecryptor.decrypt("", "") + addmorepngBean.height_gif + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", ""));
                }
                // The first overlay is laid over the starting label held in last; every later one
                // takes the result labeled i - 1, so the overlays form one chain.
                String string_1 = last;
                if (i > 1) {
                    string_1 = StringDecryptor.decrypt("", "") + (i - 1) + StringDecryptor.decrypt("", "");
                }

                if (addmorepngBean.type == 0) {
                    // When both times are 0 no timing values are written. With a banner, starttime
                    // 1.0, endtime 3.0 and bannerTime 0.5 are written as 0.5 and 1.5.
                    if (0.0f == addmorepngBean.starttime && addmorepngBean.endtime == 0.0f) {
                        stringBuffer.append(string_1 + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", ""));

                    } else if (!str.equals("")) {
                        stringBuffer.append(string_1 + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "") + addmorepngBean.starttime * bannerTime + StringDecryptor.decrypt("", "") + addmorepngBean.endtime * bannerTime + StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", ""));
                    } else {
                        stringBuffer.append(string_1 + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "") + addmorepngBean.starttime + StringDecryptor.decrypt("", "") + addmorepngBean.endtime + StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", ""));
                    }
                } else if (0.0f == addmorepngBean.starttime && addmorepngBean.endtime == 0.0f) {
                    // Non-type-0 overlays are also placed at mtopx_gif and mtopy_gif; the same
                    // three timing cases apply as for type 0.
                    stringBuffer.append(string_1 + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "") + addmorepngBean.mtopx_gif + StringDecryptor.decrypt("", "") + addmorepngBean.mtopy_gif + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", ""));
                } else if (!str.equals("")) {
                    stringBuffer.append(string_1 + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "") + addmorepngBean.starttime * bannerTime + StringDecryptor.decrypt("", "") + addmorepngBean.endtime * bannerTime + StringDecryptor.decrypt("", "") + addmorepngBean.mtopx_gif + StringDecryptor.decrypt("", "") + addmorepngBean.mtopy_gif + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", ""));
                } else {
                    stringBuffer.append(string_1 + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "") + addmorepngBean.starttime + StringDecryptor.decrypt("", "") + addmorepngBean.endtime + StringDecryptor.decrypt("", "") + addmorepngBean.mtopx_gif + StringDecryptor.decrypt("", "") + addmorepngBean.mtopy_gif + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", ""));
                }
                i++;
            }

            stringBuffer_1.append(stringBuffer.toString());
            // After the loop last names the final overlay result, label i - 1, so the tail of the
            // filter continues from it.
            last = StringDecryptor.decrypt("", "") + (i - 1) + StringDecryptor.decrypt("", "");
        }
        // A banner appends one more step after the current result and replaces last with a new
        // label for the tail.
        if (isbanner) {
            stringBuffer_1.append(last + StringDecryptor.decrypt("", ""));
            last = StringDecryptor.decrypt("", "");
        }
        if (usePalette) {

            // The three preset modes differ only in their fixed tail text; each feeds input i, the
            // palette, into the tail and adds the finished filter string to args.
            switch (colorMode) {
                case DEFAULT:
                    String string_2 = StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "");
                    stringBuffer_1.append(last + string_2);
                    args.add(stringBuffer_1.toString());
                    break;

                case PERFORMANCE:
                    String string_4 = StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "");
                    stringBuffer_1.append(last + string_4);
                    args.add(stringBuffer_1.toString());
                    break;

                case QUALITY:
                    String string_3 = StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "");
                    stringBuffer_1.append(last + string_3);
                    args.add(stringBuffer_1.toString());
                    break;

                case CUSTOM:
                    // CUSTOM appends no tail and instead trims trailing characters from the filter
                    // string. The cut is one character longer when i is 11 or more, that is when i
                    // - 1 has two digits. If none of the three tests match, no filter string is
                    // added to args.
                    if (last.equals(StringDecryptor.decrypt("", ""))) {
                        stringBuffer_1.delete(stringBuffer_1.length() - 7, stringBuffer_1.length());
                        args.add(stringBuffer_1.toString());
                    } else if (last.indexOf(StringDecryptor.decrypt("", "")) != -1) {
                        if (i >= 11) {
                            stringBuffer_1.delete(stringBuffer_1.length() - 8, stringBuffer_1.length());
                            args.add(stringBuffer_1.toString());
                        } else {
                            stringBuffer_1.delete(stringBuffer_1.length() - 7, stringBuffer_1.length());
                            args.add(stringBuffer_1.toString());
                        }

                    } else if (last.equals(StringDecryptor.decrypt("", ""))) {
                        stringBuffer_1.delete(stringBuffer_1.length() - 7, stringBuffer_1.length());
                        args.add(stringBuffer_1.toString());
                    }
                    break;
            }
        } else {
            // Without a palette each preset mode appends its own fixed tail after last; CUSTOM
            // trims exactly as in the palette branch.
            switch (colorMode) {
                case DEFAULT:
                    stringBuffer_1.append(last + StringDecryptor.decrypt("", ""));
                    args.add(stringBuffer_1.toString());
                    break;
                case PERFORMANCE:
                    stringBuffer_1.append(last + StringDecryptor.decrypt("", ""));
                    args.add(stringBuffer_1.toString());
                    break;
                case QUALITY:
                    stringBuffer_1.append(last + StringDecryptor.decrypt("", ""));
                    args.add(stringBuffer_1.toString());
                    break;
                case CUSTOM:
                    if (last.equals(StringDecryptor.decrypt("", ""))) {
                        stringBuffer_1.delete(stringBuffer_1.length() - 7, stringBuffer_1.length());
                        args.add(stringBuffer_1.toString());
                    } else if (last.indexOf(StringDecryptor.decrypt("", "")) != -1) {
                        if (i >= 11) {
                            stringBuffer_1.delete(stringBuffer_1.length() - 8, stringBuffer_1.length());
                            args.add(stringBuffer_1.toString());
                        } else {
                            stringBuffer_1.delete(stringBuffer_1.length() - 7, stringBuffer_1.length());
                            args.add(stringBuffer_1.toString());
                        }

                    } else if (last.equals(StringDecryptor.decrypt("", ""))) {
                        stringBuffer_1.delete(stringBuffer_1.length() - 7, stringBuffer_1.length());
                        args.add(stringBuffer_1.toString());
                    }
                    break;
            }
        }
        // Trailing options carry the frame rate, then the output size built from oWidth and
        // oHeight joined by a fixed separator.
        args.add(StringDecryptor.decrypt("", ""));
        args.add(StringDecryptor.decrypt("", ""));
        args.add(StringDecryptor.decrypt("", ""));
        args.add(frameRate + "");
        args.add(StringDecryptor.decrypt("", ""));
        args.add(oWidth + StringDecryptor.decrypt("", "") + oHeight);

        // Duration is repeated as an output option only when bannerTime is at most 1.0, which
        // includes 0 and values outside the banner range.
        if (!(bannerTime > 1.0f)) {
            args.add(StringDecryptor.decrypt("", ""));
            args.add(duration + "");
        }
        args.add(output);
        // Copies the list into a plain array in the same order.
        String[] data1 = new String[args.size()];
        for (int j = 0; j < args.size(); j++) {
            data1[j] = args.get(j);
        }
        Logger.logDebug(StringDecryptor.decrypt("", "") + args.toString());
        return data1;
    }
}
