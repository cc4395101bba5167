/*
 * Hosts a GIF editor screen. It decodes the GIF named by the incoming Uri, plays it in a preview
 * and lets the user pick a time range on a range seek bar. The user can also add image, text,
 * drawing and sticker layers, set a crop frame and choose a speed, and all of it goes to an export
 * dialog. loadGif builds the playback objects, and Glide's first decoded bitmap then drives
 * layoutPreview, which sizes the preview, creates both layer editors and clears loading. Two
 * self-rescheduling handlers keep playback inside the range and show layers only during their
 * windows, while MessageHandler turns export messages into a progress popup and a result screen.
 */
package com.calvenia.gifmake.newgifedit;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.calvenia.gifmake.activity.kaipingactivity;
import com.calvenia.gifmake.base.BaseEditActivity;
import com.calvenia.gifmake.bean.Video_to_GIF_Bean;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.common.PopupWindowHelper;
import com.calvenia.gifmake.common.StickerEditor;
import com.calvenia.gifmake.common.StickerManager;
import com.calvenia.gifmake.common.TimeRangeListener;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.dialog.GifSettingsDialog;
import com.calvenia.gifmake.dialog.MessageDialog;
import com.calvenia.gifmake.dialog.biliBottomPopup;
import com.calvenia.gifmake.mainactivity;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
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

import app.util.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import app.strings.StringDecryptor;

import app.config.PermissionUtils;
import util.DensityUtils;
import app.imagecompress.ImageCompressor;
import app.imagecompress.ResultCallback;
import popup.DialogBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Most state lives in package fields shared by the anonymous listeners below. The range seek bar's
 * progress values are milliseconds of the GIF, because loadGif sets its range to run from 0 to the
 * GIF duration.
 */
public class fx_neweidtgifactivity extends BaseEditActivity {
    public static final String KEY_PRIMARY = StringDecryptor.decrypt("", "");
    public static final String KEY_SECONDARY = StringDecryptor.decrypt("", "");
    public static final String KEY_EXTRA = StringDecryptor.decrypt("", "");
    public static final String KEY_TAG = StringDecryptor.decrypt("", "");
    ImageView playPauseButton;
    TextView rangeText;
    RangeSeekBar rangeSeekBar;
    /**
     * Source pixel size of the GIF, filled in by the Glide callback in loadGif. Both stay 0 until
     * then, and the crop toggle checks for that before it allows a crop frame.
     */
    public int gifHeight;
    public int gifWidth;
    GifImageView gifView;
    private LinearLayout bottomPanel;
    /**
     * Receives progress and result codes from the export dialog. It is created in onCreate only
     * after a Uri was found.
     */
    com.calvenia.gifmake.newgifedit.fx_neweidtgifactivity.MessageHandler messageHandler;
    Uri gifUri;
    Toolbar toolbar;
    /**
     * Exists only once export code 11 has arrived; onKeyDown and onDestroy check whether it is
     * showing before acting on it.
     */
    DownloadProgressPopup progressPopup;
    TextView leftTimeText;
    TextView rightTimeText;
    com.calvenia.gifmake.newgifedit.fx_neweidtgifactivity.PositionFilter positionFilter;
    /**
     * Set by a layer editor's picker launcher, then consumed and cleared by the matching onPicked
     * branch. Only one pending request is held, so a second launch replaces the first.
     */
    PathsCallback pendingCallback;
    fx_neweidtgifactivity activity;
    /**
     * Moves the progress marker across the track. Range changes, speed changes and the position
     * filter cancel and restart it so it follows the playing range.
     */
    ValueAnimator progressAnimator;
    long lastUpdateTime;
    private StickerEditor timelineEditor;
    /**
     * imageMatrix is rebuilt on every layout of gifView while a crop is confirmed. originalMatrix
     * is captured after layoutPreview's layout pass and restored when a new crop frame is added.
     */
    Matrix imageMatrix;
    Matrix originalMatrix;
    private FrameLayout editorContainer;
    private FrameLayout stickerContainer;
    StickerManager stickerManager;
    private LinearLayout speedButton;
    LinearLayout cropToggle;
    /**
     * Transform of the confirmed crop frame, or null when no crop is applied. It drives the crop
     * matrix in bindViews and the cropwhxy array in exportGif.
     */
    StickerBubbleModel selectedSticker;
    TextView limitHint;
    /**
     * playHandler keeps playback inside the chosen range and updateHandler updates layer
     * visibility. Both react to message code 2226 and reschedule themselves.
     */
    private Handler playHandler;
    private Handler updateHandler;
    private VerticalSeekBarWrapper verticalSeekBar;
    private int screenWidth;
    private int screenHeight;
    private FrameLayout previewContainer;
    SegmentControl speedSegment;
    private FrameLayout overlayContainer;
    /**
     * Largest preview size, set in initScreenLayout to the full screen width and half the screen
     * height. layoutPreview and fitDimensions fit every preview into this box.
     */
    private int maxViewWidth;
    private int maxViewHeight;
    private MediaPicker mediaPickerHelper;
    GifDrawable gifPlayer;
    /**
     * True until layoutPreview's posted runnable runs; while it is true, the export and add-layer
     * buttons do nothing. If the GIF cannot be decoded, it never becomes false.
     */
    boolean loading;
    /**
     * Counts consecutive out-of-range positions seen by the position filter. It is reset whenever
     * playback is repositioned or a position falls inside the range.
     */
    int failCount;
    ImageView directionButton;
    TextView directionLabel;
    GifSettingsDialog exportDialog;
    /**
     * Divisor for the seek bar's maximum; at 1, the range covers the whole GIF duration.
     */
    final int defaultStep;
    private final String reservedTag;
    private final String spareTag;
    private final String extraTag;
    private final String fallbackTag;
    /**
     * Preview size in pixels after fitting the GIF into the max box. The ratio gifWidth /
     * scaledWidth converts preview offsets into source pixels.
     */
    int scaledWidth;
    int scaledHeight;
    /**
     * Speed factor chosen on the segment control. It scales both the GIF playback and the duration
     * of the marker animator.
     */
    float playbackSpeed;

    /**
     * Only plain defaults are set here, before any view exists. The two polling handlers are
     * created on the thread that constructs the activity, which is the main thread, so their
     * messages run on the UI thread and may touch views.
     */
    public fx_neweidtgifactivity() {
        this.gifWidth = 0;
        this.gifHeight = 0;
        this.reservedTag = StringDecryptor.decrypt("", "");
        this.spareTag = StringDecryptor.decrypt("", "");
        this.extraTag = StringDecryptor.decrypt("", "");
        this.fallbackTag = StringDecryptor.decrypt("", "");
        this.selectedSticker = null;
        this.loading = true;
        this.failCount = 0;
        this.defaultStep = 1;
        this.playbackSpeed = 1.0F;
        this.playHandler = new com.calvenia.gifmake.newgifedit.fx_neweidtgifactivity.PlaybackHandler();
        this.updateHandler = new com.calvenia.gifmake.newgifedit.fx_neweidtgifactivity.ProgressHandler();
        this.lastUpdateTime = 0L;
    }

    // 填充页面的xml文件。
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fx_newgifedit_gifactivity); // 自定义的xml
        // Kept as a field so the anonymous listeners below can use the activity as a Context
        // without qualifying this.
        this.activity = this;
        //动画编辑的上部分
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_top_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow returns to mainactivity and closes this screen, while the
                // hardware back key goes through onKeyDown instead.
                Intent intent = new Intent(activity, mainactivity.class);
                startActivity(intent);
                finish();
            }
        });

        //获取到传递过来的数据
        Intent intent = this.getIntent();
        String intentAction = intent.getAction();
        // For one action the Uri is read from an extra, and for the other from the intent data.
        // Any other action leaves gifUri null, and the activity finishes at once.
        if (StringDecryptor.decrypt("", "").equals(intentAction)) {
            this.gifUri = (Uri) intent.getParcelableExtra(StringDecryptor.decrypt("", ""));
        } else if (StringDecryptor.decrypt("", "").equals(intentAction)) {
            this.gifUri = intent.getData();
        }

        if (this.gifUri == null) {
            this.finish();
        } else {
            // The order matters. initScreenLayout sets the max preview box and the container
            // references, and bindViews finds gifView. Only then can loadGif attach the drawable
            // and later reach layoutPreview, which reads all of them.
            this.messageHandler = new com.calvenia.gifmake.newgifedit.fx_neweidtgifactivity.MessageHandler();
            this.initScreenLayout();
            this.bindViews();
            this.loadGif(); //加载Gif
            bindPremiumClick();
            // 选择资源图片后，返回的图片地址的处理

            mediaPickerHelper = new MediaPicker(this, this, new MediaPicker.PickCallback() {
                @Override
                public void onPicked(ArrayList<Uri> uris, String pickerTag, boolean isGif) {

                    // Result for the timeline editor's own image picker: all compressed paths go
                    // straight to it, without filtering.
                    if (pickerTag.equals(StringDecryptor.decrypt("", ""))) {
                        //先进行压缩处理 ，然后在回来处理，压缩后的图片为本地路径地址
                        new ImageCompressor().compress(activity, uris, new ResultCallback() {
                            @Override
                            public void onSuccess(ArrayList<String> compressedPaths) {
                                if (timelineEditor != null) {
                                    timelineEditor.onLocalImagesChosen(compressedPaths);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                    } else if (pickerTag.equals(StringDecryptor.decrypt("", ""))) {
                        // Result for a picker opened through a launcher. The stored callback
                        // receives the paths once and is then cleared, so a later pick cannot
                        // reach it. Without a pending callback, the pick is dropped.
                        if (pendingCallback != null) {
                            //先进行压缩处理 ，然后在回来处理，压缩后的图片为本地路径地址
                            new ImageCompressor().compress(activity, uris, new ResultCallback() {
                                @Override
                                public void onSuccess(ArrayList<String> compressedPaths) {
                                    pendingCallback.onPathsSelected(compressedPaths);
                                    pendingCallback = null;
                                }

                                @Override
                                public void onError(Exception e) {
                                }
                            });

                        }
                    } else if (pickerTag.equals(StringDecryptor.decrypt("", ""))) {
                        if (pendingCallback != null) {
                            //先进行压缩处理 ，然后在回来处理，压缩后的图片为本地路径地址
                            new ImageCompressor().compress(activity, uris, new ResultCallback() {
                                @Override
                                public void onSuccess(ArrayList<String> compressedPaths) {

                                    //过滤处理gif类型文件
                                    ArrayList<String> fileResults = MediaFileUtils.filterGifPaths(activity, uris.size(), compressedPaths, true);
                                    if (fileResults.size() > 0) {
                                        pendingCallback.onPathsSelected(fileResults);
                                    }
                                    pendingCallback = null;
                                }

                                @Override
                                public void onError(Exception e) {
                                }
                            });

                        }
                    } else if (pickerTag.equals(StringDecryptor.decrypt("", ""))) {
                        //先进行压缩处理 ，然后在回来处理，压缩后的图片为本地路径地址
                        new ImageCompressor().compress(activity, uris, new ResultCallback() {
                            @Override
                            public void onSuccess(ArrayList<String> compressedPaths) {
                                // Result for the sticker manager's add-image button. The filtered
                                // paths become new stickers, and nothing happens if the manager
                                // has not been created yet.
                                if (stickerManager != null) {

                                    //过滤处理gif类型文件
                                    ArrayList<String> fileResults = MediaFileUtils.filterGifPaths(activity, uris.size(), compressedPaths, true);
                                    if (fileResults.size() > 0) {
                                        stickerManager.addImages(fileResults);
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
                public void onCancelled(String pickerTag) {

                }
            }, true);

            // Once the editor is set up, PermissionUtils decides whether another screen is opened
            // on top of it.
            if (PermissionUtils.shouldShowSplash(activity)) {
                Intent intent1 = new Intent();
                intent1.setClass(activity, kaipingactivity.class);
                startActivity(intent1);
            }


        }
    }

    // =========================================================
    // Lifecycle
    // =========================================================

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending poll messages are removed before the GIF is recycled. Both handlers call
        // gifPlayer on every message and would otherwise touch a recycled drawable.
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
        }

        if (this.updateHandler != null) {
            this.updateHandler.removeMessages(2226);
        }

        if (this.playHandler != null) {
            this.playHandler.removeMessages(2226);
        }

        if (this.progressPopup != null && this.progressPopup.isShowing()) {
            this.progressPopup.dismiss();
        }

        if (this.gifPlayer != null) {
            gifPlayer.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order. An open draw popup is closed first; during an export,
        // a confirmation dialog can cancel it; otherwise the exit dialog is shown. The key is
        // consumed in every case, so back never finishes the activity directly here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.timelineEditor != null) {
                PopupWindowHelper drawPopup = this.timelineEditor.drawPopup;
                if (drawPopup != null) {
                    if (drawPopup.getPopupWindow() != null) {
                        PopupWindowHelper helper = this.timelineEditor.drawPopup;
                        PopupWindow popupWindow = helper.getPopupWindow();
                        if (popupWindow.isShowing()) {
                            this.timelineEditor.drawPopup.dismiss();
                            return true;
                        }
                    }
                }
            }


            if (this.progressPopup != null && this.progressPopup.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage(this.activity.getString(R.string.string_1_zhengzaishengchengninquedinggbibaocunma));
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Confirming cancels the export dialog's pending task, if any, and closes the
                // progress popup. MessageHandler's finish case later sees the cancelled state and
                // shows a toast instead of opening the result.
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exportDialog != null) {
                            if (exportDialog.getPendingTask() != null) {
                                exportDialog.getPendingTask().cancel();
                            }
                        }

                        if (progressPopup != null) {
                            progressPopup.dismiss();
                        }
                    }
                });
                builder.create().show();
            } else {
                ExitDialogHelper.showExitDialog(this);
            }

            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the GIF, the marker and the visibility poll while the screen is hidden. Playback
        // does not restart by itself when the screen returns, because onStart only calls super.
        this.pausePlayback();
    }




    // =========================================================

    private void bindPremiumClick() {
        View exportButton = this.findViewById(R.id.export_gif);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export runs only after FreeQuotaChecker reports back through onFinished; without
                // that call, nothing is exported.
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
     * Builds the export bean from the seek bar range, speed, crop and all layers, rewriting each
     * timed layer's shown times relative to the clip, and then opens a fresh export dialog. It
     * does nothing until layoutPreview has created the editors and cleared loading.
     */
    private void exportGif() {
        if (!loading && timelineEditor != null) {
            Logger.logDebug(StringDecryptor.decrypt("", "") + this.rangeSeekBar.getLeftSeekBar().getProgress()
                    + StringDecryptor.decrypt("", "") + this.rangeSeekBar.getRightSeekBar().getProgress());
            Logger.logDebug(StringDecryptor.decrypt("", "") + this.rangeSeekBar.getProgressLeft()
                    + StringDecryptor.decrypt("", "") + this.rangeSeekBar.getProgressRight());
            // Seek bar progress is in milliseconds. left is the clip start, and right, despite its
            // name, is the clip length: thumbs at 500 and 1500 ms give left 500 and right 1000.
            float left = (float) this.rangeSeekBar.getLeftSeekBar().getProgress() * 1.0F;

            //设置开始结束选择为时间,单位为毫秒ms
            float right = (float) this.rangeSeekBar.getRightSeekBar().getProgress() * 1.0F - (float) this.rangeSeekBar.getLeftSeekBar().getProgress() * 1.0F;
            // An out-of-range value resets the clip to the whole GIF, starting at 0 and lasting
            // the full duration.
            if (left < 0.0F || right > (float) this.gifPlayer.getDuration()) {
                left = 0.0F;
                right = (float) this.gifPlayer.getDuration();
            }

            Logger.logDebug(StringDecryptor.decrypt("", "") + gifPlayer.getNumberOfFrames());


            Logger.logDebug(StringDecryptor.decrypt("", "") + (float) this.gifPlayer.getDuration() / 1000);


            // Source frame rate in frames per second: 50 frames over 2000 ms gives 50 / 2.0 = 25.
            int defzhenglv = (int) ((float) gifPlayer.getNumberOfFrames() / ((float) this.gifPlayer.getDuration() / 1000));
            Logger.logDebug(StringDecryptor.decrypt("", "") + defzhenglv);


            // Frames in the clip, taken as the clip's share of the whole duration: 50 frames with
            // 1000 of 2000 ms selected gives 25.
            int Allzheng = (int) ((float) gifPlayer.getNumberOfFrames() * (right / ((float) this.gifPlayer.getDuration())));


            //设置pts rate
            float sestpts;
            // 0 stands for normal speed, and any other speed stores its inverse, so speed 2 gives
            // 0.5 and speed 0.5 gives 2.
            if (this.playbackSpeed == 1.0F) {
                sestpts = 0.0F;
            } else {
                sestpts = 1.0F / this.playbackSpeed;
            }

            Logger.logDebug(StringDecryptor.decrypt("", "") +
                    gifPlayer.getNumberOfFrames() +
                    StringDecryptor.decrypt("", "") +
                    left +
                    StringDecryptor.decrypt("", "") +
                    right +
                    StringDecryptor.decrypt("", "") +
                    Allzheng +
                    StringDecryptor.decrypt("", "") +
                    defzhenglv +
                    StringDecryptor.decrypt("", "") + sestpts);

            // Checked while right is still in milliseconds, so only a clip shorter than 1 ms is
            // rejected, such as both thumbs on the same point.
            if (right < 1.0F) {
                //选择的时长太短
                String Prom = this.getResources().getString(R.string.string_1_shipinguoduan);
                Toast toast = Toast.makeText(activity, Prom, Toast.LENGTH_SHORT);
                toast.show();

                return;
            }
            // Selection and edit state are cleared before the layers are handed over in the bean.
            clearEditing();

            Video_to_GIF_Bean bean = new Video_to_GIF_Bean();
            bean.gifshujuyuanpath = gifUri;
            bean.videopath = gifUri;
            bean.gifAllzheng = Allzheng;
            bean.gifdefzhenglv = defzhenglv;
            bean.frlayout = stickerContainer; //编辑内容的浮层
            bean.gifManager = stickerManager; //气泡管理
            bean.StickerBubbletexts = timelineEditor.getLayers();
            // The bean carries both sizes so preview positions can be related to source pixels.
            // The view size is read now, so it is smaller than the full preview after a confirmed
            // crop.
            bean.VideoView_Width = gifView.getWidth(); //缩放后宽度
            bean.VideoView_Height = gifView.getHeight();
            bean.videofbl_Width = this.gifWidth; //缩放前宽度
            bean.videofbl_Height = this.gifHeight;
            //单位转换ms->s
            left /= 1000;
            right /= 1000;
            // From here on, the bean and the layer loops below use these values in seconds.
            bean.video_starttime = left;
            bean.video_longtime = right;

            bean.setpts = sestpts;


            // Crop as width, height, x and y in source pixels. The scale ratios multiply the
            // source size, and the offsets are mapped from preview pixels to source pixels. For a
            // 480 px wide GIF shown at 1080 px, rScale 0.5 gives width 240 and offset 540 gives x
            // 240. Without a confirmed crop, cropwhxy is not set.
            if (selectedSticker != null) {
                bean.cropwhxy = new float[]{
                        this.selectedSticker.getrScale() * (float) this.gifWidth,
                        this.selectedSticker.getrScaleY() * (float) this.gifHeight,
                        this.selectedSticker.getTranslationTx() * (float) this.gifWidth / (float) this.scaledWidth,
                        this.selectedSticker.getTranslationTy() * (float) this.gifHeight / (float) this.scaledHeight};
            }

            // Each layer type is handled the same way. A layer with no saved window, meaning start
            // and end are both 0, is left alone. Otherwise its shown window is zeroed when the
            // saved window falls outside the clip, or shifted to count from the clip start. These
            // setters change the layers themselves, so the rewritten times remain afterwards.
            for (Object item : timelineEditor.getLayers()) {
                if (item instanceof StickerView) {
                    StickerView view = (StickerView) item;
                    // 跳过无时间限制的贴纸（始终显示）
                    if (view.getSavestarttime_baoliu() == 0 && view.getSaveendtime_baoliu() == 0) {
                        continue;
                    }

                    // 截断到1位小数（与界面显示一致）
                    float savestartrounded = new BigDecimal(left + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                    float saveendrounded = new BigDecimal((left + right) + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();

                    Logger.logDebug(StringDecryptor.decrypt("", "") + savestartrounded + StringDecryptor.decrypt("", "") + saveendrounded + StringDecryptor.decrypt("", "") + view.getSavestarttime_baoliu() + StringDecryptor.decrypt("", "") + view.getSaveendtime_baoliu()
                            + StringDecryptor.decrypt("", "") + view.getStarttimeshow() + StringDecryptor.decrypt("", "") + view.getEndtimeshow());

                    // 判断贴纸时间范围是否在裁剪区间内
                    if (view.getSavestarttime_baoliu() < savestartrounded
                            || view.getSaveendtime_baoliu() > saveendrounded) {
                        // 贴纸不在裁剪区间内，不显示
                        view.setStarttimeshow(0);
                        view.setEndtimeshow(0);
                    } else {
                        // 计算新的相对时间（相对于裁剪开始位置）
                        float newStarttime = view.getSavestarttime_baoliu() - savestartrounded;
                        float newEndtime = view.getSaveendtime_baoliu() - savestartrounded;
                        view.setStarttimeshow(newStarttime);
                        view.setEndtimeshow(newEndtime);
                    }

                    Logger.logDebug(StringDecryptor.decrypt("", "") + view.getStarttimeshow() + StringDecryptor.decrypt("", "") + view.getEndtimeshow());

                } else if (item instanceof BubbleTextView) {
                    BubbleTextView view = (BubbleTextView) item;
                    // 跳过无时间限制的贴纸（始终显示）
                    if (view.getSavestarttime_baoliu() == 0 && view.getSaveendtime_baoliu() == 0) {
                        continue;
                    }

                    // 截断到1位小数（与界面显示一致）
                    float savestartrounded = new BigDecimal(left + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                    float saveendrounded = new BigDecimal((left + right) + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();

                    // 判断贴纸时间范围是否在裁剪区间内
                    if (view.getSavestarttime_baoliu() < savestartrounded
                            || view.getSaveendtime_baoliu() > saveendrounded) {
                        // 贴纸不在裁剪区间内，不显示
                        view.setStarttimeshow(0);
                        view.setEndtimeshow(0);
                    } else {
                        // 计算新的相对时间（相对于裁剪开始位置）
                        float newStarttime = view.getSavestarttime_baoliu() - savestartrounded;
                        float newEndtime = view.getSaveendtime_baoliu() - savestartrounded;
                        view.setStarttimeshow(newStarttime);
                        view.setEndtimeshow(newEndtime);
                    }
                } else if (item instanceof TextStickerView) {
                    TextStickerView view = (TextStickerView) item;
                    // 跳过无时间限制的贴纸（始终显示）
                    if (view.getSavestarttime_baoliu() == 0 && view.getSaveendtime_baoliu() == 0) {
                        continue;
                    }

                    // 截断到1位小数（与界面显示一致）
                    float savestartrounded = new BigDecimal(left + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                    float saveendrounded = new BigDecimal((left + right) + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();

                    // 判断贴纸时间范围是否在裁剪区间内
                    if (view.getSavestarttime_baoliu() < savestartrounded
                            || view.getSaveendtime_baoliu() > saveendrounded) {
                        // 贴纸不在裁剪区间内，不显示
                        view.setStarttimeshow(0);
                        view.setEndtimeshow(0);
                    } else {
                        // 计算新的相对时间（相对于裁剪开始位置）
                        float newStarttime = view.getSavestarttime_baoliu() - savestartrounded;
                        float newEndtime = view.getSaveendtime_baoliu() - savestartrounded;
                        view.setStarttimeshow(newStarttime);
                        view.setEndtimeshow(newEndtime);
                    }
                }

            }

            // Timed stickers from the sticker manager are shifted the same way. Untimed ones keep
            // showing across the whole clip.
            for (StickerViewNoEidt sticker : stickerManager.getStickers()) {
                // 跳过无时间限制的贴纸（始终显示）
                if (sticker.getSavestarttime_baoliu() == 0 && sticker.getSaveendtime_baoliu() == 0) {
                    continue;
                }

                // 截断到1位小数（与界面显示一致）
                float savestartrounded = new BigDecimal(left + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                float saveendrounded = new BigDecimal((left + right) + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();

                // 判断气泡时间范围是否在裁剪区间内
                if (sticker.getSavestarttime_baoliu() < savestartrounded
                        || sticker.getSaveendtime_baoliu() > saveendrounded) {
                    // 气泡不在裁剪区间内，不显示
                    sticker.setStarttimeshow(0);
                    sticker.setEndtimeshow(0);
                } else {
                    // 计算新的相对时间（相对于裁剪开始位置）
                    float newStarttime = sticker.getSavestarttime_baoliu() - savestartrounded;
                    float newEndtime = sticker.getSaveendtime_baoliu() - savestartrounded;
                    sticker.setStarttimeshow(newStarttime);
                    sticker.setEndtimeshow(newEndtime);
                }
            }


            // Any earlier export dialog drops its task before it is replaced, so MessageHandler
            // only ever checks the newest dialog's task.
            if (exportDialog != null) {
                exportDialog.clearPendingTask();
                exportDialog = null;
            }

            exportDialog = new GifSettingsDialog();
            // messageHandler is passed so the export can report back through the codes
            // MessageHandler handles.
            exportDialog.showSettings(activity, messageHandler, bean, true);

        }
    }

    private void initScreenLayout() {
        WindowManager windowMgr = (WindowManager) activity.getSystemService(StringDecryptor.decrypt("", ""));
        // Screen size in pixels, read from the default display's metrics.
        DisplayMetrics dm = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getMetrics(dm);

        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;

        // 设置顶部面板高度为屏幕的1/2
        LinearLayout topLayout = this.findViewById(R.id.editlinearlayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.height = this.screenHeight / 2;
        topLayout.setLayoutParams(layoutParams);

        // The preview container also gets half the screen height. That half becomes maxViewHeight
        // below, so a fitted preview never exceeds it.
        this.overlayContainer = this.findViewById(R.id.ad_overlay_container);
        this.previewContainer = this.findViewById(R.id.gif_container);
        layoutParams = (LinearLayout.LayoutParams) this.previewContainer.getLayoutParams();
        layoutParams.height = this.screenHeight / 2;
        this.previewContainer.setLayoutParams(layoutParams);
        this.stickerContainer = this.findViewById(R.id.container);

        this.maxViewWidth = this.screenWidth;
        this.maxViewHeight = this.screenHeight / 2;

        this.verticalSeekBar = this.findViewById(R.id.ui_seekBar);
        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) this.verticalSeekBar.getLayoutParams();
        // The vertical seek bar takes 70% of the preview height; on a 1920 px tall screen that is
        // 0.7 × 960 = 672 px.
        fp.height = (int) ((float) this.maxViewHeight * 0.7F);
        this.verticalSeekBar.setLayoutParams(fp);


        // editorContainer holds the sticker manager's stickers and stickerContainer the timeline
        // editor's layers, as wired in layoutPreview.
        this.editorContainer = this.findViewById(R.id.sticker_container);
        this.bottomPanel = this.findViewById(R.id.linearlayout);
    }

    private void bindViews() {
        this.gifView = this.findViewById(R.id.previewGifImageView);
        // Reapplies the crop after every layout of the preview. The crop midpoint is scaled by
        // gifWidth / scaledWidth into source pixels. The matrix moves that point to the origin,
        // scales by the inverse of the crop size relative to the view, and moves it to the view
        // centre, so the cropped area fills the resized view. Without a confirmed crop, it only
        // replaces imageMatrix.
        this.gifView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                imageMatrix = new Matrix();
                if (selectedSticker != null) {
                    float sx = (float) ((double) gifWidth / (double) scaledWidth);
                    float sy = (float) ((double) gifHeight / (double) scaledHeight);
                    imageMatrix.preTranslate(-selectedSticker.getMidX() * sx, -selectedSticker.getMidy() * sy);
                    float rw = selectedSticker.getrScale() * ((float) gifWidth / (float) gifView.getWidth());
                    float rh = selectedSticker.getrScaleY() * ((float) gifHeight / (float) gifView.getHeight());
                    imageMatrix.postScale(1.0F / rw, 1.0F / rh);
                    imageMatrix.postTranslate(gifView.getWidth() / 2, gifView.getHeight() / 2);
                    gifView.setScaleType(ImageView.ScaleType.MATRIX);
                    gifView.setImageMatrix(imageMatrix);
                    gifView.postInvalidate();
                }

            }
        });
        this.gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the preview hides the vertical seek bar (8 is View.GONE) and leaves
                // editing mode.
                if (verticalSeekBar != null) {
                    verticalSeekBar.setVisibility(8);
                }

                clearEditing();
            }
        });
        this.speedSegment = this.findViewById(R.id.speed_segment);
        this.playPauseButton = this.findViewById(R.id.bgnewbianji_play_pause_button);
        this.cropToggle = this.findViewById(R.id.croptogglebtn);
        this.cropToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A crop frame needs the source size from Glide. The toggle adds a frame when the
                // overlay is empty and removes it otherwise.
                if (gifWidth != 0 && gifHeight != 0) {
                    if (overlayContainer.getChildCount() == 0) {
                        addBlankSticker();
                    } else {
                        overlayContainer.removeAllViews();
                    }
                } else {
                    Toast.makeText(activity, R.string.string_1_gifjiazaishibaibuhenengjiazai, Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.findViewById(R.id.addnet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each add-layer button first matches the editor canvases to the preview's current
                // size, so layers land on the visible and possibly cropped area. 0 is
                // View.VISIBLE.
                if (!loading && timelineEditor != null) {
                    syncContainerToGif();
                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(0);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.stringeditcolor));
                    builder.setIcon(R.drawable.top_img_star_select_no_anim);
                    // The list offered depends on whether PermissionUtils reports a network
                    // source. Item 0 always opens the local picker, and any other item opens the
                    // editor's network image dialog.
                    String[] photoArray = getResources().getStringArray(PermissionUtils.hasNetworkSource(activity) ? R.array.addphotomainprompt : R.array.addphotomainprompt_nosn);
                    builder.setItems(photoArray, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                mediaPickerHelper.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
                            } else {
                                timelineEditor.showNetworkImageDialog();
                            }

                        }
                    });
                    builder.create().show();
                }
            }
        });
        this.findViewById(R.id.addimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && timelineEditor != null) {
                    syncContainerToGif();
                    timelineEditor.showImageSelectDialog();
                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(0);
                    }

                }
            }
        });
        this.findViewById(R.id.addtext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && timelineEditor != null) {
                    syncContainerToGif();
                    timelineEditor.showColorTextDialog();
                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(0);
                    }

                }
            }
        });
        this.findViewById(R.id.addpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && timelineEditor != null) {
                    syncContainerToGif();
                    timelineEditor.showDrawPopup(screenWidth);
                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(0);
                    }

                }
            }
        });
        // 添加图片
        this.findViewById(R.id.newbianjiaddimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && stickerManager != null) {
                    // The containers are synced before the picker opens, so stickers added from
                    // the result use the current preview size.
                    syncContainerToGif();
                    mediaPickerHelper.showPicker(activity, StringDecryptor.decrypt("", ""), 3, StringDecryptor.decrypt("", ""));
                }
            }
        });
        // 变速
        this.speedButton = this.findViewById(R.id.linearlayout_shebei);
        this.speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the speed bar also selects index 2 again, which is the index loadGif
                // selects at start. The background level records the state: 1 when hidden, 2 when
                // shown.
                if (!loading && stickerManager != null) {
                    if (speedSegment.getVisibility() == 0) {
                        speedSegment.setSelectedIndex(2);
                        speedSegment.setVisibility(8);
                        speedButton.getBackground().setLevel(1);
                    } else {
                        speedSegment.setVisibility(0);
                        speedButton.getBackground().setLevel(2);
                    }

                }
            }
        });
        this.leftTimeText = this.findViewById(R.id.zuotime);
        this.rightTimeText = this.findViewById(R.id.youtime);
        this.limitHint = this.findViewById(R.id.gifbianji_xianzhisuofangtishi);

    }

    /**
     * Creates the GifDrawable and sets up the moving progress marker, the range seek bar with its
     * tick labels, and the position filter. It also wires the speed, play, direction and info
     * controls, then asks Glide for the first bitmap to learn the source size. If the GIF cannot
     * be opened, the IOException is only logged and loading stays true.
     */
    private void loadGif() {
        this.loading = true;
        Logger.logDebug(StringDecryptor.decrypt("", "") + this.gifUri);

        try {
            //使用GIF库加载，加载后才会拿到gif的大小等信息
            this.gifPlayer = new GifDrawable(this.activity.getContentResolver(), this.gifUri);
            this.gifView.setImageDrawable(this.gifPlayer);
            this.gifPlayer.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + loopNumber);
                }
            });
            final int duration = this.gifPlayer.getDuration();
            final ImageView seekBar = this.findViewById(R.id.bgjuhuanseekbar);
            FrameLayout frlayout = (FrameLayout) this.findViewById(R.id.seekBar_layout);
            LinearLayout.LayoutParams wl = (LinearLayout.LayoutParams) frlayout.getLayoutParams();
            final int leftMargin = wl.leftMargin;
            final int rightMargin = wl.rightMargin;
            Logger.logDebug(StringDecryptor.decrypt("", "") + leftMargin + StringDecryptor.decrypt("", "") + rightMargin);

            Logger.logDebug(StringDecryptor.decrypt("", "") + DensityUtils.dpToPx(this, 20) + StringDecryptor.decrypt("", "") + DensityUtils.dpToPx(this, 20));

            Logger.logDebug(StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + duration);
            // Pixels per millisecond of the marker track: the screen width minus the track's
            // margins, divided by the duration. A 1080 px screen with 40 px margins on each side
            // and a 2000 ms GIF gives 1000 / 2000 = 0.5 px/ms.
            final float pxms = (float) (DensityUtils.getScreenWidth(this) - (leftMargin + rightMargin)) * 1.0F / (float) (0 + duration);
            Logger.logDebug(StringDecryptor.decrypt("", "") + pxms);
            //演示移动目标seekBar,只需要设置目标的leftMargin,就可以移位。
            final FrameLayout.LayoutParams wlparam = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
            final int startleft = (int) (0 * pxms); //开始的位置算起
            final int endleft = (int) (duration * pxms); //计算移动的距离
            Logger.logDebug(StringDecryptor.decrypt("", "") + startleft + StringDecryptor.decrypt("", "") + endleft);
            //演示开始到结束的动态。ms计算时间
            this.progressAnimator = ValueAnimator.ofInt(startleft, endleft).setDuration((long) ((float) duration / playbackSpeed));
            //先停止
            this.progressAnimator.cancel();
            //从左到右运动，重复开始运动
            this.progressAnimator.setRepeatMode(ValueAnimator.RESTART);
            //无限重复
            this.progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
            this.progressAnimator.setInterpolator(new LinearInterpolator());
            this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // A value of 0 is not applied, so at each restart the marker keeps its last
                    // margin until the value rises above 0.
                    if ((float) (Integer) animation.getAnimatedValue() > 0.0F) {
                        FrameLayout.LayoutParams wl = wlparam;
                        Object val = animation.getAnimatedValue();
                        wl.leftMargin = (Integer) val;
                        seekBar.setLayoutParams(wl);
                    }

                }
            });
            //初始开始播放
            this.gifPlayer.start();
            this.progressAnimator.start();
            // Earlier poll messages are removed before a new one is sent, so only a single
            // position-check chain runs.
            this.playHandler.removeMessages(2226);
            this.playHandler.sendEmptyMessage(2226);
            this.rangeSeekBar = this.findViewById(R.id.rangeseekbar);

            //演示gif的播放开始点与长度
            int intervalTime = this.gifPlayer.getDuration() / defaultStep;
            Logger.logDebug(StringDecryptor.decrypt("", "") + intervalTime);
            float time = (float) intervalTime;

            // Six tick labels in seconds at fifths of the range: for 2000 ms they are 0, 0.4, 0.8,
            // 1.2, 1.6 and 2.0 before formatting.
            String[] acb = new String[6];
            float abc = time / 5F;
            for (int i = 0; i < acb.length; i++) {
                float leftTime = (float) i * abc / 1000;
                acb[i] = String.format(StringDecryptor.decrypt("", ""), leftTime);
            }

            // PlaybackHandler calls this with the current position in ms. A position inside the
            // range resets failCount and passes. For the first two misses in a row, playback seeks
            // back to the left thumb and the marker restarts. From the third miss on, the limit
            // hint is shown and no seek happens until a position falls in range again. If the
            // range itself is invalid, the position passes.
            this.setPositionFilter(new com.calvenia.gifmake.newgifedit.fx_neweidtgifactivity.PositionFilter() {
                @Override
                public boolean accept(int position) {

                    int left = (int) ((float) rangeSeekBar.getLeftSeekBar().getProgress() * 1.0F); //移动的位置左边点
                    int right = (int) ((float) rangeSeekBar.getRightSeekBar().getProgress() * 1.0F);//移动的位置右边点

                    // position：动画当前播放的点
                    //判断动画当前播放的位置是否在播放start 或者end之间
                    boolean inRange = position >= left && position <= right;

                    // The hint is hidden on every check, so it stays visible only while misses
                    // keep reaching the threshold.
                    limitHint.setVisibility(View.GONE); //隐藏动态文字


                    if (!inRange) {  //position该帧不在选择的区间
                        failCount++;
                        if (failCount >= 3) {
                            //显示文字
                            Logger.logDebug(StringDecryptor.decrypt("", "") + position);
                            limitHint.setVisibility(View.VISIBLE); //显示动态文字

                            return false;
                        }
                        if (left >= 0 && right <= gifPlayer.getDuration() && left < right) {

                            Logger.logDebug(StringDecryptor.decrypt("", "") + position + StringDecryptor.decrypt("", "") + gifPlayer.getDuration() + StringDecryptor.decrypt("", "") + left + StringDecryptor.decrypt("", "") + right);

                            // Pending poll messages are removed here; PlaybackHandler schedules
                            // the next check itself after this returns false.
                            playHandler.removeMessages(2226);
                            gifPlayer.seekTo(left);
                            progressAnimator.cancel();
                            progressAnimator.start();
                            return false;
                        }

                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        return true;
                    } else {
                        failCount = 0;
                        return true;
                    }
                }
            });

            // The range runs from 0 to the duration with 10 as the minimum gap between thumbs.
            // Both thumbs start at the ends, so the default clip is the whole GIF.
            this.rangeSeekBar.setRange(0.0F, time, 10F);
            this.rangeSeekBar.setProgress(0.0F, time);
            this.rangeSeekBar.setTickMarkTextArray(acb); //标尺区域
            this.rangeSeekBar.setTickMarkMode(1);
            // The labels start at the full duration, matching the thumbs just set.
            this.updateTimeLabels(0.0F, (float) this.gifPlayer.getDuration());
            //动画改变回调
            this.rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // While dragging, only the thumb indicators change, shown in seconds; playback
                    // is repositioned when the touch ends.
                    rangeSeekBar.getLeftSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), leftValue / 1000.0F));
                    rangeSeekBar.getRightSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), rightValue / 1000.0F));
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    // On release, the GIF jumps to the new start and the marker animator is
                    // rebuilt for the new range. With pxms at 0.5 and a range of 500 to 1500 ms,
                    // the marker moves from 250 to 750 px over 1000 ms at speed 1.
                    float leftPercent = rangeSeekBar.getLeftSeekBar().getProgress();
                    float rightPercent = rangeSeekBar.getRightSeekBar().getProgress();

                    int left = (int) ((float) leftPercent * 1.0F); //移动的位置左边点
                    int right = (int) ((float) rightPercent * 1.0F);//移动的位置右边点

                    //跳到这个帧
                    gifPlayer.seekTo(left);
                    failCount = 0;

                    if (progressAnimator != null) {
                        progressAnimator.cancel();

                        int startleft = (int) ((float) left * pxms); //开始的位置算起
                        int endleft = (int) ((float) right * pxms); //计算移动的距离
                        //演示开始到结束的动态。ms计算时间
                        progressAnimator.setIntValues(startleft, endleft);
                        progressAnimator.setDuration((long) (((float) right - (float) left) / playbackSpeed));


                        // While the GIF is paused, the sweep is not run; setting the play time to
                        // 0 only moves the marker to the new start.
                        if (gifPlayer.isPlaying()) {
                            //重新开始播放
                            progressAnimator.start();
                            Logger.logDebug(StringDecryptor.decrypt("", "") + startleft + StringDecryptor.decrypt("", "") + endleft);
                        } else {
                            progressAnimator.setCurrentPlayTime(0);
                        }

                    }

                    updateTimeLabels((float) left, (float) right);
                    rangeSeekBar.getLeftSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), leftPercent / 1000.0F));
                    rangeSeekBar.getRightSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), rightPercent / 1000.0F));
                }
            });
            //设置变速
            String[] items = activity.getResources().getStringArray(R.array.ratio_list);
            String[] itemsRadio = activity.getResources().getStringArray(R.array.ratio_list_numbers);
            float[] itemsFVum = new float[itemsRadio.length];
            // Speed factors are parsed from the numbers array in label order, so segment index i
            // maps to itemsFVum[i]. A non-numeric entry throws NumberFormatException here.
            for (int i = 0; i < itemsRadio.length; i++) {
                itemsFVum[i] = Float.valueOf(itemsRadio[i]);
            }


            speedSegment.setText(items);
            // Index 2 is the initial selection, but playbackSpeed keeps the constructor's 1.0
            // until a segment is clicked.
            speedSegment.setSelectedIndex(2);

            speedSegment.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
                @Override
                public void onSegmentClick(int id) {
                    //焦点的id发生变化
                    if (id >= 0 && id <= itemsFVum.length) {
                        Logger.logDebug(StringDecryptor.decrypt("", "") + id);
                        playbackSpeed = itemsFVum[id];
                    }
                    //设置速度
                    gifPlayer.setSpeed(playbackSpeed);

                    failCount = 0;
                    int left = (int) ((float) rangeSeekBar.getLeftSeekBar().getProgress() * 1.0F); //移动的位置左边点
                    int right = (int) ((float) rangeSeekBar.getRightSeekBar().getProgress() * 1.0F);//移动的位置右边点
                    //跳到这个帧
                    gifPlayer.seekTo(left);

                    //停止检测
                    progressAnimator.cancel();

                    //设置变速时间
                    progressAnimator.setDuration((long) (((float) right - (float) left) / playbackSpeed));

                    if (gifPlayer.isPlaying()) {
                        progressAnimator.start();
                    }

                }
            });

            //点击播放按钮事件暂停与返回
            this.playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + v.getBackground().getLevel());
                    // The button's background level holds the state: 0 is playing and 1 is paused.
                    // Pausing stops the GIF and the marker. Playing restarts the GIF and a single
                    // poll chain, and resumes the marker where it paused.
                    if (v.getBackground().getLevel() == 0) {
                        v.getBackground().setLevel(1); //切换到暂停状态
                        gifPlayer.pause();//暂停播放
                        failCount = 0;
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        pauseAnimator();
                    } else if (v.getBackground().getLevel() == 1) {
                        v.getBackground().setLevel(0); //切换到播放状态
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        gifPlayer.start();//开始播放
                        failCount = 0;
                        playHandler.removeMessages(2226);
                        playHandler.sendEmptyMessage(2226);
                        //让容器播放
                        resumeAnimator();
                    }

                }
            });
            //方向切换
            LinearLayout directionbtnlinecont = (LinearLayout) this.findViewById(R.id.clickbtndirectionnumcontrolr);
            this.directionButton = this.findViewById(R.id.bgdirection_animation);
            this.directionLabel = this.findViewById(R.id.direction_reset);
            directionbtnlinecont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The direction control uses levels 0 and 1 as its state. Going to 1 starts
                    // playback from the left thumb with layer time checks and hides the bottom
                    // panel. Going back to 0 stops the checks and shows the panel and every layer.
                    if (directionButton.getBackground().getLevel() == 0) {
                        directionButton.getBackground().setLevel(1);
                        directionLabel.setText(getString(R.string.string_1_FanXiang));

                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        //恢复播放
                        resumePlayback();

                        failCount = 0;

                    } else if (directionButton.getBackground().getLevel() == 1) {
                        directionButton.getBackground().setLevel(0);
                        directionLabel.setText(getString(R.string.string_1_ZhengXu));
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        pausePlaybackUi();
                        failCount = 0;

                    }

                }
            });
            this.rangeText = (TextView) this.findViewById(R.id.textViewdesc);
            this.rangeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog.showMessage(activity, getResources().getString(R.string.string_1_shipinduangouzhuwuzha));
                }
            });

            // Only the first bitmap is needed, to learn the source width and height. Loading with
            // the application context ties the request to the application rather than this
            // activity. The result triggers layoutPreview, which finishes setup.
            Glide.with(this.activity.getApplicationContext()).asBitmap().load(this.gifUri).into(new CustomTarget<Bitmap>() {

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> listener) {
                    // Until this runs, gifWidth and gifHeight are 0, so the crop toggle refuses to
                    // add a frame.
                    gifWidth = bitmap.getWidth();
                    gifHeight = bitmap.getHeight();
                    Logger.logDebug(StringDecryptor.decrypt("", "") + bitmap.getWidth() + StringDecryptor.decrypt("", "") + bitmap.getHeight());
                    layoutPreview();

                }

            });
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }

    }

    // 按宽高比适配到预览区域的最大宽高
    private int[] fitDimensions(float srcWidth, float srcHeight) {
        // Fits a size into maxViewWidth × maxViewHeight keeping its ratio. The longer side first
        // fills its bound and is shrunk if the other side overflows. In a 1080 × 960 box, 400 ×
        // 200 gives 1080 × 540 and 300 × 600 gives 480 × 960; a square goes through the second
        // branch.
        float ratio = srcWidth / srcHeight;
        int dstWidth;
        int dstHeight;
        if (srcWidth > srcHeight) {
            dstWidth = this.maxViewWidth;
            dstHeight = (int) ((float) dstWidth / ratio);
            if (dstHeight > this.maxViewHeight) {
                dstHeight = this.maxViewHeight;
                dstWidth = (int) ((float) dstHeight * ratio);
            }
        } else {
            dstHeight = this.maxViewHeight;
            dstWidth = (int) ((float) dstHeight * ratio);
            if (dstWidth > this.maxViewWidth) {
                dstWidth = this.maxViewWidth;
                dstHeight = (int) ((float) dstWidth / ratio);
            }
        }

        return new int[]{dstWidth, dstHeight};
    }

    private void syncContainerToGif() {

        // Reads the preview's laid-out size, so the result reflects the current crop, and applies
        // it to both layer containers and both editors. Both containers receive the same
        // LayoutParams object, so later changes to it affect both.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.stickerContainer.getLayoutParams();
        Logger.logDebug(StringDecryptor.decrypt("", "") + this.gifView.getWidth() + StringDecryptor.decrypt("", "") + this.gifView.getHeight());
        int w = this.gifView.getWidth();
        int h = this.gifView.getHeight();
        lp.width = w;
        lp.height = h;
        if (this.timelineEditor != null) {
            this.timelineEditor.setCanvasWidth(w);
            this.timelineEditor.setCanvasHeight(h);
        }

        if (this.stickerManager != null) {
            this.stickerManager.setWidth(w);
            this.stickerManager.setHeight(h);
        }

        this.editorContainer.setLayoutParams(lp);
        this.stickerContainer.setLayoutParams(lp);

    }

    private void resizeContainers(int width, int height) {
        // Same job as syncContainerToGif but with an explicit size. It is used when a crop frame
        // is added or confirmed, before gifView has been laid out at its new size, and both
        // containers are redrawn.
        FrameLayout.LayoutParams stickerLp = (FrameLayout.LayoutParams) this.stickerContainer.getLayoutParams();
        stickerLp.width = width;
        stickerLp.height = height;
        if (this.timelineEditor != null) {
            this.timelineEditor.setCanvasWidth(width);
            this.timelineEditor.setCanvasHeight(height);
        }

        if (this.stickerManager != null) {
            this.stickerManager.setWidth(width);
            this.stickerManager.setHeight(height);
        }

        this.editorContainer.setLayoutParams(stickerLp);
        this.stickerContainer.setLayoutParams(stickerLp);
        this.editorContainer.invalidate();
        this.stickerContainer.invalidate();
    }

    private void updateRangeText(float savestarttime_baoliu, float saveendtime_baoliu) {

        // Shows the time window of the layer being edited, in seconds. Clip bounds are truncated
        // to one decimal (1 is BigDecimal.ROUND_DOWN). A layer without a window, or with one
        // outside the clip, shows the clip instead. With a clip of 0.0 to 2.0, a window of 0.5 to
        // 1.2 is shown as is, while 2.5 to 3.0 shows 0.0 to 2.0.
        Logger.logDebug(StringDecryptor.decrypt("", "") + savestarttime_baoliu + StringDecryptor.decrypt("", "") + saveendtime_baoliu);

        float left = (float) this.rangeSeekBar.getLeftSeekBar().getProgress() * 1.0F;
        float right = (float) this.rangeSeekBar.getRightSeekBar().getProgress() * 1.0F;
        float star = new BigDecimal(left / 1000 + "").setScale(1, 1).floatValue();
        float end = new BigDecimal(right / 1000 + "").setScale(1, 1).floatValue();

        //保留一位小数
        String timeDesc;
        if (savestarttime_baoliu == 0 && saveendtime_baoliu == 0) {
            timeDesc = String.format(StringDecryptor.decrypt("", ""), star, end);
        } else {
            if (savestarttime_baoliu >= star && saveendtime_baoliu <= end) {
                timeDesc = String.format(StringDecryptor.decrypt("", ""), savestarttime_baoliu, saveendtime_baoliu);
            } else {
                timeDesc = String.format(StringDecryptor.decrypt("", ""), star, end);
            }

        }

        // 完整字符串（标题 + 时间描述）
        String label = activity.getString(R.string.string_1_selectvideo) + timeDesc;
        SpannableString spanString = new SpannableString(label);

        // 1. 颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);

        // 2. 字号 17
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true); // 第二个参数 true 表示单位是dip

        // 只设置 timeDesc 部分
        int start = 5; // 标题长度即时间描述起始位置
        int end2 = label.length();
        spanString.setSpan(sizeSpan, start, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(colorSpan, start, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        rangeText.setText(spanString);

    }

    private void layoutPreview() {
        // Scales the source into the max box by one factor, the smaller of the two ratios. A 480 ×
        // 270 GIF in a 1080 × 960 box gets min(2.25, 3.56) = 2.25 and becomes 1080 × 607. The
        // result sizes the preview and the crop overlay.
        float scale = Math.min((float) this.maxViewWidth / (float) this.gifWidth, (float) this.maxViewHeight / (float) this.gifHeight);
        int scaledWidth = (int) ((float) this.gifWidth * scale);
        int scaledHeight = (int) ((float) this.gifHeight * scale);
        // The locals shadow the fields of the same name and are copied into them here for the crop
        // and export math.
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;

        Logger.logDebug(StringDecryptor.decrypt("", "") + scaledWidth + StringDecryptor.decrypt("", "") + scaledHeight);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.gifView.getLayoutParams();
        lp.width = scaledWidth;
        lp.height = scaledHeight;
        this.gifView.setLayoutParams(lp);
        this.gifView.invalidate();
        FrameLayout.LayoutParams clp = (FrameLayout.LayoutParams) this.overlayContainer.getLayoutParams();
        clp.width = scaledWidth;
        clp.height = scaledHeight;
        this.overlayContainer.setLayoutParams(clp);
        this.overlayContainer.invalidate();
        // Runs after the next layout pass of the preview, so loading clears only once gifView has
        // its new size. originalMatrix is captured at that point for restoring the view when a new
        // crop frame is added.
        this.gifView.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                originalMatrix = gifView.getMatrix();
                Logger.logDebug(StringDecryptor.decrypt("", "") + gifView.getWidth() + StringDecryptor.decrypt("", "") + gifView.getHeight());
            }
        });
        // Both editors are created at the fitted size right away, before loading clears, so the
        // buttons that check loading still wait for the runnable. Each call creates new editors.
        this.timelineEditor = new StickerEditor(this, this.stickerContainer, this.verticalSeekBar, this.scaledWidth, this.scaledHeight);
        this.stickerManager = new StickerManager(activity, this.editorContainer, this.scaledWidth, this.scaledHeight);
        // Each launcher stores its callback and opens the picker. onPicked then hands the
        // compressed result to pendingCallback and clears it.
        this.timelineEditor.setPickerLauncher(new StickerEditor.PickerLauncher() {
            @Override
            public void launch(PathsCallback callback) {
                pendingCallback = callback;
                mediaPickerHelper.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
            }
        });

        stickerManager.setPickerLauncher(new StickerManager.ImagePickerLauncher() {
            @Override
            public void launch(PathsCallback callback) {
                pendingCallback = callback;
                mediaPickerHelper.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
            }
        });


        //监听时间更新
        stickerManager.setTimeListener(new TimeRangeListener() {
            @Override
            public void onTimeRangeChanged(float savestarttime_baoliu, float saveendtime_baoliu) {
                updateRangeText(savestarttime_baoliu, saveendtime_baoliu);
            }
        });

        //监听时间更新
        this.timelineEditor.setTimeChangeListener(new TimeRangeListener() {
            @Override
            public void onTimeRangeChanged(float startTime, float endTime) {
                updateRangeText(startTime, endTime);
            }
        });
    }

    private void addBlankSticker() {

        // Resets the preview to the uncropped state, then puts a crop frame on the overlay. The
        // frame is a view the size of the full preview, carrying a blank ARGB_4444 bitmap, and its
        // buttons choose a ratio, delete the frame or confirm the crop.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.gifView.getLayoutParams();
        lp.width = this.scaledWidth;
        lp.height = this.scaledHeight;
        this.gifView.setLayoutParams(lp);
        this.gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.gifView.setImageMatrix(this.originalMatrix);
        this.cropToggle.getBackground().setLevel(1);
        this.selectedSticker = null;
        this.resizeContainers(this.scaledWidth, this.scaledHeight);
        //创建自己创建图层用来缩放
        StickerViewNoBitmapNoEidt stickerView = new StickerViewNoBitmapNoEidt(this.activity, this.scaledWidth, this.scaledHeight);
        stickerView.setBitmap(Bitmap.createBitmap(this.scaledWidth, this.scaledHeight, Bitmap.Config.ARGB_4444));
        //监听几个按钮的事件
        stickerView.setOperationListener(new StickerViewNoBitmapNoEidt.OperationListener() {

            //选择裁剪比例
            @Override
            public void onFlip(StickerViewNoBitmapNoEidt stickerView) {
                (new DialogBuilder.PopupBuilder(activity)).dismissOnTouchOutside(Boolean.TRUE).asCustom(new biliBottomPopup(activity, stickerView.getCuttextname(), new com.calvenia.gifmake.dialog.biliBottomPopup.SizeSelectListener() {
                    @Override
                    public void onSizeSelected(float r, String name) {
                        stickerView.fitToRatio(r, name);
                    }
                })).show();
            }

            //删除
            @Override
            public void onDelete(StickerViewNoBitmapNoEidt stickerView1) {
                // Removing the frame clears the crop and returns the toggle to level 1; the
                // preview keeps its current size.
                overlayContainer.removeAllViews();
                selectedSticker = null;
                cropToggle.getBackground().setLevel(1);
            }


            //确认裁剪
            @Override
            public void onConfirm(StickerViewNoBitmapNoEidt stickerView1) {
                // The frame's transform is read into a new model, and the crop is checked in
                // source pixels before anything is resized. For a 480 px wide GIF shown at 1080
                // px, rScale 0.5 and offset 540 give x 240 and width 240, which just fits because
                // 240 + 240 = 480.
                selectedSticker = stickerView1.fillTransform(null, new StickerBubbleModel(), 0, 0);

                float sticker_zhong_width;
                float sticker_zhong_height;

                sticker_zhong_width = (float) (selectedSticker.getrScale() * (float) gifWidth);
                sticker_zhong_height = (float) (selectedSticker.getrScaleY() * (float) gifHeight);

                float startx = (float) (selectedSticker.getTranslationTx() * (float) (gifWidth) / scaledWidth);
                float starty = (float) (selectedSticker.getTranslationTy() * (float) (gifHeight) / scaledHeight);

                // A crop that reaches past any source edge is refused and selectedSticker is
                // reset, so nothing else changes.
                if (startx < 0 || starty < 0 || (sticker_zhong_width + startx > gifWidth) || (sticker_zhong_height + starty > gifHeight)) {
                    // 裁剪区域超出整个gif范围
                    Toast.makeText(activity, getString(R.string.string_1_CropBianJieCuo), Toast.LENGTH_SHORT).show();
                    selectedSticker = null;
                    return;
                }
                //利用stickerView预览返回的数据计算容器大小
                int[] size = fitDimensions(selectedSticker.getWidth(), selectedSticker.getHeight());
                Logger.logDebug(StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1]);

                // If the fitted crop equals the full preview size, one side is reduced by 1 px:
                // the width when the result is wider, otherwise the height. So 1080 × 607 becomes
                // 1079 × 607.
                if (size[0] == scaledWidth && size[1] == scaledHeight) {
                    if (size[0] > size[1]) {
                        size[0] = size[0] - 1;
                    } else {
                        size[1] = size[1] - 1;
                    }
                }

                //设置容器比例大小
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gifView.getLayoutParams();
                lp.width = size[0];
                lp.height = size[1];
                gifView.setLayoutParams(lp);
                gifView.invalidate();

                overlayContainer.removeAllViews();

                cropToggle.getBackground().setLevel(2);
                //重新设置背景容器大小
                resizeContainers(size[0], size[1]);

            }
        });
        this.overlayContainer.addView(stickerView);
    }

    private void updateTimeLabels(float leftMs, float rightMs) {

        //保留1位小数
        float leftseconds = new BigDecimal(leftMs / 1000 + "").setScale(1, 1).floatValue();
        float rightseconds = new BigDecimal(rightMs / 1000 + "").setScale(1, 1).floatValue();
        this.leftTimeText.setText(leftseconds + "");
        this.rightTimeText.setText(rightseconds + "");

        Logger.logDebug(StringDecryptor.decrypt("", "") + leftseconds + StringDecryptor.decrypt("", "") + rightseconds + StringDecryptor.decrypt("", "") + String.format(StringDecryptor.decrypt("", ""), leftMs / 1000.0F) + StringDecryptor.decrypt("", "") + String.format(StringDecryptor.decrypt("", ""), rightMs / 1000.0F));

    }

    /**
     * Stores the filter that PlaybackHandler consults on each poll; loadGif is the caller shown
     * here.
     */
    public void setPositionFilter(com.calvenia.gifmake.newgifedit.fx_neweidtgifactivity.PositionFilter filter) {
        this.positionFilter = filter;
    }



    @Override
    public long getStartTime() {
        // Start of the clip in milliseconds, read straight from the left thumb.
        long StartTime = (long) this.rangeSeekBar.getLeftSeekBar().getProgress() * 1L;
        return StartTime;
    }

    @Override
    public long getEndTime() {
        return 0L;
    }




    @Override
    public long getDuration() {
        // Returns the right thumb's position in milliseconds, which is the clip end measured from
        // 0, not the clip length.
        long Duration = (long) this.rangeSeekBar.getRightSeekBar().getProgress() * 1L;
        return Duration;
    }

    private void pausePlayback() {
        // Stops playback fully: the play button goes to paused, the GIF and the marker stop, and
        // the direction control returns to level 0. Every layer is shown and the visibility poll
        // ends. Used from onStop and when an export starts.
        this.playPauseButton.getBackground().setLevel(1);
        if (gifPlayer != null) {
            gifPlayer.pause();//暂停播放
        }
        Logger.logDebug(StringDecryptor.decrypt("", ""));

        this.pauseAnimator();

        if (directionButton != null) {
            directionButton.getBackground().setLevel(0);
        }

        if (this.timelineEditor != null && this.stickerManager != null) {

            // Layers hidden by updateVisibility become visible again, so they can be edited while
            // paused.
            for (Object layer : this.timelineEditor.getLayers()) {
                ((View) layer).setVisibility(View.VISIBLE);
            }

            for (StickerViewNoEidt stickerView : this.stickerManager.getStickers()) {
                stickerView.setVisibility(View.VISIBLE);
            }


        }

        if (bottomPanel != null) {
            bottomPanel.setVisibility(View.VISIBLE);
        }

        if (this.updateHandler != null) {
            this.updateHandler.removeMessages(2226);
        }

    }

    private void pauseAnimator() {
        // Pauses the marker if it is running, or whenever the GIF is not playing. ValueAnimator
        // ignores pause on an animator that has not started.
        if (this.progressAnimator != null && (this.progressAnimator.isRunning() || !this.gifPlayer.isPlaying())) {
            this.progressAnimator.pause();
        }

    }

    private void resumeAnimator() {
        // A paused or running marker continues from where it is; one that was cancelled or has
        // ended starts a new sweep from its first value.
        if (this.progressAnimator.isPaused() || this.progressAnimator.isRunning()) {
            progressAnimator.resume();
        } else {
            this.progressAnimator.start();
        }

    }

    private void resumePlayback() {

        // Expects both editors to exist, as they do after layoutPreview. Playback restarts from
        // the left thumb with a fresh sweep, a single range-check chain and a single visibility
        // chain. Editing is cleared, and the bottom panel becomes INVISIBLE, which keeps its space
        // in the layout.
        for (Object layer : this.timelineEditor.getLayers()) {
            ((View) layer).setVisibility(View.VISIBLE);
        }

        for (StickerViewNoEidt stickerView : this.stickerManager.getStickers()) {
            stickerView.setVisibility(View.VISIBLE);
        }

        //播放动画检测开始
        int startleft = (int) ((float) this.rangeSeekBar.getLeftSeekBar().getProgress() * 1.0F); //开始的位置算起

        gifPlayer.seekTo((int) startleft);
        gifPlayer.start();//开始播放

        progressAnimator.cancel();
        progressAnimator.start();
        playHandler.removeMessages(2226);
        playHandler.sendEmptyMessage(2226);
        updateHandler.removeMessages(2226);
        updateHandler.sendEmptyMessage(2226);
        clearEditing();

        bottomPanel.setVisibility(View.INVISIBLE);
    }

    private void pausePlaybackUi() {
        // Playback keeps running unless the play button is at the paused level. The visibility
        // poll ends, and every layer and the bottom panel are shown again.
        for (Object layer : this.timelineEditor.getLayers()) {
            ((View) layer).setVisibility(View.VISIBLE);
        }

        for (StickerViewNoEidt stickerView : this.stickerManager.getStickers()) {
            stickerView.setVisibility(View.VISIBLE);
        }

        if (this.playPauseButton.getBackground().getLevel() != 0) {
            //处于暂停状态时，保持暂停
            gifPlayer.pause();
            this.pauseAnimator();
        }

        Logger.logDebug(StringDecryptor.decrypt("", ""));
        this.updateHandler.removeMessages(2226);
        bottomPanel.setVisibility(View.VISIBLE);

    }

    private void clearEditing() {

        // Deselects layers in both editors and empties the range label; updateRangeText fills the
        // label again when a layer reports its window.
        if (timelineEditor != null) {
            timelineEditor.clearSelection();

        }
        if (this.stickerManager != null) {
            if (this.stickerManager.currentSticker != null) {
                this.stickerManager.currentSticker.setInEdit(false);
            }
        }

        if (this.rangeText != null) {
            this.rangeText.setText("");
        }

    }

    private void updateVisibility(float currentMs) {
        // Shows or hides each layer for the current position in ms. A layer whose window lies
        // inside the truncated clip is visible only while the position is within that window. A
        // layer with no window, or with a window outside the clip, stays visible. For a 0.5 to 1.2
        // s window, 800 ms shows the layer and 1300 ms hides it.
        float leftProgress = (float) this.rangeSeekBar.getLeftSeekBar().getProgress() * 1.0F;
        float rightProgress = (float) this.rangeSeekBar.getRightSeekBar().getProgress() * 1.0F;
        BigDecimal b1 = new BigDecimal((leftProgress / 1000) + "");
        float leftCropTimedp = b1.setScale(1, 1).floatValue(); //裁剪的开始时间
        BigDecimal b2 = new BigDecimal((rightProgress / 1000) + "");
        float rightCropTimedp = b2.setScale(1, 1).floatValue(); //裁剪的结束时间
        float star;
        float end;

        //判断每一层画布文字,图片,气泡,把时间跟当前播放时间判断显示范围
        for (Object obj : this.timelineEditor.getLayers()) {

            if (obj instanceof StickerView) {
                StickerView decoration = (StickerView) obj;
                // 有具体的显示设置贴纸显示时间
                star = decoration.getSavestarttime_baoliu();
                end = decoration.getSaveendtime_baoliu();

                Logger.logDebug(StringDecryptor.decrypt("", "") + star + StringDecryptor.decrypt("", "") + end + StringDecryptor.decrypt("", "") + leftProgress + StringDecryptor.decrypt("", "") + rightProgress + StringDecryptor.decrypt("", "") + b1 + StringDecryptor.decrypt("", "") + b2);

                if ((star != 0) || (end != 0)) {
                    //左侧的点得在设置的点前面 >=
                    //右侧的点得在设置的点后面 <=
                    if (star >= leftCropTimedp  //开始时间，在剪切时间内
                            && end <= rightCropTimedp) { //结束的时间，在剪切时间内
                        //单位为毫秒ms
                        if (star * 1000 <= currentMs && currentMs <= end * 1000) {
                            decoration.setVisibility(View.VISIBLE);
                        } else {
                            decoration.setVisibility(View.GONE);
                        }
                    } else { //不在裁剪的范围内，始终显示
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        decoration.setVisibility(View.VISIBLE);
                    }
                } else { //没有设置显示时间，始终显示
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    decoration.setVisibility(View.VISIBLE);
                }

            } else if (obj instanceof BubbleTextView) { //文字
                BubbleTextView textLayer = (BubbleTextView) obj;
                // 有具体的显示设置贴纸显示时间
                star = textLayer.getSavestarttime_baoliu();
                end = textLayer.getSaveendtime_baoliu();
                if ((star != 0) || (end != 0)) {
                    //左侧的点得在设置的点前面
                    //右侧的点得在设置的点后面
                    if (star >= leftCropTimedp  //开始时间，在剪切时间内
                            && end <= rightCropTimedp) { //结束的时间，在剪切时间内
                        //单位为毫秒
                        if (star * 1000 <= currentMs && currentMs <= end * 1000) {
                            textLayer.setVisibility(View.VISIBLE);
                        } else {
                            textLayer.setVisibility(View.GONE);
                        }
                    } else { //不在裁剪的范围内，始终显示
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        textLayer.setVisibility(View.VISIBLE);
                    }
                } else { //没有设置显示时间，始终显示
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    textLayer.setVisibility(View.VISIBLE);
                }

            } else if (obj instanceof TextStickerView) { //彩色文字
                TextStickerView textLayer = (TextStickerView) obj;
                // 有具体的显示设置贴纸显示时间
                star = textLayer.getSavestarttime_baoliu();
                end = textLayer.getSaveendtime_baoliu();
                if ((star != 0) || (end != 0)) {
                    //左侧的点得在设置的点前面
                    //右侧的点得在设置的点后面
                    if (star >= leftCropTimedp  //开始时间，在剪切时间内
                            && end <= rightCropTimedp) { //结束的时间，在剪切时间内
                        //单位为毫秒
                        if (star * 1000 <= currentMs && currentMs <= end * 1000) {
                            textLayer.setVisibility(View.VISIBLE);
                        } else {
                            textLayer.setVisibility(View.GONE);
                        }
                    } else { //不在裁剪的范围内，始终显示
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        textLayer.setVisibility(View.VISIBLE);
                    }
                } else { //没有设置显示时间，始终显示
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    textLayer.setVisibility(View.VISIBLE);
                }

            } else { //绘图
                // 其他图层始终可见
                View otherView = (View) obj;
                otherView.setVisibility(View.VISIBLE);
            }
        }

        // Stickers from the manager follow the same visibility rules as the timeline layers.
        for (StickerViewNoEidt stickerView : this.stickerManager.getStickers()) {
            star = stickerView.getSavestarttime_baoliu();
            end = stickerView.getSaveendtime_baoliu();
            if ((star != 0) || (end != 0)) {
                //左侧的点得在设置的点前面
                //右侧的点得在设置的点后面
                if (star >= leftCropTimedp  //开始时间，在剪切时间内
                        && end <= rightCropTimedp) { //结束的时间，在剪切时间内
                    //单位为毫秒
                    if (star * 1000 <= currentMs && currentMs <= end * 1000) {
                        stickerView.setVisibility(View.VISIBLE);
                    } else {
                        stickerView.setVisibility(View.GONE);
                    }
                } else { //不在裁剪的范围内，始终显示
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    stickerView.setVisibility(View.VISIBLE);
                }
            } else { //没有设置显示时间，始终显示
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                stickerView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Returns false when a position is out of the chosen range, and PlaybackHandler then switches
     * to its out-of-range delay.
     */
    public interface PositionFilter {
        boolean accept(int position);
    }

    /**
     * Polls every 200 ms, whether or not the GIF is playing, and updates layer visibility for the
     * GIF's current position. It keeps going until its messages are removed: it is started by
     * resumePlayback and stopped by pausePlayback, pausePlaybackUi and onDestroy.
     */
    private class ProgressHandler extends Handler {
        private ProgressHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;
            if (position == 2226) { //按gif的当前播放时间更新图层显示

                Logger.logDebug(StringDecryptor.decrypt("", ""));
                long duration = gifPlayer.getCurrentPosition();
                updateVisibility((float) duration);
                this.sendEmptyMessageDelayed(2226, 200L);

            }

        }
    }

    /**
     * Polls the GIF position every 150 ms while it plays and lets the position filter pull
     * playback back into the range. The chain ends by itself once the GIF stops playing, so every
     * start of playback sends a new message.
     */
    private class PlaybackHandler extends Handler {
        private PlaybackHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;
            if (position == 2226) {   //播放动画
                int duration = gifPlayer.getCurrentPosition();
                //是否越界
                boolean isInRange = true;
                // The filter is skipped for a GIF without a duration; a missing filter counts
                // every position as in range.
                if (gifPlayer.getDuration() > 0 && positionFilter != null) {
                    //判断是否在区间内
                    isInRange = positionFilter.accept(duration);
                }

                if (isInRange) {
                    if (gifPlayer.isPlaying()) {
                        //在播放，直接继续定时
                        this.sendEmptyMessageDelayed(2226, 150L);
                    }
                } else if (!isInRange && gifPlayer.isPlaying()) {
                    // After a rejected position, slow speeds wait 1000 ms before the next check;
                    // other speeds wait 150 ms.
                    if (playbackSpeed < 1) { //慢速时延长检测间隔
                        playHandler.sendEmptyMessageDelayed(2226, 1000L);
                    } else {
                        playHandler.sendEmptyMessageDelayed(2226, 150L);

                    }
                }

            }

        }
    }



    /**
     * Maps export messages onto the progress popup. Code 11 opens it and pauses playback, 12
     * updates progress and 17 ends the export, while 118 and 119 change what the popup shows.
     */
    private class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11: //开始处理,先显示进度弹窗
                    // The popup receives arg2 and arg1 in that order. The window is dimmed to 0.9
                    // alpha while the popup shows and restored when it is dismissed.
                    progressPopup = new DownloadProgressPopup(activity, msg.arg2, msg.arg1);
                    progressPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 0.9F;
                    activity.getWindow().setAttributes(lp);
                    progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.alpha = 1.0F;
                            activity.getWindow().setAttributes(lp);
                        }
                    });
                    pausePlayback();

                    break;
                case 12:   //计算显示进度

                    if (progressPopup != null) {
                        // When arg1 is 1 and arg2 is below the maximum, arg2 is the progress;
                        // every other case passes arg1 to setRetryProgress.
                        if (msg.arg1 == 1 && msg.arg2 < progressPopup.getMaxProgress()) {
                            progressPopup.setProgress(msg.arg2);
                        } else {
                            progressPopup.setRetryProgress(msg.arg1);
                        }

                    }

                    break;
                case 17:  //处理结束

                    // Expects the popup created by code 11. A cancelled task only gets a toast.
                    // Otherwise the result Uri is read from the message, the toast shows arg1 on
                    // success or an error text, and a found Uri opens imagelookactivity.
                    progressPopup.reset();
                    progressPopup.dismiss();

                    if (exportDialog != null && (exportDialog.getPendingTask() != null) && exportDialog.getPendingTask().isCancelled()) {
                        Toast toast = Toast.makeText(activity, activity.getString(R.string.string_1_EditCancelProcessing), Toast.LENGTH_SHORT);
                        toast.show();

                    } else {
                        Uri uri = IntentUriHelper.getUriFromMessage(msg, imagelookactivity.defaultSuffix);
                        Toast toast = Toast.makeText(activity, uri != null ? String.format(getResources().getString(R.string.string_1_shengchengchenggonggshiji), msg.arg1) : activity.getString(R.string.outerror), Toast.LENGTH_SHORT);
                        toast.show();
                        if (uri != null) {
                            IntentUriHelper.startActivityWithUri(activity, imagelookactivity.class, uri);
                        }
                    }

                    // The dialog drops its task afterwards, so a later back press finds no task to
                    // cancel.
                    if (exportDialog != null) {
                        exportDialog.clearPendingTask();
                        exportDialog = null;
                    }
                    break;
                case 118:
                    if (progressPopup != null) {
                        progressPopup.showStart();
                    }
                    break;
                case 119:
                    if (progressPopup != null) {
                        progressPopup.showCount(msg.arg1);
                    }
                    break;
            }
        }
    }
}
