/*
 * Registers device push tokens with the video SDK and filters incoming push messages for call
 * notifications. registerPushInfo initialises a freshly created client and the factory default
 * client. It hooks token updates and message receipt, and sends any current token with a force-add
 * request. unregisterPushInfo sends delete requests for the same two clients. State is static: the
 * created client is kept for later unregistration, and a concurrent map remembers the last call
 * time per device id so a repeated notification is dropped.
 */
package io.dcloud.uniplugin;

import android.content.Context;

import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoPush;
import com.gViewerX.util.LogUtils;
import com.renbelia.pushlib.PushClient;
import com.renbelia.pushlib.PushClientFactory;

import io.dcloud.application.DCLoudApplicationImpl;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final  class DongPushManager {
    /**
     * Client made by the last registerPushInfo call; cleared by unregisterPushInfo, so a second
     * unregister skips it.
     */
    private static PushClient mPushClient;

    /**
     * Last call time seen per device id; entries are only added or replaced, never removed.
     */
    private static Map<String,String> mCallMap = new ConcurrentHashMap<>();

    public static void registerPushInfo() {
        Context cnt = DCLoudApplicationImpl.self().getContext();
        // A new client is created on every call and replaces the stored one.
        mPushClient = PushClientFactory.create();
        registerPushInfo(cnt, mPushClient);
        registerPushInfo(cnt, PushClientFactory.getDefault());
    }

    public static void unregisterPushInfo() {
        unregisterPushInfo(mPushClient);
        unregisterPushInfo(PushClientFactory.getDefault());
        mPushClient = null;
    }

    /**
     * Passes through one of the six supported push types unchanged; any other type throws
     * RuntimeException, which in registerPushInfo happens after the listeners were attached.
     */
    private static int getPushType(PushClient pushClient) {
        LogUtils.i("getPushType--->>> {}:" + pushClient.getType());
        switch (pushClient.getType()) {
            case InfoPush.PUSH_TYPE_ANDROID_OPPO:
                return InfoPush.PUSH_TYPE_ANDROID_OPPO;
            case InfoPush.PUSH_TYPE_ANDROID_VIVO:
                return InfoPush.PUSH_TYPE_ANDROID_VIVO;
            case InfoPush.PUSH_TYPE_ANDROID_GT:
                return InfoPush.PUSH_TYPE_ANDROID_GT;
            case InfoPush.PUSH_TYPE_ANDROID_XIAOMI:
                return InfoPush.PUSH_TYPE_ANDROID_XIAOMI;
            case InfoPush.PUSH_TYPE_ANDROID_HUAWEI:
                return InfoPush.PUSH_TYPE_ANDROID_HUAWEI;
            case InfoPush.PUSH_TYPE_ANDROID_MEIZU:
                return InfoPush.PUSH_TYPE_ANDROID_MEIZU;
            default:
                throw new RuntimeException("不支持的推送类型");
        }
    }

    private static void registerPushInfo(Context cnt, PushClient pushClient) {
        if (pushClient == null) return;

        pushClient.initialize(cnt);
        // Later token refreshes are sent with the type reported by the listener, not via
        // getPushType.
        pushClient.addTokenListener((type, token) -> {
            LogUtils.i("onReceiverMessage--->>> {}:" + type);
            DongSDKProxy.requestSetPushInfo(InfoPush.PUSH_TYPE_FORCE_ADD, type, token);
        });
        // Messages matching the call format are de-duplicated and handled; the handler returns
        // false for every message.
        pushClient.registerReceiver((context, msg) -> {
            LogUtils.i("onReceiverMessage--->>> {}:" + msg);
            if (isDongCall(msg)) {
                procDongCall(context, msg);
            }
            return false;
        });

        int pushType = getPushType(pushClient);
        String pushToken = pushClient.getToken();
        // Only a non-empty current token is sent here; otherwise registration waits for the token
        // listener.
        if (pushToken != null && pushToken.length() > 0)
            DongSDKProxy.requestSetPushInfo(InfoPush.PUSH_TYPE_FORCE_ADD, pushType, pushToken);


    }

    private static void unregisterPushInfo(PushClient pushClient) {
        if (pushClient == null) return;

        int pushType = getPushType(pushClient);
        String pushToken = pushClient.getToken();
        // Whatever getToken returns is sent for deletion, including null or an empty string.
        DongSDKProxy.requestSetPushInfo(InfoPush.PUSH_TYPE_DEL, pushType, pushToken);
    }

    private static boolean isDongCall(String msg) {
        // Accepts "C", one digit, three angle-bracketed fields optionally separated by whitespace,
        // then two pipe-prefixed numbers, e.g. "C1<a> <b><c>|12|34".
        final String regex = "^C\\d<(.*)>(\\s*)<(.*)>(\\s*)<(.*)>(\\s*)\\|\\d+\\|\\d+$";
        return Pattern.matches(regex, msg);
    }

    private static void procDongCall(Context cnt, String msg) {
        // Splitting on "><" (with optional whitespace), "<", ">|" and "|" turns
        // "C1<a><b><c>|12|34" into C1, a, b, c, 12, 34, so array[3] is c and array[5] is 34.
        String array[] = msg.split(">(\\s*)<|(\\s*)<|>\\||\\|");
        String devid = array[5];
        String time = array[3];

        String pretime = mCallMap.get(devid);
        // A notification with the same time as the last one for this device is treated as a repeat
        // and ignored.
        if (Objects.equals(time, pretime)) return;

        mCallMap.put(devid, time);

        cnt.getString(R.string.app_name);
    }


}
