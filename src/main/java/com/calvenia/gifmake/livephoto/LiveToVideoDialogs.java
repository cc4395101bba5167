/*
 * Builds the settings dialog for turning a live photo into a video, together with the size rules
 * behind it. showVideoSettingsDialog wires an output-size seek bar, whose value lives in the tag
 * of tv, and a frame-rate seek bar, whose value lives in the tag of tv1. It also wires a sound
 * switch, an optional transition spinner and a type picker. All of these share one-element arrays,
 * so every listener and the final ConvertClickListener see the latest choices. When the current
 * type is SAVE_WITHOUT_FLAG, adjustVideoSize and isBelowMinSize keep both even output dimensions
 * from falling under 1080 together.
 */
package com.calvenia.gifmake.livephoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.Live_to_Video_Bean;
import com.calvenia.gifmake.wxapi.WechatActivity;

import app.config.PermissionUtils;
import app.export.FfmpegRunner;
import app.export.VideoExporter;
import app.strings.StringDecryptor;
import transition.TransitionUtils;
import transition.TransitionUtils.TransitionType;
import app.util.Logger;

public class LiveToVideoDialogs {

    public static void showVideoSettingsDialog(final Activity context, final Handler handler,
            final Live_to_Video_Bean s, final VideoExporter exporter) {
        // Held in a one-element array so the anonymous listeners and ConvertClickListener can all
        // dismiss the same dialog instance.
        final AlertDialog[] dialog = {new AlertDialog.Builder(context).create()};
        // show() must come before setContentView. Otherwise the default alert layout that show()
        // creates would replace the custom one.
        dialog[0].show();
        Window w = dialog[0].getWindow();
        w.setContentView(R.layout.dialog_sciencerecord_hint);

        w.findViewById(R.id.fhpplreasr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog[0].dismiss();
            }
        });
        final TextView tv = (TextView) w.findViewById(R.id.jjjk77hf);
        final TextView tv1 = (TextView) w.findViewById(R.id.lll789);
        final SeekBar seekBar = (SeekBar) w.findViewById(R.id.lljjkuy);
        final SeekBar seekBartt = (SeekBar) w.findViewById(R.id.llhhuy);

        final int Voidth = s.VideoView_Width;
        final int Voheight = s.VideoView_Height;
        // Held in an array because PathPickCallback rewrites it when another type is picked, and
        // the slider listeners must read the current value.
        final boolean[] isTypeC = {TransitionUtils.currentType() == TransitionType.SAVE_WITHOUT_FLAG};
        final int videoWidth = Voidth;
        final int videoHeight = Voheight;
        int defaultSize = 720;
        // Portrait videos get a proportionally smaller cap; for example, 1080x1920 gives
        // 3060*1080/1920 = 1721. Landscape and square videos are capped at 3060.
        int maxLimit = (videoWidth < videoHeight)
                ? (int) ((float) 3060 * videoWidth / videoHeight)
                : 3060;
        seekBartt.setMax(maxLimit);
        Logger.logDebug(StringDecryptor.decrypt("", "") + s.VideoView_Width + StringDecryptor.decrypt(
                "", "") + s.VideoView_Height);
        Logger.logDebug(StringDecryptor.decrypt("", "") + s.videofbl_Width + StringDecryptor.decrypt(
                "", "") + s.videofbl_Height);
        // The stored width is used only if both stored dimensions are positive and the width lies
        // in 720..maxLimit; otherwise the default is 720. For example, 640 becomes 720, and 2000
        // becomes 720 when maxLimit is 1721.
        final int fblWidth = s.videofbl_Width > 0 && s.videofbl_Height > 0
                && s.videofbl_Width >= 720 && s.videofbl_Width <= maxLimit
                ? s.videofbl_Width : defaultSize;
        // Type C 自动调整大小到至少 1080p
        int initialSize = adjustVideoSize(fblWidth, videoWidth, videoHeight, isTypeC[0], 1080, maxLimit);
        // The tag is set by hand because the change listener is attached only afterwards, so the
        // setProgress call below does not fire it.
        tv.setTag(initialSize);
        seekBartt.setProgress(initialSize);
        int[] preDim = FfmpegRunner.evenDimensions(initialSize, videoWidth, videoHeight);
        // The label shows the even dimensions from evenDimensions, not the raw slider value.
        tv.setText(preDim[0] + StringDecryptor.decrypt("", "") + preDim[1]);
        seekBartt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only the tag and the label are floored at 360; the bar itself can still rest
                // below that value.
                if (i < 360) i = 360;
                tv.setTag(i);
                int[] dim = FfmpegRunner.evenDimensions(i, videoWidth, videoHeight);
                // Under type C, a too-small size is not rejected while dragging. It is shown in
                // red with a suffix and corrected when the user releases the bar.
                if (isBelowMinSize(isTypeC[0], i, videoWidth, videoHeight, 1080)) {
                    tv.setTextColor(0xFFFF6666);
                    tv.setText(dim[0] + StringDecryptor.decrypt("", "")
                            + dim[1] + StringDecryptor.decrypt("", ""));
                } else {
                    tv.setText(dim[0] + StringDecryptor.decrypt("", "")
                            + dim[1]);
                    tv.setTextColor(0xFF000000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isBelowMinSize(isTypeC[0], seekBar.getProgress(), videoWidth, videoHeight, 1080)) {
                    // Snapping the bar fires onProgressChanged again, which refreshes the tag and
                    // the label.
                    seekBar.setProgress(adjustVideoSize(seekBar.getProgress(), videoWidth, videoHeight, isTypeC[0], 1080, maxLimit));
                }
            }
        });
        w.findViewById(R.id.rtracprkrb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plus button steps by one and then applies adjustVideoSize. Under type C a
                // too-small value therefore jumps straight to the minimum; otherwise it is a plain
                // +1.
                int newValue = adjustVideoSize(seekBartt.getProgress() + 1, videoWidth, videoHeight, isTypeC[0], 1080, maxLimit);
                seekBartt.setProgress(newValue);
            }
        });
        w.findViewById(R.id.rtracjjprkrb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minus button ignores a step that would take type C below the minimum.
                // Otherwise the value is floored at 360.
                int newValue = seekBartt.getProgress() - 1;
                if (!isBelowMinSize(isTypeC[0], newValue, videoWidth, videoHeight, 1080)) {
                    if (newValue < 360) newValue = 360;
                    seekBartt.setProgress(newValue);
                }
            }
        });
        // The stored frame rate is used only when it lies in 11..30; otherwise the default is 24.
        // For example, 10 gives 24 and 30 gives 30.
        final int[] defValue = {s.gifdefzhenglv > 10 && s.gifdefzhenglv <= 30
                ? s.gifdefzhenglv : 24};
        seekBar.setMax(50);
        seekBar.setProgress(defValue[0]);
        tv1.setText(defValue[0] + " " + context.getString(R.string.tzholif));
        tv1.setTag(defValue[0]);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The bar allows 0..50, but any value under 10 is recorded as 10 in the label and
                // the tag.
                if (i < 10) {
                    i = 10;
                }
                tv1.setText(i + " " + context.getString(R.string.tzholif));
                tv1.setTag(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        final Switch switchButton = (Switch) w.findViewById(R.id.actve_tartybot_switch);
        // Sound is reset to on every time the dialog opens, whatever the switch shows initially.
        // After that, the switch writes s.soundclose directly on the shared bean.
        s.soundclose = false;
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    switchButton.setText(context.getString(R.string.syboyes));
                    s.soundclose = false;
                } else {
                    switchButton.setText(context.getString(R.string.syboy));
                    s.soundclose = true;
                }
            }
        });
        // The index is seeded from the stored value even when the spinner is hidden, so
        // ConvertRunnable always receives one.
        final int[] transitionIndex = {PermissionUtils.getSpinnerIndex(context)};
        if (PermissionUtils.isSpinnerEnabled(context)) {
            View spinnerOuter = (View) w.findViewById(R.id.asfjjit56);
            spinnerOuter.setVisibility(View.VISIBLE);
            Spinner transitionSpinner = w.findViewById(R.id.spinner_transition);
            String[] transitionTypes = {
                    StringDecryptor.decrypt("", ""),
                    StringDecryptor.decrypt("", ""),
                    StringDecryptor.decrypt("", "")
            };
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, transitionTypes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            transitionSpinner.setAdapter(adapter);
            // Assumes the stored index is within 0..2, matching the three entries.
            transitionSpinner.setSelection(transitionIndex[0]);
            transitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Maps each spinner position to the same index.
                final int[] spinnerIndexes = {0, 1, 2};

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    transitionIndex[0] = spinnerIndexes[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            w.findViewById(R.id.asfjjit56).setVisibility(View.GONE);
        }

        // Held in an array so PathPickCallback can replace the chosen type and ConvertRunnable
        // reads transitions[0] when the conversion starts.
        final TransitionType[] transitions = new TransitionType[]{TransitionUtils.currentType()};
        TextView llshenbiap = (TextView) w.findViewById(R.id.rsqrkrb);
        final TextView llshenbi = (TextView) w.findViewById(R.id.rsqqrkrb);
        llshenbi.setText(TransitionUtils.typeName(transitions[0]));
        llshenbiap.setOnClickListener(new PathPickClickListener(context, transitions, llshenbi, isTypeC,
                fblWidth, videoWidth, videoHeight, maxLimit, tv, seekBartt));

        LinearLayout bottomLayout = w.findViewById(R.id.qwrareaerar);
        if (PermissionUtils.isPanelVisible(context)) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        w.findViewById(R.id.fhpl).setOnClickListener(new ConvertClickListener(s, tv1, handler, transitions,
                exporter, tv, transitionIndex, dialog));
        if (PermissionUtils.isWechatEnabled(context)) {
            TextView wechatButton = (TextView) w.findViewById(R.id.oplearlw);
            wechatButton.setVisibility(View.VISIBLE);
            wechatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WechatActivity.class);
                    context.startActivity(intent);
                    dialog[0].dismiss();
                }
            });
        }
    }

    /**
     * Type C 自动调整视频大小到至少 minSize（如 1080p）
     */
    static int adjustVideoSize(int size, int videoWidth, int videoHeight, boolean isTypeC, int minSize, int maxSize) {
        // Only type C has a size floor; every other size is returned unchanged.
        if (!isTypeC) return size;
        // 当前尺寸无法满足最小尺寸时调整
        boolean needAdjust = false;
        // A first estimate scales size by height/width. For example, 720 on a 1920x1080 video
        // predicts 405, which is under 1080, so an adjustment is needed. 720 on a 1080x1920 video
        // predicts 1280, so no adjustment is made.
        if (size < minSize) {
            int predictedWidth = (int) ((float) size / videoWidth * videoHeight);
            if (predictedWidth < minSize) {
                needAdjust = true;
            }
        }

        if (needAdjust) {
            int newSize;
            // 根据视频方向确定目标尺寸
            if (videoWidth >= videoHeight) {
                // 横屏：宽度应达到 minSize
                newSize = minSize;
            } else {
                // 竖屏：高度应达到 minSize
                newSize = (int) ((float) videoWidth * ((float) minSize / videoHeight));
            }
            // Clamps the target to 360..maxSize. For example, a 1080x1920 portrait target is
            // 1080*1080/1920 = 607.
            size = Math.max(360, Math.min(maxSize, newSize));
        }

        // 确保尺寸满足最小要求（通过实际输出尺寸验证）
        // 使用 while 循环逐步增加尺寸
        int[] dims = FfmpegRunner.evenDimensions(size, videoWidth, videoHeight);
        // Grows the size in steps of 2 until either even dimension reaches minSize. The loop
        // always ends because size rises to maxSize, but the result can still be under the minimum
        // when maxSize is too small.
        while (dims[0] < minSize && dims[1] < minSize) {
            size += 2; // 逐步增加尺寸
            if (size > maxSize) {
                size = maxSize;
                break;
            }
            dims = FfmpegRunner.evenDimensions(size, videoWidth, videoHeight);
        }

        return size;
    }


    /**
     * 检查给定尺寸是否低于最小尺寸要求
     */
    private static boolean isBelowMinSize(boolean isTypeC, int size, int videoWidth, int videoHeight, int minSize) {
        // Below the minimum only when both even dimensions are under minSize; one side reaching it
        // is enough.
        if (!isTypeC) return false;
        int[] dims = FfmpegRunner.evenDimensions(size, videoWidth, videoHeight);
        return dims[0] < minSize && dims[1] < minSize;
    }
}
