/*
 * Extends the picture library's LocalMedia with one free-form extraInfo string that callers can
 * attach and read back.
 */
package com.calvenia.gifmake.myphoto;

import com.luck.picture.lib.entity.LocalMedia;

public class MyPhotoLocalMedia extends LocalMedia {
    private String extraInfo;

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
