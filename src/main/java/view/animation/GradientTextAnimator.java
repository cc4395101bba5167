/*
 * Sweeps a LinearGradient shader across a drawgifAnimView's text on each animation frame, either
 * horizontally or vertically. configure stores the gradient settings and prepares a single 0-to-1
 * animator. Each update builds a new gradient from the animated fraction and the view's current
 * text metrics, sets it on the view's text paint and invalidates. cancel removes the shader again.
 */
package view.animation;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.calvenia.gifmake.drawgif.drawgifAnimView;

public class GradientTextAnimator implements ViewAnimator{
    /**
     * 持续时间 默认2秒
     */
    public long duration = 2000;
    /**
     * 是否横向渐变
     */
    public boolean horizontal = true;
    /**
     * 幅度
     */
    public float scale = 0.0f;
    /**
     * 偏移
     */
    public float offset = 0.0f;
    /**
     * 渐变颜色列表
     */
    public int[] colors = new int[]{Color.RED,Color.YELLOW,Color.GREEN,Color.BLUE};
    /**
     * 与渐变颜色列表对应的位置列表
     */
    public float[] positions = new float[]{0,0.33f,0.66f,1.0f};
    /**
     * 选中的渐变在列表中的序号
     */
    public int selectedIndex = -1;

    /**
     * 插值器类型
     */
    public int interpolatorType = 0;


    ValueAnimator animator;
    drawgifAnimView view;
    public GradientTextAnimator(drawgifAnimView gifEditView) {
        this.view = gifEditView;
    }

    /**
     * 动画渲染
     * @param animation 动画实例
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        // Uses the interpolated fraction, so the sweep always runs 0 to 1 per cycle.
        float aniVal = animation.getAnimatedFraction();
        LinearGradient gradient;
        if(horizontal){
            float width = view.getTextPaint().measureText(view.getText());
            // The gradient start moves from where centered text of this width begins to where it
            // ends as the fraction goes from 0 to 1.
            float x = view.getViewWidth() / 2f- width / 2f + width * aniVal;
            float y = 0;
            // A scale of 0 means unscaled; otherwise the gradient segment is the width times
            // scale.
            float scaledWidth = width*(scale==0?1.0f:scale);
            float endX = x + scaledWidth;
            // offset is a percentage of the segment length that tilts the gradient. For example,
            // width 200, scale 0 and offset 50 give endY 100.
            float endY = y+(offset==0.0?0:offset/(100.0f/scaledWidth));
            // REPEAT tiles the colors beyond the segment. LinearGradient needs colors and
            // positions of equal length.
            gradient = new LinearGradient(x, y, endX, endY, colors, positions, Shader.TileMode.REPEAT);
        }else{
            String[] splitArr = view.getText().split("\n");
            Paint.FontMetrics fontMetrics = view.getTextPaint().getFontMetrics();
            // The font metrics top is negative, so -top + bottom is the full line height.
            float textHeight = -fontMetrics.top + fontMetrics.bottom;
            // For example, 3 lines of height 40 with spacing 10 give 3*40 + 10*2 = 140.
            float height = (splitArr.length) * textHeight + view.getLinspacesize()*(splitArr.length-1);
            float y = view.getViewHeight() / 2f- height / 2f + height * aniVal;
            float x = 0;
            float endX = x;
            float scaledHeight = height*(scale==0?1.0f:scale);
            float endY = y + scaledHeight;
            // A nonzero offset replaces the scaled end instead of adding to it. For example,
            // height 140, scale 0 and offset 50 give endY = y + 70.
            if(offset!=0){
                endY = y+offset/(100.0f/scaledHeight);
            }
            gradient = new LinearGradient(x, y, endX, endY, colors, positions, Shader.TileMode.REPEAT);
        }

        // Setting the shader on the view's text paint is what recolors the text; a new gradient is
        // created every frame.
        view.getTextPaint().setShader(gradient);
        view.invalidate();
    }

    /**
     * 开始动画
     */
    private void startAnimation(){
        // The 0-to-1 range is fixed, so a reused animator keeps it. The repeat mode is never set,
        // which leaves the default restart.
        if(animator==null){
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        }else{
            if(animator.isRunning()){
                animator.cancel();
            }
        }
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        if(interpolatorType==0) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }else{
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(this::onAnimationUpdate);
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
        // Requires configure to have run first. Clearing the shader returns the paint to its plain
        // color.
        animator.cancel();
        view.getTextPaint().setShader(null);
        view.invalidate();
    }

    public void configure(int interpolatorType, long duration, boolean horizontal, float scale, float offset, int[] colors, float[] positions, int selectedIndex) {
        this.interpolatorType = interpolatorType;
        this.duration = duration;
        this.horizontal = horizontal;
        this.scale = scale;
        this.offset = offset;
        this.colors = colors;
        this.positions = positions;
        // selectedIndex is stored but not read anywhere in this class.
        this.selectedIndex = selectedIndex;
        startAnimation();
    }
}
