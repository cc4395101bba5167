/*
 * Runs a GIF background-removal screen: it loads the GIF named by the launching intent, plays it
 * under a MaskView where the user paints or picks regions, and collects up to five sampled
 * colours, each with its own tolerance. Pressing apply optionally writes the mask to a PNG, then
 * processGif starts a worker thread. That thread turns the mask bounds and colour list into one
 * filter string through buildCommand and hands the argument array to FFmpegKit. The worker reports
 * to UiMessageHandler with what 0 to open the progress popup and what 2 to finish. The handler
 * also handles what 1 for progress updates. The fields run and isCancelPressed are shared between
 * the worker, the handler and the back-press cancel dialog.
 */
package com.calvenia.gifmake.gifsicle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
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

import com.calvenia.gifmake.activity.imagelookactivity;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.gifsicle.koutu.MaskView;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.just.agentweb.R;

import app.config.PermissionUtils;
import com.calvenia.gifmake.wxapi.ConfigStore;
import app.export.StoragePaths;
import app.imagecompress.ImageCompressor;
import app.imagecompress.ResultCallback;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

import graphics.bounds.BitmapBounds;

import popup.DialogBuilder;

import com.lxj.xpopup.enums.PopupAnimation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * GIF 去背景处理活动，支持蒙版编辑与多色擦除。
 */
public class gifclearbgActicityNew extends AppCompatActivity {

    // --- 常量和UI ---
    private static final int COLOR_PRIMARY_DEFAULT = Color.parseColor(StringDecryptor.decode("", ""));
    /**
     * Both theme colours are parsed once when the class loads, so the string passed to parseColor
     * must be a colour parseColor accepts, or class initialisation fails.
     */
    private static final int COLOR_PRIMARY_DARK = Color.parseColor(StringDecryptor.decode("", ""));
    private static final int COLOR_RED = Color.RED;
    /**
     * Radio button id of the default edit mode; onCreate uses it for the tool visibility and mode
     * starts from it.
     */
    private static final int ID_MODE_REMOVE = R.id.mode_remove;
    /**
     * Radio button id of the result view. onModeChanged shows the result panel for it instead of
     * storing it in mode, so it never reaches applyMode from there.
     */
    private static final int ID_MODE_RESULT = R.id.mode_result;

    // --- 核心变量 ---
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // --- UI 组件 ---
    private MaskView maskView;
    /**
     * Shows the decoded GIF frames. pickColorAt draws this view into a bitmap the size of
     * maskView, so colour sampling assumes both views share size and origin.
     */
    private GifImageView gifView;
    private SeekBar seekBar;
    private FrameLayout container;
    private TextView hintText;
    private TextView tvColor;
    private LinearLayout colorSelector;
    private RadioGroup modeGroup;
    private View panelEdit;
    private View panelResult;
    private Button btnPlay;

    // --- 进度/状态 ---
    public final UiMessageHandler uiHandler = new UiMessageHandler();
    /**
     * Created fresh for every run by message what 0 and dismissed by what 2, by the error path in
     * processGif, or by the back-press cancel dialog.
     */
    DownloadProgressPopup downloadProgressPopup;
    AppCompatActivity myactivity;
    /**
     * Colours picked for erasing, in pick order. pickColorAt keeps at most five entries and no two
     * with the same ARGB value, and buildCommand uses the list index as each colour's number.
     */
    private List<ColorSwatch> colors = new ArrayList<>();
    /**
     * Last edit mode chosen; showEdit re-checks it so that leaving the result panel returns to the
     * same tool.
     */
    private int mode = ID_MODE_REMOVE;
    private GifDrawable gifDrawable;
    /**
     * Set on the main thread when the user confirms cancel, cleared at the start of each worker
     * run. It is read after runthree returns to delete the partial output, and again in message
     * what 2 to pick the cancel toast.
     */
    protected boolean isCancelPressed = false;
    Uri imageUri;
    /**
     * FFmpegKit instance of the run in progress. The worker assigns it, the back-press dialog
     * calls outffmpeg on it to stop the run, and message what 2 sets it back to null.
     */
    FFmpegKit run;

    /**
     * Built at the end of onCreate; pickImage relies on it, which is safe only because that is
     * reached from a button click after onCreate.
     */
    private MediaPicker mediaPicker;
    /**
     * Tag handed to the picker so results of this request can be told apart in onPicked.
     */
    private final String TAG_SAVE = StringDecryptor.decode("", "");

    /**
     * Set by showEdit while it re-checks the mode radio button, so that onModeChanged ignores the
     * check event that call fires; cleared 200 ms later.
     */
    private boolean isResetting = false;

    /**
     * Help icon, visible only while the membership check in isVip fails; refreshed in initVIP and
     * onRestart.
     */
    ImageView vip;

    // ====================================================================================
    // --- 进度条弹窗管理与Handler ---
    // ====================================================================================

    @Override
    public void onBackPressed() {
        // Back press is handled in priority order. First, an open result panel is discarded and
        // the edit panel returns. Second, a showing progress popup asks whether to cancel the run.
        // Otherwise a dialog asks before finishing the activity.
        if (panelResult.getVisibility() == View.VISIBLE) {
            maskView.discardResult();
            showEdit();
        } else if (downloadProgressPopup != null && downloadProgressPopup.isShowing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(myactivity);
            builder.setMessage(myactivity.getString(R.string.failed_cancel_process));
            // The negative button's listener is empty, so it just closes the dialog and the run
            // continues.
            builder.setNegativeButton(StringDecryptor.decode("", ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(StringDecryptor.decode("", ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (run != null) {
                        // The flag is set before outffmpeg so that the worker, once runthree
                        // returns, already sees the cancel and deletes the partial output file.
                        isCancelPressed = true;
                        run.outffmpeg();
                    }
                    if (downloadProgressPopup != null) {
                        downloadProgressPopup.dismiss();
                    }
                }
            });
            builder.create().show();

        } else {
            // Exit confirmation. Only the positive button finishes the activity, through
            // exitActivity; the negative button has a null listener and only closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(StringDecryptor.decode("", ""))
                    .setMessage(StringDecryptor.decode("", ""))
                    .setPositiveButton(StringDecryptor.decode("", ""), (dialog, which) -> exitActivity(dialog, which))
                    .setNegativeButton(StringDecryptor.decode("", ""), null)
                    .show();

        }
    }

    // 【核心保存函数】统一调用一次 processGif
    private void saveBitmap(Boolean isOptqiyong) {

        // The mask file name carries the current millisecond time, so repeated applies do not
        // overwrite each other's masks.
        String tempGifPath = StoragePaths.filesDir + File.separator + StringDecryptor.decode("", "") + System.currentTimeMillis() + StoragePaths.gifTempName;
        // 获取 Mask
        Bitmap maskBitmap = isOptqiyong
                ? maskView.createOptimizedMask(gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight())
                : maskView.createMask(gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight(), false);

        // The parent folder is created first because FileOutputStream fails with an IOException
        // when the folder does not exist.
        AppStorage.createParentDirs(tempGifPath);

        // 将 Mask 保存为 PNG 后交给 processGif
        try (FileOutputStream out = new FileOutputStream(tempGifPath)) {
            // PNG is lossless, so the quality value 100 has no effect; the format keeps the exact
            // mask pixels and alpha.
            maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // processGif is called inside the try block, so a failure while writing the mask skips
            // processing and shows only the toast.
            processGif(tempGifPath); // 执行耗时转换，并在完成后回调

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, StringDecryptor.decode("", ""), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isResetting is raised before modeGroup.check because check fires onModeChanged. Without the
     * guard that listener would run again and could reopen the result panel. A plain Handler
     * created here binds to the main looper, and it clears the guard after 200 ms.
     */
    private void showEdit() {
        isResetting = true;
        panelResult.setVisibility(View.GONE);
        panelEdit.setVisibility(View.VISIBLE);
        modeGroup.check(mode);
        applyMode(mode);
        updateToolVisibility(mode);
        new Handler().postDelayed(this::resetResetting, 200);
    }

    /**
     * Asks for a single item (count 1) under TAG_SAVE; the chosen image comes back in the onPicked
     * callback set up in onCreate.
     */
    private void pickImage() {
        mediaPicker.showPicker(myactivity, StringDecryptor.decode("", ""), 1, TAG_SAVE);
    }
    // ====================================================================================
    // --- FFmpeg 核心执行 (耗时操作入口) ---
    // ====================================================================================

    /**
     * 【核心函数】将 Mask 叠加到 GIF 上 (耗时操作)
     * @param tempGifPath Mask PNG 的本地路径
     */
    private void processGif(String tempGifPath) {
        // With no source URI, processGif stops before any thread, popup or output file is created.
        if (imageUri == null || imageUri.equals("")) {
            Toast.makeText(myactivity, getString(R.string.clean_data_wrong), Toast.LENGTH_SHORT).show();
            return;
        }

        // 确定最终保存的 GIF 明确路径 (在主线程中生成)
        final String finalSavePath = StoragePaths.filesDir + File.separator + StringDecryptor.decode("", "") + System.currentTimeMillis() + StoragePaths.outputName;

        // 确保保存文件的父目录存在
        AppStorage.createParentDirs(finalSavePath);

        // 启动新线程执行重活 (切换到子线程)
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // These locals live outside the try so the finally block can close the descriptor
                // and delete a temporary copy even when processing fails midway.
                ParcelFileDescriptor pfd = null;
                int result = -1;
                int logResult = -1;
                String tmpFilePath = null;
                boolean isdelete = false;

                // Start time in whole seconds; the elapsed value t3 - t2 is sent in message what 2
                // and shown in the success toast.
                long t2 = (System.currentTimeMillis() / 1000);
                // 重新初始化停止标志
                isCancelPressed = false;

                try {
                    // ------------------------------------------------------------------
                    // 【主线程任务】：显示进度条
                    // ------------------------------------------------------------------
                    Message m = new Message();
                    // Message what 0 opens the popup on the main thread. Both arguments carry the
                    // frame count: arg2 becomes the popup's first constructor argument and arg1
                    // its second.
                    m.what = 0;
                    // 进度条总量取自 GifDrawable
                    m.arg1 = gifDrawable.getNumberOfFrames();
                    m.arg2 = gifDrawable.getNumberOfFrames();
                    uiHandler.sendMessage(m);
                    // ------------------------------------------------------------------
                    // 【子线程任务】：执行文件 I/O 和 FFmpegKit 耗时核心
                    // ------------------------------------------------------------------
                    // String tempGifPath现在是 Mask PNG 的路径
                    // finalSavePath 是最终输出 GIF 的路径
                    boolean tmclearoma = tempGifPath != null;
                    // The two flags pick one of the four branches in buildCommand. The mask flag
                    // is true only when a mask PNG path was passed; processGif(null) from the
                    // apply button leaves it false.
                    boolean ismaigcisclearcolor = colors != null && !colors.isEmpty();
                    // Bounds are computed only for a real mask file. With no mask, buildCommand
                    // gets null and appends its fallback segment instead of the width, height, x
                    // and y values.
                    BitmapBounds.Bounds maskBounds = tmclearoma ? BitmapBounds.findContentBounds(tempGifPath) : null;
                     // The filter string is built before the source file is opened, so a fault
                     // here reaches the catch block without any descriptor to close.
                     String command = buildCommand(tmclearoma,ismaigcisclearcolor,colors,maskBounds);
                     // 获取文件描述符
                     pfd = myactivity.getContentResolver().openFileDescriptor(imageUri, StringDecryptor.decode("", ""));
                     // The raw descriptor and the URI are passed to resolveCopyablePath, which
                     // returns a file path FFmpegKit can read plus a marker that says whether that
                     // path is a temporary copy.
                     int fd = pfd.getFd();
                    // 【关键】：调用 MediaFileUtils 获取可供 FFmpegKit 处理的路径
                     String[] result2 = MediaFileUtils.resolveCopyablePath(fd, myactivity, imageUri);
                        // result2[0] is the readable input path. When result2[1] equals the marker
                        // string, the path is treated as a temporary copy and is deleted in
                        // finally.
                        tmpFilePath = result2[0];
                        isdelete = result2[1].equals(StringDecryptor.decode("", ""));
                        // FFmpeg 命令数组构造
                        List<String> commandList = new ArrayList<>();
                        // Argument order: two fixed arguments, the source GIF path, an optional
                        // fixed argument plus the mask PNG path, a fixed argument plus the filter
                        // string from buildCommand, then a fixed argument plus the output path.
                        commandList.add(StringDecryptor.decode("", ""));
                        commandList.add(StringDecryptor.decode("", ""));
                        commandList.add(tmpFilePath); // 输入 GIF: 明确的本地文件路径
                        // The mask is added as a second input only when it exists, which matches
                        // buildCommand choosing a branch that references it.
                        if (tmclearoma) {
                            commandList.add(StringDecryptor.decode("", ""));
                            commandList.add(tempGifPath); // 输入 Mask PNG: 明确的临时文件路径
                        }
                        // The fixed argument at this line and the filter string after it go
                        // together; the filter string is never split into more arguments.
                        commandList.add(StringDecryptor.decode("", ""));
                        commandList.add(command);

                        // The output path is always the last argument, so it is the only file the
                        // cancel branch needs to remove.
                        commandList.add(StringDecryptor.decode("", ""));
                        commandList.add(finalSavePath); // 输出 GIF: 明确的最终保存文件路径

                        // The list becomes the String array that runthree accepts, and the same
                        // array is logged in full for debugging.
                        String[] command1 = commandList.toArray(new String[0]);
                        Logger.logDebug(StringDecryptor.decode("", "") + Arrays.toString(command1));

                    // 执行 FFmpegKit
                    run = new FFmpegKit(uiHandler,1);
                    // runthree blocks this worker thread until the run ends or is stopped through
                    // outffmpeg. uiHandler was given to FFmpegKit when it was built, so progress
                    // messages can reach the popup.
                    int[] results = run.runthree(command1);

                    long t3 = System.currentTimeMillis() / 1000;

                    // If the result array does not hold exactly two values, result and logResult
                    // stay -1. Message what 2 then carries a nonzero arg2, and the handler reports
                    // an error.
                    if (results.length == 2) {
                        result = results[0]; // 内核返回码
                        logResult = results[1];
                    }

                    Logger.logDebug(StringDecryptor.decode("", "") + (t3 - t2) + StringDecryptor.decode("", "") + result + StringDecryptor.decode("", "") + logResult);

                    // ------------------------------------------------------------------
                    // 清理与错误处理
                    // ------------------------------------------------------------------
                    if (isCancelPressed) {
                        // After a cancel, the output file may exist in part, so it is deleted if
                        // present and only logged if not.
                        File outputFile = new File(finalSavePath);
                        if (outputFile.exists()) {
                            Logger.logDebug(StringDecryptor.decode("", ""));
                            AppStorage.getInstance().deleteRecursively(outputFile);
                        } else {
                            Logger.logDebug(StringDecryptor.decode("", ""));
                        }
                    }

                    // 主线程任务：关闭弹窗并通知完成 (实际取消逻辑已在 onBackPressed 中处理)
                    Message m2 = new Message();
                    // Message what 2 is sent after both a normal end and a cancel. The handler
                    // tells them apart by isCancelPressed, then by logResult in arg2.
                    m2.what = 2;
                    // Elapsed whole seconds; a run from second 100 to second 107 yields arg1 7 for
                    // the success toast.
                    m2.arg1 = (int) (t3 - t2);
                    m2.arg2 = logResult;
                    // The output path goes in a Bundle under imagelookactivity.defaultSuffix,
                    // because Message int fields cannot carry a string; the success dialog reads
                    // it back under the same key.
                    Bundle bundle2 = new Bundle();
                    bundle2.putString(imagelookactivity.defaultSuffix,finalSavePath);
                    m2.setData(bundle2);
                    uiHandler.sendMessage(m2);


                } catch (Exception e) {
                    // Any exception, including a failure to open the URI, skips message what 2. So
                    // this posted runnable itself must dismiss the popup and show the error toast
                    // on the main thread.
                    e.printStackTrace();
                    Logger.logDebug(StringDecryptor.decode("", ""));
                    // uiHandler.post runs the Runnable on the handler's looper, so the popup
                    // dismissal and toast happen on the main thread rather than this worker
                    // thread.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadProgressPopup != null) {
                                downloadProgressPopup.dismiss();
                            }
                            Toast.makeText(myactivity, myactivity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // 安全关闭文件描述符
                    if (pfd != null) {
                        // The descriptor is closed on every path, because it was opened before
                        // FFmpegKit ran and stays open for the whole run.
                        try {
                            pfd.close();
                            Logger.logDebug(StringDecryptor.decode("", ""));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only a temporary copy made by resolveCopyablePath is deleted; a path that
                    // refers to the user's own file is left alone.
                    if (isdelete && tmpFilePath != null) {
                        Logger.logDebug(StringDecryptor.decode("", ""));
                        AppStorage.getInstance().deleteRecursively(new File(tmpFilePath));
                    }
                }
            }
        });
        thread.start();
    }


    /**
     * 【内部类】更新进度条和完成提示的 Handler (在主线程执行)
     */
    private class UiMessageHandler extends Handler {
        /**
         * Built in a field initialiser with the no-argument Handler constructor, so it binds to
         * the thread that builds the activity, which is the main thread; every case may therefore
         * touch views.
         */
        @Override
        public void handleMessage(Message msg) {
            // what 0 opens the popup, what 1 updates progress, and what 2 ends the run; any other
            // code falls through the switch and does nothing.
            switch (msg.what) {
                // Case 0 opens a new popup for a new run.
                case 0:
                    // 【任务一：启动弹窗】
                    // 确保在弹窗关闭后再创建新的
                    if (downloadProgressPopup != null) {
                        // A popup left from an earlier run is dismissed first, so two popups never
                        // stack on the decor view.
                        downloadProgressPopup.dismiss();
                    }
                    // arg2 goes in as the first constructor argument and arg1 as the second;
                    // processGif sets both to the frame count.
                    downloadProgressPopup = new DownloadProgressPopup(myactivity, msg.arg2, msg.arg1);
                    downloadProgressPopup.showAtLocation(myactivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                    // 设置透明度（90%）
                    WindowManager.LayoutParams lp = myactivity.getWindow().getAttributes();
                    // The window is dimmed to 0.9 alpha while the popup shows; the dismiss
                    // listener below sets it back to 1.0 however the popup closes.
                    lp.alpha = 0.9f;
                    myactivity.getWindow().setAttributes(lp);

                    // The listener restores alpha on every dismissal path: the success case, the
                    // error runnable and the cancel dialog.
                    downloadProgressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = myactivity.getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            myactivity.getWindow().setAttributes(lp);
                        }
                    });
                    break;
                // Case 1: when arg1 is 1 and arg2 is below the popup maximum, arg2 is the new
                // progress. For example, arg1 1, arg2 12 and maximum 30 call setProgress(12). Any
                // other arg1, or arg2 at or past the maximum, goes to setRetryProgress(arg1).
                case 1:
                    // 【任务二：更新进度】
                    if (downloadProgressPopup != null) {
                        // Checking against getMaxProgress keeps setProgress from being given a
                        // value at or beyond the popup's maximum.
                        if (msg.arg1 == 1 && msg.arg2 < downloadProgressPopup.getMaxProgress()) {
                            downloadProgressPopup.setProgress(msg.arg2);
                        } else {
                            downloadProgressPopup.setRetryProgress(msg.arg1);
                        }
                    }
                    break;
                // Case 2 ends the run: it closes the popup, then shows one of three outcomes.
                case 2:
                    // 【任务三：完成与关闭】
                    if (downloadProgressPopup != null) {
                        // reset comes before dismiss so the next run's popup, built new in case 0,
                        // starts clean either way.
                        downloadProgressPopup.reset();
                        downloadProgressPopup.dismiss();
                    }
                    // A cancel is checked before the result code, because a stopped run can return
                    // a nonzero code and should show the cancel toast, not the error toast.
                    if (run != null && isCancelPressed) {
                        // 任务被中途取消
                        Toast.makeText(myactivity, myactivity.getString(R.string.clean_failed_toast), Toast.LENGTH_SHORT).show();

                    } else if (msg.arg2 != 0) {
                        // arg2 is the second value from runthree, or -1 when it did not return two
                        // values; anything but zero counts as failure.
                        Toast.makeText(myactivity, myactivity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                    } else {

                        // Success shows the elapsed seconds in arg1 formatted into the resource
                        // string, then opens the result dialog on the saved path from the Bundle.
                        Toast.makeText(myactivity, String.format(getResources().getString(R.string.cleanbg_do_time_toast), msg.arg1), Toast.LENGTH_SHORT).show();
                        // The popup is built with destroy-on-dismiss and close on outside touch,
                        // so each success makes and drops its own dialog instance.
                        new DialogBuilder.PopupBuilder(myactivity)
                                .isDestroyOnDismiss(true)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .dismissOnTouchOutside(Boolean.TRUE)
                                .asCustom(new showGifsicleColorDilaog(myactivity,msg.getData().getString(imagelookactivity.defaultSuffix)))
                                .show();
                    }
                    // Clearing run marks the activity idle, so a later back press no longer
                    // targets a finished FFmpegKit.
                    run = null; // 任务结束，重置 run

                    break;
            }
        }
    }


    // ====================================================================================
    // --- UI 布局和初始化 ---
    // ====================================================================================

    private void setupToolBar() {
        // The navigation icon calls finish directly, so it skips the exit confirmation that
        // onBackPressed shows.
        Toolbar titleBar = findViewById(R.id.includetop);
        titleBar.setTitle(getString(R.string.cleanbg));
        titleBar.setTitleTextColor(ContextCompat.getColor(myactivity, R.color.white));
        setSupportActionBar(titleBar);
        titleBar.setNavigationIcon(R.drawable.fanhui);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Apply requires either a painted mask or at least one picked colour. With colours only,
        // it runs processGif(null) with no mask file; with a mask, it first asks whether to build
        // the optimised mask.
        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasMask decides whether a mask PNG is written; with no mask the work uses only
                // the colour list.
                boolean opt = maskView.hasMask();
                // Neither a mask nor a colour gives buildCommand nothing to do, so the run is
                // refused with a toast.
                if (!opt && colors.size() <= 0) {
                    Toast.makeText(myactivity, StringDecryptor.decode("", ""), Toast.LENGTH_LONG).show();
                    return;
                }

                // 停止播放
                if (gifDrawable != null && gifDrawable.isPlaying()) {
                    // Playback stops before processing so the on-screen frame stays fixed while
                    // the popup is up, and the button label is updated to match.
                    gifDrawable.stop();
                    updatePlayButton(false);
                }

                // Without a mask, processGif(null) makes tmclearoma false, so the mask input, its
                // bounds and the mask branches of buildCommand are all skipped.
                if (!opt) {
                    // 直接保存原图
                    processGif(null);
                    return;

                } else {
                    // 弹出优化选项
                    LinearLayout layout = new LinearLayout(myactivity);
                    // The choice dialog is built in code: a title, two radio buttons and a
                    // full-width confirm button, in a vertical layout with 60 px side padding.
                    layout.setOrientation(LinearLayout.VERTICAL);
                    int p = 60;
                    layout.setPadding(p, 40, p, 40);

                    // 标题
                    TextView tv = new TextView(myactivity);
                    tv.setText(StringDecryptor.decode("", ""));
                    tv.setTextSize(18);
                    tv.setTextColor(Color.BLACK);
                    tv.setTypeface(null, android.graphics.Typeface.BOLD);
                    tv.setPadding(0, 0, 0, 40);
                    layout.addView(tv);

                    // 单选按钮组
                    RadioGroup radioGroup = new RadioGroup(myactivity);
                    radioGroup.setOrientation(LinearLayout.HORIZONTAL);

                    // Each radio button gets a generated id, because a RadioGroup tracks its
                    // checked child by id and views created in code have none.
                    RadioButton rbOpt = new RadioButton(myactivity);
                    rbOpt.setId(View.generateViewId());
                    rbOpt.setText(StringDecryptor.decode("", ""));
                    rbOpt.setPadding(10, 20, 0, 20);
                    rbOpt.setButtonTintList(android.content.res.ColorStateList.valueOf(COLOR_PRIMARY_DEFAULT));
                    radioGroup.addView(rbOpt);

                    RadioButton rbNo = new RadioButton(myactivity);
                    rbNo.setId(View.generateViewId());
                    rbNo.setText(StringDecryptor.decode("", ""));
                    rbNo.setPadding(10, 20, 0, 20);
                    rbNo.setButtonTintList(android.content.res.ColorStateList.valueOf(COLOR_PRIMARY_DEFAULT));
                    radioGroup.addView(rbNo);

                    // The optimised option starts checked, so confirming without a change calls
                    // saveBitmap(true).
                    rbOpt.setChecked(true);
                    layout.addView(radioGroup);

                    // 自定义确认弹窗
                    final AlertDialog alertDialog = new AlertDialog.Builder(myactivity)
                            .setView(layout)
                            .setCancelable(true)
                            .create();

                    // 手动创建确认按钮
                    Button btnConfirm = new Button(myactivity);
                    // The dialog has no built-in buttons; this hand-made confirm button is its
                    // only way to start saving, apart from cancelling it.
                    btnConfirm.setText(StringDecryptor.decode("", ""));
                    btnConfirm.setTextColor(Color.WHITE);
                    btnConfirm.setBackgroundTintList(android.content.res.ColorStateList.valueOf(COLOR_PRIMARY_DARK));

                    LinearLayout.LayoutParams btnP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    btnP.topMargin = 40;
                    btnConfirm.setLayoutParams(btnP);

                    // 绑定确认事件
                    btnConfirm.setOnClickListener(v1 -> {
                        // True only when the optimised button is the checked one; it picks
                        // createOptimizedMask over createMask in saveBitmap.
                        boolean isChecked = radioGroup.getCheckedRadioButtonId() == rbOpt.getId();
                        saveBitmap(isChecked);
                        alertDialog.dismiss();
                    });

                    layout.addView(btnConfirm);
                    // The dialog is cancelable, so closing it without confirming writes no mask
                    // and starts no run.
                    alertDialog.show();
                }
            }
        });
    }


    /**
     * Finds the views the rest of the activity uses; onCreate must call this before loadImage and
     * setupListeners, which use gifView, seekBar, maskView and the mode group.
     */
    private void bindViews() {
        // 初始化 UI 组件
        container = findViewById(R.id.container);
        gifView = findViewById(R.id.gifView);
        maskView = findViewById(R.id.maskView);
        seekBar = findViewById(R.id.seekBar);

        colorSelector = findViewById(R.id.color_selector_layout);
        tvColor = findViewById(R.id.tv_color);

        hintText = findViewById(R.id.hintText);
        btnPlay = findViewById(R.id.btnPlay);
        modeGroup = findViewById(R.id.modeGroup);
        panelEdit = findViewById(R.id.panel_edit);
        panelResult = findViewById(R.id.panel_result);

        // 点击打开颜色容差对话框
        tvColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorDialog();
            }
        });
    }


    /**
     * The help icon opens a membership dialog. setContentView is called after show, and the
     * dialog's own views are looked up only after that.
     */
    private void initVIP() {

        vip = findViewById(R.id.helpicon);
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = new AlertDialog.Builder(myactivity).create();
                dialog.show();
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_vip);
                TextView tvdimiss = dialog.findViewById(R.id.dim_iss);
                TextView tvgogo = dialog.findViewById(R.id.tvgogo);
                tvdimiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tvgogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent(myactivity, WechatActivity.class);
                        myactivity.startActivity(it);
                        dialog.dismiss();
                    }
                });
            }
        });

        updateVipVisibility();
    }

    // 将颜色的 RGB 部分格式化为字符串
    private String formatColor(int color) {
        // 仅提取RGB部分（忽略Alpha通道）
        return String.format( StringDecryptor.decode("", ""), (0xFFFFFF & color));
    }
    /**
     * One picked colour with its tolerance. The default 0.1 matches slider progress 9 in the
     * tolerance dialog, since tolerance = (progress + 1) / 100.
     */
    private static class ColorSwatch {
        int color;
        float tolerance = 0.1f; // 默认容差

        ColorSwatch(int color) {
            this.color = color;
        }
    }


    /**
     * Membership is read from ConfigStore each time, so a purchase made in WechatActivity shows up
     * once onRestart calls updateVipVisibility.
     */
    private boolean isVip() {
        return ConfigStore.isMembershipActive(myactivity);
    }

    /**
     * The help icon shows only to non-members; the null checks cover calls made before initVIP has
     * found the view.
     */
    private void updateVipVisibility() {
        if (isVip()) {
            if (vip != null) vip.setVisibility(View.GONE);
        } else {
            if (vip != null) vip.setVisibility(View.VISIBLE);
        }
    }


    // 删除点击的颜色并移除其色块
    private void removeSwatch(int color, FrameLayout frame, View v) {
        // Finds the first swatch with an equal colour; pickColorAt refuses duplicates, so at most
        // one entry can match. The view is removed even if no list entry matched.
        int index = -1;
        for (int i = 0; i < colors.size(); i++) {
            if (colors.get(i).color == color) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            colors.remove(index);
        }
        colorSelector.removeView(frame);
        // Removing the last colour hides the tolerance button, so showColorDialog cannot open on
        // an empty list from that button.
        updateSwatchButton();
    }

    /**
     * 重置 isResetting 状态标志
     */
    private void resetResetting() {
        // Clears the guard set by showEdit; it runs 200 ms later, after the check event from
        // modeGroup.check has been handled.
        isResetting = false;
    }

    /**
     * 退出 Activity
     */
    private void exitActivity(DialogInterface dialog, int which) {
        // Used as the exit dialog's positive button listener; the dialog and button arguments are
        // not used.
        finish();
    }

    /**
     * 播放/暂停 GIF
     */
    private void togglePlayback(View v) {
        // 播放/暂停 GIF
        if (gifDrawable.isPlaying()) {
            // The label is taken from isPlaying after the change rather than from the branch, so
            // it shows the drawable's real state.
            gifDrawable.stop();
        } else {
            gifDrawable.start();
        }
        updatePlayButton(gifDrawable.isPlaying());
    }

    /**
     * 模式切换监听器
     */
    private void onModeChanged(RadioGroup group, int checkedId) {
        // Ignores check events fired by showEdit while it restores the stored mode.
        if (isResetting) {
            return;
        }

        // Any temporary hint is cleared on a real mode change; applyMode may then set the
        // blacklist hint again.
        hintText.setText("");

        // 更新工具栏可见性 (画笔大小)
        updateToolVisibility(checkedId);

        // The result view does not overwrite mode, so the previous edit tool comes back when the
        // user leaves the result panel.
        if (checkedId == ID_MODE_RESULT) {
            // 模式结果：最终结果展示和保存

            showResultPanel(null);
        } else {
            // 其他模式：魔棒、画笔、彩色擦除

            mode = checkedId;
            applyMode(checkedId); // 切换 MaskView 的处理模式
        }
    }

    /**
     * 保存留黑按钮点击事件
     */
    private void onKeepClick(View v) {
        // Keep and discard both finish the result step on the mask and then return to the edit
        // panel with the stored mode.
        maskView.applyResult();
        showEdit();
    }

    /**
     * 抹去黑按钮点击事件
     */
    private void onDiscardClick(View v) {
        // Same path as back press from the result panel: the result is dropped and editing
        // resumes.
        maskView.discardResult();
        showEdit();
    }

    /**
     * 选择图片按钮点击事件
     */
    private void onSaveClick(View v) {
        // Starts the image picker; the picked image arrives in onPicked in onCreate and is shown
        // through showResultPanel.
        pickImage();
    }

    /**
     * 重做按钮点击事件
     */
    private void onRedoClick(View v) {
        // Redo and reset act only on MaskView state; the picked colours in colors are not changed.
        maskView.redo();
    }

    /**
     * 重置按钮点击事件
     */
    private void onResetClick(View v) {
        // Resets the mask; picked colours and their swatches stay.
        maskView.reset();
    }

    /**
     * 彩色擦除的取色回调接口实现
     */
    private void onColorPicked(int x, int y) {
        // Playback stops first so the sampled pixel comes from the same frame the user sees and
        // tapped.
        if (gifDrawable.isPlaying()) {
            gifDrawable.stop();
            updatePlayButton(false);
        }
        pickColorAt(x, y); // 调用取色工具函数
    }

    /**
     * 更新颜色选择对话框中已添加颜色的描边状态
     *
     * @param layout  容器
     * @param lastIdx 外部传入的标志记录上一个激活的颜色索引
     */
    private void updateSwatchStrokes(LinearLayout layout, int[] lastIdx) {
        // Children of layout are the swatch frames added by showColorDialog, each with its
        // coloured View at index 0 and a GradientDrawable background. The one at lastIdx[0] gets
        // an 8 px primary stroke, the rest a 2 px light grey one.
        for (int i = 0; i < layout.getChildCount(); i++) {
            FrameLayout frame = (FrameLayout) layout.getChildAt(i);
            View block = frame.getChildAt(0);
            GradientDrawable gd = (GradientDrawable) block.getBackground();

            if (i == lastIdx[0]) {
                gd.setStroke(8, COLOR_PRIMARY_DEFAULT); // 选中描边：粗且醒目
            } else {
                gd.setStroke(2, Color.LTGRAY); // 未选中描边：细淡
            }
        }
    }

    /**
     * 更新颜色容差大小标签和颜色
     *
     * @param tvSize   显示大小的 TextView
     * @param tolerant 当前容差值
     */
    private void updateSizeLabel(TextView tvSize, Float tolerant) {
        // Sorts the tolerance into three levels: up to 0.05, up to 0.15, and above. For example,
        // 0.10 falls in the middle level and 0.20 in the top one.
        String level;
        if (tolerant <= 0.05f) {
            level = StringDecryptor.decode("", "");
        } else if (tolerant <= 0.15f) {
            level = StringDecryptor.decode("", "");
        } else {
            level = StringDecryptor.decode("", "");
        }
        tvSize.setText(String.format(Locale.CHINA, StringDecryptor.decode("", ""), tolerant, level));
        tvSize.setTextColor(COLOR_PRIMARY_DEFAULT);
    }

    /**
     * 处理颜色条目点击事件，用于切换容差调节目标颜色
     *
     * @param lastIdx  记录上一个激活的颜色索引
     * @param idx      当前点击的颜色索引
     * @param bar      容差 SeekBar
     * @param consumer Consumer 用于更新 UI 标签
     * @param refresh  Runnable 用于刷新描边
     */
    private void selectSwatch(int[] lastIdx, int idx, SeekBar bar, Consumer consumer,
                              Runnable refresh, View v) {
        // lastIdx is updated before setProgress, because the slider listener writes the new value
        // into colors at lastIdx[0]. The other order would overwrite the tolerance of the colour
        // being left. The label is also updated by hand, because setProgress does not fire the
        // listener when the value is unchanged.
        lastIdx[0] = idx; // 更新选中索引

        // 更新 SeekBar 进度 (容差)
        bar.setProgress((int) (colors.get(idx).tolerance * 100) - 1);

        // 更新容差大小显示标签
        consumer.accept(colors.get(idx).tolerance);

        refresh.run();
    }

    /**
     * 重置按钮点击事件
     */
    private void onSwatchReset(SeekBar bar, View v) {
        // 将滑块重置到 9，即当前颜色的容差 0.1f
        bar.setProgress(9);

        // Only the slider moves to 9; if it changes, the listener sets the selected colour to
        // 0.10, and if it already sat at 9 nothing else changes.
        Toast.makeText(this, StringDecryptor.decode("", ""), Toast.LENGTH_SHORT).show();
    }

    /**
     * 颜色容差对话框的确定按钮点击事件
     * 这里只负责提示信息，不涉及外部 swatch 列表。
     */
    private void onDialogOk(DialogInterface dialog, int which) {
        // 仅做提示
        showHint(StringDecryptor.decode("", ""), COLOR_PRIMARY_DARK);
    }

    /**
     * 更新提示信息
     */
    private void updateHint() {
        // The blacklist mode keeps a standing hint; every other mode clears the hint text.
        if (modeGroup.getCheckedRadioButtonId() == R.id.mode_blacklist) {
            // 取色模式下显示取色提示
            hintText.setText(StringDecryptor.decode("", ""));
            hintText.setTextColor(COLOR_PRIMARY_DEFAULT);
        } else {
            hintText.setText("");
        }
    }

    /**
     * 加载并初始化 GIF 图片
     *
     * @param uri GIF 图片的 URI
     */
    private void loadImage(Uri uri) {
        // The slider range is the GIF duration in milliseconds, matching the getCurrentPosition
        // values the playback loop feeds it. The mask size uses the GIF's intrinsic pixels, not
        // the view size.
        try {
            gifDrawable = new GifDrawable(myactivity.getContentResolver(),uri);
            gifView.setImageDrawable(gifDrawable);
            seekBar.setMax(gifDrawable.getDuration());

            // 使用 GifDrawable 的原始尺寸初始化 MaskView 的绘制区域
            maskView.setImageSize(gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(myactivity, getString(R.string.clean_data_wrong), Toast.LENGTH_SHORT).show();
            // An unreadable GIF finishes the activity; onCreate still runs its remaining setup
            // before it closes, with gifDrawable left null.
            finish();
        }
    }

    // ====================================================================================
    // --- 核心工具函数 ---
    // ====================================================================================

    /**
     * 取色算法：根据触点坐标从 gifView 获取对应像素颜色，并添加到选择器中
     *
     * @param x 触点 X 坐标
     * @param y 触点 Y 坐标
     */
    private void pickColorAt(int x, int y) {

        // 限制颜色数量为 5
        if (colors.size() >= 5) {
            // At five colours, further picks are refused with a red hint.
            showHint(StringDecryptor.decode("", ""), COLOR_RED);
            return;
        }

        // 创建一个临时的 Bitmap 用于从 View 中截取颜色
        Bitmap bmp = Bitmap.createBitmap(maskView.getWidth(), maskView.getHeight(), Bitmap.Config.ARGB_8888);
        // The whole gifView is drawn into a bitmap the size of maskView, so x and y in maskView
        // coordinates index the same pixel of the shown frame.
        Canvas canvas = new Canvas(bmp);
        gifView.draw(canvas);

        // 边界检查
        if (x >= 0 && x < bmp.getWidth() && y >= 0 && y < bmp.getHeight()) {
            // The sampled value is the drawn ARGB pixel, and duplicates are detected by exact
            // match; a colour that differs in one channel by one step counts as new.
            int pickedColor = bmp.getPixel(x, y);
            // 检查是否已存在该颜色
            boolean exists = false;
            for (ColorSwatch ws : colors) {
                if (ws.color == pickedColor) {
                    exists = true;
                    break;
                }
            }

            if (exists) {
                // 颜色已存在，提示用户
                showHint(StringDecryptor.decode("", ""), COLOR_RED);
            } else {
                addColorSwatch(pickedColor);
                // 取色成功提示
                showHint(StringDecryptor.decode("", ""), COLOR_PRIMARY_DEFAULT);
            }
        }
        // The temporary bitmap is recycled on both paths, including taps outside it that add
        // nothing.
        bmp.recycle(); // 释放临时 Bitmap
    }

    /**
     * Order matters: myactivity is set before setupToolBar and loadImage use it, imageUri before
     * loadImage, and bindViews before loadImage, setupListeners and startPlaybackProgress touch
     * the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifclearbg_new);
        myactivity = this;
        imageUri = IntentUriHelper.getIntentUri(this);
        setupToolBar();
        initVIP();
        bindViews();
        loadImage(imageUri);
        setupListeners();
        startPlaybackProgress();
        updateToolVisibility(ID_MODE_REMOVE);
        mediaPicker = new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override
            public void onCancelled(String message) {
            }

            @Override
            public void onPicked(ArrayList<Uri> uris, String tag, boolean flag) {
                if (tag.equals(StringDecryptor.decode("", ""))) {
                    new ImageCompressor().compress(myactivity, uris, new ResultCallback() {
                        @Override
                        public void onSuccess(ArrayList<String> paths) {
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(myactivity.getContentResolver(),
                                        Uri.fromFile(new File(paths.get(0))));
                                showResultPanel(bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }
            }
        }, true);
    }

    /**
     * Coming back from another screen, for example WechatActivity, rechecks membership so the help
     * icon follows a change made there.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.logDebug(StringDecryptor.decode("", ""));
        // 在从后台返回前台时，重新检查VIP状态并更新Help按钮的显示状态。
        updateVipVisibility();
    }

    /**
     * Removing every callback stops the 100 ms playback loop, which would otherwise keep posting
     * itself after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
    }

    // 有颜色时才显示颜色按钮
    private void updateSwatchButton() {
        // The tolerance button shows only while at least one colour exists; addColorSwatch and
        // removeSwatch call this after every change.
        View btn = findViewById(R.id.tv_color);
        if (btn != null) {
            btn.setVisibility(colors.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Maps each edit radio button to a MaskMode. The result id matches no branch, so the mask mode
     * stays as it was.
     */
    private void applyMode(int checkedId) {
        if (checkedId == R.id.mode_remove) {
            maskView.setMode(MaskView.MaskMode.REMOVE);
        } else if (checkedId == R.id.mode_magic) {
            maskView.setMode(MaskView.MaskMode.MAGIC);
        } else if (checkedId == R.id.mode_color_erase) {
            maskView.setMode(MaskView.MaskMode.COLOR_ERASE);
        } else if (checkedId == R.id.mode_restore) {
            maskView.setMode(MaskView.MaskMode.RESTORE);
        } else if (checkedId == R.id.mode_eraser) {
            maskView.setMode(MaskView.MaskMode.ERASER);
        } else if (checkedId == R.id.mode_blacklist) {
            maskView.setMode(MaskView.MaskMode.BLACKLIST);
            showHint(StringDecryptor.decode("", ""), COLOR_PRIMARY_DEFAULT);
            Toast.makeText(this, StringDecryptor.decode("", ""), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null bitmap just switches panels; a picked image is handed to maskView as a sticker first.
     */
    private void showResultPanel(@Nullable Bitmap bitmap) {
        if (bitmap != null) {
            maskView.setStickerBitmap(bitmap);
        }
        panelEdit.setVisibility(View.GONE);
        panelResult.setVisibility(View.VISIBLE);
    }

    /**
     * The label and tint follow the play state: primary when playing, dark when stopped.
     */
    private void updatePlayButton(boolean isPlaying) {
        btnPlay.setText(isPlaying ?
                StringDecryptor.decode("", "") :
                StringDecryptor.decode("", ""));

        int color = isPlaying ? COLOR_PRIMARY_DEFAULT : COLOR_PRIMARY_DARK;
        btnPlay.setBackgroundTintList(ColorStateList.valueOf(color));
    }
    /**
     * The brush size slider and its label appear only for the magic and eraser modes; every other
     * id hides them.
     */
    private void updateToolVisibility(int checkedId) {
        boolean show = checkedId == R.id.mode_magic || checkedId == R.id.mode_eraser;
        findViewById(R.id.seekBar_brush).setVisibility(show ? View.VISIBLE : View.GONE);
        View slider = findViewById(R.id.tv_brush);
        if (slider != null) {
            slider.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }


    // ====================================================================================
    // --- 监听器 ---
    // ====================================================================================

    private void setupListeners() {
        // Every button is bound here once; onCreate must call this after bindViews and loadImage.
        btnPlay.setOnClickListener(v -> togglePlayback(v));
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> onModeChanged(group, checkedId));

        findViewById(R.id.btn_keep_black).setOnClickListener(v -> onKeepClick(v));

        findViewById(R.id.btn_discard_black).setOnClickListener(v -> onDiscardClick(v));

        findViewById(R.id.btn_picture_save).setOnClickListener(v -> onSaveClick(v));

        findViewById(R.id.btn_redo).setOnClickListener(v -> onRedoClick(v));
        findViewById(R.id.muchi_reset).setOnClickListener(v -> onResetClick(v));

        // 播放进度 SeekBar 监听器
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only user drags (f true) seek the GIF. The playback loop also calls setProgress, and
            // without this check each update would seek back into the drawable.
            @Override
            public void onProgressChanged(SeekBar s, int p, boolean f) {
                if (f && gifDrawable != null) gifDrawable.seekTo(p);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                if (gifDrawable.isPlaying()) {
                    gifDrawable.stop();
                    updatePlayButton(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });

        // Brush size is progress plus 10, so progress 0 gives 10 and progress 40 gives 50; the
        // brush never drops below 10.
        SeekBar seekBarBrush = findViewById(R.id.seekBar_brush);
        seekBarBrush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int p, boolean f) {
                maskView.setBrushSize(p + 10f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });

        // MaskView reports the tap point, and onColorPicked samples the frame there.
        maskView.setOnColorPickListener((x, y) -> onColorPicked(x, y));
    }

    /**
     * 实时同步 SeekBar 进度
     */
    private void startPlaybackProgress() {
        // The runnable posts itself again every 100 ms and moves the slider only while the GIF is
        // playing; it stops when onDestroy clears mainHandler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gifDrawable != null && gifDrawable.isPlaying()) {
                    seekBar.setProgress(gifDrawable.getCurrentPosition());
                }
                mainHandler.postDelayed(this, 100); // 每 100ms 更新一次
            }
        });
    }

    // ====================================================================================
    // --- 对话框、提示和辅助函数 ---
    // ====================================================================================
    /**
     * 显示颜色容差调节对话框
     */
    private void showColorDialog() {
        // 如果没有添加颜色，提示并退出
        if (colors.isEmpty()) {
            // With no colours there is nothing to tune, so a red hint shows instead of an empty
            // dialog.
            showHint(StringDecryptor.decode("", ""), COLOR_RED);
            return;
        }

        // The whole dialog is built in code: a title, a row of swatches, the tolerance label, the
        // slider, a tip, and a reset button.
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(50, 40, 50, 50);
        mainLayout.setBackgroundColor(Color.WHITE);

        // --- 标题 ---
        TextView title = new TextView(this);
        title.setText(StringDecryptor.decode("", ""));
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 10, 0, 40);
        mainLayout.addView(title);

        // --- 颜色选择列表 ---
        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout colorLayout = new LinearLayout(this);
        colorLayout.setOrientation(LinearLayout.HORIZONTAL);
        colorLayout.setGravity(Gravity.CENTER);
        scrollView.addView(colorLayout);
        mainLayout.addView(scrollView);

        // --- UI 控制 ---
        TextView tvSize = new TextView(this);
        tvSize.setGravity(Gravity.CENTER);
        tvSize.setPadding(0, 40, 0, 10);
        tvSize.setTextSize(14);
        mainLayout.addView(tvSize);

        SeekBar seekBar = new SeekBar(this);
        // Maximum 29 with tolerance = (progress + 1) / 100 gives 0.01 at progress 0 and 0.30 at
        // progress 29.
        seekBar.setMax(29); // 0.01f ~ 0.30f
        seekBar.setThumbTintList(android.content.res.ColorStateList.valueOf(COLOR_PRIMARY_DEFAULT));
        seekBar.setProgressTintList(android.content.res.ColorStateList.valueOf(COLOR_PRIMARY_DEFAULT));
        mainLayout.addView(seekBar);

        TextView tvTips = new TextView(this);
        tvTips.setText(StringDecryptor.decode("", ""));
        tvTips.setTextSize(11);
        tvTips.setTextColor(Color.GRAY);
        tvTips.setGravity(Gravity.CENTER);
        tvTips.setPadding(0, 10, 0, 30);
        mainLayout.addView(tvTips);

        Button btnResetSwatch = new Button(this);
        btnResetSwatch.setText(StringDecryptor.decode("", ""));
        btnResetSwatch.setAllCaps(false);
        btnResetSwatch.setTextColor(Color.DKGRAY);
        btnResetSwatch.setBackgroundTintList(android.content.res.ColorStateList.valueOf(Color.parseColor(StringDecryptor.decode("", ""))));
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.CENTER;
        btnResetSwatch.setLayoutParams(btnParams);
        mainLayout.addView(btnResetSwatch);

        // 默认选中第一个颜色
        int[] lastIdx = {0};
        // lastIdx is a one-element array so the lambdas and listeners below can all read and
        // change the selected index.
        Runnable updateStrokesRunnable = () -> updateSwatchStrokes(colorLayout, lastIdx);
        // The raw Consumer lets selectSwatch accept it without a type parameter; each call passes
        // a Float tolerance to updateSizeLabel.
        Consumer consumer = (Consumer<Float>) tol -> updateSizeLabel(tvSize, tol);

        // --- 填充颜色选项到布局中 ---
        for (int i = 0; i < colors.size(); i++) {
            ColorSwatch ws = colors.get(i);
            FrameLayout f = new FrameLayout(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(120, 120);
            p.setMargins(15, 10, 15, 10);
            f.setLayoutParams(p);

            View v = new View(this);
            GradientDrawable g = new GradientDrawable();
            g.setShape(GradientDrawable.RECTANGLE);
            g.setCornerRadius(15);
            g.setColor(ws.color);
            v.setBackground(g);

            f.addView(v);
            final int idx = i;

            f.setOnClickListener((view) -> selectSwatch(lastIdx, idx, seekBar, consumer, updateStrokesRunnable, view));
            colorLayout.addView(f);
        }

        // --- 监听器设置 ---
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int p, boolean f) {
                // Progress 14 gives 0.15. The value is stored straight into the selected colour,
                // so tolerances change while dragging and need no OK step.
                float newTol = (p + 1) / 100f;
                // 使用 lastIdx[0] 来确定当前修改哪个颜色的容差
                colors.get(lastIdx[0]).tolerance = newTol;
                consumer.accept(newTol);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });

        btnResetSwatch.setOnClickListener(v -> onSwatchReset(seekBar, v));

        // 初始化对话框状态
        updateStrokesRunnable.run();
        // Initial sync for the first colour. At default 0.1 the slider goes to 9; the explicit
        // label update covers the case where the slider does not change and so fires no listener.
        seekBar.setProgress((int) (colors.get(0).tolerance * 100) - 1);
        consumer.accept(colors.get(0).tolerance);

        new AlertDialog.Builder(this).setView(mainLayout).setPositiveButton(StringDecryptor.decode("", ""), (dialog, which) -> onDialogOk(dialog, which)).show();
    }
    /**
     * 向颜色选择器中添加一个颜色项，并设置移除监听器。
     *
     * @param color 要添加的颜色。
     */
    private void addColorSwatch(int color) {
        // 1. 将颜色添加到列表中，使用默认容差
        colors.add(new ColorSwatch(color));

        // Each swatch is a 100 px square with the colour block inset 12 px and a 40 px red dot in
        // the top end corner.
        FrameLayout swatchLayout = new FrameLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
        params.setMargins(10, 0, 10, 0);
        swatchLayout.setLayoutParams(params);

        // 颜色块视图
        View colorBlock = new View(this);
        FrameLayout.LayoutParams blockParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        blockParams.setMargins(12, 12, 12, 12);
        GradientDrawable blockGd = new GradientDrawable();
        blockGd.setCornerRadius(15);
        blockGd.setColor(color);
        blockGd.setStroke(2, Color.LTGRAY);
        colorBlock.setBackground(blockGd);

        // 移除按钮（红色圆点）
        TextView removeBtn = new TextView(this);
        removeBtn.setText(StringDecryptor.decode("", ""));
        removeBtn.setTextColor(Color.WHITE);
        removeBtn.setGravity(Gravity.CENTER);
        removeBtn.setIncludeFontPadding(false);
        GradientDrawable btnGd = new GradientDrawable();
        btnGd.setShape(GradientDrawable.OVAL);
        btnGd.setColor(Color.RED);
        removeBtn.setBackground(btnGd);
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(40, 40);
        btnParams.gravity = Gravity.TOP | Gravity.END;

        // 组装视图
        swatchLayout.addView(colorBlock, blockParams);
        swatchLayout.addView(removeBtn, btnParams);

        // The listener sits on the whole swatch, so a tap anywhere on it, not only on the dot,
        // removes the colour.
        swatchLayout.setOnClickListener((v) -> removeSwatch(color, swatchLayout, v));
        colorSelector.addView(swatchLayout);

        updateSwatchButton();
    }

    /**
     * 显示临时提示信息
     *
     * @param msg   提示内容
     * @param color 提示文本颜色
     */
    private void showHint(String msg, int color) {
        // Text and colour are set at once. Unless the message holds the marker substring,
        // updateHint restores the mode's standing hint two seconds later.
        hintText.setText(msg);
        hintText.setTextColor(color);

        // 除了永久提示外，2秒后恢复默认提示
        if (!msg.contains(StringDecryptor.decode("", ""))) {
            // A plain Handler made on the main thread posts the reset there; each call schedules
            // its own reset, with no cancel of earlier ones.
            new Handler().postDelayed(() -> updateHint(), 2000);
        }
    }

    /**
     * 根据蒙版与颜色列表构造传给 FFmpegKit 的处理参数字符串。
     */
    public String buildCommand(boolean tmclearoma, boolean ismaigcisclearcolor, List<ColorSwatch> colors, BitmapBounds.Bounds maskBounds) {
        // Builds the filter text as four exclusive branches, then appends a crop segment and a
        // fixed closing part. The colour list is read only when the colour flag is set.
        StringBuilder sb = new StringBuilder();
        // colorCount is zero when the colour flag is false, so the colour loops below do nothing
        // in that case.
        int colorCount = ismaigcisclearcolor ? colors.size() : 0;

        // Case 1: 同时有蒙版和颜色
        if (tmclearoma && ismaigcisclearcolor) {
            // Branch with both a mask and colours: fixed text, then colorCount + 1, then one
            // numbered part per colour index.
            sb.append(StringDecryptor.decode("", ""));
            sb.append(StringDecryptor.decode("",""));
            sb.append(StringDecryptor.decode("",""));
            sb.append(StringDecryptor.decode("", ""));
            // The count is one larger than the number of colours. For three colours 4 is written,
            // while the per-colour loops still run only for indices 0 to 2.
            sb.append(colorCount + 1);

            for (int i = 0; i < colorCount; i++) {
                sb.append(StringDecryptor.decode("", ""));
                sb.append(i);
                sb.append(StringDecryptor.decode("", ""));
            }

            sb.append(StringDecryptor.decode("", ""));
            sb.append(StringDecryptor.decode("", ""));

            // 每个颜色及其容差
            for (int i = 0; i < colorCount; i++) {
                // Each colour's part holds its index, its RGB value from formatColor, its
                // tolerance as Float text such as 0.1, and the index again.
                ColorSwatch ws = colors.get(i);
                sb.append(StringDecryptor.decode("", ""));
                sb.append(i);
                sb.append(StringDecryptor.decode("", ""));
                sb.append(formatColor(ws.color));
                sb.append(StringDecryptor.decode("", ""));
                sb.append(ws.tolerance);
                sb.append(StringDecryptor.decode("", ""));
                sb.append(i);
                sb.append(StringDecryptor.decode("", ""));
            }

            // 逐个串联各颜色的结果
            String oldTag = StringDecryptor.decode("", "");
            String newTag = "";

            for (int i = 1; i < colorCount; i++) {
                newTag = StringDecryptor.decode("", "") + i + StringDecryptor.decode("", "");
                sb.append(oldTag);
                sb.append(StringDecryptor.decode("", ""));
                sb.append(i);
                sb.append(StringDecryptor.decode("", ""));
                sb.append(newTag);
                sb.append(StringDecryptor.decode("", ""));
                oldTag = newTag;
            }
            // The last tag in the chain feeds the fixed ending of this branch.
            sb.append(oldTag);
            sb.append(StringDecryptor.decode("",
                    ""));

        }
        // Case 2: 仅有蒙版
        else if (tmclearoma) {
            // Mask-only branch: fixed text only; the mask's position is added later from
            // maskBounds.
            sb.append(StringDecryptor.decode("", ""));
            sb.append(StringDecryptor.decode("", ""));
            sb.append(StringDecryptor.decode("", ""));
            sb.append(StringDecryptor.decode("", ""));
            sb.append(StringDecryptor.decode("", ""));
        }
        // Case 3: 仅有选择的颜色
        else if (ismaigcisclearcolor) {
            // Colour-only branch: writes colorCount, not colorCount + 1 as in the mask branch,
            // then one numbered part per colour.
            sb.append(StringDecryptor.decode("", ""));
            sb.append(colorCount);

            for (int i = 0; i < colorCount; i++) {
                sb.append(StringDecryptor.decode("", ""));
                sb.append(i);
                sb.append(StringDecryptor.decode("", ""));
            }
            sb.append(StringDecryptor.decode("", ""));
            for (int i = 0; i < colorCount; i++) {
                ColorSwatch ws = colors.get(i);
                sb.append(StringDecryptor.decode("", ""));
                sb.append(i);
                sb.append(StringDecryptor.decode("", ""));
                sb.append(formatColor(ws.color));
                sb.append(StringDecryptor.decode("", ""));
                sb.append(ws.tolerance);
                sb.append(StringDecryptor.decode("", ""));
                sb.append(i);
                sb.append(StringDecryptor.decode("", ""));
            }

            // 串联切换
            if (colorCount > 1) {
                // With more than one colour, each step joins the previous tag with stream i. Only
                // the final step writes the fixed output tag: with three colours, i = 1 gives tag
                // 1 and i = 2 gives the output tag.
                String oldTag = StringDecryptor.decode("", "");
                String newTag = "";

                // 链式串联所有选中的目标源
                for (int i = 1; i < colorCount; i++) {
                    // Only the final step of the chain writes the fixed output tag, not a numbered
                    // one.
                    if (i == colorCount - 1) {
                        newTag = StringDecryptor.decode("", "");
                    } else {
                        newTag = StringDecryptor.decode("", "") + i + StringDecryptor.decode("", "");
                    }
                    sb.append(oldTag);
                    sb.append(StringDecryptor.decode("", ""));
                    sb.append(i);
                    sb.append(StringDecryptor.decode("",
                            ""));
                    sb.append(newTag);
                    sb.append(StringDecryptor.decode("", ""));
                    oldTag = newTag;

                }
            } else {
                // A single colour needs no chaining, so one fixed segment ends the branch.
                sb.append(StringDecryptor.decode("", ""));
            }
        }
        // Case 4: 既无蒙版也无颜色
        else {
            // Neither a mask nor colours: a fixed filter is written. The apply button blocks this
            // case, so only a direct call reaches it.
            sb.append(StringDecryptor.decode("", ""));
        }


        // 蒙版内容区域
        if (maskBounds != null) {
            // Crop values go in the order width, height, x, y, each after its own fixed text,
            // taken from the mask PNG's content bounds.
            sb.append(StringDecryptor.decode("", ""));
            sb.append(maskBounds.width);
            sb.append(StringDecryptor.decode("", ""));
            sb.append(maskBounds.height);
            sb.append(StringDecryptor.decode("", ""));
            sb.append(maskBounds.x);
            sb.append(StringDecryptor.decode("", ""));
            sb.append(maskBounds.y);
            sb.append(StringDecryptor.decode("", ""));
        } else {
            // 兜底
            sb.append(StringDecryptor.decode("", ""));
        }
        // The fixed closing part is added after every branch, so each returned string ends the
        // same way.
        sb.append(StringDecryptor.decode("",
                ""));
        return sb.toString();
    }

}
