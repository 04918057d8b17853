/*
 * Holds process-wide static state: the cached device list, the current device, user info and phone
 * number, plus fixed constants. clearAllData resets this state.
 */
package com.melsatra.configuration;

import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.jnisdk.InfoUser;

import java.util.ArrayList;

public class DongConfiguration {

    public final static String CACHE_NAME = "/DeviceList/";

    public static final int ID  = 100663297;

    /**
     * Public, static and not final, so any code can change it at runtime.
     */
    public static boolean mStopAcousticEchoCanceler  = false;


    public static final String DOMAIN  = "192.168.68.55";
	
    public static ArrayList<DeviceInfo> mDeviceInfoList;
	
    public static DeviceInfo mDeviceInfo;

    public static InfoUser mUserInfo;

    public static String mPhoneNumber  ="";

    /**
     * The list is emptied before the field is nulled, so any other holder of the same list also
     * sees it empty. The phone number ends as "" rather than null.
     */
    public static void clearAllData() {
        // Account
        if (mDeviceInfoList != null) {
            mDeviceInfoList.clear();
            mDeviceInfoList = null;
        }
        if (mDeviceInfo != null) {
            mDeviceInfo = null;

        }
        if (mUserInfo != null) {
            mUserInfo = null;

        }
        if (mPhoneNumber != null) {
            mPhoneNumber = "";
        }
    }



}
