/*
 * A package-private facade that forwards account operations to one DongAccountBase, created in the
 * constructor with the given callback sink. Most methods pass their arguments straight through.
 * Some fill in fixed values first: the logins pass type 2, login passes an empty URL and port 0,
 * addDevice passes an empty third argument, and push info is wrapped in an InfoPush with zeros.
 * The unlock and notify methods build a byte packet with a new Packet and send it to the device
 * through sdkTunnel.
 */
package com.melsatra.dongsdk;

import com.melsatra.jnisdk.InfoGroup;
import com.melsatra.jnisdk.InfoPush;
import com.melsatra.jnisdk.Packet;

import java.util.ArrayList;

class DongAccount {
    /* package */DongAccountBase mUser;


    /**
     * mUser is created only here and never reassigned, so setSink changes just the callback on the
     * same base.
     */
    DongAccount(DongCallback.DongAccountCallback sink) {
        mUser = new DongAccountBase(sink);
    }

    public void setSink(DongCallback.DongAccountCallback sink) {
        mUser.setSink(sink);
    }

    /**
     * Errors from super.finalize are only printed, so destroy() still runs afterwards.
     */
    @Override
    protected void finalize() {

        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        destroy();
    }

    public void destroy() {
        mUser.destroy();

    }

    int getDeviceListFromPlatform() {

        return mUser.getDeviceListFromPlatform();
    }

    ArrayList<DeviceInfo> getDeviceListFromCache() {

        return mUser.getDeviceListFromCache();
    }

   ArrayList<InfoGroup> getInfoGroupFromCache(){
        return mUser.getInfoGroupFromCache();
    }

   ArrayList<InfoGroup> getInfoGroupFromCache(int nListType, int nParentID, boolean isRoom){
        return mUser.getInfoGroupFromCache(nListType,nParentID,isRoom);
    }
    /**
     * Differs from indoorLogin only in passing port 0 instead of a caller-supplied port. Both pass
     * an empty URL and 2 as the fifth argument.
     */
    public int login(String userName, String password,String appKey) {
        String unmUrl = "";
        int port = 0;
        return mUser.login(unmUrl,port,userName,password, 2,appKey);
    }

    public int directLogin(String userName, int port){
        return mUser.directLogin(userName,port);
    }
    public int indoorLogin(String userName, String password, String appKey,int port) {
        return mUser.login("",port,userName,password, 2,appKey);
    }

    /**
     * Uses the packetUnlock overload that takes no random number. unlockRandom uses the one that
     * takes randNum.
     */
    void unlock(int dongId) {
        Packet pkt = new Packet();

        byte[] bPkg = pkt.packetUnlock();

        sdkTunnel(dongId, bPkg);
    }


    /**
     * A fresh Packet is built on each call. The result of sdkTunnel is discarded here and in both
     * unlock methods.
     */
    void reportNotifyStatus(int deviceID, short randNum, int state) {
        Packet pkt = new Packet();

        byte[] bPkg = pkt.packetReportNotifyStatus(randNum, state);

        sdkTunnel(deviceID, bPkg);
    }

    void unlockRandom(int deviceID, short randNum) {
        Packet pkt = new Packet();

        byte[] bPkg = pkt.packetUnlock(randNum);

        sdkTunnel(deviceID, bPkg);
    }

    /**
     * The single send path for raw packets. It returns the base's int result unchanged.
     */
    int sdkTunnel(int deviceID, byte[] dataBuff) {
        return mUser.sdkTunnel(deviceID,dataBuff);
    }

    int  getDownloadUrls(int nRecordFileType)
    {
        return mUser.getDownloadUrls(nRecordFileType);
    }

    int getDownloadUrlsWithParams(int nRecordFileType,int nBeginTime, int nCnt)
    {
        return mUser.getDownloadUrlsWithParams(nRecordFileType,nBeginTime,nCnt);
    }

    /**
     * token goes directly to setPushInfo. app_id_ext and token_ext are placed in the second and
     * fourth InfoPush slots, with 0 in the first and third.
     */
    void setPushInfo(int token, int app_id_ext, String token_ext) {
        mUser.setPushInfo(token,new InfoPush(0,app_id_ext,0,token_ext));
    }

    int addDevice(String strSerial, String strPwd) {
        return mUser.addDevice(strSerial, strPwd, "");
    }

    int setDeviceName(int dwDeviceID, String strName) {

        return mUser.setDeviceName(dwDeviceID,strName);
    }

    /**
     * The names differ from the base methods: this one calls getDeviceUserInfo, authorize calls
     * addDeviceUser, and authorizeMyself calls addDeviceUser2 with a room name.
     */
    int getDeviceAuthorizeAccounts(int dwDeviceID) {
        return mUser.getDeviceUserInfo(dwDeviceID);
    }

    int authorize(String strUserName, int dwDeviceID) {
        return mUser.addDeviceUser(strUserName, dwDeviceID);
    }
    int authorizeMyself(String strUserName, int dwDeviceID, String strRoomName)
    {
        return mUser.addDeviceUser2(strUserName,dwDeviceID,strRoomName);
    }

    int deleteDevice(int dwUserID, int dwDeviceID) {
        return mUser.delDevice(dwUserID,dwDeviceID);
    }
    int lanExploreLogin(int deviceID, String userName, String password) {
        return mUser.lanExploreLogin(deviceID, userName, password);
    }

    /**
     * The three LAN scan methods map to lanExploreStart, lanExploreStop and lanExploreFlush, and
     * return their results unchanged.
     */
    int lanStartScan() {
        return mUser.lanExploreStart();
    }

    int lanStopScan() {
        return mUser.lanExploreStop();
    }

    int lanFlush() {
        return mUser.lanExploreFlush();
    }
    public int indoorBindDevice(int macCount,String macs){
        return mUser.indoorBindDevice(macCount,macs);
    }
}
