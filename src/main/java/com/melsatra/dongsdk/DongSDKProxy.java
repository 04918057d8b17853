package com.melsatra.dongsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.melsatra.viewsdk.SDOperation;

import java.io.IOException;
import java.util.ArrayList;

/** The SDK's static face. Callbacks registered here receive every event of the matching object. */
public class DongSDKProxy {

    static final AbstractDongCallbackProxy.DongAccountProxy mAccountProxy = new AbstractDongCallbackProxy.DongAccountProxy();
    static final AbstractDongCallbackProxy.DongAccountProxy mAccountLanProxy = new AbstractDongCallbackProxy.DongAccountProxy();
    static final AbstractDongCallbackProxy.DongRegisterProxy mRegisterProxy = new AbstractDongCallbackProxy.DongRegisterProxy();

    /* ---------------- 账号 ---------------- */

    public static boolean initCompleteDongAccount() {
        return DongSDK.mDongAccount != null;
    }

    public static void initDongAccount(DongCallback.DongAccountCallback callback) {
        mAccountProxy.register(callback);
        DongSDK.mDongAccount = new DongAccount(mAccountProxy);
    }

    public static void registerAccountCallback(DongCallback.DongAccountCallback callback) {
        mAccountProxy.register(callback);
    }

    public static void unRegisterAccountCallback(DongCallback.DongAccountCallback callback) {
        mAccountProxy.unRegister(callback);
    }

    /** 0 when the request is sent; the platform answers through onAuthenticate or onUserError. */
    public static int login(String userName, String password) {
        return DongSDK.mDongAccount.login(userName, password, "");
    }

    public static int loginOut() {
        return DongSDK.mDongAccount.mUser.loginOut();
    }

    /** The list arrives in the cache; onNewListInfo tells when. */
    public static int requestGetDeviceListFromPlatform() {
        return DongSDK.mDongAccount.getDeviceListFromPlatform();
    }

    public static ArrayList<DeviceInfo> requestGetDeviceListFromCache() {
        return DongSDK.mDongAccount.getDeviceListFromCache();
    }

    /** type: InfoPush.PUSH_TYPE_FORCE_ADD adds the token, PUSH_TYPE_DEL removes it. */
    public static void requestSetPushInfo(int type, int pushType, String token) {
        DongSDK.mDongAccount.setPushInfo(type, pushType, token);
    }

    /* ---------------- 局域网账号 ---------------- */

    /** No call builds a LAN account, so there never is one. */
    public static boolean initCompleteDongAccountLan() {
        return false;
    }

    public static void registerAccountLanCallback(DongCallback.DongAccountCallback callback) {
        mAccountLanProxy.register(callback);
    }

    public static void unRegisterAccountLanCallback(DongCallback.DongAccountCallback callback) {
        mAccountLanProxy.unRegister(callback);
    }

    /* ---------------- 注册 ---------------- */

    public static boolean initCompleteDongRegister() {
        return DongSDK.mDongRegister != null;
    }

    public static void intDongRegister(DongCallback.DongRegisterCallback callback) {
        mRegisterProxy.register(callback);
        DongSDK.mDongRegister = new DongRegister(mRegisterProxy);
    }

    public static void registerDongRegisterCallback(DongCallback.DongRegisterCallback callback) {
        mRegisterProxy.register(callback);
    }

    /** onQueryUser answers 0 when userName is free. */
    public static int requestQueryUser(String userName) {
        return DongSDK.mDongRegister.queryUser(userName);
    }

    /** onSmsAuth answers 0 when the code was sent to phoneNumber. */
    public static int requestSmsAuth(String code, String phoneNumber) {
        return DongSDK.mDongRegister.smsAuth(code, phoneNumber);
    }

    /* ---------------- 设备 ---------------- */

    static final AbstractDongCallbackProxy.DongDeviceProxy mDeviceProxy = new AbstractDongCallbackProxy.DongDeviceProxy();
    static final AbstractDongCallbackProxy.DongDeviceSettingProxy mDeviceSettingProxy = new AbstractDongCallbackProxy.DongDeviceSettingProxy();
    /** Built by the init calls; requestStopDeice drops both, so the next play builds them again. */
    static DongDevice mDongDevice;
    static DongDeviceSetting mDongDeviceSetting;

    /** The output that drives the door lock. */
    private static final int DO_DOOR = 1;

    public static boolean initCompleteDongDevice() {
        return mDongDevice != null;
    }

    /** The device plays through the logged-in account. */
    public static void initDongDevice(DongCallback.DongDeviceCallback callback) {
        mDeviceProxy.register(callback);
        mDongDevice = new DongDevice(DongSDK.mDongAccount, mDeviceProxy);
    }

    public static void registerDongDeviceCallback(DongCallback.DongDeviceCallback callback) {
        mDeviceProxy.register(callback);
    }

    public static void unRegisterDongDeviceCallback(DongCallback.DongDeviceCallback callback) {
        mDeviceProxy.unRegister(callback);
    }

    public static boolean initCompleteDongDeviceSetting() {
        return mDongDeviceSetting != null;
    }

    /** Needs initDongDevice first: the settings go through the device's view. */
    public static void initDongDeviceSetting(DongCallback.DongDeviceSettingCallback callback) {
        mDeviceSettingProxy.register(callback);
        mDongDeviceSetting = new DongDeviceSetting(mDongDevice, mDeviceSettingProxy);
    }

    public static void registerDongDeviceSettingCallback(DongCallback.DongDeviceSettingCallback callback) {
        mDeviceSettingProxy.register(callback);
    }

    public static void unRegisterDongDeviceSettingCallback(DongCallback.DongDeviceSettingCallback callback) {
        mDeviceSettingProxy.unRegister(callback);
    }

    // The device requests below do nothing and return -1 while no device is built.

    /** Shows the device's video on surfaceView and connects: onConnect, then onAuthenticate. */
    public static int requestStartPlayDevice(Context context, SurfaceView surfaceView, DeviceInfo deviceInfo, boolean onOff) {
        if (mDongDevice == null) {
            return -1;
        }
        mDongDevice.initDeviceConfig(context, surfaceView, deviceInfo, onOff);
        return mDongDevice.viewCamera(deviceInfo.dwDeviceID, 0);
    }

    /** type: 1 audio, 2 video, 4 talk (the phone's microphone to the device), or their sum. */
    public static int requestRealtimePlay(int type) {
        if (mDongDeviceSetting == null) {
            return -1;
        }
        return mDongDeviceSetting.realtimePlayWithChannelId(type, 0);
    }

    /** Stops the streams in type, as requestRealtimePlay counts them. */
    public static int requestStop(int type) {
        if (mDongDeviceSetting == null) {
            return -1;
        }
        return mDongDeviceSetting.stop(type);
    }

    /** Stops playing and drops the device and its settings. */
    public static void requestStopDeice() {
        if (mDongDevice == null) {
            return;
        }
        mDongDevice.stopDevice();
        mDongDevice.releaseTheEchoCancellation();
        if (mDongDeviceSetting != null) {
            mDongDeviceSetting.destroy();
            mDongDeviceSetting = null;
        }
        mDongDevice.destroy();
        mDongDevice = null;
    }

    public static void requestOpenPhoneSound() {
        if (mDongDevice != null) {
            mDongDevice.openPhoneSound();
        }
    }

    public static void requestClosePhoneSound() {
        if (mDongDevice != null) {
            mDongDevice.closePhoneSound();
        }
    }

    public static void requestOpenPhoneMic() {
        if (mDongDevice != null) {
            mDongDevice.openPhoneMic();
        }
    }

    public static void requestClosePhoneMic() {
        if (mDongDevice != null) {
            mDongDevice.closePhoneMic();
        }
    }

    /** Opens the door; the device answers through onOpenDoor. */
    public static int requestDOControl() {
        if (mDongDeviceSetting == null) {
            return -1;
        }
        return mDongDeviceSetting.doControl(DO_DOOR);
    }

    /** Saves the last picture shown as <external storage>/dirName/<device name>_<time>.jpg: 0, or -1. */
    public static int requestTakePicture(String dirName, DeviceInfo deviceInfo) {
        if (mDongDevice == null) {
            return -1;
        }
        Bitmap bitmap = mDongDevice.getBitmap(true);
        if (bitmap == null) {
            return -1;
        }
        try {
            SDOperation.savePicture(bitmap, dirName, deviceInfo.deviceName);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /** The device's volume. */
    public static int requestGetAudioQuality() {
        if (mDongDeviceSetting == null) {
            return -1;
        }
        return mDongDeviceSetting.getAudioQuality();
    }

    /** The device's brightness. */
    public static int requestGetBCHS() {
        if (mDongDeviceSetting == null) {
            return -1;
        }
        return mDongDeviceSetting.getBCHS();
    }

    /** The device's video quality level. */
    public static int requestGetQuality() {
        if (mDongDeviceSetting == null) {
            return -1;
        }
        return mDongDeviceSetting.getQuality();
    }
}
