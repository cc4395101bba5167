/*
 * Holds one media record and carries it across a Parcel as a single JSON string instead of field
 * by field. Both constructors feed a JSON object into a(). writeToParcel gets its JSON from b(),
 * which Recommendation also calls to nest a record inside its own JSON.
 */
package com.hihonor.mcs.media.datacenter.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaData implements Parcelable {

    private int a;
    private int b;
    private String c;
    private int d;
    private String e;
    /**
     * Starts at -1, so a record built from null JSON or an unreadable Parcel reports the same
     * start time as a missing key; g has no such default and stays 0.
     */
    private long f = -1;
    private long g;

    public MediaData(JSONObject json) {
        if (json == null) {
            return;
        }
        a(json);
    }

    /**
     * Reads exactly the one string writeToParcel writes. A null or empty string keeps the
     * defaults, and malformed JSON is logged and also keeps them.
     */
    public MediaData(Parcel in) {
        if (in == null) {
            return;
        }
        String jsonStr = in.readString();
        if (jsonStr != null && !jsonStr.isEmpty()) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                a(json);
            } catch (JSONException ex) {
                Log.w("MediaData", ex.getMessage());
            }
        }
    }

    public static final Creator<MediaData> CREATOR = new Creator() {
        public MediaData createFromParcel(Parcel source) {
            return new MediaData(source);
        }

        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    // Reads the fields from their JSON keys.
    private void a(JSONObject json) {
        if (json == null) {
            return;
        }
        a = json.optInt("", -1);
        b = json.optInt("", -1);
        // A missing key leaves c and e null. b() puts null for them, which removes the key, so
        // null survives a round trip.
        c = json.optString("data", null);
        d = json.optInt("mediaType", -1);
        e = json.optString("thumbRawKey", null);
        f = json.optLong("startTime", -1);
        g = json.optLong("duration", -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        JSONObject json = b();
        dest.writeString(json.toString());
    }

    // Writes the fields under the same JSON keys.
    protected JSONObject b() {
        JSONObject json = new JSONObject();
        try {
            json.put("", a);
            json.put("", b);
            json.put("data", c);
            json.put("mediaType", d);
            json.put("thumbRawKey", e);
            json.put("startTime", f);
            json.put("duration", g);
        } catch (JSONException ex) {
            Log.w("MediaData", ex.getMessage());
        }
        return json;
    }

}
