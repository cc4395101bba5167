/*
 * Builds the video-to-GIF settings dialog and wires its controls into shared state that the export
 * reads later. The chosen width and frame rate live in the view tags of sizeText and
 * frameRateText. The color mode lives in colorModeHolder, and the dialog in a one-element array.
 * The listeners write these values, and the conversion button's ExportClickListener reads them
 * when it is pressed. Starting values are written by hand because the seek bar listeners are
 * attached only after the first setProgress calls.
 */
package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.Video_to_GIF_Bean;

import app.config.PermissionUtils;
import app.export.FfmpegRunner;
import app.export.GifConverter;
import app.export.GifExporter2;
import app.strings.StringDecryptor;
import app.util.Logger;

public class VideoToGifDialog {
    public static void showVideoSettings(Activity activity, Handler updata,
                                         Video_to_GIF_Bean bean, GifExporter2 exporter) {
        // This holder lets the anonymous listeners and ExportClickListener dismiss the dialog
        // created on the next line.
        AlertDialog[] a = new AlertDialog[1];
        a[0] = new AlertDialog.Builder(activity).create();
        a[0].show();
        final android.view.Window dialog = a[0].getWindow();
        dialog.setContentView(R.layout.new_message_dialog_gif);
        dialog.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                a[0].dismiss();
            }
        });

        final TextView sizeText = dialog.findViewById(R.id.tv_width);
        final TextView frameRateText = dialog.findViewById(R.id.fenbianlv_text);
        final SeekBar sizeSeekBar = dialog.findViewById(R.id.gif_weight);
        final SeekBar frameSeekBar = dialog.findViewById(R.id.quality_seenbar);

        // Mutable holder for the color mode. The radio listener writes index 0, and the export
        // reads it.
        final GifConverter.ColorMode[] colorModeHolder = new GifConverter.ColorMode[]{GifConverter.ColorMode.DEFAULT};
        RadioButton radioGif = dialog.findViewById(R.id.Gif_mianbox);
        // The default button is checked before the group listener is attached, so that listener
        // does not fire and the mode has to be set by hand.
        radioGif.setChecked(true);
        colorModeHolder[0] = GifConverter.ColorMode.DEFAULT;
        ((RadioGroup) dialog.findViewById(R.id.radiogroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    // In the highest-quality mode, when canUseHighResolution allows it, a width
                    // below 500 is raised to 500. For example, 360 becomes 500 while 720 stays.
                    case R.id.Gif_zuigao:
                        colorModeHolder[0] = GifConverter.ColorMode.QUALITY;
                        if (PermissionUtils.canUseHighResolution(activity)) {
                            if (sizeSeekBar != null && sizeText != null && sizeSeekBar.getProgress() < 500) {
                                sizeSeekBar.setProgress(500);
                                sizeText.setTag(500);
                            }
                        }
                        break;
                    // Switching back to the default mode resets the width to 360 under the same
                    // check, even when it was larger.
                    case R.id.Gif_mianbox:
                        colorModeHolder[0] = GifConverter.ColorMode.DEFAULT;
                        if (PermissionUtils.canUseHighResolution(activity)) {
                            if (sizeSeekBar != null && sizeText != null) {
                                sizeSeekBar.setProgress(360);
                                sizeText.setTag(360);
                            }
                        }
                        break;
                    case R.id.Gif_dibian:
                        colorModeHolder[0] = GifConverter.ColorMode.PERFORMANCE;
                        break;
                    case R.id.Gif_Wpla:
                        colorModeHolder[0] = GifConverter.ColorMode.CUSTOM;
                        break;
                }
            }
        });

        // The switch starts unchecked each time the dialog opens; ExportRunnable reads it as the
        // high-quality flag.
        final Switch checkSwitch = dialog.findViewById(R.id.Switch_shnhe);
        checkSwitch.setChecked(false);
        dialog.findViewById(R.id.suse_help_quality).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageDialog.showMessage(activity, activity.getResources().getString(R.string.hgif_kj_waitingusebtt_text));
            }
        });
        dialog.findViewById(R.id.suse_help_size).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageDialog.showMessage(activity, activity.getResources().getString(R.string.hgif_kj_waitingusebttWieth_text));
            }
        });

        int videoWidth = bean.VideoView_Width;
        int videoHeight = bean.VideoView_Height;
        // The width bar spans 0 to 1080. The listener below records values under 50 as 50.
        sizeSeekBar.setMax(1080);

        Logger.logDebug(StringDecryptor.decrypt("", "") + bean.VideoView_Width + StringDecryptor.decrypt("", "") + bean.VideoView_Height);
        Logger.logDebug(StringDecryptor.decrypt("", "") + bean.videofbl_Width + StringDecryptor.decrypt("", "") + bean.videofbl_Height);

        // The source width becomes the starting width only when it lies between 300 and 400. For
        // example, 350 stays 350, while 720, 1200 or an unknown 0 all start at 360.
        if (bean.videofbl_Width > 0 && bean.videofbl_Height > 0 && bean.videofbl_Width <= 1080) {
            int targetWidth = bean.videofbl_Width >= 300 && bean.videofbl_Width <= 400 ? bean.videofbl_Width : 360;
            sizeSeekBar.setProgress(targetWidth);
            // The tag is set directly because the seek bar listener is not attached yet.
            sizeText.setTag(targetWidth);
            // evenDimensions returns two values, shown as the two parts of the size label.
            int[] outputSize = FfmpegRunner.evenDimensions(targetWidth, videoWidth, videoHeight);
            sizeText.setText(outputSize[0] + StringDecryptor.decrypt("", "") + outputSize[1]);
        } else {
            sizeSeekBar.setProgress(360);
            sizeText.setTag(360);
            int[] defaultSize = FfmpegRunner.evenDimensions(360, videoWidth, videoHeight);
            sizeText.setText(defaultSize[0] + StringDecryptor.decrypt("", "") + defaultSize[1]);
        }

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The output width never goes below 50
                int adjustedProgress = (progress < 50 ? 50 : progress);
                // The export reads this tag, not the raw progress, so a progress of 20 exports at
                // width 50.
                sizeText.setTag(adjustedProgress);
                int[] size = FfmpegRunner.evenDimensions(adjustedProgress, videoWidth, videoHeight);
                sizeText.setText(size[0] + StringDecryptor.decrypt("", "") + size[1]);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Steps the width up by one. setProgress triggers the listener above, which updates the
        // tag and the label.
        dialog.findViewById(R.id.Button_jiawidth).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sizeSeekBar.getProgress() < 50) sizeSeekBar.setProgress(50);
                else sizeSeekBar.setProgress(sizeSeekBar.getProgress() + 1);
            }
        });

        // At 50 this sets the bar to 49, but the listener still records 50 in the tag.
        dialog.findViewById(R.id.Button_JIANXIADTH).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sizeSeekBar.getProgress() < 50) sizeSeekBar.setProgress(50);
                else sizeSeekBar.setProgress(sizeSeekBar.getProgress() - 1);
            }
        });

        // The frame rate runs from 0 to 30 with 10 preselected. The tag is set to match, so an
        // untouched bar exports at 10.
        frameSeekBar.setMax(30);
        frameSeekBar.setProgress(10);
        frameRateText.setText(StringDecryptor.decrypt("", "") + activity.getString(R.string.fbl_fames_text));
        frameRateText.setTag(10);

        frameSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is recorded as 1, so the tag that ExportRunnable multiplies by the
                // video length is at least 1.
                int adjustedProgress = (progress == 0 ? 1 : progress);
                frameRateText.setText(adjustedProgress + " " + activity.getString(R.string.fbl_fames_text));
                frameRateText.setTag(adjustedProgress);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Passes the shared holders and views to the export listener, which reads them at click
        // time rather than now.
        dialog.findViewById(R.id.conversion_btn_ok).setOnClickListener(new ExportClickListener(checkSwitch, bean, frameRateText, updata, exporter, sizeText, colorModeHolder, a));
    }
}
