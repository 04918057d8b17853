package com.tencent.mid.util;

import android.util.Log;

public class Util {

    private static final String TAG = "MID";

    /**
     * A mid is valid when it has text other than zeros; an id that is null, blank or all "0" was never issued.
     */
    public static boolean isMidValid(String mid) {
        return mid != null && !mid.trim().matches("0*");
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }
}
