/*
 * Builds a bottom popup that edits six animation settings: a type radio pair, a direction radio
 * pair, and scale, alpha, roll and pitch sliders. Every control's listener reads the current value
 * of all the others and passes all six to RotateCallback.onChanged, then shows or hides the panel
 * with updateVisibility. A non-null FloatRangeAnimator sets the starting values; otherwise the
 * default fields are used. Cancel resets every control, calls callback.cancel() and hides the
 * panel.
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
import com.lxj.xpopup.util.XPopupUtils;

import view.animation.FloatRangeAnimator;

public class drawgifrotatedialog extends BottomPopupView {
    /**
     * Starting slider steps when params is null. Each reset button and updateVisibility also
     * compare against these values.
     */
    final int defaultScale = 20;
    final int defaultAlpha = 50;
    final int defaultRoll = 0;
    final int defaultPitch = 0;
    Activity activity;
    View panel;
    RangeSeekBar scaleBar;
    RangeSeekBar alphaBar;
    RangeSeekBar rollBar;
    RangeSeekBar pitchBar;
    RadioGroup typeGroup;
    RadioGroup directionGroup;
    TextView cancelButton;
    RotateCallback callback;
    /**
     * Source of starting values only. repeatMode sets the type, interpolatorType the direction,
     * duration the scale, threshold the alpha, from the roll and to the pitch.
     */
    FloatRangeAnimator params;
    /**
     * 2 means the drawAppend button, 1 means drawFill; the default is 2.
     */
    private int type = 2;
    /**
     * 0 means clockwise, 1 means counter-clockwise.
     */
    private int direction = 0;

    /**
     * params may be null, in which case the dialog opens with defaults and the panel hidden.
     */
    public drawgifrotatedialog(@NonNull Context context, FloatRangeAnimator params, RotateCallback callback) {
        super(context);
        this.params = params;
        this.callback = callback;
    }


    private void setupTypeGroup() {
        typeGroup = findViewById(R.id.glintModeGroup);
        final RadioButton consistentButton = findViewById(R.id.drawAppend);
        final RadioButton linearButton = findViewById(R.id.drawFill);
        if (params != null) {
            type = params.repeatMode;
            // Only a repeatMode of exactly 2 selects drawAppend; any other value checks drawFill
            // while type keeps that raw value until the user changes the radio.
            typeGroup.check(type == 2 ? R.id.drawAppend : R.id.drawFill);
        } else {
            typeGroup.check(R.id.drawAppend);
        }
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == consistentButton.getId()) {
                    type = 2;
                } else if (checkedId == linearButton.getId()) {
                    type = 1;
                }
                if (callback != null) {
                    // The bars are read at event time; by then onCreate has assigned all four,
                    // even though setupTypeGroup runs before the alpha, roll and pitch setups.
                    callback.onChanged(
                            direction,
                            type,
                            (float) (scaleBar.getLeftSeekBar().getProgress() * 100),
                            rollBar.getLeftSeekBar().getProgress(),
                            pitchBar.getLeftSeekBar().getProgress(),
                            (float) (alphaBar.getLeftSeekBar().getProgress() / 100.0f)
                    );
                }
                updateVisibility();
            }
        });
    }

    /**
     * The alpha slider runs 0 to 100 and stands for 0.00 to 1.00.
     */
    private void setupAlphaBar() {
        final TextView valueText = findViewById(R.id.rotateAlphaText);
        ImageButton reset = findViewById(R.id.rotateAlphaReset);
        alphaBar = findViewById(R.id.rotateAlphaBar);
        alphaBar.setRange(0, 100, 1);
        if (params != null) {
            // A threshold of 0.3 gives slider step 30.
            alphaBar.setProgress((float) (params.threshold * 100));
        } else {
            alphaBar.setProgress(defaultAlpha);
        }
        alphaBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                final String DecryptedString = StringDecryptor.decrypt("", "");
                // Shows the slider value divided by 100 through a format string.
                valueText.setText(String.format(DecryptedString, leftValue / 100f));

                if (callback != null) {
                    callback.onChanged(
                            direction,
                            type,
                            (float) (scaleBar.getLeftSeekBar().getProgress() * 100),
                            rollBar.getLeftSeekBar().getProgress(),
                            pitchBar.getLeftSeekBar().getProgress(),
                            (leftValue / 100f)
                    );
                }
                // The alpha listener passes its own leftValue / 100 rather than reading alphaBar
                // again.
                updateVisibility();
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
                alphaBar.setProgress(defaultAlpha);
            }
        });
        if (params != null) {
            // The starting text is formatted from threshold directly, matching what the listener
            // would show for threshold × 100.
            valueText.setText(String.format(StringDecryptor.decrypt("", ""), (params.threshold)));
        } else {
            valueText.setText(String.format(StringDecryptor.decrypt("", ""), .5f));
        }
    }

    private void setupPitchBar() {
        final TextView valueText = findViewById(R.id.rotatePitchText);
        ImageButton reset = findViewById(R.id.rotatePitchReset);
        pitchBar = findViewById(R.id.rotatePitchBar);
        // Pitch and roll both range from -360 to 360 in whole steps.
        pitchBar.setRange(-360, 360, 1);
        if (params != null) {
            pitchBar.setProgress(params.to);
        } else {
            pitchBar.setProgress(defaultPitch);
        }
        pitchBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The rounded value is shown and sent as pitch; the other listeners send
                // pitchBar's raw float progress.
                int value = Math.round(leftValue);
                valueText.setText("" + value);

                if (callback != null) {
                    callback.onChanged(
                            direction,
                            type,
                            (float) (scaleBar.getLeftSeekBar().getProgress() * 100),
                            rollBar.getLeftSeekBar().getProgress(),
                            value,
                            (float) (alphaBar.getLeftSeekBar().getProgress()) / 100.0f
                    );
                }
                updateVisibility();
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
                pitchBar.setProgress(defaultPitch);
            }
        });
        if (params != null) {
            // The starting text rounds params.to the same way the listener rounds slider values.
            valueText.setText(Math.round(params.to) + "");
        } else {
            valueText.setText(StringDecryptor.decrypt("", ""));
        }
    }

    /**
     * The scale slider has steps 0 to 60; each step is one tenth in the text and 100 in the
     * callback.
     */
    private void setupScaleBar() {
        final TextView valueText = findViewById(R.id.donutSeekBarText);
        ImageButton reset = findViewById(R.id.donutSeekReset);
        scaleBar = findViewById(R.id.donutSeekBar);
        scaleBar.setRange(0, 60, 1);
        if (params != null) {
            // duration 2000 gives step 20, shown as 2.0 and sent back as 2000.
            scaleBar.setProgress((params.duration / 100f));
        } else {
            scaleBar.setProgress(defaultScale);
        }
        scaleBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Displays step / 10, e.g. step 35 shows 3.5.
                valueText.setText(String.format(StringDecryptor.decrypt("", ""), leftValue / 10f));

                if (callback != null) {
                    callback.onChanged(
                            direction,
                            type,
                            (float) (leftValue * 100),
                            rollBar.getLeftSeekBar().getProgress(),
                            pitchBar.getLeftSeekBar().getProgress(),
                            (float) (alphaBar.getLeftSeekBar().getProgress()) / 100.0f
                    );
                }
                updateVisibility();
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
                scaleBar.setProgress(defaultScale);
            }
        });
        if (params != null) {
            // duration / 1000 matches the listener's step / 10, because step equals duration /
            // 100.
            valueText.setText(String.format(StringDecryptor.decrypt("", ""), (params.duration / 1000.f)) + "");
        } else {
            // 2.0 matches the text for defaultScale step 20.
            valueText.setText(String.format(StringDecryptor.decrypt("", ""), (2.f)) + "");
        }
    }

    private void setupRollBar() {
        final TextView valueText = findViewById(R.id.rotateRollText);
        ImageButton reset = findViewById(R.id.rotateRollReset);
        rollBar = findViewById(R.id.rotateRollBar);
        rollBar.setRange(-360, 360, 1);
        if (params != null) {
            rollBar.setProgress(params.from);
        } else {
            rollBar.setProgress(defaultRoll);
        }
        rollBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The rounded value is shown and sent as roll, like the pitch listener does for
                // pitch.
                int value = Math.round(leftValue);
                valueText.setText("" + value);

                if (callback != null) {
                    callback.onChanged(direction,
                            type,
                            (float) (scaleBar.getLeftSeekBar().getProgress() * 100),
                            value,
                            pitchBar.getLeftSeekBar().getProgress(),
                            (float) (alphaBar.getLeftSeekBar().getProgress()) / 100.0f
                    );
                }
                updateVisibility();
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
                rollBar.setProgress(defaultRoll);
            }
        });
        if (params != null) {
            valueText.setText(Math.round(params.from) + "");
        } else {
            valueText.setText(StringDecryptor.decrypt("", ""));
        }
    }

    private void setupDirectionGroup() {
        directionGroup = findViewById(R.id.rotateDirectionGroup);
        final RadioButton clockWiseButton = findViewById(R.id.rotateClockwise);
        final RadioButton counterClockWiseButton = findViewById(R.id.rotateCounterClockwise);
        if (params != null) {
            // Only interpolatorType 0 checks clockwise; any other value checks counter-clockwise,
            // and direction keeps the raw value.
            direction = params.interpolatorType;
            directionGroup.check(direction == 0 ? R.id.rotateClockwise : R.id.rotateCounterClockwise);
        } else {
            directionGroup.check(R.id.rotateClockwise);
        }
        directionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == clockWiseButton.getId()) {
                    direction = 0;
                } else if (checkedId == counterClockWiseButton.getId()) {
                    direction = 1;
                }
                if (callback != null) {
                    callback.onChanged(
                            direction,
                            type,
                            (float) (scaleBar.getLeftSeekBar().getProgress() * 100),
                            rollBar.getLeftSeekBar().getProgress(),
                            pitchBar.getLeftSeekBar().getProgress(),
                            (float) (alphaBar.getLeftSeekBar().getProgress()) / 100.0f
                    );
                }
                updateVisibility();
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Restores every radio and slider to the values used when params is null.
     */
    public void reset() {
        typeGroup.check(R.id.drawAppend);
        directionGroup.check(R.id.rotateClockwise);
        alphaBar.setProgress(defaultAlpha);
        scaleBar.setProgress(defaultScale);
        rollBar.setProgress(defaultRoll);
        pitchBar.setProgress(defaultPitch);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_rotate_layout;
    }

    @Override
    protected int getMaxHeight() {
        // The popup is fixed at 38% of screen height, both as its size and as its cap.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .38f);
    }

    @Override
    protected int getPopupHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .38f);
    }

    // Shows the panel when any setting differs from its default
    public void updateVisibility() {
        // True whenever the checked type is not drawAppend.
        boolean consistent = typeGroup.getCheckedRadioButtonId() != R.id.drawAppend;
        boolean clockwise = directionGroup.getCheckedRadioButtonId() != R.id.rotateClockwise;
        boolean alpha = alphaBar.getLeftSeekBar().getProgress() != defaultAlpha;
        boolean scale = scaleBar.getLeftSeekBar().getProgress() != defaultScale;
        boolean roll = rollBar.getLeftSeekBar().getProgress() != defaultRoll;
        boolean pitch = pitchBar.getLeftSeekBar().getProgress() != defaultPitch;
        // The panel stays visible while any one of the six settings differs from its default.
        boolean panelVisible = consistent || clockwise || alpha || scale || roll || pitch;
        if (panelVisible) {
            panel.setVisibility(VISIBLE);
        } else {
            panel.setVisibility(GONE);
        }
    }

    @Override
    protected void onCreate() {
        activity = getActivity();
        panel = findViewById(R.id.donutPanel);
        // An existing animator opens with the panel already visible, so it can be cancelled.
        if (params != null) {
            panel.setVisibility(VISIBLE);
        } else {
            panel.setVisibility(GONE);
        }
        // Listeners are attached inside each setup after setProgress, so the starting values are
        // not sent to the callback from here.
        setupScaleBar();
        setupTypeGroup();
        setupDirectionGroup();
        setupAlphaBar();
        setupRollBar();
        setupPitchBar();

        cancelButton = findViewById(R.id.donutCancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset runs before cancel() is sent and the panel is hidden.
                reset();
                if (callback != null) {
                    callback.cancel();
                }
                panel.setVisibility(GONE);
            }
        });
    }

    /**
     * Replaces the callback given to the constructor; later control changes go to the new one.
     */
    public void setdrawCallBackInterface(RotateCallback callback) {
        this.callback = callback;
    }

    public interface RotateCallback {

        /**
         * scale is the slider step × 100, alpha is 0 to 1, roll and pitch are in -360 to 360,
         * rotateType is 2 or 1 and rotateDirection is 0 or 1.
         */
        void onChanged(
                int rotateDirection,
                int rotateType,
                float scale,
                float roll,
                float pitch,
                float alpha
        );
        void cancel();
    }
}
