package com.melsatra.jnisdk;

/**
 * What a successful connection reports: the device connected to.
 */
public class InfoDevConnectSucc {
	public int dwDeviceID;

	public InfoDevConnectSucc(int deviceID) {
		dwDeviceID = deviceID;
	}
}
