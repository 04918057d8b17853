/*
 * Wraps one native IMobUser for account work. Each request method forwards its arguments to the
 * native object and returns its int unchanged. The constructor passes this object as the user's
 * sink, so native events come back through the IMobUserSink methods here. They are packed into
 * Messages and posted to mHandler, which calls whatever mSink holds when the message is handled.
 * Native arrays are copied into ArrayLists, with each InfoDevice wrapped as a DeviceInfo.
 */
package com.melsatra.dongsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsatra.jnisdk.IMobUser;
import com.melsatra.jnisdk.InfoDevice;
import com.melsatra.jnisdk.InfoGroup;
import com.melsatra.jnisdk.InfoPush;
import com.melsatra.jnisdk.InfoUser;
import com.melsatra.jnisdk.MobClientSink;

import java.util.ArrayList;
import java.util.Arrays;

/** 账号操作: every call goes to the native IMobUser */
class DongAccountBase implements MobClientSink.IMobUserSink {
    /**
     * Codes for events posted to mHandler, so the sink is only ever called from the main looper
     * and never from the thread that delivered the event.
     */
    private static final int AUTHENTICATE_WHAT = 0;
    private static final int USER_ERROR_WHAT = 1;
    private static final int NEW_LIST_INFO_WHAT = 2;
    private static final int CALL_WHAT = 3;
    private static final int LOGIN_OTHER_PLACE_WHAT = 4;

    /**
     * Package-visible because DongDevice builds its DongDeviceBase on this same native user, which
     * it reaches through the account.
     */
    IMobUser mIMobUser;

    private DongCallback.DongAccountCallback mSink;

    DongAccountBase(DongCallback.DongAccountCallback sink) {
        mSink = sink;
        // mHandler is declared at the end of the class, but as a field initializer it is already
        // built when IMobUser receives this, so an event reported right away can be posted.
        mIMobUser = new IMobUser(this);
    }

    /**
     * Also applies to messages already queued, because the handler reads mSink only at delivery.
     * Setting null makes new events return -1 and drops the queued ones.
     */
    public void setSink(DongCallback.DongAccountCallback sink) {
        mSink = sink;
    }

    public void destroy() {
        mIMobUser.destroy();
    }

    int login(String url, int port, String userName, String password, int type, String appKey) {
        return mIMobUser.login(url, port, userName, password, type, appKey);
    }

    int loginOut() {
        return mIMobUser.logout();
    }

    int directLogin(String userName, int port) {
        return mIMobUser.directLogin(userName, port);
    }

    /** The answer is written to the cache; onNewListInfo tells when. */
    int getDeviceListFromPlatform() {
        return mIMobUser.requestDeviceList();
    }

    ArrayList<DeviceInfo> getDeviceListFromCache() {
        return deviceInfos(mIMobUser.getDeviceList());
    }

    /**
     * Keeps the array's order, one DeviceInfo per InfoDevice; an empty array gives an empty list.
     */
    private static ArrayList<DeviceInfo> deviceInfos(InfoDevice[] devices) {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        for (InfoDevice device : devices) {
            list.add(new DeviceInfo(device));
        }
        return list;
    }

    ArrayList<InfoGroup> getInfoGroupFromCache() {
        return getInfoGroupFromCache(0, 0, false);
    }

    ArrayList<InfoGroup> getInfoGroupFromCache(int nListType, int nParentID, boolean isRoom) {
        // Arrays.asList is a fixed-size view of the native array. Copying it into a new ArrayList
        // gives the caller a list it can grow or shrink without touching that array.
        return new ArrayList<>(Arrays.asList(mIMobUser.getGroupList(nListType, nParentID, isRoom)));
    }

    int sdkTunnel(int deviceID, byte[] dataBuff) {
        return mIMobUser.sdkTunnel(deviceID, dataBuff);
    }

    int getDownloadUrls(int nRecordFileType) {
        return mIMobUser.getDownloadUrls(nRecordFileType);
    }

    int getDownloadUrlsWithParams(int nRecordFileType, int nBeginTime, int nCnt) {
        return mIMobUser.getDownloadUrlsWithParams(nRecordFileType, nBeginTime, nCnt);
    }

    int setPushInfo(int type, InfoPush push) {
        return mIMobUser.setPushInfo(type, push);
    }

    int addDevice(String strSerial, String strPwd, String strName) {
        return mIMobUser.addDevice(strSerial, strPwd, strName);
    }

    int setDeviceName(int dwDeviceID, String strName) {
        return mIMobUser.setDeviceName(dwDeviceID, strName);
    }

    int getDeviceUserInfo(int dwDeviceID) {
        return mIMobUser.getDeviceUserInfo(dwDeviceID);
    }

    int addDeviceUser(String strUserName, int dwDeviceID) {
        return mIMobUser.addDeviceUser(strUserName, dwDeviceID);
    }

    int addDeviceUser2(String strUserName, int dwDeviceID, String strRoomName) {
        return mIMobUser.addDeviceUser2(strUserName, dwDeviceID, strRoomName);
    }

    int delDevice(int dwUserID, int dwDeviceID) {
        return mIMobUser.delDevice(dwUserID, dwDeviceID);
    }

    int lanExploreLogin(int deviceID, String userName, String password) {
        return mIMobUser.lanExploreLogin(deviceID, userName, password);
    }

    int lanExploreStart() {
        return mIMobUser.lanExploreStart();
    }

    int lanExploreStop() {
        return mIMobUser.lanExploreStop();
    }

    int lanExploreFlush() {
        return mIMobUser.lanExploreFlush();
    }

    int indoorBindDevice(int macCount, String macs) {
        return mIMobUser.indoorBindDevice(macCount, macs);
    }

    /** Each event returns -1 while no sink is set. */
    private int post(int what, int arg1, Object obj) {
        // Checked when the event arrives and again in handleMessage, since the sink can be
        // replaced or cleared between posting and delivery.
        if (mSink == null) {
            return -1;
        }

        // arg2 is unused (0). The native caller gets 0, meaning the event was queued, never the
        // sink's own return value, which handleMessage discards.
        Message.obtain(mHandler, what, arg1, 0, obj).sendToTarget();
        return 0;
    }

    @Override
    public int onAuthenticate(IMobUser user, InfoUser tInfo) {
        return post(AUTHENTICATE_WHAT, 0, tInfo);
    }

    @Override
    public int onUserError(IMobUser user, int nErrNo) {
        // The error number travels in arg1; obj is left null.
        return post(USER_ERROR_WHAT, nErrNo, null);
    }

    @Override
    public int onNewListInfo(IMobUser user) {
        return post(NEW_LIST_INFO_WHAT, 0, null);
    }

    @Override
    public int onCall(IMobUser user, InfoDevice[] devices) {
        // deviceInfos runs before post is entered, so the array is converted on the calling thread
        // even when no sink is set and the list is then discarded.
        return post(CALL_WHAT, 0, deviceInfos(devices));
    }

    @Override
    public int onLoginOtherPlace(IMobUser user, String time) {
        return post(LOGIN_OTHER_PLACE_WHAT, 0, time);
    }

    /** Messages that arrive while the sink is null are dropped. */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {

            if (mSink == null) {
                return;
            }

            switch (msg.what) {
                case AUTHENTICATE_WHAT:
                    mSink.onAuthenticate((InfoUser) msg.obj);
                    break;
                case USER_ERROR_WHAT:
                    mSink.onUserError(msg.arg1);
                    break;
                case NEW_LIST_INFO_WHAT:
                    mSink.onNewListInfo();
                    break;
                case CALL_WHAT:
                    // CALL_WHAT is posted only by onCall, with the ArrayList built by deviceInfos
                    // as obj; this unchecked cast relies on that.
                    mSink.onCall((ArrayList<DeviceInfo>) msg.obj);
                    break;
                case LOGIN_OTHER_PLACE_WHAT:
                    mSink.onLoginOtherPlace((String) msg.obj);
                    break;
            }
        }
    };
}
