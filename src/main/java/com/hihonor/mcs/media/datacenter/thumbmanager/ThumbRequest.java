/*
 * Parcelable request holding a key, a path and an int quality, written and read back in that same
 * order.
 */
package com.hihonor.mcs.media.datacenter.thumbmanager;

import android.os.Parcel;
import android.os.Parcelable;

public class ThumbRequest implements Parcelable {
    private String key;
    private String path;
    private int quality;

    /**
     * CREATOR is a raw Creator assigned through an unchecked conversion, so its methods return
     * Object.
     */
    public static final Creator<ThumbRequest> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new ThumbRequest(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new ThumbRequest[size];
        }
    };

    /**
     * 构造函数
     *
     * @param in parcel
     */
    public ThumbRequest(Parcel in) {
        if (in == null) {
            return;
        }
        key = in.readString();
        path = in.readString();
        quality = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is skipped, so nothing is written.
        if (dest != null) {
            dest.writeString(key);
            dest.writeString(path);
            dest.writeInt(quality);
        }
    }
}
