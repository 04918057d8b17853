/*
 * Mutable holder for one device's state: IDs, status, online flag, capacity, password bytes, AP
 * SSID, type codes, rooms and parent group. Every field is public and has a matching getter and
 * setter that only read or write it, so callers may use either route. Nothing is validated or
 * copied, and unset fields keep Java's defaults of 0, false or null.
 */
package io.dcloud.uniplugin.entity;

import java.util.List;

public class CustomDeviceInfo
{

	public int   dwDeviceID;
    public String deviceSerialNO;
    public int dwStatus;
    public String deviceName;
    /**
     * The getter for this flag is isOnline() and the setter is setOnline(), following the boolean
     * bean naming pattern rather than the field name.
     */
    public boolean isOnline;
    public String msg;
    public int  alarmTye;
    public int tid;
    //设备容量
    public int dwCapacity;
    //用户密码
    public byte[] pwd;
    //AP-SSID
    public String apSSID;
    //设备类型
    public short wDeviceSubType;
    public short wDeviceMainType;

    //设备所在房间
    public List<String> mRoomList;
    //设备所在的上一组ID
    public int dwParentID;

    public int getDwDeviceID()
    {
        return dwDeviceID;
    }

    public void setDwDeviceID(int dwDeviceID)
    {
        this.dwDeviceID = dwDeviceID;
    }

    public boolean isOnline()
    {
        return isOnline;
    }

    public void setOnline(boolean online)
    {
        isOnline = online;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public String getDeviceSerialNO()
    {
        return deviceSerialNO;
    }

    public void setDeviceSerialNO(String deviceSerialNO)
    {
        this.deviceSerialNO = deviceSerialNO;
    }

    public int getDwCapacity()
    {
        return dwCapacity;
    }

    public void setDwCapacity(int dwCapacity)
    {
        this.dwCapacity = dwCapacity;
    }

    public byte[] getPwd()
    {
        return pwd;
    }

    public void setPwd(byte[] pwd)
    {
        this.pwd = pwd;
    }

    public String getApSSID()
    {
        return apSSID;
    }

    public void setApSSID(String apSSID)
    {
        this.apSSID = apSSID;
    }

    public int getAlarmTye()
    {
        return alarmTye;
    }

    public void setAlarmTye(int alarmTye)
    {
        this.alarmTye = alarmTye;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public int getTid()
    {
        return tid;
    }

    public void setTid(int tid)
    {
        this.tid = tid;
    }

    public List<String> getmRoomList()
    {
        return mRoomList;
    }

    public void setmRoomList(List<String> mRoomList)
    {
        this.mRoomList = mRoomList;
    }

    public short getwDeviceMainType()
    {
        return wDeviceMainType;
    }

    /**
     * The parameter is suffixed with 1, so the assignment needs no this-qualified shadowing to
     * stay correct; setDwStatus follows the same pattern.
     */
    public void setwDeviceMainType(short wDeviceMainType1)
    {
        this.wDeviceMainType = wDeviceMainType1;
    }

    public short getwDeviceSubType()
    {
        return wDeviceSubType;
    }

    public void setwDeviceSubType(short wDeviceSubType)
    {
        this.wDeviceSubType = wDeviceSubType;
    }

    public int getDwStatus()
    {
        return dwStatus;
    }

    public void setDwStatus(int dwStatus1)
    {
        this.dwStatus = dwStatus1;
    }

    public int getDwParentID()
    {
        return dwParentID;
    }

    public void setDwParentID(int dwParentID)
    {
        this.dwParentID = dwParentID;
    }
}
