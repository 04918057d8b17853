/*
 * A serializable snapshot of one device, built by copying each InfoDevice field in the
 * constructor. Arrays and the room list are shared by reference, not copied. Static helpers test
 * single capability bits.
 */
package com.melsatra.dongsdk;

import com.melsatra.jnisdk.InfoDevice;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 4249101758171595187L;
    public boolean isOnline;
    public String deviceName;
    public String deviceSerialNO;
    public int dwCapacity;
    public int dwDeviceID;
    public byte[] pwd;
    public String apSSID;
    public int alarmTye;
    public String msg;
    public int tid;
    public List<String> mRoomList;
    public short wDeviceMainType;
    public short wDeviceSubType;
    public int dwStatus;
    public int dwParentID;
    public DeviceInfo(final InfoDevice st) {
        isOnline = st.isOnline;
        deviceName = st.deviceName;
        deviceSerialNO = st.deviceSerialNO;
        dwCapacity = st.dwCapacity;
        dwDeviceID = st.dwDeviceID;
        pwd = st.devicePwd;
        apSSID = st.apSSID;
        alarmTye = st.dwAlarmType;
        msg = st.statusMsg;
        tid = st.tid;
        mRoomList = st.mRoomList;

        wDeviceMainType = st.wDeviceMainType;
        wDeviceSubType = st.wDeviceSubType;
        dwStatus=st.dwStatus;
        dwParentID=st.dwParentID;
    }

    /**
     * Builds a one-bit mask from it. For example, it = 3 gives mask 8, so capacity 0x0C returns
     * true and 0x04 returns false. A capacity of 0 returns false for any it.
     */
    public static boolean isAuthDeviceType(DeviceInfo di, int it) {
        int mask = 1 << it;
        int capacity = di.dwCapacity;
        return (capacity != 0) && ((capacity & mask) != 0);
    }


    /**
     * Tests bit 8 of the main type. For example, 0x0100 gives true and 0x00FF gives false. Sign
     * extension of the short does not affect bit 8.
     */
    public static boolean isSupportBluetooth(DeviceInfo di) {
        return ((di.wDeviceMainType >> 8) & 1) != 0;
    }

    /**
     * Only a subset of fields is printed. The password, serial number and SSID are left out.
     */
    @Override
    public String toString() {
        return "" + "(" + "dwDeviceID:" + dwDeviceID + "," + "isOnline:" + isOnline + "," + "deviceName:" + deviceName + "," +
                "mRoomList:" + mRoomList + "," +"dwStatus:" + dwStatus + ","
                +"dwParentID:" + dwParentID + ")";
    }
}
