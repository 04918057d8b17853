/*
 * Pairs a device ID with a status code, and toString prints both fields.
 */
package com.melsatra.jnisdk;

public class InfoDeviceStatus {
	public int dwDeviceID;
	public int dwStatus;
	public InfoDeviceStatus(int id,int status){
		dwDeviceID  = id;
		dwStatus = status;
	}
	@Override
	public String toString() {
		return "InfoDeviceStatus(" + "dwDeviceID:" + dwDeviceID + ",dwStatus:" + dwStatus + ")";
	}
}
