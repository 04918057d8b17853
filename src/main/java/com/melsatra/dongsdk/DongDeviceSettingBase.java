/*
 * Runs device settings and playback control over an IMobView that it is given and does not own.
 * Each request forwards to the view and returns its int. This object registers itself as the
 * view's setup sink, so door answers come back through onOpenDoor, which posts them to mHandler
 * for delivery to mSink on the main looper. destroy detaches from the view and purges the queue.
 */
package com.melsatra.dongsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsatra.jnisdk.IMobView;
import com.melsatra.jnisdk.MobClientSink;

/** 设备设置: every call goes to the native IMobView, answers come back on the main looper */
class DongDeviceSettingBase implements MobClientSink.IMobSetupSink {
    private static final int OPEN_DOOR_WHAT = 0;

    private IMobView mIMobView;
    private DongCallback.DongDeviceSettingCallback mSink;

    /**
     * Built as a field initializer, so it already exists when the constructor hands this to the
     * view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Checked again at delivery because the sink may have been cleared after the message
            // was posted.
            if (mSink == null) {
                return;
            }
            if (msg.what == OPEN_DOOR_WHAT) {
                mSink.onOpenDoor(msg.arg1);
            }
        }
    };

    DongDeviceSettingBase(IMobView view, DongCallback.DongDeviceSettingCallback sink) {
        mIMobView = view;
        mSink = sink;
        mIMobView.setSetupSink(this);
    }

    public void setSink(DongCallback.DongDeviceSettingCallback sink) {
        mSink = sink;
        // Registers this again, so calling setSink after destroy restores the answers that destroy
        // cut off.
        mIMobView.setSetupSink(this);
    }

    /** Stops the answers; the view itself belongs to the device. */
    public void destroy() {
        // Detaching first stops new answers from being posted. The removal after it then drops
        // those already queued; null matches every message and runnable.
        mIMobView.setSetupSink(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onOpenDoor(IMobView view, int result) {
        if (mSink == null) {
            return -1;
        }
        // The result rides in arg1. The 0 returned here only means the answer was queued, not what
        // the sink did with it.
        Message.obtain(mHandler, OPEN_DOOR_WHAT, result, 0).sendToTarget();
        return 0;
    }

    int realtimePlayWithChannelId(int type, int channel) {
        // The channel comes from the caller; DongSDKProxy always passes 0.
        return mIMobView.realtimePlay(type, channel);
    }

    int systemCommand(short command, int commandType) {
        return mIMobView.systemCommand(command, commandType);
    }

    int setPassword(String oldPassword, String newPassword) {
        return mIMobView.setPassword(oldPassword, newPassword);
    }

    int setDeviceName(String name) {
        return mIMobView.setDeviceName(name);
    }

    int doControl(int dir) {
        return mIMobView.doControl(dir);
    }

    int getQuality(int channel) {
        return mIMobView.getQuality(channel);
    }

    int setQuality(int channel, int level) {
        return mIMobView.setQuality(channel, level);
    }

    int getBCHS() {
        return mIMobView.getBCHS();
    }

    int setBCHS(int brightness, int contrast, int hue, int saturation) {
        return mIMobView.setBCHS(brightness, contrast, hue, saturation);
    }

    int getAudioQuality() {
        return mIMobView.getAudioQuality();
    }

    int setAudioQuality(short type, short volume) {
        return mIMobView.setAudioQuality(type, volume);
    }

    int getDayInfo() {
        return mIMobView.getDayInfo();
    }

    int getHourInfo(int day) {
        return mIMobView.getHourInfo(day);
    }

    int getMinuteInfo(int day, int hour) {
        return mIMobView.getMinuteInfo(day, hour);
    }

    int playbackPlay(int value) {
        return mIMobView.playbackPlay(value);
    }

    int getRegisterInfo() {
        return mIMobView.getRegisterInfo();
    }

    int setRegisterInfo(String info) {
        return mIMobView.setRegisterInfo(info);
    }

    int pause() {
        return mIMobView.pause();
    }

    int seek(int value) {
        return mIMobView.seek(value);
    }

    int resume() {
        return mIMobView.resume();
    }

    int stop(int flag) {
        return mIMobView.stop(flag);
    }

    int playMotion(int nOn) {
        return mIMobView.playMotion(nOn);
    }

    int playSpeed(byte speed) {
        return mIMobView.playSpeed(speed);
    }

    int GetWifiList() {
        return mIMobView.getWifiList();
    }

    /**
     * The Wi-Fi and AP settings pass their strings through without checks here.
     */
    int SetPlatformWifi(String flags, String ssId, String mac, String pwd) {
        return mIMobView.setPlatformWifi(flags, ssId, mac, pwd);
    }

    int ForgetPlatformWifi(String flags, String ssId, String mac) {
        return mIMobView.forgetPlatformWifi(flags, ssId, mac);
    }

    int SetDeviceAP(String szSSID, String szPwd) {
        return mIMobView.setDeviceAP(szSSID, szPwd);
    }
}
