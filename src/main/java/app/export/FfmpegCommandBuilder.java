/*
 * Assembles an ffmpeg argument array in one static call: leading options with the source width,
 * height and caller extras, one input entry per sticker, the optional main input, a single
 * filter-graph string, then output options ending with the output path. The graph grows in a
 * StringBuffer in fixed order: speed and crop on the main picture, a scale to origW by origH, a
 * scale per sticker, overlays that each stack on the previous result, an optional extra stage, and
 * a tail chosen by color mode. Integer labels link these stages, so pngList order fixes both input
 * order and overlay order.
 */
package app.export;

import android.content.Context;

import app.strings.StringDecryptor;
import app.util.Logger;

import com.calvenia.gifmake.ffmpeg.addmorepngBean;

import java.util.ArrayList;

/**
 * 构造 ffmpeg 命令数组，支持叠加 PNG、设定播放速度、四种颜色模式。
 */
public class FfmpegCommandBuilder {

    /**
     * @param ctx              上下文（未使用）
     * @param inputGif         输入文件，可为 null 或空
     * @param mode             颜色模式，CUSTOM 时截掉过滤器链末尾的输出标签
     * @param delay            写入命令的整数参数
     * @param originW          写入命令的宽度参数
     * @param originH          写入命令的高度参数
     * @param crop             裁剪参数，null 或长度不为 4 表示不裁剪
     * @param pngList          叠加贴纸列表
     * @param customArgs       附加参数
     * @param output           输出文件
     * @param quality_GiftoMp4 贴纸缩放宽度 (type == 0)
     * @param quality_Mp4toGif 贴纸缩放高度 (type == 0)
     * @param origW            输出宽度
     * @param origH            输出高度
     * @param atOriginSize     是否追加额外过滤器
     * @param speedFactor      播放速度 0.25~4.0，超出范围不调速
     * @param q                未使用
     */
    public static String[] buildCommand(Context ctx,
                                        String inputGif,
                                        GifConverter.ColorMode mode,
                                        int delay,
                                        float originW,
                                        float originH,
                                        float[] crop,
                                        ArrayList<addmorepngBean> pngList,
                                        String customArgs,
                                        String output,
                                        int quality_GiftoMp4,
                                        int quality_Mp4toGif,
                                        int origW,
                                        int origH,
                                        boolean atOriginSize,
                                        float speedFactor,
                                        int q) {
        // Null and the empty string both count as no main input; then the input entry is skipped
        // and step 9 uses its input-less tails.
        boolean hasInput = inputGif != null && !inputGif.equals("");
        ArrayList<String> args = new ArrayList<>();

        // 1. 基本参数
        args.add(StringDecryptor.decrypt("", ""));
        args.add(StringDecryptor.decrypt("", ""));
        // Width and height are floats, so concatenation writes them with a decimal part, e.g. 480f
        // becomes "480.0".
        args.add(originW + "");  // 宽度
        args.add(StringDecryptor.decrypt("", ""));
        args.add(originH + "");  // 高度
        args.add(StringDecryptor.decrypt("", ""));
        // customArgs goes in as one single element even if it contains spaces; a null value is
        // added as a null element rather than skipped.
        args.add(customArgs);

        // 2. 向命令行添加贴纸文件
        for (addmorepngBean pic : pngList) {
            // pngList must be non-null; type 0 stickers add one leading option before the path,
            // other types three, and this same order is reused when the filter stages are labelled
            // below.
            if (pic.type == 0) {
                args.add(StringDecryptor.decrypt("", ""));
                args.add(pic.path);  // 贴纸文件路径
            } else {
                args.add(StringDecryptor.decrypt("", ""));
                args.add(StringDecryptor.decrypt("", ""));
                args.add(StringDecryptor.decrypt("", ""));
                args.add(pic.path);  // 贴纸文件路径
            }
        }

        // 3. 向命令行添加输入文件
        if (hasInput) {
            // The main input comes after every sticker input, so its position in the input list
            // depends on how many stickers precede it.
            args.add(StringDecryptor.decrypt("", ""));
            args.add(inputGif);  // 输入文件路径
        }

        // 4. 构建过滤器链
        args.add(StringDecryptor.decrypt("", ""));

        // 初始化过滤器链
        StringBuffer filterChain = new StringBuffer();
        StringBuffer stickerFilters = new StringBuffer();
        // For type 0 stickers the two quality parameters serve as the scale width and height;
        // widened to float, they print with a decimal part.
        float target_w = quality_GiftoMp4;
        float target_h = quality_Mp4toGif;

        // 5. 添加速度过滤器
        String speedFilter = "";
        // Speed applies only from 0.25 to 4.0 inclusive: 2.0 yields a speed filter, while 0, 0.1
        // or 5.0 leave speedFilter empty, and that emptiness later decides whether sticker times
        // are scaled.
        if (speedFactor != 0 && speedFactor >= 0.25 && speedFactor <= 4.0f) {
            // The speed text is spliced into the main-picture stage in both crop branches, ahead
            // of the crop values when cropping is on.
            speedFilter = StringDecryptor.decrypt("", "") + speedFactor + StringDecryptor.decrypt("", "");
        }

        // 6. 添加裁剪过滤器
        if (crop == null || crop.length != 4) {
            // 裁剪参数无效或未设置时不裁剪
            filterChain.append(StringDecryptor.decrypt("", "") + speedFilter);
        } else {
            // 根据裁剪参数创建裁剪过滤器
            filterChain.append(StringDecryptor.decrypt("", "")
                    + speedFilter
                    + StringDecryptor.decrypt("", "")
                    + crop[0] + StringDecryptor.decrypt("", "")
                    + crop[1] + StringDecryptor.decrypt("", "")
                    + crop[2] + StringDecryptor.decrypt("", "")
                    + crop[3] + StringDecryptor.decrypt("", ""));
        }
        // 设置输出大小
        filterChain.append(StringDecryptor.decrypt("", "") + origW + StringDecryptor.decrypt("", "") + origH
                + StringDecryptor.decrypt("", ""));

        // 7. 添加贴纸过滤器
        String filterPrefix = StringDecryptor.decrypt("", "");
        // stickerOutIndex numbers sticker stages from 1; after the loop it equals the sticker
        // count plus one, e.g. 3 for two stickers and 1 for none, and that value labels the output
        // in step 9.
        int stickerOutIndex = 1;
        if (pngList.size() > 0) {
            for (addmorepngBean pic : pngList) {
                if (pic.type == 0) {
                    // Type 0 stickers scale to target_w by target_h; other types use their own
                    // width_gif and height_gif, and each stage is tagged with the sticker's index.
                    filterChain.append(StringDecryptor.decrypt("", "") + stickerOutIndex + StringDecryptor.decrypt("", "")
                            + target_w + StringDecryptor.decrypt("", "") + target_h
                            + StringDecryptor.decrypt("", "") + stickerOutIndex + StringDecryptor.decrypt("", ""));
                } else {
                    filterChain.append(StringDecryptor.decrypt("", "") + stickerOutIndex + StringDecryptor.decrypt("", "")
                            + pic.width_gif + StringDecryptor.decrypt("", "") + pic.height_gif
                            + StringDecryptor.decrypt("", "") + stickerOutIndex + StringDecryptor.decrypt("", ""));
                }

                // 第一个贴纸接在主画面上，之后的接在上一个贴纸的输出上
                String nextInput = filterPrefix;
                // The first overlay reads from filterPrefix, the main-picture label; each later
                // one reads the label of the previous index, e.g. the third sticker reads from
                // index 2.
                if (stickerOutIndex > 1) {
                    nextInput = StringDecryptor.decrypt("", "") + (stickerOutIndex - 1)
                            + StringDecryptor.decrypt("", "");
                }
                if (pic.type == 0) {
                    // Start and end both zero mean no time bounds are written; any other pair
                    // writes bounds. Type 0 leaves its position slots as empty strings, while
                    // other types write mtopx_gif and mtopy_gif.
                    if (pic.starttime == 0 && pic.endtime == 0) {
                        // 开始时间和结束时间都为0时不带时间参数
                        stickerFilters.append(nextInput + StringDecryptor.decrypt("", "")
                                + stickerOutIndex + StringDecryptor.decrypt("", "")
                                + "" + StringDecryptor.decrypt("", "")
                                + "" + StringDecryptor.decrypt("", "") + stickerOutIndex + StringDecryptor.decrypt("", ""));
                    } else {
                        // 调速时时间按速度换算
                        if (!speedFilter.equals("")) {
                            // The bounds are multiplied by speedFactor: start 1 and end 3 at
                            // factor 2.0 become 2.0 and 6.0.
                            stickerFilters.append(nextInput + StringDecryptor.decrypt("", "")
                                    + stickerOutIndex + StringDecryptor.decrypt("", "")
                                    + (pic.starttime * speedFactor) + StringDecryptor.decrypt("", "") + (pic.endtime * speedFactor)
                                    + StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "")
                                    + "" + StringDecryptor.decrypt("", "") + stickerOutIndex + StringDecryptor.decrypt("", ""));
                        } else {
                            // Without an active speed filter the stored times are written
                            // unchanged.
                            stickerFilters.append(nextInput + StringDecryptor.decrypt("", "")
                                    + stickerOutIndex + StringDecryptor.decrypt("", "")
                                    + (pic.starttime) + StringDecryptor.decrypt("", "") + (pic.endtime)
                                    + StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "")
                                    + "" + StringDecryptor.decrypt("", "") + stickerOutIndex + StringDecryptor.decrypt("", ""));
                        }
                    }
                } else {
                    if (pic.starttime == 0 && pic.endtime == 0) {
                        // 开始时间和结束时间都为0时不带时间参数，使用像素坐标
                        stickerFilters.append(nextInput + StringDecryptor.decrypt("", "")
                                + stickerOutIndex + StringDecryptor.decrypt("", "")
                                + pic.mtopx_gif + StringDecryptor.decrypt("", "") + pic.mtopy_gif + StringDecryptor.decrypt("", "") + stickerOutIndex
                                + StringDecryptor.decrypt("", ""));
                    } else {
                        // 带时间参数，使用像素坐标；调速时时间按速度换算
                        if (!speedFilter.equals("")) {
                            // Same time scaling as for type 0, but the bounds are followed by the
                            // sticker's pixel position.
                            stickerFilters.append(nextInput + StringDecryptor.decrypt("", "")
                                    + stickerOutIndex + StringDecryptor.decrypt("", "")
                                    + (pic.starttime * speedFactor) + StringDecryptor.decrypt("", "") + (pic.endtime * speedFactor)
                                    + StringDecryptor.decrypt("", "") + pic.mtopx_gif + StringDecryptor.decrypt("", "") + pic.mtopy_gif + StringDecryptor.decrypt("", "")
                                    + stickerOutIndex + StringDecryptor.decrypt("", ""));
                        } else {
                            stickerFilters.append(nextInput + StringDecryptor.decrypt("", "")
                                    + stickerOutIndex + StringDecryptor.decrypt("", "")
                                    + (pic.starttime) + StringDecryptor.decrypt("", "") + (pic.endtime)
                                    + StringDecryptor.decrypt("", "") + pic.mtopx_gif + StringDecryptor.decrypt("", "") + pic.mtopy_gif + StringDecryptor.decrypt("", "")
                                    + stickerOutIndex + StringDecryptor.decrypt("", ""));
                        }
                    }
                }
                // Incremented once per sticker whether or not it is timed, so the labels stay
                // consecutive.
                stickerOutIndex++;
            }
            // Every overlay stage lands after all the sticker scale stages, because the overlays
            // were collected separately in stickerFilters.
            filterChain.append(stickerFilters.toString());
            // The prefix now names the last overlay's label, whose index equals the sticker count,
            // so later stages continue from the fully composited picture.
            filterPrefix = StringDecryptor.decrypt("", "")
                    + (stickerOutIndex - 1) + StringDecryptor.decrypt("", "");
        }

        // 8. 额外过滤器
        if (atOriginSize) {
            // The extra stage reads from the current prefix, either the main picture or the last
            // overlay, and filterPrefix is then reset to a fixed label for the tail.
            filterChain.append(filterPrefix + StringDecryptor.decrypt("", ""));
            filterPrefix = StringDecryptor.decrypt("", "");
        }

        // 9. 根据颜色模式和是否有输入文件添加最终过滤器
        String lastOut;
        // mode must not be null, since a switch on a null enum throws NullPointerException. With a
        // main input, DEFAULT, PERFORMANCE and QUALITY each append a tail carrying a label
        // numbered stickerOutIndex, then add the whole graph as one argument.
        if (hasInput) {
            switch (mode) {
                case DEFAULT:
                    lastOut = StringDecryptor.decrypt("", "") + stickerOutIndex + StringDecryptor.decrypt("", "");
                    filterChain.append(filterPrefix + lastOut);
                    args.add(filterChain.toString());
                    break;
                case PERFORMANCE:
                    lastOut = StringDecryptor.decrypt("", "") + stickerOutIndex
                            + StringDecryptor.decrypt("", "");
                    filterChain.append(filterPrefix + lastOut);
                    args.add(filterChain.toString());
                    break;
                case QUALITY:
                    lastOut = StringDecryptor.decrypt("", "") + stickerOutIndex
                            + StringDecryptor.decrypt("", "");
                    filterChain.append(filterPrefix + lastOut);
                    args.add(filterChain.toString());
                    break;
                // CUSTOM appends no tail and trims fixed lengths instead: 7 characters when the
                // first or third whole-prefix check matches, and for the substring check 7, or 8
                // once stickerOutIndex reaches 11 and the last index (10 or more) has two digits.
                // If no check matches, no graph argument follows the filter option.
                case CUSTOM:
                    if (filterPrefix.equals(StringDecryptor.decrypt("", ""))) {
                        // delete returns the same buffer, so the trimmed text is exactly what gets
                        // added.
                        String removeOutFilter = filterChain.delete(filterChain.length() - 7, filterChain.length()).toString();
                        args.add(removeOutFilter);
                    } else if (filterPrefix.indexOf(StringDecryptor.decrypt("", "")) != -1) {
                        if (stickerOutIndex >= 11) {
                            String removeOutFilter = filterChain.delete(filterChain.length() - 8, filterChain.length()).toString();
                            args.add(removeOutFilter);
                        } else {
                            String removeOutFilter = filterChain.delete(filterChain.length() - 7, filterChain.length()).toString();
                            args.add(removeOutFilter);
                        }
                    } else if (filterPrefix.equals(StringDecryptor.decrypt("", ""))) {
                        String removeOutFilter = filterChain.delete(filterChain.length() - 7, filterChain.length()).toString();
                        args.add(removeOutFilter);
                    }
                    break;
            }
        } else {
            // Without a main input the three ordinary modes append a tail that carries no index,
            // so stickerOutIndex does not appear in it.
            switch (mode) {
                case DEFAULT:
                    args.add(filterChain.append(filterPrefix + StringDecryptor.decrypt("", "")).toString());
                    break;
                case PERFORMANCE:
                    args.add(filterChain.append(filterPrefix + StringDecryptor.decrypt("", "")).toString());
                    break;
                case QUALITY:
                    args.add(filterChain.append(filterPrefix + StringDecryptor.decrypt("", "")).toString());
                    break;
                // CUSTOM trims exactly as in the branch with a main input.
                case CUSTOM:
                    if (filterPrefix.equals(StringDecryptor.decrypt("", ""))) {
                        String removeOutFilter = filterChain.delete(filterChain.length() - 7, filterChain.length()).toString();
                        args.add(removeOutFilter);
                    } else if (filterPrefix.indexOf(StringDecryptor.decrypt("", "")) != -1) {
                        if (stickerOutIndex >= 11) {
                            String removeOutFilter = filterChain.delete(filterChain.length() - 8, filterChain.length()).toString();
                            args.add(removeOutFilter);
                        } else {
                            String removeOutFilter = filterChain.delete(filterChain.length() - 7, filterChain.length()).toString();
                            args.add(removeOutFilter);
                        }
                    } else if (filterPrefix.equals(StringDecryptor.decrypt("", ""))) {
                        String removeOutFilter = filterChain.delete(filterChain.length() - 7, filterChain.length()).toString();
                        args.add(removeOutFilter);
                    }
                    break;
            }
        }

        // 10. 设置输出参数
        args.add(StringDecryptor.decrypt("", ""));
        // delay is written as a plain integer; the output size below joins origW and origH, the
        // same values used by the scale stage in step 6.
        args.add(delay + "");
        args.add(StringDecryptor.decrypt("", ""));
        args.add(StringDecryptor.decrypt("", ""));
        args.add(StringDecryptor.decrypt("", ""));
        args.add(origW + StringDecryptor.decrypt("", "") + origH);  // 输出尺寸
        args.add(StringDecryptor.decrypt("", ""));
        // output is always the last element, so any further option must be added before this line.
        args.add(output);  // 输出文件

        // 构建最终命令数组
        String[] commands = new String[args.size()];
        // Copies the list in order into an array of the same length.
        for (int i = 0; i < args.size(); i++) {
            commands[i] = args.get(i);
        }

        // 记录构建的命令
        Logger.logDebug(StringDecryptor.decrypt("", "") + args.toString());
        // The log shows the list's toString form, with elements bracketed and comma-separated.
        return commands;
    }
}
