package io.dcloud.uniplugin;

import android.content.Context;

import com.melsatra.dongsdk.DongSDKProxy;
import com.gViewerX.util.LogUtils;
import com.renbelia.pushlib.PushClient;
import com.renbelia.pushlib.PushClientFactory;

import io.dcloud.application.DCLoudApplicationImpl;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final  class DongPushManager {
    private static PushClient mPushClient;

    private static Map<String,String> mCallMap = new ConcurrentHashMap<>();

    public static void registerPushInfo() {
        Context cnt = DCLoudApplicationImpl.self().getContext();
        mPushClient = PushClientFactory.create();
        registerPushInfo(cnt, mPushClient);
        registerPushInfo(cnt, PushClientFactory.getDefault());
    }

    public static void unregisterPushInfo() {
        unregisterPushInfo(mPushClient);
        unregisterPushInfo(PushClientFactory.getDefault());
        mPushClient = null;
    }

    private static int getPushType(PushClient pushClient) {
        LogUtils.i("getPushType--->>> {}:" + pushClient.getType());
        switch (pushClient.getType()) {
            case 15:
                return 15;
            case 14:
                return 14;
            case 4:
                return 4;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            default:
                throw new RuntimeException("不支持的推送类型");
        }
    }

    private static void registerPushInfo(Context cnt, PushClient pushClient) {
        if (pushClient == null) return;

        pushClient.initialize(cnt);
        pushClient.addTokenListener((type, token) -> {
            LogUtils.i("onReceiverMessage--->>> {}:" + type);
            DongSDKProxy.requestSetPushInfo(1, type, token);
        });
        pushClient.registerReceiver((context, msg) -> {
            LogUtils.i("onReceiverMessage--->>> {}:" + msg);
            if (isDongCall(msg)) {
                procDongCall(context, msg);
            }
            return false;
        });

        int pushType = getPushType(pushClient);
        String pushToken = pushClient.getToken();
        if (pushToken != null && pushToken.length() > 0)
            DongSDKProxy.requestSetPushInfo(1, pushType, pushToken);


    }

    private static void unregisterPushInfo(PushClient pushClient) {
        if (pushClient == null) return;

        int pushType = getPushType(pushClient);
        String pushToken = pushClient.getToken();
        DongSDKProxy.requestSetPushInfo(0, pushType, pushToken);
    }

    private static boolean isDongCall(String msg) {
        final String regex = "^C\\d<(.*)>(\\s*)<(.*)>(\\s*)<(.*)>(\\s*)\\|\\d+\\|\\d+$";
        return Pattern.matches(regex, msg);
    }

    private static void procDongCall(Context cnt, String msg) {
        String array[] = msg.split(">(\\s*)<|(\\s*)<|>\\||\\|");
        String devid = array[5];
        String time = array[3];

        String pretime = mCallMap.get(devid);
        if (Objects.equals(time, pretime)) return;

        mCallMap.put(devid, time);

        cnt.getString(R.string.app_name);
    }


}
