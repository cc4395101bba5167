/*
 * Lets the user pick two GIFs, choose an output size, aspect ratio and frame rate in a dialog,
 * then runs FFmpegKit on a worker thread to combine them into one GIF that is saved to the
 * pictures collection. MediaPicker callbacks store the two picked Uris and show previews. The
 * start button reads both GIFs' frame counts, sizes and durations to seed the dialog controls, and
 * confirming it calls startMixing. Results come back through ProgressHandler: message 0 opens the
 * progress popup, 1 updates it, and 2 closes it and shows the result. The back-key dialog, the
 * worker thread and the handler share cancelRequested and ffmpegKit, so a cancelled run deletes
 * its output instead of saving it.
 */
package com.calvenia.gifmake.gifaddgif;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import codepig.ffmpegcldemo.FFmpegKit;

import com.bumptech.glide.Priority;
import com.calvenia.gifmake.activity.imagelookactivity;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.dialog.showGifimagePopupwin;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.just.agentweb.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.lxj.xpopup.core.BasePopupView;

import app.util.AppStorage;
import app.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.strings.StringDecryptor;

import ads.AdInitializer;

import popup.DialogBuilder;
import com.lxj.xpopup.enums.PopupAnimation;

import pl.droidsonroids.gif.GifDrawable;

import app.export.GifConverter;
import app.export.StoragePaths;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class addmushgifactivity extends BaseActivity {
    Toolbar toolbar;
    private Uri imageUri;
    private Uri audioUri;
    ImageView imageView = null;
    ImageView audioView = null;
    //控制进度条
    DownloadProgressPopup progressPopup;
    addmushgifactivity activity;
    FFmpegKit ffmpegKit;
    /**
     * Set to true only by the back-key confirmation and reset at the start of each startMixing
     * call. The worker reads it after runthree returns to choose between saving and deleting, and
     * the handler reads it to pick the toast.
     */
    protected boolean cancelRequested = false;
    BasePopupView popupView;
    /**
     * Recomputed on every start click. It is true only when the top-left pixel of both GIFs is 0,
     * which means fully transparent in ARGB. In the convert branch of startMixing it selects one
     * of two argument pieces.
     */
    boolean sameFormat = false;
    boolean resetFlag = false;
    private MediaPicker mediaPicker;
    /**
     * Passed to mediaPicker.showPicker when the first GIF slot is tapped; audioOutputDir plays the
     * same role for the second slot.
     */
    private final String imageOutputDir = StringDecryptor.decode("", "");
    private final String audioOutputDir = StringDecryptor.decode("", "");
    /**
     * Built during field initialisation, so the no-argument Handler binds to the looper of the
     * thread creating the activity, normally the main thread. That lets the worker thread post UI
     * updates through it.
     */
    public final ProgressHandler progressHandler = new ProgressHandler();

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below, including the ones in
        // setupClickListeners.
        this.setContentView(2131492915);
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(2131820962));
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(2131231252);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only wires listeners here. mediaPicker is first used inside a click, so creating it
        // afterwards still works.
        setupClickListeners();
        
        // 初始化MediaPicker
        mediaPicker = new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override
            public void onPicked(ArrayList<Uri> uris, String requestCode, boolean fromCamera) {
                // The request code decides which slot is filled: this branch sets imageUri, the
                // next sets audioUri. If filtering leaves an empty list, the slot keeps its
                // previous value.
                if (requestCode.equals(StringDecryptor.decode("", ""))) {
                    uris = MediaFileUtils.filterGifUris(activity, uris);
                    if (uris.size() > 0) {
                        setImageUri(uris.get(0));
                    }
                } else if (requestCode.equals(StringDecryptor.decode("", ""))) {
                    uris = MediaFileUtils.filterGifUris(activity, uris);
                    if (uris.size() > 0) {
                        setAudioUri(uris.get(0));
                    }
                }
            }
            @Override
            public void onCancelled(String requestCode) {
            }
        }, true);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, without the exit dialog that the KEYCODE_BACK branch of onKeyDown
        // shows.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress popup if a run is still showing it, so the popup window does not
        // outlive the activity's window.
        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back has three outcomes, checked in this order: confirm cancelling a running job, close
        // the result preview, or show the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressPopup != null && progressPopup.isShowing()) {
                // The negative button does nothing, so the job keeps running and the popup stays
                // open.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(2131820655));
                builder.setNegativeButton(StringDecryptor.decode("", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                builder.setPositiveButton(StringDecryptor.decode("", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (ffmpegKit != null) {
                                    // The flag is set before outffmpeg. When runthree returns on
                                    // the worker thread, the flag is already true and the partial
                                    // output gets deleted rather than saved.
                                    cancelRequested = true;
                                    ffmpegKit.outffmpeg();
                                }
                                if (progressPopup != null) {
                                    progressPopup.dismiss();
                                }
                            }
                        });
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
            } else if (popupView != null && popupView.isShow()) {
                popupView.dismiss();
            } else {
                ExitDialogHelper.showExitDialog(this);
            }
            // Returning true consumes back in every branch, so the superclass never sees it.
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    private void setupClickListeners() {
        // One listener serves both preview images; onPickClick tells them apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickClick(v.getId());
            }
        };
        
        imageView = findViewById(R.id.imageView);
        audioView = findViewById(R.id.audioImg);
        imageView.setOnClickListener(onClickListener);
        audioView.setOnClickListener(onClickListener);
        
        findViewById(R.id.item_start_make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared on each click so a value from an earlier pair of GIFs cannot leak into
                // this run.
                sameFormat = false;
                resetFlag = false;
                AdInitializer adInitializer = new AdInitializer(activity);
                // When an ad is shown, the size dialog is not opened on this click.
                if (adInitializer.shouldShowAd()) {
                    adInitializer.showAd(activity);
                } else {
                    // Integer array so the anonymous listeners below can rewrite the chosen width
                    // [0] and height [1].
                    final Integer[] videosize = {0, 0};
                    if (imageUri != null && audioUri != null) {
                        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                        dialog.show();
                        Window window = dialog.getWindow();
                        window.setContentView(2131492916);
                        // Fallback values used when decoding either GIF throws IOException.
                        int frames1 = 50;
                        int frames2 = 50;
                        int width1 = 320;
                        int height = 320;
                        int width2 = 320;
                        int height2 = 320;
                        float rate = (float) 10.0;
                        ContentResolver contentResolver1 = activity.getContentResolver();
                        try {
                            final GifDrawable gifsssPath1 = new GifDrawable(contentResolver1, imageUri);
                            GifDrawable gifssPath1 = new GifDrawable(activity.getContentResolver(), audioUri);
                            frames1 = gifsssPath1.getNumberOfFrames();
                            frames2 = gifssPath1.getNumberOfFrames();
                            width1 = gifsssPath1.getIntrinsicWidth();
                            width2 = gifssPath1.getIntrinsicWidth();
                            height = gifsssPath1.getIntrinsicHeight();
                            height2 = gifssPath1.getIntrinsicHeight();
                            // Frames per second from frame count and duration in milliseconds. For
                            // example, 20 frames over 2000 ms gives 20 / 2.0 = 10 fps. Only the
                            // first GIF sets the rate.
                            rate = ((float) frames1) / (((float) gifsssPath1.getDuration()) / 1000);
                            Logger.logDebug(StringDecryptor.decode("", "") + rate);
                            // The pixel test only runs when both GIFs report positive dimensions.
                            if (width1 > 0 && height > 0 && width2 > 0 && height2 > 0) {
                                sameFormat = gifsssPath1.getPixel(0, 0) == 0 && gifssPath1.getPixel(0, 0) == 0;
                                Logger.logDebug(StringDecryptor.decode("", "") + sameFormat);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The combined frame count is passed to startMixing as its duration. It
                        // becomes the progress maximum and feeds the convert-limit check.
                        final int totalFrames = frames1 + frames2;

                        SegmentControl segmentControl = window.findViewById(R.id.DimensionsegmentControl);
                        RangeSeekBar rangeSeekBar = window.findViewById(R.id.sizeseekbar);
                        // Reduces the first GIF's width and height to its ratio label. For
                        // 480x270, gcd is 30, so the label shows 16 and 9.
                        int gcdBig = gcd((width1 > height) ? width1 : height, (width1 > height) ? height : width1);
                        int gcdSmall = gcd((width2 > height2) ? width2 : height2, (width2 > height2) ? height2 : width2);
                        String[] selectSize = activity.getResources().getStringArray(2130903046);
                        String[] selectSizeRate = activity.getResources().getStringArray(2130903047);
                        // The first two segments are the two GIFs' own ratios, and preset labels
                        // from the string arrays follow. The numeric array stays index-aligned
                        // with the labels.
                        String[] segmentStrText = new String[selectSize.length + 2];
                        // Each entry is height divided by width, so multiplying a chosen width by
                        // it gives the height.
                        final float[] selectSizeRateNumber = new float[selectSizeRate.length + 2];
                        // The slider maximum is 2.5 times the wider GIF. Widths 320 and 400 give
                        // 1000.
                        int maxsize = (int) (2.5 * ((width1 > width2) ? width1 : width2));
                        // The slider minimum is the narrower GIF's width, capped at 160. Widths
                        // 320 and 400 give 160; widths 100 and 400 give 100.
                        int minisize = (int) (((width1 > width2) ? width2 : width1) > 160 ? 160 : (width1 > width2) ? width2 : width1);
                        for (int j = 0; j < segmentStrText.length; j++) {
                            if (j == 0) {
                                segmentStrText[j] = width1 / gcdBig + StringDecryptor.decode("", "") + height / gcdBig;
                                selectSizeRateNumber[j] = (float) height / width1;
                            } else if (j == 1) {
                                segmentStrText[j] = width2 / gcdSmall + StringDecryptor.decode("", "") + height2 / gcdSmall;
                                selectSizeRateNumber[j] = (float) height2 / width2;
                            } else {
                                segmentStrText[j] = selectSize[j - 2];
                                selectSizeRateNumber[j] = Float.valueOf(selectSizeRate[j - 2]);
                            }
                        }
                        segmentControl.setText(segmentStrText);
                        // A single-element array holds the selected segment index so both
                        // listeners can read and change it.
                        int[] id1 = new int[1];
                        id1[0] = 0;//默认选择第一项
                        segmentControl.setSelectedIndex(0);
                        // Starts at the first GIF's own size, matching segment 0.
                        videosize[0] = width1;
                        videosize[1] = height;
                        rangeSeekBar.setRange(minisize, maxsize, 1f);//设置范围
                        rangeSeekBar.setProgress(videosize[0]);
                        rangeSeekBar.setIndicatorText(String.valueOf(videosize[0] + StringDecryptor.decode("", "") + videosize[1]));
                        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                            @Override
                            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                                if (isFromUser) {
                                    Logger.logDebug(StringDecryptor.decode("", "") + leftValue);
                                    videosize[0] = (int) leftValue;
                                    // The height follows the slider under the selected ratio. At
                                    // 400 with ratio 0.75, videosize becomes 400 by 300.
                                    videosize[1] = (int) (leftValue * selectSizeRateNumber[id1[0]]);
                                    rangeSeekBar.setIndicatorText(String.valueOf(videosize[0] + StringDecryptor.decode("", "") + videosize[1]));
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                            }

                            @Override
                            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                            }
                        });
                        final int finalWidth1 = width1;
                        final int finalWidth2 = width2;
                        segmentControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
                            @Override
                            public void onSegmentClick(int index) {
                                // Indices outside the ratio array are only logged and leave the
                                // size unchanged.
                                if (index >= 0 && index < selectSizeRateNumber.length) {
                                    id1[0] = index;
                                    // 第二项使用第二个GIF的宽度，其余使用第一个GIF的宽度
                                    int progressWidth = finalWidth1;
                                    // Segment 1 describes the second GIF, so it starts from that
                                    // GIF's width; every other segment starts from the first GIF's
                                    // width.
                                    if (index == 1) {
                                        progressWidth = finalWidth2;
                                    }
                                    rangeSeekBar.setProgress(progressWidth);
                                    videosize[0] = progressWidth;
                                    videosize[1] = (int) (progressWidth * selectSizeRateNumber[id1[0]]);
                                    rangeSeekBar.setIndicatorText(String.valueOf(videosize[0] + StringDecryptor.decode("", "") + videosize[1]));
                                } else {
                                    Logger.logDebug(StringDecryptor.decode("", "") + index);
                                }
                            }
                        });

                        final TextView rateTextView = window.findViewById(R.id.rate_value_show);
                        SeekBar seekBar = window.findViewById(R.id.rate_seekbar);
                        // Frame rate is limited to 0..30 on the bar. The TextView tag carries the
                        // integer the OK button reads.
                        seekBar.setMax(30);
                        // Rates above 30 are clamped to 30. Lower rates are truncated, so 12.7
                        // becomes 12.
                        if (rate > 30) {
                            seekBar.setProgress(30);
                            rateTextView.setText(StringDecryptor.decode("", "") + activity.getString(2131821291));
                            rateTextView.setTag(30);
                        } else {
                            seekBar.setProgress((int) rate);
                            rateTextView.setText((int) rate + " " + activity.getString(2131821291));
                            rateTextView.setTag((int) rate);
                        }

                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Progress 0 is shown and stored as 1 after the user moves the
                                // bar, so that path cannot store a zero rate.
                                int temp = progress;
                                if (temp == 0) {
                                    temp = 1;
                                }
                                rateTextView.setText(temp + " " + activity.getString(2131821291));
                                rateTextView.setTag(temp);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        window.findViewById(R.id.cancel_start_make).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        final LinearLayout maxWLayout = window.findViewById(R.id.maxwidth_layout);
                        // The max-size section starts hidden. The switch only toggles its
                        // visibility, and nothing in this code reads a value from it.
                        maxWLayout.setVisibility(View.GONE);
                        SwitchButton switchButton = window.findViewById(R.id.switch_set_WHmax);
                        switchButton.setChecked(false);
                        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    maxWLayout.setVisibility(View.VISIBLE);
                                } else {
                                    maxWLayout.setVisibility(View.GONE);
                                }
                            }
                        });

                        window.findViewById(R.id.ok_start_make).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag is an Object, so it goes through toString before
                                // parsing. It always holds the last value written by the rate
                                // logic above.
                                final int frameRate = Integer.valueOf(rateTextView.getTag().toString());
                                startMixing(totalFrames, videosize, frameRate);
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Shown when either GIF slot is still empty.
                        Toast.makeText(activity, getString(2131820809), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void setImageUri(Uri uri) {
        imageUri = uri;
        // Hides the hint text over the first slot. Glide then loads the pick with its source data
        // cached on disk, and shows fixed placeholder and error drawables.
        findViewById(R.id.imageViewtext).setVisibility(View.INVISIBLE);
        if (imageUri != null) {
            com.bumptech.glide.Glide.with(activity)
                    .asDrawable()
                    .load(imageUri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(2131624033)
                    .error(2131624001)
                    .into(imageView);
        }
    }

    private void setAudioUri(Uri uri) {
        audioUri = uri;
        // Same steps as setImageUri, for the second slot and its preview view.
        findViewById(R.id.audiotext).setVisibility(View.INVISIBLE);
        if (audioUri != null) {
            com.bumptech.glide.Glide.with(activity)
                    .asDrawable()
                    .load(audioUri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(2131624033)
                    .error(2131624001)
                    .into(audioView);
        }
    }

    /**
     * Euclid's algorithm by remainders. For gcd(480, 270), the remainders run 210, 60, 30, 0, so
     * it returns 30. b must be nonzero, because % by zero throws ArithmeticException.
     */
    public static int gcd(int a, int b) {
        int min;
        while ((min = a % b) != 0) {
            a = b;
            b = min;
        }
        return b;
    }

    private void onPickClick(int id) {
        // Each slot opens the picker with a limit of one item and its own output directory. Ids
        // other than these two are ignored.
        switch (id) {
            case R.id.imageView:
                Logger.logDebug(StringDecryptor.decode("", ""));
                mediaPicker.showPicker(
                        activity, 
                        StringDecryptor.decode("", ""), 
                        1, 
                        imageOutputDir
                );
                break;
            case R.id.audioImg:
                Logger.logDebug(StringDecryptor.decode("", ""));
                mediaPicker.showPicker(
                        activity, 
                        StringDecryptor.decode("", ""), 
                        1, 
                        audioOutputDir
                );
                break;
        }
    }


    /**
     * duration here is the total frame count from the dialog. videosize supplies the output width
     * and height, and frameRate is the fps taken from the seek bar.
     */
    private void startMixing(int duration, final Integer[] videosize, float frameRate) {
        cancelRequested = false;
        // Message 0 opens the progress popup, with arg1 and arg2 both set to the frame total. It
        // is queued, so the popup appears after this method returns.
        Message msg1 = new Message();
        msg1.what = 0;
        msg1.arg1 = duration;
        msg1.arg2 = duration;
        progressHandler.sendMessage(msg1);

        // The addition happens before string concatenation. A clock reading of 5000 gives a name
        // starting with 5001, followed by outputName.
        String outpath = StoragePaths.resolveGifFile(System.currentTimeMillis() + 1 + StoragePaths.outputName);
        // The output's parent folders must exist before FFmpeg writes there.
        AppStorage.createParentDirs(outpath);
        
        // Start time in whole seconds. It is used for the elapsed time in the log and in the
        // completion message.
        final long oldsecs = System.currentTimeMillis() / 1000;
        Logger.logDebug(StringDecryptor.decode("", "") + duration);
        // Chooses between two argument layouts based on the frame total minus 10. Only the first
        // layout uses sameFormat.
        boolean needConvertGif = GifConverter.isWithinLimit(duration - 10);
        // The arguments are built as one space-separated string and later split on single spaces,
        // so every piece, including outpath, must be free of spaces to stay one argument.
        StringBuffer vol = new StringBuffer();
        vol.append(StringDecryptor.decode("", ""));
        if (needConvertGif) {
            // The chosen width and height are inserted four times in this layout.
            vol.append(StringDecryptor.decode("", "") + videosize[0] + StringDecryptor.decode("", "") + videosize[1] + StringDecryptor.decode("", "") + videosize[0] + StringDecryptor.decode("", "") + videosize[1] + StringDecryptor.decode("", "") + videosize[0] + StringDecryptor.decode("", "") + videosize[1] + StringDecryptor.decode("", "") + videosize[0] + StringDecryptor.decode("", "") + videosize[1] + StringDecryptor.decode("", "") + (sameFormat ? StringDecryptor.decode("", "") : StringDecryptor.decode("", "")) + StringDecryptor.decode("", ""));
            vol.append(StringDecryptor.decode("", ""));
            vol.append(StringDecryptor.decode("", ""));
        } else {
            vol.append(StringDecryptor.decode("", "") + videosize[0] + StringDecryptor.decode("", "") + videosize[1] + StringDecryptor.decode("", "") + videosize[0] + StringDecryptor.decode("", "") + videosize[1] + StringDecryptor.decode("", "") + videosize[0] + StringDecryptor.decode("", "") + videosize[1] + StringDecryptor.decode("", "") + videosize[0] + StringDecryptor.decode("", "") + videosize[1] + StringDecryptor.decode("", ""));
            vol.append(StringDecryptor.decode("", ""));
        }
        vol.append(StringDecryptor.decode("", ""));
        vol.append(StringDecryptor.decode("", ""));
        vol.append(StringDecryptor.decode("", ""));
        // frameRate is a float, so it is appended in float form, for example 10.0.
        vol.append(frameRate + " ");
        vol.append(outpath);
        final String vol1 = vol.toString();
        // FFmpeg runs off the main thread. It reports to the UI only through progressHandler.
        Thread s = (new Thread(new Runnable() {
            @Override
            public void run() {
                ParcelFileDescriptor pfd1 = null, pfd2 = null;
                String srimgvideoPath1 = null, srimgvideoPath2 = null;
                boolean delpatch1 = false, delpatch2 = false;
                ContentResolver contentResolver1 = activity.getContentResolver();
                try {
                    // The first GIF is opened as a descriptor so MediaFileUtils can resolve a path
                    // from it.
                    pfd1 = contentResolver1.openFileDescriptor(imageUri, StringDecryptor.decode("", ""));
                    int fd1 = pfd1.getFd();
                    // resolveCopyablePath returns the path and a marker. When the marker matches,
                    // the path is a temporary copy that the finally block deletes.
                    String[] v1 = MediaFileUtils.resolveCopyablePath(fd1, activity, imageUri);
                    srimgvideoPath1 = v1[0];
                    delpatch1 = v1[1].equals(StringDecryptor.decode("", ""));

                    pfd2 = contentResolver1.openFileDescriptor(audioUri, StringDecryptor.decode("", ""));
                    int fd2 = pfd2.getFd();
                    String[] v2 = MediaFileUtils.resolveCopyablePath(fd2, activity, audioUri);
                    srimgvideoPath2 = v2[0];
                    delpatch2 = v2[1].equals(StringDecryptor.decode("", ""));

                    // The argument order is fixed: two leading tokens, the first GIF's path, a
                    // separator token, the second GIF's path, then the tokens split from vol1.
                    List<String> l = new ArrayList<>();
                    l.add(StringDecryptor.decode("", ""));
                    l.add(StringDecryptor.decode("", ""));
                    l.add(srimgvideoPath1);
                    l.add(StringDecryptor.decode("", ""));
                    l.add(srimgvideoPath2);
                    l.addAll(Arrays.asList(vol1.split(" ")));
                    String[] vols = l.toArray(new String[0]);

                    // This field is also read on the main thread, by the cancel dialog and the
                    // handler. A new instance per run receives progressHandler.
                    ffmpegKit = null;
                    ffmpegKit = new FFmpegKit(progressHandler, 1);
                    // runthree blocks until FFmpeg finishes or is stopped. A two-element result
                    // holds the output width and height; any other length leaves both at -1.
                    int[] wh = ffmpegKit.runthree(vols);
                    int width = -1, hight = -1;
                    if (wh.length == 2) {
                        width = wh[0];
                        hight = wh[1];
                    }
                    Logger.logDebug(StringDecryptor.decode("", "") + (System.currentTimeMillis() / 1000 - oldsecs) + StringDecryptor.decode("", "") + width + StringDecryptor.decode("", "") + hight);

                    Uri uri = null;
                    // A completed run is saved to Pictures. A cancelled run has any partial output
                    // file deleted, and uri stays null.
                    if (!cancelRequested) {
                        uri = MediaSaver.saveImageToPictures(activity, outpath);
                    } else {
                        File outputGif = new File(outpath);
                        if (outputGif.exists()) {
                            Logger.logDebug(StringDecryptor.decode("", ""));
                            AppStorage.getInstance()
                                    .deleteRecursively(outputGif);
                        } else {
                            Logger.logDebug(StringDecryptor.decode("", ""));
                        }
                    }
                    // Message 2 tells the handler the run is over. It carries the saved uri (null
                    // when cancelled) and the elapsed seconds.
                    progressHandler.sendMessage(IntentUriHelper.createMessage(activity, 2, imagelookactivity.defaultSuffix, uri, (int) (System.currentTimeMillis() / 1000 - oldsecs)));

                } catch (FileNotFoundException e) {
                    // When a descriptor cannot be opened, this branch only logs, and no message 2
                    // is sent.
                    Logger.logDebug(StringDecryptor.decode("", ""));
                } finally {
                    // Each descriptor is closed in its own try, so a failure closing one does not
                    // skip the other.
                    try {
                        if (pfd1 != null) {
                            pfd1.close();
                        }
                    } catch (IOException e) { e.printStackTrace(); }
                    try {
                        if (pfd2 != null) {
                            pfd2.close();
                        }
                    } catch (IOException e) { e.printStackTrace(); }
                    // Temporary copies are removed whether the run succeeded, was cancelled or
                    // failed to open a file.
                    if (delpatch1 && srimgvideoPath1 != null) {
                        Logger.logDebug(StringDecryptor.decode("", ""));
                        AppStorage.getInstance()
                                .deleteRecursively(new File(srimgvideoPath1));
                    }
                    if (delpatch2 && srimgvideoPath2 != null) {
                        Logger.logDebug(StringDecryptor.decode("", ""));
                        AppStorage.getInstance()
                                .deleteRecursively(new File(srimgvideoPath2));
                    }
                }
            }
        }));
        s.start();
    }

    /**
     * Runs on the looper bound at construction. It owns the lifecycle of progressPopup and the
     * result popupView.
     */
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Any earlier popup is dismissed first, so at most one progress popup is
                    // showing. Note the constructor takes arg2 before arg1.
                    if (progressPopup != null)
                        progressPopup.dismiss();
                    progressPopup = new DownloadProgressPopup(activity, msg.arg2, msg.arg1);
                    progressPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                    // The activity window is dimmed to 90% opacity while the popup shows; the
                    // dismiss listener restores full opacity.
                    layoutParams.alpha = 0.90f;
                    activity.getWindow().setAttributes(layoutParams);//设置窗口透明度
                    progressPopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
                            wl.alpha = 1f;//设置透明度
                            activity.getWindow().setAttributes(wl);//恢复窗口alpha设置
                        }
                    });
                    break;
                case 1:
                    if (progressPopup != null) {
                        // Message 1 with arg1 equal to 1 moves progress to arg2 while arg2 is
                        // below the maximum. Every other message 1 goes to setRetryProgress with
                        // arg1.
                        if (msg.arg1 == 1 && msg.arg2 < progressPopup.getMaxProgress()) {
                            progressPopup.setProgress(msg.arg2);
                        } else {
                            progressPopup.setRetryProgress(msg.arg1);
                        }
                    }
                    break;
                case 2: 
                    progressPopup.reset();
                    progressPopup.dismiss();
                    // A cancelled run shows only the cancel toast. Otherwise arg1 is formatted
                    // into the done message and the saved GIF is previewed.
                    if (ffmpegKit != null && cancelRequested) {
                        Toast.makeText(activity, activity.getString(2131820629), Toast.LENGTH_SHORT).show();
                    } else {
                        String str = String.format(getResources().getString(2131820814), msg.arg1);
                        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                        Uri uri = IntentUriHelper.getUriFromMessage(msg, imagelookactivity.defaultSuffix);
                        if (uri != null) {
                            showGifimagePopupwin showG_Popupwin = new showGifimagePopupwin(activity, uri, activity.findViewById(R.id.videoEditView));
                            // The preview is kept in popupView so the back key can close it.
                            // Touches outside do not dismiss it.
                            popupView = new DialogBuilder.PopupBuilder(activity)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(showG_Popupwin)
                                    .show();
                        }
                    }
                    // Cleared after the cancel check above, so a finished run's instance is not
                    // kept for the next one.
                    ffmpegKit = null;
                    break;
            }
        }

    }
}
