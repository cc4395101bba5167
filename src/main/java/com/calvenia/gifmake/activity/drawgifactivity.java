/*
 * Lets the user build an animated text image on a sized canvas, attach motion and colour effects
 * to it, and export the result as a GIF saved to the device's pictures. A ratio dialog first sizes
 * a drawgifAnimView inside the container. The tool buttons then add, reconfigure or remove
 * animators held by that view's AnimationManager. The export button runs a chain of checks that
 * ends in a settings popup for output size and speed. Confirming renders one bitmap per time step
 * into the shared frames list on the main thread. A background thread then encodes those bitmaps,
 * writes the file and reports through MessageHandler, which drives the progress and result popups.
 * State shared across these steps includes frames, frameDelay, frameCount, outputSize,
 * overlayBitmap and cancelRequested.
 */
package com.calvenia.gifmake.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;
import app.imagecompress.ImageCompressor;
import app.imagecompress.ResultCallback;
import app.export.StoragePaths;
import app.config.PermissionUtils;

import com.lannetro.fonttext.BarPopWindow;
import com.lannetro.fonttext.DataSharedPrefer;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.common.ProgressPopupWindow;
import com.calvenia.gifmake.common.BannerHelper;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.dialog.showDrawgifPopupwin;
import com.calvenia.gifmake.drawgif.CropParams;
import com.calvenia.gifmake.drawgif.ImageItem;
import com.calvenia.gifmake.drawgif.drawbiliDialog;
import com.calvenia.gifmake.drawgif.drawgifAnimView;
import com.calvenia.gifmake.drawgif.drawgifTextEdit;
import com.calvenia.gifmake.drawgif.drawgifbgimgcolordialog;
import com.calvenia.gifmake.drawgif.drawgiffont;
import com.calvenia.gifmake.drawgif.drawgifglintdialog;
import com.calvenia.gifmake.drawgif.drawgifjianbiandialog;
import com.calvenia.gifmake.drawgif.drawgifrotatedialog;
import com.calvenia.gifmake.drawgif.drawgifscaledialog;
import com.calvenia.gifmake.drawgif.drawgiftranslatedialog;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.StoragePermissionHelper;
import com.calvenia.gifmake.toolapi34.PathsCallback;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.PositionPopupView;

import popup.DialogBuilder;

import com.lxj.xpopup.enums.PopupAnimation;

import util.DensityUtils;

import gifencoder.GifEncoder;
import colors.ColorUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import view.animation.AnimationManager;
import view.animation.BlinkAnimator;
import view.animation.FloatRangeAnimator;
import view.animation.GradientTextAnimator;
import view.animation.ScaleRangeAnimator;
import view.animation.StepRangeAnimator;

/**
 * initData reads the activity field that initView assigns, so it relies on initView having run
 * first.
 */
public class drawgifactivity  extends BaseActivity {

    /**
     * Indicator views, one per effect, that are shown while the matching effect is active and
     * hidden when it is removed.
     */
    View    scaleTool, rotateTool, translateTool, jianbianTool, glintTool, huabuTool;

    Toolbar toolbar;
    LinearLayout previewPanel;
    LinearLayout toolPanel;
    FrameLayout container;
    ProgressPopupWindow progressPopup;
    StoragePermissionHelper shareHelper;
    /**
     * Self-reference assigned in initView and used as the Context by the anonymous listeners,
     * popups and the message handler.
     */
    drawgifactivity activity;
    /**
     * popupView holds either the export settings popup or the result popup, and urlDialog holds
     * the first ratio dialog; the back key dismisses whichever is showing.
     */
    BasePopupView popupView, urlDialog;
    /**
     * Watermark bitmap created lazily on the first rendered frame of an export and reused for
     * every later frame; it is recycled on confirm and after encoding, so each export builds it
     * again at the current output size.
     */
    Bitmap overlayBitmap;
    private MediaPicker imagePicker;
    /**
     * Callback from the canvas dialog that is waiting for picked image paths; it is set before the
     * picker opens and cleared once compression succeeds.
     */
    PathsCallback pendingImageSelection;
    /**
     * Full-size rendered frames in time order, filled by renderFrame and then read, recycled and
     * cleared by the encode thread.
     */
    private List<Bitmap> frames = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * On-screen canvas size in pixels; the 400 defaults apply only until onGifLoaded fits the
     * chosen ratio into the container.
     */
    private int canvasWidth = 400;
    private int canvasHeight = 400;
    drawgifTextEdit textEdit = null;
    String currentFilePath = "";
    private drawgifAnimView animView;
    /**
     * Bounds and starting value, in pixels, for the width slider in the settings popup.
     */
    final int minOutputWidth = 160, maxOutputWidth = 2000, defaultOutputWidth = 720;
    /**
     * Output frame size as {width, height}, filled when the settings popup opens; renderFrame
     * reads both slots, so the popup must have run before any frame is rendered.
     */
    final Integer[] outputSize = new Integer[2];
    /**
     * Range and starting position of the speed slider, which maps positions 1..100 onto a frame
     * delay in milliseconds.
     */
    float speedMin = 1, speedMax = 100;
    int speedProgress = 50;
    /**
     * frameDelay is the time in milliseconds between frames and the delay written to the GIF;
     * frameCount is recomputed from it in generateFrames and is the total reported in progress
     * messages.
     */
    private int frameDelay = 100, frameCount = 30;
    private boolean textDialogOpen = false;
    /**
     * Stops a second tap on confirm from starting another render; it is reset each time the
     * settings popup opens.
     */
    private boolean isSubmitting = false;
    /**
     * hasOverlay and overlayHeight are computed together with overlayBitmap and decide where the
     * watermark is placed on every frame of one export.
     */
    boolean hasOverlay = false;
    float overlayHeight = 0;
    /**
     * Set at confirm from the membership status; while it is true, renderFrame draws no watermark.
     */
    boolean watermarkEnabled = false;
    private static final String TAG = StringDecryptor.decrypt("", "");
    public static final String KEY_SOURCE = StringDecryptor.decrypt("", "");
    public static final String KEY_RESULT = StringDecryptor.decrypt("", "");
    /**
     * Draws the current animation state into a new output-sized bitmap. It uses the smaller of the
     * two axis ratios so the whole canvas fits: for a 400x400 canvas and 720x540 output, the scale
     * is min(1.8, 1.35) = 1.35. It then optionally stamps the watermark and appends the bitmap to
     * frames.
     */
    private void renderFrame() {
        float scale = Math.min((float) outputSize[0] / canvasWidth, (float) outputSize[1] / canvasHeight);
        // Each frame is a separate ARGB_8888 bitmap that stays in memory until encoding, so a
        // 720x720 export holds about 2 MB per frame, roughly 62 MB for 30 frames.
        Bitmap bitmap = Bitmap.createBitmap(outputSize[0], outputSize[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The scaled drawing is wrapped in save and restore so that the watermark below is placed
        // in plain output pixels, not in canvas units.
        canvas.save();
        canvas.scale(scale, scale);
        canvas.translate((outputSize[0] - canvasWidth * scale) / 2, (outputSize[1] - canvasHeight * scale) / 2);
        animView.drawContent(canvas);
        canvas.restore();

        //如果没有使用水印去除功能则绘制水印
        if (!watermarkEnabled) {
            // Only the first frame after the overlay was cleared enters here; the banner, the
            // hasOverlay flag and the scaled text height are fixed at that frame for the rest of
            // the export.
            if (overlayBitmap == null) {
                overlayBitmap = BannerHelper.createBannerForSetting(activity, bitmap.getWidth(), bitmap.getHeight(), true);
                hasOverlay = BannerHelper.isSettingSet(activity, true);
                // Text height converted to output pixels with the same scale as the drawing; for
                // example, 80 canvas pixels at scale 1.35 gives 108.
                overlayHeight = scale * animView.getDrawTextMaxHeight();
            }
            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                // With a banner setting and a known text height, the overlay sits right-aligned
                // just below the centred text band, at top = (H + textHeight) / 2. The top is then
                // clamped so the overlay stays inside the frame. For H = 720, textHeight = 100 and
                // a 60 px overlay, top = 410, which is under the 660 limit; with textHeight = 700,
                // top would be 710 and is clamped to 660.
                if (hasOverlay && overlayHeight > 0) {
                    int left = bitmap.getWidth() - overlayBitmap.getWidth();
                    int top = (int) ((bitmap.getHeight() + overlayHeight) / 2);
                    if (top > bitmap.getHeight() - overlayBitmap.getHeight()) {
                        top = bitmap.getHeight() - overlayBitmap.getHeight();
                    }
                    canvas.drawBitmap(overlayBitmap, left, top, null);
                } else {
                    // Otherwise the overlay is placed in the bottom-right corner.
                    int left = bitmap.getWidth() - overlayBitmap.getWidth();
                    int top = bitmap.getHeight() - overlayBitmap.getHeight();
                    canvas.drawBitmap(overlayBitmap, left, top, null);
                }
            }

        }


        // Frames are appended in render order, and the encoder relies on that order to produce the
        // animation.
        frames.add(bitmap);
    }


    /**
     * true shows the preview controls and hides the bottom tool panel; false does the reverse. The
     * panels start in the false state and switch to true once text has been applied.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            previewPanel.setVisibility(View.VISIBLE);
            toolPanel.setVisibility(View.GONE);
        } else {
            previewPanel.setVisibility(View.GONE);
            toolPanel.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the indicator only while the manager still holds an animator of that type, so it is
     * called after every add or remove.
     */
    private void updateToolVisibility(AnimationManager.AnimationType type, View tool) {
        if (animView.getAnimationManager().hasAnimator(type)) {
            tool.setVisibility(View.VISIBLE);
        } else {
            tool.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before the canvas exists; otherwise the canvas indicator follows whether a
     * background item is set.
     */
    private void updateHuabuVisibility() {
        if (animView == null) {
            return;
        }
        if (animView.getMdrawgif_huabu_bean() != null) {
            huabuTool.setVisibility(View.VISIBLE);
        } else {
            huabuTool.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the ratio dialog at once; it ignores outside touches so a ratio has to be chosen or
     * the dialog closed with back, and the choice is passed to onGifLoaded to size or resize the
     * canvas.
     */
    @Override
    protected void initData() {
        (urlDialog = new DialogBuilder.PopupBuilder(activity).dismissOnBackPressed(true).dismissOnTouchOutside(false).
                asCustom(new drawbiliDialog(activity, new com.calvenia.gifmake.drawgif.drawbiliDialog.SizeChangeListener() {
                    @Override
                    public void onSizeChosen(float ratio, String filePath) {
                        onGifLoaded(ratio, filePath);
                    }
                })
                )).show();//构建对话框

        // Indicator views are looked up here and then used by the effect callbacks through
        // updateToolVisibility.
        scaleTool = findViewById(R.id.tool_scale);
        rotateTool = findViewById(R.id.tool_rotate);
        translateTool = findViewById(R.id.tool_translate);
        jianbianTool = findViewById(R.id.tool_jianbian);
        glintTool = findViewById(R.id.tool_glint);
        huabuTool = findViewById(R.id.tool_huabu);
    }

    @Override
    protected void initView() {
        // The layout has to be set before any findViewById below, and activity has to be assigned
        // before the listeners that capture it run.
        setContentView(R.layout.draw_gif_main);
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_draw_gif));
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, com.just.agentweb.R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Picked images are used only when the purpose matches the expected tag and a canvas
        // request is pending. They are compressed first, and the resulting file paths are handed
        // to the waiting callback.
        imagePicker = new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override
            public void onPicked(ArrayList<Uri> uris, String purpose, boolean flag) {
                if (purpose.equals(StringDecryptor.decrypt("", "")) && pendingImageSelection != null) {
                    ImageCompressor compressor = new ImageCompressor();
                    compressor.compress(activity, uris, new ResultCallback() {
                        @Override
                        public void onSuccess(ArrayList<String> result) {
                            // The callback is cleared after use so that a later pick made for some
                            // other reason cannot feed this request.
                            pendingImageSelection.onPathsSelected(result);
                            pendingImageSelection = null;
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }

            }

            @Override
            public void onCancelled(String purpose) {
            }

        }, true);

        // Storage permission is the last gate before export; when permission is granted for the
        // matching purpose, the settings popup opens.
        shareHelper = new StoragePermissionHelper(this, this, new StoragePermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String purpose) {
                if (purpose.equals(StringDecryptor.decrypt("", ""))) {
                    showSettingsPopup();
                }
            }
        });
        // The export button checks, in order, that a canvas exists, that it has text and that at
        // least one animator is set, showing a message and stopping at the first failure. Only
        // then does it run the free-quota check, whose completion requests storage permission.
        findViewById(R.id.info_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (animView == null) {
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (animView.getText().equals("")) {
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no animators, a full-width notification popup slides in from the top as
                // well as the toast.
                if (!animView.getAnimationManager().hasAnimations()) {
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_LONG).show();
                    NotificationMsgPopup notificationMsgPopup = new NotificationMsgPopup(activity);
                    new DialogBuilder.PopupBuilder(activity).isViewMode(true).popupAnimation(PopupAnimation.TranslateFromTop)
                            .asCustom(notificationMsgPopup)
                            .show();
                    return;
                }
                FreeQuotaChecker.checkFreeAccess(activity, new FreeQuotaChecker.OnFreeCheckCallback() {
                    @Override
                    public void onFinished() {
                        shareHelper.requestPermission(activity);
                    }
                });
            }
        });


        // The container is measured in onGifLoaded to fit the canvas, so it has to be laid out
        // before a ratio is chosen.
        container = findViewById(com.just.agentweb.R.id.container);


        // Reopens the ratio dialog with the current file path; unlike the first dialog, this one
        // closes on an outside touch, and the new choice resizes the existing canvas instead of
        // creating a new one.
        findViewById(R.id.reurl_btn).setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                new DialogBuilder.PopupBuilder(activity).dismissOnBackPressed(true).dismissOnTouchOutside(true)

                        .asCustom(new drawbiliDialog(activity, currentFilePath, new com.calvenia.gifmake.drawgif.drawbiliDialog.SizeChangeListener() {


                            @Override

                            public void onSizeChosen(float ratio, String filePath) {

                                onGifLoaded(ratio, filePath);

                            }

                        })).show();


            }

        });
        // Both this item and a tap on the bottom tool panel open the same text editor.
        findViewById(R.id.layout_zi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextEditor();

            }
        });
        // The existing gradient animator, or null, is passed so the dialog can start from the
        // current settings; the callback either reconfigures that animator or creates one.
        findViewById(R.id.layout_jianbian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GradientTextAnimator gta = null;//全局管理器去取出文字渐变效果
                if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.GRADIENT)) {
                    gta = (GradientTextAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.GRADIENT);
                }

                drawgifjianbiandialog gradientDialog = new drawgifjianbiandialog(activity, gta, new com.calvenia.gifmake.drawgif.drawgifjianbiandialog.DrawCallback() {
                    @Override
                    public void applyEffect(int colorMode, boolean vertical, float start, float end, int[] colors, float[] positions, float duration, int selectedIndex) {
                        // A null colour array from the dialog means the gradient is switched off.
                        if (colors != null) {

                            if (animView != null) {
                                // A new array receives the converted values, so the dialog's own
                                // array is left unchanged.
                                int length = colors.length;//复制一份颜色数组
                                int[] mycolors = new int[length];
                                for (int i = 0; i < length; i++) {//逐个转换色值
                                    mycolors[i] = ColorUtils2.toColor(colors[i]);
                                }
                                // An existing animator is reconfigured rather than a second one
                                // being added under the same type.
                                if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.GRADIENT)) {//如果有渐变动画 就更新动画的数据

                                    GradientTextAnimator gradientAnimator = (GradientTextAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.GRADIENT);
                                    if (gradientAnimator != null) {
                                        gradientAnimator.configure(colorMode, (long) duration, vertical, start, end, mycolors, positions, selectedIndex);
                                    }
                                } else {//新建一个动画器
                                    GradientTextAnimator gradientAnimator;
                                    gradientAnimator = new GradientTextAnimator(animView);//创建动画器
                                    gradientAnimator.configure(colorMode, (long) duration, vertical, start, end, mycolors, positions, selectedIndex);
                                    animView.getAnimationManager().addAnimator(AnimationManager.AnimationType.GRADIENT, gradientAnimator);
                                }
                                // The preview restarts from time zero so the new settings are
                                // visible from the start.
                                animView.restartAnimation();
                            }
                        } else {
                            //关闭渐变文字效果
                            if (animView != null) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.GRADIENT);//关闭渐变文字效果
                                animView.invalidate();
                            }
                        }
                        //更新工具指示的显示状态
                        updateToolVisibility(AnimationManager.AnimationType.GRADIENT, jianbianTool);


                    }


                    // Cancelling removes the gradient entirely rather than keeping the previous
                    // settings.
                    @Override
                    public void cancel() {
                        if (animView != null) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.GRADIENT);//关闭渐变文字效果
                            animView.invalidate();
                        }
                        //更新工具指示的显示状态
                        updateToolVisibility(AnimationManager.AnimationType.GRADIENT, jianbianTool);
                    }

                });
                BarPopWindow.getXPopupWindow(activity, gradientDialog, false);


            }


        });
        // Rotation works the same way; equal start and end angles count as no rotation, so for
        // example 0 and 0 removes the rotate animator instead of configuring it.
        findViewById(R.id.layout_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatRangeAnimator rf = null;
                if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.ROTATE)) {
                    rf = (FloatRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.ROTATE);
                }

                // start, end and duration go to configure in the same order for the rotate, scale
                // and translate animators; duration is truncated to a long first.
                drawgifrotatedialog rotateDialog = new drawgifrotatedialog(activity, rf, new com.calvenia.gifmake.drawgif.drawgifrotatedialog.RotateCallback() {
                    @Override
                    public void onChanged(int start, int end, float duration, float ang11, float ang12, float ang2) {

                        if (animView != null && ang11 != ang12) {
                            if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.ROTATE)) {
                                FloatRangeAnimator rotateAnimator = (FloatRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.ROTATE);
                                if (rotateAnimator != null) {
                                    rotateAnimator.configure(start, end, (long) duration, ang11, ang12, ang2);
                                }
                            } else {
                                FloatRangeAnimator rotateAnimator = new FloatRangeAnimator(animView);
                                rotateAnimator.configure(start, end, (long) duration, ang11, ang12, ang2);
                                animView.getAnimationManager().addAnimator(AnimationManager.AnimationType.ROTATE, rotateAnimator);
                            }
                            animView.restartAnimation();
                        } else {
                            if (animView != null) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.ROTATE);//关闭旋转动画效果
                                animView.invalidate();
                            }
                        }
                        //更新工具指示的显示状态
                        updateToolVisibility(AnimationManager.AnimationType.ROTATE, rotateTool);
                    }

                    @Override
                    public void cancel() {
                        if (animView != null) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.ROTATE);//关闭旋转动画效果
                            animView.invalidate();
                        }
                        //更新工具指示的显示状态
                        updateToolVisibility(AnimationManager.AnimationType.ROTATE, rotateTool);
                    }
                });
                BarPopWindow.getXPopupWindow(activity, rotateDialog, false);
            }
        });

        // Equal start and end scales, such as 1.0 and 1.0, remove the scale animator, because the
        // text would not change.
        findViewById(R.id.layout_scale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScaleRangeAnimator sa = null;
                if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.SCALE)) {
                    sa = (ScaleRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.SCALE);
                }
                //显示缩放对话框
                drawgifscaledialog scaleDialog = new drawgifscaledialog(activity, sa, new com.calvenia.gifmake.drawgif.drawgifscaledialog.ScaleCallback() {

                    @Override
                    public void onScaleChanged(int start, int end, float duration, float startScale, float endScale, float flags) {
                        if (animView != null && startScale != endScale) {
                            if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.SCALE)) {
                                ScaleRangeAnimator sa = (ScaleRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.SCALE);
                                if (sa != null) {
                                    sa.configure(start, end, (long) duration, startScale, endScale, flags);
                                }
                            } else {
                                ScaleRangeAnimator sa = new ScaleRangeAnimator(animView);
                                sa.configure(start, end, (long) duration, startScale, endScale, flags);
                                animView.getAnimationManager().addAnimator(AnimationManager.AnimationType.SCALE, sa);
                            }
                            animView.restartAnimation();
                        } else {
                            if (animView != null) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.SCALE);//关闭缩放动画效果
                                animView.invalidate();
                            }
                        }
                        //更新工具指示的显示状态
                        updateToolVisibility(AnimationManager.AnimationType.SCALE, scaleTool);

                    }


                    @Override
                    public void cancel() {
                        if (animView != null) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.SCALE);//关闭缩放动画效果
                            animView.invalidate();
                        }
                        //更新工具指示的显示状态
                        updateToolVisibility(AnimationManager.AnimationType.SCALE, scaleTool);

                    }
                });
                BarPopWindow.getXPopupWindow(activity, scaleDialog, false);


            }
        });

        // Equal start and end offsets remove the translate animator; otherwise the offsets and
        // distance are passed to configure.
        findViewById(R.id.layout_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StepRangeAnimator una = null;
                if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.TRANSLATE)) {
                    una = (StepRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.TRANSLATE);
                }
                drawgiftranslatedialog translateDialog = new drawgiftranslatedialog(activity, una, new com.calvenia.gifmake.drawgif.drawgiftranslatedialog.DrawCallback() {
                    @Override
                    public void onSettingsChanged(int start, int end, float duration, float startOffset, float endOffset, int distance) {
                        if (animView != null && startOffset != endOffset) {
                            if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.TRANSLATE)) {
                                StepRangeAnimator una = (StepRangeAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.TRANSLATE);
                                if (una != null) {
                                    una.configure(start, end, (long) duration, startOffset, endOffset, distance);
                                }
                            } else {
                                StepRangeAnimator una = new StepRangeAnimator(animView);
                                una.configure(start, end, (long) duration, startOffset, endOffset, distance);
                                animView.getAnimationManager().addAnimator(AnimationManager.AnimationType.TRANSLATE, una);
                            }
                            animView.restartAnimation();
                        } else {
                            if (animView != null) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.TRANSLATE);//关闭平移动画效果
                                animView.invalidate();
                            }
                        }
                        //更新工具指示的显示状态
                        updateToolVisibility(AnimationManager.AnimationType.TRANSLATE, translateTool);
                    }

                    @Override
                    public void cancel() {
                        if (animView != null) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.TRANSLATE);//关闭平移动画效果
                            animView.invalidate();
                        }
                        //更新工具指示的显示状态
                        updateToolVisibility(AnimationManager.AnimationType.TRANSLATE, translateTool);
                    }

                });
                BarPopWindow.getXPopupWindow(activity, translateDialog, false);
            }
        });

        // The current blink duration and pulse state are read from the existing animator, if any,
        // so the dialog opens prefilled; isInit tells it whether such an animator exists. Without
        // one, the dialog gets duration 0 and pulse on.
        findViewById(R.id.layout_glint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BlinkAnimator bt = null;
                boolean isInit = false;
                boolean isOpen = true;
                long time = 0L;
                if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.BLINK)) {
                    bt = (BlinkAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.BLINK);
                    if (bt != null) {
                        isInit = true;
                        time = bt.getDuration();
                        isOpen = bt.isPulseEnabled();
                    }
                }

                drawgifglintdialog dialog_gz_img = new drawgifglintdialog(isInit, time, isOpen, activity,
                        new com.calvenia.gifmake.drawgif.drawgifglintdialog.GlintCallback() {
                            @Override
                            public void onChanged(float duration, int direction) {
                                if (animView != null) {
                                    BlinkAnimator ta = null;
                                    if (animView.getAnimationManager().hasAnimator(AnimationManager.AnimationType.BLINK)) {
                                        ta = (BlinkAnimator) animView.getAnimationManager().getAnimator(AnimationManager.AnimationType.BLINK);
                                        if (ta != null) {
                                            // Only the direction and duration are passed to
                                            // configure; the other three values are zero for
                                            // blink.
                                            ta.configure(0, direction, (long) duration, 0, 0, 0);
                                        }
                                    } else {
                                        ta = new BlinkAnimator(animView);
                                        ta.configure(0, direction, (long) duration, 0, 0, 0);
                                        animView.getAnimationManager().addAnimator(AnimationManager.AnimationType.BLINK, ta);
                                    }
                                    animView.restartAnimation();
                                } else {
                                    if (animView != null) {
                                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                                        animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.BLINK);//关闭闪烁文字效果
                                        animView.invalidate();
                                    }
                                }
                                //更新工具指示的显示状态
                                updateToolVisibility(AnimationManager.AnimationType.BLINK, glintTool);

                            }


                            @Override
                            public void cancel() {
                                if (animView != null) {
                                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                                    animView.getAnimationManager().removeAnimator(AnimationManager.AnimationType.BLINK);//关闭闪烁文字效果
                                    animView.invalidate();
                                }
                                //更新工具指示的显示状态
                                updateToolVisibility(AnimationManager.AnimationType.BLINK, glintTool);
                            }

                        });
                BarPopWindow.getXPopupWindow(activity, dialog_gz_img, false);


            }
        });

        // Needs a canvas first; it passes the current background item and the canvas size so the
        // dialog can preview at the right proportions.
        findViewById(R.id.layout_huabu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (animView == null) {
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                    return;
                }
                ImageItem mdrawgif_huabu = null;
                if (animView.getMdrawgif_huabu_bean() != null) {
                    mdrawgif_huabu = animView.getMdrawgif_huabu_bean();
                }
                drawgifbgimgcolordialog drawgifbackgiaudultcolordialog = new drawgifbgimgcolordialog(mdrawgif_huabu,
                        canvasWidth, canvasHeight, activity, new com.calvenia.gifmake.drawgif.drawgifbgimgcolordialog.BgColorCallback() {
                    @Override
                    public void requestImage(PathsCallback callback) {
                        pendingImageSelection = callback;
                        imagePicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
                    }

                    @Override
                    public void applyChange(int bgFlag, int imgFlag, String imgPath, boolean wrapText) {
                        if (bgFlag == 0 && (imgPath == null || imgPath.equals(""))) {
                            //关闭画布效果
                            animView.setMdrawgif_huabu_bean(null);
                        } else {
                            animView.setMdrawgif_huabu_bean(new ImageItem(bgFlag, imgFlag, imgPath, wrapText));
                        }
                        updateHuabuVisibility();//根据是否有画布效果刷新指示的显示状态
                    }

                    @Override
                    public void cancel() {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        animView.setMdrawgif_huabu_bean(null);
                        updateHuabuVisibility();//根据是否有画布效果刷新指示的显示状态

                    }
                });
                BarPopWindow.getXPopupWindow(activity, drawgifbackgiaudultcolordialog, false);

            }
        });
        toolPanel = findViewById(R.id.toolbar_bottom);
        previewPanel = findViewById(R.id.operate_control);
        // The app starts with the bottom tool panel visible and the preview controls hidden.
        setControlsVisible(false);

        toolPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextEditor();
            }
        });


    }

    /**
     * Once the activity is destroyed, the animators held by the canvas are released; before a
     * ratio is chosen there is no canvas and nothing to release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animView != null) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            animView.getAnimationManager().release();
        }
    }


    /**
     * Back is handled in priority order: during export it asks whether to cancel, then it closes
     * the settings or result popup, then the ratio dialog, and otherwise it shows the exit dialog.
     * The key is consumed in every branch.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //对话框未关闭返回按钮关闭返回取消
            if (progressPopup != null && progressPopup.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.cancle_tip));
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The encode thread checks this flag before each frame and once more after
                        // writing, so cancelling stops encoding or deletes the written file.
                        cancelRequested = true;
                        if (progressPopup != null) {
                            progressPopup.dismiss();
                        }
                    }
                });
                builder.create().show();
                return true;
            }
            if (popupView != null && popupView.isShow()) {
                popupView.dismiss();
                return true;
            }
            if (urlDialog != null && urlDialog.isShow()) {
                urlDialog.dismiss();
                return true;
            }
            ExitDialogHelper.showExitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Written on the main thread and read by the encode thread; generateFrames resets it at the
     * start of each export.
     */
    protected boolean cancelRequested = false;
    /**
     * Created while the activity is constructed on the main thread, so messages posted from the
     * encode thread are handled on the UI thread.
     */
    public final MessageHandler messageHandler = new MessageHandler();

    private class MessageHandler extends Handler {

        public MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {

            // Message codes: 111 creates and shows the progress popup with arg2 as the total, 112
            // and 114 update it with arg1 of arg2 for rendering and encoding, 113 closes it, and
            // 115 ends the export with a result string in obj.
            switch (msg.what) {
                case 111:
                    // A new popup is created only when none exists. The window is dimmed to 0.9
                    // alpha while it shows and restored to full alpha by its dismiss listener.
                    if (progressPopup == null) {
                        progressPopup = new ProgressPopupWindow(activity, msg.arg2, activity.getResources().getString(R.string.export_progress));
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
                    } else {
                        progressPopup.setProgressClamped(msg.arg1, msg.arg2,
                                activity.getResources().getString(R.string.export_progress));
                    }
                    break;
                case 112:
                    if (progressPopup != null) {
                        progressPopup.setProgressClamped(msg.arg1, msg.arg2,
                                activity.getResources().getString(R.string.export_progress));
                    }
                    break;
                case 113:
                    if (progressPopup != null && progressPopup.isShowing()) {
                        progressPopup.dismiss();

                    }

                    break;
                case 114:
                    if (progressPopup != null) {
                        progressPopup.setProgressClamped(msg.arg1, msg.arg2,
                                activity.getResources().getString(R.string.encode_progress));
                    }

                    break;
                // The popup is dismissed and the field nulled, so the next export's 111 builds a
                // fresh one.
                case 115:
                    if (progressPopup != null) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        progressPopup.dismiss();
                        progressPopup = null;
                    }

                    // obj is a String in every 115 the encode thread sends; one marker string ends
                    // quietly and another shows the cancelled toast.
                    String result = (String) msg.obj;
                    if (result.equals(StringDecryptor.decrypt("", ""))) {
                        break;
                    }
                    if (result.equals(StringDecryptor.decrypt("", ""))) {
                        Toast.makeText(activity, activity.getString(R.string.has_cancled), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Any other result is taken as the saved image's URI and shown in a new result
                    // popup, which replaces a popup that may already be open.
                    Uri uri = Uri.parse(result);
                    if (popupView != null && popupView.isShow()) {
                        popupView.dismiss();
                    }

                    showDrawgifPopupwin spw = new showDrawgifPopupwin(activity, uri, null);
                    popupView = new DialogBuilder.PopupBuilder(activity).
                            popupAnimation(PopupAnimation.ScaleAlphaFromCenter).
                            dismissOnTouchOutside(false).
                            asCustom(spw).show();
                    break;
            }
        }
    }

    /**
     * Export currently consists only of encoding the frames that generateFrames has just rendered.
     */
    private void startExport() {

        encodeGif();
    }


    /**
     * Total animation time in milliseconds from the manager; frame count, frame delay clamping and
     * the info text are all derived from it.
     */
    private float getTotalDuration() {
        return animView.getAnimationManager().getTotalTime();
    }

    /**
     * Runs on a new thread. It encodes every rendered frame into memory with a single delay,
     * writes the bytes to a new GIF file, saves that file to the pictures collection and posts 115
     * with the outcome.
     */
    private void encodeGif() {
        Thread encodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Object savedResult = "";
                int frameIndex = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                GifEncoder gifEncoder = new GifEncoder();
                gifEncoder.start(baos);//设置输出流
                gifEncoder.setRepeat(0);
                // frameDelay is read once here, so every frame gets the same delay.
                gifEncoder.setDelay(frameDelay);
                gifEncoder.setQuality(10);
                gifEncoder.setDispose(2);
                //开始编码
                if (frames.size() > 0) {
                    // Cancellation is checked before each frame; the progress message reports
                    // frameIndex + 1 of frameCount.
                    while (frameIndex < frames.size()) {
                        if (!cancelRequested) {
                            Message msg = new Message();
                            msg.what = 114;
                            msg.arg1 = frameIndex + 1;//已编码的帧数
                            msg.arg2 = frameCount;//需要编码的总帧数
                            messageHandler.sendMessage(msg);
                            gifEncoder.addFrame(frames.get(frameIndex));// 加入帧图像
                            ++frameIndex;
                        } else {
                            // On cancel, the frames are freed and the encoder finished, and the
                            // cancelled marker is posted. The return here is outside the try
                            // below, so no file is written.
                            for (Bitmap b : frames) {
                                b.recycle();
                            }
                            frames.clear();
                            gifEncoder.finish();//完成编码
                            Message msg = new Message();
                            msg.what = 115;
                            msg.obj = StringDecryptor.decrypt("", "");
                            messageHandler.sendMessage(msg);
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            return;
                        }
                    }
                }
                //完成编码
                gifEncoder.finish();

                // The file name is built from the current time in milliseconds plus a suffix, so
                // each export writes a new file.
                String path = StoragePaths.resolveGifFile(System.currentTimeMillis() + StringDecryptor.decrypt("", ""));
                AppStorage.createParentDirs(path);
                // The return inside the try still runs the finally block, so 115 is posted after a
                // successful save and after an I/O failure alike.
                try {
                    FileOutputStream fos = new FileOutputStream(path);
                    baos.writeTo(fos);
                    baos.flush();
                    fos.flush();
                    baos.close();
                    fos.close();
                    //刷新到系统相册
                    savedResult = MediaSaver.saveImageToPictures(activity, path);
                    return;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    for (Bitmap b : frames) {
                        b.recycle();
                    }
                    frames.clear();
                    // The overlay is dropped so the next export regenerates it for its own output
                    // size.
                    if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                        overlayBitmap.recycle();
                        overlayBitmap = null;
                    }
                    Message msg = new Message();
                    msg.what = 115;
                    // If cancel was requested during writing, the written file is deleted and the
                    // cancelled marker is sent instead of the saved result.
                    if (cancelRequested) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        msg.obj = StringDecryptor.decrypt("", "");
                    } else {
                        msg.obj = String.valueOf(savedResult);
                    }
                    messageHandler.sendMessage(msg);
                }
            }
        });
        encodeThread.start();
    }


    /**
     * Builds the export settings bottom sheet; it is destroyed on dismiss and replaces any open
     * popup in popupView.
     */
    private void showSettingsPopup() {
        isSubmitting = false;


        if (popupView != null && popupView.isShow()) {
            popupView.dismiss();
        }
        popupView = new DialogBuilder.PopupBuilder(activity)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .enableDrag(true)
                .asCustom(new BottomPopupView(activity) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.dialog_settings;
                    }

                    @Override
                    protected void onCreate() {
                        // The remove-ad button shows only when the channel allows it and the
                        // MEMBER permission check passes; tapping it opens WechatActivity and
                        // closes the sheet.
                        TextView clearAdButton = findViewById(R.id.bt_remove_ad);
                        boolean appRemote = PermissionUtils.hasPermission(activity, PermissionUtils.PermissionType.MEMBER);
                        if (PermissionUtils.isChannelAllowed(activity)) {
                            if (appRemote) {
                                clearAdButton.setVisibility(View.VISIBLE);
                            } else {
                                clearAdButton.setVisibility(View.GONE);
                            }
                        } else {
                            clearAdButton.setVisibility(View.GONE);//隐藏
                        }
                        clearAdButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, WechatActivity.class);
                                activity.startActivity(intent);
                                dismiss();
                            }
                        });

                        TextView infoLabel = findViewById(R.id.info_bottom);
                        RangeSeekBar sizeSeekBar = findViewById(R.id.seek_bar);
                        RangeSeekBar speedSeekBar = findViewById(R.id.seek_speed_bar);



                        // The arrow buttons step the width by one pixel and stay within
                        // minOutputWidth..maxOutputWidth.
                        findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (sizeSeekBar.getLeftSeekBar().getProgress() + 1 <= maxOutputWidth) {
                                    sizeSeekBar.setProgress((sizeSeekBar.getLeftSeekBar().getProgress() + 1));
                                }
                            }
                        });
                        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (sizeSeekBar.getLeftSeekBar().getProgress() - 1 >= minOutputWidth) {
                                    sizeSeekBar.setProgress((sizeSeekBar.getLeftSeekBar().getProgress() - 1));
                                }
                            }
                        });

                        // Every opening resets the width to 720 and derives the height from the
                        // canvas ratio; a 400x300 canvas gives 720 x (300/400 x 720) = 720x540.
                        outputSize[0] = defaultOutputWidth;
                        outputSize[1] = (int) ((float) canvasHeight / canvasWidth * defaultOutputWidth);
                        sizeSeekBar.setRange(minOutputWidth, maxOutputWidth, 1);
                        sizeSeekBar.setProgress(defaultOutputWidth);
                        sizeSeekBar.setIndicatorText(outputSize[0] + StringDecryptor.decrypt("", "") + outputSize[1]);
                        sizeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                            @Override
                            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                                // Slider moves keep the canvas aspect ratio; width 1000 on a
                                // 1080x720 canvas gives a height of (int)(1000 x 0.6667) = 666.
                                outputSize[0] = (int) leftValue;
                                outputSize[1] = (int) (leftValue * ((float) canvasHeight / canvasWidth));
                                sizeSeekBar.setIndicatorText(outputSize[0] + StringDecryptor.decrypt("", "") + outputSize[1]);
                                updateInfoText(infoLabel);
                            }

                            @Override
                            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                            }

                            @Override
                            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                            }
                        });
                        // The speed slider always starts at speedProgress with a 100 ms delay,
                        // whatever was chosen last time, and the delay is then clamped for short
                        // animations.
                        speedSeekBar.setRange(speedMin, speedMax, 1);
                        speedSeekBar.setProgress(speedProgress);
                        frameDelay = 100;
                        clampFrameDelay();
                        // The indicator shows integer frames per second here: 1000 / 100 = 10.
                        speedSeekBar.setIndicatorText(String.format(StringDecryptor.decrypt("", ""), 1000 / frameDelay));
                        speedSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                            @Override
                            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                                // Slider positions map piecewise: 1 to 2000 ms, 50 to 100 ms and
                                // 100 to 50 ms, truncated to int. For example, position 25 gives
                                // 2000 - 1900 x 24 / 49 = 1069 ms, and 75 gives 100 - 50 x 25 / 50
                                // = 75 ms.
                                if (leftValue <= 50) {
                                    frameDelay = (int) (2000 - (1900 * (leftValue - 1)) / 49);
                                } else {
                                    frameDelay = (int) (100 - (50 * (leftValue - 50)) / 50);
                                }
                                // The clamp runs after the mapping, so the indicator and info text
                                // show the delay that will actually be used.
                                clampFrameDelay();
                                float fps = 1000.0f / frameDelay;
                                speedSeekBar.setIndicatorText(String.format(StringDecryptor.decrypt("", ""), fps));
                                updateInfoText(infoLabel);
                            }

                            @Override
                            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                            }

                            @Override
                            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                            }
                        });
                        findViewById(R.id.iv_speed_plus).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (speedSeekBar.getLeftSeekBar().getProgress() + 1 <= speedMax) {
                                    speedSeekBar.setProgress((speedSeekBar.getLeftSeekBar().getProgress() + 1));
                                }
                            }
                        });
                        findViewById(R.id.iv_speed_minus).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (speedSeekBar.getLeftSeekBar().getProgress() - 1 >= speedMin) {
                                    speedSeekBar.setProgress((speedSeekBar.getLeftSeekBar().getProgress() - 1));
                                }
                            }
                        });
                        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The guard blocks a second tap from starting another render while
                                // the first is running.
                                if (isSubmitting) {
                                    return;
                                }
                                isSubmitting = true;
                                dismiss();

                                // The cached watermark is dropped so renderFrame rebuilds it at
                                // the newly chosen output size.
                                if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                                    overlayBitmap.recycle();
                                    overlayBitmap = null;
                                }
                                watermarkEnabled = ConfigStore.isMembershipActive(activity);
                                generateFrames();
                            }
                        });
                        // Fills the info text once with the reset defaults before the user touches
                        // a slider.
                        updateInfoText(infoLabel);
                    }


                    @Override
                    protected void onShow() {
                        super.onShow();


                    }


                }).show();
    }

    /**
     * Fits a width/height ratio into the container while keeping its proportions. For a 1080x1500
     * container and ratio 1, the height side is tried first (1500x1500), and because 1500 > 1080
     * it is refitted to 1080x1080. For a 1080x800 container and ratio 1.778, the result is
     * 1080x607. The container has to be measured already, or both sizes come out as 0.
     */
    private void onGifLoaded(float ratio, String filePath) {
        currentFilePath = filePath;
        int width = container.getWidth();
        int height = container.getHeight();
        if (width >= height) {
            canvasWidth = width;
            canvasHeight = (int) (width / ratio);
            if (canvasHeight > height) {
                canvasHeight = height;
                canvasWidth = (int) (height * ratio);
            }
        } else {
            canvasHeight = height;
            canvasWidth = (int) (height * ratio);
            if (canvasWidth > width) {
                canvasWidth = width;
                canvasHeight = (int) (width / ratio);
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
        params.gravity = Gravity.CENTER;
        // The first call creates and adds the canvas view; later calls only resize it, so existing
        // text and animators are kept.
        if (animView == null) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            animView = new drawgifAnimView(activity, canvasWidth, canvasHeight);
            animView.setLayoutParams(params);
            container.addView(animView);
        } else {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            animView.setViewSize(canvasWidth, canvasHeight);
            animView.setLayoutParams(params);
        }
    }

    /**
     * Lowers the delay so the animation yields at least four frames. For example, a 300 ms
     * animation at 100 ms would give 3 frames, so the delay becomes 300 / 4 = 75 ms.
     */
    private void clampFrameDelay() {
        //最少四帧动画
        if ((int) (getTotalDuration() / frameDelay) < 4) {
            frameDelay = (int) (getTotalDuration() / 4);
        }
    }

    /**
     * Shows frame count, frames per second, delay, output size and duration in seconds; the frame
     * count uses the same truncating division as generateFrames.
     */
    private void updateInfoText(TextView infoLabel) {
        infoLabel.setText(String.format(StringDecryptor.decrypt("", ""),
                (int) (getTotalDuration() / frameDelay), 1000 / (float) (frameDelay), frameDelay,
                outputSize[0] + StringDecryptor.decrypt("", "") + outputSize[1],
                getTotalDuration() / 1000));
    }

    /**
     * Opens the text editor popup with the last edit state so its fields are prefilled;
     * textDialogOpen is reset only once the popup reports it has finished loading.
     */
    private void showTextEditor() {
        if (textDialogOpen) {
            return;//防止重复点击打开字体编辑弹窗
        }
        textDialogOpen = true;

        drawgiffont fontEditorPopup = new drawgiffont(activity, textEdit, new com.calvenia.gifmake.drawgif.drawgiffont.FontPanelCallback() {
            @Override
            public void onConfirm(drawgiffont window) {
            }

            // The text is applied in the cancel callback, the one that does the work here; with no
            // canvas or empty text, nothing changes.
            @Override
            public void onCancel(drawgiffont window) {
                if (animView == null || window.getMmyTextEdit().getText().toString().equals("")) {
                    return;
                }

                // The edit view is kept so the next opening of the editor starts from this text
                // and style.
                textEdit = null;
                textEdit = window.getMmyTextEdit();

                TextPaint borderPaint = null;
                // An outline paint is passed only when outlining is enabled; otherwise the canvas
                // gets null for it.
                if (window.getMmyTextEdit().isOpenMiaobian()) {
                    borderPaint = window.getMmyTextEdit().getBorderText().getPaint();
                }

                CropParams bgParams = new CropParams(window.getMmyTextEdit().isOpenBg(),
                        window.getMmyTextEdit().bgColor,
                        window.getMmyTextEdit().bgWidthPercent,
                        window.getMmyTextEdit().bgHeightPercent,
                        window.getMmyTextEdit().bgRadius,
                        window.getMmyTextEdit().getTextGravity());
                Paint textPaint = window.getMmyTextEdit().getPaint();

                // A stored font path is loaded from file; an empty path or any loading error falls
                // back to the default typeface.
                String fontPath = DataSharedPrefer.getString(activity,
                        StringDecryptor.decrypt("", ""), "");
                try {
                    if (!fontPath.equals("")) {
                        Typeface tf = Typeface.createFromFile(fontPath);
                        textPaint.setTypeface(tf);
                    } else {
                        textPaint.setTypeface(Typeface.DEFAULT);
                    }
                } catch (Exception e) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    textPaint.setTypeface(Typeface.DEFAULT);
                }
                // The main paint is forced to a plain fill with zero stroke, so any outline is
                // drawn only through borderPaint.
                textPaint.setTextSize(window.getMmyTextEdit().getTextSize());
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setStrokeWidth(0);
                float lineSpacing = window.getMmyTextEdit().getLineSpacingExtra();
                animView.updateText(window.getMmyTextEdit().getText().toString(), textPaint,
                        borderPaint, lineSpacing, bgParams);

                // Once text exists, the preview controls replace the bottom tool panel.
                setControlsVisible(true);
            }

            @Override
            public void isLoadingOver() {
                textDialogOpen = false;
            }
        });

        // The editor opens the soft keyboard and ignores back, so it closes on an outside touch.
        new DialogBuilder.PopupBuilder(activity).isDestroyOnDismiss(true).dismissOnBackPressed(false).autoOpenSoftInput(true)
                .popupAnimation(null).setPopupCallback(null).dismissOnTouchOutside(true).
                asCustom(fontEditorPopup).show();
    }

    /**
     * Renders every frame synchronously from the confirm click, then starts encoding. frameCount
     * is total time divided by delay, truncated, so 3000 ms at 100 ms and 3050 ms at 100 ms both
     * give 30. Because this runs on the main thread, the queued 111 and 112 messages are handled
     * only after the loop and the encode thread's start have returned.
     */
    private void generateFrames() {
        cancelRequested = false;
        frameCount = (int) (getTotalDuration() / frameDelay);

        Message msg = new Message();
        msg.what = 111;
        msg.arg1 = 0;
        msg.arg2 = frameCount;
        messageHandler.sendMessage(msg);
        int frameIndex = 0;
        // The animation restarts so seeking begins from a known state.
        animView.restartAnimation();
        while (frameIndex < frameCount) {
            Message progressMsg = new Message();
            progressMsg.what = 112;
            progressMsg.arg1 = frameIndex + 1;
            progressMsg.arg2 = frameCount;
            messageHandler.sendMessage(progressMsg);
            // Frame i is taken at i x frameDelay milliseconds, so 30 frames at 100 ms cover 0 to
            // 2900 ms.
            animView.getAnimationManager().seekTo(frameIndex * frameDelay);
            animView.invalidate();
            // renderFrame draws the content straight onto its own canvas, so each frame does not
            // wait for the on-screen redraw that invalidate requests.
            renderFrame();
            frameIndex++;
        }
        // Clears the general handler's queue; messageHandler's queued progress messages are left
        // in place.
        handler.removeCallbacksAndMessages(null);
        // The on-screen preview resumes from the start while encoding runs in the background.
        animView.restartAnimation();
        startExport();
    }

    /**
     * Full-width popup, shown by the export check when no animator is set, with a fixed message
     * and a button that only closes it.
     */
    public class NotificationMsgPopup extends PositionPopupView {
        public NotificationMsgPopup(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.dialog_notification;
        }

        @Override
        protected int getPopupWidth() {
            return DensityUtils.getScreenWidth(activity);
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            ((TextView) findViewById(R.id.message)).setText(drawgifactivity.this.getString(R.string.check_colse_notification));
            findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
