/*
 * Drives a repeating effect for one View, in one of two modes chosen by configure. Blink mode
 * toggles the visible flag, and fade mode moves alpha from 0 to 1 and back. The update callbacks
 * only store the flag or the alpha and invalidate the view. The view's own alpha and visibility
 * are never touched; the values are exposed through isVisible and getAlpha. One ValueAnimator is
 * reused across reconfigurations: fade mode starts it at once, while blink mode only prepares it.
 */
package view.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class BlinkAnimator implements ViewAnimator{
    /**
     * 是否可见，根据闪烁动画会在这个值改变
     */
    boolean visible = true;
    /**
     * 获取透明度,根据alpha动画会在这个值改变
     */
    private float alpha = 1.0f;
    /**
     * 持续时间 默认2秒
     */
    long duration = 2000;
    /**
     * 闪烁脉冲开启,false时候为透明渐变,与visible独斥
     */
    boolean pulseEnabled = true;

    ValueAnimator animator;
    View view;
    public BlinkAnimator(View toolsView) {
        this.view = toolsView;
    }

    /**
     * 闪烁动画渲染
     * @param animation 动画实例
     */
    private void onBlinkUpdate(ValueAnimator animation) {
        float aniVal = (float) animation.getAnimatedValue();
        // The value runs from 1.0 to 2.0. Math.round gives 1 (odd, hidden) below 1.5 and 2 (even,
        // shown) from 1.5 on; for example 1.3 hides and 1.7 shows, so each cycle switches once.
        if(Math.round(aniVal) % 2 == 0){
            visible = true;
        }else{
            visible = false;
        }
        view.invalidate();
    }

    /**
     * alpha动画渲染
     * @param animation 动画实例
     */
    private void onFadeUpdate(ValueAnimator animation) {
        float aniVal = (float) animation.getAnimatedValue();
        alpha = aniVal;
        view.invalidate();
    }

    /**
     * 开始闪烁动画
     */
    private void startBlink(){
        // Blink mode always begins visible. Fade mode never resets alpha, so it keeps whatever the
        // last frame set.
        visible = true;
        if(animator==null){
            animator = ValueAnimator.ofFloat(1.0f, 2.0f);
        }else{
            // A running animator is stopped before its range and listener are replaced.
            if(animator.isRunning()){
                animator.cancel();
            }
            animator.setFloatValues(1.0f, 2.0f);
        }
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // Clearing listeners first keeps an earlier fade listener from also writing alpha.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(this::onBlinkUpdate);
    }

    /**
     * 开始透明渐变动画
     */
    private void startFade(){
        if(animator==null){
            // Three keyframes: transparent, opaque at mid-cycle, transparent again, then the cycle
            // restarts.
            animator = ValueAnimator.ofFloat(0.0f, 1.0f,0.0f);
        }else{
            if(animator.isRunning()){
                animator.cancel();
            }
            animator.setFloatValues(0.0f, 1.0f,0.0f);
        }
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(this::onFadeUpdate);
        animator.start();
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
        // Null-checked, so this works before configure; visible and alpha keep their last values.
        if(animator != null && animator.isRunning()){
            animator.cancel();
        }
        if(view != null){
            view.invalidate();
        }
    }

    /**
     * 获取透明度,根据alpha动画会在这个值改变
     * @return 当前透明度 (0.0为完全透明 1.0为完全不透明)
     */
    public float getAlpha() {
        return alpha;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPulseEnabled() {
        return pulseEnabled;
    }

    public void configure(int interpolatorType, int repeatMode, long duration, float v, float v1, float v2) {
        this.duration = duration;
        // Only repeatMode 1 selects blink, and any other value selects fade. Apart from duration,
        // the parameters (interpolatorType and the three floats) are not read.
        if(repeatMode==1){
            pulseEnabled = true;
        }else{
            pulseEnabled = false;
        }
        if(pulseEnabled){
            startBlink();
        }else{
            startFade();
        }
    }
}
