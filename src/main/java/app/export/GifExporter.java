/*
 * Builds a GIF from the source video, drawing every overlay into the output through one FFmpeg
 * run. The views in StickerBubbletexts are each captured to a PNG and keep their show times. The
 * image stickers from gifManager are scaled from the preview layout to the output size, and an
 * optional watermark image is added. The source Uri is opened and resolved to a file path, and
 * FfmpegCommandBuilder turns the collected addmorepngBean list into the command. The result is
 * reported to callbackHandler with message 17, and the finally block then tidies up using the
 * inherited tempOutput, ffmpegKit and doneHandler fields.
 */
package app.export;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

import codepig.ffmpegcldemo.FFmpegKit;

import com.lannetro.fonttext.TextStickerView;
import com.calvenia.gifmake.activity.imagelookactivity;
import com.calvenia.gifmake.bean.Video_to_GIF_Bean;
import com.calvenia.gifmake.common.WatermarkDrawer;
import com.calvenia.gifmake.ffmpeg.addmorepngBean;
import com.calvenia.gifmake.newgifedit.fx_neweidtgifactivity;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.syderia.stickerview.BubbleTextView;
import com.syderia.stickerview.StickerBubbleModel;
import com.syderia.stickerview.StickerView;
import com.syderia.stickerview.StickerViewNoEidt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * GIF export flow: renders the sticker overlays and the watermark to images, runs FFmpeg on the source video,
 * saves the result and removes the temporary files.
 */
public class GifExporter extends BaseExportTask {

    /**
     * Serves as the Context for the content resolver, the watermark and saving, and its runtime
     * type also chooses how the video path is resolved.
     */
    Activity activity;

    public GifExporter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns {@code true} when the GIF was produced and reported to the callback handler,
     * {@code false} when a step failed.
     */
    public boolean exportGif(Handler callbackHandler, Video_to_GIF_Bean snapshot,
                             int videoStartSize, GifConverter.ColorMode colorMode, int quality, boolean keepAudio, float frameRate) {
        ViewSnapshot viewSnapshot = new ViewSnapshot(snapshot.frlayout, activity);
        // The timestamp plus one is summed as numbers before the string is joined, so a clock of
        // 1000 gives the prefix "1001".
        String outgifpath = StoragePaths.resolveGifFile(System.currentTimeMillis() + 1 + StoragePaths.outputName);

        ArrayList<addmorepngBean> addmorepngBeans = new ArrayList<>();
        // This preview layout size is the denominator when sticker transforms are scaled to the
        // output size.
        int VideoView_width = snapshot.frlayout.getWidth();
        int VideoView_height = snapshot.frlayout.getHeight();
        // Holds each overlay file that was actually written; the finally block reads it to find
        // the temporary folder to delete.
        ArrayList<String> waterinputs = new ArrayList<>();

        int i = 0;
        // Counts down as views are processed, so the progress message carries the number of views
        // still left.
        int length = snapshot.StickerBubbletexts != null ? snapshot.StickerBubbletexts.size() : 0;
        // A view of any other type keeps a null paint and show times of 0.
        if (snapshot.StickerBubbletexts != null) for (Object singlestickView : snapshot.StickerBubbletexts) {
            float starttimeshow = 0.0f;
            float endtimeshow = 0.0f;
            Paint fromLabMTextView = null;
            if (singlestickView instanceof StickerView) {
                StickerView stickerView = (StickerView) singlestickView;
                fromLabMTextView = stickerView.getBitmappaint();
                starttimeshow = stickerView.getStarttimeshow();
                endtimeshow = stickerView.getEndtimeshow();
            } else if (singlestickView instanceof BubbleTextView) {
                BubbleTextView textView = (BubbleTextView) singlestickView;
                fromLabMTextView = textView.getBitmappaint();
                starttimeshow = textView.getStarttimeshow();
                endtimeshow = textView.getEndtimeshow();
            } else if (singlestickView instanceof TextStickerView) {
                TextStickerView stickerView = (TextStickerView) singlestickView;
                fromLabMTextView = stickerView.getBitmappaint();
                starttimeshow = stickerView.getStarttimeshow();
                endtimeshow = stickerView.getEndtimeshow();
            }
            // The timestamp and the index are added as numbers before the name parts are joined.
            String overlayFilePath = StoragePaths.resolveRootFile(System.currentTimeMillis() + i + StringDecryptor.decrypt("", "") + StoragePaths.gifTempName);
            Bitmap bitmap = viewSnapshot.captureView(i, fromLabMTextView);
            // A bean is added only when the bitmap was saved, while i still advances on failure so
            // later indices follow the view order.
            if (AppStorage.saveBitmap(bitmap, overlayFilePath)) {
                addmorepngBean addmorepngBean = new addmorepngBean();
                // Type 0 marks images captured here, and the watermark below; type 1 marks
                // positioned image stickers; both kinds travel to the command builder in one list.
                addmorepngBean.type = 0;
                addmorepngBean.index = i;
                addmorepngBean.path = overlayFilePath;
                addmorepngBean.starttime = starttimeshow;
                addmorepngBean.endtime = endtimeshow;
                addmorepngBeans.add(addmorepngBean);
                Logger.logDebug(StringDecryptor.decrypt("", "") + overlayFilePath);
                waterinputs.add(overlayFilePath);
            } else {
                Logger.logDebug(StringDecryptor.decrypt("", "") + overlayFilePath);
            }
            i++;
            // Progress message 119: with three views its arg1 is 3, then 2, then 1.
            Message msg = new Message();
            msg.what = 119;
            msg.arg1 = length;
            callbackHandler.sendMessage(msg);
            length--;
        }

        // Message 118 is sent once, and only when at least one view was processed.
        if (snapshot.StickerBubbletexts != null && snapshot.StickerBubbletexts.size() > 0) {
            Message msg2 = new Message();
            msg2.what = 118;
            callbackHandler.sendMessage(msg2);
        }

        // The output width and height from here are used both for sticker scaling and as the
        // command's sizes.
        int[] outputSize = FfmpegRunner.evenDimensions(videoStartSize, snapshot.VideoView_Width, snapshot.VideoView_Height);
        int out_width = outputSize[0];
        int out_height = outputSize[1];
        // One past the final capture index; it is used for the watermark's file name and index.
        int i2 = i + 1;
        for (StickerViewNoEidt stickeredit : snapshot.gifManager.getStickers()) {
            String imagebitmappath = stickeredit.getimageBitmapBean().path;
            // fillTransform fills a new model with the sticker's size and translation, given the
            // video resolution fields.
            StickerBubbleModel model = stickeredit.fillTransform(null, new StickerBubbleModel(), snapshot.videofbl_Width, snapshot.videofbl_Height);

            // scale the sticker from the preview layout to the output size
            addmorepngBean waterpng = new addmorepngBean();
            waterpng.type = 1;
            waterpng.index = i;
            waterpng.path = imagebitmappath;
            // For example, a model width of 200, an out_width of 480 and a layout width of 960
            // give 100; the int cast truncates the sizes, while the offsets stay float.
            waterpng.width_gif = (int) (model.getWidth() * ((float) out_width) / ((float) VideoView_width));
            waterpng.height_gif = (int) (model.getHeight() * ((float) out_height) / ((float) VideoView_height));
            waterpng.mtopx_gif = model.getTranslationTx() * ((float) out_width) / ((float) VideoView_width);
            waterpng.mtopy_gif = model.getTranslationTy() * ((float) out_height) / ((float) VideoView_height);
            waterpng.starttime = stickeredit.getStarttimeshow();
            waterpng.endtime = stickeredit.getEndtimeshow();
            addmorepngBeans.add(waterpng);
        }
        // A null watermark bitmap means no watermark is added.
        Bitmap wmBitmap = WatermarkDrawer.createWatermark(activity, out_width, out_height);
        if (wmBitmap != null) {
            String wmPath = StoragePaths.resolveRootFile(System.currentTimeMillis() + i2 + StringDecryptor.decrypt("", "") + StoragePaths.gifTempName);
            if (AppStorage.saveBitmap(wmBitmap, wmPath)) {
                addmorepngBean wmBean = new addmorepngBean();
                wmBean.type = 0;
                wmBean.index = i2;
                wmBean.path = wmPath;
                wmBean.starttime = 0.0f;
                wmBean.endtime = 0.0f;
                addmorepngBeans.add(wmBean);
                waterinputs.add(wmPath);
            }
        }
        // The output's folders must exist before FFmpeg writes the GIF.
        AppStorage.createParentDirs(outgifpath);
        String path = null;
        ParcelFileDescriptor pfd = null;
        // This is set from the resolver's second element and decides whether the resolved path is
        // deleted in the finally block.
        boolean resolveFalg = false;
        try {
            pfd = activity.getContentResolver().openFileDescriptor(snapshot.videopath, StringDecryptor.decrypt("", ""));
            // Both resolvers return the path in element 0 and a flag string in element 1; the
            // quick variant is used only inside fx_neweidtgifactivity.
            if (!(activity instanceof fx_neweidtgifactivity)) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                String[] resolvedPath = MediaFileUtils.resolveCopyablePath(pfd.getFd(), activity, snapshot.videopath);
                path = resolvedPath[0];
                resolveFalg = resolvedPath[1].equals(StringDecryptor.decrypt("", ""));
            } else {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                String[] resolvedPath2 = MediaFileUtils.resolveFilePathQuick(pfd.getFd(), activity, snapshot.videopath);
                path = resolvedPath2[0];
                resolveFalg = resolvedPath2[1].equals(StringDecryptor.decrypt("", ""));
            }
            // Time is kept in whole seconds, so the elapsed time reported is truncated.
            long start = System.currentTimeMillis() / 1000;
            ffmpegKit = new FFmpegKit(callbackHandler, 12);
            ffmpegKit.setMsg_return(12);
            // Only a two-element result is read.
            int[] commandResult = ffmpegKit.runthree(FfmpegCommandBuilder.buildCommand(activity, null, colorMode, quality, snapshot.video_starttime, snapshot.video_longtime, snapshot.cropwhxy, addmorepngBeans, path, outgifpath, out_width, out_height, out_width, out_height, keepAudio, frameRate, snapshot.gifAllzheng));
            int result_msg = -1;
            int next_children = -1;
            // Any other length leaves both values at -1, and the export then counts as failed
            // because next_children is not 0.
            if (commandResult.length == 2) {
                result_msg = commandResult[0];
                next_children = commandResult[1];
            }
            Logger.logDebug(StringDecryptor.decrypt("", "") + ((System.currentTimeMillis() / 1000) - start) + StringDecryptor.decrypt("", "") + result_msg + StringDecryptor.decrypt("", "") + next_children);
            Uri savedUri;
            // The GIF goes to Pictures only for a non-temporary export with next_children equal to
            // 0; otherwise the Uri passed on is null.
            if (tempOutput || next_children != 0) {
                savedUri = null;
            } else {
                savedUri = MediaSaver.saveImageToPictures(activity, outgifpath);
            }
            int time = (int) ((System.currentTimeMillis() / 1000) - start);
            // Message 17 is sent on success and on failure alike; the catch path sends it with a
            // null Uri and a time of 0.
            Message msg4 = IntentUriHelper.createMessage(activity, 17, imagelookactivity.defaultSuffix, savedUri, time);
            callbackHandler.sendMessage(msg4);
            // The finally block still runs before this value is returned.
            return next_children == 0;
        } catch (Throwable th) {
            Logger.logDebug(StringDecryptor.decrypt("", "") + th);
            callbackHandler.sendMessage(IntentUriHelper.createMessage(activity, 17, imagelookactivity.defaultSuffix, null, 0));
        } finally {
            // The descriptor stays open until FFmpeg has finished.
            if (pfd != null) {
                try {
                    pfd.close();
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The resolved file is removed only when the resolver flagged it.
            if (resolveFalg && path != null) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                AppStorage.getInstance().deleteRecursively(new File(path));
            }
            // The done signal 544 is sent whatever the outcome.
            if (doneHandler != null) {
                doneHandler.sendEmptyMessage(544);
            }
            // delete the folder holding the first temporary overlay image
            Iterator<String> waterinputIterator = waterinputs.iterator();
            // With no saved overlay or watermark, nothing is deleted here; a saved watermark alone
            // is enough to remove its folder.
            if (waterinputIterator.hasNext()) {
                File newfp = new File(waterinputIterator.next());
                AppStorage.getInstance().deleteRecursively(newfp.getParentFile());
            }
            // A temporary export deletes its own output after the callback has been sent, and it
            // was never saved to Pictures.
            if (tempOutput) {
                File newfp2 = new File(outgifpath);
                if (newfp2.exists()) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    AppStorage.getInstance().deleteRecursively(newfp2);
                } else {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                }
            }
        }
        // Reached only after the catch block.
        return false;
    }
}
