package com.lannetro.fonttext;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the image with rounded corners, then fades it in. DisplayImageOptions keeps one displayer,
 * so the two effects are joined here.
 */
public class RoundedFadeInBitmapDisplayer extends RoundedBitmapDisplayer {

    private final int fadeMillis;

    public RoundedFadeInBitmapDisplayer(int cornerRadiusPixels, int fadeMillis) {
        super(cornerRadiusPixels);
        this.fadeMillis = fadeMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        super.display(bitmap, imageAware, loadedFrom);
        FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), fadeMillis);
    }
}
