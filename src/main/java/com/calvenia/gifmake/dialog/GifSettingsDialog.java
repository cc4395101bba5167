/*
 * Builds the GIF export settings dialog and keeps the state that its start button needs.
 * showSettings puts a custom layout into an AlertDialog and keeps the chosen color mode in
 * selectedMode. It stores the chosen long-side size as an Integer tag on the size TextView and
 * passes the switch, bean, handler and views to GifStartClickListener. That listener runs
 * GifStartTask on a new thread, which reads selectedMode and the size tag and writes its exporter
 * into pendingTask. Callers use clearPendingTask and getPendingTask to drop or fetch that
 * exporter.
 */
package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.Video_to_GIF_Bean;

import app.export.BaseExportTask;
import app.export.FfmpegRunner;
import app.export.GifConverter;
import app.strings.StringDecryptor;
import app.util.Logger;

/**
 * GIF 导出设置弹窗。
 * showSettings() 创建并展示弹窗，pendingTask 持有最近启动的导出 task。
 */
public class GifSettingsDialog {

    /**
     * Stays null until GifStartTask assigns its exporter from the worker thread, and returns to
     * null after clearPendingTask.
     */
    BaseExportTask pendingTask = null;
    /**
     * Reset to DEFAULT on each showSettings call and changed by the radio group. It is read when
     * the start task runs, not when the button is pressed.
     */
    GifConverter.ColorMode selectedMode;

    /**
     * 创建并显示 GIF 设置弹窗
     *
     * @param activity   宿主 Activity
     * @param handler    用于进度回调的 Handler
     * @param videoBean  当前视频 Bean
     * @param isVideo_to_Gif 此处未使用
     */
    public void showSettings(final Activity activity, final Handler handler,
                             final Video_to_GIF_Bean videoBean, final boolean isVideo_to_Gif) {
        final AlertDialog gifsettdialog = new AlertDialog.Builder(activity).create();
        // show() runs before setContentView because AlertDialog builds its own content on first
        // show, which would replace a layout set earlier. Every view below is looked up from this
        // window.
        gifsettdialog.show();
        Window window = gifsettdialog.getWindow();
        window.setContentView(R.layout.gifsetting_layout);

        // Cancel - only dismisses the dialog
        window.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifsettdialog.dismiss();
            }
        });

        TextView size = (TextView) window.findViewById(R.id.size_text);
        RadioButton yes2 = (RadioButton) window.findViewById(R.id.yes2);
        // yes2 is checked before the group listener is attached, so the listener does not fire.
        // The next line sets the matching mode explicitly.
        yes2.setChecked(true);
        selectedMode = GifConverter.ColorMode.DEFAULT;
        RadioGroup gifsetGroup = (RadioGroup) window.findViewById(R.id.gifset_group);
        gifsetGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside the four cases leaves the previous mode unchanged.
                switch (checkedId) {
                    case R.id.yes1: selectedMode = GifConverter.ColorMode.PERFORMANCE; break;
                    case R.id.yes2: selectedMode = GifConverter.ColorMode.DEFAULT; break;
                    case R.id.yes3: selectedMode = GifConverter.ColorMode.QUALITY; break;
                    case R.id.yes4: selectedMode = GifConverter.ColorMode.CUSTOM; break;
                }
            }
        });

        // This switch starts off on each opening. It is the one passed to GifStartClickListener
        // and read there as the repeat flag.
        Switch repeatSwitch = (Switch) window.findViewById(R.id.sc1);
        repeatSwitch.setChecked(false);
        final SeekBar seekBar = (SeekBar) window.findViewById(R.id.max_seek);

        window.findViewById(R.id.bq_daoxu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageDialog.showMessage(activity, activity.getResources().getString(R.string.hint_listify));
            }
        });
        window.findViewById(R.id.loop_bofang).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageDialog.showMessage(activity, activity.getResources().getString(R.string.hint_cycle_play));
            }
        });

        // The displayed view size gives the aspect used by evenDimensions to turn a long-side
        // value into an output width and height.
        final int defLongWidth = videoBean.VideoView_Width;
        final int defLongHeight = videoBean.VideoView_Height;
        Logger.logDebug(StringDecryptor.decrypt("", "") + videoBean.VideoView_Width + StringDecryptor.decrypt("", "") + videoBean.VideoView_Height);
        Logger.logDebug(StringDecryptor.decrypt("", "") + videoBean.videofbl_Width + StringDecryptor.decrypt("", "") + videoBean.videofbl_Height);
        // The seek bar runs from 0 to 1080. The initial long side is 460 when the source
        // resolution is unknown (zero or negative) or wider than 1080. Otherwise it is the source
        // width clamped to 360..460: for example, 320 becomes 360, 400 stays 400 and 720 becomes
        // 460.
        final int maxSize = 1080;
        int SeekBarProgress = 460;
        int videow = videoBean.videofbl_Width;
        int videoh = videoBean.videofbl_Height;
        seekBar.setMax(maxSize);
        if (videow <= 0 || videoh <= 0 || videow > maxSize) {
            seekBar.setProgress(SeekBarProgress);
            // The tag, not the seek bar, carries the size that GifStartTask parses, so every
            // branch must set it before the start button can be used.
            size.setTag(Integer.valueOf(SeekBarProgress));
            int[] sizelist = FfmpegRunner.evenDimensions(SeekBarProgress, defLongWidth, defLongHeight);
            size.setText("" + sizelist[0] + StringDecryptor.decrypt("", "") + sizelist[1]);
        } else {
            if (videow < 360) videow = 360;
            if (videow > 460) videow = 460;
            SeekBarProgress = videow;
            seekBar.setProgress(SeekBarProgress);
            size.setTag(Integer.valueOf(SeekBarProgress));
            int[] sizelist = FfmpegRunner.evenDimensions(SeekBarProgress, defLongWidth, defLongHeight);
            size.setText("" + sizelist[0] + StringDecryptor.decrypt("", "") + sizelist[1]);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int longsize = progress;
                // Values below 50 are raised to 50 for the tag and the label only; the seek bar
                // keeps its real progress. For example, progress 20 stores 50.
                if (longsize < 50) longsize = 50;
                size.setTag(Integer.valueOf(longsize));
                int[] sizelist = FfmpegRunner.evenDimensions(longsize, defLongWidth, defLongHeight);
                size.setText("" + sizelist[0] + StringDecryptor.decrypt("", "") + sizelist[1]);
                Logger.logDebug(StringDecryptor.decrypt("", "") + longsize + StringDecryptor.decrypt("", "") + sizelist[0] + StringDecryptor.decrypt("", "") + sizelist[1]);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        Switch loopSwitch = (Switch) window.findViewById(R.id.sc3);
        loopSwitch.setChecked(true);

        // 开始生成按钮
        window.findViewById(R.id.gif_start)
                .setOnClickListener(new GifStartClickListener(this, repeatSwitch, videoBean, handler, activity,
                        size, gifsettdialog));

        // 尺寸加号按钮
        window.findViewById(R.id.gifplus)
                .setOnClickListener(new View.OnClickListener() {
                    // Below 50, the plus button jumps straight to 50; otherwise it adds one.
                    // SeekBar caps values above its 1080 maximum.
                    public void onClick(View v) {
                        if (seekBar.getProgress() < 50) {
                            seekBar.setProgress(50);
                        } else {
                            seekBar.setProgress(seekBar.getProgress() + 1);
                        }
                    }
                });

        // 尺寸减号按钮
        window.findViewById(R.id.gifcut)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // At exactly 50, one press gives progress 49, but the change listener
                        // still stores 50. A further press below 50 jumps back to 50.
                        if (seekBar.getProgress() < 50) {
                            seekBar.setProgress(50);
                        } else {
                            seekBar.setProgress(seekBar.getProgress() - 1);
                        }
                    }
                });
    }

    /**
     * 清空 pendingTask。
     */
    public void clearPendingTask() {
        // Callers drop the exporter reference here once they no longer need it.
        pendingTask = null;
    }

    /**
     * 返回当前 pendingTask。
     */
    public BaseExportTask getPendingTask() {
        // Returns null before any start press, or after clearPendingTask.
        return pendingTask;
    }
}
