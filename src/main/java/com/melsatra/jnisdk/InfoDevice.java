/*
 * Holds one device's record as public fields, filled either by ID alone or by the full
 * constructor, and declares enums for alarm, group, main, sub and overall device types. The type
 * fields are plain ints and shorts, not these enums, so converting between them is up to callers.
 * GroupType_e's ordinals 0 and 1 match the values the dwGroupType comment lists.
 */
package com.melsatra.jnisdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfoDevice implements Serializable 
{
	/**
	 * Keep this value fixed so records serialized earlier still deserialize; changing it makes
	 * reading them throw InvalidClassException.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	public int dwDeviceID;
	public int tid;
	public int dwParentID;   //------------------------群组id
	public int dwStatus;
	public boolean isOnline;
	public String deviceName;
	public String deviceSerialNO;
	/**
	 * The full constructor stores the caller's array itself, so later changes to that array show
	 * up here.
	 */
	public byte[] devicePwd; 
	public String apSSID;
	public String statusMsg;
	
	public int dwGroupType;   // 分组类型  0:普通设备  1:联动设备
	public int dwAlarmType;   // 报警类型 
	public short wDeviceMainType; // 设备主类型 DeviceTypeMain_e
	public short wDeviceSubType;  // 设备从类型 DeviceTypeSub_e
	public int dwCapacity;   // 设备能力
	/**
	 * Typed as List, though the full constructor accepts only an ArrayList; it stays null after
	 * the ID-only constructor.
	 */
	public List<String> mRoomList;
	
	//--------------------------------------------------------------------------
	//联动设备报警类型
	public enum AlarmType_e 
	{
		AlarmType_NONE, 
		AlarmType_DI1, 
		AlarmType_DI2, 
		AlarmType_DI3, 
		AlarmType_BTNE, 
		AlarmType_BTNB, 
		AlarmType_ONLINE, 
		AlarmType_OFFLINE, 
		AlarmType_CALL, 
		AlarmType_BODY
	}	
	//设备分组类型
	public enum GroupType_e{
		GroupType_Normal,
		GroupType_Link
	}	
	//设备主类型
	public enum DeviceTypeMain_e{
		DeviceTypeMain_GM8126,
		DeviceTypeMain_AK3918
	}
	//设备子类型
	public enum DeviceTypeSub_e{
		DeviceTypeSub_Alarm,
		DeviceTypeSub_Link,
		DeviceTypeSub_IPC
	}
	//设备类型
	public enum DeviceType {
		SERVER,
		SERVER_SD,
		SERVER_NAS,
		SERVER_NETWORK,
		SERVER_NVR,
		LOCAL,
		LOCAL_SD,
		LOCAL_NAS,
		LOCAL_NVR,
		LOCAL_NETWORK,
		DIRECT,
		DIRECT_SD,
		DIRECT_NAS,
		DIRECT_NVR,
		DIRECT_NETWORK
	}
	
	/**
	 * Every other field keeps its default: 0, false or null.
	 */
	public InfoDevice(int id)  
	{	
		dwDeviceID  = id;
		
	}
	/**
	 * The parameters are positional and msg comes after capa, not in field order, so arguments of
	 * the same type are easy to swap unnoticed.
	 */
	public InfoDevice(int id, int tid, int parent, int status, boolean isOnline, 
			String name, String serial, byte[] pwd, String apssid, int groutp, int alar, 
			short maintp, short subtp, int capa, String msg, ArrayList<String> roomList) 
	{
		this.dwDeviceID = id;
		this.tid = tid;
		this.dwParentID = parent;
		this.dwStatus = status;
		this.isOnline = isOnline;
		this.deviceName = name;
		this.deviceSerialNO = serial;
		this.devicePwd = pwd;
		this.apSSID = apssid;
		this.statusMsg = msg;
		this.dwGroupType = groutp;
		this.dwAlarmType = alar;
		this.wDeviceMainType = maintp;
		this.wDeviceSubType = subtp;
		this.dwCapacity = capa;
		this.mRoomList = roomList;
	}
}
