/*
 * Carries a search result across a Parcel as one JSON string: a status code, a count,
 * recommendations and matched media records. The constructor parses that string into
 * Recommendation and MediaData objects. writeToParcel builds it again from their b() output under
 * the same keys.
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

public class SearchResult implements Parcelable {

    /**
     * a and b start at 0, so an empty Parcel string gives code 0 and count 0, while "{}" gives -1
     * and -1 because optInt falls back to -1.
     */
    private int a = 0;
    private int b = 0;
    private List<Recommendation> c;
    private List<MediaData> d;

    public SearchResult(Parcel in) {
        if (in == null) {
            return;
        }
        String jsonStr = in.readString();
        if (jsonStr == null || jsonStr.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(jsonStr);
            a = jsonResult.optInt("code", -1);
            b = jsonResult.optInt("count", -1);
            // The key is spelled "recommendat" both here and in writeToParcel, so the two must
            // change together. An absent array leaves c null, and an empty one gives an immutable
            // empty list.
            JSONArray jsonRecommendArray = jsonResult.optJSONArray("recommendat");
            if (jsonRecommendArray != null) {
                int length = jsonRecommendArray.length();
                if (length == 0) {
                    c = Collections.emptyList();
                } else if (length > 0) {
                    c = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonRecommend = jsonRecommendArray.getJSONObject(i);
                        Recommendation recommend = new Recommendation(jsonRecommend);
                        c.add(recommend);
                    }
                }
            }
            // A non-object entry in either array throws and skips the rest of the parse. A bad
            // recommendation therefore leaves d null even when mediaData is valid.
            JSONArray jsonMediaDataArray = jsonResult.optJSONArray("mediaData");
            if (jsonMediaDataArray != null) {
                int length = jsonMediaDataArray.length();
                if (length == 0) {
                    d = Collections.emptyList();
                } else if (length > 0) {
                    d = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonMediaData = jsonMediaDataArray.getJSONObject(i);
                        MediaData mediaData = new MediaData(jsonMediaData);
                        d.add(mediaData);
                    }
                }
            }
        } catch (JSONException ex) {
            Log.w("SearchResult", ex.getMessage());
        }
    }

    public static final Creator<SearchResult> CREATOR = new Creator() {
        public SearchResult createFromParcel(Parcel source) {
            return new SearchResult(source);
        }

        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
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
            json.put("code", a);
            json.put("count", b);
            // Null lists are put as null, which drops the key, so absent arrays stay absent after
            // a round trip while empty lists are written as [].
            JSONArray jsonRecommendArray = null;
            if (c != null) {
                jsonRecommendArray = new JSONArray();
                for (Recommendation recommend : c) {
                    JSONObject jsonRecommend = recommend.b();
                    jsonRecommendArray.put(jsonRecommend);
                }
            }
            json.put("recommendat", jsonRecommendArray);
            JSONArray jsonMediaDataArray = null;
            if (d != null) {
                jsonMediaDataArray = new JSONArray();
                for (MediaData mediaData : d) {
                    JSONObject jsonMediaData = mediaData.b();
                    jsonMediaDataArray.put(jsonMediaData);
                }
            }
            json.put("mediaData", jsonMediaDataArray);
        } catch (JSONException ex) {
            Log.w("SearchResult", ex.getMessage());
        }
        // Written even if a put failed, with whatever keys were added before it.
        dest.writeString(json.toString());
    }
}
