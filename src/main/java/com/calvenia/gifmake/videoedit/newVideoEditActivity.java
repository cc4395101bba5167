/*
 * Plays a picked video looping in a TextureView and lets the user choose a trim range, a playback
 * speed, timed stickers and text, drawings and an optional crop rectangle, then bundles all of it
 * into a Video_to_GIF_Bean for the GIF export dialog. onCreate runs initViewSizes, bindControls,
 * loadVideoInfo and bindExportButton; the surface callback then creates the player, and its
 * prepared callback calls setupPlayer. setupPlayer wires the range controls and gets the video
 * size; layoutPreview then fits the preview, creates both sticker managers and clears the loading
 * flag. The rangeSeekBar thumbs, in milliseconds, are the shared source of truth for the range,
 * read by the playhead animator, two 200 ms polling handlers, the labels and the export. Export
 * progress comes back as messages to PopupMessageHandler.
 */
package com.calvenia.gifmake.videoedit;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lannetro.fonttext.TextStickerView;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.imagelookactivity;
import com.calvenia.gifmake.base.BaseEditActivity;
import com.calvenia.gifmake.bean.Video_to_GIF_Bean;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.common.FlaggedMediaPlayer;
import com.calvenia.gifmake.common.StickerEditor;
import com.calvenia.gifmake.common.StickerManager;
import com.calvenia.gifmake.common.TimeRangeListener;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.dialog.MessageDialog;
import com.calvenia.gifmake.dialog.TimeRangePickerDialog;
import com.calvenia.gifmake.dialog.VideoToGifDialog;
import com.calvenia.gifmake.dialog.biliBottomPopup;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.PathsCallback;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lcl.bubbleseekbar.otherseekbar.VerticalSeekBarWrapper;
import com.syderia.stickerview.BubbleTextView;
import com.syderia.stickerview.StickerBubbleModel;
import com.syderia.stickerview.StickerView;
import com.syderia.stickerview.StickerViewNoBitmapNoEidt;
import com.syderia.stickerview.StickerViewNoEidt;

import app.config.PermissionUtils;

import app.export.GifExporter2;

import app.imagecompress.ImageCompressor;
import app.imagecompress.ResultCallback;

import app.util.Logger;

import popup.DialogBuilder;

import app.strings.StringDecryptor;

import util.DensityUtils;
import util.VideoInfoReader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class newVideoEditActivity extends BaseEditActivity {
    public static final String KEY_ONE = StringDecryptor.decrypt("", "");
    public static final String KEY_TWO = StringDecryptor.decrypt("", "");
    public static final String KEY_THREE = StringDecryptor.decrypt("", "");
    public static final String KEY_FOUR = StringDecryptor.decrypt("", "");
    /**
     * videoContainer hosts the StickerEditor layers and stickerContainer hosts the StickerManager
     * stickers. updateContainerSize and setContainerSize always resize them together, so both
     * layers cover the same area as the visible video frame.
     */
    private FrameLayout topContainer, videoContainer, stickerContainer;
    /**
     * Holds the crop grid overlay while it is open. bindControls reads its child count as the
     * on/off state of the crop button.
     */
    private FrameLayout stickerLayer;
    // 最大绘制宽度和高度
    private int maxWidth;
    /**
     * Set to half the screen height in initViewSizes, with maxWidth set to the full screen width.
     * These two values bound both layoutPreview and fitSize.
     */
    private int maxHeight;
    /**
     * Passed into StickerEditor, shown whenever an editing tool opens and hidden when the preview
     * is tapped. Its height is 70% of maxHeight.
     */
    private VerticalSeekBarWrapper verticalSeekBar;
    /**
     * Timeline width in pixels divided by the video duration in milliseconds, set in setupPlayer.
     * seekToRange uses it to turn range positions into playhead margins. For example, 1000 px over
     * 20000 ms gives 0.05, so a position of 4000 ms maps to 200 px.
     */
    private float pixelsPerMs = 0f;
    private int screenWidth, screenHeight;
    private LinearLayout controlsLayout;
    private LinearLayout layerButton;
    /**
     * Replaced by a fresh instance every time the TextureView surface becomes available. It is
     * null before the first surface callback.
     */
    FlaggedMediaPlayer mediaPlayer;

    /**
     * Moves the playtime marker by animating its left margin in pixels across the selected range.
     * It repeats forever with linear timing, and its duration is the range length divided by
     * playbackSpeed.
     */
    ValueAnimator progressAnimator;
    ImageView playButton, toggleIcon;
    LinearLayout stickerButton;
    TextView toggleLabel;
    /**
     * Holds the editable layers (text, images, drawing). It stays null until layoutPreview runs,
     * which is why every edit button checks it.
     */
    private StickerEditor stickerManager;
    /**
     * Holds the StickerViewNoEidt stickers added through the done_button picker. It is created in
     * layoutPreview alongside stickerManager.
     */
    StickerManager noEditStickerManager;
    RangeSeekBar rangeSeekBar;
    TextView startTimeText, endTimeText, durationText, leftBackButton, leftForwardButton, rightBackButton, rightForwardButton, rangeLabel;
    TextView warningText;
    TextureView textureView;
    /**
     * Captured after the first layout pass. addStickerOverlay passes it back to setTransform to
     * undo any crop zoom.
     */
    Matrix originalMatrix;
    /**
     * Rebuilt on every surface size change to zoom the video onto the confirmed crop region.
     */
    Matrix transformMatrix;
    /**
     * Size of the TextureView after fitting the video into maxWidth by maxHeight, before any crop.
     * The sticker managers and the crop overlay use it as their reference size, and crop
     * coordinates are scaled from it to video pixels.
     */
    int previewWidth;
    int previewHeight;
    /**
     * Video size in display orientation, taken from metadata or a decoded frame. It stays 0 until
     * then, and the crop button refuses to act while either value is 0.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Duration in milliseconds read from metadata. If that is 0 or less, onPrepared falls back to
     * the player's own duration.
     */
    private long durationMs1;
    /**
     * While true, onPrepared sets both channel volumes to 0.
     */
    private boolean muted = true;
    private final String labelFormat = StringDecryptor.decrypt("", "");
    private final String labelPrefix = StringDecryptor.decrypt("", "");
    private final String labelSuffix = StringDecryptor.decrypt("", "");
    private final String labelSeparator = StringDecryptor.decrypt("", "");
    Uri videoUri1;

    /**
     * Holds the intent Uri's path only when the intent's boolean flag is set, and stays null
     * otherwise. exportGif passes it on as copy_to_private_uri.
     */
    String copyPath = null;

    newVideoEditActivity activity;

    DownloadProgressPopup progressPopup;
    /**
     * Handed to VideoToGifDialog together with the export task, so export progress reaches this
     * activity as messages 11, 12, 17, 118 and 119.
     */
    PopupMessageHandler messageHandler;
    /**
     * Crop region confirmed on the grid overlay, or null for no crop. While set, it drives the
     * TextureView zoom matrix and the cropwhxy values sent to the exporter.
     */
    StickerBubbleModel selectedSticker = null;
    long lastUpdateTime = 0L;

    /**
     * Polls the player every 200 ms during range preview and shows or hides timed stickers for the
     * current position. It always reposts itself, so only removeMessages(2226) stops it;
     * startPlayback starts it, and pausePlayback, stopPlayback and onDestroy remove it.
     */
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2226) {
                // 根据当前播放时间显示或隐藏贴纸
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                // getCurrentPosition is in milliseconds. updateStickerVisibility compares it
                // against sticker times in seconds multiplied by 1000.
                float playTime = mediaPlayer.getCurrentPosition();
                updateStickerVisibility(playTime);
                sendEmptyMessageDelayed(2226, 200);
            }
        }

    }

    // 为 true 时预览尚未布局完成
    boolean loading = true;

    //自定义的弹窗处理
    private class PopupMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Message codes: 11 opens a fresh progress popup from arg2 and arg1, 12 updates
            // progress, 17 ends the export, 118 shows the start state and 119 shows a count from
            // arg1.
            switch (msg.what) {
                case 11:
                    // Only one progress popup exists at a time. A popup that is still showing is
                    // dismissed before the new one replaces it.
                    if (progressPopup != null && progressPopup.isShowing()) {
                        // Dismiss the previous popup and reset the variable to null
                        progressPopup.dismiss();
                        progressPopup = null;
                    }
                    // Create a new DownloadProgressPopup instance
                    progressPopup = new DownloadProgressPopup(activity, msg.arg2, msg.arg1);
                    progressPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    // 获取当前窗口的布局参数对象
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    // Dims the activity window to 0.9 alpha while the popup shows. The dismiss
                    // listener below restores 1.0.
                    lp.alpha = 0.9f;
                    // 更新当前窗口的布局参数对象
                    activity.getWindow().setAttributes(lp);
                    progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            activity.getWindow().setAttributes(lp);
                        }
                    });
                    // Pause video
                    pausePlayback();
                    break;
                case 12:
                    // Update the progress of the DownloadProgressPopup
                    if (progressPopup != null) {
                        // arg1 equal to 1 together with arg2 below the popup's maximum is treated
                        // as a plain progress value. Any other pair passes arg1 to
                        // setRetryProgress instead.
                        if (msg.arg1 == 1 && msg.arg2 < progressPopup.getMaxProgress()) {
                            progressPopup.setProgress(msg.arg2);
                        } else {
                            progressPopup.setRetryProgress(msg.arg1);
                        }
                    }
                    break;
                case 17:
                    // Dismiss the DownloadProgressPopup
                    progressPopup.reset();
                    progressPopup.dismiss();
                    if (processingTask != null && processingTask.isCancelled()) {
                        // Shows a string resource referenced here by its numeric id.
                        Toast.makeText(activity, activity.getString(2131820629),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // A null Uri produces the error toast. A non-null Uri produces the success
                        // toast, formatted with msg.arg1, and opens imagelookactivity on that Uri.
                        Uri exportUri = IntentUriHelper.getUriFromMessage(msg, imagelookactivity.defaultSuffix);
                        Toast.makeText(activity, exportUri != null ? String.format(getResources().getString(R.string.escdczlj1), msg.arg1) : activity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                        if (exportUri != null) {
                            IntentUriHelper.startActivityWithUri(activity, imagelookactivity.class, exportUri);
                        }
                    }
                    // Reset the process variable to null
                    if (processingTask != null) {
                        processingTask = null;
                    }
                    break;
                case 118:
                    // Show the downloading popup
                    if (progressPopup != null) {
                        progressPopup.showStart();
                    }
                    break;
                case 119:
                    // Update the progress text of the DownloadProgressPopup
                    if (progressPopup != null) {
                        progressPopup.showCount(msg.arg1);
                    }
                    break;
            }
        }
    }

    final int defaultSpeedIndex = 1;
    /**
     * Speed multiplier picked in the segment control. It divides every animator duration, and
     * exportGif sends its inverse as setpts unless it is exactly 1.
     */
    float playbackSpeed = 1;


    //开始播放后的定时器
    private class PlaybackHandler extends Handler {

        /**
         * Every 200 ms this asks positionListener whether playback may continue at the current
         * position. In both outcomes it reposts while the player is playing, so polling ends only
         * when the player is not playing or the messages are removed.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2226) {
                int position = mediaPlayer.getCurrentPosition();
                boolean continuePlaying = true;
                // The listener is skipped until the player reports a positive duration and
                // setupPlayer has installed it. Until then, continuePlaying stays true.
                if (mediaPlayer.getDuration() > 0 && positionListener != null) {

                    continuePlaying = positionListener.shouldContinue(position);
                }
                // 如果播放器正在播放，并且当前需要继续播放，则执行循环逻辑
                if (continuePlaying && mediaPlayer.isPlaying()) {
                    sendEmptyMessageDelayed(2226, 200);
                } else if (!continuePlaying && mediaPlayer.isPlaying()) {
                    if (playbackSpeed < 1.0f) {
                        playbackHandler.sendEmptyMessageDelayed(2226, 200);
                    } else {
                        playbackHandler.sendEmptyMessageDelayed(2226, 200);
                    }

                }
            }
        }

    }

    VideoInfoReader metadataReader;
    PathsCallback pendingCallback;
    int frameCount;

    /**
     * Reads the screen size in pixels and gives top_layout and preview_wrapper half the screen
     * height each. It also sets the preview bounds and sizes the brush seek bar. For example, a
     * 1080x2340 screen gives maxWidth 1080, maxHeight 1170 and a seek bar 819 px tall.
     */
    private void initViewSizes() {

        WindowManager wm = (WindowManager) activity.getSystemService(StringDecryptor.decrypt("", ""));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        LinearLayout containerLayout = findViewById(R.id.top_layout);
        LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
        containerLayoutParams.height = (int) (screenHeight / 2);
        containerLayout.setLayoutParams(containerLayoutParams);
        // stickerLayer must be looked up here because layoutPreview and addStickerOverlay resize
        // it later without looking it up again.
        stickerLayer = findViewById(R.id.play_video_layout);
        topContainer = findViewById(R.id.preview_wrapper);
        containerLayoutParams = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
        containerLayoutParams.height = (int) (screenHeight / 2);
        topContainer.setLayoutParams(containerLayoutParams);
        // 初始化容器
        videoContainer = findViewById(R.id.draw_container);
        maxWidth = screenWidth;
        maxHeight = screenHeight / 2;
        verticalSeekBar = findViewById(R.id.brush_size_seekbar);
        FrameLayout.LayoutParams seekBarParams = (FrameLayout.LayoutParams) verticalSeekBar.getLayoutParams();
        seekBarParams.height = (int) (maxHeight * 0.7f);
        verticalSeekBar.setLayoutParams(seekBarParams);
        stickerContainer = findViewById(R.id.text_container);
        controlsLayout = findViewById(R.id.control_layout);

    }

    /**
     * Reads the video Uri from the intent and opens a VideoInfoReader on it for duration and frame
     * count. bindControls runs first, but that is fine: the surface callback that reads videoUri1
     * only fires once the view is on screen, after onCreate has returned.
     */
    private void loadVideoInfo() {
        videoUri1 = IntentUriHelper.getIntentUri(this);
        if (IntentUriHelper.getBooleanExtraFlag(this)) {
            // Only in this flagged case is copyPath set. Otherwise it stays null for the exporter.
            copyPath = videoUri1.getPath();
            Logger.logDebug(StringDecryptor.decrypt("", "") + copyPath);

        }
        Logger.logDebug(StringDecryptor.decrypt("", "") + videoUri1);
        try {
            // If the reader throws a RuntimeException, the activity shows a toast and finishes.
            // finish only schedules the close, so onCreate still goes on to bindExportButton and
            // the picker setup.
            metadataReader = new VideoInfoReader(activity, videoUri1);
        } catch (RuntimeException e) {

            Logger.logDebug(StringDecryptor.decrypt("", ""));
            Toast.makeText(activity, getString(R.string.jcspChecker), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        durationMs1 = metadataReader.getDuration();
        String frameCountText = metadataReader.getFrameCountText();
        // A missing or empty frame count becomes 0. exportGif reads 0 as an unknown frame rate and
        // falls back to a fixed frame estimate.
        if (frameCountText == null || frameCountText.equals("")) {
            frameCount = 0;
        } else {
            frameCount = Integer.valueOf(frameCountText);
        }

        Logger.logDebug(StringDecryptor.decrypt("", "") + durationMs1);
        Logger.logDebug(StringDecryptor.decrypt("", "") + frameCount);
    }

    // 按预览画面的当前尺寸更新容器尺寸
    private void updateContainerSize() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
        Logger.logDebug(StringDecryptor.decrypt("", "") + textureView.getWidth() + StringDecryptor.decrypt("", "") + textureView.getHeight());
        int mwidth = textureView.getWidth();

        int mheight = textureView.getHeight();
        layoutParams.width = mwidth;
        layoutParams.height = mheight;
        if (stickerManager != null) {
            stickerManager.setCanvasWidth(mwidth);
            stickerManager.setCanvasHeight(mheight);

        }
        if (noEditStickerManager != null) {
            noEditStickerManager.setWidth(mwidth);
            noEditStickerManager.setHeight(mheight);
        }
        // One LayoutParams object, taken from videoContainer, is set on both containers, so they
        // share it.
        stickerContainer.setLayoutParams(layoutParams);
        videoContainer.setLayoutParams(layoutParams);
    }

    // 按指定尺寸更新容器尺寸
    private void setContainerSize(int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        if (stickerManager != null) {
            stickerManager.setCanvasWidth(width);
            stickerManager.setCanvasHeight(height);
        }
        if (noEditStickerManager != null) {
            noEditStickerManager.setWidth(width);
            noEditStickerManager.setHeight(height);
        }
        stickerContainer.setLayoutParams(layoutParams);
        videoContainer.setLayoutParams(layoutParams);
        stickerContainer.invalidate();
        videoContainer.invalidate();
    }

    /**
     * Fits the video into maxWidth by maxHeight keeping its aspect ratio, and applies that size to
     * the TextureView and the crop layer. It then creates both sticker managers at that size. It
     * needs videoWidth and videoHeight to be positive, and both callers set them first. For
     * example, 1920x1080 inside 1080x1170 gives a scale of min(0.5625, 1.083) = 0.5625, so the
     * preview is 1080x607.
     */
    private void layoutPreview() {

        // 计算新宽高比例，最高为 maxWidth * maxHeight
        float scale = Math.min((float) maxWidth / videoWidth, (float) maxHeight / videoHeight);
        int maxContainerWidth = (int) (videoWidth * scale);
        int maxContainerHeight = (int) (videoHeight * scale);
        previewWidth = maxContainerWidth;
        previewHeight = maxContainerHeight;
        Logger.logDebug(StringDecryptor.decrypt("", "") + maxContainerWidth + StringDecryptor.decrypt("", "") + maxContainerHeight);
        FrameLayout.LayoutParams textureParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        textureParams.width = maxContainerWidth;
        textureParams.height = maxContainerHeight;
        textureView.setLayoutParams(textureParams);
        textureView.invalidate();
        FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) stickerLayer.getLayoutParams();
        lineParams.width = maxContainerWidth;
        lineParams.height = maxContainerHeight;
        stickerLayer.setLayoutParams(lineParams);
        stickerLayer.invalidate();
        // The posted runnable runs after the layout pass that applies the new params. So the
        // matrix and size captured here reflect the fitted preview, and only then are the edit
        // buttons unlocked.
        textureView.post(new Runnable() {

            @Override
            public void run() {
                loading = false;
                originalMatrix = textureView.getMatrix();
                Logger.logDebug(StringDecryptor.decrypt("", "") + textureView.getWidth() + StringDecryptor.decrypt("", "") + textureView.getHeight());
            }
        });

        // Each call replaces both managers. They start out sized to the uncropped preview.
        stickerManager = new StickerEditor(this, videoContainer, verticalSeekBar, previewWidth, previewHeight);
        noEditStickerManager = new StickerManager(activity, stickerContainer, previewWidth, previewHeight);
        // Both managers' launchers store their callback in the single pendingCallback field.
        // onPicked hands the compressed paths to that callback and clears it, so only one such
        // request can be pending at a time.
        stickerManager.setPickerLauncher(new StickerEditor.PickerLauncher() {

            @Override
            public void launch(PathsCallback callback) {
                pendingCallback = callback;

                pickerHelper.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
            }

        });
        noEditStickerManager.setPickerLauncher(new StickerManager.ImagePickerLauncher() {

            @Override
            public void launch(PathsCallback callback) {
                pendingCallback = callback;

                pickerHelper.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
            }

        });
        // Both managers report a sticker's time range through updateRangeLabel, which shows it
        // next to the trim bounds.
        noEditStickerManager.setTimeListener(new TimeRangeListener() {

            @Override
            public void onTimeRangeChanged(float startTime, float endTime) {
                // 在这里更新显示的时间范围
                updateRangeLabel(startTime, endTime);
            }
        });
        stickerManager.setTimeChangeListener(new TimeRangeListener() {

            @Override
            public void onTimeRangeChanged(float startTime, float endTime) {
                // 在这里更新显示的时间范围
                updateRangeLabel(startTime, endTime);
            }
        });
    }

    /**
     * Looks up the playback and edit views and attaches their listeners. The surface listener is
     * where the player's life begins: each available surface leads to onPrepared, which calls
     * setupPlayer.
     */
    private void bindControls() {
        textureView = findViewById(R.id.video_video);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // SurfaceTexture 设置到 MediaPlayer
                Surface surface = new Surface(surfaceTexture);
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new FlaggedMediaPlayer();
                    mediaPlayer.setDataSource(activity, videoUri1);
                    mediaPlayer.setSurface(surface);
                    // The prepared callback reaches this thread through its looper only after this
                    // method returns. That is why the listener set just after prepareAsync still
                    // receives it.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            if (muted) {
                                mediaPlayer.setVolume(0f, 0f);
                            }
                            // Looping keeps the player running past the end. The position
                            // listener, polled by playbackHandler, then pulls it back into the
                            // trim range.
                            mediaPlayer.setLooping(true);
                            Logger.logDebug(StringDecryptor.decrypt("", "") + mediaPlayer.getDuration());
                            if (durationMs1 <= 0) {
                                durationMs1 = mediaPlayer.getDuration();

                            }
                            // On API 26 and later, SEEK_CLOSEST lands on the exact frame.
                            // seekTo(int) on older versions may snap to a nearby sync frame.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mediaPlayer.seekTo(0L, MediaPlayer.SEEK_CLOSEST);
                            } else {
                                mediaPlayer.seekTo(0);
                            }
                            mediaPlayer.start();
                            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                                @Override
                                public void onSeekComplete(MediaPlayer mediaPlayer) {
                                }
                            });
                            // setupPlayer needs the player prepared and durationMs1 final. It
                            // reads both to build the timeline and range bar.
                            setupPlayer();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, getResources().getString(R.string.jcsphj), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                transformMatrix = new Matrix();
                // 以选区中心为基点缩放画面
                if (selectedSticker != null) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + textureView.getWidth()
                            + StringDecryptor.decrypt("", "")
                            + textureView.getHeight());
                    // These factors scale the crop centre from preview coordinates to the view's
                    // current size.
                    float scaleX = (float) textureView.getWidth() / previewWidth;
                    float scaleY = (float) textureView.getHeight() / previewHeight;
                    // The crop centre moves to the origin, the image is scaled by the inverse of
                    // the crop's width and height fractions, and the result is moved to the view's
                    // centre. For example, with a 0.5 by 0.5 crop centred at (270,152) in a
                    // 1080x608 view, the centre goes to (0,0), the image is doubled, and the
                    // centre ends at (540,304), so the crop fills the view.
                    transformMatrix.preTranslate(-selectedSticker.getMidX() * scaleX, -selectedSticker.getMidy() * scaleY);
                    transformMatrix.postScale(1 / selectedSticker.getrScale(), 1 / selectedSticker.getrScaleY());
                    transformMatrix.postTranslate(textureView.getWidth() / 2, textureView.getHeight() / 2);
                    textureView.setTransform(transformMatrix);
                    textureView.invalidate();
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Tapping the video closes the editing state: the brush seek bar is hidden and layer
        // selection is cleared.
        textureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (verticalSeekBar != null) {
                    verticalSeekBar.setVisibility(View.GONE);

                }
                hideEditing();
            }
        });
        speedControl = findViewById(R.id.segment_control);
        playButton = findViewById(R.id.play_button);

        stickerButton = findViewById(R.id.stickerbutton);
        // Opens the crop grid when none is showing and removes it otherwise. It does nothing but
        // toast until the video size is known.
        stickerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videoWidth == 0 || videoHeight == 0) {
                    Toast.makeText(activity, R.string.djacsh, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (stickerLayer.getChildCount() == 0) {
                    addStickerOverlay();
                } else {
                    stickerLayer.removeAllViews();
                }
            }
        });
        layerButton = findViewById(R.id.layer_button);
        // Toggles the speed control. Hiding it also selects index 2 again. The background levels 1
        // and 2 mark the hidden and shown states.
        layerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loading) {
                    return;
                }
                if (noEditStickerManager != null) {
                    if (speedControl.getVisibility() == View.VISIBLE) {
                        speedControl.setSelectedIndex(2);
                        speedControl.setVisibility(View.GONE);
                        layerButton.getBackground().setLevel(1);
                    } else {
                        speedControl.setVisibility(View.VISIBLE);
                        layerButton.getBackground().setLevel(2);
                    }
                }
            }
        });

        // This and the next three edit buttons share one pattern: ignore clicks until layout is
        // done, match the sticker canvas to the visible frame, open the tool, then show the brush
        // seek bar.
        findViewById(R.id.text_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loading) {
                    return;
                }
                if (stickerManager != null) {
                    updateContainerSize();
                    stickerManager.showNetworkImageDialog();
                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        findViewById(R.id.stickerxia_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loading) {
                    return;
                }
                if (stickerManager != null) {
                    updateContainerSize();
                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(View.VISIBLE);
                    }
                    // The option list comes from one of two arrays depending on the locale. Choice
                    // 0 opens the local picker, and every other choice opens the manager's own
                    // image dialog.
                    String[] options = PermissionUtils.isChineseLocale(activity)
                            ? getResources().getStringArray(R.array.brushselect) : getResources().getStringArray(R.array.brushselect1);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.gifaddsticker));
                    builder.setIcon(R.mipmap.shopping);
                    builder.setItems(options, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // 选择本地表情
                                pickerHelper.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
                            } else {
                                stickerManager.showImageSelectDialog();
                            }
                        }
                    });

                    builder.create().show();
                }
            }
        });

        findViewById(R.id.stickerd_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loading) {
                    return;
                }
                if (stickerManager != null) {
                    updateContainerSize();
                    stickerManager.showDrawPopup(screenWidth);
                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(View.VISIBLE);

                    }
                }
            }
        });

        findViewById(R.id.set_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loading) {
                    return;
                }
                if (stickerManager != null) {
                    updateContainerSize();
                    stickerManager.showColorTextDialog();
                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Adds images to noEditStickerManager through the picker. onPicked handles the result
        // under this request's tag.
        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loading || noEditStickerManager == null) {
                    return;
                }
                updateContainerSize();
                // Passes 3 as the count argument, where the other picker calls in this file pass
                // 1.
                pickerHelper.showPicker(activity, StringDecryptor.decrypt("", ""), 3, StringDecryptor.decrypt("", ""));
            }
        });
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);
        leftBackButton = findViewById(R.id.left_back_button);
        leftForwardButton = findViewById(R.id.left_forward_button);
        rightBackButton = findViewById(R.id.right_back_button);
        rightForwardButton = findViewById(R.id.right_forward_button);
        durationText = findViewById(R.id.preview_time_total);
        warningText = findViewById(R.id.warning_text);

    }

    /**
     * Runs from onPrepared each time a player is ready. It builds the playhead animator, the range
     * bar and its nudge buttons, the time-range dialog, the speed control and the play toggles,
     * and it installs the out-of-range rule. Last, it gets the video size, which leads to
     * layoutPreview and clears loading again.
     */
    private void setupPlayer() {
        loading = true;
        final long minSec = 0;
        final long maxSec = durationMs1;
        final ImageView playtime = findViewById(R.id.playtime);
        final FrameLayout layout = findViewById(R.id.preview_layout);
        LinearLayout.LayoutParams LParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        final int margin1 = LParams.leftMargin;
        final int margin2 = LParams.rightMargin;
        Logger.logDebug(StringDecryptor.decrypt("", "") + margin1 + StringDecryptor.decrypt("", "") + margin2);
        Logger.logDebug(StringDecryptor.decrypt("", "") + DensityUtils.dpToPx(this, 20) + StringDecryptor.decrypt("", "") + DensityUtils.dpToPx(this, 20));
        Logger.logDebug(StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + maxSec);

        // The timeline width is the screen width minus the preview_layout side margins. For
        // example, a 1080 px screen with 40 px margins on each side gives 1000 px.
        final float width = (DensityUtils.getScreenWidth(this) - (margin1 + margin2)) * 1f;

        pixelsPerMs = width / (float) (maxSec - minSec);

        Logger.logDebug(StringDecryptor.decrypt("", "") + pixelsPerMs);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playtime.getLayoutParams();
        final int startMh = (int) (minSec * pixelsPerMs);
        final int endWh = (int) (maxSec * pixelsPerMs);
        Logger.logDebug(StringDecryptor.decrypt("", "") + startMh + StringDecryptor.decrypt("", "") + endWh);
        // The marker animates from 0 to the full width over the whole video, scaled by speed.
        // seekToRange later narrows both the pixel values and the duration to the trim range.
        progressAnimator = ValueAnimator.ofInt(startMh, endWh).setDuration((long) ((maxSec - minSec) / playbackSpeed));

        progressAnimator.cancel();
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);

        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A value of 0 is never applied. At the start of each cycle, the marker keeps its
                // previous margin until the first positive value arrives.
                if ((int) animation.getAnimatedValue() > 0) {
                    params.leftMargin = (int) animation.getAnimatedValue();
                    playtime.setLayoutParams(params);
                }
            }
        });
        // The player was already started in onPrepared. The animator and playback polling start
        // alongside it here.
        mediaPlayer.start();
        progressAnimator.start();
        playbackHandler.removeMessages(2226);
        playbackHandler.sendEmptyMessage(2226);
        // 初始化 RangeSeekBar
        rangeSeekBar = findViewById(R.id.range_seekbar);
        // 设置裁剪范围
        int mDuration = (int) durationMs1;
        Logger.logDebug(StringDecryptor.decrypt("", "") + mDuration);
        // 计算刻度尺上的刻度间隔时间
        float intervalX = mDuration / 5.0f;
        String[] timeStrings = new String[6];
        for (int i = 0; i < 6; i++) {
            timeStrings[i] = String.format(StringDecryptor.decrypt("", ""), i * intervalX / 1000);
        }
        // Inside the range, this resets warningCount and allows playback to continue. Outside it,
        // the first two consecutive misses seek back to the left thumb and restart the marker,
        // provided the range is valid. The third miss shows the warning and returns false. For
        // example, with a range of 2000 to 6000 ms, a position of 6200 on the first miss seeks to
        // 2000.
        setPositionListener(new PositionListener() {

            @Override
            public boolean shouldContinue(int position) {
                int leftProgress = (int) (rangeSeekBar.getLeftSeekBar().getProgress() * 1.0f);
                int rightProgress = (int) (rangeSeekBar.getRightSeekBar().getProgress() * 1.0f);
                boolean outOfRange = true;
                if (position >= leftProgress && position <= rightProgress) {
                    // 播放时间在设定范围内
                    outOfRange = false;
                }
                // 隐藏警告文本
                warningText.setVisibility(View.GONE);
                if (outOfRange) {
                    warningCount++;
                    if (warningCount >= 3) {
                        // 连续 3 次超出范围，显示警告
                        warningText.setVisibility(View.VISIBLE);
                        return false;
                    } else {
                        // A range is valid here when it starts at 0 or later, ends within the
                        // player's duration, and has its left thumb before its right one. An
                        // invalid range lets playback continue without a seek.
                        if (leftProgress >= 0 && rightProgress <= mediaPlayer.getDuration() && leftProgress < rightProgress) {
                            // 重新调整播放位置到裁剪范围的起始位置
                            playbackHandler.removeMessages(2226);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mediaPlayer.seekTo(leftProgress, MediaPlayer.SEEK_CLOSEST);
                            } else {
                                mediaPlayer.seekTo(leftProgress);
                            }

                            progressAnimator.cancel();  // 取消之前的动画
                            progressAnimator.start();  // 重新开始动画
                            return false;
                        } else {
                            return true;
                        }
                    }
                } else {
                    // 播放时间在设定范围内，重置计数器
                    warningCount = 0;
                }
                return true;
            }
        });
        // The third argument sets the smallest gap allowed between the thumbs: 500 ms, or half the
        // duration for clips of 500 ms or less. For example, a 400 ms clip gets a 200 ms gap.
        if (mDuration + 0 > 500) {
            rangeSeekBar.setRange(0, mDuration, 500);
        } else {
            rangeSeekBar.setRange(0, mDuration, (mDuration + 0) / 2);
        }

        // 设置进度
        rangeSeekBar.setProgress(0, mDuration);

        // 显示刻度尺文字
        rangeSeekBar.setTickMarkTextArray(timeStrings);

        // 设置刻度尺显示模式
        rangeSeekBar.setTickMarkMode(1);
        // The end label is filled from the player's duration here, while the thumbs use mDuration.
        updateTimeLabels(0, mediaPlayer.getDuration());
        // 设置滑动监听器
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only drags by the user seek from this callback. The nudge buttons and the dialog
                // set the progress in code and call seekToRange themselves.
                if (isFromUser) {
                    seekToRange(leftValue, rightValue);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        // This repeats the minimum-gap rule given to setRange, so the nudge buttons keep the same
        // gap between the thumbs.
        float aDF = 0;
        if (mDuration + 0 <= 500) {
            aDF = (float) (mDuration + 0) / 2;
        } else {
            aDF = 500;
        }
        final float fDF = aDF;
        leftBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                float leftProgress = rangeSeekBar.getLeftSeekBar().getProgress();
                float rightProgress = rangeSeekBar.getRightSeekBar().getProgress();
                // Each nudge moves one thumb by 100 ms. The left thumb stops at 0 going back and
                // at right minus the gap going forward. For example, with the right thumb at 6000
                // and a 500 ms gap, a left thumb at 5450 moves to 5500, not 5550.
                float newLeftProgress = leftProgress - 100;
                if (newLeftProgress < 0) {
                    newLeftProgress = 0;
                }
                rangeSeekBar.setProgress(newLeftProgress, rightProgress);
                seekToRange(newLeftProgress, rightProgress);
            }
        });

        leftForwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                float leftProgress = rangeSeekBar.getLeftSeekBar().getProgress();
                float rightProgress = rangeSeekBar.getRightSeekBar().getProgress();
                float newLeftProgress = leftProgress + 100;
                if (newLeftProgress > rightProgress - fDF) {
                    newLeftProgress = rightProgress - fDF;
                }
                rangeSeekBar.setProgress(newLeftProgress, rightProgress);
                seekToRange(newLeftProgress, rightProgress);
            }
        });

        rightBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                float leftProgress = rangeSeekBar.getLeftSeekBar().getProgress();
                float rightProgress = rangeSeekBar.getRightSeekBar().getProgress();
                float newRightProgress = rightProgress - 100;
                // The right thumb stops at left plus the gap going back and at the full duration
                // going forward.
                if (newRightProgress < leftProgress + fDF) {
                    newRightProgress = leftProgress + fDF;
                }
                rangeSeekBar.setProgress(leftProgress, newRightProgress);
                seekToRange(leftProgress, newRightProgress);
            }
        });

        rightForwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                float leftProgress = rangeSeekBar.getLeftSeekBar().getProgress();
                float rightProgress = rangeSeekBar.getRightSeekBar().getProgress();
                float newRightProgress = rightProgress + 100;
                if (newRightProgress > mDuration) {
                    newRightProgress = mDuration;
                }
                rangeSeekBar.setProgress(leftProgress, newRightProgress);
                seekToRange(leftProgress, newRightProgress);
            }
        });

        // The picker dialog works in seconds. Its result is converted back to milliseconds and
        // clamped to 0 through durationMs1. If the left value ends up at or past the right, the
        // right becomes left plus 100 ms. For example, 3.0 s and 2.5 s give 3000 and 3100.
        View.OnClickListener timeEditClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mediaPlayer == null) {
                    return;
                }
                TimeRangePickerDialog dialog = new TimeRangePickerDialog();
                float leftProgress = rangeSeekBar.getLeftSeekBar().getProgress() / 1000f;
                float rightProgress = rangeSeekBar.getRightSeekBar().getProgress() / 1000f;
                dialog.showDialog(activity, 0L, 0L, durationMs1, leftProgress, rightProgress, new TimeRangePickerDialog.OnRangeSelectedListener() {

                    @Override
                    public void onRangeSelected(float left, float right, float actualLeft, float actualRight) {
                        float newLeftProgress = actualLeft * 1000;
                        float newRightProgress = actualRight * 1000;
                        if (newLeftProgress < 0) {
                            newLeftProgress = 0;
                        }
                        if (newRightProgress > durationMs1) {
                            newRightProgress = durationMs1;
                        }
                        if (newLeftProgress >= newRightProgress) {
                            newRightProgress = newLeftProgress + 100;
                        }
                        rangeSeekBar.setProgress(newLeftProgress, newRightProgress);
                        seekToRange(newLeftProgress, newRightProgress);
                    }
                });
            }
        };

        startTimeText.setOnClickListener(timeEditClickListener);
        endTimeText.setOnClickListener(timeEditClickListener);
        // 设置播放速度的文字
        String[] speedLabels = activity.getResources().getStringArray(R.array.video_time_list);
        String[] strings = activity.getResources().getStringArray(R.array.video_time_list_value);
        float[] speedsValues = new float[strings.length];
        for (int i = 0; i < strings.length; i++) {
            speedsValues[i] = Float.valueOf(strings[i]);
        }
        speedControl.setText(speedLabels);
        // 设置默认的播放速度
        speedControl.setSelectedIndex(2);

        // 设置点击监听器
        speedControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {

            @Override
            public void onSegmentClick(int index) {
                // An index outside the values array keeps the current speed. Either way, the range
                // restarts from the left thumb with the warnings reset.
                int currentVersion = Build.VERSION.SDK_INT;
                // 根据索引获取对应的播放速度
                if (index >= 0 && index < speedsValues.length) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + index);
                    playbackSpeed = speedsValues[index];
                } else {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + index);
                }
                // 获取左右滑动项的范围
                int leftProgress = (int) (rangeSeekBar.getLeftSeekBar().getProgress() * 1.f);
                int rightProgress = (int) (rangeSeekBar.getRightSeekBar().getProgress() * 1.f);
                // 设置播放位置到左滑动项
                if (currentVersion >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(leftProgress, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo(leftProgress);
                }
                warningCount = 0;
                // 获取播放状态
                if (mediaPlayer.isPlaying()) {
                    // 如果正在播放，设置播放速度
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
                } else {
                    // 如果没有在播放，设置播放速度后暂停
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
                    mediaPlayer.pause();

                }

                progressAnimator.cancel();
                // 更新动画持续时间
                progressAnimator.setDuration((long) ((rightProgress - leftProgress) / playbackSpeed));

                if (mediaPlayer.isPlaying()) {
                    progressAnimator.start();
                }

            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 处理播放按钮的点击事件
                Logger.logDebug(StringDecryptor.decrypt("", "") + view.getBackground().getLevel());
                // The play button's background level holds the state: 0 means playing and 1 means
                // paused. pausePlayback also writes level 1.
                if (view.getBackground().getLevel() == 0) {
                    view.getBackground().setLevel(1);
                    // 如果正在播放，暂停播放
                    mediaPlayer.pause();
                    warningCount = 0;
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    pauseAnimator();
                } else if (view.getBackground().getLevel() == 1) {
                    view.getBackground().setLevel(0);
                    // 如果未播放，从上一次停止的位置继续播放
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    mediaPlayer.start();
                    warningCount = 0;
                    // Polling is restarted because PlaybackHandler stops reposting once it sees
                    // the player is not playing.
                    playbackHandler.removeMessages(2226);
                    playbackHandler.sendEmptyMessage(2226);
                    resumeProgressAnimator();
                }
            }

        });

        LinearLayout toggleLayout = findViewById(R.id.play_layout);
        toggleIcon = findViewById(R.id.play_icon);
        toggleLabel = findViewById(R.id.play_text);
        toggleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 根据toggleIcon的状态来判断要执行的动作
                if (toggleIcon.getBackground().getLevel() == 0) {
                    toggleIcon.getBackground().setLevel(1);
                    toggleLabel.setText(getString(R.string.play_whole_video));
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    startPlayback();
                    warningCount = 0;

                } else if (toggleIcon.getBackground().getLevel() == 1) {
                    toggleIcon.getBackground().setLevel(0);
                    toggleLabel.setText(getString(R.string.play_p));
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    stopPlayback();
                    warningCount = 0;
                }
            }

        });

        rangeLabel = findViewById(R.id.range_label);

        rangeLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageDialog.showMessage(activity, getResources().getString(R.string.sprddd));
            }
        });

        // The metadata size is used when PermissionUtils allows it and both dimensions are
        // positive. A rotation of 90 or 270 swaps them, so 1920x1080 recorded at 90 becomes
        // 1080x1920. Otherwise Glide decodes a frame from the Uri and its bitmap size is used.
        if (PermissionUtils.useMetadataSize(activity) && metadataReader != null && metadataReader.getWidth() > 0 && metadataReader.getHeight() > 0) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            int rotation = metadataReader.getRotation();
            boolean inverse = rotation == 90 || rotation == 270;
            if (inverse) {
                videoWidth = metadataReader.getHeight();
                videoHeight = metadataReader.getWidth();
            } else {
                videoWidth = metadataReader.getWidth();
                videoHeight = metadataReader.getHeight();
            }
            layoutPreview();
        } else {
            // The application context means the Glide request is not bound to this activity's
            // lifecycle.
            Glide.with(activity.getApplicationContext()).asBitmap().load(videoUri1).into(new CustomTarget<Bitmap>() {

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    videoWidth = resource.getWidth();  // 视频宽度
                    videoHeight = resource.getHeight();  // 视频高度
                    layoutPreview();
                }

            });
        }
    }

    /**
     * Deselects the current layer in both managers and clears the range label. Playback, export
     * and preview taps call it before starting.
     */
    void hideEditing() {
        if (stickerManager != null) {
            stickerManager.clearSelection();
        }
        if (noEditStickerManager != null) {
            StickerViewNoEidt StickerView = noEditStickerManager.currentSticker;
            if (StickerView != null) {
                StickerView.setInEdit(false);
            }
        }

        if (rangeLabel != null) {
            rangeLabel.setText("");
        }
    }

    private PositionListener positionListener;
    private SegmentControl speedControl;
    /**
     * Both handlers are created along with the activity, on the main thread. All polling messages
     * use what 2226.
     */
    private Handler playbackHandler = new PlaybackHandler(), progressHandler = new ProgressHandler();

    /**
     * Pauses the player and the marker and puts both toggles in their idle state. It also makes
     * every layer visible again, undoing the time-based hiding, shows the controls and stops
     * sticker polling. It is called when the export popup opens and in onStop.
     */
    void pausePlayback() {
        // 停止正放
        playButton.getBackground().setLevel(1);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

        Logger.logDebug(StringDecryptor.decrypt("", ""));
        pauseAnimator();
        if (toggleIcon != null) {
            toggleIcon.getBackground().setLevel(0);
        }
        if (stickerManager != null) {
            // The raw cast lets the layer list be read as views. Each element is cast to View as
            // the loop reads it.
            for (View view : (ArrayList<View>) (ArrayList) stickerManager.getLayers()) {
                view.setVisibility(View.VISIBLE); // 设置控件显示
            }
        }

        if (noEditStickerManager != null) {
            for (StickerViewNoEidt stickerViewNoEidt : noEditStickerManager.getStickers()) {
                stickerViewNoEidt.setVisibility(View.VISIBLE);
            }
        }

        controlsLayout.setVisibility(View.VISIBLE);

        if (progressHandler != null) {
            progressHandler.removeMessages(2226);
        }
    }

    /**
     * A marker that is neither running nor paused is started fresh. Otherwise resume continues it,
     * which is a no-op if it is already running.
     */
    void resumeProgressAnimator() {

        if (progressAnimator == null) {
            return;
        }
        if (!progressAnimator.isPaused() && !progressAnimator.isRunning()) {
            progressAnimator.start();
        } else {
            // 如果正在暂停中，继续动画
            progressAnimator.resume();
        }
    }

    /**
     * Range preview: every layer is made visible, playback starts from the left thumb, and the
     * marker and both polling loops restart. The controls are then hidden with INVISIBLE, so they
     * keep their layout space.
     */
    void startPlayback() {

        if (stickerManager == null || stickerManager.getLayers() == null) {
            return;
        }

        for (View view : (ArrayList<View>) (ArrayList) stickerManager.getLayers()) {

            view.setVisibility(View.VISIBLE);
            // 设置控件显示

        }

        for (StickerViewNoEidt stickerViewNoEidt : noEditStickerManager.getStickers()) {

            stickerViewNoEidt.setVisibility(View.VISIBLE);
        }

        final int position = (int) (rangeSeekBar.getLeftSeekBar().getProgress() * 1.f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo(position);
        }

        mediaPlayer.start();

        progressAnimator.cancel();
        progressAnimator.start();
        playbackHandler.removeMessages(2226);
        playbackHandler.sendEmptyMessage(2226);
        progressHandler.removeMessages(2226);
        progressHandler.sendEmptyMessage(2226);
        hideEditing();
        controlsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The marker pauses while it is running, and also whenever the player is not playing.
     */
    void pauseAnimator() {
        if (progressAnimator == null) {
            return;
        }
        if (progressAnimator.isRunning() || !mediaPlayer.isPlaying()) {

            progressAnimator.pause();
        }

    }

    /**
     * Leaves range preview. The player and marker are paused only when the play button shows
     * paused (level not 0), so a playing video keeps playing. Sticker polling stops and every
     * layer stays visible.
     */
    void stopPlayback() {
        if (stickerManager == null || stickerManager.getLayers() == null) {

            return;
        }

        for (View view : (ArrayList<View>) (ArrayList) stickerManager.getLayers()) {

            view.setVisibility(View.VISIBLE);
            // 设置控件显示

        }

        for (StickerViewNoEidt stickerViewNoEidt : noEditStickerManager.getStickers()) {

            stickerViewNoEidt.setVisibility(View.VISIBLE);
        }

        int play = playButton.getBackground().getLevel();
        if (play != 0) {
            mediaPlayer.pause();
            pauseAnimator();
        }

        Logger.logDebug(StringDecryptor.decrypt("", ""));

        progressHandler.removeMessages(2226);
        controlsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts playback state at a new range. It seeks to the left edge, resets warnings, and
     * rescales the marker to the range in pixels with a duration set by speed. For example, 2000
     * to 6000 ms at 0.05 px/ms gives 100 to 300 px over 4000 ms at 1x.
     */
    private void seekToRange(float leftProgress, float rightProgress) {
        // 根据滑块的值调整裁剪范围
        int newLeftProgress = (int) (leftProgress * 1.f);
        int newRightProgress = (int) (rightProgress * 1.f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(newLeftProgress, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo(newLeftProgress);
        }

        warningCount = 0;
        // 调整动画的范围
        if (progressAnimator != null) {
            progressAnimator.cancel();  // 取消之前的动画
            float pixelsPerMillisecond = pixelsPerMs; // 每毫秒的像素数
            progressAnimator.setIntValues((int) (newLeftProgress * pixelsPerMillisecond), (int) (newRightProgress * pixelsPerMillisecond));
            progressAnimator.setDuration((long) ((newRightProgress - newLeftProgress) / playbackSpeed));
            // 如果正在播放，从当前位置继续更新动画
            if (mediaPlayer.isPlaying()) {
                progressAnimator.start();
            } else {
                // Setting the play time to 0 on a stopped animator moves the marker straight to
                // the new left edge without starting it.
                progressAnimator.setCurrentPlayTime(0); // 从起点重新开始播放动画
            }
        }
        // 更新播放的时间
        updateTimeLabels(newLeftProgress, newRightProgress);
        rangeSeekBar.getLeftSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), leftProgress / 1000f));
        rangeSeekBar.getRightSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), rightProgress / 1000f));
    }

    /**
     * The parameters are a sticker's start and end times in seconds, reported by a manager. The
     * label shows the trim bounds when the sticker has no times, or has times outside the trim. It
     * shows the sticker's own times when they fall inside. For example, a trim of 2000 to 6000 ms
     * and a sticker at 2.5 to 4 s show the sticker's times.
     */
    void updateRangeLabel(float leftProgress, float rightProgress) {

        Logger.logDebug(StringDecryptor.decrypt("", "") + leftProgress + StringDecryptor.decrypt("", "") + rightProgress);
        float leftMS = (float) (rangeSeekBar.getLeftSeekBar().getProgress() * 1.f);
        float rightMS = (float) (rangeSeekBar.getRightSeekBar().getProgress() * 1.f);
        // Building the BigDecimal from the float's string form and rounding down cuts the seconds
        // to one decimal without binary noise, so 2.0789 becomes 2.0.
        BigDecimal bd = new BigDecimal(leftMS / 1000 + "");
        BigDecimal bdRight = new BigDecimal(rightMS / 1000 + "");
        float leftTime = bd.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        float rightTime = bdRight.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        String result = "";

        if (leftProgress == 0 && rightProgress == 0) {
            result = String.format(StringDecryptor.decrypt("", ""),
                    leftTime, rightTime);
        } else if (leftProgress >= leftTime && rightProgress <= rightTime) {
            result = String.format(StringDecryptor.decrypt("", ""),
                    leftProgress, rightProgress);
        } else {

            result = String.format(StringDecryptor.decrypt("", ""),
                    leftTime, rightTime);
        }
        // 创建两个不同的字符串作为标签和结果的组合
        String combinedString = getString(R.string.clip_scope2) + result;

        SpannableString combinedText = new SpannableString(combinedString);
        // 定义要更改的文字的样式，从第 5 个字符起
        int resultStart = 5;
        int resultEnd = combinedString.length();
        int textSize = 17;
        int red = 0xFFFF0000; // 不透明红色
        // 设置不同的样式范围
        combinedText.setSpan(new AbsoluteSizeSpan(textSize, true), resultStart, resultEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        combinedText.setSpan(new ForegroundColorSpan(red), resultStart, resultEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        rangeLabel.setText(combinedText);
    }

    /**
     * A layer with no saved times (both 0), or with times reaching outside the trim bounds, is
     * always shown. Any other layer is shown only while the position in milliseconds lies within
     * its start and end times multiplied by 1000. For example, with a trim of 0 to 10 s and a
     * sticker at 2 to 4 s, a position of 4500 ms hides it.
     */
    void updateStickerVisibility(float playTime) {
        float leftProgress = (float) (rangeSeekBar.getLeftSeekBar().getProgress() * 1.f);
        float rightProgress = (float) (rangeSeekBar.getRightSeekBar().getProgress() * 1.f);
        BigDecimal bd = new BigDecimal(leftProgress / 1000 + "");
        float leftTime = bd.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        BigDecimal bdRight = new BigDecimal(rightProgress / 1000 + "");
        float rightTime = bdRight.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        // Other layer types are always made visible. The StickerViewNoEidt loop that follows
        // applies the same rule to noEditStickerManager.
        for (Object obj : stickerManager.getLayers()) {
            if (obj instanceof StickerView) {
                // 判断是否已经保存了时间范围
                StickerView stickerView = (StickerView) obj;
                float startTime = stickerView.getSavestarttime_baoliu();
                float endTime = stickerView.getSaveendtime_baoliu();
                Logger.logDebug(StringDecryptor.decrypt("", "") + startTime + StringDecryptor.decrypt("", "") + endTime + StringDecryptor.decrypt("", "") + leftProgress + StringDecryptor.decrypt("", "") + rightProgress + StringDecryptor.decrypt("", "") + bd + StringDecryptor.decrypt("", "") + bdRight);
                if ((startTime == 0 && endTime == 0) || (startTime < leftTime || endTime > rightTime)) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    stickerView.setVisibility(View.VISIBLE);
                } else {
                    // 判断播放时间是否在时间范围之间
                    if (startTime * 1000 <= playTime && playTime <= endTime * 1000) {
                        stickerView.setVisibility(View.VISIBLE);
                    } else {
                        stickerView.setVisibility(View.GONE);
                    }
                }
            } else if (obj instanceof BubbleTextView) {
                // 处理 BubbleTextView 的显示和隐藏
                BubbleTextView bubbleTextView = (BubbleTextView) obj;
                float startTime = bubbleTextView.getSavestarttime_baoliu();
                float endTime = bubbleTextView.getSaveendtime_baoliu();
                if ((startTime == 0 && endTime == 0) || (startTime < leftTime || endTime > rightTime)) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    bubbleTextView.setVisibility(View.VISIBLE);
                } else {
                    // 判断播放时间是否在时间范围之间
                    if (startTime * 1000 <= playTime && playTime <= endTime * 1000) {
                        bubbleTextView.setVisibility(View.VISIBLE);
                    } else {
                        bubbleTextView.setVisibility(View.GONE);
                    }
                }
            } else if (obj instanceof TextStickerView) {
                TextStickerView textStickerView = (TextStickerView) obj;
                float startTime = textStickerView.getSavestarttime_baoliu();
                float endTime = textStickerView.getSaveendtime_baoliu();
                if ((startTime == 0 && endTime == 0) || (startTime < leftTime || endTime > rightTime)) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    textStickerView.setVisibility(View.VISIBLE);
                } else {
                    // 判断播放时间是否在时间范围之间
                    if (startTime * 1000 <= playTime && playTime <= endTime * 1000) {
                        textStickerView.setVisibility(View.VISIBLE);
                    } else {
                        textStickerView.setVisibility(View.GONE);
                    }
                }
            } else {
                // 其他类型的图层始终显示
                ((View) obj).setVisibility(View.VISIBLE);
            }
        }

        for (StickerViewNoEidt stickerViewNoEidt : noEditStickerManager.getStickers()) {
            // 判断是否已经保存了时间范围
            float startTime = stickerViewNoEidt.getSavestarttime_baoliu();
            float endTime = stickerViewNoEidt.getSaveendtime_baoliu();
            if ((startTime == 0 && endTime == 0) || (startTime < leftTime || endTime > rightTime)) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                stickerViewNoEidt.setVisibility(View.VISIBLE);
            } else {
                // 判断播放时间是否在时间范围之间
                if (startTime * 1000 <= playTime && playTime <= endTime * 1000) {
                    stickerViewNoEidt.setVisibility(View.VISIBLE);
                } else {
                    stickerViewNoEidt.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Both labels and the duration are built from the same rounded-down value, so the duration
     * always equals the difference of the shown end points, divided by 10.
     */
    void updateTimeLabels(float startTime, float maxEndTime) {

        startTimeText.setText(formatTime(startTime));

        endTimeText.setText(formatTime(maxEndTime));

        // 计算持续时间并保留一位小数
        int startTime1 = toTenthsOfSecond(startTime);
        int endTime = toTenthsOfSecond(maxEndTime);
        float duration = (endTime - startTime1) / 10f;
        if (durationText != null) {
            durationText.setText(String.format(Locale.US, StringDecryptor.decrypt("", ""), duration));
        }
        Logger.logDebug(StringDecryptor.decrypt("", "") + formatTime(startTime) + StringDecryptor.decrypt("", "") + formatTime(maxEndTime) + StringDecryptor.decrypt("", "") + duration + StringDecryptor.decrypt("", ""));
    }

    /**
     * The value from toTenthsOfSecond is split into a last digit (mod 10), whole seconds, minutes
     * and hours. Hours appear only when they are above 0. For example, 754 gives 1 min 15 s and
     * digit 4.
     */
    private String formatTime(float milliseconds) {
        int totalTenthsOfSecond = toTenthsOfSecond(milliseconds);
        int displayTenthsOfSecond = totalTenthsOfSecond % 10; // Get 0.1 second part
        int totalSeconds = totalTenthsOfSecond / 10;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        String formattedTime;

        if (hours > 0) {
            // Show hours, minutes, seconds, and one-tenth of a second
            formattedTime = String.format(Locale.US, StringDecryptor.decrypt("", ""), hours, minutes, seconds, displayTenthsOfSecond);
        } else {
            // Show minutes, seconds, and one-tenth of a second
            formattedTime = String.format(Locale.US, StringDecryptor.decrypt("", ""), minutes, seconds, displayTenthsOfSecond);
        }

        return formattedTime;
    }

    /**
     * Cuts the seconds down to one decimal, multiplies them by a BigDecimal built from a constant
     * string, and drops any fraction when converting to int.
     */
    private int toTenthsOfSecond(float milliseconds) {
        return new BigDecimal(String.valueOf(milliseconds / 1000))
                .setScale(1, BigDecimal.ROUND_DOWN)
                .multiply(new BigDecimal(StringDecryptor.decrypt("", "")))
                .intValue();
    }

    Toolbar toolbar;
    /**
     * Counts consecutive polls where the position falls outside the range. Every seek, speed
     * change and play toggle resets it, so the warning needs three misses in a row.
     */
    int warningCount = 0; // 初始化警告计数器
    private MediaPicker pickerHelper;

    /**
     * The order of setup matters. initViewSizes finds the containers that bindControls and
     * layoutPreview use. loadVideoInfo sets the Uri and metadata before the surface callback and
     * setupPlayer read them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 调用父类的方法
        super.onCreate(savedInstanceState);
        // 设置布局文件
        setContentView(R.layout.active_gif_preview);
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //设置左上角箭头
        toolbar.setNavigationIcon(R.mipmap.fanhui);

        //左上角监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        messageHandler = new PopupMessageHandler();
        initViewSizes();
        bindControls();
        loadVideoInfo();
        bindExportButton();
        // Each picked set is compressed first and then routed by tag. Each pick goes either
        // straight to one of the two managers, or to the stored pendingCallback, as is or after
        // filterGifPaths.
        pickerHelper = new MediaPicker(this, this, new MediaPicker.PickCallback() {

            @Override
            public void onPicked(ArrayList<Uri> uriList, String tag, boolean multiple) {
                if (tag.equals(StringDecryptor.decrypt("", ""))) {
                    new ImageCompressor().compress(activity, uriList, new ResultCallback() {

                        @Override
                        public void onSuccess(ArrayList<String> filePathList) {
                            if (stickerManager != null) {
                                stickerManager.onLocalImagesChosen(filePathList);
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                } else if (tag.equals(StringDecryptor.decrypt("", ""))) {
                    if (pendingCallback != null) {
                        new ImageCompressor().compress(activity, uriList, new ResultCallback() {

                            @Override
                            public void onSuccess(ArrayList<String> filePathList) {
                                pendingCallback.onPathsSelected(filePathList);
                                // Clearing the callback after delivery means a later result on
                                // this tag, with no fresh launch, is dropped.
                                pendingCallback = null;
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });

                    }
                } else if (tag.equals(StringDecryptor.decrypt("", ""))) {
                    if (pendingCallback != null) {
                        new ImageCompressor().compress(activity, uriList, new ResultCallback() {

                            @Override
                            public void onSuccess(ArrayList<String> filePathList) {
                                // The filter also receives the original count of picked Uris. The
                                // callback is called only when the filtered list is non-empty, but
                                // it is cleared either way.
                                ArrayList<String> image = MediaFileUtils.filterGifPaths(activity, uriList.size(), filePathList, Boolean.TRUE);
                                if (image.size() > 0) {
                                    pendingCallback.onPathsSelected(image);
                                }
                                pendingCallback = null;
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }
                } else if (tag.equals(StringDecryptor.decrypt("", ""))) {
                    new ImageCompressor().compress(activity, uriList, new ResultCallback() {

                        @Override
                        public void onSuccess(ArrayList<String> filePathList) {
                            if (noEditStickerManager != null) {
                                ArrayList<String> image = MediaFileUtils.filterGifPaths(activity, uriList.size(), filePathList, Boolean.TRUE);
                                if (image.size() > 0) {
                                    noEditStickerManager.addImages(image);
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(String tag) {
            }

        }, true);

    }

    /**
     * The animator and both polling handlers are stopped before the player is released, so no
     * later tick reads a released player. MediaPlayer.stop throws IllegalStateException in some
     * states, so stop and release sit inside a try.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (progressHandler != null) {
            progressHandler.removeMessages(2226);
        }
        if (playbackHandler != null) {
            playbackHandler.removeMessages(2226);
        }
        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            mediaPlayer = null;

        } catch (Exception e) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }
    }

    GifExporter2 processingTask;

    /**
     * Back is handled in order. An open drawing popup is dismissed first. Then, during export, a
     * confirm dialog is shown whose positive button cancels the task and closes the popup.
     * Otherwise the exit dialog appears. The key is consumed in all three cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stickerManager != null && stickerManager.drawPopup != null && stickerManager.drawPopup.getPopupWindow() != null && stickerManager.drawPopup.getPopupWindow().isShowing()) {
                stickerManager.drawPopup.dismiss();
            } else if (progressPopup != null && progressPopup.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.jjhxxhe));
                // 设置取消按钮
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // 设置确定按钮
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (processingTask != null) {
                            // The cancelled task stays in processingTask, so the finish message 17
                            // can report the cancellation.
                            processingTask.cancel();
                        }
                        if (progressPopup != null) {
                            progressPopup.dismiss();
                        }
                    }
                });

                // 创建并显示对话框
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                ExitDialogHelper.showExitDialog(this);
            }
            return true; // 返回true表示已经处理了按键事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Pauses playback and stops polling whenever the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pausePlayback();

    }

    /**
     * Returns the left thumb's position in milliseconds.
     */
    @Override
    public long getStartTime() {
        return (long) rangeSeekBar.getLeftSeekBar().getProgress() * 1L;
    }

    @Override
    public long getEndTime() {
        return 0L;
    }

    /**
     * Returns the right thumb's position in milliseconds.
     */
    @Override
    public long getDuration() {
        return (long) rangeSeekBar.getRightSeekBar().getProgress() * 1L;
    }

    public void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    /**
     * Called by PlaybackHandler every 200 ms with the position in milliseconds. Returning false
     * means the position was out of range and was handled, either by a seek or by the warning.
     */
    public interface PositionListener {

        boolean shouldContinue(int position);
    }

    /**
     * Turns the trim range, speed, frame data, video and view sizes, crop and sticker timings into
     * a Video_to_GIF_Bean, then opens the export settings dialog with a new GifExporter2. The
     * range is reset to the whole video if it starts below 0 or is longer than the player's
     * duration.
     */
    void exportGif() {
        if (loading || stickerManager == null) {
            return;
        }
        float leftProgress = (float) (rangeSeekBar.getLeftSeekBar().getProgress() * 1.f);
        float duration = (float) ((rangeSeekBar.getRightSeekBar().getProgress() - rangeSeekBar.getLeftSeekBar().getProgress()) * 1.f);
        if (leftProgress < 0 || duration > mediaPlayer.getDuration()) {
            leftProgress = 0;
            duration = mediaPlayer.getDuration();
        }
        // Frame rate is the frame count divided by the duration in seconds. For example, 300
        // frames in 10000 ms gives 30.
        int fps1 = (int) (frameCount / (mediaPlayer.getDuration() / 1000f));

        Logger.logDebug(StringDecryptor.decrypt("", "") + fps1);
        Logger.logDebug(StringDecryptor.decrypt("", "") + mediaPlayer.getDuration());
        int allzhen;
        // An unknown rate (0) uses 20 frames per whole second plus 1, with the rate set to 1. For
        // example, 4500 ms gives 81. Otherwise the frame total is the count scaled by the range
        // fraction, so 300 frames and 4000 of 10000 ms give 120.
        if (fps1 == 0) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            allzhen = (int) (duration / 1000f) * 20 + 1;
            Logger.logDebug(StringDecryptor.decrypt("", "") + allzhen);
            fps1 = 1;
        } else if (frameCount > 0) {
            allzhen = (int) (frameCount * (duration / mediaPlayer.getDuration()));
        } else {
            allzhen = 1;
        }
        float mydefaultspeed = 0;
        // At 1x, 0 is sent. Any other speed sends its inverse, so 2x sends 0.5.
        if (playbackSpeed == 1) {
            mydefaultspeed = 0;
        } else {
            mydefaultspeed = 1 / playbackSpeed;
        }

        Logger.logDebug(StringDecryptor.decrypt("", "") + frameCount + StringDecryptor.decrypt("", "") + leftProgress + StringDecryptor.decrypt("", "") + duration + StringDecryptor.decrypt("", "") + allzhen + StringDecryptor.decrypt("", "") + fps1 + StringDecryptor.decrypt("", "") + mydefaultspeed);
        // Ranges shorter than 10 ms are refused with a toast.
        if (duration < 10) {
            Toast.makeText(activity, getResources().getString(R.string.vidoe_input_error), Toast.LENGTH_SHORT).show();
            return;
        }
        hideEditing();
        Video_to_GIF_Bean gwb = new Video_to_GIF_Bean();

        gwb.gifshujuyuanpath = gwb.videopath = videoUri1;

        gwb.copy_to_private_uri = copyPath;
        gwb.gifAllzheng = allzhen;
        gwb.gifdefzhenglv = fps1;
        gwb.frlayout = videoContainer;
        gwb.gifManager = noEditStickerManager;
        gwb.StickerBubbletexts = stickerManager.getLayers();
        gwb.VideoView_Width = textureView.getWidth();

        gwb.VideoView_Height = textureView.getHeight();
        gwb.videofbl_Width = videoWidth;

        gwb.videofbl_Height = videoHeight;
        float mystarttime = leftProgress / 1000f;

        float mylongtime = duration / 1000f;
        gwb.video_starttime = mystarttime;

        gwb.video_longtime = mylongtime;
        gwb.setpts = mydefaultspeed;


        // The crop is mapped from preview coordinates to video pixels as width, height, x and y.
        // For example, a 1920x1080 video in a 1080x607 preview, with width fraction 0.5 and x 270,
        // gives a width of 960 and an x of 480.
        if (selectedSticker != null) {
            float[] mm = new float[4];
            mm[0] = selectedSticker.getrScale() * videoWidth;
            mm[1] = selectedSticker.getrScaleY() * videoHeight;
            mm[2] = selectedSticker.getTranslationTx() * videoWidth / previewWidth;
            mm[3] = selectedSticker.getTranslationTy() * videoHeight / previewHeight;
            gwb.cropwhxy = mm;
        }

        // Layers with no saved times are skipped and keep their show times. Layers whose saved
        // times reach outside the trim get show times 0 and 0. The rest get times relative to the
        // trim start, so a trim from 2.0 s and a sticker at 2.5 to 4.0 s give 0.5 to 2.0.
        for (Object obj : stickerManager.getLayers()) {
            if (obj instanceof StickerView) {
                StickerView stickerView = (StickerView) obj;
                // 判断是否已经保存了时间范围
                if (stickerView.getSavestarttime_baoliu() == 0 && stickerView.getSaveendtime_baoliu() == 0) {
                    continue;
                }

                // The trim bounds are rounded down to one decimal second, the same way
                // updateStickerVisibility rounds them, so preview and export agree on which
                // stickers are inside.
                BigDecimal bd = new BigDecimal(mystarttime + "");
                BigDecimal bdRight = new BigDecimal(mystarttime + mylongtime + "");
                float leftTime = bd.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                float rightTime = bdRight.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                Logger.logDebug(StringDecryptor.decrypt("", "") + leftTime + StringDecryptor.decrypt("", "") + rightTime + StringDecryptor.decrypt("", "") + stickerView.getSavestarttime_baoliu() + StringDecryptor.decrypt("", "") + stickerView.getSaveendtime_baoliu() + StringDecryptor.decrypt("", "") + stickerView.getStarttimeshow() + StringDecryptor.decrypt("", "") + stickerView.getEndtimeshow());

                if (stickerView.getSavestarttime_baoliu() < leftTime || stickerView.getSaveendtime_baoliu() > rightTime) {
                    stickerView.setStarttimeshow(0);
                    stickerView.setEndtimeshow(0);
                } else {
                    float bili1 = stickerView.getSavestarttime_baoliu() - leftTime;
                    float bili2 = stickerView.getSaveendtime_baoliu() - leftTime;
                    stickerView.setStarttimeshow(bili1);
                    stickerView.setEndtimeshow(bili2);
                }
                Logger.logDebug(StringDecryptor.decrypt("", "") + stickerView.getStarttimeshow() + StringDecryptor.decrypt("", "") + stickerView.getEndtimeshow());
            } else if (obj instanceof BubbleTextView) {
                // 处理 BubbleTextView 的时间范围
                BubbleTextView bubbleTextView = (BubbleTextView) obj;
                // 判断是否已经保存了时间范围
                if (bubbleTextView.getSavestarttime_baoliu() == 0 && bubbleTextView.getSaveendtime_baoliu() == 0) {
                    continue;
                }

                BigDecimal bd = new BigDecimal(mystarttime + "");

                BigDecimal bdRight = new BigDecimal(mystarttime + mylongtime + "");

                float leftTime = bd.setScale(1, BigDecimal.ROUND_DOWN).floatValue();

                float rightTime = bdRight.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                if (bubbleTextView.getSavestarttime_baoliu() < leftTime || bubbleTextView.getSaveendtime_baoliu() > rightTime) {
                    bubbleTextView.setStarttimeshow(0);
                    bubbleTextView.setEndtimeshow(0);
                } else {
                    float bili1 = bubbleTextView.getSavestarttime_baoliu() - leftTime;
                    float bili2 = bubbleTextView.getSaveendtime_baoliu() - leftTime;
                    bubbleTextView.setStarttimeshow(bili1);
                    bubbleTextView.setEndtimeshow(bili2);
                }
            } else if (obj instanceof TextStickerView) {
                // 处理 TextStickerView 的时间范围
                TextStickerView textStickerView = (TextStickerView) obj;
                // 判断是否已经保存了时间范围
                if (textStickerView.getSavestarttime_baoliu() == 0 && textStickerView.getSaveendtime_baoliu() == 0) {
                    continue;
                }

                BigDecimal bd = new BigDecimal(mystarttime + "");

                BigDecimal bdRight = new BigDecimal(mystarttime + mylongtime + "");

                float leftTime = bd.setScale(1, BigDecimal.ROUND_DOWN).floatValue();

                float rightTime = bdRight.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                if (textStickerView.getSavestarttime_baoliu() < leftTime || textStickerView.getSaveendtime_baoliu() > rightTime) {
                    textStickerView.setStarttimeshow(0);
                    textStickerView.setEndtimeshow(0);
                } else {
                    float bili1 = textStickerView.getSavestarttime_baoliu() - leftTime;
                    float bili2 = textStickerView.getSaveendtime_baoliu() - leftTime;
                    textStickerView.setStarttimeshow(bili1);
                    textStickerView.setEndtimeshow(bili2);
                }
            }
        }

        // The non-editable stickers get the same retiming rule as the editor layers above.
        for (StickerViewNoEidt StickerView : noEditStickerManager.getStickers()) {
            // 判断是否已经保存了时间范围
            if (StickerView.getSavestarttime_baoliu() == 0 && StickerView.getSaveendtime_baoliu() == 0) {
                continue;
            }

            BigDecimal bd = new BigDecimal(mystarttime + "");

            BigDecimal bdRight = new BigDecimal(mystarttime + mylongtime + "");

            float leftTime = bd.setScale(1, BigDecimal.ROUND_DOWN).floatValue();

            float rightTime = bdRight.setScale(1, BigDecimal.ROUND_DOWN).floatValue();

            if (StickerView.getSavestarttime_baoliu() < leftTime || StickerView.getSaveendtime_baoliu() > rightTime) {
                StickerView.setStarttimeshow(0);
                StickerView.setEndtimeshow(0);
            } else {
                float bili1 = StickerView.getSavestarttime_baoliu() - leftTime;
                float bili2 = StickerView.getSaveendtime_baoliu() - leftTime;
                StickerView.setStarttimeshow(bili1);
                StickerView.setEndtimeshow(bili2);
            }
        }
        // A new exporter is made for each export. Keeping it in processingTask lets the back-key
        // dialog cancel it and message 17 check it.
        processingTask = new GifExporter2(activity);
        VideoToGifDialog.showVideoSettings(activity, messageHandler, gwb, processingTask);

    }

    /**
     * Export runs only after FreeQuotaChecker calls onFinished. exportGif then checks loading and
     * the managers again.
     */
    private void bindExportButton() {

        findViewById(R.id.done_button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FreeQuotaChecker.checkFreeAccess(activity, new FreeQuotaChecker.OnFreeCheckCallback() {
                    @Override
                    public void onFinished() {
                        exportGif();
                    }
                });
            }
        });

    }

    /**
     * Restores the uncropped preview: preview size, the original matrix and no crop. It then adds
     * a preview-sized grid overlay backed by an empty ARGB_4444 bitmap. Confirming a crop resizes
     * the TextureView, which fires onSurfaceTextureSizeChanged to apply the zoom.
     */
    void addStickerOverlay() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        // 设置新的宽度和高度
        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;
        // 应用新的布局参数给TextureView
        textureView.setLayoutParams(layoutParams);
        textureView.setTransform(originalMatrix);
        stickerButton.getBackground().setLevel(1);
        selectedSticker = null;
        //调整
        setContainerSize(previewWidth, previewHeight);
        StickerViewNoBitmapNoEidt gridStickerView = new StickerViewNoBitmapNoEidt(activity, previewWidth, previewHeight);
        Bitmap bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_4444);
        gridStickerView.setBitmap(bitmap);
        gridStickerView.setOperationListener(new StickerViewNoBitmapNoEidt.OperationListener() {
            @Override
            public void onFlip(StickerViewNoBitmapNoEidt stickerViewcang) {
                // The ratio popup opens from the overlay's current label. The chosen width ratio
                // and text are passed back into the overlay through fitToRatio.
                new DialogBuilder.PopupBuilder(activity)
                        .dismissOnBackPressed(Boolean.TRUE)
                        .asCustom(new biliBottomPopup(activity, stickerViewcang.getCuttextname(), new com.calvenia.gifmake.dialog.biliBottomPopup.SizeSelectListener() {
                            @Override
                            public void onSizeSelected(float widthRatio, String bletext) {

                                stickerViewcang.fitToRatio(widthRatio, bletext);
                            }
                        }))
                        .show();

            }

            @Override
            public void onDelete(StickerViewNoBitmapNoEidt stickerViewcang) {
                // Deleting the overlay leaves no crop and returns the button to its idle level.
                stickerLayer.removeAllViews();
                selectedSticker = null;
                stickerButton.getBackground().setLevel(1);
            }

            @Override
            public void onConfirm(StickerViewNoBitmapNoEidt stickerViewcang) {
                // The overlay's transform is read into a new model. The crop is then rejected if,
                // in video pixels, it starts before 0 or ends past the frame. For example, on a
                // 1920-wide video a crop at x 1200 that is 960 wide ends at 2160 and is refused.
                selectedSticker = stickerViewcang.fillTransform(null, new StickerBubbleModel(), 0, 0);
                float w = selectedSticker.getrScale() * videoWidth, h = selectedSticker.getrScaleY() * videoHeight;
                float x = selectedSticker.getTranslationTx() * videoWidth / previewWidth, y = selectedSticker.getTranslationTy() * videoHeight / previewHeight;
                if (x < 0 || y < 0 || w + x > videoWidth || h + y > videoHeight) {
                    Toast.makeText(activity, getString(R.string.txgdck0), Toast.LENGTH_SHORT).show();
                    selectedSticker = null;
                    return;
                }
                // The crop's aspect ratio is fitted into the maximum preview area to get the new
                // TextureView size.
                int[] wh = fitSize(selectedSticker.getWidth(), selectedSticker.getHeight());

                Logger.logDebug(StringDecryptor.decrypt("", "") + wh[0] + StringDecryptor.decrypt("", "") + wh[1]);
                // If the fitted size equals the preview size set when the overlay opened, the
                // params would not change. The size-changed callback that applies the zoom would
                // then not fire, so the longer side is shortened by one pixel.
                if (wh[0] == previewWidth && wh[1] == previewHeight) {
                    if (wh[0] > wh[1]) {
                        wh[0] = wh[0] - 1;
                    } else {
                        wh[1] = wh[1] - 1;
                    }
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
                // 设置新的宽度和高度
                layoutParams.width = wh[0];
                layoutParams.height = wh[1];
                // 应用新的布局参数给TextureView
                textureView.setLayoutParams(layoutParams);
                textureView.invalidate();
                stickerLayer.removeAllViews();
                stickerButton.getBackground().setLevel(2);
                setContainerSize(wh[0], wh[1]);
            }
        });
        stickerLayer.addView(gridStickerView);

    }

    /**
     * Fits the aspect w/h inside maxWidth by maxHeight. Wide input starts from the full width, and
     * tall or square input starts from the full height; each is clamped on the other side. For
     * example, within 1080x1170, 400x200 gives 1080x540, 200x400 gives 585x1170, and a square
     * gives 1080x1080.
     */
    private int[] fitSize(float w, float h) {
        int width, height;
        float bl = w / h;
        if (w > h) {
            width = maxWidth;
            height = (int) (width / bl);
            if (height > maxHeight) {
                height = maxHeight;
                width = (int) (height * bl);
            }
        } else {
            height = maxHeight;
            width = (int) (height * bl);
            if (width > maxWidth) {
                width = maxWidth;
                height = (int) (width / bl);
            }
        }
        return new int[]{
                width, height
        };
    }
}
