/*
 * Exports an edited video by turning each sticker or text overlay into a PNG file and collecting
 * GIF sticker placements scaled to the output size. It also adds an optional watermark image, then
 * passes every overlay and the source video to FfmpegArgsBuilder and runs FFmpegKit. Progress and
 * results go to the caller's Handler as messages 119, 118 and 17. On success, transitionType picks
 * one post-step that reads the output file. The finally block then releases the source, sends 544
 * to doneHandler, and deletes the temporary PNGs and the output file.
 */
package app.export;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import codepig.ffmpegcldemo.FFmpegKit;

import com.lannetro.fonttext.TextStickerView;
import com.calvenia.gifmake.bean.Live_to_Video_Bean;
import com.calvenia.gifmake.common.WatermarkHelper;
import com.calvenia.gifmake.ffmpeg.addmorepngBean;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.syderia.stickerview.BubbleTextView;
import com.syderia.stickerview.StickerBubbleModel;
import com.syderia.stickerview.StickerView;
import com.syderia.stickerview.StickerViewNoEidt;

import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

import exif.editor.GifMergeExporter;
import exif.editor.GifOverlayExporter;
import exif.editor.ExifEditor;
import transition.TransitionUtils;
import exif.editor.ThumbnailWriter;
import exif.editor.VideoFrameFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class VideoExporter extends BaseExportTask {
     /**
      * Used for the view snapshots, the content resolver, the watermark and every post-step.
      */
     Activity activity;

    public VideoExporter(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * Returns true only when the FFmpeg status (result[1]) is 0; any thrown error returns false.
     * SaveQuality feeds evenDimensions, while oldsdkfgmode and time_two_gif go straight to the
     * argument builder.
     */
    public boolean exportVideo(Handler mhandle, Live_to_Video_Bean img,int SaveQuality, int oldsdkfgmode, TransitionUtils.TransitionType transitionType, int time_two_gif) {
        ViewSnapshot snapshot = new ViewSnapshot(img.frlayout, activity);
        String path_out = VideoFrameFiles.outputDir()
                + File.separator + System.currentTimeMillis() + ""
                + StoragePaths.pngTempName;
        ArrayList<addmorepngBean> addmorepngtimes = new ArrayList<>();
        // On-screen layout size, used as the divisor when GIF sticker geometry is rescaled to the
        // output size.
        int oldwidth = img.frlayout.getWidth();
        int oldheight = img.frlayout.getHeight();

        ArrayList<String> paths = new ArrayList<>();

        // Counts down as stickers are processed, so with 3 entries the 119 messages carry 3, 2,
        // then 1 in arg1.
        int totalStickerCount = img.StickerBubbletexts == null ? 0 : img.StickerBubbletexts.size();
        int j = 0;
        // Entries of any other type keep a null paint and a 0–0 time window but are still
        // captured.
        if (img.StickerBubbletexts != null) for (Object obj : img.StickerBubbletexts) {
            Paint paint = null;
            float starttime = 0;
            float endtime = 0;
            if (obj instanceof StickerView) {
                StickerView sticker = (StickerView) obj;
                paint =sticker.getBitmappaint();
                starttime = sticker.getStarttimeshow();
                endtime = sticker.getEndtimeshow();
            } else if (obj instanceof BubbleTextView) {
                BubbleTextView text = (BubbleTextView) obj;
                paint = text.getBitmappaint();
                starttime = text.getStarttimeshow();
                endtime = text.getEndtimeshow();
            } else if (obj instanceof TextStickerView) {
                TextStickerView text = (TextStickerView) obj;
                paint = text.getBitmappaint();
                starttime = text.getStarttimeshow();
                endtime = text.getEndtimeshow();
            }

            // The long plus int addition happens before string concatenation, so millis 5000 and j
            // 2 give the prefix "5002". Captures in the same millisecond therefore still get
            // distinct names.
            String path = StoragePaths.resolveRootFile(System.currentTimeMillis()+j+
                    StringDecryptor.decrypt("","")+ StoragePaths.gifTempName);
            // Only a bitmap that saves successfully becomes a type 0 overlay. Its path is also
            // kept in paths for cleanup.
            if(AppStorage.saveBitmap(snapshot.captureViewSized(j, paint, img.videofbl_Width, img.videofbl_Height),path)) {
                addmorepngBean be = new addmorepngBean();
                be.type = 0;
                be.index = j;
                be.path = path;
                be.starttime = starttime;
                be.endtime = endtime;
                addmorepngtimes.add(be);
                Logger.logDebug(StringDecryptor.decrypt("","")+path);

                paths.add(path);
            }else {
                Logger.logDebug(StringDecryptor.decrypt("","")+path);
            }

            // Advances even when saving failed, so each index matches the entry's position in
            // StickerBubbletexts.
            j++;
            Message msg = new Message();
            msg.what = 119;
            msg.arg1 = totalStickerCount;
            mhandle.sendMessage(msg);
            totalStickerCount--;
        }
            // Sent once after all captures, and only when there was at least one entry.
            if(img.StickerBubbletexts != null && img.StickerBubbletexts.size() > 0) {
                Message msg = new Message();
                msg.what = 118;
                mhandle.sendMessage(msg);
            }

        // Output width and height come from evenDimensions; they are the numerators for the GIF
        // scaling below.
        int[] widhei = FfmpegRunner.evenDimensions(SaveQuality, img.VideoView_Width, img.VideoView_Height);
        int realwidth = widhei[0];
        int realheight = widhei[1];
        // 第二轮：收集 GIF 贴纸数据
        for (StickerViewNoEidt sticker : img.gifManager.getStickers()) {
            String gifPath = sticker.getimageBitmapBean().path;
            // The model is filled at the video resolution, then rescaled by realwidth/oldwidth and
            // realheight/oldheight.
            StickerBubbleModel model = sticker.fillTransform(null, new StickerBubbleModel(), img.videofbl_Width, img.videofbl_Height);
            addmorepngBean gifBean = new addmorepngBean();
            gifBean.type = 1;
            gifBean.index = j;
            gifBean.path = gifPath;
            // Example: model width 200, realwidth 720, oldwidth 1080 gives 200*720/1080 = 133.33,
            // which the int cast truncates to 133.
            gifBean.width_gif = (int) (model.getWidth() * realwidth / oldwidth);
            gifBean.height_gif = (int) (model.getHeight() * realheight / oldheight);
            gifBean.mtopx_gif = model.getTranslationTx() * realwidth / oldwidth;
            gifBean.mtopy_gif = model.getTranslationTy() * realheight / oldheight;
            gifBean.starttime = sticker.getStarttimeshow();
            gifBean.endtime = sticker.getEndtimeshow();
            addmorepngtimes.add(gifBean);
        }
        // The watermark takes the index after j, placing it after the indexes used above.
        int watermarkIndex = j + 1;
        // 创建水印bitmap
        Bitmap watermarkBitmap = WatermarkHelper.createWatermark(activity, realwidth, realheight);
        // A null watermark adds no overlay at all, and a failed save is skipped silently.
        if (watermarkBitmap != null) {
            String watermarkPath = StoragePaths.resolveRootFile(System.currentTimeMillis() + watermarkIndex + StringDecryptor.decrypt("", "") + StoragePaths.gifTempName);
            if (AppStorage.saveBitmap(watermarkBitmap, watermarkPath)) {
                addmorepngBean wb = new addmorepngBean();
                wb.type = 0;
                wb.index = watermarkIndex;
                wb.path = watermarkPath;
                wb.starttime = 0;
                wb.endtime = 0;
                addmorepngtimes.add(wb);
                paths.add(watermarkPath);
            }
        }
        // Ensures the output directory exists before FFmpeg writes path_out.
        AppStorage.createParentDirs(path_out);

        ParcelFileDescriptor videoFd = null;
        String videopath = null;
        boolean deletevideopath = false;
        try {
            // An existing private copy is used as is. Otherwise the content URI is opened, and
            // MediaFileUtils resolves a path from the file descriptor.
            if (img.copy_to_private_uri != null) {
                Logger.logDebug(StringDecryptor.decrypt("",""));
                videopath = img.copy_to_private_uri;
            } else {
                videoFd = activity.getContentResolver().openFileDescriptor(img.videopath, StringDecryptor.decrypt("",""));
                String[] strings = MediaFileUtils.resolveCopyablePath(videoFd.getFd(), activity, img.videopath);
                videopath = strings[0];
                deletevideopath = strings[1].equals(StringDecryptor.decrypt("",""));//被复制的删除，否则不删除
            }
            long timebegin = System.currentTimeMillis()/1000;
            // The instance is also stored in the inherited ffmpegKit field, which makes the
            // running job visible outside this method.
            FFmpegKit mffmpeg = new FFmpegKit(mhandle, 12);
            ffmpegKit = mffmpeg;
            mffmpeg.setMsg_return(12);

            // The builder combines trim times, crop, overlay list, input and output paths, both
            // resolutions, setpts, the sound flag and time_two_gif. result[1] is the status
            // checked below.
            int[] result = mffmpeg.runthree(FfmpegArgsBuilder.build(oldsdkfgmode, img.video_starttime, img.video_longtime, img.cropwhxy,addmorepngtimes, videopath, path_out,
                    img.videofbl_Width, img.videofbl_Height, realwidth, realheight,img.setpts,img.soundclose,time_two_gif));

            // 兜底检查输出
            if (result.length != 2) {
                // A result of any other length becomes {-1, -1}, which counts as a failure
                // everywhere below.
                result = new int[]{-1, -1};
            }
            long timeend = System.currentTimeMillis()/1000;
            Logger.logDebug(StringDecryptor.decrypt("","")+(timeend-timebegin)
                    +StringDecryptor.decrypt("","")+result[0]+StringDecryptor.decrypt("","")+result[1]);
            // Post-steps run only if the inherited cancelled flag is false and the status is 0.
            // Transition types not listed fall through with no post-step.
            if (!cancelled && result[1] == 0) {
                switch (transitionType) {
                    case MERGE_GIF:
                        GifMergeExporter.mergeFrameIntoGif(activity, img.ffmepg_fengmiantime, path_out);
                        break;

                    case SAVE_WITH_FLAG:
                        ExifEditor.saveAndShare(activity, img.ffmepg_fengmiantime, path_out, true);
                        break;
                    case SAVE_WITHOUT_FLAG:
                        ExifEditor.saveAndShare(activity, img.ffmepg_fengmiantime, path_out, false);
                        break;
                    case THUMBNAIL:
                        ThumbnailWriter.write(activity, img.ffmepg_fengmiantime, path_out);
                        break;
                    case OVERLAY_GIF:
                        GifOverlayExporter.exportFrameAsGif(activity, img.ffmepg_fengmiantime, path_out);
                        break;
                }
            }
            Message msg = new Message();
            msg.what = 17;
            // arg1 carries the elapsed whole seconds and arg2 the FFmpeg status.
            msg.arg1 = (int) (System.currentTimeMillis()/1000-timebegin);
            msg.arg2 = result[1];
            mhandle.sendMessage(msg);
            return result[1] == 0;
        } catch (Throwable throwable) {
            Logger.logDebug(StringDecryptor.decrypt("","") + throwable);
            // The error path sends the same message 17, with 0 seconds and status -1.
            mhandle.sendMessage(mhandle.obtainMessage(17, 0, -1));
            return false;
        } finally {
            // Closed in every outcome, including when resolveCopyablePath threw after the
            // descriptor was opened.
            if (videoFd != null) {
                try {
                    videoFd.close();
                    Logger.logDebug(StringDecryptor.decrypt("",""));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Removes the source only when the resolver reported a copy; the user's own media is
            // left alone.
            if (deletevideopath && videopath != null) {
                Logger.logDebug(StringDecryptor.decrypt("",""));
                AppStorage.getInstance().deleteRecursively(new File(videopath));
            }

            // Sent whether the export succeeded, failed or threw.
            if (doneHandler != null) {
                doneHandler.sendEmptyMessage(544);
            }
            // 所有临时图片在同一目录，删除第一个的父目录即可
            Iterator<String> iterator = paths.iterator();
            // With no saved PNGs the iterator is empty and nothing is removed here.
            if (iterator.hasNext()) {
                File file = new File(iterator.next());
                AppStorage.getInstance().deleteRecursively(file.getParentFile());
            }
            // The output is deleted once post-steps finish, so they must copy or consume it before
            // this point.
            File outFile = new File(path_out);
            if (outFile.exists())
                AppStorage.getInstance().deleteRecursively(outFile);
        }
    }

}
