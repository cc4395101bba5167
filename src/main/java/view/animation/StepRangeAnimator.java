/*
 * Repeats a float between from and to for a View. Each frame is saved in value and the view is
 * invalidated, so drawing code can read getValue and getSteps. configure stores the settings,
 * truncates steps to an int and rebuilds the single reused animator, leaving it unstarted.
 */
package view.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class StepRangeAnimator implements ViewAnimator {
    /**
     * 当前值
     */
    float value = 0;
    /**
     * 重复模式 1从前往后重复 2前后重复
     */
    public int repeatMode = ValueAnimator.REVERSE;
    /**
     * 持续时间 默认2秒
     */
    public long duration = 2000;
    /**
     * 开始值
     */
    public float from = 0.5f;
    /**
     * 结束值
     */
    public float to = 0.5f;
    /**
     * 步距
     */
    public int steps = 1;
    /**
     * A value of 0 eases in and out; any other value selects a linear interpolator.
     */
    public int interpolatorType = 0;
    ValueAnimator animator;
    View view;
    public StepRangeAnimator(View gifEditView) {
        this.view = gifEditView;
    }

    /**
     * 更新点动画
     * @param animation 动画实例
     */
    private void onValueUpdate(ValueAnimator animation) {
        // The value is stored unrounded, because steps does not quantize it here.
        float aniVal = (float) animation.getAnimatedValue();
        value = aniVal;
        view.invalidate();
    }

    /**
     * 升升降降动画
     */
    private void startAnimation(){
        // Starts at 0 rather than from until the first frame arrives.
        value = 0;
        if(animator==null){
            animator = ValueAnimator.ofFloat(from, to);
        }else{
            if(animator.isRunning()){
                animator.cancel();
            }
            // Stops a running animator before the new range is set.
            animator.setFloatValues(from, to);
        }
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(repeatMode);
        if(interpolatorType==0) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }else{
            animator.setInterpolator(new LinearInterpolator());
        }
        // Clears earlier listeners so that only one update callback remains.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(this::onValueUpdate);
    }


    /**
     * 获取当前正在使用的动画
     * @return 动画实例
     */
    @Override
    public ValueAnimator getAnimator() {
        return animator;
    }

    /**
     * 取消当前动画
     */
    @Override
    public void cancel() {
        // configure must run first, since the animator is null until then.
        animator.cancel();
        view.invalidate();
    }

    public float getValue() {
        return value;
    }

    public int getSteps() {
        return steps;
    }

    public void configure(int interpolatorType, int repeatMode, long duration, float from, float to, float steps) {
        this.interpolatorType = interpolatorType;
        this.repeatMode = repeatMode;
        this.duration = duration;
        this.from = from;
        this.to = to;
        // The cast truncates toward zero: 2.9 becomes 2 and 0.5 becomes 0.
        this.steps = (int)steps;
        startAnimation();
    }
}
