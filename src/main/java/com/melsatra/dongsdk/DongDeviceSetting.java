/*
 * Forwards device setting and playback commands to a DongDeviceSettingBase. That object is built
 * on the IMobView of the given controller's view, so commands reuse the open device session. Every
 * method passes its int result back unchanged. Some calls fill in fixed arguments: both quality
 * calls pass 0 first, setBCHS fixes the last three values at 50, and setAudioQuality always sends
 * 0x65.
 */
package com.melsatra.dongsdk;

/** 设备通信 */
class DongDeviceSetting {
    /**
     * Created once in the constructor, and every call goes through it.
     */
    private DongDeviceSettingBase mSetup;

    DongDeviceSetting(DongDevice controller, DongCallback.DongDeviceSettingCallback sink) {
        // controller.mView must already exist. Its session is reused, and no new one is opened.
        mSetup = new DongDeviceSettingBase(controller.mView.mIMobView, sink);
    }

    public void setSink(DongCallback.DongDeviceSettingCallback sink) {
        mSetup.setSink(sink);
    }

    public void destroy() {
        mSetup.destroy();
    }

    /** 播放摄像机实时的监控数据 */
    int realtimePlayWithChannelId(int type, int channel) {
        return mSetup.realtimePlayWithChannelId(type, channel);
    }

    /** 系统命令 */
    int systemCommand(short command, int commandType) {
        return mSetup.systemCommand(command, commandType);
    }

    /** 修改设备密码 */
    int setPassword(String oldPassword, String newPassword) {
        return mSetup.setPassword(oldPassword, newPassword);
    }

    /** 修改设备名称 */
    int setDeviceName(String name) {
        return mSetup.setDeviceName(name);
    }

    /** 摄像头云台控制 */
    int doControl(int dir) {
        return mSetup.doControl(dir);
    }

    /** 获取设备录像质量 */
    int getQuality() {
        // getQuality and setQuality both pass 0 as the first argument, so reads and writes use the
        // same value.
        return mSetup.getQuality(0);
    }

    /** 设置设备录像质量 */
    int setQuality(int level) {
        return mSetup.setQuality(0, level);
    }

    /** 获取亮度，对比度，饱和度，色度 */
    int getBCHS() {
        return mSetup.getBCHS();
    }

    /** 设置亮度，对比度、饱和度、色度固定为50 */
    int setBCHS(int value) {
        // Only the first value comes from the caller; for example, setBCHS(70) sends 70, 50, 50,
        // 50.
        return mSetup.setBCHS(value, 50, 50, 50);
    }

    /** 获取音频质量 */
    int getAudioQuality() {
        return mSetup.getAudioQuality();
    }

    /** 设置音频质量 */
    int setAudioQuality(short volume) {
        // The first argument is always 0x65, and only the volume changes.
        return mSetup.setAudioQuality((short) 0x65, volume);
    }

    /** 获取回放数据按天SD卡有记录的天 */
    int getDayInfo() {
        // Together with getHourInfo and getMinuteInfo, this narrows recorded data from days to
        // hours to minutes by passing the chosen day and hour.
        return mSetup.getDayInfo();
    }

    /** 获取回放数据按天SD卡有记录的小时 */
    int getHourInfo(int day) {
        return mSetup.getHourInfo(day);
    }

    /** 获取回放数据按天SD卡有记录的分钟 */
    int getMinuteInfo(int day, int hour) {
        return mSetup.getMinuteInfo(day, hour);
    }

    /** 回放播放 */
    int playbackPlay(int value) {
        return mSetup.playbackPlay(value);
    }

    /** 获取设备注册服务器信息 */
    int getRegisterInfo() {
        return mSetup.getRegisterInfo();
    }

    /** 设置设备注册服务器信息 */
    int setRegisterInfo(String info) {
        return mSetup.setRegisterInfo(info);
    }

    /** 暂停 */
    int pause() {
        return mSetup.pause();
    }

    /** 跳转 */
    int seek(int value) {
        return mSetup.seek(value);
    }

    /** 恢复 */
    int resume() {
        return mSetup.resume();
    }

    /** 停止 */
    int stop(int flag) {
        return mSetup.stop(flag);
    }

    /** 设置回放的移动侦测开关 */
    int playMotion(int nOn) {
        return mSetup.playMotion(nOn);
    }

    /** 设置播放速度 */
    int playSpeed(byte speed) {
        return  mSetup.playSpeed(speed);
    }

    /** 获取wifi列表 */
    int getWifiList(){
        // The base class uses capitalized names for the Wi-Fi and AP methods. Arguments are passed
        // in the same order.
        return mSetup.GetWifiList();
    }

    /** 连接WiFi */
    int setPlatformWifi(String flags, String ssId, String mac, String pwd){
        return mSetup.SetPlatformWifi(flags,ssId,mac,pwd);
    }

    /** 设备忘记某个wifi */
    int forgetPlatformWifi(String flags, String ssId, String mac){
        return mSetup.ForgetPlatformWifi(flags,ssId,mac);
    }

    /** 设置设备AP信息 */
    int setDeviceAP(String szSSID, String szPwd){
        return mSetup.SetDeviceAP(szSSID,szPwd);
    }

}
