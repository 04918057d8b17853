/*
 * Binds a device session to an account: the constructor gives the account's native user to a new
 * DongDeviceBase, and each other method forwards to that object unchanged.
 */
package com.melsatra.dongsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

/**
 * A package-level wrapper. Every call is forwarded to the DongDeviceBase in mView, which plays
 * through the account's native user.
 */
class DongDevice {
    /* package */DongDeviceBase mView;

    DongDevice(DongAccount account, DongCallback.DongDeviceCallback sink) {
        // The account and its mUser must already exist. DongSDKProxy passes DongSDK.mDongAccount
        // here, so initDongAccount has to run before initDongDevice.
        mView = new DongDeviceBase(account.mUser.mIMobUser, sink);
    }

    public void setSink(DongCallback.DongDeviceCallback sink) {
        mView.setSink(sink);
    }

    public void destroy() {
        mView.destroy();
    }

    void initDeviceConfig(Context context, SurfaceView surfaceView, DeviceInfo deviceInfo, boolean onOff) {
        // DongSDKProxy calls this before viewCamera, so the surface and device are set before
        // connecting.
        mView.initDeviceConfig(context, surfaceView, deviceInfo, onOff);
    }

    int viewCamera(int deviceId, int channelId) {
        return mView.viewCamera(deviceId, channelId);
    }

    void stopDevice() {
        mView.stopDevice();
    }

    void openPhoneSound() {
        mView.openPhoneSound();
    }

    void closePhoneSound() {
        mView.closePhoneSound();
    }

    void openPhoneMic() {
        mView.openPhoneMic();
    }

    void closePhoneMic() {
        mView.closePhoneMic();
    }

    void releaseTheEchoCancellation() {
        mView.releaseTheEchoCancellation();
    }

    Bitmap getBitmap(boolean isScreenshot) {
        return mView.getBitmap(isScreenshot);
    }
}
