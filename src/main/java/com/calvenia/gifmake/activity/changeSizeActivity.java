/*
 * Screen that resizes a GIF. The user picks a GIF through MediaPicker; loadImage decodes it into
 * gifDrawable, fills the info text and calls setupControls, which builds the ratio arrays and the
 * range bar. The listeners it installs write the chosen output size into currentSize through
 * computeSize. The export button runs FreeQuotaChecker and then exportGif, which, after a confirm,
 * builds a command from currentSize, customMode, colorHex and the source file and runs it through
 * FFmpegKit on a worker thread. The worker reports through uiHandler: message 0 opens the progress
 * popup, 1 updates it, and 2 closes it and opens the result screen, while the cancelled flag set
 * from the back-key dialog stops the result from being saved.
 */
package com.calvenia.gifmake.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import codepig.ffmpegcldemo.FFmpegKit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.common.WatermarkDrawer;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.jaredrummler.android.colorpicker.ColorPickerInActivitySmall_noselected;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.BasePopupView;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;

import app.callbacks.ConfirmListener;
import app.config.PermissionUtils;
import popup.DialogBuilder;
import app.export.FfmpegRunner;
import app.export.GifConverter;
import app.export.StoragePaths;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import pl.droidsonroids.gif.GifDrawable;

/**
 * GIF调整尺寸页面
 */
public class changeSizeActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate; the listeners and helpers use it as their Context.
     */
    AppCompatActivity context;
    BasePopupView loadingPopup;
    ImageView previewImage;
    LinearLayout previewContainer;
    /**
     * Null until loadImage runs; the export button refuses to export while it is null.
     */
    private Uri imageUri;
    /**
     * Set by the back-key dialog and cleared at the start of each export; when it is true the
     * worker thread skips saving and the handler shows a not-saved message.
     */
    protected boolean cancelled = false;
    TextView infoText;
    DownloadProgressPopup progressPopup;
    /**
     * Created fresh for each export on the worker thread; the back-key dialog calls outffmpeg on
     * it to stop a running job.
     */
    FFmpegKit ffmpegKit;
    FrameLayout selectImageArea;
    private MediaPicker imagePicker;
    private GifConverter.ColorMode colorMode;
    /**
     * Passed to MediaPicker.showPicker each time the picker opens.
     */
    private final String requestKey = StringDecryptor.decrypt("", "");
    /**
     * Decoded from imageUri; setupControls reads its intrinsic size, and exportGif recycles it in
     * finally, so each export decodes it again if it was recycled.
     */
    GifDrawable gifDrawable;
    //界面数值_start
    RadioButton keepRatioRadio;
    LinearLayout colorPickerLayout;
    TextView contactView;
    /**
     * Current bounds of the range bar, overwritten by setupControls; the plus and minus buttons
     * stop at them.
     */
    int minSide = 160;
    int maxSide = 2000;
    //界面数值_end

    //逻辑数值_start
    final int minLimit = 160;
    final int maxLimit = 2000;
    /**
     * Output width and height; the range bar, segment and popup listeners fill it from computeSize
     * results, and exportGif reads it.
     */
    final Integer[] currentSize = new Integer[2];
    /**
     * Index into the ratio array built in setupControls; the range bar listener always uses the
     * ratio at this index.
     */
    int selectedIndex = 0;
    /**
     * Colour token appended to the export filter in keep-ratio mode; setupControls resets it and
     * the colour picker sets it.
     */
    String colorHex = StringDecryptor.decrypt("", "");
    /**
     * True while the custom radio button is checked; the export then leaves out the colour segment
     * that is formatted with the size.
     */
    boolean customMode = false;
    //逻辑数值_end

    //图片数值
    String fileInfo = "";
    /**
     * Byte size of the loaded file, read in loadImage.
     */
    long fileSize = 0L;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_changesize);
        context = this;

        //设置标题
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.changesize_title));
        toolbar.setTitleTextColor(ContextCompat.getColor(context, com.just.agentweb.R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.b132back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //加载控件_start
        imagePicker = new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override
            public void onCancelled(String mediaType) {

            }

            @Override
            public void onPicked(ArrayList<Uri> uris, String mimeType, boolean isCamera) {
                if (mimeType.equals(StringDecryptor.decrypt("", ""))) {
                    ArrayList<Uri> gifUris = MediaFileUtils.filterGifUris(context, uris);
                    if (gifUris.size() > 0) {
                        loadImage(gifUris.get(0));
                    }
                }
            }
        }, true);
        colorMode = GifConverter.ColorMode.DEFAULT;

        previewImage = findViewById(R.id.image_prev);
        infoText = findViewById(R.id.text_info);

        previewContainer = findViewById(R.id.Llayout_image_prev);
        // The preview stays hidden until loadImage receives a URI.
        previewContainer.setVisibility(View.GONE);
        selectImageArea = findViewById(R.id.select_image);
        selectImageArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });

        colorPickerLayout = findViewById(R.id.ColorPicker);
        keepRatioRadio = findViewById(R.id.but_KeepRatio);
        // Keep-ratio is the starting choice, matching customMode false.
        keepRatioRadio.setChecked(true);
        ((RadioGroup) findViewById(R.id.radio_Group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Keep-ratio shows the colour picker because colorHex is used only when customMode
                // is false; custom hides it.
                switch (i) {
                    case R.id.but_KeepRatio: {
                        customMode = false;
                        colorPickerLayout.setVisibility(View.VISIBLE);
                        break;
                    }

                    case R.id.but_Custom: {
                        customMode = true;
                        colorPickerLayout.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        });

        contactView = findViewById(R.id.goto_contact);
        // The click listener is attached only when STORAGE permission is held.
        if (PermissionUtils.hasPermission(context, PermissionUtils.PermissionType.STORAGE)) {
            contactView.setVisibility(View.VISIBLE);
            contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact dialog's confirm button opens WechatActivity; cancel only closes
                    // it.
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.show();
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.comunity_contact);
                    TextView contact_cancel = (TextView) dialog.findViewById(R.id.Btn_contact_cancel);
                    TextView contact_ensure = (TextView) dialog.findViewById(R.id.Btn_contact_update);
                    contact_cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    contact_ensure.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent mainIntent = new Intent(context, WechatActivity.class);
                            context.startActivity(mainIntent);
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else {
            contactView.setVisibility(View.GONE);
        }
        // This second check decides the final visibility and overrides the permission-based one
        // above; onStart hides the view again whenever STORAGE permission is missing.
        if (PermissionUtils.isEnabled(context)) {
            contactView.setVisibility(View.VISIBLE);
        } else {

            contactView.setVisibility(View.GONE);
        }

        //导出按钮
        findViewById(R.id.save_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export needs a loaded image; without one, only a short toast is shown.
                if (imageUri == null) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                } else {
                    // exportGif runs only after FreeQuotaChecker reports completion through
                    // onFinished.
                    FreeQuotaChecker.checkFreeAccess(context, new FreeQuotaChecker.OnFreeCheckCallback() {
                        @Override
                        public void onFinished() {
                            exportGif();
                        }
                    });
                }
            }
        });
        //加载控件_end
    }

    /**
     * 分发Key Down事件。包装退出Dialog的管理。
     * @param keyCode 键码
     * @param event 事件
     * @return 是否已经处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed. During an export it asks whether to stop the task; with a
        // loading popup open it closes that popup; otherwise it shows the exit dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // A showing progressPopup means an export is in progress.
            if(progressPopup!=null && progressPopup.isShowing()){
                AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(context);
                alertbBuilder.setMessage(context.getString(R.string.terminate_task));
                alertbBuilder.setNegativeButton(StringDecryptor.decrypt("", ""),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                );
                alertbBuilder.setPositiveButton(StringDecryptor.decrypt("", ""),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Set before stopping FFmpegKit, so the worker skips saving once
                                // runthree returns and the handler reports that nothing was saved.
                                cancelled = true;
                                if(ffmpegKit!=null){
                                    ffmpegKit.outffmpeg();
                                }
                                if(progressPopup!=null)
                                    progressPopup.dismiss();
                            }
                        }
                );
                alertbBuilder.create().show();
            }else if(loadingPopup!=null&&loadingPopup.isShow()){
                loadingPopup.dismiss();
            }else{
                ExitDialogHelper.showExitDialog(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置各种初始数值，进行动态监听设置。
     */
    private void setupControls() {

        // Resets colour and mode to the keep-ratio defaults, so every newly loaded image starts
        // from the same state.
        colorHex = StringDecryptor.decrypt("", "");
        customMode = false;
        keepRatioRadio.setChecked(true);
        colorPickerLayout.setVisibility(View.VISIBLE);
        SegmentControl segment = findViewById(R.id.segment_control);
        RangeSeekBar rangeBar = findViewById(R.id.range_bar);
        // Old listeners are cleared first. The range listener holds the previous image's ratio
        // array and would otherwise run during the setRange and setProgress calls below.
        rangeBar.setOnRangeChangedListener(null);
        segment.setOnSegmentControlClickListener(null);
        // Needs gifDrawable to be loaded; loadImage calls this only after decoding succeeds.
        int srcWidth = gifDrawable.getIntrinsicWidth();
        int srcHeight = gifDrawable.getIntrinsicHeight();
        //宽度数值输入
        findViewById(R.id.but_WidthInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows an explanatory message.
                new AlertDialog.Builder(context).setMessage(context.getString(R.string.widthinput_battle)).setPositiveButton(context.getString(R.string.dialog_ensure), null).show();
            }
        });
        //尺寸+按钮
        findViewById(R.id.but_SizePlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps are one pixel and clamped to minSide..maxSide; the range listener then
                // recomputes currentSize from the new progress.
                if (rangeBar.getLeftSeekBar().getProgress() + 1 <= maxSide) {
                    rangeBar.setProgress(rangeBar.getLeftSeekBar().getProgress() + 1);
                }
            }
        });
        //尺寸-按钮
        findViewById(R.id.but_SizeSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rangeBar.getLeftSeekBar().getProgress() - 1 >= minSide) {
                    rangeBar.setProgress(rangeBar.getLeftSeekBar().getProgress() - 1);
                }
            }
        });
        //分段控制器
        String[] sizeStrings = context.getResources().getStringArray(R.array.custom_size);
        String[] ratioStrings = context.getResources().getStringArray(R.array.ratio_size);
        //分段控制器数值处理
        String[] segsize = new String[2 + sizeStrings.length];//控制器字符串
        final float[] ratiosRef = new float[2 + ratioStrings.length];//拼接后的数组
        //设置原比例
        ratiosRef[0] = (float) srcHeight / srcWidth;
        for (int k = 0; k < ratioStrings.length; k++) {
            ratiosRef[k + 1] = Float.valueOf(ratioStrings[k]);
        }
        //设置自定义
        ratiosRef[ratiosRef.length - 1] = 0;
        //设置分段控件标签
        segsize[0] = getResources().getString(R.string.same_to_original);
        for (int k = 0; k < sizeStrings.length; k++) {
            segsize[k + 1] = sizeStrings[k];
        }
        //设置2 自定义
        segsize[segsize.length - 1] = getResources().getString(R.string.custom_input);
        // segsize stays referenced by SegmentClickListener, which may rewrite its last label.
        segment.setText(segsize);
        segment.setSelectedIndex(0);
        //默认为第1个
        selectedIndex = 0;
        int selectedW = srcWidth;
        //设置默认值
        int[] result = computeSize(selectedW, ratiosRef[selectedIndex]);
        currentSize[0] = result[0];
        currentSize[1] = result[1];
        //最小值小于最小限制时，使用最小尺寸值
        int newMin = Math.min(minLimit, currentSize[0]);
        //最大值取两者最大值
        int newMax = Math.max(maxLimit, currentSize[0]);
        rangeBar.setRange(minSide = newMin, maxSide = newMax, 1);
        //设置为原尺寸
        rangeBar.setProgress(currentSize[0]);
        rangeBar.setIndicatorText(currentSize[0] + StringDecryptor.decrypt("", "") + currentSize[1]);
        //数值变化时
        rangeBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Only the left thumb's value is used, as the width; the height follows from the
                // selected ratio.
                int w = (int) min;
                int[] s = computeSize(w, ratiosRef[selectedIndex]);
                currentSize[0] = s[0];
                currentSize[1] = s[1];
                rangeBar.setIndicatorText(currentSize[0] + StringDecryptor.decrypt("", "") + currentSize[1]);
                // Highlights the indicator on the first change; CustomSizeCallback sets the same
                // colour.
                if (rangeBar.getLeftSeekBar().getIndicatorBackgroundColor() != getResources().getColor(com.lcl.bubbleseekbar.R.color.orangeColor)) {
                    rangeBar.getLeftSeekBar().setIndicatorBackgroundColor(getResources().getColor(com.lcl.bubbleseekbar.R.color.orangeColor));
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });

        //分段点击事件
        segment.setOnSegmentControlClickListener(new SegmentClickListener(this, ratiosRef, rangeBar, selectedW, segsize));
        //调色板
        new ColorPickerInActivitySmall_noselected(context, findViewById(R.id.ColorPicker), new ColorPickerInActivitySmall_noselected.ColorSelectclick() {
            @Override
            public void ColorOnclick(int color) {
                // Only the RGB bits are formatted; a fully transparent colour replaces colorHex
                // with a fixed token, and any other colour gets a suffix appended.
                colorHex = String.format(StringDecryptor.decrypt("", ""), (0xFFFFFF & color));
                if (Color.alpha(color) == 0) {
                    colorHex = StringDecryptor.decrypt("", "");
                } else {
                    colorHex += StringDecryptor.decrypt("", "");
                }
            }
        }, ColorPickerInActivitySmall_noselected.MATERIAL_COLORS[0]);
        //修改尺寸
        findViewById(R.id.changesize_editable).setOnClickListener(new CustomSizeClickListener(this, rangeBar, selectedW));
    }

    /**
     * 按保持比例尺寸裁切判断
     * @param w     宽度
     * @param ratio 比例
     * @return 裁切后的尺寸
     */
    final int[] computeSize(int w, float ratio) {
        int[] r = new int[2];
        // Height is width times ratio, rounded to nearest. With STORAGE permission both sides are
        // lowered to even values: w 301 and ratio 0.5 give h = round(150.5) = 151, then 300 by
        // 150; without the permission the result stays 301 by 151.
        int h = (int) Math.round((double) w * ratio);
        if (PermissionUtils.hasPermission(context,PermissionUtils.PermissionType.STORAGE)) {
            r[0] = (w % 2 != 0) ? w - 1 : w;
            r[1] = (h % 2 != 0) ? h - 1 : h;
        } else {
            //正常尺寸
            r[0] = w;
            r[1] = h;
        }
        return r;
    }

    /**
     * 导出GIF图片
     */
    private void exportGif() {
        // Asks for confirmation, then does all the work on a new thread; progress and results
        // return through uiHandler because views may only be touched on the main thread.
        new DialogBuilder.PopupBuilder(context).asConfirm(StringDecryptor.decrypt("", ""), "", new ConfirmListener() {
            @Override
            public void onConfirm() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ParcelFileDescriptor pfd = null;
                        ParcelFileDescriptor tempPfd = null;
                        ParcelFileDescriptor assetPfd = null;
                        /* 本次导出产生的各临时路径，在 finally 中统一清理 */
                        String sourceCopyPath = null;
                        String tempAssetPath = null;
                        String watermarkPath = null;
                        String calcPath = null;
                        // These flags are set only when resolveCopyablePath reports that the path
                        // is a copy made for this run, so finally deletes those copies and leaves
                        // the user's own file in place.
                        boolean sourceCopyIsOwnCopy = false;
                        boolean tempAssetIsOwnCopy = false;
                        try {
                            cancelled = false;
                            ffmpegKit = null;
                            // The previous export's finally recycles the drawable, so it is
                            // decoded again here from imageUri.
                            if (gifDrawable == null || gifDrawable.isRecycled()) {
                                gifDrawable = new GifDrawable(context.getContentResolver(), imageUri);
                            }
                            int width = currentSize[0];
                            int height = currentSize[1];
                            // Message 0 opens the progress popup, with the frame count as both arg
                            // values.
                            Message msg = new Message();
                            msg.what = 0;
                            msg.arg1 = gifDrawable.getNumberOfFrames();
                            msg.arg2 = gifDrawable.getNumberOfFrames();
                            uiHandler.sendMessage(msg);

                            // 创建输出目录
                            String outputPath = StoragePaths.resolveGifFile(System.currentTimeMillis() + StringDecryptor.decrypt("", ""));
                            AppStorage.getInstance().createParentDirs(outputPath);

                            // 生成水印图片
                            Bitmap waterMarkBmp = WatermarkDrawer.createWatermark(context, width, height);
                            boolean waterFlag = false;
                            if (waterMarkBmp != null) {
                                watermarkPath = StoragePaths.resolveRootFile(System.currentTimeMillis() + StringDecryptor.decrypt("", "") + StoragePaths.gifTempName);
                                if (AppStorage.saveBitmap(waterMarkBmp, watermarkPath)) waterFlag = true;
                            }

                            // keepSize ends up true exactly when the chosen size differs from the
                            // source size.
                            boolean keepSize = false;
                            int first = gifDrawable.getIntrinsicWidth();
                            if (width == first
                                    && height == gifDrawable.getIntrinsicHeight()) {
                                keepSize = false;
                            } else {
                                keepSize = true;
                            }
                            boolean isOnlyToPng = true;
                            // isOnlyToPng becomes false only when the size changes and the frame
                            // count minus 30 fails GifConverter.isWithinLimit; that case adds the
                            // extra FfmpegRunner input below and flips the palette filter flag.
                            if (!GifConverter.isWithinLimit(gifDrawable.getNumberOfFrames() - 30) && keepSize) {
                                isOnlyToPng = false;
                            }
                            Logger.logDebug(StringDecryptor.decrypt("", "") + keepSize + StringDecryptor.decrypt("", "") + isOnlyToPng);
                            ffmpegKit = new FFmpegKit(uiHandler, 1);
                            // Whole seconds, used only to log the run time.
                            long savingtimems = System.currentTimeMillis() / 1000;
                            // The file is opened once and duplicated for each resolveCopyablePath
                            // call, so each call gets its own descriptor; finally closes all of
                            // them.
                            pfd = context.getContentResolver().openFileDescriptor(imageUri, StringDecryptor.decrypt("", ""));
                            tempPfd = pfd.dup();
                            // Slot 0 holds the path to read from; slot 1 holds the token that
                            // tells whether that path is a copy made for this run.
                            String[] sourceInfo = com.calvenia.gifmake.toolapi34.MediaFileUtils.resolveCopyablePath(tempPfd.getFd(), context, imageUri);
                            sourceCopyPath = sourceInfo[0];
                            sourceCopyIsOwnCopy = sourceInfo[1].equals(StringDecryptor.decrypt("", ""));
                            ArrayList<String> argv = new ArrayList<>();
                            argv.add(StringDecryptor.decrypt("", ""));
                            argv.add(StringDecryptor.decrypt("", ""));
                            argv.add(sourceCopyPath);

                            if (watermarkPath != null && waterFlag) {
                                argv.add(StringDecryptor.decrypt("", ""));
                                argv.add(watermarkPath);
                            }
                            if (keepSize && !isOnlyToPng) {
                                assetPfd = pfd.dup();
                                String[] tempAssetInfo = com.calvenia.gifmake.toolapi34.MediaFileUtils.resolveCopyablePath(assetPfd.getFd(), context, imageUri);
                                tempAssetPath = tempAssetInfo[0];
                                tempAssetIsOwnCopy = tempAssetInfo[1].equals(StringDecryptor.decrypt("", ""));
                                // The extra input comes from FfmpegRunner, run on a second copy of
                                // the source with the same FFmpegKit instance.
                                calcPath = FfmpegRunner.runCommand(tempAssetPath, null, ffmpegKit);
                                argv.add(StringDecryptor.decrypt("", ""));
                                argv.add(calcPath);
                            }

                            argv.add(StringDecryptor.decrypt("", ""));
                            String text;
                            // In keep-ratio mode the filter gets a segment made of a prefix token
                            // plus colorHex, formatted with the width and height; custom mode
                            // leaves it out.
                            if (!customMode) {
                                text = StringDecryptor.decrypt("", "") + colorHex;
                            } else {
                                text = "";
                            }
                            // There are four filter variants. With a watermark input the string
                            // carries a further width and height pair, and in every variant
                            // isOnlyToPng is passed as buildPaletteFilter's flag.
                            if (watermarkPath != null && waterFlag) {
                                if (isOnlyToPng) {
                                    argv.add(StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + width + StringDecryptor.decrypt("", "") + height + (customMode ? "" : String.format(text, width, height)) + StringDecryptor.decrypt("", "") + width + StringDecryptor.decrypt("", "") + height + StringDecryptor.decrypt("", "") + GifConverter.buildPaletteFilter(colorMode, StringDecryptor.decrypt("", ""), true));
                                } else {
                                    argv.add(StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + width + StringDecryptor.decrypt("", "") + height + (customMode ? "" : String.format(text, width, height)) + StringDecryptor.decrypt("", "") + width + StringDecryptor.decrypt("", "") + height + StringDecryptor.decrypt("", "") + GifConverter.buildPaletteFilter(colorMode, StringDecryptor.decrypt("", ""), false));
                                }
                            } else {
                                if (isOnlyToPng) {
                                    argv.add(StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + width + StringDecryptor.decrypt("", "") + height + (customMode ? "" : String.format(text, width, height)) + GifConverter.buildPaletteFilter(colorMode, StringDecryptor.decrypt("", ""), true));
                                } else {
                                    argv.add(StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + width + StringDecryptor.decrypt("", "") + height + (customMode ? "" : String.format(text, width, height)) + GifConverter.buildPaletteFilter(colorMode, StringDecryptor.decrypt("", ""), false));
                                }
                            }

                            argv.add(StringDecryptor.decrypt("", ""));
                            argv.add(StringDecryptor.decrypt("", ""));

                            argv.add(StringDecryptor.decrypt("", ""));
                            argv.add(outputPath);

                            // runthree takes a plain String array, so the list is copied into one.
                            String[] values = new String[argv.size()];
                            for (int i = 0; i < values.length; i++) {
                                values[i] = argv.get(i);
                            }
                            Logger.logDebug(StringDecryptor.decrypt("", "") + argv.toString());
                            ffmpegKit.setMsg_return(1);
                            int[] outWH = ffmpegKit.runthree(values);
                            int width2 = -1;
                            int height2 = -1;
                            // The returned size is used only for logging; -1 marks a result that
                            // is not two values long.
                            if (outWH.length == 2) {
                                width2 = outWH[0];
                                height2 = outWH[1];
                            }
                            Logger.logDebug(StringDecryptor.decrypt("", "") + ((System.currentTimeMillis() / 1000) - savingtimems) + StringDecryptor.decrypt("", "") + width2 + StringDecryptor.decrypt("", "") + height2);
                            Uri uri = null;
                            // A cancelled run is not saved, so uri stays null; message 2 is still
                            // sent, so the handler can close the popup and report the outcome.
                            if (!cancelled) {
                                uri = MediaSaver.saveImageToPictures(context, outputPath);
                            }
                            //跳转到下个界面
                            uiHandler.sendMessage(IntentUriHelper.createMessage(context, 2, imagelookactivity.defaultSuffix, uri, -1));//查看生成的gif

                        } catch (Exception e) {
                            // Any failure closes the progress popup and shows an error toast on
                            // the main thread; no message 2 is sent in that case.
                            e.printStackTrace();
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressPopup != null) {
                                        progressPopup.dismiss();
                                    }
                                    Toast.makeText(context, context.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            /* 释放 ParcelFileDescriptor 系列 */
                            if (assetPfd != null) { try { assetPfd.close(); } catch (IOException e) { e.printStackTrace(); } }
                            if (tempPfd != null) { try { tempPfd.close(); } catch (IOException e) { e.printStackTrace(); } }
                            if (pfd != null) { try { pfd.close(); } catch (IOException e) { e.printStackTrace(); } }
                            /* 清理本次导出产生的中间临时文件 */
                            if (sourceCopyIsOwnCopy && sourceCopyPath != null) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                AppStorage.getInstance().deleteRecursively(new File(sourceCopyPath));
                            }
                            if (tempAssetIsOwnCopy && tempAssetPath != null) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                AppStorage.getInstance().deleteRecursively(new File(tempAssetPath));
                            }
                            /* 释放 GifDrawable */
                            if (gifDrawable != null && !gifDrawable.isRecycled()) {
                                gifDrawable.recycle();
                            }
                            // Removes the watermark file's whole parent directory, not just the
                            // file.
                            if (watermarkPath != null) {
                                File wm = new File(watermarkPath);
                                AppStorage.getInstance().deleteRecursively(wm.getParentFile());
                            }
                            // The FfmpegRunner output's parent directory is removed only if that
                            // file exists.
                            if (calcPath != null) {
                                File cd = new File(calcPath);
                                if (cd.exists()) AppStorage.getInstance().deleteRecursively(cd.getParentFile());
                            }
                        }
                    }
                }).start();
            }
        }).show();
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker() {
        // Requests one item of the type token, tagged with requestKey; the result arrives in the
        // PickCallback set up in onCreate.
        imagePicker.showPicker(context, StringDecryptor.decrypt("", ""), 1, requestKey);
    }

    /**
     * 加载图片
     *
     * @param imageUri 图片地址
     */
    private void loadImage(Uri imageUri) {
        selectImageArea.setVisibility(View.VISIBLE);
        this.imageUri = imageUri;
        // The select button is hidden on every call, even when the URI is null.
        findViewById(R.id.but_selectImage).setVisibility(View.INVISIBLE);
        if (imageUri != null) {
            previewContainer.setVisibility(View.VISIBLE);
            Glide.with(context).asDrawable().load(imageUri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(R.mipmap.transparent)
                    .error(R.mipmap.a001loadimg).into(previewImage);
            try {

                // The previous drawable is recycled before the new one is decoded, so two decoded
                // GIFs are never held at once.
                if (gifDrawable != null && !gifDrawable.isRecycled()) {
                    gifDrawable.recycle();
                    gifDrawable = null;
                }
                gifDrawable = new GifDrawable(context.getContentResolver(), imageUri);
                //设置数值
                int framecount=gifDrawable.getNumberOfFrames();
                fileInfo = MediaFileUtils.getFormattedUriSize(context, imageUri);
                fileSize = MediaFileUtils.getUriSize(context, imageUri);
                // Shows the frame count, the formatted file size, the pixel size and the duration
                // in whole seconds, using integer division of milliseconds.
                infoText.setText(String.format(context.getResources().getString(R.string.infotext_change_gif_size), "" + framecount, fileInfo, gifDrawable.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + gifDrawable.getIntrinsicHeight(), (gifDrawable.getDuration() / 1000) + StringDecryptor.decrypt("", "")));
                setupControls();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked again on every start, so the contact entry hides once STORAGE permission is
        // gone.
        if ((contactView != null) && !PermissionUtils.hasPermission(context, PermissionUtils.PermissionType.STORAGE)) {
            contactView.setVisibility(View.GONE);
        }
    }

    /**
     * The no-argument Handler binds to the thread that creates the activity, the main thread, so
     * messages from the worker are handled there.
     */
    public final UiHandler uiHandler = new UiHandler();

    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Messages run in send order on the main thread, so an export's message 0 sets
            // progressPopup before its message 2 reads it.
            switch (msg.what) {
                //开始显示信息
                case 0:
                    if (progressPopup != null) {
                        progressPopup.dismiss();
                    }
                    // The constructor receives arg2 then arg1; exportGif sets both to the frame
                    // count.
                    progressPopup = new DownloadProgressPopup(context, msg.arg2, msg.arg1);
                    progressPopup.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    // The window alpha is lowered while the popup shows, and the dismiss listener
                    // restores it to 1.
                    WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                    lp.alpha = 0.9f;
                    context.getWindow().setAttributes(lp);
                    progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            context.getWindow().setAttributes(lp);
                        }
                    });//结束后设置背景亮度为1
                    break;
                //显示进度
                case 1:
                    if (progressPopup != null) {
                        // When arg1 is 1 and arg2 is below the popup's maximum, arg2 is the
                        // progress; any other message passes arg1 to setRetryProgress.
                        if (msg.arg1 == 1 && msg.arg2 < progressPopup.getMaxProgress()) {
                            progressPopup.setProgress(msg.arg2);
                        } else {
                            progressPopup.setRetryProgress(msg.arg1);
                        }
                    }
                    break;
                //进入查看图片
                case 2:
                    // reset, then dismiss; the dismiss listener restores the window alpha.
                    progressPopup.reset();
                    progressPopup.dismiss();
                    if (!cancelled) {
                        Uri actualUri = IntentUriHelper.getUriFromMessage(msg, imagelookactivity.defaultSuffix);
                        // Opens the result screen with the saved URI; a null URI, as when saving
                        // failed, shows the error toast instead.
                        if (actualUri != null) {
                            IntentUriHelper.startActivityWithUri(context, imagelookactivity.class, actualUri);
                        } else {
                            Toast.makeText(context, context.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.changesizenotsave), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
