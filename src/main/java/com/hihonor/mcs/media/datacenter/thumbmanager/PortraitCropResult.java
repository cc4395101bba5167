/*
 * Carries a label, an int code and a thumbnail bitmap through a Parcel. The constructor reads the
 * fields in the order label, code, thumbnail, matching writeToParcel, and CREATOR lets Parcel
 * rebuild instances.
 */
package com.hihonor.mcs.media.datacenter.thumbmanager;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class PortraitCropResult implements Parcelable {

    private String label;

    private Bitmap thumbnail;

    private int code;

    public static final Creator<PortraitCropResult> CREATOR = new Creator<PortraitCropResult>() {
        @Override
        public PortraitCropResult createFromParcel(Parcel in) {
            return new PortraitCropResult(in);
        }

        @Override
        public PortraitCropResult[] newArray(int size) {
            return new PortraitCropResult[size];
        }
    };

    /**
     * 构造函数
     *
     * @param in parcel 信息
     */
    public PortraitCropResult(Parcel in) {
        // A null parcel leaves label and thumbnail null and code 0.
        if (in == null) {
            return;
        }
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        label = in.readString();
        code = in.readInt();
        // readParcelable with Bitmap's class loader pairs with writeParcelable(thumbnail, 0)
        // below, so a null thumbnail comes back as null.
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(code);
        dest.writeParcelable(thumbnail, 0);

    }
}
