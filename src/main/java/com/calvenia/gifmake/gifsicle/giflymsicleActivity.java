/*
 * Runs a single-screen GIF compressor: the user picks or receives a GIF, tunes the settings with
 * segment controls and seek bars, and starts a background run of gifsicleZip that writes a new
 * file under StoragePaths.filesDir. Settings live in activity fields that the control listeners
 * update. startCompression reads those fields to build the argument string, then runs one or two
 * gifsicle commands on a worker thread. The worker and the progress callback report back only
 * through messageHandler, whose message codes drive every UI change after a run. The start
 * button's background drawable level (0 idle, 1 busy) is the only record of whether a run is
 * active, and shared by the click handler, stopProcessing and the back key.
 */
package com.calvenia.gifmake.gifsicle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lannetro.fonttext.R;
import com.lannetro.gifsicle.gifsicleZip;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.mainactivity;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.PositionPopupView;

import app.config.PermissionUtils;
import com.calvenia.gifmake.wxapi.ConfigStore;
import util.DensityUtils;
import app.export.StoragePaths;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;


/**
 * The activity holds all state for one source GIF at a time; loading a new source or leaving the
 * screen cancels any running compression through stopProcessing.
 */
public class giflymsicleActivity extends AppCompatActivity {


    private static final String TAG = StringDecryptor.decrypt("", "") ;


    /** The associated activity. */
    AppCompatActivity activity;

    /**
     * Created in onCreate; its callback hands the first URI that passes the GIF filter to
     * loadSource.
     */
    private MediaPicker mediaPicker;


    Toolbar toolbar;


    Button startButton;

    LinearLayout progressLayout; // Linear layout toggled during processing


    ProgressBar progressBar; // Progress bar updated during processing

    TextView statusText; // Text view updated during processing


    ImageView hintView;


    SegmentControl modeSegment;
    SegmentControl lossySegment;


    RangeSeekBar delaySeekBar;
    RangeSeekBar colorSeekBar;

    RangeSeekBar sizeSeekBar;


    ImageView previewImage; // Small image view to pick the source image


    ImageView resultImage; // Small image to open the resulting image


    TextView resultInfoText;


    FrameLayout resultLayout;

    /**
     * One instance is created in onCreate and reused for every run; stopProcessing calls
     * Closegifsicle on it to end a run.
     */
    gifsicleZip gifsicle;         // 实现页面切换前，先结束进程
    GifDrawable gifDrawable;      // 更换图片前，先释放
    Uri sourceUri;                // Uri of source image


    /**
     * Pixel size of the loaded source as reported by GifDrawable; setupSizeSeekBar uses both to
     * compute the proportional output height.
     */
    int sourceWidth;
    int sourceHeight;

    int outputWidth; // Preferred width of resulting images, <= 0 for no resize


    /**
     * Source frame count, used to choose which frames to drop and, in the progress callback, to
     * tell the frame-dropping pass from the compression pass.
     */
    int frameCount;


    /**
     * Total source play time in milliseconds from GifDrawable.getDuration, used to spread the
     * original length over the frames left after dropping.
     */
    int duration;


    TextView sourceInfoText;
    TextView outputInfoText;


    /**
     * Labels for lossySegment, one per entry of qualityLevels, in the same order.
     */
    String[] qualityItems = new String[]{
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "")
    };

    /**
     * Percent of frames to drop for each lossySegment index; index 0 maps to 0 and turns frame
     * dropping off. For example, index 3 means 30 percent of frameCount.
     */
    int[] qualityLevels = new int[]{0, 10, 20, 30, 40, 50, 60};


    /**
     * Index chosen in modeSegment, from 0 to 2; startCompression turns it into one of three
     * optimize arguments.
     */
    int modeIndex = 0;


    /**
     * Frame delay value from delaySeekBar, range 0 to 300, default 20; it is appended to the
     * argument list as a number.
     */
    int delay = 20;


    /**
     * Value from colorSeekBar, range 2 to 256; startCompression appends it to the argument built
     * as lossyString.
     */
    int colorCount = 256;

    /**
     * Index into qualityLevels picked in lossySegment.
     */
    int qualityIndex = 0;

    TextView noticeText;


    /**
     * Set by startCompression when at least one frame is to be removed; the worker then runs two
     * commands and the progress callback reports six steps instead of four.
     */
    boolean frameDropping = false;

    /**
     * Restores every setting field to its default and clears stopped and resultPath, so a later
     * click on the result image or the save button does nothing useful until a new run succeeds.
     */
    private void resetSettings() {
        modeIndex = 0;
        delay = 20;
        colorCount = 256;
        qualityIndex = 0;
        frameDropping = false;
        stopped = false;
        resultPath = "";
    }

    /**
     * Configures the color-count bar with a 2 to 256 range starting at 256 and keeps colorCount in
     * step with the thumb.
     */
    private void setupColorSeekBar() {
        colorSeekBar = findViewById(R.id.delaycolor_seekbar);
        colorSeekBar.setOnRangeChangedListener(null);      // 防止setRange和setProgress触发事件
        // The listener is removed before this and attached after setProgress, so setting up the
        // default value does not run the listener code.
        colorSeekBar.setRange(2, 256, 1.f);
        colorCount = 256;
        colorSeekBar.setProgress(256);
        colorSeekBar.setIndicatorText(256 + "");

        colorSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                int NumColors = (int) leftValue;
                colorSeekBar.setIndicatorText(NumColors + "");

                // Green marks the default value of 256 and orange any other value, the same scheme
                // the delay and size bars use for their defaults.
                if (NumColors == 256) {
                    colorSeekBar.getLeftSeekBar().setIndicatorBackgroundColor(
                            getResources().getColor(R.color.yes_no_green)
                    );
                } else {
                    colorSeekBar.getLeftSeekBar().setIndicatorBackgroundColor(
                            getResources().getColor(com.lcl.bubbleseekbar.R.color.orangeColor)
                    );
                }

                colorCount = NumColors;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    /**
     * Fills lossySegment with qualityItems and records the picked index; any index other than 0
     * shows an icon on noticeText to flag that frames will be dropped.
     */
    private void setupQualityControl() {
        noticeText = findViewById(R.id.notice_text);
        final Drawable noticedrawable = ContextCompat.getDrawable(this, R.drawable.ic_fired);

        lossySegment = findViewById(R.id.gifsicle_lossyLayout);
        qualityIndex = 0;
        lossySegment.setText(qualityItems);
        lossySegment.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
            @Override
            public void onSegmentClick(int index) {
                qualityIndex = index;

                // The drawable is loaded once outside the listener and reused, so switching
                // segments only attaches or removes the same icon.
                if (qualityIndex == 0) {
                    noticeText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                } else {
                    noticeText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, noticedrawable, null);
                }
            }
        });

        // Tapping the notice opens a full-width popup sliding in from the top that explains the
        // frame-dropping option.
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(activity)
                        .isViewMode(true)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(activity))
                        .show();

            }
        });


    }

    /**
     * Finds the source and result image views and hides the result area until a run succeeds.
     */
    private void setupPreviewViews() {
        previewImage = findViewById(R.id.preview);
        resultImage = findViewById(R.id.processingimage);
        resultLayout = findViewById(R.id.settingLayout);
        resultLayout.setVisibility(View.GONE);
        resultInfoText = findViewById(R.id.processinginfo);
        resultInfoText.setVisibility(View.GONE);

        resultImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // resultPath is only set by a successful run, so the viewer popup opens only after
                // a result exists and is cleared again by loadSource and resetSettings.
                if (!resultPath.equals("")) {
                    new XPopup.Builder(activity)
                            .isViewMode(true)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .dismissOnBackPressed(true)
                            .asCustom(new showGifsicleDilaog(activity, resultPath))
                            .show();

                }
            }
        });

        // Opens the media picker for a single item; the pick arrives in the MediaPicker callback
        // built in onCreate.
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
            }
        });

    }

    /**
     * The progress area stays hidden until startCompression shows it; the message handler hides it
     * again when a run ends.
     */
    private void setupProgressViews() {
        progressLayout = findViewById(R.id.layoutProgress);
        progressLayout.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);

        statusText = findViewById(R.id.textProgress);
    }

    /**
     * Configures the delay bar with a 0 to 300 range, a default of 20 and a listener that keeps
     * delay in step with the thumb.
     */
    private void setupDelaySeekBar() {
        delaySeekBar = findViewById(R.id.delay_seekbar);
        delaySeekBar.setOnRangeChangedListener(null);      // 防止setRange和setProgress触发事件
        delaySeekBar.setRange(0, 300, 1.f);
        delay = 20;
        delaySeekBar.setProgress(20.f);
        delaySeekBar.setIndicatorText(StringDecryptor.decrypt("", ""));

        delaySeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                int delayTimeMs = (int) leftValue;
                delaySeekBar.setIndicatorText(delayTimeMs + "");

                // A value of 20 is shown in green as the default; anything else is orange.
                if (delayTimeMs == 20) {
                    delaySeekBar.getLeftSeekBar().setIndicatorBackgroundColor(
                            getResources().getColor(R.color.yes_no_green)
                    );
                } else {
                    delaySeekBar.getLeftSeekBar().setIndicatorBackgroundColor(
                            getResources().getColor(com.lcl.bubbleseekbar.R.color.orangeColor)
                    );
                }

                delay = delayTimeMs;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }


    /**
     * Fills modeSegment with three labels and stores the picked index in modeIndex, which
     * startCompression reads; the local array hides the qualityItems field only inside this
     * method.
     */
    private void setupModeControl() {

        String[] qualityItems = new String[]{
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
        };

        // modeIndex is reset to 0 here and again in resetSettings, so the first segment is the
        // default.
        modeSegment = findViewById(R.id.gifsicle_modeLayout);
        modeIndex = 0;
        modeSegment.setText(qualityItems);
        modeSegment.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
            @Override
            public void onSegmentClick(int index) {
                modeIndex = index;
            }
        });


        findViewById(R.id.optimize_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(activity)
                        .isViewMode(true)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new OptimizeMsgPopup(activity))
                        .show();
            }
        });
    }

    /**
     * Rebuilds the width bar for the current source, so it must run after sourceWidth and
     * sourceHeight are set; loadSource calls it only after a GIF has opened.
     */
    private void setupSizeSeekBar() {
        int width = sourceWidth;

        sizeSeekBar.setOnRangeChangedListener(null);

        outputWidth = width;
        // Lower bound is 10, or two less than the width for very narrow images. For example, width
        // 400 gives 10 to 400, and width 8 gives 6 to 8.
        sizeSeekBar.setRange(Math.min(10, width - 2), width, 1.f);
        sizeSeekBar.setProgress((float) sourceWidth);
        sizeSeekBar.setIndicatorText(sourceWidth + StringDecryptor.decrypt("", "") + sourceHeight);

        sizeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                int nowsetWidth = (int) leftValue;
                // Height follows the chosen width in proportion, using integer math. For example,
                // source 400x300 with width 200 gives 300*200/400 = 150.
                int nowsetHeight = nowsetWidth == width ? sourceHeight : (int) (sourceHeight * nowsetWidth / width);
                sizeSeekBar.setIndicatorText(nowsetWidth + StringDecryptor.decrypt("", "") + nowsetHeight);

                // The captured width is the source width at setup time, so green marks "no resize"
                // for the current source.
                if (nowsetWidth == width) {
                    sizeSeekBar.getLeftSeekBar().setIndicatorBackgroundColor(
                            getResources().getColor(R.color.yes_no_green)
                    );
                } else {
                    sizeSeekBar.getLeftSeekBar().setIndicatorBackgroundColor(
                            getResources().getColor(com.lcl.bubbleseekbar.R.color.orangeColor)
                    );
                }

                // 设置输出宽度
                outputWidth = nowsetWidth;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

    }

    /**
     * Membership check from ConfigStore that gates saving to the gallery and the hint image.
     */
    private boolean isPaid() {
        return ConfigStore.isMembershipActive(activity);
    }

    /**
     * Resets the result state and stops any run before switching to the new URI, so an old run
     * cannot overwrite the new screen state. A null URI leaves the screen reset with no source
     * loaded.
     */
    private void loadSource(Uri uri) {
        resultPath = "";
        setIdleState();
        resultLayout.setVisibility(View.GONE);
        resultImage.setImageResource(R.mipmap.placeholderresult);
        // stopProcessing sets stopped and closes gifsicle, which makes any still running worker
        // report code 3 instead of a result for the old source.
        stopProcessing();
        sourceUri = uri;
        sourceInfoText = findViewById(R.id.sourceInfo);
        outputInfoText = findViewById(R.id.outputInfo);


        if (uri != null) {
            findViewById(R.id.step1msg).setVisibility(View.GONE);
            // Load thumbnail to source preview image view
            Glide.with(activity)
                    .asDrawable()
                    .load(sourceUri)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.placeholderresult)
                    .error(R.mipmap.errorresult)
                    .into(previewImage);

            // If opening the GIF throws, the error is only logged, and outputWidth, the size bar
            // and the info texts keep their previous values; on a first load outputWidth stays 0,
            // which the start button rejects.
            try {
                // 关闭之前打开的GIF释放资源
                if (gifDrawable != null && !gifDrawable.isRecycled()) {
                    gifDrawable.recycle();
                    gifDrawable = null;
                }

                // The GifDrawable is kept in a field only to read the source metadata and to be
                // recycled when the next source is loaded.
                gifDrawable = new GifDrawable(activity.getContentResolver(), sourceUri);
                sourceWidth = gifDrawable.getIntrinsicWidth();
                sourceHeight = gifDrawable.getIntrinsicHeight();
                outputWidth = sourceWidth;
                frameCount = gifDrawable.getNumberOfFrames();
                duration = gifDrawable.getDuration();
                String sourcefilename = MediaFileUtils.extractLastSegment(sourceUri.toString());

                // Frames per second is frames divided by seconds. For example, 50 frames over 5000
                // ms gives 50 / 5.0 = 10.
                sourceInfoText.setText(String.format(activity.getResources().getString(R.string.source_info_format),
                        sourcefilename,
                        gifDrawable.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + gifDrawable.getIntrinsicHeight(),
                        gifDrawable.getNumberOfFrames() + "",
                        Math.round(gifDrawable.getNumberOfFrames() / (gifDrawable.getDuration() / 1000.f)) + "",
                        gifDrawable.getDuration() / 1000.f + ""));


                outputInfoText.setText("");
                outputInfoText.setVisibility(View.GONE);
                // The size bar is rebuilt for this source, which also resets outputWidth to the
                // full width.
                setupSizeSeekBar();
            } catch (IOException e) {
                Logger.logDebug(StringDecryptor.decrypt("", "") + e);
            }

        }
    }

    /**
     * Written by stopProcessing and startCompression on the UI thread and read by the worker
     * thread to decide whether to skip or abandon the compression pass.
     */
    boolean stopped = false;
    /**
     * Path of the last successful output; an empty string means no result is ready, which the
     * result image and the save button both check.
     */
    String resultPath = "";

    /**
     * Builds the gifsicle arguments from the current settings on the UI thread, then runs the
     * commands on a new thread and reports the outcome to messageHandler as code 0, 1 or 3 with
     * the output path in a bundle.
     */
    private void startCompression() {

        // Both flags are cleared first so that a cancel or drop decision from an earlier run does
        // not carry into this one.
        stopped = false;
        frameDropping = false;

        // outputCache holds the frame-dropped intermediate GIF and outputFile the final result;
        // both are named with the current time and their parent folders are created before any
        // command runs.
        String outputCache = StoragePaths.filesDir + File.separator + StringDecryptor.decrypt("", "") + System.currentTimeMillis() + StoragePaths.outputName;
        AppStorage.createParentDirs(outputCache);

        String outputFile = StoragePaths.filesDir + File.separator + StringDecryptor.decrypt("", "") + System.currentTimeMillis() + StoragePaths.outputName;
        AppStorage.createParentDirs(outputFile);


        progressLayout.setVisibility(View.VISIBLE);
        outputInfoText.setVisibility(View.GONE);
        // The arguments are joined into one string and later split on single spaces, so each piece
        // appended must contain no space itself and be followed by exactly one space.
        StringBuffer gifsicleArguments = new StringBuffer();

        // 从后往前指令，先抽帧，再优化
        String optimizeMode = StringDecryptor.decrypt("","") ;
        // A modeIndex outside 0 to 2 keeps the initial value assigned just above.
        switch (modeIndex) {
            case 0:
                optimizeMode = StringDecryptor.decrypt("", "");
                break;
            case 1:
                optimizeMode = StringDecryptor.decrypt("", "");
                break;
            case 2:
                optimizeMode = StringDecryptor.decrypt("", "");
                break;
        }

        String delayString = StringDecryptor.decrypt("", "") + delay;

        String lossyString = StringDecryptor.decrypt("", "") + colorCount;

        String resizeString = "";
        // outputWidth of 0 or less adds no resize argument; the start button already blocks runs
        // with outputWidth of 0 or less.
        if (outputWidth > 0) {
            resizeString = StringDecryptor.decrypt("", "") + outputWidth;
        }

        // 抽帧参数
        String frameControlString = "";


        // Frame dropping needs a non-zero index that is inside qualityLevels, a positive
        // percentage and a known frame count; otherwise the run skips straight to compression.
        if (qualityIndex != 0) {
            if (qualityIndex < qualityLevels.length && qualityLevels[qualityIndex] > 0 && frameCount > 0) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));

                // Number of frames to drop, rounded down. For example, 20 percent of 50 frames
                // gives (int)(0.2 * 50) = 10, and 10 percent of 5 frames gives 0, which disables
                // dropping.
                int needRemove = (int) (qualityLevels[qualityIndex] / 100.f * frameCount);

                if (needRemove > 0) {
                    frameDropping = true;
                    StringBuffer needRemoveIndex = new StringBuffer();
                    needRemoveIndex.append(StringDecryptor.decrypt("", ""));
                    int count = 0;

                    // Frame indices are spaced frameCount / needRemove apart. For example, with 50
                    // frames and needRemove 10, the indices are 5, 10, ... 45, and the loop stops
                    // at 50 because it is not below frameCount, so count is 9.
                    for (int i = 1; i < frameCount; i++) {
                        int index = i * frameCount / needRemove;
                        if (index >= frameCount) break;
                        needRemoveIndex.append(StringDecryptor.decrypt("", "") + index).append(" ");
                        count++;
                    }


                    Logger.logDebug(frameCount + StringDecryptor.decrypt("", "") + count + StringDecryptor.decrypt("", "") + (float) count / frameCount);


                    // 因为整个GIF图片的大小保持不变，所以根据抽帧除出来的GIF帧数据更改帧延迟
                    int newDelay = Math.round((float) duration / (frameCount - count) / 10.f);          // delay = 1/100 s = 10 ms
                    // The delay is in hundredths of a second. For example, 5000 ms over 50 - 9 =
                    // 41 remaining frames gives round(5000 / 41 / 10) = round(12.2) = 12.
                    frameControlString = StringDecryptor.decrypt("", "");
                    frameControlString += newDelay + " ";
                    frameControlString += outputCache + " ";
                    frameControlString += needRemoveIndex;
                } else {
                    Logger.logDebug(needRemove + StringDecryptor.decrypt("",""));
                }
            } else {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }
        } else {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }


        // Frame dropping arguments come first
        gifsicleArguments.append(frameControlString);
        // The optimize argument always follows the frame control part, and the output path is
        // appended last.
        gifsicleArguments.append(optimizeMode).append(" ");


        if (!delayString.equals("")) {
            gifsicleArguments.append(delayString).append(" ");
        }

        if (!lossyString.equals("")) {
            gifsicleArguments.append(lossyString).append(" ");
        }


        if (!resizeString.equals("")) {
            gifsicleArguments.append(resizeString).append(" ");
        }

        gifsicleArguments.append(StringDecryptor.decrypt("", "")).append(" ");

        // outputFile is the last token, so the whole argument list writes to outputFile in both
        // the one-pass and the two-pass case.
        gifsicleArguments.append(outputFile);


        Logger.logDebug(StringDecryptor.decrypt("", "") + gifsicleArguments.toString());


        // The worker touches no views; every result goes back through messageHandler so the UI
        // changes on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {


                String sourcePath = null;      // 从Uri检索到的绝对路径
                boolean isNewSourceLocalFile = false;

                // 读gif用的ParcelFileDescriptor 返回ParcelFileDescriptor
                ParcelFileDescriptor fd = null;
                int returnCode = -1;
                try {
                    // The descriptor stays open until finally, so the path from
                    // resolveCopyablePath remains usable while both commands run.
                    fd = activity.getContentResolver().openFileDescriptor(sourceUri, StringDecryptor.decrypt("", ""));

                    // 从 Uri 获取真实的绝对路径
                    String[] ret = MediaFileUtils.resolveCopyablePath(
                            fd.getFd(),
                            activity,
                            sourceUri
                    );
                    sourcePath = ret[0];
                    // When this flag is set, sourcePath is a file made for this run, and finally
                    // deletes it after the commands finish or fail.
                    isNewSourceLocalFile = ret[1].equals(StringDecryptor.decrypt("", ""));


                    returnCode = 0;
                    // First pass, run only when frames are dropped: it writes outputCache from
                    // sourcePath. A return code of 3 is treated as a cancel, and any other code is
                    // taken as success.
                    if (frameDropping) {
                        // 这里第一次gifsicle，主要是抽帧，不用目标大小
                        String[] args = {
                                StringDecryptor.decrypt("", ""),
                                sourcePath,
                                StringDecryptor.decrypt("", ""),
                                outputCache
                        };

                        returnCode = gifsicle.runCommand(args);
                        // Only code 3 stops the run here; returnCode is then reset to 0 so the
                        // second pass decides the final code.
                        if (returnCode == 3) {
                            stopped = true;
                        } else {
                            returnCode = 0;
                        }
                    }


                    // When the first pass was cancelled, or stopProcessing already set stopped,
                    // the second pass is skipped and the run reports code 3.
                    if(!stopped) {

                        // 第二次gifsicle，压缩GIF
                        if(frameDropping) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            String[] gifsicleArguments1 = gifsicleArguments.toString().split(" ");
                            returnCode = gifsicle.runCommand(gifsicleArguments1);

                        }else {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));

                            // Without frame dropping, sourcePath is placed in front of the built
                            // arguments as the input; with frame dropping, outputCache is already
                            // inside the frame control part.
                            String[] gifsicleArguments2 = gifsicleArguments.toString().split(" ");
                            String[] cmd = new String[gifsicleArguments2.length + 1];
                            cmd[0] = sourcePath;

                            System.arraycopy(gifsicleArguments2, 0, cmd, 1, gifsicleArguments2.length);

                            returnCode = gifsicle.runCommand(cmd);
                        }
                    } else {
                        returnCode = 3;
                    }

                    // Any non-zero code, including a cancel, deletes both the intermediate and the
                    // final file, so a failed run leaves no output behind.
                    if (returnCode != 0) {
                        // gifsicle运行失败
                        File cacheGif = new File(outputCache);
                        if (cacheGif.exists()) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            AppStorage.getInstance().deleteRecursively(cacheGif);
                        }

                        File targetGif = new File(outputFile);
                        if (targetGif.exists()) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            AppStorage.getInstance().deleteRecursively(targetGif);
                        }
                    }

                } catch (Exception e) {
                    // Any failure is reported with code 1
                    returnCode = 1;
                } finally {
                    // 释放资源
                    if (fd != null) {
                        try {
                            fd.close();
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs on success, failure and cancel, so a temporary copy of the source never
                    // outlives the run.
                    if (isNewSourceLocalFile && sourcePath != null) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        AppStorage.getInstance().deleteRecursively(new File(sourcePath));
                    }
                }

                Logger.logDebug(StringDecryptor.decrypt("", "") + returnCode);


                // what carries the return code, which the handler maps to success (0), error (1)
                // and stop (3); any other code only hides the progress area.
                Message message = new Message();
                message.what = returnCode;
                Bundle bundle = new Bundle();
                bundle.putString(StringDecryptor.decrypt("", ""), outputFile);
                message.setData(bundle);

                messageHandler.sendMessage(message);

            }
        }).start();
    }


    /**
     * Created as a field while the activity is built on the main thread, so the no-argument
     * Handler constructor binds it to the main looper and all its cases may touch views.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: shows the result, reads the new file's size, dimensions, frames, FPS
                // and duration into outputInfoText, and only then stores resultPath, so a file
                // that cannot be opened as a GIF leaves resultPath empty.
                case 0:
                    if (msg.getData() != null) {
                        final String filePath = msg.getData().getString(StringDecryptor.decrypt("", ""));

                        resultLayout.setVisibility(View.VISIBLE);
                        resultInfoText.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .asDrawable()
                                .load(filePath)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                .placeholder(R.mipmap.placeholderresult)
                                .error(R.mipmap.errorresult)
                                .into(resultImage);

                        try {
                            GifDrawable afterGIf = new GifDrawable(filePath);
                            File compressedFile = new File(filePath);

                            String compressdImageSize = MediaFileUtils.getFormattedFileSize(activity, compressedFile);

                            String outputDescription = String.format(activity.getResources().getString(R.string.output_info_format),
                                    compressdImageSize,
                                    afterGIf.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + afterGIf.getIntrinsicHeight(),
                                    afterGIf.getNumberOfFrames() + "",
                                    Math.round(afterGIf.getNumberOfFrames() / (afterGIf.getDuration() / 1000.f)) + "",
                                    afterGIf.getDuration() / 1000.f + ""
                            );

                            outputInfoText.setText(outputDescription);
                            outputInfoText.setVisibility(View.VISIBLE);

                            resultPath = filePath;

                        } catch (IOException e) {
                            Logger.logDebug(StringDecryptor.decrypt("", "") + e.getMessage());
                        }

                        progressLayout.setVisibility(View.GONE);
                        setIdleState();
                    }
                    break;
                // Error: after the toast, the dialog's positive button restarts the main activity
                // in a cleared task and then kills this process.
                case 1:     // gif 错误处理
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);
                    setIdleState();

                    Dialog dialog = new AlertDialog.Builder(activity).setTitle(StringDecryptor.decrypt("", "")).setMessage(StringDecryptor.decrypt("","")).setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, mainactivity.class);
                            // NEW_TASK with CLEAR_TASK removes the existing activities before the
                            // main activity starts, so nothing from this screen is restored after
                            // the process is killed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).create();

                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    break;

                // Progress text posted by the gifsicle progress callback.
                case 2:
                    statusText.setText(String.valueOf(msg.obj));
                    break;

                // Stop: sent when a run was cancelled; only the progress area and the button state
                // are reset.
                case 3:
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);
                    setIdleState();
                    break;

                // Saved to gallery: the URI comes from the message built by the save thread in
                // onCreate, and a null URI shows nothing.
                case 66:
                    Uri uri = IntentUriHelper.getUriFromMessage(msg, StringDecryptor.decrypt("", ""));
                    if (uri != null) {
                        new XPopup.Builder(activity)
                                .isViewMode(true)
                                .dismissOnBackPressed(false)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .asCustom(new LookGifsicle_ViewDilaog(activity, uri))
                                .show();
                    }
                    break;

                // Unknown codes still return the screen to idle so the button is usable again.
                default:
                    progressLayout.setVisibility(View.GONE);
                    setIdleState();
                    break;
            }
        }
    }


    /**
     * Level 1 on the button background marks a running job; the start button's click handler and
     * onKeyDown read this level to offer a cancel dialog.
     */
    private void setBusyState() {
        startButton.getBackground().setLevel(1);
        startButton.setText(getResources().getString(R.string.cancelButton));

    }


    /**
     * Level 0 marks the idle state that lets the next click start a run.
     */
    private void setIdleState() {
        startButton.getBackground().setLevel(0);
        startButton.setText(getResources().getString(R.string.startButton));

    }


    /**
     * Returns the button to idle at once and, if gifsicle exists, sets stopped before closing it,
     * so the worker sees the flag whichever way its command ends.
     */
    private void stopProcessing() {
        // Reset UI elements
        setIdleState();
        if (gifsicle != null) {
            stopped = true;
            gifsicle.Closegifsicle();
        }
    }

    /**
     * Shared by the worker threads, the progress callback and the save thread as their only way
     * back to the UI.
     */
    public final MessageHandler messageHandler = new MessageHandler();


    /**
     * Shows hintView only to users without an active membership; it is called again from onRestart
     * so the hint follows a membership change made in another screen.
     */
    private void updateHintVisibility() {
        if (isPaid()) {
            if (hintView != null) {
                hintView.setVisibility(View.GONE);
            }
        } else {
            if (hintView != null) {
                hintView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Builds the toolbar, picker, save action, gifsicle instance and controls in that order,
     * clears the output folder, and finally loads a GIF passed in the launching intent, if there
     * is one.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gifsicle);


        activity = this;


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.gifsicle));
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, com.just.agentweb.R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giflymsicleActivity.this.finish();
            }
        });

        // Setup media picker helper
        mediaPicker = new MediaPicker(
                this,
                this,
                new MediaPicker.PickCallback() {
                    // Only picks whose media type matches the requested one are handled; the URIs
                    // are filtered to GIFs and only the first valid one is loaded.
                    @Override
                    public void onPicked(ArrayList<Uri> uris, String mediaType, boolean persistableUri) {
                        if (mediaType.equals(StringDecryptor.decrypt("", ""))) {
                            ArrayList<Uri> validatedUris = MediaFileUtils.filterGifUris(activity, uris);
                            if (validatedUris.size() > 0) {
                                loadSource(validatedUris.get(0));
                            }
                        }
                    }

                    @Override
                    public void onCancelled(String mediaType) {
                    }
                },
                true
        );


        hintView = findViewById(R.id.hint);
        updateHintVisibility();
        // Saving needs a finished result; non-members get a dialog that either closes or opens
        // another activity to unlock the feature, and members save on a background thread.
        findViewById(R.id.saveimagegallary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(resultPath.equals("")) {
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                }else {
                    if (!isPaid()) {
                        // 弹出只能分享的dilaog
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        final AlertDialog dialog = builder.create();

                        dialog.show();
                        dialog.setCancelable(true);
                        // gotoShare and unlockPro are looked up only after setContentView, because
                        // they belong to the layout set there.
                        dialog.setContentView(R.layout.dialog_only_share);      // 一定要在 show()之后

                        TextView gotoShare = (TextView) dialog.findViewById(R.id.gotoshare);
                        TextView unlockPro = (TextView) dialog.findViewById(R.id.unlockpro);
                        gotoShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        unlockPro.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, WechatActivity.class);
                                activity.startActivity(intent);

                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Saving runs off the main thread; the resulting public URI comes back as
                        // message 66, which opens the saved-file dialog.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Uri publicUri = MediaSaver.saveImageToPictures(activity, resultPath);
                                messageHandler.sendMessage(
                                        IntentUriHelper.createMessage(
                                                activity, 66, StringDecryptor.decrypt("", ""), publicUri, -1)
                                );

                            }
                        }).start();
                    }
                }
            }
        });


        sizeSeekBar = findViewById(R.id.size_seekbar);
        startButton = (Button) findViewById(R.id.buttonStart);



        // The progress callback receives a stage number, the progress bar maximum and a zero-based
        // position; it sets the bar directly and posts the stage text as message 2.
        gifsicle = new gifsicleZip(new gifsicleZip.gifsicleProgressInter() {
            @Override
            public void progress(int totalFrames, int mode, int currFrame) {
                // currFrame is zero-based, so 1 is added to reach the maximum on the last frame.
                progressBar.setMax(mode);
                progressBar.setProgress(currFrame + 1);

                String progressText;
                switch (totalFrames) {
                    case 0:
                        progressText = StringDecryptor.decrypt("", "");
                        break;
                    case 1:
                        progressText = StringDecryptor.decrypt("", "");
                        break;
                    case 2:
                        progressText = StringDecryptor.decrypt("", "");
                        break;
                    case 3:
                        progressText = StringDecryptor.decrypt("", "");
                        break;
                    default:
                        progressText = "";
                        break;
                }


                // With frame dropping, two command runs share one six-step count. A bar maximum
                // equal to the source frame count is taken as the first pass, whose stage 0 stays
                // step 1 and stage 3 becomes step 2; stages of the second pass move up by 2, so
                // stage 1 shows as step 4.
                if (frameDropping) {
                    // 【注意】整个过程是先进行抽帧，再从而进行压缩，所以进度条考虑两个gifsicle过程
                    if (mode == frameCount) {
                        // 也就是现在进行的是抽帧过程
                        if (totalFrames == 0) {
                            progressText = StringDecryptor.decrypt("", "");  // 在抽帧前一步初始化，后一步正式进行抽帧
                            totalFrames = 0;
                        }

                        if (totalFrames == 3) {
                            progressText = StringDecryptor.decrypt("", "");
                            totalFrames = 1;
                        }

                    } else {
                        // 也就是现在进行的是压缩过程
                        totalFrames += 2;
                    }
                }

                // The step count is 6 with frame dropping and 4 without, matching the stage
                // numbering above. For example, stage 2 of a plain run shows as step 3 of 4.
                String resultTextFormat = (totalFrames + 1) + StringDecryptor.decrypt("", "") + (frameDropping ? 6 : 4) + StringDecryptor.decrypt("", "") + progressText + StringDecryptor.decrypt("", "");


                Message msg = new Message();
                msg.what = 2;
                msg.obj = resultTextFormat;
                messageHandler.sendMessage(msg);
            }
        });

        setupProgressViews();

        setupPreviewViews();

        setupModeControl();

        setupDelaySeekBar();

        setupColorSeekBar();

        setupQualityControl();





        resetSettings();        // 在设置默认选中之后，再重置参数

        startButton.setText(getResources().getString(R.string.startButton));
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // outputWidth is 0 until a GIF has loaded, so this branch stops a run without a
                // source.
                if(outputWidth <= 0) {
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();

                }else {
                    // Level 0 starts a run; level 1 asks for confirmation before stopProcessing
                    // cancels the running job.
                    if (view.getBackground().getLevel() == 0) {
                        setBusyState();
                        statusText.setText(StringDecryptor.decrypt("", ""));
                        startCompression();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(activity.getString(R.string.gifsicleCancel));
                        builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                stopProcessing();
                            }
                        });
                        builder.create().show();
                    }
                }


            }
        });


        // Deletes the whole output folder in the background each time the activity is created, so
        // results and intermediate files from earlier sessions do not pile up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File filesFile = new File(StoragePaths.filesDir);
                    AppStorage.getInstance().deleteRecursively(filesFile);
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                } catch (Exception e) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + e.getMessage());
                }

            }
        }).start();


        // A GIF passed in the launching intent is loaded at once; without one, the screen waits
        // for the picker.
        Uri fileUri = IntentUriHelper.getIntentUri(this);

        if (fileUri != null) {
            loadSource(fileUri);
        } else {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }
    }

    /**
     * Pending messages are removed so that no handler case touches views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * The back key asks to cancel while a run is active and shows the exit dialog otherwise;
     * returning true keeps the default back action from running in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (startButton.getBackground().getLevel() == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.gifsicleCancel));
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        stopProcessing();
                    }
                });
                builder.create().show();

            } else {
                ExitDialogHelper.showExitDialog(this);
            }
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Full-width popup laid out from activity_gifsicle_notification; its nav_back view dismisses
     * it.
     */
    public class NotificationMsgPopup extends PositionPopupView {
        public NotificationMsgPopup(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.activity_gifsicle_notification;
        }

        /**
         * Width is the full screen width taken from DensityUtils.
         */
        @Override
        protected int getPopupWidth() {
            return DensityUtils.getScreenWidth(giflymsicleActivity.this.activity);
        }


        @Override
        protected void onCreate() {
            super.onCreate();
            findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationMsgPopup.this.dismiss();
                }
            });

        }
    }

    /**
     * Full-width popup laid out from activity_gifsicle_optimize_explain, opened from optimize_msg;
     * nav_back dismisses it.
     */
    public class OptimizeMsgPopup extends PositionPopupView {
        public OptimizeMsgPopup(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.activity_gifsicle_optimize_explain;
        }


        @Override
        protected int getPopupWidth() {
            return DensityUtils.getScreenWidth(giflymsicleActivity.this.activity);
        }


        @Override
        protected void onCreate() {
            super.onCreate();
            findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OptimizeMsgPopup.this.dismiss();
                }
            });

        }
    }

    /**
     * Refreshes the hint when the user comes back, since membership may have changed in another
     * activity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        updateHintVisibility();
    }


    /**
     * Any running compression is cancelled whenever the activity stops being visible, so the
     * worker then reports code 3 and removes its output.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        stopProcessing();
    }

}
