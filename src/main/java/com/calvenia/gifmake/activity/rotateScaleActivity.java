/*
 * Lets the user pick one GIF, preview it, turn the preview in 90° steps and mirror it, and then
 * export a new GIF through an FFmpeg command built from a settings dialog. The preview ImageView's
 * rotation and the two flip buttons' selected state are the shared editing state: the dialog reads
 * them for its size label and the worker thread reads them again to build the filter and swap the
 * output size. The dialog keeps its choices in view tags and captured locals, and its OK button
 * starts a background thread that writes the output, saves it to the pictures collection and
 * reports to ResultHandler on the UI thread. Message 0 opens the progress popup, message 1 updates
 * it, and message 2 closes it and opens the viewer or shows a toast. The cancelled flag and the
 * ffmpegKit field link the back-key cancel dialog to the running export.
 */
package com.calvenia.gifmake.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import codepig.ffmpegcldemo.FFmpegKit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.common.WatermarkDrawer;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.lxj.xpopup.core.BasePopupView;

import app.util.AppStorage;
import app.util.Logger;

import app.strings.StringDecryptor;

import app.export.FfmpegRunner;
import app.export.GifConverter;
import app.export.StoragePaths;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * GIF 旋转与缩放 Activity
 *
 * 核心功能：
 * 1. 预览 GIF：使用 Glide 显示已选 GIF 文件
 * 2. 旋转：旋转按钮每次旋转 90°，并重置翻转状态
 * 3. 翻转：horizontalFlipBtn / verticalFlipBtn 触发 setScaleX/Y 实现水平/垂直翻转
 * 4. 输出尺寸：ScaleDialog 提供 SeekBar + +/- 步进器，支持自定义宽高
 * 5. segment control 选项映射 getIntArray 中的数值
 * 6. 颜色模式：RadioGroup 在 MODE_A~D 之间切换
 */
public class rotateScaleActivity extends AppCompatActivity {

    /** Activity 引用 */
    AppCompatActivity activity;

    /** 当前选择的 GIF 文件 URI */
    private Uri imageUri;

    /** GIF 预览图 ImageView */
    ImageView imageview;
    /** 旋转按钮 */
    TextView btnRotate;
    /** 水平镜像按钮 */
    TextView horizontalFlipBtn;
    /** 垂直镜像按钮 */
    TextView verticalFlipBtn;
    /** 文件信息显示 */
    TextView resinfo;
    /** 底部操作面板 */
    LinearLayout bottomLay;
    /** 预览区域容器 FrameLayout（用于点击打开文件选择器） */
    FrameLayout previewLay;

    /**
     * Set to true by the back-key cancel dialog and reset to false at the start of each export;
     * the worker reads it after FFmpeg returns to decide whether to save, and ResultHandler reads
     * it to choose between opening the viewer and the cancel toast.
     */
    protected boolean cancelled = false;
    /**
     * Only read in onKeyDown, where a showing popup is dismissed by the back key before the exit
     * dialog is considered.
     */
    BasePopupView popupView;

    /** GIF 解码器 */
    GifDrawable gifDecoder;
    /**
     * Holds the formatted size text of the selected file from MediaFileUtils.getFormattedUriSize,
     * not a path; it is set in setNewFileUri and shown in the dialog header.
     */
    String gifPath = "";
    /** 处理进度弹窗 */
    DownloadProgressPopup progressPopup;
    /** 原始 GIF 文件大小（字节） */
    long originalSize = 0;

    /**
     * Built in onCreate and used by pickMedia; the picked URIs come back through the onPicked
     * callback.
     */
    private MediaPicker mediaPicker;
    /**
     * Passed as the media-type argument of showPicker in pickMedia.
     */
    private final String mediaType = StringDecryptor.decrypt("", "");
    /**
     * Color mode for the palette filter, reset to DEFAULT each time the dialog opens, changed by
     * the radio group and read by the worker when it builds the filter string.
     */
    private GifConverter.ColorMode scaleMode;

    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread that constructs the activity, and handleMessage runs there for messages posted from
     * the worker.
     */
    public final ResultHandler messageHandler = new ResultHandler();
    /**
     * Cleared and reassigned by each export; onKeyDown calls outffmpeg on it to stop a running
     * command.
     */
    FFmpegKit ffmpegKit;

    /**
     * 估算文件大小
     *
     */
    private String calculateFileSize(int newFrameCount, float selectedWidth, float selectedHeight, float originalWidth, float originalHeight) {
        // Falls back to the unchanged original size when no decoder is available, for example
        // after an export has recycled it.
        if (gifDecoder == null || gifDecoder.isRecycled()) {
            return formatUnit(originalSize);
        }
        // Source frame rate is frames divided by seconds: 20 frames over 2000 ms gives 10 fps.
        int originalFrames = gifDecoder.getNumberOfFrames();
        float originalDuration = gifDecoder.getDuration() / 1000.0f;
        float originalFps = originalFrames / originalDuration;

        // 所选帧率与原始帧率之比
        float fpsRatio = newFrameCount / originalFps;

        // Output area over source area, so halving both sides gives 0.25.
        float pixelRatio = (selectedWidth * selectedHeight) / (originalWidth * originalHeight);

        // The estimate scales the source byte count linearly by both ratios: 1,000,000 bytes at 10
        // fps exported at 5 fps (0.5) and 480x270 from 960x540 (0.25) gives 125,000 bytes.
        long estimatedSize = (long) (originalSize * fpsRatio * pixelRatio);

        return formatUnit(estimatedSize);
    }
    /**
     * 显示缩放设置对话框
     *
     */
    private void ScaleDialog() {
        // The dialog is shown first and its window content is replaced afterwards, so every view
        // below is looked up through the window rather than the dialog builder.
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_scale);
        // Fallback maximum for the frame-rate slider when the measured rate is not positive.
        int origin_len = 10;

        // The decoder is recreated here because each export recycles it in its finally block.
        try {
            if (gifDecoder == null || gifDecoder.isRecycled()) {
                gifDecoder = new GifDrawable(activity.getContentResolver(), imageUri);
            }
            // Rate is rounded up: 25 frames over 2400 ms is 10.42 fps, giving 11.
            int fps = (int) Math.ceil(gifDecoder.getNumberOfFrames() / (gifDecoder.getDuration() / 1000f));
            origin_len = fps > 0 ? fps : 10;
        } catch (IOException exception) {
            exception.printStackTrace();
            alertDialog.dismiss();
            Toast.makeText(activity, activity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
            return;
        }
        // Source size in unrotated orientation; the width slider, tags and estimates all use this
        // orientation.
        int imageWidth = gifDecoder.getIntrinsicWidth();
        int imageHeight = gifDecoder.getIntrinsicHeight();

        TextView resInfo = window.findViewById(R.id.dialog_scale_resinfo);
        TextView resWidthInfo = window.findViewById(R.id.scale_text_width);
        SeekBar seekbar_Width = window.findViewById(R.id.seekbar_width);
        SeekBar seekbar_frames = window.findViewById(R.id.seekbar_frames);
        TextView textViewFrames = window.findViewById(R.id.frames_txt);

        // The slider's maximum is the source rate and it starts there, so an untouched slider
        // means keep the original timing.
        seekbar_frames.setMax(origin_len);
        seekbar_frames.setProgress(origin_len);
        textViewFrames.setText(String.format(activity.getString(R.string.frames_txt), origin_len));
        // TAG_FRAME_COUNT and TAG_MODIFY carry the chosen rate and whether it differs from the
        // maximum; the width listener and the worker read them back.
        textViewFrames.setTag(R.id.TAG_FRAME_COUNT, origin_len);
        textViewFrames.setTag(R.id.TAG_MODIFY, false);
        resInfo.setText(String.format(StringDecryptor.decrypt("",""), gifPath));
        seekbar_frames.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Zero is raised to 1 so the estimate and the FFmpeg rate never use a rate of
                // zero.
                progress = progress == 0 ? 1 : progress;
                textViewFrames.setText(String.format(activity.getString(R.string.frames_txt), progress));
                textViewFrames.setTag(R.id.TAG_FRAME_COUNT, progress);
                // Moving the slider back to its maximum clears the modified flag, so the worker
                // keeps the source frame count again.
                textViewFrames.setTag(R.id.TAG_MODIFY, seekBar.getMax() != progress);
                // The current output size is read back from the width label's tags so both sliders
                // feed the same estimate.
                int scalewidth = Integer.valueOf(resWidthInfo.getTag(R.id.TAG_SCALE_WIDTH).toString());
                int scaleheight = Integer.valueOf(resWidthInfo.getTag(R.id.TAG_SCALE_HEIGHT).toString());
                resInfo.setText(String.format(StringDecryptor.decrypt("",""), calculateFileSize(progress, scalewidth, scaleheight, imageWidth, imageHeight)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Height is derived from width with this ratio to keep the aspect: 400x300 gives 1.333, so
        // width 200 yields height 150.
        final float widthRatio = (imageWidth * 1.0f) / imageHeight;
        // The width slider reaches at least 1000, or the source width when wider, and starts at
        // the source width.
        int maxSeekBarValue = 1000;
        if (imageWidth > maxSeekBarValue) {
            maxSeekBarValue = imageWidth;
        }
        seekbar_Width.setMax(maxSeekBarValue);
        seekbar_Width.setProgress(imageWidth);

        // When the preview is turned sideways the label lists height first so it reads as the
        // rotated output size, while the tags keep the unrotated order.
        if (isRotatedSideways()) {
            resWidthInfo.setText(imageHeight + StringDecryptor.decrypt("","") + imageWidth);
        } else {
            resWidthInfo.setText(imageWidth + StringDecryptor.decrypt("","") + imageHeight);
        }
        // Tags start at the source size; the worker compares them with the decoder's size to
        // detect a resize.
        resWidthInfo.setTag(R.id.TAG_SCALE_WIDTH, imageWidth);
        resWidthInfo.setTag(R.id.TAG_SCALE_HEIGHT, imageHeight);
        seekbar_Width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Widths below 50 are raised to 50, and the height is truncated toward zero by the
                // int cast.
                progress = progress < 50 ? 50 : progress;
                int heightValue = (int) (progress / widthRatio);
                if (isRotatedSideways()) {
                    resWidthInfo.setText(heightValue + StringDecryptor.decrypt("","") + progress);
                } else {
                    resWidthInfo.setText(progress + StringDecryptor.decrypt("","") + heightValue);
                }
                resWidthInfo.setTag(R.id.TAG_SCALE_WIDTH, progress);
                resWidthInfo.setTag(R.id.TAG_SCALE_HEIGHT, heightValue);

                // The frame rate comes from the frames label tag so the estimate reflects both
                // sliders.
                int frameCount = Integer.valueOf(textViewFrames.getTag(R.id.TAG_FRAME_COUNT).toString());
                resInfo.setText(String.format(StringDecryptor.decrypt("",""), calculateFileSize(frameCount, progress, heightValue, imageWidth, imageHeight)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Below 50 the stepper jumps to 50, otherwise it moves one pixel; setProgress fires the
        // width listener, which updates the label, tags and estimate.
        window.findViewById(R.id.scale_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekbar_Width.getProgress() < 50) {
                    seekbar_Width.setProgress(50);
                } else {
                    seekbar_Width.setProgress(seekbar_Width.getProgress() - 1);
                }
            }
        });
        // Same rule as the minus stepper, one pixel up; SeekBar caps the value at its maximum.
        window.findViewById(R.id.scale_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekbar_Width.getProgress() < 50) {
                    seekbar_Width.setProgress(50);
                } else {
                    seekbar_Width.setProgress(seekbar_Width.getProgress() + 1);
                }
            }
        });

        // Segment labels come from segment_items, and the clicked index selects the matching entry
        // of play_speed.
        SegmentControl segmetContol = window.findViewById(R.id.segmen_control);
        String[] items = activity.getResources().getStringArray(R.array.segment_items);
        int[] playSpeeds = activity.getResources().getIntArray(R.array.play_speed);
        segmetContol.setText(items);
        segmetContol.setSelectedIndex(0);
        // A one-element array lets the click listener change a value the worker thread later
        // reads; it starts at 0, which the worker treats as no playback-speed option until a
        // segment is clicked.
        final Integer[] selectedPlaySpeed = {0};
        segmetContol.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
            @Override
            public void onSegmentClick(int index) {
                // Indexes outside the label array are only logged and leave the previous speed.
                if (index >= 0 && index < items.length) {
                    selectedPlaySpeed[0] = playSpeeds[index];
                } else {
                    Logger.logDebug(StringDecryptor.decrypt("","") + index);
                }
            }
        });

        // Mode B is checked before the listener is attached, so scaleMode is set to DEFAULT
        // directly to match it on every opening.
        RadioButton modeBRadioButton = window.findViewById(R.id.mode_b);
        modeBRadioButton.setChecked(true);
        scaleMode = GifConverter.ColorMode.DEFAULT;
        RadioGroup modeRadioGroup = window.findViewById(R.id.mode_radioGroup);
        modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int index) {

                // Maps the checked radio id to a color mode; any other id leaves scaleMode as it
                // was.
                switch (index) {
                    case R.id.mode_a:
                        scaleMode = GifConverter.ColorMode.PERFORMANCE;
                        break;
                    case R.id.mode_b:
                        scaleMode = GifConverter.ColorMode.DEFAULT;
                        break;
                    case R.id.mode_c:
                        scaleMode = GifConverter.ColorMode.QUALITY;
                        break;
                    case R.id.mode_d:
                        scaleMode = GifConverter.ColorMode.CUSTOM;
                        break;
                    default:
                        break;
                }
            }
        });

        window.findViewById(R.id.dialog_scale_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // OK starts the export on a new thread and closes the dialog at once; progress is shown
        // later through message 0.
        window.findViewById(R.id.dialog_scale_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each resource starts null or false so the finally block releases only
                        // what was actually created before a failure.
                        ParcelFileDescriptor pfd = null;
                        ParcelFileDescriptor inputPfd = null;
                        ParcelFileDescriptor palettePfd = null;
                        String inputPath = null;
                        boolean inputIsTemp = false;
                        String paletteInputPath = null;
                        boolean paletteInputIsTemp = false;
                        String palettePath = null;
                        String watermarkPath = null;
                        try {
                            // Clearing these first keeps a cancel or a command object from an
                            // earlier run from affecting this one.
                            cancelled = false;
                            ffmpegKit = null;
                            // Reopened because the previous export's finally block recycles the
                            // decoder.
                            if (gifDecoder == null || gifDecoder.isRecycled()) {
                                gifDecoder = new GifDrawable(activity.getContentResolver(), imageUri);
                            }

                            // All dialog choices are read back from the view tags set by the
                            // slider listeners.
                            boolean isModified = (Boolean) textViewFrames.getTag(R.id.TAG_MODIFY);
                            int frameCount = Integer.valueOf(textViewFrames.getTag(R.id.TAG_FRAME_COUNT).toString());
                            int selectedWidth = Integer.valueOf(resWidthInfo.getTag(R.id.TAG_SCALE_WIDTH).toString());
                            int selectedHeight = Integer.valueOf(resWidthInfo.getTag(R.id.TAG_SCALE_HEIGHT).toString());
                            int totalFrames;
                            // An unchanged rate keeps the source frame count; a changed one gives
                            // ceil(duration × rate / 1000), so 2400 ms at 5 fps gives 12 frames.
                            if (!isModified) {
                                totalFrames = gifDecoder.getNumberOfFrames();
                            } else {
                                // 按所选帧率与 GIF 时长计算输出帧数
                                totalFrames = (int) Math.ceil(gifDecoder.getDuration() * frameCount / 1000.0f);
                                Logger.logDebug(StringDecryptor.decrypt("", "") + totalFrames
                                        + StringDecryptor.decrypt("", "") + frameCount
                                        + StringDecryptor.decrypt("", "") + isModified);
                            }

                            // Message 0 carries the target count in arg1 and the source count in
                            // arg2; ResultHandler passes them to DownloadProgressPopup as (arg2,
                            // arg1).
                            Message message = new Message();
                            message.what = 0;
                            message.arg1 = totalFrames;
                            message.arg2 = gifDecoder.getNumberOfFrames();
                            messageHandler.sendMessage(message);

                            // The output name starts with the current time in milliseconds, and
                            // its parent directories are created before FFmpeg writes there.
                            String outputPath = StoragePaths.resolveGifFile(System.currentTimeMillis() + StringDecryptor.decrypt("", ""));
                            AppStorage.getInstance();
                            AppStorage.createParentDirs(outputPath);

                            // For 90° and 270° the width and height are swapped so they describe
                            // the turned frame, matching the label the dialog showed.
                            int rotation = (int) imageview.getRotation();
                            if (rotation == 90 || rotation == 270) {
                                int temp = selectedHeight;
                                selectedHeight = selectedWidth;
                                selectedWidth = temp;
                            }
                            Logger.logDebug(StringDecryptor.decrypt("", "") + rotation);

                            // The filter prefix gets a frame-rate part only when the rate was
                            // changed, then a part for each selected flip button, then a part for
                            // the rotation.
                            String filter = isModified
                                    ? StringDecryptor.decrypt("", "") + frameCount + StringDecryptor.decrypt("", "")
                                    : "";
                            if (horizontalFlipBtn.isSelected()) {
                                filter = filter + StringDecryptor.decrypt("", "");
                            }
                            if (verticalFlipBtn.isSelected()) {
                                filter = filter + StringDecryptor.decrypt("", "");
                            }
                            // Only the four right angles add a part; any other rotation leaves the
                            // filter as built.
                            switch (rotation) {
                                case 0:
                                    filter = "" + filter;
                                    break;
                                case 90:
                                    filter = filter + StringDecryptor.decrypt("", "");
                                    break;
                                case 180:
                                    filter = filter + StringDecryptor.decrypt("", "");
                                    break;
                                case 270:
                                    filter = filter + StringDecryptor.decrypt("", "");
                                    break;
                                default:
                                    break;
                            }

                            // The watermark bitmap is made at the output size and saved to its own
                            // file; it becomes an FFmpeg input only if both creation and saving
                            // succeeded.
                            Bitmap watermark = WatermarkDrawer.createWatermark(activity, selectedWidth, selectedHeight);
                            boolean watermarkSaved = false;
                            if (watermark != null) {
                                watermarkPath = StoragePaths.resolveRootFile(System.currentTimeMillis()
                                        + StringDecryptor.decrypt("", "") + StoragePaths.gifTempName);
                                watermarkSaved = AppStorage.saveBitmap(watermark, watermarkPath);
                            }

                            // After the swap a turned non-square GIF counts as resized even at its
                            // original scale: 400x300 turned 90° gives 300x400.
                            boolean resized = selectedWidth != gifDecoder.getIntrinsicWidth()
                                    || selectedHeight != gifDecoder.getIntrinsicHeight();
                            // The count is lowered by 30 only for this limit check; the progress
                            // popup has already received the unlowered value.
                            totalFrames -= 30;
                            // The separate palette pass is skipped when GifConverter accepts the
                            // lowered count or when the size is unchanged.
                            boolean skipPalette = GifConverter.isWithinLimit(totalFrames) || !resized;

                            // The new FFmpegKit gets messageHandler, so anything it reports goes
                            // through ResultHandler.
                            ffmpegKit = new FFmpegKit(messageHandler, 1);
                            // Start time in seconds, used only for the elapsed-time log after the
                            // run.
                            long startTime = System.currentTimeMillis() / 1000L;
                            // The content URI is opened once and each consumer gets its own dup,
                            // so each descriptor is closed on its own in the finally block.
                            pfd = activity.getContentResolver().openFileDescriptor(imageUri, StringDecryptor.decrypt("", ""));
                            inputPfd = pfd.dup();
                            // resolveCopyablePath returns the path FFmpeg should read and a
                            // marker; a matching marker means the path is a temporary copy deleted
                            // in finally.
                            String[] input = MediaFileUtils.resolveCopyablePath(inputPfd.getFd(), activity, imageUri);
                            inputPath = input[0];
                            inputIsTemp = input[1].equals(StringDecryptor.decrypt("", ""));

                            // Arguments are added in order: inputs first, the watermark as the
                            // next input when saved, the palette after it, then the filter, the
                            // options and the output path last.
                            ArrayList<String> command = new ArrayList<>();
                            command.add(StringDecryptor.decrypt("", ""));
                            command.add(StringDecryptor.decrypt("", ""));
                            command.add(inputPath);
                            if (watermarkPath != null && watermarkSaved) {
                                command.add(StringDecryptor.decrypt("", ""));
                                command.add(watermarkPath);
                            }
                            // The palette pass reads from a second dup and its own resolved path;
                            // FfmpegRunner returns the palette file, which is added as another
                            // input.
                            if (!skipPalette) {
                                palettePfd = pfd.dup();
                                String[] paletteInput = MediaFileUtils.resolveCopyablePath(palettePfd.getFd(), activity, imageUri);
                                paletteInputPath = paletteInput[0];
                                paletteInputIsTemp = paletteInput[1].equals(StringDecryptor.decrypt("", ""));
                                palettePath = FfmpegRunner.runCommand(paletteInputPath, null, ffmpegKit);
                                command.add(StringDecryptor.decrypt("", ""));
                                command.add(palettePath);
                            }
                            // With a saved watermark the filter string carries the output size
                            // twice, otherwise once; both forms end with GifConverter's palette
                            // filter for the chosen mode, told whether the palette pass was
                            // skipped.
                            command.add(StringDecryptor.decrypt("", ""));
                            if (watermarkPath != null && watermarkSaved) {
                                command.add(StringDecryptor.decrypt("", "") + filter
                                        + StringDecryptor.decrypt("", "") + selectedWidth
                                        + StringDecryptor.decrypt("", "") + selectedHeight
                                        + StringDecryptor.decrypt("", "") + selectedWidth
                                        + StringDecryptor.decrypt("", "") + selectedHeight
                                        + StringDecryptor.decrypt("", "")
                                        + GifConverter.buildPaletteFilter(scaleMode, StringDecryptor.decrypt("", ""), skipPalette));
                            } else {
                                command.add(StringDecryptor.decrypt("", "") + filter
                                        + StringDecryptor.decrypt("", "") + selectedWidth
                                        + StringDecryptor.decrypt("", "") + selectedHeight
                                        + GifConverter.buildPaletteFilter(scaleMode, StringDecryptor.decrypt("", ""), skipPalette));
                            }
                            // An explicit rate argument is added only when the rate was changed in
                            // the dialog.
                            if (isModified) {
                                command.add(StringDecryptor.decrypt("", ""));
                                command.add("" + frameCount);
                            }
                            // The speed argument is added only for a positive value, so the
                            // starting 0 adds nothing.
                            if (selectedPlaySpeed[0].intValue() > 0) {
                                command.add(StringDecryptor.decrypt("", ""));
                                command.add("" + String.valueOf(selectedPlaySpeed[0]));
                            }
                            // Fixed trailing options come before the output path, which must be
                            // the final argument.
                            command.add(StringDecryptor.decrypt("", ""));
                            command.add(StringDecryptor.decrypt("", ""));
                            command.add(StringDecryptor.decrypt("", ""));
                            command.add(outputPath);
                            // The list is copied to an array because runthree takes a String
                            // array.
                            String[] args = new String[command.size()];
                            for (int i = 0; i < command.size(); i++) {
                                args[i] = command.get(i);
                            }
                            Logger.logDebug(StringDecryptor.decrypt("", "") + command.toString());
                            // runthree is expected to return two codes; any other length logs both
                            // as -1, and the codes are only logged, not used to decide the
                            // outcome.
                            ffmpegKit.setMsg_return(1);
                            int[] result = ffmpegKit.runthree(args);
                            int firstCode;
                            int secondCode;
                            if (result.length == 2) {
                                firstCode = result[0];
                                secondCode = result[1];
                            } else {
                                secondCode = -1;
                                firstCode = -1;
                            }
                            Logger.logDebug(StringDecryptor.decrypt("", "")
                                    + (System.currentTimeMillis() / 1000L - startTime)
                                    + StringDecryptor.decrypt("", "") + firstCode
                                    + StringDecryptor.decrypt("", "") + secondCode);
                            Uri uri;
                            // A cancelled run is not saved, so message 2 carries a null URI.
                            if (!cancelled) {
                                uri = MediaSaver.saveImageToPictures(activity, outputPath);
                            } else {
                                uri = null;
                            }
                            // Message 2 is built by IntentUriHelper around the saved URI and
                            // handled on the handler's thread.
                            messageHandler.sendMessage(IntentUriHelper.createMessage(activity,
                                    2, imagelookactivity.defaultSuffix, uri, -1));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Failures post to the handler thread to close any progress popup and
                            // show the error toast; message 2 is not sent on this path.
                            messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressPopup != null) {
                                        progressPopup.dismiss();
                                    }
                                    Toast.makeText(activity, activity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // Both dups are closed before the original descriptor, and each close
                            // failure is only printed so the rest of the cleanup still runs.
                            if (palettePfd != null) {
                                try {
                                    palettePfd.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (inputPfd != null) {
                                try {
                                    inputPfd.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (pfd != null) {
                                try {
                                    pfd.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // 删除为读取输入而生成的临时文件
                            if (inputIsTemp && inputPath != null) {
                                // Only temporary copies are deleted, never the user's picked file.
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                AppStorage.getInstance().deleteRecursively(new File(inputPath));
                            }
                            if (paletteInputIsTemp && paletteInputPath != null) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                AppStorage.getInstance().deleteRecursively(new File(paletteInputPath));
                            }
                            // The decoder is recycled after each export, so ScaleDialog, the next
                            // export and setNewFileUri reopen it when they need it.
                            if (gifDecoder != null && !gifDecoder.isRecycled()) {
                                gifDecoder.recycle();
                            }
                            // The watermark's whole parent directory is deleted, not just the
                            // file.
                            if (watermarkPath != null) {
                                File watermarkFile = new File(watermarkPath);
                                AppStorage.getInstance().deleteRecursively(watermarkFile.getParentFile());
                            }
                            // The palette's parent directory is deleted only when the palette file
                            // exists.
                            if (palettePath != null) {
                                File paletteFile = new File(palettePath);
                                if (paletteFile.exists()) {
                                    AppStorage.getInstance().deleteRecursively(paletteFile.getParentFile());
                                }
                            }
                        }
                    }
                }).start();
                // The dialog closes as soon as the thread starts, without waiting for the export.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 设置或更新当前处理的文件
     * @param newFileUri 新的文件 URI
     */
    private void setNewFileUri(Uri newFileUri) {
        // The preview is shown and the hint hidden even when the URI is null.
        previewLay.setVisibility(View.VISIBLE);
        this.imageUri = newFileUri;
        findViewById(R.id.rotate_scale_hint).setVisibility(View.INVISIBLE);
        if (imageUri != null) {
            bottomLay.setVisibility(View.VISIBLE);
            // A new file starts unrotated and unflipped, which also clears the flip buttons'
            // selection.
            resetRotation(0);
            // Glide shows the GIF in the preview with a placeholder while loading and an error
            // image on failure.
            Glide.with(activity).asDrawable().load(imageUri).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(R.mipmap.gif_placeholder).error(R.mipmap.gif_error).into(imageview);
            try {
                // Any earlier decoder is freed before the new file's decoder is opened.
                if (gifDecoder != null && !gifDecoder.isRecycled()) {
                    gifDecoder.recycle();
                    gifDecoder = null;
                }
                gifDecoder = new GifDrawable(activity.getContentResolver(), imageUri);
                int frameCount = gifDecoder.getNumberOfFrames();
                gifPath = MediaFileUtils.getFormattedUriSize(activity, imageUri);
                originalSize = MediaFileUtils.getUriSize(activity, imageUri);
                // The info line shows frame count, size text, width and height, and seconds from
                // integer division, so 2500 ms shows 2.
                resinfo.setText(String.format(activity.getResources().getString(R.string.resinfo),
                        "" + frameCount, gifPath,
                        gifDecoder.getIntrinsicWidth() + StringDecryptor.decrypt("","") + gifDecoder.getIntrinsicHeight(),
                        gifDecoder.getDuration() / 1000 + StringDecryptor.decrypt("","")));

            } catch (IOException exception) {
                // Errors are only printed; the preview is already loading but the info line keeps
                // its previous text.
                exception.printStackTrace();
            }
        }
    }

    /**
     * 处理处理结果信息的Handler
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Message 0 builds the popup, 1 updates its progress, and 2 finishes the export.
            switch (message.what) {
                case 0:
                    // Any earlier popup is closed before a new one is made with the source count
                    // and the target count.
                    if (progressPopup != null) {
                        progressPopup.dismiss();
                    }
                    progressPopup = new DownloadProgressPopup(activity, message.arg2, message.arg1);
                    progressPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    // The window is dimmed to 0.9 alpha while the popup shows, and the dismiss
                    // listener restores it to 1.
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 0.9f;
                    activity.getWindow().setAttributes(lp);
                    progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.alpha = 1f;
                            activity.getWindow().setAttributes(lp);
                        }
                    });
                    break;
                case 1:
                    if (progressPopup != null) {
                        // When arg1 is 1 and arg2 is below the popup's maximum, arg2 is taken as
                        // progress; any other message is passed to setRetryProgress with arg1.
                        if (message.arg1 == 1 && message.arg2 < progressPopup.getMaxProgress()) {
                            progressPopup.setProgress(message.arg2);
                        } else {
                            progressPopup.setRetryProgress(message.arg1);
                        }
                    }
                    break;
                case 2:
                    // Reached after both cancelled and finished runs; only a run that was not
                    // cancelled opens the viewer with the saved URI.
                    progressPopup.reset();
                    progressPopup.dismiss();
                    if (!cancelled) {
                        Uri uri = IntentUriHelper.getUriFromMessage(message, imagelookactivity.defaultSuffix);
                        if (uri != null) {
                            IntentUriHelper.startActivityWithUri(rotateScaleActivity.this.activity, imagelookactivity.class, uri);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A cancelled run ends with this toast instead of the viewer.
                        Toast.makeText(activity, activity.getString(R.string.str_exitone), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Picks the unit by binary thresholds: under 1024 as bytes, under 1024² as KiB, under 1024³ as
     * MiB, otherwise GiB; 1,572,864 falls in the third branch as 1.5 before the decimal pattern.
     */
    private String formatUnit(long unit) {
        NumberFormat decimalFormat = new DecimalFormat(StringDecryptor.decrypt("",""));
        if (unit < 1024) {
            return decimalFormat.format(unit) + StringDecryptor.decrypt("","");
        } else if (unit < 1024 * 1024) {
            return decimalFormat.format(unit / 1024.0) + StringDecryptor.decrypt("","");
        } else if (unit < 1024 * 1024 * 1024) {
            return decimalFormat.format(unit / (1024.0 * 1024.0)) + StringDecryptor.decrypt("","");
        } else {
            return decimalFormat.format(unit / (1024.0 * 1024.0 * 1024.0)) + StringDecryptor.decrypt("","");
        }
    }

    // 设置旋转角度并重置缩放与翻转状态
    private void resetRotation(float degree) {
        // Pivots sit at the view centre so rotation turns the GIF in place; before layout the
        // width and height are still 0.
        imageview.setPivotX(imageview.getWidth() / 2);
        imageview.setPivotY(imageview.getHeight() / 2);
        imageview.setRotation(degree);
        imageview.setScaleX(1);
        imageview.setScaleY(1);
        // Clearing both buttons keeps their selection in step with the reset scales, since the
        // worker reads the buttons, not the scales.
        horizontalFlipBtn.setSelected(false);
        verticalFlipBtn.setSelected(false);
    }

    private boolean isRotatedSideways() {
        if (imageview != null) {
            // The float rotation is cut to an int, and only exactly 90 or 270 counts as sideways;
            // no preview view means false.
            int rotation = (int)imageview.getRotation();
            return rotation == 90 || rotation == 270;
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_scale);
        // Stored before anything else because listeners, dialogs and the handler all use this
        // field as their context.
        activity = this;

        Toolbar rotateScaleToolbar = findViewById(R.id.rotate_scale_toolbar);
        rotateScaleToolbar.setTitle(getString(R.string.tab_title_Rotate_Scale));
        rotateScaleToolbar.setTitleTextColor(ContextCompat.getColor(activity, com.just.agentweb.R.color.white));
        setSupportActionBar(rotateScaleToolbar);
        rotateScaleToolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar's back arrow finishes at once, without the confirmation the back key shows.
        rotateScaleToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mediaPicker = new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override
            public void onCancelled(String type) {
            }

            @Override
            public void onPicked(ArrayList<Uri> uris, String type, boolean fromFolder) {
                // Only picks of the matching type are used; the URIs are filtered to GIFs and the
                // first one becomes the current file, the rest are ignored.
                if (type.equals(StringDecryptor.decrypt("",""))) {
                    ArrayList<Uri> fileUris = MediaFileUtils.filterGifUris(activity, uris);
                    if (fileUris.size() > 0) {
                        setNewFileUri(fileUris.get(0));
                    }
                }
            }
        }, true);

        imageview = findViewById(R.id.rotate_scale_gif);
        resinfo = findViewById(R.id.rotate_scale_resinfo);
        bottomLay = findViewById(R.id.rotate_scale_bottom);
        // The bottom panel stays hidden until setNewFileUri receives a file.
        bottomLay.setVisibility(View.GONE);
        previewLay = findViewById(R.id.rotate_scale_photo_lay);
        // Tapping the preview area opens the picker for a new GIF.
        previewLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMedia();
            }
        });
        btnRotate = findViewById(R.id.rotate_btn);
        horizontalFlipBtn = findViewById(R.id.flip_horizontal_btn);
        verticalFlipBtn = findViewById(R.id.flip_vertical_btn);

        btnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation cycles 0, 90, 180, 270, 0; any other value is passed through unchanged,
                // and each turn clears both flips via resetRotation.
                float rotate = imageview.getRotation();
                if (rotate == 0 || rotate == 90 || rotate == 180) {
                    rotate += 90;
                } else if (rotate == 270) {
                    rotate = 0;
                }
                Logger.logDebug(StringDecryptor.decrypt("","") + rotate);
                resetRotation(rotate);
            }
        });
        horizontalFlipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the selection mirrors the preview with scale −1; the worker reads this
                // selection to add the flip.
                view.setSelected(!view.isSelected());
                imageview.setPivotX(imageview.getWidth() / 2);
                imageview.setPivotY(imageview.getHeight() / 2);
                if (view.isSelected()) {
                    imageview.setScaleX(-1);
                } else {
                    imageview.setScaleX(1);
                }
            }
        });
        verticalFlipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the horizontal flip, applied to the vertical axis with scaleY.
                view.setSelected(!view.isSelected());
                imageview.setPivotX(imageview.getWidth() / 2);
                imageview.setPivotY(imageview.getHeight() / 2);
                if (view.isSelected()) {
                    imageview.setScaleY(-1);
                } else {
                    imageview.setScaleY(1);
                }
            }
        });
        findViewById(R.id.rotate_scale_editbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a picked file the dialog is not opened and a toast is shown instead.
                if (imageUri == null) {
                    Logger.logDebug(StringDecryptor.decrypt("",""));
                    Toast.makeText(rotateScaleActivity.this.activity, StringDecryptor.decrypt("",""), Toast.LENGTH_SHORT).show();
                    return;
                }

                // ScaleDialog runs only from the quota checker's onFinished callback.
                FreeQuotaChecker.checkFreeAccess(activity, new FreeQuotaChecker.OnFreeCheckCallback() {
                    @Override
                    public void onFinished() {
                        ScaleDialog();
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the export popup shows, back asks for confirmation; the negative button does
            // nothing, and the positive one sets cancelled, stops FFmpeg and closes the popup.
            if (progressPopup != null && progressPopup.isShowing()) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.alert_exit));
                builder.setNegativeButton(StringDecryptor.decrypt("",""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                    }
                });
                builder.setPositiveButton(StringDecryptor.decrypt("",""), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        cancelled = true;
                        if (ffmpegKit != null) {
                            ffmpegKit.outffmpeg();
                        }
                        if (progressPopup != null) {
                            progressPopup.dismiss();
                        }
                    }
                });
                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else if (popupView != null && popupView.isShow()) {
                popupView.dismiss();
            } else {
                ExitDialogHelper.showExitDialog(this);
            }
            // Back is always consumed here, so the default back handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * 调用文件选择器选择 GIF
     */
    private void pickMedia() {
        // Requests at most one item; the result arrives in the onPicked callback set up in
        // onCreate.
        mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, mediaType);
    }
}
