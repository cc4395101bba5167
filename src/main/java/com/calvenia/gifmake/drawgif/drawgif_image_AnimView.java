/*
 * A custom view that draws one bitmap, loaded from a file path, fitted and centred inside a width
 * and height set by the caller, over a fill colour taken from resources. An optional ImageItem
 * adds a backdrop behind the image: a rounded rectangle in a solid colour, or a second bitmap
 * fitted to the view. onDraw fills the background, then drawFrame paints the backdrop and applies
 * the translate, rotate, scale and blink animators held by the AnimationManager, in that order,
 * before drawImage draws the picture. setImage and setMdrawgif_huabu_bean recycle the old bitmap
 * before loading a new one, and they invalidate the view so the next frame shows the change.
 */
package com.calvenia.gifmake.drawgif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.calvenia.gifmake.R;

import app.strings.StringDecryptor;
import app.util.Logger;
import colors.ColorUtils2;

import java.io.File;
import java.io.IOException;

import view.animation.AnimationManager;
import view.animation.BlinkAnimator;
import view.animation.FloatRangeAnimator;
import view.animation.ScaleRangeAnimator;
import view.animation.StepRangeAnimator;

public class drawgif_image_AnimView extends View {

    // 图片相关
    private Bitmap image = null;

    // 展示的图片高宽（画布高、宽）
    private int viewWidth;
    /**
     * These are both the measured size and the box the image is fitted into; they stay zero until
     * a constructor or setViewSize sets them.
     */
    private int viewHeight;

    // 背景
    private Paint backgroundPaint;

    // 画布颜色画笔
    Paint borderPaint;

    // 图片绘画板
    ImageItem huabuBean;
    /**
     * This is decoded from the backdrop item's path and owned by this view; it is recycled
     * whenever the item changes to another image or to null.
     */
    Bitmap beanImage = null;

    // 动画管理器
    AnimationManager animationManager;
    /**
     * The previous bitmap is recycled first, so only one copy is held. If loading throws
     * IOException, image stays null, a toast is shown and the animations are not restarted;
     * drawImage then draws nothing.
     */
    private void loadBitmap(String path) {
        Logger.logDebug(StringDecryptor.decrypt("", ""));

        if(image != null && !image.isRecycled()) {
            image.recycle();
            image = null;
        }

        try {
            image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(new File(path)));
            resetAnimation();
        }catch (IOException e) {
            Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The fit factor is the smaller of the two axis ratios, multiplied by the user scale. Example:
     * a 400x200 image in a 300x300 view fits at min(0.75, 1.5) = 0.75, and scale 2 gives 1.5. That
     * makes the image 600x300, drawn at left -150 and top 0, so it is centred and overflows
     * sideways.
     */
    private void drawImage(Canvas canvas) {
        if(image == null || image.isRecycled()) {
            return;
        }

        // 计算初始缩放因子
        float f = Math.min((float) viewWidth / image.getWidth(), (float) viewHeight / image.getHeight());

        // 设置缩放因子
        f *= scale;

        // 计算绘制的新宽度和新高度
        float newWidth = image.getWidth() * f;
        float newHeight = image.getHeight() * f;

        // 计算绘制位置，使其居中
        float left = (viewWidth / 2.0f - newWidth / 2.0f);
        float top = (viewHeight / 2.0f - newHeight / 2.0f);

        // 创建绘制矩阵
        canvas.save();
        // The translate comes before the scale, so the offset is in view pixels while the bitmap
        // is drawn at 0,0 in scaled space; save and restore keep this transform from reaching the
        // caller's canvas.
        canvas.translate(left, top);
        canvas.scale(f, f);
        // 绘制图片
        canvas.drawBitmap(image, 0, 0, null);
        canvas.restore();

    }
    private void initPaint() {
        backgroundPaint = new Paint();
        int c = getResources().getColor(R.color.gif_image_animview_toumingbg);
        backgroundPaint.setColor(c);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        // 动画管理器
        animationManager = new AnimationManager();
    }
    /**
     * The outer save and restore undo every animator transform. The backdrop is drawn before any
     * animator runs, so it stays still while the image moves. Transforms compose in order:
     * translate, then rotate, then scale.
     */
    public void drawFrame(Canvas canvas) {
        canvas.save();

        float centerX = viewWidth / 2.0f;
        float centerY = viewHeight / 2.0f;

        // 画布 - 艺术相框
        if(huabuBean!=null){
            // A selected item with a non-zero index fills the whole view with its colour and uses
            // getDelay as the corner radius. Any other item shows beanImage, fitted without the
            // user scale.
            if(huabuBean.selected && huabuBean.getIndex()!=0){
                // 如果画布被选中 ，并且不是透明背景
                canvas.drawRoundRect(0,0,viewWidth,viewHeight,huabuBean.getDelay(),huabuBean.getDelay(),borderPaint);
            }else if (beanImage != null) {
                // 计算初始缩放因子
                float f = Math.min((float) viewWidth / beanImage.getWidth(), (float) viewHeight / beanImage.getHeight());

                // 计算绘制的新宽度和新高度
                float newWidth = beanImage.getWidth() * f;
                float newHeight = beanImage.getHeight() * f;

                // 计算绘制位置，使其居中
                float left = (centerX - newWidth / 2.0f);
                float top = (centerY - newHeight / 2.0f);

                // 创建绘制矩阵
                canvas.save();
                canvas.translate(left, top);
                canvas.scale(f, f);
                // 绘制图片
                canvas.drawBitmap(beanImage, 0, 0, null);
                canvas.restore();
            }
        }
        // 画图的位置 动画
        if(animationManager.hasAnimator(AnimationManager.AnimationType.TRANSLATE)){
            StepRangeAnimator a = (StepRangeAnimator) animationManager.getAnimator(AnimationManager.AnimationType.TRANSLATE);
            float d = a.getValue();
            // The step number picks the direction, and the value is a fraction of the full width
            // or height. Example: d = 0.5 and width 400 with step 1 shifts the image 200 px right.
            // Any step outside 1 to 8 moves it right.
            switch (a.getSteps()){
                case 1:
                    canvas.translate(d*centerX*2,0); // 向右移动
                    break;
                case 2:
                    canvas.translate(-d*centerX*2,0); // 向左移动
                    break;
                case 3:
                    canvas.translate(0,d*centerY*2); // 向下移动
                    break;
                case 4:
                    canvas.translate(0,-d*centerY*2); // 向上移动
                    break;
                case 5:
                    canvas.translate(d*centerX*2,d*centerY*2); // 右下移动
                    break;
                case 6:
                    canvas.translate(-d*centerX*2,-d*centerY*2); // 左上移动
                    break;
                case 7:
                    canvas.translate(d*centerX*2,-d*centerY*2); // 右上移动
                    break;
                case 8:
                    canvas.translate(-d*centerX*2,d*centerY*2); // 左下移动
                    break;
                default:
                    canvas.translate(d*centerX*2,0); // 向右移动
                    break;
            }
        }

        // 图片旋转 动画
        if(animationManager.hasAnimator(AnimationManager.AnimationType.ROTATE)){
            FloatRangeAnimator a = (FloatRangeAnimator) animationManager.getAnimator(AnimationManager.AnimationType.ROTATE);
            // The pivot x is the view width times the threshold, and the pivot y is the vertical
            // centre. Example: width 400 and threshold 0.25 rotate about x = 100; a threshold of
            // 0.5 pivots at the centre.
            canvas.rotate(a.getValue(),centerX*2*a.getThreshold(),centerY);
        }

        // 图片缩放 动画
        if(animationManager.hasAnimator(AnimationManager.AnimationType.SCALE)){
            ScaleRangeAnimator a = (ScaleRangeAnimator) animationManager.getAnimator(AnimationManager.AnimationType.SCALE);
            float s = a.getValue();
            // The pivot is the same as for rotation, so scaling grows or shrinks the image around
            // that point.
            canvas.scale(s,s,centerX*2*a.getThreshold(),centerY);
        }

        // 图片闪烁动画
        if(animationManager.hasAnimator(AnimationManager.AnimationType.BLINK)){
            BlinkAnimator a = (BlinkAnimator)animationManager.getAnimator(AnimationManager.AnimationType.BLINK);
            // With a blink animator, the image is skipped on invisible phases; without one, it is
            // drawn every frame.
            if (a.isVisible()) {
                drawImage(canvas);
            }
        }else {
            drawImage(canvas);
        }

        canvas.restore();
    }
    /**
     * A bitmap is reloaded only when the path differs from the stored one, or when it is the same
     * but the bitmap is missing or recycled. A null or empty path keeps the current image and
     * path.
     */
    public void setImage(String imgpath, float s) {
        if (imgpath != null && !imgpath.equals("")) {
            if(this.imagePath==null || this.imagePath.equals("")){
                // 传入的路径不为空 ，而现存的图片路径为空
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                loadBitmap(imgpath);
            }else if (this.imagePath.equals(imgpath)) {
                // 传入的路径不为空 ，且传入的路径为现存的图片路径
                if(image == null || image.isRecycled()){
                    // 现存的图片已被回收，重新加载
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    loadBitmap(imgpath);
                }else {
                    // 图片已加载，无需改动
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                }
            }else {
                // 传入了新的图片路径
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                loadBitmap(imgpath);
            }
        }else if(this.imagePath==null || this.imagePath.equals("")){
            // 传入的路径为空 ，且现存的图片路径为空
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            if (imgpath != null && !imgpath.equals("")) {
                loadBitmap(imgpath);
            }
        }else {
            // 传入的路径为空 ，但现存的图片路径不为空，不改变原属性
            if(image != null && !image.isRecycled()){
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }else {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }
        }
        // The stored path is what later calls compare against to decide whether a reload is
        // needed.
        if (imgpath != null && !imgpath.equals("")) {
            this.imagePath = imgpath;
        }

        // A scale of zero or below leaves the previous scale in place.
        if(s>0){
            this.scale = s;
        }

        this.invalidate();
    }
    /**
     * onMeasure reads these fields, so a new size reaches the layout only on the next measure
     * pass; invalidate only schedules a redraw.
     */
    public void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        this.invalidate();
    }
    /**
     * context must be set before initPaint, and initPaint must run before any draw, because
     * drawFrame reads animationManager without a null check.
     */
    public drawgif_image_AnimView(Context c) {
        super(c);
        context = c;
        initPaint();
    }
    public drawgif_image_AnimView(Context c, int w, int h) {
        super(c);
        context = c;
        viewWidth = w;
        viewHeight = h;
        initPaint();
    }

    /**
     * Restarts every held animator from its beginning; loadBitmap calls this after each successful
     * load.
     */
    public void resetAnimation(){
        animationManager.restart();

        this.invalidate();
    }

    /**
     * Call this only with an image loaded, since it reads the image's size. It returns the fitted,
     * scaled height, multiplied by the larger scale-animator bound. Example: a 200 px tall image
     * fitted at 0.75 with scale 1 gives 150, and from 0.5 to 2 gives 300.
     */
    public float getDrawImageMaxHeight(){
        // 计算初始缩放因子
        float f = Math.min((float) viewWidth / image.getWidth(), (float) viewHeight / image.getHeight());
        f *= scale;
        float mh = image.getHeight()*f;
        if(animationManager.hasAnimator(AnimationManager.AnimationType.SCALE)){
            ScaleRangeAnimator a = (ScaleRangeAnimator) animationManager.getAnimator(AnimationManager.AnimationType.SCALE);
            float m = Math.max(a.from,a.to);
            // The negated comparison also catches NaN, falling back to no enlargement.
            if(!(m>0)){
                m = 1;
            }
            mh*=m;
        }
        return mh;
    }
    public Bitmap getImage(){
        return image;
    }
    public AnimationManager getAnimationManager() {
        return animationManager;
    }
    /**
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 1、画颜色背景
        canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);
        // 2、画图片
        drawFrame(canvas);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent always gets exactly viewWidth by
        // viewHeight.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    // 设置画布（颜色或图片背景）
    public void setMdrawgif_huabu_bean(ImageItem huabuBean) {
        // 画布画笔
        if(borderPaint==null){
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.FILL);
        }
        // 要选取的画笔
        if(huabuBean!=null){
            if(huabuBean.getIndex()!=0){
                // 选了颜色
                borderPaint.setColor(ColorUtils2.toColor(huabuBean.getIndex()));
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }else if(huabuBean.getPath()!=null && !huabuBean.getPath().equals("")){
                // Comparing against the previous item's path avoids decoding the same file again.
                if(this.huabuBean!=null && huabuBean.getPath().equals(this.huabuBean.getPath())){
                    // 选的路径和当前路径一样，无需改动
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                }else {
                    // 回收当前图片
                    if(beanImage!=null && !beanImage.isRecycled()){
                        beanImage.recycle();
                        beanImage = null;
                    }
                    // 选了图片
                    beanImage = BitmapFactory.decodeFile(huabuBean.getPath());
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                }
            }
        }else {
            // 回收当前图片
            if(beanImage!=null && !beanImage.isRecycled()){
                beanImage.recycle();
                beanImage = null;
            }
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }
        this.huabuBean = huabuBean;
        this.invalidate();
    }
    public ImageItem getMdrawgif_huabu_bean() {
        return huabuBean;
    }
    public int getViewHeight() {
        return viewHeight;
    }
    public int getViewWidth() {
        return viewWidth;
    }
    Context context;
    /**
     * setImage compares this value to decide whether to reload.
     */
    public String imagePath = ""; // 图片路径
    /**
     * This multiplies the fit factor in drawImage and getDrawImageMaxHeight; 1 means the image
     * just fits the view.
     */
    public float scale = 1; // 图片缩放
}
