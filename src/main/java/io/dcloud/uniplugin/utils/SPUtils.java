/*
 * Writes one string into the private "videocall" preferences, taking the context from
 * DCLoudApplicationImpl.self() on each call.
 */
package io.dcloud.uniplugin.utils;

import android.content.Context;

import io.dcloud.application.DCLoudApplicationImpl;

/**
 * Keeps small values in the app's shared preferences.
 */
public class SPUtils {
    private static final String FILE_NAME = "videocall";

    public static void putString(String key, String value) {
        Context context = DCLoudApplicationImpl.self().getContext();
        // apply saves in the background; a null value removes the key.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
