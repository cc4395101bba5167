/*
 * Common contract for reaching each effect's ValueAnimator and cancelling it.
 */
package view.animation;

import android.animation.ValueAnimator;

public interface ViewAnimator {
    /**
     * 获取当前正在使用的动画
     * @return 动画实例
     */
    ValueAnimator getAnimator();

    /**
     * 取消当前动画
     */
    void cancel();
}
