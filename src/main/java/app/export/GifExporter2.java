/*
 * Exports a trimmed video segment as a GIF with its overlays drawn on top, and returns whether
 * FFmpeg exited with code 0. Each sticker view is snapshotted to a PNG, and these PNGs are
 * collected with the image stickers and an optional page watermark into one ordered list of
 * addmorepngBean layers. A readable video path is then resolved, and FfmpegArgsBuilder2 turns the
 * settings and layers into arguments that FFmpegKit.runthree executes. Progress and results are
 * reported to mainhandler as messages 119, 118 and 17. The finally block always runs the cleanup
 * and sends 544 to the inherited doneHandler; the inherited tempOutput flag decides whether the
 * GIF is kept.
 */
package app.export;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import codepig.ffmpegcldemo.FFmpegKit;

import com.lannetro.fonttext.TextStickerView;
import com.calvenia.gifmake.activity.imagelookactivity;
import com.calvenia.gifmake.bean.Video_to_GIF_Bean;
import com.calvenia.gifmake.common.WatermarkDrawer;
import com.calvenia.gifmake.ffmpeg.addmorepngBean;
import com.calvenia.gifmake.videoedit.fx_newVideoEditActivity;
import com.syderia.stickerview.BubbleTextView;
import com.syderia.stickerview.StickerBubbleModel;
import com.syderia.stickerview.StickerView;
import com.syderia.stickerview.StickerViewNoEidt;

import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * GIF 导出：把贴纸截图、图片贴纸和页面水印叠加到视频片段上，用 FFmpeg 生成 GIF。
 */
public class GifExporter2 extends BaseExportTask {

    /**
     * Supplies the view snapshots, the content resolver, the watermark drawing and the media
     * saving, and its concrete type chooses how the video path is resolved.
     */
    Activity activity;

    public GifExporter2(Activity activity) {
        this.activity = activity;
    }

    /**
     * 执行 GIF 导出。
     * <p>
     * 步骤：
     * <ol>
     *   <li>把所有贴纸截成 PNG 落盘，组装图层列表</li>
     *   <li>加入图片贴纸，再拼上页面水印</li>
     *   <li>解析视频路径，拼参数后调用 FFmpeg</li>
     *   <li>清理临时文件</li>
     * </ol>
     *
     * @return 导出成功返回 true
     */
    public boolean exportGif(Handler mainhandler, Video_to_GIF_Bean video_to_gif_bean,
                             int out_s_w_h, int outfps,
                             GifConverter.ColorMode colorMode,
                             boolean  dither_

    ) {
        // These are the even output dimensions from FfmpegRunner.evenDimensions; they scale the
        // image-sticker geometry and size the watermark.
        int frlayout_W_s, frlayout_H_s;
        String newgifpath;

        ViewSnapshot viewSnapshot = new ViewSnapshot(
                video_to_gif_bean.frlayout , activity);
        long now=System.currentTimeMillis();
        // The addition now+1 is numeric before the concatenation, so now=1000 gives the name
        // "1001" followed by outputName.
        newgifpath = StoragePaths.resolveGifFile(now+1+ StoragePaths.outputName);
        Bitmap bitmap;

        // Starts at the number of sticker views and counts down to report the remaining snapshots.
        int bitmapcount = 0;
        // This is the layer index shared by all overlays. With 2 sticker views the snapshots get 0
        // and 1, every image sticker gets 2, and the watermark gets 3.
        int viewCount = 0;

        Paint bitmappaint;
        String pngfile;

        ArrayList<addmorepngBean> videotogifs = new ArrayList<>();
        //预览布局的宽高
        int w = video_to_gif_bean.frlayout.getWidth();
        int h = video_to_gif_bean.frlayout.getHeight();
        // Collects the temp PNG paths. Cleanup deletes only the parent directory of the first
        // entry.
        ArrayList<String> del_path = new ArrayList<>();
        if (video_to_gif_bean.StickerBubbletexts != null) {
            bitmapcount = video_to_gif_bean.StickerBubbletexts.size();
        }
        float starttime;
        float endtime;
        // Elements of any other type keep a null paint and times of 0, but they are still
        // snapshotted and still advance viewCount.
        if (video_to_gif_bean.StickerBubbletexts != null) for (Object StickerBubbletext : video_to_gif_bean.StickerBubbletexts) {
            bitmappaint = null;
            starttime = 0;
            endtime = 0;
            if (StickerBubbletext instanceof StickerView) {
                bitmappaint = ((StickerView) StickerBubbletext).getBitmappaint();
                starttime = ((StickerView) StickerBubbletext).getStarttimeshow();
                endtime = ((StickerView) StickerBubbletext).getEndtimeshow();

            } else if (StickerBubbletext instanceof BubbleTextView) {
                bitmappaint = ((BubbleTextView) StickerBubbletext).getBitmappaint();
                starttime = ((BubbleTextView) StickerBubbletext).getStarttimeshow();
                endtime = ((BubbleTextView) StickerBubbletext).getEndtimeshow();
            } else if (StickerBubbletext instanceof TextStickerView) {
                bitmappaint = ((TextStickerView) StickerBubbletext).getBitmappaint();
                starttime = ((TextStickerView) StickerBubbletext).getStarttimeshow();
                endtime = ((TextStickerView) StickerBubbletext).getEndtimeshow();
            }

            // The millis and viewCount are added numerically first, so 5000 ms with index 2 gives
            // a name starting "5002".
            pngfile = StoragePaths.resolveRootFile(System.currentTimeMillis() + viewCount + StringDecryptor.decrypt("", "") + StoragePaths.gifTempName);

            // Picks the snapshot by viewCount, which is the element's position in the list, and
            // renders it at the video resolution with the element's paint.
            bitmap = viewSnapshot.captureViewSized(viewCount, bitmappaint, video_to_gif_bean.videofbl_Width, video_to_gif_bean.videofbl_Height);

            boolean savePngresult = AppStorage.saveBitmap(bitmap, pngfile);
            // If the save fails, the layer is dropped, but viewCount still advances, so the later
            // layers keep their positions.
            if (savePngresult) {
                addmorepngBean addmoreaddmorepngBean = new addmorepngBean();
                addmoreaddmorepngBean.type = 0;
                addmoreaddmorepngBean.index = viewCount;
                addmoreaddmorepngBean.path = pngfile;
                addmoreaddmorepngBean.starttime = starttime;
                addmoreaddmorepngBean.endtime = endtime;
                videotogifs.add(addmoreaddmorepngBean);
                Logger.logDebug(StringDecryptor.decrypt("", "") + pngfile);
                del_path.add(pngfile);
            } else {
                Logger.logDebug(StringDecryptor.decrypt("", "") + pngfile);
            }
            viewCount++;
            // 119：截图进度，arg1 为剩余数量
            Message message = new Message();
            message.what = 119;
            // The post-decrement sends the count first, so three stickers report 3, 2 and 1.
            message.arg1 = bitmapcount--;
            mainhandler.sendMessage(message);
        }

        // 118：贴纸截图结束
        if (video_to_gif_bean.StickerBubbletexts != null && video_to_gif_bean.StickerBubbletexts.size() > 0) {
            // Sent only when at least one sticker view was processed.
            Message message = new Message();
            message.what = 118;
            mainhandler.sendMessage(message);
        }
        int[] sizes = FfmpegRunner.evenDimensions(out_s_w_h, video_to_gif_bean.VideoView_Width, video_to_gif_bean.VideoView_Height);
        frlayout_W_s = sizes[0];
        frlayout_H_s = sizes[1];

        // Image stickers are not snapshotted. The layer uses the image's own path, plus a
        // transform computed at the video resolution and rescaled from the preview layout to the
        // output size.
        for (StickerViewNoEidt stickerViewNoEidt : video_to_gif_bean.gifManager.getStickers()) {
            String imgpath = stickerViewNoEidt.getimageBitmapBean().path;
            StickerBubbleModel stickerBubbleModel = stickerViewNoEidt.fillTransform(null, new StickerBubbleModel(), video_to_gif_bean.videofbl_Width, video_to_gif_bean.videofbl_Height);
            addmorepngBean addmoreaddmorepngBean = new addmorepngBean();
            addmoreaddmorepngBean.type = 1;
            addmoreaddmorepngBean.index = viewCount;
            addmoreaddmorepngBean.path = imgpath;

            // For example, a width of 200 with frlayout_W_s=480 and w=960 gives 100; the int cast
            // truncates any fraction.
            addmoreaddmorepngBean.width_gif = (int) ((float) stickerBubbleModel.getWidth() * frlayout_W_s / w);
            addmoreaddmorepngBean.height_gif = (int) ((float) stickerBubbleModel.getHeight() * frlayout_H_s / h);


            addmoreaddmorepngBean.mtopx_gif = (float) stickerBubbleModel.getTranslationTx() * frlayout_W_s / w;
            addmoreaddmorepngBean.mtopy_gif = (float) stickerBubbleModel.getTranslationTy() * frlayout_H_s / h;

            addmoreaddmorepngBean.starttime = stickerViewNoEidt.getStarttimeshow();
            addmoreaddmorepngBean.endtime = stickerViewNoEidt.getEndtimeshow();

            videotogifs.add(addmoreaddmorepngBean);

        }

        // Advances the index so the watermark layer comes after the image stickers.
        viewCount++;


        //添加页面水印
        Bitmap waterbmp = WatermarkDrawer.createWatermark(activity, frlayout_W_s, frlayout_H_s);
        //保存水印
        if (waterbmp != null) {
            // A null watermark means no watermark layer is added. The watermark file is named the
            // same way as the snapshot PNGs.
            pngfile = StoragePaths.resolveRootFile(System.currentTimeMillis() + viewCount + StringDecryptor.decrypt("", "") + StoragePaths.gifTempName);
            boolean savePngresult = AppStorage.saveBitmap(waterbmp, pngfile);
            if (savePngresult) {
                addmorepngBean addmoreaddmorepngBean = new addmorepngBean();
                addmoreaddmorepngBean.type = 0;
                addmoreaddmorepngBean.index = viewCount;
                addmoreaddmorepngBean.path = pngfile;
                // Zero start and end times are passed, just as for sticker elements of an
                // unmatched type.
                addmoreaddmorepngBean.starttime = 0.0F;
                addmoreaddmorepngBean.endtime = 0.0F;
                videotogifs.add(addmoreaddmorepngBean);
                del_path.add(pngfile);

            }
        }

        // Creates the output directory so FFmpeg can write newgifpath.
        AppStorage.createParentDirs(newgifpath);

        // These are declared outside the try block so that finally can close the descriptor and
        // delete a copied video.
        ParcelFileDescriptor parcelFd_ = null;
        boolean is_cp = false;
        String pt = null;
        try {
            Logger.logDebug(StringDecryptor.decrypt("", "") + video_to_gif_bean.copy_to_private_uri);
            // A pre-copied private file is used as it is: no descriptor is opened and is_cp stays
            // false, so cleanup leaves that file in place.
            if (video_to_gif_bean.copy_to_private_uri != null) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                pt = video_to_gif_bean.copy_to_private_uri;
            } else {
                // Otherwise a descriptor is opened on the content URI. The resolver returns the
                // path in ret[0] and a flag in ret[1], and is_cp then marks pt as a copy to delete
                // in finally.
                parcelFd_ = activity.getContentResolver().openFileDescriptor(video_to_gif_bean.videopath, StringDecryptor.decrypt("", ""));
                // 编辑页走快速解析路径
                if (!(activity instanceof fx_newVideoEditActivity)) {
                    // Any activity other than the edit activity takes the copyable-path
                    // resolution; the edit activity takes the quick path.
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    String[] ret = com.calvenia.gifmake.toolapi34.MediaFileUtils.resolveCopyablePath(parcelFd_.getFd(), activity, video_to_gif_bean.videopath);
                    pt = ret[0];
                    is_cp = ret[1].equals(StringDecryptor.decrypt("", ""));
                } else {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    String[] ret = com.calvenia.gifmake.toolapi34.MediaFileUtils.resolveFilePathQuick(parcelFd_.getFd(), activity, video_to_gif_bean.videopath);
                    pt = ret[0];
                    is_cp = ret[1].equals(StringDecryptor.decrypt("", ""));
                }
            }
            long timeFileBefore2 = (System.currentTimeMillis() / 1000);

            // Stored in the inherited ffmpegKit field, with 12 as the message code reported
            // through mainhandler.
            ffmpegKit = new FFmpegKit(mainhandler, 12);
            ffmpegKit.setMsg_return(12);

            int[] argList = ffmpegKit.runthree(
                    FfmpegArgsBuilder2.buildArgs(
                            outfps,
                            video_to_gif_bean.video_starttime,
                            video_to_gif_bean.video_longtime,
                            video_to_gif_bean.cropwhxy,
                            videotogifs,
                            pt,
                            newgifpath,
                            video_to_gif_bean.videofbl_Width,
                            video_to_gif_bean.videofbl_Height,
                            frlayout_W_s,
                            frlayout_H_s,
                            dither_,
                            video_to_gif_bean.setpts,
                            colorMode,
                            null));
            int r = -1;
            int exitCode = -1;
            // Any other result length leaves exitCode at -1, which counts as a failure.
            if (argList.length == 2) {
                r = argList[0];
                exitCode = argList[1];
            }

            long timeFileAfter2 = (System.currentTimeMillis() / 1000);

            Logger.logDebug(StringDecryptor.decrypt("", "") + (timeFileAfter2 - timeFileBefore2) + StringDecryptor.decrypt("", "") + r + StringDecryptor.decrypt("", "") + exitCode);

            // 需要保存且 FFmpeg 成功时写入相册
            Uri fileUri;
            // The GIF is added to the picture collection only when it is kept and FFmpeg exited
            // with 0; otherwise message 17 carries a null URI.
            if (tempOutput || exitCode != 0) {
                fileUri = null;
            } else {
                fileUri = com.calvenia.gifmake.toolapi34.MediaSaver.saveImageToPictures(activity, newgifpath);
            }
            // The elapsed time is given in whole seconds from timeFileBefore2.
            Message fmessage = com.calvenia.gifmake.toolapi34.IntentUriHelper.createMessage(activity, 17, imagelookactivity.defaultSuffix, fileUri, (int) (System.currentTimeMillis() / 1000 - timeFileBefore2));
            mainhandler.sendMessage(fmessage);
            // Returns true only for exit code 0, after the finally cleanup has run.
            return exitCode == 0;
        } catch (Throwable th) {
            // A Throwable from any step, including path resolution, still sends message 17, with a
            // null URI and 0 seconds, and the method then falls through to return false.
            Logger.logDebug(StringDecryptor.decrypt("", "") + th);
            mainhandler.sendMessage(com.calvenia.gifmake.toolapi34.IntentUriHelper.createMessage(activity, 17, imagelookactivity.defaultSuffix, null, 0));
        } finally {
            // The descriptor is closed before the copied video is deleted.
            if (parcelFd_ != null) {
                try {
                    parcelFd_.close();
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is_cp) {
                if (pt != null) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    // Removes the temporary copy of the video made during path resolution.
                    AppStorage.getInstance().deleteRecursively(new File(pt));
                }
            }
            // 544：通知导出结束
            if (doneHandler != null) {

                // Sent on every path, whether the export succeeded, failed or threw.
                doneHandler.sendEmptyMessage(544);
            }

            //删除生成的图片所在目录
            if (!del_path.isEmpty()) {
                // Removes the whole temp PNG directory, which is taken from the first saved file.
                File ft = new File(del_path.get(0));
                AppStorage.getInstance().deleteRecursively(ft.getParentFile());
            }
            //不保存时删除生成的gif

            if (tempOutput) {
                // With tempOutput set, the GIF is deleted whatever the exit code, after message 17
                // has already been sent.
                File ft = new File(newgifpath);
                if (ft.exists()) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    AppStorage.getInstance().deleteRecursively(ft);
                } else {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                }

            }
        }
        // Reached only after the catch block has handled a Throwable.
        return false;
    }
}
