/*
 * Plays a video chosen through an intent on a TextureView and lets the user pick a time range,
 * overlay stickers, text and drawings, set an optional crop frame and a playback speed, then
 * export the result through VideoToGifDialog and GifExporter2. onCreate reads the Uri, sizes the
 * layout, reads metadata and installs the surface listener. When the surface is ready, a
 * FlaggedMediaPlayer is prepared, and onPrepared calls setupEditor. setupEditor builds the
 * progress animator, range bar, buttons and speed control, then measures the source size and calls
 * layoutPreview, which creates the sticker layers. Two Handlers poll every 200 ms with message
 * code 2226, one to keep playback inside the range and one to toggle sticker visibility, while
 * MessageHandler receives export progress codes.
 */
package com.calvenia.gifmake.videoedit;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.calvenia.gifmake.activity.imagelookactivity;
import com.calvenia.gifmake.activity.kaipingactivity;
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
import com.calvenia.gifmake.mainactivity;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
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

import app.util.Logger;
import app.strings.StringDecryptor;
import app.config.PermissionUtils;
import app.export.GifExporter2;
import app.imagecompress.ImageCompressor;
import app.imagecompress.ResultCallback;
import util.DensityUtils;
import util.VideoInfoReader;
import popup.DialogBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class fx_newVideoEditActivity extends BaseEditActivity {

    /**
     * Public string constants resolved through StringDecryptor when the class is initialized.
     */
    public static final String prefKeyOne = StringDecryptor.decrypt("", "");
    public static final String prefKeyTwo = StringDecryptor.decrypt("", "");
    public static final String prefKeyThree = StringDecryptor.decrypt("", "");
    public static final String prefKeyFour = StringDecryptor.decrypt("", "");

    /**
     * Metadata reader built in loadVideoInfo; it supplies duration and frame-count text, and in
     * setupEditor the width, height and rotation when PermissionUtils.useMetadataSize allows.
     */
    private VideoInfoReader videoInfo;
    private Uri videoUri;
    /**
     * Created anew each time the surface becomes available, after releasing any earlier instance;
     * set to null in onDestroy.
     */
    FlaggedMediaPlayer player;
    /**
     * Milliseconds from metadata; onPrepared replaces it with the player's duration when it is
     * zero or negative. It is the basis of timelineScale, the seek bar maximum and the range
     * dialog clamp.
     */
    private long durationMs;
    TextureView videoTextureView;
    /**
     * Preview width and height of the fitted video set by layoutPreview; the crop code scales
     * between these and the source pixel size.
     */
    int previewWidth;
    /**
     * Rebuilt on every surface size change; it holds the crop transform only when cropModel is
     * set.
     */
    Matrix previewMatrix;
    int previewHeight;

    /**
     * Self reference so that anonymous listeners and inner handlers can pass the activity as a
     * Context.
     */
    fx_newVideoEditActivity activity;
    Toolbar toolbar;

    private FrameLayout previewContainer;       //预览区域容器
    /**
     * Holds the crop-frame sticker while it is being placed. Its child count decides whether the
     * add-sticker button adds a frame or removes the current one.
     */
    private FrameLayout overlayFrame;
    private FrameLayout cropFrame;
    private int screenWidth;
    private int screenHeight;
    /**
     * Bounds for the fitted preview: the full screen width and half the screen height, set in
     * initScreenLayout.
     */
    private int maxPreviewWidth, maxPreviewHeight;

    RangeSeekBar rangeSeekBar;
    TextView rangeLabel;
    SegmentControl speedControl;
    /**
     * Multiplier chosen in the speed control. Animator durations are divided by it, and exportGif
     * turns it into setpts as its reciprocal.
     */
    float playbackSpeed = 1.0f;
    StickerEditor stickerEditor;
    StickerManager textStickerLayer;

    private FrameLayout stickerFrame;
    LinearLayout addStickerLayout;

    /**
     * Both handlers use message code 2226. Callers remove any pending message before posting a new
     * one, so that only one polling chain runs for each handler.
     */
    private Handler playbackHandler = new PlaybackHandler();
    private Handler progressHandler = new ProgressHandler();
    private final String keyAlpha = StringDecryptor.decrypt("", "");

    /**
     * Moves the progress indicator by setting its left margin. Its values are pixels, computed as
     * milliseconds times timelineScale. It is null until setupEditor runs.
     */
    ValueAnimator progressAnimator;
    TextView leftTimeText;
    TextView rightTimeText;
    ImageView playPauseButton;
    private VerticalSeekBarWrapper verticalSeekBar;
    /**
     * Edit buttons and exportGif return early while this is true. setupEditor sets it to true, and
     * it becomes false only when the runnable posted by layoutPreview runs after the preview has
     * been laid out.
     */
    boolean ready = true;
    /**
     * Counts consecutive playback ticks that fall outside the selected range. An in-range tick
     * resets it, as do range, speed and play/pause changes; at 3 the tick listener shows
     * retryHintText.
     */
    int errorCount = 0;
    /**
     * The nudge buttons move a thumb by defaultStep * 100, which is 100 ms.
     */
    final int defaultStep = 1;
    TextView stepText;
    TextView retryHintText;

    private LinearLayout speedToggleLayout;
    TextView leftMinusButton;
    TextView leftPlusButton;
    TextView rightMinusButton;
    TextView rightPlusButton;
    TextView playbackToggleLabel;
    ImageView playbackToggleIcon;
    private LinearLayout controlsLayout;

    private final String keyBeta = StringDecryptor.decrypt("", "");
    private final String keyGamma = StringDecryptor.decrypt("", "");

    DownloadProgressPopup progressPopup;
    MessageHandler messageHandler;
    /**
     * Export created for each export in exportGif. MessageHandler checks it for cancellation on
     * code 17 and then clears it; the back-key dialog cancels it.
     */
    GifExporter2 exportTask = null;

    /**
     * Total frame count from metadata, or 0 when the text is null or empty. exportGif derives the
     * frame rate and the output frame count from it.
     */
    int frameCount;
    /**
     * Pixels of progress bar per millisecond of video; it stays 0 until setupEditor computes it.
     */
    private float timelineScale = 0;
    public int sourceWidth = 0, sourceHeight = 0;

    /**
     * When true, onPrepared sets both channel volumes to zero.
     */
    private boolean muteAudio = true;

    private final String keyDelta = StringDecryptor.decrypt("", "");

    private MediaPicker mediaPicker;
    /**
     * Callback handed over by a sticker layer's picker launcher. The media picker callback
     * delivers compressed image paths to it for the two picker tags and then clears it.
     */
    PathsCallback pendingPicker;

    long lastTime = 0L;

    //选择位置回调，监听选择的时间阶段，视频播放中跳出范围则做一定处理
    public interface PlaybackTickListener {
        boolean onPlaybackTick(int currentMillis);
    }
    PlaybackTickListener playbackTickListener;
    public void setPlaybackTickListener(PlaybackTickListener listener) {
        playbackTickListener = listener;
    }



    /**
     * Crop geometry saved when the crop frame is confirmed and passes the bounds check. Null means
     * no crop; it is read by onSurfaceTextureSizeChanged and exportGif.
     */
    StickerBubbleModel cropModel = null;


    @Override
    public long getStartTime() {
        // Position of the left range thumb. The seek bar range is set in milliseconds in
        // setupEditor, so this is the range start in ms.
        return  (long) rangeSeekBar.getLeftSeekBar().getProgress() * 1;
    }

    @Override
    public long getEndTime() {
        return 0;
    }

    @Override
    public long getDuration() {
        // Position of the right range thumb in milliseconds.
        return  (long) rangeSeekBar.getRightSeekBar().getProgress() * 1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view IDs throughout are raw resource integers.
        setContentView(2131493093);
        activity = this;

        toolbar = findViewById(2131297435);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(2131231252);
        // Navigating up opens mainactivity and finishes this screen instead of popping back.
        toolbar.setNavigationOnClickListener(v -> {
            Intent intent = new Intent(activity, mainactivity.class);
            startActivity(intent);
            finish();
        });

        Intent intent = getIntent();
        String action = intent.getAction();
        // The Uri comes from a parcelable extra for one intent action and from the intent data for
        // the other. Any other action leaves videoUri null.
        if(StringDecryptor.decrypt("", "").equals(action)){
            videoUri = intent.getParcelableExtra(StringDecryptor.decrypt("", ""));
        }else if(StringDecryptor.decrypt("", "").equals(action)){
            videoUri = intent.getData();
        }
        // Without a Uri nothing can play, so the activity closes before any views or players are
        // set up.
        if(videoUri == null) {
            finish();
            return;
        }
        // Created before export can start, because VideoToGifDialog posts progress codes to this
        // handler.
        messageHandler = new MessageHandler();
        // Screen bounds must exist before the asynchronous surface and prepare callbacks call
        // setupEditor and layoutPreview.
        initScreenLayout();
        initPlayerViews();

        bindExportClick();
        // Runs synchronously here, so durationMs and frameCount are set before the later
        // onPrepared callback reads them. A failed read finishes the activity.
        loadVideoInfo();

        // One shared picker whose callback routes by tag. Every branch first compresses the picked
        // Uris with ImageCompressor. The onError callbacks are empty, so a failed compression
        // delivers nothing and leaves pendingPicker as it was.
        mediaPicker = new MediaPicker(
                this,
                this,
                new MediaPicker.PickCallback() {
                    @Override public void onPicked(ArrayList<Uri> uris, String tag, boolean isFromCamera) {
                        String stickerTag = StringDecryptor.decrypt("", "");
                        String pickerTag = StringDecryptor.decrypt("", "");
                        String pickerGifTag = StringDecryptor.decrypt("", "");
                        String textStickerTag = StringDecryptor.decrypt("", "");
                        // Local images for the sticker editor are handed straight to it.
                        if (tag.equals(stickerTag)) {
                            (new ImageCompressor()).compress(activity, uris, new ResultCallback() {
                                @Override
                                public void onSuccess(ArrayList<String> outputList) {
                                    if (stickerEditor != null) {
                                        stickerEditor.onLocalImagesChosen(outputList);
                                    }
                                }
                                @Override
                                public void onError(Exception e) {}
                            });
                        } else if (tag.equals(pickerTag)) {
                            // Generic picker requests are answered only when a layer registered a
                            // callback. The callback is cleared after one delivery, so a second
                            // result without a new launch is ignored.
                            if (pendingPicker != null) {
                                (new ImageCompressor()).compress(activity, uris, new ResultCallback() {
                                    @Override
                                    public void onSuccess(ArrayList<String> outputList) {
                                        pendingPicker.onPathsSelected(outputList);
                                        pendingPicker = null;
                                    }
                                    @Override
                                    public void onError(Exception e) {}
                                });
                            }
                        } else if (tag.equals(pickerGifTag)) {
                            // The GIF picker passes on only GIF paths and delivers nothing if none
                            // remain. The callback is cleared in both cases.
                            if (pendingPicker != null) {
                                (new ImageCompressor()).compress(activity, uris, new ResultCallback() {
                                    @Override
                                    public void onSuccess(ArrayList<String> outputList) {
                                        ArrayList<String> gifs = MediaFileUtils.filterGifPaths(activity, uris.size(), outputList, Boolean.TRUE);
                                        if (gifs.size() > 0) {
                                            pendingPicker.onPathsSelected(gifs);
                                        }
                                        pendingPicker = null;
                                    }
                                    @Override
                                    public void onError(Exception e) {}
                                });
                            }
                        } else if (tag.equals(textStickerTag)) {
                            (new ImageCompressor()).compress(activity, uris, new ResultCallback() {
                                @Override
                                public void onSuccess(ArrayList<String> outputList) {
                                    if (textStickerLayer != null){
                                        ArrayList<String> outputList2 = MediaFileUtils.filterGifPaths(activity, uris.size(), outputList, Boolean.TRUE);
                                        if (outputList2.size() > 0) textStickerLayer.addImages(outputList2);
                                    }
                                }
                                @Override
                                public void onError(Exception e) {}
                            });
                        }

                    }
                    @Override public void onCancelled(String tag) {}
                }, true
        );

        // The intro screen is started on top when PermissionUtils asks for it, and this activity
        // keeps its state underneath.
        if(PermissionUtils.shouldShowIntro(activity)) {
            Intent mainIntent = new Intent();
            mainIntent.setClass(activity, kaipingactivity.class);
            startActivity(mainIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animator and removes the pending polling messages so that no handler touches
        // the player after it is released below.
        if(progressAnimator != null) progressAnimator.cancel();
        if(progressHandler != null) progressHandler.removeMessages(2226);
        if(playbackHandler != null) playbackHandler.removeMessages(2226);
        if(progressPopup != null && progressPopup.isShowing()) progressPopup.dismiss();
        // Stopping or releasing a player in a bad state can throw, so the exception is caught and
        // only logged.
        try{
            if (player != null) {
                player.stop();
                player.release();
            }
            player = null;
        }catch(Exception e) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }
    }

    /**
     * Receives export progress from the export dialog and task. Code 11 opens a progress popup, 12
     * updates it, 17 reports the result, and 118 and 119 show start and count states.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // Any popup still open is dismissed first, so that only one progress popup is
                    // shown at a time.
                    if(progressPopup != null && progressPopup.isShowing()) {
                        progressPopup.dismiss();
                        progressPopup = null;
                    }
                    // The constructor receives arg2 and then arg1 from the message.
                    progressPopup = new DownloadProgressPopup(activity, msg.arg2, msg.arg1);
                    progressPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    // The window is dimmed to 0.9 alpha while the popup is up, and the dismiss
                    // listener restores alpha 1.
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
                    // Playback is paused so the preview does not run during export.
                    pauseOnStop();
                    break;
                case 12:
                    if (progressPopup != null) {
                        // When arg1 is 1 and arg2 is below the popup maximum, arg2 is shown as
                        // progress; every other case goes to setRetryProgress with arg1.
                        if (msg.arg1 == 1 && msg.arg2 < progressPopup.getMaxProgress()) {
                            progressPopup.setProgress(msg.arg2);
                        } else {
                            progressPopup.setRetryProgress(msg.arg1);
                        }
                    }
                    break;
                case 17:
                    progressPopup.reset();
                    progressPopup.dismiss();
                    // A null or uncancelled task counts as finished. The output Uri is taken from
                    // the message; a success toast formats arg1 into a string resource, otherwise
                    // an error toast appears.
                    if(exportTask == null || !exportTask.isCancelled()) {
                        Uri uri = IntentUriHelper.getUriFromMessage(msg, imagelookactivity.defaultSuffix);
                        Toast.makeText(activity, uri != null ? String.format(activity.getResources().getString(2131820814), msg.arg1) : activity.getString(com.calvenia.gifmake.R.string.outerror), Toast.LENGTH_SHORT).show();
                        // Only a successful export opens the viewer on the output Uri.
                        if(uri != null)
                            IntentUriHelper.startActivityWithUri(activity, imagelookactivity.class, uri);
                    } else {
                        Toast.makeText(activity, activity.getString(2131820629), Toast.LENGTH_SHORT).show();
                    }
                    // The task reference is dropped so the next export starts with a new exporter.
                    if (exportTask != null) {
                        exportTask = null;
                    }
                    break;
                case 118:
                    if(progressPopup != null) progressPopup.showStart();
                    break;
                case 119:
                    if(progressPopup != null) progressPopup.showCount(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Turns milliseconds into whole units of a tenth of a second. ms/1000 goes through
     * String.valueOf into BigDecimal, so the decimal digits are truncated as printed rather than
     * as binary float digits. For example, 12345 ms gives 12.345, which ROUND_DOWN cuts to 12.3.
     * That value is multiplied by the factor in STR_NUM, and the integer part is returned.
     */
    private int toTenths(float ms) {
        BigDecimal pem = new BigDecimal(String.valueOf(ms / 1000f));
        BigDecimal pr = pem.setScale(1, BigDecimal.ROUND_DOWN);
        String STR_NUM = StringDecryptor.decrypt("", "");
        BigDecimal pr1 = pr.multiply(new BigDecimal(STR_NUM));
        return pr1.intValue();
    }

    /**
     * Splits the total from toTenths into parts. For a total of 37234: tenths = 4, totalSeconds =
     * 3723, hours = 1, minutes = 2, seconds = 3. The format with hours is used only when hours >
     * 0.
     */
    private String formatTime(float ms) {
        int totalTenths = toTenths(ms);
        int tenths = totalTenths % 10;
        int totalSeconds = totalTenths / 10;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            String TIME_FMT_01 = StringDecryptor.decrypt("", "");
            // Locale.US keeps the digits and separators the same whatever the device locale.
            return String.format(
                    Locale.US,
                    TIME_FMT_01,
                    hours, minutes, seconds, tenths
            );
        } else {
            String TIME_FMT_02 = StringDecryptor.decrypt("", "");
            return String.format(
                    Locale.US,
                    TIME_FMT_02,
                    minutes, seconds, tenths
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK.
        int backKeyCode = 4;
        if (keyCode == backKeyCode) {
            // Back first closes an open drawing popup and consumes the key, without asking to
            // exit.
            if(stickerEditor != null
                    && stickerEditor.drawPopup != null
                    && stickerEditor.drawPopup.getPopupWindow() != null
                    && stickerEditor.drawPopup.getPopupWindow().isShowing()
            ) {
                stickerEditor.drawPopup.dismiss();
                return true;
            }
            // During an export, back asks for confirmation. The positive button cancels the task
            // and closes the progress popup; the negative button does nothing.
            if(progressPopup != null && progressPopup.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(2131820655));
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {}
                });
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if(exportTask != null) exportTask.cancel();
                        if(progressPopup != null) progressPopup.dismiss();
                    }
                });
                builder.create().show();
            }else{
                ExitDialogHelper.showExitDialog(this);
            }
            // The back key is always consumed here, so the activity only closes through the exit
            // dialog or the toolbar.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Checks the playback position against the selected range while the video is playing
    private class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int delay = 200;
            if(msg.what == 2226) {
                // The listener is consulted only when the player reports a positive duration and a
                // listener is set; otherwise the tick counts as keep-running.
                int currentPosition = player.getCurrentPosition();
                boolean keepRunning;
                if(player.getDuration() > 0 && playbackTickListener != null) {
                    keepRunning = playbackTickListener.onPlaybackTick(currentPosition);
                } else {
                    keepRunning = true;
                }
                // Each branch posts the next tick only while the player is playing. Once playback
                // is paused, no message is posted and polling ends until startPlayback, the play
                // button or setupEditor posts code 2226 again.
                if(keepRunning && player.isPlaying()) {
                    sendEmptyMessageDelayed(2226, delay);
                } else if(!keepRunning && player.isPlaying()) {
                    if(playbackSpeed < 1f) {
                        playbackHandler.sendEmptyMessageDelayed(2226, delay);
                    } else {
                        playbackHandler.sendEmptyMessageDelayed(2226, delay);
                    }
                }
            }
        }
    }

    /**
     * Every 200 ms this shows or hides each sticker according to the current player position. It
     * reposts itself every time, and it stops only when pauseOnStop, stopPlayback or onDestroy
     * removes code 2226.
     */
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int delay = 200;
            if(msg.what == 2226) {
                String STR_00 = StringDecryptor.decrypt("", "");
                Logger.logDebug(STR_00);
                updateStickerVisibility(player.getCurrentPosition());
                sendEmptyMessageDelayed(2226, delay);
            }
        }
    }

    /**
     * Fits a width and height with the given aspect ratio inside maxPreviewWidth by
     * maxPreviewHeight. Landscape input starts from the full width and portrait input from the
     * full height; the other side is clamped if it overflows. For bounds of 1080x960, an input of
     * 400x300 gives 1080x810, and an input of 300x600 gives 480x960.
     */
    private int[] fitPreviewSize(float videoWidth, float videoHeight) {
        float videoRatio = videoWidth / videoHeight;
        int previewWidth, previewHeight;
        if (videoWidth > videoHeight) {
            previewWidth = maxPreviewWidth;
            previewHeight = (int) (previewWidth / videoRatio);
            if (previewHeight > maxPreviewHeight) {
                previewHeight = maxPreviewHeight;
                previewWidth = (int) (previewHeight * videoRatio);
            }
        } else {
            previewHeight = maxPreviewHeight;
            previewWidth = (int) (previewHeight * videoRatio);
            if (previewWidth > maxPreviewWidth) {
                previewWidth = maxPreviewWidth;
                previewHeight = (int) (previewWidth / videoRatio);
            }
        }
        return new int[]{previewWidth, previewHeight};
    }

    /**
     * Sizes the sticker frame and preview container to the TextureView's current measured size and
     * passes that size to both sticker layers. Each edit button calls this first, so stickers are
     * placed on a canvas the size of the video.
     */
    private void applyPreviewSize() {
        FrameLayout.LayoutParams containerLp = (FrameLayout.LayoutParams) previewContainer.getLayoutParams();
        Logger.logDebug(
                StringDecryptor.decrypt("", "")
                + videoTextureView.getWidth()
                        + StringDecryptor.decrypt("", "")
                        + videoTextureView.getHeight());
        containerLp.width = videoTextureView.getWidth();
        containerLp.height = videoTextureView.getHeight();
        if(stickerEditor != null) {
            stickerEditor.setCanvasWidth(containerLp.width);
            stickerEditor.setCanvasHeight(containerLp.height);
        }
        if(textStickerLayer != null) {
            textStickerLayer.setWidth(containerLp.width);
            textStickerLayer.setHeight(containerLp.height);
        }
        // The same LayoutParams object is set on both frames, so they keep identical sizes.
        stickerFrame.setLayoutParams(containerLp);
        previewContainer.setLayoutParams(containerLp);
    }

    /**
     * Same as applyPreviewSize but with an explicit size, followed by an invalidate. It is used
     * when a crop frame is added and when a crop changes the visible video size.
     */
    private void resizeCanvas(int width, int height) {
        FrameLayout.LayoutParams containerLp = (FrameLayout.LayoutParams) previewContainer.getLayoutParams();
        containerLp.width = width;
        containerLp.height = height;
        if(stickerEditor != null) {
            stickerEditor.setCanvasWidth(containerLp.width);
            stickerEditor.setCanvasHeight(containerLp.height);
        }
        if(textStickerLayer != null) {
            textStickerLayer.setWidth(containerLp.width);
            textStickerLayer.setHeight(containerLp.height);
        }
        stickerFrame.setLayoutParams(containerLp);
        previewContainer.setLayoutParams(containerLp);
        stickerFrame.invalidate();
        previewContainer.invalidate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground pauses playback and the progress animation, and stops the
        // sticker-visibility polling.
        pauseOnStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void pauseOnStop() {
        // Level 1 on the play button background is the paused state that its click handler checks.
        playPauseButton.getBackground().setLevel(1);
        if(player != null) player.pause();
        Logger.logDebug(StringDecryptor.decrypt("", ""));

        pauseProgressAnimation();
        if(playbackToggleIcon != null) playbackToggleIcon.getBackground().setLevel(0);
        // ProgressHandler may have hidden stickers that were outside their time window, so every
        // layer is shown again while paused.
        if(stickerEditor != null && textStickerLayer != null) {
            for(View view : (ArrayList<View>) (ArrayList) stickerEditor.getLayers()) {
                view.setVisibility(View.VISIBLE);
            }
            for(StickerViewNoEidt stickerView : textStickerLayer.getStickers()) {
                stickerView.setVisibility(View.VISIBLE);
            }
        }

        if(controlsLayout != null) controlsLayout.setVisibility(View.VISIBLE);
        if(progressHandler != null) progressHandler.removeMessages(2226); // handler_WHAT
    }

    /**
     * Shows every sticker again, stops the visibility polling and shows the controls. It reads
     * both sticker layers directly, so layoutPreview must already have created them.
     */
    private void stopPlayback(){
        for(View view : (ArrayList<View>) (ArrayList) stickerEditor.getLayers()) {
            view.setVisibility(View.VISIBLE);
        }
        for(StickerViewNoEidt stickerView : textStickerLayer.getStickers()) {
            stickerView.setVisibility(View.VISIBLE);
        }
        if(playPauseButton.getBackground().getLevel() != 0) {
            player.pause();
            pauseProgressAnimation();
        }
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        progressHandler.removeMessages(2226); // handler_WHAT
        controlsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses the indicator when its animation is running, or whenever the player is not playing.
     */
    private void pauseProgressAnimation() {
        if(progressAnimator != null && (progressAnimator.isRunning() || !player.isPlaying()))
            progressAnimator.pause();
    }

    /**
     * Continues a paused or running animation from where it is; otherwise starts it from its first
     * value. setupEditor must have created progressAnimator.
     */
    private void resumeProgressAnimation() {
        if(progressAnimator.isPaused() || progressAnimator.isRunning()) {
            progressAnimator.resume();
        } else {
            progressAnimator.start();
        }
    }

    private void bindExportClick() {
        findViewById(2131296397).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export begins only after FreeQuotaChecker reports that it has finished.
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
     * Start and end arrive in milliseconds from the seek bar. The player seeks to the start, and
     * the progress animator is set to cover the new range.
     */
    private void applyRange(float start, float end) {
        int startTime = (int) (start * 1f);
        int endTime = (int) (1f * end);

        // From API 26, SEEK_CLOSEST seeks to the exact requested frame instead of a nearby sync
        // frame; older versions only have the plain seekTo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            player.seekTo(startTime, MediaPlayer.SEEK_CLOSEST);
        } else {
            player.seekTo(startTime);
        }

        // A new range starts the out-of-range counter over.
        errorCount = 0;

        if(progressAnimator != null) {
            progressAnimator.cancel();
            float factor = timelineScale;
            // The animator values are pixels. With timelineScale 0.1 and a range of 2000–6000 ms,
            // it runs from 200 to 600 px over 4000 ms at speed 1, or over 2000 ms at speed 2.
            progressAnimator.setIntValues((int)(startTime * factor), (int)(endTime * factor));
            long adjustedDuration = (long) ((endTime - startTime) / playbackSpeed);
            progressAnimator.setDuration(adjustedDuration);
            // A playing video restarts the sweep; a paused one only rewinds it to its first value.
            if(player.isPlaying()) {
                progressAnimator.start();
            } else {
                progressAnimator.setCurrentPlayTime(0);
            }
        }

        updateTimeLabels(startTime, endTime);
        // The thumb labels show the ends in seconds.
        String formattedStart = String.format(StringDecryptor.decrypt("", ""), start / 1000f);
        rangeSeekBar.getLeftSeekBar().setIndicatorText(formattedStart);
        String formattedEnd = String.format(StringDecryptor.decrypt("", ""), end / 1000f);
        rangeSeekBar.getRightSeekBar().setIndicatorText(formattedEnd);
    }

    /**
     * Plays from the left thumb with every sticker shown first. It needs both setupEditor and
     * layoutPreview to have run, because it uses the animator, the seek bar and both sticker
     * layers.
     */
    private void startPlayback() {
        for(View view : (ArrayList<View>) (ArrayList) stickerEditor.getLayers()) {
            view.setVisibility(View.VISIBLE);
        }
        for(StickerViewNoEidt stickerView : textStickerLayer.getStickers()) {
            stickerView.setVisibility(View.VISIBLE);
        }
        int startMs = (int)(rangeSeekBar.getLeftSeekBar().getProgress() * 1f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            player.seekTo(startMs, MediaPlayer.SEEK_CLOSEST);
        } else {
            player.seekTo(startMs);
        }
        player.start();
        progressAnimator.cancel();
        progressAnimator.start();
        // Any pending tick is removed before a new one is posted, so each handler keeps a single
        // 200 ms chain.
        playbackHandler.removeMessages(2226); // handler_WHAT
        playbackHandler.sendEmptyMessage(2226); // handler_WHAT
        progressHandler.removeMessages(2226); // handler_WHAT
        progressHandler.sendEmptyMessage(2226); // handler_WHAT

        // Selection frames are cleared and the controls hidden so the preview plays without edit
        // decorations.
        clearStickerSelection();
        controlsLayout.setVisibility(View.INVISIBLE);
    }

    private void loadVideoInfo() {
        Logger.logDebug(StringDecryptor.decrypt("", "") + videoUri);
        // A RuntimeException from VideoInfoReader means the video cannot be read; the user gets a
        // toast and the activity finishes.
        try {
            videoInfo = new VideoInfoReader(activity, videoUri);
        } catch (RuntimeException ex) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            Toast.makeText(activity, activity.getString(2131821329), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        durationMs = Long.valueOf(videoInfo.getDuration());
        String text = videoInfo.getFrameCountText();
        // Missing frame-count text leaves frameCount at 0, which sends exportGif to its fallback
        // frame count.
        if(text != null && !text.equals(""))
            frameCount = Integer.valueOf(text);
        else frameCount = 0;
        Logger.logDebug(StringDecryptor.decrypt("", "") + durationMs);
        Logger.logDebug(StringDecryptor.decrypt("", "") + frameCount);
    }

    /**
     * Reads the screen size and gives the top container and crop frame half the screen height
     * each. The preview bounds become the full width by half the height.
     */
    private void initScreenLayout() {
        WindowManager wm = (WindowManager)activity.getSystemService(StringDecryptor.decrypt("", ""));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        LinearLayout topContainer = findViewById(2131296906);
        LinearLayout.LayoutParams topLp = (LinearLayout.LayoutParams)topContainer.getLayoutParams();
        topLp.height = screenHeight / 2;
        topContainer.setLayoutParams(topLp);

        overlayFrame = findViewById(2131296738);
        cropFrame = findViewById(2131296271);
        LinearLayout.LayoutParams canvasLp = (LinearLayout.LayoutParams)cropFrame.getLayoutParams();
        canvasLp.height = screenHeight / 2;
        cropFrame.setLayoutParams(canvasLp);

        previewContainer = findViewById(2131296737);

        maxPreviewWidth = screenWidth;
        maxPreviewHeight = screenHeight / 2;

        verticalSeekBar = findViewById(2131297251);
        FrameLayout.LayoutParams sbLp = (FrameLayout.LayoutParams)verticalSeekBar.getLayoutParams();
        // The vertical seek bar is 70% of the preview bound height; for example, a 2400 px screen
        // gives a 1200 px bound and an 840 px bar.
        sbLp.height = (int) (maxPreviewHeight * 0.7f);
        verticalSeekBar.setLayoutParams(sbLp);

        stickerFrame = findViewById(2131296739);
        controlsLayout = findViewById(2131296692);
    }


    /**
     * Scales the source size uniformly so that it fits the preview bounds, then gives the
     * TextureView and overlayFrame that size. For a 1920x1080 source in 1080x1200 bounds, scale =
     * min(0.5625, 1.111) = 0.5625, which gives 1080x607.
     */
    private void layoutPreview() {
        float scale = Math.min(
                (float)maxPreviewWidth / sourceWidth,
                (float)maxPreviewHeight / sourceHeight
        );
        int tw = (int)(sourceWidth * scale);
        int th = (int)(sourceHeight * scale);
        previewWidth = tw;
        previewHeight = th;
        Logger.logDebug(StringDecryptor.decrypt("", "") + tw + StringDecryptor.decrypt("", "") + th);
        FrameLayout.LayoutParams tlp = (FrameLayout.LayoutParams)videoTextureView.getLayoutParams();
        tlp.width = tw;
        tlp.height = th;
        videoTextureView.setLayoutParams(tlp);
        videoTextureView.invalidate();

        FrameLayout.LayoutParams clp = (FrameLayout.LayoutParams)overlayFrame.getLayoutParams();
        clp.width = tw;
        clp.height = th;
        overlayFrame.setLayoutParams(clp);
        overlayFrame.invalidate();

        // The runnable runs after layout. It clears ready, which enables the edit buttons and
        // export, and keeps the view matrix that addTextSticker restores when a crop is replaced.
        videoTextureView.post(new Runnable() {
            @Override
            public void run() {
                ready = false;
                originalMatrix = videoTextureView.getMatrix();
                Logger.logDebug(
                        StringDecryptor.decrypt("", "") +
                                videoTextureView.getWidth() +
                                StringDecryptor.decrypt("", "") +
                                videoTextureView.getHeight());
            }
        });

        // Both sticker layers are created for the fitted preview size. Each call replaces the
        // previous instances.
        stickerEditor = new StickerEditor(this, previewContainer, verticalSeekBar, previewWidth, previewHeight);
        textStickerLayer = new StickerManager(activity, stickerFrame, previewWidth, previewHeight);

        // The launcher stores the layer's callback in pendingPicker before opening the picker, so
        // that the shared media picker callback can deliver the compressed paths to it.
        stickerEditor.setPickerLauncher(new StickerEditor.PickerLauncher() {
            @Override
            public void launch(PathsCallback callback) {
                pendingPicker = callback;
                String InterText = StringDecryptor.decrypt("", "");
                String AlphaInterText = StringDecryptor.decrypt("", "");
                mediaPicker.showPicker(activity, InterText,1, AlphaInterText);
            }
        });

        textStickerLayer.setPickerLauncher(new StickerManager.ImagePickerLauncher() {
            @Override
            public void launch(PathsCallback callback) {
                pendingPicker = callback;
                String BetaInterText = StringDecryptor.decrypt("", "");
                String GammaInterText = StringDecryptor.decrypt("", "");
                mediaPicker.showPicker(activity,
                        BetaInterText,
                        1,
                        GammaInterText
                );
            }
        });
        // When a sticker's time window changes, the range label below the timeline is refreshed.
        textStickerLayer.setTimeListener(new TimeRangeListener() {
            @Override
            public void onTimeRangeChanged(float startTime, float endTime) {
                updateRangeLabel(startTime, endTime);
            }
        });
        stickerEditor.setTimeChangeListener(new TimeRangeListener() {
            @Override
            public void onTimeRangeChanged(float startTime, float endTime) {
                updateRangeLabel(startTime, endTime);
            }
        });
    }

    private void initPlayerViews() {
        videoTextureView = findViewById(2131297055);
        // The player is tied to the TextureView's surface: a new surface creates a new player, and
        // a destroyed surface stops it.
        videoTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int width, int height) {
                Surface surface = new Surface(surfaceTexture);
                String STR_01 = StringDecryptor.decrypt("", "");
                Logger.logDebug(STR_01);
                try {
                    // A new surface means a new player, so any earlier one is released first.
                    if(player != null) player.release();
                    player = new FlaggedMediaPlayer();
                    player.setDataSource(activity, videoUri);
                    player.setSurface(surface);
                    player.prepareAsync();
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            // Once prepared, the player loops from position 0 and setupEditor
                            // builds the editing UI, which needs a prepared player for its
                            // duration.
                            if(muteAudio) mp.setVolume(0, 0);
                            player.setLooping(true);
                            Logger.logDebug(StringDecryptor.decrypt("", "") + player.getDuration());
                            // Some sources report no duration in metadata, so the player's value
                            // is used instead.
                            if (durationMs <= 0) {
                                durationMs = player.getDuration();
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                player.seekTo(0L, MediaPlayer.SEEK_CLOSEST);
                            } else
                                player.seekTo(0);
                            player.start();
                            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public void onSeekComplete(MediaPlayer mp) {
                                }
                            });

                            setupEditor();
                        }
                    });
                } catch (Exception e) {
                    // A failure in setDataSource or prepare shows a toast; the editor is never set
                    // up in that case.
                    e.printStackTrace();
                    Toast.makeText(activity, getResources().getString(2131820580), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                if(player != null) player.stop();
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // With a crop active, the crop centre from cropModel is scaled from preview size
                // to the current view size and moved to the origin. The view is then scaled by the
                // inverse of the crop ratios and moved to the view centre, so the cropped area
                // fills the resized view. With a preview of 600x400, a view of 450x300 and a crop
                // midpoint of (300, 200), the first translation is (-225, -150).
                previewMatrix = new Matrix();
                if(cropModel == null) return;
                Logger.logDebug(StringDecryptor.decrypt("", "") + videoTextureView.getWidth() + StringDecryptor.decrypt("", "") + videoTextureView.getHeight());
                float trX = videoTextureView.getWidth() / (float)previewWidth;
                float trY = videoTextureView.getHeight() / (float)previewHeight;
                previewMatrix.preTranslate(-cropModel.getMidX() * trX, -cropModel.getMidy() * trY);
                previewMatrix.postScale(1f / cropModel.getrScale(), 1f / cropModel.getrScaleY());
                previewMatrix.postTranslate(videoTextureView.getWidth() / 2, videoTextureView.getHeight() / 2);
                videoTextureView.setTransform(previewMatrix);
                videoTextureView.invalidate();
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        // A tap on the video hides the vertical seek bar and clears sticker selection.
        videoTextureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != verticalSeekBar){
                    verticalSeekBar.setVisibility(View.GONE);
                }
                clearStickerSelection(); // 点击预览区域取消所有sticker选中状态
            }
        });

        speedControl = findViewById(2131297263);
        playPauseButton = (ImageView) findViewById(2131297124);
        addStickerLayout = (LinearLayout) findViewById(2131297503)
        ;
        addStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop frame needs the source size, which setupEditor finds asynchronously;
                // until then only a toast is shown.
                if(sourceWidth == 0 || sourceHeight == 0){
                    Toast.makeText(activity, 2131821177, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button toggles: with no frame placed it adds one, otherwise it removes the
                // frame being placed.
                if(overlayFrame.getChildCount() == 0){
                    addTextSticker();
                }else{
                    overlayFrame.removeAllViews();
                }
            }
        });
        findViewById(2131297647).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each edit action is ignored until the preview is laid out and the sticker editor
                // exists.
                if(ready || stickerEditor == null) return;
                applyPreviewSize();
                if(null != verticalSeekBar){
                    verticalSeekBar.setVisibility(View.VISIBLE);
                }

                AlertDialog.Builder dialog=new AlertDialog.Builder(activity);

                dialog.setTitle(activity.getString(2131821251));
                dialog.setIcon(2131624047);

                // The dialog items come from one of two string arrays, chosen by the result of
                // PermissionUtils.isChineseLocale.
                boolean isDarkMode = PermissionUtils.isChineseLocale(activity);
                String[] itemarr = getResources().getStringArray( isDarkMode ? 2130903040 : 2130903041);

                dialog.setItems(itemarr,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Item 0 opens the media picker; any other item opens the sticker editor's
                        // own image selection.
                        if(position == 0) {
                            mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
                        } else {
                            stickerEditor.showImageSelectDialog();
                        }
                    }
                 });
                dialog.create().show();
            }
        });

        findViewById(2131297421).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ready || stickerEditor == null) return;
                applyPreviewSize();
                stickerEditor.showNetworkImageDialog();
                if(null != verticalSeekBar){
                    verticalSeekBar.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(2131296559).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ready || stickerEditor == null) return;
                applyPreviewSize();
                stickerEditor.showColorTextDialog();
                if(null != verticalSeekBar){
                    verticalSeekBar.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(2131297427).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ready || stickerEditor == null) return;
                applyPreviewSize();
                stickerEditor.showDrawPopup(screenWidth);
                if(null != verticalSeekBar){
                    verticalSeekBar.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(2131296366).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ready || textStickerLayer == null) return;
                applyPreviewSize();
                // The text-sticker picker allows up to 3 images, and its results go to the
                // text-sticker branch of the picker callback.
                mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 3, StringDecryptor.decrypt("", ""));
            }
        });


        speedToggleLayout = (LinearLayout) findViewById(2131297354);
        speedToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ready || textStickerLayer == null) return;
                // Hiding the speed control selects index 2 again and sets the toggle background to
                // level 1; showing it sets level 2.
                if(speedControl.getVisibility() == View.VISIBLE) {
                    speedControl.setSelectedIndex(2);
                    speedControl.setVisibility(View.GONE);
                    speedToggleLayout.getBackground().setLevel(1);
                } else {
                    speedControl.setVisibility(View.VISIBLE);
                    speedToggleLayout.getBackground().setLevel(2);
                }
            }
        });
        leftTimeText = findViewById(2131296621);
        rightTimeText = findViewById(2131296622);
        leftMinusButton = findViewById(2131296474);
        leftPlusButton = (TextView) findViewById(2131296448);
        rightMinusButton = (TextView) findViewById(2131296473);
        rightPlusButton = (TextView) findViewById(2131296447);
        stepText = (TextView) findViewById(2131297486);
        retryHintText = (TextView) findViewById(2131297505);
    }

    /**
     * Clears the selection in both sticker layers and empties the range label, which only shows
     * while a sticker is selected.
     */
    private void clearStickerSelection() {
        if (stickerEditor != null) stickerEditor.clearSelection();
        if (textStickerLayer != null && textStickerLayer.currentSticker != null)
            textStickerLayer.currentSticker.setInEdit(false);
        if (rangeLabel != null) rangeLabel.setText("");
    }

    /**
     * Starts a new crop frame. The TextureView goes back to the full preview size and the original
     * matrix, and any earlier crop is dropped, so the frame is placed over the whole uncropped
     * video.
     */
    private void addTextSticker() {
        FrameLayout.LayoutParams tlp = (FrameLayout.LayoutParams)videoTextureView.getLayoutParams();
        tlp.width = previewWidth;
        tlp.height = previewHeight;
        videoTextureView.setLayoutParams(tlp);

        videoTextureView.setTransform(originalMatrix);
        addStickerLayout.getBackground().setLevel(1);
        cropModel = null;

        resizeCanvas(previewWidth, previewHeight);

        StickerViewNoBitmapNoEidt stickerView = new StickerViewNoBitmapNoEidt(activity, previewWidth, previewHeight);
        // The frame has a blank ARGB_4444 bitmap the size of the preview and draws only its
        // outline and handles.
        stickerView.setBitmap(Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_4444));
        stickerView.setOperationListener(new StickerViewNoBitmapNoEidt.OperationListener() {
            @Override
            public void onFlip(StickerViewNoBitmapNoEidt stickerView) {
                // The flip handle opens a ratio chooser, and the frame is reshaped to the chosen
                // ratio.
                biliBottomPopup popupView = new biliBottomPopup(activity, stickerView.getCuttextname(), new com.calvenia.gifmake.dialog.biliBottomPopup.SizeSelectListener() {
                    @Override
                    public void onSizeSelected(float ratio, String name) {
                        stickerView.fitToRatio(ratio, name);
                    }
                });
                Boolean dialogCancelable = Boolean.TRUE;
                new DialogBuilder.PopupBuilder(activity)
                        .dismissOnBackPressed(dialogCancelable)
                        .asCustom(popupView)
                        .show();

            }

            @Override
            public void onDelete(StickerViewNoBitmapNoEidt stickerView) {
                overlayFrame.removeAllViews();
                cropModel = null;
                addStickerLayout.getBackground().setLevel(1);
            }

            @Override
            public void onConfirm(StickerViewNoBitmapNoEidt stickerView) {
                // The frame's transform is read into a new StickerBubbleModel. The ratios times
                // the source size give the crop size in source pixels, and the translations are
                // scaled from preview to source pixels. For a 1920x1080 source shown at 1080x607,
                // rScale 0.5 gives 960 px and Tx 270 gives 480 px.
                cropModel = stickerView.fillTransform(null, new StickerBubbleModel(), 0, 0);
                float left = cropModel.getrScale() * sourceWidth;
                float top = cropModel.getrScaleY() * sourceHeight;
                float scaledX = cropModel.getTranslationTx() * sourceWidth / previewWidth;
                float scaleY = cropModel.getTranslationTy() * sourceHeight / previewHeight;
                // A crop that starts at a negative offset, or whose offset plus size passes the
                // source edge, is rejected with a toast and not saved. In the example, 480 + 960 =
                // 1440 ≤ 1920, so it is kept.
                if(scaledX < 0 || scaleY < 0 ||
                        left + scaledX > sourceWidth || top + scaleY > sourceHeight) {
                    Toast.makeText(activity, getString(2131820999), Toast.LENGTH_SHORT).show();
                    cropModel = null;
                    return;
                }
                // The cropped area is fitted into the preview bounds to get the new TextureView
                // size.
                int[] size = fitPreviewSize(cropModel.getWidth(), cropModel.getHeight());
                String STR_INFO_01 = StringDecryptor.decrypt("", "");
                String STR_INFO_02 = StringDecryptor.decrypt("", "");
                Logger.logDebug(STR_INFO_01 + size[0] + STR_INFO_02 + size[1]);
                // When the fitted size equals the current preview size, the larger side shrinks by
                // one pixel. The TextureView size then differs, so onSurfaceTextureSizeChanged
                // runs and applies the crop transform.
                if(size[0] == previewWidth && size[1] == previewHeight) {
                    if (size[0] > size[1]) {
                        size[0] = size[0] - 1;
                    } else {
                        size[1] = size[1] - 1;
                    }
                }
                FrameLayout.LayoutParams tlp = (FrameLayout.LayoutParams) videoTextureView.getLayoutParams();
                tlp.width = size[0];
                tlp.height = size[1];
                videoTextureView.setLayoutParams(tlp);
                videoTextureView.invalidate();
                overlayFrame.removeAllViews();
                // Level 2 marks an active crop, and the canvases are resized to match the cropped
                // view.
                addStickerLayout.getBackground().setLevel(2);
                resizeCanvas(size[0], size[1]);
            }
        });
        overlayFrame.addView(stickerView);
    }

    /**
     * Builds the red range label shown while a sticker is being timed. The thumb positions are cut
     * to one decimal second; for example, 12345 ms gives 12.3.
     */
    private void updateRangeLabel(float startTime, float endTime) {
        String STR_INFO_01 = StringDecryptor.decrypt("", "");
        Logger.logDebug(STR_INFO_01 + startTime + StringDecryptor.decrypt("", "") + endTime);

        float left_start = rangeSeekBar.getLeftSeekBar().getProgress() * 1f;
        float right_end = rangeSeekBar.getRightSeekBar().getProgress() * 1f;

        BigDecimal leftDecimal = new BigDecimal("" + left_start / 1000);
        left_start = leftDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        BigDecimal rightDecimal = new BigDecimal("" + right_end / 1000);
        right_end = rightDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        String info = "";
        // A sticker time of 0 to 0 means no window, so the whole range is shown. A window inside
        // the range is shown as given, and any other window falls back to the range.
        if(startTime == 0 && endTime == 0) {
            String RANGE_LABEL_FMT = StringDecryptor.decrypt("", "");
            info = String.format(RANGE_LABEL_FMT, left_start, right_end);
        }else{
            if(startTime >= left_start && endTime <= right_end) {
                String RANGE_LABEL_FMT = StringDecryptor.decrypt("", "");
                info = String.format(RANGE_LABEL_FMT, startTime, endTime);
            } else {
                String RANGE_LABEL_FMT = StringDecryptor.decrypt("", "");
                info = String.format(RANGE_LABEL_FMT, left_start, right_end);
            }
        }
        String information = getString(2131821250);
        String realInfo = information + info;

        final SpannableString sp = new SpannableString(realInfo);
        final AbsoluteSizeSpan realFontSS = new AbsoluteSizeSpan(17, true);
        final ForegroundColorSpan realColorSS = new ForegroundColorSpan(0xFFFF0000);
        // Characters from index 5 to the end get a 17 dp red style. The flag 17 is
        // Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        int start = 5;
        int end = realInfo.length();
        sp.setSpan(realFontSS, start, end, 17);
        sp.setSpan(realColorSS, start, end, 17);
        rangeLabel.setText(sp);
    }

    /**
     * Collects range, frame, speed, crop and sticker timing into a Video_to_GIF_Bean and opens the
     * export settings dialog. Nothing happens until the preview and sticker editor are ready.
     */
    private void exportGif() {
        if(ready || stickerEditor == null) return;

        float startTime = rangeSeekBar.getLeftSeekBar().getProgress() * 1f;

        float length = ((float)(rangeSeekBar.getRightSeekBar().getProgress() - rangeSeekBar.getLeftSeekBar().getProgress()));
        // A negative start, or a length longer than the video, falls back to exporting the whole
        // video.
        if(startTime < 0 || length > player.getDuration()) {
            startTime = 0f;
            length = (float)player.getDuration();
        }

        // Frames per second from metadata; for example, 300 frames over 10000 ms gives 30.
        int QUALITY_01 =  (int) (frameCount / (player.getDuration() / 1000f));
        String STR_01 = StringDecryptor.decrypt("", "");
        Logger.logDebug(STR_01 + QUALITY_01);
        int QUALITY_02 = 1;
        String STR_02 = StringDecryptor.decrypt("", "");
        Logger.logDebug(STR_02 + player.getDuration());
        int fps = 0;
        // With no usable rate, the frame count is 20 per whole second of length plus 1; for
        // example, 4500 ms gives 4 * 20 + 1 = 81, and the rate is set to 1. With a known frame
        // count, the count scales with the share of the video kept: 300 frames and 4500 of 10000
        // ms give 135. Otherwise it is 1.
        if(QUALITY_01 == 0){
            String STR_03 = StringDecryptor.decrypt("", "");
            Logger.logDebug(STR_03);
            fps = (int)(length / 1000) * 20 + 1;
            String STR_04 = StringDecryptor.decrypt("", "");
            Logger.logDebug(STR_04 + fps);
            QUALITY_01 = QUALITY_02;
        }else if(frameCount > 0) {
            fps = (int)(frameCount * (length / player.getDuration()));
        }else{
            fps = 1;
        }
        // setpts is 0 at normal speed and the reciprocal of the speed otherwise; for example,
        // speed 2 gives 0.5.
        float setpts = playbackSpeed == 1f ? 0f : 1f / playbackSpeed;
        String STR_05 = StringDecryptor.decrypt("", "");
        String STR_06 = StringDecryptor.decrypt("", "");
        String STR_07 = StringDecryptor.decrypt("", "");
        String STR_08 = StringDecryptor.decrypt("", "");
        String STR_09 = StringDecryptor.decrypt("", "");
        Logger.logDebug(STR_05 + frameCount + STR_06 + startTime +
                STR_07 + length + STR_08 + fps + STR_09 + QUALITY_01 +
                STR_02 + setpts);
        // A range under 10 ms is refused with a toast.
        if(length < 10) {
            Toast.makeText(activity, getResources().getString(2131820833), Toast.LENGTH_SHORT).show();
            return;
        }

        // Clearing the selection keeps selection frames out of the exported layers.
        clearStickerSelection();

        Video_to_GIF_Bean voptions = new Video_to_GIF_Bean();
        voptions.gifshujuyuanpath = voptions.videopath = videoUri;
        voptions.gifAllzheng = fps;
        voptions.gifdefzhenglv = QUALITY_01;
        voptions.frlayout = previewContainer;
        voptions.gifManager = textStickerLayer;

        voptions.StickerBubbletexts = stickerEditor.getLayers();
        voptions.VideoView_Width = videoTextureView.getWidth();
        voptions.VideoView_Height = videoTextureView.getHeight();
        voptions.videofbl_Width = sourceWidth;
        voptions.videofbl_Height = sourceHeight;
        // The bean takes the start and length in seconds, and the dimensions of both the view and
        // the source.
        float startSeconds = startTime / 1000;
        float lengthSeconds = length / 1000;
        voptions.video_starttime = startSeconds;
        voptions.video_longtime = lengthSeconds;
        voptions.setpts = setpts;
        // The crop is passed as four values in source pixels, in the same order onConfirm checked
        // them: width, height, x offset, y offset.
        if(cropModel != null) {
            float left = cropModel.getrScale() * sourceWidth;
            float top = cropModel.getrScaleY() * sourceHeight;
            float faleft = cropModel.getTranslationTx() * sourceWidth / previewWidth;
            float scaleY = cropModel.getTranslationTy() * sourceHeight / previewHeight;
            voptions.cropwhxy = new float[]{
                    left,
                    top,
                    faleft,
                    scaleY
            };
        }

        // Each sticker's saved window is converted to times relative to the export start, with
        // both ends cut to one decimal second. For an export from 2.34 s lasting 4.5 s, the bounds
        // are 2.3 and 6.8; a sticker saved for 3.0–5.0 s gets 0.7–2.7. A sticker with no window (0
        // and 0) is skipped, and a window outside the bounds gets show times of 0 and 0.
        for (Object stickerView : stickerEditor.getLayers()) {
            if(stickerView instanceof StickerView) {
                if(((StickerView) stickerView).getSavestarttime_baoliu() == 0 && ((StickerView) stickerView).getSaveendtime_baoliu() == 0) continue;

                BigDecimal bigDecimal1 = new BigDecimal("" + startSeconds);
                BigDecimal bigDecimal2 = new BigDecimal("" + (startSeconds + lengthSeconds));
                BigDecimal decimalStart = bigDecimal1.setScale(1, BigDecimal.ROUND_DOWN);
                BigDecimal decimalEnd = bigDecimal2.setScale(1, BigDecimal.ROUND_DOWN);
                float fstartime = (float)decimalStart.floatValue();
                float fendtime = (float)decimalEnd.floatValue();
                String STR_11 = StringDecryptor.decrypt("", "");
                String STR_12 = StringDecryptor.decrypt("", "");
                String STR_13 = StringDecryptor.decrypt("", "");
                Logger.logDebug(STR_11 +
                                fstartime +
                                STR_12 + fendtime + STR_13
                                + ((StickerView) stickerView).getSavestarttime_baoliu() + STR_09
                                + ((StickerView) stickerView).getSaveendtime_baoliu() +
                                STR_05 + ((StickerView) stickerView).getStarttimeshow()
                                + STR_09 + ((StickerView) stickerView).getEndtimeshow());
                if(((StickerView) stickerView).getSavestarttime_baoliu() < fstartime || ((StickerView) stickerView).getSaveendtime_baoliu() > fendtime) {
                    ((StickerView) stickerView).setStarttimeshow(0);
                    ((StickerView) stickerView).setEndtimeshow(0);
                } else {
                    float savesresult_start = ((StickerView) stickerView).getSavestarttime_baoliu() - fstartime ;
                    float savesresult_end = ((StickerView) stickerView).getSaveendtime_baoliu() - fstartime;
                    ((StickerView) stickerView).setStarttimeshow(savesresult_start);
                    ((StickerView) stickerView).setEndtimeshow(savesresult_end);
                }
                String STR_14 = StringDecryptor.decrypt("", "");
                Logger.logDebug(STR_14
                                + ((StickerView) stickerView).getStarttimeshow() + STR_09
                                + ((StickerView) stickerView).getEndtimeshow() );
            }else if(stickerView instanceof BubbleTextView) {
                if(((BubbleTextView) stickerView).getSavestarttime_baoliu() == 0 && ((BubbleTextView) stickerView).getSaveendtime_baoliu() == 0) continue;
                BigDecimal bigDecimal1 = new BigDecimal("" + startSeconds);
                BigDecimal bigDecimal2 = new BigDecimal("" + (startSeconds + lengthSeconds));
                BigDecimal decimalStart = bigDecimal1.setScale(1, BigDecimal.ROUND_DOWN);
                BigDecimal decimalEnd = bigDecimal2.setScale(1, BigDecimal.ROUND_DOWN);
                float fstartime = (float)decimalStart.floatValue();
                float fendtime = (float)decimalEnd.floatValue();
                if(((BubbleTextView) stickerView).getSavestarttime_baoliu() < fstartime || ((BubbleTextView) stickerView).getSaveendtime_baoliu() > fendtime) {
                    ((BubbleTextView) stickerView).setStarttimeshow(0);
                    ((BubbleTextView) stickerView).setEndtimeshow(0);
                } else {
                    float savesresult_start = ((BubbleTextView) stickerView).getSavestarttime_baoliu() - fstartime ;
                    float savesresult_end = ((BubbleTextView) stickerView).getSaveendtime_baoliu() - fstartime;
                    ((BubbleTextView) stickerView).setStarttimeshow(savesresult_start);
                    ((BubbleTextView) stickerView).setEndtimeshow(savesresult_end);
                }
            }else if(stickerView instanceof TextStickerView) {
                if(((TextStickerView) stickerView).getSavestarttime_baoliu() == 0 && ((TextStickerView) stickerView).getSaveendtime_baoliu() == 0) continue;
                BigDecimal bigDecimal1 = new BigDecimal("" + startSeconds);
                BigDecimal bigDecimal2 = new BigDecimal("" + (startSeconds + lengthSeconds));
                BigDecimal decimalStart = bigDecimal1.setScale(1, BigDecimal.ROUND_DOWN);
                BigDecimal decimalEnd = bigDecimal2.setScale(1, BigDecimal.ROUND_DOWN);
                float fstartime = (float)decimalStart.floatValue();
                float fendtime = (float)decimalEnd.floatValue();
                if(((TextStickerView) stickerView).getSavestarttime_baoliu() < fstartime || ((TextStickerView) stickerView).getSaveendtime_baoliu() > fendtime) {
                    ((TextStickerView) stickerView).setStarttimeshow(0);
                    ((TextStickerView) stickerView).setEndtimeshow(0);
                } else {
                    float savesresult_start = ((TextStickerView) stickerView).getSavestarttime_baoliu() - fstartime ;
                    float savesresult_end = ((TextStickerView) stickerView).getSaveendtime_baoliu() - fstartime;
                    ((TextStickerView) stickerView).setStarttimeshow(savesresult_start);
                    ((TextStickerView) stickerView).setEndtimeshow(savesresult_end);
                }
            }
        }

        // The separate text-sticker layer follows the same remapping rule.
        for(StickerViewNoEidt stickerView_font : textStickerLayer.getStickers()) {
            if(stickerView_font.getSavestarttime_baoliu() == 0 && stickerView_font.getSaveendtime_baoliu() == 0) continue;
            BigDecimal bigDecimal1 = new BigDecimal("" + startSeconds);
            BigDecimal bigDecimal2 = new BigDecimal("" + (startSeconds + lengthSeconds));
            BigDecimal decimalStart = bigDecimal1.setScale(1, BigDecimal.ROUND_DOWN);
            BigDecimal decimalEnd = bigDecimal2.setScale(1, BigDecimal.ROUND_DOWN);
            float fstartime = (float) decimalStart.floatValue();
            float fendtime = (float) decimalEnd.floatValue();
            if (stickerView_font.getSavestarttime_baoliu() < fstartime || stickerView_font.getSaveendtime_baoliu() > fendtime) {
                stickerView_font.setStarttimeshow(0);
                stickerView_font.setEndtimeshow(0);
            } else {
                float savesresult_start = stickerView_font.getSavestarttime_baoliu() - fstartime;
                float savesresult_end = stickerView_font.getSaveendtime_baoliu() - fstartime;
                stickerView_font.setStarttimeshow(savesresult_start);
                stickerView_font.setEndtimeshow(savesresult_end);
            }
        }

        exportTask = null;
        // A new exporter is made for each export, and the dialog reports back through
        // messageHandler.
        exportTask = new GifExporter2(activity);
        VideoToGifDialog.showVideoSettings(activity,messageHandler,voptions,exportTask);
    }

    /**
     * Builds the editing UI once the player is prepared: the progress animator, range bar, nudge
     * buttons, range dialog, speed control and play toggles. It ends by finding the source size
     * and calling layoutPreview.
     */
    private void setupEditor() {
        // Edit actions stay disabled until layoutPreview's posted runnable clears this flag.
        ready = true;
        long totalDuration = durationMs;
        ImageView progressIndicator = findViewById(2131297128);
        FrameLayout bar = findViewById(2131296741);
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams)bar.getLayoutParams();
        int paddingLeft = llParams.leftMargin;
        int paddingRight = llParams.rightMargin;
        Logger.logDebug(StringDecryptor.decrypt("", "")
                               + paddingLeft +
                StringDecryptor.decrypt("", "")
                + paddingRight
        );
        Logger.logDebug(StringDecryptor.decrypt("", "")
                        + DensityUtils.dpToPx(this, 20)
                        + StringDecryptor.decrypt("", "")
                        + DensityUtils.dpToPx(this, 20)
        );
        Logger.logDebug(StringDecryptor.decrypt("", "")
                + ""
                +  StringDecryptor.decrypt("", "")
                + totalDuration
        );
        float durationSpan = totalDuration;
        // Pixels per millisecond across the bar. For a 1080 px screen, margins of 54 px on each
        // side and a duration of 10000 ms, this is 972 / 10000 = 0.0972.
        timelineScale = (DensityUtils.getScreenWidth(this) - (paddingLeft + paddingRight)) * 1f / durationSpan;
        Logger.logDebug(StringDecryptor.decrypt("", "") + timelineScale);
        FrameLayout.LayoutParams progressLayout = (FrameLayout.LayoutParams)progressIndicator.getLayoutParams();
        int progressStart = (int)(0 * timelineScale);
        int progressEnd = (int)(totalDuration * timelineScale);
        Logger.logDebug(StringDecryptor.decrypt("", "")
                + progressStart +
                StringDecryptor.decrypt("", "")
                + progressEnd);

        // progressAnimator 动画  视频播放进度使用
        progressAnimator = ValueAnimator.ofInt(progressStart, progressEnd);
        long durationAnimator = (long)(durationSpan / playbackSpeed);
        progressAnimator.setDuration(durationAnimator);
        progressAnimator.cancel();
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A value of 0 does not move the indicator.
                if((int)animation.getAnimatedValue() > 0) {
                    progressLayout.leftMargin = (int)animation.getAnimatedValue();
                    progressIndicator.setLayoutParams(progressLayout);
                }
            }
        });
        player.start();
        progressAnimator.start();
        // This posts the first range-check tick; ProgressHandler only starts when the playback
        // toggle calls startPlayback.
        playbackHandler.removeMessages(2226); // handler_WHAT
        playbackHandler.sendEmptyMessage(2226); // handler_WHAT

        rangeSeekBar = (RangeSeekBar) findViewById(2131296264);
        // The seek bar works in milliseconds from 0 to the duration.
        int max = (int)(durationMs / 1L);
        Logger.logDebug(StringDecryptor.decrypt("", "") + max);
        // Six tick labels at fifths of the duration; for 10000 ms they fall at 0, 2, 4, 6, 8 and
        // 10 s.
        float ts = max / 5f;
        String tick0 = StringDecryptor.decrypt("", "");
        String tick1 = StringDecryptor.decrypt("", "");
        String tick2 = StringDecryptor.decrypt("", "");
        String tick3 = StringDecryptor.decrypt("", "");
        String tick4 = StringDecryptor.decrypt("", "");
        String tick5 = StringDecryptor.decrypt("", "");
        String[] tickMarkTextArray = new String[]{
                String.format(tick0, 0 * ts / 1000),
                String.format(tick1, 1 * ts / 1000),
                String.format(tick2, 2 * ts / 1000),
                String.format(tick3, 3 * ts / 1000),
                String.format(tick4, 4 * ts / 1000),
                String.format(tick5, 5 * ts / 1000)
        };

        // Keeps looping playback inside the range. An out-of-range tick increments errorCount; at
        // 3 the hint is shown.
        setPlaybackTickListener(new PlaybackTickListener() {
            @Override
            public boolean onPlaybackTick(int currentMillis) {
                int start = (int) (rangeSeekBar.getLeftSeekBar().getProgress() * 1f);
                int end = (int) (rangeSeekBar.getRightSeekBar().getProgress() * 1f);
                boolean isOutOfRange = currentMillis < start || currentMillis > end;
                retryHintText.setVisibility(View.GONE);
                if (isOutOfRange) {
                    errorCount++;
                    if (errorCount >= 3) {
                        retryHintText.setVisibility(View.VISIBLE);
                        return false;
                    }
                    // A range that is not valid for the player is left alone, with no seek.
                    if (start < 0 || end > player.getDuration() || start >= end) {
                        return true;
                    }
                    // Otherwise the pending tick is dropped, the player seeks back to the range
                    // start and the indicator restarts.
                    playbackHandler.removeMessages(2226);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        player.seekTo((long) start, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        player.seekTo(start);
                    }
                    progressAnimator.cancel();
                    progressAnimator.start();
                    return false;
                } else {
                    errorCount = 0;
                }
                return true;
            }
        });

        // 500 is passed as the minimum gap between the thumbs.
        rangeSeekBar.setRange(0, max, 500);
        rangeSeekBar.setProgress(0, max);
        rangeSeekBar.setTickMarkTextArray(tickMarkTextArray);
        rangeSeekBar.setTickMarkMode(1);

        updateTimeLabels(0, player.getDuration());

        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue,
                                       float rightValue, boolean isFromUser) {
                // Only drags by the user are applied here. Code that calls setProgress calls
                // applyRange itself.
                if(isFromUser) {
                    applyRange(leftValue, rightValue);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });

        int maxIntVal = max;
        // The smallest gap the nudge buttons keep between the thumbs: half the clip for clips up
        // to 500 ms, otherwise 500 ms. For example, a 400 ms clip gives 200.
        float paddingStep = maxIntVal <= 500 ? maxIntVal / 2f : 500f;

        leftMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float currentLeft = rangeSeekBar.getLeftSeekBar().getProgress();
                float currentRight = rangeSeekBar.getRightSeekBar().getProgress();
                // Moves the start back 100 ms, but not below 0.
                float newLeft = currentLeft - defaultStep * 100;
                if(newLeft < 0) newLeft = 0;
                rangeSeekBar.setProgress(newLeft, currentRight);
                applyRange(newLeft, currentRight);
            }
        });

        leftPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float currentLeft = rangeSeekBar.getLeftSeekBar().getProgress();
                float currentRight = rangeSeekBar.getRightSeekBar().getProgress();
                float newLeft = currentLeft + defaultStep * 100;
                // Moves the start forward 100 ms while keeping the gap; for example, with the end
                // at 1500 and a 500 ms gap, a start of 1000 stays at 1000.
                if(newLeft > currentRight - paddingStep) newLeft = currentRight - paddingStep;
                rangeSeekBar.setProgress(newLeft, currentRight);
                applyRange(newLeft, currentRight);
            }
        });

        rightMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float currentLeft = rangeSeekBar.getLeftSeekBar().getProgress();
                float currentRight = rangeSeekBar.getRightSeekBar().getProgress();
                float newRight = currentRight - defaultStep * 100;
                // Moves the end back 100 ms, but not closer to the start than the gap.
                if(newRight < currentLeft + paddingStep) newRight = currentLeft + paddingStep;
                rangeSeekBar.setProgress(currentLeft, newRight);
                applyRange(currentLeft, newRight);
            }
        });

        rightPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float currentLeft = rangeSeekBar.getLeftSeekBar().getProgress();
                float currentRight = rangeSeekBar.getRightSeekBar().getProgress();
                float newRight = currentRight + defaultStep * 100;
                // Moves the end forward 100 ms, up to the duration.
                if(newRight > max) newRight = max;
                rangeSeekBar.setProgress(currentLeft, newRight);
                applyRange(currentLeft, newRight);
            }
        });

        View.OnClickListener rangeLabelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player == null) return;
                TimeRangePickerDialog dialog = new TimeRangePickerDialog();
                // The dialog works in seconds. Its result is converted back to milliseconds and
                // clamped to 0 through durationMs; an inverted or empty range becomes 100 ms long
                // from the start.
                float startTime = rangeSeekBar.getLeftSeekBar().getProgress() / 1000f;
                float endTime = rangeSeekBar.getRightSeekBar().getProgress() / 1000f;
                dialog.showDialog(activity, 0L, 0L, durationMs, startTime, endTime, new TimeRangePickerDialog.OnRangeSelectedListener() {
                    @Override
                    public void onRangeSelected(float min, float max, float s, float s1) {
                        float startO = s * 1000;
                        float endO = s1 * 1000;
                        if(startO < 0) {
                            startO = 0;
                        }
                        if(endO > durationMs) {
                            endO = durationMs;
                        }
                        if(startO >= endO) {
                            endO = startO + 100;
                        }
                        rangeSeekBar.setProgress(startO, endO);
                        applyRange(startO, endO);
                    }
                });
            }
        };

        leftTimeText.setOnClickListener(rangeLabelListener);
        rightTimeText.setOnClickListener(rangeLabelListener);

        // Speed labels and values are parallel arrays, and index 2 is the default selection.
        String[] speedLabels = activity.getResources().getStringArray(2130903063);
        String[] speedValues = activity.getResources().getStringArray(2130903064);
        final float[] speedNumbers = new float[speedValues.length];
        for(int i=0; i<speedValues.length; i++) {
            speedNumbers[i] = Float.valueOf(speedValues[i]);
        }
        speedControl.setText(speedLabels);
        speedControl.setSelectedIndex(2);
        speedControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
            @Override
            public void onSegmentClick(int index) {
                int sdk = Build.VERSION.SDK_INT;
                if (index >= 0 && index <= speedNumbers.length) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + index);
                    playbackSpeed = speedNumbers[index];
                }
                int start = (int) (rangeSeekBar.getLeftSeekBar().getProgress() * 1f);
                int end = (int) (rangeSeekBar.getRightSeekBar().getProgress() * 1f);
                // A speed change restarts from the range start and resets the out-of-range
                // counter.
                if (sdk >= Build.VERSION_CODES.O) {
                    player.seekTo(start, MediaPlayer.SEEK_CLOSEST);
                } else {
                    player.seekTo(start);
                }
                errorCount = 0;
                if(player.isPlaying()) {
                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(playbackSpeed));
                } else {
                    // setPlaybackParams with a non-zero speed can start a paused player, so a
                    // player that was not playing is paused again afterwards.
                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(playbackSpeed));
                    player.pause();
                }

                progressAnimator.cancel();
                // The indicator duration follows the range at the new speed; for example, a 4000
                // ms range at 0.5x gives 8000 ms.
                long duration = (long) ((end - start) / playbackSpeed);
                progressAnimator.setDuration(duration);
                if(player.isPlaying()) {
                    progressAnimator.start();
                }
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logDebug(StringDecryptor.decrypt("", "") + v.getBackground().getLevel());

                // Level 0 means playing and level 1 paused. Resuming reposts the range-check tick,
                // because that chain stops while the player is paused.
                if(v.getBackground().getLevel() == 0) {
                    v.getBackground().setLevel(1);
                    player.pause();
                    errorCount = 0;
                    // 停止进度动片画
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    pauseProgressAnimation();
                } else  if(v.getBackground().getLevel() == 1) {
                    v.getBackground().setLevel(0);
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    player.start();
                    errorCount = 0;
                    playbackHandler.removeMessages(2226); // handler_WHAT
                    playbackHandler.sendEmptyMessage(2226); // handler_WHAT
                    resumeProgressAnimation();
                }
            }
        });

        LinearLayout playbackToggleContainer = (LinearLayout) findViewById(2131297673);
        playbackToggleIcon = (ImageView) findViewById(2131297125);
        playbackToggleLabel = (TextView) findViewById(2131297672);
        playbackToggleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggle switches between playback from the range start with sticker timing,
                // through startPlayback, and a stop that shows all stickers, through stopPlayback.
                // The icon level and label change to match.
                if(playbackToggleIcon.getBackground().getLevel() == 0) {
                    playbackToggleIcon.getBackground().setLevel(1);
                    playbackToggleLabel.setText(getString(2131821421));
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    startPlayback();
                    errorCount = 0;
                } else if(playbackToggleIcon.getBackground().getLevel() == 1) {
                    playbackToggleIcon.getBackground().setLevel(0);
                    playbackToggleLabel.setText(getString(2131821420));
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    stopPlayback();
                    errorCount = 0;
                }
            }
        });

        rangeLabel = findViewById(2131297548);
        rangeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.showMessage(activity, getResources().getString(2131821400));
            }
        });

        // The source size comes from metadata when allowed and positive. For a rotation of 90 or
        // 270 the width and height are swapped, so the size matches the displayed orientation.
        if(PermissionUtils.useMetadataSize(activity) && videoInfo != null && videoInfo.getHeight() > 0 && videoInfo.getWidth() > 0) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            int rotation = videoInfo.getRotation();
            boolean verticalOrientation = rotation == 90 || rotation == 270;
            if(verticalOrientation) {
                sourceWidth = videoInfo.getHeight();
                sourceHeight = videoInfo.getWidth();
            } else {
                sourceWidth = videoInfo.getWidth();
                sourceHeight = videoInfo.getHeight();
            }
            layoutPreview();
        } else {
            // Otherwise Glide decodes a frame asynchronously, and its bitmap size is used.
            // layoutPreview then runs in the callback.
            Glide.with(activity.getApplicationContext())
                    .asBitmap()
                    .load(videoUri)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            sourceWidth = bitmap.getWidth();
                            sourceHeight = bitmap.getHeight();
                            layoutPreview();
                        }
                    });
        }
    }

    /**
     * Shows both ends as formatted times and a step value, which is the difference of their
     * toTenths values divided by 10.
     */
    private void updateTimeLabels(float start, float end) {
        leftTimeText.setText(formatTime(start));
        rightTimeText.setText(formatTime(end));

        int startLevel = toTenths(start);
        int endLevel = toTenths(end);
        float diff = endLevel - startLevel;
        float stepReal = diff / 10f;

        if(stepText != null) {
            String STEP_TEXT_FMT = StringDecryptor.decrypt("", "");
            stepText.setText(String.format(Locale.US, STEP_TEXT_FMT, stepReal));
        }
        Logger.logDebug(StringDecryptor.decrypt("", "")+ formatTime(start) + StringDecryptor.decrypt("", "") + formatTime(end) + StringDecryptor.decrypt("", "") + stepReal + StringDecryptor.decrypt("", ""));
    }

    /**
     * Called every 200 ms while playing. A sticker with no window (0 and 0), or with a window not
     * inside the range cut to one decimal second, is always shown. Any other sticker is shown only
     * while the position is within its window in milliseconds; for example, a 2.0–3.5 s window at
     * 4000 ms is hidden.
     */
    private void updateStickerVisibility(float currentMs) {
        float left_start = rangeSeekBar.getLeftSeekBar().getProgress() * 1f;
        float right_end = rangeSeekBar.getRightSeekBar().getProgress() * 1f;

        BigDecimal leftDecimal = new BigDecimal("" + left_start / 1000);
        float left_rounded = leftDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        BigDecimal rightDecimal = new BigDecimal("" + right_end / 1000);
        float right_rounded = rightDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        for(Object stickerObj : stickerEditor.getLayers()) {
            if(stickerObj instanceof StickerView) {
                StickerView stickerView = (StickerView) stickerObj;
                float start = stickerView.getSavestarttime_baoliu();
                float end = stickerView.getSaveendtime_baoliu();
                String STR_INFO_BASE = StringDecryptor.decrypt("", "");
                String STR_INFO_01 = StringDecryptor.decrypt("", "");
                String STR_INFO_02 = StringDecryptor.decrypt("", "");
                String STR_INFO_03 = StringDecryptor.decrypt("", "");
                Logger.logDebug(STR_INFO_BASE
                        + start + STR_INFO_01 + end + STR_INFO_02
                                + left_start + STR_INFO_01 + right_end +
                        STR_INFO_03 + leftDecimal +
                        STR_INFO_01 + rightDecimal
                );
                if((start == 0 && end == 0) || start < left_rounded || end > right_rounded) {
                    String STR_INFO_INVALID_01 = StringDecryptor.decrypt("", "");
                    Logger.logDebug(STR_INFO_INVALID_01);
                    stickerView.setVisibility(View.VISIBLE);
                } else {
                    if(start * 1000 > currentMs || currentMs > end * 1000) {
                        stickerView.setVisibility(View.GONE);
                    } else {
                        stickerView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (stickerObj instanceof BubbleTextView) {
                BubbleTextView bubbleTextView = (BubbleTextView) stickerObj;
                float start = bubbleTextView.getSavestarttime_baoliu();
                float end = bubbleTextView.getSaveendtime_baoliu();
                if((start == 0 && end == 0) || start < left_rounded || end > right_rounded) {
                    String STR_INFO_INVALID_01 = StringDecryptor.decrypt("", "");
                    Logger.logDebug(STR_INFO_INVALID_01);
                    bubbleTextView.setVisibility(View.VISIBLE);
                } else {
                    if(start * 1000 > currentMs || currentMs > end * 1000) {
                        bubbleTextView.setVisibility(View.GONE);
                    } else {
                        bubbleTextView.setVisibility(View.VISIBLE);
                    }
                }
            }else if(stickerObj instanceof TextStickerView) {
                TextStickerView textStickerView = (TextStickerView) stickerObj;
                float start = textStickerView.getSavestarttime_baoliu();
                float end = textStickerView.getSaveendtime_baoliu();
                if((start == 0 && end == 0) || start < left_rounded || end > right_rounded) {
                    String STR_INFO_INVALID_01 = StringDecryptor.decrypt("", "");
                    Logger.logDebug(STR_INFO_INVALID_01);
                    textStickerView.setVisibility(View.VISIBLE);
                } else {
                    if(start * 1000 > currentMs || currentMs > end * 1000) {
                        textStickerView.setVisibility(View.GONE);
                    } else {
                        textStickerView.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                ((View)stickerObj).setVisibility(View.VISIBLE);
            }
        }
        // Stickers in the separate text layer follow the same rule.
        for(StickerViewNoEidt stickerView_font : textStickerLayer.getStickers()) {
            float start = stickerView_font.getSavestarttime_baoliu();
            float end = stickerView_font.getSaveendtime_baoliu();
            if((start == 0 && end == 0) || start < left_rounded || end > right_rounded) {
                String STR_INFO_INVALID_01 = StringDecryptor.decrypt("", "");
                Logger.logDebug(STR_INFO_INVALID_01);
                stickerView_font.setVisibility(View.VISIBLE);
            } else {
                if(start * 1000 > currentMs || currentMs > end * 1000) {
                    stickerView_font.setVisibility(View.GONE);
                } else {
                    stickerView_font.setVisibility(View.VISIBLE);
                }
            }
        }

    }
    /**
     * Set in the layoutPreview runnable from the TextureView's matrix, and restored by
     * addTextSticker to undo a crop transform.
     */
    Matrix originalMatrix;
}
