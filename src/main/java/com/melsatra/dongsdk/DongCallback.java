/*
 * Declares the four listener types the SDK reports to: account, registration, device playback and
 * device settings. Each method returns an int. The fan-out proxies pass back the last listener's
 * value, while the handlers in DongAccountBase, DongRegister and DongDeviceSettingBase ignore it.
 */
package com.melsatra.dongsdk;

import com.melsatra.jnisdk.InfoUser;

import java.util.ArrayList;

/** SDK回调接口 */
public interface DongCallback {

    /** 账号回调 */
    interface DongAccountCallback {
        int onAuthenticate(InfoUser tInfo);

        /**
         * nErrNo is the native error number, passed through unchanged.
         */
        int onUserError(int nErrNo);

        /** 平台的设备列表已更新, 从缓存读取 */
        int onNewListInfo();

        /** 设备呼叫 */
        int onCall(ArrayList<DeviceInfo> list);

        int onLoginOtherPlace(String time);
    }

    /** 注册回调 */
    interface DongRegisterCallback {
        int onQueryUser(int nReason);

        int onSmsAuth(int nReason);

        int onSetSecret(int nReason);

        int onRegisterError(int nErrNo);
    }

    /** 设备回调 */
    interface DongDeviceCallback {
        int onConnect(int nType);

        int onAuthenticate(int nType);

        /** 第一帧视频已显示 */
        int onVideoSucc();

        int onViewError(int nErrNo);

        int onTrafficStatistics(float upload, float download);

        /** nReason 1: 没有播放权限, 2: 设备端已挂断, 3: 设备被占用, 4: 音频被其他用户占用 */
        int onPlayError(int nReason, String username);
    }

    /** 设备设置回调 */
    interface DongDeviceSettingCallback {
        int onOpenDoor(int result);
    }
}
