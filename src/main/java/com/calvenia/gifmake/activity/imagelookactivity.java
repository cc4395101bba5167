/*
 * Previews a GIF given by Uri, shows its file size, dimensions, frame count and duration, and
 * compresses it with a native gifsicle wrapper on a background thread. initView builds the screen,
 * reads the Uri and sets up banners and ads. initData hands off to bindViews, which wires the
 * progress panel, the status button and the gifsicle progress callback. The status button's
 * background drawable level serves as the run state: 0 means idle and 1 means processing. markIdle
 * and markProcessing set it, and the button click and the back key read it. The worker thread
 * reports through MessageHandler, which resets the UI and, on success, opens a popup with the
 * output. Toolbar items delete, share or pass the Uri to other screens, and onStop cancels any
 * running compression.
 */
package com.calvenia.gifmake.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.lannetro.gifsicle.gifsicleZip;
import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.base.BaseDialogFragment;
import com.calvenia.gifmake.dialog.SingleOptDialogFragment;
import com.calvenia.gifmake.dialog.MessageDialog;
import com.calvenia.gifmake.dialog.pingtaisizedialog;
import com.calvenia.gifmake.gifsicle.giflymsicleActivity;
import com.calvenia.gifmake.gifsicle.showGifsicleLookimgDilaog;
import com.calvenia.gifmake.mainactivity;
import com.calvenia.gifmake.newgifedit.neweidtgifactivity;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.ShareHelper;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.calvenia.gifmake.wxapi.WechatBanner;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;

import app.util.AppStorage;
import app.util.Logger;
import app.util.StringConstants;

import app.strings.StringDecryptor;

import app.export.StoragePaths;

import app.config.PermissionPopup;
import app.config.PermissionUtils;

import app.callbacks.ItemSelectListener;

import popup.DialogBuilder;

import com.lxj.xpopup.enums.PopupAnimation;

import ads.AdBanner;
import ads.AdInitializer;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class imagelookactivity extends BaseActivity {
    /**
     * Self-reference assigned first thing in initView; the anonymous listeners, the handler and
     * the worker thread all use it as their Context.
     */
    private imagelookactivity activity;
    private Toolbar toolbar;
    /**
     * Besides starting and cancelling work, its background level (0 idle, 1 processing) is the
     * only record of whether a compression is running.
     */
    TextView statusButton;
    private TextView wechatButton;
    LinearLayout progressLayout;
    ProgressBar progressBar;
    TextView progressText;
    /**
     * Created in bindViews; receives what-codes 0 to 3 from the worker thread and from the
     * progress callback, and updates views in response.
     */
    MessageHandler handler;
    Menu optionsMenu;
    TextView infoTextView;
    private Uri imageUri;
    GifDrawable gifDrawable;
    String gifInfoText;
    /**
     * Filled from the decoded GifDrawable in initView; they stay 0 if decoding fails, and the info
     * line then shows zeros.
     */
    private int gifWidth, gifHeight, frameCount;
    /**
     * Set by cancelTask and cleared at the start of each compression; the worker reads it once,
     * just before it runs the command.
     */
    boolean cancelRequested = false;
    /**
     * Output path of the most recent successful run, written only in handler case 0.
     */
    String resultPath = "";
    /**
     * One instance per activity, reused for every run; cancelTask calls Closegifsicle on it to
     * interrupt work.
     */
    gifsicleZip gifsicleTool;
    AdBanner adManager;
    ConstraintLayout bannerLayout;
    PermissionPopup permissionPopup;
    public static String defaultPrefix = StringDecryptor.decrypt("", "");
    public static String defaultSuffix = StringDecryptor.decrypt("", "");

    /**
     * Setup is delegated entirely to bindViews.
     */
    @Override
    protected void initData() {
        //调用文件压缩.so操作类
        bindViews();
    }

    /**
     * handleMessage changes views, so this handler has to dispatch on the UI thread; with the
     * no-argument constructor it uses the looper of the thread that runs bindViews.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 success, 1 error (the worker's default), 2 progress text, 3 cancelled. Any
            // other nonzero gifsicle result falls to default. Every branch except 2 hides the
            // progress panel and returns the button to idle.
            switch (msg.what) {
                case 0: // 转换完成
                    if (msg.getData() != null) {
                        Bundle b = msg.getData();
                        // Read with the same decrypt call the worker uses to store gifPath at the
                        // put, so it yields the output file of this run.
                        String outputName = b.getString(StringDecryptor.decrypt("", ""));
                        resultPath = outputName;
                        progressLayout.setVisibility(View.GONE);
                        // Returns the button to idle so the next tap starts a new compression
                        // instead of asking to cancel.
                        markIdle();
                        // The popup shows the compressed output next to the original Uri; back
                        // dismisses it but outside touches do not.
                        new DialogBuilder.PopupBuilder(activity)
                                .dismissOnBackPressed(true)
                                .dismissOnTouchOutside(Boolean.FALSE)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .asCustom(new showGifsicleLookimgDilaog(activity, outputName,imageUri)).show();

                    }

                    break;
                // Reached when an exception left ret at 1 or when gifsicle itself returned 1; a
                // failed run's output file has already been deleted by the worker.
                case 1:
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);
                    markIdle();
                    break;
                case 2:
                    // Progress text built in the gifsicle callback is applied here, so the
                    // TextView changes on the handler's thread.
                    progressText.setText(String.valueOf(msg.obj));
                    break;
                // 3 is the value the worker uses when it skips the run after a cancel, which the
                // worker's comment gives as gifsicle's own cancel result too.
                case 3:
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);
                    markIdle();
                    break;
                default:
                    // 隐藏进度界面、重置显示
                    progressLayout.setVisibility(View.GONE);
                    // Other nonzero gifsicle codes only reset the UI, with no message to the user.
                    markIdle();
                    break;
            }
        }
    }

    /**
     * The button goes back to idle at once, even before gifsicle stops. The flag and Closegifsicle
     * are applied only when the tool exists. If the cancel comes before the worker checks the
     * flag, runCommand is skipped and the result is 3.
     */
    private void cancelTask() {
        markIdle();
        if (gifsicleTool != null) {
            cancelRequested = true;
            gifsicleTool.Closegifsicle();
        }
    }

    /**
     * 绑定各种widget
     */
    private void bindViews() {

        // The panel stays hidden until startCompression shows it, and each handler result except
        // progress hides it again.
        progressLayout = (LinearLayout) findViewById(R.id.compress_progress_layout);
        progressLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.compress_progress_bar);
        progressText = (TextView) findViewById(R.id.compress_progress_text);
        statusButton = (TextView) findViewById(R.id.compress_status);
        handler = new MessageHandler();
        // The callback gets a stage index, a total and a percentage. The bar's max becomes total
        // and its progress becomes printPercentage + 1, so total 100 with printPercentage 49 shows
        // 50.
        gifsicleTool = new gifsicleZip(new gifsicleZip.gifsicleProgressInter() {
            @Override
            public void progress(int progress, int total, int printPercentage) {

                progressBar.setMax(total);
                progressBar.setProgress((printPercentage + 1));
                String progressstr = "";
                // Stage indexes 0 to 3 each get a label; any other value leaves the label empty.
                switch (progress) {
                    case 0:
                        progressstr = StringDecryptor.decrypt("", "");
                        break;
                    case 1:
                        progressstr = StringDecryptor.decrypt("", "");
                        break;
                    case 2:
                        progressstr = StringDecryptor.decrypt("", "");
                        break;
                    case 3:
                        progressstr = StringDecryptor.decrypt("", "");
                        break;
                }
                // The stage is shown one-based, so stage index 2 appears as 3 in front of its
                // label.
                String realprogressstr = (progress + 1) + StringDecryptor.decrypt("", "")+"" + StringDecryptor.decrypt("", "") + progressstr + StringDecryptor.decrypt("", "");
                Message message = new Message();
                // Handler code 2 only sets progressText and leaves the panel and button state
                // alone.
                message.what = 2;//通过handler更新进度值;
                message.obj = realprogressstr;
                handler.sendMessage(message);


            }
        });


        // The tap's meaning depends on the background level: level 0 starts a compression, and any
        // other level asks to cancel.
        statusButton.setOnClickListener(v -> {
            if (imageUri != null && !imageUri.equals("")) {
                int status = v.getBackground().getLevel();

                // markProcessing runs before startCompression, so a second tap during the run goes
                // to the cancel branch.
                if (status == 0) {// 空闲
                    markProcessing();
                    progressText.setText(StringDecryptor.decrypt("", ""));
                    startCompression(); //.so处理
                } else {//取消
                    // Only the positive button cancels; the negative button just closes the dialog
                    // and the run continues.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(activity.getString(R.string.compress_cancel_tip));
                    builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });
                    builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelTask();
                        }
                    });
                    builder.create().show();
                }

            } else {
                // Shown when no Uri came with the intent, so there is nothing to compress.
                Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * 开始gif压缩
     */
    // 开始GIF压缩（多线程）
    private void startCompression() {
        // Clears any cancel left from an earlier run or from onStop, so this run is not skipped by
        // a stale flag.
        cancelRequested = false;

        // The current time in the filename makes each run's output unique. The path is computed on
        // the UI thread and captured by the worker, so its cleanup and the success popup refer to
        // the same file.
        String gifPath = StoragePaths.filesDir + File.separator + StringDecryptor.decrypt("", "") + System.currentTimeMillis() + StoragePaths.outputName;
        // The parent directory must exist before gifsicle writes the output.
        AppStorage.createParentDirs(gifPath);

        progressLayout.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // ret keeps 1 unless the try block reaches its final assignment, so any exception
                // is reported to the handler as an error.
                int ret = 1; // 出错时保持为 1
                ParcelFileDescriptor descriptor = null;
                String pathToDelete = null; // 需要删除的临时文件路径
                boolean isTempFile = false; // 标记是否是临时文件

                try {
                    // The file descriptor is opened through the content resolver and handed to
                    // resolveCopyablePath, which returns a readable path and a flag in a
                    // two-element array.
                    descriptor = activity.getContentResolver().openFileDescriptor(imageUri, StringDecryptor.decrypt("", ""));

                    // 获取可读取的路径，第二项标记是否为临时文件
                    String[] pathInfo = MediaFileUtils.resolveCopyablePath(
                            descriptor.getFd(),
                            activity, imageUri);

                    String inputPath = pathInfo[0];
                    // When the flag matches the marker, the input is a temporary copy, and the
                    // finally block deletes it whatever the outcome.
                    isTempFile = pathInfo[1].equals(StringDecryptor.decrypt("", ""));
                    // 如果是临时文件，标记需要删除
                    if (isTempFile) {
                        pathToDelete = inputPath;
                    }

                    // Arguments are the input path, three fixed options and the output path,
                    // joined with spaces and then split back into an argv array for runCommand.
                    StringBuffer sb = new StringBuffer();
                    sb.append(inputPath).append(" ");
                    sb.append(StringDecryptor.decrypt("", "")).append(" ");
                    sb.append(StringDecryptor.decrypt("", "")).append(" ");
                    sb.append(StringDecryptor.decrypt("", "")).append(" ");
                    sb.append(gifPath);
                    Logger.logDebug(StringDecryptor.decrypt("", "") + sb.toString());
                    // 检查是否已被取消（避免取消后继续压缩）
                    int result = 3; // 3 与 gifsicle 被取消时的返回值相同
                    // The flag is checked only once here; stopping a run that is already going
                    // relies on Closegifsicle from cancelTask.
                    if (!cancelRequested)
                        result = gifsicleTool.runCommand(sb.toString().split(" "));
                    // 如果压缩失败，删除生成的输出文件
                    if (result != 0) {
                        File outputFile = new File(gifPath);
                        if (outputFile.exists()) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            AppStorage.getInstance().deleteRecursively(outputFile);
                        }
                    }
                    // Assigned only after cleanup, so an exception during deletion still reports
                    // 1.
                    ret = result;
                } catch (Exception e) {
                    // 出错时结果保持为 1
                } finally {
                    // 关闭文件描述符,防止泄漏
                    if (descriptor != null) {
                        // Closing happens in finally so the descriptor is released on success,
                        // failure and exception alike.
                        try {
                            descriptor.close();
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // 删除临时文件
                    if (isTempFile && pathToDelete != null) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        File tempFile = new File(pathToDelete);
                        AppStorage.getInstance().deleteRecursively(tempFile);
                    }
                }
                Logger.logDebug(StringDecryptor.decrypt("", "") + ret);
                // The message code is the gifsicle result itself. The output path goes into the
                // bundle on every outcome, but only handler case 0 reads it.
                Message message = new Message();
                message.what = ret; // 0 表示成功
                Bundle b = new Bundle();
                b.putString(StringDecryptor.decrypt("", ""), gifPath);
                message.setData(b);
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Level 1 on both the background and the left compound drawable switches the look and marks
     * the run as active. The layout must give the button a left drawable, or index 0 would be
     * null.
     */
    private void markProcessing() {
        if (statusButton != null) {
            statusButton.getBackground().setLevel(1);
            statusButton.getCompoundDrawables()[0].setLevel(1);
            statusButton.setText(getResources().getString(R.string.pingtai_ing));
        }
    }

    /**
     * Reverses markProcessing: level 0 on both drawables and the idle label, which the click
     * listener and onKeyDown read as not running.
     */
    private void markIdle() {
        if (statusButton != null) {
            statusButton.getBackground().setLevel(0);
            statusButton.getCompoundDrawables()[0].setLevel(0);
            statusButton.setText(getResources().getString(R.string.pingtai_pro));
        }
    }

    @Override
    protected void initView() {
        // Must be set before any listener or helper below uses activity.
        activity = this;
        setContentView(R.layout.activity_image_look);
        toolbar = findViewById(R.id.main_toolbar);
        toolbar.setTitle(StringDecryptor.decrypt("", ""));
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, com.just.agentweb.R.color.white));
        setSupportActionBar(toolbar);

        // 创建返回箭头图标
        toolbar.setNavigationIcon(R.drawable.ic_back_toolbar);

        // 将事件逻辑加入到 toolbar 设置的返回事件中
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 从Intent获取图片Uri
        imageUri = IntentUriHelper.getIntentUri(activity);
        GestureView gestureView = findViewById(R.id.gesture_view);
        gestureView.getController().getSettings()
                .setMaxZoom(8f)          // 最大8倍
                .setMinZoom(0.5f)        // 最小0.5倍
                .setDoubleTapZoom(-1f)   // -1 表示双击缩放到最大倍数
                .setPanEnabled(true)     // 支持平移
                .setZoomEnabled(true)    // 支持缩放
                .setDoubleTapEnabled(true) // 支持双击缩放
                .setOverscrollDistance(0f, 0f) // 不允许溢出距离
                .setOverzoomFactor(2f)         // 超出边界时的阻尼效果
                .setFitMethod(Settings.Fit.NONE);




        // The GIF plays in this view, which sits inside the gesture view configured above for zoom
        // and pan.
        GifImageView imageView = findViewById(R.id.image_preview);

        try {
            // The drawable decodes straight from the content resolver. If IOException or
            // IllegalArgumentException is thrown it is only printed, the dimensions keep 0 and
            // gifInfoText stays null.
            gifDrawable = new GifDrawable(activity.getContentResolver(), imageUri);
            // 显示 GIF
            imageView.setImageDrawable(gifDrawable);

            gifWidth = gifDrawable.getIntrinsicWidth();
            gifHeight = gifDrawable.getIntrinsicHeight();
            frameCount = gifDrawable.getNumberOfFrames();
            int duration = gifDrawable.getDuration();
            // getDuration is in milliseconds, so 2500 ms becomes 2.5 before it goes through the
            // format string.
            gifInfoText = String.format(StringDecryptor.decrypt("", ""), duration / 1000f) + StringDecryptor.decrypt("", "");
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        infoTextView = (TextView) findViewById(R.id.image_info);
        if (imageUri != null && !imageUri.equals("")) {
            // Joins the formatted file size, width, height, frame count and duration text into one
            // info line.
            infoTextView.setText(getResources().getString(R.string.image_preview_size) + MediaFileUtils.getFormattedUriSize(activity, imageUri) + StringDecryptor.decrypt("", "") + gifWidth + StringDecryptor.decrypt("", "") + gifHeight + StringDecryptor.decrypt("", "") + frameCount + StringDecryptor.decrypt("", "") + gifInfoText);
        }

        View info_tip_icon = findViewById(R.id.info_tip_button);
        info_tip_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.showMessage(activity, activity.getResources().getString(R.string.overlay_tip));
            }
        });
        //设置权限开启弹窗
        permissionPopup = new PermissionPopup(activity, activity.findViewById(R.id.main_right_layout));
        permissionPopup.check();
        wechatButton = (TextView) activity.findViewById(R.id.wechat_btn);
        bannerLayout = (ConstraintLayout) activity.findViewById(R.id.wechat_layout);
        // The banner is bound when the App reports enabled; otherwise it is bound only if the
        // BANNER permission is granted, and hidden if not.
        if (((App) activity.getApplication()).isEnabled()) {
            WechatBanner.bindWechatBanner(this);
        } else {
            if (!PermissionUtils.hasPermission(activity, PermissionUtils.PermissionType.BANNER)) {
                bannerLayout.setVisibility(View.GONE);
            } else {
                WechatBanner.bindWechatBanner(this);
            }
        }

        wechatButton.setText(PermissionUtils.getStatusText(activity));
        wechatButton.setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, WechatActivity.class));
        });
        // When ads are on, the banner layout is hidden and an AdBanner loads into banner_ad. The
        // WeChat button shows only if WeChat is also enabled, and it is always hidden when ads are
        // off.
        if (PermissionUtils.isAdEnabled(activity)) {
            if (PermissionUtils.isWechatEnabled(activity))
                wechatButton.setVisibility(View.VISIBLE);
            else
                wechatButton.setVisibility(View.GONE); //关闭绑定微信按钮
            bannerLayout.setVisibility(View.GONE); //关闭banner, 改成ad
            ViewGroup adContainer = findViewById(R.id.banner_ad);
            adManager = new AdBanner(imagelookactivity.this, adContainer);
            adManager.load();
        } else {
            wechatButton.setVisibility(View.GONE);
        }
        TextView buttonTxt = (TextView) activity.findViewById(R.id.create_pingtai_back_btn);
        // The platform-size button shows only when sharing is enabled; its dialog is created with
        // StringConstants.platformSizeType and shown under a tag.
        if (PermissionUtils.isShareEnabled(activity)) {
            buttonTxt.setVisibility(View.VISIBLE);
            buttonTxt.setOnClickListener(v -> {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", ""));
                if (prev != null) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                pingtaisizedialog newFragment = pingtaisizedialog.newInstance(StringConstants.platformSizeType);
                newFragment.show(getSupportFragmentManager(), StringDecryptor.decrypt("", ""));
            });
        } else {
            buttonTxt.setVisibility(View.GONE);
        }

        // Called on every initView, so each time this screen is built it draws on the free quota.
        FreeQuotaChecker.consumeFreeQuota(activity);

        // Ad setup is started with the App instance after the rest of the screen is configured.
        AdInitializer.initialize((App) activity.getApplication());

    }

    /**
     * Three menu items use the same custom action view layout with a toobar_tv child. Each gets
     * its title and a background level that picks its icon: 1 for delete, 2 for share and 4 for
     * the edit menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_look, menu);

        optionsMenu = menu;  // 关键一行：保存 Activity 的 Menu

        //自定义 MenuItem 的布局(Toolbar)
        // 通过 menu 找到对应的 MenuItem 对象
        MenuItem menuItem = menu.findItem(R.id.item_menu11);
        View actionView = menuItem.getActionView();

        TextView menuClickTxt = actionView.findViewById(R.id.toobar_tv);

        menuClickTxt.setText(menuItem.getTitle());
        menuClickTxt.getBackground().setLevel(1);
        // Toolbar 上显示三个事件,当前是删除
        menuClickTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View click_view) {


                // Delete asks for confirmation in a SingleOptDialogFragment. On confirm it deletes
                // the Uri, dismisses the dialog and finishes, since nothing is left to preview.
                if (imageUri != null && !imageUri.equals("")) {
                    Bundle data = new Bundle();
                    data.putBoolean(StringDecryptor.decrypt("", ""), false);
                    data.putString(StringDecryptor.decrypt("", ""), "");
                    data.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.size_quantity_delete_bucket));
                    data.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.toast_button_ok));
                    data.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.toast_button_cancel));
                    SingleOptDialogFragment fragment = (SingleOptDialogFragment) BaseDialogFragment.createFragment(SingleOptDialogFragment.class, data);
                    // 给相关组件设置事件回调接口
                    fragment.setOnClickDialogListener(new SingleOptDialogFragment.SingleClickListener() {
                        @Override
                        public void onClick(View click_view) {
                            MediaFileUtils.deleteUri(activity, imageUri);
                            fragment.dismiss();
                            finish();
                        }
                    });
                    // 显示弹窗
                    fragment.show(getSupportFragmentManager(), "");
                }
            }
        });

        //自定义 MenuItem 的布局(Toolbar)
        // 通过 menu 找到对应的 MenuItem 对象
        MenuItem menuItem2 = menu.findItem(R.id.item_menu1);
        View actionView2 = menuItem2.getActionView();

        TextView menuClickTxt2 = actionView2.findViewById(R.id.toobar_tv);

        menuClickTxt2.setText(menuItem2.getTitle());
        menuClickTxt2.getBackground().setLevel(2);

        menuClickTxt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing hands the Uri to ShareHelper and does nothing when there is no Uri.
                if (imageUri != null && !imageUri.equals("")) {
                    ShareHelper.shareUri(activity, imageUri);
                }
            }
        });

        //自定义 MenuItem 的布局(Toolbar)
        // 通过 menu 找到对应的 MenuItem 对象
        MenuItem menuItem3 = menu.findItem(R.id.item_menu5);
        View actionView3 = menuItem3.getActionView();

        TextView menuClickTxt3 = actionView3.findViewById(R.id.toobar_tv);


        menuClickTxt3.setText(menuItem3.getTitle());
        menuClickTxt3.getBackground().setLevel(4);

        menuClickTxt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Four labels matched by index to the cases in onSelect below; no icons are given.
                final String[] texts = {
                        StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", "")
                };
                final int[] icons = {};

                new DialogBuilder.PopupBuilder(activity)
                        .atView(menuClickTxt3)
                        .asAttachList(texts, icons, new ItemSelectListener() {
                            @Override
                            public void onSelect(int index, String text) {
                                // Indexes 0 and 1 open the cut and gifsicle screens and keep this
                                // one. Index 2 opens the editor and finishes this screen. Index 3
                                // returns to the main activity and finishes.
                                switch (index) {
                                    case 0:
                                        IntentUriHelper.startActivityWithUri(activity, cutgifActivity.class, imageUri);
                                        break;
                                    case 1:
                                        IntentUriHelper.startActivityWithUri(activity, giflymsicleActivity.class, imageUri);
                                        break;
                                    case 2:
                                        IntentUriHelper.startActivityWithUri(activity, neweidtgifactivity.class, imageUri);
                                        activity.finish();
                                        break;
                                    case 3:
                                        activity.startActivity(new Intent(activity, mainactivity.class));
                                        activity.finish();
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });

        return true;
    }


    @Override
    protected void onDestroy() {
        // Releases the GifDrawable, the permission popup and the ad, then drops any handler
        // messages still queued from the worker or progress callback.
        super.onDestroy();

        // 安全释放 GifDrawable
        if (gifDrawable != null) {
            // 先停止播放
            if (gifDrawable.isRunning()) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                gifDrawable.stop();
                gifDrawable.recycle();
            }
        }


        // 释放权限弹窗
        if (permissionPopup != null) {
            permissionPopup.dismiss();
        }

        // 释放广告
        if (adManager != null) {
            adManager.destroy();
        }

        // 移除Handler回调，避免内存泄漏
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here. While running (level 1) it asks for confirmation before
        // cancelling and stays on screen; otherwise it finishes. Other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int status = statusButton.getBackground().getLevel();
            if (status == 1) {//执行中
                //取消
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.compress_cancel_tip));
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelTask();
                    }
                });
                builder.create().show();
            } else {//结束
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rechecked on every start, so membership gained in another screen hides the banner when
        // the user returns.
        if (ConfigStore.isMembershipActive(activity)) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 当 Activity 在后台时，取消压缩任务
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        // Leaving the foreground cancels any running compression. When idle this only resets the
        // button and sets the flag, which startCompression clears before its next run.
        cancelTask();
    }
}
