/*
 * Carries a media search query, with paging values, nested recommendations and MIME type filters,
 * across a Parcel as one JSON string. Instances are built only from a Parcel. The constructor
 * parses the string, and writeToParcel rebuilds it, converting each Recommendation through its
 * JSON form.
 */
package com.hihonor.mcs.media.datacenter.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest implements Parcelable {

    private int a;
    private int b;
    private String c;
    private List<Recommendation> d;
    private boolean e;
    private int f;
    private int g;
    private int h;
    private String[] i;
    private String[] j;

    /**
     * Fields are assigned in key order. A JSONException partway, such as a non-object entry in
     * "recommend", stops parsing and leaves every later field at its Java default: cover false,
     * start 0 rather than -1, and MIME arrays null.
     */
    public SearchRequest(Parcel in) {
        if (in == null) {
            return;
        }
        String jsonStr = in.readString();
        // A null or empty string returns at once with every field at its Java default.
        if (jsonStr == null || jsonStr.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonRequest = new JSONObject(jsonStr);
            a = jsonRequest.optInt("searchType", -1);
            b = jsonRequest.optInt("mediaType", -1);
            c = jsonRequest.optString("word", "");
            // An absent array leaves d null, while an empty one gives an immutable empty list.
            // writeToParcel keeps that difference, dropping the key for null and writing [] for
            // empty.
            JSONArray jsonRecommendArray = jsonRequest.optJSONArray("recommend");
            if (jsonRecommendArray != null) {
                int length = jsonRecommendArray.length();
                if (length == 0) {
                    d = Collections.emptyList();
                } else if (length > 0) {
                    d = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonRecommend = jsonRecommendArray.getJSONObject(i);
                        Recommendation recommend = new Recommendation(jsonRecommend);
                        d.add(recommend);
                    }
                }
            }
            // Missing keys read as -1, except cover, which reads as false, and word, which reads
            // as an empty string.
            e = jsonRequest.optBoolean("cover", false);
            f = jsonRequest.optInt("start", -1);
            g = jsonRequest.optInt("limit", -1);
            h = jsonRequest.optInt("scope", -1);
            // Unlike recommend, an empty MIME array leaves the field null, so [] read in is
            // written back with the key dropped.
            JSONArray jsonMimeTypeArray = jsonRequest.optJSONArray("mime_type");
            if (jsonMimeTypeArray != null) {
                int length = jsonMimeTypeArray.length();
                if (length > 0) {
                    this.i = new String[length];
                    for (int i = 0; i < length; i++) {
                        this.i[i] = jsonMimeTypeArray.getString(i);
                    }
                }
            }
            JSONArray jsonExcludeMimeTypeArray = jsonRequest.optJSONArray("exclude_mime_type");
            if (jsonExcludeMimeTypeArray != null) {
                int length = jsonExcludeMimeTypeArray.length();
                if (length > 0) {
                    j = new String[length];
                    for (int i = 0; i < length; i++) {
                        j[i] = jsonExcludeMimeTypeArray.getString(i);
                    }
                }
            }
        } catch (JSONException ex) {
            Log.w("SearchRequest", ex.getMessage());
        }
    }

    public static final Creator<SearchRequest> CREATOR = new Creator() {
        public SearchRequest createFromParcel(Parcel source) {
            return new SearchRequest(source);
        }

        public SearchRequest[] newArray(int size) {
            return new SearchRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("searchType", a);
            json.put("mediaType", b);
            json.put("word", c);
            JSONArray jsonRecommendArray = null;
            if (d != null) {
                jsonRecommendArray = new JSONArray();
                for (Recommendation recommend : d) {
                    JSONObject jsonRecommend = recommend.b();
                    jsonRecommendArray.put(jsonRecommend);
                }
            }
            json.put("recommend", jsonRecommendArray);
            json.put("cover", e);
            json.put("start", f);
            json.put("limit", g);
            json.put("scope", h);
            JSONArray jsonArrayMimeType = this.i == null ? null : new JSONArray(this.i);
            json.put("mime_type", jsonArrayMimeType);
            JSONArray jsonArrayExcludeMimeType = j == null ? null : new JSONArray(j);
            json.put("exclude_mime_type", jsonArrayExcludeMimeType);
        } catch (JSONException ex) {
            Log.w("SearchRequest", ex.getMessage());
        }
        // The string is written even if a put failed, so the reader gets whatever keys were added
        // before the failure.
        dest.writeString(json.toString());
    }

}
