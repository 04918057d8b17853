/*
 * Singleton client for the igexin SDK. initialize starts the SDK with the application context,
 * then feeds the client id the SDK reports into onNewToken. onNewToken ignores a null or empty id,
 * so the token may arrive only later through the receive service.
 */
package com.renbelia.pushlib;

import android.content.Context;

import com.igexin.sdk.PushManager;

public final class GTPushClient extends BasePushClient {

    private static GTPushClient instance;

    public static GTPushClient getInstance() {
        if (instance == null) {
            synchronized (GTPushClient.class) {
                if (instance == null) {
                    instance = new GTPushClient();
                }
            }
        }
        return instance;
    }

    private GTPushClient() {
    }

    @Override
    public void initialize(Context context) {
        mContext = context.getApplicationContext();
        PushManager.getInstance().initialize(mContext);
        String token = PushManager.getInstance().getClientid(mContext);
        onNewToken(context, token);
    }

    @Override
    public int getType() {
        return 4;
    }
}
