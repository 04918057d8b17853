package com.renbelia.pushlib;

import android.os.Build;

public final class PushClientFactory {

    private PushClientFactory() {
    }

    /**
     * The push client of the phone's maker (Huawei/Honor, Meizu), or null where the maker has none here.
     */
    public static PushClient create() {
        String maker = Build.MANUFACTURER;
        if ("huawei".equalsIgnoreCase(maker) || "honor".equalsIgnoreCase(maker)) {
            return HWPushClient.getInstance();
        }
        if ("meizu".equalsIgnoreCase(maker)) {
            return MZPushClient.getInstance();
        }
        return null;
    }

    /**
     * The GT client, which works on every phone.
     */
    public static PushClient getDefault() {
        return GTPushClient.getInstance();
    }
}
