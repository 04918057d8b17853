// Stand-in for HMS Core's HmsInstanceId: issues a push token once per install and app id, keeps it, and hands a new one to the app's HmsMessageService too.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;

import java.util.UUID;

public class HmsInstanceId {

    private static final String SP_NAME = "hms_push_sdk";

    private final Context mContext;

    private HmsInstanceId(Context context) {
        mContext = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    /**
     * The token of this install for appId and scope; the first call issues it and also hands it to the app's
     * HmsMessageService.onNewToken on the calling thread.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id (client/app_id of agconnect-services.json)");
        }
        String key = appId + "/" + scope;
        String token;
        boolean issued = false;
        synchronized (HmsInstanceId.class) {
            SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            token = sp.getString(key, null);
            if (token == null) {
                token = (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "");
                sp.edit().putString(key, token).commit();
                issued = true;
            }
        }
        if (issued) {
            HmsMessageService service = HmsMessageService.forApp(mContext);
            if (service != null) {
                service.onNewToken(token);
            }
        }
        return token;
    }
}
