/*
 * Plain holder filled by StickerViewNoEidt.fillTransform: mapped top-left corner, per-axis scale,
 * angle, displayed size in pixels and mapped centre.
 */
package com.syderia.stickerview;

/**
 * Snapshot of a sticker's transform on the editor canvas, used to place it in the export.
 */
public class StickerBubbleModel {
    /**
     * Displayed size: the bitmap size times the axis scale, truncated to whole pixels.
     */
    private int width;
    private int height;
    /**
     * Centre of the bitmap mapped through the sticker's matrix, in canvas pixels.
     */
    private float midX;
    private float midy;
    /**
     * Matrix translation, which is where the bitmap's top-left corner lands while the sticker is
     * unrotated.
     */
    private float translationTx;
    private float translationTy;
    /**
     * Length of each matrix axis, so rotation does not change it; 1 means original size.
     */
    private float rScale;
    private float rScaleY;
    /**
     * Whole degrees, as rounded in fillTransform.
     */
    private float rAngle;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getMidX() {
        return midX;
    }

    public void setMidX(float midX) {
        this.midX = midX;
    }

    public float getMidy() {
        return midy;
    }

    public void setMidy(float midy) {
        this.midy = midy;
    }

    public float getTranslationTx() {
        return translationTx;
    }

    public void setTranslationTx(float translationTx) {
        this.translationTx = translationTx;
    }

    public float getTranslationTy() {
        return translationTy;
    }

    public void setTranslationTy(float translationTy) {
        this.translationTy = translationTy;
    }

    public float getrScale() {
        return rScale;
    }

    public void setrScale(float rScale) {
        this.rScale = rScale;
    }

    public float getrScaleY() {
        return rScaleY;
    }

    public void setrScaleY(float rScaleY) {
        this.rScaleY = rScaleY;
    }

    public void setrAngle(float rAngle) {
        this.rAngle = rAngle;
    }
}
