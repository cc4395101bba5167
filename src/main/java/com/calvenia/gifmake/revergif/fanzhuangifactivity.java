/*
 * Lets the user pick one GIF, previews it, asks for an output size in a dialog, then builds an
 * FFmpegKit command and runs it on a background thread. Picking goes through MediaPicker into
 * showPreview, which stores imageUri; the convert button reads imageUri and opens the size dialog,
 * whose OK button calls convertGif. The worker thread and the main thread share ffmpegKit,
 * cancelled, rangeEdited and progressPopup. Progress and the result come back as messages to
 * ResultHandler: what 0 opens the progress popup, 1 updates it, and 2 finishes the run.
 */
package com.calvenia.gifmake.revergif;

import android.app.AlertDialog;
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
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import codepig.ffmpegcldemo.FFmpegKit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.calvenia.gifmake.R;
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
import com.kyleduo.switchbutton.SwitchButton;
import com.lxj.xpopup.core.BasePopupView;

import app.util.AppStorage;
import app.util.Logger;

import app.strings.StringDecryptor;

import app.export.FfmpegRunner;
import app.export.GifConverter;
import app.export.StoragePaths;

import popup.DialogBuilder;

import com.lxj.xpopup.enums.PopupAnimation;

import ads.AdInitializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import pl.droidsonroids.gif.GifDrawable;

public class fanzhuangifactivity extends BaseActivity {
    /**
     * Set to this in initView so that anonymous listeners and the worker thread can reach the
     * activity.
     */
    fanzhuangifactivity activity;
    Toolbar toolbar;
    /**
     * A new instance is made for each conversion on the worker thread and cleared in ResultHandler
     * case 2; the back-key handler cancels a run only while it is non-null.
     */
    FFmpegKit ffmpegKit;
    BasePopupView popupView;
    DownloadProgressPopup progressPopup;
    /**
     * Reset to false by convertGif and set to true when the user confirms leaving during a run;
     * the worker reads it after the command returns to choose between saving and deleting the
     * output.
     */
    protected boolean cancelled = false;
    ImageView imageView = null;
    /**
     * Null until a GIF is chosen; while it is null the convert button only shows a toast.
     */
    private Uri imageUri;
    private MediaPicker mediaPicker;
    private final String pickerTag = StringDecryptor.decrypt("", "");
    /**
     * Passed to FFmpegKit, so the kit's progress messages and the worker's final message both
     * arrive here; built during field init, so it is bound to the main thread's looper.
     */
    public final ResultHandler resultHandler = new ResultHandler();

    /** 图片点击分发。 */
    private void onImageClick(int viewId) {
        // Only the preview image opens the picker, asking for a single item tagged with pickerTag
        // so the callback can tell this request apart.
        if (viewId == R.id.imageview) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, pickerTag);
        }
    }

    private void setupListeners() {
        View.OnClickListener listener = v -> onImageClick(v.getId());
        imageView = findViewById(R.id.imageview);
        imageView.setOnClickListener(listener);
        findViewById(R.id.btn_convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on every click so a size change from an earlier dialog does not affect
                // the next conversion.
                qualityEdited = false;
                rangeEdited = false;
                AdInitializer ad = new AdInitializer(activity);
                // When an ad is due, the click ends after showing it, and the user has to tap
                // convert again to reach the dialog.
                if (ad.shouldShowAd()) {
                    ad.showAd(activity);
                    return;
                }
                if (imageUri != null) {
                    // The layout is set on the window after show(), so every dialog_range view is
                    // looked up through window.findViewById.
                    AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_range);
                    // Fallbacks used when GifDrawable cannot read the source: 320x320 with 50
                    // frames.
                    int w = 320, h = 320, numImages = 50;
                    try {
                        GifDrawable drawable = new GifDrawable(activity.getContentResolver(), imageUri);
                        numImages = drawable.getNumberOfFrames();
                        w = drawable.getIntrinsicWidth();
                        h = drawable.getIntrinsicHeight();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Final copies are kept because w, h and numImages are reassigned above and
                    // cannot be captured by the anonymous listeners below.
                    int frameCount = numImages;
                    int width = w;
                    int height = h;
                    SegmentControl segmentControl = (SegmentControl) window.findViewById(R.id.segmenCt);
                    RangeSeekBar seekBar = (RangeSeekBar) window.findViewById(R.id.range);
                    // Reduces the source size to its simplest ratio by the larger and smaller
                    // side; for 480x270, gcd is 30, giving bw 16 and bh 9.
                    int g1 = gcd(w > h ? w : h, w > h ? h : w);
                    // gcd(320, 320) is 320, so min is always 1 and entry 1 is a square ratio.
                    int g2 = gcd(320, 320);
                    int bw = w / g1, bh = h / g1;
                    int min = 320 / g2;
                    String[] ratios = getResources().getStringArray(R.array.ratios);
                    String[] ratioValues = getResources().getStringArray(R.array.ratios_value);
                    // Two extra leading entries (the source ratio, then the square) come before
                    // the resource ratios; ratios and ratios_value must have the same length, or
                    // indexing i - 2 runs past one of them.
                    String[] ratioNames = new String[ratios.length + 2];
                    float[] scales = new float[ratioValues.length + 2];
                    for (int i = 0; i < ratioNames.length; i++) {
                        if (i == 0) {
                            ratioNames[i] = bw + StringDecryptor.decrypt("", "") + bh;
                            // A scale is height divided by width; a 480x270 source gives 0.5625.
                            scales[i] = h / (float) w;
                        } else if (i == 1) {
                            ratioNames[i] = min + StringDecryptor.decrypt("", "") + min;
                            scales[i] = (float) 320 / 320;
                        } else {
                            ratioNames[i] = ratios[i - 2];
                            // Each ratios_value entry must parse as a float, or Float.valueOf
                            // throws while the dialog is being built.
                            scales[i] = Float.valueOf(ratioValues[i - 2]);
                        }
                    }
                    // One-element arrays act as mutable holders shared by the listeners:
                    // screenSize holds the chosen width and height, and selected holds the chosen
                    // ratio index.
                    Integer[] screenSize = new Integer[]{w, h};
                    Integer[] selected = new Integer[]{0};

                    segmentControl.setText(ratioNames);
                    segmentControl.setSelectedIndex(0);
                    // The maximum width is 2.5 times the larger of w and 320, and the minimum is
                    // the smaller of w and 160; a 480-wide GIF gives 160 to 1200, and a 100-wide
                    // one gives 100 to 800.
                    int screenW = w > 320 ? w : 320;
                    int maxW = (int) (screenW * 2.5f);
                    int screenW2 = w > 320 ? 320 : w;
                    int minW = screenW2 > 160 ? 160 : screenW2;
                    seekBar.setRange(minW, maxW, 1.0f);
                    seekBar.setProgress(w);
                    seekBar.setIndicatorText(screenSize[0] + StringDecryptor.decrypt("", "") + screenSize[1]);
                    seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                        @Override
                        public void onRangeChanged(RangeSeekBar rangeSeekBar, float min_, float max, boolean b) {
                            // Only changes flagged by b update the size; height is the width times
                            // the selected scale, truncated, so 400 at 0.5625 gives 225.
                            if (b) {
                                Logger.logDebug(StringDecryptor.decrypt("", "") + min_);
                                screenSize[0] = (int) min_;
                                screenSize[1] = (int) (min_ * scales[selected[0]]);
                                seekBar.setIndicatorText(String.valueOf(screenSize[0]) + StringDecryptor.decrypt("", "") + String.valueOf(screenSize[1]));
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                        }

                        @Override
                        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                        }
                    });
                    segmentControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
                        @Override
                        public void onSegmentClick(int index) {
                            // Out-of-range indexes are only logged; the square entry resets the
                            // width to 320, and every other entry resets it to the source width
                            // before the height is recomputed.
                            if (index >= 0 && index < scales.length) {
                                selected[0] = index;
                                int wid = index == 1 ? 320 : width;
                                seekBar.setProgress(wid);
                                screenSize[0] = wid;
                                screenSize[1] = (int) (wid * scales[selected[0]]);
                                seekBar.setIndicatorText(String.valueOf(screenSize[0]) + StringDecryptor.decrypt("", "") + String.valueOf(screenSize[1]));
                            } else {
                                Logger.logDebug(StringDecryptor.decrypt("", "") + index);
                            }
                        }
                    });
                    window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The size panel stays hidden until the switch is turned on; turning it off
                    // only hides the panel, and OK still uses whatever screenSize holds.
                    LinearLayout rl_scsize = (LinearLayout) window.findViewById(R.id.rl_scsize);
                    rl_scsize.setVisibility(View.GONE);
                    SwitchButton switchButton = (SwitchButton) window.findViewById(R.id.sb_default);
                    switchButton.setChecked(false);
                    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                rl_scsize.setVisibility(View.VISIBLE);
                            } else {
                                rl_scsize.setVisibility(View.GONE);
                            }
                        }
                    });
                    window.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // rangeEdited becomes true only when the chosen size differs from the
                            // source, and convertGif reads it to decide which command to build.
                            if (screenSize[0] != width || screenSize[1] != height) {
                                rangeEdited = true;
                            }
                            // The frame count goes to the progress popup, and the shared
                            // screenSize array goes to the command builder.
                            convertGif(frameCount, screenSize);
                            dialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(activity, getString(R.string.convert_choose), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showPreview(Uri uri) {
        // ivAdd is hidden even for a null uri, but nothing is loaded into the preview in that
        // case.
        imageUri = uri;
        findViewById(R.id.ivAdd).setVisibility(View.INVISIBLE);
        if (imageUri != null) {
            // DATA disk caching keeps the original GIF bytes, so loading the preview again does
            // not re-read the content uri.
            Glide.with(activity).asDrawable()
                    .load(imageUri)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(R.mipmap.morentu)
                    .error(2131624001)
                    .into(imageView);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fanzhuangif);
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.reverse_gif));
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, com.just.agentweb.R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(2131231252);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Listeners are installed before mediaPicker exists; this is fine because the picker is
        // only used when the image is clicked.
        setupListeners();
        mediaPicker = new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override
            public void onPicked(ArrayList<Uri> uris, String mode, boolean takePhoto) {
                // Only results for the matching mode are handled; the selection is filtered to
                // GIFs and only the first is previewed, so a pick with no GIFs changes nothing.
                if (mode.equals(StringDecryptor.decrypt("", ""))) {
                    ArrayList<Uri> gifUris = MediaFileUtils.filterGifUris(activity, uris);
                    if (gifUris.size() > 0) {
                        showPreview(gifUris.get(0));
                    }
                }
            }

            @Override
            public void onCancelled(String mode) {
                // 取消选图：无需处理
            }
        }, true);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress popup that is still open so it does not outlive the activity's
        // window.
        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back is handled in priority order: confirm cancelling a running conversion, otherwise
        // close the result popup, otherwise show the exit dialog.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (progressPopup != null && progressPopup.isShowing()) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.exit_tip));
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                });
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancelled is set before outffmpeg so that, when the worker's command
                        // returns, it deletes the output instead of saving it.
                        if (ffmpegKit != null) {
                            cancelled = true;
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
            // Returning true consumes every back key, so the default back handling never runs from
            // here.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Written on the main thread by the dialog's OK button and read on the worker thread when the
     * command is built.
     */
    boolean rangeEdited = false;
    boolean qualityEdited = false;

    /**
     * Euclid's algorithm by recursion; b must be nonzero, or a % b throws. For example, gcd(480,
     * 270) goes through gcd(270, 210), gcd(210, 60) and gcd(60, 30), returning 30.
     */
    public static int gcd(int a, int b) {
        return a % b == 0 ? b : gcd(b, a % b);
    }

    private void convertGif(int framesNum, final Integer[] size) {
        cancelled = false;
        // Message 0 opens the progress popup; arg1 and arg2 both carry the frame count.
        Message m = new Message();
        m.what = 0;
        m.arg1 = framesNum;
        m.arg2 = framesNum;
        resultHandler.sendMessage(m);
        // The work runs off the main thread; the UI is touched only through resultHandler messages
        // or posts.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ParcelFileDescriptor descriptor = null;
                ParcelFileDescriptor copyDescriptor = null;
                ParcelFileDescriptor secondDescriptor = null;
                String gifInputPath = null;
                boolean isCopyGif = false;
                String descriptorPath = null;
                boolean isCopyDescriptor = false;
                String filterPath = null;
                long start;
                try {
                    ffmpegKit = null;
                    ffmpegKit = new FFmpegKit(resultHandler, 1);
                    // The output file name joins the current time in milliseconds plus one with
                    // StoragePaths.outputName, and its parent folders are created before FFmpeg
                    // writes to it.
                    String gifSavePath = StoragePaths.resolveGifFile(System.currentTimeMillis() + 1 + StoragePaths.outputName);
                    AppStorage.createParentDirs(gifSavePath);
                    start = System.currentTimeMillis() / 1000;
                    descriptor = activity.getContentResolver().openFileDescriptor(imageUri, StringDecryptor.decrypt("", ""));
                    // A duplicate of the descriptor is handed to resolveCopyablePath, which
                    // returns a path and a flag string; when the flag matches, the path is a
                    // temporary copy that the finally block must delete.
                    copyDescriptor = descriptor.dup();
                    String[] copy = MediaFileUtils.resolveCopyablePath(copyDescriptor.getFd(), activity, imageUri);
                    descriptorPath = copy[0];
                    isCopyDescriptor = copy[1].equals(StringDecryptor.decrypt("", ""));
                    StringBuffer command = new StringBuffer();
                    // A single command with the chosen size and the default color mode is built
                    // when the frame count is within the limit or the size was left unchanged;
                    // otherwise a second copy of the input is first processed by
                    // FfmpegRunner.runCommand, and the file it produces is added to the command.
                    if (GifConverter.isWithinLimit(framesNum) || !rangeEdited) {
                        command.append(StringDecryptor.decrypt("", ""));
                        command.append(StringDecryptor.decrypt("", "") + String.valueOf(size[0]) + StringDecryptor.decrypt("", "") + String.valueOf(size[1]) + StringDecryptor.decrypt("", "") + String.valueOf(size[0]) + StringDecryptor.decrypt("", "") + String.valueOf(size[1]) + StringDecryptor.decrypt("", "") + GifConverter.toArgument(GifConverter.ColorMode.DEFAULT) + " ");
                    } else {
                        secondDescriptor = descriptor.dup();
                        String[] copy1 = MediaFileUtils.resolveCopyablePath(secondDescriptor.getFd(), activity, imageUri);
                        gifInputPath = copy1[0];
                        isCopyGif = copy1[1].equals(StringDecryptor.decrypt("", ""));
                        filterPath = FfmpegRunner.runCommand(gifInputPath, (String) null, ffmpegKit);
                        command.append(StringDecryptor.decrypt("", ""));
                        command.append(filterPath + " ");
                        command.append(StringDecryptor.decrypt("", ""));
                        command.append(StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1] + StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1] + StringDecryptor.decrypt("", ""));
                    }
                    command.append(StringDecryptor.decrypt("", "")).append(StringDecryptor.decrypt("", "")).append(gifSavePath);
                    ArrayList<String> cmds = new ArrayList<>();
                    cmds.add(StringDecryptor.decrypt("", ""));
                    cmds.add(StringDecryptor.decrypt("", ""));
                    // The input path goes ahead of the command tokens, after the two fixed leading
                    // arguments.
                    cmds.add(descriptorPath);
                    // The command text is split on spaces, so each path placed in it reaches
                    // FFmpegKit as one argument only if it contains no space.
                    cmds.addAll(Arrays.asList(command.toString().split(" ")));
                    String[] cmdarr = cmds.toArray(new String[]{});
                    // When runthree returns exactly two values, they are logged as width and
                    // height; otherwise both are logged as -1.
                    int[] len = ffmpegKit.runthree(cmdarr);
                    int w = -1, h = -1;
                    if (len.length == 2) {
                        w = len[0];
                        h = len[1];
                    }
                    Logger.logDebug(StringDecryptor.decrypt("", "") + (System.currentTimeMillis() / 1000 - start) + StringDecryptor.decrypt("", "") + w + StringDecryptor.decrypt("", "") + h);
                    Uri gifUri;
                    // Checked after the command returns: a finished run is saved to Pictures
                    // through MediaSaver, while a cancelled run has its partial output deleted and
                    // reports a null uri.
                    if (!cancelled) {
                        gifUri = MediaSaver.saveImageToPictures(activity, gifSavePath);
                    } else {
                        File file = new File(gifSavePath);
                        if (file.exists()) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            AppStorage.getInstance().deleteRecursively(file);
                        } else {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                        }
                        gifUri = null;
                    }
                    // Message 2 carries the saved uri and the elapsed seconds; ResultHandler reads
                    // them back with IntentUriHelper.
                    resultHandler.sendMessage(IntentUriHelper.createMessage(activity, 2, imagelookactivity.defaultSuffix, gifUri, (int) (System.currentTimeMillis() / 1000 - start)));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure, no message 2 is sent; the popup is closed and an error toast
                    // is posted on the main thread, and ffmpegKit is left as it was.
                    resultHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressPopup != null) {
                                progressPopup.dismiss();
                            }
                            Toast.makeText(activity, activity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // The duplicated descriptors are closed before the original; temporary input
                    // copies are deleted only when flagged as copies, and the intermediate file is
                    // deleted whenever one was made.
                    if (copyDescriptor != null) {
                        try {
                            copyDescriptor.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (secondDescriptor != null) {
                        try {
                            secondDescriptor.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (descriptor != null) {
                        try {
                            descriptor.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (isCopyDescriptor && descriptorPath != null) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        AppStorage.getInstance().deleteRecursively(new File(descriptorPath));
                    }
                    if (isCopyGif && gifInputPath != null) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        AppStorage.getInstance().deleteRecursively(new File(gifInputPath));
                    }
                    if (filterPath != null) {
                        File filterFile = new File(filterPath);
                        AppStorage.getInstance().deleteRecursively(filterFile);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Runs on the main thread and applies the message codes that FFmpegKit and the worker send.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // Any popup left from an earlier run is replaced; the window is dimmed to 0.9
                    // alpha while it shows, and the dismiss listener restores it to 1.
                    if (progressPopup != null) {
                        progressPopup.dismiss();
                    }
                    progressPopup = new DownloadProgressPopup(activity, msg.arg2, msg.arg1);
                    progressPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 0.9f;
                    activity.getWindow().setAttributes(params);
                    progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                            params.alpha = 1f;
                            activity.getWindow().setAttributes(params);
                        }
                    });
                    break;
                case 1:
                    if (progressPopup != null) {
                        // With a popup maximum of 50, arg1 1 and arg2 20 call setProgress(20),
                        // while arg1 1 and arg2 50, or any arg1 other than 1, call
                        // setRetryProgress(arg1).
                        if (msg.arg1 != 1 || msg.arg2 >= progressPopup.getMaxProgress()) {
                            progressPopup.setRetryProgress(msg.arg1);
                        } else {
                            progressPopup.setProgress(msg.arg2);
                        }
                    }
                    break;
                case 2:
                    // Expects progressPopup to exist, since message 0 of the same run created it.
                    progressPopup.reset();
                    progressPopup.dismiss();
                    // After a cancel, only a tip is shown; otherwise a non-null uri gives a toast
                    // formatted with arg1 plus a result popup, kept in popupView so the back key
                    // can close it.
                    if (ffmpegKit != null && cancelled) {
                        Toast.makeText(activity, activity.getString(R.string.check_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        Uri gifUri = IntentUriHelper.getUriFromMessage(msg, imagelookactivity.defaultSuffix);
                        if (gifUri != null) {
                            Toast.makeText(activity, String.format(getResources().getString(R.string.ctgif_tip), msg.arg1), Toast.LENGTH_SHORT).show();
                            showGifimagePopupwin giipopwin = new showGifimagePopupwin(activity, gifUri, activity.findViewById(R.id.maincontact));
                            popupView = new DialogBuilder.PopupBuilder(activity).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .dismissOnTouchOutside(Boolean.FALSE).asCustom(giipopwin).show();
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Cleared so that the back key no longer offers to cancel a run that has
                    // finished.
                    ffmpegKit = null;
                    break;
            }
        }
    }
}
