/*
 * Level-gated wrappers around android.util.Log. A call prints only when LOGLEVEL is strictly
 * greater than that method's level constant, so a value of 4 would enable v, d and i but not w or
 * e. LOGLEVEL is private, never assigned here and starts at 0, so no method prints.
 */
package com.lannetro.fonttext;

import android.util.Log;

/**
 * android自定义的log类(log开关)
 */
public class Logger {

    private static int LOGLEVEL;
    private static int VERBOSE = 1;
    private static int DEBUG = 2;
    private static int INFO = 3;
    private static int WARN = 4;
    private static int ERROR = 5;

    /**
     * v级别的log
     */
    public static void v(String tag, String msg) {
        if (LOGLEVEL > VERBOSE) {
            Log.v(tag, msg);
        }
    }

    /**
     * d级别的log
     */
    public static void d(String tag, String msg) {
        if (LOGLEVEL > DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * i级别的log
     */
    public static void i(String tag, String msg) {
        if (LOGLEVEL > INFO) {
            Log.i(tag, msg);
        }
    }

    /**
     * w级别的log
     */
    public static void w(String tag, String msg) {
        if (LOGLEVEL > WARN) {
            Log.w(tag, msg);
        }
    }

    /**
     * e级别的log
     */
    public static void e(String tag, String msg) {
        if (LOGLEVEL > ERROR) {
            Log.e(tag, msg);
        }
    }

    /**
     * The one-argument form writes at verbose priority under the fixed tag "logg", though its gate
     * is the info level.
     */
    public static void i(String msg) {
        if (LOGLEVEL > INFO) {
            Log.v("logg", msg);
        }
    }

}
