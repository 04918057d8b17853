// Stand-in for the Meizu push SDK's PushManager: registers the app and issues a push id once per install, kept per app id.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final String SP_NAME = "mz_push_sdk";

    public static void register(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String pushId = sp.getString(appId, null);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(appId, pushId).commit();
        }
        Log.i("MzPush", "registered " + appId + ", push id " + pushId);
    }
}
