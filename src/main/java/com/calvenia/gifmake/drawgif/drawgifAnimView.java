/*
 * Draws one frame of an animated text card, for on-screen display and for capture through
 * drawContent. The backdrop is a solid rounded rectangle or a fit-scaled bitmap, and multi-line
 * text sits on top of it. Callers first set the backdrop through setMdrawgif_huabu_bean and the
 * text and paints through updateText. drawContent then reads the translate, rotate, scale and
 * blink animators held by the AnimationManager and draws the current frame. The animation
 * transforms are applied after the backdrop is drawn, so they move only the mask and the text. The
 * size comes from viewWidth and viewHeight rather than from layout, and onMeasure forces the view
 * to that size.
 */
package com.calvenia.gifmake.drawgif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.calvenia.gifmake.R;

import colors.ColorUtils2;
import app.util.Logger;
import app.strings.StringDecryptor;

import view.animation.AnimationManager;
import view.animation.BlinkAnimator;
import view.animation.FloatRangeAnimator;
import view.animation.ScaleRangeAnimator;
import view.animation.StepRangeAnimator;

public class drawgifAnimView extends View {
    private String text = ""; // 支持多行文本，用\n分隔
    private Paint textPaint;
    private Paint strokePaint; // 描边画笔
    private Paint bgPaint;
    private Paint maskPaint; // 画蒙版
    /**
     * Its fields are reused for text styling: x is the mask colour, y and width are width and
     * height percentages, height is the corner radius, and strokeWidth picks the line alignment.
     */
    CropParams textBgBean;
    ImageItem drawBean;
    Paint shapePaint;
    AnimationManager animationManager;
    float lineSpacing = 0; // 行间距
    /**
     * Decoded from drawBean's path and recycled whenever that path changes or the bean is cleared.
     */
    Bitmap bitmap = null;
    private int viewWidth;
    private int viewHeight;


    public drawgifAnimView(Context context) {
        super(context);
        initPaints();
    }

    public drawgifAnimView(Context context, int width, int height) {
        super(context);
        this.viewWidth = width;
        this.viewHeight = height;
        initPaints();
    }

    private void initPaints() {
        textPaint = new Paint();
        bgPaint = new Paint();
        int color = getResources().getColor(R.color.transparent);
        bgPaint.setColor(color);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        maskPaint = new Paint();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);

        animationManager = new AnimationManager();
    }
    // 绘制画布内容
    public void drawContent(Canvas canvas) {
        // Paired with the restore at the end, so the animation transforms applied below do not
        // leak into the caller's canvas.
        canvas.save();
        float centerX = viewWidth / 2f;
        float centerY = viewHeight / 2f;

        if (drawBean != null) {
            // The solid colour wins only when the bean is selected and has a non-zero index;
            // otherwise the decoded bitmap is drawn if one exists. The corner radius comes from
            // getDelay().
            if (drawBean.selected == true && drawBean.getIndex() != 0) {
                //画纯色
                canvas.drawRoundRect(0, 0, viewWidth, viewHeight, drawBean.getDelay(), drawBean.getDelay(), shapePaint);
            } else if (bitmap != null) {
                // Fit-to-view scale: the smaller ratio keeps the whole bitmap visible. For
                // example, a 400x300 view with an 800x400 bitmap gives ratios of 0.5 and 0.75, so
                // the scale is 0.5, the drawn size is 400x200 and offsetY is 150 - 100 = 50.
                float widthScale = viewWidth / (float) bitmap.getWidth();
                float heightScale = viewHeight / (float) bitmap.getHeight();
                //选最小值 保证适应
                float scaleX2 = Math.min(widthScale, heightScale);

                //画位图

                float offsetX = centerX - bitmap.getWidth() * scaleX2 / 2f;
                float offsetY = centerY - bitmap.getHeight() * scaleX2 / 2f;
                canvas.save();
                canvas.translate(offsetX, offsetY);
                canvas.scale(scaleX2, scaleX2);
                canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.restore();
            }
        }

        // The animator value is multiplied by the full view width or height (centerX * 2). A value
        // of 0.5 in direction 1 on a 400-wide view shifts the content 200 px right. Unknown step
        // codes fall back to a rightward move.
        if (animationManager.hasAnimator(AnimationManager.AnimationType.TRANSLATE)) {
            StepRangeAnimator animator = (StepRangeAnimator) animationManager
                    .getAnimator(AnimationManager.AnimationType.TRANSLATE);
            float value = animator.getValue();


            // 根据方向应用不同的平移
            switch (animator.getSteps()) {
                case 1: // 向右平移
                    canvas.translate(value * centerX * 2f, 0);
                    break;
                case 2: // 向左平移
                    canvas.translate(-value * centerX * 2f, 0);
                    break;
                case 3: // 向下平移
                    canvas.translate(0, value * centerY * 2f);
                    break;
                case 4: // 向上平移
                    canvas.translate(0, -value * centerY * 2f);
                    break;
                case 5: // 右下平移
                    canvas.translate(value * centerX * 2f, value * centerY * 2f);
                    break;
                case 6: // 左上平移
                    canvas.translate(-value * centerX * 2f, -value * centerY * 2f);
                    break;
                case 7: // 右上平移
                    canvas.translate(value * centerX * 2f, -value * centerY * 2f);
                    break;
                case 8: // 左下平移
                    canvas.translate(-value * centerX * 2f, value * centerY * 2f);
                    break;
                default:
                    canvas.translate(value * centerX * 2f, 0);
                    break;
            }
        }

        // The pivot's x is the view width times the animator threshold, so a threshold of 0.5
        // rotates about the centre. The pivot's y is always the vertical centre.
        if (animationManager.hasAnimator(AnimationManager.AnimationType.ROTATE)) {
            FloatRangeAnimator animator = (FloatRangeAnimator) animationManager
                    .getAnimator(AnimationManager.AnimationType.ROTATE);

            //旋转指定角度
            canvas.rotate(animator.getValue(),centerX*2*animator.getThreshold(),centerY);
        }

        // Scales about the same threshold-based pivot that the rotation uses.
        if (animationManager.hasAnimator(AnimationManager.AnimationType.SCALE)) {
            ScaleRangeAnimator animator = (ScaleRangeAnimator) animationManager
                    .getAnimator(AnimationManager.AnimationType.SCALE);
            float scale = animator.getValue();
            //放大相应距离
            canvas.scale(scale, scale,centerX*2*animator.getThreshold(),centerY);
        }

        // 处理支持换行文字的显示
        String[] lines = text.split("\n");
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line box from top to bottom. For example, 3 lines of 40 px with 10 px spacing give
        // 140 px, so the block starts 70 px above centerY.
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float totalTextHeight = lines.length * textHeight + lineSpacing * (lines.length - 1);
        float startY = centerY - totalTextHeight / 2f;

        // 声明最大行宽
        float maxLineWidth = 0;

        // 判断是否绘制蒙版
        if (textBgBean != null && textBgBean.visible) {

            // The mask colour is taken from the x field.
            maskPaint.setColor(textBgBean.x);

            for (String line : lines) {
                float lineWidth = textPaint.measureText(line);
                if (lineWidth > maxLineWidth) {
                    maxLineWidth = lineWidth;
                }
            }

            // A value of 50 means 100% of the widest line and of the text block's height. A y of
            // 75 over a 200 px line gives a mask 300 px wide, centred on the view.
            float maskWidth = maxLineWidth * (textBgBean.y / 50f);
            float maskHeight = totalTextHeight * (textBgBean.width / 50f);
            int l = (int) (centerX - maskWidth / 2f);
            int t = (int) (centerY - maskHeight / 2f);
            int r = (int) maskWidth + l;
            int b = (int) maskHeight + t;
            int textRound = textBgBean.height;

            canvas.drawRoundRect(l, t, r, b, textRound, textRound, maskPaint);
        }

        // Recomputed here so the alignment below has the widest line even when no mask was drawn.
        for (String line : lines) {
            float lineWidth = textPaint.measureText(line);
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
        }


        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            float textW = textPaint.measureText(line);
            float textX = centerX - textW / 2f;

            // Code 1 centres each line on its own, which is also the default with no background
            // bean. Code 0 starts every line at the widest line's left edge, and code 2 ends every
            // line at its right edge; any other code keeps the centred x.
            int gravityflag = 1;

            if (textBgBean != null) {
                gravityflag = textBgBean.strokeWidth;

            }
            //判断使用哪个对齐实现
            switch (gravityflag) {
                case 0:
                    textX = centerX - maxLineWidth / 2f;
                    break;
                case 2:
                    textX = centerX + maxLineWidth / 2f - textW;
                    break;
                case 1:
                    break;

            }

            // Subtracting fontMetrics.top, which is negative, moves from the top of line i's box
            // down to its baseline.
            float _textY = startY + i * textHeight + i * lineSpacing -
                    fontMetrics.top;
            // 处理闪动效果
            if (animationManager.hasAnimator(AnimationManager.AnimationType.BLINK)) {

                // The animator is checked again on each line, so every line of one frame shares
                // the same blink state.
                BlinkAnimator blinkAnimator = (BlinkAnimator) animationManager
                        .getAnimator(AnimationManager.AnimationType.BLINK);
                boolean visible = blinkAnimator.isVisible();
                float alpha = blinkAnimator.getAlpha();

                // In pulse mode the text is either drawn or skipped outright. Otherwise the alpha
                // fades the text and stroke together.
                if (blinkAnimator.isPulseEnabled()) {
                    if (visible) {
                        if (strokePaint != null) {
                            // 绘制文字描边
                            canvas.drawText(line, textX, _textY, strokePaint);
                        }
                        // 绘制文字
                        canvas.drawText(line, textX, _textY, textPaint);
                    }
                } else {

                    // The stroke is drawn before the fill, so the fill covers the inner half of
                    // the outline.
                    textPaint.setAlpha((int) (alpha * 255f));
                    if(strokePaint!=null) {
                        strokePaint.setAlpha((int) (alpha * 255f));
                    }
                    if (strokePaint != null) {
                        // 绘制文字描边
                        canvas.drawText(line, textX, _textY, strokePaint);
                    }
                    // 绘制文字
                    canvas.drawText(line, textX, _textY, textPaint);

                    // Resets both paints to fully opaque after the faded draw, so the next line or
                    // frame does not inherit this alpha.
                    textPaint.setAlpha(0xff);
                    if(strokePaint != null)
                        strokePaint.setAlpha(0xff);
                }

            } else {

                if (strokePaint != null) {
                    // 绘制文字描边
                    canvas.drawText(line, textX, _textY, strokePaint);
                }
                // 绘制文字
                canvas.drawText(line, textX, _textY, textPaint);
            }



        }

        canvas.restore();
    }





    /**
     * Only stores the size and redraws; the forced measurement in onMeasure uses these same
     * fields.
     */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        invalidate();
    }

    // 更新文字、画笔、行间距与背景参数
    public void updateText(String text, Paint textPaint, Paint strokePaint,
                               float lineSpacing,CropParams textBgBean) {
        // Cleared first, so passing a null stroke paint removes any earlier outline.
        this.strokePaint = null;

        this.text = text;

        // A copy, so the blink alpha changes made in drawContent never touch the caller's paint.
        this.textPaint = new Paint(textPaint);// 使用副本避免外部修改
        if (strokePaint != null) {
            this.strokePaint = new Paint(strokePaint);// 设置描边画笔
        }
        this.lineSpacing = lineSpacing;
        this.textBgBean = textBgBean;
        restartAnimation();
    }

    /**
     * Restarts every animator from its beginning and redraws. updateText calls it, so each text
     * change replays the animation.
     */
    public void restartAnimation() {
        animationManager.restart();
        invalidate();
    }

    public AnimationManager getAnimationManager() {
        return animationManager;
    }


    /**
     * Returns the laid-out height of the text block, grown by the largest scale the animation
     * reaches. For example, 140 px with a scale range of 0.5 to 1.5 reports 210 px. A non-positive
     * maximum leaves the height unscaled.
     */
    public float getDrawTextMaxHeight(){
        String[] lines = text.split("\n");
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float totalTextHeight = lines.length * textHeight + lineSpacing * (lines.length - 1);


        AnimationManager animationManager = this.animationManager;
        if(animationManager.hasAnimator(AnimationManager.AnimationType.SCALE)){

            ScaleRangeAnimator animator = (ScaleRangeAnimator)animationManager
                    .getAnimator(AnimationManager.AnimationType.SCALE);

            float maxHeight = Math.max(animator.from, animator.to);

            // 缩放动画可能会放大文字，所以需要考虑放大比例
            float scaleFactor = maxHeight > 0 ? maxHeight : 1.0f; // 如果没有设置最大缩放比例，则默认为1
            totalTextHeight *= scaleFactor; // 根据缩放因子调整最大高度



        }


        return totalTextHeight;
    }

    public float getLinspacesize() {
        return lineSpacing;
    }
    public ImageItem getMdrawgif_huabu_bean() {
        return drawBean;
    }
    public String getText() {
        return text;
    }
    public Paint getTextPaint() {
        return textPaint;
    }
    public int getViewHeight() {
        return viewHeight;
    }
    public int getViewWidth() {
        return viewWidth;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // bgPaint is filled with the transparent colour resource before the frame content is
        // drawn.
        canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);
        // 绘制背景和文字
        drawContent(canvas);
    }


    /**
     * Ignores the parent's measure specs and always reports the stored size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 使用 setMeasuredDimension 设置强制尺寸
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * With a non-zero index the bean selects a solid colour and any current bitmap is kept. With
     * index 0 and a non-empty path the image file is used. A null bean clears the backdrop. The
     * new bean is stored in every case, and drawContent uses it to choose between colour and
     * bitmap.
     */
    public void setMdrawgif_huabu_bean(ImageItem mimagebean) {
        if (shapePaint == null) {
            shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shapePaint.setStyle(Paint.Style.FILL);

        }

        // 判断传递进来的 bean 所放的资源是 drawable 还是 path
        if (mimagebean != null) {
            if (mimagebean.getIndex() != 0) {
                // 使用resid的逻辑
                shapePaint.setColor(ColorUtils2.toColor(mimagebean.getIndex()));
                Logger.logDebug(StringDecryptor.decrypt("", ""));

            } else if (mimagebean.getPath() != null && !mimagebean.getPath().equals("")) {
                // 使用路径的逻辑
                if (drawBean == null || !mimagebean.getPath().equals(drawBean.getPath())) {
                    // The old bitmap is recycled only when the path differs from the current
                    // bean's path, so redrawing the same image does not decode it again.
                    if (bitmap != null) {
                        bitmap.recycle();
                        // 释放内存
                        bitmap = null; // 清除引用
                    }


                    // BitmapFactory returns null when the file cannot be decoded; drawContent then
                    // draws no backdrop.
                    bitmap = BitmapFactory.decodeFile(mimagebean.getPath());
                }

                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }

        } else {
            // Clearing the bean also releases the decoded bitmap.
            if (bitmap != null) {
                bitmap.recycle();
                // 释放内存
                bitmap = null; // 清除引用
            }
            Logger.logDebug(StringDecryptor.decrypt("", ""));

        }

        this.drawBean = mimagebean;
        // 重绘
        invalidate();


    }

}
