/*
 * Singleton client for HMS push. initialize keeps the application context and fetches the token on
 * a new thread, so it returns without waiting. That thread reads the app id from the AGConnect
 * config and hands the returned token to onNewToken. A failure is only logged, so getToken keeps
 * returning any saved value.
 */
package com.renbelia.pushlib;

import android.content.Context;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class HWPushClient extends BasePushClient {

    private static HWPushClient instance;
    private final Logger LOGGER = LoggerFactory.getLogger(BuildConfig.LOG_TAG);

    private HWPushClient() {
    }

    public static HWPushClient getInstance() {
        if (instance == null) {
            synchronized (HWPushClient.class) {
                if (instance == null) {
                    instance = new HWPushClient();
                }
            }
        }
        return instance;
    }

    @Override
    public void initialize(Context context) {
        mContext = context.getApplicationContext();
        initToken();
    }

    @Override
    public int getType() {
        return 9;
    }

    private void initToken() {
        if (mContext == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // mContext is copied to a local, so the whole run uses one context even if
                // initialize is called again meanwhile.
                Context context = mContext;
                try {
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    LOGGER.info("hw-->getToken: {}", token);
                    HWPushClient.this.onNewToken(context, token);
                } catch (ApiException e) {
                    LOGGER.info("hw-->getToken failed", e);
                }
            }
        }.start();
    }

}
