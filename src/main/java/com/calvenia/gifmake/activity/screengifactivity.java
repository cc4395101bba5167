package com.calvenia.gifmake.activity;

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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import codepig.ffmpegcldemo.FFmpegKit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.calvenia.gifmake.R;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import app.strings.StringDecryptor;

import ads.AdInitializer;

import pl.droidsonroids.gif.GifDrawable;

import app.export.GifConverter;
import app.export.StoragePaths;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

public class screengifactivity extends BaseActivity {
    public static String modeExtraKey = StringDecryptor.decrypt("", "");
    Toolbar toolbar;
    // 应用上下文
    screengifactivity activity;
    FFmpegKit ffmpegKit;
    BasePopupView popupView;
    boolean isSingleMode;
    String modeLabel;
    private Uri firstUri;
    private Uri secondUri;
    ImageView firstThumb = null;
    ImageView secondThumb = null;
    GifDrawable firstGif;
    GifDrawable secondGif;
    private final String firstTag = StringDecryptor.decrypt("", "");
    private final String secondTag = StringDecryptor.decrypt("", "");
    private MediaPicker mediaPicker;
    // 合并弹框
    DownloadProgressPopup progressPopup;
    protected boolean cancelled = false;
    boolean sameOrigin = false;
    boolean isReady = false;
    @Override
    protected void initData() {

    }

    /**
     * 根据点击的缩略图打开对应的选择器
     * @param view 被点击控件的id
     */
    private void handleThumbClick(int view) {
        if (view == R.id.iv_gif_2) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            mediaPicker.showPicker(activity,
                    StringDecryptor.decrypt("", ""),
                    1, secondTag);
        } else if (view == R.id.iv_gif_1) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            mediaPicker.showPicker(activity,
                    StringDecryptor.decrypt("", ""),
                    1, firstTag);
        }
    }

    private void bindViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                handleThumbClick(id);
            }
        };
        firstThumb = findViewById(R.id.iv_gif_1);
        secondThumb = findViewById(R.id.iv_gif_2);
        // 点击事件
        firstThumb.setOnClickListener(listener);
        secondThumb.setOnClickListener(listener);

        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // 默认不相同
            sameOrigin = false;
            isReady = false;
            AdInitializer adManager = new AdInitializer(activity);
            if (adManager.shouldShowAd()) {
                adManager.showAd(activity);
            } else {
                if (firstUri == null || secondUri == null) {
                    Toast.makeText(activity, getString(R.string.splice_ready), Toast.LENGTH_SHORT).show();
                    return;
                }
                final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.alert_splice);
                int height1 = 320;
                int height2 = 320;
                int width1 = 320, width2 = 320;
                // 第一个gif的帧,时长
                int frames1 = 50, time1 = 0;
                // 第二个gif帧,时长
                int frames2 = 50, time2 = 0;
                // 第一个gif帧展示率
                float fps1 = 10;

                try {
                    if (firstGif == null || firstGif.isRecycled())
                        firstGif = new GifDrawable(activity.getContentResolver(), firstUri);
                    if (secondGif == null || secondGif.isRecycled())
                        secondGif = new GifDrawable(activity.getContentResolver(), secondUri);

                    frames1 = firstGif.getNumberOfFrames();
                    frames2 = secondGif.getNumberOfFrames();

                    width1 = firstGif.getIntrinsicWidth();
                    width2 = secondGif.getIntrinsicWidth();
                    height1 = firstGif.getIntrinsicHeight();
                    height2 = secondGif.getIntrinsicHeight();

                    time1 = firstGif.getDuration();
                    time2 = secondGif.getDuration();

                    fps1 = frames1 / (firstGif.getDuration() / 1000F);

                    Logger.logDebug(StringDecryptor.decrypt("", "") + fps1);

                    if (width1 > 0 && height1 > 0 && width2 > 0 && height2 > 0) {
                        sameOrigin = firstGif.getPixel(0, 0) == 0 &&
                                secondGif.getPixel(0, 0) == 0;
                        Logger.logDebug(StringDecryptor.decrypt("", "") + sameOrigin);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                SegmentControl segmentControl = window.findViewById(R.id.segment_control);
                RangeSeekBar rangeSeekBar = window.findViewById(R.id.range_seek_bar);

                int mx = width1 > height1 ? width1 : height1;
                int mn = width1 > height1 ? height1 : width1;
                int ratio1 = gcd(mx, mn);
                mx = width2 > height2 ? width2 : height2;
                mn = width2 > height2 ? height2 : width2;

                int ratio2 = gcd(mx, mn);

                // 宽高比例值
                int w1 = width1 / ratio1;
                int h1 = height1 / ratio1;

                int w2 = width2 / ratio2;
                int h2 = height2 / ratio2;

                String[] ratioStr = activity.getResources().getStringArray(R.array.ratio_string);
                String[] ratioVal = activity.getResources().getStringArray(R.array.ratio_values);

                final int ItemCount = ratioStr.length + 2;
                final int SuportCount = ratioVal.length + 2;
                final String[] items = new String[ItemCount];
                final float[] scales = new float[SuportCount];

                final Integer[] segItem = new Integer[1];
                final Integer[] subSize = new Integer[2];

                for (int i = 0; i < ItemCount; ++i) {
                    if (i == 0) {
                        items[i] = w1 + StringDecryptor.decrypt("", "") + h1;
                        scales[i] = (float) height1 / width1;
                    } else if (i == 1) {
                        items[i] = w2 + StringDecryptor.decrypt("", "") + h2;
                        scales[i] = (float) height2 / width2;
                    } else {
                        items[i] = ratioStr[i - 2];
                        scales[i] = Float.valueOf(ratioVal[i - 2]);
                    }
                }

                segmentControl.setText(items);
                segmentControl.setSelectedIndex(0);

                int max = (int) ((width1 > width2 ? width1 : width2) * 2.5f);
                int min = width1 > width2 ? width2 : width1;
                min = min > 160 ? 160 : min;

                subSize[0] = width1;
                subSize[1] = height1;
                segItem[0] = 0;

                rangeSeekBar.setRange(min, max, 1f);
                rangeSeekBar.setProgress(width1);
                rangeSeekBar.setIndicatorText(subSize[0] + StringDecryptor.decrypt("", "") + subSize[1]);

                rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                        if (isFromUser) {
                            Logger.logDebug(StringDecryptor.decrypt("", "") + min);
                            subSize[0] = (int) min;
                            subSize[1] = (int) (min * scales[segItem[0]]);
                            rangeSeekBar.setIndicatorText(String.valueOf(subSize[0]) + StringDecryptor.decrypt("", "") + String.valueOf(subSize[1]));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    }
                });

                final int width2_ = width2;
                final int width1_ = width1;

                segmentControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
                    @Override
                    public void onSegmentClick(int index) {
                        if (index >= 0 && index < scales.length) {
                            segItem[0] = index;
                            int size = index == 1 ? width2_ : width1_;
                            rangeSeekBar.setProgress(size);
                            subSize[0] = size;
                            subSize[1] = (int) (size * scales[segItem[0]]);
                            rangeSeekBar.setIndicatorText(String.valueOf(subSize[0]) + StringDecryptor.decrypt("", "") + String.valueOf(subSize[1]));
                        } else {
                            Logger.logDebug(StringDecryptor.decrypt("", "") + index);
                        }
                    }
                });

                final TextView show = window.findViewById(R.id.tv_fps_text);
                SeekBar seekBar = window.findViewById(R.id.seek_bar);
                seekBar.setMax(30);
                if (fps1 > 30) {
                    seekBar.setProgress(30);
                    show.setText(StringDecryptor.decrypt("", "") + activity.getString(R.string.screen_fps));
                    show.setTag(30);
                } else {
                    seekBar.setProgress((int) fps1);
                    show.setText((int) fps1 + " " + activity.getString(R.string.screen_fps));
                    show.setTag((int) fps1);
                }
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (progress == 0) {
                            progress = 1;
                        }
                        show.setText(progress + " " + activity.getString(R.string.screen_fps));
                        show.setTag(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // 取消按钮
                window.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                final LinearLayout ly_gif = window.findViewById(R.id.ly_gif);
                ly_gif.setVisibility(View.GONE);

                SwitchButton sb_mute = window.findViewById(R.id.sb_mute);
                sb_mute.setChecked(false);
                sb_mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            ly_gif.setVisibility(View.VISIBLE);
                        } else {
                            ly_gif.setVisibility(View.GONE);
                        }
                    }
                });

                final int nFrames1 = frames1;
                final int nFrames2 = frames2;
                final int nTime1 = time1;
                final int nTime2 = time2;

                window.findViewById(R.id.bt_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int step = Integer.valueOf(show.getTag().toString());
                        // 开始合并
                        startMerge(nFrames1, nFrames2, nTime1, nTime2, subSize, step);
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void initView() {
        isSingleMode = getIntent().getBooleanExtra(modeExtraKey, true);
        setContentView(isSingleMode ? R.layout.activity_screen_gif_single : R.layout.activity_screen_gif_double);
        activity = this;
        modeLabel = isSingleMode ? StringDecryptor.decrypt("", "") : StringDecryptor.decrypt("", "");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(isSingleMode ? getString(R.string.screen_title) : getString(R.string.merge_title));

        toolbar.setTitleTextColor(ContextCompat.getColor(activity, com.just.agentweb.R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.return_to);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bindViews();

        mediaPicker = new MediaPicker(this, this,
                new MediaPicker.PickCallback() {
                    @Override
                    public void onPicked(ArrayList<Uri> uris, String sourceTag, boolean multiSource) {
                        // 按来源标记加载到对应的位置
                        if (sourceTag.equals(StringDecryptor.decrypt("", ""))) {
                            ArrayList<Uri> filtered = MediaFileUtils.filterGifUris(activity, uris);
                            if (filtered.size() > 0) loadFirstUri(filtered.get(0));
                        } else if (sourceTag.equals(StringDecryptor.decrypt("", ""))) {
                            ArrayList<Uri> filtered = MediaFileUtils.filterGifUris(activity, uris);
                            if (filtered.size() > 0) loadSecondUri(filtered.get(0));
                        }
                    }

                    @Override
                    public void onCancelled(String sourceTag) {
                    }
                }, true);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public static int gcd(int m, int n) {
        if (m % n == 0) {
            return n;
        } else {
            return gcd(n, m % n);
        }
    }

    /**
     * 设置第一个Uri
     *
     * @param uri gif资源
     */
    private void loadFirstUri(Uri uri) {
        firstUri = uri;
        findViewById(R.id.iv_play_1).setVisibility(View.INVISIBLE);
        if (uri != null) {
            Glide.with(activity)
                    .asDrawable()
                    .load(firstUri)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(R.mipmap.loding_icon)
                    .error(2131624001)
                    .into(firstThumb);
            TextView show = (TextView) findViewById(R.id.tv_info_1);
            show.setVisibility(View.VISIBLE);
            try {
                if (firstGif != null && !firstGif.isRecycled()) {
                    firstGif.recycle();
                    firstGif = null;
                }
                firstGif = new GifDrawable(activity.getContentResolver(), firstUri);
                String res = MediaFileUtils.getFormattedUriSize(activity, firstUri);
                String v = String.format(activity.getResources().getString(R.string.info_gif_image),
                        firstGif.getNumberOfFrames() + "",
                        Math.round(firstGif.getNumberOfFrames() / (firstGif.getDuration() / 1000f)) + "",
                        res,
                        firstGif.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + firstGif.getIntrinsicHeight(),
                        firstGif.getDuration() / 1000f + StringDecryptor.decrypt("", ""));
                show.setText(v);
            } catch (IOException e) {
                Logger.logDebug(StringDecryptor.decrypt("", "") + e);
            }
        }
    }

    private void loadSecondUri(Uri uri) {
        secondUri = uri;
        findViewById(R.id.iv_play_2).setVisibility(View.INVISIBLE);
        if (uri != null) {
            Glide.with(activity)
                    .asDrawable()
                    .load(secondUri)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(R.mipmap.loding_icon)
                    .error(2131624001)
                    .into(secondThumb);

            TextView show = (TextView) findViewById(R.id.tv_info_2);
            show.setVisibility(View.VISIBLE);

            try {
                if (secondGif != null && !secondGif.isRecycled()) {
                    secondGif.recycle();
                    secondGif = null;
                }
                secondGif = new GifDrawable(activity.getContentResolver(), secondUri);
                String res = MediaFileUtils.getFormattedUriSize(activity, secondUri);
                String v = String.format(activity.getResources().getString(R.string.info_gif_image),
                        secondGif.getNumberOfFrames() + "",
                        Math.round(secondGif.getNumberOfFrames() / (secondGif.getDuration() / 1000f)) + "",
                        res,
                        secondGif.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + secondGif.getIntrinsicHeight(),
                        secondGif.getDuration() / 1000f + StringDecryptor.decrypt("", ""));
                show.setText(v);
            } catch (IOException e) {
                Logger.logDebug(StringDecryptor.decrypt("", "") + e);
            }
        }
    }

    public final ResultHandler handler = new ResultHandler();

    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (progressPopup != null) {
                        progressPopup.dismiss();
                    }
                    // 进度条
                    progressPopup = new DownloadProgressPopup(activity, msg.arg2, msg.arg1);
                    progressPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    //设置阴影见面
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 0.9f;
                    activity.getWindow().setAttributes(lp);
                    // 设置回复
                    progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //隐藏阴影
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.alpha = 1f;
                            activity.getWindow().setAttributes(lp);
                        }
                    });
                    break;
                }
                case 1: {
                    if (progressPopup != null) {
                        if (msg.arg1 == 1 && msg.arg2 < progressPopup.getMaxProgress()) {
                            progressPopup.setProgress(msg.arg2);
                        } else {
                            progressPopup.setRetryProgress(msg.arg1);
                        }
                    }
                    break;
                }
                case 2: {
                    if (progressPopup != null) {
                        progressPopup.reset();
                        progressPopup.dismiss();
                    }
                    if (ffmpegKit != null && cancelled) {
                        Toast.makeText(activity, activity.getString(R.string.finish_cancel),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, String.format(getResources().getString(R.string.grade_hint), msg.arg1), Toast.LENGTH_SHORT).show();
                        Uri uri = IntentUriHelper.getUriFromMessage(msg, imagelookactivity.defaultSuffix);
                        if (uri != null) {
                            // 展示pop
                            showGifimagePopupwin showGifimagePopupwin = new showGifimagePopupwin(activity, uri, activity.findViewById(R.id.ll_rootview_screen_compose));
                            popupView = new XPopup.Builder(activity)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .dismissOnBackPressed(false)
                                    .asCustom(showGifimagePopupwin).show();
                        }
                    }
                    ffmpegKit = null;
                    break;
                }
            }
        }
    }

    private void startMerge(int frames1, int frames2, int time1, int time2, Integer[] size, float scale) {
        int num = Math.max(frames1, frames2);
        int step = 0;
        float fps1 = frames1 / (time1 / 1000F);
        float fps2 = frames2 / (time2 / 1000F);

        float finalTime = Math.max(time1, time2) / 1000F;

        float fps = scale;
        if (time1 == time2) {
            step = 0;
            fps = scale;
        } else {
            if (time1 > time2) {
                step = 2;
                fps = fps1;
            } else {
                step = 1;
                fps = fps2;
            }
        }
        Logger.logDebug(StringDecryptor.decrypt("", "") + frames1 + StringDecryptor.decrypt("", "") +
                frames2 + StringDecryptor.decrypt("", "") + step + StringDecryptor.decrypt("", "") +
                finalTime + StringDecryptor.decrypt("", "") + time1 + StringDecryptor.decrypt("", "") + time2);

        cancelled = false;
        Message message = new Message();
        message.what = 0;
        message.arg2 = message.arg1 = (int) (finalTime * scale);
        handler.sendMessage(message);

        String outPath = StoragePaths.resolveGifFile(System.currentTimeMillis() + 1 + StoragePaths.outputName);
        AppStorage.createParentDirs(outPath);

        long startTime = System.currentTimeMillis() / 1000;
        Logger.logDebug(StringDecryptor.decrypt("", "") + num);
        // 判断帧的区间
        boolean suportGifBatch = GifConverter.canConvert(num - 10);
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(StringDecryptor.decrypt("", ""));
        if (suportGifBatch) {
            strBuffer.append(StringDecryptor.decrypt("", ""));
            if (step == 1) {
                strBuffer.append(StringDecryptor.decrypt("", "") + fps + StringDecryptor.decrypt("", ""));
            }
            strBuffer.append(StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1] +
                    StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1] + StringDecryptor.decrypt("", ""));
            strBuffer.append(StringDecryptor.decrypt("", ""));
            if (step == 2) {
                strBuffer.append(StringDecryptor.decrypt("", "") + fps + StringDecryptor.decrypt("", ""));
            }
            strBuffer.append(StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1] +
                    StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1] + StringDecryptor.decrypt("", "") +
                    (sameOrigin ? StringDecryptor.decrypt("", "") : StringDecryptor.decrypt("", ""))
                    + StringDecryptor.decrypt("", ""));
            if (step == 0) {
                strBuffer.append(StringDecryptor.decrypt("", "") + modeLabel + StringDecryptor.decrypt("", ""));
            } else {
                strBuffer.append(StringDecryptor.decrypt("", "") + modeLabel + StringDecryptor.decrypt("", "") +
                        finalTime + StringDecryptor.decrypt("", ""));
            }
            strBuffer.append(StringDecryptor.decrypt("", ""));
        } else {
            strBuffer.append(StringDecryptor.decrypt("", ""));
            if (step == 1) {
                strBuffer.append(StringDecryptor.decrypt("", "") + fps + StringDecryptor.decrypt("", ""));
            }
            strBuffer.append(StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1] +
                    StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1] + StringDecryptor.decrypt("", ""));
            strBuffer.append(StringDecryptor.decrypt("", ""));
            if (step == 2) {
                strBuffer.append(StringDecryptor.decrypt("", "") + fps + StringDecryptor.decrypt("", ""));
            }
            strBuffer.append(StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1] +
                    StringDecryptor.decrypt("", "") + size[0] + StringDecryptor.decrypt("", "") + size[1] + StringDecryptor.decrypt("", ""));
            if (step == 0) {
                strBuffer.append(StringDecryptor.decrypt("", "") + modeLabel + " ");
            } else {
                strBuffer.append(StringDecryptor.decrypt("", "") + modeLabel + StringDecryptor.decrypt("", "") + finalTime + " ");
            }
        }
        strBuffer.append(StringDecryptor.decrypt("", ""));
        strBuffer.append(StringDecryptor.decrypt("", ""));
        strBuffer.append(StringDecryptor.decrypt("", "") + (scale + " ") + outPath);
        String command = strBuffer.toString();
        int finalStep = step;
        // 在新线程中执行合并
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean firstCreate = false, secondCreate = false;
                String firstPath = null, secondPath = null;
                ParcelFileDescriptor pfd1 = null;
                ParcelFileDescriptor pfd2 = null;
                try {
                    pfd1 = activity.getContentResolver().openFileDescriptor(firstUri, StringDecryptor.decrypt("", ""));
                    // 处理临时空间
                    String[] first = MediaFileUtils.resolveCopyablePath(pfd1.getFd(), activity, firstUri);
                    firstPath = first[0];
                    firstCreate = first[1].equals(StringDecryptor.decrypt("", ""));

                    pfd2 = activity.getContentResolver().openFileDescriptor(secondUri, StringDecryptor.decrypt("", ""));
                    // 处理临时空间
                    String[] second = MediaFileUtils.resolveCopyablePath(pfd2.getFd(), activity, secondUri);
                    secondPath = second[0];

                    secondCreate = second[1].equals(StringDecryptor.decrypt("", ""));

                    ArrayList<String> list = new ArrayList<>();
                    list.add(StringDecryptor.decrypt("", ""));
                    if (finalStep == 1) {
                        list.add(StringDecryptor.decrypt("", ""));
                        list.add(StringDecryptor.decrypt("", ""));
                    }

                    list.add(StringDecryptor.decrypt("", ""));
                    list.add(firstPath);

                    if (finalStep == 2) {
                        list.add(StringDecryptor.decrypt("", ""));
                        list.add(StringDecryptor.decrypt("", ""));
                    }
                    list.add(StringDecryptor.decrypt("", ""));
                    list.add(secondPath);

                    String[] arr = command.split(" ");
                    list.addAll(Arrays.asList(arr));
                    String[] value = list.toArray(new String[list.size()]);

                    ffmpegKit = null;
                    ffmpegKit = new FFmpegKit(handler, 1);
                    int[] result = ffmpegKit.runthree(value);
                    int wide = -1, high = -1;
                    if (result.length == 2) {
                        wide = result[0];
                        high = result[1];
                    }

                    final long endTime = (System.currentTimeMillis()) / 1000;
                    Logger.logDebug(StringDecryptor.decrypt("", "") + (endTime - startTime) + StringDecryptor.decrypt("", "") + wide + StringDecryptor.decrypt("", "") + high);
                    if (!cancelled) {
                        // 保存到相册
                        Uri saveUri = MediaSaver.saveImageToPictures(activity, outPath);
                        handler.sendMessage(IntentUriHelper.createMessage(activity, 2, imagelookactivity.defaultSuffix, saveUri, (int) (System.currentTimeMillis() / 1000 - startTime)));
                    } else {
                        File file = new File(outPath);
                        if (file.exists()) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            AppStorage.getInstance().deleteRecursively(file);
                        } else {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                        }
                        // 如果取消，那么就删除
                        handler.sendMessage(IntentUriHelper.createMessage(activity, 2, imagelookactivity.defaultSuffix, null, (int) (System.currentTimeMillis() / 1000 - startTime)));
                    }

                } catch (FileNotFoundException e) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                } finally {
                    // 关闭句柄
                    if (pfd1 != null) {
                        try {
                            pfd1.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (pfd2 != null) {
                        try {
                            pfd2.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // 再删除临时文件
                    if (firstCreate && firstPath != null) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        AppStorage.getInstance().deleteRecursively(new File(firstPath));
                    }
                    if (secondCreate && secondPath != null) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        AppStorage.getInstance().deleteRecursively(new File(secondPath));
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 进度条
            if (progressPopup != null && progressPopup.isShowing()) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.dialog_cancel));
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // 设置确定按钮
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ffmpegKit != null) {
                            cancelled = true;
                            ffmpegKit.outffmpeg();
                        }
                        if (progressPopup != null) {
                            progressPopup.dismiss();
                        }
                    }
                });
                // 显示它
                builder.create().show();
            } else if (popupView != null && popupView.isShow()) {
                popupView.dismiss();
            } else {
                ExitDialogHelper.showExitDialog(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
