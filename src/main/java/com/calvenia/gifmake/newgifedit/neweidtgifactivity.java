/*
 * Loads one animated GIF from the launching intent, plays it in a half-screen preview, and lets
 * the user trim a time range, choose a speed, draw a crop box and add stickers before handing
 * everything to an export dialog. initPlayer builds the drawable, thumb animator, range bar and
 * buttons; a Glide load then supplies the pixel size, and layoutPreview sizes the views, creates
 * both sticker managers and, through a posted runnable, clears ready, which gates the sticker
 * buttons and export. Two Handlers poll the GIF position, one looping playback inside the range
 * and one toggling stickers by time window, while ExportMessageHandler drives the progress popup.
 */
package com.calvenia.gifmake.newgifedit;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.lannetro.fonttext.TextStickerView;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.imagelookactivity;
import com.calvenia.gifmake.base.BaseEditActivity;
import com.calvenia.gifmake.bean.Video_to_GIF_Bean;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.common.StickerEditor;
import com.calvenia.gifmake.common.StickerManager;
import com.calvenia.gifmake.common.TimeRangeListener;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.dialog.GifSettingsDialog;
import com.calvenia.gifmake.dialog.MessageDialog;
import com.calvenia.gifmake.dialog.biliBottomPopup;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.PathsCallback;
import com.calvenia.gifmake.toolapi34.StoragePermissionHelper;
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
import util.DensityUtils;
import app.imagecompress.ImageCompressor;
import app.imagecompress.ResultCallback;
import app.util.Logger;
import app.strings.StringDecryptor;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import com.lxj.xpopup.XPopup;

public class neweidtgifactivity extends BaseEditActivity {
    private final String labelO = StringDecryptor.decrypt("", ""); public static final String keyOne = StringDecryptor.decrypt("", "");
    private final String labelL = StringDecryptor.decrypt("", ""); public static final String keyTwo = StringDecryptor.decrypt("", "");
    private final String labelN = StringDecryptor.decrypt("", ""); public static final String keyThree = StringDecryptor.decrypt("", "");
    private final String labelM = StringDecryptor.decrypt("", "");

    /**
     * Display size in pixels, read once in initViews; maxWidth, maxHeight and the draw popup width
     * are derived from it.
     */
    private int screenWidth, screenHeight;
    /**
     * Holds the GIF preview; initViews sets its height to half the screen.
     */
    private FrameLayout previewFrame;
    /**
     * Hosts the crop box sticker; crop_layout clicks add or clear its single child, and its child
     * count decides which of the two happens.
     */
    private FrameLayout eidtFrame;
    /**
     * Passed to StickerEditor as the parent for text, emoji, colored text and drawn layers, and
     * handed to the export bean as its frame.
     */
    private FrameLayout stickerFrame;
    /**
     * Passed to StickerManager as the parent for picked image stickers; applyPreviewSize and
     * setFrameSize keep it the same size as stickerFrame.
     */
    private FrameLayout overlayFrame;
    /**
     * Box the preview must fit inside, full screen width by half screen height, used by
     * layoutPreview and computeFitSize.
     */
    private int maxWidth, maxHeight;
    private VerticalSeekBarWrapper seekBarWrapper;
    private LinearLayout bottomLayout;

    /**
     * Callback stored by a sticker manager's picker launcher; the MediaPicker result for that pick
     * consumes it and sets it back to null on success.
     */
    PathsCallback pendingPicker;
    /**
     * Pixel size of the GIF as decoded by Glide; both stay 0 until onResourceReady, which is why
     * the crop button checks them before acting.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Size of the preview after fitting the GIF into maxWidth by maxHeight; used to convert
     * preview coordinates of crops and stickers into GIF pixels.
     */
    int scaledWidth, scaledHeight;
    /**
     * Rebuilt on every layout of gifView; it maps the confirmed crop region onto the whole view.
     */
    Matrix cropMatrix;
    /**
     * Consulted by PlaybackHandler on every poll to keep the playing position inside the trimmed
     * range.
     */
    PositionListener positionListener;
    GifDrawable gifDrawable;
    /**
     * Both Handlers poll with message code 0x8b2 and are created together with the activity, so
     * they run on the main thread where the views live.
     */
    private Handler playbackHandler = new PlaybackHandler();
    private Handler progressUpdateHandler = new ProgressHandler();
    Uri videoUri;
    private StickerEditor stickerManager;
    /**
     * True from initPlayer until the runnable posted by layoutPreview runs; while it is true, the
     * sticker buttons and exportGif do nothing.
     */
    boolean ready = true;
    RangeSeekBar rangeSeekBar;
    /**
     * View matrix of gifView captured after the first preview layout; addStickerView restores it
     * when a new crop box replaces an earlier crop.
     */
    Matrix initialMatrix;
    TextView tipText, startTimeText, endTimeText, warningText;
    SegmentControl segmentControl;
    private LinearLayout filterLayout;
    /**
     * Settings dialog of the current or last export; its pending task is cancelled from the back
     * key and cleared when an export finishes or a new one starts.
     */
    GifSettingsDialog exportTask;
    StickerManager eidtManager;
    /**
     * Crop transform confirmed by the user, in preview coordinates; null means the export and the
     * preview use the full frame.
     */
    StickerBubbleModel selectedModel = null;
    /**
     * Moves the thumb marker across the timeline in step with playback; its values are pixel
     * offsets and its duration is milliseconds divided by playbackSpeed.
     */
    ValueAnimator playbackAnimator;
    private MediaPicker mediaPicker;
    StoragePermissionHelper permissionHelper;
    /**
     * Number of consecutive position checks that fell outside the range; user actions reset it to
     * 0, and from the third failure the warning text is shown.
     */
    int retryCount = 0;
    /**
     * Divisor for the range bar's maximum; at 1 the bar spans the full GIF duration in
     * milliseconds.
     */
    final int initialSpeed = 1;
    /**
     * Speed factor chosen in the segment control, applied to the drawable and the animator and
     * turned into setpts at export time.
     */
    float playbackSpeed = 1.0F;
    long lastTime = 0L;
    neweidtgifactivity activity;
    GifImageView gifView;
    LinearLayout cropLayout;
    ImageView soundButton, playButton;
    TextView soundLabel;
    Toolbar toolbar;
    /**
     * Wires the screen in a fixed order: messageHandler before anything can export, initViews
     * before layoutPreview needs maxWidth and maxHeight, and bindControls before initPlayer, which
     * reads gifView, playButton and segmentControl. The MediaPicker and StoragePermissionHelper
     * are built last because they are only used from later clicks and callbacks.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neweidtgif);
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.e02);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back arrow closes the screen directly, without the exit dialog that
                // the hardware back key shows.
                finish();
            }
        });
        messageHandler = new ExportMessageHandler();
        initViews();
        bindControls();
        initPlayer();
        setupSaveButton();
        mediaPicker = new MediaPicker(this, this, new MediaPicker.PickCallback() {

            // Routes a pick result by its media type into one of four branches; every branch first
            // runs the URIs through ImageCompressor and works on the compressed paths it returns.
            @Override
            public void onPicked(ArrayList<Uri> uris, String mediaType, boolean fromCamera) {
                // Adds the compressed images as layers of the sticker editor; nothing happens if
                // the editor has not been created yet.
                if (mediaType.equals(StringDecryptor.decrypt("", ""))) {
                    new ImageCompressor().compress(activity, uris, new ResultCallback() {
                        @Override
                        public void onSuccess(ArrayList<String> result) {
                            if (stickerManager != null) {
                                stickerManager.onLocalImagesChosen(result);
                            }
                        }

                        // A failed compression is dropped silently here and in the branches below;
                        // pendingPicker keeps its callback until the next launch overwrites it.
                        @Override
                        public void onError(Exception e) {
                        }
                    });
                } else if (mediaType.equals(StringDecryptor.decrypt("", ""))) {
                    if (pendingPicker != null) {
                        new ImageCompressor().compress(activity, uris, new ResultCallback() {
                            @Override
                            public void onSuccess(ArrayList<String> filteredPath) {
                                pendingPicker.onPathsSelected(filteredPath);
                                pendingPicker = null;
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });

                    }
                } else if (mediaType.equals(StringDecryptor.decrypt("", ""))) {
                    // Like the previous branch but keeps only the paths
                    // MediaFileUtils.filterGifPaths accepts; an empty filtered list skips the
                    // callback, yet pendingPicker is still cleared.
                    if (pendingPicker != null) {
                        new ImageCompressor().compress(activity, uris, new ResultCallback() {
                            @Override
                            public void onSuccess(ArrayList<String> result) {
                                ArrayList<String> filteredPath = MediaFileUtils.filterGifPaths(activity, uris.size(), result, true);
                                if (filteredPath.size() > 0) {
                                    pendingPicker.onPathsSelected(filteredPath);
                                }
                                pendingPicker = null;
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                    }
                } else if (mediaType.equals(StringDecryptor.decrypt("", ""))) {
                    new ImageCompressor().compress(activity, uris, new ResultCallback() {
                        @Override
                        public void onSuccess(ArrayList<String> result) {
                            if (eidtManager != null) {
                                ArrayList<String> filteredPath = MediaFileUtils.filterGifPaths(activity, uris.size(), result, true);
                                if (filteredPath.size() > 0) {
                                    eidtManager.addImages(filteredPath);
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
            public void onCancelled(String mediaType) {
            }
        }, true);
        // Export starts only from this callback, and only for the one permission type it compares
        // against.
        permissionHelper = new StoragePermissionHelper(this, this, new StoragePermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String permissionType) {
                if (permissionType.equals(StringDecryptor.decrypt("", ""))) {
                    exportGif();
                }
            }
        });
    }

    /**
     * Save runs a chain of callbacks: the free quota check, then the storage permission request,
     * then onGranted above, which finally calls exportGif.
     */
    private void setupSaveButton() {
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeQuotaChecker.checkFreeAccess(activity, new FreeQuotaChecker.OnFreeCheckCallback() {
                    @Override
                    public void onFinished() {
                        permissionHelper.requestPermission(activity);
                    }
                });
            }
        });
    }

    ExportMessageHandler messageHandler;
    DownloadProgressPopup progressPopup;

    /**
     * Builds the export request from the trimmed range, speed, crop and stickers, then opens the
     * settings dialog that performs the export. Nothing happens until layoutPreview has run. f is
     * the range start and f2 the range length, both in milliseconds; if the start is negative or
     * the length exceeds the GIF, the whole GIF is used instead.
     */
    private void exportGif() {
        if (!ready && stickerManager != null) {
            Logger.logDebug(StringDecryptor.decrypt("", "") + rangeSeekBar.getLeftSeekBar().getProgress() + StringDecryptor.decrypt("", "") + rangeSeekBar.getRightSeekBar().getProgress());
            Logger.logDebug(StringDecryptor.decrypt("", "") + rangeSeekBar.getProgressLeft() + StringDecryptor.decrypt("", "") + rangeSeekBar.getProgressRight());
            float f = rangeSeekBar.getLeftSeekBar().getProgress() * 1.0f;
            float f2 = (rangeSeekBar.getRightSeekBar().getProgress() - rangeSeekBar.getLeftSeekBar().getProgress()) * 1.0f;
            // Example: left 500 and right 4000 on a 3000 ms GIF give f2 3500, which exceeds the
            // duration, so f becomes 0 and f2 becomes 3000.
            if (f < 0 || f2 > gifDrawable.getDuration()) {
                f2 = gifDrawable.getDuration();
                f = 0;
            }
            Logger.logDebug(StringDecryptor.decrypt("", "") + gifDrawable.getNumberOfFrames());
            Logger.logDebug(StringDecryptor.decrypt("", "") + (gifDrawable.getDuration() / 1000f));
            // Frames per second of the source: 30 frames over 3000 ms give 30 / 3.0 = 10,
            // truncated to int.
            int baozhengzheng = (int) (gifDrawable.getNumberOfFrames() / (gifDrawable.getDuration() / 1000f));
            Logger.logDebug(StringDecryptor.decrypt("", "") + baozhengzheng);
            // Frames inside the range, proportional to its share of the duration: 30 frames with
            // f2 1500 of 3000 ms give 15.
            int allzheng = (int) (gifDrawable.getNumberOfFrames() * (f2 / gifDrawable.getDuration()));
            // 0 marks normal speed; otherwise the reciprocal of the speed, so speed 2 gives 0.5
            // and speed 0.5 gives 2.
            float setpts = playbackSpeed == 1.0f ? 0 : 1.0f / playbackSpeed;
            Logger.logDebug(StringDecryptor.decrypt("", "") + gifDrawable.getNumberOfFrames() + StringDecryptor.decrypt("", "") + f + StringDecryptor.decrypt("", "") + f2 + StringDecryptor.decrypt("", "") + allzheng + StringDecryptor.decrypt("", "") + baozhengzheng + StringDecryptor.decrypt("", "") + setpts);
            // A range shorter than 1 ms, such as both thumbs at the same point, is rejected with a
            // toast instead of exporting.
            if (f2 < 1) {
                Toast.makeText(activity, getResources().getString(R.string.zznotvideotips), Toast.LENGTH_SHORT).show();
            } else {
                // Takes every sticker out of edit state and clears the tip text before the layers
                // are placed into the bean.
                clearSelection();
                Video_to_GIF_Bean video_to_gif_bean = new Video_to_GIF_Bean();
                // Both source fields carry the same URI the preview was loaded from.
                video_to_gif_bean.videopath = videoUri;
                video_to_gif_bean.gifshujuyuanpath = videoUri;
                video_to_gif_bean.gifdefzhenglv = baozhengzheng;
                video_to_gif_bean.gifAllzheng = allzheng;
                video_to_gif_bean.frlayout = stickerFrame;
                video_to_gif_bean.gifManager = eidtManager;
                video_to_gif_bean.StickerBubbletexts = stickerManager.getLayers();
                video_to_gif_bean.VideoView_Width = gifView.getWidth();
                video_to_gif_bean.VideoView_Height = gifView.getHeight();
                video_to_gif_bean.videofbl_Width = videoWidth;
                video_to_gif_bean.videofbl_Height = videoHeight;
                // The bean takes seconds, while the range was measured in milliseconds.
                float starttime = (float) f / 1000f;
                float longtime = (float) f2 / 1000f;
                video_to_gif_bean.video_starttime = starttime;
                video_to_gif_bean.video_longtime = longtime;
                video_to_gif_bean.setpts = setpts;
                // Converts the confirmed crop from preview units to GIF pixels: width and height
                // scale by the GIF size, the offset by GIF size over preview size. With a 1080 px
                // wide GIF shown at 540 px, an offset of 100 becomes 200.
                if (selectedModel != null) {
                    video_to_gif_bean.cropwhxy = new float[]{selectedModel.getrScale() * videoWidth, selectedModel.getrScaleY() * videoHeight, selectedModel.getTranslationTx() * videoWidth / scaledWidth, selectedModel.getTranslationTy() * videoHeight / scaledHeight};
                }
                // Rebases each layer's saved time window onto the exported clip; layers with both
                // saved times 0 are left alone. The range start and end are truncated to one
                // decimal; a window that does not fit inside them gets show times 0 and 0,
                // otherwise they become offsets from the range start. Example: range 1.27 to 3.5 s
                // becomes 1.2 to 3.5, and a window of 2.0 to 3.0 s is shown from 0.8 to 1.8 s.
                for (Object obj : stickerManager.getLayers()) {
                    if (obj instanceof StickerView) {
                        StickerView stickerView = (StickerView) obj;
                        if (stickerView.getSavestarttime_baoliu() != 0 || stickerView.getSaveendtime_baoliu() != 0) {
                            // Building the BigDecimal from the float's string form and rounding
                            // down truncates to tenths, so 1.27 becomes 1.2 rather than 1.3.
                            float starttimea = new BigDecimal("" + starttime).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                            float endtime = new BigDecimal("" + (starttime + longtime)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                            Logger.logDebug(StringDecryptor.decrypt("", "") + starttimea + StringDecryptor.decrypt("", "") + endtime + StringDecryptor.decrypt("", "") + stickerView.getSavestarttime_baoliu() + StringDecryptor.decrypt("", "") + stickerView.getSaveendtime_baoliu() + StringDecryptor.decrypt("", "") + stickerView.getStarttimeshow() + StringDecryptor.decrypt("", "") + stickerView.getEndtimeshow());
                            if (stickerView.getSavestarttime_baoliu() < starttimea || stickerView.getSaveendtime_baoliu() > endtime) {
                                stickerView.setStarttimeshow(0);
                                stickerView.setEndtimeshow(0);
                            } else {
                                stickerView.setStarttimeshow((stickerView.getSavestarttime_baoliu() - starttimea));
                                stickerView.setEndtimeshow((stickerView.getSaveendtime_baoliu() - starttimea));
                            }
                            Logger.logDebug(StringDecryptor.decrypt("", "") + stickerView.getStarttimeshow() + StringDecryptor.decrypt("", "") + stickerView.getEndtimeshow());
                        }
                    } else if (obj instanceof BubbleTextView) {
                        BubbleTextView stickerView = (BubbleTextView) obj;
                        if (stickerView.getSavestarttime_baoliu() != 0 || stickerView.getSaveendtime_baoliu() != 0) {
                            float starttimea = new BigDecimal("" + starttime).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                            float endtime = new BigDecimal("" + (starttime + longtime)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                            if (stickerView.getSavestarttime_baoliu() < starttimea || stickerView.getSaveendtime_baoliu() > endtime) {
                                stickerView.setStarttimeshow(0);
                                stickerView.setEndtimeshow(0);
                            } else {
                                stickerView.setStarttimeshow((stickerView.getSavestarttime_baoliu() - starttimea));
                                stickerView.setEndtimeshow((stickerView.getSaveendtime_baoliu() - starttimea));
                            }
                        }
                    } else if (obj instanceof TextStickerView) {
                        TextStickerView stickerView = (TextStickerView) obj;
                        if (stickerView.getSavestarttime_baoliu() != 0 || stickerView.getSaveendtime_baoliu() != 0) {
                            float starttimea = new BigDecimal("" + starttime).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                            float endtime = new BigDecimal("" + (starttime + longtime)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                            if (stickerView.getSavestarttime_baoliu() < starttimea || stickerView.getSaveendtime_baoliu() > endtime) {
                                stickerView.setStarttimeshow(0);
                                stickerView.setEndtimeshow(0);
                            } else {
                                stickerView.setStarttimeshow((stickerView.getSavestarttime_baoliu() - starttimea));
                                stickerView.setEndtimeshow((stickerView.getSaveendtime_baoliu() - starttimea));
                            }
                        }
                    }
                }
                // Image stickers from the overlay manager get the same rebasing against the same
                // truncated range.
                for (StickerViewNoEidt mstickerView : eidtManager.getStickers()) {
                    if (mstickerView.getSavestarttime_baoliu() != 0 || mstickerView.getSaveendtime_baoliu() != 0) {
                        float starttimea = new BigDecimal("" + starttime).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                        float endtime = new BigDecimal("" + (starttime + longtime)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                        if (mstickerView.getSavestarttime_baoliu() < starttimea || mstickerView.getSaveendtime_baoliu() > endtime) {
                            mstickerView.setStarttimeshow(0);
                            mstickerView.setEndtimeshow(0);
                        } else {
                            mstickerView.setStarttimeshow((mstickerView.getSavestarttime_baoliu() - starttimea));
                            mstickerView.setEndtimeshow((mstickerView.getSaveendtime_baoliu() - starttimea));
                        }
                    }
                }
                // Clears the task held by an earlier dialog before a new dialog replaces it.
                if (exportTask != null) {
                    exportTask.clearPendingTask();
                    exportTask = null;
                }
                exportTask = new GifSettingsDialog();
                // The dialog receives messageHandler, so export progress and completion arrive at
                // ExportMessageHandler.
                exportTask.showSettings(activity, messageHandler, video_to_gif_bean, true);

            }
        }
    }

    /**
     * Reads the display size and sets the preview container, the preview frame and the vertical
     * seek bar heights from it. Example: a 1080 by 2400 screen gives 1200 px for both containers,
     * a 1080 by 1200 fitting box and an 840 px seek bar at 70 percent.
     */
    private void initViews() {
        // The system service is cast to WindowManager only to read the default display's metrics.
        WindowManager wm = (WindowManager) activity.getSystemService(StringDecryptor.decrypt("", ""));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // zlayout and previewFrame both take half the screen height, leaving the rest for the
        // controls.
        LinearLayout zlayout = findViewById(R.id.zlayout);
        LinearLayout.LayoutParams zparams = (LinearLayout.LayoutParams) zlayout.getLayoutParams();
        zparams.height = screenHeight / 2;
        zlayout.setLayoutParams(zparams);

        eidtFrame = findViewById(R.id.eidt_frame);

        previewFrame = findViewById(R.id.preview_frame);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewFrame.getLayoutParams();
        params.height = screenHeight / 2;
        previewFrame.setLayoutParams(params);

        stickerFrame = findViewById(R.id.sticker_frame);

        maxWidth = screenWidth;
        maxHeight = screenHeight / 2;
        seekBarWrapper = findViewById(R.id.vertical_seek_bar);
        FrameLayout.LayoutParams seekbarParams = (FrameLayout.LayoutParams) seekBarWrapper.getLayoutParams();
        seekbarParams.height = (int) (maxHeight * 0.7F);
        seekBarWrapper.setLayoutParams(seekbarParams);

        overlayFrame = findViewById(R.id.overlay_frame);
        bottomLayout = findViewById(R.id.tab_container_bottom_layout2);
    }

    /**
     * Scales the GIF's pixel size by the smaller of the two box ratios so it fits with its aspect
     * kept, then sizes gifView and eidtFrame to the result and creates both sticker managers at
     * that size. Example: a 500 by 250 GIF in a 1080 by 1200 box gives ratios 2.16 and 4.8, scale
     * 2.16 and a 1080 by 540 preview. It needs videoWidth and videoHeight from Glide and is called
     * from onResourceReady.
     */
    private void layoutPreview() {
        float ratioWidth = (float) maxWidth / videoWidth;
        float ratioHeight = (float) maxHeight / videoHeight;
        float scale = Math.min(ratioWidth, ratioHeight);
        int width = (int) (videoWidth * scale);
        int height = (int) (videoHeight * scale);
        scaledWidth = width;
        scaledHeight = height;
        Logger.logDebug(StringDecryptor.decrypt("", "") + width + StringDecryptor.decrypt("", "") + height);

        FrameLayout.LayoutParams movieParams = (FrameLayout.LayoutParams) gifView.getLayoutParams();
        movieParams.width = width;
        movieParams.height = height;
        gifView.setLayoutParams(movieParams);
        gifView.invalidate();

        FrameLayout.LayoutParams eidtparams = (FrameLayout.LayoutParams) eidtFrame.getLayoutParams();
        eidtparams.width = width;
        eidtparams.height = height;
        eidtFrame.setLayoutParams(eidtparams);
        eidtFrame.invalidate();

        // The runnable runs later on the main thread; only then is ready cleared, which enables
        // the sticker buttons and export, and the view matrix captured.
        gifView.post(new Runnable() {
            @Override
            public void run() {
                ready = false;
                initialMatrix = gifView.getMatrix();
                Logger.logDebug(StringDecryptor.decrypt("", "") + gifView.getWidth() + StringDecryptor.decrypt("", "") + gifView.getHeight());
            }
        });
        // Both managers start with the scaled preview size as their canvas; applyPreviewSize and
        // setFrameSize change it later.
        stickerManager = new StickerEditor(this, stickerFrame, seekBarWrapper, scaledWidth, scaledHeight);
        eidtManager = new StickerManager(activity, overlayFrame, scaledWidth, scaledHeight);
        // Each launcher stores the manager's callback in pendingPicker before opening the picker,
        // so the MediaPicker result can be routed back to it.
        stickerManager.setPickerLauncher(new StickerEditor.PickerLauncher() {
            @Override
            public void launch(PathsCallback callback) {
                pendingPicker = callback;
                mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
            }
        });
        eidtManager.setPickerLauncher(new StickerManager.ImagePickerLauncher() {
            @Override
            public void launch(PathsCallback callback) {
                pendingPicker = callback;
                mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
            }
        });
        // Sticker managers report a sticker's time window here, and updateTimeLabel shows it in
        // the tip text.
        eidtManager.setTimeListener(new TimeRangeListener() {
            @Override
            public void onTimeRangeChanged(float startSeconds, float endSeconds) {
                updateTimeLabel(startSeconds, endSeconds);
            }
        });
        stickerManager.setTimeChangeListener(new TimeRangeListener() {
            @Override
            public void onTimeRangeChanged(float startSeconds, float endSeconds) {
                updateTimeLabel(startSeconds, endSeconds);
            }
        });
    }

    /**
     * Finds the preview view and binds the controls that do not need the loaded GIF: crop
     * toggling, the sticker buttons, the image picker and the speed panel toggle.
     */
    private void bindControls() {
        gifView = findViewById(R.id.VideoView);
        // On every layout of the preview, zooms into the confirmed crop: the crop centre,
        // converted from preview units to GIF pixels, is moved to the origin, the image is scaled
        // by the inverse of the crop size relative to the view, and the result is moved to the
        // view centre. Example: a crop of half a 1000 px GIF in a 500 px view gives rx = 0.5 *
        // 1000 / 500 = 1, so the image is drawn at native size with the crop centred. Without a
        // crop it only creates an empty matrix.
        gifView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                cropMatrix = new Matrix();
                if (selectedModel != null) {
                    float sx = (float) (videoWidth / (double) scaledWidth);
                    float sy = (float) (videoHeight / (double) scaledHeight);
                    float mmidx = -selectedModel.getMidX() * sx;
                    float mmidy = -selectedModel.getMidy() * sy;
                    cropMatrix.preTranslate(mmidx, mmidy);
                    float rx = selectedModel.getrScale() * ((float) videoWidth / gifView.getWidth());
                    float ry = selectedModel.getrScaleY() * ((float) videoHeight / gifView.getHeight());
                    cropMatrix.postScale((1 / rx), 1 / ry);
                    cropMatrix.postTranslate(gifView.getWidth() / 2, gifView.getHeight() / 2);
                    gifView.setScaleType(ImageView.ScaleType.MATRIX);
                    gifView.setImageMatrix(cropMatrix);
                    gifView.postInvalidate();
                }
            }
        });
        // Tapping the preview hides the vertical seek bar and deselects all stickers.
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seekBarWrapper != null) {
                    seekBarWrapper.setVisibility(View.GONE);
                }
                clearSelection();
            }
        });
        segmentControl = findViewById(R.id.segment_control);
        playButton = findViewById(R.id.play_action);
        cropLayout = findViewById(R.id.crop_layout);
        // Toggles the crop box: with none shown it adds one, otherwise it removes it. Removing the
        // box leaves selectedModel and the preview size unchanged.
        cropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoWidth != 0 && videoHeight != 0) {//文件加载完后
                    if (eidtFrame.getChildCount() == 0) {
                        addStickerView();
                    } else {
                        eidtFrame.removeAllViews();
                    }
                } else {
                    Toast.makeText(activity, R.string.video_not_ready, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each sticker button works only after layoutPreview has run. It first copies the
        // preview's current size to both sticker frames, then shows the vertical seek bar.
        findViewById(R.id.text_sticker_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ready && stickerManager != null) {
                    applyPreviewSize();
                    if (seekBarWrapper != null) {
                        seekBarWrapper.setVisibility(View.VISIBLE);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.choose));
                    builder.setIcon(R.mipmap.textstickr);
                    // The list offered depends on PermissionUtils.hasNetworkSource, but only item
                    // 0 is handled on its own: it opens the local picker, and any other item opens
                    // the network image dialog.
                    String[] items = getResources().getStringArray(PermissionUtils.hasNetworkSource(activity) ? R.array.choosetext : R.array.choosetext2);

                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
                            } else {
                                stickerManager.showNetworkImageDialog();
                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
        findViewById(R.id.emoji_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ready && stickerManager != null) {
                    applyPreviewSize();
                    stickerManager.showImageSelectDialog();
                    if (seekBarWrapper != null) {
                        seekBarWrapper.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        findViewById(R.id.button_sticker_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ready && stickerManager != null) {
                    applyPreviewSize();
                    stickerManager.showColorTextDialog();
                    if (seekBarWrapper != null) {
                        seekBarWrapper.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        findViewById(R.id.draw_sticker_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ready && stickerManager != null) {
                    applyPreviewSize();
                    stickerManager.showDrawPopup(screenWidth);
                    if (seekBarWrapper != null) {
                        seekBarWrapper.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Opens the picker for image stickers with a count argument of 3, where the sticker
        // launchers pass 1; the fourth branch of the MediaPicker callback receives the result.
        findViewById(R.id.edit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ready && eidtManager != null) {
                    applyPreviewSize();
                    mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 3, StringDecryptor.decrypt("", ""));
                }
            }
        });
        filterLayout = findViewById(R.id.filter_layout);
        // Shows or hides the speed segment control; hiding it also selects index 2 again, the
        // index initPlayer selects at start, and the background level marks the state.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ready && eidtManager != null) {
                    if (segmentControl.getVisibility() == View.VISIBLE) {
                        segmentControl.setSelectedIndex(2);
                        segmentControl.setVisibility(View.GONE);
                        filterLayout.getBackground().setLevel(1);
                    } else {
                        segmentControl.setVisibility(View.VISIBLE);
                        filterLayout.getBackground().setLevel(2);
                    }
                }
            }
        });
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);
        warningText = findViewById(R.id.moveleft_tip);
    }

    /**
     * Fits width by height into maxWidth by maxHeight keeping the aspect: landscape fills the
     * width first, portrait and square fill the height first, and an overflowing side is clamped
     * with the other recomputed. Example: 400 by 300 in 1080 by 1200 gives aspect 1.33, width 1080
     * and height 810; 300 by 900 gives height 1200 and width 400.
     */
    private int[] computeFitSize(float width, float height) {
        float aspectRatio = width / height;
        int newWidth;
        int newHeight;
        if (width > height) {
            newWidth = maxWidth;
            newHeight = (int) (newWidth / aspectRatio);
            if (newHeight > maxHeight) {
                newHeight = maxHeight;
                newWidth = (int) (newHeight * aspectRatio);
            }
        } else {
            newHeight = maxHeight;
            newWidth = (int) (newHeight * aspectRatio);
            if (newWidth > maxWidth) {
                newWidth = maxWidth;
                newHeight = (int) (newWidth / aspectRatio);
            }
        }
        return new int[]{newWidth, newHeight};
    }

    /**
     * Copies the preview's current laid-out size to stickerFrame, overlayFrame and both managers'
     * canvases, so stickers are placed over the image as it is shown now, cropped or not. Both
     * frames receive the LayoutParams object read from stickerFrame, so they end up the same size.
     */
    private void applyPreviewSize() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerFrame.getLayoutParams();
        Logger.logDebug(StringDecryptor.decrypt("", "") + gifView.getWidth() + StringDecryptor.decrypt("", "") + gifView.getHeight());
        int frameWidth = gifView.getWidth();
        int frameHeight = gifView.getHeight();
        params.width = frameWidth;
        params.height = frameHeight;
        if (stickerManager != null) {
            stickerManager.setCanvasWidth(frameWidth);
            stickerManager.setCanvasHeight(frameHeight);
        }
        if (eidtManager != null) {
            eidtManager.setWidth(frameWidth);
            eidtManager.setHeight(frameHeight);
        }
        overlayFrame.setLayoutParams(params);
        stickerFrame.setLayoutParams(params);
    }

    /**
     * Same as applyPreviewSize but with an explicit size and a redraw; addStickerView uses it with
     * the uncropped size and with the confirmed crop's fitted size.
     */
    private void setFrameSize(int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerFrame.getLayoutParams();
        params.width = width;
        params.height = height;
        if (stickerManager != null) {
            stickerManager.setCanvasWidth(width);
            stickerManager.setCanvasHeight(height);
        }
        if (eidtManager != null) {
            eidtManager.setWidth(width);
            eidtManager.setHeight(height);
        }
        overlayFrame.setLayoutParams(params);
        stickerFrame.setLayoutParams(params);
        overlayFrame.invalidate();
        stickerFrame.invalidate();
    }

    /**
     * Puts a time range into the tip text. If both given seconds are 0, or the window does not lie
     * inside the trimmed range, the trimmed range is shown instead, its bounds truncated to tenths
     * of a second. Example: range 1250 to 4380 ms gives 1.2 to 4.3; a window of 2.0 to 3.0 is
     * shown as is, while 0.5 to 3.0 shows 1.2 to 4.3.
     */
    private void updateTimeLabel(float startSeconds, float endSeconds) {
        Logger.logDebug(StringDecryptor.decrypt("", "") + startSeconds + StringDecryptor.decrypt("", "") + endSeconds);
        float left = rangeSeekBar.getLeftSeekBar().getProgress() * 1.0f;
        float right = rangeSeekBar.getRightSeekBar().getProgress() * 1.0f;
        float toptime = new BigDecimal("" + (left / 1000f)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        float bottomtime = new BigDecimal("" + (right / 1000f)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        String timeRange = startSeconds == 0 && endSeconds == 0 ? String.format(StringDecryptor.decrypt("", ""), toptime, bottomtime) : (startSeconds >= toptime && endSeconds <= bottomtime) ? String.format(StringDecryptor.decrypt("", ""), startSeconds, endSeconds) : String.format(StringDecryptor.decrypt("", ""), toptime, bottomtime);
        String displayText = getString(R.string.display_time) + timeRange;
        SpannableString spannableString = new SpannableString(displayText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
        // The size and color spans start at character 5 of the combined text, so the first five
        // characters of the display_time string keep the default style.
        spannableString.setSpan(sizeSpan, 5, displayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, 5, displayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tipText.setText(spannableString);
    }

    /**
     * Starts a fresh crop: the preview goes back to the scaled size, FIT_CENTER and the saved
     * matrix, any earlier crop is discarded, and a crop box sticker with a blank preview-sized
     * bitmap is added to eidtFrame. Its listener deletes the box, opens the ratio popup or
     * confirms the crop.
     */
    private void addStickerView() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gifView.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;
        gifView.setLayoutParams(params);
        gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        gifView.setImageMatrix(initialMatrix);
        cropLayout.getBackground().setLevel(1);
        selectedModel = null;
        setFrameSize(scaledWidth, scaledHeight);
        StickerViewNoBitmapNoEidt cropSticker = new StickerViewNoBitmapNoEidt(activity, scaledWidth, scaledHeight);
        // ARGB_4444 bitmap sized like the preview, blank when it is handed to the crop sticker.
        Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_4444);
        cropSticker.setBitmap(bitmap);
        cropSticker.setOperationListener(new StickerViewNoBitmapNoEidt.OperationListener() {
            @Override
            public void onDelete(StickerViewNoBitmapNoEidt sticker) {
                eidtFrame.removeAllViews();
                selectedModel = null;
                cropLayout.getBackground().setLevel(1);
            }

            @Override
            public void onFlip(StickerViewNoBitmapNoEidt sticker) {
                new XPopup.Builder(activity)
                        .hasShadowBg(Boolean.TRUE)
                        .asCustom(new biliBottomPopup(activity, sticker.getCuttextname(), new com.calvenia.gifmake.dialog.biliBottomPopup.SizeSelectListener() {
                            @Override
                            public void onSizeSelected(float size, String bigsmalltextstr) {
                                sticker.fitToRatio(size, bigsmalltextstr);
                            }
                        })).show();
            }

            // Confirms the crop: reads the box transform into a new model and converts it to GIF
            // pixels as exportGif does. A box reaching outside the GIF is rejected with a toast
            // and selectedModel is cleared. Otherwise the preview is resized to the crop's aspect,
            // which lays gifView out again and lets the listener in bindControls apply the zoom
            // matrix.
            @Override
            public void onConfirm(StickerViewNoBitmapNoEidt sticker) {
                StickerBubbleModel model = sticker.fillTransform(null, new StickerBubbleModel(), 0, 0);
                selectedModel = model;
                float width = selectedModel.getrScale() * videoWidth;
                float height = selectedModel.getrScaleY() * videoHeight;
                float x = selectedModel.getTranslationTx() * videoWidth / scaledWidth;
                float y = selectedModel.getTranslationTy() * videoHeight / scaledHeight;
                // Example: rScale 0.5 on a 1000 px GIF gives width 500; an offset of 100 in a 500
                // px preview gives x 200, and 200 + 500 stays within 1000, so the crop is
                // accepted.
                if (x < 0 || y < 0 || (width + x) > videoWidth || (height + y) > videoHeight) {
                    Toast.makeText(activity, getString(R.string.tip_fanwei), Toast.LENGTH_SHORT).show();
                    selectedModel = null;
                } else {
                    int[] size = computeFitSize(selectedModel.getWidth(), selectedModel.getHeight());
                    Logger.logDebug(StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1]);
                    // When the fitted size equals the uncropped preview size, the longer side is
                    // made one pixel shorter so the new params still differ from scaledWidth by
                    // scaledHeight.
                    if (size[0] == scaledWidth && size[1] == scaledHeight) {
                        if (size[0] > size[1]) {
                            size[0] -= 1;
                        } else {
                            size[1] -= 1;
                        }
                    }
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gifView.getLayoutParams();
                    params.width = size[0];
                    params.height = size[1];
                    gifView.setLayoutParams(params);
                    gifView.invalidate();
                    eidtFrame.removeAllViews();
                    cropLayout.getBackground().setLevel(2);
                    setFrameSize(size[0], size[1]);
                }
            }
        });
        eidtFrame.addView(cropSticker);
    }

    /**
     * Shows the range bounds under the timeline as seconds truncated to tenths: 1999 ms shows as
     * 1.9 and 4380 ms as 4.3.
     */
    private void setRangeText(float start, float end) {
        float toptime = new BigDecimal("" + (start / 1000f)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        float bottomtime = new BigDecimal("" + (end / 1000f)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        startTimeText.setText("" + toptime);
        endTimeText.setText("" + bottomtime);
    }

    /**
     * Full pause used when the screen stops and when an export begins: marks the play button as
     * paused, pauses the drawable and animator, resets the sound button, makes every sticker
     * visible and shows the bottom controls. It stops the visibility poller; the position poller
     * stops by itself once the GIF no longer plays.
     */
    private void pausePlayback() {
        playButton.getBackground().setLevel(1);
        if (gifDrawable != null) {
            gifDrawable.pause();
        }
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        pauseAnimator();
        if (soundButton != null) {
            soundButton.getBackground().setLevel(0);
        }
        if (stickerManager != null) {
            for (Object layer : stickerManager.getLayers()) {
                ((View) layer).setVisibility(View.VISIBLE);
            }
        }
        if (eidtManager != null) {
            for (StickerViewNoEidt sticker : eidtManager.getStickers()) {
                sticker.setVisibility(View.VISIBLE);
            }
        }
        bottomLayout.setVisibility(View.VISIBLE);
        if (progressUpdateHandler != null) {
            progressUpdateHandler.removeMessages(0x8b2);
        }
    }

    /**
     * Resumes a paused animator, starts one that is not running, and otherwise calls resume, which
     * leaves a running animator as it is.
     */
    private void resumeAnimator() {
        if (playbackAnimator == null) {
            return;
        }
        if (playbackAnimator.isPaused()) {
            playbackAnimator.resume();
        } else if (!playbackAnimator.isRunning()) {
            playbackAnimator.start();
        } else {
            playbackAnimator.resume();
        }
    }

    /**
     * Enters the preview mode toggled by the sound control: restarts the GIF from the range start,
     * restarts the thumb animator from its first value, arms both pollers, deselects stickers and
     * hides the bottom controls so the timed stickers can be watched. Returns early until the
     * sticker editor exists.
     */
    private void startPlayback() {
        if (stickerManager == null || stickerManager.getLayers() == null) {
            return;
        }
        // All layers become visible first; the visibility poller then hides the ones outside their
        // windows.
        for (Object layer : stickerManager.getLayers()) {
            ((View) layer).setVisibility(View.VISIBLE);
        }
        for (StickerViewNoEidt sticker : eidtManager.getStickers()) {
            sticker.setVisibility(View.VISIBLE);
        }
        int left = (int) (rangeSeekBar.getLeftSeekBar().getProgress() * 1.0f);
        gifDrawable.seekTo(left);
        gifDrawable.start();
        // Cancel followed by start makes the animator begin again from its first value instead of
        // continuing where it was.
        playbackAnimator.cancel();
        playbackAnimator.start();
        playbackHandler.removeMessages(0x8b2);
        playbackHandler.sendEmptyMessage(0x8b2);
        progressUpdateHandler.removeMessages(0x8b2);
        progressUpdateHandler.sendEmptyMessage(0x8b2);
        clearSelection();
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Pauses the animator when it runs; the second branch pauses it when the drawable has stopped,
     * whatever the animator's own state.
     */
    private void pauseAnimator() {
        if (playbackAnimator != null && playbackAnimator.isRunning()) {
            playbackAnimator.pause();
        } else if (gifDrawable != null && !gifDrawable.isPlaying()) {
            playbackAnimator.pause();
        }
    }

    /**
     * Leaves the preview mode: shows every sticker and the bottom controls again and stops the
     * visibility poller. The GIF and animator are paused only when the play button level is not 0.
     */
    private void stopPlayback() {
        if (stickerManager == null || stickerManager.getLayers() == null) {
            return;
        }
        for (Object layer : stickerManager.getLayers()) {
            ((View) layer).setVisibility(View.VISIBLE);
        }
        for (StickerViewNoEidt sticker : eidtManager.getStickers()) {
            sticker.setVisibility(View.VISIBLE);
        }
        if (playButton.getBackground().getLevel() != 0) {
            gifDrawable.pause();
            pauseAnimator();
        }
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        progressUpdateHandler.removeMessages(0x8b2);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the GIF from the intent URI and starts it, then builds the timeline: a thumb animator,
     * a range bar in milliseconds, speed segments and the play, sound and tip controls, before
     * asking Glide for the GIF's pixel size. If the drawable cannot be opened, the IOException is
     * logged and none of these controls are set up, so gifDrawable stays null.
     */
    private void initPlayer() {
        ready = true;
        videoUri = IntentUriHelper.getIntentUri(this);
        Logger.logDebug(StringDecryptor.decrypt("", "") + videoUri);
        try {
            gifDrawable = new GifDrawable(activity.getContentResolver(), videoUri);
            gifView.setImageDrawable(gifDrawable);
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + loopNumber);
                }
            });
            int duration = gifDrawable.getDuration();

            final ImageView thumbView = findViewById(R.id.thumb);
            final FrameLayout timelayout = findViewById(R.id.frame_timelayout);
            final LinearLayout.LayoutParams thumbParams = (LinearLayout.LayoutParams) timelayout.getLayoutParams();
            int left = thumbParams.leftMargin;
            int right = thumbParams.rightMargin;
            Logger.logDebug(StringDecryptor.decrypt("", "") + left + StringDecryptor.decrypt("", "") + right);
            Logger.logDebug(StringDecryptor.decrypt("", "") + DensityUtils.dpToPx(this, 20) + StringDecryptor.decrypt("", "") + DensityUtils.dpToPx(this, 20));
            Logger.logDebug(StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + duration);
            // The timeline width is the screen width minus the time layout's side margins.
            // Example: 1080 px with 40 px margins on each side gives 1000 px; a 5000 ms GIF then
            // gives 0.2 px per ms and thumb values 0 to 1000.
            final float scrollWidth = (DensityUtils.getScreenWidth(this) - (left + right)) * 1.0f;
            float pixelsPerMs = scrollWidth / (duration - 0);
            Logger.logDebug(StringDecryptor.decrypt("", "") + pixelsPerMs);
            final FrameLayout.LayoutParams thumbTimeParams = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
            final int thumbLeft = (int) (0 * pixelsPerMs);
            int thumbRight = (int) (duration * pixelsPerMs);
            Logger.logDebug(StringDecryptor.decrypt("", "") + thumbLeft + StringDecryptor.decrypt("", "") + thumbRight);
            // Duration is the whole GIF at the current speed, so 5000 ms at speed 2 runs in 2500
            // ms; it repeats forever with a linear interpolator so the thumb moves at a constant
            // rate.
            playbackAnimator = ValueAnimator.ofInt(thumbLeft, thumbRight).setDuration((long) (((duration - 0)) / playbackSpeed));
            playbackAnimator.cancel();
            playbackAnimator.setRepeatMode(ValueAnimator.RESTART);
            playbackAnimator.setRepeatCount(ValueAnimator.INFINITE);
            playbackAnimator.setInterpolator(new LinearInterpolator());
            playbackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Value 0 is skipped, so at the start of each loop the thumb keeps its
                    // previous margin until the first positive value.
                    if ((int) animation.getAnimatedValue() > 0) {
                        thumbTimeParams.leftMargin = (int) animation.getAnimatedValue();
                        thumbView.setLayoutParams(thumbTimeParams);
                    }
                }
            });
            gifDrawable.start();
            playbackAnimator.start();
            // Arms the position poller, which keeps rescheduling itself while the GIF plays.
            playbackHandler.removeMessages(0x8b2);
            playbackHandler.sendEmptyMessage(0x8b2);

            rangeSeekBar = findViewById(R.id.rsbar);
            final int durationMs = gifDrawable.getDuration() / initialSpeed;
            Logger.logDebug(StringDecryptor.decrypt("", "") + durationMs);
            // Five equal segments give six tick labels; a 5000 ms GIF gets marks at 0, 1, 2, 3, 4
            // and 5 seconds, formatted with a pattern from StringDecryptor.
            final float segmentMs = (float) durationMs / 5f;
            String[] ticks = new String[6];
            for (int i = 0; i < 6; i++) {
                ticks[i] = String.format(StringDecryptor.decrypt("", ""), (segmentMs * i) / 1000f);
            }

            // Keeps playback inside the trimmed range. An in-range position resets retryCount and
            // returns true. An out-of-range one increments it; from the third consecutive failure
            // it only shows the warning and returns false. A range that is itself invalid returns
            // true without seeking. Otherwise it seeks to the range start, restarts the thumb
            // animator and returns false. Example: range 1000 to 3000 ms and position 3150 give
            // one failure and a seek to 1000.
            setPositionListener(new PositionListener() {
                @Override
                public boolean check(int position) {
                    int leftMs = (int) (rangeSeekBar.getLeftSeekBar().getProgress() * 1.0f);
                    int rightMs = (int) (rangeSeekBar.getRightSeekBar().getProgress() * 1.0f);
                    boolean invalid = false;
                    if (position < leftMs || position > rightMs) {
                        invalid = true;
                    }
                    // The warning is hidden on every check and shown again only on the third or
                    // later consecutive failure.
                    warningText.setVisibility(View.GONE);
                    if (invalid) {
                        retryCount++;
                        if (retryCount >= 3) {
                            Logger.logDebug(StringDecryptor.decrypt("", "") + position);
                            warningText.setVisibility(View.VISIBLE);
                            return false;
                        }
                        if (leftMs < 0 || rightMs > gifDrawable.getDuration() || leftMs >= rightMs) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            return true;
                        }
                        Logger.logDebug(StringDecryptor.decrypt("", "") + position + StringDecryptor.decrypt("", "") + gifDrawable.getDuration() + StringDecryptor.decrypt("", "") + leftMs + StringDecryptor.decrypt("", "") + rightMs);
                        // Clears queued polls; the handler that called check schedules the next
                        // one itself after check returns.
                        playbackHandler.removeMessages(0x8b2);
                        gifDrawable.seekTo(leftMs);
                        playbackAnimator.cancel();
                        playbackAnimator.start();
                        return false;
                    }
                    retryCount = 0;
                    return true;
                }
            });
            // Both thumbs start at the ends, so the first range is the whole GIF.
            rangeSeekBar.setRange(0, durationMs, 10);
            rangeSeekBar.setProgress(0, durationMs);
            rangeSeekBar.setTickMarkTextArray(ticks);
            rangeSeekBar.setTickMarkMode(1);
            setRangeText(0, gifDrawable.getDuration());
            rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                // Updates the indicator labels on every move; seeking waits until the touch ends.
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    rangeSeekBar.getLeftSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), leftValue / 1000f));
                    rangeSeekBar.getRightSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), rightValue / 1000f));
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                }

                // When a thumb is released, seeks to the new start and retargets the animator to
                // the thumb pixels of the range, with the range length divided by the speed as its
                // duration. Example: 1000 to 3000 ms at 0.2 px per ms and speed 2 gives values 200
                // to 600 over 1000 ms. The animator starts only if the GIF is playing; otherwise
                // it is reset to time 0.
                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    float leftValue = rangeSeekBar.getLeftSeekBar().getProgress();
                    float rightValue = rangeSeekBar.getRightSeekBar().getProgress();
                    int leftMs = (int) (leftValue * 1.0f);
                    int rightMs = (int) (rightValue * 1.0f);
                    gifDrawable.seekTo(leftMs);
                    retryCount = 0;
                    if (playbackAnimator != null) {
                        playbackAnimator.cancel();
                        int leftThumb = (int) (leftMs * pixelsPerMs);
                        int rightThumb = (int) (rightMs * pixelsPerMs);
                        playbackAnimator.setIntValues(leftThumb, rightThumb);
                        playbackAnimator.setDuration((long) ((rightMs - leftMs) / playbackSpeed));
                        if (gifDrawable.isPlaying()) {
                            playbackAnimator.start();
                            Logger.logDebug(StringDecryptor.decrypt("", "") + leftThumb + StringDecryptor.decrypt("", "") + rightThumb);
                        } else {
                            playbackAnimator.setCurrentPlayTime(0);
                        }
                    }
                    setRangeText(leftMs, rightMs);
                    rangeSeekBar.getLeftSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), leftValue / 1000f));
                    rangeSeekBar.getRightSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), rightValue / 1000f));
                }
            });
            // Speed labels and values come from two parallel resource arrays; a value that is not
            // a float makes Float.valueOf throw NumberFormatException, which the IOException catch
            // does not handle.
            String[] speedLabels = activity.getResources().getStringArray(R.array.baozhen_time_array);
            String[] speedValuesText = activity.getResources().getStringArray(R.array.baozhen_time_arrayvalues);
            final float[] speedValues = new float[speedValuesText.length];
            for (int i = 0; i < speedValuesText.length; i++) {
                speedValues[i] = Float.valueOf(speedValuesText[i]);
            }
            segmentControl.setText(speedLabels);
            segmentControl.setSelectedIndex(2);
            segmentControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
                // A valid index sets a new speed; an out-of-range index keeps the previous one,
                // which is still reapplied. Either way the GIF seeks to the range start and the
                // animator duration becomes range length over speed, restarting only if the GIF
                // plays. Example: 1000 to 3000 ms at speed 0.5 gives 4000 ms.
                @Override
                public void onSegmentClick(int index) {
                    if (index >= 0 && index < speedValues.length) {
                        Logger.logDebug(StringDecryptor.decrypt("", "") + index);
                        playbackSpeed = speedValues[index];
                    } else {
                        Logger.logDebug(StringDecryptor.decrypt("", "") + index);
                    }
                    gifDrawable.setSpeed(playbackSpeed);
                    retryCount = 0;
                    int leftMs = (int) (rangeSeekBar.getLeftSeekBar().getProgress() * 1.0f);
                    int rightMs = (int) (rangeSeekBar.getRightSeekBar().getProgress() * 1.0f);
                    gifDrawable.seekTo(leftMs);
                    playbackAnimator.cancel();
                    playbackAnimator.setDuration((long) ((rightMs - leftMs) / playbackSpeed));
                    if (gifDrawable.isPlaying()) {
                        playbackAnimator.start();
                    }
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                // Level 0 means playing and level 1 paused: a click either pauses, or restarts the
                // GIF together with the position poller and the animator. Any other level leaves
                // playback unchanged.
                @Override
                public void onClick(View v) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + v.getBackground().getLevel());
                    if (v.getBackground().getLevel() == 0) {
                        v.getBackground().setLevel(1);
                        gifDrawable.pause();
                        retryCount = 0;
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        pauseAnimator();
                    } else if (v.getBackground().getLevel() == 1) {
                        v.getBackground().setLevel(0);
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        gifDrawable.start();
                        retryCount = 0;
                        playbackHandler.removeMessages(0x8b2);
                        playbackHandler.sendEmptyMessage(0x8b2);
                        resumeAnimator();
                    }
                }
            });
            LinearLayout soundLayout = findViewById(R.id.sound_layout);
            soundButton = findViewById(R.id.sound_action);
            soundLabel = findViewById(R.id.sound_tip);
            // Toggles the preview mode of startPlayback and stopPlayback, using the sound button's
            // level as the state and swapping the label text.
            soundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (soundButton.getBackground().getLevel() == 0) {
                        soundButton.getBackground().setLevel(1);
                        soundLabel.setText(getString(R.string.stop_tip));
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        startPlayback();
                        retryCount = 0;
                    } else if (soundButton.getBackground().getLevel() == 1) {
                        soundButton.getBackground().setLevel(0);
                        soundLabel.setText(getString(R.string.start_tip));
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        stopPlayback();
                        retryCount = 0;
                    }
                }
            });

            tipText = findViewById(R.id.show_tip);
            // Tapping the tip text explains GIF frames in a message dialog; updateTimeLabel and
            // clearSelection also write to this view.
            tipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog.showMessage(activity, getResources().getString(R.string.gif_frame_tip));
                }
            });


            // Load the image once to read its pixel size
            Glide.with(activity.getApplicationContext())
                    .asBitmap()
                    .load(videoUri).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        // Nothing is kept from the bitmap, so clearing needs no cleanup.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        // Only the pixel size of the decoded bitmap is used; layoutPreview then
                        // sizes the preview and creates the sticker managers. Loading through the
                        // application context ties this request to the application's lifetime
                        // rather than the activity's.
                        @Override
                        public void onResourceReady(Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            videoWidth = bitmap.getWidth();
                            videoHeight = bitmap.getHeight();
                            Logger.logDebug(StringDecryptor.decrypt("", "") + bitmap.getWidth() + StringDecryptor.decrypt("", "") + bitmap.getHeight());
                            layoutPreview();
                        }

                    });
        } catch (IOException e) {
            // Only logged; the screen stays without player controls.
            e.printStackTrace();
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }
    }

    /**
     * Takes the editor's selection and the overlay's current sticker out of edit mode and blanks
     * the tip text; the null checks let it run before layoutPreview.
     */
    private void clearSelection() {
        if (stickerManager != null) {
            stickerManager.clearSelection();
        }
        if (eidtManager != null) {
            StickerViewNoEidt sticker = eidtManager.currentSticker;
            if (sticker != null) {
                sticker.setInEdit(false);
            }
        }
        if (tipText != null) {
            tipText.setText("");
        }
    }

    /**
     * Runs on each visibility poll. A sticker whose saved window is set and lies inside the
     * trimmed range, truncated to tenths, is visible only while currentMs falls inside the window
     * converted to milliseconds; every other sticker stays visible. Example: a window of 2.0 to
     * 3.0 s within range 1.0 to 4.0 shows the sticker from 2000 to 3000 ms and hides it at 3100
     * ms; a window of 0.5 to 3.0 s keeps it visible throughout.
     */
    private void updateStickerVisibility(float currentMs) {
        float startMs = rangeSeekBar.getLeftSeekBar().getProgress() * 1.0f;
        float endMs = rangeSeekBar.getRightSeekBar().getProgress() * 1.0f;
        BigDecimal bigStart = new BigDecimal("" + (startMs / 1000f));
        float roundedStart = bigStart.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        BigDecimal bigEnd = new BigDecimal("" + (endMs / 1000f));
        float roundedEnd = bigEnd.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        for (Object obj : stickerManager.getLayers()) {
            if (obj instanceof StickerView) {
                StickerView stickerView = (StickerView) obj;
                float save_starttime = stickerView.getSavestarttime_baoliu();
                float save_endtime = stickerView.getSaveendtime_baoliu();
                Logger.logDebug(StringDecryptor.decrypt("", "") + save_starttime + StringDecryptor.decrypt("", "") + save_endtime + StringDecryptor.decrypt("", "") + startMs + StringDecryptor.decrypt("", "") + endMs + StringDecryptor.decrypt("", "") + bigStart + StringDecryptor.decrypt("", "") + bigEnd);
                if ((save_starttime != 0 || save_endtime != 0) && save_starttime >= roundedStart && save_endtime <= roundedEnd) {
                    if ((save_starttime * 1000) <= currentMs && currentMs <= (save_endtime * 1000)) {
                        stickerView.setVisibility(View.VISIBLE);
                    } else {
                        stickerView.setVisibility(View.GONE);
                    }
                } else {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    stickerView.setVisibility(View.VISIBLE);
                }
            } else if (obj instanceof BubbleTextView) {
                BubbleTextView stickerView = (BubbleTextView) obj;
                float save_starttime = stickerView.getSavestarttime_baoliu();
                float save_endtime = stickerView.getSaveendtime_baoliu();
                if ((save_starttime != 0 || save_endtime != 0) && save_starttime >= roundedStart && save_endtime <= roundedEnd) {
                    if ((save_starttime * 1000) <= currentMs && currentMs <= (save_endtime * 1000)) {
                        stickerView.setVisibility(View.VISIBLE);
                    } else {
                        stickerView.setVisibility(View.GONE);
                    }
                } else {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    stickerView.setVisibility(View.VISIBLE);
                }
            } else if (obj instanceof TextStickerView) {
                TextStickerView stickerView = (TextStickerView) obj;
                float save_starttime = stickerView.getSavestarttime_baoliu();
                float save_endtime = stickerView.getSaveendtime_baoliu();
                if ((save_starttime != 0 || save_endtime != 0) && save_starttime >= roundedStart && save_endtime <= roundedEnd) {
                    if ((save_starttime * 1000) <= currentMs && currentMs <= (save_endtime * 1000)) {
                        stickerView.setVisibility(View.VISIBLE);
                    } else {
                        stickerView.setVisibility(View.GONE);
                    }
                } else {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    stickerView.setVisibility(View.VISIBLE);
                }
            } else {
                ((View) obj).setVisibility(View.VISIBLE);
            }
        }
        // Image stickers from the overlay manager follow the same rule against the same truncated
        // range.
        for (StickerViewNoEidt stickerView : eidtManager.getStickers()) {
            float save_starttime = stickerView.getSavestarttime_baoliu();
            float save_endtime = stickerView.getSaveendtime_baoliu();
            if ((save_starttime != 0 || save_endtime != 0) && save_starttime >= roundedStart && save_endtime <= roundedEnd) {
                if ((save_starttime * 1000) <= currentMs && currentMs <= (save_endtime * 1000)) {
                    stickerView.setVisibility(View.VISIBLE);
                } else {
                    stickerView.setVisibility(View.GONE);
                }
            } else {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                stickerView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    /**
     * Range start in milliseconds, taken from the left thumb.
     */
    @Override
    public long getStartTime() {
        return (long) rangeSeekBar.getLeftSeekBar().getProgress() * 1L;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    /**
     * Range end in milliseconds, taken from the right thumb.
     */
    @Override
    public long getEndTime() {
        return (long) rangeSeekBar.getRightSeekBar().getProgress() * 1L;
    }

    /**
     * Stops the animator and both pollers, so no queued message reaches the drawable after recycle
     * releases its native bitmap, and dismisses the export popup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playbackAnimator != null) {
            playbackAnimator.cancel();
        }
        if (progressUpdateHandler != null) {
            progressUpdateHandler.removeMessages(0x8b2);
        }
        if (playbackHandler != null) {
            playbackHandler.removeMessages(0x8b2);
        }
        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The back key closes an open drawing popup first, otherwise asks whether to cancel a running
     * export, and otherwise shows the exit dialog; in all three cases the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stickerManager != null && stickerManager.drawPopup != null && stickerManager.drawPopup.getPopupWindow() != null && stickerManager.drawPopup.getPopupWindow().isShowing()) {
                stickerManager.drawPopup.dismiss();
            } else if (progressPopup != null && progressPopup.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.tip_giftogif));
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // Confirming cancels the export dialog's pending task, if there is one, and closes
                // the progress popup.
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exportTask != null && exportTask.getPendingTask() != null) {
                            exportTask.getPendingTask().cancel();
                        }
                        if (progressPopup != null) {
                            progressPopup.dismiss();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                ExitDialogHelper.showExitDialog(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving the foreground pauses playback and stops the visibility poller.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pausePlayback();
    }

    /**
     * Position poller: while the GIF plays it checks the position every 150 ms; after a failed
     * check at a speed below 1, such as 0.5, the next check waits 1000 ms instead. When the GIF is
     * not playing it stops rescheduling, and the play button, startPlayback and initPlayer arm it
     * again. A duration of 0 skips the range check.
     */
    private class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x8b2) {
                int position = gifDrawable.getCurrentPosition();
                boolean isWithinRange = true;
                if (gifDrawable.getDuration() > 0) {
                    if (positionListener != null) {
                        isWithinRange = positionListener.check(position);
                    }
                }
                if (isWithinRange && gifDrawable.isPlaying()) {
                    sendEmptyMessageDelayed(0x8b2, 150);
                } else if (!isWithinRange && gifDrawable.isPlaying()) {
                    if (playbackSpeed < 1) {
                        playbackHandler.sendEmptyMessageDelayed(0x8b2, 1000);
                    } else {
                        playbackHandler.sendEmptyMessageDelayed(0x8b2, 150);
                    }
                }
            }
        }
    }

    /**
     * Visibility poller: updates every sticker from the current position every 200 ms and keeps
     * going, playing or not, until pausePlayback, stopPlayback or onDestroy removes its message.
     */
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x8b2) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                updateStickerVisibility(gifDrawable.getCurrentPosition());
                sendEmptyMessageDelayed(0x8b2, 200);
            }
        }
    }

    /**
     * Receives export messages: 0x0b opens the progress popup and pauses playback, 0x0c updates
     * progress, 0x11 ends the export, and 0x76 and 0x77 forward state to the popup. Other codes
     * are ignored.
     */
    private class ExportMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x0b:
                    if (progressPopup != null && progressPopup.isShowing()) {
                        progressPopup.dismiss();
                        progressPopup = null;
                    }
                    // A new popup replaces any one already shown and gets arg2 and arg1 of the
                    // message; the window is dimmed to alpha 0.9 while it shows and restored to
                    // 1.0 when it is dismissed.
                    progressPopup = new DownloadProgressPopup(activity, msg.arg2, msg.arg1);
                    progressPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 0.9f;
                    activity.getWindow().setAttributes(lp);
                    progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            activity.getWindow().setAttributes(lp);
                        }
                    });
                    pausePlayback();
                    break;
                case 0x0c:
                    exportNumberText(msg);
                    break;
                // On completion a cancelled task gets a toast; otherwise the output URI is read
                // from the message with the default suffix of imagelookactivity, a success toast
                // shows arg1 and the viewer opens, while a null URI shows the error toast. The
                // dialog's task is cleared either way.
                case 0x11:
                    progressPopup.reset();
                    progressPopup.dismiss();
                    if (exportTask != null && exportTask.getPendingTask() != null && exportTask.getPendingTask().isCancelled()) {
                        Toast.makeText(activity, (activity.getString(R.string.cancellation)), Toast.LENGTH_SHORT).show();
                    } else {
                        Uri gifUri = IntentUriHelper.getUriFromMessage(msg, imagelookactivity.defaultSuffix);
                        Toast.makeText(activity, gifUri != null ? String.format(getResources().getString(R.string.successfully_tip), msg.arg1) : activity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                        if (gifUri != null) {
                            IntentUriHelper.startActivityWithUri(activity, imagelookactivity.class, gifUri);
                        }
                    }
                    if (exportTask != null) {
                        exportTask.clearPendingTask();
                        exportTask = null;
                    }
                    break;
                case 0x76:
                    if (progressPopup != null) {
                        progressPopup.showStart();
                    }
                    break;
                case 0x77:
                    if (progressPopup != null) {
                        progressPopup.showCount(msg.arg1);
                    }
                    break;
            }
        }

        /**
         * With arg1 equal to 1 and arg2 below the popup maximum, arg2 becomes the new progress;
         * any other message passes arg1 to setRetryProgress.
         */
        private void exportNumberText(Message msg) {
            if (progressPopup != null) {
                if (msg.arg1 == 1 && msg.arg2 < progressPopup.getMaxProgress()) {
                    progressPopup.setProgress(msg.arg2);
                } else {
                    progressPopup.setRetryProgress(msg.arg1);
                }
            }
        }
    }

    /**
     * Position check used by PlaybackHandler: true lets polling continue at the normal rate, false
     * reports a position outside the trimmed range.
     */
    public interface PositionListener {
        boolean check(int position);
    }
}
