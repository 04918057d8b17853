/*
 * Keeps both named values in the private "mid" SharedPreferences file, one string key per name.
 */
package com.tencent.mid.b;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store 1: the app's SharedPreferences.
 */
public class e extends f {

    private final SharedPreferences prefs;

    public e(Context context) {
        prefs = context.getSharedPreferences("mid", Context.MODE_PRIVATE);
    }

    @Override
    protected String read(String name) {
        return prefs.getString(name, null);
    }

    @Override
    protected void write(String name, String text) {
        if (text == null) {
            // commit writes to disk before it returns, so the value is stored by the time write
            // ends.
            prefs.edit().remove(name).commit();
        } else {
            prefs.edit().putString(name, text).commit();
        }
    }
}
