/*
 * Typed read and write helpers over one SharedPreferences file whose name comes from
 * StringDecryptor.decrypt. Every method opens that file lazily into one static field on first use,
 * so the Context passed to the first call decides it and later contexts are ignored. Getters
 * return the default when a key is absent, and each putter commits its single value on its own.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.strings.StringDecryptor;

public class PrefsHelper {

    private static final String prefsName = StringDecryptor.decrypt("", "");
    private static String tag = PrefsHelper.class.getSimpleName();

    /**
     * Shared by all getters and putters, and never reset once set.
     */
    private static SharedPreferences prefs;

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        // A key stored under a different type makes SharedPreferences throw ClassCastException
        // rather than return the default.
        return prefs.getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        return prefs.getFloat(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        return prefs.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        return prefs.getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        return prefs.getString(key, defValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // discarded. Each putter opens its own editor, so separate calls make separate writes.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void putFloat2(Context context, String key, float value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        prefs.edit().putFloat(key, value).commit();
    }

    public static void putInt2(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        prefs.edit().putInt(key, value).commit();
    }

    public static void putLong2(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        prefs.edit().putLong(key, value).commit();
    }

    public static void putString2(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        prefs.edit().putString(key, value).commit();
    }
}
