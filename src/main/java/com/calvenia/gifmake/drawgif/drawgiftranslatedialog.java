/*
 * Builds a bottom popup with radio groups and seek bars for editing the settings of a
 * StepRangeAnimator. Each control is seeded from the animator, or from fixed defaults when the
 * animator is null. Every change reads all current values and sends them through
 * DrawCallback.onSettingsChanged. After each change, refreshVisibility shows the bottom panel when
 * any control differs from its default. onCreate must set up every view field before any change
 * listener can run, because each listener reads all three seek bars and refreshVisibility reads
 * every group.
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

import com.calvenia.gifmake.R;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import app.strings.StringDecryptor;
import app.util.Logger;

import view.animation.StepRangeAnimator;

public class drawgiftranslatedialog extends BottomPopupView {
    /**
     * 2 stands for the record button and 1 for the execute button, matching the mapping in
     * initModeGroup.
     */
    private int modeValue=2;
    /**
     * 0 stands for the automatic source button and 1 for the manual one.
     */
    private int sourceValue = 0;
    /**
     * Values 1 to 4 come from styleGroupOne and 5 to 8 from styleGroupTwo.
     */
    private int styleValue = 1;
    Activity activity;
    DrawCallback listener;
    RadioGroup modeGroup;
    RadioGroup sourceGroup;
    RadioGroup styleGroupOne,styleGroupTwo;
    RangeSeekBar delaySeekBar;
    RangeSeekBar contrastSeekBar;
    RangeSeekBar brightnessSeekBar;
    TextView resetButton;
    StepRangeAnimator animator;
    View bottomPanel;
    /**
     * refreshVisibility and reset compare against these defaults; delay is in seek bar units,
     * where 20 shows as 2.0.
     */
    final int defaultDelay = 20;
    final int defaultContrast = 0;
    final int defaultBrightness = 0;
    /**
     * The listeners read this field at the moment each event fires, so a new callback takes effect
     * on the next change.
     */
    public void setdrawCallBackInterface(DrawCallback listener) {
        this.listener = listener;
    }
    public interface DrawCallback {
        /**
         * Delay arrives as seek bar progress times 100, for example 20 becomes 2000. Contrast and
         * brightness arrive as progress divided by 100, so they fall between -1 and 1.
         */
        void onSettingsChanged(
                int sourceValue,
                int modeValue,
                float delay,
                float contrast,
                float brightness,
                int styleValue
        );
        /**
         * Invoked only by the reset button in onCreate, after reset() has already pushed the
         * default values.
         */
        void cancel();
    }


    /**
     * The animator may be null; onCreate then hides the bottom panel and every control falls back
     * to its default.
     */
    public drawgiftranslatedialog(@NonNull Context context, StepRangeAnimator animator, DrawCallback listener) {
        super(context);
        this.animator = animator;
        this.listener = listener;
    }
    // 防止两组样式互相清除选中时重复触发
    boolean updating = false;
    /**
     * Makes two RadioGroups behave as one eight-choice group, where checking a button in one group
     * clears the other.
     */
    private void initStyleGroups() {
        // 组1 (1-4)
        styleGroupOne = findViewById(R.id.style_group_one);
        final RadioButton buttonOne = findViewById(R.id.style_one);
        final RadioButton buttonTwo = findViewById(R.id.style_two);
        final RadioButton buttonThree = findViewById(R.id.style_three);
        final RadioButton buttonFour = findViewById(R.id.style_four);
        // 组2 (5-8)
        styleGroupTwo = findViewById(R.id.style_group_two);
        final RadioButton button5 = findViewById(R.id.style_five);
        final RadioButton button6 = findViewById(R.id.style_six);
        final RadioButton button7 = findViewById(R.id.style_seven);
        final RadioButton button8 = findViewById(R.id.style_eight);
        // The checks here run before the listeners are attached, so seeding the initial selection
        // sends no callback.
        if (animator != null) {
            styleValue = animator.steps;
            switch (animator.steps) {
                case 1: styleGroupOne.check(R.id.style_one); styleGroupTwo.clearCheck(); break;
                case 2: styleGroupOne.check(R.id.style_two); styleGroupTwo.clearCheck(); break;
                case 3: styleGroupOne.check(R.id.style_three); styleGroupTwo.clearCheck(); break;
                case 4: styleGroupOne.check(R.id.style_four); styleGroupTwo.clearCheck(); break;
                case 5: styleGroupTwo.check(R.id.style_five); styleGroupOne.clearCheck(); break;
                case 6: styleGroupTwo.check(R.id.style_six); styleGroupOne.clearCheck(); break;
                case 7: styleGroupTwo.check(R.id.style_seven); styleGroupOne.clearCheck(); break;
                case 8: styleGroupTwo.check(R.id.style_eight); styleGroupOne.clearCheck(); break;
                default: styleGroupOne.check(R.id.style_one); styleGroupTwo.clearCheck(); break;
            }
        } else {
            styleGroupOne.check(R.id.style_one);
            styleGroupTwo.clearCheck();
        }
        styleGroupOne.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Calling clearCheck on the other group fires that group's listener with -1, and
                // this flag makes it return at once. Without the flag, every cross-group switch
                // would send an extra callback and refresh.
                if (updating) return;
                updating = true;

                // An id of -1 means this group itself was cleared; the other group is left alone
                // and styleValue keeps its last value.
                if (checkedId != -1) {
                    styleGroupTwo.clearCheck();
                }
                Logger.logDebug(StringDecryptor.decrypt("", "") + checkedId);
                if (checkedId == buttonOne.getId()) {
                    styleValue = 1;
                } else if (checkedId == buttonTwo.getId()) {
                    styleValue = 2;
                } else if (checkedId == buttonThree.getId()) {
                    styleValue = 3;
                } else if (checkedId == buttonFour.getId()) {
                    styleValue = 4;
                }
                if (listener != null) {
                    // The seek bar values are read fresh here instead of being cached, so the
                    // callback always carries the full current state.
                    listener.onSettingsChanged(sourceValue, modeValue, delaySeekBar.getLeftSeekBar().getProgress()*100.0f,
                            contrastSeekBar.getLeftSeekBar().getProgress()/100, brightnessSeekBar.getLeftSeekBar().getProgress()/100, styleValue);
                }
                // Picking from group two leaves styleGroupOne with id -1, so refreshVisibility
                // counts it as a change.
                refreshVisibility();
                updating = false;
            }
        });

        // 第二组选择监听器（5-8）
        styleGroupTwo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (updating) return;
                updating = true;

                // Mirrors the group one listener for buttons 5 to 8, sharing the same updating
                // flag.
                if (checkedId != -1) {
                    styleGroupOne.clearCheck();
                }

                Logger.logDebug(StringDecryptor.decrypt("", "") + checkedId);
                if (checkedId == button5.getId()) {
                    styleValue = 5;
                } else if (checkedId == button6.getId()) {
                    styleValue = 6;
                } else if (checkedId == button7.getId()) {
                    styleValue = 7;
                } else if (checkedId == button8.getId()) {
                    styleValue = 8;
                }
                if (listener != null) {
                    listener.onSettingsChanged(sourceValue, modeValue, delaySeekBar.getLeftSeekBar().getProgress()*100.0f,
                            contrastSeekBar.getLeftSeekBar().getProgress()/100, brightnessSeekBar.getLeftSeekBar().getProgress()/100, styleValue);
                }
                refreshVisibility();
                updating = false;
            }
        });
    }

    /**
     * A repeatMode of 2 checks record, and any other value checks execute. The listener maps the
     * choice back to 2 or 1.
     */
    private void initModeGroup() {
        modeGroup = findViewById(R.id.mode_group);
        final RadioButton buttonRecord = findViewById(R.id.mode_record);
        final RadioButton buttonExecute = findViewById(R.id.mode_execute);
        if (animator != null) {
            modeValue = animator.repeatMode;
            modeGroup.check(modeValue == 2 ? R.id.mode_record:R.id.mode_execute);
        }
        else {
            modeGroup.check(R.id.mode_record);
        }

        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == buttonRecord.getId()) {
                    modeValue = 2;
                } else if (checkedId == buttonExecute.getId()) {
                    modeValue = 1;
                }
                if (listener != null) {
                    listener.onSettingsChanged(sourceValue, modeValue, delaySeekBar.getLeftSeekBar().getProgress()*100.0f,
                            contrastSeekBar.getLeftSeekBar().getProgress()/100, brightnessSeekBar.getLeftSeekBar().getProgress()/100, styleValue);
                }
                refreshVisibility();
            }
        });
    }

    /**
     * The bar runs from -100 to 100 and is seeded from animator.to times 100; for example, 0.35
     * gives progress 35, the label "35" and a callback value of 0.35.
     */
    private void initBrightness() {
        final TextView label = findViewById(R.id.mode_brightness_text);
        final ImageButton resetButton = findViewById(R.id.mode_brightness_reset);
        brightnessSeekBar = findViewById(R.id.mode_brightness_seekbar);
        brightnessSeekBar.setRange(-100.0f,100.0f,1.0f);
        if(animator!=null)
            brightnessSeekBar.setProgress(animator.to*100);
        else
            brightnessSeekBar.setProgress(0.0f);
        brightnessSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only the label is rounded; the callback gets the unrounded leftValue divided by
                // 100.
                int value = Math.round(leftValue);
                label.setText("" + value);
                if (listener != null) {

                    listener.onSettingsChanged(sourceValue, modeValue, delaySeekBar.getLeftSeekBar().getProgress()*100.0f,
                            contrastSeekBar.getLeftSeekBar().getProgress()/100, leftValue/100, styleValue);
                }
                refreshVisibility();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        // The reset goes through setProgress, so the bar's own change handling applies to it as to
        // any other update.
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnessSeekBar.setProgress(defaultBrightness);
            }
        });
        // animator.to is rounded here the same way the change listener rounds its label.
        if(animator!=null)
            label.setText(""+Math.round(animator.to*100));
        else
            label.setText(StringDecryptor.decrypt("", ""));

    }

    /**
     * The bar runs from 0 to 60 and holds animator.duration divided by 100; for example, a
     * duration of 2000 gives progress 20, which the callback turns back into 2000.
     */
    private void initDelay() {
        final TextView label = findViewById(R.id.mode_delay_text);
        final ImageButton resetButton = findViewById(R.id.mode_delay_reset);
        delaySeekBar = findViewById(R.id.mode_delay_seekbar);
        delaySeekBar.setRange(0.0f,60f,1.0f);
        if(animator!=null)
        delaySeekBar.setProgress(animator.duration / 100.0f);
        else
            delaySeekBar.setProgress(defaultDelay);
        delaySeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The label shows progress divided by 10, so 20 shows 2.0. This matches the
                // initial label's duration divided by 1000.
                label.setText(String.format(StringDecryptor.decrypt("", ""), leftValue / 10f));
                if (listener != null) {
                    listener.onSettingsChanged(sourceValue, modeValue, leftValue*100.0f, contrastSeekBar.getLeftSeekBar().getProgress()/100, brightnessSeekBar.getLeftSeekBar().getProgress()/100, styleValue);
                }
                refreshVisibility();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {


            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delaySeekBar.setProgress(defaultDelay);
            }
        });

        // Shows the same figure as the change listener: duration / 1000 equals (duration / 100) /
        // 10. The fallback of 2.0 equals defaultDelay 20 divided by 10.
        if(animator!=null)
        label.setText(""+String.format(StringDecryptor.decrypt("", ""), animator.duration / 1000.0f));
        else
            label.setText(""+String.format(StringDecryptor.decrypt("", ""), 2.0f));

    }

    /**
     * Works like initBrightness but is seeded from animator.from; for example, 0.5 gives progress
     * 50.
     */
    private void initContrast() {
        final TextView label = findViewById(R.id.mode_contrast_text);
        final ImageButton resetButton = findViewById(R.id.mode_contrast_reset);
        contrastSeekBar = findViewById(R.id.mode_contrast_seekbar);
        contrastSeekBar.setRange(-100.0f,100.0f,1.0f);
        if(animator!=null)
        contrastSeekBar.setProgress(animator.from * 100);
        else
            contrastSeekBar.setProgress(defaultContrast);
        contrastSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                int value = Math.round(leftValue);
                label.setText("" + value);
                if (listener != null) {
                    listener.onSettingsChanged(sourceValue, modeValue, delaySeekBar.getLeftSeekBar().getProgress()*100.0f,
                            leftValue/100, brightnessSeekBar.getLeftSeekBar().getProgress()/100, styleValue);
                }
                refreshVisibility();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contrastSeekBar.setProgress(defaultContrast);
            }
        });
        if(animator!=null)
            label.setText(""+Math.round(animator.from*100));
        else
            label.setText(StringDecryptor.decrypt("", ""));

    }

    /**
     * An interpolatorType of 0 checks automatic, and any other value checks manual; the listener
     * writes back 0 or 1.
     */
    private void initSourceGroup() {
        sourceGroup = findViewById(R.id.mode_source_group);
        final RadioButton buttonAutomatic = findViewById(R.id.mode_source_automatic);
        final RadioButton buttonManual = findViewById(R.id.mode_source_manual);
        if(animator!=null) {
            sourceValue = animator.interpolatorType;
            sourceGroup.check(sourceValue == 0 ? R.id.mode_source_automatic : R.id.mode_source_manual);
        }
        else
            sourceGroup.check(R.id.mode_source_automatic);
        sourceGroup.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == buttonAutomatic.getId()) {
                    sourceValue = 0;
                } else if (checkedId == buttonManual.getId()) {
                    sourceValue = 1;
                }
                if (listener != null) {
                    listener.onSettingsChanged(sourceValue, modeValue, delaySeekBar.getLeftSeekBar().getProgress()*100.0f,
                            contrastSeekBar.getLeftSeekBar().getProgress()/100, brightnessSeekBar.getLeftSeekBar().getProgress()/100, styleValue);
                }
                refreshVisibility();
            }
        });
    }

    /**
     * Only delegates to BottomPopupView, adding no behaviour of its own.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The bottom panel starts visible whenever an animator is given, even if its values equal the
     * defaults, until the first refreshVisibility.
     */
    @Override
    protected void onCreate() {
        activity = getActivity();
        bottomPanel = findViewById(R.id.bottom_panel);
        if (this.animator != null) {
            bottomPanel.setVisibility(View.VISIBLE);
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
        // initDelay runs first because the contrast and brightness listeners read delaySeekBar.
        // initContrast and initBrightness each read the other's bar, so both must exist before any
        // user change fires.
        initDelay();
        initModeGroup();
        initSourceGroup();
        initStyleGroups();
        initContrast();
        initBrightness();

        // reset() checks each default, and any control whose selection or value changes can fire
        // its own listener and callback. After that, cancel is sent and the panel is hidden
        // explicitly.
        resetButton = findViewById(R.id.gray_settings_button_reset);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                if(listener!=null) listener.cancel();
                bottomPanel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.draw_translate_dailog;
    }

    @Override
    protected int getMaxHeight() {
        // The popup takes 40 percent of the screen height; on a 2000 px screen that is 800 px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * 0.4f);
    }

    @Override
    protected int getPopupHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * 0.4f);
    }

    /**
     * The seek bars are compared to the defaults by exact float equality, so any fractional
     * progress counts as a change.
     */
    public void refreshVisibility() {
        // 检查所有参数是否有变化
        boolean hasChanges =
                modeGroup.getCheckedRadioButtonId() != R.id.mode_record ||
                        sourceGroup.getCheckedRadioButtonId() != R.id.mode_source_automatic ||
                        styleGroupOne.getCheckedRadioButtonId() != R.id.style_one||
                        delaySeekBar.getLeftSeekBar().getProgress() != defaultDelay ||
                        contrastSeekBar.getLeftSeekBar().getProgress() != defaultContrast ||
                        brightnessSeekBar.getLeftSeekBar().getProgress() != defaultBrightness;

        // 根据变化情况控制底部面板可见性
        if (hasChanges) {
            bottomPanel.setVisibility(View.VISIBLE);
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Checking style_one fires the group one listener, which already clears group two; the
     * explicit clearCheck afterwards keeps the result the same either way.
     */
    public void reset() {
        modeGroup.check(R.id.mode_record);
        sourceGroup.check(R.id.mode_source_automatic);
        delaySeekBar.setProgress(defaultDelay);
        contrastSeekBar.setProgress(defaultContrast);
        brightnessSeekBar.setProgress(defaultBrightness);
        styleGroupOne.check(R.id.style_one);
        styleGroupTwo.clearCheck();
    }
}
