package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's online configuration: the JSON object that RemoteConfigSync fetched from the app's
 * server, kept in SharedPreferences. getCachedValue answers one entry of it, "" when there is none
 * (nothing fetched yet, or the entry is missing).
 */
public final class NetworkInit {

    private static final String PREFS = "remote_config";
    private static final String KEY_CONFIG = "config";

    private static NetworkInit instance;

    private JSONObject config;

    private NetworkInit() {
    }

    public static synchronized NetworkInit getInstance() {
        if (instance == null) {
            instance = new NetworkInit();
        }
        return instance;
    }

    /** Loads the configuration that was stored by the last fetch. */
    public synchronized void init(Context context) {
        config = load(context);
    }

    public synchronized String getCachedValue(Context context, String key) {
        if (config == null) {
            config = load(context);
        }
        return config.optString(key, "");
    }

    /** Stores a configuration fetched from the server; a body that is no JSON object is ignored. */
    public synchronized void update(Context context, String json) {
        try {
            config = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        prefs(context).edit().putString(KEY_CONFIG, json).apply();
    }

    private static JSONObject load(Context context) {
        try {
            return new JSONObject(prefs(context).getString(KEY_CONFIG, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
