/*
 * Holds a domain, a value, a count and an optional nested MediaData, and crosses a Parcel as one
 * JSON string. Both constructors go through a(). b() builds the JSON for writeToParcel, and
 * SearchRequest and SearchResult also call it to nest recommendations in their arrays.
 */
package com.hihonor.mcs.media.datacenter.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Recommendation implements Parcelable {

    private String a;
    private String b;
    private long c;
    private MediaData d;

    public Recommendation(JSONObject json) {
        if (json == null) {
            return;
        }
        a(json);
    }

    /**
     * A null or empty string leaves every field at its Java default (null or 0), and malformed
     * JSON is logged with the same result.
     */
    public Recommendation(Parcel in) {
        if (in == null) {
            return;
        }
        String jsonStr = in.readString();
        if (jsonStr != null && !jsonStr.isEmpty()) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                a(json);
            } catch (JSONException ex) {
                Log.w("Recommendation", ex.getMessage());
            }
        }
    }

    public static final Creator<Recommendation> CREATOR = new Creator() {
        public Recommendation createFromParcel(Parcel source) {
            return new Recommendation(source);
        }

        public Recommendation[] newArray(int size) {
            return new Recommendation[size];
        }
    };

    // Reads the fields from their JSON keys.
    private void a(JSONObject json) {
        if (json == null) {
            return;
        }
        a = json.optString("domain", null);
        b = json.optString("value", null);
        c = json.optInt("count", -1);
        // The nested record is built only when "data" holds a JSON object; otherwise d stays null.
        JSONObject jsonMedia = json.optJSONObject("data");
        if (jsonMedia != null) {
            d = new MediaData(jsonMedia);
        }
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
            json.put("domain", a);
            json.put("value", b);
            json.put("count", c);
            // A null d is put as null, which drops the "data" key, so reading back leaves d null
            // again.
            json.put("data", d == null ? null : d.b());
        } catch (JSONException ex) {
            Log.w("Recommendation", ex.getMessage());
        }
        return json;
    }

}
