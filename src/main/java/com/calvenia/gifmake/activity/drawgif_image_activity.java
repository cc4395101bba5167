/*
 * Lets the user place one image on a canvas of a chosen aspect ratio, attach rotate, scale,
 * translate and blink animators plus an optional background, and export the result as an animated
 * GIF. Opening the screen shows the ratio dialog, whose choice sizes and creates
 * drawgif_image_AnimView inside the container. Every image source (the picker with compression and
 * cropping, a local image fragment, a network image fragment) ends in animView.setImage. Saving
 * runs a chain of checks (image and animation present, free quota, storage permission) and then a
 * bottom dialog that picks the output width and frame delay. generateFrames then seeks the
 * AnimationManager step by step, drawFrame renders each step into an output bitmap with an
 * optional banner, and a worker thread encodes the frames and reports progress and the saved path
 * to UiHandler through numbered messages. The frame list, the cached banner bitmap and the
 * stopRequested flag are shared between the UI thread and that worker.
 */
package com.calvenia.gifmake.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import view.animation.AnimationManager;
import view.animation.BlinkAnimator;
import view.animation.FloatRangeAnimator;
import view.animation.ScaleRangeAnimator;
import view.animation.StepRangeAnimator;
import app.callbacks.ItemSelectListener;
import app.config.PermissionUtils;
import gifencoder.GifEncoder;
import com.lxj.xpopup.enums.PopupAnimation;
import app.export.StoragePaths;
import app.imagecompress.ImageCompressor;
import app.imagecompress.ResultCallback;
import popup.DialogBuilder;
import com.bumptech.glide.request.transition.Transition;
import app.strings.StringDecryptor;
import com.bumptech.glide.request.target.CustomTarget;
import util.DensityUtils;
import hashing.FileNameHasher;
import app.util.AppStorage;
import app.util.Logger;
import app.util.UCropConfig;

import com.bumptech.glide.Glide;
import com.lannetro.fonttext.BarPopWindow;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.bean.imagebean;
import com.calvenia.gifmake.common.BannerHelper;
import com.calvenia.gifmake.common.ProgressPopupWindow;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.dialog.ImageSelectFragment;
import com.calvenia.gifmake.dialog.NetworkImageFragment;
import com.calvenia.gifmake.dialog.showDrawgifPopupwin;
import com.calvenia.gifmake.drawgif.ImageItem;
import com.calvenia.gifmake.drawgif.cutImageDialog;
import com.calvenia.gifmake.drawgif.drawbiliDialog;
import com.calvenia.gifmake.drawgif.drawgif_image_AnimView;
import com.calvenia.gifmake.drawgif.drawgif_image_selectdialog;
import com.calvenia.gifmake.drawgif.drawgifbgimgcolordialog;
import com.calvenia.gifmake.drawgif.drawgifglintdialog;
import com.calvenia.gifmake.drawgif.drawgifrotatedialog;
import com.calvenia.gifmake.drawgif.drawgifscaledialog;
import com.calvenia.gifmake.drawgif.drawgiftranslatedialog;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.toolapi34.PathsCallback;
import com.calvenia.gifmake.toolapi34.StoragePermissionHelper;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.PositionPopupView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class drawgif_image_activity extends BaseActivity {
    /**
     * Created by setImageSource the first time a ratio is chosen, so it is null until then; the
     * animation tag buttons read its AnimationManager without a null check, so they expect a ratio
     * to have been chosen already.
     */
    drawgif_image_AnimView animView;
    /**
     * Rendered output frames, appended in time order by drawFrame during generateFrames and
     * consumed by the encoder thread, which recycles every bitmap and clears the list when it
     * finishes or stops, so each save starts from an empty list.
     */
    private List<Bitmap> frameBitmaps = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Tag views, one per animation type plus one for the background, looked up in initData;
     * updateToolVisibility shows a tag only while the AnimationManager holds an animator of that
     * type, and bgColorButton follows whether a background item is set.
     */
    View scaleButton ;
    View rotateButton ;
    View translateButton ;
    View fadeButton ;
    View glintButton ;
    View bgColorButton ;
    // 将宽高设置为成员变量，提供默认值
    private int canvasWidth = 400;
    private int canvasHeight = 400;

    // 保存当前选择的图片路径，这个可以为本地图片或者网络图片。
    String sourcePath="";
    FrameLayout container;
    LinearLayout tagLayout, controlLayout;
    Toolbar toolbar;
    drawgif_image_activity activityRef;
    /**
     * Limits and start value for the output width seek bar in pixels; the plus and minus buttons
     * refuse steps outside 160..2000, and the height always follows the canvas ratio.
     */
    final int minWidth = 160;
    final int maxWidth = 2000;
    final int defaultWidth = 720;
    /**
     * Exported GIF width and height, written by showSizeDialog and its seek bar listener;
     * drawFrame reads both to allocate each frame, so they must be set before generateFrames runs.
     */
    final Integer[] outputSize = new Integer[2];
    /**
     * Range and start position of the delay seek bar; the position is not used as a rate directly
     * but is mapped piecewise to frameDelay in the bar's listener.
     */
    float minFrameRate = 1f;
    float maxFrameRate = 100f;
    int defaultFrameRate = 50;
    /**
     * bottomPopup holds either the size dialog or the result preview, whichever was shown last, so
     * showSizeDialog, the 115 message and the back key can close it; drawbiliPopup is only the
     * ratio dialog opened in initData.
     */
    BasePopupView bottomPopup,drawbiliPopup;  // 记录当前弹窗
    /**
     * frameDelay is reset to 100 each time the size dialog opens and may be lowered by
     * clampFrameDelay; frameCount is recomputed from it in generateFrames, and both the frame loop
     * and the encoder report progress against that count.
     */
    private int frameDelay = 100; // 帧延迟（毫秒）
    private int frameCount = 30; // 帧数
    ProgressPopupWindow progressPopup;
    /**
     * Set by the image select and background dialogs just before the picker opens, and handed the
     * compressed paths once by the first picker branch, which then clears it; a pick that arrives
     * while it is null is ignored there.
     */
    PathsCallback pendingCallback;
    private NetworkImageFragment networkImageFragment;

    /**
     * Removes any fragment already registered under the same tag, then shows a new
     * NetworkImageFragment. The fragment is dismissed as soon as it reports back; a non-empty path
     * then replaces the canvas image at the current scale and switches to the tag panel, while a
     * null or empty path changes nothing.
     */
    public void showNetworkImageDialog()
    {
        FragmentTransaction transaction = activityRef.getSupportFragmentManager().beginTransaction();
        Fragment previous = activityRef.getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", ""));
        if (previous != null) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            transaction.remove(previous);
        }
        transaction.addToBackStack(null);
        networkImageFragment = NetworkImageFragment.newInstance();
        networkImageFragment.setListener(new NetworkImageFragment.OnImageSelectedListener() {
            @Override
            public void onImageSelected(String imagePath) {
                if (networkImageFragment != null && networkImageFragment.isAdded()) {
                    networkImageFragment.dismiss();
                }
                if (imagePath != null && !imagePath.equals("")) {
                    if (animView != null) {
                        animView.setImage(imagePath, animView.scale);
                    }
                    setPanelVisible(true);
                }
            }
        });
        networkImageFragment.show(activityRef.getSupportFragmentManager(), StringDecryptor.decrypt("", ""));
    }
    MediaPicker permissionHelper;
    //权限处理机制
    StoragePermissionHelper imagePicker;
    /**
     * Banner cache built by the first drawFrame of a save at that frame's size; it is recycled and
     * nulled before each save and again after encoding, so a new output size always gets a freshly
     * sized banner.
     */
    Bitmap watermarkBitmap;
    /**
     * Set when the preview dialog's save button is pressed and cleared only when showSizeDialog
     * opens again, so repeated taps within one dialog start generation once.
     */
    private boolean isSaving = false; // 防止重复保存
    /**
     * Computed together with the banner: whether a banner setting exists, and the image's maximum
     * drawn height scaled to output pixels; drawFrame uses both to place the banner just under the
     * content.
     */
    boolean hasWatermark=false;
    float watermarkHeight=0;
    /**
     * Refreshed from the membership check on every save; when true, drawFrame skips the banner
     * entirely, and the cached banner fields stay untouched.
     */
    boolean cancelled=false;//是否是app的VIP用户。
    private static final String KEY_PRIMARY      =  StringDecryptor.decrypt("","");
    private static final String KEY_SECONDARY    =  StringDecryptor.decrypt("","");
    public static final String KEY_TERTIARY     =  StringDecryptor.decrypt("","");
    public static final String KEY_QUATERNARY    =  StringDecryptor.decrypt("","");

    /**
     * Renders animView's current state into a new output-sized ARGB bitmap and appends it to
     * frameBitmaps, so it must follow a seekTo on the AnimationManager. The uniform scale is the
     * smaller axis ratio, e.g. a 400x300 canvas into a 720x540 output gives 1.8 on both axes and
     * no offset.
     */
    private void drawFrame() {
        // 1. 创建画布
        Bitmap bitmap = Bitmap.createBitmap(outputSize[0], outputSize[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int baby_width = canvasWidth;
        int baby_height = canvasHeight;
        float scaleX = (float) outputSize[0] / baby_width;
        float scaleY = (float) outputSize[1] / baby_height;

        // 计算缩放比例，使用较小的比例来确保内容适应画布大小
        float scale = Math.min(scaleX, scaleY);

        // 保存原始canvas状态
        canvas.save();

        // 计算缩放后内容的宽度和高度
        float scaledContentWidth = baby_width * scale;
        float scaledContentHeight = baby_height * scale;
        // The offsets are applied after scale, so on the bitmap they are multiplied by scale;
        // because outputSize keeps the canvas ratio they are usually zero or below a pixel, e.g.
        // 721x540 from 400x300 gives scale 1.8, centerX 0.5 and a shift of 0.9 px.
        canvas.scale(scale, scale);
        float centerX = (outputSize[0] - scaledContentWidth) / 2;
        float centerY = (outputSize[1] - scaledContentHeight) / 2;
        canvas.translate(centerX, centerY);
        animView.drawFrame(canvas);
        // 恢复原始canvas状态
        canvas.restore();

        // 2. 创建并绘制水印
        if(!cancelled) {
            // The banner and its placement data are built once per save, from the first frame, and
            // reused for every later frame of that save.
            if (watermarkBitmap == null) {
                // 水印尺寸基于原始canvas尺寸创建
                watermarkBitmap = BannerHelper.createBannerForSetting(activityRef, bitmap.getWidth(), bitmap.getHeight(),false);
                hasWatermark = BannerHelper.isSettingSet(activityRef, false);
                // getDrawImageMaxHeight times the frame scale, e.g. 300 at scale 1.8 gives 540
                // output pixels; a result of 0 sends the banner to the corner branch below.
                watermarkHeight = scale * animView.getDrawImageMaxHeight();
            }
            // 在绘制水印之前检查Bitmap是否已经被回收
            if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
                // Content is centred vertically, so its bottom edge lies at (frame height +
                // content height) / 2, and the banner's top goes there, clamped so the banner
                // stays inside. Example: frame 720 high, content 540, banner 60: (720 + 540) / 2 =
                // 630, the limit is 660, so bannerY is 630. bannerX puts the banner's right edge
                // on the frame's right edge.
                if (hasWatermark && watermarkHeight > 0) {
                    // 靠右，紧贴内容下方，不超出画布底部
                    int bannerX = bitmap.getWidth() - watermarkBitmap.getWidth();
                    float f = ((float) bitmap.getHeight() + watermarkHeight) / 2;
                    int bannerY =(int) f;
                    if (bannerY > (bitmap.getHeight() - watermarkBitmap.getHeight()))
                    {
                        bannerY = bitmap.getHeight() - watermarkBitmap.getHeight();
                    }
                    canvas.drawBitmap(watermarkBitmap, bannerX, bannerY, null);
                } else {
                    // 右下角
                    int bannerX = bitmap.getWidth() - watermarkBitmap.getWidth();
                    int bannerY = bitmap.getHeight() - watermarkBitmap.getHeight();
                    canvas.drawBitmap(watermarkBitmap, bannerX, bannerY, null);

                }
            }
        }
        // 3. 添加帧到列表
        frameBitmaps.add(bitmap);
    }

    /**
     * true shows tagLayout and hides controlLayout, false the reverse; initView starts with false,
     * so the control layout, whose click opens the image source menu, is shown until an image is
     * applied.
     */
    private void setPanelVisible(boolean showTagLayout) {
        if (showTagLayout) {
            // 显示Tag布局，隐藏控制布局
            tagLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
        } else {
            // 隐藏Tag布局，显示控制布局
            tagLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called after each animation dialog callback so the given tag view mirrors whether that
     * animation type is currently registered.
     */
    private void updateToolVisibility(AnimationManager.AnimationType type, View view) {
    if (animView.getAnimationManager().hasAnimator(type)) {
        view.setVisibility(View.VISIBLE);
    } else {
        view.setVisibility(View.GONE);
    }
}

    /**
     * Shows bgColorButton only while animView holds a background item and hides it otherwise; does
     * nothing before animView exists.
     */
    private void updateWatermarkVisibility() {
    if (animView != null) {
        if (animView.getMdrawgif_huabu_bean() != null) {
            bgColorButton.setVisibility(View.VISIBLE);
        } else {
            bgColorButton.setVisibility(View.GONE);
        }
    }
}



    /**
     * Starts the background encode; generateFrames calls it only after the last frame has been
     * drawn into frameBitmaps.
     */
    private void exportGif() {
        encodeGifInBackground();
    }
    /**
     * Cleared at the start of generateFrames and set by the back-key confirmation; the encoder
     * thread checks it before each frame and again in its finally block to decide whether to keep
     * the written file.
     */
    protected boolean stopRequested = false;
    /**
     * Returns the AnimationManager's total time, used as the animation length in milliseconds by
     * frame counting, clampFrameDelay and the info text, e.g. 3000 with a 100 ms delay gives 30
     * frames.
     */
    private float getFrameDuration() {
        AnimationManager animationManager = animView.getAnimationManager();
        return animationManager.getTotalTime();
    }
    /**
     * Runs on a new thread: feeds frameBitmaps into a GifEncoder writing to memory, writes the
     * bytes to a timestamped file, hands that file to MediaSaver and finally frees every frame and
     * the banner. Progress goes to uiHandler as message 114 and the end as 115 with a result
     * string, because this thread must not touch views.
     */
    private void encodeGifInBackground() {
        // 创建后台线程进行编码
        new Thread(new Runnable() {
            @Override
            public void run() {
                String final_save_path = "";
                // 创建字节输出流来保存编码后的数据
                ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();

                // 初始化GifEncoder对象并设置参数
                GifEncoder encoder = new GifEncoder();
                // All GIF bytes accumulate in memory and reach disk only after finish, so a stop
                // inside the loop never creates a file.
                encoder.start(byteOutputStream);
                encoder.setRepeat(0);
                // One delay is used for every frame, the same step generateFrames advanced the
                // animation by, so playback speed matches the preview.
                encoder.setDelay(frameDelay);
                encoder.setQuality(10);
                encoder.setQuality(2);


                if (frameBitmaps.size() > 0) {
                    // Each pass first honours a stop request: the frames are recycled, the encoder
                    // is finished, message 115 is posted with a marker string, and the method
                    // returns before the file-writing try block, so its finally block does not run
                    // in this case.
                    for (int i = 0; i < frameBitmaps.size(); i++) {
                        // 检查是否请求停止
                        if (stopRequested) {
                            // 回收所有Bitmap资源
                            for (Bitmap bitmap : frameBitmaps) {
                                bitmap.recycle();
                            }
                            frameBitmaps.clear();

                            // 完成编码并清理资源
                            encoder.finish();

                            // 发送完成消息
                            Message msg = new Message();
                            msg.what = 115;
                            msg.obj = StringDecryptor.decrypt("", "");
                            uiHandler.sendMessage(msg);

                            // 记录日志
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            return;
                        }

                        // 更新进度
                        Message msg = new Message();
                        msg.what = 114;
                        msg.arg1 = i + 1;
                        msg.arg2 = frameCount;
                        uiHandler.sendMessage(msg);
                        // 添加帧到编码器
                        encoder.addFrame(frameBitmaps.get(i));
                    }
                }

                // 完成编码
                encoder.finish();

                // 文件保存路径
                long mtime = System.currentTimeMillis();
                // The file name is the current time in milliseconds followed by
                // StoragePaths.outputName, and its parent directories are created before the
                // stream opens.
                String savePath = StoragePaths.resolveGifFile(mtime + StoragePaths.outputName);
                // 确保目录存在
                AppStorage.createParentDirs(savePath);
                try {
                    FileOutputStream fos = new FileOutputStream(savePath);
                    byteOutputStream.writeTo(fos);
                    byteOutputStream.flush();
                    fos.flush();

                    byteOutputStream.close();
                    fos.close();
                    // The local file is closed before it is passed to MediaSaver; the returned
                    // value, turned into a string, is what the UI handler later parses as a Uri.
                    final_save_path = String.valueOf(MediaSaver.saveImageToPictures(activityRef, savePath));

                } catch (FileNotFoundException e) {
                    // On a write failure final_save_path keeps its initial value; the finally
                    // block still runs and posts it.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // 回收所有Bitmap资源
                    for (Bitmap bitmap : frameBitmaps) {
                        bitmap.recycle();
                    }
                    frameBitmaps.clear();

                    // 回收水印Bitmap
                    if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
                        watermarkBitmap.recycle();
                        watermarkBitmap = null;
                    }

                    // 在UI线程中更新界面和关闭进度条
                    Message msg = new Message();
                    msg.what = 115;

                    // A stop that arrives after the last loop check still takes effect here: the
                    // written file is deleted and the stop marker is posted instead of a path.
                    if (stopRequested) {
                        // 操作已取消，删除生成的文件
                        File file = new File(savePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        msg.obj = StringDecryptor.decrypt("", "");
                    } else {
                        msg.obj = String.valueOf(final_save_path);
                    }
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }
    /**
     * Shows the ratio dialog as soon as the screen opens; its choice goes to setImageSource, which
     * creates animView. It uses activityRef, so it relies on initView having run first, and it
     * also looks up the tag views used by updateToolVisibility.
     */
    @Override
    protected void initData() {


        // 初始化弹窗
        BasePopupView drawbilipopup = new DialogBuilder.PopupBuilder(activityRef)
        .hasShadowBg(true)
                .hasStatusBar(false)
                .asCustom(new drawbiliDialog(activityRef, new com.calvenia.gifmake.drawgif.drawbiliDialog.SizeChangeListener() {
                    @Override
                    public void onSizeChosen(float baby_scale, String image_path) {
                        setImageSource(baby_scale,image_path);

                    }
                }));
        this.drawbiliPopup=drawbilipopup;
        this.drawbiliPopup.show();
        // 初始化所有控件
        scaleButton = findViewById(R.id.doodle_scale_tag_id);
        rotateButton = findViewById(R.id.doodle_rotate_tag_id);
        translateButton = findViewById(R.id.doodle_translate_tag_id);
        fadeButton = findViewById(R.id.doodle_fade_id);
        glintButton = findViewById(R.id.doodle_glitter_tag_id);
        bgColorButton = findViewById(R.id.doodle_background_tag_id);

    }

    /**
     * Sets the layout, toolbar and back navigation, creates the picker and permission helpers, and
     * wires every button; initData depends on activityRef being assigned here.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.drawgif_activity);
        activityRef =this;
        toolbar = findViewById(R.id.doodle_title_id);
        // Set the title text
        toolbar.setTitle(getString(R.string.gif_main_doodle));
        toolbar.setTitleTextColor(ContextCompat.getColor(activityRef, com.just.agentweb.R.color.white) );
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
// Set up the back button click listener
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        // Picker results are routed by resultTag: one tag compresses the images and hands the
        // paths to pendingCallback, the other compresses and opens the crop dialog. Compression
        // errors end without any feedback, and a cancelled pick does nothing.
        permissionHelper = new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override public void onCancelled(String resultTag) { }

            @Override
            public void onPicked(java.util.ArrayList<android.net.Uri> uris, String resultTag, boolean isVideo) {
                if (resultTag.equals(StringDecryptor.decrypt("", "")))
                {
                    if (pendingCallback != null) {
                        // pendingCallback is cleared only once compression succeeds, so each
                        // stored callback receives exactly one result.
                        new ImageCompressor().compress(activityRef, uris, new ResultCallback() {
                            @Override
                            public void onSuccess(ArrayList<String> compressed) {
                                // 返回压缩后的路径
                                pendingCallback.onPathsSelected(compressed);
                                pendingCallback = null;
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                    }


                } else if (resultTag.equals(StringDecryptor.decrypt("", ""))) {
                    // Only the first compressed path is used; the crop dialog receives canvasWidth
                    // and canvasHeight as its target size and cannot be dismissed by outside
                    // touches or the back key.
                    new ImageCompressor().compress(activityRef, uris, new ResultCallback() {
                    @Override
                    public void onSuccess(ArrayList<String> compressed) {
                        // 创建并显示裁剪对话框
                        BasePopupView popup = new DialogBuilder.PopupBuilder(activityRef)
                                .dismissOnTouchOutside(false)
                                .hasShadowBg(false)
                                .hasNavigationBar(false)
                                .hasBlurBg(false)
                                .moveUpToKeyboard(false)
                                .popupAnimation(null)
                                .setPopupCallback(null)
                                .dismissOnBackPressed(false)
                                .asCustom(new cutImageDialog(
                                        activityRef,
                                        compressed.get(0),
                                        canvasWidth,
                                        canvasHeight,
                                        new cutImageDialog.CropCallback() {
                                            @Override
                                            public void onCropSuccess(String croppedPath) {
                                                // 更新背景图片
                                                if (croppedPath != null && !croppedPath.equals("")) {
                                                    if (animView != null) {
                                                        // Keeps animView.scale so replacing the image does
                                                        // not reset the current size, then shows the tag
                                                        // panel; a null or empty cropped path changes
                                                        // nothing.
                                                        animView.setImage(croppedPath, animView.scale);
                                                    }
                                                    setPanelVisible(true);
                                                }
                                            }

                                            @Override
                                            public void onCropFailed() {
                                                // 处理裁剪失败
                                                Toast.makeText(drawgif_image_activity.this,
                                                        StringDecryptor.decrypt("", ""),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                )).show();
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

                }
            }
        }, true);

        // Storage permission callback; only a grant for the matching tag continues the save flow
        // by opening the size dialog.
        imagePicker = new StoragePermissionHelper(this, this, new StoragePermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String resultTag) {
            if (resultTag.equals(StringDecryptor.decrypt("", ""))) {
                showSizeDialog();

            }

            }
        });

        findViewById(R.id.save_dogif_id).setOnClickListener(new android.view.View.OnClickListener() {
    @Override
    public void onClick(android.view.View v) {
        // Checks run in order and each returns early: no canvas yet, no usable image, then no
        // animation at all. Only when all pass does the free quota check run, whose completion
        // requests storage permission, which in turn opens showSizeDialog.
        if (animView == null) {
            Toast.makeText(activityRef, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
            return;
        }
        if (animView.getImage() == null || animView.getImage().isRecycled()) {
            Toast.makeText(activityRef, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
            return;
        }
        // 首先检查是否有动画
        AnimationManager animationManager = animView.getAnimationManager();
        if (!animationManager.hasAnimations()) {
            // 如果没有添加任何动画，弹出提示框并退出
            Toast.makeText(activityRef, StringDecryptor.decrypt("", ""), Toast.LENGTH_LONG).show();
            // Besides the toast, NotificationMsgPopup slides in from the top with a shadow to
            // explain the rule.
            BasePopupView popup = new DialogBuilder.PopupBuilder(activityRef)
                    .hasShadowBg(true)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(activityRef)).show();
            return;
        }

        // 如果有动画，继续之前的权限检查逻辑
        FreeQuotaChecker.checkFreeAccess(activityRef, new FreeQuotaChecker.OnFreeCheckCallback() {
            @Override
            public void onFinished() {
                imagePicker.requestPermission(activityRef);
            }
        });
    }
});

        // Parent FrameLayout that setImageSource measures and adds animView to; it must already be
        // laid out when a ratio is chosen, since its width and height decide the canvas size.
        container = findViewById(com.just.agentweb.R.id.container);
        // Reopens the ratio dialog, passing sourcePath from the last choice; the new choice again
        // goes through setImageSource.
        findViewById(R.id.drawgif_chose_size_id).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                //弹出设置宽高比例，长度限制框
                BasePopupView popup = new DialogBuilder.PopupBuilder(activityRef)
                        .hasShadowBg(true)
                        .hasStatusBar(true)
                        .asCustom(new drawbiliDialog(activityRef, sourcePath, new com.calvenia.gifmake.drawgif.drawbiliDialog.SizeChangeListener() {
                            @Override
                            public void onSizeChosen(float baby_scale, String image_path) {
                                setImageSource(baby_scale, image_path);
                            }
                        })).show();
            }
        });
        // Opens the image select dialog seeded with the current image path and scale, or an empty
        // path and 1 before animView exists. requestImages stores the callback and opens the
        // picker; onSizeChanged divides the dialog's value by 100, e.g. 150 becomes a scale of
        // 1.5.
        findViewById(R.id.addimagesource_id).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                //点击弹出选择图片，选择来源。
                String backImgPath = "";
                float scale = 1;
                if (animView != null) {
                    backImgPath = animView.imagePath;
                    scale = animView.scale;
                }
                //弹出图片选择对话框
                drawgif_image_selectdialog main_dialog = new drawgif_image_selectdialog(backImgPath, scale, canvasWidth, canvasHeight,
                        activityRef, new com.calvenia.gifmake.drawgif.drawgif_image_selectdialog.DrawCallback() {
                    @Override
                    public void requestImages(PathsCallback callback) {
                        pendingCallback = callback;
                        permissionHelper.showPicker(activityRef, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
                    }
                    @Override
                    public void onSizeChanged(float scale, String backImgPath) {
                        if (animView != null) {
                            animView.setImage(backImgPath, scale / 100);
                        }
                    }
                });
                BarPopWindow.getXPopupWindow(activityRef, main_dialog, false);
            }
        });
        // Passes the existing rotate animator, or null when there is none, to the dialog. On
        // change, equal rotationAngle and angleChange remove the animator; otherwise the existing
        // one is reconfigured in place or a new one is created and registered. cycleDuration is
        // truncated to whole milliseconds, e.g. 1500.7 becomes 1500.
        findViewById(R.id.doodle_rotate_id).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // 打开旋转动画设置对话框
                FloatRangeAnimator doodle_rotate_bean = null;
                if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.ROTATE)) {
                    doodle_rotate_bean = (FloatRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.ROTATE);
                }
                drawgifrotatedialog dialog = new drawgifrotatedialog(activityRef, doodle_rotate_bean, new com.calvenia.gifmake.drawgif.drawgifrotatedialog.RotateCallback() {
                    @Override
                    public void onChanged(int curveType, int angleDirection, float cycleDuration, float rotationAngle, float angleChange, float startAngle) {
                        // 处理动画参数变化
                        if (animView != null && rotationAngle != angleChange) {
                            if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.ROTATE)) {
                                FloatRangeAnimator doodle_rotate_bean = (FloatRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.ROTATE);
                                if (doodle_rotate_bean != null) {
                                    doodle_rotate_bean.configure(
                                            curveType,
                                            angleDirection,
                                            (long) cycleDuration,
                                            rotationAngle,
                                            angleChange,
                                            startAngle);
                                }
                            } else {
                                FloatRangeAnimator doodle_rotate_bean = new FloatRangeAnimator(animView);
                                doodle_rotate_bean.configure(
                                        curveType,
                                        angleDirection,
                                        (long) cycleDuration,
                                        rotationAngle,
                                        angleChange,
                                        startAngle);
                                animView.getAnimationManager().addAnimator(AnimationManager.AnimationType.ROTATE, doodle_rotate_bean);
                            }
                            animView.resetAnimation();
                        } else {
                            // 清空或异常处理
                            if (animView != null) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.ROTATE);
                                animView.invalidate();
                            }
                        }
                        updateToolVisibility(AnimationManager.AnimationType.ROTATE, rotateButton);
                    }

                    // Cancelling the dialog removes the rotate animator entirely, not just the
                    // unsaved edits, and redraws the view and its tag.
                    @Override
                    public void cancel() {
                        // 处理取消操作
                        if (animView != null) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.ROTATE);
                            animView.invalidate();
                }
                        updateToolVisibility(AnimationManager.AnimationType.ROTATE, rotateButton);

            }
        });

                // 显示对话框
                BarPopWindow.getXPopupWindow(activityRef, dialog, false);
            }
    });
        // Same pattern as rotation: equal minScale and maxScale remove the scale animator, and any
        // other pair reconfigures the existing ScaleRangeAnimator or adds a new one; cancel also
        // removes it.
        findViewById(R.id.doodle_scale_id).setOnClickListener(new android.view.View.OnClickListener() {
    @Override
    public void onClick(android.view.View v) {
        // 打开缩放动画设置对话框
        ScaleRangeAnimator doodle_scale_bean = null;
        if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.SCALE)) {
            doodle_scale_bean = (ScaleRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.SCALE);
        }
        drawgifscaledialog dialog = new  drawgifscaledialog(activityRef, doodle_scale_bean, new com.calvenia.gifmake.drawgif.drawgifscaledialog.ScaleCallback() {
            @Override
            public void onScaleChanged(int curveType, int scaleDirection, float cycleDuration, float minScale, float maxScale, float startX) {
                // 处理动画参数变化
                if (animView != null && minScale != maxScale) {
                    if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.SCALE)) {
                        ScaleRangeAnimator doodle_scale_bean = (ScaleRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.SCALE);
                        if (doodle_scale_bean != null) {
                            doodle_scale_bean.configure(curveType, scaleDirection, (long) cycleDuration, minScale, maxScale, startX);
                        }
                    } else {
                        ScaleRangeAnimator doodle_scale_bean = new ScaleRangeAnimator(animView);
                        doodle_scale_bean.configure(curveType, scaleDirection, (long) cycleDuration, minScale, maxScale, startX);
                        animView.getAnimationManager().addAnimator(AnimationManager.AnimationType.SCALE, doodle_scale_bean);
                    }
                    animView.resetAnimation();
                } else {
                    // 清空或异常处理
                    if (animView != null) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.SCALE);
                        animView.invalidate();
                    }
                }
                updateToolVisibility(AnimationManager.AnimationType.SCALE, scaleButton);
            }

            @Override
            public void cancel() {
                if (animView != null) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.SCALE);
                    animView.invalidate();
                }
                updateToolVisibility(AnimationManager.AnimationType.SCALE, scaleButton);
            }
        });

        // 显示对话框
        BarPopWindow.getXPopupWindow(activityRef, dialog, false);
    }
});
        // Same pattern with StepRangeAnimator: equal start and end locations remove the translate
        // animator; otherwise all six values, including cycleCount, configure an existing or new
        // animator.
        findViewById(R.id.doodle_translate_id).setOnClickListener(new android.view.View.OnClickListener() {
    @Override
    public void onClick(android.view.View v) {
        // 打开平移动画设置对话框
        StepRangeAnimator doodle_translate_bean = null;
        if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.TRANSLATE))
        {
            doodle_translate_bean = (StepRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.TRANSLATE);
        }
        drawgiftranslatedialog dialog =  new drawgiftranslatedialog(activityRef, doodle_translate_bean, new com.calvenia.gifmake.drawgif.drawgiftranslatedialog.DrawCallback() {
            @Override
            public void onSettingsChanged(int curveType, int direction, float duration, float startLocation, float endLocation, int cycleCount) {
                if (animView != null && startLocation != endLocation) {
                    if(animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.TRANSLATE))
                    {
                        StepRangeAnimator doodle_translate_bean = (StepRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.TRANSLATE);
                        if (doodle_translate_bean != null)
                        {
                            doodle_translate_bean.configure(  curveType,  direction,  (long) duration,  startLocation,  endLocation,  cycleCount);
                        }
                    }
                    else {
                        StepRangeAnimator doodle_translate_bean = new StepRangeAnimator(animView);
                        doodle_translate_bean.configure(   curveType,   direction,  (long) duration,   startLocation,   endLocation,   cycleCount);
                        animView.getAnimationManager().addAnimator(AnimationManager.AnimationType.TRANSLATE, doodle_translate_bean);
                    }
                    animView.resetAnimation();
                } else {
                    // 清空或异常处理
                    if (animView != null) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.TRANSLATE);
                        animView.invalidate();
                    }
                }
                updateToolVisibility(AnimationManager.AnimationType.TRANSLATE, translateButton);
            }

            @Override
                public void cancel() {
                if (animView != null) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.TRANSLATE);
                    animView.invalidate();
                }
                updateToolVisibility(AnimationManager.AnimationType.TRANSLATE, translateButton);
                }
        });
        // 显示对话框
        BarPopWindow.getXPopupWindow(activityRef, dialog, false);
            }
        });

        // Reads duration and pulse flag from an existing blink animator to seed the dialog; with
        // none it passes 0 and true and tells the dialog that no animator exists yet.
        findViewById(R.id.doodle_glitter_id).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                BlinkAnimator doodle_blink_bean = null;
                long blink_duration = 0l;
                boolean blink_curve = true;
                boolean blink_bean_existed = false;
                if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.BLINK))
                {
                    doodle_blink_bean = (BlinkAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.BLINK);
                    if (doodle_blink_bean != null)
                    {
                        blink_duration = doodle_blink_bean.getDuration();
                        blink_curve = doodle_blink_bean.isPulseEnabled();
                        blink_bean_existed = true;
                    }
                }
                //弹出设置闪烁动画的对话框
                drawgifglintdialog dialog =new drawgifglintdialog(true, blink_bean_existed, blink_duration, blink_curve, activityRef
                        , new com.calvenia.gifmake.drawgif.drawgifglintdialog.GlintCallback() {
                    @Override
                    public void onChanged( float glint_duration,int isAccelerating) {
                        // Unlike the other types there is no equality test: any change with a live
                        // animView configures the blink animator from the acceleration flag and
                        // the duration, passing zero for the other four arguments.
                        if (animView != null) {
                            if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.BLINK)) {
                                BlinkAnimator doodle_blink_bean = (BlinkAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.BLINK);
                                if (doodle_blink_bean != null) {
                                    doodle_blink_bean.configure(
                                            0,
                                            isAccelerating,
                                            (long) glint_duration,
                                            0,
                                            0,
                                            0
                                    );
                                }
                            } else {
                                BlinkAnimator doodle_blink_bean = new BlinkAnimator(animView);
                                doodle_blink_bean.configure(
                                        0,
                                        isAccelerating,
                                        (long) glint_duration,
                                        0,
                                        0,
                                        0
                                );
                                animView.getAnimationManager().addAnimator(AnimationManager.AnimationType.BLINK, doodle_blink_bean);
                            }
                            animView.resetAnimation();
                        } else {
                            // 清空或异常处理
                            if (animView != null) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.BLINK);
                                animView.invalidate();
                            }
                        }
                        updateToolVisibility(AnimationManager.AnimationType.BLINK, glintButton);
                    }

                    @Override
                    public void cancel() {
                        if (animView != null) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.BLINK);
                            animView.invalidate();
                        }
                        updateToolVisibility(AnimationManager.AnimationType.BLINK, glintButton);
                    }
                });
                // 显示对话框
                BarPopWindow.getXPopupWindow(activityRef, dialog, false);
            }
        });
        // Works only after a canvas exists, otherwise a toast is shown. The dialog gets the
        // current background item and canvas size; applyChange clears the background only when
        // overlapMode is 0 and no path is given, so overlapMode 0 with a path still stores a new
        // ImageItem.
        findViewById(R.id.doodle_background_id).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                if (animView != null) {
                    //弹出设置背景的对话框
                    ImageItem background_item = null;
                    if (animView.getMdrawgif_huabu_bean() != null) {
                        background_item = animView.getMdrawgif_huabu_bean();
                    }
                    drawgifbgimgcolordialog dialog =new drawgifbgimgcolordialog(background_item, canvasWidth , canvasHeight , activityRef
                            , new com.calvenia.gifmake.drawgif.drawgifbgimgcolordialog.BgColorCallback() {
                        @Override
                        public void requestImage(PathsCallback callback) {
                            pendingCallback = callback;
                            permissionHelper.showPicker(activityRef, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));

                        }

                        @Override
                        public void applyChange(int overlapMode, int scaleMode, String resPath, boolean isVideo) {
                            if (overlapMode == 0 && (resPath == null || resPath.equals(""))) {
                                animView.setMdrawgif_huabu_bean(null); // 清除选择
                            } else {
                                ImageItem selectedHuaBuBean = new ImageItem(overlapMode, scaleMode, resPath, isVideo);
                                animView.setMdrawgif_huabu_bean(selectedHuaBuBean); // 保存选择
                            }
                            updateWatermarkVisibility();
                        }

                        // Cancel also clears any background already set, then refreshes
                        // bgColorButton.
                        @Override
                        public void cancel() {
                            // 清空按钮对应的操作
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            animView.setMdrawgif_huabu_bean(null); // 清除选择
                            updateWatermarkVisibility();
                        }
                    });
                    // 显示对话框
                    BarPopWindow.getXPopupWindow(activityRef, dialog, false);
                } else {
                    Toast.makeText(activityRef, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
        }

            }
        });

        // The panels are looked up last, and setPanelVisible(false) must come after both lookups
        // because it changes both views.
        tagLayout = findViewById(R.id.tag_layout);
        controlLayout = findViewById(R.id.control_layout);
        setPanelVisible(false);
        controlLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                //点击弹出图片来源选择菜单
                showImageSourceMenu();
            }
        });

    }

    /**
     * Fits a canvas of ratio crop_radio (width over height) into the container, filling the longer
     * container side first and falling back to the other when it overflows. Example: container
     * 1080x1500, ratio 0.75: height 1500 gives width 1125, which exceeds 1080, so width 1080 and
     * height 1440. image_path is stored in sourcePath but not applied to the view here.
     */
    private void setImageSource(float crop_radio, String image_path)
    {
        sourcePath=image_path;//保存数据
         // 容器中换算出来的背景画布大小
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();

        // 按宽高比计算出容器内最大的画布尺寸
        if (containerWidth >= containerHeight) {
            // 如果容器宽度大于等于高度，以宽度为准（横屏或正方形容器）
            canvasWidth = containerWidth;
            // The int cast truncates, so a side can fall a pixel short of the exact ratio, e.g.
            // 1080 / 0.7 gives 1542.
            canvasHeight = (int) ((float) canvasWidth / crop_radio);
            if (canvasHeight > containerHeight) {
                canvasHeight = containerHeight;
                canvasWidth = (int) ((float) canvasHeight * crop_radio);
            }
        } else {
            // 如果容器高度大于宽度，以高度为准（竖屏容器）
            canvasHeight = containerHeight;
            canvasWidth = (int) ((float) canvasHeight * crop_radio);
            if (canvasWidth > containerWidth) {
                canvasWidth = containerWidth;
                canvasHeight = (int) ((float) canvasWidth / crop_radio);
            }
        }
        // 使用新的布局参数
        FrameLayout.LayoutParams animViewParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
        animViewParams.gravity = android.view.Gravity.CENTER;
        // The first call adds the view to the container; later calls reuse the same view object
        // and only resize it and its layout params.
        if (animView == null)
        {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            animView = new  drawgif_image_AnimView(activityRef, canvasWidth, canvasHeight);
            // 设置自定义的布局参数
            animView.setLayoutParams(animViewParams);
            container.addView(animView); // 将 animView 添加到容器中
        }
        else {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            animView.setViewSize(canvasWidth, canvasHeight);
            animView.setLayoutParams(animViewParams);
        }
    }

    /**
     * Opens the bottom export dialog, replacing any open one, and resets isSaving so this dialog
     * can start one save. One seek bar sets the output width with the height derived from the
     * canvas ratio, another sets frameDelay, and the info line shows the resulting frame count,
     * rate, size and length.
     */
    private void showSizeDialog() {
        isSaving=false;
        // 如果已经有弹窗在显示，先关闭它
        if (bottomPopup != null && bottomPopup.isShow()) {
                bottomPopup.dismiss();
        }
        BasePopupView popup = new DialogBuilder.PopupBuilder(activityRef)
                .dismissOnTouchOutside(true)
                .hasShadowBg(true)
                .hasStatusBar(true)
                .dismissOnBackPressed(true)
                .asCustom(new BottomPopupView(activityRef) {
        @Override
        protected int getImplLayoutId() {
        return R.layout.dialog_gif_preview;
        }

        @Override
        protected void onCreate() {
        // 设置VIP提示的可见性
        TextView vip_notice = findViewById(R.id.vip_text_notice_id);
        // The notice is shown only when both the storage permission check and the VIP flag check
        // pass; tapping it opens another activity and closes this dialog.
        boolean hasStoragePermission = PermissionUtils.hasPermission(activityRef, PermissionUtils.PermissionType.STORAGE);
        boolean isVipEnabled = PermissionUtils.isVipEnabled(activityRef);
        if (hasStoragePermission&&isVipEnabled) {
        vip_notice.setVisibility(VISIBLE);
        } else {
        vip_notice.setVisibility(GONE);
        }

        // 为VIP提示文本添加点击事件
        vip_notice.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
        // 跳转到微信页面
        Intent intent = new Intent(activityRef, WechatActivity.class);
        activityRef.startActivity(intent);
        dismiss(); // 关闭当前对话框
        }
        });

        TextView sizeText = findViewById(R.id.size_text_id);
        RangeSeekBar seekBar = findViewById(R.id.seekbar);
        RangeSeekBar delaySeekBar = findViewById(R.id.delay_seekbar);

        findViewById(R.id.size_increase_id).setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
        // Each tap moves the width by one pixel and is ignored if the result would leave
        // 160..2000.
        if (seekBar.getLeftSeekBar().getProgress() + 1f > maxWidth) return;
        seekBar.setProgress(seekBar.getLeftSeekBar().getProgress() + 1f);
        }
        });

        findViewById(R.id.size_decrease_id).setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
        if (seekBar.getLeftSeekBar().getProgress() - 1f < minWidth) return;
        seekBar.setProgress(seekBar.getLeftSeekBar().getProgress() - 1f);
        }
        });

// 2. 按画布宽高比初始化输出宽高
        outputSize[0] = defaultWidth;
        // Height keeps the canvas ratio, e.g. a 1080x1440 canvas gives 720 x 960; the int cast
        // drops any fraction.
        outputSize[1] = (int) (defaultWidth * ((float) canvasHeight / canvasWidth));
            seekBar.setRange(minWidth, maxWidth, 1f);
            seekBar.setProgress(defaultWidth);
            seekBar.setIndicatorText(outputSize[0] + StringDecryptor.decrypt("", "") + outputSize[1]);
            seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        // 3. 根据进度值计算输出宽度和高度
        outputSize[0] = (int) leftValue;
        outputSize[1] = (int) (leftValue * ((float) canvasHeight / canvasWidth));

        seekBar.setIndicatorText(outputSize[0] + StringDecryptor.decrypt("", "") + outputSize[1]);
        updateInfoText(sizeText);
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }
        });
        // The delay bar starts at 50, which the mapping below turns into 100 ms, so frameDelay is
        // set to 100 directly to match and then clamped.
        delaySeekBar.setRange(minFrameRate, maxFrameRate, 1f);
        delaySeekBar.setProgress(defaultFrameRate);
        frameDelay = 100;
        clampFrameDelay();
        // 1000 / frameDelay is integer division here, e.g. 100 ms shows 10 and 300 ms shows 3,
        // whereas the listener below uses 1000f and can show a fractional rate.
        delaySeekBar.setIndicatorText(String.format(StringDecryptor.decrypt("", ""), 1000 / frameDelay));
        delaySeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        // 分段映射：1~50 对应 2000~100 毫秒，50~100 对应 100~50 毫秒
        if (leftValue <= 50) {
        // Position 1 gives 2000 ms and 50 gives 100 ms along one line, then 50 to 100 goes from
        // 100 to 50 ms. Example: 25 gives 2000 - 24 * 1900 / 49 = 1069 after truncation, and 75
        // gives 75 ms.
        frameDelay = (int) (2000f - (leftValue - 1f) * 1900f / 49f);
        } else  {
        frameDelay =(int) (100f - (leftValue - 50f) * 50f / 50f);
        }
        clampFrameDelay();
        delaySeekBar.setIndicatorText(String.format(StringDecryptor.decrypt("", ""), 1000f / frameDelay));
        updateInfoText(sizeText);
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
        }
        });

        // 加号按钮
        findViewById(R.id.delay_increase_id).setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
        // Steps the delay position by one and ignores taps that would leave 1..100.
        if (delaySeekBar.getLeftSeekBar().getProgress() + 1 > maxFrameRate) return;
        delaySeekBar.setProgress(delaySeekBar.getLeftSeekBar().getProgress() + 1);
        }
        });
        findViewById(R.id.delay_decrease_id).setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
        if (delaySeekBar.getLeftSeekBar().getProgress() - 1 < minFrameRate) return;
        delaySeekBar.setProgress(delaySeekBar.getLeftSeekBar().getProgress() - 1);
        }
        });
        // Guards with isSaving, closes the dialog and drops the cached banner so drawFrame
        // rebuilds it at the new output size. Membership is read now, so a change since the last
        // save takes effect, and then frames are generated.
        findViewById(R.id.gif_preview_save_id).setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
        // 防止重复保存
        if (isSaving) {
        return;
        }

        // 设置保存状态为true
        isSaving = true;
        dismiss();
        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
        watermarkBitmap.recycle();
        watermarkBitmap = null;
        }
        cancelled = ConfigStore.isMembershipActive(activityRef);

        generateFrames();
        }
        });
        // Fills the info text once with the initial size and delay before any seek bar moves.
        updateInfoText(sizeText);
        }

        @Override
        protected void onShow() {
        super.onShow();
        }
        })
        .show();
        bottomPopup=popup;
        }

        /**
         * Ensures the animation yields at least four frames by shrinking the delay. Example: a
         * 1000 ms animation with a 300 ms delay gives 3 frames, so the delay becomes 250 and the
         * count 4.
         */
        private void clampFrameDelay() {
        // 保证至少生成4帧
        if ((int)(getFrameDuration()/frameDelay) < 4) {
        frameDelay = (int)(getFrameDuration() / 4f);
        }
        }

    /**
     * Formats, in order: frame count as the whole part of duration over delay, frames per second,
     * delay in ms, the width and height text, and the duration in seconds; e.g. 3000 ms at 100 ms
     * gives 30 frames, 10 fps and 3.0 s.
     */
    private void updateInfoText(TextView textView) {

        textView.setText(String.format(StringDecryptor.decrypt("", ""), 
            (int)(getFrameDuration()/frameDelay), 1000f / frameDelay, frameDelay,
            outputSize[0]+ StringDecryptor.decrypt("", "")+outputSize[1],(getFrameDuration()/1000f)));
    }

    // 消息处理Handler
    private class UiHandler extends Handler {
        /**
         * Receives messages from the frame loop and the encoder thread and is the only place the
         * progress popup is created or dropped: 111 creates it with arg2 as total, 112 and 114
         * update it with arg1 of arg2 under different labels, 113 hides it, and 115 ends the run.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    // 需要创建进度条
                    if ( progressPopup == null) {
                        // Only the first 111 builds the popup; another 111 while it exists just
                        // updates progress. The window is dimmed to 0.9 alpha until the popup is
                        // dismissed.
                        progressPopup  = new ProgressPopupWindow(activityRef, msg.arg2, activityRef.getResources().getString(R.string.drawgif_opreating_string));
                        progressPopup.showAtLocation(activityRef.getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);

                        // 设置背景透明度
                        WindowManager.LayoutParams lp = activityRef.getWindow().getAttributes();
                        lp.alpha = 0.9f;
                        activityRef.getWindow().setAttributes(lp);

                        // 当PopupWindow消失时恢复背景透明度
                        progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams lp = activityRef.getWindow().getAttributes();
                                lp.alpha = 1f;
                                activityRef.getWindow().setAttributes(lp);
                            }
                        });

                    } else {
                        progressPopup.setProgressClamped(msg.arg1, msg.arg2, activityRef.getResources().getString(R.string.drawgif_opreating_string));
                    }
                    break;
                case 112:
                    // 更新动画帧生成进度
                    if ( progressPopup != null) {
                        progressPopup.setProgressClamped(msg.arg1, msg.arg2, activityRef.getResources().getString(R.string.drawgif_opreating_string));
                    }
                    break;
                case 113:
                    // 关闭进度条
                    if (progressPopup != null && progressPopup.isShowing()) {
                        // 113 hides the popup but keeps the reference, so a later 111 or 112 still
                        // updates that same popup.
                        progressPopup.dismiss();
                    }
                    break;
                case 114:
                    //更新最终生成进度
                if ( progressPopup != null) {
                    progressPopup.setProgressClamped(msg.arg1, msg.arg2, activityRef.getResources().getString(R.string.gif_preview_encoding_string));
                }
                    break;
                case 115:
                    // 115 drops the popup reference so the next run's 111 builds a new one. The
                    // result string is compared with two fixed markers: one ends silently, the
                    // other shows the no_bitmap_saved toast, and anything else is parsed as the
                    // saved image Uri and shown in showDrawgifPopupwin, which replaces
                    // bottomPopup.
                    if ( progressPopup != null) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        progressPopup.dismiss();
                        progressPopup = null;
                    }
                    String resultPath = (String)msg.obj;
                    if (resultPath.equals(StringDecryptor.decrypt("", ""))) {
                        // 不做处理
                    } else if (resultPath.equals(StringDecryptor.decrypt("", ""))) {
                            Toast.makeText(activityRef, activityRef.getString(R.string.no_bitmap_saved), Toast.LENGTH_SHORT).show();
                    } else {
                            Uri uri = Uri.parse(resultPath);
                            // 检查BasePopupView是否已显示，如果显示则关闭它
                            if (bottomPopup != null && bottomPopup.isShow()) {
                                bottomPopup.dismiss();
            }
                            showDrawgifPopupwin dialog = new showDrawgifPopupwin(activityRef, uri, null);
                            bottomPopup=new DialogBuilder.PopupBuilder(activityRef)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .hasStatusBar(false)
                                    .asCustom(dialog)
                                    .show();
        }
                    break;
                default:
                    break;
            }
        }
    }
        // 添加主线程Handler用于UI更新
        public final UiHandler uiHandler = new UiHandler();


        // 逐帧生成动画画面
    private void generateFrames() {
        // A fresh run clears any earlier stop request. Frames are taken at times 0, frameDelay, 2
        // * frameDelay and so on, so 3000 ms at 100 ms gives 30 frames at 0..2900, and the encoder
        // plays them back with the same delay.
        stopRequested = false;

        // 根据动画时长和帧延迟计算帧数
        frameCount = (int) (getFrameDuration()/frameDelay);

        // Message 111 makes the UI handler build the progress popup with frameCount as its total.
        Message msg = new Message();
        msg.what = 111; // 显示进度条
        msg.arg1 = 0;
        msg.arg2 = frameCount;
        uiHandler.sendMessage(msg);

        // 重置动画状态
        animView.resetAnimation();
        long startTime = 0;
        // Each iteration seeks the AnimationManager to the frame time and calls drawFrame, which
        // draws the view onto its own canvas rather than waiting for the invalidate redraw.
        for(int i=0;i < frameCount ; i++)
        {
            // 更新进度
            Message msg_error = new Message();
            msg_error.what = 112;
            msg_error.arg1 = i + 1;
            msg_error.arg2 = frameCount;
            uiHandler.sendMessage(msg_error);
            // 计算动画应该在哪个时间点
            long frameTime = startTime;
            animView.getAnimationManager().seekTo(frameTime);
            // 立即更新视图
            animView.invalidate();
            // 添加当前帧
            drawFrame();
            // 时间推进
            startTime =startTime+ frameDelay;

        }

        // 渲染完成，释放渲染资源
        handler.removeCallbacksAndMessages(null);
        // After rendering, the animation is reset so the on-screen preview runs again, and
        // encoding moves to the background thread.
        animView.resetAnimation();

        // 编码并保存GIF
        exportGif();


        }

        /**
         * Popup spanning the screen width that shows the drawgif_rule_wrning text and closes
         * itself from its close button; the save button shows it when no animation has been added.
         */
        public class NotificationMsgPopup extends PositionPopupView {
            public NotificationMsgPopup(@NonNull Context context) {
                super(context);
            }

            @Override
            protected int getImplLayoutId() {
                return R.layout.drawgif_notification_msg;
            }

            @Override
            protected int getPopupWidth() {
                return DensityUtils.getScreenWidth(activityRef);
            }

            @Override
            protected void onCreate() {
                super.onCreate();
                TextView doodle_notification_msg = findViewById(R.id.doodle_notification_id);
                doodle_notification_msg.setText(getString(R.string.drawgif_rule_wrning));
                findViewById(R.id.doodle_notification_close_id).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        NotificationMsgPopup.this.dismiss();
                    }
                });

            }
        }
    /**
     * Releases the AnimationManager's resources when the screen is destroyed; nothing is released
     * if no canvas was ever created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        if (animView != null) {
            animView.getAnimationManager().release();
        }
    }
    /**
     * Back is always consumed and handled by priority: during generation or encoding it asks for
     * confirmation; otherwise it closes the open bottom popup, then the ratio dialog, and only
     * with neither open shows the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressPopup != null && progressPopup.isShowing())
            {
                AlertDialog alertDialog = new AlertDialog.Builder(activityRef).create();
                alertDialog.setMessage(activityRef.getString(R.string.gif_tip_cancel));
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Confirming sets stopRequested for the encoder thread and hides the progress
                // popup; the thread then cleans up and its 115 message clears the popup reference.
                // The negative button only closes the dialog.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopRequested = true;
                        if (progressPopup != null)
                        {
                            progressPopup.dismiss();
                        }

                    }
                });

                alertDialog.show();
            }
            else  if (bottomPopup != null && bottomPopup.isShow()) {
            bottomPopup.dismiss();
        }
            else if(drawbiliPopup != null && drawbiliPopup.isShow()) {
                drawbiliPopup.dismiss();
        }
            else
            {
                ExitDialogHelper.showExitDialog(this);

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Offers three sources when a network source is available and two otherwise, so index 2 can
     * only be picked in the first case. Index 0 opens the media picker with its tag, index 1 the
     * local image fragment, and index 2 the network image dialog.
     */
    private void showImageSourceMenu() {
        // 根据设备情况决定显示的选项
        String[] items;

        // 检查权限并构建相应的选项
        if (PermissionUtils.hasNetworkSource(activityRef)) {
            items = new String[] {
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            };
        } else {
            items = new String[] {
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
            };
        }


        DialogBuilder.PopupBuilder popupBuilder = new DialogBuilder.PopupBuilder(activityRef);
        popupBuilder.asCenterList(StringDecryptor.decrypt("", ""), items, new ItemSelectListener() {
            @Override
            public void onSelect(int index, String id) {

                switch (index) {
                    case 0:
                        // 打开选择器获取图片
                        permissionHelper.showPicker(activityRef, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
                        break;

                    case 1: // 本地图片
                        // 显示本地图片选择对话框
                        ImageSelectFragment fragment= ImageSelectFragment.newInstance();
                        fragment.setListener(new ImageSelectFragment.ImageSelectListener() {
                            @Override
                            public void onImageSelected(Bitmap bitmap, String filePath) {
                                // A returned bitmap is written as PNG into the crop output
                                // directory on a background thread and applied to animView only
                                // after that write succeeds, while the tag panel is shown right
                                // away.
                                fragment.dismiss();
                                if (bitmap != null) {
                                    // 保存 Bitmap 到一个临时文件
                                    String imageName = FileNameHasher.hash(StringDecryptor.decrypt("", ""))+StringDecryptor.decrypt("", "");
                                    String destPath = UCropConfig.getCropOutputDir() + File.separator + imageName;

                                    saveBitmapAsync(bitmap, destPath, Bitmap.CompressFormat.PNG);
                                    setPanelVisible(true);
                                }
                            }
                            @Override
                            public void onImageBeanSelected(imagebean imageBean, String previewUrl) {
                                fragment.dismiss();
                                // A bean with a non-empty URL is loaded as a bitmap with Glide; on
                                // failure a toast is shown and the canvas image stays as it was.
                                if (imageBean.url != null && ! imageBean.url.equals(""))
                                {
                                    Glide.with(drawgif_image_activity.this.activityRef)
                                            .asBitmap()

                                            .load(imageBean.url)
                                            .into(new CustomTarget<Bitmap>() {
                                                @Override
                                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                    super.onLoadFailed(errorDrawable);
                                                    Toast.makeText(drawgif_image_activity.this, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                                                }


                                                @Override
                                                public void onLoadCleared( @Nullable Drawable placeholder) {
                                                }
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource,  @Nullable Transition<? super Bitmap> transition) {
                                                    // 这里是图片加载成功的回调，按扩展名选择保存格式
                                                    Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                                                    // The format follows the URL extension: a URL with
                                                    // no dot after its first character keeps PNG, the
                                                    // one matching extension keeps PNG, and any other
                                                    // becomes JPEG; the file name suffix is picked from
                                                    // the same format.
                                                    int dotIndex = imageBean.url .lastIndexOf('.');
                                                    if (dotIndex > 0) {
                                                        String extension = imageBean.url .substring(dotIndex).toLowerCase();
                                                        if (extension.equals( StringDecryptor.decrypt("", ""))) {
                                                            format = Bitmap.CompressFormat.PNG;
                                                        }
                                                        else
                                                        {
                                                            format = Bitmap.CompressFormat.JPEG;
                                                        }

                                                    }
                                                    String imageName = FileNameHasher.hash(StringDecryptor.decrypt("", ""))+( format == Bitmap.CompressFormat.PNG ?  StringDecryptor.decrypt("", "") : StringDecryptor.decrypt("", ""));
                                                    String destPath = UCropConfig.getCropOutputDir() + File.separator + imageName;

                                                    saveBitmapAsync(resource, destPath,format);

                                                }
                                            });
                                    // The panel switches as soon as the load starts, before the
                                    // bitmap has arrived.
                                    setPanelVisible(true);

                                }
                            }
                        });
                        fragment.show(drawgif_image_activity.this.activityRef.getSupportFragmentManager(), ImageSelectFragment.tagKey);

                        break;

                    case 2: // 网络图片
                        showNetworkImageDialog();
                        break;
                }

            }
        }).show();
    }


    /**
     * Writes the bitmap on a new thread so compression stays off the UI thread; the outcome is
     * applied back on the UI thread by SaveSuccessTask or SaveFailureTask.
     */
    private void saveBitmapAsync(Bitmap bitmap, String destPath, Bitmap.CompressFormat format) {
        new Thread(new SaveBitmapTask(this, destPath, bitmap, format)).start();
    }

    /**
     * Holds everything the write needs as final fields; the success and failure tasks read
     * destPath and activity from it.
     */
    private static class SaveBitmapTask implements Runnable {
        private final String destPath;
        private final Bitmap bitmap;
        private final drawgif_image_activity activity;
        private final Bitmap.CompressFormat compressFormat;

        public SaveBitmapTask(drawgif_image_activity activity,
                              String destPath,
                              Bitmap bitmap,
                              Bitmap.CompressFormat compressFormat) {
            this.activity = activity;
            this.destPath = destPath;
            this.bitmap = bitmap;
            this.compressFormat = compressFormat;
        }

        @Override
        public void run() {
            // Compresses at quality 100; saveSuccess becomes true only if the write, flush and
            // close all finish without an IOException, and the outcome is posted with
            // runOnUiThread.
            File destFile = new File(destPath);
            boolean saveSuccess = false;
            try {
                // 使用绝对路径创建文件输出流
                FileOutputStream out = new FileOutputStream(destFile);
                // 将 Bitmap 按指定格式压缩并写入文件
                bitmap.compress(compressFormat, 100, out);
                out.flush();
                out.close();
                saveSuccess = true;
            } catch (IOException e) {
            }

            // 回到主线程更新 UI 或显示 Toast
            if (saveSuccess) {
                activity.runOnUiThread(new SaveSuccessTask(this));
            }
            else
            {
                activity.runOnUiThread(new SaveFailureTask(this));
            }
        }
    }

    /**
     * Applies the written file to animView at its current scale; if no canvas exists yet the file
     * stays on disk but is not shown.
     */
    private static class SaveSuccessTask implements Runnable {
        private final SaveBitmapTask task;

        public SaveSuccessTask(SaveBitmapTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // 成功保存后，再更新源路径（更新源路径是在 UI 线程中操作，确保安全）
            if (task.activity.animView != null)
            {
                task.activity.animView.setImage(task.destPath,task.activity.animView.scale);
            }
        }
    }

    /**
     * Shows a short toast on the UI thread when the file could not be written; the canvas image is
     * left unchanged.
     */
    private static class SaveFailureTask implements Runnable {
        private final SaveBitmapTask task;

        public SaveFailureTask(SaveBitmapTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // 失败则可以提示用户
            Toast.makeText(task.activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
        }
    }
}
