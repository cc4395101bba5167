/*
 * Bottom popup that lets the user tune a scale animation: duration, repeat mode, interpolator,
 * threshold, and the start and end scale factors. On creation it seeds each control from a given
 * ScaleRangeAnimator or from built-in defaults, and only then attaches the listeners. Every
 * control change rebuilds the full parameter set from the current state of all controls, passes it
 * to ScaleCallback.onScaleChanged, and then recomputes whether the reset panel should show. Seek
 * bars hold integer progress that is scaled into real units. Reset restores the default progress
 * values and calls cancel on the callback.
 */
package com.calvenia.gifmake.drawgif;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import view.animation.ScaleRangeAnimator;
import com.calvenia.gifmake.R;
import app.strings.StringDecryptor;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class drawgifscaledialog extends BottomPopupView {

    /**
     * Default progress values in seek bar units, which updateResetVisibility compares against. 20
     * on the duration bar means 2000 ms, 50 on the scale bar means a threshold of 0.5, and 10 on
     * the from and to bars means a factor of 1.0.
     */
    final int defaultDurationProgress=20;
    final int defaultScaleProgress=50;
    final int defaultFromProgress=10;
    final int defaultToProgress=10;
    // the first radio button of the repeat group stands for REVERSE
    private int repeatMode = ValueAnimator.REVERSE;
    // 0 for the first interpolator radio button, 1 for the second
    private int interpolatorType = 0;
    TextView resetText;
    Activity activity;
    RangeSeekBar durationSeekBar,scaleSeekBar,fromSeekBar,toSeekBar;
    RadioGroup repeatGroup,interpolatorGroup;
    /**
     * May be null; every notification checks it first, and setdrawCallBackInterface can replace
     * it.
     */
    ScaleCallback callback;
    View resetPanel;
    /**
     * Source of the initial control values when non-null; this class only reads it during setup
     * and never writes to it.
     */
    ScaleRangeAnimator animator;
    /**
     * Receives the full parameter set on every change: the interpolator index, the ValueAnimator
     * repeat mode, the duration in milliseconds, the from and to factors, and the threshold.
     * cancel is called when the user taps reset.
     */
    public interface ScaleCallback{
        void onScaleChanged(int type, int mode, float duration, float from, float to, float threshold);
        void cancel();
    }

    /**
     * Checks the button that matches the animator's repeat mode, or the first button by default;
     * any mode other than REVERSE selects the second button. This happens before the listener is
     * attached, so the initial check sends no callback.
     */
    private void setupRepeatGroup(){
        repeatGroup = findViewById(R.id.repeat_group);
        final RadioButton default_radio=findViewById(R.id.default_radio);
        final RadioButton other_radio=findViewById(R.id.other_radio);
        if(animator!=null){
            repeatMode=animator.repeatMode;
            if(repeatMode==ValueAnimator.REVERSE)
                repeatGroup.check(R.id.default_radio);
            else repeatGroup.check(R.id.other_radio);
        }
        else repeatGroup.check(R.id.default_radio);
        repeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Compares against the button ids; an id that matches neither leaves repeatMode
                // unchanged but still notifies.
                if (i == default_radio.getId()) {
                    repeatMode = ValueAnimator.REVERSE;
                } else if(i == other_radio.getId()){
                    repeatMode = ValueAnimator.RESTART;
                }
                // The other values are rebuilt from the seek bars' current progress with the same
                // conversions their own listeners use, so the callback always gets a complete set.
                if(callback!=null)
                    callback.onScaleChanged(interpolatorType, repeatMode, durationSeekBar.getLeftSeekBar().getProgress()*100, fromSeekBar.getLeftSeekBar().getProgress()/10.0f, toSeekBar.getLeftSeekBar().getProgress()/10.0f, scaleSeekBar.getLeftSeekBar().getProgress()/100.0f);
                updateResetVisibility();
            }
        });
    }

    private void setupScale(){
        final TextView scaleText = findViewById(R.id.limit_text);
        ImageButton reset = findViewById(R.id.scale_reset);
        scaleSeekBar = findViewById(R.id.scale_seek);
        // Progress 0 to 100 in steps of 1 maps to a threshold of 0.00 to 1.00; an animator
        // threshold of 0.3 gives progress 30.
        scaleSeekBar.setRange(0,100,1);
        if(animator!=null)
            scaleSeekBar.setProgress(animator.threshold*100);
        else scaleSeekBar.setProgress(0.5f*100);
        // Attached after the initial progress is set, so seeding the bar does not reach the
        // callback.
        scaleSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                // A leftValue of 75 is shown and sent as 0.75.
                scaleText.setText(String.format(StringDecryptor.decrypt("", ""), leftValue / 100.0f));
                if(callback!=null)
                    callback.onScaleChanged(interpolatorType, repeatMode, durationSeekBar.getLeftSeekBar().getProgress()*100, fromSeekBar.getLeftSeekBar().getProgress()/10.0f, toSeekBar.getLeftSeekBar().getProgress()/10.0f, leftValue / 100.0f);
                updateResetVisibility();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }
        });
        // Sets the label directly, then moves the bar back to 50, the same value as
        // defaultScaleProgress.
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                scaleText.setText(String.format(StringDecryptor.decrypt("", ""),0.5f));
                scaleSeekBar.setProgress(0.5f * 100);
            }
        });
        // The label is seeded from the animator's threshold itself rather than from the progress.
        if(animator!=null)scaleText.setText(String.format(StringDecryptor.decrypt("", ""),animator.threshold));
        else
            scaleText.setText(String.format(StringDecryptor.decrypt("", ""),0.5f));
    }

    private void setupTo(){
        final TextView toText = findViewById(R.id.to_text);
        ImageButton resetTo = findViewById(R.id.to_reset);
        toSeekBar = findViewById(R.id.to_seek);
        // Range 0 to 20 maps to a factor of 0.0 to 2.0 in steps of 0.1; a factor of 1.5 becomes
        // progress 15.
        toSeekBar.setRange(0,20,1);
        if(animator!=null)
            toSeekBar.setProgress(animator.to*10);
        else toSeekBar.setProgress(1.0f*10);
        toSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                // A leftValue of 15 is shown and sent as 1.5.
                toText.setText(String.format(StringDecryptor.decrypt("", ""),leftValue/10.0f));
                if(callback!=null)
                    callback.onScaleChanged(interpolatorType, repeatMode, durationSeekBar.getLeftSeekBar().getProgress()*100, fromSeekBar.getLeftSeekBar().getProgress()/10.0f, leftValue/10.0f, scaleSeekBar.getLeftSeekBar().getProgress()/100.0f);
                updateResetVisibility();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }
        });
        resetTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toText.setText(String.format(StringDecryptor.decrypt("", ""),1.0f));
                toSeekBar.setProgress(1.0f*10);
            }
        });
        if(animator!=null)toText.setText(String.format(StringDecryptor.decrypt("", ""),animator.to));
        else
            toText.setText(String.format(StringDecryptor.decrypt("", ""),1.0f));
    }

    private void setupDuration(){
        final TextView durationText = findViewById(R.id.duration_text);
        ImageButton resetDuration = findViewById(R.id.duration_reset);
        durationSeekBar = findViewById(R.id.duration_seek);
        // Progress counts tenths of a second, so the range 0 to 60 covers 0 to 6.0 s. An animator
        // duration of 1500 ms becomes progress 15.
        durationSeekBar.setRange(0,60,1);
        if(animator!=null)
            durationSeekBar.setProgress(animator.duration/100.0f);
        else durationSeekBar.setProgress(2.0f*10);
        durationSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                durationText.setText(String.format(StringDecryptor.decrypt("", ""), leftValue / 10.0f));
                // The duration is passed in milliseconds: progress 15 times 100 gives 1500, while
                // the label shows 15/10 = 1.5.
                if(callback!=null)
                    callback.onScaleChanged(interpolatorType, repeatMode, leftValue*100, fromSeekBar.getLeftSeekBar().getProgress()/10.0f, toSeekBar.getLeftSeekBar().getProgress()/10.0f, scaleSeekBar.getLeftSeekBar().getProgress()/100.0f);
                updateResetVisibility();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }
        });
        resetDuration.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                durationSeekBar.setProgress(2.0f*10);


            }
        });
        // The label shows seconds: 1500 ms / 1000 gives 1.5, matching the progress of 15 set
        // above.
        if(animator!=null)durationText.setText(""+String.format(StringDecryptor.decrypt("", ""), animator.duration/1000.0f));
        else
            durationText.setText(""+String.format(StringDecryptor.decrypt("", ""), 2.0f));
    }


    private void setupFrom(){
        final TextView fromText = findViewById(R.id.from_text);
        ImageButton resetFrom = findViewById(R.id.from_reset);
        fromSeekBar = findViewById(R.id.from_seek);
        // Uses the same 0 to 20 mapping as the to bar, so progress 10 is a factor of 1.0.
        fromSeekBar.setRange(0,20,1);
        if(animator!=null)
            fromSeekBar.setProgress(animator.from*10);
        else fromSeekBar.setProgress(1.0f*10);
        fromSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                fromText.setText(String.format(StringDecryptor.decrypt("", ""),leftValue/10.0f));
                if(callback!=null)
                    callback.onScaleChanged(interpolatorType, repeatMode, durationSeekBar.getLeftSeekBar().getProgress()*100, leftValue/10.0f, toSeekBar.getLeftSeekBar().getProgress()/10.0f, scaleSeekBar.getLeftSeekBar().getProgress()/100.0f);
                updateResetVisibility();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }
        });
        resetFrom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fromText.setText(String.format(StringDecryptor.decrypt("", ""), 1.0f));
                fromSeekBar.setProgress(1.0f*10);
            }
        });
        if(animator!=null)fromText.setText(String.format(StringDecryptor.decrypt("", ""),animator.from));
        else  fromText.setText(String.format(StringDecryptor.decrypt("", ""),1.0f));
    }

    /**
     * Follows the same pattern as setupRepeatGroup: type 0 selects the first button and any other
     * value selects the second, and the listener records only 0 or 1.
     */
    private void setupInterpolator(){
        interpolatorGroup = findViewById(R.id.interpolator_group);
        final RadioButton default_radio=findViewById(R.id.interpolator_radio1);
        final RadioButton other_radio=findViewById(R.id.interpolator_radio2);
        if(animator!=null){
            interpolatorType=animator.interpolatorType;
            if(interpolatorType==0)
                interpolatorGroup.check(R.id.interpolator_radio1);
            else interpolatorGroup.check(R.id.interpolator_radio2);
        }
        else interpolatorGroup.check(R.id.interpolator_radio1);
        interpolatorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == default_radio.getId()) {
                    interpolatorType = 0;
                } else if(i == other_radio.getId()){
                    interpolatorType = 1;
                }
                if(callback!=null)
                    callback.onScaleChanged(interpolatorType, repeatMode, durationSeekBar.getLeftSeekBar().getProgress()*100, fromSeekBar.getLeftSeekBar().getProgress()/10.0f, toSeekBar.getLeftSeekBar().getProgress()/10.0f, scaleSeekBar.getLeftSeekBar().getProgress()/100.0f);
                updateResetVisibility();
            }
        });
    }


    @Override
    public void dismiss() {


        super.dismiss();
    }

    /**
     * Restores the default radio buttons and progress values. It needs onCreate to have run,
     * because the groups and bars are only looked up there.
     */
    public void reset(){
        repeatGroup.check(R.id.default_radio);
        interpolatorGroup.check(R.id.interpolator_radio1);
        scaleSeekBar.setProgress(defaultScaleProgress);
        durationSeekBar.setProgress(defaultDurationProgress);
        fromSeekBar.setProgress(defaultFromProgress);
        toSeekBar.setProgress(defaultToProgress);
    }
    /**
     * Stores only the animator and the callback; the views are looked up later, in onCreate.
     */
    public drawgifscaledialog(@NonNull Context context, ScaleRangeAnimator animator, ScaleCallback callback) {

        super(context);
        this.animator = animator;
        this.callback=callback;

    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_drawgifscale;
    }


    @Override
    protected int getMaxHeight() {
        // 38% of the screen height, so a 2000-pixel screen gives 760 pixels. getPopupHeight
        // returns the same value, so the popup keeps one fixed height.
        return (int)(XPopupUtils.getScreenHeight(getContext())*0.38f);
    }

    @Override
    protected int getPopupHeight() {
        return (int)(XPopupUtils.getScreenHeight(getContext())*0.38f);
    }
    /**
     * Shows the panel when any of the six controls differs from its default and hides it when all
     * match. It reads all of them and resetPanel, so it is only valid after onCreate has set them
     * up.
     */
    public void updateResetVisibility(){
        boolean shouldVisible = false;
        if(repeatGroup.getCheckedRadioButtonId()!=R.id.default_radio)
            shouldVisible=true;
        if(interpolatorGroup.getCheckedRadioButtonId()!=R.id.interpolator_radio1)
            shouldVisible=true;
        if(scaleSeekBar.getLeftSeekBar().getProgress()!=defaultScaleProgress)
            shouldVisible=true;
        if(durationSeekBar.getLeftSeekBar().getProgress()!=defaultDurationProgress)
            shouldVisible=true;
        if(fromSeekBar.getLeftSeekBar().getProgress()!=defaultFromProgress)
            shouldVisible=true;
        if(toSeekBar.getLeftSeekBar().getProgress()!=defaultToProgress)
            shouldVisible=true;
        if(shouldVisible)
            resetPanel.setVisibility(View.VISIBLE);
        else resetPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate() {
        activity = getActivity();
        resetPanel=findViewById(R.id.reset_panel);
        // Initial visibility depends only on whether an animator was supplied, not on its values;
        // the first control change recomputes it through updateResetVisibility.
        if(animator!=null)
            resetPanel.setVisibility(View.VISIBLE);
        else resetPanel.setVisibility(View.GONE);
        // Each change listener reads all four seek bars, and every bar is assigned before onCreate
        // returns, so a user change always finds them set.
        setupDuration();
        setupRepeatGroup();
        setupInterpolator();
        setupScale();
        setupFrom();
        setupTo();
        resetText = findViewById(R.id.reset_text);
        resetText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The controls return to their defaults first, then the callback is told to
                // cancel, and the panel is hidden last.
                reset();
                if(callback!=null)
                    callback.cancel();
                resetPanel.setVisibility(GONE);
            }
        });
    }

    /**
     * Replaces the callback. Listeners read the field when they fire, so the new callback receives
     * the next change.
     */
    public void setdrawCallBackInterface(ScaleCallback callBackInterface){
        this.callback=callBackInterface;
    }
}
