// Stands in for com.yalantis.ucrop.model.AspectRatio of the app's uCrop fork (not served): one entry of
// the crop activity's ratio list; x and y both 0 means the image's own ratio, free to change.
package com.yalantis.ucrop.model;

public class AspectRatio {
    private final String title;
    private final float x;
    private final float y;

    public AspectRatio(String title, float x, float y) {
        this.title = title;
        this.x = x;
        this.y = y;
    }

    public String getAspectRatioTitle() {
        return title;
    }

    public float getAspectRatioX() {
        return x;
    }

    public float getAspectRatioY() {
        return y;
    }
}
