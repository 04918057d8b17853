/*
 * Singleton client for the Meizu push SDK. On initialize it reads the app id and key from manifest
 * metadata through HelpUtils, and it registers with the SDK only when both values are present.
 */
package com.renbelia.pushlib;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;
import com.renbelia.pushlib.util.HelpUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MZPushClient extends BasePushClient {

    private static MZPushClient instance;
    private final Logger LOGGER = LoggerFactory.getLogger(BuildConfig.LOG_TAG);

    private MZPushClient() {
    }

    public static MZPushClient getInstance() {
        if (instance == null) {
            synchronized (MZPushClient.class) {
                if (instance == null) {
                    instance = new MZPushClient();
                }
            }
        }
        return instance;
    }

    @Override
    public void initialize(Context context) {
        mContext = context.getApplicationContext();
        String appId = HelpUtils.getMainfestInfo(mContext, "MEIZU_APPID");
        String appKey = HelpUtils.getMainfestInfo(mContext, "MEIZU_APPKEY");
        // If either value is missing, registration is skipped without logging, and initialize
        // returns having only stored the context.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            PushManager.register(mContext, appId, appKey);
        }
    }

    @Override
    public int getType() {
        return 10;
    }
}
