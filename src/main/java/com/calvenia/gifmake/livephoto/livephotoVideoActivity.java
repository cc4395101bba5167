/*
 * Plays a picked video in a loop on a TextureView and lets the user trim it, add image, text and
 * drawn stickers, choose a crop rectangle and a cover frame. It then packs all of this into a
 * Live_to_Video_Bean for an export settings dialog. onCreate sizes the screen, wires the views and
 * reads metadata. The surface callback builds the player, and its prepare callback runs
 * startPlayback, which sets up the range bar and learns the video size before initEditors. The
 * ready flag, cleared only after initEditors lays out the view, gates the five add buttons and
 * export.
 */
package com.calvenia.gifmake.livephoto;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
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
import android.view.LayoutInflater;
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
import com.lannetro.fonttext.TextStickerView;
import com.calvenia.gifmake.R;
import com.lxj.xpopup.core.BasePopupView;
import com.calvenia.gifmake.base.BaseEditActivity;
import com.calvenia.gifmake.bean.Live_to_Video_Bean;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.common.FlaggedMediaPlayer;
import com.calvenia.gifmake.common.StickerEditor;
import com.calvenia.gifmake.common.StickerManager;
import com.calvenia.gifmake.common.TimeRangeListener;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.dialog.TimeRangePickerDialog;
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

import app.imagecompress.ImageCompressor;
import app.imagecompress.ResultCallback;

import app.config.PermissionUtils;

import app.export.VideoExporter;

import app.util.Logger;

import popup.DialogBuilder;

import app.strings.StringDecryptor;

import util.DensityUtils;
import util.VideoInfoReader;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class livephotoVideoActivity extends BaseEditActivity {
    public static final String EXTRA_URI = StringDecryptor.decrypt("", "");
    public static final String EXTRA_PATH = StringDecryptor.decrypt("", "");
    public static final String EXTRA_TYPE = StringDecryptor.decrypt("", "");
    /**
     * Set to this in onCreate and used as the Context inside anonymous listeners, dialogs and
     * handlers.
     */
    livephotoVideoActivity activity;
    /**
     * Created anew each time the texture surface becomes available; null before that, and set to
     * null again in onDestroy after release.
     */
    FlaggedMediaPlayer mediaPlayer;
    /**
     * Total frame count from VideoInfoReader, or 0 when the metadata has none; exportVideo divides
     * it by the duration to get a frame rate.
     */
    int frameCount;
    private MediaPicker mediaPicker;
    /**
     * Holds the image, text and drawing layers placed over the video; created in initEditors, so
     * it stays null until the video size is known, and several click handlers test it before use.
     */
    private StickerEditor stickerManager;
    /**
     * Second sticker layer, fed by the picker result for its own tag; its stickers are timed and
     * exported together with the StickerEditor layers.
     */
    StickerManager textStickerManager;
    private LinearLayout controlLayout;
    private final String textKey = StringDecryptor.decrypt("", "");
    private final String pathKey = StringDecryptor.decrypt("", "");
    private final String typeKey = StringDecryptor.decrypt("", "");
    private final String modeKey = StringDecryptor.decrypt("", "");
    RangeSeekBar rangeSeekBar;
    /**
     * Starts true and is set true again by startPlayback; only the runnable posted in initEditors
     * sets it false. The add buttons and exportVideo act only while it is false, so they stay
     * inert until the video view has its fitted size.
     */
    boolean ready = true;
    TextView rangeTextView;
    TextureView videoTextureView;
    Uri videoUri;
    /**
     * Set from the intent URI's path only when IntentUriHelper reports its flag; passed to the
     * export bean as copy_to_private_uri.
     */
    String copiedPath = null;
    /**
     * Crop rectangle confirmed in addStickerView, held as display-space offsets with scale
     * factors; null means no crop, which also makes the size-change callback skip the transform.
     */
    StickerBubbleModel coverModel = null;
    Matrix transformMatrix;
    /**
     * View matrix captured after the first layout; addStickerView passes it to setTransform to
     * undo a crop before a new one is drawn.
     */
    Matrix initialMatrix;
    ImageView playPauseButton;
    LinearLayout addStickerButton;
    private FrameLayout previewFrame, textStickerLayer, panelFrame;
    private FrameLayout overlayFrame;
    /**
     * Progress popup rebuilt by ExportHandler for each export; the back key checks whether it is
     * showing to decide whether to offer cancelling.
     */
    DownloadProgressPopup exportPopup;
    /**
     * Exporter for the current export; a new one is made per export, and ExportHandler drops it
     * when the end message arrives.
     */
    VideoExporter exportJob;
    /**
     * Callback handed over by a sticker manager's picker launcher; the matching picker result in
     * onCreate calls it once and clears it, and a second launch before a result replaces the
     * first.
     */
    PathsCallback pendingCallback;
    ExportHandler exportHandler;
    /**
     * Video length in ms from VideoInfoReader; onPrepared replaces it with the player's duration
     * when it is not positive. It sizes the progress animator, the range bar and the time picker.
     */
    private long durationMs1;
    /**
     * Size of the video view after the video is fitted into the bottom panel, set in initEditors;
     * crop and sticker coordinates are relative to it.
     */
    int displayWidth, displayHeight;
    Toolbar toolbar;
    /**
     * maxWidth is the screen width and maxHeight the bottom panel height, both set in
     * initScreenLayout; they bound initEditors and fitSize.
     */
    private int maxWidth, maxHeight, screenWidth, screenHeight;
    /**
     * Moves the progress indicator along the track by changing its left margin; seekToRange
     * retargets it to the current selection.
     */
    ValueAnimator progressAnimator;
    /**
     * Counts consecutive polls that found the player outside the selected range; it is reset
     * whenever the range, play state or preview changes, and at 3 the warning text appears.
     */
    int loopCount = 0;
    /**
     * Video size in pixels, with width and height swapped for 90 or 270 degree rotation; both stay
     * 0 until startPlayback learns them, and the crop button refuses to work while either is 0.
     */
    public int videoWidth = 0, videoHeight = 0;
    //设置的播放倍数，默认1倍
    final int defaultSpeed = 1;
    //当前多少倍播放 默认1倍
    float playbackSpeed = defaultSpeed;
    TextView loopWarningText, speedText, startMinusView, startPlusView, endMinusView, endPlusView;
    private VerticalSeekBarWrapper verticalSeekBar;
    /**
     * Both handlers are built during field initialization with the no-argument Handler
     * constructor, so they post to the looper of the main thread, on which the activity is
     * constructed.
     */
    private Handler playbackHandler = new PlaybackHandler();
    private Handler progressUpdateHandler = new StickerSyncHandler();
    /**
     * Track width divided by the video duration, set in startPlayback; it converts a time in ms to
     * an indicator offset. Example: a 1000 px track and a 5000 ms video give 0.2.
     */
    private float pixelsPerMs = 0;
    ImageView audioToggleIcon, coverImage;
    TextView audioToggleText;
    TextView rangeStartText, rangeEndText;
    long lastUpdateTime = 0;

    /**
     * Range check that PlaybackHandler calls on each poll; set once in startPlayback for every new
     * player.
     */
    PlaybackFrameListener frameCallback;
    /**
     * Starts true, so onPrepared silences the player; the mute button flips it, and exportVideo
     * passes it on as soundclose.
     */
    private boolean muted = true;
    /**
     * Cover frame time in ms from the start of the whole video; 0 counts as unset, and exportVideo
     * turns the value into a time relative to the trimmed start.
     */
    float coverTimeMs = 0f;
    /**
     * Source of duration, frame count, size and rotation; it stays null when reading fails, which
     * startPlayback checks before using its size.
     */
    VideoInfoReader videoMetadata;

    // 释放封面 Bitmap 并清空封面图
    private void recycleCoverBitmap() {
        // Frees the current cover only when it is a BitmapDrawable whose bitmap is not yet
        // recycled, then empties the view so it never draws a recycled bitmap; it returns at once
        // when there is no view or no drawable.
        if (coverImage == null || coverImage.getDrawable() == null) return;
        Drawable d =
                coverImage.getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        coverImage.setImageBitmap(null);
    }

    //绑定会员引导
    private void bindFreeButton(){
        // Wires the export button so that FreeQuotaChecker decides first; exportVideo runs only
        // when its callback reports that it has finished.
        findViewById(R.id.btn_vip_or_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeQuotaChecker.checkFreeAccess(livephotoVideoActivity.this.activity,
                        new FreeQuotaChecker.OnFreeCheckCallback() {
                            @Override
                            public void onFinished() {
                                exportVideo();
                            }
                        });
            }
        });
    }

    /**
     * Formats a time in ms for the range labels. The toTenths value is read as tenths of a second:
     * its last digit is the fraction, and the rest is split into hours, minutes and seconds. The
     * pattern with hours is used only when hours are above 0. Example: 834 gives fraction 4, then
     * 83 seconds, so 0 hours, 1 minute and 23 seconds.
     */
    private String formatTime(float videoDuration) {
        int k = toTenths(videoDuration);
        int remainder = k % 10;
        k /= 10;
        int hours = k / 3600;
        int minutes = (k % 3600) / 60;
        int seconds = k % 60;
        if (hours > 0) return String.format(Locale.US, StringDecryptor.decrypt("", ""),
                hours, minutes, seconds, remainder);
        return String.format(Locale.US, StringDecryptor.decrypt("", ""),
                minutes, seconds, remainder);
    }

    /**
     * Converts ms to seconds, truncates to one decimal place and scales by a constant factor,
     * truncating again to an int. Going through String.valueOf makes BigDecimal work on the
     * float's printed digits, so 83450 ms becomes 83.45 and then exactly 83.4 rather than a long
     * binary fraction.
     */
    private int toTenths(float videoDuration) {
        return new BigDecimal(String.valueOf((videoDuration / 1000f)))
                .setScale(1, BigDecimal.ROUND_DOWN)
                .multiply(new BigDecimal(StringDecryptor.decrypt("", "")))
                .intValue();
    }

    /**
     * Returns the frame closest to timeUs, given in microseconds, scaled to width by height. It
     * returns null when the source cannot be read or no frame decodes, and any exception is
     * printed and swallowed. The retriever is released in finally on every path, including the
     * early returns.
     */
    private Bitmap extractFrame(Uri uri,long timeUs,int width,int height){
        MediaMetadataRetriever retriever=new MediaMetadataRetriever();
        Bitmap raw=null;
        try{
            retriever.setDataSource(activity,uri);
            // API 27+ 可在解码时直接缩放到目标尺寸
            if (Build.VERSION.SDK_INT>=27){
                return retriever.getScaledFrameAtTime(
                        timeUs,MediaMetadataRetriever.OPTION_CLOSEST,width,height);
            }else{
                // Older platforms decode the full frame first and scale it afterwards.
                raw=retriever.getFrameAtTime(timeUs,MediaMetadataRetriever.OPTION_CLOSEST);
                if (raw==null) return null;
                return Bitmap.createScaledBitmap(raw,width,height,true);
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally{
            try{
                // release is declared to throw IOException, which is ignored because the result is
                // already decided.
                retriever.release();
            }catch (IOException ignored){}
        }
    }

    //抽帧操作进入异步线程，保证界面流畅
    private void loadCoverAsync(final Uri uri,final long timeUs,final int width,final int height){
        // Each call decodes on a new plain thread, and the result is swapped in on the UI thread,
        // recycling the old cover first. When extraction fails, the old cover stays in place.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap=extractFrame(uri,timeUs,width,height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap!=null&&coverImage!=null){
                            recycleCoverBitmap();
                            coverImage.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private void exportVideo() {
        // Collects the trim range, frame counts, speed, mute state, crop, cover time and sticker
        // timing into a Live_to_Video_Bean and opens the export settings dialog. It does nothing
        // until initEditors has finished, that is while ready is true or stickerManager is null.
        if (!this.ready && stickerManager != null) {
            float fengmianMs1;
            float videoCrop = this.rangeSeekBar.getLeftSeekBar().getProgress()*1.0f;
            float videoSelectionDuration = 1.0f * (this.rangeSeekBar.getRightSeekBar().getProgress() - this.rangeSeekBar.getLeftSeekBar().getProgress());
            // A negative start, or a selection longer than the player's duration, falls back to
            // the whole video from 0.
            if (videoCrop<0||videoSelectionDuration > this.mediaPlayer.getDuration()) {
                videoSelectionDuration = this.mediaPlayer.getDuration();
                videoCrop = 0;
            }
            // Frame rate as an int, truncated: 90 frames over 3000 ms gives 30, and 20 frames over
            // 3000 ms gives 6.
            int defaultfps = (int) (frameCount /
                    (mediaPlayer.getDuration()/1000f));
            int ffmpegGifAlltime;
            // A zero rate comes from a missing frame count or a rate under 1 fps. The frame total
            // is then whole seconds of the selection times 20, plus 1, because the int cast
            // applies before the multiply. A 2500 ms selection gives 2*20+1 = 41, and the rate is
            // forced to 1.
            if (defaultfps==0){
                ffmpegGifAlltime=(int)(videoSelectionDuration/1000f)*20+1;
                defaultfps=1;
            }else{
                // Otherwise the frame total is the share of all frames that falls in the
                // selection: 90 frames with 1500 of 3000 ms selected gives 45.
                ffmpegGifAlltime=frameCount >0?(int)(frameCount *(videoSelectionDuration/mediaPlayer.getDuration())):1;
            }
            float setpts;
            // setpts is 0 at normal speed and the reciprocal of the speed otherwise, for example
            // 0.5 at 2x.
            if (playbackSpeed==1f){
                setpts=0.0f;
            }else{
                setpts=1f/playbackSpeed;
            }

            // Selections under 10 ms only show a toast and export nothing.
            if (videoSelectionDuration< 10.0f){
                Toast.makeText(this.activity, this.getResources().getString(2131820833), Toast.LENGTH_SHORT).show();
            }else {
                // Sticker selection and the range text are cleared before the layers are collected
                // into the bean.
                clearEditState();
                final Live_to_Video_Bean save = new Live_to_Video_Bean();
                //封面图片随裁剪移动，但是实际设置ffmpeg fengmiantime就必须是相对视频的0-时长，又比如视频截取1-8，你选第1得0-7
                if (coverTimeMs - videoCrop < 0 || (coverTimeMs - videoCrop) > videoSelectionDuration) {
                    fengmianMs1 = 0;
                } else {
                    fengmianMs1 = (coverTimeMs - videoCrop);
                }

                save.ffmepg_fengmiantime = fengmianMs1;
                save.soundclose=muted;
                // The data source field and the video path field get the same URI.
                save.gifshujuyuanpath = save.videopath = this.videoUri;
                save.copy_to_private_uri=copiedPath;
                save.gifAllzheng=ffmpegGifAlltime;
                save.gifdefzhenglv=defaultfps;
                save.frlayout = this.previewFrame;
                save.gifManager=this.textStickerManager;
                save.StickerBubbletexts = this.stickerManager.getLayers();
                //获取videoview的宽度
                save.VideoView_Width = videoTextureView.getWidth();
                save.VideoView_Height = videoTextureView.getHeight();
                //获取视频的实际宽度
                save.videofbl_Width = videoWidth;
                save.videofbl_Height = videoHeight;
                // Start and length are converted to seconds here, because the sticker windows
                // below are compared in seconds.
                float zhizhenzhi = videoCrop / 1000.0f;
                float xuanzhongshichang = videoSelectionDuration / 1000.0f;
                //开始
                save.video_starttime = zhizhenzhi;
                //时长
                save.video_longtime = xuanzhongshichang;

                save.setpts=setpts;

                // The crop goes out in video pixels: the scale factors times the video size give
                // width and height, and the offsets scale from display size to video size.
                // Example: a 1920 px video shown 1080 px wide, with tx 540, gives x 960.
                if (coverModel != null) {
                    float[] whxy=new float[4];
                    whxy[0]=coverModel.getrScale()*videoWidth;
                    whxy[1]=coverModel.getrScaleY()*videoHeight;
                    whxy[2]=coverModel.getTranslationTx()*videoWidth/displayWidth;
                    whxy[3]=coverModel.getTranslationTy()*videoHeight/displayHeight;
                    save.cropwhxy=whxy;
                }

                // Each timed sticker gets show times relative to the trimmed start. Start and end
                // are first truncated to 0.1 s; a window inside them is shifted, and one reaching
                // outside gets 0 and 0. Example: a trim from 1.25 s for 3 s gives 1.2 to 4.2, so a
                // 2.0 to 3.5 s sticker shows from 0.8 to 2.3. Show times are recomputed from the
                // saved times on each run, so exporting twice does not shift them twice.
                for (Object p :stickerManager.getLayers()){
                    if (p instanceof StickerView){
                        StickerView sticker=(StickerView)p;
                        if (sticker.getSavestarttime_baoliu()!=0f||sticker.getSaveendtime_baoliu()!=0f){
                            float jie_begin = new BigDecimal(zhizhenzhi + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                            float jie_end = new BigDecimal(zhizhenzhi + xuanzhongshichang + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                            if (sticker.getSavestarttime_baoliu()<jie_begin||sticker.getSaveendtime_baoliu()>jie_end){
                                sticker.setStarttimeshow(0f);
                                sticker.setEndtimeshow(0f);
                            }else {
                                float start=sticker.getSavestarttime_baoliu()-jie_begin;
                                float end=sticker.getSaveendtime_baoliu()-jie_begin;
                                sticker.setStarttimeshow(start);
                                sticker.setEndtimeshow(end);
                            }
                        }
                    }else if (p instanceof BubbleTextView){
                        BubbleTextView sticker=(BubbleTextView)p;
                        if (sticker.getSavestarttime_baoliu()!=0f||sticker.getSaveendtime_baoliu()!=0f){
                            float jie_begin = new BigDecimal(zhizhenzhi + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();;
                            float jie_end = new BigDecimal(zhizhenzhi + xuanzhongshichang + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                            if (sticker.getSavestarttime_baoliu()<jie_begin||sticker.getSaveendtime_baoliu()>jie_end){
                                sticker.setStarttimeshow(0f);
                                sticker.setEndtimeshow(0f);
                            }else {
                                float start=sticker.getSavestarttime_baoliu()-jie_begin;
                                float end=sticker.getSaveendtime_baoliu()-jie_begin;
                                sticker.setStarttimeshow(start);
                                sticker.setEndtimeshow(end);
                            }
                        }
                    }else if (p instanceof TextStickerView){
                        TextStickerView sticker=(TextStickerView)p;
                        if (sticker.getSavestarttime_baoliu()!=0f||sticker.getSaveendtime_baoliu()!=0f){
                            float jie_begin = new BigDecimal(zhizhenzhi + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();;
                            float jie_end = new BigDecimal(zhizhenzhi + xuanzhongshichang + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                            if (sticker.getSavestarttime_baoliu()<jie_begin||sticker.getSaveendtime_baoliu()>jie_end){
                                sticker.setStarttimeshow(0f);
                                sticker.setEndtimeshow(0f);
                            }else {
                                float start=sticker.getSavestarttime_baoliu()-jie_begin;
                                float end=sticker.getSaveendtime_baoliu()-jie_begin;
                                sticker.setStarttimeshow(start);
                                sticker.setEndtimeshow(end);
                            }
                        }
                    }
                }

                // Stickers of the StickerManager layer are timed by the same rule, using their own
                // saved times.
                for (StickerViewNoEidt sticker:this.textStickerManager.getStickers()){
                    if (sticker.getSavestarttime_baoliu()!=0f||sticker.getSaveendtime_baoliu()!=0f){
                        float jie_begin = new BigDecimal(zhizhenzhi + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();;
                        float jie_end = new BigDecimal(zhizhenzhi + xuanzhongshichang + "").setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                        if (sticker.getSavestarttime_baoliu()<jie_begin||sticker.getSaveendtime_baoliu()>jie_end){
                            sticker.setStarttimeshow(0f);
                            sticker.setEndtimeshow(0f);
                        }else {
                            float start=sticker.getSavestarttime_baoliu()-jie_begin;
                            float end=sticker.getSaveendtime_baoliu()-jie_begin;
                            sticker.setStarttimeshow(start);
                            sticker.setEndtimeshow(end);
                        }
                    }
                }

                // A fresh exporter is made for each export and handed to the settings dialog
                // together with exportHandler, whose cases show progress and results.
                exportJob = null;
                exportJob = new VideoExporter(activity);
                LiveToVideoDialogs.showVideoSettingsDialog(activity,exportHandler,save,exportJob);
            }
        }
    }

    /**
     * Splits the screen height 2 to 3 between the top area and the bottom panel, and makes the
     * vertical seekbar 70% of the panel. Example: a 2400 px screen gives 960 and 1440, and a 1008
     * px seekbar. maxWidth and maxHeight set here bound the later video fitting, so this must run
     * before initEditors.
     */
    private void initScreenLayout() {
        WindowManager wm = (WindowManager) activity.getSystemService(StringDecryptor.decrypt("", ""));
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Top section: 2/5 of screen height
        LinearLayout topContainer = (LinearLayout) findViewById(R.id.main_nesting);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
        topParams.height = screenHeight * 2 / 5;
        topContainer.setLayoutParams(topParams);

        overlayFrame = (FrameLayout) findViewById(R.id.edit_layout);

        // Bottom section: 3/5 of screen height
        int bottomHeight = screenHeight * 3 / 5;
        panelFrame = (FrameLayout) findViewById(R.id.frm_tx);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) panelFrame.getLayoutParams();
        bottomParams.height = bottomHeight;
        panelFrame.setLayoutParams(bottomParams);

        previewFrame = (FrameLayout) findViewById(R.id.frm_main);
        maxWidth = screenWidth;
        maxHeight = bottomHeight;

        // Vertical seekbar: 70% of bottom panel height
        verticalSeekBar = (VerticalSeekBarWrapper) findViewById(R.id.seek_bar);
        FrameLayout.LayoutParams sbParams = (FrameLayout.LayoutParams) verticalSeekBar.getLayoutParams();
        sbParams.height = (int) (maxHeight * 0.7f);
        verticalSeekBar.setLayoutParams(sbParams);

        textStickerLayer = (FrameLayout) findViewById(R.id.frm_frame);
        controlLayout = (LinearLayout) findViewById(R.id.line_bottom_bar);
    }

    /**
     * Reads the video URI from the intent, then the duration and frame count. A RuntimeException
     * from VideoInfoReader shows a toast and finishes the activity, leaving videoMetadata null.
     */
    private void loadVideoMetadata() {
        videoUri = IntentUriHelper.getIntentUri(this);

        // The URI's path is kept as copiedPath only for an intent that carries the flag.
        if (IntentUriHelper.getBooleanExtraFlag(this)){
            copiedPath=videoUri.getPath();
            Logger.logDebug(StringDecryptor.decrypt("", "")+copiedPath);
        }

        Logger.logDebug(StringDecryptor.decrypt("", "") + videoUri);
        try {
            videoMetadata = new VideoInfoReader(activity, videoUri);
        } catch (RuntimeException e) {
            Toast.makeText(activity, activity.getString(R.string.tgs_video_processing_failed), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        durationMs1 = Long.valueOf(videoMetadata.getDuration());
        String frames = videoMetadata.getFrameCountText();
        // An empty or missing frame count becomes 0, which sends exportVideo down its
        // 20-per-second estimate.
        if (frames == null || frames.equals("")) {
            this.frameCount = 0;
        } else {
            this.frameCount = Integer.valueOf(frames);
        }
    }

    private void initEditors() {
        // Fits the video into the bottom panel while keeping its aspect, sizes the video view and
        // crop overlay to match, and creates both sticker managers at that size. Example:
        // 1920x1080 into 1080x1440 takes the smaller factor, 0.5625, and gives 1080x607.
        // videoWidth and videoHeight must be non-zero before this runs.
        float scaleFactor = Math.min((float) maxWidth / (float) videoWidth, (float) maxHeight / (float) videoHeight);
        int newWidth = (int) ((float) videoWidth * scaleFactor);
        int newHeight = (int) ((float) videoHeight * scaleFactor);
        this.displayWidth = newWidth;
        this.displayHeight = newHeight;

        FrameLayout.LayoutParams textureParams = (FrameLayout.LayoutParams) videoTextureView.getLayoutParams();
        textureParams.width = newWidth;
        textureParams.height = newHeight;
        videoTextureView.setLayoutParams(textureParams);
        videoTextureView.invalidate();

        FrameLayout.LayoutParams overlayParams = (FrameLayout.LayoutParams) overlayFrame.getLayoutParams();
        overlayParams.width = newWidth;
        overlayParams.height = newHeight;
        overlayFrame.setLayoutParams(overlayParams);
        overlayFrame.invalidate();

        // Runs after the next layout pass. Only then is ready cleared, which enables the add
        // buttons and export, and the uncropped view matrix is saved.
        videoTextureView.post(new Runnable() {
            @Override
            public void run() {
                livephotoVideoActivity.this.ready = false;
                livephotoVideoActivity.this.initialMatrix = videoTextureView.getMatrix();
            }
        });

        stickerManager = new StickerEditor(this, this.previewFrame, verticalSeekBar, this.displayWidth, this.displayHeight);
        textStickerManager = new StickerManager(activity, this.textStickerLayer, this.displayWidth, this.displayHeight);
        // Both launchers park the manager's callback in pendingCallback and open the picker with a
        // tag; the picker result in onCreate compresses the images and hands the paths to that
        // callback.
        stickerManager.setPickerLauncher(new StickerEditor.PickerLauncher() {
            @Override
            public void launch(PathsCallback callback) {
                pendingCallback = callback;
                mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
            }
        });
        textStickerManager.setPickerLauncher(new StickerManager.ImagePickerLauncher() {
            @Override
            public void launch(PathsCallback callback) {
                pendingCallback = callback;
                mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
            }
        });

        // When a sticker's time range changes in either manager, the range text is redrawn through
        // updateRangeText.
        textStickerManager.setTimeListener(new TimeRangeListener() {
            @Override
            public void onTimeRangeChanged(float f1, float f2) {
                updateRangeText(f1, f2);
            }
        });

        stickerManager.setTimeChangeListener(new TimeRangeListener() {
            @Override
            public void onTimeRangeChanged(float f1, float f2) {
                updateRangeText(f1, f2);
            }
        });
    }

    private void initPlayerViews() {
        // Binds the video view, the add and edit buttons, the trim nudge labels, and the mute,
        // help and cover controls. Playback starts only from the surface callback, which needs
        // videoUri; onCreate sets it right after this call, before any layout pass can make the
        // surface available.
        this.videoTextureView = (TextureView) this.findViewById(R.id.txt_view);
        this.videoTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Surface surface = new Surface(surfaceTexture);
                try {
                    // A surface that comes back after being destroyed gets a new player, and any
                    // old one is released first.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new FlaggedMediaPlayer();
                    mediaPlayer.setDataSource(activity, videoUri);

                    mediaPlayer.setSurface(surface);
                    mediaPlayer.prepareAsync();
                    // On prepare, the callback applies mute, turns on looping, and takes the
                    // player's duration if the metadata gave none. It then seeks to 0, starts, and
                    // builds the range UI in startPlayback.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (muted) mp.setVolume(0f, 0f);
                            mediaPlayer.setLooping(true);

                            if (durationMs1 <= 0) {
                                durationMs1 = mediaPlayer.getDuration();
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mediaPlayer.seekTo(0, MediaPlayer.SEEK_CLOSEST);
                            } else {
                                mediaPlayer.seekTo(0);
                            }

                            mediaPlayer.start();

                            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public void onSeekComplete(MediaPlayer mp) {
                                }
                            });
                            startPlayback();
                        }
                    });
                } catch (Exception e) {
                    // Any failure to open the source shows a toast and leaves the player
                    // unprepared.
                    e.printStackTrace();
                    Toast.makeText(activity, getResources().getString(R.string.title_video_crop), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Stops playback; returning true lets the TextureView release the SurfaceTexture
                // itself.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // Applies the crop as a transform: the crop centre is moved to the origin, scaled
                // by the inverse crop scale, and then moved to the view centre. Example: a crop
                // scale of 0.5 draws the video twice as large. It runs only with a confirmed crop;
                // onConfirm resizes the view, which triggers this callback.
                transformMatrix = new Matrix();
                if (coverModel != null) {
                    float scaleX = 1.0f * videoTextureView.getWidth() / (float) displayWidth;
                    float scaleY = 1.0f * videoTextureView.getHeight() / (float) displayHeight;
                    transformMatrix.preTranslate(
                            -coverModel.getMidX() * scaleX,
                            -coverModel.getMidy() * scaleY
                    );
                    transformMatrix.postScale(1.0f / coverModel.getrScale(), 1.0f / coverModel.getrScaleY());
                    transformMatrix.postTranslate(
                            videoTextureView.getWidth() / 2,
                            videoTextureView.getHeight() / 2
                    );
                    videoTextureView.setTransform(transformMatrix);
                    videoTextureView.invalidate();
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                // no-op
            }
        });

        videoTextureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video hides the vertical seekbar and ends any sticker editing.
                if (verticalSeekBar != null) {
                    verticalSeekBar.setVisibility(View.GONE);
                }
                clearEditState();
            }
        });

        playPauseButton = (ImageView) findViewById(R.id.btn_end_edit);
        addStickerButton = (LinearLayout) findViewById(R.id.btn_add_sticker);
        // Toggles the crop overlay: it adds a crop sticker when the overlay is empty, and
        // otherwise removes the crop sticker still being edited.
        addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cropping needs the video size, which stays 0 until startPlayback learns it.
                if (videoWidth == 0 || videoHeight == 0) {
                    Toast.makeText(activity, R.string.tip_30, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (overlayFrame.getChildCount() == 0) {
                    addStickerView();
                } else {
                    overlayFrame.removeAllViews();
                }
            }
        });

        // The five add buttons share one pattern. They act only after initEditors, and they first
        // call syncLayoutSize so the sticker canvases match the video view, which may be cropped.
        // They then open the manager's dialog or the picker. For this button the option list
        // depends on the network: the first option opens the local picker, and any other opens the
        // network image dialog.
        findViewById(R.id.line_ks_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ready && stickerManager != null) {
                    syncLayoutSize();

                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(View.VISIBLE);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.add_image_dialog_title));
                    builder.setIcon(R.mipmap.xzbtn_j);

                    String[] options = getResources().getStringArray(
                            PermissionUtils.isNetworkAvailable(activity) ?
                                    R.array.addimage :
                                    R.array.addimage_no_network
                    );

                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                mediaPicker.showPicker(
                                        activity,
                                        StringDecryptor.decrypt("", ""),
                                        1,
                                        StringDecryptor.decrypt("", "")
                                );
                            } else {
                                stickerManager.showNetworkImageDialog();
                            }
                        }
                    });

                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        findViewById(R.id.line_ks_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ready && stickerManager != null) {
                    syncLayoutSize();
                    stickerManager.showImageSelectDialog();

                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        findViewById(R.id.line_ks_btn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ready && stickerManager != null) {
                    syncLayoutSize();
                    stickerManager.showColorTextDialog();

                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        findViewById(R.id.line_ks_btn4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ready && stickerManager != null) {
                    syncLayoutSize();
                    stickerManager.showDrawPopup(screenWidth);

                    if (verticalSeekBar != null) {
                        verticalSeekBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        findViewById(R.id.line_ks_btn5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button feeds the StickerManager layer and allows 3 images per pick.
                if (!ready && textStickerManager != null) {
                    syncLayoutSize();
                    mediaPicker.showPicker(
                            activity,
                            StringDecryptor.decrypt("", ""),
                            3,
                            StringDecryptor.decrypt("", "")
                    );
                }
            }
        });

        rangeStartText = (TextView) findViewById(R.id.txt_time_selected);
        rangeEndText = (TextView) findViewById(R.id.txt_time_end);
        startMinusView = (TextView) findViewById(R.id.txt_start_minus_time);
        startPlusView = (TextView) findViewById(R.id.txt_start_add_time);
        endMinusView = (TextView) findViewById(R.id.txt_end_minus_time);
        endPlusView = (TextView) findViewById(R.id.txt_end_add_time);
        loopWarningText = (TextView) findViewById(R.id.txt_loop_warning);
        ImageView muteButton = (ImageView) findViewById(R.id.btn_mute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            // state belongs to this listener and starts false, which matches muted being true, so
            // the first tap unmutes.
            boolean state = false;

            @Override
            public void onClick(View v) {
                state = !state;
                if (state) {
                    muteButton.setImageResource(R.mipmap.izfy);
                    muted = false;
                    mediaPlayer.setVolume(1.0f, 1.0f);
                } else {
                    muteButton.setImageResource(R.mipmap.jyfy);
                    muted = true;
                    mediaPlayer.setVolume(0.0f, 0.0f);
                }
            }
        });

        speedText = (TextView) findViewById(R.id.btn_srr);
        speedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });

        TextView helpButton = (TextView) findViewById(R.id.btn_help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutDialog();
            }
        });

        // The help button is shown only when PermissionUtils enables it.
        if (PermissionUtils.isHelpEnabled(activity)) {
            helpButton.setVisibility(View.VISIBLE);
        } else {
            helpButton.setVisibility(View.GONE);
        }

        coverImage = (ImageView) findViewById(R.id.cover_image);
        findViewById(R.id.txt_cover_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks a cover frame inside the selection. Playback is paused at the selection
                // start, with play button level 1 giving the paused look, and the dialog's 0 to
                // 100 value maps linearly onto the range.
                final RangeSeekBar seekBar = rangeSeekBar;
                if (seekBar==null) return;
                float leftRaw = rangeSeekBar.getLeftSeekBar().getProgress()*1.0f;
                float rightRaw = rangeSeekBar.getRightSeekBar().getProgress()*1.0f;

                if (playPauseButton!=null){
                    playPauseButton.getBackground().setLevel(1);
                }
                if (mediaPlayer!=null){
                    mediaPlayer.pause();
                    if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
                        mediaPlayer.seekTo((long) leftRaw, MediaPlayer.SEEK_CLOSEST);
                    }else{
                        mediaPlayer.seekTo((int)leftRaw);
                    }
                }
                loopCount=0;
                pauseAnimator();
                final liveFengmianDialog dialog = new liveFengmianDialog(
                        livephotoVideoActivity.this.activity,
                        String.format(StringDecryptor.decrypt("", ""), leftRaw/ 1000.0f),
                        String.format(StringDecryptor.decrypt("", ""), rightRaw/ 1000.0f));
                dialog.setOnLiveFengmianSelectListener(new liveFengmianDialog.OnFengmianSelectListener() {
                    @Override
                    public void onFramePicked(int value) {
                        // Example: a range of 1000 to 5000 ms with value 25 gives 2000 ms. The
                        // cast binds before the multiply, so the ms are truncated and then turned
                        // into microseconds for a 150x150 thumbnail.
                        coverTimeMs = leftRaw + (rightRaw - leftRaw) *
                                (value / 100.0f);
                        loadCoverAsync(videoUri,(long)coverTimeMs*1000L,150,150);
                    }
                    @Override
                    public void onFrameScrubbed(int value) {
                        float r;
                        // While the user scrubs, the player only seeks, by the same mapping, so
                        // the frame under the slider is shown.
                        r = leftRaw + (rightRaw - leftRaw) * (value / 100.0f);
                        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
                            mediaPlayer.seekTo((long) r, MediaPlayer.SEEK_CLOSEST);
                        }else{
                            mediaPlayer.seekTo((int)r);
                        }
                    }
                });

                // The dialog ignores taps outside it but closes on back.
                BasePopupView popup=new DialogBuilder.PopupBuilder(activity)
                        .dismissOnTouchOutside(Boolean.FALSE)
                        .dismissOnBackPressed(Boolean.TRUE)
                        .asCustom(dialog);
                popup.show();
            }
        });
    }

    //等比例填充
    private int[] fitSize(float srcWidth, float srcHeight) {
        // Fits a width-by-height aspect into maxWidth by maxHeight. Landscape fills the width
        // first and any other shape fills the height first; either result is then clamped by the
        // other side. Example: 1000x500 into 1080x1440 gives 1080x540, and 500x1000 gives
        // 720x1440.
        float displayRatio = srcWidth / srcHeight;
        int resultWidth, resultHeight;

        if (srcWidth > srcHeight) {
            resultWidth = maxWidth;
            resultHeight = (int) (resultWidth / displayRatio);

            if (resultHeight > maxHeight) {
                resultHeight = maxHeight;
                resultWidth = (int) (resultHeight * displayRatio);
            }
        } else {
            resultHeight = maxHeight;
            resultWidth = (int) (resultHeight * displayRatio);

            if (resultWidth > maxWidth) {
                resultWidth = maxWidth;
                resultHeight = (int) (resultWidth / displayRatio);
            }
        }

        return new int[]{resultWidth, resultHeight};
    }

    //根据textureView更新
    private void syncLayoutSize() {
        // Gives both sticker frames and both managers the video view's current size, which shrinks
        // after a crop; the same params object is applied to both frames.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewFrame.getLayoutParams();
        int width = videoTextureView.getWidth();
        int height = videoTextureView.getHeight();

        params.width = width;
        params.height = height;
        if (this.stickerManager != null) {
            this.stickerManager.setCanvasWidth(width);
            this.stickerManager.setCanvasHeight(height);
        }
        if (textStickerManager!=null){
            textStickerManager.setWidth(width);
            textStickerManager.setHeight(height);
        }

        textStickerLayer.setLayoutParams(params);
        previewFrame.setLayoutParams(params);
    }

    //根据计算的目标尺寸，更新
    private void applySize(int targetWidth, int targetHeight) {
        // Does the same as syncLayoutSize but with an explicit size, plus invalidation. It is used
        // right after the video view's params change, when the view's own width and height are not
        // yet updated by layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewFrame.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;

        if (this.stickerManager != null) {
            this.stickerManager.setCanvasWidth(targetWidth);
            this.stickerManager.setCanvasHeight(targetHeight);
        }
        if (textStickerManager!=null){
            textStickerManager.setWidth(targetWidth);
            textStickerManager.setHeight(targetHeight);
        }

        textStickerLayer.setLayoutParams(params);
        previewFrame.setLayoutParams(params);
        textStickerLayer.invalidate();
        previewFrame.invalidate();
    }

    /**
     * Shows the sticker's time range when both ends lie within the selection truncated to 0.1 s.
     * It shows the selection itself when both ends are 0 or the range reaches outside. Example: a
     * selection of 1250 to 4999 ms becomes 1.2 to 4.9; a sticker at 2.0 to 3.0 shows as is, and
     * one at 0.5 to 3.0 shows 1.2 to 4.9.
     */
    private void updateRangeText(float startTime, float endTime) {
        float leftRaw = this.rangeSeekBar.getLeftSeekBar().getProgress()*1.0f;
        float rightRaw = this.rangeSeekBar.getRightSeekBar().getProgress()*1.0f;
        float startSec = new BigDecimal("" +leftRaw/1000f)
                .setScale(1, BigDecimal.ROUND_DOWN)
                .floatValue();
        float endSec = new BigDecimal("" +rightRaw/1000f)
                .setScale(1, BigDecimal.ROUND_DOWN)
                .floatValue();
        String timeRange;

        if (startTime == 0.0f && endTime == 0.0f) {
            timeRange = String.format(StringDecryptor.decrypt("", ""), startSec, endSec);
        } else if (startTime >= startSec && endTime <= endSec) {
            timeRange = String.format(StringDecryptor.decrypt("", ""), startTime, endTime);
        } else {
            timeRange = String.format(StringDecryptor.decrypt("", ""), startSec, endSec);
        }

        String fullText = this.getString(R.string.sticker_range_prompt) + timeRange;
        SpannableString spannable = new SpannableString(fullText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);

        // The 13 dip size span and the red span both start at index 5 of the text, so the prompt
        // string plus range must be at least that long or setSpan throws.
        spannable.setSpan(
                new AbsoluteSizeSpan(13, true),
                5,
                fullText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spannable.setSpan(
                colorSpan,
                5,
                fullText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        this.rangeTextView.setText(spannable);
    }

    private void addStickerView() {
        // Begins a new crop. It restores the video view to the uncropped display size and saved
        // matrix, drops any confirmed crop, and sizes the sticker layers back. It then overlays a
        // crop sticker on an empty ARGB_4444 bitmap of display size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoTextureView.getLayoutParams();
        params.width = displayWidth;
        params.height = displayHeight;
        videoTextureView.setLayoutParams(params);
        videoTextureView.setTransform(initialMatrix);
        addStickerButton.getBackground().setLevel(1);
        coverModel = null;

        applySize(displayWidth, displayHeight);

        StickerViewNoBitmapNoEidt stickerView = new StickerViewNoBitmapNoEidt(activity, displayWidth, displayHeight);
        stickerView.setBitmap(Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_4444));
        stickerView.setOperationListener(new StickerViewNoBitmapNoEidt.OperationListener() {
            @Override
            public void onFlip(StickerViewNoBitmapNoEidt hbstickerviewnobitmapnoeidt) {
                // Opens a ratio popup, and the chosen ratio is applied to the crop sticker.
                BasePopupView popupBuilder = new DialogBuilder.PopupBuilder(activity)
                        .dismissOnTouchOutside(Boolean.TRUE)
                        .asCustom(new biliBottomPopup(activity,
                                hbstickerviewnobitmapnoeidt.getCuttextname(),
                                new com.calvenia.gifmake.dialog.biliBottomPopup.SizeSelectListener() {
                            @Override
                            public void onSizeSelected(float biliWidth, String biliHeight) {
                                hbstickerviewnobitmapnoeidt.fitToRatio(biliWidth, biliHeight);
                            }
                        }));
                popupBuilder.show();
            }

            @Override
            public void onDelete(StickerViewNoBitmapNoEidt hbstickerviewnobitmapnoeidt) {
                // Deleting the crop sticker empties the overlay and leaves no crop.
                overlayFrame.removeAllViews();
                coverModel = null;
                addStickerButton.getBackground().setLevel(1);
            }

            @Override
            public void onConfirm(StickerViewNoBitmapNoEidt hbstickerviewnobitmapnoeidt) {
                // Reads the crop out of the sticker and converts it to video pixels, and a crop
                // reaching past any video edge is rejected with a toast. Example: a 1920 px video
                // shown at 1080 with tx 540 and a width scale of 0.6 gives x 960 and width 1152;
                // 2112 is over 1920, so it is rejected.
                coverModel = hbstickerviewnobitmapnoeidt.fillTransform(null, new StickerBubbleModel(), 0, 0);

                float coverWidth = coverModel.getrScale() * videoWidth;
                float coverHeight = coverModel.getrScaleY() * videoHeight;
                float coverX = coverModel.getTranslationTx() * videoWidth / displayWidth;
                float coverY = coverModel.getTranslationTy() * videoHeight / displayHeight;

                if (coverX < 0 || coverY < 0 ||
                        coverX + coverWidth > videoWidth ||
                        coverY + coverHeight > videoHeight) {
                    Toast.makeText(activity, getString(R.string.tip_32), Toast.LENGTH_SHORT).show();
                    coverModel = null;
                    return;
                }

                // The video view is resized to the crop's aspect fitted to the panel, and the
                // surface size callback then applies the transform.
                int[] targetDimensions = fitSize(
                        coverModel.getWidth(),
                        coverModel.getHeight()
                );

                // A crop that fits to exactly the display size is trimmed by 1 px on its longer
                // side, so the view size still changes and the size callback still fires. Example:
                // 1080x607 becomes 1079x607.
                if (targetDimensions[0] == displayWidth && targetDimensions[1] == displayHeight) {
                    if (targetDimensions[0] > targetDimensions[1]) {
                        targetDimensions[0] -= 1;
                    } else {
                        targetDimensions[1] -= 1;
                    }
                }

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoTextureView.getLayoutParams();
                params.width = targetDimensions[0];
                params.height = targetDimensions[1];
                videoTextureView.setLayoutParams(params);
                videoTextureView.invalidate();

                overlayFrame.removeAllViews();
                // Level 2 on the button marks a confirmed crop; onDelete and a new crop set it
                // back to 1.
                addStickerButton.getBackground().setLevel(2);
                applySize(targetDimensions[0], targetDimensions[1]);
            }
        });

        overlayFrame.addView(stickerView);
    }

    private void updateTimeLabels(float startTime, float endTime) {
        // Writes the formatted start and end into the range labels and the selection length into
        // speedText. The length is the difference of the two toTenths values divided by 10, so
        // each end is truncated before subtracting.
        this.rangeStartText.setText(this.formatTime(startTime));
        this.rangeEndText.setText(this.formatTime(endTime));
        int startValue = this.toTenths(startTime);

        float totalDuration = (float) (this.toTenths(endTime) - startValue) / 10.0f;
        if (this.speedText != null) {
            this.speedText.setText(String.format(Locale.US, StringDecryptor.decrypt("", ""), totalDuration));
        }

        Logger.logDebug(StringDecryptor.decrypt("", "")
                + this.formatTime(startTime) + StringDecryptor.decrypt("", "")
                + this.formatTime(endTime) + StringDecryptor.decrypt("", "")
                + totalDuration + StringDecryptor.decrypt("", ""));
    }

    private void startPlayback() {
        // Runs from onPrepared, so once for every new player. It builds the progress animator,
        // starts playback and polling, and sets up the range bar with its nudge and picker
        // controls. It then learns the video size and calls initEditors. ready is set true here so
        // the add buttons and export wait for the runnable that initEditors posts.
        ready = true;
        long durationMs = durationMs1;
        //手动控制 seekbar的指示刻度运动
        //1.取到刻度条的view
        ImageView progressIndicator = (ImageView) findViewById(R.id.image_progress);//代表进度的指示头部
        FrameLayout container = (FrameLayout) findViewById(R.id.frm_n);
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Track width is the screen width minus the container's side margins. Example: 1080 px
        // with 40 px margins and a 5000 ms video gives 0.2 px per ms.
        float windowWidth = DensityUtils.getScreenWidth(this) - (containerParams.leftMargin + containerParams.rightMargin);
        pixelsPerMs = windowWidth*1.0f/(durationMs-0L);
        //2.操作该控件
        final FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) progressIndicator.getLayoutParams();
        long startMs = 0L;//指示头起始偏移值

        // The indicator animates from 0 to the full track over the duration divided by the speed,
        // restarting forever at a linear rate.
        progressAnimator= ValueAnimator.ofInt((int)(startMs*pixelsPerMs),(int)(durationMs*pixelsPerMs)).setDuration((long)((durationMs-startMs)/playbackSpeed));
        progressAnimator.cancel();
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setInterpolator(new LinearInterpolator());//线性平滑
        //3.分配回调
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A value of 0 is not applied, so the indicator keeps its previous margin on that
                // frame.
                if (((Integer)animation.getAnimatedValue())> 0.0f) {
                    indicatorParams.leftMargin = (Integer) animation.getAnimatedValue();
                    //4.将新值应用到界面
                    progressIndicator.setLayoutParams(indicatorParams);
                }
            }
        });
        mediaPlayer.start();
        progressAnimator.start();
        playbackHandler.removeMessages(2226);
        // Starts the range poll; removing pending messages first keeps a single poll chain.
        playbackHandler.sendEmptyMessage(2226);
        rangeSeekBar = (RangeSeekBar) this.findViewById(R.id.range_seek_bar);
        int d = (int) (this.durationMs1/1L);
        float h = (float) d;
        // Tick labels sit at six evenly spaced points, in seconds, from 0 to the full duration in
        // fifths.
        float ti = h/5;
        //刻度进度显示的文本
        String[] ticks = new String[6];
        for (int i =0;i<ticks.length;i++){
            ticks[i] = String.format(StringDecryptor.decrypt("", ""),(float)(i*ti/1000f));
        }
        //手动控制播放指定的范围视频
        setFrameCallback(new PlaybackFrameListener() {
            @Override
            public boolean onPosition(int position) {
                // PlaybackHandler calls this with the position in ms. Inside the selection it
                // resets loopCount. Outside, it seeks back to the start and restarts the animator,
                // but after 3 consecutive out-of-range polls it only shows the warning. Example: a
                // range of 1000 to 3000 with position 3150 seeks to 1000. Its result does not stop
                // polling while the player plays.
                int subLeft = (int)((rangeSeekBar.getLeftSeekBar().getProgress()*1.0f));
                int subRight = (int)((rangeSeekBar.getRightSeekBar().getProgress()*1.0f));
                boolean r;
                if (position < subLeft || position > subRight) {
                    r=true;
                } else {
                    r=false;
                }
                loopWarningText.setVisibility(View.GONE);
                if(r) {
                    // 连续多次跳回起点仍不在范围内时显示提示
                    if (++loopCount>=3){
                        loopWarningText.setVisibility(View.VISIBLE);
                        return false;
                    }
                    // It seeks only for a usable range: a non-negative start, an end within the
                    // player duration, and a start before the end.
                    boolean isRange = (subLeft>=0&&subRight<=mediaPlayer.getDuration()&&subLeft < subRight);
                    if (isRange){
                        playbackHandler.removeMessages(2226);
                        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
                            mediaPlayer.seekTo((long) subLeft, MediaPlayer.SEEK_CLOSEST);
                        }else{
                            mediaPlayer.seekTo((int)subLeft);
                        }
                        progressAnimator.cancel();
                        progressAnimator.start();
                        return false;
                    }
                    return true;
                }
                loopCount=0;
                return true;
            }
        });
        // The range bar's minimum gap between thumbs is half the duration, capped at 500 ms: 800
        // ms gives 400, and 3000 ms gives 500.
        int gif_fps = d + 0;
        if (gif_fps > 500) {
            this.rangeSeekBar.setRange(0, h, 500f);
        } else {
            this.rangeSeekBar.setRange(0, h,gif_fps/2);
        }
        // Starts with the whole video selected, and the labels run from 0 to the player duration.
        this.rangeSeekBar.setProgress(0f, h);
        this.rangeSeekBar.setTickMarkTextArray(ticks);
        this.rangeSeekBar.setTickMarkMode(1);
        this.updateTimeLabels(0f, this.mediaPlayer.getDuration());
        this.rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                // Only user drags seek here; the buttons and picker call seekToRange themselves
                // after setProgress.
                if (isFromUser) {
                    seekToRange(leftValue, rightValue);
                }
            }
            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {}
            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {}
        });
        // 左右滑块之间的最小间隔
        float stickerUpdateAnimDuration = gif_fps <= 500 ? gif_fps / 2.0f : 500f;
        // Each nudge moves one thumb by 100 ms, clamps it, sets the bar and seeks. Example: with
        // the right thumb at 3000 and a gap of 500, a left thumb at 2450 plus 100 gives 2550,
        // clamped to 2500.
        this.startMinusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float agoleft = rangeSeekBar.getLeftSeekBar().getProgress();
                float agoright = rangeSeekBar.getRightSeekBar().getProgress();
                float leftprogress = agoleft-100f;
                if (leftprogress<0.0f) leftprogress = 0;
                rangeSeekBar.setProgress(leftprogress,agoright);
                seekToRange(leftprogress,agoright);
            }
        });
        this.startPlusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float agoleft = rangeSeekBar.getLeftSeekBar().getProgress();
                float agoright = rangeSeekBar.getRightSeekBar().getProgress();
                float leftprogress = agoleft+100f;
                if (leftprogress>agoright-stickerUpdateAnimDuration) leftprogress = agoright-stickerUpdateAnimDuration;
                rangeSeekBar.setProgress(leftprogress,agoright);
                seekToRange(leftprogress,agoright);
            }
        });
        this.endMinusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float agoleft = rangeSeekBar.getLeftSeekBar().getProgress();
                float agoright = rangeSeekBar.getRightSeekBar().getProgress();
                float rightprogress = agoright-100f;
                if (rightprogress<agoleft+stickerUpdateAnimDuration) rightprogress = agoleft+stickerUpdateAnimDuration;
                rangeSeekBar.setProgress(agoleft,rightprogress);
                seekToRange(agoleft,rightprogress);
            }
        });
        this.endPlusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float agoleft = rangeSeekBar.getLeftSeekBar().getProgress();
                float agoright = rangeSeekBar.getRightSeekBar().getProgress();
                float rightprogress = agoright+100f;
                // The end can never go past the whole duration d.
                if (rightprogress>d) rightprogress = d;
                rangeSeekBar.setProgress(agoleft,rightprogress);

                seekToRange(agoleft,rightprogress);
            }
        });

        // Both time labels open a picker seeded with the current selection in seconds. The result
        // is converted to ms and clamped, and a start at or after the end gets an end 100 ms
        // later. Example: 2.5 and 2.5 give 2500 to 2600.
        View.OnClickListener timeTvClick=new View.OnClickListener(){
            @Override
            public void onClick(View p){
                if (mediaPlayer==null) return;
                TimeRangePickerDialog dialog=new TimeRangePickerDialog();
                float startSec=rangeSeekBar.getLeftSeekBar().getProgress()/1000.0f;
                float endSec=rangeSeekBar.getRightSeekBar().getProgress()/1000.0f;
                dialog.showDialog(activity,0,0,durationMs1,startSec,endSec,
                        new TimeRangePickerDialog.OnRangeSelectedListener(){
                            @Override
                            public void onRangeSelected(float startSec,float endS,float startTime,float endTime){
                                float start=startTime * 1000.0f;
                                float end=endTime * 1000.0f;
                                // 边界校验
                                if (start < 0) start=0;
                                if (end > durationMs1) end=durationMs1;
                                if (start>=end) end=start+100;
                                //更新seekbar
                                rangeSeekBar.setProgress(start, end);
                                //同步贴纸和文本时间
                                seekToRange(start, end);
                            }
                        });
            }
        };

        this.rangeStartText.setOnClickListener(timeTvClick);

        this.rangeEndText.setOnClickListener(timeTvClick);

        // The play button's drawable level is the play state, 0 for playing and 1 for paused.
        // Resuming restarts the range poll and continues the animator from where it paused.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getBackground().getLevel()==0){
                    v.getBackground().setLevel(1);
                    mediaPlayer.pause();
                    loopCount=0;
                    pauseAnimator();
                }else if (v.getBackground().getLevel()==1){
                    v.getBackground().setLevel(0);
                    mediaPlayer.start();
                    loopCount=0;
                    playbackHandler.removeMessages(2226);
                    playbackHandler.sendEmptyMessage(2226);
                    resumeAnimator();
                }
            }
        });

        LinearLayout audioToggle = (LinearLayout) findViewById(R.id.btn_audio);
        audioToggleIcon = (ImageView) findViewById(R.id.line_efc);
        audioToggleText = (TextView) findViewById(R.id.txt_vof);

        // 切换贴纸时间轴预览
        audioToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level 0 enters sticker preview from the selection start, and level 1 leaves it
                // and restores the UI.
                if (audioToggleIcon.getBackground().getLevel() == 0) {
                    audioToggleIcon.getBackground().setLevel(1);
                    audioToggleText.setText(getString(R.string.text_listle));
                    restartPlayback();
                    loopCount=0;

                } else if (audioToggleIcon.getBackground().getLevel() == 1) {
                    audioToggleIcon.getBackground().setLevel(0);
                    audioToggleText.setText(getString(R.string.text_no_listle));
                    resumeUi();
                    loopCount=0;
                }
            }
        });

        rangeTextView = (TextView) findViewById(R.id.txt_sticker_range);
        // Takes the size from the metadata when PermissionUtils allows it and both sides are
        // positive, swapping them for 90 or 270 degrees. Otherwise Glide decodes a frame of the
        // URI and uses its bitmap size. Either way initEditors follows; the Glide path finishes
        // later, so editing stays off until then.
        if (PermissionUtils.useMetadataSize(activity)&&videoMetadata!=null&&videoMetadata.getWidth()>0&&videoMetadata.getHeight()>0){
            int rotation = videoMetadata.getRotation();
            boolean need = rotation == 90 || rotation == 270;
            if (need) {
                videoWidth = videoMetadata.getHeight();
                videoHeight = videoMetadata.getWidth();
            } else {
                videoWidth = videoMetadata.getWidth();
                videoHeight = videoMetadata.getHeight();
            }
            initEditors();
        }else{
            // Loading with the application context keeps the request from being tied to this
            // activity's lifecycle.
            Glide.with(activity.getApplicationContext())
                    .asBitmap()
                    .load(videoUri)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            videoWidth=bitmap.getWidth();
                            videoHeight=bitmap.getHeight();
                            initEditors();
                        }
                        @Override public void onLoadCleared(Drawable placeholder){}
                    });
        }
    }

    private void pausePlaybackUi() {
        // Stops everything. It pauses the player and the animator and marks the play button as
        // paused. It ends sticker preview by showing all layers and the controls and stops the
        // sticker poll. Called from onStop and when the export progress popup opens.
        this.playPauseButton.getBackground().setLevel(1);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
        pauseAnimator();
        if (this.audioToggleIcon != null) {
            this.audioToggleIcon.getBackground().setLevel(0);
        }
        if (this.stickerManager != null) {
            for (View v : (ArrayList<View>) (ArrayList) this.stickerManager.getLayers()) {
                v.setVisibility(View.VISIBLE);
            }
        }
        if (this.textStickerManager!=null){
            for (StickerViewNoEidt v:textStickerManager.getStickers()){
                v.setVisibility(View.VISIBLE);
            }
        }
        this.controlLayout.setVisibility(View.VISIBLE);
        if(progressUpdateHandler!=null)progressUpdateHandler.removeMessages(2226);
    }

    private void clearEditState() {
        // Drops the sticker selection in both managers and empties the range text; each manager is
        // checked, so this also works before initEditors.
        if (this.stickerManager != null) {
            this.stickerManager.clearSelection();
        }
        if (this.textStickerManager!=null){
            StickerViewNoEidt sticker=textStickerManager.currentSticker;
            if (sticker!=null){
                sticker.setInEdit(false);
            }
        }
        if (this.rangeTextView != null) {
            this.rangeTextView.setText("");
        }
    }

    private void showHelpDialog() {
        // Inflates the help layout with its text from PermissionUtils; the OK button dismisses the
        // dialog.
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_help_text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        TextView helpText = (TextView) dialogView.findViewById(R.id.txt_line_sm);
        helpText.setText(PermissionUtils.getHelpText(activity));

        dialogView.findViewById(R.id.btn_l_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Polls every 200 ms. When the duration is known it passes the position to frameCallback, and
     * it reposts while the player is playing. A paused player ends the chain, which startPlayback,
     * the play button and restartPlayback start again.
     */
    private class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what== 2226){
                int playTime=mediaPlayer.getCurrentPosition();
                boolean fg=true; //是否需要持续回调 handler消息
                if (mediaPlayer.getDuration()>0&&frameCallback!=null){
                    fg=frameCallback.onPosition(playTime);
                }
                if (fg&&mediaPlayer.isPlaying()){
                    sendEmptyMessageDelayed(2226, 200L);
                }else if (!fg&&mediaPlayer.isPlaying()){
                    if (playbackSpeed<1){
                        playbackHandler.sendEmptyMessageDelayed(2226, 200L);
                    }else{
                        playbackHandler.sendEmptyMessageDelayed(2226, 200L);
                    }
                }
            }
        }
    }

    /**
     * Receives the player position in ms on each poll; its result is passed back to
     * PlaybackHandler.
     */
    public interface PlaybackFrameListener {
        boolean onPosition(int position);

    }

    private void updateStickerVisibility(float playTime) {
        // Shows a timed sticker only while playTime, in ms, is inside its saved window. Stickers
        // with no window (both ends 0), stickers whose window reaches outside the selection
        // truncated to 0.1 s, and layers of other types stay visible. Example: with a selection of
        // 1.0 to 5.0 s, a sticker at 2.0 to 3.0 s is visible at 2500 ms and hidden at 3200 ms.
        float leftRaw = rangeSeekBar.getLeftSeekBar().getProgress() *1.0f;
        float rightRaw = rangeSeekBar.getRightSeekBar().getProgress() *1.0f;
        float startSec=new BigDecimal(""+leftRaw/1000f).setScale(1,BigDecimal.ROUND_DOWN).floatValue();
        float endSec=new BigDecimal(""+rightRaw/1000f).setScale(1,BigDecimal.ROUND_DOWN).floatValue();
        for (Object p :stickerManager.getLayers()){
            if (p instanceof StickerView){
                StickerView o=(StickerView)p;
                float confstart=o.getSavestarttime_baoliu();
                float confend=o.getSaveendtime_baoliu();
                if ((confstart!=0f||confend!=0f)&&confstart>=startSec&&confend<=endSec){
                    if ( (confstart*1000)<=playTime&&playTime<=(confend*1000)){
                        o.setVisibility(View.VISIBLE);
                    }else{
                        o.setVisibility(View.GONE);
                    }
                }else{
                    o.setVisibility(View.VISIBLE);
                }
            }else if (p instanceof BubbleTextView){
                BubbleTextView o=(BubbleTextView)p;
                float confstart=o.getSavestarttime_baoliu();
                float confend=o.getSaveendtime_baoliu();
                if ((confstart!=0f||confend!=0f)&&confstart>=startSec&&confend<=endSec){
                    if ( (confstart*1000)<=playTime&&playTime<=(confend*1000)){
                        o.setVisibility(View.VISIBLE);
                    }else{
                        o.setVisibility(View.GONE);
                    }
                }else{
                    o.setVisibility(View.VISIBLE);
                }
            }else if (p instanceof TextStickerView){
                TextStickerView o=(TextStickerView) p;
                float confstart=o.getSavestarttime_baoliu();
                float confend=o.getSaveendtime_baoliu();
                if ((confstart!=0f||confend!=0f)&&confstart>=startSec&&confend<=endSec){
                    if ( (confstart*1000)<=playTime&&playTime<=(confend*1000)){
                        o.setVisibility(View.VISIBLE);
                    }else{
                        o.setVisibility(View.GONE);
                    }
                }else{
                    o.setVisibility(View.VISIBLE);
                }
            }else {
                View o=(View)p;
                o.setVisibility(View.VISIBLE);
            }
        }
        for (StickerViewNoEidt sticker:textStickerManager.getStickers()){
            float confstart=sticker.getSavestarttime_baoliu();
            float confend=sticker.getSaveendtime_baoliu();
            if ((confstart!=0f||confend!=0f)&&confstart>=startSec&&confend<=endSec){
                if ( (confstart*1000)<=playTime&&playTime<=(confend*1000)){
                    sticker.setVisibility(View.VISIBLE);
                }else{
                    sticker.setVisibility(View.GONE);
                }
            }else{
                sticker.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Drives sticker preview. Every 200 ms it shows or hides timed stickers by the player position
     * and reposts without condition, so only removeMessages in resumeUi, pausePlaybackUi or
     * onDestroy stops it.
     */
    private class StickerSyncHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2226) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                float playTime = mediaPlayer.getCurrentPosition();
                updateStickerVisibility(playTime);
                sendEmptyMessageDelayed(2226, 200L);
            }
        }
    }
    /**
     * Runs on the main thread and turns export messages into popup and toast updates, keyed by
     * msg.what.
     */
    private class ExportHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 119 forwards arg1 to the popup's count display, and 118 switches the
                // popup to its start state.
                case 119:
                    if (exportPopup != null) {
                        exportPopup.showCount(msg.arg1);
                    }
                    break;

                case 118:
                    if (exportPopup != null) {
                        exportPopup.showStart();
                    }
                    break;

                // Marks the end of an export. The popup is reset and closed, and then the result
                // is reported: cancelled, failed when arg2 is not 0, or success. On success, arg1
                // is formatted into the remaining-times text and a success dialog is shown.
                case 17:
                    exportPopup.reset();
                    exportPopup.dismiss();
                    if (exportJob!=null&&exportJob.isCancelled()){ //用户取消
                        Toast.makeText(activity,getString(R.string.cancel_success),Toast.LENGTH_SHORT).show();
                    }else if (msg.arg2!=0){ //FFmpeg 失败
                        Toast.makeText(activity,getString(R.string.outerror),Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(activity,String.format(getResources().getString(R.string.remain_times),msg.arg1),Toast.LENGTH_SHORT).show();
                        new DialogBuilder.PopupBuilder(activity)
                                .dismissOnTouchOutside(Boolean.TRUE)
                                .dismissOnBackPressed(Boolean.FALSE)
                                .asCustom(new liveSuccessDialog(activity))
                                .show();
                    }
                    if(exportJob!=null) exportJob=null;
                    break;

                case 12: /// 任务更新进度
                    if (exportPopup != null) {
                        // When arg1 equals 1 and arg2 is under the popup's maximum, arg2 is the
                        // progress; anything else goes to the retry display as arg1.
                        if (msg.arg1==1&&msg.arg2<exportPopup.getMaxProgress()){
                            exportPopup.setProgress(msg.arg2);
                        }else{
                            exportPopup.setRetryProgress(msg.arg1);
                        }
                    }
                    break;

                // Marks the start of an export. Any showing popup is replaced by one built from
                // arg2 and arg1 and centred over the window. The window is dimmed to 0.9 alpha
                // until the popup is dismissed, and playback is paused meanwhile.
                case 11:
                    //让 pop显示窗体在activty内容的最上层
                    if (exportPopup!=null){
                        if (exportPopup.isShowing()){
                            exportPopup.dismiss();
                            exportPopup=null;
                        }
                    }
                    exportPopup=new DownloadProgressPopup(activity,msg.arg2,msg.arg1);
                    exportPopup.showAtLocation(activity.getWindow().getDecorView(),Gravity.CENTER,0,0);
                    WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
                    wl.alpha=0.9f;
                    activity.getWindow().setAttributes(wl);
                    exportPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
                            wl.alpha=1.0f;
                            activity.getWindow().setAttributes(wl);
                        }
                    });
                    pausePlaybackUi();
                    break;
            }
        }
    }

    private void showAboutDialog() {
        // Inflates the about layout under its title; the OK button dismisses the dialog.
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_help_gif, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_about_title);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        dialogView.findViewById(R.id.btn_l_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void resumeAnimator() {
        // Starts the animator when it is neither paused nor running, and otherwise resumes it from
        // its paused point.
        if (progressAnimator==null) return;
        if (!progressAnimator.isPaused() && !progressAnimator.isRunning()){
            progressAnimator.start();
        }else {
            progressAnimator.resume();
        }
    }

    //从选区起点重播并按时间显示贴纸
    private void restartPlayback() {
        // Needs stickerManager, so it does nothing before initEditors. It shows all layers, seeks
        // to the selection start and restarts the indicator over the current selection. It then
        // starts both polls and hides the controls while the preview runs.
        boolean hasDrawLayout=(this.stickerManager!=null&&this.stickerManager.getLayers()!=null)?true:false;
        if (!hasDrawLayout) return;
        for (View v:(ArrayList<View>) (ArrayList) stickerManager.getLayers()){
            v.setVisibility(View.VISIBLE);
        }
        for (StickerViewNoEidt o:textStickerManager.getStickers()){
            o.setVisibility(View.VISIBLE);
        }
        int positionMs=(int)(rangeSeekBar.getLeftSeekBar().getProgress()*1.0f);
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            mediaPlayer.seekTo(positionMs, MediaPlayer.SEEK_CLOSEST);
        }else{
            mediaPlayer.seekTo(positionMs);
        }
        mediaPlayer.start();
        //reset anim time
        progressAnimator.cancel();
        progressAnimator.start();
        //reset message
        playbackHandler.removeMessages(2226);
        playbackHandler.sendEmptyMessage(2226);
        progressUpdateHandler.removeMessages(2226);
        progressUpdateHandler.sendEmptyMessage(2226);
        //clear editing
        clearEditState();
        //hide
        controlLayout.setVisibility(View.INVISIBLE);
    }

    private void pauseAnimator() {
        // Pauses the indicator when it is running or the player is stopped; it does nothing before
        // startPlayback has created the animator.
        if (progressAnimator==null) return;
        if (progressAnimator.isRunning()||!mediaPlayer.isPlaying()){
            progressAnimator.pause();
        }
    }
    //结束贴纸预览，恢复界面
    private void resumeUi(){
        // Shows all layers and the controls and stops the sticker poll. When the play button is in
        // its paused level, the player and animator are paused again, since restartPlayback had
        // started them.
        boolean hasDrawLayout=(this.stickerManager!=null&&this.stickerManager.getLayers()!=null)?true:false;
        if (!hasDrawLayout) return;
        for (View v:(ArrayList<View>) (ArrayList) stickerManager.getLayers()){
            v.setVisibility(View.VISIBLE);
        }
        for (StickerViewNoEidt o:textStickerManager.getStickers()){
            o.setVisibility(View.VISIBLE);
        }
        if (playPauseButton.getBackground().getLevel()!=0){
            mediaPlayer.pause();
            pauseAnimator();
        }
        progressUpdateHandler.removeMessages(2226);
        controlLayout.setVisibility(View.VISIBLE);
    }

    private void seekToRange(float startMs, float endMs) {
        // Applies a new selection given in ms, although the local names say sec. It seeks to the
        // start, resets loopCount, retargets the animator, refreshes the labels and thumb texts,
        // and drops a cover that falls outside the range. Example: 1000 to 3000 ms at 0.2 px/ms
        // animates from 200 to 600 px over 2000 ms at 1x.
        int startSec = (int) (startMs * 1.0f);
        int endSec = (int) (endMs * 1.0f);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(startSec, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo(startSec);
        }

        loopCount=0;

        if (progressAnimator != null) {
            progressAnimator.cancel();

            float ms = pixelsPerMs;
            int from = (int) (startSec * ms);
            int to = (int) (endSec * ms);
            progressAnimator.setIntValues(from, to);

            progressAnimator.setDuration((long) ((endSec - startSec) / playbackSpeed));

            if (mediaPlayer.isPlaying()) {
                progressAnimator.start();
            } else {
                // While the player is paused, the animator is only rewound to its start and not
                // run.
                progressAnimator.setCurrentPlayTime(0);
            }
        }

        updateTimeLabels(startSec, endSec);

        rangeSeekBar.getLeftSeekBar().setIndicatorText(
                String.format(StringDecryptor.decrypt("", ""), startMs / 1000f));
        rangeSeekBar.getRightSeekBar().setIndicatorText(
                String.format(StringDecryptor.decrypt("", ""), endMs / 1000f));

        // A cover time of 0 counts as unset and is left alone; a set cover outside the new range
        // is cleared together with its bitmap.
        if (coverTimeMs > 0 && (coverTimeMs < startSec || coverTimeMs > endSec)) {
            // 封面时间不在新范围内，重置
            coverTimeMs = 0f;
            recycleCoverBitmap(); // 释放封面 Bitmap
        }
    }

    public void setFrameCallback(PlaybackFrameListener mTrimVideoListener){
        frameCallback=mTrimVideoListener;
    }

    @Override
    public long getStartTime() {
        // Selection start in ms, read from the left thumb.
        return (long) rangeSeekBar.getLeftSeekBar().getProgress()*1L;
    }

    @Override
    public long getEndTime() {
        return 0L;
    }

    @Override
    public long getDuration(){
        // Returns the right thumb's position in ms, which is the selection end rather than its
        // length.
        return (long) rangeSeekBar.getRightSeekBar().getProgress()*1L;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Call order matters. exportHandler exists before any export can start, initScreenLayout
        // sets the limits that initEditors uses, initPlayerViews binds views the later steps
        // touch, and loadVideoMetadata sets videoUri before the surface appears. If reading the
        // metadata fails, the activity finishes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_to_video);
        activity=this;
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_b);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        exportHandler=new ExportHandler();

        initScreenLayout();
        initPlayerViews();
        loadVideoMetadata();
        bindFreeButton();
        // The picker routes results by tag, and each branch compresses the images before passing
        // the paths on. The first tag feeds stickerManager, the next two feed pendingCallback, and
        // the last feeds textStickerManager; the third and fourth filter paths with
        // MediaFileUtils.filterGifPaths and drop an empty list. Compression errors and cancels are
        // ignored.
        mediaPicker=new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override
            public void onPicked(ArrayList<Uri> uris, String tag, boolean fromCamera) {
                if (tag.equals(StringDecryptor.decrypt("", ""))) {
                    new ImageCompressor().compress(activity,uris,new ResultCallback() {
                        @Override
                        public void onSuccess(ArrayList<String> dataList) {
                            if (stickerManager!=null){
                                stickerManager.onLocalImagesChosen(dataList);
                            }
                        }
                        @Override
                        public void onError(Exception error) {}
                    });
                } else if (tag.equals(StringDecryptor.decrypt("", ""))) {
                    // Both pendingCallback branches do nothing without a waiting callback and
                    // clear it after one delivery; in the filtered branch it is cleared even when
                    // nothing passes the filter.
                    if (pendingCallback!=null){
                        new ImageCompressor().compress(activity,uris,new ResultCallback() {
                            @Override
                            public void onSuccess(ArrayList<String> dataList) {
                                pendingCallback.onPathsSelected(dataList);
                                pendingCallback=null;
                            }
                            @Override
                            public void onError(Exception error) {}
                        });
                    }
                } else if (tag.equals(StringDecryptor.decrypt("", ""))) {
                    if (pendingCallback!=null){
                        new ImageCompressor().compress(activity,uris,new ResultCallback() {
                            @Override
                            public void onSuccess(ArrayList<String> dataList) {
                                ArrayList<String> list=MediaFileUtils.filterGifPaths(activity,uris.size(),dataList,Boolean.TRUE);
                                if (list.size()>0) pendingCallback.onPathsSelected(list);
                                pendingCallback=null;
                            }
                            @Override
                            public void onError(Exception error) {}
                        });
                    }
                } else if (tag.equals(StringDecryptor.decrypt("", ""))) {
                    new ImageCompressor().compress(activity,uris,new ResultCallback() {
                        @Override
                        public void onSuccess(ArrayList<String> dataList) {
                            if (textStickerManager!=null){
                                ArrayList<String> list=MediaFileUtils.filterGifPaths(activity,uris.size(),dataList,Boolean.TRUE);
                                if (list.size()>0) textStickerManager.addImages(list);
                            }
                        }
                        @Override
                        public void onError(Exception error) {}
                    });
                }
            }

            @Override
            public void onCancelled(String tag) {}
        },true);
    }

    @Override
    protected void onDestroy() {
        // Cancels the animator and both polls first, so no queued message reaches the player after
        // it is released. It then closes the export popup and stops and releases the player; an
        // exception there is only logged, and mediaPlayer then keeps its reference.
        super.onDestroy();
        if (progressAnimator!=null) progressAnimator.cancel();
        if (progressUpdateHandler!=null){
            progressUpdateHandler.removeMessages(2226);
        }
        if (playbackHandler!=null){
            playbackHandler.removeMessages(2226);
        }
        if (exportPopup!=null&&exportPopup.isShowing()){
            exportPopup.dismiss();
        }
        try {
            if (mediaPlayer!=null){
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            mediaPlayer=null;
        }catch (Exception e){
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. An open drawing popup closes first. During an export a dialog
        // asks whether to cancel: the positive button cancels the job and closes the popup, and
        // the negative does nothing. Otherwise the exit dialog is shown. Other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stickerManager!= null && stickerManager.drawPopup!= null && stickerManager.drawPopup.getPopupWindow() != null && stickerManager.drawPopup.getPopupWindow().isShowing()) {
                stickerManager.drawPopup.dismiss();
                return true;
            }
            //弹出提醒框
            if (exportPopup!=null && exportPopup.isShowing()){
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.cancel_tip));
                builder.setNegativeButton(StringDecryptor.decrypt("", ""),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(StringDecryptor.decrypt("", ""),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exportJob!=null)exportJob.cancel();
                        if (exportPopup!=null) exportPopup.dismiss();
                    }
                });
                AlertDialog dialog=builder.create();
                dialog.show();
                return true;
            }else{
                ExitDialogHelper.showExitDialog(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        // Pauses the player, the animator and sticker preview whenever the activity leaves the
        // screen. onStart here only calls super, so the play button, now showing paused, is how
        // playback resumes.
        super.onStop();
        pausePlaybackUi();
    }

}
