/*
 * Builds a bottom popup with a slider from 0 to 20 and an append/fill radio pair, and reports
 * every change to a GlintCallback. The callback gets the slider value times 100 and the mode, or
 * cancel() when the slider is at 0. onCreate must set up the slider before the radio group,
 * because the radio listener reads the slider. The panel is shown only while some setting differs
 * from its default, and the cancel button resets everything.
 */
package com.calvenia.gifmake.drawgif;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.strings.StringDecryptor;

import com.calvenia.gifmake.R;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.BottomPopupView;

public class drawgifglintdialog extends BottomPopupView {
    /**
     * Used only by reset(); setupSeekBar declares its own local value with the same name.
     */
    final int defaultValue = 0;
    Activity activity;
    RangeSeekBar seekBar;
    View panel;
    TextView cancelButton;
    TextView optionText;
    RadioGroup modeGroup;
    boolean hideOptions = false;
    /**
     * 1 means the drawAppend button is checked and 2 means drawFill; 1 is the value used when
     * hasInitial is false.
     */
    int mode = 1;
    /**
     * Starting value in callback units (slider value × 100). It is read only when hasInitial is
     * true.
     */
    long initialValue;
    GlintCallback callback;
    boolean hasInitial;
    /**
     * When hasInitial is true, true selects mode 1 and false selects mode 2.
     */
    boolean modeFlag;

    public drawgifglintdialog(boolean hasInitial, long value, boolean modeFlag, @NonNull Context context, GlintCallback callback) {
        super(context);
        this.callback = callback;
        this.hasInitial = hasInitial;
        this.initialValue = value;
        this.modeFlag = modeFlag;
    }

    /**
     * Same as the five-argument constructor, but can also hide the mode radios and their option
     * text after onCreate.
     */
    public drawgifglintdialog(boolean hideOptions, boolean hasInitial, long value, boolean modeFlag, @NonNull Context context, GlintCallback callback) {
        super(context);
        this.callback = callback;
        this.hasInitial = hasInitial;
        this.initialValue = value;
        this.modeFlag = modeFlag;
        this.hideOptions = hideOptions;
    }


    /**
     * The option text is hidden in append mode (1) and shown in fill mode (2).
     */
    private void updateOptionVisibility() {
        if (mode == 1) {
            optionText.setVisibility(GONE);
        } else {
            optionText.setVisibility(VISIBLE);
        }
    }

    private void setupModeGroup() {
        if (hasInitial) {
            // Applied before the check() call below, so the starting radio matches the starting
            // mode.
            mode = this.modeFlag ? 1 : 2;
        }
        optionText = findViewById(R.id.glintOptionText);
        modeGroup = findViewById(R.id.glintModeGroup);
        final RadioButton appendButton = findViewById(R.id.drawAppend);
        final RadioButton fillButton = findViewById(R.id.drawFill);
        modeGroup.check(mode == 1 ? R.id.drawAppend : R.id.drawFill);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == appendButton.getId()) {
                    mode = 1;
                } else if (checkedId == fillButton.getId()) {
                    mode = 2;
                }
                if (callback != null) {
                    // A slider value of 0 counts as "off", so a mode switch then sends cancel()
                    // instead of a zero-size change.
                    if ((int) seekBar.getLeftSeekBar().getProgress() != 0) {
                        callback.onChanged(seekBar.getLeftSeekBar().getProgress() * 100, mode);
                    } else {
                        callback.cancel();
                    }
                }
                updateOptionVisibility();
                updateConfirmVisibility();
            }
        });
        updateOptionVisibility();
    }

    private void setupSeekBar() {
        int defaultValue = 0;
        if (hasInitial) {
            // Turns the stored value back into a slider step, e.g. 750 / 100 = 7.5, which the int
            // cast truncates to 7.
            defaultValue = (int) (initialValue / 100f);
        }
        final TextView valueText = findViewById(R.id.donutSeekBarText);
        ImageButton reset = findViewById(R.id.donutSeekReset);
        seekBar = findViewById(R.id.donutSeekBar);
        // Whole steps 0 to 20, which the callback maps to 0 to 2000.
        seekBar.setRange(0, 20, 1);
        seekBar.setProgress(defaultValue);
        // The listener is attached after setProgress, so the starting value is not sent to the
        // callback here; the text is set at the end instead.
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                int value = (int) leftValue;
                valueText.setText("" + value);
                if (callback != null) {
                    if (value != 0) {
                        // The float slider value times 100, e.g. step 7 sends 700 in the current
                        // mode.
                        callback.onChanged(leftValue * 100, mode);
                    } else {
                        callback.cancel();
                    }
                }
                updateConfirmVisibility();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                valueText.setText(StringDecryptor.decrypt("", ""));
                seekBar.setProgress(0.0F);
            }
        });
        valueText.setText("" + defaultValue);
    }

    public void setdrawCallBackInterface(GlintCallback callback) {
        this.callback = callback;
    }


    /**
     * Returns the dialog to append mode with the slider at 0; the cancel button calls this before
     * callback.cancel().
     */
    public void reset() {
        modeGroup.check(R.id.drawAppend);
        seekBar.setProgress(defaultValue);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_donut_layout;
    }

    @Override
    protected int getMaxHeight() {
        return (int) (com.lxj.xpopup.util.XPopupUtils.getScreenHeight(getContext()) * .3f);
    }

    @Override
    protected int getPopupHeight() {
        return (int) (com.lxj.xpopup.util.XPopupUtils.getScreenHeight(getContext()) * .3f);
    }

    // Shows the panel when the mode or the bar differs from its default
    public void updateConfirmVisibility() {
        // True whenever the checked button is not drawAppend.
        boolean modeAppend = modeGroup.getCheckedRadioButtonId() != R.id.drawAppend;
        boolean barChanged = seekBar.getLeftSeekBar().getProgress() != 0.0f;
        boolean barVisible = modeAppend || barChanged;
        if (barVisible) {
            panel.setVisibility(VISIBLE);
        } else {
            panel.setVisibility(GONE);
        }
    }


    @Override
    protected void onCreate() {
        activity = getActivity();
        panel = findViewById(R.id.donutPanel);
        // A dialog opened with a starting value shows the panel at once, so it can be cancelled.
        if (hasInitial) {
            panel.setVisibility(VISIBLE);
        } else {
            panel.setVisibility(GONE);
        }
        // Must come before setupModeGroup, because the mode listener and updateConfirmVisibility
        // read seekBar.
        setupSeekBar();
        setupModeGroup();
        // Runs after setupModeGroup has found optionText and modeGroup, so both can be hidden
        // here.
        if (hideOptions) {
            modeGroup.setVisibility(GONE);
            optionText.setVisibility(GONE);
        }

        cancelButton = findViewById(R.id.donutCancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset runs before cancel() is sent and the panel is hidden, so the dialog opens
                // clean next time.
                reset();
                if (callback != null) {
                    callback.cancel();
                }
                panel.setVisibility(GONE);
            }
        });
    }

    public interface GlintCallback {

        /**
         * radius is the slider step times 100; mode is 1 (append) or 2 (fill).
         */
        void onChanged(float radius, int mode);

        void cancel();

    }


}
