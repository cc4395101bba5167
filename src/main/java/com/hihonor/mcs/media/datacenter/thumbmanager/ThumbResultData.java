/*
 * Parcelable thumbnail result carrying a uri, an int type, a key, an int size and a bitmap.
 * readFromParcel and writeToParcel walk the fields in the same order, and any change to one must
 * be mirrored in the other or later fields are read from the wrong offsets. Only type is exposed,
 * through getType and toString.
 */
package com.hihonor.mcs.media.datacenter.thumbmanager;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ThumbResultData implements Parcelable {
    private String uri;

    private int type;

    private String key;

    private int size;

    private Bitmap thumbnail;


    public static final Creator<ThumbResultData> CREATOR = new Creator<ThumbResultData>() {
        @Override
        public ThumbResultData createFromParcel(Parcel in) {
            return new ThumbResultData(in);
        }

        @Override
        public ThumbResultData[] newArray(int size) {
            return new ThumbResultData[size];
        }
    };

    /**
     * 缩略图返回类构造方法
     *
     * @param in parcel
     */
    public ThumbResultData(Parcel in) {
        // A null parcel leaves every field at its default: null strings and bitmap, and zero for
        // type and size.
        if (in == null) {
            return;
        }
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        uri = in.readString();
        type = in.readInt();
        key = in.readString();
        size = in.readInt();
        // Pairs with writeParcelable(thumbnail, 0); a null thumbnail round-trips as null.
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * 获取缩略图类型
     *
     * @return 类型
     */
    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "key = " + key + ", type = " + getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeInt(type);
        dest.writeString(key);
        dest.writeInt(size);
        dest.writeParcelable(thumbnail, 0);
    }
}
