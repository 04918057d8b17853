/*
 * Static pass-throughs to android.util.Log at info, error and verbose level, with no state beyond
 * the fixed tag constant; verbose exists only in the one-argument form.
 */
package com.gViewerX.util;

import android.util.Log;

/** Writes to android.util.Log; the one-string forms use the tag "gViewerX". */
public class LogUtils {
    private static final String TAG = "gViewerX";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
